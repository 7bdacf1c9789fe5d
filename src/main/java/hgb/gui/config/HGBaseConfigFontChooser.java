/*
 * Wraps a label and a button into a configuration item that holds one font, shows it as text and
 * persists it through HGBaseConfig under an option name. Construction builds the label and button,
 * records the parent frame and option, lays them out, then loads the stored font, or the supplied
 * default, into the label. Pressing the button opens HGBaseFontChooser with the current font, and
 * a non-null result replaces the font and is announced to listeners of PROPERTY_FONT. getValue and
 * setValue convert the font to and from a three-field string. saveOption instead hands the Font
 * object itself to HGBaseConfig, and only when the panel is enabled.
 */
package hgb.gui.config;

import hgb.gui.util.fontchooser.HGBaseFontChooser;
import hgb.gui.util.fontchooser.HGBaseFontStyle;
import hgb.lib.HGBaseConfig;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

//*****************
//	フォント選択コンポーネント
//*****************
public class HGBaseConfigFontChooser extends JPanel implements HGBaseConfigItem {

    private static final long serialVersionUID = -8637992688334220915L;
    private static final String FONT_STRING_SEPARATOR = ", ";				/* フォント文字列区切り		*/
    /**
     * Separates family, style and size in the string built by getValue(Font) and split by
     * setValue; split treats it as a regular expression, and this single control character matches
     * itself literally.
     */
    private static final String FONT_ATTRIBUTE_SEPARATOR = Character.toString((char) 0x1e);	/* フォント属性区切り (レコード区切り文字)	*/
    private static final int GAP = 5;
    /* フォントチェンジプロパティ	*/
    public static final String PROPERTY_FONT = "hgbfont";	/* フォント変更プロパティ			*/
    private JLabel lbFont;
    private JButton btFont;
    private Frame parent;
    private String option;
    /**
     * Currently selected font, possibly null. setSelectedFont is the only writer and also
     * refreshes the label, so the text stays in step with this field: Serif bold 12 shows as the
     * family, the style name from HGBaseFontStyle.valueOf and the size, joined by comma-space, and
     * null clears the text.
     */
    private Font font;

    //****************************
    // コンストラクタ
    //****************************
    public HGBaseConfigFontChooser(Frame parent, String option, Font defaultFont) {
        // With no label or icon supplied, this builds a text button labelled with three dots.
        this(parent, option, defaultFont, "...");
    }

    public HGBaseConfigFontChooser(Frame parent, String option, Font defaultFont, String btLabel) {
        this(parent, option, defaultFont, btLabel, null);
    }

    public HGBaseConfigFontChooser(Frame parent, String option, Font defaultFont, Icon btIcon) {
        this(parent, option, defaultFont, null, btIcon);
    }

    /**
     * The steps run in a fixed order. The label and button must exist before
     * createFontChooserPanel fetches them through their getters, and the option name must be set
     * before loadOption reads the stored value under it. These protected hooks can be overridden,
     * and they run while this constructor executes, before any subclass field initializers.
     */
    private HGBaseConfigFontChooser(Frame parent, String option, Font defaultFont, String btLabel, Icon btIcon) {

        //-----
        //外観
        //-----
        super(new BorderLayout());

        //--------------------
        //オブジェクトの構築
        //--------------------
        createFontDisplayField();
        // A non-null label wins; otherwise the button is built from the icon alone.
        createFontChooserButton(btLabel, btIcon);

        //----------------
        //オプション設定
        //----------------
        setParentFrame(parent);
        setOption(option);

        //--------------------
        //コンポーネントの配置
        //--------------------
        add(createFontChooserPanel(), BorderLayout.CENTER);

        //----------------------
        //オプションファイルから値をロード
        //----------------------
        loadOption(defaultFont);

    }

    //**************************
    // プロパティチェンジを送出
    //**************************
    private void fireFontChange(Font oldFont, Font newFont) {

        /* リスナの抽出		*/
        PropertyChangeListener[] listeners = super.getPropertyChangeListeners(PROPERTY_FONT);

        /* イベント生成		*/
        java.beans.PropertyChangeEvent ev = new java.beans.PropertyChangeEvent(this, PROPERTY_FONT, oldFont, newFont);

        /* イベント送出				*/
        for (PropertyChangeListener l : listeners) {

            // Only listeners registered for PROPERTY_FONT are notified, not those added without a
            // property name. The event goes out even when the old and new fonts are equal, unlike
            // firePropertyChange, which drops events whose non-null old and new values are equal.
            l.propertyChange(ev);

        }

    }

    //*********
    // 親設定
    //*********
    protected void setParentFrame(Frame parent) {
        this.parent = parent;
    }

    //*********
    // 親取得
    //*********
    protected Frame getParentFrame() {
        return parent;
    }

    //*******************
    // 表示フィールド生成
    //*******************
    protected void createFontDisplayField() {

        /* フォントテキスト							*/
        lbFont = new JLabel();

    }

    //*******************
    // 表示フィールド取得
    //*******************
    protected JLabel getFontDisplayField() {
        return lbFont;
    }

    //*****************
    // ボタンコンポーネント生成
    //*****************
    protected void createFontChooserButton(String btLabel, Icon btIcon) {

        //-----------------
        //フォント変更ボタン 
        //-----------------

        /* フォント変更ボタン							*/
        btFont = (btLabel != null) ? new JButton(btLabel) : new JButton(btIcon);

        /* リスナの登録							*/
        btFont.addActionListener(
                new java.awt.event.ActionListener() {
                    // The old font is captured before the dialog opens so that the event carries
                    // the value being replaced; a null result from showDialog leaves the font
                    // unchanged and fires nothing.
                    @Override
                    public void actionPerformed(ActionEvent ev) {

                        //---------------------
                        //選択済フォントを取得
                        //---------------------
                        Font oldFont = getSelectedFont();

                        //-------------------------------
                        //フォント選択ウインドウを表示
                        //-------------------------------
                        Font newFont = HGBaseFontChooser.showDialog(getParentFrame(), getSelectedFont());

                        //---------------
                        //フォント設定
                        //---------------
                        if (newFont != null) {

                            /* 選択フォント設定		*/
                            setSelectedFont(newFont);

                            /* フォントチェンジ送出	*/
                            fireFontChange(oldFont, newFont);

                        }

                    }
                }
        );

    }

    //*************************
    // ボタンコンポーネント取得
    //*************************
    protected JButton getButton() {
        return btFont;
    }

    //***********************
    // フォント選択パネル生成
    //***********************
    protected JPanel createFontChooserPanel() {

        /* フォント変更コンポーネント生成*/
        JPanel pnFontChooser = new JPanel(new BorderLayout(GAP, 0));

        //-----------
        //部品構築
        //-----------

        /* フォントテキストフィールド   */
        pnFontChooser.add(getFontDisplayField(), BorderLayout.CENTER);

        /* フォント変更ボタン			*/
        pnFontChooser.add(getButton(), BorderLayout.EAST);

        return pnFontChooser;

    }

    //*****************
    // フォント設定
    //*****************
    protected void setSelectedFont(Font font) {

        /* フォントを入替え				*/
        this.font = font;

        /* フォントテキスト更新			*/
        getFontDisplayField().setText(getFontString(font));

    }

    //*****************
    // 選択済フォント取得
    //*****************
    public Font getSelectedFont() {
        return font;
    }

    //*****************
    // フォント情報取得
    //*****************
    protected static String getFontString(Font font) {

        /* 選択済フォント				*/
        return (font != null) ? font.getFamily() + FONT_STRING_SEPARATOR + HGBaseFontStyle.valueOf(font.getStyle()) + FONT_STRING_SEPARATOR + font.getSize() : null;

    }

    //***************
    // 項目設定
    //***************
    protected void setOption(String option) {
        this.option = option;
    }

    //*****************
    //項目名取得
    //*****************
    @Override
    public String getOption() {
        return option;
    }

    //***********
    // 値取得
    //***********
    @Override
    public String getValue() {
        // Encodes the family, the numeric style and the size joined by the separator, so
        // Font("Serif", Font.BOLD, 12) gives the three fields Serif, 1 and 12; with no font
        // selected it returns null. setValue reverses this: fewer than three fields, or a style or
        // size that is not an integer, selects null, and fields past the third are ignored.
        return getValue(getSelectedFont());
    }

    //***************
    // フォント取得
    //***************
    protected static String getValue(Font font) {

        /* フォント設定文字列			*/
        return (font != null) ? font.getFamily() + FONT_ATTRIBUTE_SEPARATOR + font.getStyle() + FONT_ATTRIBUTE_SEPARATOR + font.getSize() : null;

    }

    //***********
    // 値設定
    //***********
    @Override
    public void setValue(String value) {

        /* フォント生成					*/
        Font font = null;

        /* 属性分解						*/
        String[] attributes = value.split(FONT_ATTRIBUTE_SEPARATOR);

        //---------------
        //フォント生成
        //---------------

        if (attributes.length >= 3) {

            /* フォント生成				*/
            try {

                //-----------
                //属性取得
                //-----------

                /* フォント				*/
                String family = attributes[0];

                /* スタイル				*/
                int style = Integer.parseInt(attributes[1]);

                /* サイズ				*/
                int size = Integer.parseInt(attributes[2]);

                /* フォント生成			*/
                font = new Font(family, style, size);

            } catch (NumberFormatException ex) {

                /* 未処理				*/

            }

        }

        /* フォント設定					*/
        setSelectedFont(font);

    }

    //***************
    //オプション保存
    //***************
    @Override
    public void saveOption() {

        //-----------------
        //オプションを保存
        //-----------------

        if (isEnabled()) {
            // The Font object is passed as is, not the getValue string. A disabled chooser leaves
            // the stored option untouched, and loadOption later reads it back through getFont,
            // with the constructor's default as the fallback.
            HGBaseConfig.set(getOption(), getSelectedFont());
        }

    }

    //***************
    //オプション取得
    //***************
    protected void loadOption(Font defaultFont) {

        //-----------------
        //オプションを取得
        //-----------------

        setSelectedFont(HGBaseConfig.getFont(getOption(), defaultFont));

    }

}

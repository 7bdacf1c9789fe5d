/*
 * Keeps a single-selection list of strings that is filled from HGBaseConfig on construction and
 * written back on saveOption. The stored form is a count under the option name plus one entry per
 * item under the option name with the index appended. getValue and setValue use a different form:
 * one string with the items joined by the record separator. Both forms go through the
 * DefaultListModel installed by the constructor, which getListModel casts back.
 */
package hgb.gui.config;

import hgb.lib.HGBaseConfig;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

//*******************
// オプション選択コンポーネント
//*******************
public class HGBaseConfigList extends JList implements HGBaseConfigItem {
    private static final long serialVersionUID = 8376197805463503824L;
    public static final String RECORD_SEPARATOR = Character.toString((char) 0x1e);	/* レコード区切り文字			*/
    /**
     * Key prefix for the stored count and items; the constructor sets it before loadOption runs,
     * so the load reads the right keys.
     */
    private String itemOption;			/* オプション名					*/

    //***************
    //コンストラクタ
    //***************
    public HGBaseConfigList(String option) {

        //-------
        //初期化
        //-------

        super(new DefaultListModel());

        //-----------------------
        //選択モードを設定
        //-----------------------

        /* 単一選択モード				*/
        super.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        //-----------------------
        //オプション名を設定
        //-----------------------

        /* オプション名を設定		*/
        itemOption = option;

        //---------------
        //設定値読込み
        //---------------

        /* 設定読込み					*/
        loadOption();

    }

    //*****************
    //オプション名を取得
    //*****************
    @Override
    public String getOption() {
        return itemOption;
    }

    //***********
    //値取得
    //***********
    @Override
    public String getValue() {

        //---------------------
        //リストの値を取得
        //---------------------

        /* リストモデル				*/
        DefaultListModel model = getListModel();

        /* 項目文字列バッファ				*/
        StringBuffer record = new StringBuffer();

        //---------------------
        //レコード区切りで連結
        //---------------------

        for (int i = 0; i < model.getSize(); i++) {

            // The separator goes only between items, so items a and b give a, separator, b, and an
            // empty list gives an empty string.
            if (i > 0) {
                record.append(RECORD_SEPARATOR);
            }

            record.append(model.get(i));

        }

        return record.toString();

    }

    //***********
    //値設定
    //***********
    @Override
    public void setValue(String value) {

        //---------------------
        //リストモデルを取得
        //---------------------

        /* リストモデル				*/
        DefaultListModel model = getListModel();

        //-------------
        //リストアイテム
        //-------------

        /* クリア							*/
        model.clear();

        // A null value just leaves the list cleared. split drops trailing empty strings, so a
        // value ending in the separator adds no blank item, yet an empty string still yields one
        // empty item.
        if (value != null) {

            /* レコード取得					*/
            String[] records = value.split(RECORD_SEPARATOR);

            for (int i = 0; i < records.length; i++) {
                model.addElement(records[i]);
            }

        }

    }

    //******************
    //オプションを保存
    //******************
    @Override
    public void saveOption() {

        //-------
        //無効時は保存しない
        //-------

        if (!isEnabled()) {
            // A disabled list writes nothing, so the earlier stored values stay as they were.
            return;
        }

        //---------------------------
        //リストアイテムの値を保存
        //---------------------------

        /* リストモデル				*/
        DefaultListModel model = getListModel();

        /* オプション名						*/
        String option = getOption();

        /* アイテム数						*/
        int size = model.getSize();

        //---------------------
        //アイテム数と各アイテムを保存
        //---------------------

        /* アイテム数						*/
        HGBaseConfig.set(option, size);

        // With option hist and items x and y, this writes hist as 2, then hist0 as x and hist1 as
        // y. Keys with higher indices left by a longer earlier list stay in place, but loadOption
        // reads only up to the stored count.
        for (int i = 0; i < size; i++) {
            HGBaseConfig.set(option + i, model.get(i).toString());
        }

    }

    //******************
    //オプションを取得
    //******************
    protected void loadOption() {

        //-------
        //初期化
        //-------

        /* リストモデル				*/
        DefaultListModel model = getListModel();

        /* オプション名						*/
        String option = getOption();

        /* アイテム数						*/
        int size = HGBaseConfig.getInt(option, 0);

        //-----------------
        //リストアイテム取得
        //-----------------

        /* クリア							*/
        model.clear();

        // A missing count reads as 0 and gives an empty list; each item is fetched from its
        // indexed key.
        for (int i = 0; i < size; i++) {
            model.addElement(HGBaseConfig.get(option + i));
        }

    }

    //********************
    //リストモデルを取得
    //********************
    protected DefaultListModel getListModel() {
        // The cast holds only while the model is the DefaultListModel from the constructor; after
        // setModel with another model type, every method here that calls this throws
        // ClassCastException.
        return (DefaultListModel) getModel();
    }

}

package hgb.gui.config;

import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseText;

import javax.swing.JCheckBoxMenuItem;

//*******************
// Option menu check box
//*******************
/**
 * A check box menu entry for a boolean option; its id is the option key, the action command and
 * the code of its text.
 */
public class HGBaseConfigMenuCheckBox extends JCheckBoxMenuItem implements HGBaseConfigItem, Cloneable {
    private static final long serialVersionUID = 1L;

    //***************
    // Constructor
    //***************
    /**
     * Creates the entry and shows the stored value, or the default if none is stored.
     * @param option is the key of the option.
     * @param defaultValue is the value without a stored one.
     */
    public HGBaseConfigMenuCheckBox(String option, boolean defaultValue) {
        super(HGBaseText.getText(option), HGBaseConfig.getBoolean(option, defaultValue));
        setActionCommand(option);
    }

    @Override
    public String getOption() {
        return getActionCommand();
    }

    @Override
    public String getValue() {
        return String.valueOf(isSelected());
    }

    @Override
    public void setValue(String value) {
        setSelected(Boolean.parseBoolean(value));
    }

    @Override
    public void saveOption() {
        HGBaseConfig.set(getOption(), isSelected());
    }

    //*******************
    // Copy of the entry
    //*******************
    /**
     * @return a new entry for the same option and state, without listeners.
     */
    @Override
    public Object clone() {
        HGBaseConfigMenuCheckBox item = new HGBaseConfigMenuCheckBox(getOption(), isSelected());
        item.setSelected(isSelected());
        item.setAccelerator(getAccelerator());
        return item;
    }

}

package hgb.gui.config;

import hgb.lib.HGBaseConfig;

import javax.swing.JTextField;

//*******************
// Option text field
//*******************
/**
 * A text field for a text option. Its value is its text.
 */
public class HGBaseConfigTextField extends JTextField implements HGBaseConfigItem {
    private static final long serialVersionUID = 1L;
    private final String option;			/* option name					*/

    //***************
    // Constructor
    //***************
    /**
     * Creates the field and shows the stored value, if the configuration holds one.
     * @param option is the key of the option.
     */
    public HGBaseConfigTextField(String option) {
        this.option = option;
        if (HGBaseConfig.existsKey(option)) {
            setValue(HGBaseConfig.get(option));
        }
    }

    //*****************
    // Option name
    //*****************
    @Override
    public String getOption() {
        return option;
    }

    //***********
    // Value
    //***********
    @Override
    public String getValue() {
        return getText();
    }

    @Override
    public void setValue(String value) {
        setText(value);
    }

    //*****************
    // Save option
    //*****************
    /**
     * Stores the text. A disabled field keeps the value stored before.
     */
    @Override
    public void saveOption() {
        if (isEnabled()) {
            HGBaseConfig.set(getOption(), getValue());
        }
    }

}

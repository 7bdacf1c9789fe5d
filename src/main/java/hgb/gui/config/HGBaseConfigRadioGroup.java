package hgb.gui.config;

import hgb.gui.menu.HGBaseMenuRadioButton;
import hgb.lib.HGBaseConfig;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;

//*******************
// Option radio group
//*******************
/**
 * A group of radio menu entries for one option. Its value is the id of the selected entry.
 */
public class HGBaseConfigRadioGroup implements HGBaseConfigItem {
    private final String option;			/* option name					*/
    private final ButtonGroup group = new ButtonGroup();
    private final List<HGBaseMenuRadioButton> buttons = new ArrayList<>();

    //***************
    // Constructor
    //***************
    /**
     * @param option is the key of the option.
     */
    public HGBaseConfigRadioGroup(String option) {
        this.option = option;
    }

    //*****************
    // Add an entry
    //*****************
    public void add(HGBaseMenuRadioButton button) {
        buttons.add(button);
        group.add(button);
    }

    @Override
    public String getOption() {
        return option;
    }

    //***********
    // Value
    //***********
    /**
     * @return the id of the selected entry, null if none is selected.
     */
    @Override
    public String getValue() {
        for (HGBaseMenuRadioButton button : buttons) {
            if (button.isSelected()) {
                return button.getActionCommand();
            }
        }
        return null;
    }

    /**
     * Selects the entry with the given id; an unknown id selects none.
     */
    @Override
    public void setValue(String value) {
        group.clearSelection();
        for (HGBaseMenuRadioButton button : buttons) {
            if (button.getActionCommand().equals(value)) {
                button.setSelected(true);
            }
        }
    }

    //******************
    // Save the option
    //******************
    @Override
    public void saveOption() {
        String value = getValue();
        if (value != null) {
            HGBaseConfig.set(option, value);
        }
    }

}

package hgb.gui.config;

import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseTools;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JSlider;

//*******************
// Option slider
//*******************
/**
 * A slider for a number option. It holds the given slider, so it looks like that one. Action
 * listeners hear every change of the value.
 */
public class HGBaseConfigSlider extends JPanel implements HGBaseConfigItem {
    private static final long serialVersionUID = 1L;
    private final String option;			/* option name					*/
    private final JSlider slider;			/* the slider shown				*/
    private int lastValue;					/* value of the last event		*/

    //***************
    // Constructor
    //***************
    /**
     * Takes over the slider and sets the stored value, if the configuration holds a number.
     * @param option is the key of the option.
     * @param slider is the slider to show; it must not be used elsewhere.
     */
    public HGBaseConfigSlider(String option, JSlider slider) {
        super(new BorderLayout());
        this.option = option;
        this.slider = slider;
        add(slider, BorderLayout.CENTER);

        if (HGBaseConfig.existsKey(option)) {
            setValue(HGBaseConfig.get(option));
        }

        /* report each new value once					*/
        lastValue = slider.getValue();
        slider.addChangeListener((ev) -> {
            if (slider.getValue() != lastValue) {
                lastValue = slider.getValue();
                fireActionPerformed();
            }
        });
    }

    //***********************
    // Listeners
    //***********************
    /**
     * @param listener hears each change of the value, also while the knob is dragged.
     */
    public void addActionListener(ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }

    private void fireActionPerformed() {
        ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getOption());
        for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
            listener.actionPerformed(ev);
        }
    }

    //***********
    // Value
    //***********
    /**
     * @return the value of the slider.
     */
    public int intValue() {
        return slider.getValue();
    }

    /**
     * @param value is the new value; it is kept within the range of the slider.
     */
    public void setValue(int value) {
        slider.setValue(value);
    }

    /**
     * Enables or disables the slider together with this panel.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        slider.setEnabled(enabled);
    }

    @Override
    public String getOption() {
        return option;
    }

    @Override
    public String getValue() {
        return String.valueOf(intValue());
    }

    /**
     * @param value is a number; anything else leaves the slider unchanged.
     */
    @Override
    public void setValue(String value) {
        int number = HGBaseTools.toInt(value);
        if (number != HGBaseTools.INVALID_INT) {
            setValue(number);
        }
    }

    //*****************
    // Save option
    //*****************
    /**
     * Stores the value. A disabled slider keeps the value stored before.
     */
    @Override
    public void saveOption() {
        if (isEnabled()) {
            HGBaseConfig.set(getOption(), intValue());
        }
    }

}

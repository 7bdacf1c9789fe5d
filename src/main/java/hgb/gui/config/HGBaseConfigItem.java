package hgb.gui.config;

//*******************
// Configuration item
//*******************
/**
 * A component whose value is a configuration option. It loads the stored value when it is created
 * and stores its value with {@link #saveOption()}. {@link HGBaseConfigStateDialog} saves every item
 * it finds on its components when OK is pressed.
 */
public interface HGBaseConfigItem {

    /**
     * @return the key of the option in the configuration.
     */
    String getOption();

    /**
     * @return the value as it is stored in the configuration.
     */
    String getValue();

    /**
     * Shows the given value.
     * @param value is a value as returned by {@link #getValue()}.
     */
    void setValue(String value);

    /**
     * Stores the value in the configuration.
     */
    void saveOption();

}

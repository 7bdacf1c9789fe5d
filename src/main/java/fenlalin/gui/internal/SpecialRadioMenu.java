package fenlalin.gui.internal;

/**
 * A menu whose entries are the options of one configuration value, one of them selected.
 *
 * @param <T> the kind of value an option stands for
 */
public interface SpecialRadioMenu<T> {

	/** @return the type of the menu, also the key of the configuration value. */
	String getMenuType();

	/** @return the options in menu order; each is the id of its entry. */
	String[] getOptions();

	/** @return the value an option stands for. */
	T getValue(String option);

	/** @return the option used while none is stored. */
	String getDefaultOption();

	/** @return the shortcuts of the entries in menu order, separated by ';'. */
	String getShortcuts();
}

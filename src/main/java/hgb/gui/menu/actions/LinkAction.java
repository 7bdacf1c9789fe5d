/*
 * Opens a URL in the system browser when the menu action is performed. A URL passed to the
 * constructor is used if it has content; otherwise the settings entry named by the action id plus
 * ".url" is read.
 */
package hgb.gui.menu.actions;

import hgb.gui.HGBaseGuiTools;
import hgb.gui.menu.HGBaseMenu;
import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseTools;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Action to follow a given URL.
 */
public class LinkAction extends AbstractMenuAction
{

	private static final String URL_KEY_APPENDIX = ".url";

	/** The URL to follow */
	private String url;

	public LinkAction (HGBaseMenu menu)
	{
		this(menu, null);
	}

	public LinkAction (HGBaseMenu menu, String url)
	{
		super(menu);
		this.url = url;
	}

	@Override
	public void perform (String id, ActionEvent e)
	{
		// Example: id "help" with no URL of its own reads setting "help.url"; if neither has
		// content, nothing opens.
		String urlToFollow = HGBaseTools.hasContent(url) ? url : HGBaseSettings.get(id + URL_KEY_APPENDIX);
		if (HGBaseTools.hasContent(urlToFollow)) {
			try {
				HGBaseGuiTools.openURLwithBrowser(new URL(urlToFollow));
			} catch (MalformedURLException ex) {
				HGBaseLog.logError("Could not open URL! " + ex.getMessage());
			}
		}
	}

}

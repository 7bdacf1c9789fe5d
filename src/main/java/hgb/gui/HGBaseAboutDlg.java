package hgb.gui;

import hgb.lib.HGBaseFileTools;
import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseText;
import hgb.lib.HGBaseTools;
import hgb.lib.HtmlFilesFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public final class HGBaseAboutDlg {

	private HGBaseAboutDlg() {
		// use static methods only
	}

	/**
	 * Show about-dialog. Use information from loaded properties-map.
	 *
	 * @param pane owner-pane of the dialog
	 * @throws HeadlessException
	 */
	public static void show(HGBaseFrame pane) {
		final String infoTitle = HGBaseText.getText("help.abouttitle");
		final String applicationName = HGBaseSettings.get("appName", "");
		// This setting holds a text key, not a path; the folder path is that key's text from
		// HGBaseText.
		final String additionalInfoPathMsgKey = HGBaseSettings.get("addInfoHTMLPathMsg");
		if (HGBaseTools.hasContent(additionalInfoPathMsgKey)) {
			showTabDialog(pane, infoTitle, applicationName, HGBaseText.getText(additionalInfoPathMsgKey));
		} else {
			final HGBaseHTMLPage html = getInfoHTMLPage(pane, applicationName);
			showHTMLDialog(pane, html, infoTitle, applicationName);
		}
	}

	protected static void showHTMLDialog(HGBaseFrame pane, HGBaseHTMLPage html, String infoTitle, String applicationName) {
		// Only this single-page route catches and logs HeadlessException; showTabDialog lets it
		// propagate.
		try {
			HGBaseDialog.showMessageDialog(pane, html, infoTitle + " " + applicationName, JOptionPane.DEFAULT_OPTION);
		} catch (HeadlessException e) {
			HGBaseLog.logError("Could not show about page: " + e.getMessage());
		}
	}

	protected static void showTabDialog(HGBaseFrame pane, String infoTitle, String applicationName, String additionalInfoPath) {
		final JPanel panel = new JPanel(new BorderLayout());
		final JTabbedPane tabSet = new JTabbedPane();
		panel.add(tabSet, BorderLayout.CENTER);
		addInfoTabs(pane, applicationName, tabSet, additionalInfoPath);
		HGBaseDialog.showMessageDialog(pane, panel, infoTitle + " " + applicationName, JOptionPane.DEFAULT_OPTION);
	}

	protected static void addInfoTabs(HGBaseFrame pane, String applicationName, JTabbedPane tabSet, String additionalInfoPath) {
		final HGBaseHTMLPage aboutPage = getInfoHTMLPage(pane, applicationName);
		if (aboutPage != null)
			addHTMLInfoTab(tabSet, HGBaseText.getText("aboutinfotabtitle"), aboutPage);
		Vector<Path> htmlFiles = null;
		// Class.getResource resolves a path without a leading '/' against the frame class's
		// package.
		final URL folder = pane.getClass().getResource(additionalInfoPath);
		try {
			// A missing folder gives no URL, and a folder inside the jar has no file system path.
			if (folder != null)
				htmlFiles = HGBaseFileTools.getFolderEntries(Paths.get(folder.toURI()), new HtmlFilesFilter(), true);
		} catch (URISyntaxException | FileSystemNotFoundException e) {
			e.printStackTrace();
		}
		// Null when the folder is missing or could not be read as a folder; only the about tab is
		// shown then.
		if (htmlFiles == null)
			return;
		for (final Path htmlFile : htmlFiles) {
			try {
				// Each tab's title is the text looked up under the file's base name. A file that
				// fails to load prints its stack trace and is skipped, and the remaining files are
				// still added.
				addHTMLInfoTab(tabSet, HGBaseText.getText(HGBaseFileTools.getBaseName(htmlFile)), new HGBaseHTMLPage(htmlFile.toUri().toURL()));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	protected static void addHTMLInfoTab(JTabbedPane tabSet, String title, HGBaseHTMLPage page) {
		final JPanel panel = new JPanel(new BorderLayout());
		// The configured size applies to the page itself, so longer content scrolls inside the
		// scroll pane.
		setPreferredSizeHTMLPage(page);
		final JScrollPane scroll = new JScrollPane(page);
		panel.add(scroll, BorderLayout.CENTER);
		tabSet.addTab(title, panel);
	}

	protected static HGBaseHTMLPage getInfoHTMLPage(HGBaseFrame pane, String applicationName) {
		// The generated page is used only when no HTML file is configured or it failed to load.
		HGBaseHTMLPage html = getDynamicInfoHTMLPage(pane);
		if (html == null)
			html = getStaticInfoHTMLPage(pane, applicationName);
		return html;
	}

	/**
	 * Create the about page from an html file. Path configurable in settings.
	 *
	 * @param pane owner-pane of the dialog
	 * @return the page, or null if none is configured or it could not be loaded
	 */
	public static HGBaseHTMLPage getDynamicInfoHTMLPage(HGBaseFrame pane) {
		final String htmlMsg = HGBaseSettings.get("infoHtmlMsg");
		if (!HGBaseTools.hasContent(htmlMsg))
			return null;
		final String htmlPath = HGBaseSettings.get("infoHtmlPath", "");
		// For example, infoHtmlPath "/info" and a key text "about.html" give "/info/about.html".
		// With infoHtmlPath unset, the path becomes "/about.html" at the classpath root.
		final String resourcePath = htmlPath + '/' + HGBaseText.getText(htmlMsg);
		URL url = pane.getClass().getResource(resourcePath);
		HGBaseHTMLPage html = null;
		try {
			html = new HGBaseHTMLPage(url);
			setPreferredSizeHTMLPage(html);
		} catch (IOException e) {
			HGBaseLog.logError("Could not show about page: " + e.getMessage());
		}
		return html;
	}

	protected static void setPreferredSizeHTMLPage(HGBaseHTMLPage html) {
		if (html == null)
			return;
		final int width = HGBaseSettings.getInt("infoHtmlWidth");
		final int height = HGBaseSettings.getInt("infoHtmlHeight");
		// The size is applied only when neither setting equals HGBaseTools.INVALID_INT. Otherwise
		// the page keeps its own preferred size.
		if (width != HGBaseTools.INVALID_INT && height != HGBaseTools.INVALID_INT)
			html.setPreferredSize(new Dimension(width, height));
	}

	/**
	 * Create the about page from the loaded properties-map.
	 *
	 * @param pane owner-pane of the dialog
	 */
	public static HGBaseHTMLPage getStaticInfoHTMLPage(HGBaseFrame pane, String applicationName) {
		final String httpURL = HGBaseSettings.get("infoUrl");
		// A missing help.aboutinfo text leaves the area below the header empty.
		final String aboutInfo = HGBaseText.existsText("help.aboutinfo") ? HGBaseText.getText("help.aboutinfo") : "";
		final String infoVersion = HGBaseSettings.get("appVersion", "");
		final String infoCopy = HGBaseSettings.get("infoCopyright", "");
		final StringBuffer htmlBody = new StringBuffer(512);
		htmlBody.append("<html><div style=\"font-family:Arial,Verdana,System\">" +
				"<table width=\"100%\"><tr><td valign=top><b>" + applicationName + " " + infoVersion + "</b><br>"
				+ infoCopy + "<br>");
		// The info URL serves as both the link target and its visible text.
		if (httpURL != null)
			htmlBody.append("<a href=\"" + httpURL + "\">" + httpURL + "</a>");
		htmlBody.append("</td>");
		final String imgLogo = getHtmlForImagePath(HGBaseSettings.get("infoIcon"));
		if (HGBaseTools.hasContent(imgLogo))
			htmlBody.append("<td align=right>" + imgLogo + "</td>");
		htmlBody.append("</tr></table>" + aboutInfo);
		htmlBody.append(getHtmlForLinkImages(pane));
		htmlBody.append("</div></html>");
		return new HGBaseHTMLPage(htmlBody.toString());
	}

	public static String getHtmlForLinkImages(HGBaseFrame pane) {
		StringBuffer htmlBody = new StringBuffer();
		// Each menu link id is looked up as "<id>.image" and "<id>.url". An id without a loadable
		// image is skipped entirely, and an image without a URL is shown unlinked. An empty list
		// yields an empty string, adding nothing to the page.
		final Collection<String> linkIds = pane.getMenu().getLinkItems();
		if (!linkIds.isEmpty()) {
			htmlBody.append("<table width=\"100%\" cellspacing=\"10\"><tr>");
			for (final String linkId : linkIds) {
				final String imgLink = getHtmlForImagePath(HGBaseSettings.get(linkId + ".image"));
				final String urlLink = HGBaseSettings.get(linkId + ".url");
				if (HGBaseTools.hasContent(imgLink)) {
					htmlBody.append("<td>");
					if (HGBaseTools.hasContent(urlLink))
						htmlBody.append("<a href=\"" + urlLink + "\">");
					htmlBody.append(imgLink);
					if (HGBaseTools.hasContent(urlLink))
						htmlBody.append("</a>");
					htmlBody.append("</td>");
				}
			}
			htmlBody.append("</tr></table>");
		}
		return htmlBody.toString();
	}

	public static String getHtmlForImagePath(String imagePath) {
		if (HGBaseTools.hasContent(imagePath)) {
			final ImageIcon imgLogo = HGBaseGuiTools.loadImage(imagePath);
			// The loaded icon's size is written into the tag. The src is the resource URL resolved
			// against this class, while an empty or unloadable path yields an empty string.
			final int w = imgLogo != null ? imgLogo.getIconWidth() : 0;
			final int h = imgLogo != null ? imgLogo.getIconHeight() : 0;
			final String urlPath = imgLogo != null ? HGBaseAboutDlg.class.getResource(imagePath).toString() : null;
			return (imgLogo != null) ? "<img src=\"" + urlPath + "\" width=" + w + " height=" + h + " border=\"0\">" : "";
		}
		return "";
	}
}

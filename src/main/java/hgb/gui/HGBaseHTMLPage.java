package hgb.gui;

import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

/**
 * A read-only HTML page. A click on a link opens it with the browser of the system.
 */
public class HGBaseHTMLPage extends JEditorPane {
	private static final long serialVersionUID = 1L;

	/**
	 * @param html is the HTML text of the page.
	 */
	public HGBaseHTMLPage(String html){
		super("text/html", html);
		init();
	}

	/**
	 * @param url is the address of the HTML page.
	 * @throws IOException if url is null or the page could not be read.
	 */
	public HGBaseHTMLPage(URL url) throws IOException{
		super(url);
		init();
	}

	private void init(){
		setEditable(false);
		// Plain text in the page uses the font and colour of the look and feel.
		putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		addHyperlinkListener((ev) -> {
			if(ev.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
				HGBaseGuiTools.openURLwithBrowser(ev.getURL());
			}
		});
	}
}

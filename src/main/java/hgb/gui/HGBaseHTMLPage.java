package hgb.gui;

import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ImageView;

/**
 * A read-only HTML page. A click on a link opens it with the browser of the system.
 */
public class HGBaseHTMLPage extends JEditorPane {
	private static final long serialVersionUID = 1L;

	/**
	 * @param html is the HTML text of the page. Its images are loaded at once, so the page has its
	 * full size before it is shown.
	 */
	public HGBaseHTMLPage(String html){
		setEditorKit(new HTMLEditorKit(){
			private static final long serialVersionUID = 1L;

			@Override
			public ViewFactory getViewFactory(){
				return new HTMLFactory(){
					@Override
					public View create(Element elem){
						View view = super.create(elem);
						if(view instanceof ImageView){
							((ImageView)view).setLoadsSynchronously(true);
						}
						return view;
					}
				};
			}
		});
		setText(html);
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

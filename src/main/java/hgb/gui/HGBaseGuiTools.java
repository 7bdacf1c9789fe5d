package hgb.gui;

import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseTools;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.MediaTracker;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Helpers for building the user interface; static methods only. Colours come from the current look
 * and feel.
 */
public final class HGBaseGuiTools {

	private HGBaseGuiTools(){
		// use static methods only
	}

	/**
	 * @return the preferred height of a text field in the current look and feel.
	 */
	public static int getFieldHeight(){
		return new JTextField().getPreferredSize().height;
	}

	/**
	 * @return the background colour of text fields.
	 */
	public static Color getFieldBackgroundColor(){
		return getUIColor("TextField.background", Color.WHITE);
	}

	/**
	 * @return the background colour of selected list entries.
	 */
	public static Color getSelectColor(){
		return getUIColor("List.selectionBackground", new Color(184, 207, 229));
	}

	/**
	 * @return the text colour of selected list entries.
	 */
	public static Color getSelectTextColor(){
		return getUIColor("List.selectionForeground", Color.BLACK);
	}

	private static Color getUIColor(String key, Color fallback){
		Color color = UIManager.getColor(key);
		return (color != null) ? color : fallback;
	}

	/**
	 * Creates a combo box with the given entries; the first one is selected.
	 * @param items are the entries.
	 * @param width is the preferred width.
	 * @param height is the preferred height.
	 * @return the combo box.
	 */
	public static <T> JComboBox<T> createArrayComboBox(T[] items, int width, int height){
		JComboBox<T> box = new JComboBox<>(items);
		box.setPreferredSize(new Dimension(width, height));
		return box;
	}

	/**
	 * Creates a horizontal slider that snaps to whole steps and shows a tick and a label for each.
	 * For example, min 2, max 4 and step 1 give the labels 2, 3 and 4.
	 * @param min is the smallest value, also the initial one.
	 * @param max is the largest value.
	 * @param step is the distance of the ticks; values below 1 count as 1.
	 * @param width is the preferred width.
	 * @param height is the preferred height.
	 * @return the slider.
	 */
	public static JSlider createRangeSlider(int min, int max, int step, int width, int height){
		JSlider slider = new JSlider(JSlider.HORIZONTAL, min, max, min);
		slider.setMajorTickSpacing(Math.max(1, step));
		slider.setSnapToTicks(true);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.setPreferredSize(new Dimension(width, height));
		return slider;
	}

	/**
	 * Loads an image from the class path.
	 * @param path is the resource path, starting with '/', e.g. "/gfx/player0.png".
	 * @return the image, with the path as its description, or null if it could not be loaded.
	 */
	public static ImageIcon loadImage(String path){
		if(!HGBaseTools.hasContent(path)){
			return null;
		}
		URL url = HGBaseGuiTools.class.getResource(path);
		if(url == null){
			// Callers probe numbered images until one is missing, so this is not an error.
			HGBaseLog.logDebug("Image not found: " + path);
			return null;
		}
		ImageIcon image = new ImageIcon(url, path);
		if(image.getImageLoadStatus() != MediaTracker.COMPLETE){
			HGBaseLog.logError("Could not load image: " + path);
			return null;
		}
		return image;
	}

	/**
	 * Opens the URL with the browser of the system. If the system offers no browser the URL is only
	 * logged.
	 * @param url is the address to show.
	 */
	public static void openURLwithBrowser(URL url){
		if(url == null){
			return;
		}
		if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)){
			try{
				Desktop.getDesktop().browse(url.toURI());
			}catch(IOException | URISyntaxException | UnsupportedOperationException e){
				HGBaseLog.logError("Could not open URL " + url + ": " + e.getMessage());
			}
		}else{
			HGBaseLog.logWarn("No browser available to open URL " + url);
		}
	}
}

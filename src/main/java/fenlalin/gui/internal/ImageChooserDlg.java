package fenlalin.gui.internal;

import hgb.gui.HGBaseDialog;
import hgb.gui.HGBaseFrame;
import hgb.lib.HGBaseText;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Dialog to choose one of several images. A click selects an image, a double click selects it and
 * closes the dialog with OK. OK is enabled once an image is selected.
 *
 */
public class ImageChooserDlg extends HGBaseDialog {

	/** Largest width and height an image is shown with. */
	private static final int MAX_IMAGE_SIZE = 64;

	/** Number of images per row. */
	private static final int MAX_COLUMNS = 5;

	/** Images to choose from */
	private final ImageIcon[] images;

	/** Index of the selected image, -1 if none */
	private int selectedIndex = -1;

	/**
	 * Class Constructor.
	 * @param mainFrame owner of the dialog
	 * @param images images to choose from
	 */
	public ImageChooserDlg(HGBaseFrame mainFrame, ImageIcon[] images) {
		super(mainFrame, HGBaseText.getText("dlg.chooseimage"));
		this.images = (images != null) ? images : new ImageIcon[0];
	}

	/* (non-Javadoc)
	 * @see hgb.gui.HGBaseDialog#createContent()
	 */
	@Override
	protected JComponent createContent() {
		int columns = Math.max(1, Math.min(MAX_COLUMNS, images.length));
		JPanel pnImages = new JPanel(new GridLayout(0, columns, 5, 5));
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < images.length; i++) {
			final int index = i;
			JToggleButton btImage = new JToggleButton(getPreview(images[i]));
			btImage.setPreferredSize(new Dimension(MAX_IMAGE_SIZE + 12, MAX_IMAGE_SIZE + 12));
			btImage.addActionListener((ev) -> select(index));
			btImage.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent ev) {
					if (ev.getButton() == MouseEvent.BUTTON1 && ev.getClickCount() == 2) {
						select(index);
						okPressed();
					}
				}
			});
			group.add(btImage);
			pnImages.add(btImage);
		}
		setOkEnabled(false);
		return pnImages;
	}

	private void select(int index) {
		selectedIndex = index;
		setOkEnabled(true);
	}

	/**
	 * @param image the image
	 * @return the image scaled down to fit the preview size, keeping its proportions
	 */
	private static ImageIcon getPreview(ImageIcon image) {
		if (image == null) return null;

		int w = image.getIconWidth();
		int h = image.getIconHeight();
		if (w <= MAX_IMAGE_SIZE && h <= MAX_IMAGE_SIZE) return image;

		double scale = Math.min((double) MAX_IMAGE_SIZE / w, (double) MAX_IMAGE_SIZE / h);
		int newW = Math.max(1, (int) Math.round(w * scale));
		int newH = Math.max(1, (int) Math.round(h * scale));
		return new ImageIcon(image.getImage().getScaledInstance(newW, newH, Image.SCALE_SMOOTH));
	}

	/**
	 * Shows the dialog and waits until it is closed.
	 * @return true if an image was chosen and OK pressed
	 */
	@Override
	public boolean show() {
		return super.show() && selectedIndex >= 0;
	}

	/* (non-Javadoc)
	 * @see hgb.gui.HGBaseDialog#cancelPressed()
	 */
	@Override
	protected void cancelPressed() {
		// A cancelled dialog reports no choice.
		selectedIndex = -1;
		super.cancelPressed();
	}

	/**
	 * @return the chosen image (one of those given to the constructor) or null
	 */
	public ImageIcon getSelectedImage() {
		return (selectedIndex >= 0) ? images[selectedIndex] : null;
	}

	/**
	 * @return index of the chosen image or -1
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}

}

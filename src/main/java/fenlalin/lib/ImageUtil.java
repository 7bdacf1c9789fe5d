package fenlalin.lib;

import java.awt.Image;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Image helpers.
 */
public final class ImageUtil {
	private ImageUtil() {
	}

	/**
	 * Shows an image on a label, scaled to fit into the given size with its proportions kept; a
	 * null image removes the label's icon.
	 */
	public static void setImageOnLabel(JLabel label, ImageIcon image, int width, int height) {
		if (image == null || image.getIconWidth() <= 0 || image.getIconHeight() <= 0) {
			label.setIcon(null);
			return;
		}
		double scale = Math.min((double) width / image.getIconWidth(), (double) height / image.getIconHeight());
		label.setIcon(new ImageIcon(image.getImage().getScaledInstance(Math.max(1, (int) (image.getIconWidth() * scale)),
				Math.max(1, (int) (image.getIconHeight() * scale)), Image.SCALE_SMOOTH)));
	}

	/**
	 * @return true if both are null, the same image, or loaded from the same file.
	 */
	public static boolean isEqualImage(ImageIcon image1, ImageIcon image2) {
		if (image1 == null || image2 == null) {
			return image1 == image2;
		}
		return image1.getImage() == image2.getImage()
				|| (image1.getDescription() != null && Objects.equals(image1.getDescription(), image2.getDescription()));
	}
}

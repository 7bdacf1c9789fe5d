package fenlalin.gui;

import hgb.gui.HGBaseFrame;
import hgb.lib.HGBaseConfig;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import fenlalin.MainFrame;
import fenlalin.game.GameState;
import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.GameManager;
import fenlalin.game.completed.playingfield.PlayingField;
import fenlalin.game.completed.playingfield.SingleField;
import fenlalin.gui.completed.Background;
import fenlalin.gui.completed.Part;

/**
 * The panel that shows the game: the active background, the playing field and the parts on it.
 * Everything is drawn in board coordinates, scaled by the zoom. A right click opens the zoom menu.
 */
public class GamePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final String OPTION_ZOOM = "zoom";
	private static final String OPTION_SHADOWS = "settings.drawshadows";
	private static final String OPTION_REFLECTIONS = "settings.drawreflections";
	/** Space around the fields of the board. */
	private static final int BOARD_MARGIN = 30;
	/** Offset of a part's shadow. */
	private static final int SHADOW_OFFSET = 4;

	/** A part as drawn, with its place in board coordinates. */
	private static final class DrawnPart {
		private final Part part;
		private final Rectangle bounds;

		private DrawnPart(Part part, Rectangle bounds) {
			this.part = part;
			this.bounds = bounds;
		}
	}

	private int zoom = HGBaseConfig.getInt(OPTION_ZOOM, 100);
	private int mouseX = 0;
	private int mouseY = 0;
	private final List<DrawnPart> drawnParts = new ArrayList<>();
	private final Map<Image, Image> shadows = new WeakHashMap<>();
	private final Map<Image, Image> reflections = new WeakHashMap<>();

	public GamePanel() {
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent ev) {
				setMousePosition(ev);
			}

			@Override
			public void mouseClicked(MouseEvent ev) {
				setMousePosition(ev);
			}

			@Override
			public void mousePressed(MouseEvent ev) {
				setMousePosition(ev);
				showPopup(ev);
			}

			@Override
			public void mouseReleased(MouseEvent ev) {
				showPopup(ev);
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	private void setMousePosition(MouseEvent ev) {
		mouseX = ev.getX() * 100 / zoom;
		mouseY = ev.getY() * 100 / zoom;
	}

	private void showPopup(MouseEvent ev) {
		if (ev.isPopupTrigger() && HGBaseFrame.getInstance() instanceof MainFrame) {
			JPopupMenu popup = ((MainFrame) HGBaseFrame.getInstance()).getMainMenu().getZoomPopupMenu();
			if (popup != null) {
				popup.show(this, ev.getX(), ev.getY());
			}
		}
	}

	protected GameState getGameState() {
		return GameManager.getInstance().getGameState();
	}

	protected GameConfig getGameConfig() {
		return GameManager.getInstance().getGameConfig();
	}

	protected GameEngine getGameEngine() {
		return GameManager.getInstance().getGameEngine();
	}

	/** @return the x coordinate of the mouse on the board. */
	public int getMouseX() {
		return mouseX;
	}

	/** @return the y coordinate of the mouse on the board. */
	public int getMouseY() {
		return mouseY;
	}

	/**
	 * @param percent is the zoom; 100 shows the board in its own size.
	 */
	public void setZoom(int percent) {
		zoom = percent;
		revalidate();
		repaint();
	}

	/**
	 * @return the size of the board in board coordinates: its fields and a margin.
	 */
	public Dimension getBoardSize() {
		Rectangle board = new Rectangle();
		PlayingField playingField = getGameConfig().getPlayingField();
		if (playingField != null) {
			playingField.getFields().forEach(field -> board.add(field.getBounds()));
		}
		return new Dimension(board.x + board.width + BOARD_MARGIN, board.y + board.height + BOARD_MARGIN);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension board = getBoardSize();
		return new Dimension(board.width * zoom / 100, board.height * zoom / 100);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2.scale(zoom / 100.0, zoom / 100.0);
		paintBackground(getGameConfig().getActiveBackground(), g2);
		paintParts(g2);
		g2.dispose();
	}

	/**
	 * Paints the background over the whole panel: its colour, then its image, repeated if it says so.
	 */
	protected void paintBackground(Background back, Graphics g) {
		Rectangle area = g.getClipBounds() != null ? g.getClipBounds() : new Rectangle(getBoardSize());
		if (back.getColor() != null) {
			g.setColor(back.getColor());
			g.fillRect(area.x, area.y, area.width, area.height);
		}
		ImageIcon image = back.getImage();
		if (image == null || image.getIconWidth() <= 0) {
			return;
		}
		if (back.isRepeatMode()) {
			int w = image.getIconWidth();
			int h = image.getIconHeight();
			for (int y = area.y - Math.floorMod(area.y, h); y < area.y + area.height; y += h) {
				for (int x = area.x - Math.floorMod(area.x, w); x < area.x + area.width; x += w) {
					g.drawImage(image.getImage(), x, y, this);
				}
			}
		} else {
			g.drawImage(image.getImage(), 0, 0, this);
		}
	}

	/**
	 * Paints the parts of the game; subclasses call this first, then draw their parts.
	 */
	protected void paintParts(Graphics g) {
		drawnParts.clear();
	}

	/**
	 * Draws a part centred on a field, moved by the offsets; with the options, a shadow below and a
	 * reflection on it.
	 */
	public void drawPart(PlayingField playingField, String fieldId, int xOffset, int yOffset, Part part, Graphics g) {
		SingleField field = playingField.getField(fieldId);
		if (field == null || part == null || part.getImage() == null) {
			return;
		}
		Image image = part.getImage().getImage();
		int w = part.getImage().getIconWidth();
		int h = part.getImage().getIconHeight();
		Rectangle bounds = field.getBounds();
		int x = (int) bounds.getCenterX() - w / 2 + xOffset;
		int y = (int) bounds.getCenterY() - h / 2 + yOffset;
		if (HGBaseConfig.getBoolean(OPTION_SHADOWS, true)) {
			g.drawImage(shadows.computeIfAbsent(image, this::createShadow), x + SHADOW_OFFSET, y + SHADOW_OFFSET, this);
		}
		g.drawImage(HGBaseConfig.getBoolean(OPTION_REFLECTIONS, false) ? reflections.computeIfAbsent(image, this::createReflection) : image,
				x, y, this);
		drawnParts.add(new DrawnPart(part, new Rectangle(x, y, w, h)));
	}

	/**
	 * Draws parts on a field, each moved by the spacing against the one before; the row is centred
	 * on the field.
	 */
	public void drawParts(PlayingField playingField, String fieldId, int xOffset, int yOffset, Part[] parts, int xSpacing,
			int ySpacing, Graphics g) {
		int x = xOffset - (parts.length - 1) * xSpacing / 2;
		int y = yOffset - (parts.length - 1) * ySpacing / 2;
		for (int i = 0; i < parts.length; i++) {
			drawPart(playingField, fieldId, x + i * xSpacing, y + i * ySpacing, parts[i], g);
		}
	}

	/**
	 * @return the colour set before.
	 */
	public Color changeColor(Color color, Graphics g) {
		Color oldColor = g.getColor();
		g.setColor(color);
		return oldColor;
	}

	/**
	 * Draws an oval into the rectangle of a field in the current colour.
	 * @param lineWidth is the width of the line, drawn inside the field.
	 * @param fill is true to fill the oval instead.
	 */
	public void drawOval(PlayingField playingField, String fieldId, int lineWidth, boolean fill, Graphics g) {
		SingleField field = playingField.getField(fieldId);
		if (field == null) {
			return;
		}
		Rectangle r = field.getBounds();
		if (fill) {
			g.fillOval(r.x, r.y, r.width, r.height);
		} else {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setStroke(new BasicStroke(lineWidth));
			g2.drawOval(r.x + lineWidth / 2, r.y + lineWidth / 2, r.width - lineWidth, r.height - lineWidth);
			g2.dispose();
		}
	}

	/**
	 * @return the parts drawn at the mouse position, the top one first.
	 */
	public List<Part> getPartsAtMousePosition() {
		List<Part> parts = new ArrayList<>();
		for (int i = drawnParts.size() - 1; i >= 0; i--) {
			if (drawnParts.get(i).bounds.contains(mouseX, mouseY)) {
				parts.add(drawnParts.get(i).part);
			}
		}
		return parts;
	}

	private Image createShadow(Image image) {
		return copy(image, (g, w, h) -> {
			g.setComposite(AlphaComposite.SrcIn);
			g.setColor(new Color(0, 0, 0, 90));
			g.fillRect(0, 0, w, h);
		});
	}

	private Image createReflection(Image image) {
		return copy(image, (g, w, h) -> {
			g.setComposite(AlphaComposite.SrcAtop);
			g.setPaint(new GradientPaint(0, 0, new Color(255, 255, 255, 170), 0, h / 2f, new Color(255, 255, 255, 0)));
			g.fillRect(0, 0, w, h / 2);
		});
	}

	/** Changes a copy of an image. */
	private interface ImageChange {
		void apply(Graphics2D g, int width, int height);
	}

	private Image copy(Image image, ImageChange change) {
		int w = Math.max(1, image.getWidth(this));
		int h = Math.max(1, image.getHeight(this));
		BufferedImage copy = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = copy.createGraphics();
		g.drawImage(image, 0, 0, this);
		change.apply(g, w, h);
		g.dispose();
		return copy;
	}
}

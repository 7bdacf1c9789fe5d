package fenlalin;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fenlalin.goldensheep.desktop.ui.frame.SheepMainFrame;

import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseText;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import fenlalin.game.completed.GameConfig;

/**
 * Starts the program as SheepMainFrame.main does, with fresh options, sound off and computer
 * players moving without delay, and finds what it shows.
 */
public final class TestProgram {
	private TestProgram() {
	}

	public static SheepMainFrame start() throws Exception {
		return start("");
	}

	/** @param options are option elements that the config file holds at the start. */
	public static SheepMainFrame start(String options) throws Exception {
		new File("sheep-config.xml").delete();
		new File("sheep-profiles.xml").delete();
		if (!options.isEmpty()) {
			Files.writeString(Path.of("sheep-config.xml"), "<config>" + options + "</config>");
		}
		SheepMainFrame[] frame = new SheepMainFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				frame[0] = new SheepMainFrame();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			HGBaseConfig.set("nosound", true);
			GameConfig.getInstance().setGameSpeedFactor(0.0);
			frame[0].testCommandLineForFile(new String[0]);
		});
		return frame[0];
	}

	/** Opens File > New and waits for its dialog. */
	public static JDialog openNewGame(MainMenu menu) throws Exception {
		SwingUtilities.invokeLater(() -> menu.onAction("file.new", null));
		return waitForDialog(HGBaseText.getText("dlg.newgame"));
	}

	/** Waits for the dialog whose title starts with the text, up to two minutes (a long game). */
	public static JDialog waitForDialog(String title) throws Exception {
		for (int i = 0; i < 2400; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && String.valueOf(((JDialog) window).getTitle()).startsWith(title)) {
					return (JDialog) window;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	/** Presses OK in a message dialog and waits until it is gone. */
	public static void closeMessage(JDialog dlg) throws Exception {
		JOptionPane pane = find(dlg, JOptionPane.class, c -> true);
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
		waitClosed(dlg);
	}

	public static void waitClosed(Window window) throws Exception {
		for (int i = 0; i < 100 && window.isShowing(); i++) {
			Thread.sleep(50);
		}
		assertFalse(window.isShowing());
	}

	/** @return the first component of the type below the container that passes the check. */
	@SuppressWarnings("unchecked")
	public static <T> T find(Container container, Class<T> type, Predicate<Component> check) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && check.test(c)) {
				return (T) c;
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, check);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** @return the button below the container that shows the text of the code. */
	public static AbstractButton button(Container container, String textCode) {
		String text = HGBaseText.getText(textCode);
		return find(container, AbstractButton.class, c -> text.equals(((AbstractButton) c).getText()));
	}

	/** @return the texts of all labels below the container; a label with only an image has none. */
	public static List<String> texts(Container container) {
		List<String> texts = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (c instanceof JLabel) {
				if (((JLabel) c).getText() != null) {
					texts.add(((JLabel) c).getText());
				}
			} else if (c instanceof Container) {
				texts.addAll(texts((Container) c));
			}
		}
		return texts;
	}
}

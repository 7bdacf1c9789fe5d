package fenlalin;

import com.fenlalin.goldensheep.desktop.ui.frame.SheepMainFrame;

import hgb.lib.HGBaseConfig;

import java.io.File;

import javax.swing.SwingUtilities;

import fenlalin.game.completed.GameConfig;

/**
 * Starts the program as SheepMainFrame.main does, with fresh options, sound off and computer
 * players moving without delay.
 */
public final class TestProgram {
	private TestProgram() {
	}

	public static SheepMainFrame start() throws Exception {
		new File("sheep-config.xml").delete();
		new File("sheep-profiles.xml").delete();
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
}

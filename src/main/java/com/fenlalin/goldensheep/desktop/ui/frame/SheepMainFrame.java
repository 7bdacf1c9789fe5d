package com.fenlalin.goldensheep.desktop.ui.frame;

import com.fenlalin.goldensheep.desktop.ui.game.SheepGamePanel;

import hgb.lib.HGBaseLog;

import fenlalin.MainFrame;
import fenlalin.MainMenu;
import fenlalin.MainPanel;
import fenlalin.lib.GameConfigurationException;

/**
 * The main frame for this application.
 */
public class SheepMainFrame extends MainFrame
{

	public SheepMainFrame() throws GameConfigurationException
	{
		// The settings file is loaded by the base frame before any menu, panel or status bar is
		// created, so those can rely on the loaded configuration.
		super( "/xml/settings.xml" );
		setMenu( new MainMenu( this ) );
		setPanels( new MainPanel(), new SheepGamePanel() );
		setStatusBar( new SheepStatusBar( this ) );
	}

	/**
	 * Main method - starts the
	 * GoldenSheep game in desktop mode.
	 * @param args command line arguments
	 */
	public static void main( String args[] )
	{
		try {
			SheepMainFrame main = new SheepMainFrame();
			main.testCommandLineForFile( args );
		} catch ( GameConfigurationException e ) {
			// The frame was never built, so nothing is shown; the failure only reaches the log.
			HGBaseLog.logError( "Could not start the game: " + e.getMessage() );
		}
	}

}

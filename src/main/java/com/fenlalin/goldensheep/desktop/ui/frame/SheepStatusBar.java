package com.fenlalin.goldensheep.desktop.ui.frame;

import fenlalin.MainFrame;
import fenlalin.lib.SimpleStatusBar;

/**
 * GoldenSheep status bar. Shows only the current zoom factor
 * and a progress bar.
 */
public class SheepStatusBar extends SimpleStatusBar
{

	/**
	 * These indices point into the three-entry width array passed to the base class, so both must
	 * change if that array is reordered.
	 */
	private static final int ZOOM_PANEL_INDEX = 1;
	private static final int PROGRESS_PANEL_INDEX = 2;

	public SheepStatusBar( MainFrame mainFrame )
	{
		// Instantiate the status bar panel with the
		// initial width-distribution:
		super( new int[]{ 0, 50, 100 }, mainFrame );
		// Set the panel indices:
		setZoomPanel( ZOOM_PANEL_INDEX );
		setProgressPanel( PROGRESS_PANEL_INDEX );
	}

}

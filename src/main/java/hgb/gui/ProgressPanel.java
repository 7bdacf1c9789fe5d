package hgb.gui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A panel that holds one component and shows the progress of a task behind it. The state is shown
 * by the background colour, so the held component should not be opaque (a text field with
 * {@code setOpaque(false)}, for example).
 * <p>
 * The state may be set from any thread; the colour changes on the event thread.
 * </p>
 */
public class ProgressPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/** State: nothing is going on. */
	public static final int STATE_IDLE = 0;

	/** State: the task is in progress. */
	public static final int STATE_PROGRESS = 1;

	/** State: the task is done. */
	public static final int STATE_DONE = 2;

	/** Background while in progress: light yellow. */
	private static final Color COLOR_PROGRESS = new Color(255, 236, 150);

	/** Background when done: light green. */
	private static final Color COLOR_DONE = new Color(180, 235, 180);

	private volatile int state = STATE_IDLE;

	/**
	 * Creates an idle panel. A component added without constraints fills it.
	 */
	public ProgressPanel(){
		super(new BorderLayout());
		setOpaque(true);
		setBackground(getStateColor(STATE_IDLE));
	}

	/**
	 * @return the state: {@link #STATE_IDLE}, {@link #STATE_PROGRESS} or {@link #STATE_DONE}.
	 */
	public int getState(){
		return state;
	}

	/**
	 * Sets the state. {@link #getState()} returns the new state at once, even when this is called
	 * outside the event thread. Other values count as idle.
	 * @param newState is {@link #STATE_IDLE}, {@link #STATE_PROGRESS} or {@link #STATE_DONE}.
	 */
	public void setState(int newState){
		state = newState;
		if(SwingUtilities.isEventDispatchThread()){
			showState();
		}else{
			SwingUtilities.invokeLater(this::showState);
		}
	}

	/**
	 * Paints the state that is current when this runs, so late calls never show an old state.
	 */
	private void showState(){
		// setBackground repaints the panel and with it the transparent component on it.
		setBackground(getStateColor(state));
	}

	private static Color getStateColor(int state){
		switch(state){
		case STATE_PROGRESS:
			return COLOR_PROGRESS;
		case STATE_DONE:
			return COLOR_DONE;
		default:
			return HGBaseGuiTools.getFieldBackgroundColor();
		}
	}
}

package app.puzzle;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Interface for lifecycle management of screens
 */
public interface Screen {
	public void hide(); // called when leaving this screen
	public void show(); // show this screen (e.g. when first opening it)
	public void onCommand(Command c); // Command Listener
	/**
	 * timePassed is elapsed milliseconds, which screens subtract from their timers.
	 */
	public void update(int timePassed);
	public void paint(Graphics g);
}

/*
 * Shows a fixed locked-level message; Back or Select returns to the level select screen rather
 * than the main menu.
 */
package app.puzzle;

import game.GameCanvas;
import game.Main;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**Screen shown when the selected level is still locked*/
public class LockedScreen implements Screen {

	public final char[][] lines = new char[][] { "LEVEL LOCKED".toCharArray() };

	public void hide() {}

	public void show() {

		//add back command
		Main.canvas.addCommand(GameCanvas.backCommand);
		Main.canvas.selectPending = true;

	}

	public void onCommand(Command c) {

		if (c == GameCanvas.backCommand || c == GameCanvas.selectCommand) GameController.root.setScreen(GameController.SCREEN_LEVEL_SELECT, true);

	}

	public void update(int timePassed) { }

	public void paint(Graphics g) {

		GameUtils.clearScreen(g);
		// The single line is drawn with the same false and 0 arguments the level start screen
		// uses.
		GameUtils.drawMessage(lines, false, 0, g);

	}

}

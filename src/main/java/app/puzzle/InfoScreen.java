/*
 * Renders the how-to-play text once into an image and paints it at a 2-pixel inset on a cleared
 * screen; Back or Select returns to the main menu.
 */
package app.puzzle;

import game.GameCanvas;
import game.Main;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**Screen that tells how to play*/
public class InfoScreen implements Screen {

	public final char[] text = ("PLACE THE SHAPES ON THE BOARD. ARROWS MOVE A SHAPE, A TAP OF FIRE TURNS IT, "
			+ "HOLDING FIRE PLACES IT.|A FULL ROW OR COLUMN IS CLEARED. CLEAR A LINE THROUGH EVERY TARGET "
			+ "BEFORE THE TIME RUNS OUT.").toCharArray();
	public Image textImage;

	public InfoScreen() {

		// Rendered once here, not on every paint; the width and height leave 2 pixels on each
		// side, matching the offset used in paint.
		textImage = GameUtils.renderText(text, 0, GameUtils.screenWidth - 4, GameUtils.screenHeight - 4, 0, 0, false);

	}

	public void hide() {}

	public void show() {

		//add back command
		Main.canvas.addCommand(GameCanvas.backCommand);
		Main.canvas.selectPending = true;

	}

	public void onCommand(Command c) {

		if (c == GameCanvas.backCommand || c == GameCanvas.selectCommand) GameController.root.setScreen(GameController.SCREEN_MAINMENU, true);

	}

	public void update(int timePassed) { }

	public void paint(Graphics g) {

		GameUtils.clearScreen(g);
		// While textImage is null, only the cleared screen is shown.
		if (textImage != null) g.drawImage(textImage, 2, 2, Graphics.TOP | Graphics.LEFT);

	}

}

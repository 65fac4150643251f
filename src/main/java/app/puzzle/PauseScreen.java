/*
 * Pauses the game for as long as this screen is current. The constructor sets the controller's
 * paused flag, which stops updateTasks and, unless forceDraw is set, paintTasks. hide clears the
 * flag when setScreen leaves this screen.
 */
package app.puzzle;

import game.GameCanvas;
import game.Main;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**Screen shown while the game is paused*/
public class PauseScreen implements Screen {
	
	public final char[][] lines = new char[][] { "PAUSED".toCharArray() };

	public PauseScreen() {
		
		//pause game
		GameController.uiManager.setPaused(true);
		
	}

	public void hide() {
		
		//unpause game
		GameController.uiManager.setPaused(false);
		
	}

	public void show() {

		//add resume command
		Main.canvas.addCommand(GameCanvas.playCommand);
		
	}

	
	public void onCommand(Command c) {
		
		if (c == GameCanvas.backCommand) GameController.root.setScreen(GameController.SCREEN_MAINMENU, true);
		if (c == GameCanvas.playCommand) {
			// Passing false keeps the existing actor list, so the game resumes where it stopped;
			// setScreen calls hide first, so the game is already unpaused here.
			GameController.root.setScreen(GameController.SCREEN_GAME, false);
			GameController.forceDraw = true;
			GameController.world.start();
		}

	}

	public void update(int timePassed) { }

	
	public void paint(Graphics g) {
		
		//background
		GameUtils.clearScreen(g);

		//draw text
		GameUtils.drawMessage(lines, false, 0, g);

	}

}

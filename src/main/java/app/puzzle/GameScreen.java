package app.puzzle;

import game.GameCanvas;
import game.Main;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**Screen used for the actual in game state*/

public class GameScreen implements Screen {

	public void hide() {}

	public void show() {

		//add pause command and exit command
		Main.canvas.addCommand(GameCanvas.pauseCommand);
		Main.canvas.addCommand(GameCanvas.quitCommand);

	}

	public void onCommand(Command c) {
		
		if (c == GameCanvas.quitCommand) GameController.root.setScreen(GameController.SCREEN_MAINMENU, true);
		// Pausing passes false so actors survive into the pause screen and back. Quitting clears
		// them.
		if (c == GameCanvas.pauseCommand) GameController.root.setScreen(GameController.SCREEN_PAUSE, false);

	}

	public void update(int timePassed) {
		
		//update playground
		GameController.world.update(timePassed);
		
		//update actors
		GameController.game.update(timePassed);
		
	}
	
	public void paint(Graphics gfx) {
		
		//draw world and actors
		GameController.world.paint(gfx);
		GameController.game.paint(gfx);

	}
	

	/**
	 * Going through the level start screen clears all tasks before the next level begins.
	 */
	public void nextLevel() {

		//continue with the next level
		GameController.root.selectedLevel++;
		GameController.root.setScreen(GameController.SCREEN_LEVEL_START, true);

	}

}

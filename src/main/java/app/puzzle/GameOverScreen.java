package app.puzzle;

import game.GameCanvas;
import game.Main;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**Game over screen showing the final score*/
public class GameOverScreen implements Screen {
	
	//text to be shown on screen
	public final char[][] lines = new char[][] {
			"GAME OVER".toCharArray(),
			"NEW HI-SCORE".toCharArray(),
			"".toCharArray()
	};
	/**
	 * Field initialisers run before the constructor body, so the score is read here while
	 * GameController.game is still set.
	 */
	public final char[] scoreText = (new StringBuffer("SCORE: ")).append(GameController.game.getScore()).toString().toCharArray();
	
	//if new high score, this is true. Used to determine whether to show the "new hi-score" text.
	public boolean newHighScore;
	
	//text flashes so we need these:
	public boolean blink;
	public int blinkTimer;
	public final int blinkPeriod = 250;
	
	public void hide() {}

	public void show() {

		//add back command
		Main.canvas.addCommand(GameCanvas.backCommand);
		
		//listen for commands
		Main.canvas.selectPending = true;
		
	}

	public void onCommand(Command c) {
		
		if (c == GameCanvas.backCommand || c == GameCanvas.selectCommand) GameController.root.setScreen(GameController.SCREEN_MAINMENU, true);
		
	}

	public void update(int timePassed) {
		
		//flashing text
		blinkTimer -= timePassed;
		if (blinkTimer > 0) return;
		// Adding the period instead of resetting keeps the 250 ms rhythm even when frames arrive
		// late.
		blinkTimer += blinkPeriod;
		blink = !blink;
		
	}

	public void paint(Graphics g) {
		
		//background
		GameUtils.clearScreen(g);
		
		// On a new high score the score line blinks. Otherwise it stays shown.
		if (!blink && newHighScore) lines[2] = null; else lines[2] = scoreText;
		
		//text
		GameUtils.drawMessage(lines, false, 1, g);
		
	}

	public GameOverScreen() {

		int score = GameController.game.getScore();
		// An equal score does not count as a new high score. It is written to storage only in
		// shutdown.
		if (score > GameController.root.highScore) {
			GameController.root.highScore = score;
			newHighScore = true;
			
		} else {
			lines[1] = null;
		}

		//reset (all games get reset from scratch)
		
		GameController.game = null;
		GameController.combo = null;
		if (GameController.world != null) { GameController.world.release(); GameController.world = null; }
		GameController.timer = null;
		
		//draw actors even while paused
		GameController.forceDraw = true;

	}

}

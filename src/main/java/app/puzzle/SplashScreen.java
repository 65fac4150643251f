/*
 * Main menu of the game. The constructor drops the previous game's board, combo board, world and
 * timer, unpauses the controller, builds a two-entry picker for PLAY and INFO, and renders the
 * high-score and level labels once. The select command opens level select or info according to the
 * picker's index, and the quit command shuts down the MIDlet.
 */
package app.puzzle;

import game.GameCanvas;
import game.Main;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

/**A splash screen that displays the logo and main menu*/
public class SplashScreen implements Screen {
	
	public final char[] quadText = "QUAD".toCharArray();
	/**
	 * The label text is fixed when the screen is built, so a score set later only shows once the
	 * menu is opened again.
	 */
	public final String highScoreLabel = "HS:" + GameController.root.highScore;
	/**
	 * Shows highestLevel as a one-based number, so highestLevel 4 gives "TL:5".
	 */
	public final String totalLabel = "TL:" + (GameController.root.highestLevel + 1);
	/**
	 * Estimates the width of both labels plus one gap at 7 pixels per character: "HS:1200" and
	 * "TL:5" give (7 + 4 + 1) * 7 = 84, so paint draws the TL label only on screens wider than 84.
	 */
	public int labelX = (highScoreLabel.length() + totalLabel.length() + 1) * 7;
	
	//logo
	public static Image logo;
	public Image highScoreImage, totalLabelImage;
	static {
		// If loading fails, logo stays null and paint draws the text title instead.
		try { logo = Image.createImage("/images/" + (GameUtils.highRes ? "quadLogo.png" : "quadBWLogo.png")); } catch (Exception e) { }
	}
	
	//current selection in the menu
	public ScrollPicker menu;
	public char[][] buttonLabels = new char[][] {
			{'P', 'L', 'A', 'Y'},
			{'I', 'N', 'F', 'O'}
	};
	
	public SplashScreen() {
		
		//reset globals
		GameController.root.selectedLevel = GameController.root.highestLevel;
		GameController.game = null;
		GameController.combo = null;
		// The world is released before its reference is dropped.
		if (GameController.world != null) { GameController.world.release(); GameController.world = null; }
		GameController.timer = null;
		GameController.uiManager.setPaused(false);
		
		
		//set up menu
		menu = new ScrollPicker(buttonLabels, null, GameUtils.screenHeight - 39 + 4, GameUtils.screenHeight, true, -1, 0, false);
		
		//set up high score label
		highScoreImage = GameUtils.renderText(highScoreLabel.toCharArray(), 0, highScoreLabel.length() * 7, 6, 0, 0, false);
		totalLabelImage = GameUtils.renderText(totalLabel.toCharArray(), 0, totalLabel.length() * 7, 6, 0, 0, false);
		
		//play chiptune indicating we're on the main menu
		GameUtils.playAlert(AlertType.INFO);
	}

	public void hide() {}

	public void show() {
		
		//add select command and quit command
		Main.canvas.addCommand(GameCanvas.selectCommand);
		Main.canvas.addCommand(GameCanvas.quitCommand);
		
		//listen for commands
		Main.canvas.selectPending = true;
		
	}

	public void onCommand(Command c) {

		if (c == GameCanvas.quitCommand) {
			// destroyApp(true) runs first, then notifyDestroyed tells the platform the MIDlet has
			// finished.
			try { Main midlet = GameController.getMain(GameController.root); midlet.destroyApp(true); midlet.notifyDestroyed(); } catch (MIDletStateChangeException n) { }
			return;
		}
		
		if (c == GameCanvas.selectCommand) {
			
			//choose an option
			switch (menu.selected) {
			case 0: GameController.root.setScreen(GameController.SCREEN_LEVEL_SELECT, true); break;
			case 1: GameController.root.setScreen(GameController.SCREEN_INFO, true); break;
			}
			
		}
		
	}

	public void update(int timePassed) { menu.update(timePassed); }
	
	public void paint(Graphics g) {
		
		GameUtils.clearScreen(g);
		
		//logo
		final int logoPadding = 9;
		final int cx = GameUtils.centerX, cy = GameUtils.centerY;
		// The logo is drawn only on screens at least 90 pixels tall.
		if (logo != null && GameUtils.screenHeight >= 90) {
			g.drawImage(logo, cx, cy - logoPadding, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			GameUtils.drawText(quadText, cx + 1, cy - logoPadding / 2 - 11, 1, true, g);
		}
		
		//menu
		menu.paint(g);

		//high score
		if (highScoreImage != null) g.drawImage(highScoreImage, 1, 3, Graphics.TOP | Graphics.LEFT);
		// Anchored TOP | RIGHT at screenWidth, so the label's right edge meets the screen edge.
		if (totalLabelImage != null && GameUtils.screenWidth > labelX) g.drawImage(totalLabelImage, GameUtils.screenWidth, 3, Graphics.TOP | Graphics.RIGHT);
	}

}

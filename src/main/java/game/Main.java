package game;

import app.puzzle.GameController;
import app.puzzle.GameUtils;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**The Quad MIDlet: sets up the canvas, the game and its loop*/
public class Main extends MIDlet {

	public static Display display;
	public static GameCanvas canvas;
	public static GameLoop gameLoop;
	public static boolean started;
	public static boolean storageDisabled;

	//length of the last frame in ms
	public static long frameTime;

	public void startApp() {

		//startApp is called again after a pause: set up once
		if (display != null) return;

		display = Display.getDisplay(this);
		canvas = new GameCanvas();

		//bits per pixel from the number of colours
		int bpp = 0;
		for (int colors = display.numColors(); colors > 1; colors >>= 1) bpp++;

		GameUtils.init(!display.isColor(), bpp, canvas);
		new GameController(this);
		display.setCurrent(canvas);

		gameLoop = new GameLoop(this);
		gameLoop.start();

	}

	public void pauseApp() {}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {

		//end the loop, then save to the record store
		gameLoop = null;
		started = false;
		GameController.root.shutdown();

	}

}

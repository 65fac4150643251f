package app.puzzle;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**A screen that shows a loading progress bar*/
public class LoadingScreen implements Screen {
	
	//time tracking
	public int frames = 0;
	
	public final char[] loadingText = "LOADING".toCharArray();
	
	public void hide() {}

	public void show() {}

	public void onCommand(Command c) {}

	public void update(int timePassed) {
		
		//if cancelLoading is true, skip this screen
		if (BoardView.cancelLoading) {
			// Tasks are not cleared when loading is cancelled.
			GameController.root.setScreen(GameController.root.cancelScreenId, false);
			return;
		}
		
		//advance time counter
		frames++;
	}

	public void paint(Graphics g) {
		
		GameUtils.clearScreen(g);
		
		final int progressBarSize = 10;
		
		//calculate loading progress
		int progress = 100;
		// Progress rises 4% per frame, so frame 10 shows 40%. It reaches 80% at frame 20 and jumps
		// to 100% from frame 21.
		if (frames < 21) progress = frames * 4;

		int w = GameUtils.centerX;
		int h = progressBarSize;
		int x = GameUtils.centerX - w / 2;
		int y = GameUtils.centerY;
		// Fill width is proportional: with w = 64 and progress 40, p = 25.
		int p = w * progress / 100;
		
		//draw progress bar
		g.setColor(0x000000);
		g.fillRect(x, y, w, h);
		g.setColor(0x73e137);
		g.fillRect(x, y, p, h);
		g.setColor(0xffffff);
		g.drawRect(x, y, w, h);
		
		GameUtils.drawText(loadingText, GameUtils.centerX, GameUtils.centerY - 7 - 3, 0, true, g);
	}

}

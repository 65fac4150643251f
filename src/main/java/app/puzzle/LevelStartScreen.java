package app.puzzle;

import game.GameCanvas;
import game.Main;
import game.base.CountdownLabel;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**Screen shown before a level: reaching a level unlocks it, Select builds and starts it*/
public class LevelStartScreen implements Screen {

	public final char[][] lines = new char[][] { ("LEVEL " + (GameController.root.selectedLevel + 1)).toCharArray() };

	public LevelStartScreen() {

		GameController.root.unlockLevel(GameController.root.selectedLevel);

	}

	public void hide() {}

	public void show() {

		//add select command and quit command
		Main.canvas.addCommand(GameCanvas.selectCommand);
		Main.canvas.addCommand(GameCanvas.quitCommand);
		Main.canvas.selectPending = true;

	}

	public void onCommand(Command c) {

		if (c == GameCanvas.selectCommand) startLevel();
		if (c == GameCanvas.quitCommand) GameController.root.setScreen(GameController.SCREEN_MAINMENU, true);

	}

	public void update(int timePassed) {

		//past the last level the game is over
		if (GameController.root.selectedLevel >= GameController.getMaxLevels()) GameController.root.setScreen(GameController.SCREEN_GAMEOVER, true);

	}

	public void paint(Graphics g) {

		GameUtils.clearScreen(g);
		GameUtils.drawMessage(lines, false, 0, g);

	}

	public void startLevel() {

		//the board and its targets
		GameController.world = new BoardView();
		GameController.combo = new CellBoard();
		GameController.combo.createCells();
		for (int i = GameController.root.selectedLevel + 2; i > 0; i--) {
			int cell = placeFloor();
			GameController.combo.recordCell(cell % 10, cell / 10);
			GameController.combo.markLit(cell % 10, cell / 10, true);
		}

		//one flashing bonus tile
		int cell = placeFloor();
		GameController.world.setCell(cell % 10, cell / 10, 0x10000000);
		Blinker blinker = new Blinker(GameController.world);
		blinker.setTarget(cell % 10, cell / 10);
		blinker.start();
		GameController.uiManager.addTask(blinker);

		//the countdown
		GameController.timer = new CountdownLabel();
		GameController.timer.setTime(60000, true);
		GameController.uiManager.addTask(GameController.timer);

		//the game, keeping the score of the level before
		int score = GameController.game != null ? GameController.game.getScore() : 0;
		GameController.game = new PuzzleBoard();
		GameController.game.init();
		GameController.game.setScore(score);

		GameController.root.setScreen(GameController.SCREEN_GAME, false);
		GameController.world.start();

	}

	//lays plain floor on a random empty cell and returns its index
	public int placeFloor() {
		int x, y;
		do {
			x = GameUtils.randomInt(9);
			y = GameUtils.randomInt(9);
		} while (GameController.world.getCell(x, y) != 0);
		GameController.world.initCell(x, y, 0x01000000);
		return x + y * 10;
	}

}

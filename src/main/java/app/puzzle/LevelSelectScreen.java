package app.puzzle;

import game.GameCanvas;
import game.Main;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**Screen used to select a level to play*/

public class LevelSelectScreen implements Screen {
	
	public final String title = "SELECT LEVEL:";
	public char[][] items = new char[][] { "PROGRESS THRU".toCharArray(), "LEVELS TO PLAY".toCharArray() };
	public Image titleImage;
	
	public static ScrollPicker levelMenu;
	
	public static final char[] lockedSuffix = "   - LOCKED".toCharArray();
	public boolean unlocked;
	
	public int cooldown;

	//update the menu label of a newly unlocked level
	public static void openLevel(int level) {
		
		//update the menu
		char[][] passwords = GameUtils.loadPasswords();
		levelMenu.setLabel(levelLabel(level, passwords, true), level, 1);
		
		//if this is the highest unlocked level, also select it by default
		if (level == GameController.root.highestLevel) {
			levelMenu.setDefaultIndex(level);
		}
		
	}
	
	/**
	 * Builds a label as wide as lockedSuffix (11 chars). Level 3 locked reads " 3 - LOCKED", and
	 * level 12 reads "12 - LOCKED". When unlocked, the 6 password chars replace "LOCKED". Level 1
	 * is all spaces with its digit at index 5.
	 */
	public static char[] levelLabel(int level, char[][] passwords, boolean unlocked) {

		int length = lockedSuffix.length;
		char[] text = new char[length];
		
		//add locked suffix if this level is locked
		if (level != 0) {
			System.arraycopy(lockedSuffix, 0, text, 0, length);
		} else {
			//but never show level 1 as locked
			for (int i = 0; i < length; i++) text[i] = 32;
		}
		
		//add level number
		int levelNumber = level + 1;
		// Digits are read starting at GameUtils.textOffset in the returned buffer.
		char[] number = GameUtils.formatNumber(levelNumber, false);
		if (levelNumber >= 10) {
			text[0] = number[GameUtils.textOffset];
			text[1] = number[GameUtils.textOffset + 1];
		} else {
			text[1 + (level == 0 ? 4 : 0)] = number[GameUtils.textOffset];
		}
		
		//if level is unlocked, show its password
		if (unlocked && level != 0) {
			// Each password must hold at least 6 chars.
			for (int i = 0; i < 6; i++) text[5 + i] = passwords[level][i];
		}

		return text;
		
	}
	
	public static void buildMenu() {
		
		final int MAX_LEVELS = GameController.getMaxLevels();
		char[][] passwords = GameUtils.loadPasswords();
		// Walks bits downward from bit 31 of word 0 and moves to the next word after bit 0, the
		// same mapping as unlockLevel.
		int levelBit = 31;
		int levelBitWord = 0;
		int levelWord = GameController.getLevelBits(GameController.root)[levelBitWord++];
		boolean unlocked;
		
		char[][] labels = new char[MAX_LEVELS][lockedSuffix.length];
		int[] colors = new int[MAX_LEVELS];
		for (int i = 0; i < MAX_LEVELS; i++) {
			unlocked = ((levelWord >>> levelBit) & 1) != 0;
			labels[i] = levelLabel(i, passwords, unlocked);
			colors[i] = unlocked ? 1 : 0;
			if (--levelBit < 0) { levelBit = 31; levelWord = GameController.getLevelBits(GameController.root)[levelBitWord++]; }
		}

		levelMenu = new ScrollPicker(labels, colors, 19, GameUtils.screenHeight - 5, true, GameController.root.highestLevel, GameController.root.highestLevel, false);

	}

	public LevelSelectScreen() {
		
		//create title
		titleImage = GameUtils.renderText(title.toCharArray(), 0, GameUtils.screenWidth, 9, 1, 0, true);
		
	}

	public void hide() {}

	public void show() {
		
		//add select command and back command
		Main.canvas.addCommand(GameCanvas.selectCommand);
		Main.canvas.addCommand(GameCanvas.backCommand);
		
		//listen for commands
		Main.canvas.selectPending = true;
		
	}

	
	public void onCommand(Command c) {
		
		if (c == GameCanvas.selectCommand) confirm();
		if (c == GameCanvas.backCommand) GameController.root.setScreen(GameController.SCREEN_MAINMENU, true);

	}

	public void update(int timePassed) {
		
		//don't accept input during the cooldown period
		if (cooldown > 0) {
			cooldown -= timePassed;
			if (cooldown > 0) return;
		}

		//update menu
		levelMenu.update(timePassed);

		//store the selected level and whether its bit is set
		int selectedIndex = levelMenu.selected;
		// Same mapping as unlockLevel: index 33 reads word 1 shifted right by 30.
		unlocked = ((GameController.getLevelBits(GameController.root)[selectedIndex / 32] >>> (31 - selectedIndex % 32)) & 1) != 0;

		GameController.root.selectedLevel = levelMenu.selected;
	}

	
	public void paint(Graphics g) {
		
		//background
		GameUtils.clearScreen(g);
		
		//during the cooldown period, draw the message text
		if (cooldown > 0) {
			GameUtils.drawMessage(items, false, 0, g);
			return;
		}
		
		//draw title
		if (titleImage != null) {
			g.drawImage(titleImage, 0, 4, Graphics.TOP | Graphics.LEFT);
		}
		
		//draw menu
		levelMenu.paint(g);
	}

	public void confirm() {
		
		if (unlocked) {//start the selected level
			GameController.root.setScreen(GameController.SCREEN_LEVEL_START, true);

		} else if (GameController.root.selectedLevel < 40) {//level is locked
			GameController.root.setScreen(GameController.SCREEN_LOCKED, true);

		} else {

			GameUtils.lastMessage = null;

			//start 2.5s countdown showing the message
			cooldown = 2500;

			GameUtils.inputHandler.refresh(true);
		}

	}

}

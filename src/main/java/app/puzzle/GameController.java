package app.puzzle;

import game.base.Actor;
import game.base.CountdownLabel;

import game.Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**Everything accessible by all parts of the game goes in here so they can all access it*/
public final class GameController {
	
	//screen states
	public final static byte SCREEN_LOADING = 0;
	public final static byte SCREEN_MAINMENU = 1;
	public final static byte SCREEN_INFO = 2;
	public final static byte SCREEN_LEVEL_SELECT = 3;
	public final static byte SCREEN_LOCKED = 4;
	public final static byte SCREEN_LEVEL_START = 5;
	public final static byte SCREEN_GAME = 6;
	public final static byte SCREEN_GAMEOVER = 7;
	public final static byte SCREEN_PAUSE = 8;
	
	//reference to root MIDlet
	public Main midlet;
	
	//screen to switch to when loading is cancelled
	public int cancelScreenId;
	
	//highest score ever achieved
	public int highScore;
	
	//current screen, and the last used screen state
	public Screen screen;
	public int screenId;
	
	//currently selected level
	public int selectedLevel;
	
	//number of levels
	public static int maxLevels;
	
	//highest unlocked level, and level unlock bits (highest bit of the first int is level 1)
	public int highestLevel;
	/**
	 * Two words hold the bits for up to 64 levels. Level index 0 is bit 31 of word 0, and index 33
	 * is bit 30 of word 1.
	 */
	public int[] levelBits = new int[] { Integer.MIN_VALUE  /* set the first level to be unlocked by default */, 0 /* mark all other levels as locked */};
	
	//draw actors even while paused
	public static boolean forceDraw;
	public static boolean repaintPending;
	
	//static references:
	public static GameController uiManager;
	public static GameController root;
	
	public static PuzzleBoard game;
	public static CellBoard combo;
	public static BoardView world;
	public static GameScreen gameScreen;
	public static CountdownLabel timer;
	
	public int taskCount;
	public boolean paused;
	/**
	 * Stays null until clearTasks runs, so addTask needs a setScreen call with resetTasks true
	 * first.
	 */
	public Actor[] tasks;

	public GameController(Main midlet) {
		
		this.midlet = midlet;
		GameController.root = this;
		
		//reset actors etc
		reset();
		
		//initialize globals
		GameController.uiManager = this;
		// Must run before the saved highest level is clamped against maxLevels further down.
		initMaxLevels();
		
		//load saved data from RMS:
		if (Main.storageDisabled) return;
		
		RecordStore rs;
		try {
			// Passing false makes openRecordStore throw when no save exists yet, so on first run
			// every field keeps its initial value.
			rs = RecordStore.openRecordStore("playData", false);
			
			// The store is deleted and recreated on every shutdown with a single record, so that
			// record always gets ID 1.
			byte[] highScoreData = rs.getRecord(1);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(highScoreData));
			
			//level unlock bits
			GameController.root.levelBits = new int[2];
			// Read order must match the write order in shutdown: bit word 0, bit word 1, high
			// score, highest level.
			GameController.root.levelBits[0] = in.readInt();
			GameController.root.levelBits[1] = in.readInt();
			
			//high-score data
			int score = in.readInt();
			// Clamp out-of-range saved values: a negative score becomes 0, and with 10 levels a
			// saved highest level of 12 becomes 9.
			GameController.root.highScore = score < 0 ? 0 : score;
			
			//highest level
			int level = in.readInt();
			GameController.root.highestLevel = level > maxLevels - 1 ? maxLevels - 1 : level;
			
			in.close();
			rs.closeRecordStore();
			
		} catch (Exception e) {
			System.out.println("problem with persistent data");
		}
		
	}
	
	//set number of levels
	public void initMaxLevels() {
		maxLevels = 10; // levels total
	}
	
	public void unlockLevel(int level) {
		
		//can't unlock non-existant levels
		if (level >= maxLevels) return;
		
		//find the int and bit in question and set it to 1
		int word = 0;
		// Map the level index to a word and bit, counting down from bit 31. Level 0 gives word 0,
		// bit 31; level 33 gives -2, plus 32 is bit 30 of word 1.
		int bit = 31 - level;
		while (bit < 0) {
			bit += 32;
			word++;
		}
		levelBits[word] |= 1 << bit;
		
		//update highest unlocked level if applicable
		if (level > highestLevel) highestLevel = level;
		// Needs the level menu built by LevelSelectScreen.buildMenu.
		LevelSelectScreen.openLevel(level);
		
	}
	
	public void shutdown() {
		
		//cleanup:
		
		//static fields
		uiManager = null;
		game = null;
		combo = null;
		gameScreen = null;
		world = null;
		timer = null;
		LevelSelectScreen.levelMenu = null;
		root = null;
		
		//remove old high score data
		try { RecordStore.deleteRecordStore("playData"); } catch (Exception e) {System.out.println("playData doesn't exist"); }

		//store high-score data in RMS:
		RecordStore rs;
		// The old store was deleted above, so this creates a new store and the single added record
		// gets ID 1.
		try {
			rs  = RecordStore.openRecordStore("playData", true);
			
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bout);

			//level unlock bits
			out.writeInt(levelBits[0]);
			out.writeInt(levelBits[1]);
			
			//store high-score data
			out.writeInt(highScore);
			
			//store highest level
			out.writeInt(highestLevel);
			
			out.close();
			byte[] saveData = bout.toByteArray();
			
			rs.addRecord(saveData, 0, saveData.length);
			rs.closeRecordStore();
			
		} catch (Exception e) { System.out.println("problem writing persistent data"); }
		
	}
	
	public void setScreen(int screenId, boolean resetTasks) {
		
		//close last screen
		this.screenId = screenId;
		// Commands go before hide(), and the repaint is serviced synchronously while screen is
		// already null.
		if (screen != null) {
			Main.canvas.removeCommands();
			screen.hide();
			screen = null;
			
			//force redraw
			repaintPending = true;
			Main.canvas.repaint();
			Main.canvas.serviceRepaints();
		}
		
		//reset actors etc
		if (resetTasks) uiManager.clearTasks();
		// Cleared on every switch and set again only for SCREEN_GAME, so a non-null gameScreen is
		// always the current screen.
		gameScreen = null;
		
		//load new screen
		switch (screenId) {
		case SCREEN_LOADING: screen = new LoadingScreen(); break;
		case SCREEN_MAINMENU: screen = new SplashScreen(); break;
		case SCREEN_INFO: screen = new InfoScreen(); break;
		case SCREEN_LEVEL_SELECT: screen = new LevelSelectScreen(); break;
		case SCREEN_LOCKED: screen = new LockedScreen(); break;
		case SCREEN_LEVEL_START: screen = new LevelStartScreen(); break;
		case SCREEN_GAME: screen = gameScreen = new GameScreen(); break;
		case SCREEN_GAMEOVER: screen = new GameOverScreen(); break;
		case SCREEN_PAUSE: screen = new PauseScreen(); break;
		}
		
		//make screen listen to input, etc
		screen.show();
		
		GameUtils.inputHandler.refresh(true);
		
		GameUtils.lastMessage = null;
		System.gc();
		
	}
	
	public static Main getMain(GameController root) { return root.midlet; }
	public Screen currentScreen() { return screen; }
	public static int getMaxLevels() { return maxLevels; }
	public static int[] getLevelBits(GameController root) { return root.levelBits; }
	
	public void reset() {
	}
	
	public void clearTasks() {

		tasks = new Actor[50];
		taskCount = 0;

	}
	
	public boolean addTask(Actor n) {

		// The limit of 50 matches the array size allocated in clearTasks.
		if (taskCount >= 50) return false;
		tasks[taskCount++] = n;
		return true;
		
	}
	
	public boolean removeTask(Actor n) {

		for (int i = 0; i < taskCount; i++) {
			if (tasks[i] == n) {
				if (taskCount == 1) {tasks[0] = null; taskCount = 0; return true; }

				// The last actor is swapped into the hole, so task order is not kept across
				// removals.
				tasks[i] = tasks[taskCount - 1];
				tasks[taskCount - 1] = null;

				taskCount--;
				return true;
			}
		}

		return false;
		
	}
	
	public void updateTasks(int timePassed) {
		
		//don't update actors while paused
		if (paused) return;
		
		//update active actors
		Actor actor;
		for (int i = 0; i < taskCount; i++) {
			
			actor = tasks[i];
			// Inactive or destroyed actors stay in the list until the sweep below.
			if (!actor.active || actor.destroyed) continue;
			
			actor.update(timePassed);
		}
		
		//remove destroyed actors
		int limit = taskCount;
		int i = 0;
		while (i < limit) {
			// After removal, tasks[i] holds what was the last actor, so i steps back to check that
			// slot again and the limit shrinks by one.
			if (tasks[i].destroyed) { removeTask(tasks[i]); i--; limit--; }
			i++;
		}
		
	}
	
	public void paintTasks(Graphics g) {

		//don't paint paused actors
		if (paused && !forceDraw) return;
		
		Actor actor;
		for (int i = 0; i < taskCount; i++) {
			actor = tasks[i];
			if (actor.visible) tasks[i].paint(g);
		}
		
	}
	
	public void setPaused(boolean b) { paused = b; }
	
	public Actor getTask(int i) { return tasks[i]; }

}

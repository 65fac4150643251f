/*
 * Drives the running MIDlet through Harness: every test starts from a reset player at the main
 * menu, presses keys or sends commands on the event thread, advances 20 ms frames and then checks
 * the screen, board, countdown and score the game reached. Reset seeds the random generator with
 * 7, so level 1 always deals the same targets, bonus tile and shape, and the coordinates used
 * below depend on that deal. All state lives in GameController's static fields, so each test sees
 * what the previous one left unless reset overwrites it.
 */
package app.puzzle;

import static org.junit.Assert.*;

import game.GameCanvas;
import game.Main;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

//One test a job, through the game as the MIDlet joins it
public class JobsTest {

	/**
	 * Runs before every test, so screen, unlocked levels, high score and random seed never leak
	 * from the test before.
	 */
	@Before
	public void newPlayer() throws Exception {
		Harness.reset();
	}

	@Test
	public void mainMenuAfterLoading() throws Exception {
		assertTrue(BoardView.cancelLoading);
		SplashScreen menu = (SplashScreen) Harness.current();
		// Reset sets highScore to 0 and leaves only the top bit of levelBits set.
		assertEquals("HS:0", menu.highScoreLabel);
		assertEquals("TL:1", menu.totalLabel);
		assertEquals(0, menu.menu.selected);
	}

	@Test
	public void infoAndBack() throws Exception {
		// Two frames of DOWN reach the entry that opens InfoScreen, as the assertion checks.
		Harness.press(Canvas.DOWN, 2);
		Harness.press(Canvas.FIRE, 1);
		assertTrue(Harness.current() instanceof InfoScreen);
		Harness.command(GameCanvas.backCommand);
		assertTrue(Harness.current() instanceof SplashScreen);
	}

	@Test
	public void openLevelStartsLockedLevelIsShownLocked() throws Exception {
		Harness.press(Canvas.FIRE, 1);
		assertTrue(Harness.current() instanceof LevelSelectScreen);
		// Level 2 is locked, so its label reads " 2 - LOCKED" and index 5 holds the L of LOCKED.
		assertEquals('L', LevelSelectScreen.levelMenu.labels[1][5]);
		Harness.press(Canvas.FIRE, 1);
		assertEquals("LEVEL 1", new String(((LevelStartScreen) Harness.current()).lines[0]));
		// LevelStartScreen answers quit by going back to the main menu.
		Harness.command(GameCanvas.quitCommand);

		Harness.press(Canvas.FIRE, 1);
		Harness.press(Canvas.DOWN, 2);
		// DOWN twice in the list lands on a locked level, which opens LockedScreen instead of a
		// level.
		Harness.press(Canvas.FIRE, 1);
		assertTrue(Harness.current() instanceof LockedScreen);
		Harness.command(GameCanvas.backCommand);
		assertTrue(Harness.current() instanceof LevelSelectScreen);
		Harness.command(GameCanvas.backCommand);
		assertTrue(Harness.current() instanceof SplashScreen);

		//an open level whose password starts with L still starts
		Harness.serial(new Runnable() { public void run() {
			// Index 5 is also where the first password letter sits in " 2 - " labels, so the label
			// text alone would look locked.
			GameController.root.unlockLevel(1);
			LevelSelectScreen.levelMenu.labels[1][5] = 'L';
		} });
		Harness.press(Canvas.FIRE, 1);
		Harness.press(Canvas.FIRE, 1);
		assertEquals("LEVEL 2", new String(((LevelStartScreen) Harness.current()).lines[0]));
	}

	@Test
	public void levelStartBuildsTheLevelAndTheCountdownStartsAfterTheOpening() throws Exception {
		Harness.press(Canvas.FIRE, 1);
		Harness.press(Canvas.FIRE, 1);
		// The third FIRE starts the level from LevelStartScreen.
		Harness.press(Canvas.FIRE, 1);
		assertTrue(Harness.current() instanceof GameScreen);
		// Level 1 has selectedLevel 0, so LevelStartScreen's loop lays 0 + 2 = 2 targets.
		assertEquals(2, CellBoard.getLitCount(GameController.combo));
		// Masking the low bit of the type byte accepts both 0x10 and 0x11, the two flashing-tile
		// types placeable() allows.
		assertEquals(0x10000000, GameController.world.getCell(0, 7) & 0xFE000000);
		assertEquals(60000, GameController.timer.timerLength);
		// The countdown is set to 60 s but waits for the opening effect, and no shape handles
		// exist yet.
		assertFalse(GameController.timer.active);
		assertEquals(0, GameController.game.handleCount);

		// 60 frames are 1200 ms, long enough for the opening to end and the game to start.
		Harness.frames(60);
		assertTrue(GameController.timer.active);
		assertTrue(GameController.timer.timerLength < 60000);
		// The first shape is dealt as four handles.
		assertEquals(4, GameController.game.handleCount);
		assertFalse(GameController.world.effectPause);
	}

	@Test
	public void moveTurnPlaceAndClearALineForScore() throws Exception {
		Harness.startLevel();
		PuzzleBoard game = GameController.game;
		Harness.press(Canvas.RIGHT, 1);
		assertEquals(4, game.cursorX);
		// A two-frame hold turns the shape once.
		Harness.press(Canvas.FIRE, 2);
		assertEquals(1, game.rotation);

		//the I stands in column 6, rows 3 to 6: lock the rest of the column and a tile elsewhere
		Harness.fill(6, 0, 6, 9);
		// A locked tile outside the cleared column keeps bonus false, so the score is not doubled.
		Harness.fill(0, 9, 0, 9);
		// A 20-frame hold places the shape instead of turning it, as the checks below show.
		Harness.press(Canvas.FIRE, 20);
		// clearLines turns the column's locked 0x03 tiles into 0x04; the mask ignores the type
		// byte's low bit.
		assertEquals(0x04000000, GameController.world.getCell(6, 4) & 0xFE000000);
		Harness.frames(40);
		// After settle the cleared cell returns to its base type, which is empty here.
		assertEquals(0, GameController.world.getCell(6, 4));
		assertEquals(0x03000000, GameController.world.getCell(0, 9));
		assertEquals(100, game.getScore());
	}

	@Test
	public void lastTargetHitStartsTheNextLevelUnlocked() throws Exception {
		Harness.startLevel();
		// Rows 0 and 1 hold both targets, (9, 0) and (3, 1), so completing them hits both.
		Harness.fill(0, 0, 9, 1);
		Harness.press(Canvas.FIRE, 20);
		Harness.frames(40);
		assertEquals(2, GameController.combo.flipCount);
		assertEquals(0, CellBoard.getLitCount(GameController.combo));
		//two lines and two targets
		assertEquals(200 + 2000, GameController.game.getScore());

		// 250 frames are 5 s, after which the next level's start screen shows.
		Harness.frames(250);
		assertTrue(Harness.current() instanceof LevelStartScreen);
		// highestLevel counts from 0, so 1 is level 2.
		assertEquals(1, GameController.root.highestLevel);
		assertEquals(" 2 - " + new String(GameUtils.loadPasswords()[1]), new String(LevelSelectScreen.levelMenu.labels[1]));
		Harness.press(Canvas.FIRE, 1);
		// Level 2 has selectedLevel 1, giving 1 + 2 = 3 targets.
		assertEquals(3, CellBoard.getLitCount(GameController.combo));
		// startLevel carries the previous game's score into the new PuzzleBoard.
		assertEquals(2200, GameController.game.getScore());
	}

	@Test
	public void pauseAndResume() throws Exception {
		Harness.startLevel();
		Harness.command(GameCanvas.pauseCommand);
		assertTrue(Harness.current() instanceof PauseScreen);
		int left = GameController.timer.timerLength;
		// 50 frames (1 s) of pause must leave the remaining time untouched.
		Harness.frames(50);
		assertEquals(left, GameController.timer.timerLength);

		Harness.command(GameCanvas.playCommand);
		assertTrue(Harness.current() instanceof GameScreen);
		Harness.frames(60);
		assertTrue(GameController.timer.timerLength < left);
		assertEquals(4, GameController.game.handleCount);
	}

	@Test
	public void quitToTheMenu() throws Exception {
		Harness.startLevel();
		Harness.command(GameCanvas.quitCommand);
		assertTrue(Harness.current() instanceof SplashScreen);
		// Quitting drops the board.
		assertNull(GameController.world);
	}

	@Test
	public void countdownEndShowsGameOverAndRecordsANewHighScore() throws Exception {
		Harness.startLevel();
		GameController.game.setScore(1234);
		// 100 ms left, then 10 frames (200 ms) run it out; 1234 beats the reset high score of 0.
		GameController.timer.capTimer(100);
		Harness.frames(10);
		GameOverScreen over = (GameOverScreen) Harness.current();
		assertTrue(over.newHighScore);
		assertEquals("SCORE: 1234", new String(over.scoreText));
		Harness.command(GameCanvas.backCommand);
		assertEquals("HS:1234", ((SplashScreen) Harness.current()).highScoreLabel);
	}

	@Test
	public void shutdownSavesAndANewControllerLoadsIt() throws Exception {
		Harness.serial(new Runnable() { public void run() {
			GameController.root.highScore = 4321;
			GameController.root.unlockLevel(2);
			Main midlet = GameController.getMain(GameController.root);
			// destroyApp calls root.shutdown, which saves to the in-memory record store the
			// harness started with.
			try { midlet.destroyApp(true); } catch (Exception e) { throw new RuntimeException(e); }
			assertNull(GameController.root);

			new GameController(midlet);
			// Sets started back to the true that destroyApp cleared.
			Main.started = true;
		} });
		assertEquals(4321, GameController.root.highScore);
		assertEquals(2, GameController.root.highestLevel);
		// Level n lives at bit 31 - n: MIN_VALUE is level 1's bit 31, and unlockLevel(2) adds bit
		// 29.
		assertEquals(Integer.MIN_VALUE | 1 << 29, GameController.root.levelBits[0]);
	}

}

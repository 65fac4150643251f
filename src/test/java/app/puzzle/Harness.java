package app.puzzle;

import game.GameLoop;
import game.Main;

import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

//Starts the real MIDlet once per JVM in MicroEmulator's headless mode, stops its loop at the
//main menu, then runs the game's frames serially with the emulator's own paints
public final class Harness {

	public static Image screen;

	//starts the MIDlet and waits for the main menu
	public static synchronized void start() throws Exception {
		// Screen is assigned last, so it doubles as the sign that start finished; a start that
		// threw leaves it null and the next call tries again.
		if (screen != null) return;
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "game.Main" });
		long end = System.currentTimeMillis() + 30000;
		// Polls every 20 ms for up to 30 s until the root controller exists and shows the main
		// menu.
		while (GameController.root == null || !(GameController.root.currentScreen() instanceof SplashScreen)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("the main menu did not show");
			Thread.sleep(20);
		}
		GameLoop loop = Main.gameLoop;
		// Clearing the field is what stops the loop; join waits at most 5 s and returns without
		// error if the loop is still running.
		Main.gameLoop = null;
		loop.join(5000);
		screen = Image.createImage(GameUtils.screenWidth, GameUtils.screenHeight);
	}

	//a new player at the main menu: nothing unlocked, no high score, and a fixed deal: level 1
	//has its targets at (9, 0) and (3, 1), the bonus tile at (0, 7) and an I across row 4 from column 3
	public static void reset() throws Exception {
		start();
		serial(new Runnable() { public void run() {
			// The fixed seed gives the deal described above; any other seed moves the targets, the
			// bonus tile and the first shape.
			GameUtils.random = new Random(7);
			// Only the top bit of the first word is set, so only level 1 is open; level 3 is bit
			// 29, as the shutdown test shows.
			GameController.root.levelBits = new int[] { Integer.MIN_VALUE, 0 };
			GameController.root.highestLevel = 0;
			GameController.root.highScore = 0;
			GameController.root.selectedLevel = 0;
			// The level labels are built from the bits just set, so this must come after them.
			LevelSelectScreen.buildMenu();
			GameController.root.setScreen(GameController.SCREEN_MAINMENU, true);
		} });
		frames(1);
	}

	//runs r on the emulator's event thread and waits for it
	public static void serial(final Runnable r) throws Exception {
		final Throwable[] failure = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		Main.display.callSerially(new Runnable() { public void run() {
			// Any throwable is caught so the latch always counts down; otherwise the caller would
			// sit out the full 60 s.
			try { r.run(); } catch (Throwable t) { failure[0] = t; }
			done.countDown();
		} });
		if (!done.await(60, TimeUnit.SECONDS)) throw new AssertionError("the event thread did not answer");
		// Assertion errors pass through unchanged so JUnit reports a failure rather than an error.
		if (failure[0] instanceof Error) throw (Error) failure[0];
		if (failure[0] != null) throw new RuntimeException(failure[0]);
	}

	//n frames of 20 ms, as the game loop paints them
	public static void frames(final int n) throws Exception {
		serial(new Runnable() { public void run() {
			// A fixed frame time keeps timer numbers exact: 31 frames take 620 ms.
			Main.frameTime = 20;
			for (int i = 0; i < n; i++) Main.canvas.paint(screen.getGraphics());
		} });
	}

	//holds the key of a game action for n frames, then lets it go for one
	public static void press(final int action, int n) throws Exception {
		// Held for n frames and then released for one, so press(FIRE, 30) runs 31 frames in all.
		serial(new Runnable() { public void run() { Main.canvas.keyPressed(Main.canvas.getKeyCode(action)); } });
		frames(n);
		serial(new Runnable() { public void run() { Main.canvas.keyReleased(Main.canvas.getKeyCode(action)); } });
		frames(1);
	}

	public static void command(final Command c) throws Exception {
		serial(new Runnable() { public void run() { Main.canvas.commandAction(c, null); } });
		frames(1);
	}

	//from the main menu through the level list into level 1, past its opening effect
	public static void startLevel() throws Exception {
		// Main menu, level list, then level 1's start screen; the 60 frames (1.2 s) let the
		// opening effect end.
		press(Canvas.FIRE, 1);
		press(Canvas.FIRE, 1);
		press(Canvas.FIRE, 1);
		frames(60);
	}

	//locks the placeable cells of a rectangle that the shape does not cover
	public static void fill(final int x0, final int y0, final int x1, final int y1) throws Exception {
		serial(new Runnable() { public void run() {
			BoardView world = GameController.world;
			for (int y = y0; y <= y1; y++) {
				for (int x = x0; x <= x1; x++) {
					boolean shape = false;
					// Handles hold cell indices as x + y * 10 on the 10-wide board, so cells under
					// the current shape are left alone.
					for (int h = 0; h < 16; h++) shape |= world.handles[h] == x + y * 10;
					// Non-placeable cells such as targets are kept, so a filled row with a target
					// in it still counts as full.
					if (!shape && BoardView.placeable(world.getCell(x, y))) world.setCell(x, y, 0x03000000);
				}
			}
		} });
	}

	public static Screen current() { return GameController.root.currentScreen(); }

}

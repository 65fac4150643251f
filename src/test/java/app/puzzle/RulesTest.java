/*
 * Checks single rules directly: line clearing and placeability on a bare BoardView, the timer's
 * adding, pausing and single finish, the countdown cap, key bits, level labels, text wrapping and
 * menu centring. Tests that need the running game (skipping, the bonus tile, multi-line clears) go
 * through Harness with the same fixed level 1 deal that JobsTest uses. Reset runs before each
 * test, including those that never touch the game, because some of them still use Main.canvas or
 * screen sizes from the started MIDlet.
 */
package app.puzzle;

import static org.junit.Assert.*;

import game.Main;
import game.base.Actor;
import game.base.CountdownLabel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import storage.InputHandler;

//The rules that the jobs rest on
public class RulesTest {

	@Before
	public void newPlayer() throws Exception {
		Harness.reset();
	}

	@Test
	public void fullRowsAndColumnsAndWhatIsPlaceable() {
		BoardView board = new BoardView();
		for (int i = 0; i < 10; i++) {
			board.setCell(i, 2, 0x03000000);
			board.setCell(7, i, 0x03000000);
		}
		board.setCell(5, 2, 0x10000000);
		board.setCell(7, 5, 0x01000000);
		assertEquals(0, board.clearLines());

		//a target fills a line, a flashing bonus tile or plain floor does not
		board.setCell(5, 2, 0x0D000000);
		board.setCell(7, 5, 0x03000000);
		board.setCell(0, 0, 0x03000000);
		assertEquals(2, board.clearLines());
		assertEquals(0x04000000, board.getCell(0, 2));
		assertEquals(0x04000000, board.getCell(7, 9));
		// Targets 0x0C to 0x0F light up as 0x0A; locked tiles in full lines become 0x04.
		assertEquals(0x0A000000, board.getCell(5, 2));
		assertEquals(0x03000000, board.getCell(0, 0));

		// createHandle takes the lowest free slot; isPlaceable judges the cell under the handle at
		// the time of the call, not the handle's own type.
		int empty = board.createHandle(1, 1, 0x06000000);
		int floor = board.createHandle(7, 5, 0x06000000);
		// (7, 5) became 0x04 in the clear above and is reset to plain floor here, after its handle
		// was made.
		board.setCell(7, 5, 0x01000000);
		int target = board.createHandle(5, 2, 0x06000000);
		int locked = board.createHandle(0, 0, 0x06000000);
		assertTrue(board.isPlaceable(empty));
		assertTrue(board.isPlaceable(floor));
		assertFalse(board.isPlaceable(target));
		assertFalse(board.isPlaceable(locked));
	}

	@Test
	public void skippingAShapeThatDoesNotFitCostsTenSeconds() throws Exception {
		Harness.startLevel();
		int shape = GameController.game.shapeId;
		Harness.fill(2, 4, 2, 4);
		Harness.press(Canvas.LEFT, 1);
		assertFalse(GameController.game.settled);

		int left = GameController.timer.timerLength;
		Harness.press(Canvas.FIRE, 30);
		assertTrue(GameController.game.shapeId != shape);
		// 30 held frames plus 1 released are 31 × 20 = 620 ms, on top of the 10 s penalty for
		// skipping.
		assertEquals(left - 31 * 20 - 10000, GameController.timer.timerLength);
		// The skipped shape left nothing on its old cells.
		assertEquals(0, GameController.world.getCell(3, 4));
	}

	@Test
	public void bonusTileAddsFiveHundredAndTwentySeconds() throws Exception {
		Harness.startLevel();
		for (int i = 0; i < 3; i++) {
			Harness.press(Canvas.LEFT, 1);
			Harness.press(Canvas.DOWN, 1);
		}
		int left = GameController.timer.timerLength;
		Harness.press(Canvas.FIRE, 20);
		assertEquals(500, GameController.game.getScore());
		assertEquals(0x03000000, GameController.world.getCell(0, 7));
		assertFalse(GameController.timer.active);
		// The bounds leave room for the frames the countdown ran before it stopped.
		assertTrue(GameController.timer.timerLength > left + 19000);
		assertTrue(GameController.timer.timerLength <= left + 20000);
	}

	@Test
	public void severalLinesAtOnceAddTimeAndDoubleOnAClearedBoard() throws Exception {
		//the I across row 4 and column 5: two lines, a locked tile left over
		Harness.startLevel();
		Harness.fill(0, 4, 9, 4);
		Harness.fill(5, 0, 5, 9);
		Harness.fill(0, 9, 0, 9);
		Harness.press(Canvas.FIRE, 20);
		int left = GameController.timer.timerLength;
		Harness.frames(35);
		assertEquals(200, GameController.game.getScore());
		// Exact equality shows the countdown does not run during these 35 frames (700 ms); 2 lines
		// give 200 and 10 s.
		assertEquals(left + 10000, GameController.timer.timerLength);

		//the same with nothing locked left: score and time double
		Harness.reset();
		Harness.startLevel();
		Harness.fill(0, 4, 9, 4);
		Harness.fill(5, 0, 5, 9);
		Harness.press(Canvas.FIRE, 20);
		left = GameController.timer.timerLength;
		Harness.frames(35);
		// settle finds no 0x03 cell, so bonus is set and score and time double to 400 and 20 s.
		assertTrue(GameController.world.bonus);
		assertEquals(400, GameController.game.getScore());
		assertEquals(left + 20000, GameController.timer.timerLength);
	}

	@Test
	public void actorTimerAddsPausesAndRunsOutOnce() throws Exception {
		final int[] finished = new int[1];
		final Actor actor = new Actor() { public void onFinish() { finished[0]++; } };
		actor.setTimer(1500);
		// setTimer adds: 1500 + 500 = 2000 ms.
		actor.setTimer(500);
		actor.start();
		actor.update(1001);
		// 2000 - 1001 = 999 ms, still above 0, so onFinish is not called; (999 + 999) / 1000
		// rounds up to 1 s.
		assertEquals(999, actor.timerLength);
		assertEquals(1, actor.remainingSeconds);

		actor.stop();
		actor.start();
		// Pausing keeps the remaining time; start only resets the elapsed time.
		assertEquals(999, actor.timerLength);
		assertEquals(0, actor.elapsed());

		Harness.serial(new Runnable() { public void run() {
			GameController.uiManager.addTask(actor);
			GameController.uiManager.updateTasks(1000);
			// The first 1000 ms runs 999 ms out and calls onFinish; the second update must not
			// call it again.
			GameController.uiManager.updateTasks(1000);
		} });
		assertEquals(1, finished[0]);
		assertTrue(actor.done);
		assertFalse(actor.active);
	}

	@Test
	public void countdownIsCappedAtNineHundredNinetyNineSeconds() {
		CountdownLabel countdown = new CountdownLabel();
		countdown.setTime(990000, true);
		// 990 s plus 20 s would be 1010 s; the sum is held at 999 s while the 20 added seconds are
		// still recorded.
		countdown.setTime(20000, false);
		assertEquals(999000, countdown.timerLength);
		assertEquals(999, countdown.remainingSeconds);
		assertEquals(20, countdown.addedSeconds);
	}

	@Test
	public void keyBits() {
		InputHandler input = new InputHandler(Main.canvas);
		int[] actions = { Canvas.UP, Canvas.RIGHT, Canvas.DOWN, Canvas.LEFT, Canvas.FIRE };
		for (int i = 0; i < actions.length; i++) {
			input.keyPressed(Main.canvas.getKeyCode(actions[i]));
			assertEquals(1 << i, input.getKeys());
			// getKey reports only the four directions, so FIRE's bit 0x10 gives 0.
			assertEquals(i < 4 ? actions[i] : 0, input.getKey());
			input.keyReleased(Main.canvas.getKeyCode(actions[i]));
			assertEquals(0, input.getKeys());
		}
		input.keyPressed(Main.canvas.getKeyCode(Canvas.LEFT));
		input.keyPressed(Main.canvas.getKeyCode(Canvas.FIRE));
		// LEFT's 0x08 and FIRE's 0x10 are held together.
		assertEquals(0x18, input.getKeys());
		input.refresh(true);
		assertEquals(0, input.getKeys());
	}

	@Test
	public void levelLabels() {
		char[][] passwords = GameUtils.loadPasswords();
		// Labels are 11 characters wide; the first level shows only its number, centred.
		assertEquals("     1     ", new String(LevelSelectScreen.levelLabel(0, passwords, true)));
		assertEquals(" 2 - LOCKED", new String(LevelSelectScreen.levelLabel(1, passwords, false)));
		assertEquals(" 2 - " + new String(passwords[1]), new String(LevelSelectScreen.levelLabel(1, passwords, true)));
		// A two-digit number takes the leading space, so "10 - " keeps the width.
		assertEquals("10 - " + new String(passwords[9]), new String(LevelSelectScreen.levelLabel(9, passwords, true)));
	}

	@Test
	public void renderTextWrapsTheLastWordWholeAndATooLongWordAlone() {
		// 14 columns take "THE TIME RUNS " exactly, so "OUT." moves whole to the next row.
		assertEquals("THE TIME RUNS |OUT.          |              |", rendered("THE TIME RUNS OUT.", 14, 3));
		// The 11-letter word starts a row of its own and only its first 8 letters show; "OK"
		// follows on the next row.
		assertEquals("A       |WORDTOOL|OK      |", rendered("A WORDTOOLONG OK", 8, 3));
	}

	//renders text through a font whose glyphs each hold their own colour in their top left pixel, and reads it back
	static String rendered(String s, int columns, int rows) {
		// A 102 × 60 sheet stands in for the font image; each glyph's top left pixel holds its
		// index + 1 at full alpha, so 0 means no glyph.
		int[] pixels = new int[102 * 60];
		for (int i = 0; i < GameUtils.alphabet.length; i++) {
			pixels[GameUtils.glyphX[i] + GameUtils.glyphY[i] * 102] = 0xFF000000 | (i + 1);
		}
		Image font = GameUtils.fontImage;
		// The font image is swapped only for the one renderText call and put back afterwards.
		GameUtils.fontImage = Image.createRGBImage(pixels, 102, 60, true);
		Image text = GameUtils.renderText(s.toCharArray(), 0, columns * 7, rows * 9, 0, 0, false);
		GameUtils.fontImage = font;

		StringBuffer lines = new StringBuffer();
		int[] pixel = new int[1];
		for (int y = 0; y < rows * 9; y += 9) {
			// Glyph cells are 7 pixels wide and 9 tall, so each cell's top left pixel names the
			// glyph drawn there.
			for (int x = 0; x < columns * 7; x += 7) {
				text.getRGB(pixel, 0, 1, x, y, 1, 1);
				int glyph = pixel[0] & 0xFF;
				lines.append(glyph == 0 ? ' ' : GameUtils.alphabet[glyph - 1]);
			}
			lines.append('|');
		}
		return lines.toString();
	}

	@Test
	public void menuRowsAreCentredOnTheirOwnLabels() {
		//a strip of solid rows shows where each row is drawn
		ScrollPicker picker = new ScrollPicker(new char[][] { "AB".toCharArray(), "ABCDEFGH".toCharArray() }, null, 0, 28, false, 0, 0, false);
		// A new mutable image is white, so the strip gives every row a solid white band against
		// the black screen.
		picker.strip = Image.createImage(12 * 7, 12);
		Image screen = Image.createImage(GameUtils.screenWidth, GameUtils.screenHeight);
		Graphics g = screen.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, GameUtils.screenWidth, GameUtils.screenHeight);
		picker.paint(g);

		int[] row = new int[GameUtils.screenWidth];
		screen.getRGB(row, 0, GameUtils.screenWidth, 0, 20, GameUtils.screenWidth, 1);
		int first = -1, last = -1;
		for (int x = 0; x < row.length; x++) {
			// Only the colour bits are compared, ignoring alpha.
			if ((row[x] & 0xFFFFFF) == 0xFFFFFF) { if (first < 0) first = x; last = x; }
		}
		assertEquals(GameUtils.centerX - 27, first);
		// The white run at y 20 is 56 pixels, 8 glyphs of 7, centred on centerX, so this row is
		// drawn at its own label's width and not at the strip's 84.
		assertEquals(GameUtils.centerX + 28, last);
	}

}

package app.puzzle;

import game.base.Actor;

/**Actor that flashes the board while a move is in progress,
 * then adds score and time for it when finished.
 */

public class MoveTask extends Actor {

	public boolean flashOn;
	public int flashTimer;
	public final PuzzleBoard board;

	public MoveTask(PuzzleBoard p) {
		
		this.board = p;
		
	}

	/**
	 * Freezes the board view and stops the countdown. Only PlayTask.onFinish starts the countdown
	 * again.
	 */
	public void start() {

		//start ticking
		setTimer(650);

		//reset animation
		flashOn = true;
		flashTimer = 100;

		//freeze the board view
		PuzzleBoard.getBoardView(board).frozen = true;

		//pause timer
		GameController.timer.stop();

		super.start();

	}

	public void stop() {

		super.stop();

		//unfreeze the board view
		PuzzleBoard.getBoardView(board).frozen = false;
		
	}

	public void update(int timePassed) {

		super.update(timePassed);
		if (!active) return;

		flashTimer -= timePassed;
		if (flashTimer > 0) return;

		//flash animation
		flashOn = !flashOn;
		if (flashOn) {
			// Toggles the flag between 0x04000000 and 0x05000000 every 100 ms.
			PuzzleBoard.getBoardView(board).replaceFlags(0x04000000, 0x05000000);

		} else {
			PuzzleBoard.getBoardView(board).replaceFlags(0x05000000, 0x04000000);
		}

		flashTimer += 100;
	}

	public void onFinish() {

		// Restores 0x04000000 whichever phase the flash ended on.
		PuzzleBoard.getBoardView(board).replaceFlags(0x05000000, 0x04000000);
		PuzzleBoard.getBoardView(board).settle();

		//score and time for the move
		int addedScore = 100 * PuzzleBoard.getLineCount(board);
		// Time is looked up by line count. With a 4-entry table, 6 lines use entry 3.
		int addedTime = PuzzleBoard.getLineTimes().length > PuzzleBoard.getLineCount(board) ? PuzzleBoard.getLineTimes()[PuzzleBoard.getLineCount(board)] : PuzzleBoard.getLineTimes()[PuzzleBoard.getLineTimes().length - 1]; // use the last entry if the value is beyond the table
		int pauseTime = 50 * 10;

		if (board.pendingFlash) {

			PuzzleBoard.getBoardView(board).startEffect(6, 0x14000000, true);

			pauseTime = 500;

			addedScore += 500;
			addedTime += 20000;
		}

		//add multiplier modifiers
		if (GameController.combo.flipCount > 0) {
			addedScore += 1000 * GameController.combo.flipCount;
		}
		if (PuzzleBoard.getBoardView(board).bonus) {
			// Doubling comes after the flash and flip bonuses. For example, 2 lines with 2 flips
			// gives 200 + 2000 = 2200, which doubles to 4400.
			addedScore *= 2;
			addedTime *= 2;
		}

		//add score and time
		board.addScore(addedScore, false);
		GameController.timer.setTime(addedTime, false);

		//effect and longer pause for more than one line
		if (PuzzleBoard.getLineCount(board) > 1) {
			GameController.world.startEffect(PuzzleBoard.getBoardView(board).bonus ? 4 : 1, 0x13000000, true);
			// Overrides the 500 ms flash pause when more than one line is found.
			pauseTime = PuzzleBoard.getBoardView(board).bonus ? 1500 : 750;
		}

		//restart the board after the pause unless a target is still flashing or lines were found
		if (!PuzzleBoard.getCellBoard(board).anyActive() && !PuzzleBoard.callCheckLines(board)) board.startPlayTimer(pauseTime);
	}

}

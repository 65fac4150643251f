package app.puzzle;

import game.base.Actor;

import javax.microedition.lcdui.AlertType;

//when finished, checks the board for lines and restarts it once none remain

public class PlayTask extends Actor {

	public final PuzzleBoard board;

	public PlayTask(PuzzleBoard p) {
		
		this.board = p;
		
	}

	public void onFinish() {

		//continue with the next level once the board is completed

		if (GameController.world.completed) {
			// nextLevel switches screens and clears tasks, so the restart below must be skipped.
			GameController.gameScreen.nextLevel();
			
			//play alarm chiptune
			GameUtils.playAlert(AlertType.ALARM);

			return;

		}

		//check for lines
		if (PuzzleBoard.callCheckLines(board)) return;

		//if no more lines to remove, start again and unpause timer
		board.restart();
		GameController.timer.start();

	}

}

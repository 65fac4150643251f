package app.puzzle;

import game.base.Actor;

//when finished, the new shape stops blinking

public class HintTimer extends Actor {

	public final PuzzleBoard board;

	public HintTimer(PuzzleBoard p) {
		
		this.board = p;
		
	}

	public void onFinish() {

		PuzzleBoard.getBoardView(board).setActive(false);

	}

}

package app.puzzle;

import game.base.Actor;

//asks the board to refresh when finished

public class RefreshTask extends Actor {
	
	public final PuzzleBoard board;
	
	public RefreshTask(PuzzleBoard p) {
		
		this.board = p;
		
	}
	
	public void onFinish() {
		
		// Runs when this actor's timer finishes.
		PuzzleBoard.callRefresh(board);
		
	}
	
}

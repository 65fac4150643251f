package app.puzzle;

import game.base.Actor;

/**
 * Blinker effect that flashes individual tiles on the board.
 * Manages a flashing timer per tile and updates its tile type accordingly.
 */
public class Blinker extends Actor {

    public int targetX;
    public int targetY;
    public boolean flip;
    /**
     * Counts down to the next toggle; it starts at one 60 ms period.
     */
    public int flipTimer;
    public final BoardView boardView;

    // Constructor
    public Blinker(BoardView boardView) {
        this.boardView = boardView;
        this.flipTimer = 60;
    }

    /**
     * Starts flashing the tile at (x, y); tick runs when the 7_000 timeout ends.
     */
    public void setTarget(int x, int y) {
        this.targetX = x;
        this.targetY = y;
        this.flip = true;
        setTimer(7_000);
    }

    // Updates the blinking state
    public void update(int elapsed) {
        super.update(elapsed);

        if (!this.active || super.done) {
            return;
        }

        int tileType = boardView.getCell(targetX, targetY);

        // Once the tile is neither flashing type, the timeout is zeroed so the blinker ends early.
        if (tileType != 0x10000000 && tileType != 0x11000000) {
            setTimer(0);
            return;
        }

        if (elapsed() > 2_000) {
            return;
        }

        flipTimer -= elapsed;

        if (flipTimer > 0) {
            return;
        }

        // Adding rather than resetting keeps the overshoot, e.g. -5 becomes 55, so toggles stay 60
        // ms apart.
        flipTimer += 60;
        flip = !flip;

        boardView.setCell(targetX, targetY, flip ? 0x11000000 : 0x10000000);
    }

    // Called when the blink timeout reaches zero
    public void tick() {
        int tileType = boardView.getCell(targetX, targetY);

        if (tileType == 0x10000000 || tileType == 0x11000000) {
            boardView.setCell(targetX, targetY, 0x01000000);
        }
    }

}

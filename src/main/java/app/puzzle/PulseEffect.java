package app.puzzle;

import game.base.Actor;

/**
 * Tile effect that toggles a cell between two tile types
 * to create a pulsing (on/off) visual effect.
 */
public class PulseEffect extends Actor {

    public int cycles;
    public boolean phase;

    public final CellBoard owner;

    public PulseEffect(CellBoard owner) {
        this.owner = owner;
    }

    public void reset() {
        this.phase = true;
        this.cycles = 0;
    }

    public void stop() {
        super.stop();
        if (!phase) {
            // Restore the first tile type
            CellBoard.getBoard(owner).replaceFlags(0x0B000000, 0x0A000000);
        }
    }

    // Alternates between the two tile types
    @Override
    public void tick() {
        // Eight toggles, an even count, end with phase true and the first type in place; stop()
        // restores it if halted after an odd count.
        if (cycles < 8) {
            phase = !phase;

            if (phase) {
                CellBoard.getBoard(owner).replaceFlags(0x0B000000, 0x0A000000);
            } else {
                CellBoard.getBoard(owner).replaceFlags(0x0A000000, 0x0B000000);
            }

            // Re-armed every 60 ms while toggling.
            setTimer(60);
            start();

            cycles++;

        } else {
            stop();
        }
    }
}

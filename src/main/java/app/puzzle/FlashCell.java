/*
 * Runs one pooled cell flash. begin stores the position, stops the shared GameController timer and
 * starts this actor. Each onTimer call then swaps the cell between two values every 120 ms for
 * eight steps. On the next call it stops, paints the board's current palette colour, and sets the
 * world's completed flag once litCount is zero. It then plays a confirmation alert, starts a world
 * effect and starts a 1250 ms play timer.
 */
package app.puzzle;

import game.base.Actor;

import javax.microedition.lcdui.AlertType;

public class FlashCell extends Actor {
    public final CellBoard board;
    public boolean lit;
    public int posX;
    public int posY;
    public int stepCount;

    public FlashCell(CellBoard board) {
        super();
        this.board = board;
    }

    public void begin(int x, int y) {
        this.posX = x;
        this.posY = y;
        this.lit = true;
        this.stepCount = 0;
        GameController.timer.stop();
        this.start();
    }

    @Override
    public void onTimer() {
        // lit starts true, so steps 0 to 7 give eight swaps that end on the lit value before the
        // final colour is set.
        if (this.stepCount < 8) {
            // blink the cell a few times before settling on the palette colour
            this.lit = !this.lit;
            if (this.lit) {
                GameController.world.setCell(this.posX, this.posY, 0x0A000000);
            } else {
                GameController.world.setCell(this.posX, this.posY, 0x03000000);
            }
            this.setTimer(120);
            this.start();
            this.stepCount++;
        } else {
            this.stop();
            int color = CellBoard.getPalette(this.board)[CellBoard.getPhase(this.board)];
            GameController.world.setCell(this.posX, this.posY, color);
            // cycleCell already decremented litCount when this flash began, so zero means no
            // marked cells remain unflashed.
            if (CellBoard.getLitCount(this.board) == 0) {
                GameController.world.completed = true;
            }
            GameUtils.playAlert(AlertType.CONFIRMATION);
            GameController.world.startEffect(2, 0x14000000, true);
            GameController.game.startPlayTimer(1250);
        }
    }
}

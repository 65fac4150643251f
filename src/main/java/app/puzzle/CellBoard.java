/*
 * Keeps up to 32 recorded board cells, stored as packed coordinates, and recolours them from a
 * six-entry palette whose index advancePhase steps forward over time. updateAll walks the records.
 * It repaints cells in one state with the current palette colour and hands cells in another state
 * to cycleCell. cycleCell lowers litCount and gives the cell to the first idle FlashCell in a pool
 * of 32. createCells must run before anyActive, startCell, start or tickPulse, because the ticker
 * and the pool are null until then.
 */
package app.puzzle;

import javax.microedition.lcdui.Graphics;

public final class CellBoard {
    public BoardView boardView;
    /**
     * Packed coordinates of recorded cells; only the first recordCount slots are in use.
     */
    public int[] records;
    public int recordCount;
    public int[] palette = new int[]{0xC000000, 0xD000000, 0xE000000, 0xF000000, 0xE000000, 0xD000000};
    public int phase = 0;
    public int tickAccum;
    public int tickPeriod = 100;
    public boolean tickReady;
    /**
     * Taken from the palette length once at construction, so it does not follow a later
     * replacement of the palette array.
     */
    public int paletteSize = this.palette.length;
    public PulseEffect ticker;
    public FlashCell[] cells;
    public int flipCount;
    public int litCount;

    public CellBoard() {
        // Copies the static board reference, so GameController.world must already be set when a
        // CellBoard is built.
        this.boardView = GameController.world;
        this.records = new int[32];
        this.recordCount = 0;
    }

    /**
     * litCount goes up whichever branch runs; cycleCell takes it back down as each of these cells
     * starts flashing.
     */
    public void markLit(int x, int y, boolean lit) {
        if (lit) {
            this.boardView.setCell(x, y, 0x0A000000);
        } else {
            this.boardView.initCell(x, y, 0x0A000000);
        }
        this.litCount++;
    }

    public void recordCell(int x, int y) {
        // Recording stops silently at 32 entries, and a cell in any other state than the one
        // checked next is ignored.
        if (this.recordCount >= 32) {
            return;
        }
        if (this.boardView.getCell(x, y) != 0x01000000) {
            return;
        }
        // coordinates are packed as x in the low 12 bits, y in the next 12
        this.records[this.recordCount++] = x + (y << 12);
        this.boardView.initCell(x, y, this.palette[this.phase]);
    }

    public void createCells() {
        // Resets litCount and registers the ticker and 32 FlashCell actors with the UI manager,
        // which runs them as tasks.
        this.litCount = 0;
        this.ticker = new PulseEffect(this);
        GameController.uiManager.addTask(this.ticker);
        this.cells = new FlashCell[32];
        for (int i = 0; i < 32; i++) {
            this.cells[i] = new FlashCell(this);
            GameController.uiManager.addTask(this.cells[i]);
        }
    }

    public boolean anyActive() {
        for (int idx = 0; idx < 32; idx++) {
            if (this.cells[idx].active) {
                return true;
            }
        }
        return false;
    }

    public void cycleCell(int x, int y) {
        if (this.boardView.getCell(x, y) != 0x0A000000) {
            return;
        }
        this.litCount--;
        this.startCell(x, y);
        this.flipCount++;
    }

    public void updateAll() {
        // flipCount counts how many cells this pass handed to cycleCell.
        this.flipCount = 0;
        for (int idx = 0; idx < this.recordCount; idx++) {
            int packed = this.records[idx];
            int x = packed & 0xFFF;
            // Unpacking 12293 gives x = 12293 & 0xFFF = 5 and y = 12288 >> 12 = 3.
            int y = (packed & 0xFFF000) >> 12;
            switch (this.boardView.getCell(x, y)) {
                case 0x12000000:
                    this.boardView.setCell(x, y, this.palette[this.phase]);
                    GameController.game.redrawScore = true;
                    break;
                case 0x0A000000:
                    this.cycleCell(x, y);
                    break;
            }
        }
    }

    public void advancePhase(int delta) {
        // Subtracting the period keeps the overshoot. For example, tickAccum 90 plus delta 30
        // becomes 20 and the phase advances by one, but only one step per call however large delta
        // is.
        this.tickAccum += delta;
        if (this.tickAccum >= this.tickPeriod) {
            this.tickAccum -= this.tickPeriod;
            this.tickReady = true;
            this.phase++;
            // Wraps after the last entry, so the phase runs 0 to 5 and repeats.
            if (this.phase == this.paletteSize) {
                this.phase = 0;
            }
        }
    }

    public void refreshAll() {
        for (int idx = 0; idx < this.recordCount; idx++) {
            int packed = this.records[idx];
            int x = packed & 0xFFF;
            int y = (packed & 0xFFF000) >> 12;
            int state = this.boardView.getCell(x, y);
            // Cells in any of these four states are cleared; any other recorded cell takes the
            // current palette colour.
            if (state != 0x4000000 && state != 0x5000000 && state != 0x3000000 && state != 0xA000000) {
                this.boardView.setCell(x, y, this.palette[this.phase]);
            } else if (state != 0) {
                this.boardView.clearCell(x, y);
            }
        }
    }

    public void paint(javax.microedition.lcdui.Graphics graphics) {
    }

    public void startCell(int x, int cellY) {
        for (int idx = 0; idx < 32; idx++) {
            // If all 32 flashes are busy, the request is dropped.
            if (!this.cells[idx].active) {
                this.cells[idx].begin(x, cellY);
                break;
            }
        }
    }

    public void start() {
        // Rewinds the ticker before starting it, so each start runs from the beginning.
        this.ticker.reset();
        this.ticker.start();
    }

    public void tickPulse() {
        // Stops the ticker only while it is running.
        if (this.ticker.active) {
            this.ticker.stop();
        }
    }

    public static BoardView getBoard(CellBoard cellBoard) {
        return cellBoard.boardView;
    }

    public static int[] getPalette(CellBoard cellBoard) {
        return cellBoard.palette;
    }

    public static int getPhase(CellBoard cellBoard) {
        return cellBoard.phase;
    }

    public static int getLitCount(CellBoard cellBoard) {
        return cellBoard.litCount;
    }
}

package app.puzzle;

import storage.ResourceReader;

import javax.microedition.lcdui.Graphics;

/**
 * Puzzle board state machine. Handles the current shape:
 * placing, moving, rotating, locking and scoring.
 */
public final class PuzzleBoard {

    public BoardView boardView;
    public GameController stateMachine;
    public CellBoard cellBoard;

    public int shapeLeft, shapeTop, shapeRight, shapeBottom;

    public int shapeId;
    public int nextShape;
    public int rotation;
    public int handleCount;
    public int fireHeldTime;
    public int moveDelay;
    public int lastState;
    public int cursorX;
    public int cursorY;

    public static final int panelWidth = GameUtils.textWidth;
    /**
     * Fixed when the class loads, so GameUtils.init and setScreenSize must run first or these are
     * computed from zero.
     */
    public static final int rightEdge = GameUtils.screenWidth - 1 - panelWidth;
    public static final int screenRight = GameUtils.screenWidth - 1;
    public int score;
    public int bonus;
    public int bonusTimer;
    public int lineCount;

    public boolean settled;
    public boolean locked;
    public boolean skipped;
    public boolean fireHeld;
    public boolean redrawScore;
    public boolean redrawPreview;
    public boolean pendingFlash;
    public boolean pendingNext;

    public static int shapeCount;
    public static int[][] shapeMasks;
    public static int[][] shapeBounds;
    /**
     * Indexed by the number of lines cleared at once, up to 5; 0 or 1 line gives 0.
     */
    public static final int[] lineTimes = {0, 0, 10_000, 25_000, 60_000, 90_000};

    public int[] cellHandles;

    public PlayTask tickTimer;
    public HintTimer hintTimer;
    public MoveTask fxTimer;

    // Static initializer: load shape data
    static {
        ResourceReader reader = new ResourceReader();
        reader.open("/resources/shapes.dat");
        // Layout: a short shape count, then four rotations per shape, each a mask short followed
        // by a bounds short.
        shapeCount = reader.readShort();

        shapeMasks = new int[shapeCount][4];
        shapeBounds = new int[shapeCount][4];

        for (int i = 0; i < shapeCount; i++) {
            for (int j = 0; j < 4; j++) {
                shapeMasks[i][j] = reader.readShort();
                shapeBounds[i][j] = reader.readShort();
            }
        }

        reader.close();
    }

    // Checks the board for completed lines
    public static boolean callCheckLines(PuzzleBoard obj) {
        return obj.checkLines();
    }

    // Returns the puzzle board view object
    public static BoardView getBoardView(PuzzleBoard obj) {
        return obj.boardView;
    }

    // Returns the number of lines found by the last line check
    public static int getLineCount(PuzzleBoard obj) {
        return obj.lineCount;
    }

    // Returns the time added for each number of cleared lines
    public static int[] getLineTimes() {
        return lineTimes;
    }

    public static CellBoard getCellBoard(PuzzleBoard obj) {
        return obj.cellBoard;
    }

    // Repositions the shape on the board
    public static void callRefresh(PuzzleBoard obj) {
        obj.refresh();
    }

    // Default constructor
    public PuzzleBoard() {
        moveDelay = 0;
        boardView = GameController.world;
        stateMachine = GameController.uiManager;
        cellBoard = GameController.combo;
        // Room for every cell of a full 4x4 shape.
        cellHandles = new int[16];
    }

    // Registers timers and picks the first shape
    public void init() {
        hintTimer = new HintTimer(this);
        stateMachine.addTask(hintTimer);

        fxTimer = new MoveTask(this);
        stateMachine.addTask(fxTimer);

        tickTimer = new PlayTask(this);
        stateMachine.addTask(tickTimer);

        redrawScore = true;

        clearHandles();

        pickNextShape();
    }

    public void restart() {
        hintTimer.stop();
        fxTimer.stop();
        tickTimer.stop();

        lastState = 0;

        // Initialize shape to be placed
        setRunning(true);

        shapeId = nextShape;
        rotation = 0;

        loadShape();

        // Calculate the next shape
        pickNextShape();

        redrawPreview = true;

        // Initialize cursor position
        int margin = 2;
        int half = 10 / 2;
        cursorX = half - margin;
        // Starts at (3, 3) before clamping.
        cursorY = half - margin;

        // Clamped again because the cursor was reset after loadShape's own clamp.
        clampToBoard();

        boardView.effectTimer = 250;
        boardView.effectActive = true;

        placeShape();

        // Check whether the shape can be placed here
        checkSettled();

        pendingFlash = false;
        pendingNext = false;

        GameController.combo.tickReady = true;
    }

    // ------------------------------------------------------------------
    // paint
    // ------------------------------------------------------------------

    /**
     * Paints the puzzle-related screen components.
     */
    public void paint(Graphics g) {
        if (redrawScore || GameController.forceDraw) {
            redrawScore = false;

            // Erase the score and redraw it
            boardView.clearArea(g, PuzzleBoard.rightEdge, BoardView.hudY + 1, PuzzleBoard.panelWidth, 11);

            char[] valueStr;
            int color;

            if (bonus == 0) {
                // While a bonus is pending it is shown signed in place of the score, in the second
                // colour row of the font.
                valueStr = GameUtils.formatNumber(score, false);
                color = 0x00;
            } else {
                valueStr = GameUtils.formatNumber(bonus, true);
                color = 0x01;
            }

            // Right-aligned with a 1 px margin, e.g. width 176 and 3 characters give x 154.
            GameUtils.drawChars(valueStr, GameUtils.textOffset, GameUtils.textLength,
                    GameUtils.screenWidth - 7 * GameUtils.textLength - 1, BoardView.hudY + 4, color, false, g);
        }

        if (redrawPreview || GameController.forceDraw) {
            redrawPreview = false;
            drawPreview(g);
        }
    }

    public void update(int elapsed) {

        // Decrease bonus value timer
        if (bonus != 0) {
            bonusTimer -= elapsed;
            if (bonusTimer <= 0) {
                bonus = 0;
                redrawScore = true;
            }
        }

        // Skip input handling while no shape is placed
        if (handleCount == 0) {
            // After lockShape frees the handles, input waits until restart places a new shape.
            return;
        }

        // Get pressed keys mask
        int keyflag = GameUtils.inputHandler.getKeys();

        // Measure how long the action key is held
        if (fireHeld) {
            // This reads the previous frame's fireHeld, so on the release frame fireHeldTime still
            // holds the whole press for rotateOnTap, and the next frame zeroes it.
            fireHeldTime += elapsed;
        } else {
            fireHeldTime = 0;
        }

        // Store action key status
        fireHeld = (keyflag & 0x10) != 0;

        // Skip and lock read the hold time before rotateOnTap. A press is a rotate (under 350 ms),
        // a lock on a settled shape (350 ms) or a skip on an unsettled one (500 ms).
        skipOnHold();

        updateAction(keyflag);

        // Rotate on a short tap of the action key
        rotateOnTap();

        // Update move timer
        if (lastState != keyflag) {
            // A change in keys moves at once; a held key repeats every 160 ms.
            moveDelay = 0;
            lastState = keyflag;
        } else {
            moveDelay -= elapsed;
            if (moveDelay > 0) {
                return;
            }
        }

        // Move the cursor
        moveCursor(keyflag);

        // Added, not set, so a frame's overshoot carries into the next delay.
        moveDelay += 160;

    }

    // Rotates the shape when the action key is tapped briefly
    public void rotateOnTap() {
        boolean shouldRotate = !fireHeld && fireHeldTime > 0 && fireHeldTime < 350;

        if (shouldRotate) {
            // Rotate shape
            rotation = rotation + 1;
            // Rotation cycles through 0 to 3.
            rotation = rotation > 3 ? 0 : rotation;

            // Load bounding box of the new rotation
            loadShape();

            refresh();
        }
    }

    // Skips the current shape when the action key is held where it cannot be placed
    public void skipOnHold() {

        // Control is not allowed: shape is settling!
        if (handleCount == 0) {
            return;
        }

        // skipped blocks further skips until the key is released.
        boolean shouldSkip = !settled && !locked && !skipped && fireHeldTime >= 500;

        if (shouldSkip) {

            // Set state
            skipped = true;

            // Pick a different shape
            int previousShape = shapeId;
            // restart takes nextShape and rolls a new one, so this repeats until the shape
            // differs.
            do {
                restart();
            } while (shapeId == previousShape);

            // Deduct time for the skipped shape
            GameController.timer.setTime(-10_000, false);

        } else if (!fireHeld) {
            skipped = false;
        }
    }

    // Locks the shape when the action key is held long enough
    public void updateAction(int keys) {
        // Nothing to do while the action key is up
        if (!fireHeld) {
            locked = false;
            return;
        }

        if (settled && !skipped && !locked
            && fireHeldTime >= 350) {

            // locked stops a second lock during the same hold.
            locked = true;
            cellBoard.tickPulse();

            // Tiles are locked before checkLines so the line check sees them.
            lockShape();

            // Continue with the next shape unless lines were cleared
            boolean canDrop = !checkLines();
            if (canDrop) {
                // Check if there is any flashing tiles
                if (pendingFlash) {
                    GameController.timer.stop();
                    startPlayTimer(1_000);
                } else {
                    restart();
                }
            }
        }
    }

    public void loadShape() {
        // Load bounding box
        int bounds = shapeBounds[shapeId][rotation];
        // Four nibbles: 0x3210 gives left 0, top 1, right 2, bottom 3, as cell offsets inside the
        // 4x4 box.
        shapeLeft = bounds & 0xF;
        shapeTop = (bounds & 0xF0) >> 4;
        shapeRight = (bounds & 0xF00) >> 8;
        shapeBottom = (bounds & 0xF000) >> 12;

        clampToBoard();
    }

    // Clamp cursor so the shape stays within the grid.
    public void clampToBoard() {
        int sideLimitLeft = boardView.minCol;
        int sideLimitTop = boardView.minRow;
        int sideLimitRight = boardView.maxCol;
        int sideLimitBottom = boardView.maxRow;

        // The cursor is the box's top-left, so empty box rows or columns may lie off the board;
        // with minCol 0 and shapeLeft 1, cursorX may be -1.
        if (cursorX < sideLimitLeft - shapeLeft) {
            cursorX = sideLimitLeft - shapeLeft;
        }

        if (cursorX > sideLimitRight - shapeRight) {
            cursorX = sideLimitRight - shapeRight;
        }

        if (cursorY < sideLimitTop - shapeTop) {
            cursorY = sideLimitTop - shapeTop;
        }

        if (cursorY > sideLimitBottom - shapeBottom) {
            cursorY = sideLimitBottom - shapeBottom;
        }
    }

    public void moveCursor(int keys) {
        int cursorOldX = cursorX;
        int cursorOldY = cursorY;

        if ((keys & 8) != 0) {
            cursorX--;
        }

        if ((keys & 2) != 0) {
            cursorX++;
        }

        if ((keys & 1) != 0) {
            cursorY--;
        }

        if ((keys & 4) != 0) {
            cursorY++;
        }

        clampToBoard();

        if (cursorX != cursorOldX || cursorY != cursorOldY) {
            refresh();
        }

    }


    // Clear old position and reposition tile handles
    public void refresh() {
        setRunning(false);
        recordShape();
        checkSettled();
    }

    // Moves the shape's handles to the cursor position
    public void recordShape() {

        if (handleCount == 0) {
            return;
        }

        // Walk the 4x4 shape mask
        int mask = 0x8000;
        // Bit 15 is the top-left cell, read row by row. Handles are visited in the order
        // placeShape created them, so index i matches.
        int shape = PuzzleBoard.shapeMasks[shapeId][rotation];

        int endX = cursorX + 4;
        int endY = cursorY + 4;

        for (int i = 0, y = cursorY; y < endY; y++) {
            for (int x = cursorX; x < endX; x++) {
                if ((shape & mask) != 0) {
                    boardView.moveHandle(cellHandles[i++], x, y);
                }
                mask >>>= 1;
            }
        }

    }

    public void placeShape() {
        clearHandles();

        int mask = 0x8000;
        int shape = PuzzleBoard.shapeMasks[shapeId][rotation];
        int w = 4;
        int h = 4;

        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                if ((shape & mask) != 0) {
                    int handle = boardView.createHandle(j + cursorX, i + cursorY, 0x06000000);
                    cellHandles[handleCount++] = handle;
                }
                mask >>>= 1;
            }
        }

    }

    public void clearHandles() {
        for (int i = 0; i < handleCount; i++) {
            boardView.freeHandle(cellHandles[i]);
        }
        handleCount = 0;
    }

    public void checkSettled() {

        for (int i = 0; i < handleCount; i++) {
            if (!boardView.isPlaceable(cellHandles[i])) {
                settled = false;
                return;
            }
        }

        settled = true;
    }

    public void lockShape() {
        for (int i = 0; i < handleCount; i++) {
            int tileType = boardView.getHandleType(cellHandles[i]);
            // Each flashing tile under the shape scores and adds time separately.
            if (tileType == 0x10000000 || tileType == 0x11000000) {
                // Found a flashing tile
                addScore(500, false);
                GameController.timer.setTime(20_000, false);
                pendingFlash = true;
                boardView.startEffect(5, 0x14000000, true);
            }

            // Place an anchored tile and unload handle (lock tile)
            boardView.setHandleType(cellHandles[i], 0x03000000);
        }

        clearHandles();
    }

    public boolean checkLines() {

        lineCount = boardView.clearLines();

        if (lineCount > 0) {
            fxTimer.start();
            return true;
        }

        return false;
    }

    // Starts the play timer with the given duration
    public void startPlayTimer(int duration) {
        tickTimer.setTimer(duration);
        tickTimer.start();
    }

    public void pickNextShape() {
        // randomInt gives 0..shapeCount, so this is -1..shapeCount-1. Folding -1 into 0 gives
        // shape 0 two of the shapeCount + 1 outcomes.
        nextShape = GameUtils.randomInt(shapeCount) - 1;

        if (nextShape == -1) {
            nextShape = 0;
        }
    }

    // Enables or disables the board, with a hint
    public void setRunning(boolean state) {
        boardView.setActive(state);

        // The hint timer fires 500 ms after the board is enabled.
        if (state) {
            hintTimer.setTimer(500);
            hintTimer.start();
        } else if (hintTimer.active) {
            hintTimer.stop();
        }
    }

    public int getScore() {
        return score;
    }

    public void setScore(int newScore) {
        score = newScore;
        redrawScore = true;
    }

    public void resetScore() {
        setScore(0);
        bonus = 0;
    }

    public void addScore(int points, boolean silent) {
        if (points == 0) {
            return;
        }

        // The cap keeps the score within formatNumber's six digits. A capped add shows no bonus.
        if (score + points > 999_999) {
            setScore(999_999);
            silent = true;
        } else {
            setScore(score + points);
        }

        if (!silent) {
            // Bonuses within 1_000 ms of each other add up, and each one restarts the timer.
            bonusTimer = 1_000;
            bonus += points;
            redrawScore = true;
        }
    }

    // Draws the next falling shape in the preview area
    public void drawPreview(Graphics g) {

        // Initialize variables
        int mask = 0x8000;
        // The preview always shows rotation 0 of the next shape.
        int shape = PuzzleBoard.shapeMasks[nextShape][0];
        int tileSize = 5;
        int shapeSize = 4;
        int startX = GameUtils.centerX - (shapeSize * tileSize / 2) - 4;
        int startY = GameUtils.screenHeight - 3 * tileSize;

        // Erase area
        boardView.clearArea(g, startX, BoardView.hudY + 1, shapeSize * tileSize, 11);

        int anchorColor = GameUtils.highRes ? 0x00FFD27F : 0x00FFFFFF;

        // Draw the shape
        for (int row = 0; row < shapeSize; row++) {
            for (int col = 0; col < shapeSize; col++) {
                if ((shape & mask) != 0) {
                    g.setColor(0);
                    // Each 5 px cell is a black 1 px border round a 3 px fill.
                    g.fillRect(startX + col * tileSize, startY + row * tileSize, tileSize, tileSize);
                    g.setColor(anchorColor);
                    g.fillRect(startX + col * tileSize + 1, startY + row * tileSize + 1, tileSize - 2, tileSize - 2);
                }
                mask >>>= 1;
            }
        }
    }

}

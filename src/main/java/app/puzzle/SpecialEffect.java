package app.puzzle;

import game.base.Actor;

import storage.ResourceReader;

/**
 * Special effect entity that plays animations on a specific tile.
 * Loads animation frame data from SpecialFX resource file.
 */
public class SpecialEffect extends Actor {

    public int frameIndex;          // Current frame in the animation sequence
    public int frameCount;          // Total frames in the animation
    public int duration;            // Delay between frames
    public int loops;               // Number of animation loops
    public boolean repeat;          // Enable repeated frame drawing
    public int layer;               // Rendering layer
    public boolean needsRefresh;    // Forces board-wide refresh
    public int[] frameData;

    public final BoardView boardView;

    public SpecialEffect(
            BoardView boardView,
            int effectType,
            int layer,
            boolean repeat) {

        this.boardView = boardView;

        // A table row holds first frame, last frame, frame delay and loop count; frames 4 to 7
        // give frameCount 4.
        int firstFrame = BoardView.getEffectTable()[effectType][0];
        this.frameCount = BoardView.getEffectTable()[effectType][1] - firstFrame + 1;
        this.duration = BoardView.getEffectTable()[effectType][2];
        this.repeat = repeat;
        this.loops = BoardView.getEffectTable()[effectType][3];
        this.layer = layer;

        // Load resource
        ResourceReader reader = new ResourceReader();
        reader.open("/resources/specialFX.dat");
        // Each frame spans four ints, so frameCount * 4 values are read, starting firstFrame * 16
        // into the file.
        frameData = reader.readInts(firstFrame * 4 * 4, frameCount * 4);
        reader.close();

        frameIndex = 0;

        setTimer(duration);

        if (needsRefresh) {
            boardView.refreshPending = true;
            boardView.refresh();
        }

        BoardView.drawEffectFrame(boardView, frameData, frameIndex, layer, repeat, true);
    }

    // Called when animation frame timer expires
    public void tick() {
        // The current frame is drawn off, then the next one drawn on.
        BoardView.drawEffectFrame(boardView, frameData, frameIndex, layer, repeat, false);

        frameIndex++;

        // loops counts whole passes; a value of 1 or less plays once.
        if (frameIndex == frameCount) {
            // Decrease repeat number
            loops--;

            // Check for end of animation
            if (loops <= 0) {
                // With effectPause set, the end of the last pass restarts the game, starts the
                // timer and combo, and redraws the board in full.
                if (boardView.effectPause) {
                    // Start game timer
                    GameController.game.restart();
                    GameController.timer.start();
                    GameController.combo.start();

                    // Refresh screen
                    BoardView.redraw(boardView, true);
                    boardView.refreshPending = false;
                    boardView.effectPause = false;
                }

                // Remove animation entity
                finish();
                return;
            }

            // Repeat animation
            frameIndex = 0;
        }

        BoardView.drawEffectFrame(boardView, frameData, frameIndex, layer, repeat, true);
        setTimer(duration);
        start();
    }
}

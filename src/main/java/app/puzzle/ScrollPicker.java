/*
 * Scrollable vertical menu. The constructor renders every label once into an off-screen strip
 * image, six pixels per label. update drives the blink, colour-frame and arrow timers and moves
 * the selection on key presses, repeating every 160 ms while a key is held. paint shows a window
 * of visibleRows rows, 14 pixels apart, starting at firstVisible. It highlights the selected row
 * and draws that label directly. Each other row is copied out of the strip through a clip, and
 * blinking markers show when rows are hidden above or below.
 */
package app.puzzle;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollPicker {
    /**
     * Passed as the colour argument when drawing the selected label; frameIndex steps through
     * these entries.
     */
    public static final int[] frameOrder = new int[]{0, 1};
    public static final int frameCount = frameOrder.length;
    public Image[] frames;
    public char[][] labels;
    public int[] labelWidths;
    public int[] labelCenters;
    public int labelCount;
    public int[] colors;
    public Image strip;
    public int frameIndex;
    public int blinkTimer;
    public int frameTimer;
    public int selected;
    public int firstVisible;
    public int visibleRows;
    public int holdTimer;
    public int arrowTimer;
    public int arrowFrame;
    public int top;
    public int bottom;
    /**
     * Only gates the LEFT and RIGHT jumps to the first entry and to defaultIndex; UP and DOWN stop
     * at the ends.
     */
    public boolean circular;
    public boolean playSound;
    public int defaultIndex;
    public boolean blinkOn;

    public ScrollPicker(char[][] labels, int[] colors, int top, int bottom, boolean circular, int defaultIndex, int initialSelected, boolean playSound) {
        this.labels = labels;
        this.top = top;
        this.bottom = bottom;
        this.playSound = playSound;
        this.labelCount = labels.length;
        this.circular = circular;
        // -1 selects the last label as the RIGHT target.
        if (defaultIndex == -1) {
            defaultIndex = this.labelCount - 1;
        }
        this.defaultIndex = defaultIndex;
        this.colors = colors;
        // Example: top 20 and bottom 90 give 70 / 14 = 5 rows.
        this.visibleRows = (bottom - top) / 14;
        // Runs before the strip and widths exist, because it needs only labelCount and
        // visibleRows, both set above.
        this.setSelectedIndex(initialSelected);
        // all labels are pre-rendered into one strip, 6 pixels per row
        this.strip = Image.createImage(12 * 7, this.labelCount * 6);
        Graphics graphics = this.strip.getGraphics();
        graphics.setColor(0);
        graphics.fillRect(0, 0, 12 * 7, this.labelCount * 6);
        int y = 0;
        for (int idx = 0; idx < this.labelCount; idx++) {
            // When colors is null, every label is drawn with colour 0.
            GameUtils.drawText(labels[idx], 0, y, colors != null ? colors[idx] : 0, false, graphics);
            y += 6;
        }
        this.labelWidths = new int[this.labelCount];
        this.labelCenters = new int[this.labelCount];
        for (int i = 0; i < this.labelCount; i++) {
            // Example: a 5-character label is 35 pixels wide with centre offset (35 - 1) / 2 = 17.
            int width = 7 * labels[i].length;
            this.labelWidths[i] = width;
            this.labelCenters[i] = (width - 1) / 2;
        }
        this.arrowTimer = 120;
        this.frames = new Image[4];
        try {
            this.frames[2] = Image.createImage("/images/quadSideMenu.png");
            this.frames[0] = Image.createImage("/images/quadTopMenu.png");
            this.frames[1] = Image.createImage("/images/quadBottomMenu.png");
        } catch (Exception exception) {
            this.frames[2] = Image.createImage(5, 13);
            this.frames[0] = Image.createImage(11, 5);
            this.frames[1] = Image.createImage(11, 5);
        }
        // Slot 3 shares the side image with slot 2.
        this.frames[3] = this.frames[2];
    }

    public void update(int delta) {
        this.blinkTimer -= delta;
        if (this.blinkTimer < 0) {
            // Adding 250 instead of resetting keeps the overshoot, so blinkOn flips on a steady
            // 250 ms rhythm.
            this.blinkTimer += 250;
            this.blinkOn = !this.blinkOn;
        }
        if (this.frameTimer > 0) {
            this.frameTimer -= delta;
        } else {
            this.frameTimer += 100;
            this.frameIndex++;
            if (this.frameIndex >= frameCount) {
                this.frameIndex = 0;
            }
        }
        // While arrowTimer is still positive after the last move, the colour frame is held at 0
        // and its timer reset, so the selected label's colour only cycles once the selection has
        // rested for 120 ms.
        if (this.arrowTimer > 0) {
            this.arrowFrame = 5;
            this.arrowTimer -= delta;
            this.frameIndex = 0;
            this.frameTimer = 100;
        } else {
            this.arrowFrame = 0;
        }
        if (GameUtils.inputHandler.getKeys() == 0) {
            // Releasing every key clears the hold delay, so the next press acts at once.
            this.holdTimer = 0;
            return;
        }
        // While held, a key repeats once the delay runs out. Adding 160 keeps the overshoot:
        // holdTimer 10 and delta 30 give -20, the key acts, and the delay becomes 140.
        if (this.holdTimer > 0) {
            this.holdTimer -= delta;
            if (this.holdTimer > 0) {
                return;
            }
        }
        switch (GameUtils.inputHandler.getKey()) {
            case Canvas.UP:
                this.holdTimer += 160;
                if (this.selected > 0) {
                    // Scrolls the window up when the selection is already on its top row.
                    if (this.selected <= this.firstVisible) {
                        this.firstVisible--;
                    }
                    this.selected--;
                    this.arrowTimer = 120;
                    if (this.playSound) {
                        GameUtils.inputHandler.playClick(true);
                    }
                }
                break;
            case Canvas.DOWN:
                this.holdTimer += 160;
                if (this.selected < this.labelCount - 1) {
                    // Example: firstVisible 0 and visibleRows 5 with selected 4 moves the window
                    // to 1, and selection 5 becomes the last visible row.
                    if (this.selected >= (this.firstVisible + this.visibleRows) - 1) {
                        this.firstVisible++;
                    }
                    this.selected++;
                    this.arrowTimer = 120;
                    if (this.playSound) {
                        GameUtils.inputHandler.playClick(true);
                    }
                }
                break;
            case Canvas.LEFT:
                // These jumps play no click and reset the hold delay through setSelectedIndex.
                if (this.circular && this.selected != 0) {
                    this.setSelectedIndex(0);
                }
                break;
            case Canvas.RIGHT:
                if (this.circular && this.selected != this.defaultIndex) {
                    this.setSelectedIndex(this.defaultIndex);
                }
                break;
        }
    }

    public void paint(Graphics graphics) {
        int arrowWidth = 0;
        int rowIndex = this.selected - this.firstVisible;
        // arrowWidth is 0, so its terms add nothing. A 35-pixel label gives a 45-pixel box
        // starting at centerX - 22.
        int selectWidth = this.labelWidths[this.selected] + 5 + 5 + arrowWidth * 2;
        int centerX = GameUtils.centerX;
        int boxX = centerX - selectWidth / 2;
        int rowY = rowIndex * 14;
        int selectColor;
        if (this.arrowFrame == 0) {
            selectColor = 0x2183A7;
            selectWidth -= arrowWidth * 2;
        } else {
            selectColor = 0x3294B8;
        }
        // colorMode subtracts 0x20 from each RGB channel; without highRes the box is a white
        // outline instead of a fill.
        if (GameUtils.colorMode) {
            selectColor -= 0x202020;
        }
        if (!GameUtils.highRes) {
            selectColor = 0xFFFFFF;
        }
        graphics.setColor(selectColor);
        if (GameUtils.highRes) {
            graphics.fillRect(boxX + 1, this.top + rowY + 2, selectWidth - 1, 9);
        } else {
            graphics.drawRect(boxX + 1, (this.top + rowY + 2) - 1, selectWidth - 2, 11);
        }
        // The selected row is drawn here with the frame colour, and the loop below skips it.
        GameUtils.drawText(this.labels[this.selected], GameUtils.centerX - this.labelCenters[this.selected], this.top + rowY + 4, frameOrder[this.frameIndex], false, graphics);
        // Markers only appear on blink-on phases: the top one when rows are scrolled off above,
        // the bottom one when rows remain below.
        if (this.blinkOn && this.firstVisible > 0) {
            graphics.drawImage(this.frames[0], centerX, this.top - 1, Graphics.HCENTER | Graphics.BOTTOM);
        }
        if (this.blinkOn && this.firstVisible + this.visibleRows < this.labelCount) {
            graphics.drawImage(this.frames[1], centerX, this.top + 14 * this.visibleRows, Graphics.HCENTER | Graphics.TOP);
        }
        int drawY = this.top + 4;
        int idx = this.firstVisible;
        // Each row is clipped to its own 6-pixel band, and the strip is drawn idx*6 pixels higher
        // so that label's band lands at drawY. For idx 2 the strip goes at drawY - 12. The loop
        // ends at the last label or the end of the window, whichever comes first.
        do {
            if (idx != this.selected) {
                graphics.setClip(GameUtils.centerX - this.labelCenters[idx], drawY, this.labelWidths[idx], 6);
                graphics.drawImage(this.strip, GameUtils.centerX - this.labelCenters[idx], drawY - idx * 6, Graphics.TOP | Graphics.LEFT);
            }
            drawY += 14;
            idx++;
            if (idx < this.labelCount) {
                continue;
            }
            break;
        }
        while (idx < this.firstVisible + this.visibleRows);
        // Restores a full-screen clip so later drawing is not confined to the last label's band.
        graphics.setClip(0, 0, GameUtils.screenWidth, GameUtils.screenHeight);
    }

    public void setDefaultIndex(int defaultIndex) {
        // Setting a default also turns on the LEFT/RIGHT jumps.
        this.circular = true;
        this.defaultIndex = defaultIndex;
    }

    public void setLabel(char[] label, int index, int colour) {
        int yOffset = index * 6;
        Graphics graphics = this.strip.getGraphics();
        int width = this.strip.getWidth();
        // Clears the label's 6-pixel band at index*6 first, so no glyphs from the old label
        // remain. Width and centre are then recomputed with the constructor's formula.
        graphics.setClip(0, 0, width, this.strip.getHeight());
        graphics.setColor(0);
        graphics.fillRect(0, yOffset, width, 6);
        GameUtils.drawText(label, 0, yOffset, colour, false, graphics);
        this.labels[index] = label;
        int labelWidth = 7 * label.length;
        this.labelWidths[index] = labelWidth;
        this.labelCenters[index] = (labelWidth - 1) / 2;
    }

    public void setSelectedIndex(int index) {
        this.selected = index;
        this.firstVisible = index;
        // The selection starts at the top of the window, clamped so the window stops at the list
        // end. With 10 labels and 5 rows, index 8 gives firstVisible 5.
        if (this.firstVisible > this.labelCount - this.visibleRows) {
            this.firstVisible = this.labelCount - this.visibleRows;
        }
        // Also delays key repeat by 160 ms and restarts the arrow timer, as an UP or DOWN move
        // does.
        this.holdTimer = 160;
        this.arrowTimer = 120;
    }

    public char[] getSelectedLabel() {
        return this.labels[this.selected];
    }

    /**
     * Returns 25 for every index.
     */
    public static int getRowHeight(int index) {
        return 25;
    }
}

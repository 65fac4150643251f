package app.puzzle;

import storage.InputHandler;
import storage.ResourceReader;

import game.GameCanvas;
import game.Main;

import java.util.Random;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Utility functions for text rendering.
 * Provides drawing, number formatting, password loading, random numbers
 * and input handling helpers used by the game classes.
 */
public class GameUtils {

    // ------------------------------------------------------------------
    // Global variables
    // ------------------------------------------------------------------

    public static boolean soundEnabled = false;

    public static InputHandler inputHandler;
    public static Random random;

    public static char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789'\"%*-=+#,.@?:[]".toCharArray();

    public static Image fontImage;
    public static int textPos;
    public static int[] glyphX, glyphY;
    public static final char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    public static char[] textBuffer;
    public static int textWidth;
    public static int textOffset;
    public static int textLength;
    /**
     * Six characters, the widest text formatNumber writes.
     */
    public static final int bufferSize = "000000".length();

    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    public static boolean highRes,
            colorMode;
    public static char[][] lastMessage;
    public static int shakeTimer;

    // ------------------------------------------------------------------
    // setScreenSize
    // ------------------------------------------------------------------

    public static void setScreenSize(GameCanvas canvas) {
        // Centres use integer division, e.g. a width of 175 gives centerX 87.
        GameUtils.screenWidth = canvas.getWidth();
        GameUtils.screenHeight = canvas.getHeight();
        GameUtils.centerX = GameUtils.screenWidth / 2;
        GameUtils.centerY = GameUtils.screenHeight / 2;
    }

    // ------------------------------------------------------------------
    // init
    // ------------------------------------------------------------------

    /**
     * Initializes utility functions.
     *
     * @param mono    true if the device uses a monochrome display.
     * @param bpp     bits per pixel of the display.
     * @param canvas  the game canvas for input handling.
     */
    public static void init(boolean mono, int bpp, GameCanvas canvas) {
        // A failed load leaves fontImage null, and renderText and drawChars then draw nothing.
        try {
            fontImage = Image.createImage("/images/quadFont.png");
        } catch (Exception ignored) {
        }

        highRes = bpp >= 8;
        colorMode = !mono;
        random = new Random(System.currentTimeMillis());
        inputHandler = new InputHandler(canvas);

        // Pre-compute glyph coordinates on the font image
        int count = alphabet.length;
        glyphX = new int[count];
        glyphY = new int[count];

        int x = 0;
        int y = 0;

        for (int i = 0; i < count; i++) {
            glyphX[i] = x;
            glyphY[i] = y;
            x += 6;
            // Glyphs are 6 px cells, 17 to a 102 px row, so index 17 sits at (0, 6).
            if (x >= 102) {
                x = 0;
                y += 6;
            }
        }

        // Allocate text format buffer: "000000"
        textBuffer = "000000".toCharArray();
        // Six characters at a 7 px advance is 42 px.
        textWidth = bufferSize * 7;
    }

    // ------------------------------------------------------------------
    // release
    // ------------------------------------------------------------------

    /**
     * Releases the references created by {@link #init}.
     */
    public static void release() {
        inputHandler = null;
        random = null;
        textBuffer = null;
    }

    // ------------------------------------------------------------------
    // randomInt
    // ------------------------------------------------------------------

    /**
     * Random with interval on the right: 0 - range.
     *
     * @param range  upper bound (inclusive).
     * @return  a pseudo-random integer in the range [0, range].
     */
    public static int randomInt(int range) {
        // Masking the sign bit keeps the remainder non-negative. range must be at least 0, e.g.
        // randomInt(6) gives 0 to 6.
        return (random.nextInt() & 0x7FFFFFFF) % (range + 1);
    }

    // ------------------------------------------------------------------
    // formatNumber
    // ------------------------------------------------------------------

    /**
     * Formats a number right-aligned into the shared six-character buffer.
     * Negative numbers are only supported when signed.
     *
     * @param value   the number to format.
     * @param signed  true to prepend a sign character.
     * @return  the format buffer (use {@link #textOffset} and
     *          {@link #textLength} to access the formatted text).
     */
    public static char[] formatNumber(int value, boolean signed) {
        int sign;
        if (signed && value != 0) {
            if (value < 0) {
                sign = '-';
                value = Math.abs(value);
            } else {
                sign = '+';
            }
        } else {
            sign = ' ';
        }
        if (value < 10) {
            textOffset = bufferSize - 2;
            textBuffer[0] = ' ';
            textBuffer[1] = ' ';
            textBuffer[2] = ' ';
            textBuffer[3] = ' ';
            textBuffer[4] = (char) sign;
            textBuffer[5] = GameUtils.digits[value];
        } else if (value < 100) {
            textOffset = bufferSize - 3;
            textBuffer[0] = ' ';
            textBuffer[1] = ' ';
            textBuffer[2] = ' ';
            textBuffer[3] = (char) sign;
            textBuffer[4] = GameUtils.digits[value / 10];
            textBuffer[5] = GameUtils.digits[value % 10];
        } else if (value < 1_000) {
            textOffset = bufferSize - 4;
            textBuffer[0] = ' ';
            textBuffer[1] = ' ';
            textBuffer[2] = (char) sign;
            textBuffer[3] = GameUtils.digits[value / 100];
            textBuffer[4] = GameUtils.digits[(value %= 100) / 10];
            textBuffer[5] = GameUtils.digits[value % 10];
        } else if (value < 10_000) {
            textOffset = bufferSize - 5;
            textBuffer[0] = ' ';
            textBuffer[1] = (char) sign;
            textBuffer[2] = GameUtils.digits[value / 1_000];
            textBuffer[3] = GameUtils.digits[(value %= 1_000) / 100];
            textBuffer[4] = GameUtils.digits[(value %= 100) / 10];
            textBuffer[5] = GameUtils.digits[value % 10];
        } else if (value < 100_000) {
            textOffset = bufferSize - 6;
            textBuffer[0] = (char) sign;
            textBuffer[1] = GameUtils.digits[value / 10_000];
            textBuffer[2] = GameUtils.digits[(value %= 10_000) / 1_000];
            textBuffer[3] = GameUtils.digits[(value %= 1_000) / 100];
            textBuffer[4] = GameUtils.digits[(value %= 100) / 10];
            textBuffer[5] = GameUtils.digits[value % 10];
        } else {
            // Six digits fill the buffer, so no sign is written. The value must stay at most
            // 999_999, the cap addScore keeps on the score.
            textOffset = bufferSize - 6;
            textBuffer[0] = GameUtils.digits[value / 100_000];
            textBuffer[1] = GameUtils.digits[(value %= 100_000) / 10_000];
            textBuffer[2] = GameUtils.digits[(value %= 10_000) / 1_000];
            textBuffer[3] = GameUtils.digits[(value %= 1_000) / 100];
            textBuffer[4] = GameUtils.digits[(value %= 100) / 10];
            textBuffer[5] = GameUtils.digits[value % 10];
        }
        // An unsigned number drops the blank sign slot: 42 gives offset 4 and length 2, and signed
        // -7 gives "-7" at offset 4. A six-digit value keeps offset 0.
        if (sign == ' ' && textOffset > 0) {
            textOffset++;
        }
        textLength = textBuffer.length - textOffset;
        return textBuffer;
    }

    // ------------------------------------------------------------------
    // playAlert
    // ------------------------------------------------------------------

    /**
     * Plays a system alert sound if sound is enabled.
     *
     * @param type  the alert type (INFO, WARNING, ERROR).
     */
    public static void playAlert(AlertType type) {
        if (soundEnabled) {
            type.playSound(Main.display);
        }
    }

    // ------------------------------------------------------------------
    // clearScreen
    // ------------------------------------------------------------------

    /**
     * Clears the entire screen with black.
     *
     * @param g  the graphics object to clear.
     */
    public static void clearScreen(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    // ------------------------------------------------------------------
    // loadPasswords
    // ------------------------------------------------------------------

    /**
     * Loads the passwords for the game from the resource file
     * /resources/passwords.dat. Each password is 6 characters,
     * with 50 passwords total (300 bytes). Each byte is stored
     * shifted by +12, which is reversed on load.
     *
     * @return a 2D char array of size [50][6].
     */
    public static char[][] loadPasswords() {
        // The file must hold at least 300 bytes, read one password of six bytes at a time.
        char[][] passwordList = new char[50][6];

        ResourceReader reader = new ResourceReader();
        reader.open("/resources/passwords.dat");

        for (int i = 0; i < 50; i++) {
            for (int j = 0; j < 6; j++) {
                // Read byte and reverse the +12 shift
                passwordList[i][j] = (char) (reader.readByte() - 12);
            }
        }

        reader.close();
        return passwordList;
    }

    /**
     * Word-wraps text from offset into a new width x maxHeight image, at 7 px per character and 9
     * px per line; '|' forces a break. A monoColor of -1 lays out without drawing. textPos is left
     * where layout stopped. Returns null when there is no font.
     */
    public static Image renderText(char[] text, int offset, int width, int maxHeight, int monoColor,
                                   int bgColor, boolean centered) {

        if (GameUtils.fontImage == null)
            return null;

        Image image = Image.createImage(width, maxHeight);
        Graphics g = image.getGraphics();
        g.setColor(bgColor);
        g.fillRect(0, 0, width, maxHeight);

        GameUtils.textPos = offset;

        int lineStart = GameUtils.textPos; // line start
        int wordStart = 0;                 // current word start
        int wordLen = 0;                   // current word length
        int lineLen = 0;                   // current line length
        int lineWidth = 0;                 // computed line width
        int lineX = 0;                     // offset in the screen
        int lineY = 0;                     // y of the current line in pixels
        int limit = text.length;           // upper limit of the buffer
        int mark = '|';                    // line break character

        do {
            wordStart = GameUtils.textPos;

            // Extract word and store info in indices
            while ((GameUtils.textPos < limit)
                    && (text[GameUtils.textPos] != ' ')
                    && (text[GameUtils.textPos] != mark)) {

                GameUtils.textPos++;
            }

            wordLen = (GameUtils.textPos - wordStart);

            // Pixel size of text as it would be printed
            lineWidth = (GameUtils.textPos - lineStart) * 7;

            // Emit the line unless the new word still fits and the line goes on
            if (lineWidth > width
                    || (GameUtils.textPos >= limit || text[GameUtils.textPos] == mark)) {

                // Characters before the current word, including the space that ends the line so
                // far.
                lineLen = wordStart - lineStart;
                if (GameUtils.textPos >= limit
                        && lineWidth <= width) {

                    lineLen += wordLen;
                }

                if (GameUtils.textPos < limit
                        && text[GameUtils.textPos] == mark
                        && lineWidth <= width) {
                    lineLen += wordLen;
                }

                // On overflow the word moves to the next line, so the trailing space is dropped.
                if ((GameUtils.textPos >= limit
                        || text[GameUtils.textPos] == ' '
                        || text[GameUtils.textPos] == mark)
                        && lineWidth > width) {
                    lineLen--;
                }

                // A word wider than the line stands alone on it
                if (lineLen < 0) lineLen = wordLen;

                // Steps over one separator. With width 42 and "AB CD EF", EF overflows at 56 px,
                // lineLen is 5 ("AB CD") and textPos lands on 6, the start of EF.
                GameUtils.textPos = lineStart + lineLen + 1;

                lineX = centered ? width / 2 : 0;
                if (monoColor != -1) {
                    GameUtils.drawChars(text, lineStart, lineLen, lineX, lineY, monoColor, centered, g);
                }

                lineY += 9;

                // Each further '|' adds a blank 9 px line.
                while (GameUtils.textPos < limit
                        && text[GameUtils.textPos] == mark) {

                    GameUtils.textPos++;
                    lineY += 9;
                }

                // Stops when the text ends or another 9 px line would not fit in maxHeight.
                if (GameUtils.textPos >= limit
                        || lineY + 9 > maxHeight) {

                    return image;
                }

                // Jump to next word
                while (GameUtils.textPos < limit
                        && text[GameUtils.textPos] == ' ') {

                    GameUtils.textPos++;
                }
                lineStart = GameUtils.textPos;
            } else if (text[GameUtils.textPos] == ' ') {
                // The word fits: step over the space and read more words
                GameUtils.textPos++;
            }

        } while (true);
    }

    // ------------------------------------------------------------------
    // drawMessage
    // ------------------------------------------------------------------

    /**
     * Draws a message at the center of the screen.
     *
     * @param lines   the text lines to draw.
     * @param shake   not used.
     * @param color   the monochrome color of the text.
     * @param g       the graphics object.
     */
    public static void drawMessage(
            char[][] lines,
            boolean shake,
            int color,
            Graphics g) {
        drawMessageAt(lines, shake, color, g, GameUtils.centerY);
    }

    /**
     * Draws the message at the provided y center. A newly set message
     * shakes for a short time.
     *
     * @param lines     the text lines to draw.
     * @param shake     not used.
     * @param color     the monochrome color of the text.
     * @param g         the graphics object.
     * @param centerY   the y center position for drawing.
     */
    public static void drawMessageAt(
            char[][] lines,
            boolean shake,
            int color,
            Graphics g,
            int centerY) {

        int elapsed = (int) Main.frameTime;

        // Start shaking if new lines are set different than last set
        if (lines != null && lines != GameUtils.lastMessage) {
            // Compared by reference: passing the same array again does not restart the shake, but
            // a new array with equal text does.
            GameUtils.shakeTimer = 250;
            GameUtils.lastMessage = lines;
            // Zeroing elapsed gives the first frame the full 250 ms of shake.
            elapsed = 0;
        }

        int shakeX, shakeY;
        shakeX = shakeY = 0;

        if (GameUtils.shakeTimer > 0) {
            GameUtils.shakeTimer -= elapsed;
            if (GameUtils.shakeTimer > 0) {
                // Offsets run from -3 to 3 px.
                shakeX = GameUtils.randomInt(6) - 3;
                shakeY = GameUtils.randomInt(6) - 3;
            }
        }

        // Draw message lines centered on screen
        int numLines = (lines != null ? lines.length : 0);
        // Lines are 9 px apart and the block is centred, e.g. 3 lines give dy 27 and the first
        // line at centerY - 13.
        int dy = numLines <= 1 ? 9 : 9 * numLines;

        int y = centerY - (dy / 2);

        // Null or empty lines draw nothing, but the shake countdown above has still run.
        if (numLines == 0) {
            return;
        }

        y += shakeY;

        for (int i = 0; i < numLines; i++) {
            GameUtils.drawText(lines[i], GameUtils.centerX + shakeX, y, color, true, g);
            y += 9;
        }
    }

    /**
     * Draws the whole text.
     *
     * @param text      the text to draw.
     * @param x         the x position.
     * @param y         the y position.
     * @param color     the monochrome color of the text.
     * @param centered  true to center on x.
     * @param g         the graphics object.
     */
    public static void drawText(
            char[] text,
            int x,
            int y,
            int color,
            boolean centered,
            Graphics g) {
        if (text != null) {
            GameUtils.drawChars(text, 0, text.length, x, y, color, centered, g);
        }
    }

    /**
     * Draws characters of the text.
     *
     * @param text      the text to draw.
     * @param offset    the first character index.
     * @param length    the number of characters to draw.
     * @param x         the x position.
     * @param y         the y position.
     * @param color     the monochrome color of the text.
     * @param centered  true to center on x.
     * @param g         the graphics object.
     */
    public static void drawChars(
            char[] text,
            int offset,
            int length,
            int x,
            int y,
            int color,
            boolean centered,
            Graphics g) {

        if (GameUtils.fontImage == null || text == null) {
            return;
        }

        // Each color has its own 30 pixel high row in the font image,
        // used only on displays with at least 8 bits per pixel
        int colorRowY = GameUtils.highRes ? 30 * color : 0;

        int index;
        int end = offset + length;
        if (centered) {
            // Centering uses the full advance, e.g. 4 characters shift x left by 14.
            x -= (length * 7) / 2;
        }

        // Searches from the end of alphabet. A character not in it, such as a space, draws nothing
        // but still takes its 7 px.
        int start = GameUtils.alphabet.length;

        for (int i = offset; i < end; i++) {
            // Find character
            for (index = start - 1;
                    (index != -1)
                    && (GameUtils.alphabet[index] != text[i]);
                    index--) {
                // Do nothing.
            }

            if (index != -1) {
                // The 6x6 clip cuts one glyph out of the font sheet, which is drawn offset so that
                // glyph lands at (x, y).
                g.setClip(x, y, 6, 6);
                g.drawImage(GameUtils.fontImage, x - GameUtils.glyphX[index], y - colorRowY - GameUtils.glyphY[index],
                        Graphics.LEFT | Graphics.TOP);
            }
            x += 7;
        }
        // Resets to the whole screen, so any clip the caller set is lost.
        g.setClip(0, 0, screenWidth, screenHeight);
    }

}

/*
 * Heads-up countdown actor built on Actor's timer. setTime loads the timer, capped at 999 seconds.
 * Unless hidden, it also shows the added seconds in place of the remaining time for one second.
 * tick runs Actor's own tick, starts a warning effect once each time the remaining seconds fall to
 * ten or below, and ends the added-seconds display when its second is up. paint draws a panel and
 * the number with a 'T' in front. onTimer switches to the game-over screen.
 */
package game.base;

import app.puzzle.BoardView;
import app.puzzle.GameController;
import app.puzzle.GameUtils;

import javax.microedition.lcdui.Graphics;

public class CountdownLabel extends Actor {
    public final int maxWidth = 35;
    public final int step = 1;
    public char[] timeChars;
    public int timeLength;
    public int addedTimer;
    public int addedSeconds;
    public boolean warned;

    public CountdownLabel() {
        // Placeholder text; paint replaces it with a formatted number.
        this.timeChars = new char[]{'T', ' ', '0', '0', '0'};
        this.timeLength = this.timeChars.length;
        this.addedTimer = 0;
        this.addedSeconds = 0;
        this.autoRedraw = true;
    }

    public void setTime(int ms, boolean hidden) {
        // A zero time is ignored entirely and leaves the timer unchanged.
        if (ms == 0) {
            return;
        }
        this.setTimer(ms);
        // Hidden changes show no added amount. Otherwise, for example, 15000 ms shows 15 for 1000
        // ms.
        if (hidden) {
            this.addedSeconds = 0;
        } else {
            this.addedTimer = 1000;
            this.addedSeconds = ms / 1000;
            if (this.autoRedraw) {
                this.dirty = true;
            }
        }
        // 999000 ms is 999 seconds, the longest time allowed.
        if (this.timerLength > 999000) {
            this.capTimer(999000);
        }
    }

    @Override
    public void onTimer() {
        GameController.root.setScreen(GameController.SCREEN_GAMEOVER, true);
    }

    @Override
    public void tick(int delta) {
        super.tick(delta);
        // warn once when ten seconds or less remain
        if (this.remainingSeconds > 10) {
            // Climbing back above ten seconds re-arms the warning for the next fall.
            this.warned = false;
        } else if (!this.warned && this.remainingSeconds > 0) {
            GameController.world.startEffect(3, 0x13000000, true);
            this.warned = true;
        }

        // Once the one-second added display has run down, paint returns to the remaining seconds.
        if (this.addedSeconds != 0) {
            this.addedTimer -= delta;
            if (this.addedTimer <= 0) {
                this.addedSeconds = 0;
                this.dirty = true;
            }
        }
    }

    @Override
    public void paint(javax.microedition.lcdui.Graphics graphics) {
        int alignment;
        // The panel is redrawn under the text on each paint.
        GameController.world.drawPanel(graphics, 1, BoardView.hudY + 1, this.maxWidth, 11);
        if (this.addedSeconds == 0) {
            this.timeChars = GameUtils.formatNumber(this.remainingSeconds, false);
            alignment = 0;
        } else {
            this.timeChars = GameUtils.formatNumber(this.addedSeconds, true);
            alignment = 1;
        }

        // Writes 'T' just before the formatted digits and draws from there. Alignment 0 is used
        // for remaining time and 1 for added seconds.
        this.timeChars[GameUtils.textOffset - 1] = 'T';
        GameUtils.drawChars(this.timeChars, GameUtils.textOffset - 1, GameUtils.textLength + 1, 1, BoardView.hudY + 4, alignment, false, graphics);
    }
}

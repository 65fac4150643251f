package game.base;

import javax.microedition.lcdui.Graphics;

/**Every timed entity of the game: counts its timer down while active and calls tick() when it runs out*/
public class Actor {

	public boolean active;
	public boolean destroyed;
	public boolean visible = true;
	public boolean autoRedraw;
	public boolean dirty;
	public boolean done;

	//remaining time in ms, and in whole seconds rounded up
	public int timerLength;
	public int remainingSeconds;

	//time since start() in ms
	public int elapsedTime;

	//adds to the remaining time
	public void setTimer(int ms) {
		capTimer(timerLength + ms);
	}

	//sets the remaining time
	public void capTimer(int ms) {
		timerLength = ms;
		remainingSeconds = (ms + 999) / 1000;
	}

	public int elapsed() { return elapsedTime; }

	//start or resume the countdown
	public void start() {
		active = true;
		done = false;
		elapsedTime = 0;
	}

	//pause, keeping the remaining time
	public void stop() { active = false; }

	//remove from the tasks
	public void finish() { destroyed = true; }

	public void update(int timePassed) { tick(timePassed); }

	public void tick(int timePassed) {
		elapsedTime += timePassed;
		capTimer(timerLength - timePassed);
		if (timerLength > 0) return;

		capTimer(0);
		active = false;
		done = true;
		tick();
	}

	public void tick() { onTimer(); }

	public void onTimer() { onFinish(); }

	public void onFinish() {}

	public void paint(Graphics g) {}

}

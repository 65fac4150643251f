package storage;

import app.puzzle.GameUtils;

import game.GameCanvas;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;

/**Key state of the canvas, as bits: 1 up, 2 right, 4 down, 8 left, 0x10 fire*/
public final class InputHandler {

	//game actions in the order of their bits
	public static final int[] actions = { Canvas.UP, Canvas.RIGHT, Canvas.DOWN, Canvas.LEFT, Canvas.FIRE };

	public final GameCanvas canvas;
	public int keys;

	public InputHandler(GameCanvas canvas) {
		this.canvas = canvas;
	}

	//bit of the game action a key code stands for, 0 for none
	public int keyBit(int keyCode) {
		int action = canvas.getGameAction(keyCode);
		for (int i = 0; i < actions.length; i++) {
			if (actions[i] == action) return 1 << i;
		}
		return 0;
	}

	public void keyPressed(int keyCode) { keys |= keyBit(keyCode); }

	public void keyReleased(int keyCode) { keys &= ~keyBit(keyCode); }

	public int getKeys() { return keys; }

	//game action of the direction key held, 0 for none
	public int getKey() {
		for (int i = 0; i < 4; i++) {
			if ((keys & (1 << i)) != 0) return actions[i];
		}
		return 0;
	}

	//forget all keys
	public void refresh(boolean all) { keys = 0; }

	public void playClick(boolean menu) { GameUtils.playAlert(AlertType.INFO); }

}

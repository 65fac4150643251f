package app.puzzle;

import javax.microedition.lcdui.Graphics;

/**The 10 x 10 playing field: the cells with their base types, the handles of the shape
 * and the effect overlay. A cell's type is its highest byte.*/
public final class BoardView {

	//set once the board is laid out for the screen
	public static boolean active;

	//set when loading is done
	public static boolean cancelLoading;

	//top of the HUD row, the size of a cell and the corner of the board on the screen
	public static int hudY;
	public static int cellSize;
	public static int boardX;
	public static int boardY;

	//per effect type: first frame, last frame, ms per frame, loops
	public static final int[][] effectTable = new int[][] {
		{ 0, 4, 100, 2 },	//level opening
		{ 5, 6, 80, 3 },	//multi-line clear
		{ 7, 8, 100, 2 },	//target done
		{ 9, 10, 150, 3 },	//ten seconds left
		{ 11, 15, 60, 3 },	//multi-line clear with bonus
		{ 16, 17, 100, 2 },	//flashing tile locked
		{ 0, 4, 60, 2 }		//lines cleared over a flashing tile
	};

	//colour of each cell type
	public static final int[] colors = new int[] {
		0x202020, 0x505050, 0, 0x2183A7, 0xFFFFFF, 0xFFD27F, 0xFFD27F, 0, 0, 0,
		0xFFFFFF, 0xFFFF80, 0xE03030, 0xE08030, 0xE0E030, 0x30C0E0, 0x30E030, 0x108010, 0,
		0x73E137, 0xFFFFFF
	};

	//colour of a shape's cell where it cannot be placed
	public static final int blockedColor = 0xA02020;

	public int minCol = 0, minRow = 0, maxCol = 9, maxRow = 9;

	//while frozen, update() leaves the target palette alone
	public boolean frozen;

	//no locked tile left after the last lines were cleared
	public boolean bonus;
	public boolean completed;
	public boolean refreshPending;

	//the game starts at the end of the effect
	public boolean effectPause;

	//blink of a new shape
	public boolean effectActive;
	public int effectTimer;
	public boolean blinkOff;

	//shown type, base type and effect layer of each cell, row by row
	public int[] cells = new int[100];
	public int[] baseCells = new int[100];
	public int[] overlay = new int[100];

	//cell index and type of each handle, index -1 when free
	public int[] handles = new int[16];
	public int[] handleTypes = new int[16];

	public BoardView() {
		for (int h = 0; h < 16; h++) handles[h] = -1;
	}

	//lay out for the screen, then loading is done
	public static void setup() {

		//HUD row at the bottom, cells sized to fit above it
		hudY = GameUtils.screenHeight - 16;
		cellSize = Math.min(GameUtils.screenWidth, hudY) / 10;
		boardX = (GameUtils.screenWidth - 10 * cellSize) / 2;
		boardY = (hudY - 10 * cellSize) / 2;
		active = true;

		GameController.root.cancelScreenId = GameController.SCREEN_MAINMENU;
		cancelLoading = true;

	}

	public static int[][] getEffectTable() { return effectTable; }

	//a frame is 100 bits, one a cell row by row from the highest bit
	public static void drawEffectFrame(BoardView view, int[] frames, int frame, int layer, boolean repeat, boolean draw) {
		for (int i = 0; i < 100; i++) {
			if ((frames[frame * 4 + i / 32] << (i % 32)) < 0) view.overlay[i] = draw ? layer : 0;
		}
	}

	public static void redraw(BoardView view, boolean all) { view.refresh(); }

	public int getCell(int x, int y) { return cells[x + y * 10]; }

	public void setCell(int x, int y, int type) { cells[x + y * 10] = type; }

	public void initCell(int x, int y, int type) { cells[x + y * 10] = baseCells[x + y * 10] = type; }

	public void clearCell(int x, int y) { cells[x + y * 10] = baseCells[x + y * 10]; }

	public void replaceFlags(int from, int to) {
		for (int i = 0; i < 100; i++) {
			if (cells[i] == from) cells[i] = to;
		}
	}

	public int createHandle(int x, int y, int type) {
		int h = 0;
		while (handles[h] != -1) h++;
		handles[h] = x + y * 10;
		handleTypes[h] = type;
		return h;
	}

	public void moveHandle(int h, int x, int y) { handles[h] = x + y * 10; }

	public void freeHandle(int h) { handles[h] = -1; }

	public int getHandleType(int h) { return cells[handles[h]]; }

	public void setHandleType(int h, int type) { cells[handles[h]] = type; }

	public boolean isPlaceable(int h) { return placeable(cells[handles[h]]); }

	//empty, plain floor or a flashing bonus tile
	public static boolean placeable(int type) {
		return type == 0 || type == 0x01000000 || type == 0x10000000 || type == 0x11000000;
	}

	//marks the full rows and columns and returns their number
	public int clearLines() {

		//rows 0-9, then columns 0-9
		boolean[] full = new boolean[20];
		int lines = 0;
		for (int i = 0; i < 10; i++) {
			full[i] = full[10 + i] = true;
			for (int j = 0; j < 10; j++) {
				if (placeable(cells[i * 10 + j])) full[i] = false;
				if (placeable(cells[j * 10 + i])) full[10 + i] = false;
			}
			if (full[i]) lines++;
			if (full[10 + i]) lines++;
		}

		//locked tiles flash, targets light up
		for (int i = 0; i < 100; i++) {
			if (!full[i / 10] && !full[10 + i % 10]) continue;
			int type = cells[i] >>> 24;
			if (type == 0x03) cells[i] = 0x04000000;
			if (type >= 0x0C && type <= 0x0F) cells[i] = 0x0A000000;
		}

		return lines;
	}

	//the cleared lines go back to their floor
	public void settle() {
		bonus = true;
		for (int i = 0; i < 100; i++) {
			if (cells[i] == 0x04000000) cells[i] = baseCells[i];
			if (cells[i] == 0x03000000) bonus = false;
		}
		GameController.combo.updateAll();
	}

	public void startEffect(int type, int layer, boolean repeat) {
		SpecialEffect effect = new SpecialEffect(this, type, layer, repeat);
		GameController.uiManager.addTask(effect);
		effect.start();
	}

	//the level opening, at whose end the game starts
	public void start() {
		effectPause = true;
		startEffect(0, 0x13000000, true);
	}

	public void refresh() { GameController.forceDraw = true; }

	public void setActive(boolean b) {
		effectActive = b;
		blinkOff = false;
	}

	public void update(int timePassed) {

		//a new shape blinks 250 ms on, 250 off
		if (effectActive) {
			effectTimer -= timePassed;
			if (effectTimer <= 0) {
				effectTimer += 250;
				blinkOff = !blinkOff;
			}
		}

		if (frozen) return;

		//cycle the target palette
		GameController.combo.advancePhase(timePassed);
		if (GameController.combo.tickReady) {
			GameController.combo.tickReady = false;
			GameController.combo.refreshAll();
		}

	}

	public void paint(Graphics g) {

		//background
		clearArea(g, 0, 0, GameUtils.screenWidth, hudY);

		//cells, the effect layer over them
		for (int i = 0; i < 100; i++) {
			drawCell(g, i, colors[(overlay[i] != 0 ? overlay[i] : cells[i]) >>> 24]);
		}

		//the shape
		if (effectActive && blinkOff) return;
		for (int h = 0; h < 16; h++) {
			if (handles[h] != -1) drawCell(g, handles[h], isPlaceable(h) ? colors[handleTypes[h] >>> 24] : blockedColor);
		}

	}

	public void drawCell(Graphics g, int i, int color) {
		g.setColor(color);
		g.fillRect(boardX + (i % 10) * cellSize, boardY + (i / 10) * cellSize, cellSize - 1, cellSize - 1);
	}

	public void clearArea(Graphics g, int x, int y, int w, int h) {
		g.setColor(0x000000);
		g.fillRect(x, y, w, h);
	}

	//the panel behind the countdown
	public void drawPanel(Graphics g, int x, int y, int w, int h) {
		g.setColor(0x103040);
		g.fillRect(x, y, w, h);
		g.setColor(0x2183A7);
		g.drawRect(x, y, w - 1, h - 1);
	}

	public void release() {
		cells = baseCells = overlay = handles = handleTypes = null;
	}

}

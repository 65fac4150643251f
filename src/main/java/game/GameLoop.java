/*
 * A thread waits for the canvas to be shown and runs one-time setup. It then drives frames by
 * forcing a synchronous repaint about every millisecond until Main.gameLoop no longer points at
 * it.
 */
package game;

import app.puzzle.BoardView;
import app.puzzle.GameUtils;
import app.puzzle.GameController;
import app.puzzle.LevelSelectScreen;

public class GameLoop extends Thread
{
  public final Main owner;
  public long lastTime;
  
  public GameLoop(Main midlet) {
    owner = midlet;
  }
  
  public void run()
  {
    // Wait until the canvas is shown
    while (Main.display.getCurrent() != Main.canvas) {
      try {
        synchronized (this) {
          wait(100L);
        }
      } catch (Exception ex) {}
    }
    GameUtils.setScreenSize(Main.canvas);
    Main.canvas.createBuffer();
    Main.started = true;
    GameController.root.setScreen(GameController.SCREEN_LOADING, false);
    BoardView.setup();
    LevelSelectScreen.buildMenu();
    
    // Replacing or clearing Main.gameLoop ends this thread after the current frame.
    while (Main.gameLoop == this) {
      long time = System.currentTimeMillis();
      // The first pass only records a start time, so frameTime keeps its earlier value.
      if (lastTime != 0L) {
        Main.frameTime = (time - lastTime);
      }
      lastTime = time;
      

      Main.canvas.repaint();
      Main.canvas.serviceRepaints();
      
      try
      {
        Thread.sleep(1L);
      }
      catch (Exception ex) {}
    }
  }
}

/*
 * Draws the game's current screen and forwards keys and soft-key commands to the shared game
 * state. The loop thread calls repaint and serviceRepaints each frame, so paint both advances the
 * current screen by the last frame time and draws it. It draws either straight to the screen or
 * through an off-screen image when the platform does not double-buffer. Drawing waits for
 * Main.started, and a pending repaint flag spends one frame that only clears the screen.
 */
package game;

import app.puzzle.BoardView;
import app.puzzle.GameController;
import app.puzzle.GameUtils;

import storage.InputHandler;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements javax.microedition.lcdui.CommandListener
{
  /**
   * Captured once at construction, this decides on every frame whether paint draws through buffer
   * or straight to the screen.
   */
  public final boolean doubleBuffered;
  public Image buffer;
  public Graphics bufferGraphics;
  public static final Command quitCommand = new Command("Quit", Command.OK, 0);
  public static final Command backCommand = new Command("Back", Command.OK, 0);
  public static final Command pauseCommand = new Command("Pause", Command.EXIT, 0);
  public static final Command selectCommand = new Command("Select", Command.EXIT, 0);
  public static final Command playCommand = new Command("Play", Command.EXIT, 0);
  
  public boolean selectPending;
  
  public GameCanvas()
  {
    doubleBuffered = super.isDoubleBuffered();
    
    setCommandListener(this);
  }
  
  /**
   * This must run after the canvas has its real size, since the image takes the current width and
   * height; on double-buffered platforms buffer stays null.
   */
  public void createBuffer() {
    if (!doubleBuffered) {
      buffer = Image.createImage(super.getWidth(), super.getHeight());
      bufferGraphics = buffer.getGraphics();
    }
  }
  
  public void hideCommands()
  {
    removeCommands();
  }
  
  public void paint(Graphics g) {
    if (!Main.started)
    {
      return;
    }
    
    if (GameController.repaintPending) {
      GameUtils.clearScreen(g);
      GameController.repaintPending = false;
      return;
    }
    
    // Without platform double buffering, nothing is updated or drawn until createBuffer has run.
    if ((doubleBuffered) || (bufferGraphics != null)) {
      int delta = (int)Main.frameTime;
      

      if (!BoardView.active) {
        GameController.root.currentScreen().update(delta);
        if (!doubleBuffered) {
          GameController.root.currentScreen().paint(bufferGraphics);
          g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
          GameController.root.currentScreen().paint(g);
        }
      } else {
        GameController.uiManager.updateTasks(delta);
        GameController.root.currentScreen().update(delta);
        

        Graphics target = doubleBuffered ? g : bufferGraphics;
        

        GameController.root.currentScreen().paint(target);
        GameController.uiManager.paintTasks(target);
        if (!doubleBuffered)
        {
          g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        

        int key = GameUtils.inputHandler.getKeys();
        // While selectPending is set, bit 0x10 of the key state fires the select command, routed
        // like a soft-key press but with no displayable.
        if ((selectPending) && ((key & 0x10) != 0)) {
          commandAction(selectCommand, null);
        }
        
        GameController.forceDraw = false;
      }
    }
  }
  
  public void keyPressed(int key) {
    InputHandler im = GameUtils.inputHandler;
    if (im != null) {
      im.keyPressed(key);
    }
  }
  
  public void keyReleased(int key) {
    InputHandler im = GameUtils.inputHandler;
    if (im != null)
      im.keyReleased(key);
  }
  
  public void commandAction(javax.microedition.lcdui.Command command, Displayable s) {
    if (GameController.root != null) {
      GameController.root.currentScreen().onCommand(command);
    }
  }
  
  /**
   * Clearing selectPending here stops paint from firing select after the commands are gone.
   */
  public void removeCommands() {
    removeCommand(quitCommand);
    removeCommand(backCommand);
    removeCommand(pauseCommand);
    removeCommand(selectCommand);
    removeCommand(playCommand);
    
    selectPending = false;
  }
}

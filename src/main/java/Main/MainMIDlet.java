package Main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameEngine;
import unnamed.MainCanvas;

public class MainMIDlet extends MIDlet implements Runnable {

    // values of the main loop state
    private static final int STATE_RUN = 1;
    private static final int STATE_RESUME = 2;
    private static final int STATE_PAUSE = 3;
    private static final int STATE_PAUSE_REQUEST = 4;

    private MainCanvas canvas;
    private Display display;
    private boolean started = false, paused = false, finished;
    public int state;
    public boolean initialized = false;
    private Thread gameThread;

    public MainMIDlet() {
        display = Display.getDisplay(this);
        canvas = new MainCanvas(this);
        gameThread = new Thread(this);
        state = STATE_RUN;
        finished = false;
    }

    public Display getDisplay() {
        return display;
    }


    /**
     * Shows the canvas in full screen mode and starts the game thread
     * the first time it is called.
     */
    public void startApp() {
        display.setCurrent(canvas);
        canvas.setFullScreenMode(true);

        paused = false;
        if (!started) {
            gameThread.start();
            started = true;
        }
    } // startApp()

    /**
     * Called when the MIDlet is suspended.
     */
    public void pauseApp() {
        pause();
    } // pauseApp()

    /**
     * Called before the MIDlet is terminated.
     */
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }


    // --- Runnable interface

    /**
     * The main game thread.
     */
    public void run() {

        try {

        while(!finished) {
            switch(state) {
                case STATE_RUN: {
                    if(!initialized) {
                        initialized = canvas.initialize();
                    } else {
                        if(GameEngine.soundEnabled && !paused && GameEngine.pendingTrack!=-1) {
                            GameEngine.soundPlayer.play(GameEngine.pendingTrack);
                        }
                        canvas.update();   // take care of real-time game stuff
                    }
                } break;

                case STATE_RESUME: {
                    state = STATE_RUN;
                } break;

                case STATE_PAUSE: {
                    canvas.render();
                } break;

                case STATE_PAUSE_REQUEST: state = STATE_PAUSE; break;
            }

            try { Thread.sleep(2); } catch(InterruptedException e) { e.printStackTrace(); }
        }

        } catch (Exception e) {
            e.printStackTrace();
        } // catch
    } // run()

    /**
     * Resume the game from a paused state.
     * Lets the game thread know it can begin running again.
     */
    public void resume() {
        state = STATE_RESUME;
        canvas.onResume(); //Send this event to canvas to let it update field variables...
    } // resume()

    /**
     * Pause the game.
     * Tells the thread to "pause" itself.
     */
    public void pause() {
        // the music player may not exist yet
        if(GameEngine.musicPlayer!=null) GameEngine.musicPlayer.pause();

        state = STATE_PAUSE;
        canvas.onPause();
        canvas.render();
    } // pause()

    /**
     * Ends the application.
     */
    public void quit() {
        destroyApp(false);
    } // quit()

} // MainMIDlet

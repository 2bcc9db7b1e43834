import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Plays a sequence of frames in its own thread.
 * Played once, it waits firstPause ms, shows every frame for delay ms, holds
 * the last one for lastPause ms and ends. Looped, it shows all frames but
 * the last between startAnimation() and stopAnimation(), and the last
 * (blank) frame while stopped.
 * The frames are drawn straight through getGraphics(), since the event
 * thread may be held while they play.
 */
class GameAnimator extends Canvas implements Runnable {

	private Image[] frames;
	private int width;
	private int height;
	private int delay;
	private int firstPause;
	private int lastPause;
	private boolean loop;
	private Color background;

	/** the frame shown now */
	volatile int current;

	/** true between startAnimation() and stopAnimation() */
	private boolean running;

	public GameAnimator(Image[] frames, int width, int height, int delay,
			int firstPause, int lastPause, boolean loop, Color background) {
		this.frames = frames;
		this.width = width;
		this.height = height;
		this.delay = delay;
		this.firstPause = firstPause;
		this.lastPause = lastPause;
		this.loop = loop;
		this.background = background;
	}

	/**
	 * Wakes run() where it waits while stopped. The frames never start without this call, even
	 * when played once.
	 */
	public synchronized void startAnimation() {
		running = true;
		notifyAll();
	}

	public synchronized void stopAnimation() {
		running = false;
	}

	public void run() {
		pause(firstPause);
		for (int i = 0; loop || i < frames.length; i++) {
			// Checked before every frame, so stopAnimation() takes effect after at most one more
			// frame and delay.
			synchronized (this) {
				// While stopped the blank last frame is shown
				while (!running) {
					showFrame(frames.length - 1);
					try {
						// wait() gives up the monitor so startAnimation() can get in. An interrupt
						// here ends the thread without lastPause.
						wait();
					} catch (InterruptedException e) { return; }
				}
			}
			// Looped, the blank last frame is skipped: with 15 frames it shows 0 to 13 and wraps.
			// Looping needs at least two frames, or this divides by zero.
			showFrame(loop ? i % (frames.length - 1) : i);
			pause(delay);
		}
		pause(lastPause);
	}

	public void paint(Graphics g) {
		g.drawImage(frames[current], 0, 0, width, height, background, this);
	}

	/**
	 * Skips the clearing of the default update(); drawImage fills transparent parts with
	 * background.
	 */
	public void update(Graphics g) { paint(g); }

	private void showFrame(int i) {
		current = i;
		// Null while the canvas is not displayable. The frame is then not drawn, but current still
		// holds it for paint().
		Graphics g = getGraphics();
		if (g != null) {
			paint(g);
			g.dispose();
		}
	}

	private void pause(int ms) {
		// An interrupt during a pause is dropped, so it only stops the thread while it waits.
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {}
	}
}

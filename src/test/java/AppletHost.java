import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Test helper: runs Opposite7110 in a frame as the applet host does, with
 * src/main/web as its codebase, and delivers AWT events to its components.
 */
class AppletHost implements AppletStub, AppletContext {

	final Opposite7110 applet = new Opposite7110();
	final Frame frame = new Frame();
	final Hashtable<String, String> params = new Hashtable<String, String>();
	String status;

	/** Parameters as name, value pairs */
	AppletHost(String... nameValues) {
		// An odd number of arguments throws ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < nameValues.length; i += 2)
			params.put(nameValues[i], nameValues[i + 1]);
	}

	/** Shows the frame and runs init and start on this thread, as the host does: the applet is sized and hidden until init shows it */
	AppletHost start() {
		applet.setStub(this);
		applet.setVisible(false);
		applet.setSize(288, 195);
		frame.setUndecorated(true);
		frame.add(applet);
		frame.setBounds(0, 0, 288, 195);
		frame.setVisible(true);
		// init and start run on the test thread, so start() returns only after init, including any
		// animation it plays.
		applet.init();
		applet.start();
		return this;
	}

	void stop() { frame.dispose(); }

	/** Dispatches an event to its source on the event thread */
	void send(AWTEvent e) throws Exception {
		// invokeAndWait blocks until the event is handled, so a check made right after send sees
		// its effect.
		EventQueue.invokeAndWait(() -> ((Component) e.getSource()).dispatchEvent(e));
	}

	void click(Component c, int x, int y) throws Exception {
		// Only a release is sent, with a click count of 1; no press or click event comes before
		// it.
		send(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false));
	}

	/** Clicks the middle of square x, y of the playfield */
	void clickSquare(int x, int y) throws Exception {
		// Squares are 30 by 24 pixels: square 3, 2 is clicked at 105, 60.
		click(applet.playfield, x * 30 + 15, y * 24 + 12);
	}

	void key(Component c, int code, char ch) throws Exception {
		send(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, ch));
	}

	/** Starts a game at the given level from the menu */
	void startLevel(int level) throws Exception {
		// Level 1 needs no key; level 4 takes three right arrows.
		for (int i = 1; i < level; i++)
			key(applet.levelUI, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		click(applet.levelUI, 10, 10);
	}

	/** The game state of the playfield */
	OGameState game() throws Exception { return (OGameState) field(applet.playfield, "game"); }

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField finds only fields declared in the object's own class, not inherited
		// ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	// AppletStub

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return getCodeBase(); }
	public URL getCodeBase() {
		try {
			// The path is relative to the working directory. The trailing slash makes it a folder
			// URL, so relative names resolve inside it.
			return new File("src/main/web/").toURI().toURL();
		} catch (Exception e) { throw new RuntimeException(e); }
	}
	public String getParameter(String name) { return params.get(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) {}

	// AppletContext

	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }
	public Applet getApplet(String name) { return applet; }
	public Enumeration<Applet> getApplets() { return new Vector<Applet>().elements(); }
	public void showDocument(URL url) {}
	public void showDocument(URL url, String target) {}
	public void showStatus(String status) { this.status = status; }
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	/**
	 * Null rather than an empty iterator.
	 */
	public Iterator<String> getStreamKeys() { return null; }
}

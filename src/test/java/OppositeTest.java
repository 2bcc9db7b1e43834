/*
 * Runs Opposite7110 inside an AppletHost frame and checks the start animation, the level menu,
 * playing a game, the result screen, the config file and the score upload. Each test builds its
 * own host, and stop() disposes it after the test. Private fields such as state, config, offImage
 * and the score panels are read by reflection. Robot screen captures and a local HttpServer stand
 * in for a person and for the score server.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the applet, run as the host runs it, in a frame under a display.
 */
class OppositeTest {

	/**
	 * A test that disposes the host itself sets this to null, so stop() does not dispose it twice.
	 */
	AppletHost host;

	@AfterEach
	void stop() { if (host != null) host.stop(); }

	Component[] shown() { return host.applet.getComponents(); }

	GameAnimator timeglass() {
		for (Component c : shown())
			if (c instanceof GameAnimator) return (GameAnimator) c;
		return null;
	}

	int score(String panel) throws Exception {
		// Reads the private int score of the panel object held in the applet field named by panel,
		// such as "whiteScore".
		return (Integer) AppletHost.field(AppletHost.field(host.applet, panel), "score");
	}

	/** Plays the square under the cursor until the game is over */
	void playToEnd() throws Exception {
		// 64 presses bound the loop if the game never ends. Each Enter plays the square under the
		// cursor.
		for (int i = 0; i < 64 && host.applet.state == Opposite7110.PLAY_GAME; i++)
			host.key(host.applet.playfield, KeyEvent.VK_ENTER, '\n');
		assertEquals(Opposite7110.SET_LEVEL, host.applet.state);
	}

	@Test
	void startAnimationPlaysOnceThenTheMenu() {
		host = new AppletHost();
		Vector<Component> added = new Vector<Component>();
		// The start animation is removed again before init returns, so it can only be caught when
		// it is added.
		host.applet.addContainerListener(new ContainerAdapter() {
			public void componentAdded(ContainerEvent e) { added.addElement(e.getChild()); }
		});
		long start = System.currentTimeMillis();
		host.start();
		long took = System.currentTimeMillis() - start;
		GameAnimator anim = (GameAnimator) added.elementAt(0);
		// The animation ran to its end on this thread and stopped on frame 5.
		assertEquals(5, anim.current);
		assertTrue(took >= 1700 && took < 2000, "init took " + took + " ms");
		assertArrayEquals(new Component[] { host.applet.levelUI }, shown());
	}

	@Test
	void timeglassTurnsWhileTheComputerMoves() throws Exception {
		host = new AppletHost().start();
		host.startLevel(4);
		// While the computer is not moving, the timeglass rests on frame 14, the frame
		// GameAnimator shows while stopped.
		GameAnimator glass = timeglass();
		assertEquals(14, glass.current);
		Vector<Integer> seen = new Vector<Integer>();
		Thread watch = new Thread(() -> {
			// Distinct frames never reach 100, so the watcher samples every 10 ms until it is
			// interrupted.
			while (seen.size() < 100) {
				if (!seen.contains(glass.current)) seen.addElement(glass.current);
				try { Thread.sleep(10); } catch (InterruptedException e) { return; }
			}
		});
		watch.start();
		// At level 4 this black move sets the computer thinking. The timeglass must cycle through
		// frames 0 and 1, and within 300 ms come back to 14.
		host.clickSquare(3, 2);
		Thread.sleep(300);
		watch.interrupt();
		assertTrue(seen.contains(0) && seen.contains(1), "frames seen: " + seen);
		assertEquals(14, glass.current);
	}

	@Test
	void arrowsChangeTheLevelShownWithinOneToFour() throws Exception {
		host = new AppletHost().start();
		GameLevel menu = host.applet.levelUI;
		// The menu is captured before and after the keys to prove it was repainted, not only that
		// its level changed.
		Robot robot = new Robot();
		robot.waitForIdle();
		Rectangle area = new Rectangle(menu.getLocationOnScreen(), menu.size());
		BufferedImage before = robot.createScreenCapture(area);
		int[] keys = { KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_UP, KeyEvent.VK_RIGHT, KeyEvent.VK_UP, KeyEvent.VK_DOWN };
		// LEFT stays at 1 and UP rises like RIGHT. The second UP stays at 4 because 4 is the
		// highest level, and DOWN drops to 3.
		int[] levels = { 1, 2, 3, 4, 4, 3 };
		for (int i = 0; i < keys.length; i++) {
			host.key(menu, keys[i], KeyEvent.CHAR_UNDEFINED);
			assertEquals(levels[i], menu.getLevel());
		}
		robot.waitForIdle();
		Thread.sleep(200);
		BufferedImage after = robot.createScreenCapture(area);
		assertFalse(Arrays.equals(pixels(before), pixels(after)), "the menu was not redrawn");
		assertEquals(Opposite7110.SET_LEVEL, host.applet.state);
	}

	static int[] pixels(BufferedImage image) {
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	@Test
	void theMenuHasTheKeyboardFocus() throws Exception {
		host = new AppletHost().start();
		Robot robot = new Robot();
		// Robot keys go to whichever component has the focus. The mouse is kept inside the frame
		// at 0, 0, 288, 195 so that focus is not lost to it.
		robot.mouseMove(100, 100);
		robot.waitForIdle();
		robot.keyPress(KeyEvent.VK_RIGHT);
		robot.keyRelease(KeyEvent.VK_RIGHT);
		robot.waitForIdle();
		Thread.sleep(200);
		assertEquals(2, host.applet.levelUI.getLevel());
	}

	/** A click starts the game in atEachLevelTheComputerAnswersWithALegalMove */
	@Test
	void anyOtherKeyStartsTheGame() throws Exception {
		host = new AppletHost().start();
		host.key(host.applet.levelUI, KeyEvent.VK_X, 'x');
		assertEquals(Opposite7110.PLAY_GAME, host.applet.state);
		// No arrow key came first, so the game starts at level 1, which uses OSimpleAI.
		assertEquals("OSimpleAI", AppletHost.field(host.applet.playfield, "ai").getClass().getName());
	}

	@Test
	void aFinishedGameSendsItsRecordToTheServer() throws Exception {
		Vector<String> records = new Vector<String>();
		// Port 0 lets the system choose a free port. The handler stores each posted body and
		// answers with fixed text.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/score", ex -> {
			records.addElement(new String(ex.getRequestBody().readAllBytes()));
			byte[] answer = "best so far".getBytes();
			ex.sendResponseHeaders(200, answer.length);
			ex.getResponseBody().write(answer);
			ex.close();
		});
		server.start();
		try {
			host = new AppletHost("SRV_URL", "http://localhost:" + server.getAddress().getPort() + "/score").start();
			host.startLevel(2);
			playToEnd();
			assertEquals(1, records.size());
			// A record is score#level#Opposite#. The score may be negative, and the level is 2
			// here.
			assertTrue(records.elementAt(0).matches("-?\\d+#2#Opposite#"), records.elementAt(0));
			// The server's answer reaches the status line through HighScore.submitScore.
			assertEquals("best so far", host.status);
		} finally {
			server.stop(0);
		}
	}

	@Test
	void aServerThatIsDownLeavesTheGameAtTheMenu() throws Exception {
		// Binding and then closing a socket yields a port with nothing listening, so the upload
		// fails.
		ServerSocket free = new ServerSocket(0);
		free.close();
		host = new AppletHost("SRV_URL", "http://localhost:" + free.getLocalPort() + "/score").start();
		host.startLevel(1);
		playToEnd();
		// The failed upload only logs, and the game still returns to the menu.
		assertArrayEquals(new Component[] { host.applet.levelUI }, shown());
	}

	@Test
	void withoutAConfigFileTheDefaultsReachTheMenu() throws Exception {
		host = new AppletHost().start();
		OConfig config = (OConfig) AppletHost.field(host.applet, "config");
		assertEquals(new Color(0x94BD7B), host.applet.getBackground());
		assertEquals("Select level, click to play", config.getSelectLevelText());
		assertEquals("Level", config.getLevelText());
		assertEquals("Game Over!", config.getGameOverText());
		assertNull(config.getServerUrl());
		assertArrayEquals(new Component[] { host.applet.levelUI }, shown());
	}

	@Test
	void aConfigFileSetsColourTextsAndServerAndTheParameterOverridesTheServer(@TempDir File dir) throws Exception {
		File cfg = new File(dir, "opposite.cfg");
		FileWriter w = new FileWriter(cfg);
		// The file sets the same keys that the parameters use, including SRV_URL.
		w.write("BCOLOR=102030\nMSG_LEVEL=Stufe\nMSG_SELECT_LEVEL=Waehle\nMSG_GAME_OVER=Aus\n"
			+ "MSG_WIN=Sieg\nMSG_LOSE=Verloren\nSRV_URL=http://localhost:1/file\n");
		w.close();
		String url = "file://" + cfg.getAbsolutePath();
		host = new AppletHost("CONFIG_FILE", url).start();
		OConfig config = (OConfig) AppletHost.field(host.applet, "config");
		assertEquals(new Color(0x102030), host.applet.getBackground());
		assertEquals("Stufe Waehle Aus Sieg Verloren", config.getLevelText() + " " + config.getSelectLevelText()
			+ " " + config.getGameOverText() + " " + config.getWinText() + " " + config.getLoseText());
		assertEquals("http://localhost:1/file", config.getServerUrl().toString());
		host.stop();

		// Same file, but the SRV_URL parameter must take precedence over the file's URL.
		host = new AppletHost("CONFIG_FILE", url, "SRV_URL", "http://localhost:2/param").start();
		config = (OConfig) AppletHost.field(host.applet, "config");
		assertEquals("http://localhost:2/param", config.getServerUrl().toString());
	}

	@Test
	void aClickPlaysALegalSquareAndTheComputerAnswers() throws Exception {
		host = new AppletHost().start();
		host.startLevel(1);
		OGameState game = host.game();
		String start = game.toString();
		// 3, 3 is taken and 0, 0 closes no line, so neither click changes the board.
		host.clickSquare(3, 3);
		host.clickSquare(0, 0);
		assertEquals(start, game.toString());
		host.clickSquare(3, 2);
		byte[][] b = game.getBoard();
		assertNotEquals(OGameState.EMPTY, b[2][3]);
		assertEquals(OGameState.BLACK, b[3][3]);
		// Black's 3, 2 makes 4 to 1, and the computer's answer flips one tile back to make 3 to 3.
		assertEquals(3, game.getBlackScore());
		assertEquals(3, game.getWhiteScore());
		assertEquals(OGameState.BLACK, game.getTurn());
		assertEquals(3, score("whiteScore"));
		assertEquals(3, score("blackScore"));
	}

	@Test
	void keysMoveTheCursorPastTilesWrapAndPlayIt() throws Exception {
		host = new AppletHost().start();
		host.startLevel(1);
		OPlayfield field = host.applet.playfield;
		// The field's own cursor object, so setting it moves the cursor.
		Dimension cursor = field.cursor;
		cursor.width = 3;
		cursor.height = 2;
		// DOWN from 3, 2 skips the occupied 3, 3 and 3, 4 and stops on 3, 5.
		host.key(field, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
		assertEquals(new Dimension(3, 5), cursor);
		cursor.width = 2;
		host.key(field, KeyEvent.VK_9, '9');
		assertEquals(new Dimension(5, 2), cursor);
		cursor.width = 0;
		cursor.height = 0;
		// From 0, 0, LEFT followed by 8 wraps around to 7, 7.
		host.key(field, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
		host.key(field, KeyEvent.VK_8, '8');
		assertEquals(new Dimension(7, 7), cursor);

		// + jumps to a legal move and - returns to the previous one. Enter then plays it.
		host.key(field, KeyEvent.VK_PLUS, '+');
		Dimension first = new Dimension(cursor);
		assertTrue(host.game().generateMoves().contains(first));
		host.key(field, KeyEvent.VK_PLUS, '+');
		assertNotEquals(first, cursor);
		host.key(field, KeyEvent.VK_MINUS, '-');
		assertEquals(first, cursor);
		host.key(field, KeyEvent.VK_ENTER, '\n');
		assertFalse(host.game().isEmpty(first.width, first.height));
	}

	@Test
	void atEachLevelTheComputerAnswersWithALegalMove() throws Exception {
		String[] players = { "OSimpleAI", "OPriorityAI", "OForceLowAI", "OGreedyAI" };
		for (int level = 1; level <= 4; level++) {
			host = new AppletHost().start();
			host.startLevel(level);
			assertEquals(players[level - 1], AppletHost.field(host.applet.playfield, "ai").getClass().getName());
			host.clickSquare(3, 2);
			// Replays black's 3, 2 on a fresh game, so the computer's reply can be checked against
			// the legal moves.
			OGameState expected = new OGameState(8, 8);
			expected.applyMove(new Dimension(3, 2));
			Vector legal = expected.generateMoves();
			byte[][] b = host.game().getBoard();
			Dimension answer = null;
			for (int y = 0; y < 8; y++)
				for (int x = 0; x < 8; x++)
					if (b[y][x] == OGameState.WHITE_MOVED) answer = new Dimension(x, y);
			assertTrue(legal.contains(answer), players[level - 1] + " played " + answer);
			expected.applyMove(answer);
			assertEquals(expected.toString(), host.game().toString());
			host.stop();
		}
		// Each host was already stopped inside the loop.
		host = null;
	}

	/** Clears the board of a new game at level 1 and sets the given tiles, x, y and colour each */
	OGameState position(int... tiles) throws Exception {
		host = new AppletHost().start();
		host.startLevel(1);
		// Places the tiles on the applet's live game, so later clicks play from this position.
		return OGameStateTest.place(host.game(), tiles);
	}

	/** The right end of what is drawn on the result screen in the rows above the baseline */
	int textEnd(Dimension pos) throws Exception {
		// The result screen is drawn into offImage at three times the LED screen scale. This scans
		// the 12 rows above each baseline for the rightmost pixel that is not background.
		BufferedImage off = (BufferedImage) AppletHost.field(host.applet, "offImage");
		int background = host.applet.getBackground().getRGB(), end = 0;
		for (int y = pos.height * 3 - 12; y < pos.height * 3; y++)
			for (int x = 0; x < Opposite7110.END_ANIM_POS.width * 3; x++)
				if (off.getRGB(x, y) != background) end = Math.max(end, x + 1);
		return end;
	}

	void assertResult(String text) throws Exception {
		OConfig config = (OConfig) AppletHost.field(host.applet, "config");
		java.awt.FontMetrics fm = host.applet.getFontMetrics(config.getFont());
		// Each text starts 18 pixels in, so its right end is 18 plus its width, within 3 pixels.
		assertEquals(18 + fm.stringWidth(config.getGameOverText()), textEnd(Opposite7110.GO_STR), 3);
		assertEquals(18 + fm.stringWidth(text), textEnd(Opposite7110.RESULT), 3);
		assertEquals(Opposite7110.SET_LEVEL, host.applet.state);
		assertArrayEquals(new Component[] { host.applet.levelUI }, shown());
	}

	@Test
	void whitePassesThenBlackWins() throws Exception {
		int B = OGameState.BLACK, W = OGameState.WHITE;
		// Black's 2, 0 flips 1, 0. White's only tile, 1, 7, has no move, so black moves again with
		// the score at 1 to 4.
		OGameState game = position(0, 0, B, 1, 0, W, 0, 7, B, 1, 7, W);
		host.clickSquare(2, 0);
		assertEquals(OGameState.BLACK, game.getTurn());
		assertEquals(Opposite7110.PLAY_GAME, host.applet.state);
		assertEquals(1, score("whiteScore"));
		assertEquals(4, score("blackScore"));
		long start = System.currentTimeMillis();
		host.clickSquare(2, 7);
		// The click returns only after the end frames have played.
		assertTrue(System.currentTimeMillis() - start >= 5 * 150 + 500, "the end frames were not played");
		assertResult("YOU WON!");
	}

	@Test
	void blackPassesWhitePlaysOnAndBlackLoses() throws Exception {
		int B = OGameState.BLACK, W = OGameState.WHITE;
		// Black's 2, 0 leaves black without a move. White then takes 2, 5 and 2, 7, flipping both
		// black tiles, and black loses.
		OGameState game = position(0, 0, B, 1, 0, W, 0, 5, W, 1, 5, B, 0, 7, W, 1, 7, B);
		host.clickSquare(2, 0);
		byte[][] b = game.getBoard();
		assertEquals(W, b[5][1]);
		assertEquals(W, b[7][1]);
		assertResult("You lost,sorry!");
	}
}

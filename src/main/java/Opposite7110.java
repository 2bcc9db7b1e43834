import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.net.URL;

/**
 * OPPOSITE7110 is the main applet of the Opposite game.
 * When it starts, it reads the config file and the applet parameters, plays
 * the start animation and then shows the GameLevel panel for selecting the
 * desired level. After choosing the level a game starts, i.e. the main panel
 * OPlayfield is shown and an additional timer and two score panels are
 * displayed. After the game finished, the result and an animation for the
 * winner or the loser are displayed. If a highscore server is defined, the
 * score is submitted to it. At the very end the level menu is shown.
 *
 * ALL GRAPHICS in this game are organized in integer multiples of the LED
 * screen width and height. The scale factor is computed from the applet size
 * at startup. Several methods in this module rely on these references, thus
 * never change module variables from somewhere else!
 *
 * The fonts must be defined according to the scale factor.
 *
 * @see		OPlayfield
 */

public class Opposite7110 extends Applet {

	/** the name of this game is Opposite */
	static final String GAME_ID = "Opposite";

	/**
	 * scale corresponds to number of display pixels corresponding to
	 * one LED pixel
	 */
	private int scale;

	/** dimensions */
	public static final Dimension SCREEN = new Dimension(96, 65);
	public static final Dimension PLAYFIELD = new Dimension(81, 65);
	public static final Dimension TIMEGLASS = new Dimension(11, 11);
	public static final Dimension TG_POS = new Dimension(84, 26);
	/**
	 * The scoreboard holds two digits with a one-pixel gap, and a piece image under them.
	 */
	public static final Dimension SCOREBOARD = new Dimension(2 * OScore.NUMBER.width + 1, OScore.NUMBER.height + OScore.PIECE.height + 1);
	public static final Dimension WHITE_SCORE_POS = new Dimension(86, 0);
	public static final Dimension BLACK_SCORE_POS = new Dimension(86, 54);
	public static final Dimension END_ANIM = new Dimension(22, 32);
	public static final Dimension END_ANIM_POS = new Dimension(72, 0);
	public static final Dimension GO_STR = new Dimension(6, 9);	// game over string
	public static final Dimension RESULT = new Dimension(6, 37);

	/** States of the game */
	static final int SET_LEVEL = 0;
	static final int PLAY_GAME = 1;
	static final int GAME_OVER = 2;

	/** indicator for the current state (has 1 of the states above) */
	int state;

	// Time delay for the timeglass
	public static final int TIMEGLASS_DELAY = 100;

	/** The panel with the LEDs displaying the game level */
	GameLevel levelUI;

	/** The LED display with the playing field */
	OPlayfield playfield;

	/** The white score panel */
	private OScore whiteScore;

	/** The black score panel */
	private OScore blackScore;

	/** The timeglass animation */
	private GameAnimator timeAnim;

	/** An array with the 14 frames of the timeglass animation plus a blank frame */
	private Image[] timeglass;

	/** An array with the 3 piece images */
	private Image[] pieces;

	/** An array with the digits for displaying the score and the result */
	private Image[] numbers;

	/** An array with the 8 letters for the starting animation */
	private Image[] letters;

	/**	An array with all the 6 frames for the starting animation */
	private Image[] startFrames;

	/**
	 * The frames of the final animation.
	 * Point to endFramesWin or endFramesLose depending on whether the
	 * level was won or lost.
	 */
	private Image[] endFrames;
	private Image[] endFramesLose;
	private Image[] endFramesWin;

	/** offscreen image for double buffering */
	private Image offImage;

	/** offscreen graphics for double buffering */
	private Graphics offGraphics;

	/** config holds data from the config file */
	private OConfig config;

	/** the colors for painting the graphics */
	private Color foreground;
	private Color background;

	/** the selected game level */
	private int level;


/**
 * init gets called after the constructor.
 * Upon start it loads the needed images and create the user interface.
 */
public void init() {
	Dimension d = size();
	// Scale is the largest whole factor at which the 96x65 LED screen fits into the applet; e.g. a
	// 300x200 applet gives min(200/65, 300/96) = min(3, 3) = 3. A result of 0 is only reported,
	// and startup continues with it.
	if ((scale = Math.min(d.height / SCREEN.height, d.width / SCREEN.width)) <= 0)
		System.err.println("The size of the Applet is invalid! (h: " + d.height + " w: " + d.width + ")");

	// Read the config file
	String configFile = getParameter("CONFIG_FILE");
	if (configFile != null) config = new OConfig(configFile);
	else {
		System.err.println("\nWarning!  Applet parameter CONFIG_FILE not specified.\nUsing default settings...\n");
		config = new OConfig();
	}
	// The font size follows the scale, so text grows along with the graphics.
	Font f = new Font("Helvetica", Font.BOLD, 6 * scale);
	config.setFont(f);
	foreground = config.getForegroundColor();
	background = config.getBackgroundColor();
	setBackground(background);

	// check the applet parameters for the highscore server URL
	String srvUrl = getParameter("SRV_URL");
	// A server URL given as an applet parameter overrides the one from the config.
	if (srvUrl != null) {
		config.setServerUrl(srvUrl);
		System.err.println("SRV_URL defined in the applet parameters.");
	}

	// Display the start animation first
	setLayout(null);
	loadLetters();
	constructFrames();
	GameAnimator anim = new GameAnimator(startFrames,
			SCREEN.width * scale, SCREEN.height * scale, 150, 100, 700, false, background);
	add(anim);
	anim.reshape(0, 0, SCREEN.width * scale, SCREEN.height * scale);
	validate();
	anim.startAnimation();
	Thread animThread = new Thread(anim);
	animThread.start();
	show();
	validate();
	repaint();

	// Get middle layer of user interface objects
	loadImages();
	levelUI = new GameLevel(4, config);
	whiteScore = new OScore(pieces[0], numbers, foreground, background);
	blackScore = new OScore(pieces[1], numbers, foreground, background);
	timeAnim = new GameAnimator(
			timeglass, TIMEGLASS.width * scale, TIMEGLASS.height * scale,
			TIMEGLASS_DELAY, 0, 0, true, background);
	// The playfield receives the timeglass and both score panels, so these must be built before
	// it.
	playfield = new OPlayfield(this, timeAnim, whiteScore, blackScore, pieces, numbers, config);

	try {
		// Waits at most 2000 ms for the start animation thread; after that the animation is
		// removed whether or not it has finished.
		animThread.join(2000);
	} catch (InterruptedException e) { e.printStackTrace(); }

	remove(anim);
	showLevelUi();
}

/**
 * Mouse clicks start a game from the menu, go to the playfield during a game, and return to the
 * menu after a game; unknown states are not handled.
 */
public boolean mouseUp(Event evt, int x, int y) {
	switch (state) {
	case SET_LEVEL:
		startGame();
		break;
	case PLAY_GAME:
		playfield.mouseUp(evt, x, y);
		break;
	case GAME_OVER:
		showLevelUi();
		break;
	default:
		return false;
	}
	return true;
}

public boolean keyDown(Event evt, int key) {
	switch (state) {
	case SET_LEVEL:
		// In the menu the arrow keys change the level, and any other key starts the game.
		switch (key) {
		case Event.LEFT:
		case Event.DOWN:
			levelUI.decreaseLevel();
			repaint();
			return true;
		case Event.RIGHT:
		case Event.UP:
			levelUI.increaseLevel();
			repaint();
			return true;
		default:
			startGame();
			repaint();
			return true;
		}
	case PLAY_GAME:
		playfield.keyDown(evt, key);
		break;
	case GAME_OVER:
		showLevelUi();
		break;
	default:
		return false;
	}
	repaint();
	return true;
}

// private methods

private void showLevelUi() {
	state = SET_LEVEL;
	add(levelUI);
	levelUI.reshape(0, 0, SCREEN.width * scale, SCREEN.height * scale);
	validate();
	levelUI.requestFocus();
}

private void startGame() {
	state = PLAY_GAME;
	remove(levelUI);

	// Fill the offscreen image with the background color
	if (offGraphics == null) update(getGraphics());
	offGraphics.setColor(background);
	offGraphics.fillRect(0, 0, SCREEN.width * scale, SCREEN.height * scale);
	offGraphics.setColor(foreground);

	// display initial playfield etc.
	add(playfield);
	playfield.reshape(0, 0, PLAYFIELD.width * scale, PLAYFIELD.height * scale);
	playfield.requestFocus();

	// display timeglass initially
	add(timeAnim);
	timeAnim.reshape(TG_POS.width * scale, TG_POS.height * scale,
			TIMEGLASS.width * scale, TIMEGLASS.height * scale);

	// display the white initial score
	add(whiteScore);
	whiteScore.reshape(WHITE_SCORE_POS.width * scale,
		WHITE_SCORE_POS.height * scale, SCOREBOARD.width * scale,
		SCOREBOARD.height * scale);

	// display the black initial score
	add(blackScore);
	blackScore.reshape(BLACK_SCORE_POS.width * scale,
		BLACK_SCORE_POS.height * scale, SCOREBOARD.width * scale,
		SCOREBOARD.height * scale);

	validate();
	// The level is read when the game starts, so the value shown in the menu at that moment is the
	// one passed to the playfield and later sent with the score.
	if (levelUI != null) level = levelUI.getLevel();
	playfield.startGame(level);
}

/**
 * Display the result and the end animation of a game, submit the score
 * to the highscore server if one is defined, then return to the level menu.
 */
public void showResult(boolean won, int score) {
	// All game components are removed first so that the offscreen result drawn below is not
	// covered by them.
	remove(playfield);
	remove(timeAnim);
	remove(whiteScore);
	remove(blackScore);
	validate();

	// Use the offscreen image to draw the final animation:
	// the game over text, the result text and the win or lose animation
	offGraphics.setColor(background);
	// The whole screen is cleared to the background color before the game over and result texts
	// are drawn.
	offGraphics.fillRect(0, 0, SCREEN.width * scale, SCREEN.height * scale);
	offGraphics.setColor(foreground);
	offGraphics.drawString(config.getGameOverText(), GO_STR.width * scale, GO_STR.height * scale);

	if (won) {
		offGraphics.drawString(config.getWinText(), RESULT.width * scale, RESULT.height * scale);
		endFrames = endFramesWin;
	}
	else {
		offGraphics.drawString(config.getLoseText(), RESULT.width * scale, RESULT.height * scale);
		endFrames = endFramesLose;
	}
	// Animate
	for (int i = 0; i < endFrames.length; i++) {
		try {
			offGraphics.drawImage(endFrames[i],
				END_ANIM_POS.width * scale, END_ANIM_POS.height * scale,
				END_ANIM.width * scale, END_ANIM.height * scale, background, this);
			// Each frame is pushed to the screen straight away because this loop blocks; every
			// frame stays visible for 150 ms.
			Graphics g = getGraphics();
			paint(g);
			g.dispose();
			Thread.sleep(150);
		} catch (InterruptedException e) { e.printStackTrace(); }
	}

	URL serverUrl = config.getServerUrl();
	if (serverUrl != null) {
		StringBuffer sb = new StringBuffer();
		// The submitted record is "score#level#Opposite#"; e.g. score 42 at level 3 gives
		// "42#3#Opposite#".
		sb.append(Integer.toString(score)).append("#")
			.append(Integer.toString(level)).append("#")
			.append(GAME_ID).append("#");
		HighScore.submitScore(this, serverUrl, sb.toString());
	}

	try {
		Thread.sleep(500);
	} catch (InterruptedException e) {}

	// The state is set to GAME_OVER and then directly back to SET_LEVEL by showLevelUi().
	state = GAME_OVER;
	showLevelUi();
}

/**
 * load the 8 letters from the animation.gif and separate them
 */
private void loadLetters() {
	Image im = getImage(getCodeBase(), "animation.gif");
	MediaTracker tr = new MediaTracker(this);
	tr.addImage(im, 0);
	try {
		tr.waitForID(0);
	} catch (InterruptedException e) {}
	if (tr.isErrorID(0))
		System.err.println("ERROR: An image required by the applet could not be loaded: animation.gif");
	// create the array with the images of the letters
	letters = new Image[8];
	// Widths of the 8 letters lying side by side in animation.gif, all 15 pixels high; the running
	// x gives start columns 0, 15, 24, 33, 48, 56, 59, 68.
	int[] letW = { 15, 9, 9, 15, 8, 3, 9, 7 };
	int x = 0;
	for (int i = 0; i < 8; i++) {
		letters[i] = imageGrabToRGB(im, x, 0, letW[i], 15);
		x += letW[i];
	}
}

/**
 * Paints by copying the offscreen image to the screen.
 */
public void paint(Graphics g) { update(g); }

/**
 * Both paint() and update() only copy the offscreen image; all drawing goes to offGraphics.
 */
public void update(Graphics g) {
	// Creation of dbuffer graphics data structures
	if (offGraphics == null) {
		// The buffer always has the full screen size at the current scale, and it gets the config
		// font that init() chose for that scale.
		offImage = createImage(SCREEN.width * scale, SCREEN.height * scale);
		offGraphics = offImage.getGraphics();
		offGraphics.setColor(background);
		offGraphics.fillRect(0, 0, SCREEN.width * scale, SCREEN.height * scale);
		offGraphics.setColor(foreground);
		offGraphics.setFont(config.getFont());
	}

	g.drawImage(offImage, 0, 0, background, this);
}

private void loadImages() {

	Image pics = getImage(getCodeBase(), "pics.gif");
	Image medal = getImage(getCodeBase(), "medal.gif");
	MediaTracker tr = new MediaTracker(this);
	tr.addImage(pics, 0);
	tr.addImage(medal, 1);
	try {
		tr.waitForID(0);
	} catch (InterruptedException e) {}
	if (tr.isErrorID(0))
		System.err.println("ERROR: An image required by the applet could not be loaded: pics.gif");
	// Array with the 14 frames of the timeglass animation and a blank frame
	timeglass = new Image[15];
	// The frames are arranged in 2 rows with 7 images each
	for (int i = 0; i < 14; i++) {
		// Frame i is taken from column i % 7 and row i / 7 of 11x11 cells; e.g. i = 9 reads from x
		// = 22, y = 11.
		timeglass[i] =
			imageGrabToRGB(pics, (i * TIMEGLASS.width) % (7 * TIMEGLASS.width),
							(i / 7) * TIMEGLASS.height,
							TIMEGLASS.width, TIMEGLASS.height);
	}
	// Index 14 is a 1x1 frame taken from the top-left pixel and serves as the blank frame of the
	// timeglass.
	timeglass[14] = imageGrabToRGB(pics, 0, 0, 1, 1);

	pieces = new Image[3];
	// Piece images
	for (int i = 0; i < 3; i++) {
		// The three 7x5 piece images lie in row y = 22 at x = 0, 7 and 14; the 3x5 digits follow
		// them from x = 21, so digit 9 starts at x = 48.
		pieces[i] = imageGrabToRGB(pics, i * OScore.PIECE.width, 22,
									OScore.PIECE.width, OScore.PIECE.height);
	}
	numbers = new Image[10];
	for (int i = 0; i < 10; i++) {
		numbers[i] = imageGrabToRGB(pics,
							i * OScore.NUMBER.width + 21, 22,
							OScore.NUMBER.width, OScore.NUMBER.height);
	}
	try {
		tr.waitForID(1);
	} catch (InterruptedException e) {}
	if (tr.isErrorID(1))
		System.err.println("ERROR: An image required by the applet could not be loaded: medal.gif");
	endFramesLose = new Image[6];
	for (int i = 0; i < 5; i++)
		endFramesLose[i] = imageGrabToRGB(medal, i * END_ANIM.width, 0, END_ANIM.width, 25);
	endFramesLose[5] = imageGrabToRGB(medal, 0, 0, 1, 1);
	endFramesWin = new Image[5];
	// The win animation shares the first cell with the lose animation and then uses cells 5 to 8,
	// i.e. x = 110 to 176.
	endFramesWin[0] = endFramesLose[0];
	for (int i = 0; i < 4; i++)
		endFramesWin[i + 1] = imageGrabToRGB(medal, (i+5) * END_ANIM.width, 0, END_ANIM.width, 25);
}

public Image imageGrabToRGB(Image image, int x, int y, int w, int h) {
	int[] rgb = new int[w * h];
	Image croppedImage;

	PixelGrabber pg = new PixelGrabber(image, x, y, w, h, rgb, 0, w);

	try {
		pg.grabPixels();
	} catch (InterruptedException e) {
		e.printStackTrace();
	}

	// replace all white pixels with the background color
 	for (int i = 0; i < h; i++)
		 for (int j = 0; j < w; j++) {
			// The alpha byte is masked off, so any pure white pixel takes the background color
			// whatever its transparency.
			if ((rgb[i * w + j] & 0x00FFFFFF) == 0x00FFFFFF)
				rgb[i * w + j] = background.getRGB();
		}
	 // The result is a new image built from the grabbed and recolored pixels.
	 croppedImage = createImage(new MemoryImageSource(w, h, rgb, 0, w));

	// Short pause
	try {
		Thread.sleep(1);
	} catch (InterruptedException e) {
	}

	return croppedImage;
}

/**
 * Constructs the 6 frames of the start animation.
 */
private void constructFrames() {
	// The six frames are full-screen images at the current scale, drawn in two passes: first the
	// static parts, then the animated letters.
	startFrames = new Image[6];

	// prepare 6 frames with the static parts of the animation
	for (int i = 0; i < startFrames.length; i++) {
		startFrames[i] = createImage(SCREEN.width * scale, SCREEN.height * scale);
		Graphics g = startFrames[i].getGraphics();
		g.setColor(background);
		g.fillRect(0, 0, SCREEN.width * scale, SCREEN.height * scale);
		g.setColor(foreground);
		// put a dot
		int[] dotPos = { 0, 18, 30, 42, 60, 70, 76, 86 };
		for (int j = 0; j < 8; j++)
			g.fillRect(dotPos[j] * scale, 42 * scale, scale, scale);

		// draw the static letters
		g.drawImage(letters[4], 61 * scale, 35 * scale, 8 * scale, 15 * scale, this);
		g.drawImage(letters[5], 72 * scale, 35 * scale, 3 * scale, 15 * scale, this);
		g.drawImage(letters[6], 77 * scale, 35 * scale, 9 * scale, 15 * scale, this);
		g.drawImage(letters[7], 88 * scale, 35 * scale, 7 * scale, 15 * scale, this);
	}

	// For each frame the indices in letters[] of the four animated letters
	int[][] startSequence = {
		{ 3, 1, 1, 0 },
		{ 3, 1, 1, 3 },
		{ 3, 2, 2, 3 },
		{ 0, 2, 2, 3 },
		{ 0, 2, 2, 0 },
		{ 0, 1, 1, 0 },
	};

	for (int i = 0; i < startFrames.length; i++) {
		// g provides the graphic context for the defined frame, identified by i
		Graphics g = startFrames[i].getGraphics();
		// Draw the animated letters of this frame
		g.drawImage(letters[startSequence[i][0]],
			2 * scale, 35 * scale, 15 * scale, 15 * scale, this);
		g.drawImage(letters[startSequence[i][1]],
			20 * scale, 35 * scale, 9 * scale, 15 * scale, this);
		g.drawImage(letters[startSequence[i][2]],
			32 * scale, 35 * scale, 9 * scale, 15 * scale, this);
		g.drawImage(letters[startSequence[i][3]],
			44 * scale, 35 * scale, 15 * scale, 15 * scale, this);
	}
}

/**
 * return the number of display pixels corresponding to one LED pixel
 */
public int getScale() { return scale; }


} // end of Opposite class

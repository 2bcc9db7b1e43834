import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Random;
import java.util.Vector;

// The playing grid and pieces
class OPlayfield extends Canvas {
	// Constants
	public static final Dimension SQUARE = new Dimension(10,8);
	/**
	 * The board is 8 by 8 cells. SQUARE is one cell's size in unit blocks, and each unit block is
	 * scale pixels wide.
	 */
	public static final Dimension BOARD = new Dimension(8,8);
	
	// Instance variables
	private Dimension dim;
	// Random number generator for the game
	static Random random;
	
	// Owned objects
	private GameAnimator timeAnim;     // Animation shown while the computer moves
	private OGameState game;           // The game itself
	
	// Images
	private Image white;
	private Image black;
	private Image whiteMoved;
	private Image[] numbers;           // Number images for the score board
	private Image offImage;            // The off screen image to draw
	private Graphics offGraphics;      // The graphics context of the off screen image
	
	// Owner
	private Applet owner;
	
	// Colour info
	private Color background; // Background colour
	private Color foreground; // Foreground colour
	
	// Cursor flag
	Dimension cursor;                  // Current location of the cursor
	private boolean cursorFlag = true; // True if cursor was updated by cursor keys

	// Possible moves
	private Vector moves;     // A list of all currently valid moves
	private int index;        // The index into moves that is currently selected
	
	// Text
	private Font font;
	
	private OScore whiteScore; // The white side of the score board
	private OScore blackScore; // The black side of the score board
	private OAI ai;            // Link to computer's AI system
	private int scale;         // Number of pixels per unit block
	
	public OPlayfield(Applet owner, GameAnimator timeAnim, OScore whiteScore, OScore blackScore, Image[] images, Image[] numbers, OConfig config) {
		this.owner = owner;
		this.timeAnim = timeAnim;
		this.whiteScore = whiteScore;
		this.blackScore = blackScore;
		this.numbers = numbers;
		white = images[0];
		black = images[1];
		whiteMoved = images[2];
		foreground = config.getForegroundColor();
		background = config.getBackgroundColor();
		font = config.getFont();
		scale = ((Opposite7110) owner).getScale();
		cursor = new Dimension(0,0);
		
		// Start the animator thread
		Thread t = new Thread(timeAnim);
		t.start();
	}
	
	// Returns a random number from the shared game generator
	static int gameRandom() {
		// The shared generator is created by whichever caller needs it first. startGame,
		// computerMove and OPriorityAI use the same lazy check.
		if (random == null) random = new Random(System.currentTimeMillis());
		return random.nextInt();
	}
	
	// Draws the board, pieces and cursor using an off screen buffer
	public void update(Graphics g) { 
		// Set up off image
		if (offGraphics == null) {
			// The buffer and grid are built once, on the first update. The pieces and the cursor
			// are drawn straight onto g on every update, on top of the buffered grid.
			dim = size();
			offImage = createImage(dim.width*scale, dim.height*scale);
			offGraphics = offImage.getGraphics();
			
			// Fill in background
			offGraphics.setColor(background);
			offGraphics.fillRect(0, 0, dim.width*scale, dim.height*scale);
			
			// Set off graphics context as foreground color
			offGraphics.setColor(foreground);
			
			// Set off graphics context as front font	
			offGraphics.setFont(font);
			
			drawBoard(offGraphics);	
		} 	
				
		// Draw in image
		g.drawImage(offImage, 0, 0, this);
		
		// Draw in pieces
		drawPieces(g);
		
		// Draw cursor
		if (cursorFlag) drawCursor(g);
	}
	
	public void paint(Graphics g) {
		update(g);
	}
		
	// Draws grid
	private void drawBoard(Graphics g) {
		offGraphics.setColor(foreground);
		for (int a = 0; a <= BOARD.width; a++) {
			// a runs from 0 to BOARD.width inclusive, so nine lines cover eight cells and both
			// outer edges. Each line is one unit block thick.
			offGraphics.fillRect(a*SQUARE.width*scale, 0, scale, dim.height);
			if (a >= 1 && a < BOARD.width) {
				offGraphics.setColor(background);
				// Inner lines are dotted by punching background squares every two units. The outer
				// frame stays solid.
				for (int b = 2*scale; b < dim.height - 2*scale; b+=2*scale) {
					offGraphics.fillRect(a*SQUARE.width*scale, b, scale, scale);
				}
				offGraphics.setColor(foreground);
			}
		}
		for (int a = 0; a <= BOARD.height; a++) {			
			offGraphics.fillRect(0, a*SQUARE.height*scale, dim.width, scale);
			if (a >= 1 && a < BOARD.height) {
				offGraphics.setColor(background);
				for (int b = 2*scale; b < dim.width - 2*scale; b+=2*scale) {
					offGraphics.fillRect(b, a*SQUARE.height*scale, scale, scale);
				}
				offGraphics.setColor(foreground); 
			}
		}
	}
	
	// Event handlers
	
	public boolean keyDown(Event evt, int key) {
		// Only want new event if the player's turn
		if(game.getTurn() == OGameState.BLACK) {
			cursorFlag = true;
			switch (key) {
			case (Event.UP):
			case (Event.LEFT):
			case (Event.DOWN):
			case (Event.RIGHT):
			case (Event.HOME):
			case (Event.END):
			case (Event.PGUP):
			case (Event.PGDN):
			case ('1'):
			case ('2'):
			case ('3'):
			case ('4'):
			case ('6'):
			case ('7'):
			case ('8'):
			case ('9'):
				moveCursor(key);
				break;
			case ('+'):
				index++;
				// This wraps forward through the valid moves. With 5 moves, index 4 becomes 0.
				// moves must not be empty here.
				index %= moves.size();
				cursor.width = ((Dimension) moves.elementAt(index)).width;
				cursor.height = ((Dimension) moves.elementAt(index)).height;
				break;
			case ('-'):
				index--;
				// Java's % keeps the sign of the left operand, so size is added before the modulo.
				// With 5 moves, index 0 becomes -1, then 4, then 4.
				index += moves.size();
				index %= moves.size();
				cursor.width = ((Dimension) moves.elementAt(index)).width;
				cursor.height = ((Dimension) moves.elementAt(index)).height;
				break;
			case (Event.ENTER):
			case ('\r'):
			case (' '):
			case ('5'):
				applyMove(cursor);
			}
		}
		repaint();
		return true;
	}
	
	public boolean mouseUp(Event evt, int x, int y) {
		// Only want new event if the player's turn
		if(game.getTurn() == OGameState.BLACK) {
			cursorFlag = false;
			// Get the coordinates of the square clicked
			int mx = x / (SQUARE.width*scale);
			int my = y / (SQUARE.height*scale);
			if (mx >= 0 && mx < BOARD.width && my >= 0 && my < BOARD.height) {
				applyMove(new Dimension(mx, my));
			}
			repaint();
		}
		return true;
	}
	
	// Starts a new game with the AI chosen by difficulty
	void startGame(int difficulty) {
		// Initialize the game state
		game = new OGameState(BOARD.width, BOARD.height);
		whiteScore.setScore(2);
		blackScore.setScore(2);
		String classToInstantiate = null;
		
		// Create a new player/computer as determined by difficultly
		// These need to match the AI class names,
		// otherwise an error is reported
		switch(difficulty){
			case(1):
				classToInstantiate = "OSimpleAI";
				break;
			case(2):
				classToInstantiate = "OPriorityAI";
				break;
			case(3):
				classToInstantiate = "OForceLowAI";
				break;
			case(4):
				classToInstantiate = "OGreedyAI";
				break;
			default:
				classToInstantiate = "OSimpleAI";
		}
		try{
			// The AI is created from its class name, so it needs a public no-argument constructor.
			// If this fails, only a message is printed and ai keeps its previous value.
			ai = (OAI) Class.forName(classToInstantiate).newInstance();
			ai.setGame(game);
		}
		catch(ClassNotFoundException cnfe){
			System.err.println("Class " + classToInstantiate + " could not be found");
		}
		catch(InstantiationException ie){
			System.err.println("Error instantiating class " + classToInstantiate);
		}
		catch(IllegalAccessException iae){
			System.err.println("IllegalAccessException caught while loading " + classToInstantiate);
		}
		catch(ClassCastException cce){
			System.err.println("Error casting " + classToInstantiate + " to OAI");
		}
		
		
		//Possible moves
		moves = game.generateMoves();
		
		// Initialize the random number generator
		if (random == null) {
			random = new Random(System.currentTimeMillis());
		}
		
		// First move
		index = random.nextInt() % moves.size();
		if (index <= 0) index = -index;
		cursor.width = ((Dimension) moves.elementAt(index)).width;
		cursor.height = ((Dimension) moves.elementAt(index)).height;
	}

	// Moves the cursor and skips over discs
	private void moveCursor(int key) {
		// Each do-while steps at least once and keeps going past occupied cells. It stops at an
		// empty cell or on leaving the board.
		switch (key) {
		case (Event.END):
		case ('1'):
			do {
				cursor.width--;
				cursor.height++;
			} while (cursor.width >= 0 && cursor.height < BOARD.height && !game.isEmpty(cursor.width, cursor.height));
			break;
		case (Event.DOWN):
		case ('2'):
			do {
				cursor.height++;
			} while (cursor.height < BOARD.height && !game.isEmpty(cursor.width, cursor.height));
			break;
		case (Event.PGDN):
		case ('3'):
			do {
				cursor.width++;
				cursor.height++;
			} while (cursor.width < BOARD.width && cursor.height < BOARD.height && !game.isEmpty(cursor.width, cursor.height));
			break;
		case (Event.LEFT):
		case ('4'):
			do {
				cursor.width--;
			} while (cursor.width >= 0 && !game.isEmpty(cursor.width, cursor.height));
			break;
		case (Event.RIGHT):
		case ('6'):	
			do {
				cursor.width++;
			} while (cursor.width < BOARD.width && !game.isEmpty(cursor.width, cursor.height));
			break;
		case (Event.HOME):
		case ('7'):
			do {
				cursor.width--;
				cursor.height--;
			} while (cursor.width >= 0 && cursor.height >= 0 && !game.isEmpty(cursor.width, cursor.height));
			break;
		case (Event.UP):
		case ('8'):
			do {
				cursor.height--;
			} while (cursor.height >= 0 && !game.isEmpty(cursor.width, cursor.height));
			break;
		case (Event.PGUP):
		case ('9'):
			do {
				cursor.width++;
				cursor.height--;
			} while (cursor.width < BOARD.width && cursor.height >= 0 && !game.isEmpty(cursor.width, cursor.height));
			break;
		}
		// Edge cases
		if (cursor.width < 0) cursor.width = BOARD.width-1;
		else if (cursor.width >= BOARD.width) cursor.width = 0;
		if (cursor.height < 0) cursor.height = BOARD.height-1;
		else if (cursor.height >= BOARD.height) cursor.height = 0;
	}
	
	// Applies a move to the game, evaluates the state, and calls a computer move
	private void applyMove(Dimension s) {
		// A zero result from the game means nothing was applied. The turn stays with the player
		// and the computer does not move.
		if(game.applyMove(s) == 0) return;
		// Update score panel
		whiteScore.setScore(game.getWhiteScore());
		blackScore.setScore(game.getBlackScore());
		// Update boards etc
		game.updateWhiteMoved();
		// This paints at once so the player's move shows before the computer's move. The
		// computer's move runs on this same thread.
		Graphics g = getGraphics();
		paint(g);
		g.dispose();
		// Start computer move
		computerMove();
	}
	
	// The computer move
	private void computerMove() {
		timeAnim.startAnimation();
		
		// threads sleep for 5ms to let the GUI catch up
		try{
			// This brief pause gives the GUI time to start the animation before the AI blocks the
			// thread.
			Thread.sleep(5);
		}
		catch(InterruptedException ie){}
		
		Dimension move;
		// The AI is asked repeatedly until it returns a non-null move.
		do{	
			move = ai.moveAI();
		}while(move == null);
		
		game.applyMove(move);
		timeAnim.stopAnimation();
		
		//evaluate score
		whiteScore.setScore(game.getWhiteScore());
		blackScore.setScore(game.getBlackScore());
		
		//change state of game	
		game.setTurn(OGameState.BLACK);
		moves = game.generateMoves();
		
		//check if this AI OR player can move
		if(moves.size() == 0){
			game.setTurn(OGameState.WHITE);
			game.updateWhiteMoved();
			if(game.generateMoves().size() == 0) {
				// game over
				int result = game.getBlackScore() - game.getWhiteScore();
				// A strictly positive lead for black is reported as true. A tie is reported as
				// false with a result of 0.
				if (result > 0) {
					((Opposite7110) owner).showResult(true, result);
				} else {
					((Opposite7110) owner).showResult(false, result);
				}
				return;
			}
			else{
				// The computer moves again while the player stays blocked. Each such pass adds one
				// level of recursion.
				computerMove();
				return;
			}
		}
		// Place the cursor on a random valid move
		if (random == null) random = new Random(System.currentTimeMillis());
		// Same sign handling as in startGame. The cursor lands on a random valid move.
		index = random.nextInt() % moves.size();
		if (index < 0) index = -index;
		cursor.width = ((Dimension) moves.elementAt(index)).width;
		cursor.height = ((Dimension) moves.elementAt(index)).height;
		
	}

	// Displays the pieces
	private void drawPieces(Graphics g) {
		// The grid is indexed [y][x]. An empty cell is left blank.
		byte[][] grid = game.getBoard();
		for (int y = 0; y < BOARD.height; y++) {
			for (int x = 0; x < BOARD.width; x++) {
				// Pieces sit two units inside the cell and are SQUARE-3 units in size. With SQUARE
				// 10 by 8, a piece is 7 by 5 units.
				int ix = 2*scale + x*SQUARE.width*scale;
				int iy = 2*scale + y*SQUARE.height*scale;
				switch (grid[y][x]) {
				case OGameState.BLACK:
					g.drawImage(black, ix, iy, (SQUARE.width-3)*scale,
					(SQUARE.height-3)*scale, this);
					break;
				case OGameState.WHITE:
					g.drawImage(white, ix, iy, (SQUARE.width-3)*scale,
					(SQUARE.height-3)*scale, background, this);
					break;
				case OGameState.WHITE_MOVED:
					g.drawImage(whiteMoved, ix, iy, (SQUARE.width-3)*scale,
					(SQUARE.height-3)*scale, background, this);
					break;
				}
			}
		}
	}
	
  // Draw the cursor
  private void drawCursor(Graphics g) {
  	if (game.getTurn() == OGameState.BLACK) {
    	// The cursor fills the cell inside its one-unit grid line. It is drawn after the pieces,
    	// so it covers the piece in that cell.
    	int cx = scale + cursor.width*SQUARE.width*scale;
    	int cy = scale + cursor.height*SQUARE.height*scale;
    	g.setColor(foreground);
    	g.fillRect(cx, cy, (SQUARE.width-1)*scale, (SQUARE.height-1)*scale);
    }
  }		
}

import java.awt.Dimension;
import java.util.Vector;

/**
 * This class contains information about a game state:
 * the game board and the turn.
 * 
 * Method naming convention: get*() reports a state,
 * is*() returns true, if some state is true.
 * 
 * Turn always changes after a move.
 * A tile placed by white is stored as WHITE_MOVED until
 * updateWhiteMoved() turns it into WHITE.
 * 
 *
 */
public class OGameState{

	/**
	 * WHITE_MOVED counts as white for scores and opponent tests. It never equals turn, so a
	 * freshly placed white tile cannot close a capture line until updateWhiteMoved runs.
	 */
	public static final byte EMPTY = 0;
	public static final byte BLACK = 1;
	public static final byte WHITE = 2;
	public static final byte WHITE_MOVED = 3;
	
	/**
	 * The board is indexed [y][x].
	 */
	private byte[][] board;
	private byte turn = BLACK; // start player: black
	private int blackScore;
	private int whiteScore;
	
	/**
	 * Creates a game state with the initial positions of the pieces.
	 * @param width
	 * @param height
	 */
	public OGameState(int width,int height){
		// init writes to fixed cells 3 and 4, so width and height must be at least 5.
		board = new byte[height][width];
		
		init();
	}
	
	/**
	 * Copies each row so that simulated moves leave the source board untouched.
	 */
	public OGameState(OGameState og){
		byte[][] og_board = og.getBoard();
		board = new byte[og_board.length][og_board[0].length];
		for (int i = 0;i < og_board.length;i++){
			System.arraycopy(og_board[i],0,board[i],0,og_board[i].length);
		}
		turn = og.getTurn();
		blackScore = og.getBlackScore();
		whiteScore = og.getWhiteScore();
	}
	
	/**
	 * Sets up the initial positions of the pieces.
	 *
	 */
	public void init(){
		
		for (int y = 0;y < board.length;y++){
			for (int x = 0;x < board[0].length;x++){
				board[y][x] = EMPTY;
			}
		}
		board[3][3]=WHITE;
		board[3][4]=WHITE;
		board[4][3]=BLACK;
		board[4][4]=BLACK;
		
		turn = BLACK; // start player: black
		blackScore = 2;
		whiteScore = 2;
	}
		
	public byte[][] getBoard(){
		return board;
	}
	
	public byte getTurn(){
		return turn;
	}
	
	public int getBlackScore(){
		return blackScore;
	}
	
	public int getWhiteScore(){
		return whiteScore;
	}
	
	/**
	 * Tests, whether a move to x,y is valid.
	 * @param x
	 * @param y
	 * @return True, if the move is valid.
	 */
	public boolean validMoveTest(int x,int y){

		boolean ret = false;
		
		if (!onBoard(x,y) || board[y][x] != EMPTY){
			return false;
		}
		
		byte opponentTile = oppositeColor(turn);
			
		for (int dx = -1;dx <= 1 && !ret;dx++){
			for (int dy = -1;dy <= 1 && !ret;dy++){

				if (dx == 0 && dy == 0){
					continue;
				}
				
				int tmpX = x + dx;
				int tmpY = y + dy;
					
				// move in direction until a turn tile is *NOT* 
				// found; i.e. move while the opponents tiles are there
				while (onBoard(tmpX,tmpY) && isOpponent(board[tmpY][tmpX])){
					tmpX += dx;
					tmpY += dy;	
				}
				
				// the move is valid if there is at least one opponent tile,
				// but not from the position where we are initially located 
				// and at the end there is one of our tiles on the board
				// also must be on the board
				ret = onBoard(tmpX,tmpY) 
					&& (tmpX != x + dx || tmpY != y + dy)
					&& board[tmpY][tmpX] == turn;
				
			}
		}		
				
		return ret;
	}
	
	/**
	 * Applies the given move for the current turn.
	 * @return Number of tiles captured.
	 */
	public int applyMove(Dimension move){
		
		int x = move.width;
		int y = move.height;
		
		int tilesTaken = 0;
		int tmpX, tmpY;
		
		// a tile placed by white is marked as WHITE_MOVED
		byte tmpState = turn == WHITE ? WHITE_MOVED : BLACK;
		
		if (!validMoveTest(x,y)){
			return 0;	
		}

		if (board[y][x] != EMPTY){
			return 0;
		}

		board[y][x] = tmpState;

		for (int dx = -1;dx <= 1;dx++){
			for (int dy = -1;dy <= 1;dy++){
				
				// exclude this position (0,0)
				if (dx == 0 && dy == 0){
					continue;
				}
									
				tmpX = x + dx;
				tmpY = y + dy;
				
				while (onBoard(tmpX,tmpY) && isOpponent(board[tmpY][tmpX])){
					tmpX += dx;
					tmpY += dy;
				}
					
				if (onBoard(tmpX,tmpY) 
						&& (tmpX != x + dx || tmpY != y + dy)
						&& board[tmpY][tmpX] == turn){
					tmpX = x + dx;
					tmpY = y + dy;
					
					// This walk needs no bounds check, because the first scan found that the run
					// ends at a tile of the turn's colour.
					while (isOpponent(board[tmpY][tmpX])){
						tmpX += dx;
						tmpY += dy;
						
						// Flips the cell just passed. Flipped tiles become plain WHITE, not
						// WHITE_MOVED.
						board[tmpY - dy][tmpX - dx] = turn;						
						tilesTaken++;
					}
				}
			}
		}

		// The turn flips even when the next side has no move, so callers set the turn themselves
		// with setTurn.
		turn = oppositeColor(turn);
		
		calculateScores();
		
		// The count is of flipped tiles for either colour and excludes the placed tile.
		return tilesTaken;
	}
	
	/**
	 * Generates all possible moves.
	 *
	 */
	public Vector generateMoves(){
		
		Vector ret = new Vector();
		
		for (int x = 0;x < board[0].length;x++){
			for (int y = 0;y < board.length;y++){
				if (validMoveTest(x,y)){
					// x goes into width and y into height. applyMove reads them back the same way.
					ret.addElement(new Dimension(x,y));
				}
			}
		}
		return ret;
	}
	
	/**
	 * Counts the tiles of both colours and stores them as the scores.
	 */
	private void calculateScores(){

		byte tmpByte;
		int countWhite = 0;
		int countBlack = 0;
		
		for (int y = 0;y < board.length;y++){
			for (int x = 0;x < board[0].length;x++){
				tmpByte = board[y][x];
				if (tmpByte == BLACK){
					countBlack++;
				}
				else if (tmpByte == WHITE || tmpByte == WHITE_MOVED){
					countWhite++;
				}
			}
		}
		
		blackScore = countBlack;
		whiteScore = countWhite;
	}
	
	/**
	 * WHITE_MOVED states may be in the board array, get rid of those states.
	 *
	 */
	public void updateWhiteMoved(){
		for (int y = 0;y < board.length;y++){
			for (int x = 0;x < board[0].length;x++){
				if (board[y][x] == WHITE_MOVED){
					board[y][x] = WHITE;
				}
			}
		}
	}

	/**
	 * Sets the color that can perform the next move.
	 * Returns the current turn.
	 * @param turn
	 * @return The current turn.
	 */
	public byte setTurn(byte turn){
		// Returns the previous turn.
		byte tmpByte = this.turn;
		this.turn = turn;
		return tmpByte;
	}
	
	/**
	 * Checks if coordinates are on the board.
	 * @param x
	 * @param y
	 * @return Returns true if position is on the board.
	 */
	private boolean onBoard(int x,int y){
		if (x < 0 || x >= board[0].length || y < 0 || y >= board.length){
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns opposite color.
	 * @param color
	 * @return The opposite color. If color = EMPTY 
	 * error in parameter was given and EMPTY is returned.
	 */
	public byte oppositeColor(int color){
		
		if (color == BLACK){
			return WHITE;
		}
		else if (color == WHITE){
			return BLACK;
		}
		else{
			// Any other value, including WHITE_MOVED, maps to EMPTY.
			return EMPTY;
		}
	}
	
	/**
	 * Determines if a tile is an opponent tile.
	 * @param tile
	 * @return True if the tile is an opponent to the color set in setTurn;
	 */
	private boolean isOpponent(byte tile){
		if (turn == BLACK && (tile == WHITE || tile == WHITE_MOVED)){
			return true;
		}
		else if (turn == WHITE && tile == BLACK){
			return true;
		}
		else{
			return false;	
		}
	}
	
	/**
	 * Checks if a tile is empty.
	 * @param x x-coordinate.
	 * @param y y-coordinate.
	 * @return True if a tile is empty.
	 */
	public boolean isEmpty(int x,int y){
		if (board[y][x] != EMPTY){
			return false;
		}
		else{
			return true;
		}
	}
	
	/**
	 * Displays the board as a string in a nice format.
	 */
	public String toString(){
		
		StringBuffer buf = new StringBuffer();
		
		// The pass with y = -1 draws only the top separator line.
		for (int y = -1;y < board.length;y++){
			if (y == -1 || y == board.length){}
			else{
			
				for (int x = 0;x < board[0].length;x++){
					buf.append("|");
					switch (board[y][x]){
						case EMPTY:
							buf.append(" ");
							break;
						case BLACK:
							buf.append("X");
							break;
						case WHITE:
							buf.append("O");
							break;
						case WHITE_MOVED:
							buf.append("o");
							break;
						default:
							break;
					}
				}
				buf.append("|\n");
			}
			
			for (int x = 0;x < board[0].length;x++){
				buf.append("--");
			}
			buf.append("-\n");
		}
		return buf.toString();
	}
}

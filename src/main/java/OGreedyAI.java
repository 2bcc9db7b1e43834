import java.awt.Dimension;
import java.util.Vector;

public class OGreedyAI implements OAI{

	private OGameState tmpGame;
	private OGameState game;
	private Vector compMoves; // computer's possible moves
	private Vector blackPMoves; // player's possible moves
	private Dimension bestMove;
	private Dimension newMove;
	private int blackCount; // number of black tiles
	private int whiteCount; // number of white tiles before the move
	private int whiteGain;
	/**
	 * 0 means a new search. A value n means the next move to rate is at index n-1.
	 */
	private int state;
	private int bestCount = -64; // no matter how horrible a move is, at least one compulsory move must be performed

	public void setGame(OGameState game){
		this.game = game;
	}

	/**
	 * Evaluates one move per call. Returns null while the
	 * evaluation is still going on.
	 */
	public Dimension moveAI(){

		if (state == 0){
			
			game.setTurn(OGameState.WHITE);
			compMoves = game.generateMoves();
			
			for (int i = 0;i < compMoves.size();i++){
				// Width and height are swapped as x and y, but the corner and edge tests are
				// symmetric on an 8x8 board.
				int x = ((Dimension)compMoves.elementAt(i)).height;
				int y = ((Dimension)compMoves.elementAt(i)).width;
				if (x == 0 && y == 0 //top left white
					|| x == 0 && y == 7 //top right white
					|| x == 7 && y == 0 //bottom left white
					|| x == 7 && y == 7){ //bottom right white
					state = 0;
					bestCount = -64;
					newMove = (Dimension)compMoves.elementAt(i);
					return newMove;
				}
			}
			state++;
			
			if (compMoves.size() != 0){
				bestMove = (Dimension)compMoves.elementAt(0);
				// null tells the caller to call again. One move is rated per call.
				return null;
			}
			else{
				state = 0;
				bestCount = -64;
				return new Dimension(-1,-1);
			}
		}
		
		// something like while loop
		for (int i = state-1;i < compMoves.size();i++){

			blackCount = game.getBlackScore();
			whiteCount = game.getWhiteScore();
			
			tmpGame = new OGameState(game);

			tmpGame.setTurn(OGameState.WHITE);
			tmpGame.applyMove((Dimension)compMoves.elementAt(i));
			tmpGame.setTurn(OGameState.BLACK);

			blackPMoves = tmpGame.generateMoves();
			tmpGame.setTurn(OGameState.WHITE);

			// loop through players possible moves
			int j;
			for (j = 0;j < blackPMoves.size();j++){
				
				int x = ((Dimension)blackPMoves.elementAt(j)).height;
				int y = ((Dimension)blackPMoves.elementAt(j)).width;
				if (x == 0 && y == 0 //top left
					|| x == 0 && y == 7 //top right
					|| x == 7 && y == 0 //bottom left
					|| x == 7 && y == 7){ //bottom right
					break;
				}
			}

			// Moves that give black a corner are skipped and never become bestMove.
			if (j < blackPMoves.size()){ // found corner move for black	
				state++;
				continue;
			}
			else{ // no black corner moves, evaluate move for AI

				int x = ((Dimension)compMoves.elementAt(i)).height;
				int y = ((Dimension)compMoves.elementAt(i)).width;
				// The first edge move that gives black no corner is returned at once.
				if (x == 0 || y == 0 || x == 7 || y == 7){ // edge move
					newMove = (Dimension)compMoves.elementAt(i);
					
					bestCount = -64;
					state = 0;
					return newMove;
				}
				
				blackCount = tmpGame.getBlackScore();
				
				// white tiles gained by the move
				whiteGain = tmpGame.getWhiteScore() - whiteCount;
				
				// Pauses 100 ms for each rated move.
				try{
					Thread.sleep(100);
				}
				catch(Exception e){}
				
				// Using >= means a later move with an equal gain wins.
				if (whiteGain >= bestCount){

					bestMove = (Dimension)compMoves.elementAt(i);
					bestCount = whiteGain;

				}
			}
					
			// exit condition
			if (i + 1 >= compMoves.size()){
				break;	
			}

			state++;	
			return null;
		}

		// If every move gave black a corner, bestMove is still the first move. bestCount is reset
		// so the next turn starts fresh.
		newMove = bestMove;	
		state = 0;
		bestCount = -64;
		return newMove;
	}
}

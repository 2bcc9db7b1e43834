import java.awt.Dimension;
import java.util.Vector;

/**
 * Computer player that looks two moves ahead and
 * avoids moves that give the player a corner.
 *
 */
public class OForceLowAI implements OAI{

	public static final int AI_INIT_STATE = 0;
	public static final int AI_CHECK_FOR_CORNERS = 1;
	
	/**
	 * This is lower than any real rating, so the first rated move always replaces it.
	 */
	public static final int WORST_COUNT = -64; // no matter how horrible a move is, at least one compulsory move must be performed
	public static final int EDGE_COUNT = 4; // edge must be better than WORST_COUNT
	
	private OGameState tmpGame;
	private OGameState tmpGame2;
	private OGameState tmpGame3;
	private OGameState game; // this is the original game state
	
	private Vector compMoves; // computer's possible moves
	private Vector compStep2Moves; // computer's answers to the player's move
	private Vector blackPMoves; // player's possible moves
	private Dimension bestMove;
	private Dimension bestUnwantedMove;
	
	private int countWhite; // tiles captured by the computer's move
	private int countWhite2; // tiles lost to the player's answer, negative
	private int bestThirdCount;
	
	/**
	 * The count of bestUnwantedMove, reset on each call to moveAI.
	 */
	private int bestUnwantedCount = WORST_COUNT;
	
	/**
	 * Sets the current board position and player's turn.
	 */
	public void setGame(OGameState game){
		this.game = game;
	}

	/**
	 * Corner moves are taken at once, edge moves are preferred.
	 * Otherwise each move is rated by the tiles it captures minus
	 * the tiles the player's answer captures. A move is returned at once
	 * if every player answer leaves the computer a corner move. Moves that
	 * give the player a corner are only used when nothing else is found.
	 * @return The chosen move, or (-1,-1) if there is no valid move.
	 */
	public Dimension moveAI(){
		
		int currentFitness = 0;
		int bestFitness = WORST_COUNT;
		
		boolean possibleFound = false;
		// stays true while every player answer leaves the computer a corner move
		boolean cornerAnswer = true;
		
		// This changes the turn on the caller's game object, not on a copy.
		game.setTurn(OGameState.WHITE);
		compMoves = game.generateMoves();

		if (compMoves.size() != 0){
			bestMove = (Dimension)compMoves.elementAt(0);
			bestUnwantedMove = (Dimension)compMoves.elementAt(0);
			bestUnwantedCount = WORST_COUNT;
			for (int i = 0;i < compMoves.size();i++){
				Dimension move = (Dimension)compMoves.elementAt(i); 
				// generateMoves stores x in width and y in height, so x and y are swapped here.
				// The corner and edge tests are symmetric on an 8x8 board, so the swap does not
				// change the result.
				int x = move.height;
				int y = move.width;
				// priority for corner moves
				if ((x == 0 || x == 7) && (y == 0 || y == 7)){
					return move;
				}
				else if (x == 0 || y == 0 || x == 7 || y == 7){ // edge
					bestFitness = EDGE_COUNT; // edge must beat the worst move
					bestMove = move;
					possibleFound = true;
				}
			}
			
			for (int i = 0;i < compMoves.size();i++){
				Dimension move = (Dimension)compMoves.elementAt(i); 
				
				// Each candidate is simulated on a copy, so the shared game stays unchanged.
				tmpGame = new OGameState(game);
				
				countWhite = tmpGame.applyMove(move);
				tmpGame.setTurn(OGameState.BLACK);
	
				// player's moves, see what they can do next
				blackPMoves = tmpGame.generateMoves();

				boolean playerCorner = false;
				int moveFitness = WORST_COUNT; // the move's best rating among the player's answers

				// loop through player's possible moves
				for (int j = 0;j < blackPMoves.size();j++){
					Dimension playerMove = (Dimension)blackPMoves.elementAt(j);
					int x = playerMove.height;
					int y = playerMove.width;
					
					// a move that gives the player a corner is only kept as a fallback
					if ((x == 0 || x == 7) && (y == 0 || y == 7)){
						if (countWhite >= bestUnwantedCount){
							bestUnwantedCount = countWhite;
							bestUnwantedMove = move;
						}
						playerCorner = true;
						break;
					}
					
					tmpGame2 = new OGameState(tmpGame);
					
					// This is negated so the sum below is the net gain, e.g. 5 captured minus 3
					// lost gives 2.
					countWhite2 = - tmpGame2.applyMove(playerMove);
					tmpGame2.setTurn(OGameState.WHITE);
					
					// get computer's possible answers
					compStep2Moves = tmpGame2.generateMoves();

					// find out if the computer has any corner moves
					boolean cornerFound = false;
					for (int k = 0;k < compStep2Moves.size();k++){
						Dimension oppoMove = (Dimension)compStep2Moves.elementAt(k);
						x = oppoMove.height;
						y = oppoMove.width;
						
						tmpGame3 = new OGameState(tmpGame2);
						
						tmpGame3.applyMove(oppoMove);
						if ((x == 0 || x == 7) && (y == 0 || y == 7)){
							cornerFound = true;
							break;
						}
					}
					if (!cornerFound){
						cornerAnswer = false;
					}
					
					int riskyWhiteCount = countWhite + countWhite2;
					if (riskyWhiteCount > moveFitness){
						moveFitness = riskyWhiteCount;
					}
				}

				// a move that gives the player a corner is not rated, even after better answers
				if (!playerCorner && moveFitness > bestFitness){
					bestFitness = moveFitness;
					bestMove = move;
					possibleFound = true;
				}

				// cornerAnswer is reset after each move.
				if (!playerCorner && cornerAnswer){
					return move;
				}
				cornerAnswer = true;
			}
			
			// possibleFound stays false when there is no edge move and every move gives the player
			// a corner or leaves the player no answer.
			if (!possibleFound){
				bestMove = bestUnwantedMove;
			}
			
			return bestMove;
		}
		else{

			// (-1,-1) tells the caller the computer has no move.
			return new Dimension(-1,-1);
		}
	}
}

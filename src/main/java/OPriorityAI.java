import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

/*
 * Calculates priorities for moves based on static tables.
 * Decides which move to make by three criteria:
 * 1. the move with the lowest priority of all moves can be played
 * 2. the move that will cause the opponent to move to a position of the highest priority between all the positions nearby to the position to be played.
 * 3. a random move of that determined.
 */
public class OPriorityAI implements OAI{
	/**
	 * A lower value means a more wanted square. Corners are 1. The centre is 0, but those cells
	 * are the starting squares and are never empty.
	 */
	public static final byte[][] PRIORITY_TABLE =
			{{1,8, 3, 4, 4, 3, 8,1},
			 {8,9, 6, 7, 7, 6, 9,8},
			 {3,6, 2, 5, 5, 2, 6,3},
			 {4,7, 5, 0, 0, 5, 7,4},
			 {4,7, 5, 0, 0, 5, 7,4},
			 {3,6, 2, 5, 5, 2, 6,3},
			 {8,9, 6, 7, 7, 6, 9,8},
			 {1,8, 3, 4, 4, 3, 8,1}};
	/**
	 * The sentinel 127 is above every table entry, so the first move seen always lowers it.
	 */
	public static final byte LOW_PRIORITY = 127;
	private OGameState game;
	
	public void setGame(OGameState game){
		this.game = game;
	}
	
	public Dimension moveAI(){
		byte lowestPriority = LOW_PRIORITY;
		byte lowestReplyPriority = LOW_PRIORITY;
		byte highestReplyPriority = 0;
		
		int bestIndex =0;
		
		Vector bestMoves;
		Vector moves = game.generateMoves();
		bestMoves = new Vector();
		
		int index = 0;
		Enumeration moveList = moves.elements();
		Dimension move;
		//loop through all moves to determine the move with the lowest priority
		while(moveList.hasMoreElements()){
			move = (Dimension) moveList.nextElement();
			int x = move.width;
			int y = move.height;
			if(PRIORITY_TABLE[y][x] < lowestPriority){
				lowestPriority = PRIORITY_TABLE[y][x];
			}
		}
		//get a list of all moves of lowest priority
		moveList = moves.elements();
		while(moveList.hasMoreElements()){
			move = (Dimension) moveList.nextElement();
			int x = move.width;
			int y = move.height;
			if(PRIORITY_TABLE[y][x] == lowestPriority){
				bestMoves.addElement(move);
			}
		}
		//if only one move of lowest priority then return that one
		if(bestMoves.size() == 1)
			return ((Dimension)bestMoves.elementAt(0));
		else{
			//if the best moves are not corner squares (priority 1)
			if(lowestPriority != 1){
				// When there is a tie and no corner is available, each candidate is tried on a
				// copy of the game. The candidate whose best player reply has the highest value,
				// meaning the worst reply for the player, is kept.
				index =0;
				for(moveList = bestMoves.elements();moveList.hasMoreElements();){
					move = (Dimension) moveList.nextElement();
					OGameState testGame = new OGameState(game);
					
					//virtually the computer moves, then it is the player's turn
					testGame.setTurn(OGameState.WHITE);
					testGame.applyMove(move);
					testGame.setTurn(OGameState.BLACK);

					//determine the lowest priority move left for the player
					//and prefer the move where this is highest
					Vector replyMoves = testGame.generateMoves();
					lowestReplyPriority = LOW_PRIORITY;
					Enumeration replyMoveList = replyMoves.elements();
					Dimension replyMove;
						while(replyMoveList.hasMoreElements()){
							replyMove = (Dimension) replyMoveList.nextElement();
							int x = replyMove.width;
							int y = replyMove.height;
							if(PRIORITY_TABLE[x][y] < lowestReplyPriority){
								lowestReplyPriority = PRIORITY_TABLE[x][y];
							}
						}
						
						
					// The comparison is strict, so the first candidate wins a tie. Because
					// highestReplyPriority starts at 0, bestIndex stays 0 if every reply value is
					// 0.
					if(lowestReplyPriority > highestReplyPriority){
						highestReplyPriority = lowestReplyPriority;
						bestIndex	= index;
					}
					//keep track of index move	
					index++;
				}
				
			}
		
			//corner moves are chosen at random
			if(lowestPriority == 1){
				if(OPlayfield.random == null){
					OPlayfield.random = new Random(System.currentTimeMillis());
				}
				// When several corners are available, one is picked at random. The sign is flipped
				// because % can return a negative value.
				int bestReturn = OPlayfield.random.nextInt() % bestMoves.size();
		
				//system generated numbers can be any value, make sure it is positive here otherwise 
				//array index out of bounds error
				if(bestReturn < 0){
					bestReturn = -bestReturn;
				}
				return ((Dimension)bestMoves.elementAt(bestReturn));
			}	
					
		} 
			
	Dimension bestReplyDimension;
	// If there are no valid moves, the result is (-1, -1).
	if(bestMoves.size() != 0) 
		bestReplyDimension = (Dimension)bestMoves.elementAt(bestIndex);
	else bestReplyDimension = new Dimension(-1, -1);
	return bestReplyDimension;		
	}
}

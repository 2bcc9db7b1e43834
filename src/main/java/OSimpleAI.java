import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;

public class OSimpleAI implements OAI {
	/**
	 * 64 is the number of cells on the board, so any real count from applyMove is below it.
	 */
	public static final int BEST_COUNT = 64;
	private OGameState game;
	
	// Instantiated by class name in OPlayfield
	public OSimpleAI(){}
	
	//Set the game so that this AI will know what to evaluate
	public void setGame(OGameState game){
		this.game = game;
	}
	
	public Dimension moveAI(){
		int turns;
		int maxCount = BEST_COUNT;
		Dimension move;
		Dimension bestMove = new Dimension(-1, -1);
		Vector moves = game.generateMoves();
		Enumeration moveList = moves.elements();
		while(moveList.hasMoreElements()){
			move = (Dimension)moveList.nextElement();
			OGameState testGame = new OGameState(game);
			turns = testGame.applyMove(move);
			// The move with the lowest applyMove result wins. Ties keep the earliest move. If
			// there are no moves, the result is (-1, -1).
			if(turns < maxCount){
				bestMove = move;
				maxCount = turns;
			}
		}
		return bestMove;
	}
}

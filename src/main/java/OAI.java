import java.awt.Dimension;

/**
 * The computer player. OPlayfield creates it by its class name and asks it
 * for the computer's moves.
 */
public interface OAI {

	/** Sets the game state that the computer moves in */
	void setGame(OGameState game);

	/**
	 * Returns the computer's move, (-1,-1) when it has none, or null while
	 * it is still rating its moves.
	 */
	Dimension moveAI();
}

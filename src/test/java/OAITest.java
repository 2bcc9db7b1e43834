import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import org.junit.jupiter.api.Test;

/**
 * Each computer player's own rule, with white to move.
 */
class OAITest {

	static final byte B = OGameState.BLACK, W = OGameState.WHITE;

	/** The start position: white's four moves flip one tile each, none is an edge or a corner */
	static OGameState centre() {
		// White's four moves here each flip one tile.
		OGameState game = new OGameState(8, 8);
		game.setTurn(W);
		return game;
	}

	/** The start position and a corner at 0, 0 for white that flips two tiles */
	static OGameState corner() {
		OGameState game = centre();
		byte[][] b = game.getBoard();
		// Board is indexed [y][x]: row 0 gets black at x 1 and 2 and white at x 3, so white at 0,
		// 0 closes the line and flips two.
		b[0][1] = B;
		b[0][2] = B;
		b[0][3] = W;
		return game;
	}

	static Dimension move(OAI ai, OGameState game) {
		ai.setGame(game);
		return ai.moveAI();
	}

	@Test
	void simpleTakesTheFewestFlips() {
		OGameState game = corner();
		Dimension m = move(new OSimpleAI(), game);
		// The move is applied to a copy to count its flips: one, not the corner's two.
		assertEquals(1, new OGameState(game).applyMove(m));
	}

	@Test
	void priorityTakesTheLowestInItsTable() {
		Dimension m = move(new OPriorityAI(), centre());
		// PRIORITY_TABLE is indexed [y][x] like the board, while a move is Dimension(x, y).
		assertEquals(2, OPriorityAI.PRIORITY_TABLE[m.height][m.width]);
		assertEquals(new Dimension(0, 0), move(new OPriorityAI(), corner()));
	}

	@Test
	void forceLowAndGreedyTakeACorner() {
		assertEquals(new Dimension(0, 0), move(new OForceLowAI(), corner()));
		assertEquals(new Dimension(0, 0), move(new OGreedyAI(), corner()));
	}

	@Test
	void forceLowGivesNoCornerAndKeepsAnEdge() {
		// 4, 1 rates as well as 4, 3, but lets black take the corner at 7, 0
		OGameState game = OGameStateTest.place(new OGameState(8, 8), 5, 1, B, 6, 1, W, 7, 1, B, 5, 2, B);
		assertEquals(new Dimension(4, 3), move(new OForceLowAI(), game));
		// no answer rates above the edge at 4, 7
		game = OGameStateTest.place(new OGameState(8, 8), 5, 5, B, 6, 5, W, 5, 6, B);
		assertEquals(new Dimension(4, 7), move(new OForceLowAI(), game));
	}

	@Test
	void greedyAnswersNullUntilItHasRatedItsMoves() {
		OGameState game = centre();
		OAI ai = new OGreedyAI();
		ai.setGame(game);
		assertNull(ai.moveAI());
		Dimension m = null;
		// Up to five more calls; the first only starts the rating.
		for (int i = 0; i < 5 && m == null; i++)
			m = ai.moveAI();
		// contains uses Dimension.equals, so the same square matches.
		assertTrue(game.generateMoves().contains(m), "played " + m);
	}
}

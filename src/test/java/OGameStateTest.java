/*
 * Tests the OGameState rules on an 8 by 8 board. Each case builds its position with place(), which
 * writes straight into the array from getBoard(). It then checks validMoveTest, the flip count
 * from applyMove, the scores, whose turn it is, and how WHITE_MOVED tiles are marked.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import org.junit.jupiter.api.Test;

/**
 * The rules: legal moves, flips, WHITE_MOVED and the scores.
 */
class OGameStateTest {

	static final byte B = OGameState.BLACK, W = OGameState.WHITE;

	/** Clears the board and sets the given tiles, x, y and colour each */
	static OGameState place(OGameState game, int... tiles) {
		// The tests rely on getBoard returning the game's own array, indexed b[y][x], so writes
		// here change the position.
		byte[][] b = game.getBoard();
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 8; x++)
				b[y][x] = OGameState.EMPTY;
		// Tiles come in triples of x, y and colour: place(g, 5, 1, B) sets b[1][5].
		for (int i = 0; i < tiles.length; i += 3)
			b[tiles[i + 1]][tiles[i]] = (byte) tiles[i + 2];
		return game;
	}

	@Test
	void aMoveClosesLinesInAllEightDirections() {
		// Eight white tiles ring 3, 3, each with a black tile two steps out. Black, the side to
		// move on a new game, closes all eight lines at once.
		OGameState game = place(new OGameState(8, 8));
		for (int dx = -1; dx <= 1; dx++)
			for (int dy = -1; dy <= 1; dy++)
				if (dx != 0 || dy != 0) {
					game.getBoard()[3 + dy][3 + dx] = W;
					game.getBoard()[3 + 2 * dy][3 + 2 * dx] = B;
				}
		assertTrue(game.validMoveTest(3, 3));
		assertEquals(8, game.applyMove(new Dimension(3, 3)));
		byte[][] b = game.getBoard();
		for (int x = 2; x <= 4; x++)
			for (int y = 2; y <= 4; y++)
				assertEquals(B, b[y][x]);
		// 8 outer black tiles, plus 8 flipped, plus the placed tile, gives 17.
		assertEquals(17, game.getBlackScore());
		assertEquals(0, game.getWhiteScore());
		assertEquals(W, game.getTurn());
	}

	@Test
	void aLineOpenAtTheEdgeOrAtAnEmptySquareOrWithoutOpponentsIsNoMove() {
		// White sits on 0, 0 and 6, 5 and black on 3, 7. No black move brackets a white tile.
		OGameState game = place(new OGameState(8, 8), 0, 0, W, 6, 5, W, 3, 7, B);
		String before = game.toString();
		assertEquals(0, game.generateMoves().size());
		assertFalse(game.validMoveTest(3, 7));
		assertEquals(0, game.applyMove(new Dimension(1, 0)));
		assertEquals(B, game.getTurn());
		// A refused move must leave the board as it was, which the toString comparison checks.
		assertEquals(before, game.toString());
	}

	@Test
	void aTilePlacedByWhiteIsWhiteMovedUntilUpdated() {
		OGameState game = new OGameState(8, 8);
		game.setTurn(W);
		// White's 3, 5 flips only 3, 4. The new tile counts as white in the 4 to 1 score.
		assertEquals(1, game.applyMove(new Dimension(3, 5)));
		byte[][] b = game.getBoard();
		assertEquals(OGameState.WHITE_MOVED, b[5][3]);
		assertEquals(W, b[4][3]);
		assertEquals(4, game.getWhiteScore());
		assertEquals(1, game.getBlackScore());

		// a fresh WHITE_MOVED tile closes no line for white, an updated one does
		game.setTurn(W);
		// A fresh WHITE_MOVED tile cannot end a white line; only updateWhiteMoved turns it into W.
		assertFalse(game.validMoveTest(5, 3));
		OGameState updated = new OGameState(game);
		updated.updateWhiteMoved();
		assertEquals(W, updated.getBoard()[5][3]);
		assertTrue(updated.validMoveTest(5, 3));
		// Updating the copy left the original tile WHITE_MOVED, so the copy has a board of its
		// own.
		assertEquals(OGameState.WHITE_MOVED, b[5][3]);

		// black takes it like any white tile
		game.setTurn(B);
		assertEquals(1, game.applyMove(new Dimension(2, 6)));
		assertEquals(B, b[5][3]);
		assertEquals(3, game.getWhiteScore());
		assertEquals(3, game.getBlackScore());
	}
}

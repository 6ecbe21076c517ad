/*
 * Checks board rules without the panel: how a capture shifts the scores for each side, and that en
 * passant needs an enemy pawn directly beside the pawn that just moved two squares.
 */
package main;

import static org.junit.Assert.*;
import static main.PlayTest.position;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {

	@BeforeClass
	public static void load() {
		Game.setRandomOrders();
		Game.setPositionValues();
		// An AI is built before any test, as Play.init does before a game; tests that search make
		// their own.
		new AI(0, 0);
	}

	@Test
	public void captureMovesValuesTowardTheTaker() {
		Board b = new Board(true);
		b.setPos(2, 2, 9);
		b = b.nextBoard(1, 1, 2, 2); //the computer's pawn takes
		// The two scores mirror each other: a capture by the computer gives its side 36 and takes
		// 36 from the player's.
		assertEquals(36, b.val.valComputer);
		assertEquals(-36, b.val.valPlayer);
		b = new Board(true);
		b.setPos(5, 2, 1);
		b = b.nextBoard(6, 1, 5, 2); //the player's pawn takes
		assertEquals(-36, b.val.valComputer);
		assertEquals(36, b.val.valPlayer);
	}

	@Test
	public void enPassantOnlyBesideThePawn() {
		AI ai = new AI(0, 0);
		// The player's pawn jumps from 6,7 to 4,7 while the computer's pawn sits on 4,0, at the
		// far edge of the row; minMaxPro with zeros and null returns the computer's reply, as in
		// Play.inDanger.
		Board edge = position(0, 4, 6, 4, 0, 1, 6, 7, 9, 7, 4, 14).nextBoard(6, 7, 4, 7);
		Board reply = ai.minMaxPro(edge, 0, 0, null);
		assertEquals(9, reply.getPos(4, 7));
		assertNotEquals(1, reply.getPos(5, 7));
		// With the computer's pawn on 4,6, the capture lands on 5,7 and empties 4,7.
		reply = ai.minMaxPro(position(0, 4, 6, 4, 6, 1, 6, 7, 9, 7, 4, 14).nextBoard(6, 7, 4, 7), 0, 0, null);
		assertEquals(1, reply.getPos(5, 7));
		assertEquals(0, reply.getPos(4, 7));
		// The same check for the player: no successor puts the pawn from 3,0 on 2,7, while a jump
		// to 3,1 beside it allows exactly one capture.
		edge = position(0, 4, 6, 1, 7, 1, 3, 0, 9, 7, 4, 14).nextBoard(1, 7, 3, 7);
		for (Board b : ai.nextBoards(edge, 1, false))
			assertNotEquals(9, b.getPos(2, 7));
		int found = 0;
		for (Board b : ai.nextBoards(position(0, 4, 6, 1, 1, 1, 3, 0, 9, 7, 4, 14).nextBoard(1, 1, 3, 1), 1, false))
			found += b.getPos(2, 1) == 9 && b.getPos(3, 1) == 0 ? 1 : 0;
		assertEquals(1, found);
	}
}

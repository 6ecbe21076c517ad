package main;

/**
 * x is indexed by the board's 4-bit square code: 1..6 the computer's pieces, 9..14 the player's.
 * x[8] holds no piece; it carries the difficulty to AI.nextMove.
 */
public class Strategy {

	public int[] x = new int[16]; //values of the square codes
	
	public Strategy(int compOff, int playerOff, int diff){
		int[] worth = {0, 1, 3, 3, 5, 9}; //empty, pawn, bishop, knight, rook, queen
		for (int i = 1; i <= 5; i++){
			x[i] = worth[i] * compOff; //computer's pieces
			x[i + 8] = worth[i] * playerOff; //player's pieces
		}
		x[6] = 1000000; //computer's king
		x[14] = -1000000; //player's king
		x[8] = 9 + diff; //search depth x[8]/3 and its spread x[8]%3
	}
	
}

/*
 * Keeps a chess position as eight ints, one per row, with four bits per square, and builds each
 * successor position as a fresh copy, so a board is never changed after it has been made. getPos
 * and setPos read and write single squares. nextBoard, nextBoardCastling and nextBoardPawn each
 * copy this board and apply one move to the copy. Along with the move they update the castling
 * flags, the en passant square, the piece count, the tie countdown and the two scores in val,
 * using AI.strategy.x and Game.posValues. compareTo ranks the resulting boards by score so that
 * sorting puts the best ones first.
 */
package main;

public class Board implements Comparable<Board>{

	int[] x;		//encoded board
	Values val;
	Values retVal; 	//returned value from lower branchings
	boolean[] castling; //0-f queenside, 1-f kingside, 2-c queenside, 3-c kingside - available rockades
	int pieces;  	// number of pieces left
	/**
	 * Counts down on each move that neither moves a piece whose low three bits are 1 nor captures,
	 * and is reset to 100 otherwise; at 0 both scores are forced to -80001.
	 */
	int timeUntilTie;
	/**
	 * Square of a piece that has just made a two-row step, or -1 in both fields; every new board
	 * either sets it or resets it.
	 */
	int enPassantI;
	int enPassantJ;
	/**
	 * Destination and origin of the move that produced this board; both stay -1 on a freshly
	 * set-up board.
	 */
	int lastI = -1;
	int lastJ = -1;
	int lastfromI = -1;
	int lastfromJ = -1;
	
	/**
	 * Arrays are copied element by element so a child board never shares x or castling with its
	 * parent, because nextBoard edits the copy.
	 */
	public Board(Board curr){ //copying dolly
		castling = new boolean[4];
		x = new int[8];
		val = new Values(curr.val);
		retVal = new Values(curr.retVal);
		for (int i=0; i<8;i++)
			x[i] = curr.x[i];
		for (int i=0; i<4;i++)
			castling[i] = curr.castling[i];
		pieces = curr.pieces;
		timeUntilTie = curr.timeUntilTie;
		enPassantI = curr.enPassantI;
		enPassantJ = curr.enPassantJ;
		lastI = curr.lastI;
		lastJ = curr.lastJ;
		lastfromI = curr.lastfromI;
		lastfromJ = curr.lastfromJ;
	}
	
	/**
	 * Rows 2 to 5 start empty; color only changes x[0], and x[7] is derived from x[0] by a fixed
	 * offset.
	 */
	public Board(boolean color){
		retVal = new Values();
		x = new int[8];
		castling = new boolean[4];
		x[1] = 286331153; 
		x[5] = x[4] = x[3] = x[2] = 0; 
		x[6] = -1717986919;
		if (color){
			x[0]=1126523444; //white starts
		}
		else{
			x[0]=1126584884; //black starts
		}
		x[7] = x[0]-2004318072;
		val = new Values();
		castling[3] = castling[2] = castling[1] = castling[0] = true;
		pieces = 32;
		enPassantI = enPassantJ = -1;
		timeUntilTie = 100;
	}
	
	/**
	 * Compares only the eight grid ints, so castling, en passant and scores play no part in the
	 * result.
	 */
	public boolean compBoard(int[] second){ //compare b1: this, and b2: second
		for (int i=0;i<=7;i++)
			if (second[i]!=x[i]) return false;
		return true;
	}
	
	/**
	 * Column 0 is the highest nibble, for example getPos(i,0) shifts by 28; masking with 15 also
	 * drops the sign bits that the arithmetic shift copies in.
	 */
	public int getPos(int i, int j){ //getPosition
		j = 7 - j;
		return (x[i]>>(4*j)) & 15;
	}
	
	public void setPos(int i, int j, int t){ //setPosition
		int p = this.getPos(i, j);
		j = 7 - j;
		// Adds the difference between the new and old nibble, so the other squares in the row keep
		// their values; for example, replacing 1 with 5 at column 7 adds 4.
		x[i]+= (t<<(4*j))-(p<<(4*j));
	}
	
	public Board nextBoard(int fromI, int fromJ, int toI, int toJ){ //creating next board
		Board newBoard = new Board(this);
		newBoard.lastI = toI;
		newBoard.lastJ = toJ;
		newBoard.lastfromI = fromI;
		newBoard.lastfromJ = fromJ;
		int p = this.getPos(fromI,fromJ);
		// Only a two-row step by value 1 from row 1, or by value 9 from row 6, records the landing
		// square as the en passant target.
		if (Math.abs(fromI-toI)==2 && (((p==1)&&(fromI==1))||((p==9)&&(fromI==6)))){
			newBoard.enPassantI = toI;
			newBoard.enPassantJ = toJ;
		}
		else{
			newBoard.enPassantJ = newBoard.enPassantI = -1;
		}
		//if king moved
		if (p==6){
			newBoard.castling[1] = newBoard.castling[0] = false;
		}
		if (p==14){
			newBoard.castling[3] = newBoard.castling[2] = false;
		}
		//if rook moved from R1 or R8
		if (((fromI==0)||(fromI==7))&&((fromJ==0)||(fromJ==7)))
			newBoard.castling[fromI/7*2+fromJ/7] = false;
		//if rook was taken from R1 or R8
		if (((toI==0)||(toI==7))&&((toJ==0)||(toJ==7)))
			newBoard.castling[toI/7*2+toJ/7] = false;
		//if pawn expands
		if ((p==1)&&(toI==7)){
			// Promotion rewrites the origin square on the copy before the move at the end, so the
			// piece carried onto row 7 or row 0 is the new value, and the scores shift by the
			// strategy difference.
			newBoard.setPos(fromI, fromJ, 5);
			newBoard.val.valComputer+=AI.strategy.x[5]-AI.strategy.x[1];
			newBoard.val.valPlayer-=AI.strategy.x[5]-AI.strategy.x[1];
		}
		if ((p==9)&&(toI==0)){
			newBoard.setPos(fromI, fromJ, 13);
			newBoard.val.valComputer+=AI.strategy.x[13]-AI.strategy.x[9];
			newBoard.val.valPlayer-=AI.strategy.x[13]-AI.strategy.x[9];
		}
		// The positional gain posValues[to]-posValues[from] applies to every piece except values 6
		// and 14. It is credited to valPlayer when bit 8 is set and to valComputer otherwise; for
		// example, moving from (1,3), worth 4, to (3,3), worth 6, gains 2.
		if ((p&7)!=6){
			int posValue = Game.posValues[8*toI+toJ]-Game.posValues[8*fromI+fromJ];
			if ((p&8)==0){
				posValue*=-1;
			}
			newBoard.val.valPlayer+=posValue;
			newBoard.val.valComputer-=posValue;
		}
		// p now holds the captured piece, or 0 if the target is empty, and its positional value is
		// taken away from its owner's side.
		p = this.getPos(toI,toJ);
		if (p!=0){
			int posValue = Game.posValues[8*toI+toJ];
			if ((p&8)==0){
				posValue*=-1;
			}
			newBoard.val.valPlayer-=posValue;
			newBoard.val.valComputer+=posValue;
		}
		if (p!=0){ //it is a piece
			newBoard.pieces--;
		}
		// Reads the mover from this board because the copy may already hold a promoted value;
		// pieces equals newBoard.pieces only when nothing was captured.
		if (((this.getPos(fromI,fromJ)&7)!=1)&&(pieces==newBoard.pieces)){ //it wasn't a pawn and no one dead
			newBoard.timeUntilTie--;
			if (newBoard.timeUntilTie==0){
				newBoard.val.valComputer = newBoard.val.valPlayer = -80001;
			}
		}
		else{
			newBoard.timeUntilTie = 100;
		}
		// Material term for the captured value p, where p is 0 for an empty target.
		newBoard.val.valComputer-=AI.strategy.x[p];
		newBoard.val.valPlayer+=AI.strategy.x[p];
		// The destination is filled from the copy's origin before the origin is cleared; swapping
		// these two lines would move an empty square.
		newBoard.setPos(toI, toJ, newBoard.getPos(fromI, fromJ));
		newBoard.setPos(fromI, fromJ, 0);
		return newBoard;
	}
	
	public Board nextBoardCastling(int fromI, int fromJ, int toI, int toJ){ //creating next board for rockade
		Board newBoard = new Board(this);
		newBoard.lastI = toI;
		newBoard.enPassantJ = newBoard.enPassantI = -1;
		newBoard.lastfromI = fromI;
		newBoard.lastfromJ = toJ;
		// t is 0 for row 0 and 2 for row 7, so both flags of that row are cleared.
		int t = (fromI/7)*2;
		newBoard.castling[t+1] = newBoard.castling[t] = false;
		// Both squares are cleared, then refilled from this unchanged board. With fromJ 0 and toJ
		// 4, the origin piece lands on column 3 and the destination piece on column 2.
		newBoard.setPos(toI, toJ, 0);
		newBoard.setPos(fromI, fromJ, 0);
		if (fromJ==0){
			newBoard.setPos(toI,toJ-1,this.getPos(fromI,fromJ));
			newBoard.setPos(toI,toJ-2,this.getPos(toI,toJ));
			newBoard.lastJ = toJ-2;
		}
		else{
			newBoard.setPos(toI,toJ+1,this.getPos(fromI,fromJ));
			newBoard.setPos(toI,toJ+2,this.getPos(toI,toJ));		
			newBoard.lastJ = toJ+2;
		}
		// The tie counter drops and no score term changes on this kind of move.
		newBoard.timeUntilTie--;
		if (newBoard.timeUntilTie==0){
			newBoard.val.valComputer = newBoard.val.valPlayer = -80001;
		}
		return newBoard;
	}
	
	public Board nextBoardPawn(int fromI, int fromJ, int toI, int toJ){ //en passant
		Board newBoard = new Board(this);
		newBoard.lastI = toI;
		newBoard.lastJ = toJ;
		newBoard.lastfromI = fromI;
		newBoard.lastfromJ = fromJ;
		// The captured piece sits on the mover's own row in the target column, not on the target
		// square.
		int p = this.getPos(fromI, toJ);
		newBoard.enPassantJ = newBoard.enPassantI = -1;
		newBoard.setPos(fromI, toJ, 0);
		newBoard.setPos(toI, toJ, this.getPos(fromI, fromJ));
		newBoard.setPos(fromI, fromJ, 0);
		newBoard.val.valComputer-=AI.strategy.x[p];
		newBoard.val.valPlayer+=AI.strategy.x[p];
		newBoard.timeUntilTie = 100;
		newBoard.pieces--;
		return newBoard;
	}
	
	@Override
	public int compareTo(Board compareBoard) {
		// Bit 8 of the piece on the last destination chooses valComputer or valPlayer; returning
		// the other board's score minus this one makes sorting put higher scores first.
		if ((getPos(lastI,lastJ)&8)==0){
			return	compareBoard.val.valComputer-val.valComputer;
		}
		else
			return	compareBoard.val.valPlayer-val.valPlayer;	
	}
	
}

/*
 * Picks the computer's move in a chess-like game played on an 8x8 board of integer piece codes.
 * For the first five moves nextMove(Board, int) gives fixed replies. It chooses each reply by
 * matching the current board, or the last board in Game.play.moves, against encoded positions.
 * Otherwise nextMove(Board) draws a starting depth and reruns minMaxPro one ply deeper until a
 * time budget runs out. minMaxPro collects candidate boards with nextBoards, sorts them and passes
 * each through check, which recurses into minMaxPro for the other side and lets tryToSet keep the
 * best board or cut the node by returning null. isPlayer 0 moves codes 1..6 and 1 moves codes
 * 9..14, and the search shares the static strategy, Game.randomOrders and Game.play.
 */
package main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class AI {
	/**
	 * Static, so every AI instance shares one Strategy and building a new AI replaces it for all
	 * of them.
	 */
	public static Strategy strategy;
	public Random rand;
	/**
	 * Skews the opening choices in nextMove and the two offsets passed to Strategy; the
	 * constructor sets it.
	 */
	public int offDef = 0;
	
	/**
	 * Both offsets start at -30 and 30 and offDef is added to only one of them. For example,
	 * offDef -5 gives playerOff -35 and compOff 30, and offDef 5 gives playerOff -30 and compOff
	 * 35.
	 */
	public AI(int diff, int offDef) {
		rand = new Random();
		int playerOff = -30;
		int compOff = 30;
		this.offDef = offDef;

		if (offDef < 0)
			playerOff += offDef;
		else
			compOff += offDef;
		strategy = new Strategy(compOff, playerOff, diff);
	}

	// fixed replies for the first moves, then regular search
	public Board nextMove(Board currBoard, int move) {
		// The first reply takes the 3,3,3 branch when nextInt(20) is below 10 - offDef. With
		// offDef 0 that is 10 of 20 draws (50%), and with offDef 2 it is 8 of 20 (40%).
		if (move == 0) {
			if (rand.nextInt(20) < 10 - offDef)
				return currBoard.nextBoard(1, 3, 3, 3);
			return currBoard.nextBoard(1, 4, 3, 4);
		} else if (move == 1) {
			// s is a fixed encoded position that compBoard compares with the board. Slots not
			// assigned keep Java's default 0.
			int[] s = new int[8];
			s[0] = 1126523444;
			s[1] = 286331153;
			s[4] = 589824;
			s[6] = -1718576743;
			s[7] = -877794628;

			if (currBoard.compBoard(s))
				return currBoard.nextBoard(1, 3, 3, 3);
			return currBoard.nextBoard(1, 4, 3, 4);
		} else if (move == 2) {
			int[] s = new int[8];
			s[0] = 1126584884;
			s[1] = 286265617;
			s[3] = 65536;
			s[6] = -1717986919;
			s[7] = -877733188;

			// The emptiness test runs first, so getLast is never called on an empty move list, and
			// an empty list takes the same branch as a mismatch.
			if (Game.play.moves.isEmpty() || !Game.play.moves.getLast().compBoard(s)) {
				s = new int[8];
				s[0] = 1126584884;
				s[1] = 286327057;
				s[3] = 4096;
				s[4] = 589824;
				s[6] = -1718576743;
				s[7] = -877733188;

				if (currBoard.compBoard(s))
					return currBoard.nextBoard(1, 3, 2, 3);
				return currBoard.nextBoard(0, 6, 2, 5);
			} else {
				s = new int[8];
				s[0] = 1126584884;
				s[1] = 286265617;
				s[3] = 65536;
				s[4] = 36864;
				s[6] = -1718023783;
				s[7] = -877733188;

				if (currBoard.compBoard(s)) {
					// The bound is 27 - offDef cubed out of 54. offDef 0 gives 27/54 (50%), offDef
					// 1 gives 26/54 and offDef 2 gives 19/54. An offDef of 3 or more makes the
					// bound zero or negative, so the 3,3,4,4 reply is never chosen.
					if (rand.nextInt(54) < 27 - offDef * offDef * offDef) {
						return currBoard.nextBoard(3, 3, 4, 4);
					} else {
						return currBoard.nextBoard(0, 6, 2, 5);
					}
				} else
					return currBoard.nextBoard(0, 1, 2, 2);
			}
		} else if (move == 3) {
			int[] s = new int[8];
			s[0] = 1126523444;
			s[1] = 286265617;
			s[3] = 65536;
			s[4] = 589824;
			s[6] = -1718576743;
			s[7] = -877794628;

			// When the last stored board does not match, the reply is fixed. When it matches, the
			// reply is a 50/50 pick between two moves.
			if (Game.play.moves.isEmpty() || !Game.play.moves.getLast().compBoard(s)) {
				return currBoard.nextBoard(0, 6, 2, 5);
			} else {
				if (rand.nextInt(2) == 0)
					return currBoard.nextBoard(0, 6, 2, 5);
				return currBoard.nextBoard(0, 1, 2, 2);
			}
		} else if (move == 4) {
			int[] s = new int[8];
			s[0] = 1126584884;
			s[1] = 286265617;
			s[4] = 4096;
			s[5] = 2304;
			s[6] = -1718026087;
			s[7] = -877733188;

			// The three patterns are tried in order and the first match returns. If none matches,
			// control falls through to the search below.
			if (currBoard.compBoard(s))
				return currBoard.nextBoard(4, 4, 5, 5);

			s = new int[8];
			s[0] = 1126584884;
			s[1] = 286265617;
			s[4] = 4096;
			s[5] = 589824;
			s[6] = -1718613607;
			s[7] = -877733188;

			if (currBoard.compBoard(s))
				return currBoard.nextBoard(4, 4, 5, 3);

			s = new int[8];
			s[0] = 1126584884;
			s[1] = 286265617;
			s[4] = 4096;
			s[5] = 11534336;
			s[6] = -1718023783;
			s[7] = -1062282564;

			if (currBoard.compBoard(s))
				return currBoard.nextBoard(1, 5, 3, 5);
		}
		// Reached for any move number above 4 and for move 4 when no pattern matched.
		return nextMove(currBoard);
	}

	
	public Board nextMove(Board currBoard) {
		// A draw in 0..999 is turned into a depth offset, and strategy.x[8] % 3 selects the table.
		// For remainder 0 the chances are -2 1.5%, -1 8.5%, 0 80%, +1 8.5% and +2 1.5%. For
		// remainder 1 they are 1%, 5%, 60%, 30%, 3.5% and +3 0.5%. The last table is 0.5%, 3.5%,
		// 30%, 60%, 5% and 1%.
		int i = rand.nextInt(1000);
		if (strategy.x[8] % 3 == 0) {
			if (i < 15)
				i = -2;
			else if (i < 100)
				i = -1;
			else if (i < 900)
				i = 0;
			else if (i < 900 + 85)
				i = 1;
			else
				i = 2;
		} else if (strategy.x[8] % 3 == 1) {
			if (i < 10)
				i = -2;
			else if (i < 60)
				i = -1;
			else if (i < 60 + 600)
				i = 0;
			else if (i < 60 + 600 + 300)
				i = 1;
			else if (i < 60 + 600 + 300 + 35)
				i = 2;
			else
				i = 3;
		} else {
			if (i < 5)
				i = -2;
			else if (i < 40)
				i = -1;
			else if (i < 40 + 300)
				i = 0;
			else if (i < 40 + 300 + 600)
				i = 1;
			else if (i < 40 + 300 + 600 + 50)
				i = 2;
			else
				i = 3;
		}
		// Integer division shifts the offset further. For example, strategy.x[8] = 7 uses the
		// remainder 1 table and adds 2, so a draw of 0 gives 2.
		i += strategy.x[8] / 3;
		// The starting depth is clamped to 2..5. The deepening loop below can still go past 5.
		int ply = i = Math.min(5, Math.max(i, 2));
		// This computes i to the seventh power as the time budget, times 30000 ns. Depth 2 gives
		// 128 * 30000 = 3.84 ms, and depth 5 gives 78125 * 30000 ns, about 2.34 s. The product is
		// taken in long so it cannot overflow.
		i *= i * i * i * i * i * i;
		long startTime = System.nanoTime();
		// This first search always runs to completion, however long it takes.
		Board bestBoard = minMaxPro(currBoard, ply, 0, null);
		// search one ply deeper while time remains
		while (System.nanoTime() - startTime < i * 30000L) {
			ply++;
			// Each pass is a full new search whose result replaces the previous one. Time is only
			// checked between passes, so the last pass can run well beyond the budget.
			bestBoard = minMaxPro(currBoard, ply, 0, null);
		}
		// Prints one more than the depth of the last completed search.
		System.out.println((ply + 1) + " ply denedi.");
		return bestBoard;
	}

	private boolean btw(int low, int value, int high) {
		if (low <= value && value <= high)
			return true;
		return false;
	}

	/**
	 * True when both first and second lie in low..high. This keeps both coordinates of a target
	 * inside 0..7.
	 */
	private boolean btwd(int low, int first, int second, int high) {
		if (btw(low, first, high) && btw(low, second, high))
			return true;
		return false;
	}

	// player pieces are coded 9..14
	public boolean isPlayers(int code, boolean orFree) {
		// With orFree set, an empty square (code 0) also counts, so sliding moves can land there.
		// Pawn diagonals pass false and only capture.
		if (!btw(9, code, 14))
			if (orFree == false || !isFree(code))
				return false;
		return true;
	}

	// computer pieces are coded 1..6
	public boolean isComputers(int code, boolean orFree) {
		if (!btw(1, code, 6))
			if (orFree == false || !isFree(code))
				return false;
		return true;
	}

	public boolean isFree(int code) {
		if (code == 0)
			return true;
		return false;
	}

	/**
	 * Returns null to cut the whole node, otherwise whichever of board and currBestBoard scores
	 * higher for the side to move. isPlayer 0 compares valComputer and 1 compares valPlayer.
	 */
	public Board tryToSet(Board board, Board currBestBoard, Values limitVal, int isPlayer) {
		if (isPlayer == 0) {
			// limitVal is the best the other side had already secured at the parent. If this reply
			// leaves that side at or below its bound, the parent will not pick this node, so null
			// stops the search here. Only scores within -60000..60000 can trigger the cut.
			if (limitVal != null && btw(-60000, board.retVal.valPlayer, 60000) && board.retVal.valPlayer <= limitVal.valPlayer)
				return null;
			// The comparison is strict, so on equal scores the earlier board is kept. The order in
			// which candidates arrive therefore decides ties.
			if (currBestBoard.retVal.valComputer < board.retVal.valComputer)
				return board;
		} else {
			if (limitVal != null && btw(-60000, board.retVal.valComputer, 60000) && board.retVal.valComputer <= limitVal.valComputer)
				return null;
			if (currBestBoard.retVal.valPlayer < board.retVal.valPlayer)
				return board;
		}
		return currBestBoard;
	}

	/**
	 * Scores one candidate board for the side isPlayer and merges it into currBestBoard. With
	 * maxPly 0, or when the board's own value is outside -60000..60000, the static val is used.
	 * Otherwise the other side is searched one ply less deep, with this side's best so far as its
	 * cut bound.
	 */
	public Board check(Board board, Board currBestBoard, Values limitVal, int isPlayer, int maxPly) {
		// The evaluation value -80001 is replaced by a depth-scaled score. For example, maxPly 3
		// gives -75000 - 30000 = -105000 for both sides. That value is outside the range, so the
		// line below treats the board as final.
		if (board.val.valComputer == -80001)
			board.val.valComputer = board.val.valPlayer = -75000 - maxPly * 10000;
		if (!btw(-60000, board.val.valComputer, 60000))
			maxPly = 0;
		if (maxPly == 0) {
			board.retVal = new Values(board.val);
			return tryToSet(board, currBestBoard, limitVal, isPlayer);
		}
		Board tmp;
		// A depth 0 reply search for the other side. If any immediate reply drives this side below
		// -500000, the candidate is dropped and currBestBoard is returned unchanged.
		tmp = minMaxPro(board, 0, 1 - isPlayer, null);
		if ((isPlayer == 0 && tmp.val.valComputer < -500000) || (isPlayer == 1 && tmp.val.valPlayer < -500000))
			return currBestBoard;
		// Passing currBestBoard.retVal as limitVal lets the child cut itself off once it is clear
		// this move cannot beat the best found so far.
		tmp = minMaxPro(board, maxPly - 1, 1 - isPlayer, currBestBoard.retVal);
		// A null from the child means it was cut, so this candidate is skipped rather than
		// propagating the null.
		if (tmp == null)
			return currBestBoard;
		// The child's retVal is copied into a new Values so later changes to the child do not
		// alter this board's score.
		board.retVal = new Values(tmp.retVal);
		return tryToSet(board, currBestBoard, limitVal, isPlayer);
	}

	public Board minMaxOld(Board currBoard, int maxPly, int isPlayer, Values limitVal) {
		// The copy starts at -999999 for both sides as a marker meaning no move accepted yet. The
		// test at the end relies on that marker.
		Board currBestBoard = new Board(currBoard), tmp;
		int i, j, x, y;
		boolean danger = true;
		currBestBoard.retVal.valPlayer = -999999;
		currBestBoard.retVal.valComputer = -999999;
		// At maxPly 0 danger stays true without this test, which ends the recursion through
		// minMaxPro at depth 0. At that depth the castling[] moves are never generated, and having no
		// move scores as a loss. Otherwise danger is set when the opponent, moving now from
		// currBoard, could reach a board below -500000 for this side.
		if (maxPly > 0) {
			danger = false;
			tmp = minMaxPro(currBoard, 0, 1 - isPlayer, null);
			if ((isPlayer == 0 && tmp.val.valComputer < -500000) || (isPlayer == 1 && tmp.val.valPlayer < -500000))
				danger = true;
		}
		// When enPassantI is not -1, a code 1 piece beside column j on row 4 may move diagonally onto
		// (5, j) through nextBoardPawn. The player's mirror uses code 9 on row 3, moving to (2,
		// j).
		i = currBoard.enPassantI;
		j = currBoard.enPassantJ;
		if (i != -1) {
			switch (isPlayer) {
			case 0:
				if (j < 7 && currBoard.getPos(4, j + 1) == 1) {
					tmp = currBoard.nextBoardPawn(4, j + 1, 5, j);
					currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
					if (currBestBoard == null)
						return null;
				}
				if (j > 0 && currBoard.getPos(4, j - 1) == 1) {
					tmp = currBoard.nextBoardPawn(4, j - 1, 5, j);
					currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
					if (currBestBoard == null)
						return null;
				}
				break;
			case 1:
				if (j < 7 && currBoard.getPos(3, j + 1) == 9) {
					tmp = currBoard.nextBoardPawn(3, j + 1, 2, j);
					currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
					if (currBestBoard == null)
						return null;
				}
				if (j > 0 && currBoard.getPos(3, j - 1) == 9) {
					tmp = currBoard.nextBoardPawn(3, j - 1, 2, j);
					currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
					if (currBestBoard == null)
						return null;
				}
				break;
			}
		}
		// A random entry of Game.randomOrders sets the order in which the 64 squares are visited.
		// Together with the strict comparison in tryToSet, this varies which of several equal
		// moves is kept.
		int order = rand.nextInt(100000);
		for (int k = 0; k < 64; ++k) {
			// Each entry holds a square index: dividing by 8 gives the row and the remainder gives
			// the column.
			x = Game.randomOrders[order].x[k] / 8;
			y = Game.randomOrders[order].x[k] % 8;
			switch (isPlayer) {
			case 0:
				switch (currBoard.getPos(x, y)) {
				case 1:
					// Code 1 moves toward higher rows. The two-square step from row 1 is only
					// tried when the one-square step is empty, because it is nested inside that
					// test.
					if (currBoard.getPos(x + 1, y) == 0) {
						tmp = currBoard.nextBoard(x, y, x + 1, y);
						currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
						if (currBestBoard == null)
							return null;
						if (x == 1 && currBoard.getPos(x + 2, y) == 0) {
							tmp = currBoard.nextBoard(x, y, x + 2, y);
							currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
							if (currBestBoard == null)
								return null;
						}
					}
					// orFree is false here, so a diagonal step is only generated when it captures
					// a code 9..14 piece.
					if (y > 0 && isPlayers(currBoard.getPos(x + 1, y - 1), false)) {
						tmp = currBoard.nextBoard(x, y, x + 1, y - 1);
						currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
						if (currBestBoard == null)
							return null;
					}
					if (y < 7 && isPlayers(currBoard.getPos(x + 1, y + 1), false)) {
						tmp = currBoard.nextBoard(x, y, x + 1, y + 1);
						currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
						if (currBestBoard == null)
							return null;
					}
					break;
				case 2:
				case 5:
					// Each ray adds empty squares and the first opposing piece. It stops at the
					// first occupied square, so a square holding an own piece is neither added nor
					// passed.
					for (i = x + 1, j = y + 1; i <= 7 && j <= 7; ++i, ++j) {
						if (isPlayers(currBoard.getPos(i, j), true)) {
							tmp = currBoard.nextBoard(x, y, i, j);
							currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
							if (currBestBoard == null)
								return null;
						}
						if (!isFree(currBoard.getPos(i, j)))
							break;
					}
					for (i = x + 1, j = y - 1; i <= 7 && j >= 0; ++i, --j) {
						if (isPlayers(currBoard.getPos(i, j), true)) {
							tmp = currBoard.nextBoard(x, y, i, j);
							currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
							if (currBestBoard == null)
								return null;
						}
						if (!isFree(currBoard.getPos(i, j)))
							break;
					}
					for (i = x - 1, j = y + 1; i >= 0 && j <= 7; --i, ++j) {
						if (isPlayers(currBoard.getPos(i, j), true)) {
							tmp = currBoard.nextBoard(x, y, i, j);
							currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
							if (currBestBoard == null)
								return null;
						}
						if (!isFree(currBoard.getPos(i, j)))
							break;
					}
					for (i = x - 1, j = y - 1; i >= 0 && j >= 0; --i, --j) {
						if (isPlayers(currBoard.getPos(i, j), true)) {
							tmp = currBoard.nextBoard(x, y, i, j);
							currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
							if (currBestBoard == null)
								return null;
						}
						if (!isFree(currBoard.getPos(i, j)))
							break;
					}
					// Code 5 has no break here and falls into case 4, adding the straight lines to
					// its diagonals. Code 2 stops after the diagonals.
					if (currBoard.getPos(x, y) == 2)
						break;
				case 4:
					for (i = x + 1; i <= 7; ++i) {
						if (isPlayers(currBoard.getPos(i, y), true)) {
							tmp = currBoard.nextBoard(x, y, i, y);
							currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
							if (currBestBoard == null)
								return null;
						}
						if (!isFree(currBoard.getPos(i, y)))
							break;
					}
					for (i = x - 1; i >= 0; --i) {
						if (isPlayers(currBoard.getPos(i, y), true)) {
							tmp = currBoard.nextBoard(x, y, i, y);
							currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
							if (currBestBoard == null)
								return null;
						}
						if (!isFree(currBoard.getPos(i, y)))
							break;
					}
					for (j = y + 1; j <= 7; ++j) {
						if (isPlayers(currBoard.getPos(x, j), true)) {
							tmp = currBoard.nextBoard(x, y, x, j);
							currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
							if (currBestBoard == null)
								return null;
						}
						if (!isFree(currBoard.getPos(x, j)))
							break;
					}
					for (j = y - 1; j >= 0; --j) {
						if (isPlayers(currBoard.getPos(x, j), true)) {
							tmp = currBoard.nextBoard(x, y, x, j);
							currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
							if (currBestBoard == null)
								return null;
						}
						if (!isFree(currBoard.getPos(x, j)))
							break;
					}
					break;
				case 3:
					// i takes -1 and 1 and j takes -2 and 2, and each pair is used both ways
					// round. That gives all eight jumps: for example, i = -1 and j = -2 give (x-1,
					// y-2) and (x-2, y-1).
					for (i = -1; i <= 1; i += 2)
						for (j = -2; j <= 2; j += 4) {
							if (btwd(0, x + i, y + j, 7) && isPlayers(currBoard.getPos(x + i, y + j), true)) {
								tmp = currBoard.nextBoard(x, y, x + i, y + j);
								currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
								if (currBestBoard == null)
									return null;
							}
							if (btwd(0, x + j, y + i, 7) && isPlayers(currBoard.getPos(x + j, y + i), true)) {
								tmp = currBoard.nextBoard(x, y, x + j, y + i);
								currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
								if (currBestBoard == null)
									return null;
							}
						}
					break;
				case 6:
					// The 3x3 loop also visits (x, y) itself, but isPlayers rejects the own code
					// 6, so no move to the same square is produced.
					for (i = x - 1; i <= x + 1; ++i)
						for (j = y - 1; j <= y + 1; ++j)
							if (btwd(0, i, j, 7) && isPlayers(currBoard.getPos(i, j), true)) {
								tmp = currBoard.nextBoard(x, y, i, j);
								currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
								if (currBestBoard == null)
									return null;
							}
					break;
				}
				break;
			case 1:
				// Player codes are the computer codes plus 8, so subtracting 8 lets the same case
				// labels serve both sides.
				switch (currBoard.getPos(x, y) - 8) {
				case 1:
					if (currBoard.getPos(x - 1, y) == 0) {
						tmp = currBoard.nextBoard(x, y, x - 1, y);
						currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
						if (currBestBoard == null)
							return null;
						if (x == 6 && currBoard.getPos(x - 2, y) == 0) {
							tmp = currBoard.nextBoard(x, y, x - 2, y);
							currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
							if (currBestBoard == null)
								return null;
						}
					}
					if (y > 0 && isComputers(currBoard.getPos(x - 1, y - 1), false)) {
						tmp = currBoard.nextBoard(x, y, x - 1, y - 1);
						currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
						if (currBestBoard == null)
							return null;
					}
					if (y < 7 && isComputers(currBoard.getPos(x - 1, y + 1), false)) {
						tmp = currBoard.nextBoard(x, y, x - 1, y + 1);
						currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
						if (currBestBoard == null)
							return null;
					}
					break;
				case 2:
				case 5:
					for (i = x + 1, j = y + 1; i <= 7 && j <= 7; ++i, ++j) {
						if (isComputers(currBoard.getPos(i, j), true)) {
							tmp = currBoard.nextBoard(x, y, i, j);
							currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
							if (currBestBoard == null)
								return null;
						}
						if (!isFree(currBoard.getPos(i, j)))
							break;
					}
					for (i = x + 1, j = y - 1; i <= 7 && j >= 0; ++i, --j) {
						if (isComputers(currBoard.getPos(i, j), true)) {
							tmp = currBoard.nextBoard(x, y, i, j);
							currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
							if (currBestBoard == null)
								return null;
						}
						if (!isFree(currBoard.getPos(i, j)))
							break;
					}
					for (i = x - 1, j = y + 1; i >= 0 && j <= 7; --i, ++j) {
						if (isComputers(currBoard.getPos(i, j), true)) {
							tmp = currBoard.nextBoard(x, y, i, j);
							currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
							if (currBestBoard == null)
								return null;
						}
						if (!isFree(currBoard.getPos(i, j)))
							break;
					}
					for (i = x - 1, j = y - 1; i >= 0 && j >= 0; --i, --j) {
						if (isComputers(currBoard.getPos(i, j), true)) {
							tmp = currBoard.nextBoard(x, y, i, j);
							currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
							if (currBestBoard == null)
								return null;
						}
						if (!isFree(currBoard.getPos(i, j)))
							break;
					}
					if (currBoard.getPos(x, y) == 10)
						break;
				case 4:
					for (i = x + 1; i <= 7; ++i) {
						if (isComputers(currBoard.getPos(i, y), true)) {
							tmp = currBoard.nextBoard(x, y, i, y);
							currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
							if (currBestBoard == null)
								return null;
						}
						if (!isFree(currBoard.getPos(i, y)))
							break;
					}
					for (i = x - 1; i >= 0; --i) {
						if (isComputers(currBoard.getPos(i, y), true)) {
							tmp = currBoard.nextBoard(x, y, i, y);
							currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
							if (currBestBoard == null)
								return null;
						}
						if (!isFree(currBoard.getPos(i, y)))
							break;
					}
					for (j = y + 1; j <= 7; ++j) {
						if (isComputers(currBoard.getPos(x, j), true)) {
							tmp = currBoard.nextBoard(x, y, x, j);
							currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
							if (currBestBoard == null)
								return null;
						}
						if (!isFree(currBoard.getPos(x, j)))
							break;
					}
					for (j = y - 1; j >= 0; --j) {
						if (isComputers(currBoard.getPos(x, j), true)) {
							tmp = currBoard.nextBoard(x, y, x, j);
							currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
							if (currBestBoard == null)
								return null;
						}
						if (!isFree(currBoard.getPos(x, j)))
							break;
					}
					break;
				case 3:
					for (i = -1; i <= 1; i += 2)
						for (j = -2; j <= 2; j += 4) {
							if (btwd(0, x + i, y + j, 7) && isComputers(currBoard.getPos(x + i, y + j), true)) {
								tmp = currBoard.nextBoard(x, y, x + i, y + j);
								currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
								if (currBestBoard == null)
									return null;
							}
							if (btwd(0, x + j, y + i, 7) && isComputers(currBoard.getPos(x + j, y + i), true)) {
								tmp = currBoard.nextBoard(x, y, x + j, y + i);
								currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
								if (currBestBoard == null)
									return null;
							}
						}
					break;
				case 6:
					for (i = x - 1; i <= x + 1; ++i)
						for (j = y - 1; j <= y + 1; ++j)
							if (btwd(0, i, j, 7) && isComputers(currBoard.getPos(i, j), true)) {
								tmp = currBoard.nextBoard(x, y, i, j);
								currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
								if (currBestBoard == null)
									return null;
							}
					break;
				}
				break;
			}
		}
		if (danger == false) {
			switch (isPlayer) {
			case 0:
				// castling[0] allows the move from (0, 0) when every square from column 1 up to the
				// code 6 piece is empty. The scan assumes that piece is on row 0, and its column
				// is passed as the last argument.
				if (currBoard.castling[0]) {
					boolean pathFree = true;
					for (j = 1; currBoard.getPos(0, j) != 6; ++j) {
						if (isFree(currBoard.getPos(0, j)) == false)
							pathFree = false;
					}
					if (pathFree) {
						tmp = currBoard.nextBoardCastling(0, 0, 0, j);
						currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
						if (currBestBoard == null)
							return null;
					}
				}
				// This mirrors castling[0] from (0, 7): it scans down from column 6 until the code
				// 6 piece, and j ends on that piece's column.
				if (currBoard.castling[1]) {
					boolean pathFree = true;
					for (j = 6; currBoard.getPos(0, j) != 6; --j) {
						if (isFree(currBoard.getPos(0, j)) == false)
							pathFree = false;
					}
					if (pathFree) {
						tmp = currBoard.nextBoardCastling(0, 7, 0, j);
						currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
						if (currBestBoard == null)
							return null;
					}
				}
				break;
			case 1:
				// The player's castling scans row 7 for code 14 in the same way as the computer
				// side does on row 0.
				if (currBoard.castling[2]) {
					boolean pathFree = true;
					for (j = 1; currBoard.getPos(7, j) != 14; ++j) {
						if (isFree(currBoard.getPos(7, j)) == false)
							pathFree = false;
					}
					if (pathFree) {
						tmp = currBoard.nextBoardCastling(7, 0, 7, j);
						currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
						if (currBestBoard == null)
							return null;
					}
				}
				if (currBoard.castling[3]) {
					boolean pathFree = true;
					for (j = 6; currBoard.getPos(7, j) != 14; --j) {
						if (isFree(currBoard.getPos(7, j)) == false)
							pathFree = false;
					}
					if (pathFree) {
						tmp = currBoard.nextBoardCastling(7, 7, 7, j);
						currBestBoard = check(tmp, currBestBoard, limitVal, isPlayer, maxPly);
						if (currBestBoard == null)
							return null;
					}
				}
				break;
			}
		}
		// The marker survived, so no candidate was accepted. The result then depends on danger:
		// either a loss for the side to move, or an equal score for both sides.
		if (currBestBoard.retVal.valComputer == -999999) {
			if (danger) {
				// For example, isPlayer 0 with maxPly 2 gives valComputer -520000 and valPlayer
				// 520000. A larger remaining depth pushes the score further from zero, so the same
				// outcome found nearer the root weighs more.
				currBestBoard.val.valComputer = (500000 + 10000 * maxPly) * (isPlayer == 0 ? -1 : 1);
				currBestBoard.val.valPlayer = currBestBoard.val.valComputer * -1;
			} else
				currBestBoard.val.valComputer = currBestBoard.val.valPlayer = -80000 - maxPly * 10000;
			currBestBoard.retVal = new Values(currBestBoard.val);
		}
		return currBestBoard;
	}

	public Board minMaxPro(Board currBoard, int maxPly, int isPlayer, Values limitVal) {
		// At depth 0, minMaxOld generates and scores the moves inline, and every check call there
		// takes the static-value branch.
		if (maxPly == 0)
			return minMaxOld(currBoard, 0, isPlayer, limitVal);
		Board currBestBoard = new Board(currBoard), tmp;
		boolean danger = true;
		currBestBoard.retVal.valPlayer = -999999;
		currBestBoard.retVal.valComputer = -999999;
		// A depth 0 reply search for the other side sets danger. It decides whether castling
		// candidates are built and how a position with no move is scored.
		if (maxPly > 0) {
			danger = false;
			tmp = minMaxPro(currBoard, 0, 1 - isPlayer, null);
			if ((isPlayer == 0 && tmp.val.valComputer < -500000) || (isPlayer == 1 && tmp.val.valPlayer < -500000))
				danger = true;
		}
		ArrayList<Board> list = nextBoards(currBoard, isPlayer, danger);
		// Sorting uses Board's own ordering, so the candidates are checked in that order. This
		// order, together with the strict comparison in tryToSet, affects which cuts fire and
		// which tied board wins.
		Collections.sort(list);
		for (Board move : list) {
			// A null from check means tryToSet cut this node. It is returned immediately so the
			// parent's check can skip this branch.
			currBestBoard = check(move, currBestBoard, limitVal, isPlayer, maxPly);
			if (currBestBoard == null)
				return null;
		}
		if (currBestBoard.retVal.valComputer == -999999) {
			if (danger) {
				currBestBoard.val.valComputer = (500000 + 10000 * maxPly) * (isPlayer == 0 ? -1 : 1);
				currBestBoard.val.valPlayer = currBestBoard.val.valComputer * -1;
			} else
				currBestBoard.val.valComputer = currBestBoard.val.valPlayer = -80000 - maxPly * 10000;
			currBestBoard.retVal = new Values(currBestBoard.val);
		}
		return currBestBoard;
	}

	/**
	 * Collects the candidates for the side given by isPlayer: en passant, every piece's moves in a
	 * shuffled square order, and castling while not in danger. A candidate may still leave that
	 * side's king attacked; check drops such a board in the search.
	 */
	public ArrayList<Board> nextBoards(Board currBoard, int isPlayer, boolean danger) {
		int i,j,x,y;
		ArrayList<Board> list = new ArrayList<Board>();
		// enPassantI of -1 means no en passant target. Otherwise enPassantJ is the column whose
		// row 5 or row 2 square is the diagonal target.
		i = currBoard.enPassantI;
		j = currBoard.enPassantJ;
		if (i != -1) {
			switch (isPlayer) {
			case 0:
				if (j < 7 && currBoard.getPos(4, j + 1) == 1) 
					list.add(currBoard.nextBoardPawn(4, j + 1, 5, j));
				if (j > 0 && currBoard.getPos(4, j - 1) == 1)
					list.add(currBoard.nextBoardPawn(4, j - 1, 5, j));
				break;
			case 1:
				if (j < 7 && currBoard.getPos(3, j + 1) == 9)
					list.add(currBoard.nextBoardPawn(3, j + 1, 2, j));
				if (j > 0 && currBoard.getPos(3, j - 1) == 9)
					list.add(currBoard.nextBoardPawn(3, j - 1, 2, j));
				break;
			}
		}
		// A new random square order is drawn for each call, so the list order before sorting
		// changes from call to call.
		int order = rand.nextInt(100000);
		for (int k = 0; k < 64; ++k) {
			x = Game.randomOrders[order].x[k] / 8;
			y = Game.randomOrders[order].x[k] % 8;
			switch (isPlayer) {
			case 0:
				switch (currBoard.getPos(x, y)) {
				case 1:
					// Same pawn rules as in minMaxOld: a forward step onto an empty square, a
					// double step from row 1, and diagonal captures only.
					if (currBoard.getPos(x + 1, y) == 0) {
						list.add(currBoard.nextBoard(x, y, x + 1, y));
						if (x == 1 && currBoard.getPos(x + 2, y) == 0)
							list.add(currBoard.nextBoard(x, y, x + 2, y));
					}
					if (y > 0 && isPlayers(currBoard.getPos(x + 1, y - 1), false)) 
						list.add(currBoard.nextBoard(x, y, x + 1, y - 1));
					if (y < 7 && isPlayers(currBoard.getPos(x + 1, y + 1), false))
						list.add(currBoard.nextBoard(x, y, x + 1, y + 1));
					break;
				case 2:
				case 5:
					for (i = x + 1, j = y + 1; i <= 7 && j <= 7; ++i, ++j) {
						if (isPlayers(currBoard.getPos(i, j), true)) 
							list.add(currBoard.nextBoard(x, y, i, j));
						if (!isFree(currBoard.getPos(i, j)))
							break;
					}
					for (i = x + 1, j = y - 1; i <= 7 && j >= 0; ++i, --j) {
						if (isPlayers(currBoard.getPos(i, j), true))
							list.add(currBoard.nextBoard(x, y, i, j));
						if (!isFree(currBoard.getPos(i, j)))
							break;
					}
					for (i = x - 1, j = y + 1; i >= 0 && j <= 7; --i, ++j) {
						if (isPlayers(currBoard.getPos(i, j), true))
							list.add(currBoard.nextBoard(x, y, i, j));
						if (!isFree(currBoard.getPos(i, j)))
							break;
					}
					for (i = x - 1, j = y - 1; i >= 0 && j >= 0; --i, --j) {
						if (isPlayers(currBoard.getPos(i, j), true))
							list.add(currBoard.nextBoard(x, y, i, j));
						if (!isFree(currBoard.getPos(i, j)))
							break;
					}
					// As in minMaxOld, code 5 continues into the straight-line rays of case 4 and
					// code 2 stops here.
					if (currBoard.getPos(x, y) == 2)
						break;
				case 4:
					for (i = x + 1; i <= 7; ++i) {
						if (isPlayers(currBoard.getPos(i, y), true))
							list.add(currBoard.nextBoard(x, y, i, y));
						if (!isFree(currBoard.getPos(i, y)))
							break;
					}
					for (i = x - 1; i >= 0; --i) {
						if (isPlayers(currBoard.getPos(i, y), true))
							list.add(currBoard.nextBoard(x, y, i, y));
						if (!isFree(currBoard.getPos(i, y)))
							break;
					}
					for (j = y + 1; j <= 7; ++j) {
						if (isPlayers(currBoard.getPos(x, j), true))
							list.add(currBoard.nextBoard(x, y, x, j));
						if (!isFree(currBoard.getPos(x, j)))
							break;
					}
					for (j = y - 1; j >= 0; --j) {
						if (isPlayers(currBoard.getPos(x, j), true))
							list.add(currBoard.nextBoard(x, y, x, j));
						if (!isFree(currBoard.getPos(x, j)))
							break;
					}
					break;
				case 3:
					for (i = -1; i <= 1; i += 2)
						for (j = -2; j <= 2; j += 4) {
							if (btwd(0, x + i, y + j, 7) && isPlayers(currBoard.getPos(x + i, y + j), true))
								list.add(currBoard.nextBoard(x, y, x + i, y + j));
							if (btwd(0, x + j, y + i, 7) && isPlayers(currBoard.getPos(x + j, y + i), true))
								list.add(currBoard.nextBoard(x, y, x + j, y + i));
						}
					break;
				case 6:
					for (i = x - 1; i <= x + 1; ++i)
						for (j = y - 1; j <= y + 1; ++j) {
							if (btwd(0, i, j, 7) && isPlayers(currBoard.getPos(i, j), true))
								list.add(currBoard.nextBoard(x, y, i, j));
						}
					break;
				}
				break;
			case 1:
				// The player branch mirrors the computer branch with codes 9..14, pawn steps
				// toward lower rows and a double step from row 6.
				switch (currBoard.getPos(x, y) - 8) {
				case 1:
					if (currBoard.getPos(x - 1, y) == 0) {
						list.add(currBoard.nextBoard(x, y, x - 1, y));
						if (x == 6 && currBoard.getPos(x - 2, y) == 0)
							list.add(currBoard.nextBoard(x, y, x - 2, y));
					}
					if (y > 0 && isComputers(currBoard.getPos(x - 1, y - 1), false))
						list.add(currBoard.nextBoard(x, y, x - 1, y - 1));
					if (y < 7 && isComputers(currBoard.getPos(x - 1, y + 1), false))
						list.add(currBoard.nextBoard(x, y, x - 1, y + 1));
					break;
				case 2:
				case 5:
					for (i = x + 1, j = y + 1; i <= 7 && j <= 7; ++i, ++j) {
						if (isComputers(currBoard.getPos(i, j), true))
							list.add(currBoard.nextBoard(x, y, i, j));
						if (!isFree(currBoard.getPos(i, j)))
							break;
					}
					for (i = x + 1, j = y - 1; i <= 7 && j >= 0; ++i, --j) {
						if (isComputers(currBoard.getPos(i, j), true))
							list.add(currBoard.nextBoard(x, y, i, j));
						if (!isFree(currBoard.getPos(i, j)))
							break;
					}
					for (i = x - 1, j = y + 1; i >= 0 && j <= 7; --i, ++j) {
						if (isComputers(currBoard.getPos(i, j), true))
							list.add(currBoard.nextBoard(x, y, i, j));
						if (!isFree(currBoard.getPos(i, j)))
							break;
					}
					for (i = x - 1, j = y - 1; i >= 0 && j >= 0; --i, --j) {
						if (isComputers(currBoard.getPos(i, j), true))
							list.add(currBoard.nextBoard(x, y, i, j));
						if (!isFree(currBoard.getPos(i, j)))
							break;
					}
					if (currBoard.getPos(x, y) == 10)
						break;
				case 4:
					for (i = x + 1; i <= 7; ++i) {
						if (isComputers(currBoard.getPos(i, y), true))
							list.add(currBoard.nextBoard(x, y, i, y));
						if (!isFree(currBoard.getPos(i, y)))
							break;
					}
					for (i = x - 1; i >= 0; --i) {
						if (isComputers(currBoard.getPos(i, y), true))
							list.add(currBoard.nextBoard(x, y, i, y));
						if (!isFree(currBoard.getPos(i, y)))
							break;
					}
					for (j = y + 1; j <= 7; ++j) {
						if (isComputers(currBoard.getPos(x, j), true))
							list.add(currBoard.nextBoard(x, y, x, j));
						if (!isFree(currBoard.getPos(x, j)))
							break;
					}
					for (j = y - 1; j >= 0; --j) {
						if (isComputers(currBoard.getPos(x, j), true))
							list.add(currBoard.nextBoard(x, y, x, j));
						if (!isFree(currBoard.getPos(x, j)))
							break;
					}
					break;
				case 3:
					for (i = -1; i <= 1; i += 2)
						for (j = -2; j <= 2; j += 4) {
							if (btwd(0, x + i, y + j, 7) && isComputers(currBoard.getPos(x + i, y + j), true))
								list.add(currBoard.nextBoard(x, y, x + i, y + j));
							if (btwd(0, x + j, y + i, 7) && isComputers(currBoard.getPos(x + j, y + i), true))
								list.add(currBoard.nextBoard(x, y, x + j, y + i));
						}
					break;
				case 6:
					for (i = x - 1; i <= x + 1; ++i)
						for (j = y - 1; j <= y + 1; ++j)
							if (btwd(0, i, j, 7) && isComputers(currBoard.getPos(i, j), true))
								list.add(currBoard.nextBoard(x, y, i, j));
					break;
				}
				break;
			}
		}
		// Castling candidates are only built when danger is false. At depth 0 minMaxPro does not
		// call this method, so the flag only matters for deeper searches.
		if (danger == false) {
			switch (isPlayer) {
			case 0:
				if (currBoard.castling[0]) {
					boolean pathFree = true;
					for (j = 1; currBoard.getPos(0, j) != 6; ++j) {
						if (isFree(currBoard.getPos(0, j)) == false)
							pathFree = false;
					}
					if (pathFree)
						list.add(currBoard.nextBoardCastling(0, 0, 0, j));
				}
				if (currBoard.castling[1]) {
					boolean pathFree = true;
					for (j = 6; currBoard.getPos(0, j) != 6; --j) {
						if (isFree(currBoard.getPos(0, j)) == false)
							pathFree = false;
					}
					if (pathFree)
						list.add(currBoard.nextBoardCastling(0, 7, 0, j));
				}
				break;
			case 1:
				if (currBoard.castling[2]) {
					boolean pathFree = true;
					for (j = 1; currBoard.getPos(7, j) != 14; ++j) {
						if (isFree(currBoard.getPos(7, j)) == false)
							pathFree = false;
					}
					if (pathFree)
						list.add(currBoard.nextBoardCastling(7, 0, 7, j));
				}
				if (currBoard.castling[3]) {
					boolean pathFree = true;
					for (j = 6; currBoard.getPos(7, j) != 14; --j) {
						if (isFree(currBoard.getPos(7, j)) == false)
							pathFree = false;
					}
					if (pathFree)
						list.add(currBoard.nextBoardCastling(7, 7, 7, j));
				}
				break;
			}
		}
		// The list may be empty. minMaxPro then keeps its marker and scores the node through the
		// no-move branch.
		return list;
	}
}

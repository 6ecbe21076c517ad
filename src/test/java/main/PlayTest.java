/*
 * Exercises the game through its panel the way a user would. Each test builds a fresh container,
 * Play and Menu, starts a game by dragging the menu pins, and plays by sending mouse presses and
 * releases straight to the listeners. The computer answers on the panel's own thread, so after
 * every move waitPlayer polls until the player is to move or the game has ended. set puts a chosen
 * position on the running game.
 */
package main;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the game as Game.main joins it: the menu starts Play, and the mouse plays it.
 */
public class PlayTest {

	private Play play;

	/**
	 * One Game and its tables serve every test; each test replaces only the panels.
	 */
	@BeforeClass
	public static void load() {
		new Game();
		Game.setRandomOrders();
		Game.setPositionValues();
	}

	@Before
	public void open() {
		// A new container for each test means getComponent(0) is the game or menu that this test
		// started.
		Game.c = new JPanel();
		Game.play = new Play();
		Game.menu = new Menu();
		Game.menu.init();
		play = Game.play;
	}

	@After
	public void close() throws InterruptedException {
		// Waiting first lets any search finish; clearing isOn then ends the panel thread's loop,
		// so no thread outlives its test.
		waitPlayer();
		play.isOn = false;
	}

	/** A press and a release, as the mouse gives them to the panel. */
	static void drag(Component c, int x1, int y1, int x2, int y2) {
		((MouseListener) c).mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x1, y1, 1, false));
		((MouseListener) c).mouseReleased(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x2, y2, 1, false));
	}

	static int sx(int j) {
		// Pixel centre of column j: sx(3) = 64 + 3 * 64 + 32 = 288. sy does the same for rows from
		// TOP, so sy(4) = 312.
		return Play.LEFT + j * Play.SIZE + Play.SIZE / 2;
	}

	static int sy(int i) {
		return Play.TOP + i * Play.SIZE + Play.SIZE / 2;
	}

	/** Sets the menu's three pins by dragging them, then presses start. */
	private void start(int col, int offDef, int diff) throws InterruptedException {
		// The colour pin goes to x 100 for white and 400 for black; offDef and diff go to 98 * (v
		// + 3) + 27, so diff -3 lands at 27.
		drag(Game.menu, 300, 120, 100 + 300 * col, 120);
		drag(Game.menu, 300, 340, 98 * (offDef + 3) + 27, 340);
		drag(Game.menu, 300, 460, 98 * (diff + 3) + 27, 460);
		drag(Game.menu, 320, 570, 320, 570);
		// Read again so that play names the panel Game.play holds once the game is on; waitPlayer
		// then covers the computer's opening move when it plays white.
		play = Game.play;
		waitPlayer();
	}

	private void move(int fromI, int fromJ, int toI, int toJ) throws InterruptedException {
		drag(play, sx(fromJ), sy(fromI), sx(toJ), sy(toI));
		waitPlayer();
	}

	private void waitPlayer() throws InterruptedException {
		// Polls for up to two minutes in 10 ms steps, and stops as soon as the game is off, the
		// player is to move or a result is set.
		long end = System.currentTimeMillis() + 120000;
		while (play.isOn && !play.playerTurn && play.result == 0) {
			assertTrue("the computer did not answer", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** An empty board, no castling left, with pieces given as row, column, code. */
	static Board position(int... pieces) {
		Board b = new Board(true);
		// A zeroed x array replaces the opening layout and four false flags rule out castling, so
		// only the listed triples hold pieces; 7, 4, 14 puts the player's king on row 7, column 4.
		b.x = new int[8];
		b.castling = new boolean[4];
		for (int k = 0; k < pieces.length; k += 3)
			b.setPos(pieces[k], pieces[k + 1], pieces[k + 2]);
		return b;
	}

	/** Puts b on the game screen after the opening replies, with the player to move. */
	private void set(Board b) {
		// Five stored boards make computerMove pass a move count of five to ai.nextMove, and give
		// undo something to take back.
		for (int k = 0; k < 5; k++)
			play.moves.add(b);
		play.board = b;
		// playerTurn goes true before result is cleared, so the panel's thread never sees a
		// computer turn on the new board; playerToMove then rebuilds legal and may end the game at
		// once.
		play.playerTurn = true;
		play.result = 0;
		play.playerToMove();
	}

	@Test
	public void everySpriteLoads() {
		for (int i = 1; i <= 6; i++)
			assertTrue(Game.b[i] != null && Game.w[i] != null);
		for (BufferedImage img : new BufferedImage[] { Game.bg_chess, Game.ico, Game.bg_menu, Game.pin, Game.redBlock,
				Game.yellowBlock, Game.redCross, Game.undo, Game.restart, Game.darkUndo, Game.darkRestart })
			assertNotNull(img);
	}

	@Test
	public void menuPinsReachTheGame() throws InterruptedException {
		start(1, 2, -3);
		assertSame(play, Game.c.getComponent(0));
		assertEquals(1, Game.c.getComponentCount());
		// A pawn is worth 1, so x[1] and x[9] equal the computer's and the player's multipliers:
		// 32 and -30 for offDef 2.
		assertEquals(32, AI.strategy.x[1]); //offensive: the computer's pieces are worth more
		assertEquals(-30, AI.strategy.x[9]);
		// x[8] = 9 + diff = 6 for diff -3, and 6 / 3 = 2.
		assertEquals(2, AI.strategy.x[8] / 3); //lowest difficulty, shallowest search
		// The first stored board is the one Board(false) built for a black player, with the
		// computer's king on row 0, column 3.
		assertEquals(6, play.moves.getFirst().getPos(0, 3)); //black's layout
		assertEquals(1, play.moves.size()); //the computer, white, moved first
		assertTrue(play.playerTurn);
	}

	@Test
	public void pressOffThePiecesDragsTheWindow() throws InterruptedException {
		start(0, 0, -3);
		((MouseListener) play).mousePressed(new MouseEvent(play, MouseEvent.MOUSE_PRESSED, 0, 0, sx(3), sy(4), 1, false));
		assertEquals(1, Game.dragging);
		((MouseListener) play).mouseReleased(new MouseEvent(play, MouseEvent.MOUSE_RELEASED, 0, 0, sx(3), sy(3), 1, false));
		assertEquals(0, Game.dragging);
		// mouseReleased clears dragging first; with no piece or button held, nothing else happens.
		assertTrue(play.moves.isEmpty());
	}

	@Test
	public void screenShowsChosenColoursAndLastMove() throws InterruptedException {
		start(1, 0, -3);
		BufferedImage img = new BufferedImage(Game.screenWidth, Game.screenHeight, BufferedImage.TYPE_INT_RGB);
		play.paintComponent(img.getGraphics());
		// For col 1, sprite picks Game.b for codes above 8, so the player's king on row 7, column
		// 3 is drawn from the black set.
		assertEquals(Game.b[6].getRGB(0, 0), img.getRGB(sx(3), sy(7))); //the player's king, black
		assertEquals(Game.w[6].getRGB(0, 0), img.getRGB(sx(3), sy(0))); //the computer's king, white
		// Row 1 is where the computer's opening move started; that square is now empty and shows
		// only redBlock, so red must exceed green by more than 80.
		int from = img.getRGB(sx(play.board.lastfromJ), sy(1));
		assertTrue("the computer's last move is marked", (from >> 16 & 255) - (from >> 8 & 255) > 80);
	}

	@Test
	public void playerMovesAndComputerAnswers() throws InterruptedException {
		start(0, 0, -3);
		move(6, 4, 4, 4);
		// moves ends with the board from before the computer's reply, so it holds the player's
		// pawn on 4,4, and the count is two: the start and that board.
		assertEquals(9, play.moves.getLast().getPos(4, 4));
		assertEquals(2, play.moves.size());
		assertFalse(play.board.compBoard(play.moves.getLast().x));
	}

	@Test
	public void illegalMovesAreRefused() throws InterruptedException {
		start(0, 0, -3);
		// A three-square step matches no board in legal, so playerMove stores nothing and the pawn
		// stays on 6,4.
		move(6, 4, 3, 4); //off the pawn's lines
		assertTrue(play.moves.isEmpty());
		assertEquals(9, play.board.getPos(6, 4));
		set(position(0, 0, 6, 0, 4, 4, 6, 4, 10, 7, 4, 14));
		Board pinned = play.board;
		move(6, 4, 5, 3); //the bishop would leave its king to the rook
		assertSame(pinned, play.board);
		assertTrue(play.playerTurn);
	}

	@Test
	public void castlingEnPassantAndPromotionByDrag() throws InterruptedException {
		start(0, 0, -3);
		Board b = new Board(true);
		// Emptying 7,5 and 7,6 clears the king's path in the full white layout, with the castling
		// flags left as they were.
		b.setPos(7, 5, 0);
		b.setPos(7, 6, 0);
		set(b);
		move(7, 4, 7, 6); //the king two squares
		assertEquals(14, play.moves.getLast().getPos(7, 6));
		assertEquals(12, play.moves.getLast().getPos(7, 5));
		set(position(0, 7, 6, 1, 3, 1, 3, 4, 9, 7, 0, 14).nextBoard(1, 3, 3, 3));
		move(3, 4, 2, 3);
		assertEquals(9, play.moves.getLast().getPos(2, 3));
		assertEquals(0, play.moves.getLast().getPos(3, 3));
		set(position(0, 7, 6, 1, 0, 9, 7, 7, 14));
		move(1, 0, 0, 0);
		assertEquals(13, play.moves.getLast().getPos(0, 0));
	}

	@Test
	public void mateStalemateAndTieEndTheGame() throws InterruptedException {
		start(0, 0, -3);
		PrintStream out = System.out;
		// Text printed during the mate is captured; finally restores System.out even when an
		// assert fails.
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			set(position(0, 7, 6, 1, 6, 1, 1, 7, 1, 7, 2, 12, 7, 0, 14));
			move(7, 2, 0, 2);
			assertEquals(1, play.result);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains(" ply denedi."));
		Board over = play.board;
		// mousePressed picks up pieces only while result is 0, so this drag moves nothing.
		move(7, 0, 6, 0); //no move after the end
		assertSame(over, play.board);
		set(position(0, 7, 6, 0, 3, 4, 6, 0, 9, 6, 1, 9, 6, 5, 9, 7, 0, 14));
		move(6, 5, 5, 5);
		assertEquals(2, play.result);
		set(position(0, 0, 6, 6, 0, 4, 0, 6, 4, 7, 7, 14));
		assertEquals(3, play.result); //stalemate: the computer's rooks shut the king in
		Board last = position(0, 0, 6, 7, 7, 14);
		// With one step left before a tie, a quiet king move is enough for result 3.
		last.timeUntilTie = 1;
		set(last);
		move(7, 7, 7, 6);
		assertEquals(3, play.result);
	}

	@Test
	public void undoTakesBackMoveAndReply() throws InterruptedException {
		start(0, 0, -3);
		// With moves empty, canUndo's need for two boards on the player's turn fails, so the click
		// changes nothing.
		drag(play, Play.UNDO_X + 5, Play.BUTTON_Y + 5, Play.UNDO_X + 5, Play.BUTTON_Y + 5);
		assertTrue(play.moves.isEmpty()); //nothing to take back yet
		Board first = play.board;
		move(6, 3, 4, 3);
		// moves holds the start and the board after the player's move; undo drops the latter,
		// restores the former and leaves moves empty.
		drag(play, Play.UNDO_X + 5, Play.BUTTON_Y + 5, Play.UNDO_X + 5, Play.BUTTON_Y + 5);
		assertSame(first, play.board);
		assertTrue(play.moves.isEmpty());
		assertTrue(play.playerTurn);
	}

	@Test
	public void restartBringsMenuBackForANewGame() throws InterruptedException {
		start(0, 0, -3);
		move(6, 4, 4, 4);
		drag(play, Play.RESTART_X + 5, Play.BUTTON_Y + 5, Play.RESTART_X + 5, Play.BUTTON_Y + 5);
		assertFalse(play.isOn);
		assertSame(Game.menu, Game.c.getComponent(0));
		// Gives the old thread time past its 17 ms sleep to see isOn false and leave run before
		// init sets isOn again.
		Thread.sleep(50);
		start(1, 0, -3);
		assertTrue(play.isOn);
		assertSame(play, Game.c.getComponent(0));
		// One stored board, because the new computer plays white and has already made its first
		// move.
		assertEquals(1, play.moves.size());
	}
}

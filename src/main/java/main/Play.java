package main;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JPanel;

public class Play extends JPanel implements Runnable, MouseListener, MouseMotionListener {

	private static final long serialVersionUID = -3342507613360478225L;
	
	public static final int SIZE = 64; //square size
	public static final int LEFT = 64, TOP = 24; //board's upper left corner
	public static final int UNDO_X = 224, RESTART_X = 352, BUTTON_Y = 552; //buttons, SIZE wide and high
	private static final Color LIGHT = new Color(240, 217, 181), DARK = new Color(181, 136, 99); //squares
	
	public Thread thread; //thread running
	
	public volatile boolean isOn = false; //whether thread is running
	public LinkedList<Board> moves; //every board before the current one, oldest first
	
	private AI ai; //the computer
	volatile Board board; //current board
	private volatile Board marked; //board whose last move is the computer's last move
	private ArrayList<Board> legal = new ArrayList<>(); //player's legal moves on board
	volatile boolean playerTurn; //player is to move
	volatile int result; //0 - going on, 1 - player won, 2 - computer won, 3 - draw
	private int col; //player color, 0 - white
	private boolean pressed; //mouse is pressed
	private int fromI = -1, fromJ = -1; //square of the piece being dragged
	private int button = -1; //pressed button, 0 - undo, 1 - restart
	private int mouseX, mouseY; //current mouse position
	
	public void init(int col, int diff, int offDef){ //initiating a game
		if (!isOn){
			isOn = true;
			this.col = col;
			ai = new AI(diff, offDef);
			board = marked = new Board(col == 0);
			moves = new LinkedList<>();
			result = 0;
			fromI = button = -1;
			pressed = false;
			if (col == 0)
				playerToMove();
			else
				playerTurn = false;
			Game.dragging = 0;
			Game.c.add(this);
			setVisible(true);
			addMouseListener(this);
			addMouseMotionListener(this);
			
			thread = new Thread(this);
			thread.start();
		}
	}
	
	private boolean inDanger(Board b){ //the computer, to move on b, could take the player's king
		return ai.minMaxPro(b, 0, 0, null).val.valPlayer < -500000;
	}
	
	/**
	 * Keeps the player's candidates that leave his king safe; with none the game ends, as a mate
	 * when he is in danger and a stalemate otherwise.
	 */
	void playerToMove(){ //hands the move to the player
		ArrayList<Board> list = new ArrayList<>();
		boolean danger = inDanger(board);
		for (Board b : ai.nextBoards(board, 1, danger))
			if (!inDanger(b))
				list.add(b);
		legal = list;
		if (board.timeUntilTie == 0)
			result = 3;
		else
			if (list.isEmpty())
				result = danger ? 2 : 3;
		playerTurn = true;
	}
	
	private void computerMove(){ //the computer's reply, made on this panel's thread
		Board next = ai.nextMove(board, moves.size());
		// An unchanged board means the computer had no move: a mate when its value says lost.
		if (next.compBoard(board.x)){
			result = next.val.valComputer < -500000 ? 1 : 3;
			return;
		}
		moves.add(board);
		board = marked = next;
		playerToMove();
	}
	
	private void playerMove(int toI, int toJ){ //plays the legal move from the dragged piece to toI,toJ
		for (Board b : legal)
			if (b.lastfromI == fromI && b.lastfromJ == fromJ && b.lastI == toI && b.lastJ == toJ){
				moves.add(board);
				board = b;
				if (b.timeUntilTie == 0)
					result = 3;
				else
					if (b.val.valComputer < -500000) //the computer's king was taken
						result = 1;
				playerTurn = false;
				return;
			}
	}
	
	private boolean thinking(){ //the computer is searching its move
		return !playerTurn && result == 0;
	}
	
	private boolean canUndo(){ //the player has a move to take back
		return !thinking() && moves.size() >= (playerTurn ? 2 : 1);
	}
	
	private void undo(){ //back to the board before the player's last move
		if (playerTurn)
			moves.removeLast(); //the computer's reply
		board = marked = moves.removeLast();
		playerTurn = true; //before result is cleared, so the computer never starts on this board
		result = 0;
		playerToMove();
	}
	
	private void restart(){ //ends the game and brings the menu back
		isOn = false;
		removeMouseListener(this);
		removeMouseMotionListener(this);
		Game.c.remove(this);
		Game.menu.init();
	}
	
	private BufferedImage sprite(int p){ //sprite of square code p
		boolean white = (p > 8) == (col == 0);
		return white ? Game.w[p & 7] : Game.b[p & 7];
	}
	
	private void drawOn(Graphics g, BufferedImage img, int i, int j){ //draws img on square i,j
		g.drawImage(img, LEFT + j * SIZE, TOP + i * SIZE, null);
	}
	
	@Override
	public void paintComponent(Graphics g){ //paints the game
		super.paintComponent(g);
		Board shown = board, last = marked;
		int dragI = fromI, dragJ = fromJ;
		
		g.drawImage(Game.bg_chess, 0, 0, null);
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++){
				g.setColor((i + j) % 2 == 0 ? LIGHT : DARK);
				g.fillRect(LEFT + j * SIZE, TOP + i * SIZE, SIZE, SIZE);
			}
		if (last.lastI != -1){
			drawOn(g, Game.redBlock, last.lastfromI, last.lastfromJ);
			drawOn(g, Game.redBlock, last.lastI, last.lastJ);
		}
		if (dragI != -1)
			for (Board b : legal)
				if (b.lastfromI == dragI && b.lastfromJ == dragJ)
					drawOn(g, Game.yellowBlock, b.lastI, b.lastJ);
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++){
				int p = shown.getPos(i, j);
				if (p != 0 && (i != dragI || j != dragJ))
					drawOn(g, sprite(p), i, j);
				// The loser's king is crossed, both kings on a draw.
				if ((p == 6 && (result == 1 || result == 3)) || (p == 14 && result >= 2))
					drawOn(g, Game.redCross, i, j);
			}
		if (dragI != -1)
			g.drawImage(sprite(shown.getPos(dragI, dragJ)), mouseX - SIZE / 2, mouseY - SIZE / 2, null);
		
		g.drawImage(canUndo() ? Game.undo : Game.darkUndo, UNDO_X, BUTTON_Y, null);
		g.drawImage(thinking() ? Game.darkRestart : Game.restart, RESTART_X, BUTTON_Y, null);
	}

	@Override
	public void run() {
		while (isOn){
			revalidate();
			repaint();
			if (thinking())
				computerMove();
			try {
				Thread.sleep(17);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		invalidate();
	}
	
	private static boolean onBoard(int x, int y){ //x,y is on the board
		return Menu.btw(LEFT, x, LEFT + 8 * SIZE - 1) && Menu.btw(TOP, y, TOP + 8 * SIZE - 1);
	}
	
	private static boolean onButton(int buttonX, int x, int y){ //x,y is on the button at buttonX
		return Menu.btw(buttonX, x, buttonX + SIZE - 1) && Menu.btw(BUTTON_Y, y, BUTTON_Y + SIZE - 1);
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		int x = e.getX(), y = e.getY();
		mouseX = x;
		mouseY = y;
		if (!pressed){
			pressed = true;
			if (onBoard(x, y) && playerTurn && result == 0 && board.getPos((y - TOP) / SIZE, (x - LEFT) / SIZE) > 8){
				fromI = (y - TOP) / SIZE;
				fromJ = (x - LEFT) / SIZE;
			}
			else
				if (onButton(UNDO_X, x, y))
					button = 0;
				else
					if (onButton(RESTART_X, x, y))
						button = 1;
					else
						Game.setInitPos(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		Game.dragging = 0;
		int x = e.getX(), y = e.getY();
		pressed = false;
		if (fromI != -1){
			// Any release that matches no legal move puts the piece back.
			if (onBoard(x, y))
				playerMove((y - TOP) / SIZE, (x - LEFT) / SIZE);
			fromI = fromJ = -1;
		}
		else
			if (button == 0 && onButton(UNDO_X, x, y) && canUndo())
				undo();
			else
				if (button == 1 && onButton(RESTART_X, x, y) && !thinking())
					restart();
		button = -1;
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		mouseX = e.getX();
		mouseY = e.getY();
		if (Game.dragging == 1)
			Game.dragged(e);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}
	
}

package main;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

public class Game {

	public static Container c; //container
	private static JFrame jf; //application window
	
	private static int initX, initY; //initial coordinates for dragging window
	
	public static int screenWidth = 640;
	public static int screenHeight = 640;
	
	public static int dragging = 0; //1 while the window is being dragged
	
	public static Play play; //main object for the game
	public static Menu menu; //main menu
	
	public static BufferedImage[] b, w; //sprites to play (b-black, w-white)
	public static BufferedImage bg_chess, ico, bg_menu, pin; //other sprites
	public static BufferedImage redBlock, yellowBlock, redCross, undo, restart, darkUndo, darkRestart;
	
	public static RandomOrder[] randomOrders; //random accessed orders
	public static List<Byte> randomizer;
	public static int[] posValues; //position values
	
	/**
	 * Sprites are indexed 1..6; index 0 of b and w stays null. A failed read is only printed,
	 * which leaves that image null.
	 */
	public Game(){ //default prerequisite objects
		b = new BufferedImage[7];
		w = new BufferedImage[7];
		try{
			for (int i = 1; i <= 6; i++){
				b[i] = ImageIO.read(getClass().getResource("/data/b" + i + ".png"));
				w[i] = ImageIO.read(getClass().getResource("/data/w" + i + ".png"));
			}
			redBlock = ImageIO.read(getClass().getResource("/data/redBlock.png"));
			redCross = ImageIO.read(getClass().getResource("/data/redCross.png"));
			yellowBlock = ImageIO.read(getClass().getResource("/data/yellowBlock.png"));
			bg_chess = ImageIO.read(getClass().getResource("/data/bg_chess.jpg"));
			bg_menu = ImageIO.read(getClass().getResource("/data/bg_menu.jpg"));
			pin = ImageIO.read(getClass().getResource("/data/pin.png"));
			ico = ImageIO.read(getClass().getResource("/data/ico.png"));
			undo = ImageIO.read(getClass().getResource("/data/undo.png"));
			restart = ImageIO.read(getClass().getResource("/data/restart.png"));
			darkUndo = ImageIO.read(getClass().getResource("/data/darkUndo.png"));
			darkRestart = ImageIO.read(getClass().getResource("/data/darkRestart.png"));
		}
		catch (IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Shuffles the shared randomizer in place, so each call yields a new permutation of 0..63.
	 */
	public static RandomOrder makeRandomOrder(){ //one shuffled order of the 64 squares
		RandomOrder tmp = new RandomOrder();
		Collections.shuffle(randomizer);
		for (int i = 0; i < 64; i++ ){
			tmp.x[i] = randomizer.get(i);
		}
		return tmp;
	}
	
	public static void setRandomOrders(){ //setting random accessed orders
		randomizer = new ArrayList<>();
		for (int i = 0; i < 64; i++ ){
			randomizer.add((byte) i);
		}
		// Builds 100000 precomputed square orders once at startup.
		randomOrders = new RandomOrder[100000];
		for (int i = 0; i < 100000; i++){
			randomOrders[i] = makeRandomOrder();
		}
	}
	
	/**
	 * Fills one quadrant with i+j and mirrors it to the other three. For example, each corner is 0
	 * and each centre square such as (3,3) is 6.
	 */
	public static void setPositionValues(){ //setting position values
		posValues = new int[64];
		for (int i = 0; i < 4; i++ ){
			for (int j = 0; j < 4; j++){
				int t = i + j;
				// The four writes keep the table symmetric in both axes.
				posValues[8*i+j] = posValues[8*(7-i)+j] = posValues[8*i+7-j] = posValues[8*(7-i)+7-j] = t;
			}
		}
	}
	
	public static void main(String[] args) {
		// Images must be loaded first because the window icon below uses ico.
		new Game();
		play = new Play();
		menu = new Menu();
		jf = new JFrame(); //creating window itself
		jf.setUndecorated(true); //no top bar
		c = jf.getContentPane(); //container setting
		c.setPreferredSize(new Dimension(screenWidth, screenHeight));
		jf.setTitle("Chess Tragedy"); //game title
		jf.setIconImage(ico); //this icon
		jf.setBounds(0,0,screenWidth, screenHeight); //bounds
		jf.setResizable(false); //resizable disabled
		jf.setVisible(true); //making it all visible
		jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE); //exit the application when the window closes
		setRandomOrders();
		// Board.nextBoard reads posValues, so the table must be filled before any move is
		// generated.
		setPositionValues();
		System.out.println(); //finish
		menu.init(); //menu that never closes - until game closes
	}
	
	public static void setInitPos(MouseEvent e){ //setting initial position for dragging window
		dragging = 1;
		initX = e.getXOnScreen();
		initY = e.getYOnScreen();
	}
	
	public static void dragged(MouseEvent e){ //dragging window
		// initX and initY are updated after each move, so each event applies only the offset since
		// the previous event.
		jf.setLocation(jf.getLocation().x + e.getXOnScreen() - initX, jf.getLocation().y + e.getYOnScreen() - initY);
		initX = e.getXOnScreen();
		initY = e.getYOnScreen();
	}

}

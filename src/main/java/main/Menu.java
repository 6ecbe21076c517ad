/*
 * Start-screen panel with three draggable pins that set the first player's color, offensive or
 * defensive play and difficulty, plus a start area. init adds the panel to Game.c and starts a
 * thread that repaints every 17 ms while isOn is true. A mouse press picks a pin by its vertical
 * band, or else begins dragging the undecorated window through Game.setInitPos and Game.dragged.
 * On release the held pin snaps to a value; a release on the start area passes col, diff and
 * offDef to Game.play.init and removes the panel.
 */
package main;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class Menu extends JPanel implements Runnable, MouseListener, MouseMotionListener {

	private static final long serialVersionUID = 1524912231970479685L;
	
	public Thread thread; //thread running
	
	/**
	 * Written by the mouse handlers and read by the repaint thread.
	 */
	private volatile boolean isOn = false; //whether thread is running
	/**
	 * Set on the first press and cleared on release, so further presses before a release are
	 * ignored.
	 */
	private boolean pressed; //mouse is pressed
	
	private int mouseX; //current mouse position
	private int diff = 0; //difficulty level
	private int offDef = 0; //offensive/defensive
	private int selectedPin = -1; //selected pin
	private int col = 0; //first player color
	
	public static boolean btw(int a, int b, int c){ //if (b is in between a and c) return true
		if ((a<=b)&&(b<=c)) return true;
		return false;
	}
	
	@Override
	public void paintComponent(Graphics g){ //paints the menu
		super.paintComponent(g);
		
		g.drawImage(Game.bg_menu, 0, 0, null);
		
		// While pin 0 is held it follows mouseX minus 13, clamped to 258..356; otherwise it sits
		// at 258 for col 0 or 356 for col 1.
		int tmp = 258;
		if (selectedPin==0){
			if (mouseX>=369)
				tmp = 356;
			else
				if (mouseX>271)
					tmp=mouseX-13;
		}
		else
			tmp+=98*col;
		g.drawImage(Game.pin, tmp, 107, null);
		
		// A setting from -3 to 3 maps to x = 13+98*(3+value), so 0 sits at 307 and the held pin is
		// clamped to 13..601.
		tmp = 13;
		if (selectedPin==1){
			if (mouseX>=614)
				tmp = 601;
			else
				if (mouseX>26)
					tmp=mouseX-13;
		}
		else
			tmp+=98*(3+offDef);
		g.drawImage(Game.pin, tmp, 365, null);
		
		tmp = 13;
		if (selectedPin==2){
			if (mouseX>=614)
				tmp = 601;
			else
				if (mouseX>26)
					tmp=mouseX-13;
		}
		else
			tmp+=98*(3+diff);
		g.drawImage(Game.pin, tmp, 486, null);
	}
	
	public void init(){ //initiating the menu
		if (!isOn){
			isOn = true;
			Game.dragging = 0;
			Game.c.add(this);
			setVisible(true);
			setFocusable(true);
			requestFocus();
			addMouseListener(this);
			addMouseMotionListener(this);
			
			thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	public void run() {
		// Keeps taking focus and repainting until a release on the start area clears isOn.
		while (isOn){
			setVisible(true);
			setFocusable(true);
			requestFocus();
			revalidate();
			repaint();
			try {
				Thread.sleep(17);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		invalidate();
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		int x = e.getX(), y = e.getY();
		mouseX = x;
		boolean dragMe = false;
		if (!pressed){
			dragMe = true;
			pressed = true;
			if (btw(94,y,145)){
				selectedPin = 0;
				dragMe = false;
			}
			else
				if (btw(301,y,386)){
					selectedPin = 1;
					dragMe = false;
				}
				else
					if (btw(422,y,507)){
						selectedPin = 2;
						dragMe = false;
					}
					else
						if (btw(537,y,604)&&(btw(198,x,441))){
							selectedPin = 3;
							dragMe = false;
						}
			
			if (dragMe)
				Game.setInitPos(e);
		}
			
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		Game.dragging = 0;
		int x = e.getX(), y = e.getY();
		pressed = false;
		if (selectedPin == 0){
			// The clamped x divided by 320 gives 0 for the left half and 1 for the right; for
			// example, x 500 gives 1.
			col = Math.max(0,Math.min(x, Game.screenWidth-5))/(Game.screenWidth/2);
		}
		else{
			if (selectedPin == 3){
				if (btw(537,y,604)&&(btw(198,x,441))){
					isOn = false;
					// Play starts only if it is not already running.
					if (!Game.play.isOn){
						isOn = false;
						setVisible(false);
						Game.play.init(col, diff, offDef);
						Game.c.remove(this);
					}
				}
				
			}
			else{
				// x+23 is clamped to 0..635, divided by 98, then reduced by 3, giving -3..3; for
				// example, x 400 gives 423/98=4, so the setting is 1.
				int t = (Math.max(0,Math.min(x+23, Game.screenWidth-5)))/98-3;
				if (selectedPin==1){
					offDef = t;
				}
				else
					if (selectedPin==2){
						diff = t;
					}
			}
		}
		// Clearing the pin stops live tracking in paintComponent.
		selectedPin = -1;
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// mouseX drives the drawing of the held pin; the window moves only when the press started
		// a drag.
		mouseX = e.getX();
		if (Game.dragging == 1)
	    	Game.dragged(e);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}
	
}

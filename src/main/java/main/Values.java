package main;

public class Values {

	public int valComputer; //computer's score
	public int valPlayer; //player's score
	
	public Values(){ //both scores start at 0
	}
	
	public Values(Values curr){ //copying dolly
		valComputer = curr.valComputer;
		valPlayer = curr.valPlayer;
	}
	
}

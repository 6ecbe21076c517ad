package main;

public class RandomOrder {

	public byte[] x = new byte[64]; //squares 0..63 in one shuffled order
	
}

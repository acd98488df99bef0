package app.ui;

public class SizeRecord {
	public int count;
	public long size;
}

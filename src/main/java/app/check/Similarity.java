package app.check;

// The similarity score of two files; sorts the highest score first
public class Similarity implements Comparable<Similarity> {
	public String firstPath;
	public String secondPath;
	public double score;

	public int compareTo(Similarity other) {
		return Double.compare(other.score, score);
	}
}

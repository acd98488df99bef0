package app.ui;

public interface Countable {

    /**
     * Get an integer.
     *
     * @return a count
     */
    public int count();
}

package app.ui;

/**
 * Object with an integer level that can be read and set.
 */
public interface Leveled
{
    int getLevel();

    void setLevel(int k);
}

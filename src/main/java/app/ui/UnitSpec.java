package app.ui;

/**
 * Class to describe a 'point' and a label
 */
public class UnitSpec {

    public String label;
    public double x;
    public double y;

    public UnitSpec(String label, double x, double y) {
        this.label = label;
        this.x = x;
        this.y = y;
    }
}

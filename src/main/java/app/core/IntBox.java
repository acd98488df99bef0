package app.core;

// A basic mutable holder for an int
class IntBox {
    public int value = 0;
    public IntBox() {}
    public IntBox(int initial) { value = initial; }
}

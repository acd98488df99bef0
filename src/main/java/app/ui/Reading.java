/*
 * Holds public value and label fields; outside this class it can only be built through the
 * constructor that takes an AccessToken.
 */
package app.ui;

class Reading {

    public double value;
    public String label;

    private Reading() {
    }

    Reading(AccessToken token) {
        this();
    }

}

package app.core;

import app.browser.panel.ItemStyle;

import java.awt.Color;

/**
 * Node class used to hold a simple message
 */
class MessageNode implements ItemStyle {
    private String text;

    public MessageNode(String text) {
	this.text = text;
    }

    public String toString() { return text; }
    public int getLevel() { return 0; }
    public int getStatus() { return 6; }
    public Color getColor() { return Color.white; }
}

/*
 * Gives an object one method that returns a text description of itself.
 */
package app.graph;

interface Describable {
    String describe();
}

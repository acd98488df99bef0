/*
 * Package-private MouseAdapter subclass that overrides nothing, so every mouse callback stays
 * empty.
 */
package app.ui;

import java.awt.event.MouseAdapter;

class IdleMouseAdapter extends MouseAdapter {

}

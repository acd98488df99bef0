package app.browser.panel;

import java.awt.Point;

/**
 * A component or cell value that supplies its own tool tip texts.
 */
public interface ToolTipSource {

    public String getToolTipForPoint(Point point);

    public String getToolTipForCell(Point point);
}

package flgl.gui_util;

import java.awt.Color;

/** picks a color for outlines that stands out from a background color */
public class OutlineColor {
  public static Color outlineColor(Color background) {
    int brightness = (background.getRed() * 299 + background.getGreen() * 587
        + background.getBlue() * 114) / 1000;
    return brightness > 127 ? Color.black : Color.white;
  }
}

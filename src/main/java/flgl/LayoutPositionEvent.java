package flgl;

import flgl.graph.Node;

/** the mouse position in user coordinates and the selected node */
public class LayoutPositionEvent {
  public Node selectedNode;
  public boolean mouseInWindow;
  public double mouseX, mouseY, mouseZ;

  public LayoutPositionEvent(Node selectedNode, boolean mouseInWindow,
      double mouseX, double mouseY, double mouseZ) {
    this.selectedNode = selectedNode;
    this.mouseInWindow = mouseInWindow;
    this.mouseX = mouseX;
    this.mouseY = mouseY;
    this.mouseZ = mouseZ;
  }
}

package flgl;

/** is told when the user changes the selection of a layout */
public interface LayoutSelectionObserver {
  /** @param plusControl the selection was extended, not replaced */
  void selectionsChanged(boolean plusControl);
}

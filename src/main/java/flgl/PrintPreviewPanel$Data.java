package flgl;

public interface PrintPreviewPanel$Data {
  public abstract boolean isLandscape();
  public abstract int getHorizontalPages();
  public abstract int getVerticalPages();
  public abstract int getHorizontalResolution();
  public abstract int getVerticalResolution();
}

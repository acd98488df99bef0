package flgl;

import java.awt.Component;

public class PrintPreviewPanel$MultiPageData implements PrintPreviewPanel$Data
{
  public Component view;
  public double horzDpi;
  public double vertDpi;
  public double paperWidth;
  public double paperHeight;
  public double margin;
  public double overlap;
  public boolean landscape;
  public boolean initialized = false;
  public boolean fitToPage = false;
  public int hAlign;
  public int vAlign;
  public double width;
  public double height;
  public int pagesW;
  public int pagesH;
  public double maxPagesW;
  public double maxPagesH;
  public PrintPreviewPanel$MultiPageData(Component view, double horzRes, double vertRes,
      double paperWidth, double paperHeight, double margin, double overlap,
      double maxW, double maxH, boolean landscape, int hAlign, int vAlign)
  {
    this.view = view;
    horzDpi = Math.min(horzRes, vertRes);
    vertDpi = horzDpi;
    this.paperWidth = paperWidth;
    this.paperHeight = paperHeight;
    this.margin = margin; this.overlap = overlap;
    this.landscape = landscape;
    this.hAlign = hAlign; this.vAlign = vAlign;
    maxPagesW = maxW; maxPagesH = maxH;
    double intPagesW = Math.ceil(maxW)-1;
    double remainderW = maxW - intPagesW;
    double pageWidth = this.paperWidth - this.margin -  this.margin;
    width = (pageWidth - this.overlap) * intPagesW;
    if (maxW < 1.0 || remainderW*pageWidth > this.overlap && remainderW > 0.01)
      width += remainderW*pageWidth;
    double intPagesH = Math.ceil(maxH)-1;
    double remainderH = maxH - intPagesH;
    double pageHeight = this.paperHeight - this.margin -  this.margin;
    height = (pageHeight - this.overlap) * intPagesH;
    if (maxH < 1.0 || remainderH*pageHeight > this.overlap && remainderH > 0.01)
      height += remainderH*pageHeight;
  }
  public boolean isLandscape(){ return landscape;}
  public int getHorizontalPages(){ return pagesW;}
  public int getVerticalPages() { return pagesH;}
  public int getHorizontalResolution(){ return (int)(horzDpi+0.5);}
  public int getVerticalResolution(){ return (int)(vertDpi+0.5);}
}

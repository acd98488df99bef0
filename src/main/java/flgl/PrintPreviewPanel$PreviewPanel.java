package flgl;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.print.PrinterException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class PrintPreviewPanel$PreviewPanel extends JPanel
{
  protected boolean pendingInit;
  private final PrintPreviewPanel owner;
  public PrintPreviewPanel$PreviewPanel(PrintPreviewPanel owner)
  {
    super(false);
    this.owner = owner;
    pendingInit = true;
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  }
  protected synchronized void paintComponent(Graphics g)
  {
    paintPages((Graphics2D)g);
    if(pendingInit)
    {
      pendingInit = false;
      owner.horzPages = owner.data.getHorizontalPages();
      owner.vertPages = owner.data.getVerticalPages();
      owner.across = owner.down = 1;
      if (owner.horzPages*owner.vertPages > 1)
      {
        owner.zoomCombo.addItem(decode(""));
        if (owner.horzPages > PrintPreviewPanel.maxPagesPerAxis || owner.vertPages > PrintPreviewPanel.maxPagesPerAxis)
        {
          owner.zoomCombo.addItem(decode(""));
        } else
        {
          owner.zoomCombo.addItem(decode(""));
        }
      }
      owner.refresh(true);
    }
  }
  protected void paintPages(Graphics2D g2)
  {
    g2.setColor(getBackground());
    int panelWidth = getWidth();
    int panelHeight = getHeight();
    g2.fillRect(0, 0, panelWidth, panelHeight);
    Insets insets = getInsets();
    double pageWidth = owner.pageFormat.getWidth();
    double pageHeight = owner.pageFormat.getHeight();
    if (owner.data.isLandscape())
    {
      double tmp = pageWidth;
      pageWidth = pageHeight;
      pageHeight = tmp;
    }
    int across = owner.across;
    int down = owner.down;
    int cellWidth = 0;
    int cellHeight = 0;
    if (owner.zoomMode == PrintPreviewPanel.FIT_MODE)
    {
      cellWidth = panelWidth / across - insets.left - insets.right;
      cellHeight = panelHeight / down - insets.top - insets.bottom;
      if(cellHeight < 0 || cellWidth < 0)
      {
        return;
      }
      if(pageHeight/(double)cellHeight > pageWidth/(double)cellWidth)
      {
        cellWidth = (int)((double)cellHeight*pageWidth/pageHeight + 0.5);
      } else
      {
        cellHeight = (int)((double)cellWidth*pageHeight/pageWidth + 0.5);
      }
    } else if (owner.zoomMode == PrintPreviewPanel.ACTUAL_MODE)
    {
      cellWidth = (int)(pageWidth + 0.5);
      cellHeight = (int)(pageHeight + 0.5);
    } else if (owner.zoomMode == PrintPreviewPanel.INCH_MODE)
    {
      cellWidth = (int)(pageWidth*100d/72d + 0.5);
      cellHeight = (int)(pageHeight*100d/72d + 0.5);
    } else if (owner.zoomMode == PrintPreviewPanel.RESOLUTION_MODE)
    {
      cellWidth = (int)(pageWidth*owner.data.getHorizontalResolution()/72d + 0.5);
      cellHeight = (int)(pageHeight*owner.data.getVerticalResolution()/72d + 0.5);
    }
    for (int i = 0; i < across; ++i)
    {
      for (int j = 0; j < down; ++j)
      {
        int x = (panelWidth - cellWidth * across) / (across + 1) * (i+1) +
            cellWidth * i;
        int y = (panelHeight - cellHeight * down) / (down + 1) * (j+1) +
            cellHeight * j;
        g2.setColor(Color.white);
        g2.fillRect(x, y, cellWidth - 1, cellHeight - 1);
        g2.setColor(Color.black);
        g2.drawRect(x - 1, y - 1, cellWidth + 1, cellHeight + 1);
        AffineTransform transform  = g2.getTransform();
        Shape clip  = g2.getClip();
        Stroke stroke  = g2.getStroke();
        g2.translate(x, y);
        if (owner.data.isLandscape())
          g2.rotate(Math.PI/2.0);
        g2.scale(cellWidth/pageWidth, cellHeight/pageHeight);
        if (owner.data.isLandscape())
          g2.translate(0.0, -pageWidth);
        try
        {
           owner.printable.print(g2, owner.pageFormat, j*across + i + owner.pageIndex);
        } catch (PrinterException pe)
        {
        }
        g2.setTransform(transform);
        g2.setClip(clip);
        g2.setStroke(stroke);
      }
    }
  }
  // XORs each character with a repeating five-value key.
  private static String decode(String s)
  {
    char[] c = s.toCharArray();
    for (int i = 0, n = c.length; i < n; ++i)
      c[i] ^= (i%5==0 ? 113 : (i%5==1 ? 33 : (i%5==2 ? 38 : (i%5==3 ? 67 :
          72))));
    return new String(c);
  }
}

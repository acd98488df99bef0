/*
 * Shows a scrollable, zoomable preview of a Printable. PreviewPanel paints a grid of across × down
 * page cells, starting at pageIndex, by calling the Printable with a scaled Graphics2D. Button and
 * combo box events arrive in actionPerformed, which changes the grid, the first page or zoomMode
 * and then calls refresh. refresh resizes the preview, updates the navigation buttons and the page
 * label, and repaints. The page counts are read from Data only on PreviewPanel's first paint,
 * which also adds grid choices to the zoom combo box; subclasses supply close(), and printPressed
 * then tells whether the print command ended the preview.
 */
package flgl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class PrintPreviewPanel extends JPanel
    implements ActionListener
  {
    /**
     * The Printable is drawn into each preview cell; pageFormat gives the page size in points
     * (1/72 inch) before any landscape swap.
     */
    protected Printable printable;
    protected PageFormat pageFormat;
    protected Data data;

    protected JScrollPane scrollPane;
    protected PreviewPanel previewPanel;
    protected JButton previousButton;
    protected JButton nextButton;
    protected JComboBox zoomCombo;
    protected JLabel pageLabel;
    /**
     * Grid shown at once: across columns and down rows of pages, so 1 × 1 shows a single page.
     */
    protected int across  = 1;
    protected int down = 1;
    /**
     * Total pages per axis, taken from data on the first paint; their product is the page count
     * used by navigation and by the label.
     */
    protected int horzPages = 1;
    protected int vertPages = 1;
    /**
     * Zero-based index of the page in the grid's first cell; the other cells show the pages that
     * follow it.
     */
    protected int pageIndex = 0;
    /**
     * Scaling rules for page cells: FIT fits pages to the panel, ACTUAL draws one pixel per point,
     * INCH draws 100 pixels per inch and RESOLUTION uses the dpi from data.
     */
    protected static final int FIT_MODE = 0;
    protected static final int ACTUAL_MODE = 1;
    protected static final int INCH_MODE = 2;
    protected static final int RESOLUTION_MODE = 3;
    protected int zoomMode = FIT_MODE;
    /**
     * Set only by the print command, just before close(), so a caller can tell print from close
     * with printPressed.
     */
    protected boolean printRequested = false;
    /**
     * Cap on across and down when all pages are shown at once, so a document of 15 × 3 pages shows
     * at most a 12 × 3 grid.
     */
    protected static int maxPagesPerAxis = 12;


    public PrintPreviewPanel(Printable printable, PageFormat pageFormat,
        Data data)
    {
      // Passing false turns off double buffering for this panel, as for the other panels built
      // here.
      super(false);

      this.printable = printable;
      this.pageFormat = pageFormat;
      this.data = data;

      setLayout(new BorderLayout());

      // The preview panel is the scroll pane's view, so the preferred size that refresh sets
      // decides how far the view can scroll.
      scrollPane = new JScrollPane(previewPanel = new PreviewPanel(this));
      scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
      scrollPane.setViewportBorder(BorderFactory.createLineBorder(Color.black));
      add(scrollPane);

      JPanel controlPanel = new JPanel(false);
      ((FlowLayout)controlPanel.getLayout()).setAlignment(FlowLayout.LEFT);
      ((FlowLayout)controlPanel.getLayout()).setHgap(0);
      ((FlowLayout)controlPanel.getLayout()).setVgap(0);
      // Both navigation buttons start disabled; refresh enables them once the page counts are
      // known and the grid does not cover every page.
      previousButton = new JButton(decode(""));
      previousButton.setToolTipText(decode(""));
      previousButton.addActionListener(this);
      previousButton.setEnabled(false);
      controlPanel.add(previousButton);
      nextButton = new JButton(decode(""));
      nextButton.setToolTipText(decode(""));
      nextButton.addActionListener(this);
      nextButton.setEnabled(false);
      controlPanel.add(nextButton);
      zoomCombo = new JComboBox();
      // Starts with one choice; PreviewPanel adds more on its first paint when the document has
      // more than one page.
      zoomCombo.addItem(decode(""));
      zoomCombo.addActionListener(this);
      controlPanel.add(zoomCombo);
      // Its selected item's text is matched against the same command strings in actionPerformed as
      // the zoom choices and button labels.
      JComboBox unitsCombo = new JComboBox();
      unitsCombo.addItem(decode(""));
      unitsCombo.addItem(decode(""));
      unitsCombo.addItem(decode(""));
      unitsCombo.addItem(decode(""));
      unitsCombo.addActionListener(this);
      controlPanel.add(unitsCombo);
      pageLabel = new JLabel();
      controlPanel.add(pageLabel);
      add(controlPanel);

      JPanel buttonPanel = new JPanel(false);
      buttonPanel.setLayout(new BorderLayout());
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      JButton printButton = new JButton(decode(""));
      printButton.addActionListener(this);
      buttonPanel.add(printButton);
      JButton closeButton = new JButton(decode(""));
      closeButton.addActionListener(this);
      buttonPanel.add(closeButton);
      add(buttonPanel);
    }
    /**
     * Turns an event into a command string and picks a branch by comparing it with fixed strings:
     * grid and zoom changes fall through to refresh(true), page steps refresh without resizing,
     * and print, close or unknown commands return at once.
     */
    public void actionPerformed(ActionEvent e)
    {
      // A combo box's command is its selected item's text, so choosing an item acts like pressing
      // a button with that label; a JButton's action command defaults to its label text.
      String cmd = null;
      if (e.getSource() instanceof JComboBox)
        cmd = (String)((JComboBox)e.getSource()).getSelectedItem();
      else
        cmd = e.getActionCommand();
      if (cmd.equals(decode("")))
        down = across = 1;
      else if (cmd.equals(decode("")))
      {
        // Keeps the second cell on a real page: with 5 pages and pageIndex 4, pageIndex becomes 3,
        // so pages 4 and 5 are shown.
        if (pageIndex+2 > horzPages*vertPages)
          pageIndex = horzPages*vertPages-2;
        across = 2; down = 1;
      } else if (cmd.equals(decode("")) || cmd.equals(decode("")))
      {
        // Shows everything from the first page, with each axis capped at maxPagesPerAxis; with 15
        // × 3 pages the grid is 12 × 3 and the remaining pages are reached by stepping.
        pageIndex = 0; across = horzPages; down = vertPages;
        if (across > maxPagesPerAxis)
        {
          across = maxPagesPerAxis;
        }
        if (down > maxPagesPerAxis)
        {
          down = maxPagesPerAxis;
        }
      } else if (cmd.equals(decode("")))
      {
        // Steps by one page, not by a whole grid; refresh(false) keeps the preferred size because
        // the grid shape is unchanged.
        ++pageIndex;
        refresh(false);
        return;
      } else if (cmd.equals(decode("")))
      {
        --pageIndex;
        refresh(false);
        return;
      } else if (cmd.equals(decode("")))
      {
        // Zoom changes only set the mode; refresh(true) below recomputes the preferred size for
        // it.
        zoomMode = FIT_MODE;
      } else if (cmd.equals(decode("")))
      {
        zoomMode = ACTUAL_MODE;
      } else if (cmd.equals(decode("")))
      {
        zoomMode = INCH_MODE;
      } else if (cmd.equals(decode("")))
      {
        zoomMode = RESOLUTION_MODE;
      } else if (cmd.equals(decode("")))
      {
        // The flag is set before close() so that it already reads true for anything that checks
        // printPressed during or after closing.
        printRequested = true;
        close();
        return;
      } else if (cmd.equals(decode("")))
      {
        close();
        return;
      } else
      {
        // Unrecognised commands change nothing and skip the refresh.
        return;
      }
      refresh(true);
    }
    public abstract void close();
    public boolean printPressed()
    {
      return printRequested;
    }
    /**
     * With resize set, recomputes the preview's preferred size from the page size, zoom mode and
     * grid; in every case it updates the button states and the page label, then repaints.
     */
    protected void refresh(boolean resize)
    {
      if (resize)
      {
        // Page size in points; for landscape the sides are swapped so that width is the horizontal
        // extent on screen.
        double width = pageFormat.getWidth();
        double height = pageFormat.getHeight();
        if (data.isLandscape())
        {
          double tmp = width;
          width = height;
          height = tmp;
        }
        Insets previewInsets = previewPanel.getInsets();
        if (zoomMode == ACTUAL_MODE)
        {
          // One pixel per point, with a left (or top) inset before each cell and one right (or
          // bottom) inset at the end, rounded by adding 0.5 before the cast.
          int paneWidth = (int)((width+previewInsets.left)*across +
              previewInsets.right+0.5);
          int paneHeight = (int)((height+previewInsets.top)*down +
              previewInsets.bottom+0.5);
          previewPanel.setPreferredSize(new Dimension(paneWidth, paneHeight));
        } else if (zoomMode == INCH_MODE)
        {
          // 100 pixels per inch: a 612-point page is 850 pixels, so with PreviewPanel's 5-pixel
          // insets and two pages across the width is (850+5)*2+5 = 1715.
          int paneWidth = (int)((width*100d/72d+previewInsets.left)*across +
              previewInsets.right+0.5);
          int paneHeight = (int)((height*100d/72d+previewInsets.top)*down +
              previewInsets.bottom+0.5);
          previewPanel.setPreferredSize(new Dimension(paneWidth, paneHeight));
        } else if (zoomMode == RESOLUTION_MODE)
        {
          // Scales points to pixels by the dpi from data; 72 points make one inch, so 612 points
          // at 300 dpi give 2550 pixels per cell.
          int paneWidth = (int)((width*data.getHorizontalResolution()/72d +
              previewInsets.left) * across + previewInsets.right + 0.5);
          int paneHeight = (int)((height*data.getVerticalResolution()/72d +
              previewInsets.top) * down + previewInsets.bottom + 0.5);
          previewPanel.setPreferredSize(new Dimension(paneWidth, paneHeight));
        } else
        {
          // Fit mode asks for only 100 pixels per cell, because in this mode paintPages sizes the
          // pages from the panel's actual size.
          previewPanel.setPreferredSize(new Dimension((int)((100 +
              previewInsets.left) * across + previewInsets.right + 0.5),
              (100 + previewInsets.top) * down + previewInsets.bottom));
        }
      }
      // Both buttons stay disabled while the grid covers every page; previous also needs pageIndex
      // above zero.
      previousButton.setEnabled(pageIndex > 0 && (across < horzPages ||
          down < vertPages));
      // Next is enabled while pages remain past the last cell: with 6 pages, a 2 × 1 grid and
      // pageIndex 4, 4+2 is not below 6, so it is disabled.
      nextButton.setEnabled(pageIndex + across*down < horzPages*vertPages &&
          (across < horzPages || down < vertPages));
      // When the grid shows every page, the label is cleared.
      if (across*down == vertPages*horzPages)
      {
        pageLabel.setText("");
      } else if (across*down == 2)
      {
        pageLabel.setText(new StringBuffer().append(decode("")).append(pageIndex + 1).append(decode("")).
            append(pageIndex + 2).append(decode("")).
            append(vertPages * horzPages).toString());
      } else if (across * down == 1)
      {
        pageLabel.setText(new StringBuffer().append(decode("")).append(pageIndex + 1).append(decode("")).
            append(vertPages * horzPages).toString());
      } else
      {
        // The last cell can run past the end when across × down does not divide the page count, so
        // the range is clamped: 45 pages, a 12 × 3 grid and pageIndex 9 give pages 10 to 45.
        int lastPage = pageIndex + across*down;
        if (lastPage > horzPages*vertPages)
          lastPage = horzPages * vertPages;
        pageLabel.setText(new StringBuffer().append(decode("")).
            append(pageIndex + 1).append(decode("")).append(lastPage).
            append(decode("")).append(vertPages * horzPages).toString());
      }

      if (resize)
      {
        // revalidate lets the scroll pane lay out the new preferred size; a page step needs only a
        // repaint.
        previewPanel.revalidate();
        previewPanel.repaint();
      } else
      {
        previewPanel.repaint();
      }
    }
    // XORs each character with a repeating five-value key.
    private static String decode(String s)
    {
      char[] c = s.toCharArray();
      for (int i = 0, n = c.length; i < n; ++i)
        c[i] ^= (i%5==0 ? 57 : (i%5==1 ? 117 : (i%5==2 ? 100 : (i%5==3 ? 22 :
            73))));
      return new String(c);
    }

    /**
     * Supplies the orientation, the page counts per axis and the dpi used by the preview; the
     * counts are read once, on the first paint.
     */
    public interface Data {
      public abstract boolean isLandscape();
      public abstract int getHorizontalPages();
      public abstract int getVerticalPages();
      public abstract int getHorizontalResolution();
      public abstract int getVerticalResolution();
    }

    /**
     * Data built from paper size, margin, overlap and fractional page counts; its constructor
     * works out the width and height those pages can cover.
     */
    public static class MultiPageData implements Data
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
      /**
       * Span covered by all the pages, computed in the constructor from maxPagesW and maxPagesH.
       */
      public double width;
      public double height;
      /**
       * Returned by getHorizontalPages and getVerticalPages; the constructor leaves both at 0.
       */
      public int pagesW;
      public int pagesH;
      public double maxPagesW;
      public double maxPagesH;
      public MultiPageData(Component view, double horzRes, double vertRes,
          double paperWidth, double paperHeight, double margin, double overlap,
          double maxW, double maxH, boolean landscape, int hAlign, int vAlign)
      {
        this.view = view;
        // Both dpi values take the smaller of the two resolutions, so pixels stay square.
        horzDpi = Math.min(horzRes, vertRes);
        vertDpi = horzDpi;
        this.paperWidth = paperWidth;
        this.paperHeight = paperHeight;
        this.margin = margin; this.overlap = overlap;
        this.landscape = landscape;
        this.hAlign = hAlign; this.vAlign = vAlign;
        maxPagesW = maxW; maxPagesH = maxH;
        // The page count is split into whole pages and a last fraction: maxW 2.5 gives 2 whole
        // pages and a remainder of 0.5, while a whole number such as 3 gives 2 and a remainder of
        // 1.
        double intPagesW = Math.ceil(maxW)-1;
        double remainderW = maxW - intPagesW;
        // The printable width of a sheet is the paper width less one margin on each side.
        double pageWidth = this.paperWidth - this.margin -  this.margin;
        // Each whole page adds its printable width less the overlap it shares with the next page:
        // paper 612, margin 36 and overlap 18 give 522 per page, 1044 for two.
        width = (pageWidth - this.overlap) * intPagesW;
        // The last fraction counts only when its span is wider than the overlap and above 1% of a
        // page, or when there is less than one page in all: a remainder of 0.5 adds 270, for a
        // total of 1314.
        if (maxW < 1.0 || remainderW*pageWidth > this.overlap && remainderW > 0.01)
          width += remainderW*pageWidth;
        // Height follows the same rules, using the paper height and maxH.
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
      /**
       * Rounds to the nearest whole dpi, as Data requires.
       */
      public int getHorizontalResolution(){ return (int)(horzDpi+0.5);}
      public int getVerticalResolution(){ return (int)(vertDpi+0.5);}
    }

    /**
     * Scroll pane view that paints the page cells and, on its first paint, reads the page counts
     * and sets up the grid choices.
     */
    public static class PreviewPanel extends JPanel
    {
      /**
       * True until the first paint has read the page counts; clearing it makes that setup run
       * once.
       */
      protected boolean pendingInit;
      private final PrintPreviewPanel owner;
      public PreviewPanel(PrintPreviewPanel owner)
      {
        super(false);
        this.owner = owner;
        pendingInit = true;
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      }
      protected synchronized void paintComponent(Graphics g)
      {
        // The first paint draws with the default 1 × 1 grid, before the counts are read below.
        paintPages((Graphics2D)g);
        if(pendingInit)
        {
          pendingInit = false;
          owner.horzPages = owner.data.getHorizontalPages();
          owner.vertPages = owner.data.getVerticalPages();
          owner.across = owner.down = 1;
          // Extra grid choices appear only for documents of more than one page; which second
          // choice is added depends on whether either axis exceeds maxPagesPerAxis.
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
          // Resizes for the real page counts and sets the buttons and label for them.
          owner.refresh(true);
        }
      }
      /**
       * Clears the panel, draws each grid cell as a white page with a black frame, then lets the
       * Printable draw the matching page into it, scaled to the cell.
       */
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
        // Fit mode divides the panel evenly among the cells, then shrinks one side to keep the
        // page's aspect ratio.
        if (owner.zoomMode == PrintPreviewPanel.FIT_MODE)
        {
          cellWidth = panelWidth / across - insets.left - insets.right;
          cellHeight = panelHeight / down - insets.top - insets.bottom;
          // If the insets are larger than a cell, only the background is painted.
          if(cellHeight < 0 || cellWidth < 0)
          {
            return;
          }
          // The side with more points per pixel limits the size: a panel of 800 × 600, two pages
          // across and 5-pixel insets give 390 × 590; for a 612 × 792 page 792/590 is below
          // 612/390, so the height becomes 390*792/612, rounded to 505.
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
            // Spare space is split by integer division into across+1 equal gaps, one before each
            // cell and one after the last: a width of 800 with two cells of 390 gives a gap of 6
            // and x values of 6 and 402.
            int x = (panelWidth - cellWidth * across) / (across + 1) * (i+1) +
                cellWidth * i;
            int y = (panelHeight - cellHeight * down) / (down + 1) * (j+1) +
                cellHeight * j;
            g2.setColor(Color.white);
            // The white fill is one pixel smaller than the cell, and the frame is drawn one pixel
            // outside it.
            g2.fillRect(x, y, cellWidth - 1, cellHeight - 1);
            g2.setColor(Color.black);
            g2.drawRect(x - 1, y - 1, cellWidth + 1, cellHeight + 1);
            // Transform, clip and stroke are saved because the Printable may change them, and the
            // next cell must start from the panel's own state.
            AffineTransform transform  = g2.getTransform();
            Shape clip  = g2.getClip();
            Stroke stroke  = g2.getStroke();
            // Moves the origin to the cell and scales points to cell pixels; in landscape the
            // drawing is also rotated a quarter turn and shifted back by the page width.
            g2.translate(x, y);
            if (owner.data.isLandscape())
              g2.rotate(Math.PI/2.0);
            g2.scale(cellWidth/pageWidth, cellHeight/pageHeight);
            if (owner.data.isLandscape())
              g2.translate(0.0, -pageWidth);
            try
            {
               // Pages fill the grid row by row from pageIndex: with across 3 and pageIndex 0,
               // column 1 of row 2 shows page index 7.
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
}

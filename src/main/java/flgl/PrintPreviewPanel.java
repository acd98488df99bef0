package flgl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class PrintPreviewPanel extends JPanel
    implements ActionListener
  {
    protected Printable printable;
    protected PageFormat pageFormat;
    protected PrintPreviewPanel$Data data;

    protected JScrollPane scrollPane;
    protected PrintPreviewPanel$PreviewPanel previewPanel;
    protected JButton previousButton;
    protected JButton nextButton;
    protected JComboBox zoomCombo;
    protected JLabel pageLabel;
    protected int across  = 1;
    protected int down = 1;
    protected int horzPages = 1;
    protected int vertPages = 1;
    protected int pageIndex = 0;
    protected static final int FIT_MODE = 0;
    protected static final int ACTUAL_MODE = 1;
    protected static final int INCH_MODE = 2;
    protected static final int RESOLUTION_MODE = 3;
    protected int zoomMode = FIT_MODE;
    protected boolean printRequested = false;
    protected static int maxPagesPerAxis = 12;


    public PrintPreviewPanel(Printable printable, PageFormat pageFormat,
        PrintPreviewPanel$Data data)
    {
      super(false);

      this.printable = printable;
      this.pageFormat = pageFormat;
      this.data = data;

      setLayout(new BorderLayout());

      scrollPane = new JScrollPane(previewPanel = new PrintPreviewPanel$PreviewPanel(this));
      scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
      scrollPane.setViewportBorder(BorderFactory.createLineBorder(Color.black));
      add(scrollPane);

      JPanel controlPanel = new JPanel(false);
      ((FlowLayout)controlPanel.getLayout()).setAlignment(FlowLayout.LEFT);
      ((FlowLayout)controlPanel.getLayout()).setHgap(0);
      ((FlowLayout)controlPanel.getLayout()).setVgap(0);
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
      zoomCombo.addItem(decode(""));
      zoomCombo.addActionListener(this);
      controlPanel.add(zoomCombo);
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
    public void actionPerformed(ActionEvent e)
    {
      String cmd = null;
      if (e.getSource() instanceof JComboBox)
        cmd = (String)((JComboBox)e.getSource()).getSelectedItem();
      else
        cmd = e.getActionCommand();
      if (cmd.equals(decode("")))
        down = across = 1;
      else if (cmd.equals(decode("")))
      {
        if (pageIndex+2 > horzPages*vertPages)
          pageIndex = horzPages*vertPages-2;
        across = 2; down = 1;
      } else if (cmd.equals(decode("")) || cmd.equals(decode("")))
      {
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
        printRequested = true;
        close();
        return;
      } else if (cmd.equals(decode("")))
      {
        close();
        return;
      } else
      {
        return;
      }
      refresh(true);
    }
    public abstract void close();
    public boolean printPressed()
    {
      return printRequested;
    }
    protected void refresh(boolean resize)
    {
      if (resize)
      {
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
          int paneWidth = (int)((width+previewInsets.left)*across +
              previewInsets.right+0.5);
          int paneHeight = (int)((height+previewInsets.top)*down +
              previewInsets.bottom+0.5);
          previewPanel.setPreferredSize(new Dimension(paneWidth, paneHeight));
        } else if (zoomMode == INCH_MODE)
        {
          int paneWidth = (int)((width*100d/72d+previewInsets.left)*across +
              previewInsets.right+0.5);
          int paneHeight = (int)((height*100d/72d+previewInsets.top)*down +
              previewInsets.bottom+0.5);
          previewPanel.setPreferredSize(new Dimension(paneWidth, paneHeight));
        } else if (zoomMode == RESOLUTION_MODE)
        {
          int paneWidth = (int)((width*data.getHorizontalResolution()/72d +
              previewInsets.left) * across + previewInsets.right + 0.5);
          int paneHeight = (int)((height*data.getVerticalResolution()/72d +
              previewInsets.top) * down + previewInsets.bottom + 0.5);
          previewPanel.setPreferredSize(new Dimension(paneWidth, paneHeight));
        } else
        {
          previewPanel.setPreferredSize(new Dimension((int)((100 +
              previewInsets.left) * across + previewInsets.right + 0.5),
              (100 + previewInsets.top) * down + previewInsets.bottom));
        }
      }
      previousButton.setEnabled(pageIndex > 0 && (across < horzPages ||
          down < vertPages));
      nextButton.setEnabled(pageIndex + across*down < horzPages*vertPages &&
          (across < horzPages || down < vertPages));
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
        int lastPage = pageIndex + across*down;
        if (lastPage > horzPages*vertPages)
          lastPage = horzPages * vertPages;
        pageLabel.setText(new StringBuffer().append(decode("")).
            append(pageIndex + 1).append(decode("")).append(lastPage).
            append(decode("")).append(vertPages * horzPages).toString());
      }

      if (resize)
      {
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
}

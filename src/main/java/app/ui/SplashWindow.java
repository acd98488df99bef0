package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.geom.RectangularShape;

import javax.swing.JWindow;

public class SplashWindow extends JWindow {
	// offscreen image buffer
	private Image buffer;
	// loaded splash image, released after rendering
	private Image splashImage;
	// copyright note, which is displayed in the lower right corner
	private String copyright;
	// text lines, which are displayed in the lower left corner
	private String textLines[] = {
		decode(""),
		decode(""),
		decode("")
	};
	// width and height of the splash window
	private int width, height;

	public SplashWindow(Frame f, String image, String copyright)
	{
		super(f);
		// overwrite the content pane with an ImagePanel
		setContentPane(new ImagePanel(this, false));
		// copyright note
		this.copyright = copyright;
		// try to load the image
		splashImage = getToolkit().createImage(image);
		if (splashImage != null) {
			MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(splashImage, 0);
			do {
				try {
					tracker.waitForID(0);
					if (tracker.isErrorAny())
						splashImage = null; // big problem!!!
				}
				catch(InterruptedException e) {
					continue;
				}
				break;
			} while (true);
	
			if (splashImage == null) {
				width = 420;  // for our default image :-)
				height = 200;
			} else {
				// if image was successfully loaded then get its size
				width = splashImage.getWidth(null);
				height = splashImage.getHeight(null);
			}
		} else {
			width = 200;  // for our default image :-)
			height = 100;
		}
	
		// set window´s size to image size
		setSize(width, height);
	
		// set window´s location so that it is centered in the
		// screen
		Dimension screenDim = getToolkit().getScreenSize();
		setLocation((screenDim.width - width) / 2,
					(screenDim.height - height) / 2);
	}

	public void addNotify()
	{
		super.addNotify();
		// now the window has its peer so that we can
		// create its off-screen image
		renderSplash();
		// flush pending graphics operations so that the splash
		// screen is displayed immediately
		getToolkit().sync();
	}

	// Renders the splash image and the texts into the off-screen
	// buffer.
	private void renderSplash()
	{
		// off-screen image buffer
		buffer = createImage(width, height);
		if (buffer == null)
			return;
		Graphics2D g2d = (Graphics2D)buffer.getGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING
			, RenderingHints.VALUE_ANTIALIAS_ON);

		// draw the splash image *OR* if missing then draw a
		// centered text
		getSize();
		if (splashImage == null) {
			// no image!
			g2d.setColor(Color.white);
			g2d.fillRect(0, 0, width, height);
			g2d.setColor(Color.black);
			g2d.setFont(new Font(decode(""),Font.BOLD, 75));
			// measure the text to center it horizontally
			RectangularShape bounds = g2d.getFontMetrics()
				.getStringBounds(decode(""), g2d);
			g2d.drawString(decode(""),
						   (int)(width - bounds.getWidth()) / 2, 100);
			g2d.drawRect(0, 0, width-1, height-1);
		}
		else
			g2d.drawImage(splashImage, 0, 0, null);
	
		// no need to keep the image
		splashImage = null;

		// Iterate over font sizes from 12 down to 6 until the text
		// lines fit into a box of 300 x 50 pixels.
		int iFont = 12;
		int width = 0;
		int description = 0;
		g2d.setColor(Color.black);
		while (iFont > 5) {
			g2d.setFont(new Font(decode(""), Font.PLAIN, iFont));
			width = description = 0;
			for (int iText=textLines.length-1; iText>=0; iText--) {
				RectangularShape bounds = g2d.getFontMetrics()
					.getStringBounds(textLines[iText], g2d);
				description += bounds.getHeight();
				if (bounds.getWidth() > width)
					width = (int)bounds.getWidth();
			}
			if (width < 300 && description < 50)
				break;
			--iFont;
		};
		// baseline of the lowest text line
		int yDescription = height - 10 -
			g2d.getFontMetrics().getDescent();

		// now write the description strings in the lower left
		// corner
		for (int iText=textLines.length-1; iText>=0; iText--) {
			RectangularShape bounds = g2d.getFontMetrics()
				.getStringBounds(textLines[iText], g2d);
			g2d.drawString(textLines[iText], 10, yDescription);
			yDescription -= bounds.getHeight();
		}
	
		// write the copyright note in the lower right corner
		width = 390 - width;
		iFont = 20;
		while (iFont > 5) {
			g2d.setFont(new Font(decode(""), Font.PLAIN, iFont));
			RectangularShape bounds = g2d.getFontMetrics()
				.getStringBounds(copyright, g2d);
			if (bounds.getWidth() < width)
				break; // found a font size that fits
			--iFont;
		};
		RectangularShape bounds = g2d.getFontMetrics()
			.getStringBounds(copyright, g2d);
		g2d.drawString(copyright,
					   (int)(this.width - bounds.getWidth()-10),
					   height - g2d.getFontMetrics()
					   .getDescent() - 10);
	}
	
	// gets the optimal size for the splash window as it is set in the
	// constructor through calculation of the image dimension
	public Dimension getPreferredSize()
	{
		return new Dimension(width, height);
	}

	// Disposes the splash window and frees up the resources used by it
	public void dispose()
	{
		buffer = null;
		copyright = null;
		super.dispose();
	}

	static Image getBuffer(SplashWindow instance) {
		return instance.buffer;
	}

	private static String decode(String value) {
		char[] chars = value.toCharArray();
		int stringLength = chars.length;

		for (int i = 0; i < stringLength; ++i) {
			int step = i % 5;
			int keyCharacter = 107;

			switch (step) {
			case 0:
				keyCharacter = 63;
				break;
			case 1:
				keyCharacter = 82;
				break;
			case 2:
				keyCharacter = 12;
				break;
			case 3:
				keyCharacter = 70;
				break;
			case 4:
			default:
				keyCharacter = 107;
				break;
			}

			chars[i] = (char) (chars[i] ^ keyCharacter);
		}

		return new String(chars);
	}

}

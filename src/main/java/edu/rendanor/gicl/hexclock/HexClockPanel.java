/*
 * Shows a HexClock's hex time in a Swing panel: the constructor registers the panel as a listener,
 * each tick stores the string and requests a repaint, and paint fills black and draws that string
 * centered in green. The main method adds one panel to a frame and starts the clock thread before
 * showing it.
 */
package edu.rendanor.gicl.hexclock;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.RectangularShape;
import java.util.Date;

import javax.swing.JPanel;

/** A panel that shows the hex time of a HexClock, drawn in green and
 *  centered on a black background.
 */
public class HexClockPanel extends JPanel implements ClockListener
{
	/**
	 * Empty until the first tick, so paint draws nothing visible before then.
	 */
	protected String str = "";
	protected final HexClock clock;
	
	public
	HexClockPanel(HexClock clock)
	{
		super();
		
		this.clock = clock;
		this.clock.addClockListener(this);
		setFont(new Font(getFont().getFontName(), Font.BOLD, 20));
	}

	public void
	clockTick(Date now, String hex)
	{
		str = hex;
		repaint();
	}
	
	public Dimension
	getPreferredSize()
	{
		final FontMetrics fm = getFontMetrics(getFont());
		
		final int padX = 20;
		final int padY = 10;
		
		// Sized from a freshly rendered time, which always has eight characters since each field
		// is padded to two digits.
		int width = padX + fm.stringWidth(clock.renderDate());
		int height = padY + fm.getHeight();
		
		return new Dimension(width, height);
	}
	
	/** Creates a frame, and adds a panel instance to it. */
	public static void
	main(String[] args)
	{
		Frame frame = new Frame("hoho");		
		
		frame.addWindowListener(new WindowAdapter() {
			public void
			windowClosing(WindowEvent e)
			{
				System.exit(0);
			}
		});
		
		HexClock clock = new HexClock();
		HexClockPanel panel = new HexClockPanel(clock);
		frame.add("Center", panel);
		HexClock.start(clock);
		frame.pack();
		frame.setVisible(true);
	}

	public void
	paint(final Graphics g)
	{
		super.paint(g);
		
		Graphics2D g2 = (Graphics2D) g;
		
		g2.setPaint(Color.black);
		g2.fillRect(0, 0, getWidth(), getHeight());
		
		FontMetrics fm = g2.getFontMetrics();
		RectangularShape bounds = fm.getStringBounds(str, g2);
		
		int x = (getWidth()  / 2) - (int)(bounds.getWidth()  / 2.0);
		// The baseline sits half the text height below center, e.g. panel height 40 and text
		// height 20 give y = 30.
		int y = (getHeight() / 2) + (int)(bounds.getHeight() / 2.0);
		g2.setPaint(Color.green);
		g2.drawString(str, x, y);
	}
	
	public void
	update(Graphics g)
	{
		super.update(g);
		paint(g);
	}
}

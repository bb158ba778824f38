package edu.rendanor.gicl.hexclock;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

/** (This class and main are only for testing the applet) The frame can be resized, and correctly displays
 *  the applet / hexclock beneath it. This is the test frame application, but it could be used to display 
 *  the clock across the bottom of a desktop. </p>
 *  
 *  It is only intended as either a test platform for HexClockApplet, or as an advanced demo of what
 *  it can do.
 */
public class HexClockAppletFrame extends Frame implements ClockListener
{
	public
	HexClockAppletFrame(HexClock clock)
	{
		super();
		
		// Registers before main starts the clock, so the title follows every tick, including the
		// first.
		clock.addClockListener(this);
	}

	public void
	clockTick(Date now, String hex)
	{
		setTitle(hex);	
	}
	
	/** Creates a frame, and adds an applet instance to it. */
	public static void
	main(String[] args)
	{
		HexClock clock = new HexClock();
		HexClockAppletFrame frame = new HexClockAppletFrame(clock);
		frame.addWindowListener(new WindowAdapter() {
			public void
			windowClosing(WindowEvent e)
			{
				System.exit(0);
			}
		});
		HexClockApplet applet = new HexClockApplet(clock);
		// The clock starts before the frame is shown, so ticks may reach the listeners before
		// anything is visible.
		HexClock.start(clock);
		frame.add("Center", applet);
		frame.pack();
		frame.setVisible(true);
	}
}

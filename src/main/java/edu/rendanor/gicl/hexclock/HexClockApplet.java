package edu.rendanor.gicl.hexclock;

import java.applet.Applet;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * HexClockApplet.java -- standalone hex clock applet for web
 */

public class HexClockApplet extends Applet { 

  // Set only by the constructor that starts its own clock, which destroy() then stops.
  private HexClock ownClock;

  public HexClockApplet() {
    HexClock clock = new HexClock();
    HexClockPanel panel = new HexClockPanel(clock); 
    this.add("Center", panel);
    // Only this constructor starts the clock it creates.
    HexClock.start(clock);
    ownClock = clock;
  }

  public void destroy() {
    if (ownClock != null) ownClock.stopClock();
  }

  /**
   * The given clock is not started here; the caller must start it.
   */
  public HexClockApplet(HexClock clock) {
    HexClockPanel panel = new HexClockPanel(clock); 
    this.add("Center", panel);
  }

  public static void main(String args[]) {
    Frame frame = new Frame();
    frame.addWindowListener(new WindowAdapter() {
	public void windowClosing(WindowEvent e) {
	  // Ends the process, since closing an AWT frame otherwise does nothing.
	  System.exit(0);
	}});
    frame.add("Center", new HexClockApplet());
    frame.pack();
    frame.setVisible(true);
  }

}

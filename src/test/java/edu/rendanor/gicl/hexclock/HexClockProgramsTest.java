/*
 * Runs each program's main and checks that the window it opens shows hex times that change.
 * openedBy finds the new window by comparing the frames that exist before and after main runs,
 * then waits until that window is showing. Each test then digs the HexClockPanel out of the
 * window's components and passes a source of displayed text to awaitTicking. awaitTicking succeeds
 * once two different recent hex times have been seen. close stops the clock and then disposes of
 * the window.
 */
package edu.rendanor.gicl.hexclock;

import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.Test;

/** Each program's main, under the display: its window shows the ticking hex time. */
public class HexClockProgramsTest
{
	/** Runs a main and returns the window it opened, once it shows. */
	static Frame
	openedBy(Runnable main) throws InterruptedException
	{
		// Taking a snapshot first means a frame left open by an earlier test is not mistaken for
		// this main's window.
		List<Frame> before = Arrays.asList(Frame.getFrames());
		main.run();
		for (Frame frame : Frame.getFrames())
		{
			if (!before.contains(frame))
			{
				HexClockTest.await("the window to show", 10000L, frame::isShowing);
				return frame;
			}
		}
		throw new AssertionError("no window opened");
	}

	/** Waits until two different hex times of the last few seconds have been shown. */
	static void
	awaitTicking(Supplier<String> shown) throws InterruptedException
	{
		Set<String> seen = new HashSet<String>();
		HexClockTest.await("two recent hex times", 15000L, () -> {
			String hex = shown.get();
			// Only times from the last five seconds count, so stale or initial text cannot pass.
			// Two distinct recent values show the clock is ticking.
			if (HexClockTest.isRecent(hex))
				seen.add(hex);
			return seen.size() >= 2;
		});
	}

	static void
	close(Frame frame, HexClockPanel panel)
	{
		panel.clock.stopClock();
		frame.dispose();
	}

	@Test
	public void
	panelWindowShowsTheTickingTimeGreenOnBlack() throws InterruptedException
	{
		Frame frame = openedBy(() -> HexClockPanel.main(new String[0]));
		HexClockPanel panel = (HexClockPanel) frame.getComponent(0);
		assertEquals("hoho", frame.getTitle());
		awaitTicking(() -> panel.str);

		BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		panel.paint(image.getGraphics());
		Set<Integer> colours = new HashSet<Integer>();
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				colours.add(image.getRGB(x, y) & 0xFFFFFF);
		// Comparing whole sets requires both black and green to appear and no other colour.
		assertEquals(Set.of(0x000000, 0x00FF00), colours);
		close(frame, panel);
	}

	@Test
	public void
	appletWindowShowsTheTickingTimeFromItsOwnClock() throws InterruptedException
	{
		Frame frame = openedBy(() -> HexClockApplet.main(new String[0]));
		HexClockApplet applet = (HexClockApplet) frame.getComponent(0);
		HexClockPanel panel = (HexClockPanel) applet.getComponent(0);
		awaitTicking(() -> panel.str);
		close(frame, panel);
	}

	@Test
	public void
	appletFrameTitleFollowsTheClockTheAppletShows() throws InterruptedException
	{
		Frame frame = openedBy(() -> HexClockAppletFrame.main(new String[0]));
		HexClockPanel panel = (HexClockPanel) ((Container) frame.getComponent(0)).getComponent(0);
		awaitTicking(frame::getTitle);
		// The title and the panel may update at slightly different moments, so the test polls
		// until they hold the same time.
		HexClockTest.await("the applet to show the title's time", 5000L, () -> frame.getTitle().equals(panel.str));
		close(frame, panel);
	}
}

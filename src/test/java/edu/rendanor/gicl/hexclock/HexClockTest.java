package edu.rendanor.gicl.hexclock;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Test;

/** The clock as its callers use it: rendering, ticks, removing listeners, stopping and restarting. */
public class HexClockTest
{
	/** Names of the listeners in the order their ticks came. */
	final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	final HexClock clock = new HexClock();

	/** Records every tick it gets, with the thread the last one came on. */
	class Recorder implements ClockListener
	{
		final List<Date> dates = Collections.synchronizedList(new ArrayList<Date>());
		final List<String> hexes = Collections.synchronizedList(new ArrayList<String>());
		final String name;
		volatile Thread thread;

		Recorder(String name)
		{
			this.name = name;
			clock.addClockListener(this);
		}

		public void
		clockTick(Date now, String hex)
		{
			thread = Thread.currentThread();
			hexes.add(hex);
			dates.add(now);
			log.add(name);
		}

		void
		awaitTicks(int count) throws InterruptedException
		{
			await(count + " ticks", 15000L, () -> dates.size() >= count);
		}
	}

	/** Polls until done holds, failing once the given milliseconds have passed. */
	static void
	await(String what, long millis, BooleanSupplier done) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean(); Thread.sleep(20))
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
	}

	static String
	render(Calendar cal)
	{
		return new HexClock().renderDate(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
		                                 cal.get(Calendar.SECOND));
	}

	/** True when hex renders one of the last five seconds. */
	static boolean
	isRecent(String hex)
	{
		Calendar cal = Calendar.getInstance();
		for (int i = 0; i < 5; i++, cal.add(Calendar.SECOND, -1))
		{
			if (render(cal).equals(hex))
				return true;
		}
		return false;
	}

	@Test
	public void
	renderDatePadsEachFieldToTwoUpperCaseHexDigits()
	{
		assertEquals("0D:2D:09", clock.renderDate(13, 45, 9));
		assertEquals("17:3B:3B", clock.renderDate(23, 59, 59));
		assertEquals("00:00:00", clock.renderDate(0, 0, 0));
		assertTrue(isRecent(clock.renderDate()));
	}

	@Test
	public void
	listenersTickInOrderOnTheClockThreadAboutOnceASecond() throws InterruptedException
	{
		new Recorder("first");
		Recorder second = new Recorder("second");
		Thread thread = HexClock.start(clock);
		second.awaitTicks(3);
		clock.stopClock();

		assertSame(thread, second.thread);
		assertEquals(List.of("first", "second", "first", "second", "first", "second"), log.subList(0, 6));
		Calendar cal = Calendar.getInstance();
		for (int i = 0; i < 3; i++)
		{
			cal.setTime(second.dates.get(i));
			assertEquals(render(cal), second.hexes.get(i));
			if (i > 0)
				assertTrue("ticks about a second apart",
				           second.dates.get(i).getTime() - second.dates.get(i - 1).getTime() >= 900L);
		}
	}

	@Test
	public void
	removedListenerGetsNoMoreTicksWhileOthersGoOn() throws InterruptedException
	{
		Recorder removed = new Recorder("removed");
		Recorder kept = new Recorder("kept");
		HexClock.start(clock);
		kept.awaitTicks(1);
		// Between ticks the clock sleeps, so the removal doesn't meet a tick in progress.
		Thread.sleep(300L);
		clock.removeClockListener(removed);
		int before = removed.dates.size();
		kept.awaitTicks(kept.dates.size() + 2);
		clock.stopClock();

		assertEquals(before, removed.dates.size());
	}

	@Test(timeout = 60000L)
	public void
	stopEndsTheThreadAndTheClockCanStartAgain() throws InterruptedException
	{
		Recorder r = new Recorder("r");
		Thread thread = HexClock.start(clock);
		r.awaitTicks(1);

		// A second start of a running clock fails on its own thread; the running one goes on.
		AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> failure.set(e));
		try
		{
			HexClock.start(clock).join(5000L);
		}
		finally
		{
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		assertTrue(failure.get() instanceof Error);
		assertTrue(failure.get().getMessage().contains("already running"));
		r.awaitTicks(r.dates.size() + 1);

		clock.stopClock();
		thread.join(5000L);
		assertFalse(thread.isAlive());
		int ticks = r.dates.size();
		Thread.sleep(1500L);
		assertEquals(ticks, r.dates.size());
		clock.stopClock();

		thread = HexClock.start(clock);
		r.awaitTicks(ticks + 2);
		clock.stopClock();
		thread.join(5000L);
		assertFalse(thread.isAlive());
	}
}

package edu.rendanor.gicl.hexclock;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/** Simple class that tickes every second or so, letting any registered 
 *  listener know the time. The time is given by a Date object and 
 *  a hex string. 
 */
public class HexClock implements Runnable
{
	/**
	 * Starts true so that run() accepts the first start. run() sets it false, and checkStop() sets
	 * it back once a stop request is honoured.
	 */
	protected boolean stopped     = true;
	protected boolean stopRequested = false;
	protected final Vector   listeners = new Vector();

	/** Adds a ClockListener to this HexClock.
	 */
	public void
	addClockListener(ClockListener l)
	{
		listeners.add(l);
	}

	public boolean
	checkStop()
	{
		synchronized(this)
		{
			// Returns true only once per stop request. Clearing the flag lets a later run() start
			// again, and notifyAll wakes stopClock().
			if (stopRequested)
			{
				stopped = true;
				stopRequested = false;
				notifyAll();
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	/**
	 * Runs on the clock's own thread, so listeners are called there one after another, in the
	 * order they were added.
	 */
	protected void
	notifyListeners(Date d, String hex)
	{
		Iterator iter = listeners.iterator();
		while(iter.hasNext())
		{
			((ClockListener) iter.next()).clockTick(d, hex);
		}
	}
	
	/** Removes a ClockListener from this HexClock
	 */
	public void
	removeClockListener(ClockListener l)
	{
		listeners.remove(l);
	}

	public String
	renderDate()
	{
		Calendar cal = Calendar.getInstance();
		return renderDate(cal.get(Calendar.HOUR_OF_DAY), 
		                  cal.get(Calendar.MINUTE), 
		                  cal.get(Calendar.SECOND));
	}
	
	/** Produce the hex string representing a time. The first two
	 *  characters represent the hours (in 24-hour format): 24 
	 *  possibilities, or 0-17 in hex. This is followed by a colon, 
	 *  the two chars representing the minutes (from 0-59, but in hex 
	 *  will go from 0-3B), followed by a colon - finally, the seconds
	 *  are represented the same way as the minutes. 
	 */
	public String
	renderDate(int hours, int minutes, int seconds)
	{
	 	// Example: 13:45:09 gives "D", "2D" and "9", which are padded to "0D:2D:09".
	 	String s_h = Integer.toHexString(hours).toUpperCase();
	 	String s_m = Integer.toHexString(minutes).toUpperCase();
	 	String s_s = Integer.toHexString(seconds).toUpperCase();
	 	StringBuffer buf = new StringBuffer();
	 	// hours
	 	if (s_h.length() == 0)
	 		buf.append("00");
	 	else if (s_h.length() == 1)
	 		buf.append("0");
	 	buf.append(s_h);
	 	buf.append(":");
	 	
	 	// minutes
	 	if (s_m.length() == 0)
	 		buf.append("00");
	 	else if (s_m.length() == 1)
	 		buf.append("0");
	 	buf.append(s_m);
	 	buf.append(":");
	 	
	 	// seconds
	 	if (s_s.length() == 0)
	 		buf.append("00");
	 	else if (s_s.length() == 1)
	 		buf.append("0");
	 	buf.append(s_s);
	 	
	 	return buf.toString();
	} 
	
	public void
	run()
	{
		long last_tick;
		
		// check our state (whether or not we're running is controled
		// by 'stopped' variable.
		
		synchronized(this)
		{
			if (!stopped)
			{
				throw new Error("HexClock started in bad state - already running");
			}
			
			stopped = false;
			
			// for the first case, we'll be using last_tick to track our progress
			// in calling listeners - so reflect that.
			last_tick = -1L;
		}
		
		while(!checkStop())
		{
			// A negative last_tick means no tick has happened yet, so the first pass ticks at once
			// instead of waiting a second.
			if (last_tick < 0 || (System.currentTimeMillis() - last_tick) >= 1000L)
			{
				last_tick = System.currentTimeMillis();
				
				// enough time has passed for us to need to notify listeners
				notifyListeners(new Date(), renderDate());
			}
						
			// This is the time left until one second after the last tick. It exceeds 1000 only
			// when the system time has moved back past last_tick, and the branch below then
			// restarts from now with a one-second sleep.
			long sleep_time = ((last_tick + 1000L) - System.currentTimeMillis());
			
			// if our current time is screwed up,rectify it by setting
			// run time to now, and sleep for only 1000ms
			if (sleep_time > 1000)
			{
				System.err.println("sleep_time > 1000");
				System.err.flush();
				last_tick = System.currentTimeMillis();
				sleep_time = 1000;
			}
			if (sleep_time > 0L)
			{
				// An interrupt only ends the sleep early. The loop then re-checks the stop request
				// and the elapsed time.
				try { Thread.sleep(sleep_time); } catch (InterruptedException ie) {}
			}
		}
	}
	
	/** start will return a thread that runs a HexClock. */
	public static Thread
	start()
	{
		return start(new HexClock());
	}
	
	/** start will return a thread that runs the given clock. */
	public static Thread
	start(HexClock clock)
	{
		Thread thread = new Thread(clock);
		thread.start();
		return thread;
	}
	
	/** Causes the clock to stop. Once a call to stopClock returns, the
	 *  clock is guaranteed to have terminated. No listeners will have their
	 *  clockTick method called after this point until the clock is started 
	 *  again.
	 *
	 *  Calls to stopClock must only be made from outside the clock's thread.
	 */
	public void
	stopClock()
	{
		synchronized(this)
		{
			// wait() releases the lock so checkStop() can enter. This returns only after the run
			// loop sees the request, which can take up to one sleep of about a second.
			if (stopped) return;
			
			stopRequested = true;
			
			while(!stopped)
			{
				try 
				{ 
					wait(); 
				} 
				catch (InterruptedException ie) {}
			}
		}
	}
}

package edu.rendanor.gicl.hexclock;

import java.util.Date;

/** Interface for objects that wish to be notified of a clock tick.
 */
public
interface ClockListener
{
	/** Called by a clock when a tick occurs.
	 *
	 *  @param now The current time.
	 *  @param hex The current time as a hex string.
	 */ 
	public void
	clockTick(Date now, String hex);
}

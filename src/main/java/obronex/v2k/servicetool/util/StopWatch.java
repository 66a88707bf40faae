/*
 * Measures elapsed wall-clock time: start and stop record System.currentTimeMillis, toString
 * reports their difference in seconds, and getGlobal lazily creates one shared instance. Call
 * start before stop; reset zeroes both.
 */
package obronex.v2k.servicetool.util;

public class StopWatch
{
	private long startTime = 0;
	private long stopTime = 0;

	StopWatch()
	{
		startTime = 0;
		stopTime = 0;
	}

	public void reset()
	{
		startTime = 0;
		stopTime = 0;
	}

	public void start()
	{
		startTime = System.currentTimeMillis();
	}

	public void stop()
	{
		stopTime = System.currentTimeMillis();
	}

	public String toString()
	{
		// Divides by 1000.0 to keep fractions, so start 1000 and stop 3500 prints 2.5.
		return (new StringBuffer()).append("Elapsed time (measured in seconds): ").append((stopTime - startTime)/1000.0).toString();
	}

	// The static method utilised for global watch implementation
	private static StopWatch globalWatch = null;
	public static StopWatch getGlobal()
	{
		if (globalWatch == null)
		{
			globalWatch = new StopWatch();
		}
		return globalWatch;
	}
}

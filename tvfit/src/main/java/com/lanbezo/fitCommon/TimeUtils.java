package com.lanbezo.fitCommon;

public class TimeUtils {
	
	// adds the time since start (at least one second) to total
	public static long accumulate(long total, long start)
	{
		// A start of 0 means no span is open, so the total is unchanged.
		if (start == 0)
			return total;
		long span = System.currentTimeMillis() - start;
		// Spans under a second count as 1000 ms; for example, a 300 ms hold adds 1000.
		if (span < 1000)
			span = 1000;
		total += span;
		return total;
	}

}

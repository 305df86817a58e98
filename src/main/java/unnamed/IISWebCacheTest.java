/*
 * Samples six counters of the "Web Service Cache" performance object, either locally or through
 * perfmon on a remote host, and adds seven measures as one row. File Cache Hits and File Cache
 * Misses are cumulative, so their last readings are kept between calls and each call reports the
 * increase since the previous one. The seventh measure is a hit ratio derived from those two
 * increases. -5 is reported for any value that is negative or cannot yet be derived.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class IISWebCacheTest extends GenericTest
{
	EgJNIUtil egPerfUtil;
	private static String object = "Web Service Cache";
	private static String counters[] = {
		"Current File Cache Memory Usage", "Current Files Cached",
			"Current Metadata Cached", "Current URIs Cached", "File Cache Hits",
			"File Cache Misses"
	};
	/**
	 * Last cumulative readings for hits and misses; -1 means there is no baseline yet.
	 */
	private double prevFileCacheHits;
	private double prevFileCacheMisses;

	public IISWebCacheTest(String args[])
	{
		super(args);
		egPerfUtil = null;
		prevFileCacheHits = -1D;
		prevFileCacheMisses = -1D;
		isDynamicInfoTest = true;
		setMeasureCount(7);
	}

	public void computeMeasures(Hashtable pullParams)
	{
		double values[] = null;
		ArrayList measures = new ArrayList();

		//Static and Passive Agent
		if (!meAgentless)
		{
			if (egPerfUtil == null)
			{
				egPerfUtil = new EgJNIUtil();
			}
			// In agent mode the counter utility is created once and reused on later calls.
			values = egPerfUtil.getCounterValue(object, counters);
		}
		// Agentless Monitoring
		else if (isPerfmon)
		{

			checkNbt();

			// When checkNbt() leaves nbtName null, the call ends without adding any measures.
			if (nbtName == null)
			{
				return;
			}
			if (egPerfUtil == null)
			{
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}

			values = egPerfUtil.getCounterValue(
				object, counters, nbtName, "perfmon");

		}
		// values also stays null when agentless without perfmon; stopTest() drops the utility so
		// the next call creates a new one.
		if (values == null)
		{
			stopTest();
			return;
		}
		double cacheHits = -5D;
		double cacheMisses = -5D;
		double unused = 0.0D;
		for (int i = 0; i < values.length; i++)
		{
			// Example: previous 100, current 130 gives 30. The first reading after start or after
			// a negative sample only sets the baseline and reports -5.
			if (i == 4)
			{
				double current = values[i];
				if (current < 0.0D)
				{
					prevFileCacheHits = -1D;
					current = -5D;
					measures.add(new Double(current));
				}
				else
				if (prevFileCacheHits < 0.0D)
				{
					prevFileCacheHits = current;
					current = -5D;
					measures.add(new Double(current));
				}
				else
				{
					cacheHits = current - prevFileCacheHits;
					// A drop in the counter gives a negative increase, reported as -5; the
					// baseline still moves to the new reading.
					if (cacheHits < 0.0D)
					{
						cacheHits = -5D;
					}
					measures.add(new Double(cacheHits));
					prevFileCacheHits = current;
				}
			}
			else
			if (i == 5)
			{
				double current = values[i];
				if (current < 0.0D)
				{
					prevFileCacheMisses = -1D;
					current = -5D;
					measures.add(new Double(current));
				}
				else
				if (prevFileCacheMisses < 0.0D)
				{
					prevFileCacheMisses = current;
					current = -5D;
					measures.add(new Double(current));
				}
				else
				{
					cacheMisses = current - prevFileCacheMisses;
					if (cacheMisses < 0.0D)
					{
						cacheMisses = -5D;
					}
					measures.add(new Double(cacheMisses));
					prevFileCacheMisses = current;
				}
			}
			else
			if (i == 0)
			{
				// memory usage in KB
				double current = values[i];
				if (current < 0.0D)
				{
					current = -5D;
				}
				else
				{
					// Example: 2,097,152 bytes becomes 2048.
					current /= 1024D;
				}
				measures.add(new Double(current));
			}
			else
			{
				if ((i == 1 || i == 2 || i == 3) && values[i] > 0.0D)
				{
					values[i] /= 1.0D;
				}
				if (values[i] < 0.0D)
				{
					double current = -5D;
					measures.add(new Double(current));
				}
				else
				{
					measures.add(new Double(values[i]));
				}
			}
		}

		double hitRatio;
		// Example: 30 hits and 10 misses give 75; no hits and no misses give 100; a -5 for either
		// gives -5.
		if (cacheHits < 0.0D || cacheMisses < 0.0D)
		{
			hitRatio = -5D;
		}
		else
		if (cacheHits + cacheMisses == 0.0D)
		{
			hitRatio = 100D;
		}
		else
		{
			hitRatio = (cacheHits * 100D) / (cacheHits + cacheMisses);
		}
		if (hitRatio < 0.0D)
		{
			hitRatio = -5D;
			measures.add(new Double(hitRatio));
		}
		else
		{
			measures.add(new Double(hitRatio));
		}
		// The row order follows the counter indexes 0 to 5, then the hit ratio, seven values in
		// all.
		addNewMeasure(measures);
	}

	public void stopTest()
	{
		if (egPerfUtil != null)
		{
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}

	public static void main(String args[])
	{
		IISWebCacheTest iiswebcachetest = new IISWebCacheTest(args);
		iiswebcachetest.computeMeasures(new Hashtable());
	}
}

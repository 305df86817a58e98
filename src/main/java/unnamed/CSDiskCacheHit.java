/*
 * Reports disk-cache hits and misses since the previous run of the same object, and the hit ratio
 * as a percentage, from the content server's hit/miss reply. The previous readings live in two
 * instance fields, so the first run reports no deltas.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CSDiskCacheHit extends ContentServerBase
{
	/**
	 * A value of -1 means no earlier reading exists yet.
	 */
	long pre_hit = -1; 
	long pre_miss = -1;

	public CSDiskCacheHit (String[] args)
	{
		super(args);
		setMeasureCount (3);
		String str = getValueForParam("user");
		String pstr = getValueForParam("password");
		
		if ((targetHost != null) && (!targetHost.equalsIgnoreCase("NULL"))
				&& (!targetHost.equalsIgnoreCase("none")))
		{
			host = targetHost;
		}

		if ((portNo != null) && (!portNo.equalsIgnoreCase("NULL"))
				&& (!portNo.equalsIgnoreCase("none")))
		{
			port = Integer.parseInt(portNo);
		}

		if ((str != null) && (!str.equalsIgnoreCase("NULL"))
				&& (!str.equalsIgnoreCase("none")))
		{
			user = str;
		}
		
		if ((pstr != null) && (!pstr.equalsIgnoreCase("NULL"))
				&& (!pstr.equalsIgnoreCase("none")))
		{
			passwd = pstr;
		}
	}

	public void computeMeasures (Hashtable params)
	{
		String output = executeQuery("/diskCache/hitMiss");
		parseOutput(output);
	}

	private void parseOutput (String msg)
	{	
		long hits; 
		long miss;
		long hit_access = -1;
		long miss_access = -1;

		String hitStr = select(msg, "hits", 2);
		System.out.println("hits: " + hitStr);
		hits = Long.parseLong(hitStr);
		// On the first run the delta stays -1, and the current reading becomes the baseline.
		if (pre_hit != -1)
		{
			hit_access = hits - pre_hit;
		}
		pre_hit = hits;

		String missStr = select(msg, "misses", 2);
		System.out.println("misses: " + missStr);
		miss = Long.parseLong(missStr);
		if (pre_miss != -1)
		{
			miss_access = miss - pre_miss;
		}
		pre_miss = miss;
				
		ArrayList vecServer = new ArrayList ();
		vecServer.add(new Double(hit_access));
		vecServer.add(new Double(miss_access));
		// On the first run the sum is -2, so -5 is reported; otherwise long arithmetic truncates,
		// so 30 hits and 10 misses give 3000/40 = 75, and 1 hit and 2 misses give 33.
		if (hit_access + miss_access > 0)
		{
			vecServer.add(new Double(hit_access * 100 / (hit_access + miss_access)));
		}
		else
		{
			vecServer.add(new Double(-5));
		}
		addNewMeasure(vecServer);	
	}

	public static void main(String[] args) {
                new CSDiskCacheHit(args).computeMeasures(new Hashtable());
	}
}

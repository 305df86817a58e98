/*
 * Checks whether the content server answers a memory-usage query and how long that takes, and
 * reports an availability value and a response time in seconds as two measures. The constructor
 * sets the connection settings and computeMeasures runs one timed query each time it is called.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CSConnect extends ContentServerBase
{
	public CSConnect (String[] args)
	{
		super(args);
		setMeasureCount (2);
		String str = getValueForParam("user");
		String pstr = getValueForParam("password");
		
		// Each setting replaces the inherited default only when it is present and is not the text
		// NULL or none in any case; a port that is not numeric makes parseInt throw during
		// construction.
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
		System.out.println("CSConnect: at the beginning of computeMeasures. ");
		long startTime = System.currentTimeMillis();

		int cscstatus = 0;
		double csdelay = -1.0;
		String memoryOutput;
		System.out.println("CSConnect: at 2 ");

		System.out.println("CSConnect: curTime: " + startTime);
		memoryOutput = executeQuery("/contentServer/memoryUsage");
		System.out.println("CSConnect: at 3 ");
		long now = System.currentTimeMillis();
		System.out.println("CSConnect: at 4 ");
		System.out.println("CSConnect: now: " + now);
		
		long diff = now - startTime;
		System.out.println("CSConnect: at 5 ");

		// Availability is 100 only when memoryUsed appears in the reply after its first character;
		// a 1250 ms call then gives 1250 * 1.0/1000 = 1.25 seconds, otherwise 0 and -1.0 are
		// reported.
		if (memoryOutput.indexOf("memoryUsed") > 0)
		{
			cscstatus = 100;
			csdelay = diff * 1.0/1000;
		}

		System.out.println("CSConnect: at 6 ");

		// The two values, status then delay, match the measure count of 2 set in the constructor.
		ArrayList vecServer = new ArrayList ();
		vecServer.add(new Double(cscstatus));
		vecServer.add(new Double(csdelay));
		addNewMeasure(vecServer);
	}

	public static void main(String[] args) {
                new CSConnect(args).computeMeasures(new Hashtable());
	}
}

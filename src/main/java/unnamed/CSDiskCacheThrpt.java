/*
 * Reads the page size and pages-evicted values from the content server's disk-cache throughput
 * reply and reports both as they are, with no delta against earlier runs. computeMeasures fetches
 * the reply and parseOutput extracts and records the two numbers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CSDiskCacheThrpt extends ContentServerBase
{
	public CSDiskCacheThrpt (String[] args)
	{
		super(args);
		setMeasureCount (2);
		String str = getValueForParam("user");
		String pstr = getValueForParam("password");
		
		// Each setting replaces the inherited default only when present and not the text NULL or
		// none in any case.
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
		String output = executeQuery("/diskCache/throughput");
		parseOutput(output);
	}

	private void parseOutput (String msg)
	{	
		int pagesize; 
		int pagesEvicted;

		String pageSizeStr = select(msg, "pageSize", 2);
		System.out.println("pageSize: " + pageSizeStr);
		// A value that is not a valid int makes parseInt throw, and no measure is recorded for the
		// run.
		pagesize = Integer.parseInt(pageSizeStr);

		String pagesEvictedStr = select(msg, "pagesEvicted", 2);
		System.out.println("pagesEvicted: " + pagesEvictedStr);
		pagesEvicted = Integer.parseInt(pagesEvictedStr);

		// The order, page size then pages evicted, matches the measure count of 2 set in the
		// constructor.
		ArrayList vecServer = new ArrayList ();
		vecServer.add(new Double(pagesize));
		vecServer.add(new Double(pagesEvicted));
		addNewMeasure(vecServer);	
	}

	public static void main(String[] args) {
                new CSDiskCacheThrpt(args).computeMeasures(new Hashtable());
	}
}

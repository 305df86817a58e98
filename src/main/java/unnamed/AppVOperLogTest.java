/*
 * Produces per-filter measures from log entries in the same steps as AppVMgmtLogTest. It reads the
 * log and latches an unavailable path. Then, for every filtersHash key, it passes the first three
 * Double results of filterType to addNewMeasure, or five when measureCount is 5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AppVOperLogTest extends EventFilterBase
{ 
	private boolean pathNotAvail = false;

	public AppVOperLogTest(String[] args)
	{
        super(args);

        // Wraps logType in double quotes, so abc becomes "abc" including the quote characters.
        logType = "\"" + logType + "\"";
	}
	
	@Override
	public void computeMeasures(Hashtable ddHashtable)
	{
		Object logObj = null;
		Vector filterResultsVect = null;
		ArrayList newArray = new ArrayList();
		
		if(pathNotAvail)
			return ;
		
		boolean status = readLog();
		pathNotAvail = isLogPathNotAvail;

		if(pathNotAvail == true || status ==false)
		    return ;

		Hashtable htEntries = getLogEntries();

		for ( Enumeration iter = filtersHash.keys(); iter.hasMoreElements(); )
        {
			
			// A fresh list is made per filter, so each addNewMeasure call receives its own values.
			ArrayList<Double> al = new ArrayList<Double>();
            String fil = (String)iter.nextElement();
           
            filterResultsVect = filterType(htEntries, fil);
			if(filterResultsVect != null)
			{
				if(filterResultsVect.size() >= 3)
				{
					if(measureCount == 5 && filterResultsVect.size() < 5)
						continue;
					al.add((Double)filterResultsVect.get(0));
					al.add((Double)filterResultsVect.get(1));
					al.add((Double)filterResultsVect.get(2));
					if(measureCount == 5)
					{
						al.add((Double)filterResultsVect.get(3));
						al.add((Double)filterResultsVect.get(4));
					}
					addNewMeasure(fil, al);
				}
			}
        }
	}
}

/*
 * Builds per-filter measures from log entries for an AppVOptLogTest, in the same steps as the
 * other log tests. It calls readLog and latches an unavailable path. Then, for every key in
 * filtersHash, it sends the Double results of filterType to addNewMeasure: three of them, or five
 * when measureCount is 5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AppVOptLogTest extends EventFilterBase
{ 
	private boolean pathNotAvail = false;

	public AppVOptLogTest(String[] args)
	{
        super(args);

        // Quotes logType, so abc becomes "abc" with the quote characters included.
        logType = "\"" + logType + "\"";
	}
	
	/** Generate the new measure details by filtering the log details */
	@Override
	public void computeMeasures(Hashtable ddHashtable)
	{
		Object logObj = null;
		Vector filterResultsVect = null;
		ArrayList newArray = new ArrayList();
		
		if(pathNotAvail)
			return ;
		boolean status = readLog();
		// Copied after readLog so the flag reflects this read. Once it is true, later calls return
		// before reading the log again.
		pathNotAvail = isLogPathNotAvail;

		if(pathNotAvail == true || status ==false)
		    return ;

		Hashtable htEntries = getLogEntries();
		
		// Get the details of each filter by filtering the log details
          Enumeration iter = filtersHash.keys();
		while ( iter.hasMoreElements())
        {
			
			ArrayList<Double> al = new ArrayList<Double>();
            String fil = (String)iter.nextElement();
            
            filterResultsVect = filterType(htEntries, fil);
			if(filterResultsVect != null)
			{
				if(filterResultsVect.size() >= 3)
				{
					// Filters returning fewer than three values, or fewer than five when five
					// measures are expected, add no measure.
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

package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DSEvtLogTest extends EventFilterBase
{

	/**
	 * Static and keyed by reportingName, so every instance shares it and each test overwrites its
	 * own entry on every run.
	 */
	public static Hashtable lingeringObjHash = new Hashtable();

  	public DSEvtLogTest(String [] args)
	{
	    super(args);
		// Wraps the log type in double quotes, for example System becomes "System".
		this.logType = "\""+this.logType+"\"";
	}

	public void computeMeasures(Hashtable computedHash)
	{
		Hashtable o_logEntries = null;
		Vector o_thisFilterInfo = null;
		ArrayList my_measureList = new ArrayList();
		boolean doesLogExist = this.readLog();
		if (!doesLogExist)
		{
			// Stores an empty table when the log is missing, so readers find no entries rather
			// than those from the previous run.
			this.lingeringObjHash.put(reportingName, new Hashtable());
			return;
		}
		o_logEntries = this.getLogEntries();
		this.lingeringObjHash.put(reportingName,o_logEntries);

		/*
		   call the filterType() for each filter
		   and retrieve the vector having the filter related info
		*/

		Enumeration filterKeys = this.filtersHash.keys();
		while(filterKeys.hasMoreElements())
		{
			my_measureList = new ArrayList();
			String filterType = (String)filterKeys.nextElement();
			o_thisFilterInfo = this.filterType(o_logEntries,filterType);

			if (o_thisFilterInfo != null)
			{
				// Filters that return fewer than 3 values are skipped, and when 5 measures are
				// configured, fewer than 5 also skips.
				if (o_thisFilterInfo.size() < 3)
					continue;
				//check for measure count
				if (this.measureCount == 5 && o_thisFilterInfo.size() < 5)
					continue;
				//we have to put it in measure list
				my_measureList.add((Double)(o_thisFilterInfo.get(0)));
				my_measureList.add((Double)(o_thisFilterInfo.get(1)));
				my_measureList.add((Double)(o_thisFilterInfo.get(2)));
				if (this.measureCount == 5)
				{
					my_measureList.add((Double)(o_thisFilterInfo.get(3)));
					my_measureList.add((Double)(o_thisFilterInfo.get(4)));
				}
				//**** add the new measure *****
				this.addNewMeasure(filterType, my_measureList);
			}
		}//all filter types taken care of

	} //end of computeMeasures
}

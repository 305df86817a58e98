/*
 * Reports per-filter event counts from the Windows event log, skipping everything when the
 * AppVClient service is not running. The constructor wraps the inherited log type in double quotes
 * before any reading happens. Each computeMeasures call checks the service, reads the log, runs
 * each filter from filtersHash over the entries and adds one measure row per filter. Once the base
 * class reports the log path missing, the class remembers it and returns early on every later
 * call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AppVVAppsLogTest extends EventFilterBase
{
	/**
	 * Latches to true after a read finds the log path missing and is never reset, so later calls
	 * do nothing.
	 */
	private boolean pathNotAvail=false;
    
	public AppVVAppsLogTest(String[] Args)
	{ 
		super(Args);
		logType = "\"" + logType + "\"";
	}
	
	public void computeMeasures(Hashtable resultHash)
	{	
		if(!isSeviceExists())
		{
			System.out.println("["+entity+"] AppVClient(Microsoft App-V Client) service is not running. So return!");
			return ;
		}
	   
	    if(pathNotAvail) {
	             return;
	   	 }
		
		
		boolean result = readLog();
		pathNotAvail = this.isLogPathNotAvail;
	    	if(pathNotAvail || !result) {
		    return;
	    	}
		
		Hashtable logEntries = getLogEntries();
		ArrayList eachfiltervector;
		String keyFilter = "";
		Enumeration enumFilters = filtersHash.keys();
		while(enumFilters.hasMoreElements()){
			eachfiltervector = new ArrayList();
			keyFilter = (String)enumFilters.nextElement();
			Vector msgCounts = filterType(logEntries,keyFilter);
			// if there is any problem while filtering, skip this
			if(msgCounts==null || msgCounts.size() < 3  || (measureCount==5 && msgCounts.size() < 5))
			continue;

			 
			eachfiltervector.add((Double)msgCounts.get(0));
			eachfiltervector.add((Double)msgCounts.get(1));
			eachfiltervector.add((Double)msgCounts.get(2));

			if(measureCount == 5) {
			    eachfiltervector.add((Double)msgCounts.get(3));
			    eachfiltervector.add((Double)msgCounts.get(4));
			}

			addNewMeasure(keyFilter, eachfiltervector);
		}   
	}
	
	private boolean isSeviceExists()
	{
		boolean exists = false;
		String service = "AppVClient";
		EgServiceStates egss = new EgServiceStates();
		// Passes six minutes expressed in milliseconds; an empty or null service table means the
		// service is treated as not running.
		egss.execute(6L*EgConfigInfo.msecPerMin);
		Hashtable winservices = egss.getServiceStates();
		
		if(winservices == null || winservices.size() == 0) return exists;
		
		return isWindowsServiceRunning(service,winservices);
		 
	}
}

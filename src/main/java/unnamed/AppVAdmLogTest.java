/*
 * Turns a Windows event log into numeric measures for each filter, but only while the AppVClient
 * service is reported running. Each computeMeasures call first checks the service, then reads the
 * log through the inherited readLog. It then runs every key of filtersHash through filterType and
 * passes the resulting Doubles to addNewMeasure under that key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AppVAdmLogTest extends EventFilterBase
{
	/**
	 * Once readLog leaves isLogPathNotAvail true, this flag stays true, and every later
	 * computeMeasures call returns before the log is read again.
	 */
	private boolean pathNotAvail = false;
	
	public AppVAdmLogTest(String instructions[])
	{
		super(instructions);
		// Wraps the inherited logType in double quotes, so abc becomes "abc" with the quotes
		// included.
		logType = "\"" + logType + "\"";
	}
	
	@Override
	public void computeMeasures(Hashtable resHash)
	{
		// Checking whether the Windows service is running or not
		if(!isSeviceExists())
		{
			System.out.println("[" + entity + "] AppVClient(Microsoft App-V Client) service is not running. So return!");
			return;
		}
		
		Hashtable msgHash = null;
        Vector v = null;
        ArrayList tempAl = new ArrayList();
		
		
		if(pathNotAvail)
			return;
		
		// readLog must return true for measures to be computed; false ends this call and adds no
		// measure.
		boolean failStatus = readLog();				
		pathNotAvail = isLogPathNotAvail;
		
		if(pathNotAvail || !failStatus)
			return;
		
		msgHash = getLogEntries();
		
		Enumeration e = filtersHash.keys();
           
        while (e.hasMoreElements())
        {
 			ArrayList values = new ArrayList();
			String filterKey = (String) e.nextElement(); 
			String localFK = filterKey;
			
			// filter the log entries using filter type
			// to select specific valid entries
			v = filterType(msgHash, localFK);
			
 			// With fewer than three values, the filter reports nothing this round.
 			if (v == null || v.size() < 3)
				continue;
                      
            // When five measures are configured, a filter needs five values: a four-element v is
            // skipped rather than reported with three.
            if(measureCount == 5 && v.size() < 5)
                continue;
                      
            values.add((Double) v.get(0));
            values.add((Double) v.get(1));
            values.add((Double) v.get(2));
                      
            if(measureCount == 5){
            	values.add((Double) v.get(3));
            	values.add((Double) v.get(4));
            }
                      
            String key = localFK;
        
        	addNewMeasure(key, values);
        }
        return;
		
	}
	
	/**
	 * Method to get Windows service status
	 * 
	 * @return Boolean Value - true or false
	 */
	private boolean isSeviceExists(){
		boolean val = false;
		String serviceName = "AppVClient";
		EgServiceStates egWindowsServiceStates = new EgServiceStates();
		// The service query is given six times EgConfigInfo.msecPerMin.
		long egWindowsServiceStatesTimeout = 6L * EgConfigInfo.msecPerMin;
		egWindowsServiceStates.execute(egWindowsServiceStatesTimeout);
		Hashtable serviceHash = egWindowsServiceStates.getServiceStates();
		// A null or empty state table counts as the service not running.
		if(serviceHash == null || serviceHash.size() == 0)
			return val;
		val = isWindowsServiceRunning(serviceName, serviceHash);
		return val;
	}
}

/*
 * Event-log test that collects measures only while a Windows agent host service is running, under
 * either of two names. computeMeasures reads the log through the inherited readLog and
 * getLogEntries. It then runs each configured filter over the entries and turns the first three or
 * five values of each result into one measure per filter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class WemEventLogTest extends EventFilterBase{

	public WemEventLogTest(String[] testArgs){
		super(testArgs);
		this.logType = "\""+this.logType+"\""; /* Quote the log name so that names containing spaces are passed intact */
	}
	
	

	//Citrix WEM Agent Host Service , Windows service name is "WemAgentSvc". 
	@Override
	public void computeMeasures(Hashtable filters) {
		if(!isSeviceExists()){
			System.out.println("["+entity+"] Citrix WEM Agent Host Service (OR) Norskale Agent Host Service service is not running. So return!");
			return ;
		}
		if(!readLog())
			return ;
		
		ArrayList valuesList = null;
		new ArrayList();
		Hashtable eventLog = getLogEntries();
		// Filter names come from the inherited filtersHash, not from the filters argument.
		Enumeration filterNames = filtersHash.keys();
		while (filterNames.hasMoreElements()) {
			valuesList = new ArrayList();
			String filterName = (String) filterNames.nextElement();
			Vector entries = filterType(eventLog, filterName);

			if (entries == null)
				continue;
			
			// A filter result needs at least three values, or five when measureCount is 5; shorter
			// results are skipped, and the values must be Doubles for the casts below.
			if(entries.size() < 3)
				continue;
			
			if(measureCount == 5 && entries.size() < 5)
				continue;
			
			valuesList.add((Double) entries.get(0));
			valuesList.add((Double) entries.get(1));
			valuesList.add((Double) entries.get(2));
			if(measureCount == 5) {
				valuesList.add((Double) entries.get(3));
				valuesList.add((Double) entries.get(4));
			}
			addNewMeasure(filterName, valuesList);
		}
	}
	
	private boolean isSeviceExists() {
		boolean status = false;
		String serviceName = "WemAgentSvc";
		String alternateServiceName = "Norskale Agent Host Service";
		EgServiceStates serviceState = new EgServiceStates();
		serviceState.execute(6L*EgConfigInfo.msecPerMin);
		Hashtable winServicesList = serviceState.getServiceStates();
		if(winServicesList != null && winServicesList.size() != 0){
			status = isWindowsServiceRunning(serviceName, winServicesList);
			// The alternate service name is checked only when the primary name is not running; an
			// empty or missing service table gives false.
			if(!status){
				status = isWindowsServiceRunning(alternateServiceName, winServicesList);
			}
			
			return status; 
		}
		return status;
	}
	
}

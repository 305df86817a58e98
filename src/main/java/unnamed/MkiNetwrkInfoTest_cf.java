/*
 * Reports the configuration of each network in the "Networks" table of the collected configuration
 * for reportingName, with one measure per network keyed by its id. collectConfigMetrics refreshes
 * the data on every call, and the five strings in each network's list go into the measure in the
 * same order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MkiNetwrkInfoTest_cf extends MerakiConfigurationBase{
	boolean isFirst  = true;
	public MkiNetwrkInfoTest_cf(String args[]) {
		super(args);
		
		setConfigInfoTestFlag(true);
		
		setMeasureCount(6);
	}
	@Override
	public void computeMeasures(Hashtable arg0) {
		try{
			this.collectConfigMetrics();
			Hashtable currentHash = (Hashtable) totalConfigurationHash.get(reportingName);
			Hashtable status = (Hashtable) currentHash.get("Networks");
			
			// The empty notice is logged only once per instance, tracked by isFirst; later empty
			// runs return silently.
			if(status == null || status.size() == 0){
				if(isFirst){
					logToErrorFile("Info :","MkiNetwrkInfoTest_cf No Networks available for ",targetHost);
					isFirst = false;
				}
				return;
			}
			
			Enumeration key = status.keys();
			while(key.hasMoreElements()){
				String id = (String) key.nextElement();
				ArrayList data =(ArrayList) status.get(id) ;
				String name = (String) data.get(0);
				String dataar = (String) data.get(1);
				String secuityType = (String) data.get(2);
				String timezone = (String) data.get(3);
				String tags = (String) data.get(4);
				
				ArrayList result = new ArrayList();
				
				result.add(name);
				result.add(dataar);
				result.add(secuityType);
				result.add(timezone);
				result.add(tags);
				
				addNewMeasure(id, result);
			}
			
		}catch (Exception e) {
			// The exception text is not logged, only the host.
			logToErrorFile("Exception :","MkiNetwrkInfoTest_cf Exception occured in computeMeasures for ",targetHost);
		}
		
	}
	public static void main(String args[]) {
		MkiNetwrkInfoTest_cf nt = new MkiNetwrkInfoTest_cf(args);
		nt.computeMeasures(new Hashtable());
	}
}

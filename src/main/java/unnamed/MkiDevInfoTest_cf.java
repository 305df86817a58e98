/*
 * Reports configuration details of each device found in the "Devices" table of the collected
 * configuration for reportingName, with one measure per device keyed by its IP.
 * collectConfigMetrics runs first on every call. Each device's list holds five strings, which are
 * copied in order into the measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MkiDevInfoTest_cf extends MerakiConfigurationBase{
	boolean isFirst  = true;
	public MkiDevInfoTest_cf(String args[]) {
		super(args);
		
		setConfigInfoTestFlag(true);
		
		setMeasureCount(6);
	}
	@Override
	public void computeMeasures(Hashtable arg0) {
		try{
			this.collectConfigMetrics();
			Hashtable currentHash = (Hashtable) totalConfigurationHash.get(reportingName);
			Hashtable deviemap = (Hashtable) currentHash.get("Devices");
			
			if(deviemap == null || deviemap.size() == 0){
				// isFirst limits the empty-table notice to one log line per instance.
				if(isFirst){
					logToErrorFile("Info :","MkiDevInfoTest_cf No Devices available for ",targetHost);
					isFirst = false;
				}
				return;
			}
			
			Enumeration key = deviemap.keys();
			while(key.hasMoreElements()){
				String ip = (String) key.nextElement();
				ArrayList data =(ArrayList) deviemap.get(ip) ;
				String model = (String) data.get(0);
				String mac = (String) data.get(1);
				String netname = (String) data.get(2);
				String serial = (String) data.get(3);
				String tags = (String) data.get(4);
				

				ArrayList result = new ArrayList();
				result.add(model);
				result.add(mac);
				result.add(netname);
				result.add(serial);
				result.add(tags);

				addNewMeasure(ip, result);
			}
			
		}catch (Exception e) {
			// Any failure, such as a missing table or a short list, ends the run with a log line
			// that names only the host.
			logToErrorFile("Exception :","MkiDevInfoTest_cf Exception occured in computeMeasures for ",targetHost);
		}
		
	}
	public static void main(String args[]) {
		MkiDevInfoTest_cf nt = new MkiDevInfoTest_cf(args);
		nt.computeMeasures(new Hashtable());
	}
}

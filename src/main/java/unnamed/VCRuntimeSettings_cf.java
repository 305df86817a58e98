/*
 * Reports a management server's runtime settings as one four-value measure. The constructor marks
 * the test as not a config-info test and sets four measures. computeMeasures then takes the
 * RUNTIME_SETTINGS sub-table from the base class's server config data and adds its ID, port, IP
 * and name as a single measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VCRuntimeSettings_cf extends VCConfigBase {
	int	measurecount = 4;

	public VCRuntimeSettings_cf(String args[]) {
		super(args);
		setConfigInfoTestFlag(false);
		setMeasureCount(measurecount);
	}

	public void computeMeasures(Hashtable ht) {
		Hashtable h_MeasureData =  new Hashtable();

		if (!isDataCollected()) {
			return;
		}

		//get settings
        Hashtable vcMgmtServerMeasures = getVCMgmtServerConfigMeasures(); 
		if ( (vcMgmtServerMeasures == null) || (vcMgmtServerMeasures.size() <= 0) ){
			return;
		}

		Object obj = vcMgmtServerMeasures.get("RUNTIME_SETTINGS");
		if (obj == null) {
			return;
		}
        Hashtable myMeasures = (Hashtable) obj;
        
        if (myMeasures.size() <= 0) {
        	return;
        }

        ArrayList mylist = new ArrayList();
        
        // The list order is ID, port, IP, name, which differs from the order the values are read
        // in; a key missing from the table adds null in its place.
        String id = (String) myMeasures.get("Unique_ID");
        String ip = (String) myMeasures.get("ManagedIP");
        String port = (String) myMeasures.get("port");
        String name = (String) myMeasures.get("name");
        
        mylist.add(id);
        mylist.add(port);
        mylist.add(ip);
        mylist.add(name);

        addNewMeasure(mylist);
	}
	
	
	public static void main(String args[]) {
        VCRuntimeSettings_cf egTest;
 
		egTest = new VCRuntimeSettings_cf(args);
        egTest.computeMeasures(new Hashtable());
	}	
}

/*
 * Reports each SNMP entry configured on the management server as its own measure, keyed by the
 * entry's ID, with enabled state, name, port and community. The constructor marks this as a
 * config-info test. computeMeasures sets configError when no data was collected or the server
 * config table is empty. It returns quietly without setting it when SNMP_SETTINGS is absent or
 * empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VCSnmpSettings_cf extends VCConfigBase {
	int	measurecount = 5;

	public VCSnmpSettings_cf(String args[]) {
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(measurecount);
	}

	public void computeMeasures(Hashtable ht) {
		Hashtable h_MeasureData =  new Hashtable();

		if (!isDataCollected()) {
			configError = true;
			return;
		}

		//get settings
        Hashtable vcMgmtServerMeasures = getVCMgmtServerConfigMeasures(); 
		if ( (vcMgmtServerMeasures == null) || (vcMgmtServerMeasures.size() <= 0) ){
			configError = true;
			return;
		}

		Object obj = vcMgmtServerMeasures.get("SNMP_SETTINGS");
		if (obj == null) {
			return;
		}
        Hashtable myMeasures = (Hashtable) obj;
        
        if (myMeasures.size() <= 0) {
        	return;
        }

        ArrayList mylist;
        Enumeration esnmp = myMeasures.keys();
        String id = "";
        Object snmpobj = null;
        
        while (esnmp.hasMoreElements()) {
        	mylist = new ArrayList();
        	
        	id = (String) esnmp.nextElement();
        	snmpobj = myMeasures.get(id);
        	Hashtable myprophash = (Hashtable) snmpobj;
        	// Entries with no properties are skipped, so they add no measure.
        	if ( (myprophash == null) || (myprophash.size() <= 0) ) {
        		continue;
        	}
        	
        	String enabled = (String) myprophash.get("Enabled");
        	
    		// "True" in any letter case becomes Enabled; any other text becomes Disabled.
    		if (enabled.equalsIgnoreCase("True")) {
    			enabled = "Enabled";
    		} else {
    			enabled = "Disabled";
    		}
    		
    		String community = (String) myprophash.get("Community");
    		String port = (String) myprophash.get("Port");
    		String name = (String) myprophash.get("Name");
    		// Measure order is enabled, name, port, community, which differs from the order the
    		// values are read in.
    		mylist.add(enabled);
    		mylist.add(name);
    		mylist.add(port);
    		mylist.add(community);
            
            addNewMeasure(id, mylist);        	
        }
	}
	
	
	public static void main(String args[]) {
        VCSnmpSettings_cf egTest;
 
		egTest = new VCSnmpSettings_cf(args);
        egTest.computeMeasures(new Hashtable());
	}	
}

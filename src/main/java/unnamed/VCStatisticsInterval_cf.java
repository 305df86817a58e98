/*
 * Reports each statistics interval set on the management server as a measure keyed by its ID. Each
 * measure holds the enabled flag, interval duration, retention (Keep_for) and statistics level as
 * raw strings. computeMeasures sets configError when no data was collected or the server config
 * table is empty; a missing STATISTICS_SETTINGS entry just returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VCStatisticsInterval_cf extends VCConfigBase {
	int	measurecount = 5;

	public VCStatisticsInterval_cf(String args[]) {
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(measurecount);
	}

	public void computeMeasures(Hashtable ht) {
		Hashtable h_MeasureData =  new Hashtable();
		String id = "";
		Object tmpobj = null;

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

		Object obj = vcMgmtServerMeasures.get("STATISTICS_SETTINGS");
        // There is no size check here; an empty table adds no measures because the loop never
        // runs.
        Hashtable myMeasures = (Hashtable) obj;
        if (myMeasures == null) {
        	return;
        }
                
        ArrayList myarray;
        Enumeration enumer = myMeasures.keys();
        
        while (enumer.hasMoreElements()) {
        	myarray = new ArrayList();
        	
        	id = (String) enumer.nextElement();
        	tmpobj = myMeasures.get(id);
        	Hashtable myprophash = (Hashtable) tmpobj;
        	
        	if ( (myprophash == null) || (myprophash.size() <= 0) ) {
        		continue;
        	}
        	
        	String enabled = (String) myprophash.get("Enabled");
        	String Interval_Duration = (String) myprophash.get("Interval_Duration");
        	String Keep_for = (String) myprophash.get("Keep_for");
        	String Statistics_Level = (String) myprophash.get("Statistics_Level");
        	
        	// Values go in as read, so Enabled keeps its stored text instead of being mapped to
        	// Enabled or Disabled; a missing key adds null.
        	myarray.add(enabled);
        	myarray.add(Interval_Duration);
        	myarray.add(Keep_for);
        	myarray.add(Statistics_Level);

            addNewMeasure(id, myarray);        	
        }
	}
	
	
	public static void main(String args[]) {
        VCStatisticsInterval_cf egTest;
 
		egTest = new VCStatisticsInterval_cf(args);
        egTest.computeMeasures(new Hashtable());
	}	
}

/*
 * Reports the status of each uplink and keeps its addresses for drilldown. After
 * collectUplinkMetrics fills totalUplinkHash, computeMeasures reads the "Uplink" table under
 * reportingName. For each uplink it turns the status and disabled strings into 1 or 0. It also
 * stores the IP, publicValue and gateway, joined by fieldSep, in ddHash under the uplink key,
 * where MkiWrUplinkStatTest_DD looks them up. The shared separator is fetched under syncLock by
 * the first constructor that finds it unset.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class computes the uplink status metrics of Meraki devices.
 *
 */

public class MkiWrUplinkStatTest extends MerakiDevUplinkBase {
	
    private static String fieldSep = new String("");

    private static String syncLock = new String("x");
	
	/**
	 * Entries are overwritten per uplink on each poll and never removed here, so an uplink that
	 * disappears keeps its last line.
	 */
	public Hashtable ddHash = new Hashtable();

	private boolean isFirst = true;

	/**
	 * Constructor
	 * 
	 * @param args
	 *            Arguments passed to the measurement task
	 */

	public MkiWrUplinkStatTest(String[] args) {
		super(args);
		setMeasureCount(2);
		isNewDynamicInfoTest = true;
		// The lock is taken only while the separator is unset, and the inner test stops a waiting
		// thread from fetching it again.
		if (fieldSep.length() == 0) {
            synchronized (syncLock) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo testerInfo = new EgTesterInfo("agent");
                    fieldSep = testerInfo.getDDSeparator1();
                }
            }
        }
	}

	/**
	 * This method is used to compute measures.
	 * 
	 * @param measureList
	 *            The list of Measure Object
	 */
	public void computeMeasures(Hashtable measureList) {
		try {

			collectUplinkMetrics();
			
			Hashtable upLinkHash = (Hashtable) ((Hashtable) totalUplinkHash.get(reportingName)).get("Uplink");
			
			if(upLinkHash == null || upLinkHash.size() == 0){
				if (isFirst) {
					logToErrorFile("Info :","MkiWrUplinkStatTest No uplink ports are available for ",targetHost);
					isFirst = false;
				}
				return;
			}

			Enumeration e = upLinkHash.keys();
			while(e.hasMoreElements()){
				String uplink = (String)e.nextElement();
				
				ArrayList recList = (ArrayList)upLinkHash.get(uplink);
				
				String key2Map = null;
				String ipValue = null;
                String publicValue = null;
                String gateWay = null;
                String disabled = null;
                double usvalue = -5;
                double dsvalue = -5;
                ArrayList mapList = null;
                String c_key = "";
				
				// The record layout is status, IP, publicValue, gateway, disabled flag; fewer than
				// five entries throws and ends the pass in the catch below.
				key2Map = (String) recList.get(0);
                ipValue = (String) recList.get(1);
                publicValue = (String) recList.get(2);
                gateWay = (String) recList.get(3);
                disabled = (String) recList.get(4);
                // Null parts become the text "null" in the joined line.
                c_key =  ipValue+ fieldSep + publicValue+ fieldSep + gateWay;
                mapList = new ArrayList();
                mapList.add(c_key);
                // Only "active", in any case, gives 1; other text gives 0, and a null status
                // leaves -5.
                if (key2Map != null) {
                    if (key2Map.equalsIgnoreCase("active")) {
                    	usvalue = 1;
                    } else {
                    	usvalue = 0;
                    }
                }
                if (disabled != null) {
                    // "true" or "yes", in any case, gives 1; other text gives 0, and null leaves
                    // -5.
                    if (disabled.equalsIgnoreCase("true") || disabled.equalsIgnoreCase("yes")) {
                    	dsvalue = 1;
                    } else {
                    	dsvalue = 0;
                    }
                }
                ArrayList measureeList = new ArrayList();
                measureeList.add(new Double(usvalue));
                measureeList.add(new Double (dsvalue));  
                ddHash.put(uplink, mapList);
                addNewMeasure(uplink, measureeList);
			}

		} catch (Exception exp) {
			logToErrorFile("Exception ","MkiWrUplinkStatTest Exception occured in computeMeasures for ",targetHost);
		}
	}

	/**
	 * The main entry point for the MkiWrUplinkStatTest class.
	 * 
	 * @param args
	 *            The arguments passed to the test.
	 */
	public static void main(String[] args) {

		MkiWrUplinkStatTest connTest = new MkiWrUplinkStatTest(args);

		Hashtable measureList = new Hashtable();
		connTest.computeMeasures(measureList);
	}
}

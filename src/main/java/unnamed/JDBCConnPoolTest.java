/*
 * Reports connection-pool counters as seven values per descriptor, in two groups: standalone keys
 * and portal keys. Each round calls storeMeasures, then reads each key list with getMeasures and
 * processes every descriptor's list. Standalone rows get two not-available values appended. Portal
 * rows get one inserted at position 3, and their last value becomes the change in timed-out
 * requests since the previous round for the same descriptor. -5.0 serves as the not-available
 * marker in that difference, and prevTimedoutByDescr keeps the raw counts between rounds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class JDBCConnPoolTest extends SapWasGenericTest {

	private final static String STANDALONE = "StandAlone";
	private final static String PORTAL = "Application_portal";

	private final static String PORTAL_USED_MGD_CONNS = "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/UsedManagedConnectionsCount\"";
	private final static String USED_MGD_CONNS = "SDK_JDBC/UsedManagedConnectionsCount";

	private final static String PORTAL_FREE_MGD_CONNS = "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/FreeManagedConnectionsCount\"";
	private final static String FREE_MGD_CONNS = "SDK_JDBC/FreeManagedConnectionsCount";


	private final static String PORTAL_MAX_CONNS = "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/MaxManagedConnectionsNumber\"";
	private final static String MAX_CONNS = "SDK_JDBC/MaxManagedConnectionsNumber";


	private final static String OPENED_CONNS = "\"/Services/Connector Service/Stand Alone/javax.resource.cci.ConnectionFactory/SDK_JDBC/Opened connections count\"";


	private final static String PORTAL_WAITING_FOR_CONN = "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/WaitingForManagedConnectionCount\"";
	private final static String WAITING_FOR_CONN = "SDK_JDBC/WaitingForManagedConnectionCount";

	private final static String PORTAL_MGD_CONNS_USAGE = "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/ManagedConnectionsUsageRate\"";

	private final static String PORTAL_TIMEDOUT_CONNS = "\"/Services/Connector Service/Applications/sap.com/com.sapportals.connectors.database/javax.resource.cci.ConnectionFactory/JDBCFactory/TimedOutConnectionRequests\"";

	private ArrayList SKeysList;

	private ArrayList PKeysList;

    /**
     * Previous timed-out count of each portal descriptor, held across calls.
     */
    private Hashtable prevTimedoutByDescr = new Hashtable();

	public JDBCConnPoolTest(String[] args) {
		super(args);

		// Seven matches both padded row shapes: five standalone keys plus two, and six portal keys
		// plus one.
		setMeasureCount(7);
		this.isDynamicInfoTest = true;


		if (SKeysList == null) {
			// The list order fixes positions 0 to 4 of each standalone row; positions 5 and 6 are
			// the padding added in debugComputeMeasures.
			SKeysList = new ArrayList();
			SKeysList.add(USED_MGD_CONNS);
			SKeysList.add(FREE_MGD_CONNS);
			SKeysList.add(MAX_CONNS);
			SKeysList.add(OPENED_CONNS);
			SKeysList.add(WAITING_FOR_CONN);
		}

		if (PKeysList == null) {
			// The list order fixes the portal values before the insertion at index 3, which moves
			// the timed-out count from index 5 to 6.
			PKeysList = new ArrayList();
			PKeysList.add(PORTAL_USED_MGD_CONNS);
			PKeysList.add(PORTAL_FREE_MGD_CONNS);
			PKeysList.add(PORTAL_MAX_CONNS);
			PKeysList.add(PORTAL_WAITING_FOR_CONN);
			PKeysList.add(PORTAL_MGD_CONNS_USAGE);
			PKeysList.add(PORTAL_TIMEDOUT_CONNS);
		}

	}

	public void debugComputeMeasures(boolean add_to_return_data) {
		storeMeasures();
		Hashtable SMeasureData = getMeasures(SKeysList, 2);
		String strStandAlone = STANDALONE;

		for(Enumeration enum1 = SMeasureData.keys(); enum1.hasMoreElements();) {
			String strDescr = (String)enum1.nextElement();
			ArrayList alMeasures = (ArrayList) SMeasureData.get(strDescr);
			procList(alMeasures, false);

			// usage rate and timed-out requests are not collected standalone
			alMeasures.add(NADbl);
			// Brings the five standalone values up to the seven positions of the portal rows.
			alMeasures.add(NADbl);
			if (add_to_return_data)
				addNewMeasure(strDescr+"-"+strStandAlone, alMeasures);

        	printOut("Added new measure for descriptor "+
						strDescr+"-"+strStandAlone+
						" measures : "+alMeasures);
		}

		Hashtable PMeasureData = getMeasures(PKeysList, 2);
		String strPortal = PORTAL;
		Double timedoutconns_slot = null;
		Double diff=null;
		for(Enumeration enum1 = PMeasureData.keys(); enum1.hasMoreElements();) {
			String strDescr = (String)enum1.nextElement();
			ArrayList alMeasures = (ArrayList) PMeasureData.get(strDescr);

			procList(alMeasures, false);
			// With the six portal values, [used, free, max, waiting, usage, timedOut] becomes
			// [used, free, max, NA, waiting, usage, timedOut].
			alMeasures.add(3, NADbl); // opened connections are not collected for the portal

	        // Raw timed-out count read before slot 6 is overwritten with the difference.
	        timedoutconns_slot = (Double)alMeasures.get(6);
	        Double prevTimedout = (Double) prevTimedoutByDescr.get(strDescr);
	        // A descriptor not seen in an earlier round gets -5.0, since there is no baseline yet.
	        if (prevTimedout == null)
	        	diff = new Double(-5.0);
	        else
	        {
		        // Example: previous 4.0 and current 9.0 give 5.0; if either is -5.0 the result
		        // stays -5.0.
		        if (timedoutconns_slot.doubleValue()==-5.0 || prevTimedout.doubleValue()==-5.0)
		        	diff = new Double(-5.0); // avoids NA-NA
		        else
		        	diff = new Double(timedoutconns_slot.doubleValue()-prevTimedout.doubleValue());
	        }
            alMeasures.set(6,diff);
            // The raw count, not the difference, is kept so the next round subtracts from the
            // latest reading.
            prevTimedoutByDescr.put(strDescr, timedoutconns_slot);

            if (add_to_return_data)
				addNewMeasure(strDescr + "-" + strPortal, alMeasures);
        	printOut("Added new measure for descriptor "+
						strDescr+"-"+strPortal+
						" measures : "+alMeasures);
        }

	}

	public void computeMeasures(Hashtable measureTable) {
		debugComputeMeasures(true);
	}



	public static void main(String[] args)
	{
		// decryptPassword runs before the first round. Each of the three rounds only prints; from
		// the second round on, the portal timed-out values are real differences.
		JDBCConnPoolTest test = new JDBCConnPoolTest(args);
		test.decryptPassword();

		// Run 3 times to test
		for(int i=0; i<3; i++) {
			test.printOut(">>> Round "+(i+1));
			test.debugComputeMeasures(false);

			test.printOut("Standalone keys : "+test.SKeysList);
			test.printOut("Portal keys : "+ test.PKeysList);
		}
	}



}

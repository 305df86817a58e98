package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * This class provides the XtremeIO SC(Infiniband/NodeManager) level measures.
 * 
 */

public class XIOSCNodeTest extends XtremIOBase {

	/** Total numbers of SCNode Measures */
	private static final int XTREM_IO_SC_NODE_MEASURE_COUNT = 5;
	
	// holds dynamic discovery details 
	public Hashtable xioNMConnMgrErrDDHashtable = new Hashtable();
	public Hashtable xioNodeStopDDHashtable = new Hashtable();
	
	/**
	 * Shared by all instances and filled once from the agent's DD separator; the empty string
	 * means not yet loaded.
	 */
	private static String fieldSep = new String("");
	private static String syncLock = new String("x");
	
	/**
	 * Creates a new instance of XIOSCNodeTest
	 * 
	 */
	public XIOSCNodeTest(String argv[]) {
		super(argv);
		try {
			setMeasureCount(XTREM_IO_SC_NODE_MEASURE_COUNT);
			// Double-checked so that only the first constructor to run loads the separator while
			// holding syncLock.
			if (fieldSep.length() == 0) {
				synchronized (syncLock) {
					if (fieldSep.length() == 0)
						fieldSep = (new EgTesterInfo("agent"))
								.getDDSeparator1();
				}
			}
		} catch (Exception e) {
			printOut("Error in constructor " + e.toString());
			putErrorMessageToLogfile("Error in constructor " + e.toString());
		}
	}

	/** computes the SC node measures for EMC XtremIO API version 2 and above */
	public void debugComputeMeasures(Hashtable curSum, boolean test) {
		// Versions up to and including 1.0 are refused with a warning and no measures are
		// reported.
		if (xioAPIVersion <= 1.0) {
			printOut("This test supports EMC XtremIO API version 2 and above only ");
			putWarningMessageToLogfile("This test supports EMC XtremIO API version 2 and above only ");
			return;
		} else {
			// Getting the Storage Controllers which needs to be monitored

			Hashtable storagControllersHashTable = getStorageControllers();
			if ((storagControllersHashTable == null)
					|| (storagControllersHashTable.isEmpty())
					|| (storagControllersHashTable.size() == 0)) {
				printOut("Could not collect the  data ,so test returing ");
				putWarningMessageToLogfile("Could not collect the  data ,so test returing ");
				return;
			}
			
			printOut("SC Node  : " + storagControllersHashTable, debug);

			for (Enumeration storageContNames = storagControllersHashTable
					.keys(); storageContNames != null
					&& storageContNames.hasMoreElements();) {
				String storageCNTName = (String) storageContNames.nextElement();
				String storageContHREF = (String) storagControllersHashTable
						.get(storageCNTName);

				// For version 2 and above the href is cut at its last "/" and
				// queried as ?name=<controller>&cluster-name=<cluster>
				if ((storageContHREF.lastIndexOf("/") > -1)
						&& (xioAPIVersion > 1)) {
					String hrefTemp = storageContHREF;
					hrefTemp = hrefTemp.substring(0, hrefTemp.lastIndexOf("/"));
					printOut("Temp href :" + hrefTemp);
					hrefTemp = hrefTemp + "?name=" + urlEncode(storageCNTName)
							+ "&cluster-name=" + urlEncode(monitoredCluster);
					storageContHREF = hrefTemp;
				}

				printOut("SC Node Name  :" + storageCNTName + " href  :"
						+ storageContHREF);

				ArrayList dataArrayList = scNodedata(storageContHREF);

				if ((dataArrayList == null) || (dataArrayList.isEmpty())
						|| (dataArrayList.size() <= 0)) {

					// When no data comes back the descriptor still gets five measures, all -5, the
					// same value the mappers use for a missing field.
					ArrayList defaultArrayList = new ArrayList();
					for (int i = 0; i < XTREM_IO_SC_NODE_MEASURE_COUNT; i++)
						defaultArrayList.add(new Double(-5));
					if (!test)
						addNewMeasure(storageCNTName, defaultArrayList);
					printOut("SC Node Name  :" + storageCNTName
							+ " measureArrayList(Passing defaultvalues) :"
							+ defaultArrayList, true);

					continue;
				}
				ArrayList measureArrayList = new ArrayList();
				// Only the first five entries are Doubles; index 5 holds the connection error
				// reason and index 6 the stop reason, both Strings and never null, because
				// scNodedata replaces absent values with "-".
				for (int j = 0; j < XTREM_IO_SC_NODE_MEASURE_COUNT; j++) {
					measureArrayList.add((Double) dataArrayList.get(j));
				}

				// SC Node Node-manager - Connection - Error - Reason
				ArrayList xioNMConnMgrErrDDArrayList = new ArrayList();
				String xioNMErrDD = (String) dataArrayList.get(5);
				// A reason of "-" or "none" adds no DD entry, so an earlier entry for this
				// controller stays in the table until freeTest replaces it.
				if ((xioNMErrDD.equalsIgnoreCase("-"))||(xioNMErrDD.equalsIgnoreCase("none"))){
					// don't add anything
				}else {
					// A DD row is "<reason><sep>-": the reason goes in the first column and the
					// second is left as "-".
					xioNMConnMgrErrDDArrayList.add(xioNMErrDD + fieldSep + "-");
					xioNMConnMgrErrDDHashtable.put(storageCNTName,
							xioNMConnMgrErrDDArrayList);
				}

				printOut("SC Node  Name    :" + storageCNTName
						+ " Node manager connection error ddArrayList  :"
						+ xioNMConnMgrErrDDArrayList, true);
			
				ArrayList xiNodeStopddArrayList= new ArrayList();
				// The stop reason goes in the second column, the mirror image of the connection
				// error row.
				xiNodeStopddArrayList.add("-"+ fieldSep + dataArrayList.get(6));
				
				//add DD only if there is Stop Operation on Node
				 double scStopNodeType= ((Double) measureArrayList.get(4)).doubleValue();
				// Measure 4 is the node stop type, where 0 means "none"; a DD row is stored for
				// any other value, including -1 and -5.
				if (scStopNodeType !=0) {
					xioNodeStopDDHashtable.put(storageCNTName,xiNodeStopddArrayList);
				}
				printOut("SC Node  Name    :" + storageCNTName
						+ " Node manager stop reason ddArrayList  :"
						+ xiNodeStopddArrayList, true);


				
				printOut("SC Node Name  :" + storageCNTName
						+ " measureArrayList  :" + measureArrayList, true);

				if (!test)
					addNewMeasure(storageCNTName, measureArrayList);
			}

		}

	}

    /**
     * New tables are created instead of clearing the old ones, so XIOSCNodeTest_DD instances that
     * already hold the previous tables keep their contents.
     */
    public void freeTest(){
		// clear the DD arrays
    	xioNMConnMgrErrDDHashtable=new Hashtable();
    	xioNodeStopDDHashtable=new Hashtable();

    }  
	public void computeMeasures(Hashtable curSum) {
		debugComputeMeasures(curSum, false);

	}

	// TestRoutine
	public static void main(String[] args) {
		XIOSCNodeTest testEntry = new XIOSCNodeTest(args);
		Hashtable curSum = new Hashtable();
		testEntry.debugComputeMeasures(curSum, true);
	}

	/*
	 * Collect the Storage Controller node data: five Double measures followed
	 * by the connection error reason and the stop reason strings
	 */
	private ArrayList scNodedata(String storContHREFStr) {
		// Values are added in a fixed order: temperature, health, journaling, manager connection
		// state and stop type as Doubles, then the error reason and stop reason Strings. The
		// caller reads them by index.
		ArrayList retnodeArrayList = new ArrayList();

		// Getting JSON data from URL
		String jsonStr = getJSONDataFromURL(storContHREFStr);
		JSONObject jsonObject = null;
		if ((jsonStr == null) || (jsonStr.length() <= 0)) {
			return retnodeArrayList;
		}

		// JSON Parsing
		JSONParser parse = new JSONParser();
		try {
			jsonObject = (JSONObject) parse.parse(jsonStr);
		} catch (ParseException e1) {
			e1.printStackTrace();
			return retnodeArrayList;
		}

		// If parsing failed, the empty list was returned above, so jsonObject is set here.
		JSONObject content = (JSONObject) jsonObject.get("content");
		// Parsing content to get various node elements

		String nodeFpTempState = (String) content.get("node-fp-temperature-state");
		double valnodeFpTempState = nodeFPTemperatureState(nodeFpTempState);
		retnodeArrayList.add(new Double(valnodeFpTempState));

		String nodeHealthState = (String) content.get("node-health-state");
		double valnodeHealthState = nodeHealthState(nodeHealthState);
		retnodeArrayList.add(new Double(valnodeHealthState));
		

		String nodeJournalingHealthState = (String) content.get("node-journaling-health-state");
		double valnodeJournalingHealthState = nodeJournalingHealthState(nodeJournalingHealthState);
		retnodeArrayList.add(new Double(valnodeJournalingHealthState));
		

		String nodeMgrConState = (String) content.get("node-mgr-conn-state");
		double valnodeMgrConState = nodeMgrConState(nodeMgrConState);
		retnodeArrayList.add(new Double(valnodeMgrConState));
		
		String nodeStopTypeSC = (String) content.get("node-stop-type");
		double valNodeStopTypeSC = nodeStopTypeInSC(nodeStopTypeSC);
		retnodeArrayList.add(new Double(valNodeStopTypeSC));		
		

		String nodeMgrConErReas = (String) content.get("node-mgr-conn-error-reason");
		// making sure default is returned 
		if ((nodeMgrConErReas == null) ||(nodeMgrConErReas.trim().length() == 0) || (nodeMgrConErReas.equalsIgnoreCase("null"))) 
			nodeMgrConErReas="-";
    	retnodeArrayList.add(nodeMgrConErReas);
		printOut("Node-mgr-conn-error-reason  :" + nodeMgrConErReas);
    	
    	String nodeStopReason = (String) content.get("node-stop-reason");
    	// making sure default is returned 
		if ((nodeStopReason == null) ||(nodeStopReason.trim().length() == 0) || (nodeStopReason.equalsIgnoreCase("null"))) 
			nodeStopReason="-";
		printOut("Node-stop-reason  :" + nodeStopReason);
    	retnodeArrayList.add(nodeStopReason);		

		return retnodeArrayList;
	}

	/*
	 * function which does mapping between String and Double values for
	 * node-fp-temperature-state level   normal=0, warning=1, high=2, invalid=3, default = -5
	 */
	private double nodeFPTemperatureState(String nodeFpTemState) {
		double retDoubleval = -5;
		if ((nodeFpTemState == null) || (nodeFpTemState.trim().length() == 0)) {
			return retDoubleval;
		}

		if (nodeFpTemState.equalsIgnoreCase("normal"))
			retDoubleval = 0;
		else if (nodeFpTemState.equalsIgnoreCase("warning"))
			retDoubleval = 1;
		else if (nodeFpTemState.equalsIgnoreCase("high"))
			retDoubleval = 2;
		else if (nodeFpTemState.equalsIgnoreCase("invalid"))
			retDoubleval = 3;
		else {
			retDoubleval = -1;
		}
		return retDoubleval;
	}
	
	/*
	 * function which does mapping between String and Double values for
	 * node-health-state level 
	 * healthy = 0, partial_fault = 1, degraded = 2,
	 * failed = 3, default = -5
	 */
	private double nodeHealthState(String nodeHealthState) {
		double retDoubleval = -5;
		if ((nodeHealthState == null) || (nodeHealthState.trim().length() == 0)) {
			return retDoubleval;
		}
		if (nodeHealthState.equalsIgnoreCase("healthy"))
			retDoubleval = 0;
		else if (nodeHealthState.equalsIgnoreCase("partial_fault"))
			retDoubleval = 1;
		else if (nodeHealthState.equalsIgnoreCase("degraded"))
			retDoubleval = 2;
		else if (nodeHealthState.equalsIgnoreCase("failed"))
			retDoubleval = 3;
		else {
			retDoubleval = -1;
		}
		return retDoubleval;
	}
	
	/*
	 * function which does mapping between String and Double values for
	 * node-journaling-health-state level 
	 * healthy = 0, dumping = 1, ready = 2,
	 * fault = 3, default = -5
	 */
	private double nodeJournalingHealthState(String nodeJournalingHealthState) {
		double doubleVal = -5;
		if ((nodeJournalingHealthState == null) || (nodeJournalingHealthState.trim().length() == 0)) {
			return doubleVal;
		}
		if (nodeJournalingHealthState.equalsIgnoreCase("healthy"))
			doubleVal = 0;
		else if (nodeJournalingHealthState.equalsIgnoreCase("dumping"))
			doubleVal = 1;
		else if (nodeJournalingHealthState.equalsIgnoreCase("ready"))
			doubleVal = 2;
		else if (nodeJournalingHealthState.equalsIgnoreCase("fault"))
			doubleVal = 3;
		else {
			doubleVal = -1;
		}
		return doubleVal;
	}
	
	/*
	 * function which does mapping between String and Double values for
	 * node-mgr-conn-state level 
	 * connected = 0, controlled_disconnect = 1,
	 * disconnected = 2, default = -5
	 */
	private double nodeMgrConState(String nodeMgConState) {
		double doubleVal = -5;
		if ((nodeMgConState == null) || (nodeMgConState.trim().length() == 0)) {
			return doubleVal;
		}
		if (nodeMgConState.equalsIgnoreCase("connected"))
			doubleVal = 0;
		else if (nodeMgConState.equalsIgnoreCase("controlled_disconnect"))
			doubleVal = 1;
		else if (nodeMgConState.equalsIgnoreCase("disconnected"))
			doubleVal = 2;
		else {
			doubleVal = -1;
		}
		return doubleVal;
	}
	/*
	 * function which does mapping between String and Double values for
	 * node-stop-type states
	 * none = 0,replaced = 1, dae_stopping = 2, dae_stopped = 3, 
	 * stopping = 4,stopped = 5,failed_stop = 6,default = -5
	 */
	private double nodeStopTypeInSC(String nodeStopType){
		    // Example: "DAE_STOPPED" gives 3. Any value other than "none" later causes a
		    // stop-reason DD row to be stored.
		    double doubleVal=-5;
			if ((nodeStopType == null) || (nodeStopType.trim().length() == 0)) {
				return doubleVal;
			}
		    if (nodeStopType.equalsIgnoreCase("none"))
				doubleVal=0;
			else if (nodeStopType.equalsIgnoreCase("replaced"))
				doubleVal=1;
			else if (nodeStopType.equalsIgnoreCase("dae_stopping"))
				doubleVal=2;
			else if (nodeStopType.equalsIgnoreCase("dae_stopped"))
				doubleVal=3;
			else if (nodeStopType.equalsIgnoreCase("stopping"))
				doubleVal=4;
			else if (nodeStopType.equalsIgnoreCase("stopped"))
				doubleVal=5;
			else if (nodeStopType.equalsIgnoreCase("failed_stop"))
				doubleVal=6;
			else {
				doubleVal = -1;
			}
			return doubleVal;
	}
}

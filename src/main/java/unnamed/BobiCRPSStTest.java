package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * {@code BobiCRPSStTest} is for BOBI Crystal report processing server status
 * 
 */
public class BobiCRPSStTest extends BobiBase {

  /**
   * Number of values in each status row; must match the values added per entry and the dummy row.
   */
  private static final int CRYSTAL_REPORTS_PROCESSING_SERVER_STATUS_MEASURE_COUNT = 4;
  
  private static final String CR_SERVER_TYPE = "crproc";
  private static final String CR_2013_SERVER_TYPE = "cr2013proc";
  private static final String CR_SERVER_TYPE_SUB_TREE_PANEL_INFO = "Regular"; 
  private static final String CR_2013_SERVER_TYPE_SUB_TREE_PANEL_INFO = "Cr2013";
  
  // hashtable to store crystal reports processing server health state detail data
  public Hashtable crpServerHealthStHT = new Hashtable();

  // set when at least one server row has been reported in the current cycle
  private boolean anyRowAdded = false;
	
  private static final String HEALTH_STATE = "Health State";
  private static final String SERVER_RUNNING_STATE = "Server Running State";
  private static final String SERVER_ENABLED_STATE = "Server Enabled State";
  private static final String BUSY_SERVER_THREADS = "Busy Server Threads";
  private static final String PID = "PID";
  private static final String OBJECT_DLL_NAME = "Object Dll Name";

  /**
   * PID and Object Dll Name are only read for the detail text, not added as measures.
   */
  private static final ArrayList attrArrayList = new ArrayList();
  static {
    attrArrayList.add(HEALTH_STATE);
    attrArrayList.add(SERVER_RUNNING_STATE);
    attrArrayList.add(SERVER_ENABLED_STATE);
    attrArrayList.add(BUSY_SERVER_THREADS);
    attrArrayList.add(PID);
    attrArrayList.add(OBJECT_DLL_NAME);
  }
  
  /**
   * Row of -5 values used when a query returns no data.
   */
  private static final ArrayList dummymeasureArrayList = new ArrayList();
  static {
    for (int i = 0; i < CRYSTAL_REPORTS_PROCESSING_SERVER_STATUS_MEASURE_COUNT; i++) {
      dummymeasureArrayList.add(new Double(-5.0d));
    }
  }

  // separator for the detailed diagnosis fields, loaded once
  private static String fieldSep = new String("");
  /**
   * The lock object is shared by all instances, so the separator is loaded once per class.
   */
  private static String syncLock = new String("x");

  /**
   * Constructor of BobiCRPSStTest class
   * 
   * @param args
   */
  public BobiCRPSStTest(String[] args) {
    super(args);
    setMeasureCount(CRYSTAL_REPORTS_PROCESSING_SERVER_STATUS_MEASURE_COUNT);
    // indicate a dynamic info search is needed
    isDynamicInfoTest = true;
    
    // Double-checked loading: the outer check avoids taking the lock once the separator is set,
    // and the inner check stops a second thread from loading it again.
    if (this.fieldSep.length() == 0) {
    	
    	synchronized(this.syncLock) {
    		
    		if (this.fieldSep.length() == 0) {
        		
        		EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
        		this.fieldSep = egTesterInfo.getDDSeparator1();
        		
        	}
    		
    	}
    	
    }
    
  }
  
  /**
   * debugComputeMeasures
   * 
   *  
   * @param props 
   * @param debugFlag 
   */
  public void debugComputeMeasures(Hashtable props, boolean debugFlag) {

    
    anyRowAdded = false;
    subDebugMeasures(props,debugFlag,CR_SERVER_TYPE,CR_SERVER_TYPE_SUB_TREE_PANEL_INFO);
    subDebugMeasures(props,debugFlag,CR_2013_SERVER_TYPE,CR_2013_SERVER_TYPE_SUB_TREE_PANEL_INFO);
    if (!debugFlag && !anyRowAdded) {
      addNewMeasure(dummymeasureArrayList);
    }
 
 } // end of debugComputeMeasures 
 
 /**
  * subDebugMeasures
  * 
  *  
  * @param props 
  * @param debugFlag 
  * @param server_type 
  * @param server_type_panel_info 
  */
 public void subDebugMeasures(Hashtable props, boolean debugFlag, String server_type,String server_type_panel_info) {
	 
    Hashtable allAttrDataHashtable = null; // data hashtable for the attributes
    Hashtable currInfoAttrHashtable = null; // data hashtable for single record
    ArrayList measureArrayList = new ArrayList(); // Measure ArrayList for a row
                                                    // in the table
    ArrayList dDArrayList = null; // DD ArrayList for a row in the table
    String desData = null; // info name for designated domain
    double healthState;
    double serverRunningState;
    double serverEnabledState;
    double busyServerThreadCount;
    double pIDValue;
    String objectDllNameValue;
    
    printOut("Node name :" + nodeName);
    String queryFilter = "Servers:name=" + nodeName + "*,type=" + server_type;
    printOut("Query Filter :" + queryFilter);
    allAttrDataHashtable = getAttrs(queryFilter, attrArrayList);
    
    if (allAttrDataHashtable != null && allAttrDataHashtable.size()!=0 && !allAttrDataHashtable.isEmpty()) {
      Enumeration attrHashtableKeys = allAttrDataHashtable.keys();
      while (attrHashtableKeys.hasMoreElements()) { // for each entry
        String infoName = (String)attrHashtableKeys.nextElement();
        currInfoAttrHashtable = (Hashtable)allAttrDataHashtable.get(infoName);
        desData = null;
        healthState = -5.0d;
        serverRunningState = -5.0d;
        serverEnabledState = -5.0d;
        busyServerThreadCount = -5.0d;
        measureArrayList = new ArrayList();
        dDArrayList = new ArrayList();
        printOut("Info :" + infoName);
        
        healthState = getHashtableData(currInfoAttrHashtable, HEALTH_STATE);
        serverRunningState = getHashtableData(currInfoAttrHashtable, SERVER_RUNNING_STATE);
        
        // Converts the raw running state with getServerRunningState before it is reported.
        serverRunningState = getServerRunningState(serverRunningState);
        
        serverEnabledState = getHashtableData(currInfoAttrHashtable, SERVER_ENABLED_STATE);
        busyServerThreadCount = getHashtableData(currInfoAttrHashtable, BUSY_SERVER_THREADS);
        measureArrayList.add(new Double(healthState)); // Health State
        measureArrayList.add(new Double(serverRunningState)); // Server Running State
        measureArrayList.add(new Double(serverEnabledState)); // Server Enabled State
        measureArrayList.add(new Double(busyServerThreadCount)); // Busy Server Threads Count
        
        // Prefixes the server name with the panel name, so that crproc and cr2013proc rows keep
        // separate keys in both the measure and the detail tables.
        String actualInfoName = server_type_panel_info + "/" + infoName;
        
        // Detail text is only built when the health state is below 3; otherwise desData stays null
        // and no detail is stored.
        if(healthState < 3) {
        	
        	pIDValue = getHashtableData(currInfoAttrHashtable, PID);
        	objectDllNameValue = getHashtableDataForDD(currInfoAttrHashtable, OBJECT_DLL_NAME);
        	// A negative PID is shown as "-". The PID and the DLL name are joined with the shared
        	// separator.
        	desData = ((pIDValue < 0) ? "-" : ( pIDValue + "")) + this.fieldSep + objectDllNameValue ;
        }
        
        if (desData != null && desData.trim().length() > 0) { 
        	
        	dDArrayList = new ArrayList();
	        dDArrayList.add(desData);
	        // The detail is stored under the same prefixed name as the measure row, so the two can
	        // be matched.
	        this.crpServerHealthStHT.put(actualInfoName, dDArrayList);
	        printOut("Info  :" + actualInfoName + "  ,DD ArrayList  :" + dDArrayList);
	        
        }
        
        if (!debugFlag) {
          addNewMeasure(actualInfoName, measureArrayList);
          anyRowAdded = true;
        }
        printOut("Info  :" + actualInfoName + "  ,Measure ArrayList  :" + measureArrayList);
      }
    
    } else {
      logToErrorFile("WARNING", reportingName + ":" + entity,
         "Attributes data hashtable value is null");
    }

    
  } // end of subDebugMeasures 
	  
	@Override
	public void freeTest() {
		
		// Clears the detail data so that entries from one run are not carried into the next.
		this.crpServerHealthStHT = new Hashtable();
	
	}

  /**
   * compute the measure data
   * 
   *  
   * @param props
   */
  @Override
  public void computeMeasures(Hashtable props) {

	  debugComputeMeasures(props,false);

  } // end of computeMeasures

  public static void main(String[] args) {

    BobiCRPSStTest t = new BobiCRPSStTest(args);
    // A single debug cycle; this test needs no previous sample.
    t.debugComputeMeasures(new Hashtable(), true);

  } // end of main
  
} // end of class BobiCRPSStTest

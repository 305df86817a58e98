/*
 * Queries the connection servers whose names start with this node's name and reports one
 * four-value row for each server. Servers with a health state below 3 also get their PID stored in
 * a detail table keyed by server name, and freeTest replaces that table. If the query returns
 * nothing, a warning is logged and a row of -5 values is added instead. computeMeasures runs with
 * debugFlag false; main runs once with debugFlag true, so rows are printed but never added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * {@code BobiConnSvrTest} is for BOBI connection server
 * 
 */
public class BobiConnSvrTest extends BobiBase {

  /**
   * Must match the four values added to each row and the size of the dummy row; PID is fetched but
   * goes only to the detail table.
   */
  private static final int CONNECTION_SERVER_MEASURE_COUNT = 4;
  
  private static final String SERVER_TYPE = "connectionserver"; 
    
  // hashtable to store connection server health state detail data
  public Hashtable connServerHealthStHT = new Hashtable();
		
  private static final String HEALTH_STATE = "Health State";
  private static final String SERVER_RUNNING_STATE = "Server Running State";
  private static final String SERVER_ENABLED_STATE = "Server Enabled State";
  private static final String BUSY_SERVER_THREADS = "Busy Server Threads";
  private static final String PID = "PID";

  /**
   * Names sent to getAttrs; PID is included only for the detail data.
   */
  private static final ArrayList attrArrayList = new ArrayList();
  static {
    attrArrayList.add(HEALTH_STATE);
    attrArrayList.add(SERVER_RUNNING_STATE);
    attrArrayList.add(SERVER_ENABLED_STATE);
    attrArrayList.add(BUSY_SERVER_THREADS);
    attrArrayList.add(PID);
  }
  
  private static final ArrayList dummymeasureArrayList = new ArrayList();
  static {
    for (int i = 0; i < CONNECTION_SERVER_MEASURE_COUNT; i++) {
      dummymeasureArrayList.add(new Double(-5.0d));
    }
  }

  /**
   * Constructor
   * 
   * @param args
   */
  public BobiConnSvrTest(String[] args) {
    super(args);
    setMeasureCount(CONNECTION_SERVER_MEASURE_COUNT);
    // indicate a dynamic info search is needed
    isDynamicInfoTest = true; 
  }
  
  
  /**
   * debugComputeMeasures
   * 
   *  
   * @param props 
   * @param debugFlag 
   */
  public void debugComputeMeasures(Hashtable props, boolean debugFlag) {
    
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
    
    printOut("Node name :" + nodeName);
    // For example, a nodeName of host1 gives "Servers:name=host1*,type=connectionserver".
    String queryFilter = "Servers:name=" + nodeName + "*,type=" + SERVER_TYPE;
    printOut("Query Filter :" + queryFilter);
    allAttrDataHashtable = getAttrs(queryFilter, attrArrayList);
    
    // A null or empty result goes to the else branch, which logs a warning and adds the dummy row.
    if (allAttrDataHashtable != null && allAttrDataHashtable.size()!=0 && !allAttrDataHashtable.isEmpty()) {
      Enumeration attrHashtableKeys = allAttrDataHashtable.keys();
      while (attrHashtableKeys.hasMoreElements()) { // for each entry
        String infoName = (String)attrHashtableKeys.nextElement();
        currInfoAttrHashtable = (Hashtable)allAttrDataHashtable.get(infoName);
        desData = null;
        // Reset for each server so values from the previous entry cannot carry over into this row.
        healthState = -5.0d;
        serverRunningState = -5.0d;
        serverEnabledState = -5.0d;
        busyServerThreadCount = -5.0d;
        measureArrayList = new ArrayList();
        dDArrayList = new ArrayList();
        printOut("Info :" + infoName);
        
        healthState = getHashtableData(currInfoAttrHashtable, HEALTH_STATE);
        serverRunningState = getHashtableData(currInfoAttrHashtable, SERVER_RUNNING_STATE);
        
        // The raw running state goes through the base class's getServerRunningState before it is
        // reported.
        serverRunningState = getServerRunningState(serverRunningState);
        
        serverEnabledState = getHashtableData(currInfoAttrHashtable, SERVER_ENABLED_STATE);
        busyServerThreadCount = getHashtableData(currInfoAttrHashtable, BUSY_SERVER_THREADS);
        measureArrayList.add(new Double(healthState)); // Health State
        measureArrayList.add(new Double(serverRunningState)); // Server Running State
        measureArrayList.add(new Double(serverEnabledState)); // Server Enabled State
        measureArrayList.add(new Double(busyServerThreadCount)); // Busy Server Threads Count
        
        
        if(healthState < 3) {
        	
        	pIDValue = getHashtableData(currInfoAttrHashtable, PID);
        	  
        	// A negative PID becomes "-"; otherwise the double's string form is used, so 4312
        	// becomes "4312.0".
        	desData = (pIDValue < 0) ? "-" : ( pIDValue + "");
        	
        }
        
        // desData stays null when the health state is 3 or more, so nothing is stored for that
        // server; entries from earlier cycles remain until freeTest replaces the table.
        if (desData != null && desData.trim().length() > 0) { 
        	
        	dDArrayList = new ArrayList();
	        dDArrayList.add(desData);
	        this.connServerHealthStHT.put(infoName, dDArrayList);
	        printOut("Info  :" + infoName + "  ,DD ArrayList  :" + dDArrayList);
	        
        }
        
        // In debug mode the row is only printed.
        if (!debugFlag) {
          addNewMeasure(infoName, measureArrayList);
        }
        printOut("Info  :" + infoName + "  ,Measure ArrayList  :" + measureArrayList);
      }
    
    } else {
      logToErrorFile("WARNING", reportingName + ":" + entity,
         "Attributes data hashtable value is null");
      // Unlike the per-server rows, this dummy row is added whatever debugFlag is.
      addNewMeasure(dummymeasureArrayList);
    }

    
  } // end of debugComputeMeasures 
	  
	@Override
	public void freeTest() {
		
		this.connServerHealthStHT = new Hashtable();
	
	}

  /**
   * compute the measure data
   * 
   *  
   * @param props
   */
  @Override
  public void computeMeasures(Hashtable props) {

	  // props is passed on but debugComputeMeasures never reads it.
	  debugComputeMeasures(props,false);

  } // end of computeMeasures

  public static void main(String[] args) {

    BobiConnSvrTest t = new BobiConnSvrTest(args);
    t.debugComputeMeasures(new Hashtable(), true);

  } // end of main
  
} // end of class BobiConnSvrTest

package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * {@code BobiCRPSPerfTest} is for BOBI Crystal report processing server performance
 * 
 */
public class BobiCRPSPerfTest extends BobiBase {

  /**
   * Number of values in each measure row; must equal the number of values added per entry below
   * and the size of the dummy row.
   */
  private static final int CRYSTAL_REPORTS_PROCESSING_SERVER_PERF_MEASURE_COUNT = 7;
  
  /**
   * Server type values for the query filter; each type is queried separately and its rows are
   * shown under its own panel prefix.
   */
  private static final String CR_SERVER_TYPE = "crproc";
  private static final String CR_2013_SERVER_TYPE = "cr2013proc";
  /**
   * Prefix for the info name of each row, such as "Regular/<server name>", so rows of the two
   * server types never share a key.
   */
  private static final String CR_SERVER_TYPE_SUB_TREE_PANEL_INFO = "Regular"; 
  private static final String CR_2013_SERVER_TYPE_SUB_TREE_PANEL_INFO = "Cr2013";

  // counts the server types that returned no data in this cycle
  private int emptyTypeCount = 0;
  
  // hashtable to remember the attribute values from the prev measure attempt
  public Hashtable prevHash1 = new Hashtable();
  /**
   * prevHash1 holds the last sample of the crproc servers and prevHash2 that of every other type;
   * keeping them apart means one type's counters are never subtracted from the other's.
   */
  public Hashtable prevHash2 = new Hashtable();
  
  /**
   * Attribute names as returned by getAttrs; they are used both to request the data and as keys
   * into each per-server hashtable.
   */
  private static final String REQUESTS_SERVED = "Number of Requests Served";
  private static final String OPEN_JOPBS       = "Number of Open Jobs";
  private static final String AVG_PROCESSING_TIME = "Average Processing Time _msec_";
  private static final String QUEUED_REQUESTS = "Number of Queued Requests";
  private static final String OPEN_CONNECTIONS = "Number of Open Connections";
  private static final String REQUESTS_FAILED = "Number of Requests Failed";
  private static final String DATA_TRANSFERRED   = "Data Transferred _KB_";
  

  
  /**
   * Attributes asked for on every query; the cumulative counters among them are turned into
   * per-second rates below.
   */
  private static final ArrayList attrArrayList = new ArrayList();
  static {
    attrArrayList.add(REQUESTS_SERVED);
    attrArrayList.add(OPEN_JOPBS);
    attrArrayList.add(AVG_PROCESSING_TIME);
    attrArrayList.add(QUEUED_REQUESTS);
    attrArrayList.add(OPEN_CONNECTIONS);
    attrArrayList.add(REQUESTS_FAILED);
    attrArrayList.add(DATA_TRANSFERRED);
    
  }
  
  /**
   * Row of -5 values added when no server type returns data, so the test still reports the full
   * number of measures.
   */
  private static final ArrayList dummymeasureArrayList = new ArrayList();
  static {
    for (int i = 0; i < CRYSTAL_REPORTS_PROCESSING_SERVER_PERF_MEASURE_COUNT; i++) {
      dummymeasureArrayList.add(new Double(-5.0d));
    }
  }

  /**
   * Constructor 
   * 
   * @param args 
   */
  public BobiCRPSPerfTest(String[] args) {
    // The measure count must be set before any row is added.
    super(args);
    setMeasureCount(CRYSTAL_REPORTS_PROCESSING_SERVER_PERF_MEASURE_COUNT);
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
    
    
   // Both server types are processed on every call, in this order, each with its own
   // previous-sample table.
   emptyTypeCount = 0;
   subDebugMeasures(props,debugFlag,CR_SERVER_TYPE,CR_SERVER_TYPE_SUB_TREE_PANEL_INFO);
   subDebugMeasures(props,debugFlag,CR_2013_SERVER_TYPE,CR_2013_SERVER_TYPE_SUB_TREE_PANEL_INFO);
   if (emptyTypeCount == 2) {
     logToErrorFile("WARNING", reportingName + ":" + entity,
        "Attributes data hashtable value is null");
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
    Hashtable prevInfoAttrHashtable; // previous measure data hashtable for single record
    Hashtable prevHash_tmp = new Hashtable();
    ArrayList measureArrayList = new ArrayList(); // Measure ArrayList for a row in the table
   
    double requestsServed = -5.0d;
    double openJobs = -5.0d;
    double avgProcessingTime = -5.0d;
    double queuedRequest = -5.0d;
    double openConnections = -5.0d;
    double requestFailed = -5.0d;
    double dataTransferred = -5.0d;
    
    double currRequestServed = -5.0d;
    double prevRequestServed = -5.0d;
    double currRequestFailed = -5.0d;
    double prevRequestFailed = -5.0d;
    double currDataTransferred = -5.0d;
    double prevDataTransferred = -5.0d;
    
    double requestedServed = -5.0d; 
    double dataTransferred_KB = -5.0d;
    double requestServedRate = -5.0d;
    double requestFailureRate = -5.0d;
    double dataTransferRateKB = -5.0d;
    
    String infoName; // hashMap key
    
    printOut("Node name :" + nodeName);
    // Matches every server whose name starts with the node name and has the given type.
    String queryFilter = "Servers:name=" + nodeName + "*,type=" + server_type;
    printOut("Query Filter :" + queryFilter);
    allAttrDataHashtable = getAttrs(queryFilter, attrArrayList);
    
    
    // Chooses the previous sample that belongs to this server type; the match ignores case.
    if (server_type.equalsIgnoreCase("crproc")) {
    	
    	prevHash_tmp = this.prevHash1;
    } else {
    	prevHash_tmp = this.prevHash2;
    	
    }
    	
    // A null or empty result leaves the previous sample untouched, so the next rate is taken over
    // the longer interval.
    if (allAttrDataHashtable != null && allAttrDataHashtable.size()!=0 && !allAttrDataHashtable.isEmpty()) {
    	
    	Enumeration attrHashtableKeys = allAttrDataHashtable.keys();
    	
      while (attrHashtableKeys.hasMoreElements()) { // for each entry
           
        // A new list for each entry, because the list is handed to addNewMeasure.
        measureArrayList = new ArrayList();
    	infoName = (String)attrHashtableKeys.nextElement();
        printOut("Info  :" + infoName);

        currInfoAttrHashtable = (Hashtable)allAttrDataHashtable.get(infoName);
        // These gauge values are reported as read; only the cumulative counters need a previous
        // sample.
        openJobs = getHashtableData(currInfoAttrHashtable, OPEN_JOPBS);
        avgProcessingTime = getHashtableData(currInfoAttrHashtable, AVG_PROCESSING_TIME);
        queuedRequest = getHashtableData(currInfoAttrHashtable, QUEUED_REQUESTS);
        openConnections = getHashtableData(currInfoAttrHashtable, OPEN_CONNECTIONS);
       
        
        
        // On the first run there is no previous sample, so the three rate values stay at -5 for
        // every entry.
        if (prevHash_tmp == null || prevHash_tmp.size() <= 0 || prevHash_tmp.isEmpty()) {
           
           //pass	
        	
        } else {
        	
        	// A server that was not seen in the last sample is skipped, so no row is added for it
        	// in this cycle.
        	prevInfoAttrHashtable = (Hashtable)prevHash_tmp.get(infoName);
        	printOut("");
        	if (prevInfoAttrHashtable == null ||
                    prevInfoAttrHashtable.size() == 0 ||
                    prevInfoAttrHashtable.isEmpty()  ||
                    currInfoAttrHashtable == null ||
                    currInfoAttrHashtable.size() == 0 ||
                    currInfoAttrHashtable.isEmpty() 
                    ) {
        		
        		// no previous data for this entry, skip it
        		continue;
        		
           } else {
        		
        	   currRequestServed  = getHashtableData(currInfoAttrHashtable, REQUESTS_SERVED);
        	   prevRequestServed  = getHashtableData(prevInfoAttrHashtable, REQUESTS_SERVED);
        	   currRequestFailed  = getHashtableData(currInfoAttrHashtable,REQUESTS_FAILED);
        	   prevRequestFailed  = getHashtableData(prevInfoAttrHashtable,REQUESTS_FAILED);
        	   currDataTransferred  = getHashtableData(currInfoAttrHashtable,DATA_TRANSFERRED);
        	   prevDataTransferred  = getHashtableData(prevInfoAttrHashtable,DATA_TRANSFERRED);
        		
        	   // Counters grow over time, so the difference is the work done since the last
        	   // sample. Example: 1200 now and 900 before give 300.
        	   requestedServed = currRequestServed - prevRequestServed; //current value - prev value of Requests processed
        	   requestFailed = currRequestFailed - prevRequestFailed; 
        	   dataTransferred = currDataTransferred - prevDataTransferred; 
        	   
        		
        	   if (debugFlag) {
                       // In debug runs the interval is forced to 1, so each rate equals the raw
                       // difference.
                       this.timeSinceLastTest = 1;
        	   }
        	      	  
        	   if (debug) {
        		   printOut("currRequestServed  :" + currRequestServed);
        		   printOut("prevRequestServed  :" + prevRequestServed);
        		   printOut("currRequestFailed  :" + currRequestFailed);
        		   printOut("prevRequestFailed  :" + prevRequestFailed);
        		   printOut("currDataTransferred  :" + currDataTransferred);
        		   printOut("prevDataTransferred :" + prevDataTransferred);
        		   
        		   printOut("requestedServed  :" + requestedServed);
        		   printOut("requestFailed :" + requestFailed);
        		   printOut("dataTransferred  :" + dataTransferred);
        		   
                        }
        	   
        	   // A negative difference means the counter went down between samples, for example
        	   // after a server restart, so -5 is reported instead of a rate.
        	   if (requestedServed < 0) {
                             requestedServed = -5;
                             requestServedRate = -5;
        	   } else {
                            // Example: 300 requests over a timeSinceLastTest of 150 gives 2.0,
                            // rounded to 2 decimals.
                            requestServedRate = roundDouble(requestedServed / this.timeSinceLastTest, 2);
        	   }
        	   
        	   if (requestFailed < 0) {
        	       requestFailed = -5;
        	       requestFailureRate = -5;
        	   } else {
        		   requestFailureRate = roundDouble(requestFailed / this.timeSinceLastTest, 2); 
        	  }
        	   
        	   if (dataTransferred < 0) {
        	     dataTransferred = -5;
        	     dataTransferRateKB = -5;
        	   } else {
                 dataTransferRateKB = roundDouble(dataTransferred / this.timeSinceLastTest, 2);
        	   }
        	   
        	   
        	   if (debugFlag ||debug) {
        		   printOut("requestServedRate :" + requestServedRate);
        		   printOut("requestFailureRate :" + requestFailureRate);
        		   printOut("dataTransferRateKB   :" + dataTransferRateKB);
        		   
        	   }
        		
        	}
        	
        }
          
                
        // We use the current attribute data and the previous attribute data (possibly
        // the empty hashtable)to compute the measures 		   
   
        measureArrayList.add(new Double(requestServedRate)); // requests served / sec
        measureArrayList.add(new Double(openJobs)); // Open Jobs
        measureArrayList.add(new Double(avgProcessingTime)); // Average Processing Time
        measureArrayList.add(new Double(queuedRequest)); // Queued Request
        measureArrayList.add(new Double(openConnections)); // Open Connections
        measureArrayList.add(new Double(requestFailureRate)); // Requests Failed / sec
        measureArrayList.add(new Double(dataTransferRateKB)); // Data Transferred  / sec
        
        String actualInfoName = server_type_panel_info + "/" + infoName;
        printOut("Info :" + actualInfoName + "  MeasureArrayList  :" + measureArrayList);
     
        // In debug runs the row is only printed.
        if (!debugFlag) {
          addNewMeasure(actualInfoName, measureArrayList);
        }
        // initialize certain variables
        requestServedRate = -5.0;
        requestedServed = -5.0;
        currRequestServed = -5.0;
        prevRequestServed = -5.0;
        currRequestFailed = -5.0;
        prevRequestFailed = -5.0;
        currDataTransferred = -5.0;
        prevDataTransferred = -5.0;
        
        dataTransferred_KB = -5.0;
        requestFailureRate = -5.0;
        dataTransferRateKB = -5.0;
        
      }

      // Copy the current attr data values for use on the next measure attempt
      if (server_type.equalsIgnoreCase("crproc")) {
      	
      	// The whole current result becomes the previous sample for the next call of this server
      	// type.
      	this.prevHash1 = allAttrDataHashtable;
      } else {
      	
      	this.prevHash2 = allAttrDataHashtable;
      }
    } else {
      // debugComputeMeasures adds the dummy row only when both types return no data
      emptyTypeCount++;
    }
    
  } // end of subDebugMeasures 

  /**
   * compute the measure data
   * 
   *  
   * @param props
   */
  @Override
  public void computeMeasures(Hashtable props) {

	  // Normal runs always use debugFlag false, so rows are added and the real interval is used.
	  debugComputeMeasures(props,false);

  } // end of computeMeasures

  /**
   * Runs three cycles 5 seconds apart so that the second and third can compute rates from the
   * previous sample.
   */
  public static void main(String[] args) {

    BobiCRPSPerfTest t = new BobiCRPSPerfTest(args);
    for (int i = 0; i < 3; i++) {
      t.debugComputeMeasures( new Hashtable(), true);
      try {
        Thread.sleep(5000);
      } catch (InterruptedException e) {
        e.printStackTrace();
      } // end of try-catch
    }
  } // end of main
  
} // end of class BobiCRPSPerfTest

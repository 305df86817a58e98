package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * {@code BobiDCSPerfTest} is for BOBI Dashboards cache server performance
 * 
 */
public class BobiDCSPerfTest extends BobiBase {

  /**
   * Number of values in each row; must match the values added per entry and the dummy row.
   */
  private static final int DASHBOARDS_CACHE_SERVER_PERF_MEASURE_COUNT = 8;
  
  private static final String SERVER_TYPE = "xccache";
  
  // hashtable to remember the attribute values from the prev measure attempt
  public Hashtable prevHash = new Hashtable();
  
  /**
   * Attribute names as returned by getAttrs; they are also the keys into each per-server
   * hashtable.
   */
  private static final String CACHE_HIT_RATE    = "Cache Hit Rate _%_";
  private static final String REQUESTS_SERVED = "Number of Requests Served";
  private static final String AVG_PROCESSING_TIME = "Average Processing Time _msec_";
  private static final String QUEUED_REQUESTS = "Number of Queued Requests";
  private static final String CACHE_SIZE = "Cache Size _KB_";
  private static final String OPEN_CONNECTIONS = "Number of Open Connections";
  private static final String DATA_TRANSFERRED   = "Data Transferred _KB_";
  private static final String AUDITING_EVENTS_IN_QUEUE   = "Current Number of Auditing Events in the Queue";
  
  private static final ArrayList attrArrayList = new ArrayList();
  static {
    attrArrayList.add(CACHE_HIT_RATE);
    attrArrayList.add(REQUESTS_SERVED);
    attrArrayList.add(AVG_PROCESSING_TIME);
    attrArrayList.add(QUEUED_REQUESTS);
    attrArrayList.add(CACHE_SIZE);
    attrArrayList.add(OPEN_CONNECTIONS);
    attrArrayList.add(DATA_TRANSFERRED);
    attrArrayList.add(AUDITING_EVENTS_IN_QUEUE);
  }
  
  /**
   * Row of -5 values used when a query returns no data.
   */
  private static final ArrayList dummymeasureArrayList = new ArrayList();
  static {
    for (int i = 0; i < DASHBOARDS_CACHE_SERVER_PERF_MEASURE_COUNT; i++) {
      dummymeasureArrayList.add(new Double(-5.0d));
    }
  }

  /**
   * Constructor 
   * 
   * @param args 
   */
  public BobiDCSPerfTest(String[] args) {
    super(args);
    setMeasureCount(DASHBOARDS_CACHE_SERVER_PERF_MEASURE_COUNT);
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
    Hashtable prevInfoAttrHashtable = null; // previous measure data hashtable for single record
    ArrayList measureArrayList = new ArrayList(); // Measure ArrayList for a row
                                                    // in the table
   
    double cacheHitRate = -5.0d;
    double requestsServed = -5.0d;
    double avgProcessingTime = -5.0d;
    double queuedRequest = -5.0d;
    double cacheSize = -5.0d;
    double openConnections = -5.0d;
    double dataTransferred = -5.0d;
    double auditingEventsInQueue = -5.0d;
    double currRequestServed = -5.0d;
    double prevRequestServed = -5.0d;
    double currDataTransferred = -5.0d;
    double prevDataTransferred = -5.0d;
    double requestedServed = -5.0d; //current value of Requests processed
    double dataTransferred_KB = -5.0d;
    double requestServedRate = -5.0d;
    double dataTransferRateKB = -5.0d;
    
    printOut("Node name :" + nodeName);
    String queryFilter = "Servers:name=" + nodeName + "*,type=" + SERVER_TYPE;
    printOut("Query Filter :" + queryFilter);
    allAttrDataHashtable = getAttrs(queryFilter, attrArrayList);
    // process the attributes (those found above)

    if (allAttrDataHashtable != null && allAttrDataHashtable.size()!=0 && !allAttrDataHashtable.isEmpty()) {
    	
    	Enumeration attrHashtableKeys = allAttrDataHashtable.keys();
    	
      while (attrHashtableKeys.hasMoreElements()) { // for each entry
        measureArrayList = new ArrayList();
        String infoName = (String)attrHashtableKeys.nextElement();
        printOut("Info  :" + infoName);
        // save current value data
        currInfoAttrHashtable = (Hashtable)allAttrDataHashtable.get(infoName);
        // gather the current attribute data values
        
        cacheHitRate = getHashtableData(currInfoAttrHashtable, CACHE_HIT_RATE);
        // Gauge values are reported as read; only requests served and data transferred need the
        // previous sample.
        cacheSize = getHashtableData(currInfoAttrHashtable, CACHE_SIZE);
        avgProcessingTime = getHashtableData(currInfoAttrHashtable, AVG_PROCESSING_TIME);
        queuedRequest = getHashtableData(currInfoAttrHashtable, QUEUED_REQUESTS);
        openConnections = getHashtableData(currInfoAttrHashtable, OPEN_CONNECTIONS);
        auditingEventsInQueue = getHashtableData(currInfoAttrHashtable, AUDITING_EVENTS_IN_QUEUE);
       
    	Hashtable prevHash_tmp = this.prevHash;
    	
    
                
        // use prev attr data to compute NEW attr data values on THIS measure attempt
        if (prevHash_tmp == null || prevHash_tmp.size() <= 0 || prevHash_tmp.isEmpty()) {
             // nothing
        } else {
        	
        	// A server that was not seen in the last sample is skipped, so no row is added for it
        	// in this cycle.
        	prevInfoAttrHashtable = (Hashtable)prevHash_tmp.get(infoName);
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
        		currDataTransferred  = getHashtableData(currInfoAttrHashtable,DATA_TRANSFERRED);
        		prevDataTransferred  = getHashtableData(prevInfoAttrHashtable,DATA_TRANSFERRED);
        		
        		
                    // Difference of the cumulative counters since the last sample. Example: 5000
                    // KB now and 4400 KB before give 600 KB.
                    requestedServed = currRequestServed - prevRequestServed; //current value - prev value of Requests processed
                    dataTransferred = currDataTransferred - prevDataTransferred; 
                
        		
        		if (debugFlag) {      		   
        			// In debug runs the interval is forced to 1, so each rate equals the raw
        			// difference.
        			this.timeSinceLastTest = 1;
        		}
        		
        		// A counter that went down, for example after a server restart, is reported as -5
        		// and not as a negative rate.
        		if (requestedServed < 0) {
                    requestedServed = -5;
                    requestServedRate = -5;
        		} else {
                    requestServedRate = roundDouble(requestedServed / this.timeSinceLastTest, 2);
        		}
        		
        		if (dataTransferred < 0) {
                    dataTransferred = -5;
                    dataTransferRateKB = -5;
        		} else {
                    // This rate is not rounded. Example: 600 KB over an interval of 300 gives 2.0.
                    dataTransferRateKB = dataTransferred / this.timeSinceLastTest;
        		}
        		
        		
        		if (debugFlag ||debug) {
        			printOut("currRequestServed  :" + currRequestServed);
        			printOut("prevRequestServed  :" + prevRequestServed);
        			printOut("currDataTransferred  :" + currDataTransferred);
        			printOut("prevDataTransferred :" + prevDataTransferred);
        		   
        			printOut("requestedServed  :" + requestedServed);
        			printOut("dataTransferred  :" + dataTransferred);
        			printOut("requestServedRate :" + requestServedRate);
        			printOut("dataTransferRateKB   :" + dataTransferRateKB);
        		   
        		}
        		
        	}
            
        }
          
                
        // We use the current attribute data and the previous attribute data (possibly
        // the empty hashtable)to compute the measures 		 
        measureArrayList.add(new Double(cacheHitRate)); // Cache Hit Rate
        measureArrayList.add(new Double(requestServedRate)); // requests served / sec
        measureArrayList.add(new Double(avgProcessingTime)); // Average Processing Time
        measureArrayList.add(new Double(queuedRequest)); // Queued Requests
        measureArrayList.add(new Double(cacheSize)); // Cache Size
        measureArrayList.add(new Double(openConnections)); // Open Connections 
        measureArrayList.add(new Double(dataTransferRateKB)); // Data Transferred  / sec
        measureArrayList.add(new Double(auditingEventsInQueue)); // Auditing Events in Queue
          
        printOut("Info :" + infoName + "  MeasureArrayList  :" + measureArrayList);
     
        if (!debugFlag) {
          addNewMeasure(infoName, measureArrayList);
        }
        // initialize certain variables
        requestedServed = -5.0;
        requestServedRate = -5.0;
        currRequestServed = -5.0;
        prevRequestServed = -5.0;
        currDataTransferred = -5.0;
        prevDataTransferred = -5.0;
        dataTransferred_KB = -5.0;
        dataTransferRateKB = -5.0;
        
      }

      // Copy the current attr data values for use on the next measure attempt
      this.prevHash = allAttrDataHashtable;
    } else {
      logToErrorFile("WARNING", reportingName + ":" + entity,
         "Attributes data hashtable value is null");
      addNewMeasure(dummymeasureArrayList);
    }
    
  } // end of debugComputeMeasures 
	  
  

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

  /**
   * Runs three cycles 5 seconds apart so that the later cycles can compute rates.
   */
  public static void main(String[] args) {

    BobiDCSPerfTest t = new BobiDCSPerfTest(args);
    for (int i = 0; i < 3; i++) {
      t.debugComputeMeasures( new Hashtable(), true);
      try {
        Thread.sleep(5000);
      } catch (InterruptedException e) {
        e.printStackTrace();
      } // end of try-catch
    }
  } // end of main
  
} // end of class BobiDCSPerfTest

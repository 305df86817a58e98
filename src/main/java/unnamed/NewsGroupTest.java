/*
 * Reports three NNTP figures for a target host: logon failures per second, and data received and
 * sent per second in KB. When isPerfmon is set, executeTest resolves the host's NetBIOS name and
 * reads two performance objects through a pair of EgJNIUtil readers. Otherwise, if the agent is
 * not agentless, it reads through a native query whose handle and counter handles arrive via
 * returnCounters after getCounters runs. Both paths write to the same three output fields under
 * index and then call updateAllResultSets. stopTest closes the native query when not agentless;
 * otherwise, in perfmon mode, it stops and drops both readers.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

public class NewsGroupTest extends EgTest
{
  
	/**
	 * Reads the "NNTP Commands" object, paired with egPerfUtil2 for "NNTP Server"; both are
	 * created together on the first perfmon run while they are null.
	 */
	private EgJNIUtil egPerfUtil1;
	private EgJNIUtil egPerfUtil2 = null;
	
	private static String object1 = "NNTP Commands";
	private static String object2 = "NNTP Server";
  	private static String[] instances = { "_Total" };
  	private static String[] counters1 = { "Logon Failures/Sec" };
	private static String[] counters2 = { "Bytes Received/sec","Bytes Sent/sec" };
	//counters
    private static int logonFailureRateIndex = 0;
	/**
	 * Positions of the three output fields (0 to 2, matching numOutputFields), shared by both
	 * collection paths.
	 */
	private static int dataRcvdRateIndex = 1;
	private static int dataSentRateIndex = 2;
	private static boolean nextRun = false;
	
  //flag to show if query for counter is already added
  private boolean isQueryExists = false;
  private String index;
  /**
   * Set by returnCounters; 0 means no native query is open, and stopTest resets it to 0 after
   * closing.
   */
  public long queryHandle = 0;
  public long[] counters;
  public Boolean lock = new Boolean(true);

  private static String syntax = new String("NewsGroupTest -host <host> -port <port>");
  /**
   * Returns one value per counter handle, or null when the host cannot be read, which executeTest
   * handles as no data.
   */
  public native double[] getResult(long query, long[] counters);
  public native void closeHandle(long query);
  public native boolean getCounters(Boolean lock);

  public NewsGroupTest(String[] args)
  {
    super(args);
    index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator);
    
	this.numOutputFields = 3;
    // Each flag consumes the following argument through ++count, so a value is never examined as a
    // flag; a flag given last makes args[++count] throw ArrayIndexOutOfBoundsException.
    for(int count  = 0; count<args.length; count++)
    {
      if(args[count].equalsIgnoreCase("-host"))
        this.targetHost = args[++count];
      else if(args[count].equalsIgnoreCase("-port"))
        this.portNo = args[++count];
    }

	if (!meAgentless) {
    	// The library must be loaded before getCounters, the first native call, which opens the
    	// query up front.
    	System.loadLibrary("NewsGroupTest");
    	getCounters(lock);
	}
  }

  // Called back from the native code with the query handle and its counter handles.
  public void returnCounters(long queryHandle, long[] Counters)
  {
    this.queryHandle = queryHandle;
    int rc = Counters.length;
    counters = new long[rc];
    for( int i = 0; i < rc; i++)
      counters[i] = Counters[i];
   // A zero handle marks the query as absent, so the next native run of executeTest calls
   // getCounters again.
   if(this.queryHandle !=0) 
	isQueryExists = true;
   else
   	isQueryExists = false;
  }

  public boolean executeTest()
  {
	initTest();

 	if (isPerfmon) {
		// Without a NetBIOS name neither reader can be queried, so the run is stopped, published
		// without new values and reported as false.
		checkNbt();
		if (nbtName == null) {

			errorMsg = "NewsGroupTest: " + "Failed to get the " +
				"NETBios name for  " + targetHost;
			this.logToErrorFile("ERROR", entity,
				errorMsg);
			stopTest();
			updateAllResultSets();
			return false;
		}

		// Readers are built only when both are null, that is on the first run or after stopTest
		// cleared them in agentless mode.
		if (egPerfUtil1 == null && egPerfUtil2 == null) {

			EgJNIUtil.isHostAvailable(nbtName);

			egPerfUtil1 = new EgJNIUtil();
			egPerfUtil2 = new EgJNIUtil();
		}

		double[][] perfData1 = null;
		
		if (egPerfUtil1 != null) {
			// The instance form returns rows per instance and columns per counter, so [0][0] is
			// _Total's logon-failure rate.
			perfData1 = egPerfUtil1.getCounterValue(object1, instances, counters1, nbtName, "perfmon");
		}

		// Missing data is not a failure: the run is stopped and published without values, and true
		// is returned.
		if (perfData1 == null) {
			stopTest();
			updateAllResultSets();
			return true;
		}
		//we have got the data
		double logonFailureCount = perfData1[0][0];
		// Any negative reading is reported as the -1 sentinel.
		if(logonFailureCount<0)
			logonFailureCount = -1;
		double[] perfData2 = null;
		if (egPerfUtil2 != null) {
			// This form takes no instance list and returns one value per counter: [0] bytes
			// received, [1] bytes sent.
			perfData2 = egPerfUtil2.getCounterValue(object2,
								counters2, nbtName, "perfmon");
		}
		if (perfData2 == null) {
			stopTest();
			updateAllResultSets();
			return true;
		}
		//we have got the perf data
		double bytesReceived = perfData2[0];
		double bytesSent = perfData2[1];
		
		// Bytes per second become KB per second, so 2048 gives 2.0; negative readings stay -1.
		double dataRcvdPerSec = convertToKbytes(bytesReceived);
		double dataSentPerSec = convertToKbytes(bytesSent);
		
		addValueToResultSet(index, logonFailureRateIndex, logonFailureCount);
		addValueToResultSet(index, dataRcvdRateIndex, dataRcvdPerSec);
		addValueToResultSet(index, dataSentRateIndex, dataSentPerSec);
		
	   	updateAllResultSets();
		return true;
	}

	if (!meAgentless) {
		// Reopens the native query when none is recorded, for example after stopTest set
		// queryHandle to 0.
		if(!isQueryExists || queryHandle == 0)
	    {
	      if(!getCounters(lock))
	      {
	        System.out.println("NewsGroupTest:Error ="+errorMsg);
	        updateAllResultSets();
	        return false;
	      }
	      isQueryExists = true;
	    }
	    
	    try
	    {
	      // The new array is replaced by what getResult returns; values are read by position, so
	      // at least three must come back, in the order logon, received, sent.
	      double[] tmpResults = new double[counters.length];
	      tmpResults = getResult(queryHandle,counters);
	      
	      //We will get a null value if we have a problem with the host.
	      if(tmpResults==null){
	        System.out.println("NewsGroupTest:Error="+errorMsg);
	        updateAllResultSets();
	        return true;
	      }
	      
	      //here I will get back the double values
	      double logonFailureCount = tmpResults[0];
	      double dataRcvdPerSec = convertToKbytes(tmpResults[1]);
	      double dataSentPerSec = convertToKbytes(tmpResults[2]);
	      
	      
	      if(logonFailureCount<0)
	    	  logonFailureCount = -1;
	      addValueToResultSet(index, logonFailureRateIndex, logonFailureCount);
	      addValueToResultSet(index, dataRcvdRateIndex, dataRcvdPerSec);
	      addValueToResultSet(index, dataSentRateIndex, dataSentPerSec);

	      updateAllResultSets();
	      return true;
	    }
	    catch(Exception ex)
	    {
	      ex.printStackTrace();
	      errorMsg = new String("Exception during NewsGroupTest");
	    }
	    updateAllResultSets();
		return false;
	}
	// A run that is agentless but not in perfmon mode adds nothing and reports success.
	return true;
  }
  
  public void stopTest()
  {
  	if (!meAgentless) {
    	
		closeHandle(queryHandle);
    	// Clearing the handle, counters and flag forces executeTest to call getCounters on its
    	// next run.
    	queryHandle =0;
    	counters = null;
    	
		isQueryExists = false;
	}
	else {
		if (isPerfmon) {
			if (egPerfUtil1 != null) {
				egPerfUtil1.stop();
			}

			if (egPerfUtil2 != null) {
				egPerfUtil2.stop();
			}

			egPerfUtil1 = null;
			egPerfUtil2 = null;
		}
	}
  }
  
  /**
   * Runs four collections on one instance, printing a separator before each, and never calls
   * stopTest.
   */
  public static void main(String[] args)
  {
    NewsGroupTest tmpObj = new NewsGroupTest(args);
    
    for(int i=0; i<4; i++){
      System.out.println("-------------------");
      tmpObj.executeTest();
    }    
  }
  
  	/**
  	 * Negative input comes back as -1 instead of being divided; otherwise the result is
  	 * bytes/1024, so 5120 gives 5.0.
  	 */
  	private double convertToKbytes(double bytes) {
  		if (bytes < 0) {
  			return -1;
  		}
  		else {
  			return (bytes/1024);
  		}
  	}
}

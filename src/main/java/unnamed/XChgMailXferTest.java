/*
 * Reports eight SMTP mail transfer values from the "SMTP Server" performance counters of the
 * _Total instance. With isPerfmon, executeTest reads the thirteen counters through EgJNIUtil for
 * the NetBIOS name of the target host. Otherwise, for an agent-based run, it reads them through a
 * native query whose handle and counter ids are held in queryHandle and counters. Both paths fold
 * the six bad-mail counters into one total and convert byte rates to KB. They report the bad-mail
 * change since the previous run and write the results under one row key before
 * updateAllResultSets. stopTest releases the native query or the perfmon helper, so the next run
 * rebuilds it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

/**
 * Test collects information about current mail transfer.
 */

public class XChgMailXferTest extends EgTest {
  // Data collection variables
  private EgJNIUtil egPerfUtil = null;
  
  // Perfmon constants
  private static String object = "SMTP Server";
  /**
   * Only one instance is queried, so the perfmon path reads all values from row 0 of the result.
   */
  private static String instances[] = {"_Total"};
  /**
   * The order of these names sets the column of each value: 0-2 queues and connections, 3-8 the
   * six bad-mail counters, 9-10 byte rates, 11-12 retry averages.
   */
  private static String ctrs[] = {
  "Local Queue Length",
  "Remote Queue Length",
  "Inbound Connections Current",
  "Badmailed Messages (Bad Pickup File)",
  "Badmailed Messages (General Failure)",
  "Badmailed Messages (Hop Count Exceeded)",
  "Badmailed Messages (NDR of DSN)",
  "Badmailed Messages (No Recipients)",
  "Badmailed Messages (Triggered via Event)",
  "Bytes Received/sec",
  "Bytes Sent/sec",
  "Avg Retries/msg Delivered",
  "Avg Retries/msg Sent"
  };      

  /**
   * Positions in the eight-field output row, not positions in ctrs; e.g. the bad-mail total from
   * ctrs 3-8 goes to field 3 and Bytes Received/sec (ctrs 9) goes to field 4.
   */
  private static int localQSizeIndex      = 0;
  private static int remoteQSizeIndex      = 1;
  private static int currSmtpConnIndex     = 2;
  private static int badMailMsgsIndex      = 3;
  private static int dataRcvdRateIndex     = 4;
  private static int dataSentRateIndex     = 5;
  private static int avgRetryMsgDelvryIndex  = 6;
  private static int avgRetryMsgSentIndex    = 7;
  private static boolean nextRun=false;
  private boolean isQueryExists = false;
  private String index;
  /**
   * Zero means no native query is open; executeTest then calls getCounters again.
   */
  public long queryHandle = 0;
  public long counters[]; 
  public Boolean lock = new Boolean(true);
  private static String syntax = "XChgMailXferTest -host <host> -port <port>" ;
   
  // This variable is used to compute the difference in value 
  // it contains Prev value only
  private double prevBadMailTotal = -1;
  // JNI Native methods
  public native double[] getResult(long qHandle, long cInfo[]);
  public native void closeHandle(long Phandle);
  public native boolean getCounters(Boolean Block);

  /**
   * Constructor
   * @param argv Command line parameters 
   * passed by the test framework.
   */
  public XChgMailXferTest(String argv[]) {
	super(argv);
	// Every value of this test is written under this single row key.
	index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator);
	numOutputFields=8;	
	// With fewer than four arguments the syntax is printed, and the constructor returns before
	// reading -host and -port or loading the native library.
	if ((argv.length == 0) || (argv.length < 4)) {
		System.err.println(syntax);
		return;
	}
     
	for (int i = 0; i < argv.length; i++) {
		// Each flag consumes the argument that follows it as its value.
		if (argv[i].equalsIgnoreCase("-host")) {
			targetHost = argv[++i];
		} else if (argv[i].equalsIgnoreCase("-port")) {
			portNo = argv[++i];
		} 
	}
	// The native library is loaded and a query opened only for agent-based runs.
	if (!meAgentless) {
		System.loadLibrary("XChgMailXferTest");
		getCounters( lock );
	}
  }
  
  /**
   * Takes a copy of the counter ids and marks the query as existing only when the handle is
   * non-zero.
   */
  public void returnCounters( long qHandle, long cInfo[] ) {
	queryHandle = qHandle;
	int length = cInfo.length;
	counters = new long[length];
	for(int i=0;i<length;i++)
		counters[i] = cInfo[i];
	if(queryHandle != 0)
		isQueryExists = true;
	else
		isQueryExists = false;
  } 
  
  /**
   * Gets the important status and other information for Exchange Server Mail Transfer.
   */      
  
  public boolean executeTest() {

    // Starts at zero because both paths add the bad-mail counters into it.
    double badMailMsgsTotal = 0;
    double dataRcvdRate, dataSentRate, avgRetryMsgDelvry, avgRetryMsgSent;
    
    initTest();
    
    if (isPerfmon) {
      checkNbt();
      // Without a NetBIOS name no counters can be read, so the error is logged and the run fails.
      if (nbtName == null) {
        errorMsg = "XChgMailXferTest: Failed to get the NETBios name for  " + targetHost;
        logToErrorFile("ERROR", entity, errorMsg);
        stopTest();
        updateAllResultSets();
        return false;
      }
      
      // The helper is created once and reused until stopTest drops it.
      if (egPerfUtil == null) {
        EgJNIUtil.isHostAvailable(nbtName);
		egPerfUtil = new EgJNIUtil();
      }

      double ctrData[][] = null;
      if (egPerfUtil != null)
		ctrData = egPerfUtil.getCounterValue(object, instances, ctrs,nbtName, "perfmon");

	  // No counter data ends the run as successful but without values.
	  if (ctrData == null) {
        stopTest();
		updateAllResultSets();
		return true;
      }

      // In this path a negative counter value is reported as -1.
      long localQSize = (long)(ctrData[0][0] < 0 ? -1 : ctrData[0][0]);
      long remoteQSize = (long)(ctrData[0][1] < 0 ? -1 : ctrData[0][1]);
      long currSmtpConn = (long)(ctrData[0][2] < 0 ? -1 : ctrData[0][2]);
      boolean isBadMailSpoolersResponding = false;
      // Sums only the bad-mail counters that returned a non-negative value; e.g. 2, -1, 3, 0, 0, 1
      // gives 6. If all six were negative the total becomes -1.
      for(int i=3; i<9; i++) {
        double bmVal = ctrData[0][i] < 0 ? -1 : ctrData[0][i];
        if(bmVal < 0) {
          continue;
        }
      isBadMailSpoolersResponding = true;
        badMailMsgsTotal += bmVal;
      }
      // if all the bad mail spoolers are not responding
      if(!isBadMailSpoolersResponding) {
        badMailMsgsTotal = -1; 
      }

      dataRcvdRate = ctrData[0][9];
      if(dataRcvdRate < 0) {
        dataRcvdRate = -1;
      } else {
        // E.g. 2048 bytes/sec becomes 2.0.
        dataRcvdRate = convertToKbytes(dataRcvdRate);
      }
      
      dataSentRate = ctrData[0][10];
      if(dataSentRate < 0) {
        dataSentRate = -1;
      } else {
        dataSentRate = convertToKbytes(dataSentRate);
      }
        
      avgRetryMsgDelvry = ctrData[0][11] < 0 ? -1 : ctrData[0][11];
        avgRetryMsgSent    = ctrData[0][12] < 0 ? -1 : ctrData[0][12];



      // report the change in badMailMsgs since the previous run
      if (badMailMsgsTotal < 0) {
        prevBadMailTotal = -1;
      }  else if ( prevBadMailTotal >= 0 ) {
        // Preserve total value from prev run
        double xStrTmp = badMailMsgsTotal;
     badMailMsgsTotal = badMailMsgsTotal - prevBadMailTotal;
        prevBadMailTotal = xStrTmp;
      } else {
        // Store total for next run
        prevBadMailTotal = badMailMsgsTotal;
        badMailMsgsTotal = -1;
      }
      
      // A drop in the total, e.g. 14 then 5, gives -9, which is reported as -1; the new total is
      // still stored as the baseline.
      if(badMailMsgsTotal < 0) badMailMsgsTotal = -1;
      
      addValueToResultSet(index, localQSizeIndex, localQSize);
        addValueToResultSet(index, remoteQSizeIndex, remoteQSize);
        addValueToResultSet(index, currSmtpConnIndex, currSmtpConn);
        addValueToResultSet(index, badMailMsgsIndex, badMailMsgsTotal);
        addValueToResultSet(index, dataRcvdRateIndex, dataRcvdRate);
        addValueToResultSet(index, dataSentRateIndex, dataSentRate);
      addValueToResultSet(index, avgRetryMsgDelvryIndex, avgRetryMsgDelvry);
        addValueToResultSet(index, avgRetryMsgSentIndex, avgRetryMsgSent);

      updateAllResultSets();
      return true;
	} else if(!meAgentless ) {
		// Reopens the native query when none exists, e.g. on the first run or after stopTest.
		if(!isQueryExists || queryHandle == 0){
			if(!getCounters( lock )) {
				System.out.println("XChgMailXferTest:Error ="+errorMsg);
				updateAllResultSets();
				return false;
			} else {
				isQueryExists = true;
			}
		}
		try {
			double values[] = new double[counters.length];
			double ctrData[] = null;
			ctrData = getResult(queryHandle, counters);
			if(ctrData == null) {
				System.out.println("XChgMailXferTest:Error=" + errorMsg);
				updateAllResultSets();
				return false;
			}
			// Unlike the perfmon path, negative values here are reported as 0.
			long localQSize = (long)(ctrData[0] < 0 ? 0 : ctrData[0]);
			long remoteQSize = (long)(ctrData[1] < 0 ? 0 : ctrData[1]);
			long currSmtpConn = (long)(ctrData[2] < 0 ? 0 : ctrData[2]);
			for(int i=3; i<9; i++) {
				double bmVal = ctrData[i] < 0 ? 0 : ctrData[i];
				// Each step is cast to long, so fractional parts are dropped as the six counters
				// are summed.
				badMailMsgsTotal = (long)(badMailMsgsTotal + bmVal);
			}
			dataRcvdRate = ctrData[9];
			dataRcvdRate = convertToKbytes(dataRcvdRate  < 0 ? 0 : dataRcvdRate);
			dataSentRate = ctrData[10];
			dataSentRate = convertToKbytes(dataSentRate  < 0 ? 0 : dataSentRate);
			avgRetryMsgDelvry = ctrData[11] < 0 ? 0 : ctrData[11];
			avgRetryMsgSent    = ctrData[12] < 0 ? 0 : ctrData[12];
			
			// report the change in badMailMsgs since the previous run
			if (badMailMsgsTotal < 0) {
				prevBadMailTotal = -1;
			}  else if ( prevBadMailTotal >= 0 ) {
				// Preserve total value from prev run
				double xStrTmp = badMailMsgsTotal;
			 	badMailMsgsTotal = badMailMsgsTotal - prevBadMailTotal;
				prevBadMailTotal = xStrTmp;
			} else {
				// Store total for next run
				prevBadMailTotal = badMailMsgsTotal;
				badMailMsgsTotal = -1;
			}
      
			if(badMailMsgsTotal < 0) badMailMsgsTotal = -1;
      
			addValueToResultSet(index, localQSizeIndex, localQSize);
		  	addValueToResultSet(index, remoteQSizeIndex, remoteQSize);
		  	addValueToResultSet(index, currSmtpConnIndex, currSmtpConn);
		  	addValueToResultSet(index, badMailMsgsIndex, badMailMsgsTotal);
		  	addValueToResultSet(index, dataRcvdRateIndex, dataRcvdRate);
		  	addValueToResultSet(index, dataSentRateIndex, dataSentRate);
			addValueToResultSet(index, avgRetryMsgDelvryIndex, avgRetryMsgDelvry);
		 	addValueToResultSet(index, avgRetryMsgSentIndex, avgRetryMsgSent);
			updateAllResultSets();
		    return true;  
		}catch(Exception ex) {
			ex.printStackTrace();
			errorMsg = new String("Exception during XChgMailXferTest");
			updateAllResultSets();
			return false;
		}
	}
	// When the run is neither perfmon nor agent-based, the method returns true without adding any
	// values.
	return true;
  }


	/**
    * Stops the test. This deallocates resources allocated to the test.
    */
  public void stopTest(){
  // Clears the handle and counter ids, so the next executeTest opens a new query through
  // getCounters.
  if(!meAgentless ) {
		closeHandle(queryHandle);
		queryHandle = 0;
		counters = null;
		isQueryExists = false;
   } else if (isPerfmon) {
		// Dropping the helper makes the next perfmon run create a new one.
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	} 
  }

  /**
   * Converts bytes into Kbytes.
   * @param bytes
   * @return double
   */   
  private double convertToKbytes(double bytes) {
    // Zero or negative input gives 0.
    if(bytes <= 0) return (double)0;

    return (bytes/(double)1024);
  }

  /**
   * Method main.
   * @param argv
   */
  public static void main(String argv[]) {
    XChgMailXferTest xme = new XChgMailXferTest(argv);

    // Four runs, so the bad-mail change is reported from the second run onward.
    for(int i=0; i<4; i++) {
       xme.executeTest();
    }
  }
}

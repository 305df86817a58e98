/*
 * Reports twenty-five DirectoryServices counters for the NTDS instance as one measure row. The row
 * starts with general name-cache, queue, thread, bind, read, write and search counters, followed
 * by the percentage of reads, writes and searches coming from each of six sources. computeMeasures
 * reads the counters locally through EgJNIUtil or, for agentless perfmon monitoring, from the
 * target host after resolving its NetBIOS name. Negative readings are replaced with -5 before the
 * row is added. The EgJNIUtil is created on first use and kept across calls until stopTest
 * discards it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Measures the Directory Service access performance.
 */

public class ADAccessDetTest extends GenericTest {

  	/**
  	 * Shared by computeMeasures and stopTest; null means the next collection constructs a fresh
  	 * instance.
  	 */
  	private EgJNIUtil egPerfUtil = null;
  	private static final String object = "DirectoryServices";
  	private static final String instances[] = {"NTDS"};
  	/**
  	 * The first seven entries are general counters. Entries 7 to 12 are read shares, 13 to 18 are
  	 * write shares and 19 to 24 are search shares, and each group lists DRA, KCC, LSA, NSPI,
  	 * NTDSAPI and SAM in that order.
  	 */
  	private static final String counters[] = { "DS Name Cache hit rate",
      	"DS Notify Queue Size", "DS Threads in Use", "DS Server Binds/sec",
      	"DS Directory Reads/sec", "DS Directory Writes/sec",
      	"DS Directory Searches/sec", "DS % Reads from DRA",
      	"DS % Reads from KCC", "DS % Reads from LSA", "DS % Reads from NSPI",
      	"DS % Reads from NTDSAPI", "DS % Reads from SAM",
      	"DS % Writes from DRA", "DS % Writes from KCC", "DS % Writes from LSA",
     	"DS % Writes from NSPI", "DS % Writes from NTDSAPI",
      	"DS % Writes from SAM", "DS % Searches from DRA",
      	"DS % Searches from KCC", "DS % Searches from LSA",
      	"DS % Searches from NSPI", "DS % Searches from NTDSAPI",
      	"DS % Searches from SAM"};
    
  	public ADAccessDetTest(String strParams[]) {

    	super(strParams);
    	// Matches the twenty-five entries of counters and of the row built in computeMeasures.
    	setMeasureCount(25);
  		isDynamicInfoTest = true;
  	}

  	public void computeMeasures(Hashtable ht1) {

    	try {
      		double values[][] = null;

     		if (!meAgentless) {
				if (egPerfUtil == null)
				egPerfUtil = new EgJNIUtil();
				values = egPerfUtil.getCounterValue(object, instances, counters);
      		} else {
				if (isPerfmon) {
					checkNbt();
					// A null or empty NetBIOS name is logged to standard output and the EgJNIUtil
					// is released, so no row is added for this call.
					if ((nbtName == null) || (nbtName.length() == 0)) {
	  					System.out.println("[ADAccessDetTest] Failed to get NbtName for : " + targetHost);
	      				stopTest();
	      				return;
					}
					if (egPerfUtil == null) {
	  					EgJNIUtil.isHostAvailable(nbtName);
	      				egPerfUtil = new EgJNIUtil();
					}
				// The remote read is addressed by targetHost, while nbtName serves only for the
				// availability check above.
				values = egPerfUtil.getCounterValue(object, instances, counters, targetHost, "perfmon");
				}
      		}
      		
      		// Only null is tested here; an empty array reaches values[0], throws, and is handled
      		// by the catch block, which logs it without releasing egPerfUtil.
      		if (values == null) {
				stopTest();
				return;
      		}
      		ArrayList cValue = new ArrayList();
      		// Each column maps one-to-one to counters; a negative reading becomes -5, so -3.0 is
      		// reported as -5.0 while 42.0 stays 42.0.
      		double DSNameCacheHitrate = (values[0][0] < 0.0D) ? -5D : values[0][0];
      		double DSNotifyQueueSize = (values[0][1] < 0.0D) ? -5D : values[0][1];
      		double DSThreadsinUse = (values[0][2] < 0.0D) ? -5D : values[0][2];
      		double DSServerBindssec = (values[0][3] < 0.0D) ? -5D : values[0][3];
      		double DSDirectoryReadssec = (values[0][4] < 0.0D) ? -5D : values[0][4];
      		double DSDirectoryWritessec = (values[0][5] < 0.0D) ? -5D : values[0][5];
      		double DSDirectorySearchessec = (values[0][6] < 0.0D) ? -5D : values[0][6];
      		double DSReadFromDRA = (values[0][7] < 0.0D) ? -5D : values[0][7];
      		double DSReadFromKCC = (values[0][8] < 0.0D) ? -5D : values[0][8];
      		double DSReadFromLSA = (values[0][9] < 0.0D) ? -5D : values[0][9];
      		double DSReadFromNSPI = (values[0][10] < 0.0D) ? -5D : values[0][10];
      		double DSReadFromNTDSAPI = (values[0][11] < 0.0D) ? -5D : values[0][11];
      		double DSReadFromSAM = (values[0][12] < 0.0D) ? -5D : values[0][12];
      		double DSWriteFromDRA = (values[0][13] < 0.0D) ? -5D : values[0][13];
      		double DSWriteFromKCC = (values[0][14] < 0.0D) ? -5D : values[0][14];
      		double DSWriteFromLSA = (values[0][15] < 0.0D) ? -5D : values[0][15];
      		double DSWriteFromNSPI = (values[0][16] < 0.0D) ? -5D : values[0][16];
      		double DSWriteFromNTDSAPI = (values[0][17] < 0.0D) ? -5D : values[0][17];
      		double DSWriteFromSAM = (values[0][18] < 0.0D) ? -5D : values[0][18];
      		double DSSearchFromDRA = (values[0][19] < 0.0D) ? -5D : values[0][19];
      		double DSSearchFromKCC = (values[0][20] < 0.0D) ? -5D : values[0][20];
      		double DSSearchFromLSA = (values[0][21] < 0.0D) ? -5D : values[0][21];
      		double DSSearchFromNSPI = (values[0][22] < 0.0D) ? -5D : values[0][22];
      		double DSSearchFromNTDSAPI = (values[0][23] < 0.0D) ? -5D : values[0][23];
      		double DSSearchFromSAM = (values[0][24] < 0.0D) ? -5D : values[0][24];
      
      		cValue.add(new Double(DSNameCacheHitrate));
      		cValue.add(new Double(DSNotifyQueueSize));
      		cValue.add(new Double(DSThreadsinUse));
      		cValue.add(new Double(DSServerBindssec));
      		cValue.add(new Double(DSDirectoryReadssec));
      		cValue.add(new Double(DSDirectoryWritessec));
      		cValue.add(new Double(DSDirectorySearchessec));
      		cValue.add(new Double(DSReadFromDRA));
      		cValue.add(new Double(DSReadFromKCC));
      		cValue.add(new Double(DSReadFromLSA));
      		cValue.add(new Double(DSReadFromNSPI));
      		cValue.add(new Double(DSReadFromNTDSAPI));
      		cValue.add(new Double(DSReadFromSAM));
      		cValue.add(new Double(DSWriteFromDRA));
      		cValue.add(new Double(DSWriteFromKCC));
      		cValue.add(new Double(DSWriteFromLSA));
      		cValue.add(new Double(DSWriteFromNSPI));
      		cValue.add(new Double(DSWriteFromNTDSAPI));
      		cValue.add(new Double(DSWriteFromSAM));
      		cValue.add(new Double(DSSearchFromDRA));
      		cValue.add(new Double(DSSearchFromKCC));
      		cValue.add(new Double(DSSearchFromLSA));
      		cValue.add(new Double(DSSearchFromNSPI));
      		cValue.add(new Double(DSSearchFromNTDSAPI));
      		cValue.add(new Double(DSSearchFromSAM));
      		addNewMeasure(cValue);

    } catch (Exception exception) {
      	// Exceptions are logged with their stack trace and the cycle ends without adding a row.
      	System.out.println("Exception occured while [ADAccessDetTest] compute measures calling : " + exception.getMessage());
      	exception.printStackTrace(System.err);
      	return;
    	}
  	}

  	/**
  	 * egPerfUtil is nulled even if it was already null, so stopTest can be called any number of
  	 * times.
  	 */
  	public void stopTest() {
    	if (egPerfUtil != null) {
      		egPerfUtil.stop();
    	}
    	egPerfUtil = null;
  	}

}

/*
 * Computes a cache hit percentage for each instance of a cache performance object on the target
 * host. On the first executeTest, or after stopTest has cleared the handle, it discovers instances
 * under the older object name and falls back to the newer one. The object that yields instances is
 * remembered in object, and the list in s_instances. Each later call reuses that pair, reads hits
 * and misses per instance, and writes one ratio per instance into the result set.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

/**
 * This class computes the Exchange directory access cache hit ratio per instance
 */
public class XChgCacheTest extends EgTest {
    private static String  object2003 = "MSExchangeDSAccess Caches";
    private static String  object2007 = "MSExchange ADAccess Caches";
    private static String[] ctrs = {"Cache Hits/Sec", "Cache Misses/Sec"};
    String object = null;
    private EgJNIUtil egPerfUtil = null;
    /**
     * Column of the single output field (numOutputFields is 1) that receives the ratio.
     */
    private static int cacheHitRatioIndex = 0;
    String []s_instances = null;
    private String index;

    public XChgCacheTest(String[] args) {
        super(args);
        String usage = "XChgCacheTest -host <host> -port <port>";
        // Prefix of every result-set key; the instance name is appended per row.
        index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator);
        numOutputFields = 1;
        // Each flag consumes the following argument as its value through ++i.
        for( int i = 0; i < args.length; i++) {
            if( args[i].equalsIgnoreCase( "-host")) {
                targetHost = args[++i];
            } else if( args[i].equalsIgnoreCase( "-port")) {
                portNo = args[++i];
            } 
        }
    }

    private void discoverInstances(String obj) {
	 s_instances = EgJNIUtil.discoverInstances(obj);
    }
	
    private void remotelyDiscoverInstances(String obj) {
	 s_instances = EgJNIUtil.discoverPdhInstancesWithTotal(obj, nbtName);
     }	
    
    public boolean executeTest() {
        initTest();
	double[][] vals = null;	
	isDynamicInfoTest = false;
	if(!meAgentless) {
		// Instances are discovered only while no handle exists, so the instance list stays fixed
		// until stopTest clears egPerfUtil.
		if(egPerfUtil == null) {
			discoverInstances(object2003);
			if(s_instances == null || s_instances.length <= 0) {
				discoverInstances(object2007);
				if(s_instances != null && s_instances.length > 0) {
					object = object2007;
				}
			} else {
				object = object2003;
			}
			// Both object names yielded nothing, so the test logs, flushes empty results and
			// reports failure.
			if(s_instances == null || s_instances.length <= 0) {
				errorMsg = "XChgCacheTest: Failed to get instances for  " + targetHost;
                		logToErrorFile("ERROR", entity, errorMsg);
		                stopTest();
               			updateAllResultSets(true);
                		return false;	
			}	
        		egPerfUtil = new EgJNIUtil();
		}
		if(egPerfUtil != null) {
			vals = egPerfUtil.getCounterValue(object, s_instances, ctrs);
		}
	} else {
		if(isPerfmon) {
			checkNbt();
			if(nbtName == null) {
				errorMsg = "XChgCacheTest: Failed to get the NETBios name for  " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				stopTest();
				updateAllResultSets(true);
				return false;
			}
			if(egPerfUtil == null) {
	                	EgJNIUtil.isHostAvailable(nbtName);
				remotelyDiscoverInstances(object2003);
				if(s_instances == null || s_instances.length <= 0) {
					remotelyDiscoverInstances(object2007);
					if(s_instances != null && s_instances.length > 0) {
						object = object2007;
					}	
				} else {
					object = object2003;
				}
				if(s_instances == null || s_instances.length <= 0) {
					errorMsg = "XChgCacheTest: Failed to get the NETBios name for  " + targetHost;
					logToErrorFile("ERROR", entity, errorMsg);
					// In passive mode this marks the run as dynamic-info before the empty results
					// are flushed.
					if(isPassive) {
						isDynamicInfoTest = true;
					}
					stopTest();
					updateAllResultSets(true);
					return false;
				}
				egPerfUtil = new EgJNIUtil();
			}
			if(egPerfUtil != null) {
				vals = egPerfUtil.getCounterValue(object, s_instances, ctrs, nbtName, "perfmon"); 
			}
		}
	}
	// A failed read still returns true after flushing results and dropping the handle, so the next
	// call rediscovers instances.
	if(vals == null) {
		if(isPassive) {
			isDynamicInfoTest = true;
		}
		stopTest();
       		updateAllResultSets(true);
       		return true;
	}
	double rat1 = 0.0, rat2 = 0.0, totrat1 = 0.0;
	for(int i = 0; i < s_instances.length; i++) {
		rat1 = vals[i][0];
		rat2 = vals[i][1];
		// Negative counter readings are normalised to -1, and either one makes the ratio -1.
		if(rat1 < 0.0) {
			rat1 = -1.0;
		}
		if(rat2 < 0.0) {
			rat2 = -1.0;
		}		
		if(rat1 < 0.0 || rat2 < 0.0) {
			totrat1 = -1.0;
		} else {
			// Ratio is hits / (hits + misses) * 100. For example, 30 hits and 10 misses give 30 /
			// 40 * 100 = 75. Zero hits and zero misses give 100, not a division by zero.
			totrat1 = rat1 + rat2;
			if(totrat1 > 0.0) {
				totrat1 = rat1 / totrat1 * 100.0;
			} else {
				totrat1 = 100.0;
			}
		}
		addValueToResultSet(index+s_instances[i], cacheHitRatioIndex, totrat1);
	}
	updateAllResultSets(true);
	return true;
    }
    
    public void stopTest() {
        if( egPerfUtil != null)
            egPerfUtil.stop();
        egPerfUtil = null;
    }

    /*
     * Just for testing
     */
    public static void main( String[] args) {
        XChgCacheTest cTest = new XChgCacheTest( args);
        for( int i = 0; i < 4; i++) {
            System.out.println( "-------------------");
            cTest.executeTest();
        }
    }
}

/*
 * Reports four database counters per instance: two cache hit percentages, the log record stall
 * rate and the number of log threads waiting. Each executeTest call rediscovers instances, either
 * remotely through the NetBIOS name in perfmon mode or locally when not agentless. It first tries
 * object and, once that yields nothing, switches to obj2 and stays on it through the isNew flag.
 * When the instance set differs from the previous call's, the EgJNIUtil handle is stopped and
 * recreated before counters are read, and values are then normalised per instance.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

/**
 * This class computes the Exchange database cache and log counters per instance
 */
public class XChgDBTest extends EgTest {
    /**
     * Scratch values for the instance being processed; they are overwritten on each loop
     * iteration.
     */
    private double dbCacheHit, dbTablesCacheHit, logRecrdWaitingRate;
    private long logThreadWaiting;
    private EgJNIUtil egPerfUtil = null;
    private static String  object = "Database";
    private static String obj2 = "MSExchange Database";
    private static String[] ctrs = {"Database Cache % Hit", "Table Open Cache % Hit", "Log Record Stalls/sec","Log Threads Waiting"};
    private String[] oldinstances = null;
    private String[] instances = null;
    private boolean isNew = false;
    private static int dbCacheHitIndex = 0;
    private static int dbTablesCacheHitIndex = 1;
    private static int logRecrdWaitingRateIndex = 2;
    private static int logThreadWaitingIndex = 3;
    private String index;
    long defValue = -1;

    public XChgDBTest(String[] args) {
        super(args);
        index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator);
        numOutputFields = 4;
        String usage = "XChgDBTest -host <host> -port <port>";
        // With fewer than four arguments the constructor returns here, skipping host and port
        // parsing, the passive default and the isDynamicInfoTest flag.
        if( args.length == 0 || args.length < 4) {
            System.err.println( usage);
            return;
        }
        for( int i = 0; i < args.length; i++) {
            if( args[i].equalsIgnoreCase( "-host")) {
                targetHost = args[++i];
            } else if( args[i].equalsIgnoreCase( "-port")) {
                portNo = args[++i];
            } 
        }	
	if(isPassive) {
		defValue = -5;
	}
	isDynamicInfoTest = true;
    }

    /**
     * Compares two instance lists case-insensitively and ignores order. {"A","b"} against
     * {"B","a"} gives false. The check only asks whether each new name appears somewhere in the
     * old list, so {"a","a"} against {"a","b"} also gives false. A null list differs from a
     * non-null one, and two nulls are equal.
     */
    private boolean isDiff(String[] n_arr,String[] o_arr) {
	if(n_arr == null && o_arr == null) {
		return false;
	}
	if(n_arr == null && o_arr != null) {
		return true;
	}
	if(n_arr != null && o_arr == null) {
		return true;
	}
	if(n_arr.length != o_arr.length) {
		return true;
	}
	int i = 0, j = 0;
	boolean val = false;
	for(i = 0; i < n_arr.length; i++) {
		val = false;
		for(j = 0; j < o_arr.length; j++) {
			if(n_arr[i].equalsIgnoreCase(o_arr[j])) {
				val = true;
				break;
			}
		}
		if(val == false) {
			return true;
		}
	}
	return false;
    }
    
    public boolean executeTest() {
        initTest();
	if(isPerfmon) {
		checkNbt();
		if(nbtName == null) {
	                errorMsg = "XChgDbTest: Failed to get the NETBios name for  " + targetHost;
                        logToErrorFile("ERROR", entity, errorMsg);
                        stopTest();
                        updateAllResultSets(true);
			return false;
		}
		if(egPerfUtil == null) {
	                EgJNIUtil.isHostAvailable(nbtName);
			egPerfUtil = new EgJNIUtil();
		}
		double[][] vals = null;	
		if(egPerfUtil != null) {
			// The previous call's list is kept before rediscovery so isDiff can detect added or
			// removed instances.
			oldinstances = instances;
			// isNew is sticky: once object yields null, later calls go straight to obj2. It is
			// reset only when obj2 also yields null, so the next call tries object again.
			if(!isNew) {
				instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);
				if(instances == null) {
					isNew = true;
				}
			}
			if(isNew) {
				instances = EgJNIUtil.discoverPdhInstancesWithTotal(obj2, nbtName);
				if(instances == null) {
					isNew = false;
					stopTest();
					updateAllResultSets(true);
					return true;
				}	
			}
			// A changed instance set gets a new handle; the first call always takes this path
			// because oldinstances starts null.
			if(isDiff(instances, oldinstances)) {
				if(egPerfUtil != null) {
					egPerfUtil.stop();
				}
				egPerfUtil = new EgJNIUtil();
			}
			if(!isNew) {
				vals = egPerfUtil.getCounterValue(object, instances, ctrs, nbtName, "perfmon");
			} else {
				vals = egPerfUtil.getCounterValue(obj2, instances, ctrs, nbtName, "perfmon");
			}
				 
			if(vals == null) {
				stopTest();
				updateAllResultSets(true);
				return true;
			}
			for(int i = 0; i < instances.length; i++) {
				dbCacheHit = vals[i][0];
				dbTablesCacheHit = vals[i][1];
				logRecrdWaitingRate = vals[i][2];
				// The cast to long drops any fractional part of the thread count.
				logThreadWaiting = (long) vals[i][3];
				// Negative hit percentages are first clamped to 0, and the checks below turn any
				// value of 0 or less into -5. So -1 and 0 both report -5, a negative stall rate
				// reports -1 and a negative thread count reports 0.
				if(dbCacheHit < 0) {
					dbCacheHit = 0;
				}
				if(dbTablesCacheHit < 0) {
					dbTablesCacheHit = 0;
				}
				if(logRecrdWaitingRate < 0) {
					logRecrdWaitingRate = -1;
				}
				if(logThreadWaiting < 0) {
					logThreadWaiting = 0;
				}
				String tags = index+instances[i];
				if(dbCacheHit <= 0) {
					dbCacheHit = -5;
				}
				if(dbTablesCacheHit <= 0) {
					dbTablesCacheHit = -5;
				}
				addValueToResultSet(tags, dbCacheHitIndex, dbCacheHit);
				addValueToResultSet(tags, dbTablesCacheHitIndex, dbTablesCacheHit);
				addValueToResultSet(tags, logRecrdWaitingRateIndex, logRecrdWaitingRate);
				addValueToResultSet(tags, logThreadWaitingIndex, logThreadWaiting);
			}
			updateAllResultSets(true);
			return true;
    		}
	} else if(!meAgentless) {
		if(egPerfUtil == null) {
        		egPerfUtil = new EgJNIUtil();
		}
		double[][] vals = null;	
		if(egPerfUtil != null) {
			oldinstances = instances;
			if(!isNew) {
				instances = EgJNIUtil.discoverInstances(object);
				if(instances == null) {
					isNew = true;
				}
			}
			if(isNew) {
				instances = EgJNIUtil.discoverInstances(obj2);
				if(instances == null) {
					isNew = false;
					stopTest();
					updateAllResultSets(true);
					return true;
				}	
			}
			if(isDiff(instances, oldinstances)) {
				if(egPerfUtil != null) {
					egPerfUtil.stop();
				}
				egPerfUtil = new EgJNIUtil();
			}
			if(!isNew) {
				vals = egPerfUtil.getCounterValue(object, instances, ctrs);
			} else {
				vals = egPerfUtil.getCounterValue(obj2, instances, ctrs);
			}
				 
			if(vals == null) {
				stopTest();
				updateAllResultSets(true);
				return true;
			}
			for(int i = 0; i < instances.length; i++) {
				dbCacheHit = vals[i][0];
				dbTablesCacheHit = vals[i][1];
				logRecrdWaitingRate = vals[i][2];
				logThreadWaiting = (long) vals[i][3];
				// Unlike the perfmon branch, a negative stall rate reports -5 here rather than -1.
				if(dbCacheHit <= 0) {
					dbCacheHit = -5;
				}
				if(dbTablesCacheHit <= 0) {
					dbTablesCacheHit = -5;
				}
				if(logRecrdWaitingRate < 0) {
					logRecrdWaitingRate = -5;
				}
				if(logThreadWaiting < 0) {
					logThreadWaiting = 0;
				}
				String tags = index+instances[i];
				addValueToResultSet(tags, dbCacheHitIndex, dbCacheHit);
				addValueToResultSet(tags, dbTablesCacheHitIndex, dbTablesCacheHit);
				addValueToResultSet(tags, logRecrdWaitingRateIndex, logRecrdWaitingRate);
				addValueToResultSet(tags, logThreadWaitingIndex, logThreadWaiting);
			}
			updateAllResultSets(true);
			return true;
    		}
	}
	// Reached in agentless mode without perfmon: results are flushed with no values added.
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
        XChgDBTest xdbTest = new XChgDBTest( args);
        for( int i = 0; i < 4; i++) {
            System.out.println( "-------------------");
            xdbTest.executeTest();
        }
    }
}

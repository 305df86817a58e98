/*
 * Reads two "Cluster Database" performance counters for a cluster node and reports them as one
 * measure row. It reads them through a local EgJNIUtil instance, or against the target host when
 * running agentless with perfmon. computeMeasures first gathers cluster data with collectMetrics
 * and may skip the cycle based on the ClusterStatus entries. It then picks the counter set by
 * whether osName mentions 2008, reads the values and passes them to addNewMeasure. The EgJNIUtil
 * instance is created lazily, reused between calls and discarded by stopTest when a read returns
 * nothing, so the next call builds a fresh one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FCCluDatabasTest extends FailOverClusterBase {

	/**
	 * Created on first use and kept across calls; stopTest resets it to null so the following
	 * computeMeasures call builds a new one.
	 */
	private EgJNIUtil egPerfUtil = null;
	private boolean flag = false;
	private final static String object = "Cluster Database";
	/**
	 * Counter names used when osName contains "2008"; the other list is used for any other OS
	 * name. Values are read back by position, up to measureCount.
	 */
	private final static String counters2008[] = {"Flushes","Flushes Delta"}; 
    private final static String counters2012[] = {"Flushes","Flushes/sec"}; 

	public FCCluDatabasTest(String[] argV) {
		super(argV);
		setMeasureCount(measureCount);
		isDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable measureHandler) {
		double[] values = null;
		collectMetrics();

		ArrayList resultStr = getClusterVauleForKey("ClusterStatus", reportingName );

        // Without ClusterStatus data nothing is reported for this cycle.
        if( resultStr == null || resultStr.size() == 0 )      
        	return;

		int size = resultStr.size();

		for (int i = 0 ; i < size ; i++) {

	        String metrics = (String) resultStr.get(i);

			if (    metrics == null || 
				    metrics.length() == 0 ) 
			{
				// An empty entry ends the whole call, not just this entry, so later entries are
				// not examined and no measures are reported.
				return;
			}

			metrics = metrics.trim();

			if( metrics.startsWith("ActiveNode") ) {

				// The delimiter string is a set of characters, so '~' and '!' each split tokens.
				// The fourth token is the active flag, and the node is skipped when it reads
				// "False" while the inherited isPassive setting is "no".
				StringTokenizer sT = new StringTokenizer (metrics, "~!~");
                    
                        if (sT.countTokens() >= 5) {
                            sT.nextToken();
                            sT.nextToken();
                            sT.nextToken();
                            String isActive = sT.nextToken();
                            sT.nextToken();
                            if( isPassive.equalsIgnoreCase("no") && isActive.equalsIgnoreCase("False")) {
									return;
                            }
                       }
                    }
                }

		try {
			if (!meAgentless) { //Agent Based
			
				if(egPerfUtil == null){
				egPerfUtil = new EgJNIUtil();
				}

                if (osName.indexOf("2008") != -1) {
                    values = egPerfUtil.getCounterValue(object, counters2008);
                } else {
                    values = egPerfUtil.getCounterValue(object, counters2012);
                }
            } else if (isPerfmon) {//Agentless with Perfmon protocol

				checkNbt();

				if(nbtName == null || nbtName.length() == 0) {
					System.out.println("[FCCluDatabasTest] Failed to get NbtName for : " + targetHost);	
                    stopTest();                                   
					return;
                }

                if(egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
                }                                                                  
				
				if (osName.indexOf("2008") != -1) {
					values = egPerfUtil.getCounterValue(object, counters2008, targetHost, "perfmon");
				} else {
					values = egPerfUtil.getCounterValue(object, counters2012, targetHost, "perfmon");
				}
			}

			// Also reached when running agentless without perfmon, since values then stays null;
			// the collector is discarded before returning.
			if( values == null ) {
				stopTest();
				return;
			}

			ArrayList arr = new ArrayList();
			for (int j = 0 ; j < measureCount; j++) {
                                double tmpDouble = 0;
                                // Negative counter readings are reported as -5 instead of the raw
                                // value.
                                if (values[j] < 0)
                                        tmpDouble = 0 - 5;
                                else
                                        tmpDouble = values[j];

                                Double tmpDoub = new Double (tmpDouble);
                                arr.add(tmpDoub);
            }

            addNewMeasure(arr);
        } catch(Exception ex) {
        	System.out.println("Exception occured while [FCCluDatabasTest] compute measures calling : " + ex.getMessage());
            ex.printStackTrace(System.err);
        }
    }

    /**
     * Stops the collector if one exists and always clears the reference.
     */
    public void stopTest() {

        if(egPerfUtil != null)
                egPerfUtil.stop();

    	egPerfUtil = null;
    }
}

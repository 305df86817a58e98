/*
 * Reads the Windows performance counters of the "NPS Remote Authentication Servers" object and
 * reports one row of sixteen values per counter instance. computeMeasures finds instances locally
 * when not agentless, or on the remote host by its NetBIOS name in agentless perfmon mode. It then
 * fetches a values array indexed [instance][counter] in the order of counters, and passes each
 * cleaned row to addNewMeasure under its instance name. egPerfUtil and instances persist across
 * calls; stopTest, reached on every failure path, stops and clears both so the next call recreates
 * them.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class  NPSRAuthServerTest extends GenericTest {
	private EgJNIUtil egPerfUtil = null;
	
	/**
	* PerfObject is "NPS Remote Authentication Servers"
	* Counters are "Access-Accepts / sec.","Access-Challenges / sec.","Access-Rejects / sec.",
	* "Access-Requests / sec.","Bad Authenticators / sec.","Dropped Packets / sec.",
	* "FullAccess-Decisions / sec.","Malformed Packets / sec.","Packets Received / sec.",
	* "Probation-Decisions / sec.","Quarantine-Decisions / sec.","Request Timeouts / sec.",
	* "Retransmissions / sec.","Unknown Type / sec.","Last Round-Trip Time","Pending Requests".
	*/
	private static final String object = "NPS Remote Authentication Servers";
	/**
	 * Array order sets each value's column in counterValues; index 14 is Last Round-Trip Time, the
	 * only value computeMeasures rescales.
	 */
	private static final String[] counters = {"Access-Accepts / sec.",
											"Access-Challenges / sec.",
				 							"Access-Rejects / sec.",
				 							"Access-Requests / sec.",
				 							"Bad Authenticators / sec.",
				 							"Dropped Packets / sec.",
				 							"FullAccess-Decisions / sec.",
				 							"Malformed Packets / sec.",
				 							"Packets Received / sec.",
				 							"Probation-Decisions / sec.",
				 							"Quarantine-Decisions / sec.",
				 							"Request Timeouts / sec.",
				 							"Retransmissions / sec.",
				 							"Unknown Type / sec.",
				 							"Last Round-Trip Time",
				 							"Pending Requests"
				 							};
	 							
	private String [] instances = null;
	private boolean isDebug = false;
	
	public NPSRAuthServerTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		String tmpStr = getValueForParam("isDebug");
		// isDebug becomes true only for "true" or "yes", in any case and ignoring surrounding
		// spaces; a missing or blank parameter leaves it false.
		if(tmpStr != null && tmpStr.trim().length() > 0 && 
			(tmpStr.trim().equalsIgnoreCase("true") || tmpStr.trim().equalsIgnoreCase("yes"))){ 				
			isDebug = true;
		}else{
			isDebug = false;
		}
	}


	public void computeMeasures(Hashtable tempMeasureTbl){
		double[][] counterValues = null;
		if(!meAgentless) {
			// The handle is made once and kept across calls until stopTest clears it.
			if(egPerfUtil == null){
				egPerfUtil = new EgJNIUtil();
			}
			instances =  EgJNIUtil.discoverInstances(object);
			if(instances == null || instances.length == 0){
				stopTest();
				return;
			}

			counterValues = egPerfUtil.getCounterValue(object, instances, counters);
		}else {
			// In agentless mode without perfmon nothing is fetched, so counterValues stays null
			// and the test stops with the no-values error below.
			if (isPerfmon) {
				checkNbt();
				if (nbtName == null) {
					errorMsg = "Failed to get the NETBios name for  "+targetHost;
					setErrorMessage(errorMsg);
					stopTest();
					return;
				}
				if(egPerfUtil == null){
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				
				instances =  EgJNIUtil.discoverPdhInstancesWithTotal(object,nbtName);
				if(instances == null || instances.length == 0){
					stopTest();
					return;
				}

				counterValues = egPerfUtil.getCounterValue(object, instances, counters,nbtName,"perfmon");
				
			}

			
		}
		
		if(counterValues == null || counterValues.length == 0){
			setErrorMessage("No counter values are available in NPSRAuthServerTest    for " + targetHost);
			stopTest();
			return;
		}
		Double val = null;
		for(int instanceIndex=0;instanceIndex < instances.length;instanceIndex++){
			ArrayList measureList = new ArrayList();
			for(int cntCtr=0;cntCtr < counters.length;cntCtr++){
				// A negative raw value is reported as -5.0 rather than passed on, and it is never
				// rescaled.
				if(counterValues[instanceIndex][cntCtr] <0){
					val =-5.0; 
					measureList.add( val);
				}else{
					//Coverting 15th Counter Value In secs from milli secs.
					double tempVal = counterValues[instanceIndex][cntCtr];
					// A raw 1500 thus reports 1.5.
					if(cntCtr ==14) {
						tempVal = tempVal/1000;
					}
					val = tempVal;
					measureList.add(val);
				}
			}

			if(isDebug) System.out.println("[NPSRAuthServerTest  ]...instances[i]: "+ instances[instanceIndex] +" measureList: "+measureList );
			// Each instance gets its own row, keyed by the instance name at the same index used to
			// read counterValues.
			addNewMeasure(instances[instanceIndex], measureList);
		}
		
	}

	public void stopTest() {
		// deregister the pdh query
		if(egPerfUtil != null){
			egPerfUtil.stop();
		}
		egPerfUtil = null;
		instances =  null;	
	}

	public static void main(String args[]) {
		
		NPSRAuthServerTest test = new NPSRAuthServerTest(args);
		test.computeMeasures(new Hashtable());
	}

	
}

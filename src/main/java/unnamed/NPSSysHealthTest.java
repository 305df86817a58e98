/*
 * Reads the Windows performance counters of the "NPS System Health Validators" object and reports
 * one row of nine values per counter instance. computeMeasures finds instances locally when not
 * agentless, or on the remote host by its NetBIOS name in agentless perfmon mode. It then fetches
 * a values array indexed [instance][counter] in the order of counters, and passes each cleaned row
 * to addNewMeasure under its instance name. egPerfUtil and instances live across calls, and
 * stopTest, called on every failure path, stops and clears both so they are rebuilt next time.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class  NPSSysHealthTest extends GenericTest {
	private EgJNIUtil egPerfUtil = null;
	
	/**
	* PerfObject is "NPS System Health Validators"
	* Counters are "Shv Client-Communication Failures / sec.","Shv Client-Component Failures / sec.",
	* "Shv Compliances / sec.","Shv NonCompliances / sec.","Shv None Failures / sec.",
	* "Shv Other Failures / sec.","Shv Server-Communication Failures / sec.","Shv Server-Component Failures / sec.",
	* "Shv Last Round-Trip Time".
	*/
	private static final String object = "NPS System Health Validators";
	/**
	 * The position of each name is its column in counterValues; index 8, Shv Last Round-Trip Time,
	 * is the only value computeMeasures rescales.
	 */
	private static final String[] counters = { "Shv Client-Communication Failures / sec.",
	 											"Shv Client-Component Failures / sec.",
	 											"Shv Compliances / sec.",
	 											"Shv NonCompliances / sec.",
	 											"Shv None Failures / sec.",
	 											"Shv Other Failures / sec.",
	 											"Shv Server-Communication Failures / sec.",
												"Shv Server-Component Failures / sec.",
												"Shv Last Round-Trip Time",
				 								};
	 							
	private String [] instances = null;
	private boolean isDebug = false;
	
	public NPSSysHealthTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		String tmpStr = getValueForParam("isDebug");
		// Only "true" or "yes", case-insensitive and trimmed, turn debug printing on; anything
		// else, including no value, keeps it off.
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
			// Created once, then reused until stopTest resets it to null.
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
			// Agentless without perfmon fetches nothing, so counterValues remains null and the
			// no-values check below stops the test.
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
			setErrorMessage("No counter values are available in NPSSysHealthTest  for " + targetHost);
			stopTest();
			return;
		}
		Double val = null;
		for(int instanceIndex=0;instanceIndex < instances.length;instanceIndex++){
			ArrayList measureList = new ArrayList();
			for(int cntCtr=0;cntCtr < counters.length;cntCtr++){
				// A negative raw value is reported as -5.0 and bypasses the rescaling.
				if(counterValues[instanceIndex][cntCtr] <0){
					val =-5.0; 
					measureList.add( val);
				}else{
					//Coverting 9th Counter Value In secs from milli secs.
					double tempVal = counterValues[instanceIndex][cntCtr];
					// A raw 40 therefore reports 0.04.
					if(cntCtr ==8) {
						tempVal = tempVal/1000;
					}
					val = tempVal;
					measureList.add(val);
				}
			}

			if(isDebug) System.out.println("[NPSSysHealthTest]....instances[i]: "+ instances[instanceIndex] +" measureList: "+measureList );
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
		
		NPSSysHealthTest test = new NPSSysHealthTest(args);
		test.computeMeasures(new Hashtable());
	}

	
}

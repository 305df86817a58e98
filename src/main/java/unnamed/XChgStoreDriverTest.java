/*
 * Reports Exchange store driver counters per instance, read locally or over perfmon from a remote
 * host. The first three counters are running totals. The test keeps the last reading per instance
 * in three tables and reports the change since the previous run. The remaining five are reported
 * as read. stopTest clears the tables and sets firstTime again, so after any failure the next run
 * reports -5 for the three deltas.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class XChgStoreDriverTest extends GenericTest{
	private EgJNIUtil obj = null;
	/**
	 * Holds the last inbound bytes total, keyed by the raw instance name before _total is renamed.
	 */
	private Hashtable in = new Hashtable();
	/**
	 * Holds the last failed-recipients total per instance.
	 */
	private Hashtable out = new Hashtable();
	/**
	 * Holds the last succeeded-recipients total per instance.
	 */
	private Hashtable succrecp = new Hashtable();
	private static String mcObj = "MSExchange Store Driver";

	private static String[] mcCounters = {
		"Inbound: Bytes Delivered",
		"Inbound: Failed Recipients",
		"Inbound: Succeeded Recipients",
		"Inbound: LocalDeliveryCallsPerSecond",
		"Inbound: MessageDeliveryAttemptsPerSecond",
		"Inbound: Number of Delivering Threads",
		"Inbound: Recipients Delivered Per Second",								

		"Outbound: Submitted Mail Items Per Second",
	};
	private boolean debug = false;
	private String[] mcInstances = null;
	/**
	 * While set, readings are only stored and -5 is reported for the three deltas.
	 */
	private boolean firstTime = true;

	public XChgStoreDriverTest(String[] args){
		super(args);
		setMeasureCount(8);
        
		isDynamicInfoTest = true;
		
		String debugVal = getValueForParam("debug");
		if(debugVal != null && !"false".equalsIgnoreCase(debugVal))		
			debug = true;
		else
			debug = false;
	}

	public void computeMeasures(Hashtable hash){
		String command = null;
		if(!meAgentless){
			if(obj == null){				
				obj = new EgJNIUtil();
			}
			mcInstances = EgJNIUtil.discoverInstances(mcObj);
		}else if(isPerfmon){
			command = "perfmon";
				
			checkNbt();
			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}			
			if(obj == null){
				EgJNIUtil.isHostAvailable(nbtName);
				obj = new EgJNIUtil();
			}
			mcInstances = EgJNIUtil.discoverPdhInstancesWithTotal(mcObj,nbtName);
		}

		if(mcInstances == null || mcInstances.length == 0){
			stopTest();
			setErrorMessage("Instances are null");
			return;
		}

		double[][] mcValues = null;
		if(!meAgentless){
			mcValues = obj.getCounterValue(mcObj, mcInstances, mcCounters);
		}else{
			if(isPerfmon)
				mcValues = obj.getCounterValue(mcObj, mcInstances, mcCounters, nbtName, command);
		}

		if(mcValues == null || mcValues.length == 0){
			setErrorMessage("No counter values are available in XChgStoreDriverTest_ex for "+ targetHost);
			stopTest();
			return;
		}
		int instanceCount = mcInstances.length; double tmpValue;
		for(int i = 0;i < instanceCount;i++){
			ArrayList measureList = new ArrayList();

			// the first three counters are cumulative and reported as deltas since the previous run
			if(firstTime){
				firstTime = false;
				in.put(mcInstances[i],new Double(mcValues[i][0]));
				out.put(mcInstances[i],new Double(mcValues[i][1]));
				succrecp.put(mcInstances[i],new Double(mcValues[i][2]));
				measureList.add(new Double(-5D));
				measureList.add(new Double(-5D));
				measureList.add(new Double(-5D));
			}else{
				Double oldIn = (Double)in.get(mcInstances[i]);
				Double oldOut = (Double)out.get(mcInstances[i]);
				Double oldSucc = (Double)succrecp.get(mcInstances[i]);
				double inPercent = -5D;
				double outPercent = -5D;
				double succrecpPercent = -5D;
				// An instance without a stored reading keeps -5. Otherwise the byte delta is given
				// in KB: 10240 then 20480 gives 10.0.
				if(oldIn != null){
					if(oldIn.doubleValue() >= 0.0D)
						inPercent = (mcValues[i][0]-oldIn.doubleValue())/1024D;

					else
						inPercent = -5D;
				}
				// The current total is stored in every case, so the next run measures from this
				// reading.
				in.put(mcInstances[i],new Double(mcValues[i][0]));
				measureList.add(new Double(inPercent));

				// The failed-recipients delta is a plain count: 12 then 15 gives 3.
				if(oldOut != null){
					if(oldOut.doubleValue() >= 0.0D)
						outPercent = mcValues[i][1] - oldOut.doubleValue();
					else
						outPercent = -5D;
				}
				out.put(mcInstances[i],new Double(mcValues[i][1]));
				measureList.add(new Double(outPercent));

				if(oldSucc != null){
					if(oldSucc.doubleValue() >= 0.0D)
						succrecpPercent = mcValues[i][2]-oldSucc.doubleValue();
					else
						succrecpPercent = -5D;
				}
				succrecp.put(mcInstances[i],new Double(mcValues[i][2]));
				measureList.add(new Double(succrecpPercent));
			}

			// Columns 3 to 7 are rates and counts, added unchanged after the three deltas.
			for(int j = 3;j < mcCounters.length;j++){
				tmpValue = mcValues[i][j];
				measureList.add(new Double(tmpValue));
			}

			String inst = mcInstances[i];
			if(inst.equalsIgnoreCase("_total"))
				inst = "Total";
			
			addNewMeasure(inst, measureList);
			
      	}
	}

	public void stopTest(){
		in = new Hashtable();
		out = new Hashtable();
		succrecp = new Hashtable();
		firstTime = true;
		if(obj != null){
			obj.stop();
			obj = null;
		}
	}
}

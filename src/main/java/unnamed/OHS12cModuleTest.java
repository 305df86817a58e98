/*
 * Turns cumulative per-module handle counters into per-interval measures. debugComputeMeasures
 * builds a key from reportingName, targetHost and adminPort, calls getMetrics with it, then reads
 * a table that maps each module name to its handle.completed, handle.time and decline.value
 * values. getFinalMetrics subtracts the table saved in previousMeasureHT under the entity-prefixed
 * key in the last cycle, so a key reports nothing until its second cycle with data. Each module
 * then gets its own addNewMeasure call with four values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OHS12cModuleTest extends OHS12cBase {
	
	/**
	 * Maps the entity-prefixed key to the last module table seen, so each key's deltas are taken
	 * against the previous cycle of this instance only; it is kept only in memory.
	 */
	private Hashtable previousMeasureHT = new Hashtable();
	/**
	 * Order matters: getFinalMetrics reads index 0 as completed handles, 1 as handle time in
	 * nanoseconds and 2 as decline value.
	 */
	private String[] ohsAttributes = {"handle.completed","handle.time","decline.value"};
	private final int MEASURE_COUNT = 4;
	
	public OHS12cModuleTest(String[] monArgs) {
		super(monArgs);
		setMeasureCount(MEASURE_COUNT);
	}
	
	@Override
	public void computeMeasures(Hashtable ht) {
		debugComputeMeasures(ht, false);
	}
	
	/**
	 * With donotAddMeasureForDebug true the cycle still fetches, logs and updates
	 * previousMeasureHT, but nothing reaches addNewMeasure.
	 */
	public void debugComputeMeasures(Hashtable ht, boolean donotAddMeasureForDebug) {
		methodName = "[debugComputeMeasures] ";
		try {

			String ohsModuleKey = "OHS_" + reportingName +"_"+ targetHost + "_" + adminPort;
			getMetrics(ohsModuleKey, measurePeriod);
			Hashtable ohsMoudulesData = getOHSModulesDataList(ohsModuleKey, ohsAttributes);
			printOut(methodName + "Data returned from getOHSModulesDataList " + ohsMoudulesData);
			if(ohsMoudulesData != null && ohsMoudulesData.size() > 0) {
				ArrayList tmpList=null;
				// On the first cycle for a key this table is empty, so the loop below adds no
				// measures.
				Hashtable finalMetricsList = getFinalMetrics(entity+"_"+ohsModuleKey, ohsMoudulesData);
				for(Enumeration moduleNames = finalMetricsList.keys(); moduleNames.hasMoreElements();) {
					String moduleName = (String) moduleNames.nextElement();
					tmpList = (ArrayList)finalMetricsList.get(moduleName);
					printOut(methodName + "Adding measure, info " + moduleName + " measureList " +tmpList);
					if(!donotAddMeasureForDebug) {
						addNewMeasure(moduleName, tmpList);
					}
				}
				
			} else {
				/* No data: drop the previous data so it is not compared against later */
				previousMeasureHT.remove(entity + "_" + ohsModuleKey);
				// This list carries no module name, unlike the per-module calls above, and its
				// length follows MEASURE_COUNT.
				ArrayList tmpList = new ArrayList();
				for(int i=0; i<MEASURE_COUNT; i++) {
					tmpList.add(new Double(-5.0));
				}
				if(!donotAddMeasureForDebug) {
					addNewMeasure(tmpList);
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
			logMessage = methodName + "[Error] " + e;
			printOut(logMessage);
			printOutStackTrace(logMessage, e);
			logMessage = "";
		}
	}
	
	/**
	 * Returns module name -> [completed, time ms, average ms, declines] from the difference to the
	 * saved table; modules absent from the saved table are skipped this cycle, and negative
	 * differences become 0. Example: handles 100 -> 150 and time 2,000,000,000 -> 4,000,000,000 ns
	 * give 50 completed, 2000 ms and an average of 40 ms. The current table is saved afterwards
	 * even after a caught exception.
	 */
	private Hashtable getFinalMetrics(String key, Hashtable ht) {
		methodName = "[getFinalMetrics] ";
		Hashtable previousHT;
		ArrayList previousList;
		ArrayList tmpList;
		Hashtable finalMetricsHT = new Hashtable();
		try {
			printOut(methodName + "Current measure data hash " + ht);
			printOut(methodName + "Previous measure data hash " + previousMeasureHT);
			
			double handlesCompleted = -5.0;
			double handleTime = -5.0;
			double avgHandleTime = -5.0;
			double declineValue = -5.0;
			double currHandleTimeInNanoSec = -5.0;
			double prevHandleTimeInNanoSec = -5.0;  
			double currHandles = -5.0;
			double prevHandles = -5.0;
			double currDeclineValue = -5.0;
			double prevDeclineValue = -5.0;
			
			/* Need previous data for computing any metrics
			 * If not, save current measure as it is for processing in next phase
			 * */
			if(previousMeasureHT == null || previousMeasureHT.size()==0 || !previousMeasureHT.containsKey(key)) {
				previousMeasureHT.put(key, ht);
				//Not adding measures here, since first cycles data is to be retained for further
				//processing
				return finalMetricsHT;
			}
			previousHT = (Hashtable)previousMeasureHT.get(key);
			Enumeration<String> phases = ht.keys();
			while(phases.hasMoreElements()) {
				String phase = phases.nextElement();
				tmpList = (ArrayList)ht.get(phase);
				if(!previousHT.containsKey(phase)) continue;
				ArrayList dataList = new ArrayList();
				
				previousList = (ArrayList)previousHT.get(phase);
				currHandles = ((Double)tmpList.get(0)).doubleValue();
				currHandleTimeInNanoSec = ((Double)tmpList.get(1)).doubleValue();
				currDeclineValue = ((Double)tmpList.get(2)).doubleValue();
				
				prevHandles = ((Double)previousList.get(0)).doubleValue();
				prevHandleTimeInNanoSec = ((Double)previousList.get(1)).doubleValue();
				prevDeclineValue = ((Double)previousList.get(2)).doubleValue();

				handlesCompleted = (currHandles - prevHandles) > 0 ? (currHandles - prevHandles) : 0;
				handleTime = (currHandleTimeInNanoSec - prevHandleTimeInNanoSec) > 0 ? (currHandleTimeInNanoSec - prevHandleTimeInNanoSec) : 0;
				handleTime = handleTime >0 ? handleTime/1000000.0 : 0; //value in nanoseconds converted to milliseconds
				// The average is 0 when no handles completed, which also avoids dividing by zero.
				avgHandleTime = (handlesCompleted > 0 && handleTime > 0) ? handleTime/handlesCompleted : 0;
				declineValue = (currDeclineValue - prevDeclineValue) > 0 ? (currDeclineValue - prevDeclineValue) : 0;
				
				handlesCompleted = removeExpAndRound(handlesCompleted);
				handleTime = removeExpAndRound(handleTime);
				avgHandleTime = removeExpAndRound(avgHandleTime);
				declineValue = removeExpAndRound(declineValue);
				
				dataList.add(new Double(handlesCompleted));
				dataList.add(new Double(handleTime));
				dataList.add(new Double(avgHandleTime));
				dataList.add(new Double(declineValue));
	
				finalMetricsHT.put(phase, dataList);			
			}
					
		} catch(Exception e) {
			e.printStackTrace();
			logMessage = methodName + "[Error] " + e;
			printOut(logMessage);
			printOutStackTrace(logMessage, e);
			logMessage = "";
		}
		
		/* We have finished processing, set to current value for further references */
		previousMeasureHT.put(key, ht);

		return finalMetricsHT;
	}

	
	/**
	 * Runs three cycles 30 seconds apart with measures suppressed; only the second and third can
	 * produce deltas.
	 */
	public static void main(String[] args) {
		OHS12cModuleTest ft = new OHS12cModuleTest(args);
		for(int i=0; i<3; i++) {
			ft.debugComputeMeasures(new Hashtable(), true);
			try {
				Thread.sleep(30 * 1000);
			} catch (Exception e) {}
		}
	}
}

/*
 * Reports ten performance measures per storage array from the inherited getArrayPerformance. Each
 * list in the "measures" map carries seven raw values: read and write rates, read and write queue
 * depths, read and write latencies, and a last value that is passed on unchanged.
 * debugComputeMeasures scales the rates and converts the latencies with
 * convertMicroToMilliSeconds. It also derives a combined rate, an averaged queue depth and an
 * averaged latency, and reports all ten in that order. Version caching, the debug flag and the
 * default-measure fallback work as in the other array tests.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class PureArrPerfTest extends PureStorageBase {

	private static final int PURE_STORAGE_ARRAY_PERFORMANCE_MEASURE_COUNT = 10;
	private boolean isFirstTime = true;
	private String apiVersion = "1.0";

	public PureArrPerfTest(String[] args) {
		super(args);
		setMeasureCount(PURE_STORAGE_ARRAY_PERFORMANCE_MEASURE_COUNT);

	}
	
	public void computeMeasures(Hashtable dyparam){
		debugComputeMeasures(dyparam,false);
	}
	
	public void debugComputeMeasures(Hashtable dyparam,boolean isDebug){
		try{
			// The API version is fetched until a non-blank result is obtained; a blank result
			// makes that run emit default measures.
			if (isFirstTime){
				apiVersion = getAPIVersion();
				printOut("[debugComputeMeasures] :"+"API Version :"+apiVersion, debug);
				isFirstTime = (apiVersion == null || apiVersion.trim().length() == 0);
			}

			if(apiVersion != null && apiVersion.trim().length() > 0){
				Hashtable dataHashtable = getArrayPerformance(apiVersion,isDebug);
				// An empty result ends the poll with a warning and no measures, not default ones.
				if (dataHashtable==null || dataHashtable.size()==0 || dataHashtable.isEmpty() ){
					logMessage = "[debugComputeMeasures] :"+"command output null or size is zero or empty for "+targetHost+",So test returning";
					printOut(logMessage, debug);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					return;
				}
				printOut("[debugComputeMeasures] :"+"Data :"+dataHashtable, debug);
				
				Hashtable measuresHT = (Hashtable)dataHashtable.get("measures");
				String keyName = "";
				String measureName = "";
				ArrayList measureList = null;
				keyName = null;
				Iterator ip = measuresHT.keySet().iterator();
				while(ip.hasNext()){
					keyName = (String)ip.next();
					ArrayList objArrayList = (ArrayList)measuresHT.get(keyName);
					// Positions 0 to 6 must hold Doubles. A shorter list or another type throws
					// into the catch below, and the remaining arrays are not reported.
					double readsPerSec = ((Double)objArrayList.get(0)).doubleValue();
					double writesPerSec = ((Double)objArrayList.get(1)).doubleValue();
					
					double queueDepthReads = ((Double)objArrayList.get(2)).doubleValue();
					double queueDepthWrites = ((Double)objArrayList.get(3)).doubleValue();
					
					double usecPerReadOps = ((Double)objArrayList.get(4)).doubleValue();
					double usecPerWriteOps = ((Double)objArrayList.get(5)).doubleValue();
					
					double dTempTotalTB = ((Double)objArrayList.get(6)).doubleValue();
					measureName = keyName;
					if(measureName!=null && measureName.trim().length()>0){
					 	measureName = measureName.trim();
					}
					
					measureList = new ArrayList();
					
					// For example, 2097152 becomes 2.0 before roundDouble. Zero or negative values
					// are kept as they are.
					if(readsPerSec > 0){
						readsPerSec = roundDouble(((readsPerSec/(1024*1024)))); //Convert in MB from bytes
					}
					measureList.add(new Double(readsPerSec));
					
					if(writesPerSec > 0){
						writesPerSec = roundDouble(((writesPerSec/(1024*1024)))); //Convert in MB from bytes
					}
					measureList.add(new Double(writesPerSec));
					
					double defaultValue = -5;
					
					// The combined figure is the sum of read and write, e.g. 3.0
					// and 1.0 give 4.0; it is computed after scaling.
					double totalBandwidth = readsPerSec+writesPerSec;
					if(totalBandwidth > 0){
						totalBandwidth = roundDouble(totalBandwidth);
					}
					measureList.add(new Double(totalBandwidth));
					
					measureList.add(new Double(queueDepthReads));        //Read Queue Length
					measureList.add(new Double(queueDepthWrites));		 //Write Queue Length
					double totalQueueDepth = defaultValue;
					// The reported depth is the mean of the two depths, for example 4 and 2 give
					// 3. Only positive results are rounded.
					totalQueueDepth = (queueDepthReads+queueDepthWrites)/2;
					if(totalQueueDepth > 0){
						totalQueueDepth = roundDouble(totalQueueDepth);
					}
					measureList.add(new Double(totalQueueDepth));
					
					//Microseconds to Miliseconds
					usecPerReadOps = convertMicroToMilliSeconds(usecPerReadOps);
					measureList.add(new Double(usecPerReadOps));
					usecPerWriteOps = convertMicroToMilliSeconds(usecPerWriteOps);
					measureList.add(new Double(usecPerWriteOps));
					
					defaultValue = -5;
					// Latency is also averaged after conversion, for example 2.0 and 4.0 give 3.0.
					// Only positive results are rounded.
					double totalUsecPerOps = (usecPerReadOps+usecPerWriteOps)/2;
					if(totalUsecPerOps > 0){
						totalUsecPerOps = roundDouble(totalUsecPerOps);
					}
					measureList.add(new Double(totalUsecPerOps));
					
					// The seventh input value is appended last and unscaled, as the tenth measure.
					measureList.add(new Double(dTempTotalTB));			
					
					// In debug mode the list is only printed, not reported.
					if(!isDebug)
						addNewMeasure(measureName,measureList); 	
					printOut("[debugComputeMeasures] :"+"Info name " +measureName+" , MeasureArrayList :"+measureList);
					printOut("[debugComputeMeasures] :"+"measureList size= "+measureList.size());
				}	
				
			}else{
				logMessage = "[debugComputeMeasures] :"+"Could not get the API Version,So test returning" +
				" with default measures";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				defaultMeasures(PURE_STORAGE_ARRAY_PERFORMANCE_MEASURE_COUNT,isDebug);
			}
		}catch (Exception e) {
			logMessage = "[debugComputeMeasures] :"+"Exception occured ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args){
		Hashtable ht = new Hashtable();
		PureArrPerfTest pavt = new PureArrPerfTest(args);
		pavt.debugComputeMeasures(ht,true);
	}

}

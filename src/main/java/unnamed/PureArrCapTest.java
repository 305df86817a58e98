/*
 * Reports nine capacity measures per storage array from the inherited getPureArrayCapacity, and
 * keeps a detail line per array. computeMeasures and main both go through debugComputeMeasures,
 * and the debug flag only suppresses addNewMeasure. The fetched table holds a "measures" map from
 * name to nine raw values and a "ddMeasures" map from name to four detail values. Sizes are
 * scaled, the values are put into the reported order, and the joined detail line is stored in
 * pureStorageArrayDDHashtable for PureArrCapTest_DD. freeTest empties that table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class PureArrCapTest extends PureStorageBase {

	private static final int PURE_STORAGE_ARRAY_CAPACITY_MEASURE_COUNT = 9;
	/**
	 * Maps an array name to a one-element list with the joined detail line. freeTest replaces the
	 * whole table.
	 */
	public Hashtable pureStorageArrayDDHashtable = new Hashtable();
	/**
	 * Shared by all instances and loaded once through the check-lock-check block in the
	 * constructor, with sync0 as the lock.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	private boolean isFirstTime = true;
	/**
	 * Replaced on the first poll. Once a non-blank version is obtained it is reused on later
	 * polls.
	 */
	private String apiVersion = "1.0";
	String logMessage = "";

	public PureArrCapTest(String[] args) {
		super(args);
		setMeasureCount(PURE_STORAGE_ARRAY_CAPACITY_MEASURE_COUNT);
		if(fieldSep.length() == 0) {
			synchronized(sync0){
				if(fieldSep.length() == 0){
					EgTesterInfo egti = new EgTesterInfo("agent");
					fieldSep = egti.getDDSeparator1();
				}
			}
		}
	}
	
	public void computeMeasures(Hashtable dyparam){
		debugComputeMeasures(dyparam,false);
	}
	
	public void freeTest(){
		pureStorageArrayDDHashtable = new Hashtable();
	}
		
	public void debugComputeMeasures(Hashtable dyparam,boolean isDebug){
		try{
			// The API version is queried until a non-blank result is obtained; a blank result
			// makes that run fall back to default measures.
			if (isFirstTime){
				apiVersion = getAPIVersion();
				printOut("[debugComputeMeasures] :API Version :"+apiVersion, debug);
				if(apiVersion != null && apiVersion.trim().length() > 0){
					isFirstTime = false;
				}
			}
			
			if(apiVersion != null && apiVersion.trim().length() > 0){
				Hashtable dataHashtable = getPureArrayCapacity(apiVersion,isDebug);
				if (dataHashtable==null || dataHashtable.size()==0 || dataHashtable.isEmpty() ){
					logMessage = "[debugComputeMeasures] :"+"command output null or size is zero or empty for "+targetHost+",So test returning";
					printOut(logMessage, debug);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
					return;
				}
				printOut("[debugComputeMeasures] :"+"Data :"+dataHashtable, debug);
				
				// Both sub-tables are assumed present. A missing one makes the iteration or the
				// lookup throw, and the catch below then ends the poll.
				Hashtable measuresHT = (Hashtable)dataHashtable.get("measures");
				Hashtable ddHashtable = (Hashtable)dataHashtable.get("ddMeasures");
				String keyName = "";
				String measureName = "";
				ArrayList measureList = null;
				keyName = null;
				Iterator ip = measuresHT.keySet().iterator();
				while(ip.hasNext()){
					keyName = (String)ip.next();
					ArrayList objArrayList = (ArrayList)measuresHT.get(keyName);
					measureName = keyName;
					if(measureName!=null && measureName.trim().length()>0){
					 	measureName = measureName.trim();
					}
					// Source positions: 0 total, 1 data, 2 raw, 3 raw reduced, 4 logical used, 5
					// usable, 6 effective, 7 data economy ratio, 8 logical usage per data economy.
					// Each must be a Double, or the cast throws.
					double dTempTotalTB = ((Double)objArrayList.get(0)).doubleValue();
					double dTempTotalEffectiveTB = ((Double)objArrayList.get(6)).doubleValue();
					double dTempTotalDataTB = ((Double)objArrayList.get(1)).doubleValue();
					double dTempTotalUsableTB = ((Double)objArrayList.get(5)).doubleValue();
					double dTempDataEconomyRatio = ((Double)objArrayList.get(7)).doubleValue();
					double dTempTotalRawTB = ((Double)objArrayList.get(2)).doubleValue();
					double dTempRawTBReduced = ((Double)objArrayList.get(3)).doubleValue();
					double dTempLogicalTBUsed = ((Double)objArrayList.get(4)).doubleValue();
					double dTempLogicalUsagePerDataEconomy = ((Double)objArrayList.get(8)).doubleValue();
					
					measureList = new ArrayList();
					// size values are scaled down by 1024*1024; ratios are reported as they are
					if(dTempTotalTB > 0){
						dTempTotalTB = roundDouble(((dTempTotalTB/(1024*1024))));
					}
					
					if(dTempTotalEffectiveTB > 0){
						dTempTotalEffectiveTB = roundDouble(((dTempTotalEffectiveTB/(1024*1024))));
					}
					if(dTempTotalDataTB > 0){
						dTempTotalDataTB = roundDouble(((dTempTotalDataTB/(1024*1024))));
					}
					if(dTempTotalUsableTB > 0){
						dTempTotalUsableTB = roundDouble(((dTempTotalUsableTB/(1024*1024))));
					}
					if(dTempTotalRawTB > 0){
						dTempTotalRawTB = roundDouble(((dTempTotalRawTB/(1024*1024))));
					}
					if(dTempRawTBReduced > 0){
						dTempRawTBReduced = roundDouble(((dTempRawTBReduced/(1024*1024))));
					}
					if(dTempLogicalTBUsed > 0){
						dTempLogicalTBUsed = roundDouble(((dTempLogicalTBUsed/(1024*1024))));
					}
					
					// The output order differs from the input order: total, usable, effective,
					// ratio, logical usage per economy, data, raw, raw reduced, logical used.
					measureList.add(new Double(dTempTotalTB));
					measureList.add(new Double(dTempTotalUsableTB));
					measureList.add(new Double(dTempTotalEffectiveTB));
					measureList.add(new Double(dTempDataEconomyRatio));
					measureList.add(new Double(dTempLogicalUsagePerDataEconomy));
					measureList.add(new Double(dTempTotalDataTB));
					measureList.add(new Double(dTempTotalRawTB));
					measureList.add(new Double(dTempRawTBReduced));
					measureList.add(new Double(dTempLogicalTBUsed));
					
					// In debug mode the values are only printed, not reported.
					if(!isDebug)
						addNewMeasure(measureName,measureList); 
					printOut("[debugComputeMeasures] :"+"Info name " +measureName+" , MeasureArrayList :"+measureList);
					printOut("[debugComputeMeasures] :"+"measureList size= "+measureList.size());
					
					ArrayList ddList = (ArrayList)ddHashtable.get(measureName);
					 // Detail values 1 to 3 go through getElementValue with "-" as the fallback.
					 // The array name is used as it is, so a null entry becomes the text "null"
					 // through string concatenation.
					 if ( ddList!=null && !ddList.isEmpty() && ddList.size()>0 ){
					 String arrayName = ""+ddList.get(0);
					 String maxIops = ""+ddList.get(1);
					 maxIops = getElementValue(maxIops, "-");

					 String maxBandwidth = ""+ddList.get(2);
					 maxBandwidth = getElementValue(maxBandwidth, "-");

					 String maxMirrorBandwidth = ""+ddList.get(3);
					 maxMirrorBandwidth = getElementValue(maxMirrorBandwidth, "-");

					StringBuffer strBuf = new StringBuffer();
					// For example, "arr1", "-", "10", "-" with a separator of "|" gives
					// "arr1|-|10|-".
					strBuf.append(arrayName + fieldSep + maxIops + fieldSep + maxBandwidth + fieldSep + maxMirrorBandwidth);

					String ddLine = strBuf.toString();
					ArrayList ddLineList = new ArrayList();
					ddLineList.add(ddLine);
					pureStorageArrayDDHashtable.put(measureName,ddLineList);
					printOut("[debugComputeMeasures] :"+"Info  :"+measureName+" DD Line :"+ddLine, debug);
					 }
				}	
				
			}else{
				logMessage = "[debugComputeMeasures] :"+"Could not get the API Version,So test returning" +
				" with default measures";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				// Without an API version, the nine measures are filled by defaultMeasures instead.
				defaultMeasures(PURE_STORAGE_ARRAY_CAPACITY_MEASURE_COUNT,isDebug);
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
		PureArrCapTest pavt = new PureArrCapTest(args);
		pavt.debugComputeMeasures(ht,true);
	}

}

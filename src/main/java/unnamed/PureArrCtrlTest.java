/*
 * Reports one value per storage-array controller from the inherited getPureArrayControllers.
 * debugComputeMeasures fetches and caches the API version, reads the "measures" map from
 * controller name to value list, and reports each list's first value as that controller's only
 * measure. computeMeasures calls it in reporting mode; main calls it in debug mode, where values
 * are only printed. Without an API version it emits default measures instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class PureArrCtrlTest extends PureStorageBase {

	private static final int PURE_STORAGE_ARRAY_CONTROLLER_MEASURE_COUNT = 1;
	private boolean isFirstTime = true;
	/**
	 * Replaced by the first non-blank version fetched and reused on later polls.
	 */
	private String apiVersion = "1.0";

	public PureArrCtrlTest(String[] args) {
		super(args);
		setMeasureCount(PURE_STORAGE_ARRAY_CONTROLLER_MEASURE_COUNT);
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
				// isFirstTime stays true while the version is blank. For example, a null or "  "
				// result means the next poll asks again.
				isFirstTime = (apiVersion == null || apiVersion.trim().length() == 0);
			}

			if(apiVersion != null && apiVersion.trim().length() > 0){
				Hashtable dataHashtable = getPureArrayControllers(apiVersion,isDebug);
				// An empty result ends the poll with a warning and no measures at all, not default
				// ones.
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
					measureName = keyName;
					if(measureName!=null && measureName.trim().length()>0){
					 	measureName = measureName.trim();
					}
					// Only position 0 is read, and later entries in the list are ignored. A
					// non-Double entry makes the cast throw into the catch below, which ends the
					// remaining controllers.
					double dTempTotalTB = ((Double)objArrayList.get(0)).doubleValue();
					
					measureList = new ArrayList();
					
					measureList.add(new Double(dTempTotalTB));
					if(!isDebug)
						addNewMeasure(measureName, measureList);
					printOut("[debugComputeMeasures] :"+"Info name " +measureName+", MeasureArrayList :"+measureList);
					printOut("[debugComputeMeasures] :"+"measureList size= "+measureList.size());
				}	
				
			}else{
				logMessage = "[debugComputeMeasures] :"+"Could not get the API Version,So test returning" +
				" with default measures";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				defaultMeasures(PURE_STORAGE_ARRAY_CONTROLLER_MEASURE_COUNT,isDebug);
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
		PureArrCtrlTest pavt = new PureArrCtrlTest(args);
		pavt.debugComputeMeasures(ht,true);
	}
}

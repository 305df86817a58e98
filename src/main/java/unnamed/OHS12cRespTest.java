/*
 * Reports HTTP response-code shares per interval from 45 cumulative per-code counters.
 * debugComputeMeasures calls getMetrics with a key built from reportingName, targetHost and
 * adminPort, reads the counters for ohsAttributes, and passes them to getFinalMetrics, which diffs
 * them against the list saved in previousMeasureHT for the entity-prefixed key. The positive
 * deltas are summed into 5xx, 4xx, 3xx and 2xx groups and turned into five percentages of their
 * total. The first cycle for a key only stores the list and yields null; a cycle without data adds
 * five -5.0 values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OHS12cRespTest extends OHS12cBase {

	/**
	 * Entity-prefixed key -> raw counter list from this instance's previous cycle.
	 */
	private Hashtable previousMeasureHT = new Hashtable();
	/**
	 * getFinalMetrics relies on this order: indices 0-8 are the nine 5xx names, 9-29 the 21 4xx
	 * names, 30-36 the seven 3xx names and 37-44 the eight 2xx names.
	 */
	private String[] ohsAttributes = {"SvrErr_Not_Extended_510.count",
			"SvrErr_Insufficient_Storage_507.count",
			"SvrErr_Variant_Also_Negotiates_506.count",
			"SvrErr_VersionNotSupp_505.count", "SvrErr_GtwyTimeout_504.count",
			"SvrErr_SvcUnavail_503.count", "SvrErr_BadGateway_502.count", "SvrErr_NotImplemented_501.count",
			"SvrErr_InternalError_500.count", "CltErr_Failed_Dependency_424.count",
			"CltErr_Locked_423.count", "CltErr_Unprocessable_Entity_422.count",
			"CltErr_ExpectFailed_417.count", "CltErr_BadRange_416.count",
			"CltErr_UnsuppMediaType_415.count", "CltErr_URITooLarge_414.count",
			"CltErr_ReqEntityTooLarge_413.count", "CltErr_PreCondFail_412.count",
			"CltErr_LengthRequired_411.count", "CltErr_Gone_410.count",
			"CltErr_Conflict_409.count", "CltErr_Timeout_408.count",
			"CltErr_ProxyAuthReq_407.count", "CltErr_Not_Acceptable_406.count",
			"CltErr_Method_Not_Allowed_405.count", "CltErr_Not_Found_404.count",
			"CltErr_Forbidden_403.count", "CltErr_Payment_Required_402.count",
			"CltErr_Authorization_Required_401.count",
			"CltErr_Bad_Request_400.count", "Redirect_Temporary_307.count",
			"Redirect_UseProxy_305.count", "Redirect_NotModified_304.count",
			"Redirect_SeeOther_303.count", "Redirect_Found_302.count",
			"Redirect_Moved_301.count", "Redirect_MultiChoice_300.count",
			"Success_Multi-Status_207.count", "Success_PartialContent_206.count",
			"Success_ResetContent_205.count", "Success_NoContent_204.count",
			"Success_NonAuthInfo_203.count", "Success_Accepted_202.count",
			"Success_Created_201.count", "Success_OK_200.count"};
	/**
	 * Outputs are the 2xx, 3xx, 4xx and 5xx shares and the combined 4xx plus 5xx share, in that
	 * order.
	 */
	private final int MEASURE_COUNT = 5;
	
	public OHS12cRespTest(String[] monArgs) {
		super(monArgs);
		setMeasureCount(MEASURE_COUNT);
	}
	
	@Override
	public void computeMeasures(Hashtable ht) {
		debugComputeMeasures(ht, false);
	}
	
	public void debugComputeMeasures(Hashtable ht, boolean donotAddMeasureForDebug) {
		try {
			methodName = "[debugComputeMeasures] ";
			
			String responseMetricsKey = "OHS_" + reportingName +"_"+ targetHost + "_" + adminPort;
			getMetrics(responseMetricsKey, measurePeriod);
			
			ArrayList ohsResponseDataList = getOHSResponseDataList(responseMetricsKey, ohsAttributes);
			printOut(methodName + "Data returned from getOHSResponseDataList " + ohsResponseDataList);
			if(ohsResponseDataList != null && ohsResponseDataList.size() > 0) {
				ArrayList finalMetricsList = getFinalMetrics(entity + "_" + responseMetricsKey, ohsResponseDataList);
				printOut(methodName + "Adding measure, measureList " + finalMetricsList);
				if(!donotAddMeasureForDebug) {
					addNewMeasure(finalMetricsList);
				}
			} else {
				/* No data: drop the previous data so it is not compared against later */
				previousMeasureHT.remove(entity + "_" + responseMetricsKey);
				ArrayList tmpList = new ArrayList();
				for(int i=0; i<MEASURE_COUNT; i++) {
					tmpList.add(new Double(-5.0));
				}
				if(!donotAddMeasureForDebug) {
					addNewMeasure(tmpList);
				}
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			logMessage = methodName + "[Error] " + e;
			printOut(logMessage);
			printOutStackTrace(logMessage, e);
			logMessage = "";
		}
	}
	

	/**
	 * The stored list is replaced by currentDataList before each return, including after a caught
	 * exception, so each delta spans one cycle. The result is null when no list was stored or the
	 * diff failed, and an empty list when an exception follows its creation.
	 */
	private ArrayList getFinalMetrics(String key, ArrayList currentDataList) {
		methodName = "[getFinalMetrics] ";
		ArrayList finalMetricsList = null;
		printOut(methodName + "Current measure data list " + currentDataList);
		try {
							
			/* Need previous data for computing any metrics
			 * If not, return no metrics and save current measure as it is for processing in next phase
			 * */
			if(previousMeasureHT == null || previousMeasureHT.size()==0 || !previousMeasureHT.containsKey(key)) {
				previousMeasureHT.put(key, currentDataList);
				//Not adding measures here, since first cycles data is to be retained for further
				//processing
				return finalMetricsList;
			}
			
			ArrayList previousDataList = (ArrayList) previousMeasureHT.get(key);
			printOut(methodName + "Previous measure data hash " + previousDataList);
			
			/* Get individual data values for further processing */
			double code200Pct = 0, code300Pct = 0, code400Pct = 0, code500Pct = 0, errorCodePct = 0;
			double total = 0;
			// A null diff, from a stored list shorter than the current one or an entry that is not
			// a Double, stores the current list and returns null.
			ArrayList diffList = getDiffValues(currentDataList, previousDataList);
			if(diffList == null || diffList.size() == 0) {
				previousMeasureHT.put(key, currentDataList);
				return finalMetricsList;
			}
			finalMetricsList = new ArrayList();
			// total covers every delta, but the group loops read fixed indices 0-44, so fewer than
			// 45 entries makes get throw and the catch returns the empty list created above.
			for(int i=0; i<diffList.size(); i++) {
				total += ((Double)diffList.get(i)).doubleValue();
			}
			for(int i=0; i<9; i++) {
				code500Pct += ((Double)diffList.get(i)).doubleValue();
			}
			for(int i=9; i<30; i++) {
				code400Pct += ((Double)diffList.get(i)).doubleValue();
			}
			for(int i=30; i<37; i++) {
				code300Pct += ((Double)diffList.get(i)).doubleValue();
			}
			for(int i=37; i<45; i++) {
				code200Pct += ((Double)diffList.get(i)).doubleValue();
			}
			
			
			printOut(methodName + "code200Pct " + code200Pct);
			printOut(methodName + "code300Pct " + code300Pct);
			printOut(methodName + "code400Pct " + code400Pct);
			printOut(methodName + "code500Pct " + code500Pct);
			printOut(methodName + "errorCodePct " + errorCodePct);
			printOut(methodName + "totalCodes " + total);
			
			// Example: deltas totalling 200 with 10 in 5xx and 30 in 4xx give an error share of
			// 20, 5xx 5 and 4xx 15; a total of 0 makes every share 0 instead of dividing by zero.
			double errorCodePctResult = 0, code200PctResult = 0, code300PctResult = 0, code400PctResult = 0, code500PctResult = 0;
			
			/* Compute various results */			
			errorCodePctResult = total > 0 ? removeExpAndRound((code400Pct + code500Pct) /total * 100) : 0;
			code200PctResult = total > 0 ? removeExpAndRound(code200Pct /total * 100) : 0;
			code300PctResult = total > 0 ? removeExpAndRound(code300Pct /total * 100) : 0;
			code400PctResult = total > 0 ? removeExpAndRound(code400Pct /total * 100) : 0;
			code500PctResult = total > 0 ? removeExpAndRound(code500Pct /total * 100) : 0;
			
			
			finalMetricsList.add(new Double (code200PctResult));
			finalMetricsList.add(new Double (code300PctResult));
			finalMetricsList.add(new Double (code400PctResult));
			finalMetricsList.add(new Double (code500PctResult));
			finalMetricsList.add(new Double (errorCodePctResult));
		
		} catch(Exception e) {
			e.printStackTrace();
			logMessage = methodName + "[Error] " + e;
			printOut(logMessage);
			printOutStackTrace(logMessage, e);
			logMessage = "";
		}
		
		/* We have finished processing, set to current value for further references */
		previousMeasureHT.put(key, currentDataList);
		return finalMetricsList;
	}
	
	/**
	 * Pairs entries by index over the current list's length and turns negative deltas, as after a
	 * counter restart, into 0. Any exception, such as a shorter previous list, yields null rather
	 * than a partial list.
	 */
	private ArrayList getDiffValues(ArrayList currValList, ArrayList prevValList) {
		ArrayList diffList = new ArrayList();
		try {
			for(int i=0; i<currValList.size(); i++) {
				double currVal = ((Double)currValList.get(i)).doubleValue();
				double prevVal = ((Double)prevValList.get(i)).doubleValue();
				double diffValue = currVal - prevVal;
				diffValue = diffValue > 0 ? diffValue : 0;
				diffList.add(new Double(diffValue));
			}
		} catch(Exception e) {
			e.printStackTrace();
			diffList = null;
		}
		return diffList;		
	}
	
	/**
	 * Three cycles 30 seconds apart; the first only primes previousMeasureHT.
	 */
	public static void main(String[] args) {
		OHS12cRespTest ft = new OHS12cRespTest(args);
		for(int i=0; i<3; i++) {
			ft.computeMeasures(null);
			try {
				Thread.sleep(30 * 1000);
			} catch (Exception e) {}
		}
	}
}

/*
 * Computes server-wide request, connection, size, error and method rates from eight counters.
 * debugComputeMeasures calls getMetrics with a key built from reportingName, targetHost and
 * adminPort and reads the values for ohsMetrics; getFinalMetrics diffs them against the list saved
 * in previousMeasureHT for the entity-prefixed key and divides by timeSinceLastTest. Unlike the
 * sibling computations, the first cycle still returns eight values, all -5.0, so a measure is
 * added on every cycle with data; a cycle without data adds eight -5.0 values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OHS12cSerTest extends OHS12cBase {
	  
  /**
   * Entity-prefixed key -> raw eight-value list from this instance's previous cycle.
   */
  private Hashtable previousMeasureHT = new Hashtable();
	
	/**
	 * Index order is fixed: getFinalMetrics reads 0 as completed requests, 1 active connections, 2
	 * completed connections, 3 response size, 4 errors, 5 POSTs, 6 GETs and 7 request time.
	 */
	private String[] ohsMetrics = {"request.completed","connection.active",
			"connection.completed","responseSize.value","error.count","post.count","get.count","request.time"};
	private final int MEASURE_COUNT = 8;
	
	public OHS12cSerTest(String[] monArgs) {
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
			String ohsServerMetircsKey = "OHS_" + reportingName +"_"+ targetHost + "_" + adminPort;
			getMetrics(ohsServerMetircsKey, measurePeriod);
			ArrayList ohsServerData = getOHSServerDataList(ohsServerMetircsKey, ohsMetrics);
			printOut("Data get from base " + ohsServerData);
			if(ohsServerData != null && ohsServerData.size() > 0) {
				ArrayList measureList = getFinalMetrics(entity + "_" + ohsServerMetircsKey, ohsServerData);
				printOut(methodName + "Adding measureList " + measureList);
				if(!donotAddMeasureForDebug) {
					addNewMeasure(measureList);
				}
			} else {
				/* No data: drop the previous data so it is not compared against later */
				previousMeasureHT.remove(entity + "_" + ohsServerMetircsKey);
				ArrayList tmpList = new ArrayList();
				for(int i=0; i<MEASURE_COUNT;i++) {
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
	 * Output order is average request time, request rate, active connections, connection rate,
	 * response size rate, error rate, POST rate and GET rate. The current list is stored after the
	 * try even when an exception was caught; in that case whatever was added so far is returned.
	 */
	private ArrayList getFinalMetrics(String key, ArrayList ohsServerInfoList) {

		methodName = "[getFinalMetrics] ";
		ArrayList previousList;
		ArrayList metricsList = new ArrayList();
		
		printOut(methodName + "Current measure " + ohsServerInfoList);
		try {
			double averageRequestTime = -5.0;
			double requestCount = -5.0;
			double activeConnections = -5.0;
			double connectionsCount = -5.0;
			double responseSize = -5.0;
			double errorCount = -5.0;
			double postCount = -5.0;
			double getCount = -5.0;
			
			/* Need previous data for computing any metrics
			 * If not, all metrics stay -5 and current measure is saved as it is for processing in next phase
			 * */
			if(previousMeasureHT != null && previousMeasureHT.size()!=0 && previousMeasureHT.containsKey(key)) {
			
			// Index 1 of the stored list is not read, because active connections are reported as
			// the current value rather than a delta.
			previousList = (ArrayList)previousMeasureHT.get(key);

			printOut(methodName + "prev Measure " + previousList);

			double prevReqComp = ((Double) previousList.get(0)).doubleValue();
			double prevConnComp = ((Double) previousList.get(2)).doubleValue();
			double prevRespSize = ((Double) previousList.get(3)).doubleValue();
		  double prevRespError = ((Double) previousList.get(4)).doubleValue();
		  double prevPostCnt = ((Double) previousList.get(5)).doubleValue();
		  double prevGetCnt = ((Double) previousList.get(6)).doubleValue();
		  double prevRespTime = ((Double) previousList.get(7)).doubleValue();

			/* gather necessary metrics */
			double currReqCompleted = ((Double)ohsServerInfoList.get(0)).doubleValue();
			double currConnectionActive = ((Double)ohsServerInfoList.get(1)).doubleValue();
			double currConnectionCompleted = ((Double)ohsServerInfoList.get(2)).doubleValue();
			double respSize = ((Double)ohsServerInfoList.get(3)).doubleValue();
			double respError = ((Double)ohsServerInfoList.get(4)).doubleValue();
			double currPostCount = ((Double)ohsServerInfoList.get(5)).doubleValue();
			double currGetCount = ((Double)ohsServerInfoList.get(6)).doubleValue();
			double respTime = ((Double)ohsServerInfoList.get(7)).doubleValue();


			double reqCount = (currReqCompleted - prevReqComp);

			/* compute and cleanup various metrics */

			averageRequestTime = reqCount > 0 ? ((respTime - prevRespTime)>0)? (respTime - prevRespTime) / reqCount : 0 :0;
			averageRequestTime = averageRequestTime > 0 ? averageRequestTime/1000 : 0 ;

			// Each rate divides the positive delta by timeSinceLastTest and is 0 when either is
			// not positive; e.g. 600 new requests with timeSinceLastTest 60 give 10.
			requestCount = ((currReqCompleted - prevReqComp > 0) & (timeSinceLastTest > 0)) ? (currReqCompleted - prevReqComp) / timeSinceLastTest : 0;
			activeConnections = currConnectionActive > 0 ? currConnectionActive : 0 ;
			connectionsCount = ((currConnectionCompleted - prevConnComp > 0) & (timeSinceLastTest > 0)) ? (currConnectionCompleted - prevConnComp) / timeSinceLastTest : 0;
			responseSize = ((respSize - prevRespSize > 0) & (timeSinceLastTest > 0)) ? (respSize - prevRespSize) / timeSinceLastTest  : 0;
			errorCount = ((respError - prevRespError > 0) & (timeSinceLastTest > 0)) ? (respError - prevRespError) / timeSinceLastTest  : 0;
			postCount = ((currPostCount - prevPostCnt > 0) & (timeSinceLastTest > 0)) ? (currPostCount - prevPostCnt) / timeSinceLastTest  : 0;
			getCount = ((currGetCount - prevGetCnt > 0) & (timeSinceLastTest > 0)) ? (currGetCount - prevGetCnt) / timeSinceLastTest  : 0;

			averageRequestTime = averageRequestTime > 0 ? averageRequestTime: 0;
			// The size rate is divided by 1000 after the rate is taken, so 50,000 is reported as
			// 50.
			responseSize = responseSize > 0 ? responseSize/1000 : 0;

			averageRequestTime = removeExpAndRound(averageRequestTime);
			requestCount = removeExpAndRound(requestCount);
			activeConnections = removeExpAndRound(activeConnections);
			connectionsCount = removeExpAndRound(connectionsCount);
			responseSize = removeExpAndRound(responseSize);
			errorCount = removeExpAndRound(errorCount);
			postCount = removeExpAndRound(postCount);
			getCount = removeExpAndRound(getCount);

			} else {
				previousMeasureHT.put(key, ohsServerInfoList);
			}

		/* Add all the values to result arraylist */
		metricsList.add(new Double(averageRequestTime));
		metricsList.add(new Double(requestCount));
		metricsList.add(new Double(activeConnections));
		metricsList.add(new Double(connectionsCount));
		metricsList.add(new Double(responseSize));
		metricsList.add(new Double(errorCount));
		metricsList.add(new Double(postCount));
		metricsList.add(new Double(getCount));

		} catch(Exception e) {
			e.printStackTrace();
			logMessage = methodName + "[Error] " + e;
			printOut(logMessage);
			printOutStackTrace(logMessage, e);
			logMessage = "";
		}	
		/* We have finished processing, set to current value for further references */
		previousMeasureHT.put(key, ohsServerInfoList);
	
		return metricsList;
	}

	
	/**
	 * Two cycles 3 seconds apart: the first yields all -5.0 values, the second real rates.
	 */
	public static void main(String[] args) {		
		OHS12cSerTest ft = new OHS12cSerTest(args);
		for(int i=0; i<2;i++) {
			ft.computeMeasures(null);
			try {
				Thread.sleep(3 * 1000);
			} catch(Exception e) {}
		}
	}
}

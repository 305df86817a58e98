/*
 * Derives three etcd cache measures from metric text lines and reports them as one measure row.
 * computeMeasures calls collectMeasures and then reads the ArrayList stored in measureHashTable
 * under "MetricsOutput:" plus reportingName. parsingMetricValues scans those lines for six metric
 * names and reads each value through getValue. It then combines the values into a hit percentage
 * and two average latencies, and addNewMeasure receives them. The value -5 marks a result that
 * could not be computed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class KuberEtcdTest extends KubernetTestBase {
	public KuberEtcdTest (String[] testInputs) {
		super(testInputs);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
    public void computeMeasures(Hashtable pageInfo) {
		try {
			ArrayList measureList = new ArrayList();
			collectMeasures();
			// A missing table or missing key ends the call before parsing, so no measure is added
			// for this run.
			if(measureHashTable == null || measureHashTable.size() == 0 ||
					!measureHashTable.containsKey("MetricsOutput:"+reportingName)){
				if(isDebugOn) {
					System.out.println("[KuberEtcdTest] measureHashTable is null so it will return !!!");
				}
				return ;
			}
			ArrayList outputList = (ArrayList)measureHashTable.get("MetricsOutput:"+reportingName);
			if(outputList == null || outputList.size() <= 0){
				return ;
			}
			ArrayList parsedValues = parsingMetricValues(outputList);
			// Fewer than three values happens only when parsing returned an empty list or threw
			// before appending, and then no measure is added.
			if(parsedValues == null || parsedValues.size() < 3){
				return ;
			}
			if(isDebugOn){
				System.out.println("[KuberEtcdTest] measureList ==> "+parsedValues);
			}
			// Values arrive in the order hit percentage, add latency, get latency.
			addNewMeasure(parsedValues);
		}catch(Exception e) {
			e.printStackTrace();
		}
    } // End of computeMeasures

	private ArrayList parsingMetricValues(ArrayList outList){
		ArrayList parsedList = new ArrayList();
		try{
			if(outList == null || outList.size() == 0){
				return parsedList;
			}
			int size = outList.size();
			String line = null;
			// The two counts start at 0, unlike the -5 sentinels, so an absent hit line with
			// misses present yields 0 percent rather than -5.
			double helper_cache_hit_count = 0;
			double helper_cache_miss_count = 0;
			double helper_cache_hit_percentage = -5;
			double etcd_request_cache_add_latencies_summary_sum = -5;
			double etcd_request_cache_add_latencies_summary_count = -5;
			double request_cache_add_latency = -5;
			double etcd_request_cache_get_latencies_summary_sum = -5;
			double etcd_request_cache_get_latencies_summary_count = -5;
			double request_cache_get_latency = -5;
			for(int i=0; i<size; i++){
				line = (String)outList.get(i);
				if(line == null || line.trim().length() == 0){
					continue;
				}
				line = line.trim();
				// Matching is by prefix, so labelled lines such as "name{...} 7" also match; if
				// several lines share a prefix, the last one wins.
				if(line.startsWith("etcd_helper_cache_hit_count")){
					helper_cache_hit_count = getValue(line);
				}else if(line.startsWith("etcd_helper_cache_miss_count")){
					helper_cache_miss_count = getValue(line);
				}else if(line.startsWith("etcd_request_cache_add_latencies_summary_sum")){
					etcd_request_cache_add_latencies_summary_sum = getValue(line);
				}else if(line.startsWith("etcd_request_cache_add_latencies_summary_count")){
					etcd_request_cache_add_latencies_summary_count = getValue(line);
				}else if(line.startsWith("etcd_request_cache_get_latencies_summary_sum")){
					etcd_request_cache_get_latencies_summary_sum = getValue(line);
				}else if(line.startsWith("etcd_request_cache_get_latencies_summary_count")){
					etcd_request_cache_get_latencies_summary_count = getValue(line);
				}
			}
			// Misses must be above zero, so all hits and no misses leaves -5. For example, 30 hits
			// and 10 misses give 30 / 40 * 100 = 75.
			if(helper_cache_hit_count >= 0 && helper_cache_miss_count > 0){
				helper_cache_hit_percentage = (helper_cache_hit_count / (helper_cache_hit_count+helper_cache_miss_count)*100);
			}
			// The sum is divided by the count and then by 1000; for example, sum 5000 and count 10
			// give 0.5. A getValue failure leaves -5, which the >= 0 check rejects.
			if(etcd_request_cache_add_latencies_summary_sum >= 0 && etcd_request_cache_add_latencies_summary_count > 0){
				request_cache_add_latency = (etcd_request_cache_add_latencies_summary_sum / etcd_request_cache_add_latencies_summary_count / 1000);
			}
			if(etcd_request_cache_get_latencies_summary_sum >= 0 && etcd_request_cache_get_latencies_summary_count > 0){
				request_cache_get_latency = (etcd_request_cache_get_latencies_summary_sum / etcd_request_cache_get_latencies_summary_count / 1000);
			}
			parsedList.add(new Double(helper_cache_hit_percentage));
			parsedList.add(new Double(request_cache_add_latency));
			parsedList.add(new Double(request_cache_get_latency));
		}catch(Exception e){
			e.printStackTrace();
		}
		return parsedList;
	}

	/**
	 * Returns the second whitespace-separated token as a double; for example, "x 12" gives 12.0. A
	 * missing token or a non-numeric token throws and yields -5.
	 */
	private double getValue(String intputLine){
		double outValue = -5;
		try{
			StringTokenizer strToken = new StringTokenizer(intputLine);
			String value_1 = strToken.nextToken();
			String value_2 = strToken.nextToken();
			if(value_2 == null || value_2.trim().length() <= 0){
				return outValue;
			}
			outValue = Double.parseDouble(value_2);

		}catch(Exception e){
			outValue = -5;
		}
		return outValue;
	}
}

/*
 * Reports Go runtime figures for one target: the average garbage-collection duration, the thread
 * count and the goroutine count. computeMeasures reads the metric lines stored under
 * "MetricsOutput:" plus reportingName after collectMeasures. It passes the three values parsed
 * from them to addNewMeasure, and -5 marks a value that is absent or unparsable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class KuberGarbageTest extends KubernetTestBase {
	public KuberGarbageTest (String[] testInputs) {
		super(testInputs);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

    public void computeMeasures(Hashtable pageInfo) {
		try {
			ArrayList measureList = new ArrayList();
			collectMeasures();
			if(measureHashTable == null || measureHashTable.size() == 0 ||
					!measureHashTable.containsKey("MetricsOutput:"+reportingName)){
				// Unlike the lines below, this message prints regardless of isDebugOn.
				System.out.println("[KuberGarbageTest] measureHashTable is null so it will return !!!");
				return ;
			}
			ArrayList outputList = (ArrayList)measureHashTable.get("MetricsOutput:"+reportingName);
			if(outputList == null || outputList.size() <= 0){
				return ;
			}
			ArrayList parsedValues = parsingMetricValues(outputList);
			if(parsedValues == null || parsedValues.size() < 3){
				return ;
			}
			if(isDebugOn){
				System.out.println("[KuberGarbageTest] reportingName : "+reportingName+" measureList ==> "+parsedValues);
			}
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
			// The sum and count start at 0, so an absent count line leaves the average at -5
			// instead of dividing by zero.
			double go_gc_duration_seconds_sum = 0;
			double go_gc_duration_seconds_count = 0;
			double avg_go_gc_seconds = -5;
			double go_threads = -5;
			double go_goroutines = -5;
			for(int i=0; i<size; i++){
				line = (String)outList.get(i);
				if(line == null || line.trim().length() == 0){
					continue;
				}
				line = line.trim();
				// Prefix matching means labelled variants also match, and the last matching line
				// of each name wins.
				if(line.startsWith("go_gc_duration_seconds_sum")){
					go_gc_duration_seconds_sum = getValue(line);
				}else if(line.startsWith("go_gc_duration_seconds_count")){
					go_gc_duration_seconds_count = getValue(line);
				}else if(line.startsWith("go_threads")){
					go_threads = getValue(line);
				}else if(line.startsWith("go_goroutines")){
					go_goroutines = getValue(line);
				}
			}
			// The average is the sum divided by the count; for example, sum 0.6 over count 3 gives
			// 0.2.
			if(go_gc_duration_seconds_sum >= 0 && go_gc_duration_seconds_count > 0){
				avg_go_gc_seconds = (go_gc_duration_seconds_sum / go_gc_duration_seconds_count);
			}
			// Threads and goroutines are passed on as parsed, so either is -5 when its line is
			// absent or malformed.
			parsedList.add(new Double(avg_go_gc_seconds));
			parsedList.add(new Double(go_threads));
			parsedList.add(new Double(go_goroutines));
		}catch(Exception e){
			e.printStackTrace();
		}
		return parsedList;
	}
	/**
	 * Takes the second whitespace-separated token as a double; a missing or non-numeric token
	 * yields -5.
	 */
	private double getValue(String intputLine){
		double outValue = -5;
		try{
			StringTokenizer strToken = new StringTokenizer(intputLine);
			String valueInStr_1 = strToken.nextToken();
			String valueInStr_2 = strToken.nextToken();
			if(valueInStr_2 == null || valueInStr_2.trim().length() <= 0){
				return outValue;
			}
			outValue = Double.parseDouble(valueInStr_2);

		}catch(Exception e){
			outValue = -5;
		}
		return outValue;
	}
}

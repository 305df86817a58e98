/*
 * Reads fourteen counters from one performance object in a single call, scales two of them,
 * derives four hit ratios from hit and lookup pairs, and reports eighteen measures. It keeps no
 * previous sample, so each report reflects only the current read. The counter utility is created
 * lazily, shared across calls and released by stopTest when a read returns null or too few values.
 * There is no catch in computeMeasures, so exceptions from the counter reads reach the caller.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MSSQLAStoreEQTest extends MSSQLATestBase {
EgJNIUtil egPerfUtil = null;
private static String realObject = "";
private static String object = "Storage Engine Query";
/**
 * This order fixes the cvalues indexes read below: position 0 is the average query time and 13 the
 * rows sent.
 */
private static String[] counters = { "Avg time/query", "Bytes sent/sec",
		"Aggregation hits/sec", "Aggregation lookups/sec",
		"Calculation cache hits/sec", "Calculation cache lookups/sec",
		"Current dimension queries", "Data reads/sec", "Dimension cache hits/sec",
		"Dimension cache lookups/sec", "Network round trips/sec", "Persisted cache hits/sec",
		"Persisted cache lookups/sec", "Rows sent/sec" };



public MSSQLAStoreEQTest(String[] asAppArgs) {
	super(asAppArgs);
	setMeasureCount(measureCount);
	isNewDynamicInfoTest = true;
}

public void computeMeasures(Hashtable params) {
	double[] cvalues = null;
	// Every measure starts at -5; all of them are overwritten before reporting once the read
	// succeeds.
	double avg_query_time = -5;
	double bytes_sent_sec = -5;
	double aggr_hits_sec = -5;
	double aggr_lookups_sec = -5;
	double aggr_hitsRatio = -5;
	double cal_cache_hits_sec = -5;
	double cal_cache_lookups_sec = -5;
	double cal_cache_hitsRatio = -5;
	double curr_dim_queries = -5;
	double data_reads_sec = -5;
	double dim_cache_hits_sec = -5;
	double dim_cache_lookups_sec = -5;
	double dim_cache_hitsRatio = -5;
	double nw_round_trips_sec = -5;
	double perss_cache_hits_sec = -5;
	double perss_cache_lookups_sec = -5;
	double perss_cache_hitsRatio = -5;
	double rows_sent_sec = -5;
		// Returns with no measures and no error message when no prefix exists.
		if (objectPrefix == null || objectPrefix.trim().length() == 0)
		return;
		realObject = objectPrefix + ":" + object;
		System.out.println("[" + entity + "realObject -> ]" + realObject);
		ArrayList measureList = new ArrayList();
		if (!meAgentless) {
		if (egPerfUtil == null)
		egPerfUtil = new EgJNIUtil();
		cvalues = egPerfUtil.getCounterValue(realObject, counters);
		} else if (isPerfmon) {
		checkNbt();
		// Remote reads need a NetBIOS name; without it an error message naming the target host is
		// recorded and nothing is reported.
		if (nbtName == null) {
		errorMsg = "MSSQLAStoreEQTest: Failed to get the NETBios name for  " +
		targetHost;
		setErrorMessage(errorMsg);
		return;
		}
		if (egPerfUtil == null) {
			EgJNIUtil.isHostAvailable(nbtName);
			egPerfUtil = new EgJNIUtil();
		}
		cvalues = egPerfUtil.getCounterValue(realObject, counters, nbtName,
				"perfmon");
		}
		// All fourteen indexes are read below, so a shorter array is rejected; the utility is
		// stopped and rebuilt on the next call.
		if (cvalues == null || cvalues.length < 14) {
		stopTest();
		return;
		}
		//Avg time/query
		avg_query_time = cvalues[0];
		// Only positive values are scaled, so zero or a negative value passes through unchanged;
		// e.g. 2500 becomes 2.5.
		if(avg_query_time > 0)
			avg_query_time = avg_query_time/1000;
		//Bytes sent/sec
		bytes_sent_sec = cvalues[1];
		// Divided by 1024 only when positive, e.g. 4096 becomes 4.
		if(bytes_sent_sec > 0)
			bytes_sent_sec = bytes_sent_sec/1024;
		//Aggregation hits/sec = Aggregation hits
		aggr_hits_sec = cvalues[2];
		//Aggregation lookups/sec = Aggregation lookups
		aggr_lookups_sec = cvalues[3];
		//Aggregation hit ratio = (hits/lookups)*100
		//Calculation cache hits/sec = Calculation cache hits
		cal_cache_hits_sec = cvalues[4];
		//Calculation cache lookups/sec = Calculation cache lookups
		cal_cache_lookups_sec = cvalues[5];
		//Calculation cache hit ratio = (hits/lookups)*100
		//Current dimension queries = Current dimension queries
		curr_dim_queries = cvalues[6];
		//Data reads/sec = Data reads
		data_reads_sec = cvalues[7];
		//Dimension cache hits/sec = Dimension cache hits
		dim_cache_hits_sec = cvalues[8];
		//Dimension cache lookups/sec = Dimension cache lookups
		dim_cache_lookups_sec = cvalues[9];
		//Dimension cache hit ratio = (hits/lookups)*100
		//Network round trips/sec = Network round trips
		nw_round_trips_sec = cvalues[10];
		//Persisted cache hits/sec = Persisted cache hits
		perss_cache_hits_sec = cvalues[11];
		//Persisted cache lookups/sec = Persisted cache lookups
		perss_cache_lookups_sec = cvalues[12];
		//Persisted cache hit ratio = (hits/lookups)*100
		//Rows sent/sec = Rows sent/sec
		rows_sent_sec = cvalues[13];
		// Ratios are computed after all raw values are read because each needs its hits and
		// lookups pair.
		aggr_hitsRatio = getHitsRatio(aggr_hits_sec,aggr_lookups_sec);
		cal_cache_hitsRatio = getHitsRatio(cal_cache_hits_sec,cal_cache_lookups_sec);
		dim_cache_hitsRatio = getHitsRatio(dim_cache_hits_sec,dim_cache_lookups_sec);
		perss_cache_hitsRatio = getHitsRatio(perss_cache_hits_sec,perss_cache_lookups_sec);
		//Add Measures
		measureList.add(new Double(avg_query_time));
		measureList.add(new Double(bytes_sent_sec));
		measureList.add(new Double(aggr_hits_sec));
		measureList.add(new Double(aggr_lookups_sec));
		measureList.add(new Double(aggr_hitsRatio));
		measureList.add(new Double(cal_cache_hits_sec));
		measureList.add(new Double(cal_cache_lookups_sec));
		measureList.add(new Double(cal_cache_hitsRatio));
		measureList.add(new Double(curr_dim_queries));
		measureList.add(new Double(data_reads_sec));
		measureList.add(new Double(dim_cache_hits_sec));
		measureList.add(new Double(dim_cache_lookups_sec));
		measureList.add(new Double(dim_cache_hitsRatio));
		measureList.add(new Double(nw_round_trips_sec));
		measureList.add(new Double(perss_cache_hits_sec));
		measureList.add(new Double(perss_cache_lookups_sec));
		measureList.add(new Double(perss_cache_hitsRatio));
		measureList.add(new Double(rows_sent_sec));
		addNewMeasure(measureList);
	
}	
		/**
		 * Percentage of lookups that hit, capped at 100; e.g. 30 hits over 40 lookups gives 75,
		 * and 50 over 40 is clamped to 100. Zero or negative lookups give 100.
		 */
		public double getHitsRatio(double hits, double loockups){
			double hits_ratio = -5;
			if(loockups > 0){
				hits_ratio = (hits/loockups) * 100;
				if(hits_ratio > 100)
					hits_ratio = 100;
			}
			else
				hits_ratio = 100;
			return hits_ratio;
		}
		/**
		 * Stops and drops the shared utility; the next computeMeasures creates a fresh one.
		 */
		public void stopTest() {
			if (egPerfUtil != null)
			egPerfUtil.stop();
			egPerfUtil = null;
			}
	}

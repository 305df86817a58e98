/*
 * Turns the cumulative per-virtual-server HTTP counters gathered by getHttpMetrics into 18
 * measures per server: request rate and count, errors, open connections, bytes received and sent
 * in kilobytes per interval, and twelve status-code counts. Each run stores the raw counters for
 * each server name in lastData, and the next run subtracts them, so computeMeasures is meant to be
 * called repeatedly on the same instance, with timeSinceLastTest as the interval. Rows go to
 * addNewMeasure keyed by server name. When no data arrives or an exception is thrown, one unkeyed
 * row of 18 values of -5 is reported instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SWSInsHttpTest extends SWSInsVirtualServerTest{

	/**
	 * Set to false only after a run whose loop handles every server without an exception; until
	 * then every server gets -5 for its delta measures.
	 */
	private boolean isFirstTime = true;

	/**
	 * Holds the stats table of the server being processed; after a run it still refers to the last
	 * server's table.
	 */
	private Hashtable httpInfo = null;

	/**
	 * Maps a virtual server name to the 16 raw counters saved as Longs on its last run; it is
	 * created in the constructor, so the lookups below never see it null.
	 */
	private Hashtable lastData = null;

	public SWSInsHttpTest(String[] arg0) {
		super(arg0);
		// 18 matches the number of values added per server below and in each fallback row.
		setMeasureCount(18);
		lastData=new Hashtable();
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable dataPointInfo) {
		try{
			ArrayList values = null;
			// The returned list is the static list that the base class clears and refills on every
			// fetch, so it is consumed within this call.
			ArrayList vsData = getHttpMetrics(dataPointInfo);
			if(vsData == null || vsData.size() == 0){
				//Here we are setting default value to -5 for all metrics
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				// The fallback row carries no server key, unlike the per-server rows added in the
				// loop.
				addNewMeasure(measures);
				return;
			}
			// Each virtual server keeps its own baseline in lastData. A server that is absent from
			// the last run has no baseline, so its deltas are -5 as on a first run.
			for(int j=0;j<vsData.size();j++){
				long countOfDeltaRequests = 0;
				long countOfPrevRequests = 0;
				long countOfPrevErrors = 0;
				long countOfPrevbytesReceived = 0;
				long countOfPrevbytesTransmitted = 0;
				long countOfPrev503 = 0;
				long countOfPrev404 = 0;
				long countOfPrev403 = 0;
				long countOfPrev401 = 0;
				long countOfPrev400 = 0;
				long countOfPrev304 = 0;
				long countOfPrev302 = 0;
				long countOfPrevious200 = 0;
				long countOfPrevious2xx = 0;
				long countOfPrevious3xx = 0;
				long countOfPrevious4xx = 0;
				long countOfPrevious5xx = 0;
				values = new ArrayList();
				// do a for loop here to process data for each virtual server

				httpInfo = (Hashtable) vsData.get(j);
				String nameOfVirtualServer = httpInfo.get("vsName").toString();
				// This local shadows the field, so a server that is new since the last run is
				// handled like a first run even after the field has gone false, and it gets its
				// baseline at the end of this iteration.
				boolean isFirstTime = this.isFirstTime || !lastData.containsKey(nameOfVirtualServer);
				ArrayList lastCounts = null;
				// The previous-snapshot order (200, 2xx, 302, 304, 3xx, 400, 401, 403, 404, 4xx,
				// 503, 5xx, bytes in, bytes out, errors, requests) must match the order in which
				// lastCounts is filled below.
				if(!isFirstTime){
					// restore the values saved for this virtual server on the previous run
					if(lastData != null && lastData.size()!=0){
						// Since isFirstTime is false here only when lastData already holds this
						// name, the lookup finds the list saved on the last run.
						lastCounts = (ArrayList) lastData.get(nameOfVirtualServer);
						if(lastCounts != null && lastCounts.size()!=0){
							countOfPrevious200 = Long.parseLong(lastCounts.get(0).toString());
							countOfPrevious2xx = Long.parseLong(lastCounts.get(1).toString());
							countOfPrev302 = Long.parseLong(lastCounts.get(2).toString());
							countOfPrev304 = Long.parseLong(lastCounts.get(3).toString());
							countOfPrevious3xx = Long.parseLong(lastCounts.get(4).toString());
							countOfPrev400 = Long.parseLong(lastCounts.get(5).toString());
							countOfPrev401 = Long.parseLong(lastCounts.get(6).toString());
							countOfPrev403 = Long.parseLong(lastCounts.get(7).toString());
							countOfPrev404 = Long.parseLong(lastCounts.get(8).toString());
							countOfPrevious4xx = Long.parseLong(lastCounts.get(9).toString());
							countOfPrev503 = Long.parseLong(lastCounts.get(10).toString());
							countOfPrevious5xx = Long.parseLong(lastCounts.get(11).toString());
							countOfPrevbytesReceived = Long.parseLong(lastCounts.get(12).toString());
							countOfPrevbytesTransmitted = Long.parseLong(lastCounts.get(13).toString());
							countOfPrevErrors = Long.parseLong(lastCounts.get(14).toString());
							countOfPrevRequests = Long.parseLong(lastCounts.get(15).toString());
						}
					}
				}
				// Each counter is read by its exact key from the wadm output; a missing key raises
				// a NullPointerException and a non-numeric value a NumberFormatException, and both
				// end in the catch below.
				long countOfRequests = Long.parseLong(httpInfo.get("countRequests").toString());
				if(!isFirstTime){
					countOfDeltaRequests = countOfRequests-countOfPrevRequests ;
					// Example: a baseline of 1000 requests, 1300 now and a timeSinceLastTest of 60
					// give a delta of 300 and a rate of 5; the rate is added first, then the
					// delta.
					double ret = countOfDeltaRequests/timeSinceLastTest;
					values.add(new Double (ret) );
					values.add(new Double (countOfDeltaRequests) );
				}else{
					values.add(new Double (-5) );
					values.add(new Double (-5) );
				}
				long countOfErrors = Long.parseLong(httpInfo.get("countErrors").toString());
				if(!isFirstTime)
					values.add(new Double (countOfErrors-countOfPrevErrors) );
				else
					values.add(new Double (-5) );
				// Open connections is a current level, not a running total, so it is reported as
				// read and is not stored in the baseline.
				long currentOpenConn = Long.parseLong(httpInfo.get("countOpenConnections").toString());
				values.add(new Double (currentOpenConn) );
				long bytesReceived = Long.parseLong(httpInfo.get("countBytesReceived").toString());
				// Bytes become kilobytes per unit of timeSinceLastTest: 2,048,000 new bytes over
				// 100 gives 2048000 / 102400 = 20.0, and the 1024.0 factor keeps the division in
				// floating point.
				if(!isFirstTime)
					values.add(new Double ((bytesReceived-countOfPrevbytesReceived)/(timeSinceLastTest*1024.0)));
				else
					values.add(new Double (-5));
				long bytesTransmitted = Long.parseLong(httpInfo.get("countBytesTransmitted").toString());
				if(!isFirstTime)
					values.add(new Double ((bytesTransmitted-countOfPrevbytesTransmitted)/(timeSinceLastTest*1024.0)));
				else
					values.add(new Double (-5));
				// The twelve status-code measures follow in the order 200, 2xx, 302, 304, 3xx,
				// 400, 401, 403, 404, 4xx, 503, 5xx, each a plain difference from the baseline;
				// the row is positional, so reordering them changes what each of the 18 columns
				// means.
				long value200 = Long.parseLong(httpInfo.get("count200").toString());
				if(!isFirstTime)
					values.add(new Double (value200-countOfPrevious200) );
				else
					values.add(new Double (-5) );
				long value2xx = Long.parseLong(httpInfo.get("count2xx").toString());
				if(!isFirstTime)
					values.add(new Double (value2xx-countOfPrevious2xx) );
				else
					values.add(new Double (-5) );
				long value302 = Long.parseLong(httpInfo.get("count302").toString());
				if(!isFirstTime)
					values.add(new Double (value302-countOfPrev302) );
				else
					values.add(new Double (-5) );
				long value304 = Long.parseLong(httpInfo.get("count304").toString());
				if(!isFirstTime)
					values.add(new Double (value304-countOfPrev304) );
				else
					values.add(new Double (-5) );
				long value3xx = Long.parseLong(httpInfo.get("count3xx").toString());
				if(!isFirstTime)
					values.add(new Double (value3xx-countOfPrevious3xx) );
				else
					values.add(new Double (-5) );
				long value400 = Long.parseLong(httpInfo.get("count400").toString());
				if(!isFirstTime)
					values.add(new Double (value400-countOfPrev400) );
				else
					values.add(new Double (-5) );
				long value401 = Long.parseLong(httpInfo.get("count401").toString());
				if(!isFirstTime)
					values.add(new Double (value401-countOfPrev401) );
				else
					values.add(new Double (-5) );
				long value403 = Long.parseLong(httpInfo.get("count403").toString());
				if(!isFirstTime)
					values.add(new Double (value403-countOfPrev403) );
				else
					values.add(new Double (-5) );
				long value404 = Long.parseLong(httpInfo.get("count404").toString());
				if(!isFirstTime)
					values.add(new Double (value404-countOfPrev404) );
				else
					values.add(new Double (-5) );
				long value4xx = Long.parseLong(httpInfo.get("count4xx").toString());
				if(!isFirstTime)
					values.add(new Double (value4xx-countOfPrevious4xx) );
				else
					values.add(new Double (-5) );
				long value503 = Long.parseLong(httpInfo.get("count503").toString());
				if(!isFirstTime)
					values.add(new Double (value503-countOfPrev503) );
				else
					values.add(new Double (-5) );
				long value5xx = Long.parseLong(httpInfo.get("count5xx").toString());
				if(!isFirstTime)
					values.add(new Double (value5xx-countOfPrevious5xx) );
				else
					values.add(new Double (-5) );
				// The baseline is replaced on every run, including the first, so the second run
				// already produces real deltas. The raw cumulative counts are stored, not the deltas,
				// so the next run can subtract from them.
				lastCounts=new ArrayList();
				lastCounts.add(new Long (value200) );
				lastCounts.add(new Long (value2xx) );
				lastCounts.add(new Long (value302) );
				lastCounts.add(new Long (value304) );
				lastCounts.add(new Long (value3xx) );
				lastCounts.add(new Long (value400) );
				lastCounts.add(new Long (value401) );
				lastCounts.add(new Long (value403) );
				lastCounts.add(new Long (value404) );
				lastCounts.add(new Long (value4xx) );
				lastCounts.add(new Long (value503) );
				lastCounts.add(new Long (value5xx) );
				lastCounts.add(new Long (bytesReceived) );
				lastCounts.add(new Long (bytesTransmitted) );
				lastCounts.add(new Long (countOfErrors) );
				lastCounts.add(new Long (countOfRequests));
				lastData.put(nameOfVirtualServer, lastCounts);
				// Prints every server's row to standard output on each run.
				System.out.println("SWSInsHttpTest = "+nameOfVirtualServer+" "+values);
				addNewMeasure(nameOfVirtualServer, values);
			}
			// This assigns the field, not the loop's local. It is skipped when the list was empty
			// or an exception was thrown, so after such a run the next run still treats every
			// server as new.
			isFirstTime = false;
		}catch(Exception ex){
			// A failure partway through the servers also lands here. Rows already passed to
			// addNewMeasure for earlier servers are not withdrawn, and their new baselines stay in
			// lastData; one fallback row of 18 values of -5 is added after them.
			ex.printStackTrace();
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			System.out.println("SWSInsHttpTest = "+measures);
			addNewMeasure(measures);
		}
	}

}

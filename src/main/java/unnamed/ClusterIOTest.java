/*
 * Polls a cluster table over SNMP and reports nine measures for each discovered cluster.
 * discoverClusters walks the name column and fills indexToName, keyed by the returned left-hand
 * identifiers. computeMeasures calls it on the first poll and then once every discCount polls.
 * Each poll walks the table: the active columns are reported as read, and the counter columns
 * become deltas against the previous reading kept in the prev maps, with byte deltas scaled to
 * megabytes. Results are keyed by the last dotted part of each row identifier and looked up for
 * every cluster name, with -5 for any value that is unavailable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ClusterIOTest extends EgSnmpGenericTest {

	private static final String OID_clusterTable  = ".1.3.6.1.4.1.6213.2.4.2.1";
	private static final String OID_clusterName   = ".1.3.6.1.4.1.6213.2.4.2.5.1.2";
	private static final String OID_clusterIndex  = ".1.3.6.1.4.1.6213.2.4.2.5.1.1";

	/**
	 * Matches the nine values appended to each cluster's list in computeMeasures.
	 */
	private static int numMeasures = 9;
	private int numClusters ; 

	/**
	 * count cycles from 0 to 11, and discovery runs whenever it is 0 at the start of a poll, so on
	 * polls 1, 13, 25 and so on.
	 */
	private int discCount =  12;
	private int count = 0;

	private static double MB = 1024.0 * 1024.0;

	private Hashtable ListenSessionsActiveMap = new Hashtable();
	/**
	 * Each prev map holds the last raw counter reading per full row identifier, the baseline for
	 * the next delta; a map is replaced with an empty one when its column is absent from a poll.
	 */
	private Hashtable prevListenSessionsTotalMap = new Hashtable();
	private Hashtable prevListenSessionsRefusedMap = new Hashtable();
	private Hashtable ListenReqActiveMap = new Hashtable();
	private Hashtable prevListenReqTotalMap = new Hashtable();
	private Hashtable prevListenBytesInMap = new Hashtable();
	private Hashtable prevListenBytesOutMap = new Hashtable();
	private Hashtable prevTargetBytesInMap = new Hashtable();
	private Hashtable prevTargetBytesOutMap = new Hashtable();

	/**
	 * Maps each SNMP index to a cluster name; it is replaced, not cleared, on each discovery, so a
	 * failed or empty walk leaves it empty.
	 */
	private Hashtable indexToName = new Hashtable();

	public ClusterIOTest(String s_parms[]) {

		super(s_parms); 
		isSnmpV2 = true;

		setMeasureCount(numMeasures); 

		isDynamicInfoTest = true;
	}//constructor ends

	/**
	 * Parses rhs[idx] as a double; any failure, including a non-numeric value or a null array,
	 * yields the -5 sentinel.
	 */
	private double getValue(int idx) {

		double reqVal = -5d;

		try {
			reqVal = Double.parseDouble(rhs[idx]);
		}
		catch(Exception ex) {
			//do nothing
		}

		return reqVal;
	}

	/**
	 * Rediscovers the cluster names, keyed by their SNMP index.
	 */
	private void discoverClusters() {
		// A fresh table is built so clusters that have disappeared since the last discovery are
		// dropped; if the walk fails, the table stays empty.
		indexToName = new Hashtable();

		boolean status = runSnmpCmdForOid(OID_clusterName);

		if(status) {

			if(rhs != null && rhs.length > 0) {
				for(int i = 0; i < rhs.length; i++) {
					// Quote characters become spaces and the ends are trimmed, so a name wrapped
					// in quotes such as 'alpha' ends up as alpha; the cleaned value is also
					// written back into rhs.
					rhs[i] = rhs[i].replace('"', ' ').trim();
					rhs[i] = rhs[i].replace('\'', ' ').trim();

					indexToName.put(lhs[i], rhs[i]);
				}
			}
		}

		System.out.println(indexToName);
	}

	/**
	 * One poll: refreshes discovery on schedule, walks the table, updates the per-column baselines
	 * and adds one nine-value measure list per known cluster; h_in is not read.
	 */
	public void computeMeasures(Hashtable h_in)	{

		//intermediate vars!
		ArrayList measureList;
		Double temp;

		//variables for computing measures
		double listenSessionsActive = -5.0;
		double listenSessionsTotal = -5.0;
		double listenSessionsRefused = -5.0;
		double listenReqActive = -5.0;
		double listenReqTotal = -5.0;
		double listenBytesIn = -5.0;
		double listenBytesOut = -5.0;
		double targetBytesIn = -5.0;
		double targetBytesOut = -5.0;

		double t1 = -5.0;
		double t2 = -5.0;
		double t3 = -5.0;
		double t4 = -5.0;
		double t5 = -5.0;
		double t6 = -5.0;
		double t7 = -5.0;

		//boolean variable
		int gotListenSessionsTotal = 0;
		int gotListenSessionsRefused = 0;
		int gotListenReqTotal = 0;
		int gotListenBytesIn = 0;
		int gotListenBytesOut = 0;
		int gotTargetBytesIn = 0;
		int gotTargetBytesOut = 0;

		int gotListenSessionsActive = 0; //special variable introduced for resetting active maps if none is seen in an interval
		int gotListenReqActive = 0; //special variable introduced for resetting active maps if none is seen in an interval

		Hashtable listenSessionsActiveTempHash = new Hashtable();
		Hashtable listenSessionsTotalTempHash = new Hashtable();
		Hashtable listenSessionsRefusedTempHash = new Hashtable();
		Hashtable listenReqActiveTempHash = new Hashtable();
		Hashtable listenReqTotalTempHash = new Hashtable();
		Hashtable listenBytesInTempHash = new Hashtable();
		Hashtable listenBytesOutTempHash = new Hashtable();
		Hashtable targetBytesInTempHash = new Hashtable();
		Hashtable targetBytesOutTempHash = new Hashtable();

		// Discovery has to come before the walk so the per-cluster loop below sees the current
		// names.
		if(count == 0) {
			discoverClusters();
		}

		// rediscover clusters every discCount intervals
		count++;
		// Wrapping at discCount restarts the cycle, so the next poll rediscovers.
		if(count == discCount) {
			count = 0;
		}

		// With no clusters nothing is reported, and every baseline is dropped, so the first
		// readings after clusters reappear serve only as baselines instead of giving a delta
		// across the gap.
		if(indexToName.size() == 0) {
			//reset all data structures, as no clusters were detected
			ListenSessionsActiveMap = new Hashtable(); 
			prevListenSessionsTotalMap = new Hashtable(); 
			prevListenSessionsRefusedMap = new Hashtable(); 
			ListenReqActiveMap = new Hashtable(); 
			prevListenReqTotalMap = new Hashtable(); 
			prevListenBytesInMap = new Hashtable(); 
			prevListenBytesOutMap = new Hashtable(); 
			prevTargetBytesInMap = new Hashtable(); 
			prevTargetBytesOutMap = new Hashtable(); 

			return;
		}

		// Rows are told apart by the column prefix of their identifier, 1.2. through 1.10.; rows
		// that match none of these are ignored. The got flags record which columns appeared in
		// this walk.
		if(runSnmpCmdForOid(OID_clusterTable)) {

			for(int i = 0; i < lhs.length; i++) {

				// The index is the text after the last dot, so 1.3.7 gives 7; an identifier with
				// no dot after its first character gives an empty index.
				int dotIndex = lhs[i].lastIndexOf('.');

				String index = "";
				if(dotIndex > 0) {
					index = lhs[i].substring(dotIndex + 1, lhs[i].length());
				}

				if(lhs[i].startsWith("1.2.")) {

					double val = getValue(i);
					gotListenSessionsActive = 1;

					// Negative readings, including the -5 that getValue returns on a parse
					// failure, are reported as -5.
					if(val < 0) val = -5.0;

					ListenSessionsActiveMap.put(lhs[i], new Double(val));

					// ok, we keep the key as index
					listenSessionsActiveTempHash.put(index, new Double(val));
				}
				else if(lhs[i].startsWith("1.3.")) {

					double val = getValue(i);

					gotListenSessionsTotal = 1;

					double prevVal;

					try {
						// The lookup and cast are guarded, so any problem with the stored baseline
						// just means there is no baseline (-5).
						temp = (Double) prevListenSessionsTotalMap.get(lhs[i]);
						if(temp != null)
							prevVal = temp.doubleValue();
						else
							prevVal = -5.0;
					}
					catch(Exception ex) {
						prevVal = -5.0;
					}

					t1 = -5.0;
					if(prevVal >= 0) {
						t1 = val - prevVal; //delta = current value - previous vale
					}

					// A negative delta means the counter went backwards, so that interval is
					// reported as unavailable rather than negative. t1 is reset for each row, so a
					// row without a previous value reports -5.
					if(t1 < 0) t1 = -5.0;

					prevVal = val; //prev val is current value

					// The baseline is keyed by the full row identifier, while the reported delta
					// is keyed by index; for example, a previous 1000 and a current 1500 report
					// 500, and 1500 becomes the next baseline.
					prevListenSessionsTotalMap.put(lhs[i], new Double(prevVal));

					listenSessionsTotalTempHash.put(index, new Double(t1));
				}
				else if(lhs[i].startsWith("1.4.")) {

					double val = getValue(i);

					gotListenSessionsRefused = 1;

					double prevVal;

					try {
						temp = (Double) prevListenSessionsRefusedMap.get(lhs[i]);
						if(temp != null)
							prevVal = temp.doubleValue();
						else
							prevVal = -5.0;
					}
					catch(Exception ex) {
						prevVal = -5.0;
					}

					t2 = -5.0;
					if(prevVal >= 0) {
						t2 = val - prevVal; //delta = current value - previous vale
					}

					if(t2 < 0) t2 = -5.0;

					// A failed parse stores -5 as the baseline, so the next poll also reports -5
					// for that row before deltas resume.
					prevVal = val; //prev val is current value

					prevListenSessionsRefusedMap.put(lhs[i], new Double(prevVal));

					listenSessionsRefusedTempHash.put(index, new Double(t2));
				}
				else if(lhs[i].startsWith("1.5.")) {

					double val = getValue(i);

					gotListenReqActive = 1;

					if(val < 0) val = -5.0;

					ListenReqActiveMap.put(lhs[i], new Double(val));

					listenReqActiveTempHash.put(index, new Double(val));
				}
				else if(lhs[i].startsWith("1.6.")) {

					double val = getValue(i);

					gotListenReqTotal = 1;

					double prevVal;

					try {
						temp = (Double) prevListenReqTotalMap.get(lhs[i]);
						if(temp != null)
							prevVal = temp.doubleValue();
						else
							prevVal = -5.0;
					}
					catch(Exception ex) {
						prevVal = -5.0;
					}

					t3 = -5.0;
					if(prevVal >= 0) {
						t3 = val - prevVal; //delta = current value - previous vale
					}

					if(t3 < 0) t3 = -5.0;

					prevVal = val; //prev val is current value

					prevListenReqTotalMap.put(lhs[i], new Double(prevVal));

					listenReqTotalTempHash.put(index, new Double(t3));
				}
				else if(lhs[i].startsWith("1.7.")) {

					double val = getValue(i);

					gotListenBytesIn = 1;

					double prevVal;

					try {
						temp = (Double) prevListenBytesInMap.get(lhs[i]);
						if(temp != null)
							prevVal = temp.doubleValue();
						else
							prevVal = -5.0;
					}
					catch(Exception ex) {
						prevVal = -5.0;
					}

					t4 = -5.0;
					if(prevVal >= 0) {
						t4 = val - prevVal; //delta = current value - previous vale
						// Only positive deltas are scaled: readings of 1048576 and then 3145728
						// give a delta of 2097152 bytes, reported as 2.0. A zero delta stays 0.
						if(t4 > 0 ) 
							t4 = t4 /(1024.0 * 1024.0); //converting to mb
					}

					if(t4 < 0) t4 = -5.0;

					prevVal = val; //prev val is current value

					prevListenBytesInMap.put(lhs[i], new Double(prevVal));

					listenBytesInTempHash.put(index, new Double(t4));
				}
				else if(lhs[i].startsWith("1.8.")) {

					double val = getValue(i);

					gotListenBytesOut = 1;

					double prevVal;

					try {
						temp = (Double) prevListenBytesOutMap.get(lhs[i]);
						if(temp != null)
							prevVal = temp.doubleValue();
						else
							prevVal = -5.0;
					}
					catch(Exception ex) {
						prevVal = -5.0;
					}

					t5 = -5.0;
					if(prevVal >= 0) {
						t5 = val - prevVal; //delta = current value - previous vale
						if(t5 > 0 ) 
							t5 = t5 /(1024.0 * 1024.0); //converting to mb
					}

					if(t5 < 0) t5 = -5.0;

					prevVal = val; //prev val is current value

					prevListenBytesOutMap.put(lhs[i], new Double(prevVal));

					listenBytesOutTempHash.put(index, new Double(t5));
				}
				else if(lhs[i].startsWith("1.9.")) {

					double val = getValue(i);

					gotTargetBytesIn = 1;

					double prevVal;

					try {
						temp = (Double) prevTargetBytesInMap.get(lhs[i]);
						if(temp != null)
							prevVal = temp.doubleValue();
						else
							prevVal = -5.0;
					}
					catch(Exception ex) {
						prevVal = -5.0;
					}

					t6 = -5.0;
					if(prevVal >= 0) {
						t6 = val - prevVal; //delta = current value - previous vale
						if(t6 > 0 ) 
							t6 = t6 /(1024.0 * 1024.0); //converting to mb
					}

					if(t6 < 0) t6 = -5.0;

					prevVal = val; //prev val is current value

					prevTargetBytesInMap.put(lhs[i], new Double(prevVal));

					targetBytesInTempHash.put(index, new Double(t6));
				}
				else if(lhs[i].startsWith("1.10.")) {

					double val = getValue(i);

					gotTargetBytesOut = 1;

					double prevVal;

					try {
						temp = (Double) prevTargetBytesOutMap.get(lhs[i]);
						if(temp != null)
							prevVal = temp.doubleValue();
						else
							prevVal = -5.0;
					}
					catch(Exception ex) {
						prevVal = -5.0;
					}

					t7 = -5.0;
					if(prevVal >= 0) {
						t7 = val - prevVal; //delta = current value - previous vale
						if(t7 > 0 ) 
							t7 = t7 /(1024.0 * 1024.0); //converting to mb
					}

					if(t7 < 0) t7 = -5.0;

					prevVal = val; //prev val is current value

					prevTargetBytesOutMap.put(lhs[i], new Double(prevVal));

					targetBytesOutTempHash.put(index, new Double(t7));
				}
			} 
		}

		//if any of the got vars were set to 0 in this interval, the previous map needs to be flushed
		if(gotListenSessionsActive == 0) {

			ListenSessionsActiveMap = new Hashtable();
		}

		// For example, if one poll's walk has no 1.3. rows, the next poll that sees them finds no
		// baseline and reports -5 for that column.
		if(gotListenSessionsTotal == 0) {

			prevListenSessionsTotalMap = new Hashtable();
		}

		if(gotListenSessionsRefused == 0) {

			prevListenSessionsRefusedMap = new Hashtable();
		}

		if(gotListenReqActive == 0) {

			ListenReqActiveMap = new Hashtable();
		}

		if(gotListenReqTotal == 0) {

			prevListenReqTotalMap = new Hashtable();
		}

		if(gotListenBytesIn == 0) {

			prevListenBytesInMap = new Hashtable();
		}

		if(gotListenBytesOut == 0) {

			prevListenBytesOutMap = new Hashtable();
		}

		if(gotTargetBytesIn == 0) {

			prevTargetBytesInMap = new Hashtable();
		}

		if(gotTargetBytesOut == 0) {

			prevTargetBytesOutMap = new Hashtable();
		}

		//one measure list is added for each discovered cluster

		Enumeration keyList = indexToName.keys(); //SNMP indexes are keys and cluster names are values

		// Hashtable enumeration order is unspecified, so clusters are reported in no fixed order.
		while(keyList.hasMoreElements()) {

			// Every value is reset for each cluster so one cluster's numbers never carry into the
			// next.
			listenSessionsActive = -5;
			listenSessionsTotal = -5;
			listenSessionsRefused = -5;
			listenReqActive = -5;
			listenReqTotal = -5;
			listenBytesIn = -5;
			listenBytesOut = -5;
			targetBytesIn = -5;
			targetBytesOut = -5;

			temp = null;

			String s = (String) keyList.nextElement(); //SNMP index key in indexToName Hashtable
			String s2 = (String) indexToName.get(s); //cluster name for that index

			// A cluster whose index has no row in this poll's column keeps -5, even when the
			// column was seen for other clusters.
			if(gotListenSessionsActive == 1) {

				temp = (Double) listenSessionsActiveTempHash.get(s);

				if(temp != null)
					listenSessionsActive = temp.doubleValue();
			}
			else
				listenSessionsActive = -5;

			if(gotListenSessionsTotal == 1) {

				temp = (Double) listenSessionsTotalTempHash.get(s);

				if(temp != null)
					listenSessionsTotal = temp.doubleValue();
			}
			else
				listenSessionsTotal = -5;

			if(gotListenSessionsRefused == 1) {

				temp = (Double) listenSessionsRefusedTempHash.get(s);

				if(temp != null) 
					listenSessionsRefused = temp.doubleValue();
			}
			else
				listenSessionsRefused = -5;

			if(gotListenReqActive == 1) {

				temp = (Double) listenReqActiveTempHash.get(s);

				if(temp != null) 
					listenReqActive = temp.doubleValue();
			}
			else
				listenReqActive = -5;

			if(gotListenReqTotal == 1) {

				temp = (Double) listenReqTotalTempHash.get(s);

				if(temp != null) 
					listenReqTotal = temp.doubleValue();
			}
			else
				listenReqTotal = -5;

			if(gotListenBytesIn == 1) {

				temp = (Double) listenBytesInTempHash.get(s);

				if(temp != null) 
					listenBytesIn = temp.doubleValue();
			}
			else
				listenBytesIn = -5;

			if(gotListenBytesOut == 1) {

				temp = (Double) listenBytesOutTempHash.get(s);

				if(temp != null) 
					listenBytesOut = temp.doubleValue();
			}
			else
				listenBytesOut = -5;

			if(gotTargetBytesIn == 1) {

				temp = (Double) targetBytesInTempHash.get(s);

				if(temp != null) 
					targetBytesIn = temp.doubleValue();
			}
			else
				targetBytesIn = -5;

			if(gotTargetBytesOut == 1) {

				temp = (Double) targetBytesOutTempHash.get(s);

				if(temp != null) 
					targetBytesOut = temp.doubleValue();
			}
			else
				targetBytesOut = -5;

			// The order is fixed: listenSessionsActive, listenSessionsTotal,
			// listenSessionsRefused, listenReqActive, listenReqTotal, listenBytesIn,
			// listenBytesOut, targetBytesIn, targetBytesOut; the count has to stay equal to
			// numMeasures, which the constructor passes to setMeasureCount.
			measureList = new ArrayList();

			if(listenSessionsActive == -5.0)
				measureList.add(new Double(-5.0));
			else
				measureList.add(new Double(listenSessionsActive));
			if(listenSessionsTotal == -5.0)
				measureList.add(new Double(-5.0));
			else
				measureList.add(new Double(listenSessionsTotal));
			if(listenSessionsRefused == -5.0)
				measureList.add(new Double(-5.0));
			else
				measureList.add(new Double(listenSessionsRefused));
			if(listenReqActive == -5.0)
				measureList.add(new Double(-5.0));
			else
				measureList.add(new Double(listenReqActive));
			if(listenReqTotal == -5.0)
				measureList.add(new Double(-5.0));
			else
				measureList.add(new Double(listenReqTotal));
			if(listenBytesIn == -5.0)
				measureList.add(new Double(-5.0));
			else
				measureList.add(new Double(listenBytesIn));
			if(listenBytesOut == -5.0)
				measureList.add(new Double(-5.0));
			else
				measureList.add(new Double(listenBytesOut));
			if(targetBytesIn == -5.0)
				measureList.add(new Double(-5.0));
			else
				measureList.add(new Double(targetBytesIn));
			if(targetBytesOut == -5.0)
				measureList.add(new Double(-5.0));
			else
				measureList.add(new Double(targetBytesOut));

			//each cluster has been allotted measureCount number of measures
			addNewMeasure(s2, measureList);

		} //outer while loop ends
	}

	/**
	 * Polls forever, once per second, with an empty input table; an interrupted sleep is ignored
	 * and the loop goes on.
	 */
	public static void main(String s_parms[]) {

		ClusterIOTest cia = new ClusterIOTest(s_parms);
		Hashtable h_in = new Hashtable();
		while(true) {
			cia.computeMeasures(h_in);
			try {
				Thread.sleep(1000l);
			}
			catch(Exception ex) {}
		}
	}

}

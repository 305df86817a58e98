/*
 * Polls one SNMP subtree on each computeMeasures call and builds nine measures: two values as
 * read, three rates from counters, and four ratios. The suffix of each lhs entry selects which
 * variable the paired rhs string fills. The previous-counter fields keep the last readings, so
 * each rate compares two polls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NcHttpTest extends EgSnmpGenericTest {
	/**
	 * Counter readings kept from the previous poll; -1 means there is no usable baseline yet.
	 */
	long l_prev_reqs;
	long l_prev_hitReqs;
	long l_prev_missReqs;
	
	public NcHttpTest(String[] _args) {
		super(_args);
		
		l_prev_reqs = -1;
		l_prev_hitReqs = -1;
		l_prev_missReqs = -1;
		
		// Nine matches the number of values added to the list in computeMeasures.
		this.setMeasureCount(9);
	}
	
	public void computeMeasures(Hashtable ht) {
		try {
			// Returning here leaves the baselines as they were and adds no measure for this poll.
			if(this.runSnmpCmdForOid(".1.3.6.1.4.1.789.1.8.3.6") == false) {
				return;
			}
			
			long reqs = -1;
			long hitReqs = -1;
			long missReqs = -1;
			long responseTime = -1;
			long activeConnections = -1;
			double hitRatio = -1.0;
			double hitRatio1m = -1.0;
			double hitRatio5m = -1.0;
			double hitRatio60m = -1.0;
						
			// Unmatched suffixes are skipped. A value that fails to parse stays at -1 and only
			// prints its stack trace.
			for(int i = 0; i < this.lhs.length; i++) {
				if(this.lhs[i].equals("1.0")) {
					try {
						reqs = Long.parseLong(this.rhs[i]);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				} else if(this.lhs[i].equals("2.0")) {
					try {
						hitReqs = Long.parseLong(this.rhs[i]);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				} else if(this.lhs[i].equals("3.0")) {
					try {
						missReqs = Long.parseLong(this.rhs[i]);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				} else if(this.lhs[i].equals("4.0")) {
					try {
						responseTime = Long.parseLong(this.rhs[i]);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				} else if(this.lhs[i].equals("5.0")) {
					try {
						activeConnections = Long.parseLong(this.rhs[i]);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				} else if(this.lhs[i].equals("12.0")) {
					try {
						hitRatio1m = Double.parseDouble(this.rhs[i]);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				} else if(this.lhs[i].equals("13.0")) {
					try {
						hitRatio5m = Double.parseDouble(this.rhs[i]);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				} else if(this.lhs[i].equals("14.0")) {
					try {
						hitRatio60m = Double.parseDouble(this.rhs[i]);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				} else if(this.lhs[i].equals("8.0")) {
					try {
						hitRatio = Double.parseDouble(this.rhs[i]);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			
			// List order is the measure order: two values, three rates, then the ratios for
			// suffixes 12.0, 13.0 and 14.0, and last the one for 8.0. This differs from the order
			// in which the loop tests them.
			ArrayList<Double> al = new ArrayList<Double>(9);			
			al.add(new Double(responseTime));
			al.add(new Double(activeConnections));

			// Example: counts 500 then 800 with timeSinceLastTest 30 give 300 / 30 = 10.0, while
			// counts 800 then 100 give -1.
			if((l_prev_reqs >= 0) && (reqs >= 0)) {
				double rate = reqs - l_prev_reqs;
				// A negative delta, or a zero interval, yields -1 instead of a rate.
				if((rate >= 0.0) && (this.timeSinceLastTest > 0.0))
					rate = rate / this.timeSinceLastTest;
				else
					rate = -1.0;
				al.add(new Double(rate));
			} else {
				al.add(new Double(-1.0));
			}
			// Stored even when it is -1, so an unreadable counter also blanks this rate on the
			// next poll.
			l_prev_reqs = reqs;
			
			if((l_prev_hitReqs >= 0) && (hitReqs >= 0)) {
				double rate = hitReqs - l_prev_hitReqs;
				if((rate >= 0.0) && (this.timeSinceLastTest > 0.0))
					rate = rate / this.timeSinceLastTest;
				else
					rate = -1.0;
				al.add(new Double(rate));
			} else {
				al.add(new Double(-1.0));
			}
			l_prev_hitReqs = hitReqs;
			
			if((l_prev_missReqs >= 0) && (missReqs >= 0)) {
				double rate = missReqs - l_prev_missReqs;
				if((rate >= 0.0) && (this.timeSinceLastTest > 0.0))
					rate = rate / this.timeSinceLastTest;
				else
					rate = -1.0;
				al.add(new Double(rate));
			} else {
				al.add(new Double(-1.0));
			}
			l_prev_missReqs = missReqs;
			
			al.add(new Double(hitRatio1m));
			al.add(new Double(hitRatio5m));
			al.add(new Double(hitRatio60m));
			al.add(new Double(hitRatio));
			
			this.addNewMeasure(al);
		} catch(Exception e) { e.printStackTrace(); }
	}
}

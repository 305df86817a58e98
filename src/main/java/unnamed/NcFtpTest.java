/*
 * Polls one SNMP subtree on each computeMeasures call and turns the reply into six measures: two
 * values taken as read, three rates built from counters, and a ratio. The suffix of each lhs entry
 * picks which variable its paired rhs string fills. The three previous-counter fields carry state
 * between calls, so a rate needs two readable polls in a row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NcFtpTest extends EgSnmpGenericTest {
	/**
	 * Counter readings from the previous poll that got past the query, or -1 before the first one.
	 */
	long l_prev_reqs;
	long l_prev_hitReqs;
	long l_prev_missReqs;
	
	public NcFtpTest(String[] _args) {
		super(_args);
		
		l_prev_reqs = -1;
		l_prev_hitReqs = -1;
		l_prev_missReqs = -1;
		
		this.setMeasureCount(6);
	}
	
	public void computeMeasures(Hashtable ht) {
		try {
			// A failed query returns before the previous counters change, so the next poll still
			// compares with the last good baseline.
			if(this.runSnmpCmdForOid(".1.3.6.1.4.1.789.1.8.3.8") == false) {
				return;
			}

			long reqs = -1;
			long hitReqs = -1;
			long missReqs = -1;
			long responseTime = -1;
			long activeConnections = -1;
			double hitRatio = -1.0;
			
			// Other suffixes are ignored. If a suffix repeats, the later entry wins, and a value
			// that fails to parse leaves its variable at -1.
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
				} else if(this.lhs[i].equals("7.0")) {
					try {
						hitRatio = Double.parseDouble(this.rhs[i]);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			ArrayList<Double> al = new ArrayList<Double>(6);			
			al.add(new Double(responseTime));
			al.add(new Double(activeConnections));
			
			// Example: previous 700, now 1000 and timeSinceLastTest 60 give 300 / 60 = 5.0.
			if((l_prev_reqs >= 0) && (reqs >= 0)) {
				double rate = reqs - l_prev_reqs;
				// A negative delta, such as after a counter reset, or no elapsed time, is
				// reported as -1.
				if((rate >= 0.0) && (this.timeSinceLastTest > 0.0))
					rate = rate / this.timeSinceLastTest;
				else
					rate = -1.0;
				al.add(new Double(rate));
			} else {
				al.add(new Double(-1.0));
			}
			// The baseline is stored even when it is -1, so after an unreadable poll the next one
			// also reports -1 for this rate.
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
			
			al.add(new Double(hitRatio));
			
			this.addNewMeasure(al);
		} catch(Exception e) { e.printStackTrace(); }
	}
}

/*
 * Polls one SNMP subtree on each computeMeasures call and builds six measures: two values as read,
 * three rates from counters, and a traffic figure. Suffix 7.0 fills the total counter, 5.0 and 6.0
 * the other two counters, 1.0 and 2.0 the plain values, and 4.0 the final figure. The
 * previous-counter fields keep state between calls, so rates start with the second readable poll.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NcStreamingTest extends EgSnmpGenericTest {
	/**
	 * Stays -1 until a readable counter has been seen, and is updated on every poll that passes
	 * the query.
	 */
	long l_prev_reqs;
	long l_prev_hitReqs;
	long l_prev_missReqs;
	
	public NcStreamingTest(String[] _args) {
		super(_args);
		
		l_prev_reqs = -1;
		l_prev_hitReqs = -1;
		l_prev_missReqs = -1;
		
		this.setMeasureCount(6);
	}
	
	public void computeMeasures(Hashtable ht) {
		try {
			if(this.runSnmpCmdForOid(".1.3.6.1.4.1.789.1.8.3.8") == false) {
				return;
			}

			long reqs = -1;
			long hitReqs = -1;
			long missReqs = -1;
			long avgViewers = -1;
			long activeConnections = -1;
			double trafficSaving = -1.0;
			
			// Suffixes are tested in a different order from the list built below. Each string
			// matches at most one branch, so the order here does not change the result.
			for(int i = 0; i < this.lhs.length; i++) {
				if(this.lhs[i].equals("7.0")) {
					try {
						reqs = Long.parseLong(this.rhs[i]);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				} else if(this.lhs[i].equals("5.0")) {
					try {
						hitReqs = Long.parseLong(this.rhs[i]);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				} else if(this.lhs[i].equals("6.0")) {
					try {
						missReqs = Long.parseLong(this.rhs[i]);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				} else if(this.lhs[i].equals("4.0")) {
					try {
						trafficSaving = Double.parseDouble(this.rhs[i]);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				} else if(this.lhs[i].equals("1.0")) {
					try {
						avgViewers = Long.parseLong(this.rhs[i]);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				} else if(this.lhs[i].equals("2.0")) {
					try {
						activeConnections = Long.parseLong(this.rhs[i]);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			// avgViewers and activeConnections go first, as the two leading measures.
			ArrayList<Double> al = new ArrayList<Double>(6);			
			al.add(new Double(avgViewers));
			al.add(new Double(activeConnections));
			
			// Example: 60 after 40 with timeSinceLastTest 10 gives 2.0, and a -1 reading on either
			// side gives -1.
			if((l_prev_reqs >= 0) && (reqs >= 0)) {
				double rate = reqs - l_prev_reqs;
				// A negative delta or a zero interval gives -1.
				if((rate >= 0.0) && (this.timeSinceLastTest > 0.0))
					rate = rate / this.timeSinceLastTest;
				else
					rate = -1.0;
				al.add(new Double(rate));
			} else {
				al.add(new Double(-1.0));
			}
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
			
			// trafficSaving is the sixth and last value, matching setMeasureCount(6).
			al.add(new Double(trafficSaving));
			
			this.addNewMeasure(al);
		} catch(Exception e) { e.printStackTrace(); }
	}
}

/*
 * Polls one SNMP subtree on each computeMeasures call and builds six measures: two values as read,
 * rates for the total, cacheable and proxy request counters, and a hit ratio. Each lhs suffix
 * selects which variable its rhs string fills. The three previous-counter fields carry readings
 * between calls, so a rate appears only from the second readable poll on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NcNntpTest extends EgSnmpGenericTest {
	/**
	 * Stays -1 until a poll has supplied a readable count.
	 */
	long l_prev_reqs;
	long l_prev_cacheableReqs;
	long l_prev_proxyReqs;
	
	public NcNntpTest(String[] _args) {
		super(_args);
		
		l_prev_reqs = -1;
		l_prev_cacheableReqs = -1;
		l_prev_proxyReqs = -1;
		
		this.setMeasureCount(6);
	}
	
	public void computeMeasures(Hashtable ht) {
		try {
			// A failed query adds nothing and keeps the baselines for the next attempt.
			if(this.runSnmpCmdForOid(".1.3.6.1.4.1.789.1.8.3.7") == false) {
				return;
			}

			long reqs = -1;
			long cacheableReqs = -1;
			long proxyReqs = -1;
			long responseTime = -1;
			long activeConnections = -1;
			double cacheHitRatio = -1.0;
			
			// Unknown suffixes fall through, and a parse failure leaves that variable at -1.
			for(int i = 0; i < this.lhs.length; i++) {
				if(this.lhs[i].equals("1.0")) {
					try {
						reqs = Long.parseLong(this.rhs[i]);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				} else if(this.lhs[i].equals("2.0")) {
					try {
						cacheableReqs = Long.parseLong(this.rhs[i]);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				} else if(this.lhs[i].equals("3.0")) {
					try {
						proxyReqs = Long.parseLong(this.rhs[i]);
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
						cacheHitRatio = Double.parseDouble(this.rhs[i]);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			
			ArrayList<Double> al = new ArrayList<Double>(6);			
			al.add(new Double(responseTime));
			al.add(new Double(activeConnections));
			
			// Example: 1200 after 900 with timeSinceLastTest 15 gives 300 / 15 = 20.0.
			if((l_prev_reqs >= 0) && (reqs >= 0)) {
				double rate = reqs - l_prev_reqs;
				// Falling counts, or a zero interval, report -1.
				if((rate >= 0.0) && (this.timeSinceLastTest > 0.0))
					rate = rate / this.timeSinceLastTest;
				else
					rate = -1.0;
				al.add(new Double(rate));
			} else {
				al.add(new Double(-1.0));
			}
			l_prev_reqs = reqs;
			
			if((l_prev_cacheableReqs >= 0) && (cacheableReqs >= 0)) {
				double rate = cacheableReqs - l_prev_cacheableReqs;
				if((rate >= 0.0) && (this.timeSinceLastTest > 0.0))
					rate = rate / this.timeSinceLastTest;
				else
					rate = -1.0;
				al.add(new Double(rate));
			} else {
				al.add(new Double(-1.0));
			}
			l_prev_cacheableReqs = cacheableReqs;
			
			if((l_prev_proxyReqs >= 0) && (proxyReqs >= 0)) {
				double rate = proxyReqs - l_prev_proxyReqs;
				if((rate >= 0.0) && (this.timeSinceLastTest > 0.0))
					rate = rate / this.timeSinceLastTest;
				else
					rate = -1.0;
				al.add(new Double(rate));
			} else {
				al.add(new Double(-1.0));
			}
			// Each baseline is replaced by this poll's value, -1 included, so the next rate starts
			// from here.
			l_prev_proxyReqs = proxyReqs;
			
			al.add(new Double(cacheHitRatio));
			
			this.addNewMeasure(al);
		} catch(Exception e) { e.printStackTrace(); }
	}
}

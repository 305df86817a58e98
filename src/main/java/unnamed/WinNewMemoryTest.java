/*
 * Reads Windows performance counters for memory commit, server pool failures and cache copy-read
 * hits, locally or remotely through perfmon, and reports them as one four-value row.
 * computeMeasures keeps one EgJNIUtil per counter object. A group that returns nothing is stopped
 * and filled with -5 values, and its util is recreated on the next call because the stop methods
 * null the field.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class WinNewMemoryTest extends GenericTest {
	
	private static final String obj1 = "Memory";
	private static final String[] counters1 = new String[] {
		"% Committed Bytes In Use",
	};

	private static final String obj2 = "Server";
	private static final String[] counters2 = new String[] {
		"Pool Nonpaged Failures",
		"Pool Paged Failures"
	};
	
	private static final String obj3 = "Cache";
	private static final String[] counters3 = new String[] {
		"Copy Read Hits %"
	};
	
   /**
    * Created lazily in computeMeasures and reset to null by stopTest1, stopTest2 or stopTest3.
    */
   private EgJNIUtil egPerfUtil1 = null;
   private EgJNIUtil egPerfUtil2 = null;
   private EgJNIUtil egPerfUtil3 = null;
   
	public WinNewMemoryTest(String args[])  {
		super(args);
		// One value per counter: one Memory, two Server and one Cache.
		setMeasureCount(4);
	}

	public void computeMeasures(Hashtable ht) {
		
		double calculatedValues1[] = null;
		double calculatedValues2[] = null;
		double calculatedValues3[] = null;
		
		if(!meAgentless) {
			if(egPerfUtil1 == null) egPerfUtil1 = new EgJNIUtil();
			if(egPerfUtil2 == null) egPerfUtil2 = new EgJNIUtil();
			if(egPerfUtil3 == null) egPerfUtil3 = new EgJNIUtil();
			calculatedValues1 = egPerfUtil1.getCounterValue(obj1, counters1);
			calculatedValues2 = egPerfUtil2.getCounterValue(obj2, counters2);
			calculatedValues3 = egPerfUtil3.getCounterValue(obj3, counters3);
		}
		else {
			// Remote reads happen only through perfmon; with isPerfmon false nothing is read and
			// the all-null check below stops every util.
			if(isPerfmon) {
				checkNbt();
				// If nbtName is still null after checkNbt, every util is stopped and no row is
				// added.
				if(nbtName == null)	{
					System.out.println("Failed to get NbtName for "+ targetHost);
					stopTest();
					return;
				}
			      if(egPerfUtil1 == null) {
					     EgJNIUtil.isHostAvailable(nbtName);
					     egPerfUtil1 = new EgJNIUtil();
			      }
			      if(egPerfUtil2 == null) {
					     EgJNIUtil.isHostAvailable(nbtName);
					     egPerfUtil2 = new EgJNIUtil();
					}
			      if(egPerfUtil3 == null) {
					     EgJNIUtil.isHostAvailable(nbtName);
					     egPerfUtil3 = new EgJNIUtil();
					}
			      if(egPerfUtil1 != null) {
			    	     calculatedValues1 = egPerfUtil1.getCounterValue(obj1, counters1, nbtName, "perfmon");
			      }
			      if(egPerfUtil2 != null) {
			    	     calculatedValues2 = egPerfUtil2.getCounterValue(obj2, counters2, nbtName, "perfmon");
			      }
                  if(egPerfUtil3 != null) {
			    	     calculatedValues3 = egPerfUtil3.getCounterValue(obj3, counters3, nbtName, "perfmon");
			      }
			}
		}


		// With all three groups missing no row is added; with only some missing the row is still
		// added.
		if((calculatedValues1 == null) && (calculatedValues2 == null) && (calculatedValues3 == null)) {
			stopTest();
			return;
		}
		
		ArrayList alMeasures = new ArrayList();
		
		// Order is committed-bytes percentage, nonpaged failures, paged failures, copy-read hits
		// percentage. A failed group adds one -5 per counter so later values keep their positions.
		if((calculatedValues1 == null) || (calculatedValues1.length <= 0)) {
			stopTest1();
			for(int i=0; i<counters1.length; i++) {
				Double dData = new Double(-5.0);
				alMeasures.add(dData);
			}
		}
		else {
			// A returned array adds one entry per value, so the row has four entries only when
			// each array matches its counter list.
			for(int i=0; i<calculatedValues1.length; i++) {
				double mempercent = calculatedValues1[i];
				// Percentages are capped, so a reading of 100.4 is reported as 100.
				if(mempercent >= 100.0D) mempercent = 100.0D;
				Double dData = new Double(mempercent);
				alMeasures.add(dData);
			}
		}

		if((calculatedValues2 == null) || (calculatedValues2.length <= 0)) {
			stopTest2();
			for(int i=0; i<counters2.length; i++) {
				Double dData = new Double(-5.0);
				alMeasures.add(dData);
			}
		}
		else {
			for(int i=0; i<calculatedValues2.length; i++) {
				Double dData = new Double(calculatedValues2[i]);
				alMeasures.add(dData);
			}
		}

		if((calculatedValues3 == null) || (calculatedValues3.length <= 0)) {
			stopTest3();
			for(int i=0; i<counters3.length; i++) {
				Double dData = new Double(-5.0);
				alMeasures.add(dData);
			}
		}
		else {
			for(int i=0; i<calculatedValues3.length; i++) {
				double mempercent = calculatedValues3[i];
				if(mempercent >= 100.0D) mempercent = 100.0D;
				Double dData = new Double(mempercent);
				alMeasures.add(dData);
			}
		}
		
		addNewMeasure(alMeasures);
	}

	/**
	 * Each stop is skipped for a util that is already null.
	 */
	public void stopTest() {
		stopTest1();
		stopTest2();
		stopTest3();
	}
	
	public void stopTest1() {
		if(egPerfUtil1 != null) {
		    egPerfUtil1.stop();
		    egPerfUtil1 = null;
		}
	}
	
	public void stopTest2() {
		if(egPerfUtil2 != null) {
		    egPerfUtil2.stop();
		    egPerfUtil2 = null;
		}
	}
	
	public void stopTest3() {
		if(egPerfUtil3 != null) {
		    egPerfUtil3.stop();
		    egPerfUtil3 = null;
		}
	}

	/**
	 * Runs one collection with an empty table.
	 */
	public static void main(String[] args) {
		WinNewMemoryTest test = new WinNewMemoryTest(args);
		Hashtable dummy = new Hashtable();
		test.computeMeasures(dummy);
	}
}

/*
 * Polls SNMP for ecpDataServer counters per instance and reports each counter's increase over one
 * interval. computeMeasures first walks the name column to map each row index to an instance name.
 * It then walks the performance table and splits values by column prefixes "1." to "5.". For each
 * row it computes five differences against baselines kept across runs in the prev tables. On the
 * first run every value is -5.0. Later runs give -5.0 where there is no baseline or a counter went
 * down, and byte differences are reported in KB.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class which returns the values for ecpDataServer CPM counters
 *
 */
public class EcpDataServerTest extends EgSnmpGenericTest {
	
	/**
	 * Name column; after a walk, lhs holds row indexes and rhs the instance names.
	 */
	private static String cacheNameOid = ".1.3.6.1.4.1.16563.1.1.1.1.2";
	/**
	 * Performance rows; getFromRows expects keys of the form column.index, e.g. "3.2" is column 3
	 * of row 2.
	 */
	private static String cachePerfRowOid = ".1.3.6.1.4.1.16563.1.1.5.1";
	/**
	 * Sets both the measure count and the length of each row's value list.
	 */
	private static int numMeasures = 5;
	private String instance = "none";
	/**
	 * Baselines keyed by instance name, one table per counter.
	 */
	private Hashtable prevRefs = new Hashtable();
	private Hashtable prevGReq = new Hashtable();
	private Hashtable prevBlkSent = new Hashtable();
	private Hashtable prevBSent = new Hashtable();
	private Hashtable prevBRec = new Hashtable();
	/**
	 * Constructor to initialize for the parameters required 
	 * @param params {String[]} - Parameter values
	 */
	public EcpDataServerTest(String[] params) {
		super(params);
		setMeasureCount(numMeasures);
		instance = getValueForParam("instanceName");
		// An empty parameter means every instance is reported under its SNMP name.
		if ((instance == null) || instance.equals("")) instance = "all";
	}

	public void computeMeasures(Hashtable wql) {
		Hashtable names = null;
		Hashtable nameByIndex = null;
		
		// lhs and rhs are shared with getFromSnmp, so the names must be copied into nameByIndex
		// before the next walk overwrites them.
		boolean isSnmpSuccess = runSnmpCmdForOid(cacheNameOid);
		if(!isSnmpSuccess) {
			// Baselines stay as they are, so the next difference covers more than one interval.
			return;
		}
		nameByIndex = new Hashtable();
		for (int i = 0; i < lhs.length; ++i) {
			nameByIndex.put(lhs[i], rhs[i]);
		}	
		names  = getFromSnmp(cachePerfRowOid);
		if ((names == null) || (names.size() == 0)) {
			return; 
		}

		// For example, key "4.7" goes into bytesSentPersec under row "7".
		Hashtable refsPerSec = getFromRows("1.", names);
		Hashtable reqPerSec = getFromRows("2.", names); 
		Hashtable blckSentPerSec = getFromRows("3.", names); 
		Hashtable bytesSentPersec = getFromRows("4.", names); 
		Hashtable bytesRecdPersec = getFromRows("5.", names); 

		// Rows are driven by the keys of the first column.
		for(Enumeration e = refsPerSec.keys(); e.hasMoreElements();) {

			String s  = (String) e.nextElement();
			
			String iniName = "";
			// A configured instance name selects only the row whose name matches it.
			if (!instance.equalsIgnoreCase("all") && !instance.equalsIgnoreCase("none")) {
				// The row is reported under the configured name; the match ignores case.
				iniName = instance;
				if (!instance.equalsIgnoreCase((String) nameByIndex.get(s))) continue;
			}
			else 
				iniName = (String) nameByIndex.get(s);
			// A row index with no name from the name column is skipped.
			if (iniName == null) continue;
		
			Double[] values = new Double[numMeasures];
			values[0] = (Double) refsPerSec.get(s);
			values[1] = (Double) reqPerSec.get(s);
			values[2] = (Double) blckSentPerSec.get(s);
			values[3] = (Double) bytesSentPersec.get(s);
			values[4] = (Double) bytesRecdPersec.get(s);
			
			ArrayList measures = new ArrayList();
	    	 // With no elapsed time, only baselines are stored and every measure is sent as -5.0.
	    	 if (timeSinceLastTest <= 0) {
					// first run: only remember the current counters
					prevRefs.put(iniName, values[0]);
					prevGReq.put(iniName, values[1]);
					prevBlkSent.put(iniName, values[2]);
					prevBSent.put(iniName, values[3]);
					prevBRec.put(iniName, values[4]);
					for (int i = 0; i < numMeasures; i++) {
						measures.add(new Double(-5.0));
					}
					addNewMeasure(iniName, measures);
					continue;
	    	 }
		
	    	// The order of these adds is the measure order: refs, requests, blocks sent, bytes
	    	// sent, bytes received.
	    	measures.add(new Double(getDiff(iniName, prevRefs, values[0])));
	    	measures.add(new Double(getDiff(iniName, prevGReq, values[1])));
	    	measures.add(new Double(getDiff(iniName, prevBlkSent, values[2])));
	    	// byte counters are reported in KB
	    	double sentDiff = getDiff(iniName, prevBSent, values[3]);
	    	// Only positive values are divided, so the -5.0 markers survive; for example, 204800
	    	// bytes gives 200.0.
	    	if (sentDiff > 0.0) sentDiff /= 1024.0;
	    	measures.add(new Double(sentDiff));
	    	double recdDiff = getDiff(iniName, prevBRec, values[4]);
	    	if (recdDiff > 0.0) recdDiff /= 1024.0;
	    	measures.add(new Double(recdDiff));
			addNewMeasure(iniName, measures);
			
			
		}
		
	}
	
	/**
	 * Difference against the stored baseline, -5.0 if no baseline exists or the counter
	 * decreased; the baseline is then moved forward to the current value.
	 */
	private double getDiff(String s, Hashtable tab, Double val) {
		double diff = 0.0d;
		// put returns the old value and stores the new one in one step. With a baseline of 100, a
		// value of 150 gives 50; a later 90 gives -5.0 and 90 becomes the baseline.
		Double o = (Double) tab.put(s, val);
		if (o != null) {
			diff = val.doubleValue() - o.doubleValue();
			if (diff < 0.0) diff = -5.0d;
		}
		else {
			diff = -5.0;
		}
		return diff;
	}
	
	/**
	 * Returns -5.0 for an empty table, a missing key or a value that is not a Double.
	 */
	private double getDouble(Hashtable tab, String s) {
		if ((tab == null) || (tab.size() == 0)) 
			return -5.0;
		try {
			Double d = (Double) tab.get(s);
			return (d == null) ? -5.0 : d.doubleValue(); 
		}
		catch(Exception e) {
			return -5.0;
		}
	}
	
	/**
	 * Keeps only the keys with the prefix and strips it, e.g. "2.3" becomes "3" in the result.
	 */
	private Hashtable getFromRows(String prefix, Hashtable names) {
		if (names == null) return null;
		Hashtable tab = new Hashtable();
		Double d;
		for(Enumeration e = names.keys(); e.hasMoreElements();) {
			String s  = (String) e.nextElement();
			if (!s.startsWith(prefix)) continue;
			d = (Double) names.get(s);
			tab.put(s.substring(prefix.length()), d);
		}
		return tab;
	}
	
	/**
	 * An unparsable value is stored as -5.0. A failed or empty walk returns an empty table, which
	 * makes computeMeasures stop.
	 */
	private Hashtable getFromSnmp(String snmpCmd) {
		Hashtable tab = new Hashtable();
		//get snmp output objects into Hash
		boolean isSnmpSuccess = runSnmpCmdForOid(snmpCmd);
		if(!isSnmpSuccess) return tab;
		if (lhs == null || lhs.length == 0) return tab;
		Double d;

		for(int i = 0; i < lhs.length; i++) {
			try {
				double val = (new Double(rhs[i])).doubleValue();
				d = new Double(val);
				tab.put(lhs[i], d);
			}
			catch(Exception e) { 
				d = new Double(-5.0);
				tab.put(lhs[i], d);
			}
		}
		return tab;
	}
	
	/**
	 * Builds the test from fixed SNMP parameters and runs one pass.
	 */
	public static void main(String args[]) {
		String[] params = {"-host", "192.168.10.53", "-port", "161", "-snmpPort", "161", 
						"-snmpversion", "v1", "-snmpCommunity", "public"};

		EcpDataServerTest et = new EcpDataServerTest(params);
		Hashtable tab = new Hashtable();
		et.computeMeasures(tab);
	}
}

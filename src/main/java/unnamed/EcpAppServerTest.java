package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class which returns the values for ecpAppServer CPM counters
 *
 */
public class EcpAppServerTest extends EgSnmpGenericTest {
	
	/**
	 * Rows under this OID map an instance index to its name.
	 */
	private static String cacheNameOid = ".1.3.6.1.4.1.16563.1.1.1.1.2";
	private static String cachePerfRowOid = ".1.3.6.1.4.1.16563.1.1.4.1";
	/**
	 * Measure order: references, bytes sent, bytes received.
	 */
	private static int numMeasures = 3;
	private String instance = "none";
	private Hashtable prevRefs = new Hashtable();
	private Hashtable prevBSent = new Hashtable();
	private Hashtable prevBRec = new Hashtable();
	/**
	 * Constructor to initialize for the parameters required 
	 * @param params {String[]} - Parameter values
	 */
	public EcpAppServerTest(String[] params) {
		super(params);
		setMeasureCount(numMeasures);
		instance = getValueForParam("instanceName");
		// "all" and "none" both mean one row per instance named by the SNMP index; any other value
		// selects only the row of the instance with that name.
		if ((instance == null) || instance.equals("")) instance = "all";
	}

	public void computeMeasures(Hashtable wql) {
		Hashtable names = null;
		Hashtable nameByIndex = null;
		
		boolean isSnmpSuccess = runSnmpCmdForOid(cacheNameOid);
		if(!isSnmpSuccess) {
			// On SNMP failure the previous counters are dropped so the next success starts a fresh
			// baseline instead of diffing across the gap.
			prevRefs = new Hashtable();
			prevBSent = new Hashtable();
			prevBRec = new Hashtable();
			return;
		}
		nameByIndex = new Hashtable();
		// lhs and rhs are read right after the name query, before getFromSnmp runs another query
		// that overwrites them.
		for (int i = 0; i < lhs.length; ++i) {
			nameByIndex.put(lhs[i], rhs[i]);
		}	
		names  = getFromSnmp(cachePerfRowOid);
		if ((names == null) || (names.size() == 0)) {
			prevRefs = new Hashtable();
			prevBSent = new Hashtable();
			prevBRec = new Hashtable();
			return; 
		}

		// Row keys look like "<column>.<index>"; each column is split into its own table keyed by
		// index, e.g. "2.5" goes to the bytes-sent table under "5".
		Hashtable refsPerSec = getFromRows("1.", names);
		Hashtable bytesSentPersec = getFromRows("2.", names); 
		Hashtable bytesRecdPersec = getFromRows("3.", names); 

		for(Enumeration e = refsPerSec.keys(); e.hasMoreElements();) {

			String s  = (String) e.nextElement();
			
			String iniName = "";
			if (!instance.equalsIgnoreCase("all") && !instance.equalsIgnoreCase("none")) {
				iniName = instance;
				if (!instance.equalsIgnoreCase((String) nameByIndex.get(s))) continue;
			}
			else 
				iniName = (String) nameByIndex.get(s);
			ArrayList measures = new ArrayList();
			if (iniName == null) continue;
		
			Double[] values = new Double[numMeasures];
			values[0] = (Double) refsPerSec.get(s);
			values[1] = (Double) bytesSentPersec.get(s);
			values[2] = (Double) bytesRecdPersec.get(s);
			
	    	 // The first run only stores counters and reports -5.0, the value used throughout for
	    	 // "no data".
	    	 if (timeSinceLastTest <= 0) {
					// first run: only remember the current counters
					prevRefs.put(iniName, values[0]);
					prevBSent.put(iniName, values[1]);
					prevBRec.put(iniName, values[2]);
					for (int i = 0; i < numMeasures; i++) {
						measures.add(new Double(-5.0));
					}
					addNewMeasure(iniName, measures);
					continue;
	    	 }
		
	    	measures.add(new Double(getDiff(iniName, prevRefs, values[0])));
	    	// byte counters are reported in KB
	    	double sentDiff = getDiff(iniName, prevBSent, values[1]);
	    	// Only positive differences are scaled to KB, so -5.0 stays distinguishable, e.g. 2048
	    	// bytes gives 2.0.
	    	if (sentDiff > 0.0) sentDiff /= 1024.0;
	    	measures.add(new Double(sentDiff));
	    	double recdDiff = getDiff(iniName, prevBRec, values[2]);
	    	if (recdDiff > 0.0) recdDiff /= 1024.0;
	    	measures.add(new Double(recdDiff));
			addNewMeasure(iniName, measures);
			
			
		}
		
	}
	
	/**
	 * Returns the counter increase since the last stored value, or -5.0 when there is no baseline
	 * or the counter went back (a restart). The stored value is replaced by the current one on
	 * every call, so each difference covers one interval.
	 */
	private double getDiff(String s, Hashtable tab, Double val) {
		double diff = 0.0d;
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
	
	private Hashtable getFromSnmp(String snmpCmd) {
		Hashtable tab = new Hashtable();
		//get snmp output objects into Hash
		boolean isSnmpSuccess = runSnmpCmdForOid(snmpCmd);
		if(!isSnmpSuccess) return tab;
		if (lhs == null || lhs.length == 0) return tab;
		Double d;

		for(int i = 0; i < lhs.length; i++) {
			try {
				// Non-numeric values are stored as -5.0 rather than dropping the row.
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
	
	public static void main(String args[]) {
		String[] params = {"-host", "192.168.10.53", "-port", "161", "-snmpPort", "161", 
						"-snmpversion", "v1", "-snmpCommunity", "public"};

		EcpAppServerTest et = new EcpAppServerTest(params);
		Hashtable tab = new Hashtable();
		et.computeMeasures(tab);
	}
}

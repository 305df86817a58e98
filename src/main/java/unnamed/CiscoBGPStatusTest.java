/*
 * Polls BGP peer tables from a Cisco device over SNMP and reports, for each peer, a three-value
 * measure built from its update counters. computeMeasures walks four OIDs through getMeasures. It
 * links each index of the state table to the neighbour-table indexes that contain it, then builds
 * a list of current values for each link. These lists are compared with the ones kept in prevHash
 * from the previous call, so the first call reports only -5 placeholders and later calls report
 * differences from getDiffVal. getDoubleVal turns each text value into a number and uses -5 for
 * missing or unparseable data.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CiscoBGPStatusTest extends EgSnmpGenericTest{

	/**
	 * Cleared after the first "no neighbour" log line, so an empty state table is logged once per
	 * instance and not on every poll.
	 */
	boolean isFirst = true;
	/**
	 * Lists from the last poll, keyed by state-table index; each holds raw values, and the next
	 * call subtracts its update counters from these.
	 */
	private Hashtable prevHash = new Hashtable();

	public CiscoBGPStatusTest(String[] params) {
		super(params);
		// Three values per neighbour, matching the three-element lists built in computeMeasures.
		setMeasureCount(3);
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}	
	
	/*
	 * Reports the state of each BGP neighbour along with the number of
	 * updates received and sent since the previous run.
	 */
	public void computeMeasures(Hashtable epochHash) {
		try {
			Hashtable resultHash = new Hashtable();
			Hashtable stHash = getMeasures(".1.3.6.1.4.1.9.9.187.1.2.1.1.8");
			Hashtable nbrAddrHash = getMeasures(".1.3.6.1.4.1.9.9.187.1.2.5.1.3");
			Hashtable inUpdateHash = getMeasures(".1.3.6.1.4.1.9.9.187.1.2.5.1.15");
			Hashtable outUpdateHash = getMeasures(".1.3.6.1.4.1.9.9.187.1.2.5.1.16");
			Hashtable bgpStHash = new Hashtable();
			if(stHash != null && stHash.size() != 0) {
				Enumeration en = stHash.keys();
				while(en.hasMoreElements()) {
					String key = (String) en.nextElement();
					String  val = (String) stHash.get(key);

					// A neighbour-table index is linked to this state index when it contains it as
					// a substring; if several state indexes match one neighbour index, the last
					// one enumerated wins, and Hashtable order is not fixed.
					Enumeration en1 = nbrAddrHash.keys();
					while(en1.hasMoreElements()) {
						String key1 = (String)en1.nextElement();
						if(key1.indexOf(key) > -1) {
							bgpStHash.put(key1, key);
						}
					}

				}							
				Enumeration en2 = bgpStHash.keys();
				while(en2.hasMoreElements()) {
					String key2 = (String) en2.nextElement();
					String nbrAddrOid = (String) bgpStHash.get(key2);
					// Each value table is read with the neighbour-table index; getMeasures never
					// returns null, so a missing row gives null here and the -5 default stays.
					String address = (String) nbrAddrHash.get(key2);
					String inUpdate = (String) inUpdateHash.get(key2);
					String outUpdate = (String) outUpdateHash.get(key2);

					// 05 is an octal literal equal to 5, so every default here is -5, the marker
					// for no data.
					double inputUpadte  = -05;
					double outputUpdate = -05;
					double nbrVal = -05;

					if(address != null && address.trim().length() > 0){
						nbrVal = getDoubleVal(address); 
					}

					if(inUpdate != null && inUpdate.trim().length() > 0) {
						inputUpadte = getDoubleVal(inUpdate);
					}

					if(outUpdate != null && outUpdate.trim().length() > 0) {
						outputUpdate = getDoubleVal(outUpdate);
					}

					ArrayList tempList = new ArrayList();
					tempList.add(new Double(nbrVal));
					tempList.add(new Double(inputUpadte));
					tempList.add(new Double(outputUpdate));

					// Keyed by the state-table index, so two neighbour indexes linked to the same
					// state index overwrite each other here.
					resultHash.put(nbrAddrOid, tempList);

				}	

				if((resultHash != null) && (resultHash.size() > 0)) {
					Enumeration keys  = resultHash.keys();
					while(keys.hasMoreElements()) {
						String nbrAddrOid  = (String)keys.nextElement();
						ArrayList finalList = (ArrayList) resultHash.get(nbrAddrOid);
						// prevHash is empty only until the first non-empty result has been stored,
						// and then every peer gets three -5 values; after that, a peer absent from
						// prevHash gets no measure this round and gets deltas from the next one
						// on.
						if((prevHash != null) && (prevHash.size() > 0)) {
							if(prevHash.containsKey(nbrAddrOid)) {
								ArrayList prevList =  (ArrayList) prevHash.get(nbrAddrOid);
								double stVal = ((Double)finalList.get(0)).doubleValue();
								double inUpadte = ((Double)finalList.get(1)).doubleValue();
								double outUpdate = ((Double)finalList.get(2)).doubleValue();
								double prevInUpdate = ((Double)prevList.get(1)).doubleValue();
								double prevOutUpdate = ((Double)prevList.get(2)).doubleValue();
								// The first value is passed on unchanged; only the received and
								// sent counters become differences.
								double inupdateVal = getDiffVal(inUpadte, prevInUpdate);
								double outUpdateVal = getDiffVal(outUpdate, prevOutUpdate);
								
								ArrayList tempList = new ArrayList();
								tempList.add(new Double(stVal));
								tempList.add(new Double(inupdateVal));
								tempList.add(new Double(outUpdateVal));
								System.out.println(entity+ " MeasureList :"+tempList);
								addNewMeasure(nbrAddrOid, tempList);
							} 
						} else {
							ArrayList finalList1 = new ArrayList();
							for(int i=0;i<3;i++) {
								finalList1.add(new Double(-05));
							}
							System.out.println(entity+ " MeasureList1 :"+finalList1);
							addNewMeasure(nbrAddrOid, finalList1);
						}
					}
					// The clone replaces the whole baseline, so peers that vanished are dropped
					// from it; an empty result leaves the old baseline in place.
					prevHash = (Hashtable) resultHash.clone();	
				}					
			} else {
				if(isFirst) {
					logToErrorFile("Info ", "CiscoBGPStatusTest No BGP Neighbour available for ", targetHost);
					isFirst = false;
				}
			}

		}catch(Exception e) {
			logToErrorFile("Exception :", "CiscoBGPStatusTest Exception occured in computeMeasures() for "+targetHost, e.toString());
		}
	}

	/**
	 * Returns current minus previous, e.g. 120 after 100 gives 20; a lower current value, such as
	 * 90 after 100, or a negative previous value such as the -5 placeholder, gives -5.
	 */
	private double getDiffVal(double currentVal,double prevVal) {
		double diffVal = -05;
		if((currentVal >= prevVal) && (prevVal >= 0)) {
			diffVal = currentVal - prevVal;
			if(diffVal < 0){
				diffVal = -05;
			}
		}
		return diffVal;
	}

	/**
	 * Blank input gives -5 without logging; text that Double.parseDouble rejects is logged and
	 * also gives -5.
	 */
	private double getDoubleVal(String strVal) {
		double val = -05;	
		try {
			if((strVal != null) && (strVal.trim().length() > 0)) {
				val = Double.parseDouble(strVal);
			} else {
				val = -05;
			}
		}catch(Exception e) {
			logToErrorFile("Exception :", "SDWANWlanStTest_ex Exception occured in getDoubleVal() for "+targetHost, e.toString());
		}
		return val;
	}
	
	/**
	 * Maps each trimmed row index in the inherited lhs array to the trimmed text at the same
	 * position in rhs; a failed walk or an exception returns an empty or partial table, never
	 * null.
	 */
	private Hashtable getMeasures(String oidStr) {
		Hashtable h = new Hashtable();
		boolean status = runSnmpCmdForOid(oidStr);
		String prefix = "";
		String curVal = "";
		try {
			if (status) {
				for (int i = 0; i < lhs.length; i++) {
					String ab = lhs[i].trim();
					if((rhs[i] != null) && (rhs[i].trim().length() >0)) {
						curVal = rhs[i].trim();
					}
					h.put(ab, curVal);
				}
			}
		} catch (Exception e) {
			logToErrorFile("Exception :", "CiscoBGPStatusTest Exception occured in getMeasures() for "+targetHost, e.toString());
		}
		return h;
	}

	/**
	 * Runs one poll with the command-line arguments as test parameters and an empty epoch table.
	 */
	public static void main(String[] args) {
		CiscoBGPStatusTest obj = new CiscoBGPStatusTest(args);
		Hashtable hstbl = new Hashtable();
		obj.computeMeasures(hstbl);
	}
	
}

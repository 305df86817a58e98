/*
 * Polls name, state and status columns for each data center and reports two remapped codes per
 * data center name through addNewMeasure. No values are kept between calls, so each call stands
 * alone and has no deltas or placeholder first cycle. getMeasures builds a key-to-string table per
 * column, getDoubleValue parses each cell with -5 as the fallback, and computeMeasures joins the
 * columns by the name table's keys.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class GtmDtCntrStatTest extends EgSnmpGenericTest {


	/**
	 * Limits the no-data-centers message to the first empty poll; it is never reset.
	 */
	private boolean isFirst = true;

	public GtmDtCntrStatTest (String[] args) {
		super(args);	
		setMeasureCount(2);
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}

	public void computeMeasures(Hashtable ht) {

		try {
			Hashtable dtCntrIndexNameHash = getMeasures(".1.3.6.1.4.1.3375.2.3.3.3.2.1.1");
			Hashtable dtCntrStateHash = getMeasures(".1.3.6.1.4.1.3375.2.3.3.3.2.1.2");
			Hashtable dtCntrStatusHash = getMeasures(".1.3.6.1.4.1.3375.2.3.3.3.2.1.3");


			// Without names there are no rows, so nothing is reported this cycle.
			if(dtCntrIndexNameHash == null || dtCntrIndexNameHash.size() == 0) {
				if(isFirst) {
					logToErrorFile("Info :","GtmDtCntrStatTest No datacenters configured for ",targetHost);
					isFirst = false;
				}
				return;
			}

			Enumeration enumeration = dtCntrIndexNameHash.keys();

			while(enumeration.hasMoreElements()) {

				// State and status are looked up by this key, so their tables must share the name
				// table's keys; a missing cell parses to -5.
				String dcIndex = (String)enumeration.nextElement();
				String dcName = (String)dtCntrIndexNameHash.get(dcIndex);

				String dtCntrStateVal = (String)dtCntrStateHash.get(dcIndex);
				String dtCntrStatusVal = (String)dtCntrStatusHash.get(dcIndex);

				double dtCntrStateValdbl = getDoubleValue(dtCntrStateVal);
				double dtCntrStatusValdbl = getDoubleValue(dtCntrStatusVal);

				// Map dtCntrStateVal to a severity value
				if(dtCntrStateValdbl >= 0) { 
					// 1 becomes 0, 4 becomes 1, 5 becomes 2, 2 becomes 4, 3 becomes 5, and any
					// other non-negative code becomes 3. The -5 fallback skips this and is
					// reported as is.
					if(dtCntrStateValdbl == 1) {
						dtCntrStateValdbl = 0;
					}
					else if(dtCntrStateValdbl == 4) {
						dtCntrStateValdbl = 1;
					}
					else if(dtCntrStateValdbl == 5) {
						dtCntrStateValdbl = 2;
					}
					else if(dtCntrStateValdbl == 2) {
						dtCntrStateValdbl = 4;
					}
					else if(dtCntrStateValdbl == 3) {
						dtCntrStateValdbl = 5;
					}
					else {
						dtCntrStateValdbl = 3;
					}
				}

				// Transform dtCntrStatusVal
				if(dtCntrStatusValdbl >= 0) { 
					// Swaps codes 2 and 3; every other code, including -5, passes through
					// unchanged.
					if(dtCntrStatusValdbl == 2) {
						dtCntrStatusValdbl = 3;
					}
					else if(dtCntrStatusValdbl == 3) {
						dtCntrStatusValdbl = 2;
					}
				}


				// The order is state first, then status, matching the two measures declared in the
				// constructor.
				ArrayList measureList = new ArrayList();

				measureList.add(new Double(dtCntrStateValdbl));
				measureList.add(new Double(dtCntrStatusValdbl));
				System.out.println(entity+" Info :"+dcName+" MeasureList :"+measureList);
				addNewMeasure(dcName,measureList);

			}	

		}
		catch(Exception e) {
			logToErrorFile("Exception :","GtmDtCntrStatTest Exception occured in computeMeasures() for "+targetHost,e.toString());
		}
	}

	/**
	 * Returns -5 for null or blank input, and also for unparsable text after logging it.
	 */
	private double getDoubleValue(String str) {

		double reqVal = -5;
		try {
			if(str != null && str.trim().length() > 0) {
				reqVal = Double.parseDouble(str);
			}
			else {
				return reqVal;
			}
		}
		catch(Exception e) {
			logToErrorFile("Exception :","GtmDtCntrStatTest Exception occured in getDoubleValue() for "+targetHost,e.toString());
		}

		return reqVal;
	}




	/**
	 * After a successful walk, maps each trimmed lhs entry to its trimmed rhs, with "-5" for blank
	 * values. On failure or exception it returns an empty table.
	 */
	private Hashtable getMeasures(String oid) {

		Hashtable nameValuePairsHash = new Hashtable();
		try {

			String errStr = "";
			String resurl = "";

			boolean isSuccessful = runSnmpCmdForOid(oid);
			if(isSuccessful) {
				for(int jj=0;jj<lhs.length;jj++) {

					String name = lhs[jj].trim();

					if(rhs[jj] != null && rhs[jj].trim().length() > 0) {
						nameValuePairsHash.put(name,rhs[jj].trim());
					}
					else {
						nameValuePairsHash.put(name,"-5");	
					}
				}
			}
		}
		catch(Exception e) {
			logToErrorFile("Exception :","GtmDtCntrStatTest Exception occured in getMeasures() for "+targetHost,e.toString());
		}

		return nameValuePairsHash;
	}


	/**
	 * Runs a single poll with the given arguments.
	 */
	public static void main(String[] args) {
		GtmDtCntrStatTest dcTest = new GtmDtCntrStatTest(args);
		dcTest.computeMeasures(new Hashtable());
	}


}

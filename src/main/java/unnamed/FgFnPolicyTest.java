/*
 * Polls per-row values over SNMP and reports, for each row keyed by its value in the first table,
 * how much two other values changed since the previous poll. computeMeasures picks one of two OID
 * sets depending on whether the query on versionoid succeeds, fetches three tables through
 * getMeasure, joins them on the row index, and compares the result with prevhash, which holds the
 * previous poll's values between calls. The first poll with data reports -5 for both measures, and
 * a key absent from the previous poll is skipped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

class FgFnPolicyTest extends EgSnmpGenericTest {
	public Hashtable curhash = new Hashtable();
	public Hashtable prevhash = new Hashtable();
	/**
	 * Divisor applied only to the second measure's difference, so a difference of 3145728 is
	 * reported as 3.0.
	 */
	double byteToMb = 1048576.0;
	private static String versionoid = ".1.3.6.1.4.1.12356.1.1.0";
	/**
	 * Lets the empty-table error be logged once per instance instead of on every poll.
	 */
	boolean isFirst = true;
	boolean b_result = false;

	public FgFnPolicyTest(String[] poArguments) {
		super(poArguments);
		// Two measures per key: the difference of the second-table values and the scaled
		// difference of the third-table values.
		setMeasureCount(2);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hashAttrs) 
	{
		try {
			Hashtable namehash = new Hashtable();
			Hashtable pkrashlicedsesshash = new Hashtable();
    		    Hashtable transhash = new Hashtable();
			Hashtable hNameTable = null;
			Hashtable hOpenSessionTable = null;
			Hashtable hTranTable = null;
			b_result = runSnmpCmdForOid(versionoid);
			System.err.println("[FgFnPolicyTest:] b_result::" + b_result);
			if (b_result) {
				hNameTable = getMeasure(".1.3.6.1.4.1.12356.8.1.1.2");
				hOpenSessionTable = getMeasure(".1.3.6.1.4.1.12356.8.1.1.3");
				hTranTable = getMeasure(".1.3.6.1.4.1.12356.8.1.1.4");
			} else
			{
				hNameTable = getMeasure(".1.3.6.1.4.1.12356.101.5.1.2.1.1.1");
				hOpenSessionTable = getMeasure(".1.3.6.1.4.1.12356.101.5.1.2.1.1.2");
				hTranTable = getMeasure(".1.3.6.1.4.1.12356.101.5.1.2.1.1.3");
			}
			// Only the first table is checked; a missing or non-numeric value in the other two
			// is read as -5 for that row.
			if (hNameTable == null || hNameTable.size() == 0) 
			{
				if (isFirst) {
					logToErrorFile("Error :", "FgFnPolicyTest error occured in getMeasure for targetHost", targetHost);
					isFirst = false;
				}
				return;
			}
		
			String sIndex = "", sPolicyName = "", sVDom = "", sTraffic = "";
			// Rebuilt every poll; rows that share a first-table value overwrite each other, so
			// only one of them is kept.
			curhash = new Hashtable();
			Enumeration ids = hNameTable.keys();
			while (ids.hasMoreElements()) {
				sIndex = (String) ids.nextElement();
				sVDom = (String) hNameTable.get(sIndex);
				sTraffic = (String) hOpenSessionTable.get(sIndex);
				sPolicyName = (String) hTranTable.get(sIndex);
	
				List valueList = new ArrayList();
				// -5 marks a missing or unparsable value, and the checks below never turn it into
				// a difference.
				valueList.add(new Double(NumberUtils.toDouble(sTraffic, -5)));
				valueList.add(new Double(NumberUtils.toDouble(sPolicyName, -5)));
	
				curhash.put(sVDom, valueList);
			}
	
			if (curhash != null && curhash.size() > 0) {
				Enumeration enumhash = curhash.keys();
				while (enumhash.hasMoreElements()) {
					String key = (String) enumhash.nextElement();
					List valueList = null;
					// An empty prevhash means this is the first poll with data, so the else branch
					// reports -5 for both measures.
					if (prevhash != null && prevhash.size() > 0) {
						List prevList = (List) prevhash.get(key);
						valueList = (List) curhash.get(key);
	
						// A key new since the previous poll is not reported now; it is reported
						// from the next poll on, once it is in prevhash.
						if (prevList == null) {
							continue;
						}
						
						double currObjAcceptBytes = ((Double) valueList.get(0)).doubleValue();
						double currObjAcceptbytesMb = ((Double) valueList.get(1)).doubleValue();
                                                
						double prevObjAcceptBytes =  ((Double) prevList.get(0)).doubleValue();
						double prevObjAcceptbytesMb =  ((Double) prevList.get(1)).doubleValue();
						
						double dDiff = -5;
						double diffMb = -5;
						// Example: 1000 now and 400 before give 600; 3145728 now and 1048576
						// before in the second pair give (3145728 - 1048576) / 1048576 = 2.0.
						if (currObjAcceptBytes >= 0 && prevObjAcceptBytes >= 0)
							dDiff = currObjAcceptBytes - prevObjAcceptBytes;
						if (currObjAcceptbytesMb >= 0 && prevObjAcceptbytesMb >= 0)
							diffMb = (currObjAcceptbytesMb - prevObjAcceptbytesMb) / byteToMb;
						
						// A drop, such as after a counter reset, is reported as -5 rather than as
						// a negative value.
						dDiff = (dDiff < 0) ? -5 : dDiff;
						diffMb = (diffMb < 0) ? -5 : diffMb;
						List newList = new ArrayList();
						newList.add(new Double(dDiff));
						newList.add(new Double(diffMb));
						System.out.println("[FgFnPolicyTest]"+ "info====>" + key + " " + " MeasureList===>" + newList);
						addNewMeasure(key, newList);
					} else {
						List newList = new ArrayList();
						newList.add(new Double(-5));
						newList.add(new Double(-5));
						System.out.println("[FgFnPolicyTest]"+ " info==>" + key + " " + "valueList====>" + newList);
						addNewMeasure(key, newList);
					}
				}
				// Saved only when rows were read, so a poll that returned early keeps the older
				// baseline.
				prevhash = (Hashtable) curhash.clone();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns an empty table, never null, when the query fails, so callers can use size and get
	 * directly; get then yields null for every index.
	 */
	public Hashtable getMeasure(String oid) 
        {
		boolean isSuccess = runSnmpCmdForOid(oid);
		Hashtable resultTable = new Hashtable();
		String key= "", value= "";
		try {
				if (isSuccess) {
					for (int i = 0; i < lhs.length; i++) {
						// Names starting with a dot are left out; each remaining lhs name is keyed
						// to the rhs value at the same position.
						if (!(lhs[i].startsWith("."))) {
							resultTable.put(lhs[i], rhs[i]);
						}
					}
				}
			} 
			catch (Exception ex) {
			logToErrorFile("Error :", "FgFnAppIMTest error occured in getMeasure", ex.toString());
			ex.printStackTrace();
		}
		return resultTable;

		}
	}

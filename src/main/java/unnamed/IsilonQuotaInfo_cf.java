/*
 * Reports the hard threshold and near-soft level for each quota row read over SNMP, naming each
 * row by quota type and id. The constructor copies the SNMP port, version and community parameters
 * into inherited fields before any poll runs. computeMeasures walks four tables through getMeasure
 * and joins them on the row keys of the type table. Each joined row becomes one addNewMeasure
 * call, keyed by a name such as "User:1001".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IsilonQuotaInfo_cf extends EgSnmpGenericTest {
	
	/**
	 * Cleared after the first missing type table is logged, so repeated empty polls by this
	 * instance log only once.
	 */
	boolean isFirst = true;
	
	public IsilonQuotaInfo_cf(String args[]) {

		super(args);
		setConfigInfoTestFlag(true);
		isNewDynamicInfoTest = true;
		setMeasureCount(2);
		
		String snmpPort = getValueForParam("snmpPort");
		snmpPortNo = snmpPort;
		String snmpVersion = getValueForParam("snmpVersion");
		this.snmpVersion = snmpVersion;
		String snmpCommunity = getValueForParam("snmpCommunity");
		community = snmpCommunity;
	}

	public void computeMeasures(Hashtable ht) {
		String quotaTypeId = ".1.3.6.1.4.1.12124.1.12.1.1.2";
		Hashtable quotaTypeHash = getMeasure(quotaTypeId);
		String quotaIdOrName = ".1.3.6.1.4.1.12124.1.12.1.1.3";
		Hashtable quotaIdOrNameHash = getMeasure(quotaIdOrName);
		String hardThreshHold = ".1.3.6.1.4.1.12124.1.12.1.1.5";
		Hashtable hardThreshHoldHash = getMeasure(hardThreshHold);
		String nearSoftExcLvl = ".1.3.6.1.4.1.12124.1.12.1.1.12";
		Hashtable nearSoftExcLvlHash = getMeasure(nearSoftExcLvl);

		// Only the type table is checked. The other three may be empty, and their lookups then
		// return null.
		if (quotaTypeHash == null || quotaTypeHash.size() == 0) {
			if(isFirst){
			  logToErrorFile("Info ","IsilonQuotaInfo_cf Error ouccured in getMeasure for targetHost",targetHost);
			isFirst = false;
			}
			 return;
		}

		Enumeration en = quotaTypeHash.keys();

		while (en.hasMoreElements()) {
			String quotaName = "";
			String quotaUserName = "";
			String quotaGroupName = "";
			String quotaDirName = "";
			String quotaSpecName = "";
			String quotaNameMeasure = "";

			String quotaTypes = (String) en.nextElement();
			String quotaTypeHashValue = (String) quotaTypeHash.get(quotaTypes);
			String quotaIdOrNameHashValue = (String) quotaIdOrNameHash
					.get(quotaTypes);
			// A row missing from the id table is treated like a blank id, which getMeasure also
			// stores as "-5".
			if (quotaIdOrNameHashValue == null) {
				quotaIdOrNameHashValue = "-5";
			}
			String hardThreshHoldHashValue = (String) hardThreshHoldHash
					.get(quotaTypes);
			String nearSoftExcLvlHashValue = (String) nearSoftExcLvlHash
					.get(quotaTypes);

			// quotaTypeHashValue is never null here because it comes from the type table's own
			// entries. A code outside "0" to "6" leaves quotaName empty: type "9" with id "42"
			// gives ":42".
			if (quotaTypeHashValue.equals("0")) {
				quotaName = "Default-User";
			} else if (quotaTypeHashValue.equals("1")) {
				quotaName = "User";
			} else if (quotaTypeHashValue.equals("2")) {
				quotaName = "Default-Group";
			} else if (quotaTypeHashValue.equals("3")) {
				quotaName = "Group";
			} else if (quotaTypeHashValue.equals("4")) {
				quotaName = "Directory";
			} else if (quotaTypeHashValue.equals("5")) {
				quotaName = "Special";
			} else if (quotaTypeHashValue.equals("6")) {
				quotaName = "Max";
			}

			if (quotaTypeHashValue.equals("-5")
					&& quotaIdOrNameHashValue.equals("-5")) {
				quotaNameMeasure = "-";
			} else if (!quotaTypeHashValue.equals("-5")
					&& quotaIdOrNameHashValue.equals("-5")) {
				quotaNameMeasure = quotaNameMeasure + quotaIdOrNameHashValue;
			} else if (quotaTypeHashValue.equals("-5")
					&& quotaIdOrNameHashValue.equals("-5")) {

			} else {
				quotaNameMeasure = quotaName + ":"
						+ quotaIdOrNameHashValue;
			}

			// Whatever the branches above chose, "-5" in either value forces the name to "-". For
			// example, type "1" with id "-5" first builds "-5" and then ends as "-".
			if (quotaTypeHashValue.equals("-5")
					|| quotaIdOrNameHashValue.equals("-5")) {
				quotaNameMeasure = "-";
			}

			// Either value is null when its table lacks this row key, and it is then added to the
			// list as null.
			ArrayList measureList = new ArrayList();
			measureList.add(hardThreshHoldHashValue);
			measureList.add(nearSoftExcLvlHashValue);

			System.out.println(entity + " MeasureList == > " + measureList);
			addNewMeasure(quotaNameMeasure, measureList);

		} // end of while loop
	}

	/**
	 * Maps each trimmed row key to its trimmed value, storing "-5" for a null or blank value. On
	 * an exception it logs and returns the rows read so far.
	 */
	private Hashtable getMeasure(String oidValue) {
		String oid = oidValue;
		boolean flag = runSnmpCmdForOid(oid);
		String quotaTypeHashValue = "";
		String quotaIdName = "";
		Hashtable ret = new Hashtable();
		try {
			if (flag) {
				for (int j = 0; j < lhs.length; j++) {
					String quotaType = lhs[j].trim();
					if (rhs[j] != null && rhs[j].trim().length() > 0) {
						quotaTypeHashValue = rhs[j].trim();
					} else {
						quotaTypeHashValue = "-5";
					}
					ret.put(quotaType, quotaTypeHashValue);
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error","Error occured in getMeasure for targetHost",targetHost);
			e.printStackTrace();
		}
		return ret;
	}

	public static void main(String args[]) {
		IsilonQuotaInfo_cf obj = new IsilonQuotaInfo_cf(args);
		Hashtable ht = new Hashtable();
		obj.computeMeasures(ht);
	}

}

package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Data Domain File System Status 
 */

class DDomainFSysStatTest extends EgSnmpGenericTest {

	/**
	 *Test constructor
	 */
	public DDomainFSysStatTest(String args[]) {
		super(args);
		setMeasureCount(1);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	/**
	 * generates the measures like System Status
	 */
	@Override
	public void computeMeasures(Hashtable h) {
		try {
			String systemStatus = getMeasure(FILE_SYSTEM_OID);
			if (systemStatus == null || systemStatus.trim().length() == 0) {
				systemStatus = "-5";
			}
			// The raw status "2" is reported as 0; every other value passes through unchanged.
			if (systemStatus.equalsIgnoreCase("2")) {
				systemStatus = "0";
			}
			ArrayList values = new ArrayList();
			// A non-numeric status throws here and no measure is added for the poll.
			values.add(new Double(systemStatus));
			System.out.println("[DDomainFSysStatTest]  value===>" + values);
			addNewMeasure(values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

/**
 * takes an oid, runs the snmp command for it on the host and returns the last value
 * @param oidStr oid
 * @return String 
 */
	public String getMeasure(String oidStr) {
		boolean isSuccess = runSnmpCmdForOid(oidStr);
		String key = "";
		String resStr = "";
		// When several rows match, the last one wins.
		if (isSuccess) {
			for (int i = 0; i < lhs.length; i++) {
				if (!lhs[i].startsWith(".")) {
					key = lhs[i];
					resStr = rhs[i];
				}
			}
		}
		return resStr;
	}

	private static final String FILE_SYSTEM_OID = ".1.3.6.1.4.1.19746.1.3.1.1";
}

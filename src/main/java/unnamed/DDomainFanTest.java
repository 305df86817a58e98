package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * (Data Domain) Checks the Chassis Fans status and speed
 */

class DDomainFanTest extends EgSnmpGenericTest {

	boolean isFirst = true;
	/**
	 *Test constructor
	 */
	public DDomainFanTest(String args[]) {
		super(args);
		setMeasureCount(2);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	/**
	 * generates the measures like fan_speed and fan_status
	 */

	@Override
	public void computeMeasures(Hashtable h) {
		try {
			Hashtable nameList = getMeasure(NAME_OID);// fan name list
			Hashtable statusList = getMeasure(STATUS_OID);// fan status list
			Hashtable speedList = getMeasure(SPEED_OID);// fan speed list

			if (nameList == null || nameList.size() == 0) {
				if(isFirst){
					logToErrorFile("Error :", "DDomainFanTest error occured in getMeasure for targetHost:",
							targetHost);
					isFirst = false;
				}
				
				return;
			}
			
			String fanKey = null;
			String fanName = null;
			String status = null;
			String speed = null;
			Enumeration e = nameList.keys();
			while (e.hasMoreElements()) {

				fanKey = (String) e.nextElement();
				fanName = (String) nameList.get(fanKey);
				// Status and speed are matched to the fan by the name table's index; a missing
				// entry becomes -5.
				status = (String) statusList.get(fanKey);
				speed = (String) speedList.get(fanKey);

				if (status == null || status.trim().length() == 0) {
					status = "-5";
				}

				if (speed == null || speed.trim().length() == 0) {
					speed = "-5";
				}
				
				// The raw status "2" is reported as 100; other values pass through unchanged.
				if (status.equalsIgnoreCase("2")) {
					status = "100";
				}

				ArrayList values = new ArrayList();
				// Speed comes before status, matching the measure order of this test.
				values.add(new Double(speed));
				values.add(new Double(status));
				addNewMeasure(fanName, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

/**
 * takes an oid, runs the snmp command for it on the host and returns the values keyed by index
 * @param oidStr oid
 * @return Hashtable 
 */
	public Hashtable getMeasure(String oidStr) {
		boolean isSuccess = runSnmpCmdForOid(oidStr);
		Hashtable resTable = new Hashtable();
		String key = "", oid = "";
		try {
			if (isSuccess) {
				for (int i = 0; i < lhs.length; i++) {
					if (!lhs[i].startsWith(".")) {
						resTable.put(lhs[i], rhs[i]);
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :", "DDomainFanTest error occured in getMeasure",
					e.toString());
			e.printStackTrace();
		}
		return resTable;
	}

	private static final String STATUS_OID = ".1.3.6.1.4.1.19746.1.1.3.1.1.1.5";
	private static final String NAME_OID = ".1.3.6.1.4.1.19746.1.1.3.1.1.1.4";
	private static final String SPEED_OID = ".1.3.6.1.4.1.19746.1.1.3.1.1.1.6";
}

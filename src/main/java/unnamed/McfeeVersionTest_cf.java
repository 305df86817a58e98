/*
 * Reads eight string values over SNMP, one per OID, and reports them unchanged as eight measures
 * in the order they are fetched. The constructor sets the measure count and SNMP settings from the
 * test parameters. computeMeasures calls getMeasure per OID, passes the list to addNewMeasure and
 * echoes it to standard output.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Reports the McAfee version strings read over SNMP.
 * 
 */
public class McfeeVersionTest_cf extends EgSnmpGenericTest {

	/**
	 * Must equal the eight strings added in computeMeasures.
	 */
	private static final int McfeeVersionTest_measureCount = 8;

	public McfeeVersionTest_cf(String[] args){

		super(args);
		setConfigInfoTestFlag(false);
		setMeasureCount(McfeeVersionTest_measureCount);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;

	}

	public static void main(String[] args) {
		String str[] = { "-host", "192.168.8.247", "-port", "NULL", "snmpPort","161", "snmpversion", "v1", "snmpCommunity", "public"};
		McfeeVersionTest_cf obj = new McfeeVersionTest_cf(str);
		obj.computeMeasures(new Hashtable());

	}

	@Override
	public void computeMeasures(Hashtable input) {
		try {

			String snmpGlbVersion =  getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.6.1");
			String snmpStgInfo    =  getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.6.2");
			String snmpAuditDbDev   =  getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.6.3");
			String snmpAgent        =  getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.6.4");
			String snmpIndexDev     =  getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.6.5");
			String snmpHospiConfig  =  getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.6.6");
			String snmpAdmLockDev   =  getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.6.10");
			String snmpAccessControl = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.6.11");

			// The list position of each string decides which measure it fills, so keep it in step
			// with the fetch order above.
			List measureList = new ArrayList();

			measureList.add(snmpGlbVersion);
			measureList.add(snmpStgInfo);
			measureList.add(snmpAuditDbDev);
			measureList.add(snmpAgent);
			measureList.add(snmpIndexDev);
			measureList.add(snmpHospiConfig);
			measureList.add(snmpAdmLockDev);

			measureList.add(snmpAccessControl);
			addNewMeasure(measureList);
			System.out.println(entity+",measureList===>,"+measureList);

		} catch (Exception e) {
			logToErrorFile("Error:", entity+"error occur in computeMeasure", e
					.toString());
			e.printStackTrace();
		}

	}

	/**
	 * After a successful query this returns the last rhs entry, with a blank value replaced by
	 * "-". If the query fails, str keeps its empty initial value and is returned as is, without
	 * the "-" substitute.
	 */
	private String getMeasure(String oid) {
		boolean flag = runSnmpCmdForOid(oid);
		String str = "";
		try {
			if (flag) {
				for (int i = 0; i < lhs.length; i++) {
					str = rhs[i];
				}
				// trim() makes a value of only spaces count as blank too.
				if (str.trim().length() == 0) {
					str = "-";  
				}
			}
		} catch (Exception e) {

			logToErrorFile("Error :",entity+"error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return str;
	}

}

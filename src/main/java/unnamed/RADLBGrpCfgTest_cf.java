/*
 * Reads a configuration SNMP table once and reports, for each group index that has a name, four
 * text values: type, address-assignment code, retry count and resume minutes. computeMeasures
 * fetches five columns through getMeasure and uses the name column's keys as the set of rows. It
 * translates known numeric codes into labels and hands each row to addNewMeasure under its index.
 * Nothing is kept between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RADLBGrpCfgTest_cf extends EgSnmpGenericTest {

	private static final int RADLBGRPCFGTEST_MEASURECOUNT = 5;

	public RADLBGrpCfgTest_cf(String args[]) {
		super(args);
		setConfigInfoTestFlag(true);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(RADLBGRPCFGTEST_MEASURECOUNT);
	}

	/**
	 * Main method used for testing this test.
	 */
	public static void main(String args[]) {
		new RADLBGrpCfgTest_cf(args).computeMeasures(new Hashtable());
	}

	public void computeMeasures(Hashtable testHash) {
		try {

			// The name column decides which rows exist. All five columns are fetched before its
			// emptiness check stops the run.
			Hashtable infoTbl = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.3.7.1.1");

			Hashtable type_Tbl = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.3.7.1.28");
			Hashtable alg_Tbl = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.3.7.1.24");
			Hashtable retries_Tbl = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.3.7.1.3");
			Hashtable resume_Tbl = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.3.7.1.4");

			if (infoTbl == null || infoTbl.isEmpty() || infoTbl.size() == 0) {
				logToErrorFile("Info:", ",No data available for Info",
						targetHost);
				return;
			}

			Enumeration enumer = infoTbl.keys();
			while (enumer != null && enumer.hasMoreElements()) {
				String lhTblChsmLnkCfgGrpIndex = "";
				String lhTblChsmLnkCfgGrpName = "";
				String lhTblChsmLnkCfgGrpType = "";
				String lhTblChsmLnkCfgGrpAddrAssign = "";
				String lhTblChsmLnkCfgGrpMaxRetries = "";
				String lhTblChsmLnkCfgGrpResumeMins = "";

				lhTblChsmLnkCfgGrpIndex = (String) enumer.nextElement();
				System.out.println(entity + ",key====>" + lhTblChsmLnkCfgGrpIndex);

				// Hashtable keys cannot be null, so in practice this only skips blank indexes.
				if (lhTblChsmLnkCfgGrpIndex == null || lhTblChsmLnkCfgGrpIndex.trim().length() == 0) {
					continue;
				}

				lhTblChsmLnkCfgGrpName = (String) infoTbl.get(lhTblChsmLnkCfgGrpIndex);
				lhTblChsmLnkCfgGrpType = type_Tbl.containsKey(lhTblChsmLnkCfgGrpIndex) ? (String) type_Tbl.get(lhTblChsmLnkCfgGrpIndex) : "-";
				lhTblChsmLnkCfgGrpAddrAssign = alg_Tbl.containsKey(lhTblChsmLnkCfgGrpIndex) ? (String) alg_Tbl.get(lhTblChsmLnkCfgGrpIndex) : "-";
				// Unlike type and assignment, these two stay null when their column lacks the
				// index, and the null goes into the list as is.
				lhTblChsmLnkCfgGrpMaxRetries = (String) retries_Tbl.get(lhTblChsmLnkCfgGrpIndex);
				lhTblChsmLnkCfgGrpResumeMins = (String) resume_Tbl.get(lhTblChsmLnkCfgGrpIndex);

				if (lhTblChsmLnkCfgGrpName == null || lhTblChsmLnkCfgGrpName.trim().length() == 0) {
					continue;
				}

				// A column with no entry for this index is read as "-", the same as a blank value.
				if (lhTblChsmLnkCfgGrpType.trim().equals("0")){
					lhTblChsmLnkCfgGrpType = "LAN";
				}else if (lhTblChsmLnkCfgGrpType.trim().equals("2")) {
					lhTblChsmLnkCfgGrpType = "WAN Link";
				}

				// Example: "3" becomes "Mixed", while "4" or "-" is reported as it came.
				if (lhTblChsmLnkCfgGrpAddrAssign.trim().equals("1")) {
					lhTblChsmLnkCfgGrpAddrAssign = "IPv4";
				} else if (lhTblChsmLnkCfgGrpAddrAssign.trim().equals("2")) {
					lhTblChsmLnkCfgGrpAddrAssign = "IPv6";
				} else if (lhTblChsmLnkCfgGrpAddrAssign.trim().equals("3")) {
					lhTblChsmLnkCfgGrpAddrAssign = "Mixed";
				}

				ArrayList measureList = new ArrayList();
				measureList.add(lhTblChsmLnkCfgGrpType);
				measureList.add(lhTblChsmLnkCfgGrpAddrAssign);
				measureList.add(lhTblChsmLnkCfgGrpMaxRetries);
				measureList.add(lhTblChsmLnkCfgGrpResumeMins);

				System.out.println(entity + ",groupIndex==>"
						+ lhTblChsmLnkCfgGrpIndex + ",measureList===>"
						+ measureList);
				// The index, not the name, keys each row, so groups with the same name stay
				// separate.
				addNewMeasure(lhTblChsmLnkCfgGrpIndex, measureList);
			}

		} catch (Exception e) {
			logToErrorFile("Error:",
					(entity + ",Error occur in the computeMeasure"),
					e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Values are kept untrimmed and blank ones become "-". A failed command returns an empty
	 * table, which makes every containsKey false and every get return null.
	 */
	private Hashtable getMeasure(String oid) {
		Hashtable tbl = new Hashtable();
		String key = "";
		String value = null;
		if (runSnmpCmdForOid(oid)) {
			for (int i = 0; i < lhs.length; i++) {
				if (!lhs[i].startsWith(".")) {
					key = lhs[i];
					if (rhs[i] != null && rhs[i].trim().length() > 0) {
						value = rhs[i];
					} else {
						value = "-";
					}
					tbl.put(key, value);
				}
			}
		}
		return tbl;
	}

}

/*
 * Reads a server-group configuration SNMP table once and reports, for each index that has a name,
 * six text values. computeMeasures fetches seven columns through getMeasure and walks the keys of
 * the name column. For each row it fills missing entries with "-" in three of the columns and
 * turns known numeric codes into labels. It then passes the row to addNewMeasure under its index.
 * Nothing is kept between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RADLBRSCfgTest_cf extends EgSnmpGenericTest {

	private static final int RADLBRSCFGTEST_MEASURECOUNT = 7;

	public RADLBRSCfgTest_cf(String args[]) {
		super(args);
		setConfigInfoTestFlag(true);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(RADLBRSCFGTEST_MEASURECOUNT);
	}

	/**
	 * Main method used for testing this test.
	 */
	public static void main(String args[]) {
		new RADLBRSCfgTest_cf(args).computeMeasures(new Hashtable());
	}

	public void computeMeasures(Hashtable testHash) {
		try {
			// All seven columns are fetched before the emptiness check on the name column can stop
			// the run.
			Hashtable infoTbl = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.2.10.1.1");

			Hashtable type_Tbl = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.2.10.1.2");
			Hashtable backup_Tbl = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.2.10.1.10");
			Hashtable retry_Tbl = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.2.10.1.3");
			Hashtable timeout_Tbl = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.2.10.1.4");
			Hashtable linkName_Tbl = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.2.10.1.16");
			Hashtable inColumn_Tbl = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.2.10.1.12");

			if (infoTbl == null || infoTbl.isEmpty()
					|| infoTbl.size() == 0) {
				logToErrorFile("Info:",
						",No data available for Info",
						targetHost);
				return;
			}

			Enumeration enumer = infoTbl.keys();
			while (enumer != null && enumer.hasMoreElements()) {
				String lhTblChsmSlbSvrGrpIndex = "";
				String lhTblChsmSlbSvrGrpName = "";
				String lhTblChsmSlbSvrGrpType = "";
				String lhTblChsmSlbSvrGrpBackupGrp = "";
				String lhTblChsmSlbSvrGrpRetries = "";
				String lhTblChsmSlbSvrGrpReplyTimeMsec = "";
				String lhTblChsmSlbSvrGrpLinkGrpName = "";
				String lhTblChsmSlbSvrGrpInColumn = "";

				lhTblChsmSlbSvrGrpIndex = (String) enumer.nextElement();
				// Hashtable keys cannot be null, so in practice this only skips blank indexes.
				if (lhTblChsmSlbSvrGrpIndex == null
						|| lhTblChsmSlbSvrGrpIndex.trim().length() == 0) {
					continue;
				}

				lhTblChsmSlbSvrGrpName = (String) infoTbl
						.get(lhTblChsmSlbSvrGrpIndex);
				// Type, retries and reply time get no "-" default, so an index missing from those
				// columns leaves null in the list.
				lhTblChsmSlbSvrGrpType = (String) type_Tbl
						.get(lhTblChsmSlbSvrGrpIndex);
				lhTblChsmSlbSvrGrpBackupGrp = (String) backup_Tbl
						.get(lhTblChsmSlbSvrGrpIndex);
				lhTblChsmSlbSvrGrpRetries = (String) retry_Tbl
						.get(lhTblChsmSlbSvrGrpIndex);
				lhTblChsmSlbSvrGrpReplyTimeMsec = (String) timeout_Tbl
						.get(lhTblChsmSlbSvrGrpIndex);
				lhTblChsmSlbSvrGrpLinkGrpName = (String) linkName_Tbl
						.get(lhTblChsmSlbSvrGrpIndex);
				lhTblChsmSlbSvrGrpInColumn = (String) inColumn_Tbl
						.get(lhTblChsmSlbSvrGrpIndex);

				// Rows without a name are dropped only after all lookups, and their other columns
				// are ignored.
				if (lhTblChsmSlbSvrGrpName == null
						|| lhTblChsmSlbSvrGrpName.trim().length() == 0) {
					continue;
				}

				// A column with no entry for this index gives null, which is reported as "-".
				if (lhTblChsmSlbSvrGrpBackupGrp == null) {
					lhTblChsmSlbSvrGrpBackupGrp = "-";
				}
				if (lhTblChsmSlbSvrGrpLinkGrpName == null) {
					lhTblChsmSlbSvrGrpLinkGrpName = "-";
				}
				if (lhTblChsmSlbSvrGrpInColumn == null) {
					lhTblChsmSlbSvrGrpInColumn = "-";
				}
				// Example: "2" becomes "Remote server", while "-" or any other code is kept as it
				// is.
				if (lhTblChsmSlbSvrGrpBackupGrp.trim().equals("1")) {
					lhTblChsmSlbSvrGrpBackupGrp = "Local server";
				} else if (lhTblChsmSlbSvrGrpBackupGrp.trim().equals("2")) {
					lhTblChsmSlbSvrGrpBackupGrp = "Remote server";
				}

				// Codes 1 and 2 become IPv4 and IPv6; anything else, including "-", passes
				// through.
				if (lhTblChsmSlbSvrGrpLinkGrpName.trim().equals("1")) {
					lhTblChsmSlbSvrGrpLinkGrpName = "IPv4";
				} else if (lhTblChsmSlbSvrGrpLinkGrpName.trim().equals("2")) {
					lhTblChsmSlbSvrGrpLinkGrpName = "IPv6";
				}

				// Codes 1 and 2 become "Yes" and "No"; other values are reported unchanged.
				if (lhTblChsmSlbSvrGrpInColumn.trim().equals("1")) {
					lhTblChsmSlbSvrGrpInColumn = "Yes";
				} else if (lhTblChsmSlbSvrGrpInColumn.trim().equals("2")) {
					lhTblChsmSlbSvrGrpInColumn = "No";
				}

				// Six values are added; addNewMeasure fills the seventh slot of the measure count
				// with the configuration end marker.
				ArrayList measureList = new ArrayList();
				measureList.add(lhTblChsmSlbSvrGrpType);
				measureList.add(lhTblChsmSlbSvrGrpBackupGrp);
				measureList.add(lhTblChsmSlbSvrGrpRetries);
				measureList.add(lhTblChsmSlbSvrGrpReplyTimeMsec);
				measureList.add(lhTblChsmSlbSvrGrpLinkGrpName);
				measureList.add(lhTblChsmSlbSvrGrpInColumn);

				System.out.println(entity + ",rsIndex===>"
						+ lhTblChsmSlbSvrGrpIndex + ",measureList===>"
						+ measureList);
				// The index, not the name, keys each row, so groups with the same name stay
				// separate.
				addNewMeasure(lhTblChsmSlbSvrGrpIndex, measureList);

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
	 * table, so every lookup in computeMeasures gives null.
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

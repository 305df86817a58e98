/*
 * Converts each row of the "unitStatus" table into two numeric measures, a status code and a role
 * code, keyed by the row's key. collectMetrics must run first because it fills totalHash, which is
 * then looked up by reportingName. Text is mapped by changeMyValue, and blank values default to
 * -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellSStackStTest extends DellSSUnitBaseTest {

	public DellSStackStTest(String[] arg) {
		super(arg);
		isNewDynamicInfoTest = true;
		setMeasureCount(2);
	}

	@Override
	public void computeMeasures(Hashtable arg0) {
		try {

			collectMetrics();
			Hashtable report = (Hashtable) totalHash.get(reportingName);
			if (report != null && report.size() == 5 && report.containsKey("unitStatus")) {
				Hashtable testTable = (Hashtable) report.get("unitStatus");
				if (testTable != null && testTable.size() > 0) {
					Enumeration e = testTable.keys();
					while (e.hasMoreElements()) {
						String key = (String) e.nextElement();
						ArrayList data = (ArrayList) testTable.get(key);
						if (data != null && data.size() > 0) {
							String keyName = null;
							String tempStatus = null;
							String tempRole = null;
							keyName = key;
							tempStatus = (String) data.get(0);
							tempRole = (String) data.get(1);

							// Only the first two columns are read: column 0 is mapped as a status
							// and column 1 as a role.
							tempStatus = changeMyValue(tempStatus, 1);
							tempRole = changeMyValue(tempRole, 2);

							// -5 marks a missing value; changeMyValue never returns blank for
							// non-blank input, so this applies only to null or blank source text.
							if (tempStatus == null || tempStatus.trim().length() == 0)
								tempStatus = "-5";

							if (tempRole == null || tempRole.trim().length() == 0)
								tempRole = "-5";

							ArrayList measureList = new ArrayList();
							measureList.add(new Double(tempStatus));
							measureList.add(new Double(tempRole));
							addNewMeasure(keyName,measureList);
						}
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error:",entity+",Error occured in getMeasure for targethost",targetHost);
			e.printStackTrace();
		}
	}

	/**
	 * Matches the trimmed text ignoring case. Status maps Unit down, online, Unsupported, Code
	 * Mismatch, Config Mismatch and not present to 0 through 5, and anything else to 6. Role maps
	 * Management, Standby, Stack Unit and Unassigned to 1 through 4, and anything else to 5; for
	 * example "ONLINE " gives 1.
	 */
	private String changeMyValue(String str, int type) {
		if (str != null && str.trim().length() > 0) {
			if (type == 1) {//status
				if (str.trim().equalsIgnoreCase("Unit down"))
					str = "0";
				else if (str.trim().equalsIgnoreCase("online"))
					str = "1";
				else if (str.trim().equalsIgnoreCase("Unsupported"))
					str = "2";
				else if (str.trim().equalsIgnoreCase("Code Mismatch"))
					str = "3";
				else if (str.trim().equalsIgnoreCase("Config Mismatch"))
					str = "4";
				else if (str.trim().equalsIgnoreCase("not present"))
					str = "5";
				else 
					str = "6";
			} else if (type == 2) {//Role
				if (str.trim().equalsIgnoreCase("Management Unit"))
					str = "1";
				else if (str.trim().equalsIgnoreCase("Standby Unit"))
					str = "2";
				else if (str.trim().equalsIgnoreCase("Stack Unit"))
					str = "3";
				else if (str.trim().equalsIgnoreCase("Unassigned"))
					str = "4";
				else 
					str = "5";
			}
		}
		return str;
	}

	public static void main(String args1[]) {
		DellSStackStTest t = new DellSStackStTest(args1);
		Hashtable arg0 = new Hashtable();
		t.computeMeasures(arg0);
	}

}

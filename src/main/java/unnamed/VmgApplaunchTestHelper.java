/*
 * Turns delimited process output from one VM guest into per-group and overall measures.
 * parseWindowOutput takes the guest from the "vmg" entry of the hashtable and drops a null guest
 * or output that is empty or has a line starting with a known failure phrase. It groups each
 * "#~#INFO" line with at least eight fields under a descriptor:process key and stores each group
 * in the test's ddHash for the detailed-diagnosis class. It reports count, mean and max of field 6
 * through addNewMeasure, per group and as a "Total", and records the overall count and sum in
 * VmgApplaunchTest.geoInfoHash. With no groups, setDefaultValue reports a zero count and -5.0
 * values instead.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;

public class VmgApplaunchTestHelper {

	private VmgApplaunchTest test = null;

	public VmgApplaunchTestHelper(VmgApplaunchTest test) {
		this.test = test;
	}

	public boolean validateVmGuest(VmGuest vmGuest) {

		if (null == vmGuest) {
			System.out.println("[" + this.getClass().getName() + "][VmGuest is null.............]");
			return false;
		}
		return true;
	}

	/**
	 * False for a null or empty list, or when a line starts with one of the listed failure
	 * phrases.
	 */
	public boolean validateOutput(ArrayList outArr, String target) {

		if (null != outArr && outArr.size() != 0) {
			boolean isValid = true;
			for (int i = 0; i < outArr.size(); i++) {
				String slice = ((String) outArr.get(i)).trim();
				if (slice.startsWith("Failed to") || slice.startsWith("The system cannot") || slice.startsWith("Couldn't connect")) {
					isValid = false;
					break;
				}
			}
			return isValid;
		}
		System.out.println("[" + this.getClass().getName() + "][out is null for " + target + "]");
		return false;
	}

	public void parseWindowOutput(ArrayList compactTableOutput, Hashtable ht) {
		try {
			double uCount = 0;
			double applicationCount = 0;
			double uQSum = 0.0;
			double aQSum = 0.0;
			double uQmax = 0.0;
			double aQmax = 0.0;
			TreeSet appNamesHash = new TreeSet();
			Hashtable processNameHash = new Hashtable();
		
			VmGuest vmGuest = (VmGuest) ht.get("vmg");
			if (!validateVmGuest(vmGuest)) {
				return;
			}
			String vmName = vmGuest.getVmName();
			if (!validateOutput(compactTableOutput, vmName)) {
				return;
			}
			String descriptorID = test.getDescriptorToReport(vmGuest);
			String appName = descriptorID;
			String token = "";

			int s = compactTableOutput.size();
			for (int i = 0; i < s; i++) {
				String slice = (String) compactTableOutput.get(i);
				if (slice == null || slice.trim().length() == 0)
					continue;
				// Only lines carrying the "#~#INFO" marker are data rows; headers and other text
				// are skipped here.
				if (slice.indexOf("#~#INFO") == -1)
					continue;

				ArrayList delimitList = test.myTokenizer(slice, "#~#");
				// Rows with fewer than eight fields are ignored, since the detailed-diagnosis code
				// reads indexes 0 to 7 of each stored row.
				if (delimitList != null && delimitList.size() >= 8) {
					token = (String) delimitList.get(2);
					if (token == null || token.trim().length() == 0)
						continue;
					// Field 2 is collected only so the emptiness check after the loop can fall
					// back to default values.
					appNamesHash.add(token.trim());
					token = (String) delimitList.get(4);

					if (token == null || token.trim().length() == 0)
						continue;
					// Field 4 is lowercased so process names differing only in case share a group;
					// when process descriptions are enabled, a mapped description replaces it as
					// the key.
					String uniqueKey = token.trim().toLowerCase();
					if (EgMainAgent.isShowProcessDesc) {
						String pDesc = (String) EgMainAgent.processNameDescHash.get(uniqueKey);
						if (pDesc != null && pDesc.trim().length() > 0) {
							uniqueKey = pDesc;
						}
					}
					// Keys have the form descriptor:process, for example "d1:notepad.exe", which
					// is also the descriptor later used for per-group measures.
					ArrayList processNameArr = (ArrayList) processNameHash.get(appName + ":" + uniqueKey);
					if (processNameArr == null) {
						processNameArr = new ArrayList();
					}
					processNameArr.add(delimitList);
					processNameHash.put(appName + ":" + uniqueKey, processNameArr);
				}
			}

			if (processNameHash == null || processNameHash.size() == 0) {
				setDefaultValue(appName);
				return;
			}

			if (appNamesHash == null || appNamesHash.size() == 0) {
				setDefaultValue(appName);
				return;
			}

			Enumeration e = processNameHash.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				ArrayList value = (ArrayList) processNameHash.get(key);
				if (value == null || value.size() == 0)
					continue;
				// The raw rows are kept in ddHash so VmgApplaunchTest_DD can list them under the
				// same key.
				test.ddHash.put(key, value);
				uCount = 0;
				uQSum = 0.0;
				uQmax = 0.0;
				int size = value.size();

				for (int i = 0; i < size; i++) {
					ArrayList uInfoList = (ArrayList) value.get(i);
					if (uInfoList == null || uInfoList.size() == 0)
						continue;
					// A row is counted before its value is parsed, so rows with a negative or
					// unparsable field 6 raise the count but add nothing to sum or max.
					uCount++;
					applicationCount++;
					double qNum = 0.0;
					try {
						qNum = EgLangInfo.getDoubleValue((String) uInfoList.get(6));
						if (qNum < 0) {
							continue;
						}
						uQSum += qNum;
						aQSum += qNum;
						if (qNum > uQmax) {
							uQmax = qNum;
						}
						if (qNum > aQmax) {
							aQmax = qNum;
						}
					} catch (Exception ex) {
						continue;
					}
				}
				// Each stored group holds at least one non-empty row, so uCount is at least 1; for
				// values 2, 4 and -1 the count is 3, the sum 6, the mean 2 and the max 4.
				uQSum /= uCount;
				
				ArrayList uMeasureNameList = new ArrayList();
				uMeasureNameList.add(new Double(uCount));
				uMeasureNameList.add(new Double(uQSum));
				uMeasureNameList.add(new Double(uQmax));
				test.addNewMeasure(key, uMeasureNameList);
			}

			ArrayList geoInfo = new ArrayList();
			geoInfo.add(new Double(applicationCount));
			geoInfo.add(new Double(aQSum));
			// The geo entry stores the overall sum before the division below turns aQSum into an
			// average.
			String geoKey = test.reportingName + ":" + vmName;
			VmgApplaunchTest.geoInfoHash.put(geoKey, geoInfo);
			VmgApplaunchTest.geoInfoHashLastUpdateTime.put(geoKey, new Long(System.currentTimeMillis()));
			// With 5 rows summing to 10, aQSum becomes 2; a zero sum stays 0.
			if (applicationCount > 0 && aQSum > 0) {
				aQSum /= applicationCount;
			}

			ArrayList aMeasureNameList = new ArrayList();
			aMeasureNameList.add(new Double(applicationCount));
			aMeasureNameList.add(new Double(aQSum));
			aMeasureNameList.add(new Double(aQmax));
			test.addNewMeasure(descriptorID + ":" + "Total", aMeasureNameList);
		} catch (Exception e) {
			String str = EgInstallInfo.getStackTraceAsString(e);
			// Any exception ends the run after logging its stack trace; measures already added
			// remain.
			test.logToErrorFile("ERROR", test.entity, str);
		}
	}

	/**
	 * Reports the descriptor's "Total" as a zero count with -5.0 for both average and maximum.
	 */
	private void setDefaultValue(String appName) {
		ArrayList list = new ArrayList();
		list.add(new Double(0));
		list.add(new Double(-5.0));
		list.add(new Double(-5.0));
		test.addNewMeasure(appName + ":" + "Total", list);
		return;
	}
}

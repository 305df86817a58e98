/*
 * Builds detailed-diagnosis lines for a process-count measure from the rows VmgApplaunchTestHelper
 * put in the test's ddHash. No_of_processes_dd strips a leading "+" from the descriptor. For a
 * descriptor containing "Total" it lists rows under every ddHash key that contains the
 * descriptor's first ":" segment; otherwise it lists only rows under the exact descriptor key.
 * Each row becomes the VM name, fields 0, 3 and 5, and field 6 parsed as a number, joined by
 * fieldSep and passed to addLine, after which uploadResults sends the lines.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmgApplaunchTest_DD extends EgTest_DD {
	VmgApplaunchTest tmpTest = null;

	public VmgApplaunchTest_DD(String entity) {
		super(entity);
		System.out.println("[VmgApplaunchTest_DD]Constructor called");
	}

	public void No_of_processes_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String descriptor, String msmtHost, String msmtTime, String state, EgTest test) {

		tmpTest = (VmgApplaunchTest) test;
		String applicationName = descriptor;
		try {
			if (applicationName.startsWith("+")) {
				applicationName = applicationName.substring(1);
			}
			Hashtable scopedHashtable = tmpTest.ddHash;

			if (scopedHashtable == null || scopedHashtable.size() == 0) {
				// This return leaves the method entirely, so nothing is uploaded when ddHash is
				// empty.
				return;
			}
			ArrayList info = myTokenizer(applicationName, ":");
			String appName = (String) info.get(0);
			// Both names start as the first ":" segment; vmName is then cut at "_on_", so
			// "x_on_y:notepad.exe" gives appName "x_on_y" and vmName "x".
			String vmName = (String) info.get(0);
			info = myTokenizer(vmName, "_on_");
			vmName = (String) info.get(0);

			if (applicationName.indexOf("Total") > -1) {
				Enumeration e = scopedHashtable.keys();
				while (e.hasMoreElements()) {
					String key = (String) e.nextElement();
					// A substring match, so every key containing appName anywhere is included.
					if (key.indexOf(appName) > -1) {
						ArrayList value = (ArrayList) scopedHashtable.get(key);
						if (value == null || value.size() == 0)
							continue;

						int size = value.size();
						for (int i = 0; i < size; i++) {
							ArrayList appNameList = (ArrayList) value.get(i);
							if (appNameList == null || appNameList.size() == 0)
								continue;
							String uVMName = (String) appNameList.get(0);
							String cpuInfo = (String) appNameList.get(1);
							String id = (String) appNameList.get(2);
							String proName = (String) appNameList.get(3);
							String startTime = (String) appNameList.get(4);
							String auth = (String) appNameList.get(5);
							String qValue = (String) appNameList.get(6);
							String session = (String) appNameList.get(7);
							double qQVAlRue = -5.0;
							try {
								qQVAlRue = EgLangInfo.getDoubleValue(qValue);
							} catch (Exception ex) {
								// An unparsable field 6 is shown as -5.0 rather than skipping the
								// row.
								qQVAlRue = -5.0;
							}
							String displayStr = vmName + fieldSep + uVMName + fieldSep + proName + fieldSep + auth + fieldSep + qQVAlRue;
							addLine(displayStr);
						}
					}
				}
			} else {
				ArrayList uList = (ArrayList) scopedHashtable.get(applicationName);
				if (uList == null || uList.size() == 0)
					return;

				int uSize = uList.size();
				for (int i = 0; i < uSize; i++) {
					ArrayList appEntryData = (ArrayList) uList.get(i);

					if (appEntryData == null || appEntryData.size() == 0) {
						continue;
					}

					String uVMName = (String) appEntryData.get(0);
					String cpuInfo = (String) appEntryData.get(1);
					String id = (String) appEntryData.get(2);
					String proName = (String) appEntryData.get(3);
					String startTime = (String) appEntryData.get(4);
					String auth = (String) appEntryData.get(5);
					String qValue = (String) appEntryData.get(6);
					String session = (String) appEntryData.get(7);
					double qQVAlRue = -5.0;

					try {
						qQVAlRue = EgLangInfo.getDoubleValue(qValue);
					} catch (Exception ex) {
						qQVAlRue = -5.0;
					}

					String displayStr = vmName + fieldSep + uVMName + fieldSep + proName + fieldSep + auth + fieldSep + qQVAlRue;
					addLine(displayStr);
				}
			}
		} catch (Exception e) {
			String str = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", test.entity, str);
		}

		// The upload runs even when the block above threw, sending whatever lines were added
		// before the exception.
		try {
			boolean status = uploadResults(methodName, measureName, reportingName, portNo, siteName, descriptor, msmtHost, msmtTime, state);
			if (status != true) {
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}

	/**
	 * Splits on the literal delimiter and trims each piece; empty pieces are kept, so "a::b" on
	 * ":" gives "a", "" and "b", and text without the delimiter yields one element. Null or empty
	 * input yields an empty list, on which the caller's get(0) throws and is logged.
	 */
	private ArrayList myTokenizer(String data, String sToken) {
		if (data == null || data.length() == 0) {
			return new ArrayList();
		}

		ArrayList dataList = new ArrayList();
		String dataLine = null;
		int index = 0;
		int lastIndex = 0;

		index = data.indexOf(sToken);

		while (index >= 0) {
			dataLine = data.substring(lastIndex, index);
			dataList.add(dataLine.trim());
			lastIndex = index + sToken.length();
			index = data.indexOf(sToken, lastIndex);
		}
		dataLine = data.substring(lastIndex);
		dataList.add(dataLine.trim());
		
		return dataList;
	}

}

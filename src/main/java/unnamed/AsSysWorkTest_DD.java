/*
 * Writes detail rows for two memory measures of an AsSysWorkTest and then uploads them. Each
 * method takes the test's table for its measure and looks up the rows for the descriptor named by
 * info after its leading "+". It joins each row into one line and adds it before calling
 * uploadResults. The two methods differ only in which table they read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsSysWorkTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	private AsSysWorkTest obj = null;

	public AsSysWorkTest_DD(String name) {
		super(name);
	}

	public void extMem_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {

		try {

			obj = (AsSysWorkTest) test;
			Hashtable Slavedd = obj.getExtMemDDTable();

			// A return inside this try leaves the whole method. No upload happens when the table
			// is empty, or, below, when no rows exist for the key.
			if (Slavedd == null || Slavedd.isEmpty() || Slavedd.size() == 0)
				return;

			ArrayList list = null;
			String remoteInfo = "";
			// An info without a leading "+" looks up the empty-string key.
			if (info.startsWith("+")) {
				remoteInfo = info.substring(1, info.length());
			}
			list = (ArrayList) Slavedd.get(remoteInfo);
			System.out.println("extMem_dd for info " + info + " : " + list);
			if (list == null || list.size() < 1)
				return;
			String data1 = null;
			for (int i = 0; i < list.size(); i++) {

				data1 = convListToString((ArrayList) list.get(i));

				addLine(data1);
			}
		} catch (Exception ex) {
			// A failure while building lines is logged, and the upload below still runs with
			// whatever lines were already added.
			logToErrorFile("Error", getClass().getName()+" "+ex.toString());
			ex.printStackTrace();

		}

		try {

			uploadStatus = uploadResults(methodName, measureName, targetHost, reportingName,
					portNo, siteName, info, msmtHost, msmtTime);
			if (!uploadStatus) {

			}

		} catch (Exception ex) {

			ex.printStackTrace();
			logToErrorFile("Error", getClass().getName()+"    Exception while uploading");
		}

	}

	public void privMem_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {

		try {

			obj = (AsSysWorkTest) test;
			Hashtable Slavedd = obj.getPrivMemDDTable();

			if (Slavedd == null || Slavedd.isEmpty() || Slavedd.size() == 0)
				return;

			ArrayList list = null;
			String remoteInfo = "";
			if (info.startsWith("+")) {
				remoteInfo = info.substring(1, info.length());
			}
			list = (ArrayList) Slavedd.get(remoteInfo);
			System.out.println("privMem_dd for info " + info + " : " + list);
			if (list == null || list.size() < 1)
				return;
			String data1 = null;
			for (int i = 0; i < list.size(); i++) {

				data1 = convListToString((ArrayList) list.get(i));

				addLine(data1);
			}
		} catch (Exception ex) {
			logToErrorFile("Error", getClass().getName()+" "+ex.toString());
			ex.printStackTrace();

		}

		try {

			uploadStatus = uploadResults(methodName, measureName, targetHost, reportingName,
					portNo, siteName, info, msmtHost, msmtTime);
			if (!uploadStatus) {

			}

		} catch (Exception ex) {

			ex.printStackTrace();
			logToErrorFile("Error", getClass().getName()+"    Exception while uploading");
		}

	}

	/**
	 * Joins a row with fieldSep. The first element is cast to String and the rest use toString, so
	 * ["disk", 2.0] gives "disk", fieldSep, "2.0". The row needs at least one element.
	 */
	String convListToString(ArrayList list) {
		StringBuffer buffrspacket = new StringBuffer();

		Object data = null;

		buffrspacket.append((String) list.get(0));

		for (int i = 1; i < list.size(); i++) {
			data = list.get(i);
			String strdata = data.toString();
			buffrspacket.append(fieldSep);
			buffrspacket.append(strdata);
		}

		return buffrspacket.toString();
	}

}

/*
 * Builds detail-diagnosis lines for two measures from the tables that CtxXcXDAppGroupTest filled,
 * then uploads them. Each method strips one leading '+' from info to get a group id, reads that
 * id's entry, adds lines of seven fieldSep-separated columns and calls uploadResults. A missing
 * table or entry returns before any upload; an exception while building lines is printed and the
 * upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDAppGroupTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public CtxXcXDAppGroupTest_DD(String entity) {
		super(entity);
	}

	/**
	 * Adds one line per app record of the group, with the six lists each joined by parseArrayList
	 * and '-' in the last column; records with fewer than seven lists are skipped.
	 */
	public void Total_apps_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {
		
		Hashtable hash = null;
		try {
			hash = ((CtxXcXDAppGroupTest) test).groupNameReportTable;
			if (hash == null || hash.size() == 0)
				return;

			String key = info;
			if (info.startsWith("+"))
				key = info.substring(1, info.length());

			ArrayList allAppNamefromGroup = (ArrayList) hash.get(key);
			if (allAppNamefromGroup == null || allAppNamefromGroup.size() == 0)
				return;

			int size = allAppNamefromGroup.size();

			for (int i = 0; i < size; i++) {
				ArrayList appWiseData = (ArrayList) allAppNamefromGroup.get(i);
				if (appWiseData == null || appWiseData.size() < 7)
					continue;

				// parsing of appWise array list and adding appWiseData in lines
				// to be uploaded.
				String applicationName = parseArrayList(appWiseData
						.get(0));
				String distinctGroups = parseArrayList(appWiseData
						.get(1));
				String desktopGroups = parseArrayList(appWiseData
						.get(2));
				String applicationTags = parseArrayList(appWiseData
						.get(3));
				String servers = parseArrayList(appWiseData.get(4));
				String users = parseArrayList(appWiseData.get(5));
				String groupTags = parseArrayList(appWiseData.get(6));

				// the size of line to be added should be equal to one of the
				// columns in the table in down.xml
				addLine(applicationName + fieldSep + distinctGroups + fieldSep
						+ desktopGroups + fieldSep + applicationTags + fieldSep
						+ servers + fieldSep + users + fieldSep + "-");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus == false)
				return;
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Adds a single line with '-' everywhere except two columns. The fourth holds the entry's
	 * first element (row column 11) with '#' turned into commas, and the seventh holds its second
	 * element (row column 9) unchanged.
	 */
	public void Is_enabled_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {
		
		Hashtable hash = null;
		try {
			hash = ((CtxXcXDAppGroupTest) test).tagReportTable;
			if (hash == null || hash.size() == 0)
				return;

			String key = info;
			if (info.startsWith("+"))
				key = info.substring(1, info.length());

			ArrayList neededdata = (ArrayList) hash.get(key);
			if (neededdata == null || neededdata.size() < 2)
				return;
			String restrictTags = (String) neededdata.get(0);
			// replace # with , to show tag in proper format
			restrictTags = findAndReplace(restrictTags, "#", ",");
			String restrictions = (String) neededdata.get(1);

			// the size of line to be added should be equal to one of the
			// columns in the table in down.xml
			addLine("-" + fieldSep + "-" + fieldSep
					+ "-" + fieldSep + restrictTags + fieldSep
					+ "-" + fieldSep + "-" + fieldSep
					+ restrictions);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus == false)
				return;
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Joins non-blank trimmed strings with commas and drops entries that repeat an earlier one
	 * ignoring case, keeping the first spelling; [Srv1, srv1, SRV2] gives 'Srv1,SRV2'. Null gives
	 * '-', while an empty list gives an empty string.
	 */
	public String parseArrayList(Object data) {
		ArrayList tempList = new ArrayList();
		String returnData = new String("");
		String temp = "";
		String temp1 = "";
		if (data == null)
			return "-";
		ArrayList neededValue = (ArrayList) data;
		if (neededValue == null)
			return "-";

		int size = neededValue.size();
		for (int i = 0; i < size; i++) {
			temp = ((String) neededValue.get(i)).trim();
			if (temp == null || temp.length() == 0)
				continue;
			temp1 = temp.toLowerCase();

			if (!tempList.contains(temp1)) {
				tempList.add(temp1);
				if (returnData.length() == 0)
					returnData = temp;
				else
					returnData += "," + temp;
			}
		}
		return returnData;
	}

}

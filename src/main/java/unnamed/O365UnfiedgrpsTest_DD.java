/*
 * Supplies the detail rows behind the unified groups measures. Each of the eight public methods
 * takes the group type from readFile, fetches that type's row list from one detail map of the
 * given O365UnfiedgrpsTest, adds each row with addLine and then calls uploadResults. The methods
 * follow one pattern and differ only in the map they read, so they rely on computeMeasures having
 * filled the maps beforehand. A type with no rows returns without uploading anything.
 */
package unnamed;

import java.util.ArrayList;

///////////////////////////////////////////////////////////////////////////////
// O365UnfiedgrpsTest DynamicData collection class
//////////////////////////////////////////////////////////////////////////
public class O365UnfiedgrpsTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call made by any of the methods.
	 */
	boolean uploadStatus = false;

	public O365UnfiedgrpsTest_DD(String entity) {
		super(entity);
	}

	/**
	 * Reads orphancntmap, which computeMeasures fills from ' orphancnt#' lines.
	 */
	public void Orphaned_groups_dd(String entity, String instance, String measureId, String hostAddress,
			String ipAddress, String mbxName, String exchangeServerName, String eventLogFileName, String readFile,
			String readType, EgTest test) {

		try {
			// A test of another type throws ClassCastException, which the catch below logs with
			// its stack trace, and the upload block still runs.
			O365UnfiedgrpsTest et = (O365UnfiedgrpsTest) test;

			String id = "";

			ArrayList dynamic_data = null;

			if ((readFile != null) & (readFile != "")) {
				// The first character of readFile is dropped to form the group-type key, so
				// '#Sales' looks up 'Sales'. The key must match the text that followed
				// 'grouptype##' in the script output.
				id = (readFile.substring(1));
			}
			if ((id != null) & (id != "")) {
				dynamic_data = (ArrayList) et.orphancntmap.get(id);
			}

			// A missing or empty list returns before uploadResults, so nothing is sent for that
			// type.
			if ((dynamic_data == null) || (dynamic_data.size() == 0) || (dynamic_data.isEmpty())) {
				return;
			}

			// now we loop through adding them.
			for (int i = 0; dynamic_data.size() > i; i++) {
				// Rows are added in the order the script printed them, and each row is the text
				// after its marker, already trimmed.
				addLine((String)dynamic_data.get(i));
			}

		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try {
			// Also reached after an exception in the block above, so any rows added before the
			// failure are still uploaded.
			uploadStatus = uploadResults(entity, instance, hostAddress, ipAddress, mbxName, exchangeServerName,
					eventLogFileName, readFile, readType);

			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			// Failures here are logged with a fixed message and no stack trace, unlike the block
			// above.
			logToErrorFile("Error", "Error Occured in O365UnfiedgrpsTest_DD");
		}
	}
	
	/**
	 * Reads emptycntmap, which is filled from ' emptycnt#' lines, and otherwise works like
	 * Orphaned_groups_dd.
	 */
	public void Empty_groups_dd(String entity, String instance, String measureId, String hostAddress,
			String ipAddress, String mbxName, String exchangeServerName, String eventLogFileName, String readFile,
			String readType, EgTest test) {

		try {
			O365UnfiedgrpsTest et = (O365UnfiedgrpsTest) test;

			String id = "";

			ArrayList dynamic_data = null;

			if ((readFile != null) & (readFile != "")) {
				id = (readFile.substring(1));
			}
			if ((id != null) & (id != "")) {
				dynamic_data = (ArrayList) et.emptycntmap.get(id);
			}

			// Same early return: a type with no empty-group rows is not uploaded.
			if ((dynamic_data == null) || (dynamic_data.size() == 0) || (dynamic_data.isEmpty())) {
				return;
			}

			// now we loop through adding them.
			for (int i = 0; dynamic_data.size() > i; i++) {
				addLine((String)dynamic_data.get(i));
			}

		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try {
			uploadStatus = uploadResults(entity, instance, hostAddress, ipAddress, mbxName, exchangeServerName,
					eventLogFileName, readFile, readType);

			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Error Occured in O365UnfiedgrpsTest_DD");
		}
	}
	
	/**
	 * Reads groupextmemmap, which is filled from ' groupextmemcnt#' lines, with the same key, row
	 * and upload handling as the other methods.
	 */
	public void Groups_External_dd(String entity, String instance, String measureId, String hostAddress,
			String ipAddress, String mbxName, String exchangeServerName, String eventLogFileName, String readFile,
			String readType, EgTest test) {

		try {
			O365UnfiedgrpsTest et = (O365UnfiedgrpsTest) test;

			String id = "";

			ArrayList dynamic_data = null;

			if ((readFile != null) & (readFile != "")) {
				id = (readFile.substring(1));
			}
			if ((id != null) & (id != "")) {
				dynamic_data = (ArrayList) et.groupextmemmap.get(id);
			}

			if ((dynamic_data == null) || (dynamic_data.size() == 0) || (dynamic_data.isEmpty())) {
				return;
			}

			// now we loop through adding them.
			for (int i = 0; dynamic_data.size() > i; i++) {
				addLine((String)dynamic_data.get(i));
			}

		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try {
			uploadStatus = uploadResults(entity, instance, hostAddress, ipAddress, mbxName, exchangeServerName,
					eventLogFileName, readFile, readType);

			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Error Occured in O365UnfiedgrpsTest_DD");
		}
	}
	
	/**
	 * Reads changeutcmap, which is filled from ' changedcnt#' lines rather than from a key named
	 * after the map.
	 */
	public void Modified_groups_dd(String entity, String instance, String measureId, String hostAddress,
			String ipAddress, String mbxName, String exchangeServerName, String eventLogFileName, String readFile,
			String readType, EgTest test) {

		try {
			O365UnfiedgrpsTest et = (O365UnfiedgrpsTest) test;

			String id = "";

			ArrayList dynamic_data = null;

			if ((readFile != null) & (readFile != "")) {
				id = (readFile.substring(1));
			}
			if ((id != null) & (id != "")) {
				dynamic_data = (ArrayList) et.changeutcmap.get(id);
			}

			if ((dynamic_data == null) || (dynamic_data.size() == 0) || (dynamic_data.isEmpty())) {
				return;
			}

			// now we loop through adding them.
			for (int i = 0; dynamic_data.size() > i; i++) {
				// Each modified-group row is added as the script wrote it, without parsing.
				addLine((String)dynamic_data.get(i));
			}

		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try {
			uploadStatus = uploadResults(entity, instance, hostAddress, ipAddress, mbxName, exchangeServerName,
					eventLogFileName, readFile, readType);

			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Error Occured in O365UnfiedgrpsTest_DD");
		}
	}
	
	/**
	 * Reads createutcmap, which is filled from ' createdutc#' lines.
	 */
	public void Newly_created_groups_dd(String entity, String instance, String measureId, String hostAddress,
			String ipAddress, String mbxName, String exchangeServerName, String eventLogFileName, String readFile,
			String readType, EgTest test) {

		try {
			O365UnfiedgrpsTest et = (O365UnfiedgrpsTest) test;

			String id = "";

			ArrayList dynamic_data = null;

			if ((readFile != null) & (readFile != "")) {
				id = (readFile.substring(1));
			}
			if ((id != null) & (id != "")) {
				dynamic_data = (ArrayList) et.createutcmap.get(id);
			}

			if ((dynamic_data == null) || (dynamic_data.size() == 0) || (dynamic_data.isEmpty())) {
				return;
			}

			// now we loop through adding them.
			for (int i = 0; dynamic_data.size() > i; i++) {
				addLine((String)dynamic_data.get(i));
			}

		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try {
			uploadStatus = uploadResults(entity, instance, hostAddress, ipAddress, mbxName, exchangeServerName,
					eventLogFileName, readFile, readType);

			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Error Occured in O365UnfiedgrpsTest_DD");
		}
	}
	
	/**
	 * Reads softdeletmap, which is filled from ' softdeletcnt#' lines.
	 */
	public void Soft_deleted_groups_dd(String entity, String instance, String measureId, String hostAddress,
			String ipAddress, String mbxName, String exchangeServerName, String eventLogFileName, String readFile,
			String readType, EgTest test) {

		try {
			O365UnfiedgrpsTest et = (O365UnfiedgrpsTest) test;

			String id = "";

			ArrayList dynamic_data = null;

			if ((readFile != null) & (readFile != "")) {
				id = (readFile.substring(1));
			}
			if ((id != null) & (id != "")) {
				dynamic_data = (ArrayList) et.softdeletmap.get(id);
			}

			if ((dynamic_data == null) || (dynamic_data.size() == 0) || (dynamic_data.isEmpty())) {
				return;
			}

			// now we loop through adding them.
			for (int i = 0; dynamic_data.size() > i; i++) {
				addLine((String)dynamic_data.get(i));
			}

		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try {
			uploadStatus = uploadResults(entity, instance, hostAddress, ipAddress, mbxName, exchangeServerName,
					eventLogFileName, readFile, readType);

			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Error Occured in O365UnfiedgrpsTest_DD");
		}
	}
	
	/**
	 * Reads publiccntmap, which freeTest does not clear, so a type keeps its last rows until its
	 * grouptype## line is parsed again.
	 */
	public void Public_groups_dd(String entity, String instance, String measureId, String hostAddress,
			String ipAddress, String mbxName, String exchangeServerName, String eventLogFileName, String readFile,
			String readType, EgTest test) {

		try {
			O365UnfiedgrpsTest et = (O365UnfiedgrpsTest) test;

			String id = "";

			ArrayList dynamic_data = null;

			if ((readFile != null) & (readFile != "")) {
				id = (readFile.substring(1));
			}
			if ((id != null) & (id != "")) {
				dynamic_data = (ArrayList) et.publiccntmap.get(id);
			}

			if ((dynamic_data == null) || (dynamic_data.size() == 0) || (dynamic_data.isEmpty())) {
				return;
			}

			// now we loop through adding them.
			for (int i = 0; dynamic_data.size() > i; i++) {
				addLine((String)dynamic_data.get(i));
			}

		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try {
			uploadStatus = uploadResults(entity, instance, hostAddress, ipAddress, mbxName, exchangeServerName,
					eventLogFileName, readFile, readType);

			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Error Occured in O365UnfiedgrpsTest_DD");
		}
	}
	
	/**
	 * Reads privatecntmap, which, like publiccntmap, is only refreshed per type by grouptype##
	 * lines rather than by freeTest.
	 */
	public void Private_groups_dd(String entity, String instance, String measureId, String hostAddress,
			String ipAddress, String mbxName, String exchangeServerName, String eventLogFileName, String readFile,
			String readType, EgTest test) {

		try {
			O365UnfiedgrpsTest et = (O365UnfiedgrpsTest) test;

			String id = "";

			ArrayList dynamic_data = null;

			if ((readFile != null) & (readFile != "")) {
				id = (readFile.substring(1));
			}
			if ((id != null) & (id != "")) {
				dynamic_data = (ArrayList) et.privatecntmap.get(id);
			}

			if ((dynamic_data == null) || (dynamic_data.size() == 0) || (dynamic_data.isEmpty())) {
				return;
			}

			// now we loop through adding them.
			for (int i = 0; dynamic_data.size() > i; i++) {
				addLine((String)dynamic_data.get(i));
			}

		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try {
			// The upload uses the same readFile that selected the rows, so the rows and the upload
			// refer to one group type.
			uploadStatus = uploadResults(entity, instance, hostAddress, ipAddress, mbxName, exchangeServerName,
					eventLogFileName, readFile, readType);

			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Error Occured in O365UnfiedgrpsTest_DD");
		}
	}
	
	
}

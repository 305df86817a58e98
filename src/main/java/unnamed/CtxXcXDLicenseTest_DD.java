/*
 * Prints the detailed diagnosis for the five license event categories of CtxXcXDLicenseTest. Each
 * public method serves one category. It casts the passed test object, reads that category's list
 * from the object's ddHash, and turns each stored line into a row through processData. It then
 * calls uploadResults with the display arguments it was given. The read and the upload sit in
 * separate try blocks, so the upload still runs after a failed read, with whatever rows had been
 * added.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Detailed diagnosis for CtxXcXDLicenseTest.
 */

public class CtxXcXDLicenseTest_DD extends EgTest_DD 
{
	/**
	 * Holds only the result of the latest uploadResults call, since every DD method overwrites it.
	 */
	boolean uploadStatus = false;

	public CtxXcXDLicenseTest_DD (String dynamicData) {
			super(dynamicData);
	}
	/**
	 * A null list, as when the test has no entry for the key, adds no rows. Every element must be
	 * a String; otherwise the cast throws to the calling method, which logs it, and the rows added
	 * before that element remain.
	 */
	private void processData (ArrayList data) {
		if(data == null)
			return;
		for(int i = 0; i < data.size(); i++) {
			String line = (String)data.get (i);
			// Stored lines use ~*~ between fields, and this swaps each one for fieldSep, so a~*~b
			// becomes a, then fieldSep, then b.
			line = findAndReplace(line, "~*~", fieldSep);
			addLine(line);
		}
	}
	public void Dc_license_warning_dd (String uiPrefix, 
					 String entity, 
					 String tableHead,
					 String dataColumns,
				 	 String showGraph, 
					 String graphType,
				 	 String graphTitle,
					 String xTitle, 
					 String yTitle, 
					 String displaySequence,
					 EgTest obj) {
		ArrayList data = new ArrayList();
		try {
			// A wrong test type throws ClassCastException and a null obj throws
			// NullPointerException; both are caught and logged below. The key must equal the
			// string CtxXcXDLicenseTest puts into ddHash.
			data = (ArrayList)((CtxXcXDLicenseTest)obj).ddHash.get("DeliveryControllerLicenseWarning");
			processData (data);
		}
		catch(Exception e)
		{
			logToErrorFile("ERROR", "CtxXcXDLicenseTest_DD", EgInstallInfo.getStackTraceAsString(e));
		}

		try
		{
			// Runs whether or not the read succeeded. A failure here is logged with a fixed
			// message and no stack trace.
			uploadStatus = uploadResults( uiPrefix, entity,
								dataColumns, showGraph,
								graphType, graphTitle,
								xTitle, yTitle, displaySequence);
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading DD");
		}
	}
	public void Broker_serv_license_critical_dd (String uiPrefix, 
					 String entity, 
					 String tableHead,
					 String dataColumns,
				 	 String showGraph, 
					 String graphType,
				 	 String graphTitle,
					 String xTitle, 
					 String yTitle, 
					 String displaySequence,
					 EgTest obj) {
		try {
			// Same steps as Dc_license_warning_dd, reading the critical list that merges four
			// event keys.
			ArrayList data = (ArrayList)((CtxXcXDLicenseTest)obj).ddHash.get("BrokerServiceLicenseCritical");
			processData (data);
		}
		catch(Exception e)
		{
			logToErrorFile("ERROR", "CtxXcXDLicenseTest_DD", EgInstallInfo.getStackTraceAsString(e));
		}

		try
		{
			uploadStatus = uploadResults( uiPrefix, entity,
								dataColumns, showGraph,
								graphType, graphTitle,
								xTitle, yTitle, displaySequence);
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading DD");
		}
	}
	public void Broker_serv_license_info_dd (String uiPrefix, 
					 String entity, 
					 String tableHead,
					 String dataColumns,
				 	 String showGraph, 
					 String graphType,
				 	 String graphTitle,
					 String xTitle, 
					 String yTitle, 
					 String displaySequence,
					 EgTest obj) {
		try {
			// Reads the info list, which merges two event keys; the rest matches the other DD
			// methods.
			ArrayList data = (ArrayList)((CtxXcXDLicenseTest)obj).ddHash.get("BrokerServiceLicenseInfo");
			processData (data);
		}
		catch(Exception e)
		{
			logToErrorFile("ERROR", "CtxXcXDLicenseTest_DD", EgInstallInfo.getStackTraceAsString(e));
		}

		try
		{
			uploadStatus = uploadResults( uiPrefix, entity,
								dataColumns, showGraph,
								graphType, graphTitle,
								xTitle, yTitle, displaySequence);
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading DD");
		}
	}
	public void Broker_serv_license_warn_dd (String uiPrefix, 
					 String entity, 
					 String tableHead,
					 String dataColumns,
				 	 String showGraph, 
					 String graphType,
				 	 String graphTitle,
					 String xTitle, 
					 String yTitle, 
					 String displaySequence,
					 EgTest obj) {
		try {
			// Reads the warning list, which merges three event keys; the rest matches the other DD
			// methods.
			ArrayList data = (ArrayList)((CtxXcXDLicenseTest)obj).ddHash.get("BrokerServiceLicenseWarning");
			processData (data);
		}
		catch(Exception e)
		{
			logToErrorFile("ERROR", "CtxXcXDLicenseTest_DD", EgInstallInfo.getStackTraceAsString(e));
		}

		try
		{
			uploadStatus = uploadResults( uiPrefix, entity,
								dataColumns, showGraph,
								graphType, graphTitle,
								xTitle, yTitle, displaySequence);
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading DD");
		}
	}
	public void Site_license_error_dd (String uiPrefix, 
					 String entity, 
					 String tableHead,
					 String dataColumns,
				 	 String showGraph, 
					 String graphType,
				 	 String graphTitle,
					 String xTitle, 
					 String yTitle, 
					 String displaySequence,
					 EgTest obj) {
		try {
			// Reads the site error list, which comes from a single event key; the rest matches the
			// other DD methods.
			ArrayList data = (ArrayList)((CtxXcXDLicenseTest)obj).ddHash.get("SiteLicenseError");
			processData (data);
		}
		catch(Exception e)
		{
			logToErrorFile("ERROR", "CtxXcXDLicenseTest_DD", EgInstallInfo.getStackTraceAsString(e));
		}

		try
		{
			uploadStatus = uploadResults( uiPrefix, entity,
								dataColumns, showGraph,
								graphType, graphTitle,
								xTitle, yTitle, displaySequence);
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading DD");
		}
	}
}

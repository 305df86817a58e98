/*
 * Uploads detailed-diagnosis rows collected by SBOCallConnTest. Each of the three methods reads
 * one list field from the test object, adds its rows with addLine, then calls uploadResults.
 * Calls_failed_dd reads callFailed_DD, Conn_checks_status_dd reads connChkFailed_DD, and
 * Packt_loss_rate_dd reads nkMeasures_DD, which holds the NetworkItreationsDD rows.
 */
package unnamed;

import java.util.ArrayList;

public class SBOCallConnTest_DD extends EgTest_DD
{
	/**
	 * Result of the latest uploadResults call made by any of the three methods.
	 */
	boolean uploadStatus = false;

	public SBOCallConnTest_DD(String args)
	{
		super(args);
	}

	public void Calls_failed_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eG_TestObj)
	{
		try
		{
			ArrayList callFailed_DD = ((SBOCallConnTest)eG_TestObj).callFailed_DD;
			// A null or empty list returns before uploadResults, so nothing is uploaded for this
			// measure.
			if ((callFailed_DD == null) || (callFailed_DD.size() == 0)) {
				return;
			}
			for (int k = 0; callFailed_DD.size() > k; k++) {
				addLine((String)callFailed_DD.get(k));
			}
		}
		catch (Exception ex)
		{
			// If the cast or addLine fails, the exception is logged and the upload below still
			// runs with whatever lines were already added.
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ex));
		}
		try
		{
			this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (this.uploadStatus) {
				return;
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading SBOCallConnTest_DD" + e);
		}
	}

	public void Conn_checks_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eG_TestObj)
	{
		try
		{
			ArrayList connChkFailed_DD = ((SBOCallConnTest)eG_TestObj).connChkFailed_DD;
			// Same early return when there are no connection-check rows.
			if ((connChkFailed_DD == null) || (connChkFailed_DD.size() == 0)) {
				return;
			}
			for (int k = 0; connChkFailed_DD.size() > k; k++) {
				addLine((String)connChkFailed_DD.get(k));
			}
		}
		catch (Exception ex)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ex));
		}
		try
		{
			this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (this.uploadStatus) {
				return;
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading SBOCallConnTest_DD" + e);
		}
	}

	public void Packt_loss_rate_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eG_TestObj)
	{
		try
		{
			// Packet-loss detail comes from nkMeasures_DD, filled from NetworkItreationsDD lines.
			ArrayList nkMeasures_DD = ((SBOCallConnTest)eG_TestObj).nkMeasures_DD;
			if ((nkMeasures_DD == null) || (nkMeasures_DD.size() == 0)) {
				return;
			}
			for (int k = 0; nkMeasures_DD.size() > k; k++) {
				addLine((String)nkMeasures_DD.get(k));
			}
		}
		catch (Exception ex)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ex));
		}
		try
		{
			this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (this.uploadStatus) {
				return;
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading SBOCallConnTest_DD" + e);
		}
	}
}

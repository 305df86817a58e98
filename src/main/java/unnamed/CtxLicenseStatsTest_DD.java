/*
 * Turns the grace-period records gathered by CtxLicenseStatsTest into detail lines and uploads
 * them, replacing each record's "~*~" separators with fieldSep before addLine.
 */
package unnamed;

import java.util.ArrayList;

public class CtxLicenseStatsTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	public CtxLicenseStatsTest_DD(String tstType)
	{
		super(tstType);
	}
	public void Grace_period_dd(String obj, String sService, String lat, String domainName, String hostIP, String createdBy, String createdDate, String modifiedBy, String modifiedDate, String approvalStatus, EgTest egTest)
	{
		// Works on a clone of the test's list, so entries added during the loop are not seen; an
		// empty list means nothing is uploaded.
		ArrayList recordsList = (ArrayList)((CtxLicenseStatsTest)egTest).licenseGracePeriodList.clone();
		if(recordsList == null || recordsList.size() == 0 )
			return;

		int sz = recordsList.size();
		for(int i=0;i<sz; i++)
		{
			String record = (String)recordsList.get(i);
			record = findAndReplace(record, "~*~", fieldSep);
			addLine(record);
		}
		try{
		// A false status ends the method, and an exception is logged with its stack trace.
		uploadStatus = uploadResults(obj, sService, domainName, hostIP, createdBy, createdDate, modifiedBy, modifiedDate, approvalStatus);
		if(!uploadStatus)
		{
			return;
		}
		}
		catch(Exception ex)
		{
			String te = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error","CtxLicenseStatsTest_DD : Exception while uploading :"+te);
		}
	}
}

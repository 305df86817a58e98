/*
 * Builds one detailed-diagnosis line for an item and uploads it with uploadResults. The line
 * combines the alerts GenericLogonSimTest stored in ddHash with the user, domain name and
 * screenshot details from ddSummaryHash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class GenericLogonSimTest_DD extends EgTest_DD
{

	public GenericLogonSimTest_DD(String rptName)
	{
		super(rptName);
	}

	boolean uploadStatus = false;

	/**
	 * Adds the alert details of the given item to the detailed diagnosis and uploads them.
	 */
	public void Availability_dd(String rptRunTime, String poStr, String slmName, String poItm, String rcPeriod,
			String uiVal, String objNum, String argVal, String instVal, String srcSigNa, EgTest test)
	{
		GenericLogonSimTest genericLogonSimTest = (GenericLogonSimTest) test;
		Hashtable ddHash = genericLogonSimTest.ddHash;
		Hashtable ddSummaryHash = genericLogonSimTest.ddSummaryHash;

		if (ddHash == null || ddHash.size() == 0)
			return;

		// The first character of uiVal is always dropped to form the key, and an empty uiVal
		// throws here, outside any catch.
		String uiKey = uiVal.substring(1);
		ArrayList alerts = (ArrayList) ddHash.get(uiKey);

		// If there are no alerts return from here, nothing is added
		if (alerts == null || alerts.size() == 0)
			return;

		ArrayList results = (ArrayList) ddSummaryHash.get(uiKey);
		if (results == null)
		{
			results = new ArrayList();
		}

		String alertsStr = "";
		int sizeOf_alerts = alerts.size();
		for (int exCtr = 0; exCtr < sizeOf_alerts; exCtr++)
		{
			String currEx = (String) alerts.get(exCtr);
			// we need to display all the exceptions as #~# separated in exception column
			if (currEx != null && currEx.trim().length() != 0)
			{
				currEx = currEx.trim();
				if (exCtr == 0)
					alertsStr = currEx;
				else
					alertsStr += "#~#" + currEx;
			}
		}

		String UserName = "-";
		String FQDN = "-";
		String ScreentShot = "-";
		String screenShotFilename = "-";

		// The summary list needs at least three entries: user, domain name and screenshot. With
		// fewer, every field stays "-".
		if (results.size() >= 3)
		{
			UserName = (String) results.get(0);
			FQDN = (String) results.get(1);
			ScreentShot = (String) results.get(2);

			if (ScreentShot != null)
			{
				// "run1.jpg" gives the file name "run1". A name without ".jpg", or one starting
				// with it, keeps "-".
				int idx = ScreentShot.indexOf(".jpg");
				if (idx > 0)
				{
					screenShotFilename = ScreentShot.substring(0, idx);
				}
			}
		}
		String display_username = "Username: " + UserName + "#~#";
		String display_fqdn = "Fully Qualified Domain Name: " + FQDN + "#~#";
		String display_screentshot = "Screenshot Name: " + ScreentShot;

		String currString = display_username + display_fqdn + display_screentshot;
		// The columns are the joined alerts, the labelled details separated by "#~#", and the
		// screenshot base name.
		addLine(alertsStr + fieldSep + currString + fieldSep + screenShotFilename);

		try
		{
			uploadStatus = uploadResults(rptRunTime, poStr, slmName, poItm, rcPeriod, uiVal, objNum, argVal, instVal);
			if (uploadStatus)
				return;
		}
		catch (Exception ex)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}

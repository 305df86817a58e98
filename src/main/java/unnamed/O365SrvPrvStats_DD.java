package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detail handlers, one per status. Each reads a table from the O365SrvPrvStats instance that was
 * passed in and uploads whatever rows were added.
 */
public class O365SrvPrvStats_DD extends EgTest_DD
{

	boolean uploadStatus = false;

	/**
	 * Constructor
	 * @param relativeTestConfigPath
	 */
	public O365SrvPrvStats_DD(String relativeTestConfigPath)
	{
		super(relativeTestConfigPath);
	}

	/**
	 * Method to setup dynamic dimension values which is called when a dimension value clicks
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param test
	 */
	public void Pnding_Actvtion_dd(String methodName, String measureName,String targetHost,String reportingName,
			String portNo, String siteName,String info, String msmtHost,
			String msmtTime, String state, EgTest test)
	{
		try
		{
			String displayMsg = "";
			// Reads the live table, which freetest replaces at the start of each computeMeasures.
			// Clicks show only the latest run's rows.
			Hashtable alertemails_ht = ((O365SrvPrvStats) test).PendingActivationDD_ht;
			if (alertemails_ht == null || alertemails_ht.size() == 0)
				return;
			String dimValue = info;
			// A leading "+" on the clicked value is dropped so it matches the display-name keys.
			if(dimValue.startsWith("+"))
				dimValue = dimValue.substring(1);
			ArrayList alerts = (ArrayList) alertemails_ht.get(dimValue);
			if(alerts!=null && alerts.size()>0)
			{
				for (String message:(ArrayList<String>)alerts)
				{
					if(message!=null && message.length() > 0)
						addLine(message);
				}

			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error Occured O365SrvPrvStats_DD", EgInstallInfo.getStackTraceAsString(e));
		}
		try
		{
			// Upload runs even when no rows matched the clicked value.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);
			if(!uploadStatus)
				return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading O365SrvPrvStats_DD");
		}
	}

	/**
	 * Method to setup dynamic dimension values which is called when a dimension value clicks
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param test
	 */
	public void Pnding_Prvision_dd(String methodName, String measureName,String targetHost,String reportingName,
			String portNo, String siteName,String info, String msmtHost,
			String msmtTime, String state, EgTest test)
	{
		try
		{
			String displayMsg = "";
			// Same flow as the pending-activation handler, using the pending-provision table.
			Hashtable alertemails_ht = ((O365SrvPrvStats) test).PendingProvisionDD_ht;
			if (alertemails_ht == null || alertemails_ht.size() == 0)
				return;
			String dimValue = info;
			if(dimValue.startsWith("+"))
				dimValue = dimValue.substring(1);
			ArrayList alerts = (ArrayList) alertemails_ht.get(dimValue);
			if(alerts!=null && alerts.size()>0)
			{
				for (String message:(ArrayList<String>)alerts)
				{
					if(message!=null && message.length() > 0)
						addLine(message);
				}

			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error Occured O365SrvPrvStats_DD", EgInstallInfo.getStackTraceAsString(e));
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);
			if(!uploadStatus)
				return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading O365SrvPrvStats_DD");
		}
	}

	/**
	 * Method to setup dynamic dimension values which is called when a dimension value clicks
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param test
	 */
	public void Pnding_input_dd(String methodName, String measureName,String targetHost,String reportingName,
			String portNo, String siteName,String info, String msmtHost,
			String msmtTime, String state, EgTest test)
	{
		try
		{
			String displayMsg = "";
			// Same flow as the pending-activation handler, using the pending-input table.
			Hashtable alertemails_ht = ((O365SrvPrvStats) test).PendingInputDD_ht;
			if (alertemails_ht == null || alertemails_ht.size() == 0)
				return;
			String dimValue = info;
			if(dimValue.startsWith("+"))
				dimValue = dimValue.substring(1);
			ArrayList alerts = (ArrayList) alertemails_ht.get(dimValue);
			if(alerts!=null && alerts.size()>0)
			{
				for (String message:(ArrayList<String>)alerts)
				{
					if(message!=null && message.length() > 0)
						addLine(message);
				}

			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName,
					info, msmtHost, msmtTime, state);
			if(!uploadStatus)
				return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading O365SrvPrvStats");
		}
	}

	/**
	 * Method to setup dynamic dimension values which is called when a dimension value clicks
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param test
	 */
	public void Success_dd(String methodName, String measureName,String targetHost,String reportingName,
			String portNo, String siteName,String info, String msmtHost,
			String msmtTime, String state, EgTest test)
	{
		try
		{
			String displayMsg = "";
			// Same flow as the pending-activation handler, using the success table.
			Hashtable alertemails_ht = ((O365SrvPrvStats) test).Success_ht;
			if (alertemails_ht == null || alertemails_ht.size() == 0)
				return;
			String dimValue = info;
			if(dimValue.startsWith("+"))
				dimValue = dimValue.substring(1);
			ArrayList alerts = (ArrayList) alertemails_ht.get(dimValue);
			if(alerts!=null && alerts.size()>0)
			{
				for (String message:(ArrayList<String>)alerts)
				{
					if(message!=null && message.length() > 0)
						addLine(message);
				}

			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error Occured O365SrvPrvStats_DD", EgInstallInfo.getStackTraceAsString(e));
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);
			if(!uploadStatus)
				return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading O365SrvPrvStats_DD");
		}
	}

	/**
	 * Method to setup dynamic dimension values which is called when a dimension value clicks
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param test
	 */
	public void Disabled_dd(String methodName, String measureName,String targetHost,String reportingName,
			String portNo, String siteName,String info, String msmtHost,
			String msmtTime, String state, EgTest test)
	{
		try
		{
			String displayMsg = "";
			// Same flow as the pending-activation handler, using the disabled table.
			Hashtable alertemails_ht = ((O365SrvPrvStats) test).Disabled_ht;
			if (alertemails_ht == null || alertemails_ht.size() == 0)
				return;
			String dimValue = info;
			if(dimValue.startsWith("+"))
				dimValue = dimValue.substring(1);
			ArrayList alerts = (ArrayList) alertemails_ht.get(dimValue);
			if(alerts!=null && alerts.size()>0)
			{
				for (String message:(ArrayList<String>)alerts)
				{
					if(message!=null && message.length() > 0)
						addLine(message);
				}

			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
					info, msmtHost, msmtTime, state);
			if(!uploadStatus)
				return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading O365SrvPrvStats");
		}
	}
}

/*
 * Adds the license detail that CyberFwLicenseTest stored for one module as a diagnosis line, then
 * uploads the result; the detail is read from that test's ddHash, so its measure run must come
 * first.
 */
package unnamed;

import java.util.ArrayList;

public class CyberFwLicenseTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

	public void Subscribe_status_dd(String targetHost, String accountId, String testId, String resourceName, String testType, String ruleName, String data, String message, String severity, String extra, EgTest egTest)
	{
		try
		{
			obj = (CyberFwLicenseTest)egTest;
			// The first character of ruleName is dropped before the lookup, because ddHash keys
			// are bare module names; an empty ruleName throws here, is only logged, and the upload
			// below still runs.
			ArrayList tmp = (ArrayList)obj.ddHash.get(ruleName.substring(1,ruleName.length()));
			if (obj.showDD==true && tmp!=null && tmp.size()>0)
				addLine ((String)tmp.get(0));

		}
		catch(Exception e)
		{
			logToErrorFile("Error","CyberFwLicenseTest_DD"+e.toString());
			System.out.println("[CyberFwLicenseTest_DD] index Exception:"+e.toString());
			e.printStackTrace();
		}

		try
		{
			uploadStatus = uploadResults(targetHost,accountId,resourceName,testType,ruleName,data,message,severity,extra);
			System.out.println("CyberFwLicenseTest_DD uploadStatus:" +uploadStatus);
			if (uploadStatus == false)
			{
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	private CyberFwLicenseTest obj=null;

	public CyberFwLicenseTest_DD(String ruleName)
	{
		super(ruleName);
	}

}

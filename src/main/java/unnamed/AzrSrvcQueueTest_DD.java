/*
 * Looks up the detail line for one measured site in the owning queue test's ddHash table, passes
 * it to addLine, then uploads the result. If the table is empty or has no non-blank line for the
 * site, the method returns before uploading.
 */
package unnamed;

import java.util.Hashtable;

public class AzrSrvcQueueTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	AzrSrvcQueueTest azureObj = null;
	public AzrSrvcQueueTest_DD(String templateName)
	{
		super(templateName);
	}

	public void Status_dd(String methodName, String measureName,String targetHost, String reportingName, String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest obj)
	{
		try 
		{
			azureObj = (AzrSrvcQueueTest)obj;
			Hashtable details = azureObj.ddHash;
			if(details == null || details.size() == 0) 
			{
				if(azureObj.isDebugOn)
					System.out.println("[AzrSrvcQueueTest_DD] details is null so return!");
				return;
			}

			// A leading "+" on the site name is removed so that it matches the table key.
			String keyValue = siteName;
			if(keyValue.startsWith("+")) 
			{
				keyValue = keyValue.substring(1);
			}

			final String line = (String)details.get(keyValue);
			if(line == null || line.trim().length() == 0) 
			{
				return;
			}

			if(azureObj.isDebugOn)
				System.out.println("[AzrSrvcQueueTest_DD] Provisioning_state_dd line==>"+line);
			addLine(line);
		} catch(Exception e) 
		{
			e.printStackTrace();
		}

		// Reached after addLine, or after the lookup threw. An upload failure is only logged, and
		// uploadStatus keeps its previous value.
		try 
		{
			// the resource name is not passed on to the upload
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		} catch(Exception e) 
		{
			logToErrorFile("Error","Exception while uploading");
		}

	}

}

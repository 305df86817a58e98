/*
 * Adds the detail text stored by XMConnChecksTest for a measure, then uploads the measure's
 * results.
 */
package unnamed;

import java.util.Hashtable;

public class XMConnChecksTest_DD extends EgTest_DD 
{
	boolean uploadStatus = false;
	public XMConnChecksTest_DD(String ddPath){
		super(ddPath);
	}
	
	public void status_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String env,
			String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			String currMeasureKey = "";
			// The DDHash filled by the test during this cycle.
			Hashtable EHdata = ((XMConnChecksTest)test).DDHash;			
			// When DDHash is empty, the method returns here and the upload step below is skipped
			// as well.
			if(EHdata == null || EHdata.size() == 0 )
				return;
			
			// An env value starting with "+" carries the measure key after the plus. Any other
			// value leaves the key empty.
			if (env.startsWith("+"))
				currMeasureKey = env.substring(1);
			
			String specificMeasureDD = (String) EHdata.get(currMeasureKey);
			if (specificMeasureDD != null && specificMeasureDD.length() > 0 )
				addLine(specificMeasureDD);			
		}
		catch (Exception e)
		{
			String errStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",errStr);
		}
		try
		{
			// This runs even when the detail lookup above threw an exception.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,env,msmtHost,msmtTime,state);
			if(uploadStatus)
				return;
		}
		catch (Exception e)
		{
			logToErrorFile("Error","Exception while uploading XMConnChecksTest");			
		}	
	}
}

/*
 * Four handlers each upload one of the rule-line lists that WinFirewallTest keeps in ddHash. Each
 * calls parseData to add the list's lines with the '~*~' joiner replaced by fieldSep, then calls
 * uploadResults. Upload exceptions are logged with their stack trace. uploadResults runs even when
 * parseData added no lines.
 */
package unnamed;

import java.util.ArrayList;

public class WinFirewallTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the latest upload from any of the four handlers.
	 */
	boolean uploadStatus = false;

	
	public WinFirewallTest_DD(String baseName) {
		super(baseName);
	}
	
	/**
	 * Returns without adding anything when logBase is null or the key maps to a missing or empty
	 * list. Otherwise every joiner in each line is passed to findAndReplace and the line goes to
	 * addLine in list order, not reversed.
	 */
	private void parseData(WinFirewallTest logBase , String key)
	{
		if (logBase == null)
			return;
				
		ArrayList ddList = (ArrayList) logBase.ddHash.get(key);

		if (ddList == null || ddList.size()==0)
			return;
			
		int size = ddList.size();
		String line = null;

		for (int i = 0; i < size; i++) 
		{
			line = (String) ddList.get(i);
			line = findAndReplace(line,"~*~",this.fieldSep);
			addLine(line);
		}
	}
	
	public void firewallRuleAdded_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String lastColRowKey, String msmtHost, String msmtTime,
			String state, EgTest logBase) 
	{
		// The cast and parseData sit outside the try. A logBase that is not a WinFirewallTest
		// throws out of this method instead of being logged, while a null logBase passes the cast
		// and parseData simply returns.
		parseData((WinFirewallTest)logBase,"FirewallRuleAdded");
        try{
            this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, lastColRowKey, 
					msmtHost, msmtTime, state);
            
            if(this.uploadStatus == false) {
            }
        }
		catch( Exception depEx )
		{
			String exceptionTB = EgInstallInfo.getStackTraceAsString(depEx);
			logToErrorFile("Error", "WinFirewallTest_DD : Exception while uploading :" + exceptionTB);
		}
		
	}
	public void firewallRuleChanged_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String lastColRowKey, String msmtHost, String msmtTime,
			String state, EgTest logBase) 
	{
		// Uploads the FirewallRuleChanged list, in the same steps as the added handler.
		parseData((WinFirewallTest)logBase,"FirewallRuleChanged");
	
        try{
            this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, lastColRowKey, 
					msmtHost, msmtTime, state);
            
            if(this.uploadStatus == false) {
            }
        }
		catch( Exception depEx )
		{
			String exceptionTB = EgInstallInfo.getStackTraceAsString(depEx);
			logToErrorFile("Error", "WinFirewallTest_DD : Exception while uploading :"+exceptionTB);
		}
	}
	public void firewallRuleDeleted_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String lastColRowKey, String msmtHost, String msmtTime,
			String state, EgTest logBase) 
	{
		// FirewallRuleDeleted holds lines for both event types 2006 and 2033.
		parseData((WinFirewallTest)logBase,"FirewallRuleDeleted");
	
        try{
            this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, lastColRowKey, 
					msmtHost, msmtTime, state);
            
            if(this.uploadStatus == false) {
            }
        }
		catch( Exception depEx )
		{
			String exceptionTB = EgInstallInfo.getStackTraceAsString(depEx);
			logToErrorFile("Error", "WinFirewallTest_DD : Exception while uploading :" + exceptionTB);
		}
	}
	public void firewallRuleFailed_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String lastColRowKey, String msmtHost, String msmtTime,
			String state, EgTest logBase) 
	{
		// Uploads the FirewallRuleFailed list. An exception raised by parseData escapes this
		// method, like in the other handlers.
		parseData((WinFirewallTest)logBase,"FirewallRuleFailed");
        try{
            this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, lastColRowKey, 
					msmtHost, msmtTime, state);
            
            if(this.uploadStatus == false) {
            }
        }
		catch( Exception depEx )
		{
			String exceptionTB = EgInstallInfo.getStackTraceAsString(depEx);
			logToErrorFile("Error", "WinFirewallTest_DD : Exception while uploading :" + exceptionTB);
		}
	}
}

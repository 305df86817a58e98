package unnamed;

import java.util.Vector;

/**
 * This class provide a wrap-over for the EgTest_DD to provide different drill-down options 
 * for AppSenseEvtTest.
 */
public class AppSenseEvtTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	
	public AppSenseEvtTest_DD(String sTestName) {
		super(sTestName);
	}
	
	/**
	 * Method: Information_count_dd
	 * 
	 * This method is called when the "Information_count_dd" report needs to be displayed from DrillDown
	 */
	public void Information_count_dd(String methodName, String measureName,
								String targetHost, String reportingName, String portNo, String siteName,
								String info, String msmtHost, String msmtTime,
								String state, EgTest egInstance) {
		
		AppSenseEvtTest eventLogTestInstance = (AppSenseEvtTest) egInstance;
		
		// The key's first character is dropped to form the lookup key into the information hash.
		String strPoolName = info.substring(1, info.length());
		
		// The hash is read without a null check, so if ddInformationHash is null this throws
		// before anything is cleared or uploaded.
		Vector vReport = (Vector)eventLogTestInstance.ddInformationHash.get(strPoolName);
		
		// There is no clear() call here, so rows already in the buffer stay in front of these.
		if(vReport == null || vReport.size()==0)
		      return;
		
		int listsize = vReport.size();
		//curRow will store each row
        String curRow = null;
		
        // Loop to retrieve the different rows from vReport and add them one by one
		for (int i = 0;  i < listsize; i++) {
			curRow = (String)vReport.get(i);
			// Stored rows use "~*~" as their separator. It is replaced only when fieldSep differs,
			// so rows already in the right format are passed through unchanged.
			if(!fieldSep.equals("~*~")){
				curRow = findAndReplace(curRow, "~*~", fieldSep);
			}
			addLine(curRow);
		}
		
		
		try
		{
		  uploadStatus = 
			uploadResults(methodName,
			measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
			state);
		  
		  if(uploadStatus)
				return;
		  else
			return;      
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading AppSenseEvtTest_DD Test");
			return;
		}
	}
	
	/**
	 * Method: Warning_count_dd
	 * 
	 * This method is called when the "Warning_count_dd" report needs to be displayed from DrillDown
	 */
	public void Warning_count_dd(String methodName, String measureName,
								String targetHost, String reportingName, String portNo, String siteName,
								String info, String msmtHost, String msmtTime,
								String state, EgTest egInstance) {
		
		AppSenseEvtTest eventLogTestInstance = (AppSenseEvtTest) egInstance;
		
		String strPoolName = info.substring(1, info.length());
		
		Vector vReport = (Vector)eventLogTestInstance.ddWarningHash.get(strPoolName);
		
		// When there is nothing to show, this returns without uploading, matching the other count
		// reports.
		if(vReport == null || vReport.size()==0)
		      return;
		 
		int listsize = vReport.size();
		//curRow will store each row
        String curRow = null;
		
        // Loop to retrieve the different rows from vReport and add them one by one
		for (int i = 0;  i < listsize; i++) {
			curRow = (String)vReport.get(i);
			// The same separator translation as the information report is applied to the stored
			// "~*~" rows.
			if(!fieldSep.equals("~*~")){
				curRow = findAndReplace(curRow, "~*~", fieldSep);
			}
			addLine(curRow);
		}
		
		try
		{
		  uploadStatus = 
			uploadResults(methodName,
			measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
			state);
		  
		  if(uploadStatus)
				return;
		  else
			return;      
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading AppSenseEvtTest_DD Test");
			return;
		}
	}
	
	/**
	 * Method: Error_count_dd
	 * 
	 * This method is called when the "Error_count_dd" report needs to be displayed from DrillDown
	 */
	public void Error_count_dd(String methodName, String measureName,
								String targetHost, String reportingName, String portNo, String siteName,
								String info, String msmtHost, String msmtTime,
								String state, EgTest egInstance) {
		
		AppSenseEvtTest eventLogTestInstance = (AppSenseEvtTest) egInstance;
		
		String strPoolName = info.substring(1, info.length());
		
		Vector vReport = (Vector)eventLogTestInstance.ddErrorHash.get(strPoolName);
		
		// A missing or empty error list returns early. A null ddErrorHash itself would throw on
		// the lookup above.
		if(vReport == null || vReport.size()==0)
		      return;
		 
		int listsize = vReport.size();
		//curRow will store each row
        String curRow = null;
		
        // Loop to retrieve the different rows from vReport and add them one by one
		for (int i = 0;  i < listsize; i++) {
			curRow = (String)vReport.get(i);
			if(!fieldSep.equals("~*~")){
				curRow = findAndReplace(curRow, "~*~", fieldSep);
			}
			addLine(curRow);
		}
		
		try
		{
		  uploadStatus = 
			uploadResults(methodName,
			measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
			state);
		  
		  if(uploadStatus)
				return;
		  else
			return;      
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading AppSenseEvtTest_DD Test");
			return;
		}
	}
	
	/**
	 * Method: Critical_count_dd
	 * 
	 * This method is called when the "Critical_count_dd" report needs to be displayed from DrillDown
	 */
	public void Critical_count_dd(String methodName, String measureName,
								String targetHost, String reportingName, String portNo, String siteName,
								String info, String msmtHost, String msmtTime,
								String state, EgTest egInstance) {
		
		AppSenseEvtTest eventLogTestInstance = (AppSenseEvtTest) egInstance;
		
		String strPoolName = info.substring(1, info.length());
		
		Vector vReport = (Vector)eventLogTestInstance.ddCriticalHash.get(strPoolName);
		
		// A missing or empty critical list returns early without uploading.
		if(vReport == null || vReport.size()==0)
		      return;
		 
		int listsize = vReport.size();
		//curRow will store each row
        String curRow = null;
		
        // Loop to retrieve the different rows from vReport and add them one by one
		for (int i = 0;  i < listsize; i++) {
			curRow = (String)vReport.get(i);
			if(!fieldSep.equals("~*~")){
				curRow = findAndReplace(curRow, "~*~", fieldSep);
			}
			addLine(curRow);
		}
		
		try
		{
		  uploadStatus = 
			uploadResults(methodName,
			measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
			state);
		  
		  if(uploadStatus)
				return;
		  else
			return;      
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading AppSenseEvtTest_DD Critical_count_dd Test");
			return;
		}
	}
	
	/**
	 * Method: Verbose_count_dd
	 * 
	 * This method is called when the "Verbose_count_dd" report needs to be displayed from DrillDown
	 */
	public void Verbose_count_dd(String methodName, String measureName,
								String targetHost, String reportingName, String portNo, String siteName,
								String info, String msmtHost, String msmtTime,
								String state, EgTest egInstance) {
		
		AppSenseEvtTest eventLogTestInstance = (AppSenseEvtTest) egInstance;
		
		String strPoolName = info.substring(1, info.length());
		
		Vector vReport = (Vector)eventLogTestInstance.ddVerboseHash.get(strPoolName);
		
		// A missing or empty verbose list returns early without uploading.
		if(vReport == null || vReport.size()==0)
		      return;
		 
		int listsize = vReport.size();
		//curRow will store each row
        String curRow = null;
		
        // Loop to retrieve the different rows from vReport and add them one by one
		for (int i = 0;  i < listsize; i++) {
			curRow = (String)vReport.get(i);
			if(!fieldSep.equals("~*~")){
				curRow = findAndReplace(curRow, "~*~", fieldSep);
			}
			addLine(curRow);
		}
		
		try
		{
		  uploadStatus = 
			uploadResults(methodName,
			measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
			state);
		  
		  if(uploadStatus)
				return;
		  else
			return;      
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading AppSenseEvtTest_DD Verbose_count_dd Test");
			return;
		}
	}
}

package unnamed;

import java.util.ArrayList;

/**
 * Detailed diagnosis for the namespace test.
 */
public class EMCECSNSpceTest_DD extends EgTest_DD
{	
	/**
	 * Holds the result of the latest upload; nothing in this class reads it.
	 */
	boolean uploadStatus = false;
	String className = this.getClass().getName();
	EMCECSNSpceTest obj = null;

	public EMCECSNSpceTest_DD(String className)
	{
		super(className);
	}
	
	/**
	 * Adds one DD line per active namespace and uploads the results.
	 * 
	 * @param reportingName
	 * @param msmtTime
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param testObject	A reference to the instantiated test object.
	 */
	public void activeNameSpaces_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest testObject) 
	{
		String logString = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
		
		try
		{
			// The cast throws ClassCastException for any other test type. The catch below logs it,
			// and the upload still runs with no lines.
			obj = (EMCECSNSpceTest) testObject;
			ArrayList data = obj.nameSpacesArrayList;
			
			if (data != null && !data.isEmpty() && data.size() > 0)
	  		{
				// Null or empty entries are skipped, so the line count can be lower than the
				// number of active namespaces.
				int rowCount = data.size();
				for(int i = 0; i< rowCount; i++){
					String temp = (String) data.get(i);
					if (temp != null && temp.length()>0)
					{
						addLine(temp); //line for the datadictionary
					}
				}
	  		}
	  		else
	  		{
	  			System.out.println(logString+":DD ArrayList empty or null");
	  		}
		}
		catch(Exception abt)
		{
			System.out.println(logString+":Exception :"+abt.toString());
			abt.printStackTrace();
		}
		
		try
		{	
			//	now upload results
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
		}
		catch(Exception e)
		{
			// The exception detail is not logged; only this fixed message is written.
			logToErrorFile("Error",logString+":Exception while uploading ");
		}
	}
	
	/**
	 * Adds one DD line per inactive namespace and uploads the results.
	 * 
	 * @param reportingName
	 * @param msmtTime
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param testObject	A reference to the instantiated test object.
	 */
	public void inactiveNameSpaces_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest testObject) 
	{
		String logString = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
		
		try
		{
			obj = (EMCECSNSpceTest) testObject;
			// Same flow as activeNameSpaces_dd, but it reads the inactive namespace list.
			ArrayList data = obj.inActiveNameSpacesArrayList;
			
			if (data != null && !data.isEmpty() && data.size() > 0)
	  		{
				int rowCount = data.size();
				for(int i = 0; i< rowCount; i++){
					String temp = (String) data.get(i);
					if (temp != null && temp.length()>0)
					{
						addLine(temp); //line for the datadictionary
					}
				}
	  		}
	  		else
	  		{
	  			System.out.println(logString+":DD ArrayList empty or null");
	  		}
		}
		catch(Exception abt)
		{
			System.out.println(logString+":Exception :"+abt.toString());
			abt.printStackTrace();
		}
		
		try
		{	
			//	now upload results
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error",logString+":Exception while uploading ");
		}
	}
}

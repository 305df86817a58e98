/*
 * Uploads the three per-session tables of AFHDXLoginsTest as detailed result lines. Each method
 * reads one public table from the passed test, adds every stored value with addLine, then calls
 * uploadResults and keeps its status in uploadStatus.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class AFHDXLoginsTest_DD extends EgTest_DD{

	/**
     * Status of the last upload
     */
    boolean uploadStatus = false;
	
	
    
	/**
	 * Constructor which calls super class constructor.
	 */
	public AFHDXLoginsTest_DD(String testId) {
		super(testId);
	}
	
	
	/**
     * Uploads details of the currently connected AppFlow enabled HDX sessions.
     *
     */
    public void Current_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
    {
    	try
    	{
    		if(info.startsWith("+"))
    		{
    			info.substring(1);
    		}
    		// The cast needs egTest to be an AFHDXLoginsTest instance. Otherwise the
    		// ClassCastException is caught by the outer handler and nothing is uploaded.
    		Hashtable table = ((AFHDXLoginsTest)egTest).connectedSessionsTable;
    		if(table != null && table.size() > 0)
			{
				// Hashtable.elements yields the lines in no defined order, so the uploaded rows
				// are not in session start order.
				Enumeration iter = table.elements();
				while(iter.hasMoreElements())
				{
					String activeSession = (String)iter.nextElement();
					addLine(activeSession);
				}
    		}
			
			try
			{
				// The upload runs even when the table is empty and no lines were added.
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// Upload failures are also written to the error log, unlike failures caught by the
				// outer handler, which are only printed.
				logToErrorFile("Error","Exception while uploading");
			}
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    
    /**
     * This will be used by EG to return new sessions details
     *
     */
    public void New_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
    {
    	try
    	{
    		if(info.startsWith("+"))
    		{
    			info.substring(1);
    		}
    		//Updating new sessions
    		Hashtable table = ((AFHDXLoginsTest)egTest).newSessionsTable;
    		if(table != null && table.size() > 0)
			{
				Enumeration iter = table.elements();
				while(iter.hasMoreElements())
				{
					String newSession = (String)iter.nextElement();
					addLine(newSession);
				}
    		}
			
			try
			{
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}

    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
	
	
	/**
     * This will be used by EG to return sessions logouts details
     *
     */
    public void Session_logouts_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
    {
    	try
    	{
    		if(info.startsWith("+"))
    		{
    			info.substring(1);
    		}
    		//Updating logged out sessions
    		Hashtable table = ((AFHDXLoginsTest)egTest).terminatedUsersTable;
    		if(table != null && table.size() > 0)
			{
				Enumeration iter = table.elements();
				while(iter.hasMoreElements())
				{
					String newSession = (String)iter.nextElement();
					addLine(newSession);
				}
    		}
			
			try
			{
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}

    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
	
	
}

/*
 * Drill-down handlers for a PostgreSQL connection test, one each for idle, active and waiting
 * connections. Each handler casts the passed test to PgConnectionTest, picks that test's matching
 * hash table and looks up a list of strings by a key cut from info. It adds each non-null string
 * as a line, then calls uploadResults with its own arguments. A missing table or key returns
 * before anything is uploaded, and any exception, such as a failed cast or a null info, is caught
 * and logged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PgConnectionTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the latest uploadResults call from any of the three handlers; each call
	 * overwrites it.
	 */
	boolean uploadStatus = false;
	/**
	 * Reset on every call to the test passed in, so it refers to whichever test was handled last.
	 */
	private PgConnectionTest conn = null;
	public PgConnectionTest_DD  (String reportName) 
	{
		super (reportName);
	}


	/**
	 * Reads idleHash; targetHost and egtest are the only arguments not passed on to uploadResults.
	 */
	public void Idle_connection_dd(String methodName,String measureName,
									 String targetHost, String reportingName, String portNo, 
									String siteName, String info, String msmtHost, 
									String msmtTime, String state, EgTest egtest)
	

	{

		try
		{
			 conn = (PgConnectionTest)egtest;
			 // The hash key is info without its first character. For example, "X123" gives
			 // the key "123". An empty info throws and the exception is logged.
			 String tcpidForHash = info.substring(1,info.length());
			 Hashtable dataHash = conn.idleHash;
			 if(dataHash == null)
			 	return;
			 ArrayList temparrList = (ArrayList)dataHash.get(tcpidForHash);
			 if(temparrList == null)
			 	return;
			
			 for(int i = 0;i<temparrList.size();i++)
			 {
			 	// The value is printed before the null check, so a null entry still shows on the
			 	// console but adds no line.
			 	String tempStr = (String)temparrList.get(i);
				System.out.println("[PgConnectionTest_DD].Idleconnection_dd() addLine value ==> "+tempStr);
				 if(tempStr != null)
				 	addLine(tempStr);
			 }

			 // Runs only after every list entry has been added, so the upload includes all of this
			 // key's lines.
			 uploadStatus = uploadResults(methodName, measureName,reportingName,portNo,siteName,info, msmtHost,msmtTime,state);

			 if (!uploadStatus)
			 {
			
			 	return;

			 }
	  }
	  catch (Exception e)
	  {
		    logToErrorFile("[PgConnectionTest_DD].Idleconnection_dd()","Exception while uploading "+e.toString());
		  
	  }
	
	}

	/**
	 * Same steps as the idle handler, but reads actHash.
	 */
	public void Active_connection_dd(String methodName,String measureName,
									 String targetHost, String reportingName, String portNo, 
									String siteName, String info, String msmtHost, 
									String msmtTime, String state, EgTest egtest)
	

	{

		try
		{


			 conn = (PgConnectionTest)egtest;
			 // Same key rule as the idle handler: info without its first character.
			 String tcpidForHash = info.substring(1,info.length());
			 Hashtable dataHash = conn.actHash;
			 if(dataHash == null)
			 	return;
			 ArrayList temparrList = (ArrayList)dataHash.get(tcpidForHash);
			 if(temparrList == null)
			 	return;
			
			 for(int i = 0;i<temparrList.size();i++)
			 {
			 	String tempStr = (String)temparrList.get(i);
				System.out.println("[PgConnectionTest_DD].Active_connection_dd() addLine value ==> "+tempStr);
				 if(tempStr != null)
				 	addLine(tempStr);
			 }

			 uploadStatus = uploadResults(methodName, measureName,reportingName,portNo,siteName,info, msmtHost,msmtTime,state);

			 if (!uploadStatus)
			 {
			
			 	return;

			 }

			
	  }
	  catch (Exception e)
	  {
		  logToErrorFile ("[PgConnectionTest_DD].ActiveConnection_dd()","Exception while uploading "+e.toString());
		
	  }
	
	}

	/**
	 * Same steps as the idle handler, but reads waitHash.
	 */
	public void Waiting_connection_dd(String methodName,String measureName,
									 String targetHost, String reportingName, String portNo, 
									String siteName, String info, String msmtHost, 
									String msmtTime, String state, EgTest egtest)
	

	{

		try
		{

			 conn = (PgConnectionTest)egtest;
			 String tcpidForHash = info.substring(1,info.length());
			 Hashtable dataHash = conn.waitHash;
			 if(dataHash == null)
			 	return;
			 ArrayList temparrList = (ArrayList)dataHash.get(tcpidForHash);
			 if(temparrList == null)
			 	return;
			
			 for(int i = 0;i<temparrList.size();i++)
			 {
			 	String tempStr = (String)temparrList.get(i);
				System.out.println("[PgConnectionTest_DD].Waiting_connection_dd() addLine value ==> "+tempStr);
				 if(tempStr != null)
				 	addLine(tempStr);
			 }

			 uploadStatus = uploadResults(methodName, measureName,reportingName,portNo,siteName,info, msmtHost,msmtTime,state);

			 if (!uploadStatus)
			 {
			
			 	return;

			 }
			
	  }
	  catch (Exception e)
	  {
		 logToErrorFile("[PgConnectionTest_DD].Waitingconnection_dd()","Exception while uploading "+e.toString());
		
	  }
	
	}
}

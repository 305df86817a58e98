/*
 * Turns the connection errors that SqlAzuNetTest stored for one database into a detailed diagnosis
 * table and uploads it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SqlAzuNetTest_DD extends EgTest_DD {
	
	public SqlAzuNetTest_DD(String stmtType) {
		super(stmtType);
		
	}
	
	
	public boolean uploadStatus = false;
	
	
	
	/**
	 * The key is info without its first character. When no error is stored under that key, the
	 * method returns before uploading, and null or empty messages are skipped.
	 */
	public void Server_availability_dd(	String methodName, 
												String measureName,
												String targetHost, 
												String reportingName,
												String portNo, 
												String siteName, 
												String info,
												String msmtHost, 
												String msmtTime, 
												String state, 
												EgTest egTest)
	{
		
		Hashtable<String, ArrayList<String>> sqlNetDDHash = ((SqlAzuNetTest)egTest).sqlNetDDHash;
		// The first character of info is always dropped, so the key must carry a one-character
		// prefix such as "+".
		String instanceKey = info.substring(1);
		if(sqlNetDDHash == null || sqlNetDDHash.size() == 0)
		{
			return;
		}
		
		ArrayList<String> ddErrList = sqlNetDDHash.get(instanceKey);
		
		if(ddErrList == null || ddErrList.size() == 0)
		{
			return;
		}
		
		for(int indx = 0; indx < ddErrList.size(); indx++)
		{
			String errMessage = ddErrList.get(indx);
			if(errMessage == null || errMessage.length() <= 0)
				continue;
				
			addLine(errMessage);
		}
		
		try
		{
			// An upload failure is printed and leaves uploadStatus unchanged.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}

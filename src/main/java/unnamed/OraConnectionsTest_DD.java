package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Name : OraConnectionsTest_DD
 * Input : DisplayData
 * Output : Sends the detail data to the eG server
 */
 
public class OraConnectionsTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private OraConnectionsTest obj = null;
	/**
	 * Handler for one connection detail category per method. Each takes the detail lines stored
	 * under info in the matching hashtable of the test object and uploads them.
	 */
	public OraConnectionsTest_DD(String cn)
	{
		super(cn);
	}

	//To get the all active connections details
	public void Total_active_count_dd(  String methodName,
								String measureName,
								String targetHost,
								String reportingName,
								String portNo,
								String siteName,
								String info,
								String msmtHost,
								String msmtTime,
								String state,
								EgTest test) { 
		
		try
		{
			// test must be an OraConnectionsTest, or the cast throws. The catch below absorbs
			// that, so only the upload still runs.
			obj = (OraConnectionsTest)test;
			//get the ArrayList which contains the detail lines for this key.
			Hashtable hash = obj.activeDDHash;
			int iSize = 0;			
			if(hash != null)
				iSize = hash.size();
			// A null or empty table adds no lines, but the upload below still runs with no detail
			// rows.
			if(hash != null && iSize > 0)
			{
				String strBInfo = new String(info);
				// When isOracleOnCloud is set, the table keys lack the first character of info,
				// so it is dropped here. For example, a key "xDB1" is looked up as "DB1". An empty
				// info would throw here, and the upload would still go ahead.
				if(obj.isOracleOnCloud){
					strBInfo = strBInfo.substring(1);
				}
				ArrayList tokens = (ArrayList)hash.get(strBInfo);
				int iNoOfRows = 0;
				// A key with no entry gives zero rows rather than an error.
				if(tokens != null)
					iNoOfRows = tokens.size();
				
				for(int m1 = 0;m1 < iNoOfRows;m1++){
					String line = (String)tokens.get(m1);
					// Null entries in the list are skipped, so the uploaded row count can be less
					// than the list size.
					if(line != null){
						addLine(line);
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","OraConnectionsTest_DD "+e.toString());
			e.printStackTrace();	
		}
		
		// This is a separate try so that a failure while collecting lines never stops the upload.
		// Any lines added before the failure are still sent.
		try
		{
			uploadStatus	= uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			// Both branches return. uploadStatus is kept only in the field, for later reads.
			if(uploadStatus == true)
				return;
			
			return;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");	
		}
	}

		//To get the all inactive connection details
		public void Total_inactive_count_dd(  String methodName,
								String measureName,
								String targetHost,
								String reportingName,
								String portNo,
								String siteName,
								String info,
								String msmtHost,
								String msmtTime,
								String state,
								EgTest test) { 
		
		try
		{
			// The steps match Total_active_count_dd, but read from inactiveDDHash.
			obj = (OraConnectionsTest)test;
			//get the ArrayList which contains the detail lines for this key.
			Hashtable hash = obj.inactiveDDHash;
			int iSize = 0;			
			if(hash != null)
				iSize = hash.size();
			if(hash != null && iSize > 0)
			{
				String strBInfo = new String(info);
				// The cloud key prefix is stripped the same way as for active connections.
				if(obj.isOracleOnCloud){
					strBInfo = strBInfo.substring(1);
				}
				ArrayList tokens = (ArrayList)hash.get(strBInfo);
				int iNoOfRows = 0;
				if(tokens != null)
					iNoOfRows = tokens.size();
				
				for(int m1 = 0;m1 < iNoOfRows;m1++){
					String line = (String)tokens.get(m1);
					if(line != null){
						addLine(line);
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","OraConnectionsTest_DD "+e.toString());
			e.printStackTrace();	
		}
		
		// Upload runs even if the lookup above failed.
		try
		{
			uploadStatus	= uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true)
				return;
			
			return;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");	
		}
	}

	//To get the all killed connection details
	public void Total_killed_count_dd(  String methodName,
								String measureName,
								String targetHost,
								String reportingName,
								String portNo,
								String siteName,
								String info,
								String msmtHost,
								String msmtTime,
								String state,
								EgTest test) { 
		
		try
		{
			// The steps match the active handler, but read from killedDDHash.
			obj = (OraConnectionsTest)test;
			//get the ArrayList which contains the detail lines for this key.
			Hashtable hash = obj.killedDDHash;
			if(hash != null && hash.size() > 0)
			{
				String strBInfo = new String(info);
				if(obj.isOracleOnCloud){
					strBInfo = strBInfo.substring(1);
				}
				ArrayList tokens = (ArrayList)hash.get(strBInfo);
				int iNoOfRows = 0;
				if(tokens != null)
					iNoOfRows = tokens.size();
					
				for(int m1 = 0;m1 < iNoOfRows;m1++){
					String line = (String)tokens.get(m1);
					if(line != null){
						addLine(line);
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","OraConnectionsTest_DD "+e.toString());
			e.printStackTrace();	
		}
		
		// Upload runs even if the lookup above failed.
		try
		{
			uploadStatus	= uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true)
				return;
			
			return;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");	
		}
	}

	//To get all cached connections details
	public void Total_cached_count_dd(  String methodName,
								String measureName,
								String targetHost,
								String reportingName,
								String portNo,
								String siteName,
								String info,
								String msmtHost,
								String msmtTime,
								String state,
								EgTest test) { 
		
		try
		{
			// The steps match the active handler, but read from cachedDDHash.
			obj = (OraConnectionsTest)test;
			//get the ArrayList which contains the detail lines for this key.
			Hashtable hash = obj.cachedDDHash;
			if(hash != null && hash.size() > 0)
			{
				String strBInfo = new String(info);
				if(obj.isOracleOnCloud){
                    strBInfo = strBInfo.substring(1);
                }
				ArrayList tokens = (ArrayList)hash.get(strBInfo);
				int iNoOfRows = 0;
				if(tokens != null)
					iNoOfRows = tokens.size();
					
				for(int m1 = 0;m1 < iNoOfRows;m1++){
					String line = (String)tokens.get(m1);
					if(line != null){
						addLine(line);					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","OraConnectionsTest_DD "+e.toString());
			e.printStackTrace();	
		}
		
		try
		{
			uploadStatus	= uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true)
				return;
			
			return;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");	
		}
	}

	
	//To get the all sniped connection details
	public void Total_sniped_count_dd(  String methodName,
								String measureName,
								String targetHost,
								String reportingName,
								String portNo,
								String siteName,
								String info,
								String msmtHost,
								String msmtTime,
								String state,
								EgTest test) { 
		
		try
		{
			// The steps match the active handler, but read from snipedDDHash.
			obj = (OraConnectionsTest)test;
			//get the ArrayList which contains the detail lines for this key.
			Hashtable hash = obj.snipedDDHash;
			int iSize = 0;
			if(hash != null)
				iSize = hash.size();
			if(hash != null && iSize > 0)
			{
				String strBInfo = new String(info);
				if(obj.isOracleOnCloud){
					strBInfo = strBInfo.substring(1);
				}
				ArrayList tokens = (ArrayList)hash.get(strBInfo);
				int iNoOfRows = 0;
				if(tokens != null)
					iNoOfRows = tokens.size();
					
				for(int m1 = 0;m1 < iNoOfRows;m1++){
					String line = (String)tokens.get(m1);
					if(line != null){
						addLine(line);						
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","OraConnectionsTest_DD "+e.toString());
			e.printStackTrace();	
		}
		
		try
		{
			uploadStatus	= uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true)
				return;
			
			return;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");	
		}
	}


	//To get the all blocked connection details
	public void Total_blocked_count_dd(  String methodName,
								String measureName,
								String targetHost,
								String reportingName,
								String portNo,
								String siteName,
								String info,
								String msmtHost,
								String msmtTime,
								String state,
								EgTest test) { 
		
		try
		{
			// The steps match the active handler, but read from blockedDDHash.
			obj = (OraConnectionsTest)test;
			//get the ArrayList which contains the detail lines for this key.
			Hashtable hash = obj.blockedDDHash;
			if(hash != null && hash.size() > 0)
			{
				String strBInfo = new String(info);
				if(obj.isOracleOnCloud){
					strBInfo = strBInfo.substring(1);
				}
				ArrayList tokens = (ArrayList)hash.get(strBInfo);
				int iNoOfRows = 0;
				if(tokens != null)
					iNoOfRows = tokens.size();
								
				for(int m1 = 0;m1 < iNoOfRows;m1++){
					String line = (String)tokens.get(m1);
					if(line != null){
						addLine(line);
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","OraConnectionsTest_DD "+e.toString());
			e.printStackTrace();	
		}
		
		try
		{
			uploadStatus	= uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true)
				return;
			
			return;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");	
		}
	}

		//To get the all background connection details
		public void Total_background_count_dd(  String methodName,
							String measureName,
							String targetHost,
							String reportingName,
							String portNo,
							String siteName,
							String info,
							String msmtHost,
							String msmtTime,
							String state,
							EgTest test) { 
		
		try
		{
			// The steps match the active handler, but read from backgroundDDHash.
			obj = (OraConnectionsTest)test;
			//get the ArrayList which contains the detail lines for this key.
			Hashtable hash = obj.backgroundDDHash;
			if(hash != null && hash.size() > 0)
			{
				String strBInfo = new String(info);
				if(obj.isOracleOnCloud){
					strBInfo = strBInfo.substring(1);
				}
				ArrayList tokens = (ArrayList)hash.get(strBInfo);
				int iNoOfRows = 0;
				if(tokens != null)
					iNoOfRows = tokens.size();
								
				for(int m1 = 0;m1 < iNoOfRows;m1++){
					String line = (String)tokens.get(m1);
					if(line != null){
						addLine(line);
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","OraConnectionsTest_DD "+e.toString());
			e.printStackTrace();	
		}
		
		try
		{
			uploadStatus	= uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true)
				return;
			
			return;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");	
		}
	}
}

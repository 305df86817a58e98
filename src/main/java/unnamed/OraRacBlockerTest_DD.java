/*
 * Uploads detail rows for the two measures of OraRacBlockerTest. Each method casts the given test,
 * copies up to the first ten entries of one of its public detail lists, then uploads them with the
 * measurement context it received. A null list skips the upload; any exception, including a test
 * of another type, is logged.
 */
package unnamed;

import java.util.ArrayList;

public class OraRacBlockerTest_DD extends EgTest_DD{

	boolean uploadStatus = false;
	private OraRacBlockerTest block = null;
	
	public OraRacBlockerTest_DD(String str) 
	{
		super(str);
		
	}
	
	/**
	 * Reads blockingddlist; a null entry is skipped but still takes one of the ten slots, because
	 * the loop stops by index.
	 */
	public void Num_Of_blockers_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest baseTest) 
	{
		try
		{
			block = ((OraRacBlockerTest)baseTest);
	
			info.substring(1,info.length());
	
			ArrayList list =null;
			list = block.blockingddlist;

			if (list == null) 
			{
				return ;
			}
						
			int i = 0;
			for(i = 0; i < list.size(); i++) 
			{
				String temp = null;
				temp = (String)list.get(i);
				if(temp != null)
					addLine(temp);
				// at most 10 lines are uploaded
				if( i == 9 )
					break;
			}
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if( uploadStatus == false ) 
			{
				return ;
			}
		}
		catch(Exception exception)
		{
			logToErrorFile("[OraRacBlockerTest_DD].Num_Of_blockers_dd()","Exception while uploading " + exception.toString());
		}
	}

	/**
	 * Same steps as Num_Of_blockers_dd, applied to the blocked-session rows in blockedddList.
	 */
	public void Num_Of_blocked_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest baseTest) 
	{
		try
		{
			block = ((OraRacBlockerTest)baseTest);
	
			info.substring(1,info.length());
	
			ArrayList list =null;
			list = block.blockedddList;
			
			if (list == null) 
			{
				return ;
			}
			int i = 0;
			for(i = 0; i < list.size(); i++) 
			{
				String temp = null;
				temp = (String)list.get(i);
				if(temp != null)
					addLine(temp);
		
				// at most 10 lines are uploaded
				if( i == 9 )
					break;
			}
		
					
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if( uploadStatus == false ) 
			{
				return ;
			}
		}
		catch(Exception exception)
		{
			logToErrorFile("[OraRacBlockerTest_DD].Num_Of_blocked_dd()","Exception while uploading " + exception.toString());
		}
	}
}

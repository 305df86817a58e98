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
	 * Uploads at most 10 blocker lines from the lists filled by the last computeMeasures; baseTest
	 * must be an OraRacBlockerTest or the cast fails and is only logged.
	 */
	public void Num_Of_blockers_dd(String mon,String host,String instance,String type,String name,String value,String cls,String testName,String userName,String pwd,EgTest baseTest) 
	{
		try
		{
			block = ((OraRacBlockerTest)baseTest);
	
			cls.substring(1,cls.length());
	
			ArrayList list =null;
			list = block.blockingddlist;

			// A null list means computeMeasures has not reached its query on this instance, so
			// nothing is uploaded.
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
			uploadStatus = uploadResults(mon,host,type,name,value,cls,testName,userName,pwd);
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
	 * Same as Num_Of_blockers_dd but for blocked-session lines; at most 10 are uploaded, taken in
	 * blocker order.
	 */
	public void Num_Of_blocked_dd(String mon,String host,String instance,String type,String name,String value,String cls,String testName,String userName,String pwd,EgTest baseTest) 
	{
		try
		{
			block = ((OraRacBlockerTest)baseTest);
	
			cls.substring(1,cls.length());
	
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
		
					
			uploadStatus = uploadResults(mon,host,type,name,value,cls,testName,userName,pwd);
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

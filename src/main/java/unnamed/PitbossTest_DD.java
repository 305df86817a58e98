package unnamed;

import java.util.ArrayList;

/**
 * Uploads one detail line per event that PitbossTest captured, one method per measure.
 */
public class PitbossTest_DD extends EgTest_DD{

	boolean uploadStatus = false;
	public PitbossTest_DD(String dataDir)
	{
		super(dataDir);
	}
	//-----------------------------------------------------------------
	public void pb_watch_added_dd(String AgentName, String Entity, String Type, String StartTime, String EndTime, String CustomerID, String Manuf,  String ConfigName,  
								String xaction_id, String intervalLength_sec, EgTest tt)
	{	
		try
		{
			// Throws ClassCastException if tt is not a PitbossTest; the catch logs the stack and
			// execution still goes on to the upload.
			PitbossTest test = (PitbossTest)tt;
			ArrayList arr = test.dd_watchAdded;
			
			if(arr!=null && arr.size()>=0)
			{
				for (int i=0; i<arr.size(); i++)
				{
					addLine(((String)arr.get(i)).trim());
				}			
			}
		}
		catch(Exception ex)
			{
				String s = com.eg.EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile("Error", s);
			}
		try{	
			// Runs whether or not adding the lines failed; on an exception only a fixed message is
			// logged, not the stack.
			uploadStatus = uploadResults(AgentName, Entity, StartTime, EndTime, CustomerID, Manuf,  ConfigName,  xaction_id, intervalLength_sec);
			if(!uploadStatus)return;
		}catch(Exception ex){			
			logToErrorFile("Error", "Exception while uploading PitbossTest_DD Test");
			return;
		}		
	}
	//-----------------------------------------------------------------
	public void pb_watch_deleted_dd(String AgentName, String Entity, String Type, String StartTime, String EndTime, String CustomerID, String Manuf, 
								 String ConfigName, String xaction_id, String intervalLength_sec, EgTest tt)
	{	
		try
		{
			PitbossTest test = (PitbossTest)tt;
			ArrayList arr = test.dd_watchDeleted;
			
			if(arr!=null && arr.size()>=0)
			{
				for (int i=0; i<arr.size(); i++)
				{
					addLine(((String)arr.get(i)).trim());
				}			
			}
		}
		catch(Exception ex)
			{
				String s = com.eg.EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile("Error", s);
			}
		try{	
			uploadStatus = uploadResults(AgentName, Entity, StartTime, EndTime, CustomerID, Manuf,  ConfigName,  xaction_id, intervalLength_sec);
			if(!uploadStatus)return;
		}catch(Exception ex){			
			logToErrorFile("Error", "Exception while uploading PitbossTest_DD Test");
			return;
		}		
	}
	//-----------------------------------------------------------------
	public void pb_system_restarts_dd(String AgentName, String Entity, String Type, String StartTime, String EndTime, String CustomerID, String Manuf, 
								 String ConfigName, String xaction_id, String intervalLength_sec, EgTest tt)
	{	
		try
		{
			PitbossTest test = (PitbossTest)tt;
			ArrayList arr = test.dd_systemRestarts;
			
			if(arr!=null && arr.size()>=0)
			{
				for (int i=0; i<arr.size(); i++)
				{
					addLine(((String)arr.get(i)).trim());
				}			
			}
		}
		catch(Exception ex)
			{
				String s = com.eg.EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile("Error", s);
			}
		try{	
			uploadStatus = uploadResults(AgentName, Entity, StartTime, EndTime, CustomerID, Manuf,  ConfigName,  xaction_id, intervalLength_sec);
			if(!uploadStatus)return;
		}catch(Exception ex){			
			logToErrorFile("Error", "Exception while uploading PitbossTest_DD Test");
			return;
		}		
	}
	//-----------------------------------------------------------------
	public void pb_process_restarts_dd(String AgentName, String Entity, String Type, String StartTime, String EndTime, String CustomerID, String Manuf, 
								 String ConfigName, String xaction_id, String intervalLength_sec, EgTest tt)
	{	
		try
		{
			PitbossTest test = (PitbossTest)tt;
			ArrayList arr = test.dd_processRestarts;
			
			if(arr!=null && arr.size()>=0)
			{
				for (int i=0; i<arr.size(); i++)
				{
					addLine(((String)arr.get(i)).trim());
				}			
			}
		}
		catch(Exception ex)
			{
				String s = com.eg.EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile("Error", s);
			}
		try{	
			uploadStatus = uploadResults(AgentName, Entity, StartTime, EndTime, CustomerID, Manuf,  ConfigName,  xaction_id, intervalLength_sec);
			if(!uploadStatus)return;
		}catch(Exception ex){			
			logToErrorFile("Error", "Exception while uploading PitbossTest_DD Test");
			return;
		}		
	}

}

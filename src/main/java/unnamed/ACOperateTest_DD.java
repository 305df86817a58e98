package unnamed;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;

public class ACOperateTest_DD extends EgTest_DD
{

	boolean uploadStatus  = false;
	public ACOperateTest_DD(String profname)
	{
		super(profname);
	}


	public void success_o_dd(
			String Profilename,
			String profID,
			String componentName,
			String TmID,

			String TransactionID,
			String InstanceID,
			String InstanceName,

			String SuccCount,
			String FailCount,
			String lastGrabbed,

			EgTest test)
	{
		
		try
		{
			String name = InstanceName;
			final Hashtable successTable  = ((ACOperateTest)test).successTable;
			
			if (successTable   == null || successTable .size() ==0)
				return;
	
			if(InstanceName.startsWith("+"))
				name = InstanceName.substring(1);
			final TreeSet details = (TreeSet)successTable.get(name);
			 if(details!=null && details.size() >=0 )
			{
				 if(details.size()>0)
				 {
					 Iterator iter = details.iterator();
					 while (iter.hasNext())
					 {
						 String log = (String)iter.next();
						 if(log ==null ||log .equalsIgnoreCase("none"))
							 log="-";
					 addLine(log);
				}
			}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		
		try
		{
			uploadStatus = uploadResults(
					Profilename, profID	, TmID, 
					TransactionID , InstanceID ,InstanceName,
					SuccCount , FailCount,lastGrabbed);
			if(uploadStatus)
				return;
			else
				return;
			
			
		}
		catch (Exception e)
		{
			logToErrorFile("Error","Exception while uploading ACPolicyTest Test");
			
		}
	}
	public void failed_o_dd(
			String Profilename,
			String profID,
			String componentName,
			String TmID,

			String TransactionID,
			String InstanceID,
			String InstanceName,

			String SuccCount,
			String FailCount,
			String lastGrabbed,

			EgTest test)
	{
		try
		{
			final Hashtable failedTable = ((ACOperateTest)test).failedTable;;
			String name = InstanceName;
			if (failedTable   == null || failedTable .size() ==0)
				return;
			if(InstanceName.startsWith("+"))
				name = InstanceName.substring(1);
			final  TreeSet details = (TreeSet)failedTable.get(name);
			if(details!=null &&details.size() >=0)
			{
				
				 if(details.size()>0)
				 {
					 Iterator iter = details.iterator();
						 while (iter.hasNext())
						 {
							 String log = (String)iter.next();
							 if(log ==null ||log .equalsIgnoreCase("none"))
								 log="-";
						 addLine(log);
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		
		try
		{
			uploadStatus = uploadResults(
					Profilename, profID, TmID, 
					TransactionID , InstanceID ,InstanceName,
					SuccCount , FailCount,lastGrabbed);
			if(uploadStatus)
				return;
			else
				return;
			
		}
		catch (Exception e)
		{
			logToErrorFile("Error","Exception while uploading ACPolicyTest Test");
			
		}
		
	}
	
}

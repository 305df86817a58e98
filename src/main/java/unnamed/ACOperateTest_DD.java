/*
 * Writes detail lines for the success and failure measures produced by ACOperateTest and then
 * uploads them. Each handler takes the matching table from the test object, strips a leading +
 * from the info name, and adds one line per stored message through addLine. It then calls
 * uploadResults with its own arguments. If the table is empty, the handler returns before
 * uploading.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;

public class ACOperateTest_DD extends EgTest_DD
{

	/**
	 * Holds only the result of the latest uploadResults call; neither handler acts on it.
	 */
	boolean uploadStatus  = false;
	public ACOperateTest_DD(String profname)
	{
		super(profname);
	}


	public void success_o_dd(
			String methodName,
			String measureName,
			String targetHost,
			String reportingName,

			String portNo,
			String siteName,
			String info,

			String msmtHost,
			String msmtTime,
			String state,

			EgTest test)
	{
		
		try
		{
			String name = info;
			final Hashtable successTable  = ((ACOperateTest)test).successTable;
			
			// An empty success table ends the call before uploadResults, so nothing is uploaded
			// for that pass.
			if (successTable   == null || successTable .size() ==0)
				return;
	
			// The bare name without + is the key ACOperateTest stored.
			if(info.startsWith("+"))
				name = info.substring(1);
			final TreeSet details = (TreeSet)successTable.get(name);
			 if(details!=null && details.size() >=0 )
			{
				 if(details.size()>0)
				 {
					 Iterator iter = details.iterator();
					 while (iter.hasNext())
					 {
						 String log = (String)iter.next();
						 // A null message or the text "none" in any case is printed as "-".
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
			// Also runs after the detail block threw, for example when test is not an
			// ACOperateTest and the cast fails.
			uploadStatus = uploadResults(
					methodName, measureName	, reportingName, 
					portNo , siteName ,info,
					msmtHost , msmtTime,state);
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
			String methodName,
			String measureName,
			String targetHost,
			String reportingName,

			String portNo,
			String siteName,
			String info,

			String msmtHost,
			String msmtTime,
			String state,

			EgTest test)
	{
		try
		{
			// Mirrors success_o_dd, but reads failedTable.
			final Hashtable failedTable = ((ACOperateTest)test).failedTable;;
			String name = info;
			if (failedTable   == null || failedTable .size() ==0)
				return;
			if(info.startsWith("+"))
				name = info.substring(1);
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
					methodName, measureName, reportingName, 
					portNo , siteName ,info,
					msmtHost , msmtTime,state);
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

package unnamed;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class XMConsolOperTest_DD extends EgTest_DD
{
	boolean uploadStatus = false ; 
	
	public XMConsolOperTest_DD(String testName){
		super(testName);
	}
	public void success_dd(String dd_disp_mode,  String poll_interval, String dd_graph_type, String dd_tab_id, String dd_graph_id, String dd_grph_title, String dd_property_name, String dd_table_id, String dd_table_title, String dd_measures , EgTest test)
	{
		try
		{
			String instanceName  = "" ; 	
			Hashtable successTable = ((XMConsolOperTest)test).successTable ;
			if(successTable == null || successTable.size()==0)
			{
				return;
			}
			if(dd_property_name.startsWith("+"))
			{
				instanceName = dd_property_name.substring(1);
			}
			HashSet al = (HashSet)successTable.get(instanceName);
			Iterator it = al.iterator();
			while(it.hasNext())
			{
				String Value = (String)it.next();
				if(Value != null && Value.length() > 0)
					addLine( Value);
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e)) ;
		}
		try
		{
			uploadStatus = uploadResults(dd_disp_mode, poll_interval, dd_tab_id, dd_graph_id, dd_grph_title, dd_property_name, dd_table_id, dd_table_title, dd_measures) ;
			if(!uploadStatus)
			{
				return ;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading XMConsolOperTest" ) ;
		}
	}
	public void failed_dd(String dd_disp_mode,  String poll_interval, String dd_graph_type, String dd_tab_id, String dd_graph_id, String dd_grph_title, String dd_property_name, String dd_table_id, String dd_table_title, String dd_measures , EgTest test)
	{
		try
		{
			String instanceName  = "" ; 	
			Hashtable failedTable = ((XMConsolOperTest)test).failedTable ;
			if(failedTable == null || failedTable.size()==0)
			{
				return;
			}
			if(dd_property_name.startsWith("+"))
			{
				instanceName = dd_property_name.substring(1);
			}
			HashSet al = (HashSet)failedTable.get(instanceName);
			Iterator it = al.iterator();
			while(it.hasNext())
			{
				String Value = (String)it.next();
				if(Value != null && Value.length() > 0)
					addLine( Value);
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e)) ;
		}
		try
		{
			uploadStatus = uploadResults(dd_disp_mode, poll_interval, dd_tab_id, dd_graph_id, dd_grph_title, dd_property_name, dd_table_id, dd_table_title, dd_measures) ;
			if(!uploadStatus)
			{
				return ;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading XMConsolOperTest" ) ;
		}
	}
}

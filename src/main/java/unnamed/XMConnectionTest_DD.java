package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XMConnectionTest_DD extends EgTest_DD
{
	boolean uploadStatus = false ; 
	public XMConnectionTest_DD(String testName)
	{
		super(testName);
	}

	public void devCount_dd(String dd_disp_mode,  String poll_interval, String dd_graph_type, String dd_tab_id, String dd_graph_id, String dd_grph_title, String dd_property_name, String dd_table_id, String dd_table_title, String dd_measures , EgTest test) 
	{
		try
		{
			String instanceName  = "" ; 		
			Hashtable nodeTable = ((XMConnectionTest)test).nodeTable ;
			if(nodeTable == null || nodeTable.size()==0)
			{
				return;
			}
			if(dd_property_name.startsWith("+"))
			{
				instanceName = dd_property_name.substring(1);
			}
			ArrayList al = (ArrayList)nodeTable.get(instanceName);
			if(al != null && al.size() > 0)
			{
				int size = al.size();
				for(int i=0; i<size; i++)
				{
					String Value = (String)al.get(i);
					if(Value != null && Value.length() > 0)
						addLine( Value);
				}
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
			logToErrorFile("Error", "Exception while uploading XMConnectionTest" ) ;
		}
	}
}

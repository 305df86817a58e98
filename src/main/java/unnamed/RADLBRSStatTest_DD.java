package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RADLBRSStatTest_DD extends EgTest_DD {
	
	
	boolean uploadStatus = false;
	private RADLBRSStatTest obj = null;
	
	public RADLBRSStatTest_DD( String args )
	{
		super( args );
	}
	
	public void rsStatus_dd(String key, String serverId, String cagentId, String key0Value, String key1Value, String rp_name, String grp_id,String realName,String initResName,String Description, EgTest egTest) 
	{
		try{ 
				obj = (RADLBRSStatTest)egTest;
				Hashtable ddHash = obj.ddHash;
					
				String checkStr = "";
					if( grp_id.startsWith("+") )
					{
						checkStr = grp_id.substring(1,grp_id.length());
					}
				
				if( (ddHash!=null) && (ddHash.size()>0) )
				{
					ArrayList tempList1 = (ArrayList)ddHash.get(checkStr);
											
					if( (tempList1!=null) && (tempList1.size()>0) )
					{
						for( int i=0; i<tempList1.size(); i++ )
						{
							addLine((String)tempList1.get(i));
						}
					}
				}
				
		}
		catch(Exception e)
		{
			logToErrorFile("Error:","Exception occur in ANLBRSTest_DD,"+e.toString());
			e.printStackTrace();
		} 
		
		try
		{		uploadStatus = uploadResults( key, serverId, key0Value, key1Value, rp_name, grp_id, realName, initResName, Description);
			
			if( uploadStatus )
			{
			} 
			else
			{
			
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error:","ANLBRSTest_DD Exception while uploading");
		}		
	} 
	
}

package unnamed;

import java.util.Hashtable;

public class CluShareVolTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	

	public static void main(String args[])
	{
		new CluShareVolTest_DD("trr");
	}
	

	
	public CluShareVolTest_DD(String val)
	{
		super(val);
		
	}
	
	
	public void Total_space_dd(String client,String group,String agent,String agent_ip,String tid,String measure,
			String descriptor,String summary,String dtype,String values,EgTest obj)
	{
		
		CluShareVolTest clu = (CluShareVolTest)obj;
		// The first character of the descriptor is stripped before the lookup in the test's
		// ddHash.
		String sharedVol = descriptor.substring(1,descriptor.length());
		Hashtable ddHash = clu.ddHash;
		if (ddHash == null || ddHash.size() == 0)
		{
			return;
		}
		
		// Detail lines are added only for volumes seen in the latest run. The upload happens
		// either way, unless ddHash is empty, in which case the method returns before uploading.
		if(ddHash.containsKey(sharedVol))
		{
			String value = (String)ddHash.get(sharedVol);
			addLine(value);
		}
		
		try
		{
			uploadStatus = uploadResults(client,group,agent_ip,tid,measure,descriptor,summary,dtype,values);
			if (uploadStatus)
			{
				return;
			}			
			return;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading [CluShareVolTest_DD]");
		}				
	}
}

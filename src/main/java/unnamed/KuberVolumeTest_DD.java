package unnamed;

import java.util.Hashtable;

public class KuberVolumeTest_DD extends EgTest_DD 
{
	
	public boolean uploadStatus = false;
	
	public KuberVolumeTest_DD(String args) 
	{
		super(args);	
	}
	
	/**
	 * Adds the detail line stored for the given volume and uploads the results.
	 **/
	public void Status_dd(String query, String db, String ip, String port, String instance, String hostname, String snaptime, String sqltableid, String Pinfo, String param, EgTest eg) 
	{
		String Line = null;
		String infoKey = snaptime;
		
		try
		{				
			if(infoKey.startsWith("+"))
			infoKey = infoKey.substring(1);
			Hashtable persisVol_DDHash = (Hashtable)((KuberVolumeTest)eg).persisVol_DDHash;
			if(persisVol_DDHash == null || persisVol_DDHash.size() == 0)
			return;
			Line = (String)persisVol_DDHash.get(infoKey);
			
			if(Line != null && Line.trim().length() > 0)
			{
				addLine(Line.trim());
				
			}
			
			
			try
			{
				uploadStatus = uploadResults(query, db, port, instance, hostname, snaptime, sqltableid, Pinfo, param);
				if(!uploadStatus)
				{
					return;
				}	
			}
			catch (Exception ex)
			{
				logToErrorFile("Error", "Exception while uploading");
			}		
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
	}	
}

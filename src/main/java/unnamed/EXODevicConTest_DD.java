/*
 * Uploads the detail lines gathered by EXODevicConTest, with one method per measure. Each method
 * casts its parent test to EXODevicConTest, reads its ddmap, and returns at once if the map is
 * null or empty. Otherwise it takes one list by key and passes it to upload, which adds each
 * non-empty string as a line and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EXODevicConTest_DD extends EgTest_DD
{
	/**
	 * Result of the last uploadResults call; it keeps its previous value if that call throws.
	 */
	boolean uploadStatus = false;
	public EXODevicConTest_DD(String dir)
	{
		super(dir);
	}
	
	//"for each group measurement upload device details"
	public void Unique_user_agents_dd (String flag, String kname, String transdir, String dirname, String testid, String ddobj, String ddversion, String addrecordflag, String elesize,String profileId, EgTest patent)
	{
		// The parent must be an EXODevicConTest, or the cast throws ClassCastException.
		Hashtable map = ((EXODevicConTest)patent).ddmap;
		if(map == null || map.size() == 0)
			return;
		
		// computeMeasures puts all six lists together, so a non-empty map holds this key.
		ArrayList alerts = (ArrayList)map.get("useragentslist");
    	upload(alerts, flag, kname, dirname, testid, ddobj, ddversion, addrecordflag, elesize, profileId);			  
		
	}
	public void Unique_device_types_dd (String flag, String kname, String transdir, String dirname, String testid, String ddobj, String ddversion, String addrecordflag, String elesize,String profileId, EgTest patent)
	{
		Hashtable map = ((EXODevicConTest)patent).ddmap;
		if(map == null || map.size() == 0)
			return;
		
		ArrayList alerts = (ArrayList)map.get("devicetypeslist");
    	upload(alerts, flag, kname, dirname, testid, ddobj, ddversion, addrecordflag, elesize, profileId);			  
		
	}
	public void Unique_operating_systems_dd (String flag, String kname, String transdir, String dirname, String testid, String ddobj, String ddversion, String addrecordflag, String elesize,String profileId, EgTest patent)
	{
		Hashtable map = ((EXODevicConTest)patent).ddmap;
		if(map == null || map.size() == 0)
			return;
		
		ArrayList alerts = (ArrayList)map.get("operatingsystemslist");
    	upload(alerts, flag, kname, dirname, testid, ddobj, ddversion, addrecordflag, elesize, profileId);			  
		
	}
	public void Unique_clients_dd (String flag, String kname, String transdir, String dirname, String testid, String ddobj, String ddversion, String addrecordflag, String elesize,String profileId, EgTest patent)
	{
		Hashtable map = ((EXODevicConTest)patent).ddmap;
		if(map == null || map.size() == 0)
			return;
		
		ArrayList alerts = (ArrayList)map.get("clientslist");
    	upload(alerts, flag, kname, dirname, testid, ddobj, ddversion, addrecordflag, elesize, profileId);			  
		
	}
	public void Unique_device_OS_languages_dd (String flag, String kname, String transdir, String dirname, String testid, String ddobj, String ddversion, String addrecordflag, String elesize,String profileId, EgTest patent)
	{
		Hashtable map = ((EXODevicConTest)patent).ddmap;
		if(map == null || map.size() == 0)
			return;
		
		ArrayList alerts = (ArrayList)map.get("deviceOSlanguageslist");
    	upload(alerts, flag, kname, dirname, testid, ddobj, ddversion, addrecordflag, elesize, profileId);			  
		
	}
	public void Synchronized_devices_dd(String flag, String kname, String transdir, String dirname, String testid, String ddobj, String ddversion, String addrecordflag, String elesize,String profileId, EgTest patent)
	{
		Hashtable map = ((EXODevicConTest)patent).ddmap;
		if(map == null || map.size() == 0)
			return;
		
		ArrayList alerts = (ArrayList)map.get("Syncdeviceslist");
    	upload(alerts, flag, kname, dirname, testid, ddobj, ddversion, addrecordflag, elesize, profileId);			  
		
	}
	/**
	 * Null and empty strings are skipped, and the rest are added in list order before the upload;
	 * transdir is not passed on.
	 */
	private void upload(ArrayList list, String flag, String kname, String dirname, String testid, String ddobj, String ddversion, String addrecordflag, String elesize, String profileId) 
	{
		for(int i = 0; i < list.size(); i++)
		{
			String str = (String)list.get(i);
			if(str != null && str.length() > 0 )
				addLine(str);
		}
		
    	try {
            // The method returns whether or not the upload succeeds; a thrown exception is logged
            // along with its stack trace.
            uploadStatus = uploadResults(flag, kname, dirname, testid, ddobj, ddversion, addrecordflag, elesize, profileId); 
            if(uploadStatus)
            	return;
        } catch (Exception e) 
        {
        	e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
        }
	}
	
}

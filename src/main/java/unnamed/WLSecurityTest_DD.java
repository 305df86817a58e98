package unnamed;

import java.util.ArrayList;

public class WLSecurityTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	ArrayList ddArrayList = null;	
	String className = getClass().getName();
	public WLSecurityTest_DD(String name)
	{
		super(name);
        System.out.println(className + " constructor");
	}

	public void Curr_locked_users_count_dd(String service, String host, String key1, String key2, String key3, String key4, String key5, String key6, String applicationID, String entityType, EgTest dTest)
	{

		try
 		{
			ddArrayList = ((WLSecurityTest) dTest).WLSecurityDDList;
	 	
		 	if (ddArrayList == null || ddArrayList.size() < 1)
			{
				return;
			}
		 	for (int i=0; i<ddArrayList.size(); i++)
			{
				addLine((String)ddArrayList.get(i));
			}
  		}
 		catch (Exception e)
 		{
 			System.out.println("Exception in " + className + ".readHits_dd():" + e.toString());
 			e.printStackTrace();
 		}
		
		try
		{
			uploadStatus = uploadResults(service, host, key2, key3, key4, key5, key6, applicationID, entityType);	
			if (uploadStatus)
			{}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}

}

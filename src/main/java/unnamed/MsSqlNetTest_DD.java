/*
 * Copies the detail lines cached on an MsSqlNetTest for one instance into this handler and uploads
 * them. Nothing is uploaded when the cache or that instance's list is missing or empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

 public class MsSqlNetTest_DD extends EgTest_DD {

	public MsSqlNetTest_DD(String key) {
		super(key);
	}

	 public boolean uploadStatus=false;
	 public void Availability_dd(String group, String category, String ip,
			 String port, String reportingName, String instance, String
					 database, String argStr, String type, String superGroup, EgTest egTest)
	 {

		Hashtable hash=((MsSqlNetTest)egTest).sqlNetDDHash;
		// The cache key is the instance argument without its first character.
		String instancename=instance.substring(1);
		if(hash==null || hash.size()==0)
		{ 
			return;
		}
		ArrayList list=(ArrayList)hash.get(instancename);
		if(list==null || list.size()==0)
		{
			return;
		}

		for(int k=0;k<list.size();k++)
		{
			String value=(String)list.get(k);
			// Null and empty entries are skipped, so only real lines are added.
			if(value !=null && value.length()>0)
			{
				addLine(value);
			}
		}
		try
		{
			uploadStatus=uploadResults(group, category, port, reportingName, instance, database,argStr, type, superGroup);
			if(uploadStatus)
			{
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}

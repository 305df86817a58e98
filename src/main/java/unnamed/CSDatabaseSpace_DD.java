package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class CSDatabaseSpace_DD extends EgTest_DD
{
	private boolean uploadStatus = false;

	public CSDatabaseSpace_DD(String dbName)
	{
		super(dbName);
	}

	/**
	 * Uploads the per-file detail lines that CSDatabaseSpace stored for the database named by
	 * class_name.
	 */
	public void File_count_dd(String company_id,String farm_id,String centre_id, String systype, String superclasstype, String monitorClass,String class_name, String serverid,String server,String time_str, EgTest test_obj)
	{
		// The key is class_name with its first character removed. For example, "XSummary" gives
		// "Summary".
		String type = class_name.substring(1);//drop the first character
		Hashtable ht_DD = ((CSDatabaseSpace)test_obj).ht_DD;
		
		// Nothing is uploaded when the test has not collected any detail.
		if (ht_DD == null || ht_DD.size() == 0)
			return ;
		Vector gml = (Vector)ht_DD.get(type);
		if (gml == null)
		{
			System.out.println("name: " + type);
			return ;
		}
		int size = gml.size();
		for(int i=0;i<size;i++)
		{
			addLine((String)gml.elementAt(i));
		}
		try
		{
			uploadStatus = uploadResults(company_id,farm_id,systype, superclasstype, monitorClass,class_name, serverid,server,time_str);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}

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
	 * info.
	 */
	public void File_count_dd(String methodName,String measureName,String targetHost, String reportingName, String portNo, String siteName,String info, String msmtHost,String msmtTime,String state, EgTest test_obj)
	{
		// The key is info with its first character removed. For example, "XSummary" gives
		// "Summary".
		String type = info.substring(1);//drop the first character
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
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName,info, msmtHost,msmtTime,state);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}

package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PgLongRunQryTest_DD extends EgTest_DD {

	boolean uploadStatus= false;
	private PgLongRunQryTest longRun = null;
	public PgLongRunQryTest_DD(String propFile)
	{
		super(propFile);
	}
	/**
	 * Drill-down for one key: the first character of key is dropped and the rest looks up the
	 * lines this test stored, which are added and then uploaded. An empty key throws on substring
	 * and ends in the catch.
	 */
	public void Number_of_queries_dd(String entity, String reportingName, String groupName, String subGroup, String rtmName, String currentServer, String key, String unit, String currentValue, String longdesc, EgTest object)
	{
		try{
			longRun = (PgLongRunQryTest)object;
			String tempKey = key.substring(1, key.length());
			String strTemp;
			
			Hashtable localDdHash = longRun.ddHash;

			if (localDdHash == null) {
				return;
			}

			// No lines for this key means nothing is uploaded at all, not even an empty table.
			ArrayList	arList		= (ArrayList)localDdHash.get(tempKey);
			if(arList == null)
				return;

			for (int e = 0; e < arList.size(); e++)
			{
				strTemp	= (String)arList.get(e);
				System.out.println("[PgLongRunQryTest].Number_of_queries_dd() addLine value ==> "+strTemp);
				if(strTemp != null )
					addLine(strTemp);
			}

			// Upload happens only after every non-null line has been added.
			uploadStatus = uploadResults(entity, reportingName, subGroup, rtmName, currentServer, key, unit, currentValue, longdesc);	
			if(uploadStatus != true)
			{
				return;
			}
		}catch(Exception ee){
			logToErrorFile("[PgLongRunQryTest].Number_of_queries_dd()", "Exception while uploading " + ee.toString());
		}
	}
 }

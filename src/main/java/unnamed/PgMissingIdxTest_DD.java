package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PgMissingIdxTest_DD extends EgTest_DD {

	boolean uploadStatus= false;
	private PgMissingIdxTest conn = null;
	public PgMissingIdxTest_DD(String propFile)
	{
		super(propFile);
	}
	/**
	 * Same drill-down pattern as the long-running query test: strip the key's first character, add
	 * the stored lines, then upload.
	 */
	public void Number_of_index_dd(String entity, String reportingName, String groupName, String subGroup, String rtmName, String currentServer, String key, String unit, String currentValue, String longdesc, EgTest object)
	{
		try{
			conn = (PgMissingIdxTest)object;
			String tempKey = key.substring(1, key.length());
			String strTemp;
			
			Hashtable localDdHash = conn.ddHash;

			if (localDdHash == null) {
				return;
			}

			// No stored lines for this database means no upload.
			ArrayList	arList		= (ArrayList)localDdHash.get(tempKey);
			if(arList == null)
				return;

			for (int e = 0; e < arList.size(); e++)
			{
				strTemp	= (String)arList.get(e);
				System.out.println("[PgMissingIdxTest_DD].Number_of_index_dd() addLine value ==> "+strTemp);
				if(strTemp != null )
					addLine(strTemp);
			}

			uploadStatus = uploadResults(entity, reportingName, subGroup, rtmName, currentServer, key, unit, currentValue, longdesc);	
			if(uploadStatus != true)
			{
				return;
			}
		}catch(Exception ee){
			logToErrorFile("[PgMissingIdxTest_DD].Number_of_index_dd()", "Exception while uploading " + ee.toString());
		}
	}
 }

/*
 * Serves the missing-index drill-down: for one info value it adds the detail lines the test stored
 * under that database name and then uploads them.
 */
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
	 * Same drill-down pattern as the long-running query test: strip the first character of info, add
	 * the stored lines, then upload.
	 */
	public void Number_of_index_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest object)
	{
		try{
			conn = (PgMissingIdxTest)object;
			// The key is info without its first character, so info must be one leading character
			// followed by the exact database name used in ddHash. An empty info throws, and the
			// catch logs it.
			String tempKey = info.substring(1, info.length());
			String strTemp;
			
			Hashtable localDdHash = conn.ddHash;

			if (localDdHash == null) {
				return;
			}

			ArrayList	arList		= (ArrayList)localDdHash.get(tempKey);
			// With no entry for the key, nothing is added or uploaded.
			if(arList == null)
				return;

			for (int e = 0; e < arList.size(); e++)
			{
				strTemp	= (String)arList.get(e);
				System.out.println("[PgMissingIdxTest_DD].Number_of_index_dd() addLine value ==> "+strTemp);
				if(strTemp != null )
					addLine(strTemp);
			}

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);	
			if(uploadStatus != true)
			{
				return;
			}
		}catch(Exception ee){
			logToErrorFile("[PgMissingIdxTest_DD].Number_of_index_dd()", "Exception while uploading " + ee.toString());
		}
	}
 }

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
	 * Drill-down for one key: the first character of info is dropped and the rest looks up the
	 * lines this test stored, which are added and then uploaded. An empty info throws on substring
	 * and ends in the catch.
	 */
	public void Number_of_queries_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest object)
	{
		try{
			longRun = (PgLongRunQryTest)object;
			String tempKey = info.substring(1, info.length());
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
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);	
			if(uploadStatus != true)
			{
				return;
			}
		}catch(Exception ee){
			logToErrorFile("[PgLongRunQryTest].Number_of_queries_dd()", "Exception while uploading " + ee.toString());
		}
	}
 }

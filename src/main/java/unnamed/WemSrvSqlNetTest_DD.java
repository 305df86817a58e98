/*
 * Adds detail lines for one measurement and uploads them, using per-key lists of strings held in
 * the given test object's sqlNetDDHash table. Nothing is added or uploaded when the table is null
 * or empty, or when it holds no non-empty list for the key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class WemSrvSqlNetTest_DD extends EgTest_DD{

	public WemSrvSqlNetTest_DD(String testname){
		super(testname);
	}

	public boolean uploadStatus = false;

	public void Availability_dd(String methodName, String measureName, String targetHost,
								String reportingName, String portNo, String siteName,
								String sKey, String msmtHost, String msmtTime,
								String state, EgTest test){
		// The cast requires the test passed in to be a WemSrvSqlNetTest; any other type throws
		// ClassCastException before any lookup.
		Hashtable hshDD = ((WemSrvSqlNetTest) test).sqlNetDDHash;
		ArrayList alSqlNetInfo = null;
		String strTemp = null;
		// The lookup key drops the first character; the upload keeps the full key
		String strKey = sKey.substring (1);
		if (hshDD != null && hshDD.size() != 0){
			alSqlNetInfo = (ArrayList) hshDD.get(strKey);
			if(alSqlNetInfo != null && alSqlNetInfo.size() != 0){
				for(int iCounter = 0 ; iCounter < alSqlNetInfo.size() ; iCounter++){
					strTemp = (String) alSqlNetInfo.get(iCounter);
					System.out.println("[WemSrvSqlNetTest_DD] strTemp====>"+strTemp);
					if (strTemp != null && strTemp.length() > 0)
					{
						addLine (strTemp);
					}
				}
				// Upload Results
				try
				{
					// uploadStatus keeps the result of the most recent upload; it is left as it
					// was when no list is found or the upload throws.
					uploadStatus = this.uploadResults (methodName, measureName, reportingName, portNo, siteName,
							sKey, msmtHost, msmtTime, state);
				} catch (Exception e)
				{
					e.printStackTrace();
					return;
				}
			}
		}
   	}
}

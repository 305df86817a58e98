/*
 * Emits the detail lines for one FgWcWlanProfStTest measure, then uploads them. Total_clients_dd
 * takes the measure name from info after its leading "+" and uses it as the key into the test's
 * ddHash, which holds the per-profile agent values. It adds each stored line and then calls
 * uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FgWcWlanProfStTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private FgWcWlanProfStTest obj = null;

	public FgWcWlanProfStTest_DD( String BOARD_ID )
	{
		super( BOARD_ID );
	}

	public void Total_clients_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj)
        {
		try {
			obj = (FgWcWlanProfStTest)testObj;
			Hashtable ht = obj.ddHash;
			String var_name = "";
			// Without a leading + the key stays empty, so no lines are added, but the upload below
			// still runs.
			if(info.startsWith("+"))
				var_name = info.substring(1,info.length());
			if( ( ht != null ) && ( ht.size() > 0 ) )
			{
				ArrayList id_AL = (ArrayList) ht.get(var_name);
				
				if ( (id_AL != null) && (id_AL.size() > 0))
				{
					for(int countD = 0; countD<id_AL.size(); countD++){
						String dd_Value = (String)id_AL.get(countD);
						addLine(dd_Value);
					}
				}
			}
		} catch (Exception al_exp){
			logToErrorFile( "Error", " FgWcWlanProfStTest_DD " + al_exp.toString() );
			al_exp.printStackTrace();
		}
		try
		{
        // Runs even when collecting the lines failed, so a measure can be uploaded with no detail
        // lines.
        uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		if(uploadStatus){
			return;
        }
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile( "Error", "Exception while uploading" );
		}

	}
}

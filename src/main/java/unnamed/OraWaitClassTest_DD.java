/*
 * Uploads the detail lines that OraWaitClassTest collected for one wait class.
 * Number_of_active_session_dd finds the class from info, adds each stored line with addLine, then
 * calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraWaitClassTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	public OraWaitClassTest_DD(String dumpFilePath)
	{
		super(dumpFilePath);
		System.out.println("OraWaitClassTest_DD started");
	
	}//Constructor Ends...

	/**
	 * egt must be an OraWaitClassTest. A wrong type or a null info is caught and printed, and the
	 * upload below still runs.
	 */
	public void Number_of_active_session_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
					String siteName,String info, String msmtHost,String msmtTime, String state,EgTest egt)
	{	
		try
		{
			Hashtable ddTableInfo = ((OraWaitClassTest)egt).ddHashtable;
			System.out.println("OraWaitClassTest_DD info:"+info); 
			String infoString = new String(info);
			// The wait-class key is whatever follows the first "+" in info, or the whole
			// name if there is no "+".
			int f_index = infoString.indexOf("+");
			if(f_index > -1)
			{
				infoString = info.substring(f_index+1);
			}
			ArrayList ddList = (ArrayList)ddTableInfo.get(infoString);	
			//No DDRecords found...
			if(ddList == null || ddList.size() < 1)
			return;
			for(int i=0;i< ddList.size();i++)
			{
				addLine((String)ddList.get(i));
			}		
		}
		catch(Exception de)
		{
			System.out.println("Exception in OraWaitClassTest_DD.Table_count_dd():"+de.toString());
			de.printStackTrace();
		}


		try
		{
			uploadStatus =  uploadResults(methodName,measureName,reportingName,portNo,siteName,
						   info,msmtHost,msmtTime,state);
			if(!uploadStatus)
			{}
		}
		catch(Exception dde)
		{
			logToErrorFile("Error","Exception while uploading OraWaitClassTest_DD");
		}

	}//Number_of_active_session_dd Ends...
}//class Ends...

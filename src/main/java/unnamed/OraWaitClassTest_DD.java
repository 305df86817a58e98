package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Uploads the detail lines that OraWaitClassTest collected for one wait class.
 */
public class OraWaitClassTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	public OraWaitClassTest_DD(String dumpFilePath)
	{
		super(dumpFilePath);
		System.out.println("OraWaitClassTest_DD started");
	
	}//Constructor Ends...

	public void Number_of_active_session_dd(String dd_Token,String serverVersion,String reserved,String agentVersion,String entity,
					String targetHost,String reportingName, String testName,String userArgs, String portNos,EgTest egt)
	{	
		try
		{
			Hashtable ddTableInfo = ((OraWaitClassTest)egt).ddHashtable;
			System.out.println("OraWaitClassTest_DD info:"+reportingName); 
			String infoString = new String(reportingName);
			// The wait-class key is whatever follows the first "+" in reportingName, or the whole
			// name if there is no "+".
			int f_index = infoString.indexOf("+");
			if(f_index > -1)
			{
				infoString = reportingName.substring(f_index+1);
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
			uploadStatus =  uploadResults(dd_Token,serverVersion,agentVersion,entity,targetHost,
						   reportingName,testName,userArgs,portNos);
			if(!uploadStatus)
			{}
		}
		catch(Exception dde)
		{
			logToErrorFile("Error","Exception while uploading OraWaitClassTest_DD");
		}

	}//Number_of_active_session_dd Ends...
}//class Ends...

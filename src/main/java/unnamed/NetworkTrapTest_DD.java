/*
 * Builds detailed-diagnosis lines for the trap count measure, using the stored trap list whose
 * callName equals info without its first character. Each entry becomes component, date, entity and
 * remaining fields joined by fieldSep, written from last to first, and the lines are then
 * uploaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class NetworkTrapTest_DD extends EgTest_DD
{			
boolean uploadStatus = false;
public NetworkTrapTest_DD(String entity)
{
	super(entity);
}

public void Num_messages_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime , String state , EgTest tstobj)
{
NetworkTrapTest tst = (NetworkTrapTest)tstobj;
String val = "";
String compName = null;
String entName = null;
int siz = 0;
String tempStr = "";
String printSev = "";
	try
	{
		if (tst.al_StoreOutput != null)
		{
		siz = tst.al_StoreOutput.length;
		
	for (int i = 0; i < siz; i++)
	{
			// info is compared with its first character removed against callName, without regard to
			// case.
			if (!tst.callName[i].equalsIgnoreCase((info.substring(1))) ||
				tst.al_StoreOutput[i] == null || tst.al_StoreOutput[i].size() <= 0)
				continue;
			
			// Each entry holds component name, Date and entity name at positions 0 to 2, with
			// extra fields after them.
			for (int l = (tst.al_StoreOutput[i].size() -1); l >= 0 ; l--)
			{
				val = "";
				ArrayList temp = (ArrayList) tst.al_StoreOutput[i].get(l);
				if (temp != null && temp.size() > 0)
				{
					compName = (String) temp.get(0);
					Date gd = (Date) temp.get(1);
					entName = (String) temp.get(2);
					// Fields equal to "<entity>=any" are left out of the joined value.
					String invalThres = entName + "=any";
				
			for (int a = 3; a < temp.size(); a++) 
				{
					tempStr = (String) temp.get(a);
					// For example a final field "abc12" becomes "abc".
					if ((a+1) == temp.size())//Drop the last two characters of the final field
					{
						int tmpStrSize = tempStr.length();
						tempStr = tempStr.substring(0,(tmpStrSize - 2));
					}
					if (tempStr.equalsIgnoreCase(invalThres)) continue;
					else val = val + tempStr;
				} 
				// An entry with no kept fields shows "-" as its value.
				if (val == null || val.length() == 0)
					val = "-";

				addLine(compName + fieldSep + gd + fieldSep + entName + fieldSep + val);
				
				}
			}
		}
	}
	
	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	
	if (uploadStatus) return;
}
catch (Exception e)
	{
		e.printStackTrace();
		System.out.println(e.getMessage());
		logToErrorFile("Error", "Exception while uploading");
	}	
}
}

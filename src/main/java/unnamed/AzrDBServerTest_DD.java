/*
 * Turns the rows computeMeasures left in dbState_DD and dbDetails_DD into drill-down lines for one
 * server key. The tables are read from the test object passed in, so these handlers return data
 * only after that object's computeMeasures has run. A failure while building lines is logged and
 * the upload is still tried, while an early return on missing data skips it.
 */
package unnamed;

import com.eg.EgInstallInfo;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Drill-down handlers for AzrDBServerTest; each adds lines for one info key and then uploads.
 */
public class AzrDBServerTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;
	AzrDBServerTest azureObj=null;

	public AzrDBServerTest_DD(String keyword)
	{
		super(keyword);
	}

	//db_state_dd
	public void Db_state_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName,String info,String msmtHost,String msmtTime,String state, EgTest obj)
	{
		try
		{
			azureObj= (AzrDBServerTest) obj;
			Hashtable details= azureObj.dbState_DD;
			if(details== null || details.size()==0)
			{
				if(azureObj.isDebugOn) System.out.println("[AzrDBServerTest_DD] details is null so return!");
				return;
			}
			String newRealInfo=info;
			// A leading "+" on info is dropped so the key matches what computeMeasures stored.
			if(info.startsWith("+")) { newRealInfo=info.substring(1); }
			// The key has the form apiKey:rgName:serverName, as built in computeMeasures.
			ArrayList al=(ArrayList) details.get(newRealInfo);
			if(azureObj.isDebugOn) System.out.println("[AzrDBServerTest_DD] Db_state_dd list -->"+al);
			// A missing entry or one with fewer than five tokens returns before the upload.
			if(al==null || al.size()<5)
			{
				if(azureObj.isDebugOn) System.out.println("[AzrDBServerTest_DD] Db_state_dd al is null so return!");
				return;
			}
			String temp="";
			String region="", city="", edition="";
			// Positions 2, 3 and 4 of the parseJsonOut0 token list are used; each is trimmed, or
			// shown as N/A when blank, and they are joined into one line with fieldSep.
			String tmp = (String) al.get(2);
			region = (tmp == null || tmp.trim().length()==0) ? "N/A" : tmp.trim(); 
			tmp = (String) al.get(3);
			city = (tmp == null || tmp.trim().length()==0) ? "N/A" : tmp.trim(); 
			tmp = (String) al.get(4);
			edition = (tmp == null || tmp.trim().length()==0) ? "N/A" : tmp.trim(); 
				
			temp = region + fieldSep + city + fieldSep + edition;
			if(azureObj.isDebugOn) System.out.println("[AzrDBServerTest_DD] Db_state_dd temp==>" +temp);
			addLine(temp);
			
		}catch(Exception e){
			String stack=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR","[AzrDBServerTest_DD]",stack);
		}
		try
		{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) return;
		}catch(Exception e){
			String stack=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR","[AzrDBServerTest_DD]",stack);
		}
	}//db_state_dd
	
	/**
	 * Adds one line per database name stored for the server; master never appears, since
	 * parseJsonOut1 drops it.
	 */
	public void Number_of_db_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName,String info,String msmtHost,String msmtTime,String state, EgTest obj)
	{
		try
		{
			azureObj= (AzrDBServerTest) obj;
			Hashtable details= azureObj.dbDetails_DD;
			if(details== null || details.size()==0)
			{
				if(azureObj.isDebugOn) System.out.println("[AzrDBServerTest_DD] Number_of_db_dd details is null so return!");
				return;
			}
			String newRealInfo=info;
			// Stripped the same way as in Db_state_dd so the key matches the stored entry.
			if(info.startsWith("+")) { newRealInfo=info.substring(1); }
			ArrayList al=(ArrayList) details.get(newRealInfo);
			if(azureObj.isDebugOn) System.out.println("[AzrDBServerTest_DD] Number_of_db_dd list -->"+al);
			// Unlike Db_state_dd, a missing entry adds no lines but still goes on to the upload.
			if(al != null && al.size() > 0)
			{
				int cnt = al.size();
				for(int r=0; r<cnt; r++)
				{
					String temp="";
					String tmp = (String) al.get(r);
					temp = (tmp == null || tmp.trim().length()==0) ? "N/A" : tmp.trim(); 
					addLine(temp);
				}
			}
		}catch(Exception e){
			String stack=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR","[AzrDBServerTest_DD]",stack);
		}
		try
		{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) return;
		}catch(Exception e){
			String stack=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR","[AzrDBServerTest_DD]",stack);
		}
	}//Number_of_db_dd
	
}

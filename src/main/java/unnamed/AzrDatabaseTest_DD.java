/*
 * Builds one drill-down line from the list AzrDatabaseTest stored for the info key and uploads it.
 * After a leading "+" is removed, the entry must hold at least nine strings; positions 3 to 8 are
 * trimmed, blanks become N/A, and they are joined with fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Drill-down handler for AzrDatabaseTest, reading dbDetails_DD entries keyed by info.
 */
public class AzrDatabaseTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;
	AzrDatabaseTest azureObj=null;
	
	public AzrDatabaseTest_DD(String keyword)
	{
		super(keyword);
	}
	
	//db_status_dd
	public void Db_status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName,String info,String msmtHost,String msmtTime,String state, EgTest obj){
	try
	{
		azureObj= (AzrDatabaseTest) obj;
		Hashtable details= azureObj.dbDetails_DD;
		if(details== null || details.size()==0) {
			if(azureObj.isDebugOn) System.out.println("[AzrDatabaseTest_DD] details is null so return!");
			return;
		}
		String newRealInfo=info;
		// A leading "+" on info is dropped so the key matches the stored entry.
		if(info.startsWith("+")) { newRealInfo=info.substring(1); }
		ArrayList al=(ArrayList) details.get(newRealInfo);
		// A missing entry or one with fewer than nine items returns before the upload is tried.
		if(al==null || al.size()<9) {
			if(azureObj.isDebugOn) System.out.println("[AzrDatabaseTest_DD] Db_status_dd al is null so return!");
			return;
		}
		if(azureObj.isDebugOn) System.out.println("[AzrDatabaseTest_DD] realInfo: "+newRealInfo + ", Db_status_dd list -->"+al);
		String temp="";
		String edition="", size="", maxSize="", createdt="";
		String connState="", region="", city="";
		// Positions 0 to 2 are not used; positions 3 through 8 fill the line in that order.
		String tmp = (String) al.get(3);
		edition = (tmp == null || tmp.trim().length()==0) ? "N/A" : tmp.trim(); 
		tmp = (String) al.get(4);
		size = (tmp == null || tmp.trim().length()==0) ? "N/A" : tmp.trim(); 
		tmp = (String) al.get(5);
		maxSize = (tmp == null || tmp.trim().length()==0) ? "N/A" : tmp.trim(); 
		tmp = (String) al.get(6);
		createdt = (tmp == null || tmp.trim().length()==0) ? "N/A" : tmp.trim(); 
		tmp = (String) al.get(7);
		connState = (tmp == null || tmp.trim().length()==0) ? "N/A" : tmp.trim(); 
		tmp = (String) al.get(8);
		region = (tmp == null || tmp.trim().length()==0) ? "N/A" : tmp.trim(); 
			
		temp= edition + fieldSep + size + fieldSep + maxSize + fieldSep + createdt + fieldSep + connState + fieldSep + region;
		if(azureObj.isDebugOn) System.out.println("[AzrDatabaseTest_DD] Db_status_dd temp: "+temp);
		addLine(temp);
		
	}catch(Exception e){
		// A failure while building the line is printed, and the upload below still runs.
		e.printStackTrace();
	}
	try{
		uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		if(uploadStatus){
			return;
		}
	}catch(Exception e){
		logToErrorFile("Error","Exception while uploading");
	}
}//db_status_dd

}

/*
 * Status_dd looks up one database's detail entry in the AzureDBDetTest passed in, by the info
 * string with any leading "+" removed, and turns that entry into a single line of four fields
 * joined by fieldSep. The line is handed to addLine and the results are then sent through
 * uploadResults. A missing table, a missing key or a list shorter than four entries returns from
 * the method, and that return also skips the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzureDBDetTest_DD extends EgTest_DD{

	boolean uploadStatus = false;
	AzureDBDetTest azureObj = null;
	public boolean isDebugOn = true;
	
	public AzureDBDetTest_DD(String taskId_) {
		super(taskId_);
	}

	public void Status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,
			EgTest obj){
		
		String dbName = info;
									
		try{
									
			// A leading "+" is dropped before the lookup, so info "+sales" looks up the key
			// "sales"; the untrimmed info is still what goes to uploadResults.
			if(dbName.startsWith("+"))
				dbName = dbName.substring(1);
			
			// Any EgTest that is not an AzureDBDetTest throws ClassCastException here; the catch
			// below prints it and the upload still runs.
			azureObj = (AzureDBDetTest)obj;
			
			Hashtable details = azureObj.databaseDetails_DD;
			
			if(isDebugOn)
				System.out.println("[AzureDBDetTest_DD] details  -->" + details);
			
			// A return inside this try leaves the whole method, so neither addLine nor
			// uploadResults runs.
			if(details == null || details.size() == 0)
				return;
			
			ArrayList list = (ArrayList)(details.get(dbName));
			
			if(isDebugOn)
				System.out.println("[AzureDBDetTest_DD] db_Status_dd list -->" + list);
			
			// Fewer than four entries means the fixed positions 0 to 3 read below would not all
			// exist, so the database gets no line.
			if(list == null || list.size() < 4)
				return;
			
			// Each of the four fields is trimmed, or becomes "N/A" when null or empty, so the line
			// always has four fields.
			String dbtype = (String)list.get(0);
										
			if(dbtype == null || dbtype.length() == 0)
				dbtype = "N/A";
			else
				dbtype = dbtype.trim();
			
			String colcnt   = (String)list.get(1);
										
			if(colcnt == null || colcnt.length() == 0)
				colcnt = "N/A";
			else
				colcnt = colcnt.trim();
			
			String tbcnt   = (String)list.get(2);
			
			if(tbcnt == null || tbcnt.length() == 0)
				tbcnt = "N/A";
			else
				tbcnt = tbcnt.trim();
										
			String dbtablesize   = (String)list.get(3);
			
			if(dbtablesize == null || dbtablesize.length() == 0)
				dbtablesize = "N/A";
			else
				dbtablesize = dbtablesize.trim();
			
			// Example: the entries "Web", " 12", "3" and "" give "Web", fieldSep, "12", fieldSep,
			// "3", fieldSep, "N/A".
			String temp = dbtype+fieldSep+colcnt+fieldSep+tbcnt+fieldSep+dbtablesize;
										
			if(isDebugOn)
				System.out.println("[AzureDBDetTest_DD] db_Status_dd temp==>" + temp);
			
			addLine(temp);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{			
					
			// Upload runs even when parsing returned early or failed; targetHost is not passed on.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				
			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}

	}
	
}

package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VTAppLaunchTest_DD extends EgTest_DD{

	boolean uploadStatus = false; 	
	
	//constructor
	public VTAppLaunchTest_DD(String name){
		super(name);
	}
	
	/**
	 * Writes one row per process: user, session name, session id, process name, start time and
	 * value. A "Total" instance emits rows for every key in the table.
	 */
	public void No_of_processes_dd(String id,String name,String category,String start,String end,String host,String instance,String result,String message,String extra,EgTest test){
		//cast the test object to our class
		VTAppLaunchTest vtAppLaunchTestObj = (VTAppLaunchTest)test;
		
		//This hashtable contains the detailed diagnosis data per instance.
		Hashtable ddHashtable = vtAppLaunchTestObj.ddHash;
		// No table or an empty one returns before the upload, so nothing is sent.
		if(ddHashtable==null || ddHashtable.size()==0){
			return;
		}
		
		Hashtable sessionIdUsernameHashtable = vtAppLaunchTestObj.sessionIdUsernameHash;		
		// Missing lookup tables are replaced by empty ones so the lookups below just yield "-"
		// instead of failing.
		if(sessionIdUsernameHashtable==null){
			sessionIdUsernameHashtable = new Hashtable();
		}
		
		Hashtable sessionIdSessionNameHashtable = vtAppLaunchTestObj.sessionIdSessionNameHash;		
		if(sessionIdSessionNameHashtable==null){
			sessionIdSessionNameHashtable = new Hashtable();
		}
		
		
		//dataKey is the instance name without a leading "+"
		String dataKey = instance;
		if(dataKey.startsWith("+")){
			dataKey = dataKey.substring(1);
		}
		
		//a total, send all the data for all the instances
		if( dataKey.equalsIgnoreCase("Total") ){
			//get all the keys from the hashtable
			Enumeration k = ddHashtable.keys();
			
			//loop through all the keys
			while (k.hasMoreElements()){
				//get the current key
				String objKey = (String) k.nextElement();
				
				//get the value of the hashtable using the current key
				ArrayList arrayListObj = (ArrayList)ddHashtable.get(objKey);
				
				//amount of data contained in the arraylist.
				int arrayListSize = 0;
				
				if(arrayListObj == null || arrayListObj.size()==0){
					continue; //no data contained in the current key. Continue to the next key.
				}
				
				//get the current arraylist object's size
				arrayListSize = arrayListObj.size();
				
				//loop through all the records in the current arraylist. 
				for (int i=0;i<arrayListSize;i++){
					//get the current arraylist object information contained in the ith index [Zero based index]
					ArrayList currObj = (ArrayList)arrayListObj.get(i);
					
					//if the object is null, or the object has less than 8 records, contiue to the next iteration of the loop
					if(currObj == null || currObj.size() < 8){
						continue;
					}
					
					//get the value from the index 0 of the current arraylist object
					String processID = (String)currObj.get(0);
					
					//get the value from the index 1 of the current arraylist object
					String processPath = (String)currObj.get(1);
					
					//get the value from the index 2 of the current arraylist object
					String sessionID = (String)currObj.get(2);
					
					//get the value from the index 3 of the current arraylist object
					String processName = (String)currObj.get(3);
					
					//get the value from the index 4 of the current arraylist object
					String parentID = (String)currObj.get(4);
					
					//get the value from the index 5 of the current arraylist object
					String startTime = (String)currObj.get(5);
					
					//get the value from the index 6 of the current arraylist object
					String dataValueStr = (String)currObj.get(6);
					
					//get the value from the index 7 of the current arraylist object
					String osuser = (String)currObj.get(7); 
					
					String userName = (String)sessionIdUsernameHashtable.get(sessionID);
					
					// Blank and whitespace-only names are shown as "-" so every column has a
					// value.
					if(userName == null || userName.trim().length() == 0)
					{
						userName = "-";
					}
					String SessionName = (String)sessionIdSessionNameHashtable.get(sessionID);
					if(SessionName == null || SessionName.trim().length() == 0)
					{
						SessionName = "-";
					}
					// -5.0 stays in the row when the value text cannot be parsed.
					double dataValue = -5.0;
					try{
						dataValue= EgLangInfo.getDoubleValue(dataValueStr);
					}catch(Exception ex){
					
					}
					//add the information to the add line using the fieldSep variable. This is a new line in the data file.
					addLine(userName + fieldSep + SessionName + fieldSep + sessionID + fieldSep + processName + fieldSep + startTime + fieldSep + dataValue);
				}
			}
		}else{ //not a total
			//get the arraylist containing the data per the data key
			ArrayList arrayListObj = (ArrayList)ddHashtable.get(dataKey);
		
			// An unknown instance returns before the upload, unlike the Total branch, which always
			// reaches it.
			if(arrayListObj == null || arrayListObj.size()==0){
				return; //No data, so exit the function
			}
			
			//amount of data contained in the arraylist.
			int arrayListSize = 0;
						
			//get the arraylist object's size
			arrayListSize = arrayListObj.size();
			
			//loop through all the records in the arraylist. 
			for (int i=0;i<arrayListSize;i++){
				//get the current arraylist object information contained in the ith index [Zero based index]
				ArrayList currObj = (ArrayList)arrayListObj.get(i);
				
				//if the object is null, or the object has less than 8 records, contiue to the next iteration of the loop
				if(currObj == null || currObj.size() < 8){
					continue;
				}
				
				//get the value from the index 0 of the current arraylist object
				String processID = (String)currObj.get(0);
				
				//get the value from the index 1 of the current arraylist object
				String processPath = (String)currObj.get(1);
				
				//get the value from the index 2 of the current arraylist object
				String sessionID = (String)currObj.get(2);
				
				//get the value from the index 3 of the current arraylist object
				String processName = (String)currObj.get(3);
				
				//get the value from the index 4 of the current arraylist object
				String parentID = (String)currObj.get(4);
				
				//get the value from the index 5 of the current arraylist object
				String startTime = (String)currObj.get(5);
				
				//get the value from the index 6 of the current arraylist object
				String dataValueStr = (String)currObj.get(6);
				
				//get the value from the index 7 of the current arraylist object
				String osuser = (String)currObj.get(7);
				
				String userName = (String)sessionIdUsernameHashtable.get(sessionID);
				if(userName == null || userName.trim().length() == 0)
				{
					userName = "-";
				}
				
				String SessionName = (String)sessionIdSessionNameHashtable.get(sessionID);
				if(SessionName == null || SessionName.trim().length() == 0)
				{
					SessionName = "-";
				}
				double dataValue = -5.0;
				try{
					dataValue= EgLangInfo.getDoubleValue(dataValueStr);
				}catch(Exception ex){
				
				}
				//add the information to the add line using the fieldSep variable. This is a new line in the data file.
				addLine(userName + fieldSep + SessionName + fieldSep + sessionID + fieldSep + processName + fieldSep + startTime + fieldSep + dataValue);
			}			
		}
		
		try {
			//upload the data using the following statement
			uploadStatus = uploadResults(id,name,start,end,host,instance,result,message,extra);
			// The result is ignored; a false return is not logged.
			if(uploadStatus == true){
			}
		} catch (Exception ex1) {
			logToErrorFile("Error","Exception while uploading");
		}
	}
}

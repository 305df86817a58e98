/*
 * Each of the five *_dd methods casts the EgTest it receives to AzureDBStatusTest and reads one of
 * its name lists: registered, on, off, added or removed. It adds one line per name, trimmed, or
 * "N/A" when blank, and then calls uploadResults. The lists are only read, so a method reports
 * whatever the most recent computeMeasures or addMeasures call left in them. A null or empty list
 * returns from the method, and the upload does not run. An exception while reading is printed and
 * the upload still runs.
 */
package unnamed;

import java.util.ArrayList;

public class AzureDBStatusTest_DD extends EgTest_DD{

	boolean uploadStatus = false;
	/**
	 * azureObj is reassigned on every call and holds the last test object passed in.
	 */
	AzureDBStatusTest azureObj = null;
	private boolean isDebugOn = true;

	public AzureDBStatusTest_DD(String taskId_) {
		super(taskId_);
	}

	
	public void Register_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,
			EgTest obj){

		try{

			// A non-AzureDBStatusTest object throws ClassCastException here; it is printed by the
			// catch below, and the upload then runs with no lines added.
			azureObj = (AzureDBStatusTest)obj;
			ArrayList regDbList = azureObj.regDBList_dd;
			
			if(isDebugOn)
				System.out.println("[AzureDBStatusTest_DD] register dd list -->"+regDbList);
			
			// This return leaves the method, so a cycle with no registered databases does not
			// upload anything for this measure.
			if(regDbList == null || regDbList.size() == 0)
				return;
			
			int size = regDbList.size();
			
			String dbName = null;
			
			for(int i=0;i<size;i++){
				
				dbName = (String)regDbList.get(i);
				
				// A blank name still produces a line, as "N/A", so the number of lines always
				// equals the list size.
				if(dbName == null || dbName.length() == 0)
					dbName = "N/A";
				else
					dbName = dbName.trim();
				
				if(isDebugOn)
					System.out.println("[AzureDBStatusTest_DD] register dd addLine -->"+dbName);
				
				addLine(dbName);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{			
					
			// targetHost is not passed to uploadResults; the same holds in every *_dd method here.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				
			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}

	}
	
	public void PwrOn_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,
			EgTest obj){

		try{

			azureObj = (AzureDBStatusTest)obj;
			// This list holds only the databases whose state was "Normal" in the last
			// computeMeasures.
			ArrayList pwrOnList = azureObj.powerOnDBList_dd;
			
			if(isDebugOn)
				System.out.println("[AzureDBStatusTest_DD] PwrOn_dd list -->"+pwrOnList);
			
			// As in Register_dd, an empty list returns before uploadResults is reached.
			if(pwrOnList == null || pwrOnList.size() == 0)
				return;
			
			int size = pwrOnList.size();
			
			String dbName = null;
			
			for(int i=0;i<size;i++){
				
				dbName = (String)pwrOnList.get(i);
				
				if(dbName == null || dbName.length() == 0)
					dbName = "N/A";
				else
					dbName = dbName.trim();
				
				if(isDebugOn)
					System.out.println("[AzureDBStatusTest_DD] PwrOn_dd addLine -->"+dbName);
				
				addLine(dbName);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{			
					
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				
			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}

	}
	
	public void PwrOff_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,
			EgTest obj){

		try{

			azureObj = (AzureDBStatusTest)obj;
			// This list holds every database with a non-blank state other than "Normal", such as
			// "Limited".
			ArrayList pwrOffList = azureObj.powerOffDBList_dd;
			
			if(isDebugOn)
				System.out.println("[AzureDBStatusTest_DD] PwrOff_dd list -->"+pwrOffList);
			
			if(pwrOffList == null || pwrOffList.size() == 0)
				return;
			
			int size = pwrOffList.size();
			
			String dbName = null;
			
			for(int i=0;i<size;i++){
				
				dbName = (String)pwrOffList.get(i);
				
				if(dbName == null || dbName.length() == 0)
					dbName = "N/A";
				else
					dbName = dbName.trim();
				
				if(isDebugOn)
					System.out.println("[AzureDBStatusTest_DD] PwrOff_dd addLine -->"+dbName);
				
				addLine(dbName);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{			
					
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				
			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}

		
	}
	
	
	public void Added_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,
			EgTest obj){

		try{

			azureObj = (AzureDBStatusTest)obj;
			// addMeasures fills this list only when the current names differ from the previous
			// cycle's names, and never on the first report. Example: [a, b] followed by [b, c]
			// gives [c].
			ArrayList addedList = azureObj.addedDBList_dd;
			
			if(isDebugOn)
				System.out.println("[AzureDBStatusTest_DD] Added_dd list -->"+addedList);
			
			if(addedList == null || addedList.size() == 0)
				return;
			
			int size = addedList.size();
			
			String dbName = null;
			
			for(int i=0;i<size;i++){
				
				dbName = (String)addedList.get(i);
				
				if(dbName == null || dbName.length() == 0)
					dbName = "N/A";
				else
					dbName = dbName.trim();
				
				if(isDebugOn)
					System.out.println("[AzureDBStatusTest_DD] Added_dd addLine -->"+dbName);
				
				addLine(dbName);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{			
					
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				
			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}

		
	}
	
	public void Removed_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,
			EgTest obj){

		try{

			azureObj = (AzureDBStatusTest)obj;
			// This list gets the names that disappeared since the last cycle. When a cycle finds
			// no databases at all, it gets every previously seen name; for example, [a, b]
			// followed by nothing gives [a, b].
			ArrayList removedList = azureObj.removedDBList_dd;
			
			if(isDebugOn)
				System.out.println("[AzureDBStatusTest_DD] Removed_dd list -->"+removedList);
			
			if(removedList == null || removedList.size() == 0)
				return;
			
			int size = removedList.size();
			
			String dbName = null;
			
			for(int i=0;i<size;i++){
				
				dbName = (String)removedList.get(i);
				
				if(dbName == null || dbName.length() == 0)
					dbName = "N/A";
				else
					dbName = dbName.trim();
				
				if(isDebugOn)
					System.out.println("[AzureDBStatusTest_DD] Removed_dd addLine-->"+dbName);
				
				addLine(dbName);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{			
					
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				
			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}

		
	}
	
}

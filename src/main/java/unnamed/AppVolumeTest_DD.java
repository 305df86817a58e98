/*
 * Passes detail lines gathered by an AppVolumeTest to the upload path inherited from EgTest_DD.
 * Each of the five public methods casts the passed test object, reads one of its string lists and
 * feeds the entries to addLine in order. It then calls uploadResults with the measurement context,
 * unless the list is empty or holds a blank entry. The obj and uploadStatus fields are overwritten
 * on every call, so they reflect only the most recent method run.
 */
package unnamed;

import java.util.ArrayList;

public class AppVolumeTest_DD extends EgTest_DD
{//start class AppVolumeTest_DD

	/**
	 * Set to the return value of uploadResults by whichever method ran last.
	 */
	boolean uploadStatus =false;
	/**
	 * Reassigned from the testObject argument at the start of each method.
	 */
	AppVolumeTest obj = null;
	public AppVolumeTest_DD(String cmdLine)
	{
		super(cmdLine);
	}


	/**
	 * Cast testObject to AppVolumeTest; a different EgTest type throws a ClassCastException, which is
	 * caught and printed, and the upload still runs.
	 */
	public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
					String msmtHost,String msmtTime, String state,EgTest testObject) {
				try{						
		obj= (AppVolumeTest)testObject;
			ArrayList ddList = obj.ddList;
			// This return is inside the try, so it leaves the whole method and the upload below is
			// skipped for a null or empty list.
			if((ddList==null) || (ddList.size()==0)){
				return;
			}
			int size = ddList.size();
			// Entries go to addLine in list order. The first null or blank entry returns from the
			// method, so earlier entries stay added but nothing is uploaded; for example, ["a", "
			// ", "b"] adds only "a".
			for(int i = 0; i<size; i++){
				String str = (String)ddList.get(i);
				if((str != null) && (str.trim().length() != 0))
					addLine(str);
				else
					return;
			}
				  }
				  
				catch(Exception e){
					// A failed cast or a non-String entry lands here, and the upload below still
					// runs with whatever lines were added before the failure.
					e.printStackTrace();
				}
				try {
					// targetHost is never forwarded; uploadResults receives nine of the ten
					// parameters.
					uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime, state);
					if (uploadStatus == false) {
					}
			} catch (Exception e) {
					e.printStackTrace();
			}
	}//end status_dd


	/**
	 * Same flow as Status_dd, reading appStack_Name_ddList from the test object.
	 */
	public void No_of_app_stack_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
									String msmtHost,String msmtTime, String state,EgTest testObject) {
										try{						
		obj= (AppVolumeTest)testObject;
			ArrayList appStack_Name_ddList = obj.appStack_Name_ddList;
			if((appStack_Name_ddList==null) || (appStack_Name_ddList.size()==0)){
				return;
			}
			int size = appStack_Name_ddList.size();
			for(int i = 0; i<size; i++){
				String str = (String)appStack_Name_ddList.get(i);
				if((str != null) && (str.trim().length() != 0))
					addLine(str);
				else
					return;
			}
				  }
				  
				catch(Exception e){
					e.printStackTrace();
				}
				try {
					uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime, state);
					if (uploadStatus == false) {
					}
			} catch (Exception e) {
					e.printStackTrace();
			}
										
										
										
									}//end No_of_app_stack_dd
									
									
									
	/**
	 * Same flow as Status_dd, reading appStack_ddList from the test object.
	 */
	public void No_of_application_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
									String msmtHost,String msmtTime, String state,EgTest testObject) {
				try{						
		obj= (AppVolumeTest)testObject;
			 ArrayList  appStack_ddList = obj.appStack_ddList;
			if((appStack_ddList==null) || (appStack_ddList.size()==0)){
				return;
			}
			int size = appStack_ddList.size();
			for(int i = 0; i<size; i++){
				String str = (String)appStack_ddList.get(i);
				if((str != null) && (str.trim().length() != 0))
					addLine(str);
				else
					return;
			}
				  }
				  
				catch(Exception e){
					e.printStackTrace();
				}
				try {
					uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime, state);
					if (uploadStatus == false) {
					}
			} catch (Exception e) {
					e.printStackTrace();
			}
										
										
										
									}//end No_of_application_dd									
									
	/**
	 * Same flow as Status_dd, reading volumeDDList from the test object.
	 */
	public void Vol_attch_time_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
									String msmtHost,String msmtTime, String state,EgTest testObject) {
										try{						
		obj= (AppVolumeTest)testObject;
			 ArrayList  volumeDDList = obj.volumeDDList;
			if((volumeDDList==null) || (volumeDDList.size()==0)){
				return;
			}
			int size = volumeDDList.size();
			for(int i = 0; i<size; i++){
				String str = (String)volumeDDList.get(i);
				if((str != null) && (str.trim().length() != 0))
					addLine(str);
				else
					return;
			}
				  }
				  
				catch(Exception e){
					e.printStackTrace();
				}
				try {
					uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime, state);
					if (uploadStatus == false) {
					}
			} catch (Exception e) {
					e.printStackTrace();
			}
										
										
										
									}//end Vol_attch_time_dd												


	/**
	 * Same flow as Status_dd, reading errorList_ddList from the test object.
	 */
	public void Vol_attch_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
									String msmtHost,String msmtTime,String state,EgTest testObject) {
													try{						
		obj= (AppVolumeTest)testObject;
			 ArrayList  errorList_ddList = obj.errorList_ddList;
			if((errorList_ddList==null) || (errorList_ddList.size()==0)){
				return;
			}
			int size = errorList_ddList.size();
			for(int i = 0; i<size; i++){
				String str = (String)errorList_ddList.get(i);
				if((str != null) && (str.trim().length() != 0))
					addLine(str);
				else
					return;
			}
				  }
				  
				catch(Exception e){
					e.printStackTrace();
				}
				try {
					uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime, state);
					if (uploadStatus == false) {
					}
			} catch (Exception e) {
					e.printStackTrace();
			}
										
										
										
									}//end Vol_attch_state_dd	
									
	


}//end class AppVolumeTest_DD

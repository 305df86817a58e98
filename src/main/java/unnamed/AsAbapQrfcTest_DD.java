/*
 * Answers detailed-diagnosis requests for the qRFC test by turning one entry of the test's
 * per-category tables into output lines and uploading them. All eight methods have the same shape
 * and differ only in which getter of AsAbapQrfcTest they read. Each one casts the passed test
 * object, fetches the table, derives the key from info, adds every String in the stored list
 * through addLine, and then calls uploadResults. A missing table, an empty table or an absent key
 * ends the call before any upload. An exception in the lookup phase is printed, and the upload
 * still runs with whatever lines were added before it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detailed diagnosis for the qRFC queue monitoring test. Each method looks up
 * the lines stored by the test for the given info key ("+" prefix stripped)
 * and uploads them.
 */
public class AsAbapQrfcTest_DD extends EgTest_DD {

	
	/**
	 * Holds the result of the latest uploadResults call from any of the methods; each call
	 * overwrites it.
	 */
	boolean uploadStatus = false;
	/**
	 * Set anew at the start of every method to the test object passed in.
	 */
	private AsAbapQrfcTest obj = null;
	
  	/**
  	 * Hands the result ID to EgTest_DD unchanged.
  	 */
  	public AsAbapQrfcTest_DD(String resultID){
   		super(resultID);
   	}
	
	
	/**
	 * Adds the lines of the SYSFAIL table, from getSysFailTable, for one info key.
	 */
	public void noOfSYSFAILs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject){
		try{
			// A test object of another class throws ClassCastException here; the catch below
			// prints it, and the upload step still runs with no lines.
			obj = (AsAbapQrfcTest)testObject;
			Hashtable measureTable = obj.getSysFailTable();
  			// A null table comes back when the test created no JCo delegate; as with an empty
  			// table, nothing is added or uploaded.
  			if(measureTable == null || measureTable.isEmpty() || measureTable.size() == 0){
 				return;
 			}
  			// A info without a leading "+" leaves the key empty. Then only an entry stored under
  			// "" can match. For example, "+QUEUE1" gives the key "QUEUE1".
  			String myKey ="" ;
  			if(info.startsWith("+"))
  				myKey = info.substring(1, info.length());
  		
  			// The casts here and at addLine assume each value is an ArrayList of Strings; any
  			// other type throws ClassCastException, which the catch below handles.
  			ArrayList arrList = (ArrayList)measureTable.get(myKey);
  			
  			if (arrList == null || arrList.size() < 1){
  				return;
  			}
  			// Lines are added in list order; for a list of three strings, addLine runs three
  			// times, for indices 0 to 2.
  			for (int i=0;i<arrList.size();i++){
  				addLine((String)arrList.get(i));
 			} 			
 		}catch (Exception e) {
			System.out.println("Exception in "+this.getClass().getName() + ".noOfSYSFAILs_dd():"+e.toString());
			e.printStackTrace();
		}
		// The upload runs in its own try, so a failure there is logged to the error file instead
		// of being printed to standard output.
		try{
			// The full info, with the "+" still in place, is passed to the upload, not the
			// stripped key.
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
  			if (uploadStatus == false)
				return;
		}catch(Exception e){
			// The error file records only the class name, not the exception text.
			logToErrorFile("Error", "Exception while uploading "+this.getClass().getName());
		}
 	}
	
	
	
	/**
	 * Same steps as noOfSYSFAILs_dd, but reading getSysLoadTable instead.
	 */
	public void noOfSYSLOADs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest testObject){
		try{
			obj = (AsAbapQrfcTest)testObject;
			Hashtable measureTable = obj.getSysLoadTable();
  			if(measureTable == null || measureTable.isEmpty() || measureTable.size() == 0){
 				return;
 			}
  			
  			String myKey ="" ;
  			if(info.startsWith("+"))
  				myKey = info.substring(1, info.length() );
  			
  			ArrayList arrList = (ArrayList)measureTable.get(myKey);
  			if (arrList == null || arrList.size() < 1){
  				return;
  			}	
  			
  			for (int i=0;i<arrList.size();i++){
 				addLine((String)arrList.get(i));
 			} 			
 		}catch (Exception e) {
			// The printed method name lets output from the eight near-identical methods be told
			// apart.
			System.out.println("Exception in "+this.getClass().getName() + ".noOfSYSLOADs_dd:"+e.toString());
			e.printStackTrace();
		}
		try{
			// The upload is reached both after lines were added and after a caught lookup
			// exception, but never after one of the early returns above.
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
  			if (uploadStatus == false)
				return;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading "+this.getClass().getName());
		}
 	}
	
	
	/**
	 * Same steps, reading the CPIC error table from getCPICErrTable.
	 */
	public void noOfCPICERRs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject){
		try{
			obj = (AsAbapQrfcTest)testObject;
			Hashtable measureTable = obj.getCPICErrTable();
  			if(measureTable == null || measureTable.isEmpty() || measureTable.size() == 0){
 				return;
 			}  
  			
  			String myKey ="" ;
  			if(info.startsWith("+"))
  				myKey = info.substring(1, info.length() );
  			
  			ArrayList arrList = (ArrayList)measureTable.get(myKey);
  			if (arrList == null || arrList.size() < 1){
  				return;
  			}	
  			
  			for (int i=0;i<arrList.size();i++){
				addLine((String)arrList.get(i));
			} 			
		}catch (Exception e) {
			System.out.println("Exception in "+this.getClass().getName() + ".noOfCPICERRs_dd():"+e.toString());
			e.printStackTrace();
	   	}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
  			if (uploadStatus == false)
				return;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading "+this.getClass().getName());
		}
 	}
	
	

	/**
	 * Same steps for the waiting-status table from getWaitingTable.
	 */
	public void noOfWaitStatus_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject){
		try{
			obj = (AsAbapQrfcTest)testObject;
			Hashtable measureTable = obj.getWaitingTable();
  			if(measureTable == null || measureTable.isEmpty() || measureTable.size() == 0){
 				return;
 			}  
  			
  			String myKey ="" ;
  			if(info.startsWith("+"))
  				myKey = info.substring(1, info.length() );
  			
  			ArrayList arrList = (ArrayList)measureTable.get(myKey);
  			if (arrList == null || arrList.size() < 1){
  				return;
  			}	
  			
  			for (int i=0;i<arrList.size();i++){
				addLine((String)arrList.get(i));
			} 			
		}catch (Exception e) {
			System.out.println("Exception in "+this.getClass().getName() + ".noOfWaitStatus_dd():"+e.toString());
			e.printStackTrace();
	   	}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
  			if (uploadStatus == false)
				return;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading "+this.getClass().getName());
		}
 	}
	
	
	/**
	 * Same steps for the no-send table from getNoSendsTable.
	 */
	public void noOfNoSendStatus_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject){
		try{
			obj = (AsAbapQrfcTest)testObject;
			Hashtable measureTable = obj.getNoSendsTable();
  			if(measureTable == null || measureTable.isEmpty() || measureTable.size() == 0){
 				return;
 			}
  			String myKey ="" ;
  			if(info.startsWith("+"))
  				myKey = info.substring(1, info.length() );
  			
  			ArrayList arrList = (ArrayList)measureTable.get(myKey);
  			if (arrList == null || arrList.size() < 1){
  				return;
  			}	
  			
  			for (int i=0;i<arrList.size();i++){
				addLine((String)arrList.get(i));
			} 			
		}catch (Exception e) {
			System.out.println("Exception in "+this.getClass().getName() + ".noOfNoSendStatus_dd():"+e.toString());
			e.printStackTrace();
	   	}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
  			if (uploadStatus == false)
				return;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading "+this.getClass().getName());
		}
 	}
	
	
	/**
	 * Same steps for the long-ready table from getLongReadyTable.
	 */
	public void longReadyQueues_dd(String methodName, String measureName, String targetHost,String reportingName, String portNo, String siteName,String info, String msmtHost, String msmtTime, String state, EgTest testObject){
		
		
		try{
			obj = (AsAbapQrfcTest)testObject;
			Hashtable measureTable = obj.getLongReadyTable();
  			if(measureTable == null || measureTable.isEmpty() || measureTable.size() == 0){
 				return;
 			}  
  			
  			String myKey ="" ;
  			if(info.startsWith("+"))
  				myKey = info.substring(1, info.length() );
  			
  			ArrayList arrList = (ArrayList)measureTable.get(myKey);
  			if (arrList == null || arrList.size() < 1){
  				return;
  			}	
  			
  			for (int i=0;i<arrList.size();i++){
				addLine((String)arrList.get(i));
			} 			
		}catch (Exception e) {
			System.out.println("Exception in "+this.getClass().getName() + ".longReadyQueues_dd():"+e.toString());
			e.printStackTrace();
	   	}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
  			if (uploadStatus == false)
				return;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading "+this.getClass().getName());
		}
 	}
	
	
	
	/**
	 * Same steps for the long-running table from getLongRunningTable.
	 */
	public void longRunningQueues_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject){
		
		try{
			obj = (AsAbapQrfcTest)testObject;
			Hashtable measureTable = obj.getLongRunningTable();
  			if(measureTable == null || measureTable.isEmpty() || measureTable.size() == 0){
 				return;
 			}  
  			
  			String myKey ="" ;
  			if(info.startsWith("+"))
  				myKey = info.substring(1, info.length() );
  			
  			ArrayList arrList = (ArrayList)measureTable.get(myKey);
  			if (arrList == null || arrList.size() < 1){
  				return;
  			}	
  			
  			for (int i=0;i<arrList.size();i++){
				addLine((String)arrList.get(i));
			} 			
		}catch (Exception e) {
			System.out.println("Exception in "+this.getClass().getName() + ".longRunningQueues_dd():"+e.toString());
			e.printStackTrace();
	   	}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
  			if (uploadStatus == false)
				return;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading "+this.getClass().getName());
		}
 	}
	
	/**
	 * Same steps for the long-duration table from getLongDurationTable; like the others, it leaves
	 * uploadStatus set until the next call overwrites it.
	 */
	public void longDurationQueues_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject){
		
		try{
			obj = (AsAbapQrfcTest)testObject;
			Hashtable measureTable = obj.getLongDurationTable();
  			if(measureTable == null || measureTable.isEmpty() || measureTable.size() == 0){
 				return;
 			}   			
  			String myKey ="" ;
  			if(info.startsWith("+"))
  				myKey = info.substring(1, info.length() );
  			
  			ArrayList arrList = (ArrayList)measureTable.get(myKey);
  			if (arrList == null || arrList.size() < 1){
  				return;
  			}	
  			
  			for (int i=0;i<arrList.size();i++){
				addLine((String)arrList.get(i));
			} 			
		}catch (Exception e) {
			System.out.println("Exception in "+this.getClass().getName() + ".longDurationQueues_dd():"+e.toString());
			e.printStackTrace();
	   	}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
  			if (uploadStatus == false)
				return;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading "+this.getClass().getName());
		}
 	}
	
}

/*
 * Detail-data handlers for MySqlUsrProcessTest, one each for its active, idle and inactive thread
 * tables. Each handler casts the passed test, strips the prefix from info to get a user key, and
 * copies that user's stored lines into this object with addLine before calling uploadResults. A
 * missing table or user returns without uploading. Any exception, including a failed cast, is only
 * logged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySqlUsrProcessTest_DD  extends EgTest_DD{

	/**
	 * Holds the latest upload result, but both branches after the upload return alike, so callers
	 * never see it.
	 */
	boolean  uploadStatus = false;
	private MySqlUsrProcessTest process = null;

	public MySqlUsrProcessTest_DD(String user_name){
		super(user_name);
	}

	/**
	 * info carries a one-character prefix ahead of the user key, which is stripped before lookup.
	 * An empty info throws and ends up in the catch.
	 */
	public void Active_process_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){
		try{
			// A test of any other type throws ClassCastException here, and the catch logs it.
			process = (MySqlUsrProcessTest)test;
			String userKey = info.substring(1,info.length());
			Hashtable temp;
	    	ArrayList tempList;
	    	temp = process.activeHash;
	    	
	    	if (temp==null){return;}

	    	tempList = (ArrayList)temp.get(userKey);
	    	
			// A user with no stored lines produces no upload at all, not even an empty one.
			if (tempList == null){ return;}
			
	    	for(int i = 0; i < tempList.size(); i ++){
			   String addL = (String)tempList.get(i);
			   
			   System.out.println("[MySqlUsrProcessTest_DD].Active_connection_dd() addLine value ==> "+addL);
			   if (addL != null) {
					 super.addLine(addL);
				}
	    	}

			// The original info, prefix included, is passed to the upload, not the stripped key.
			uploadStatus = super.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	
			if (uploadStatus) return;
			else return;
	    }catch(Exception e ){
			super.logToErrorFile( "[MySqlUsrProcessTest_DD].ActiveConnection_dd()", "Exception while uploading "+e.toString());
		}
	}

	/**
	 * Same flow as Active_process_dd but reads idleHash, the threads that are not running Query
	 * and have Time at or above the threshold.
	 */
	public void Idle_process_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){
		try{
			process = (MySqlUsrProcessTest)test;
			String userKey = info.substring(1,info.length());
			Hashtable temp;
	    	ArrayList tempList;

	    	temp = process.idleHash;
	    	
	    	if (temp==null){return;}
	    	
	    	tempList = (ArrayList)temp.get(userKey);
			
			if (tempList == null){ return;}
			
	    	for(int i = 0; i < tempList.size(); i ++){
				String addL = (String)tempList.get(i);
				
				System.out.println("[MySqlUsrProcessTest_DD].Idleconnection_dd() addLine value ==> "+addL);
				if (addL != null) {
					 super.addLine(addL);
				}
			}
		
		uploadStatus = super.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
					
	    if (uploadStatus) return;
		else return;
	
		}catch(Exception e ){
			super.logToErrorFile( "[MySqlUsrProcessTest_DD].Idleconnection_dd()", "Exception while uploading "+e.toString());
		}
	}

	/**
	 * Same flow but reads inactiveHash, the non-Query threads below the idle threshold, and its
	 * log messages call them "Waiting".
	 */
	public void Inactive_process_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){
		try{		
			process = (MySqlUsrProcessTest)test;
			String userKey = info.substring(1,info.length());
			Hashtable temp;
	    	ArrayList tempList;
	    	temp = process.inactiveHash;
	    	
	    	if (temp==null){return;}
	    	
	    	tempList = (ArrayList)temp.get(userKey);
	    	
			if (tempList == null){ return;}
			
	    	for(int i = 0; i < tempList.size(); i ++){
				String addL = (String)tempList.get(i);
				
				System.out.println("[MySqlUsrProcessTest_DD].Waiting_connection_dd() addLine value ==> "+addL);
				if (addL != null) {
					 super.addLine(addL);
				}
				
		   }

			uploadStatus = super.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus) return;
			else return;
	
		}catch(Exception e ){
			super.logToErrorFile( "[MySqlUsrProcessTest_DD].Waitingconnection_dd()", "Exception while uploading "+e.toString());
		}		
	}

}

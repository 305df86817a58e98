/*
 * Turns the per-server detail rows that an AS400JobMntrTest run left in its ddHash into uploaded
 * detail lines, with one method per job state. Each method strips a leading "+" from info and
 * looks up the list stored under that name plus "$Active", "$JobQ" or "$OutQ". It trims every
 * non-blank entry and hands it to addLine, and only then calls uploadResults. The collector must
 * have filled ddHash first: a missing table, a missing key or an empty list returns before any
 * upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Runs after the collector; every method casts the passed test to AS400JobMntrTest to reach its
 * ddHash.
 */
public class AS400JobMntrTest_DD extends EgTest_DD {
	public AS400JobMntrTest_DD(String objName){
		super(objName);
	}
	
	/**
	 * Holds the result of the most recent uploadResults call from any of the three methods; it
	 * does not change what they return.
	 */
	boolean uploadStatus=false;
	
	/**
	 * Uploads the rows stored under "<server>$Active". Rows that are null or only whitespace are
	 * skipped, so a list of three entries with one blank yields two lines.
	 */
	public void No_of_active_jobs_dd( String methodName , String measureName , String targetHost , String reportingName , String portNo ,
							  String siteName , String info , String msmtHost , String msmtTime , String state , EgTest test) {
	
		String fieldVal = "";
		try{
			String ServerName = info;
			// A leading "+" on info is dropped so the key matches, e.g. "+SYS1" looks up
			// "SYS1$Active".
			if(ServerName.startsWith("+"))
				ServerName = ServerName.substring(1);

			// A test that is not an AS400JobMntrTest throws ClassCastException here, which the
			// catch below logs before returning without an upload.
			Hashtable htTable = ((AS400JobMntrTest)test).ddHash;
	
			if(AS400JobMntrTest.debug)
				System.out.println( "AS400JobMntrTest_DD Active htTable == " +htTable);
			if(htTable==null || htTable.size()==0 || !htTable.containsKey(ServerName+"$Active"))
				return;
			
			ArrayList htList = null;
		
			htList = (ArrayList) htTable.get(ServerName+"$Active");
		
			if(htList==null || htList.size()==0)
				return;
	
			int numOfElements = htList.size();
			 
			for( int i = 0 ; i < numOfElements ; i++ ) {
			   
				// A non-String element fails this cast and aborts the whole loop through the
				// catch, so lines already added are not uploaded by this call.
				fieldVal = (String)htList.get(i);
			   
				if(fieldVal==null || fieldVal.trim().length() == 0) continue;
				fieldVal=fieldVal.trim(); 
				if(AS400JobMntrTest.debug)
					System.out.println("DDLine from AS400JobMntrTest_DD = "+fieldVal);
	   			addLine(fieldVal);
			}
		}
		catch(Exception e){
			// Any error while reading the table ends the call here, so uploadResults is reached
			// only after the whole list has been added.
			String fatalError = EgInstallInfo.getStackTraceAsString(e);
			test.logToErrorFile("ERROR", test.entity, fatalError);
			return;
		}
		
		try{
			// The upload runs in its own try so a failure there is logged separately from read
			// errors; both branches of the status check simply return.
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
				  msmtHost, msmtTime, state);
			
			if(uploadStatus)
				return;
			else
				return;
		}
		catch(Exception e){
			String fatalError = EgInstallInfo.getStackTraceAsString(e);
			test.logToErrorFile("ERROR", test.entity, fatalError);
			return;
		}
 	}//end of method
	/**
	 * Same steps as No_of_active_jobs_dd, reading the rows under "<server>$JobQ".
	 */
	public void No_of_jobQ_jobs_dd( String methodName , String measureName , String targetHost , String reportingName , String portNo ,
							  String siteName , String info , String msmtHost , String msmtTime , String state , EgTest test) {
	
		String fieldVal = "";
		try{
			String ServerName = info;
			if(ServerName.startsWith("+"))
				ServerName = ServerName.substring(1);

			Hashtable htTable = ((AS400JobMntrTest)test).ddHash;
	
			if(AS400JobMntrTest.debug)
				System.out.println( "AS400JobMntrTest_DD $JobQ htTable == " +htTable);
			if(htTable==null || htTable.size()==0 || !htTable.containsKey(ServerName+"$JobQ"))
				return;
			
			ArrayList htList = null;
		
			htList = (ArrayList) htTable.get(ServerName+"$JobQ");
			if(htList==null || htList.size()==0)
				return;
	
			int numOfElements = htList.size();
			 
			for( int i = 0 ; i < numOfElements ; i++ ) {
			   
				fieldVal = (String)htList.get(i);
				if(fieldVal==null || fieldVal.trim().length() == 0) continue;
				fieldVal=fieldVal.trim(); 
				if(AS400JobMntrTest.debug)
					System.out.println("DDLine $JobQ from AS400JobMntrTest_DD = "+fieldVal);
	   			addLine(fieldVal);
			}
		}
		catch(Exception e){
			String fatalError = EgInstallInfo.getStackTraceAsString(e);
			test.logToErrorFile("ERROR", test.entity, fatalError);
			return;
		}
		
		try{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
				  msmtHost, msmtTime, state);
			
			if(uploadStatus)
				return;
			else
				return;
		}
		catch(Exception e){
			String fatalError = EgInstallInfo.getStackTraceAsString(e);
			test.logToErrorFile("ERROR", test.entity, fatalError);
			return;
		}
 	}//end of method
 	
 	/**
 	 * Same steps again for the rows under "<server>$OutQ"; the three methods differ only in the
 	 * key suffix and the debug text.
 	 */
 	public void No_of_outQ_jobs_dd( String methodName , String measureName , String targetHost , String reportingName , String portNo ,
							  String siteName , String info , String msmtHost , String msmtTime , String state , EgTest test) {
	
		String fieldVal = "";
		try{
			String ServerName = info;
			if(ServerName.startsWith("+"))
				ServerName = ServerName.substring(1);

			Hashtable htTable = ((AS400JobMntrTest)test).ddHash;
	
			if(AS400JobMntrTest.debug)
				System.out.println( "AS400JobMntrTest_DD $OutQ htTable == " +htTable);
		
			if(htTable==null || htTable.size()==0 || !htTable.containsKey(ServerName+"$OutQ"))
				return;
			
			ArrayList htList = null;
		
			htList = (ArrayList) htTable.get(ServerName+"$OutQ");
		
			if(htList==null || htList.size()==0)
				return;
	
			int numOfElements = htList.size();
			 
			for( int i = 0 ; i < numOfElements ; i++ ) {
			   
				fieldVal = (String)htList.get(i);
			   
				if(fieldVal==null || fieldVal.trim().length() == 0) continue;
				fieldVal=fieldVal.trim(); 
				if(AS400JobMntrTest.debug)
					System.out.println("DDLine $OutQ from AS400JobMntrTest_DD = "+fieldVal);
	   			addLine(fieldVal);
			}
		}
		catch(Exception e){
			String fatalError = EgInstallInfo.getStackTraceAsString(e);
			test.logToErrorFile("ERROR", test.entity, fatalError);
			return;
		}
		
		try{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
				  msmtHost, msmtTime, state);
			
			if(uploadStatus)
				return;
			else
				return;
		}
		catch(Exception e){
			String fatalError = EgInstallInfo.getStackTraceAsString(e);
			test.logToErrorFile("ERROR", test.entity, fatalError);
			return;
		}
 	}//end of method
}

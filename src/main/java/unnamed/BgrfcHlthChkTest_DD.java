/*
 * Each of the five public methods takes one list of error messages from the BgrfcHlthChkTest
 * passed as inst, adds every message as an output line through addLine, and then calls
 * uploadResults with the caller's measure fields. Line building and upload sit in separate try
 * blocks, so an exception while reading the list or adding lines is printed and the upload still
 * runs. A null list is the one case that returns before uploading. OtherNoOfError_dd and
 * OtherNoOfErrConversion_dd both read errMsgConvList. Every method writes its upload outcome into
 * the shared uploadStatus field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

@SuppressWarnings("unused")
public class BgrfcHlthChkTest_DD extends EgTest_DD  {

	/**
	 * Holds the result of the latest uploadResults call from any of the methods; if that call
	 * throws, the assignment is skipped and the previous value stays.
	 */
	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	/**
	 * getClass() gives the runtime class, so a subclass instance logs its own name in the messages
	 * below.
	 */
	String className = this.getClass().getName();
	
	// Constructor	
	public BgrfcHlthChkTest_DD(String uri) {
		// Call the base class (EgTest_DD) constructor to get things set up
		super(uri);		
		System.out.println("BgrfcHlthChkTest_DD constructor called");
	} 
	
	
		// Adds the ping error messages collected by the test as lines, then uploads the results
		public void OtherNoOfPingDest_dd(String methodName, String measureName,  
				String targetHost, String reportingName, String portNo,
				String siteName, String info, String msmtHost, String msmtTime, String state, EgTest inst)
		{
			try {
			
				String realinfo = info;
				// A leading "+" is stripped unless info also ends in "*". For example "+abc" gives
				// "abc", while "+abc*" stays as it is. A null info throws here; the exception is
				// caught below and the upload still runs.
				if (info.startsWith("+") && (!info.endsWith("*")))
				{
			
					realinfo = info.substring(1, info.length());			
				}
				
				
				System.out.println("realinfo BgrfcHlthChkTest_DD" +realinfo);
						
				
				
				// inst must be a BgrfcHlthChkTest; any other type throws ClassCastException, which
				// is caught below, so no lines are added but the upload still happens.
				ArrayList errMsgPingList = ((BgrfcHlthChkTest)inst).errMsgPingList;
				System.out.println("errMsgList DD "+errMsgPingList);
				// The return leaves the whole method, so a null list skips the upload too; an
				// empty list adds no lines and still uploads.
				if(errMsgPingList == null || errMsgPingList.size() < 0){
					return;
				}
				// Entries are added in list order. Each entry is cast to String; a non-String
				// entry throws, the lines already added stay, the rest are dropped and the upload
				// still runs.
				for(int i=0;i<errMsgPingList.size();i++){
					addLine((String) errMsgPingList.get(i));
					
				}
			
				Hashtable ddHashtable = null;
				
			} catch (Exception ex) {
				// Printed to standard output only; upload failures below go to the error file
				// instead.
				System.out.println("Exception in "+className+".OtherNoOfPingDest_dd():"+ex.toString());
				ex.printStackTrace();
			}

			// The upload receives info as passed in, not realinfo, so the stripped form is only
			// printed above. An exception here is logged to the error file instead of propagating.
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if (uploadStatus == true) {
					
				} else {
					
				}
			} catch (Exception ex) {
				logToErrorFile( "Error", "Exception while uploading "+className);
				ex.printStackTrace();
			}
		 }
		
		
		/**
		 * Same steps as OtherNoOfPingDest_dd, but the lines come from errMsgConvList.
		 */
		public void OtherNoOfErrConversion_dd(String methodName, String measureName,  
				String targetHost, String reportingName, String portNo,
				String siteName, String info, String msmtHost, String msmtTime, String state, EgTest inst)
		{
			try {
			
				String realinfo = info;
				if (info.startsWith("+") && (!info.endsWith("*")))
				{
			
					realinfo = info.substring(1, info.length());			
				}
				
				
				System.out.println("realinfo BgrfcHlthChkTest_DD" +realinfo);
						
				
				ArrayList errMsgConvList = ((BgrfcHlthChkTest)inst).errMsgConvList;
				System.out.println("errMsgList DD "+errMsgConvList);
				if(errMsgConvList == null || errMsgConvList.size() < 0){
					return;
				}
				for(int i=0;i<errMsgConvList.size();i++){
					addLine((String) errMsgConvList.get(i));
					
				}
				
				
				Hashtable ddHashtable = null;
				
			} catch (Exception ex) {
				System.out.println("Exception in "+className+".OtherNoOfErrConversion_dd():"+ex.toString());
				ex.printStackTrace();
			}

			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if (uploadStatus == true) {
					
				} else {
					
				}
			} catch (Exception ex) {
				logToErrorFile( "Error", "Exception while uploading "+className);
				ex.printStackTrace();
			}
		 }
		

		/**
		 * Same steps as OtherNoOfPingDest_dd, with lines from errMsgPerfList.
		 */
		public void OtherNoOfPerformDest_dd(String methodName, String measureName,  
				String targetHost, String reportingName, String portNo,
				String siteName, String info, String msmtHost, String msmtTime, String state, EgTest inst)
		{
			try {
			
				String realinfo = info;
				if (info.startsWith("+") && (!info.endsWith("*")))
				{
			
					realinfo = info.substring(1, info.length());			
				}
				
				
				System.out.println("realinfo BgrfcHlthChkTest_DD" +realinfo);
						
				
				ArrayList errMsgPerfList = ((BgrfcHlthChkTest)inst).errMsgPerfList;
				System.out.println("errMsgList DD "+errMsgPerfList);
				if(errMsgPerfList == null || errMsgPerfList.size() < 0){
					return;
				}
				for(int i=0;i<errMsgPerfList.size();i++){
					addLine((String) errMsgPerfList.get(i));
					
				}
				
				Hashtable ddHashtable = null;
				
			} catch (Exception ex) {
				System.out.println("Exception in "+className+".OtherNoOfPerformDest_dd():"+ex.toString());
				ex.printStackTrace();
			}

			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if (uploadStatus == true) {
					
				} else {
					
				}
			} catch (Exception ex) {
				logToErrorFile( "Error", "Exception while uploading "+className);
				ex.printStackTrace();
			}
		 }
		
		
		/**
		 * Same steps as OtherNoOfPingDest_dd, with lines from errMsgResList.
		 */
		public void OtherNoOfResources_dd(String methodName, String measureName,  
				String targetHost, String reportingName, String portNo,
				String siteName, String info, String msmtHost, String msmtTime, String state, EgTest inst)
		{
			try {
			
				String realinfo = info;
				if (info.startsWith("+") && (!info.endsWith("*")))
				{
			
					realinfo = info.substring(1, info.length());			
				}
				
				
				System.out.println("realinfo BgrfcHlthChkTest_DD" +realinfo);
						
				
				ArrayList errMsgResList = ((BgrfcHlthChkTest)inst).errMsgResList;
				System.out.println("errMsgList DD "+errMsgResList);
				if(errMsgResList == null || errMsgResList.size() < 0){
					return;
				}
				for(int i=0;i<errMsgResList.size();i++){
					addLine((String) errMsgResList.get(i));
					
				}
				
				Hashtable ddHashtable = null;
				
			} catch (Exception ex) {
				System.out.println("Exception in "+className+".OtherNoOfResources_dd():"+ex.toString());
				ex.printStackTrace();
			}

			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if (uploadStatus == true) {
					
				} else {
					
				}
			} catch (Exception ex) {
				logToErrorFile( "Error", "Exception while uploading "+className);
				ex.printStackTrace();
			}
		 }
		
		/**
		 * Reads errMsgConvList, the same list OtherNoOfErrConversion_dd uploads, so both methods
		 * add identical lines for one inst.
		 */
		public void OtherNoOfError_dd(String methodName, String measureName,  
				String targetHost, String reportingName, String portNo,
				String siteName, String info, String msmtHost, String msmtTime, String state, EgTest inst)
		{
			try {
			
				String realinfo = info;
				if (info.startsWith("+") && (!info.endsWith("*")))
				{
			
					realinfo = info.substring(1, info.length());			
				}
				
				
				System.out.println("realinfo BgrfcHlthChkTest_DD" +realinfo);
						
				
				ArrayList errMsgConvList = ((BgrfcHlthChkTest)inst).errMsgConvList;
				System.out.println("errMsgList DD "+errMsgConvList);
				if(errMsgConvList == null || errMsgConvList.size() < 0){
					return;
				}
				for(int i=0;i<errMsgConvList.size();i++){
					addLine((String) errMsgConvList.get(i));
					
				}
				
				Hashtable ddHashtable = null;
				
			} catch (Exception ex) {
				// The message names OtherNoOfErrConversion_dd, so exceptions from this method are
				// logged under that name.
				System.out.println("Exception in "+className+".OtherNoOfErrConversion_dd():"+ex.toString());
				ex.printStackTrace();
			}

			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if (uploadStatus == true) {
					
				} else {
					
				}
			} catch (Exception ex) {
				logToErrorFile( "Error", "Exception while uploading "+className);
				ex.printStackTrace();
			}
		 }
    
}

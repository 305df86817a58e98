/*
 * Writes detailed-diagnosis rows for the mailbox-database test from the tables that
 * Exc2013MailDBTest filled during computeMeasures. Each method drops the first character of
 * parameters to get the database key, adds lines with addLine and then uploads them.
 * Database_size_dd writes the stored detail text followed by eight -5 placeholders. Mailbox_cnt_dd
 * writes four -5 placeholders followed by the fields of each CAS line.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Exc2013MailDBTest_DD extends EgTest_DD {
	boolean uploadStatus=false;
	
	public static void main(String args[])
	{
		String testName = "trr";
	
		Exc2013MailDBTest_DD dbObj = new Exc2013MailDBTest_DD(testName);
	}
	public Exc2013MailDBTest_DD(String test)
	{
		super(test);
	}
	
	public void Database_size_dd(String  testbaseid ,String  instanceid,String  testid,
			String  entityname,String  testname,String  parameters,String  attributename,
			String	tableName, String instanceName, String dbUser, EgTest testObj ) {
		// testObj must be an Exc2013MailDBTest, or the cast throws.
		Exc2013MailDBTest testObject = (Exc2013MailDBTest)testObj;
		Hashtable ddHash = testObject.ddAllHash;		
		
		// An empty table returns before any upload.
		if(ddHash == null || ddHash.size() == 0)return;		
		String ddStr = (String)ddHash.get(parameters.substring(1));
		if(ddStr != null && ddStr.length() > 0){
			addLine(ddStr+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5");					
		}
		
		try{
			// The upload runs even when no line was added for this database.
			uploadStatus = uploadResults(testbaseid,instanceid,testid,entityname,testname,parameters,attributename,tableName, instanceName);
			if(uploadStatus){
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading [Exc2013DCConTest_DD]");			
		}			
	}
	
public void Mailbox_cnt_dd(String  testbaseid ,String  instanceid,String  testid,
											String  entityname,String  testname,String  parameters,String  attributename,
											String	tableName, String instanceName, String dbUser, EgTest testObj ) {
		Exc2013MailDBTest testObject = (Exc2013MailDBTest)testObj;
		Hashtable ddHash = testObject.ddCASHash;		
		
		if(ddHash == null || ddHash.size() == 0)return;		
		// All CAS lines collected under this database name, in output order.
		ArrayList list = (ArrayList)ddHash.get(parameters.substring(1));		
		if(list != null && list.size() > 0 ){
		
		int lsize = list.size();
		for(int ii=0;ii<lsize;ii++){
			String str = (String)list.get(ii);
			if(str == null || str.trim().length()==0)continue;
			StringTokenizer st = new StringTokenizer(str.trim(),";");
			// Lines need the same nine fields that getCASFeatures required when grouping them.
			if(st.countTokens() >= 9){
				// the first token is the database name, which is already the key
				st.nextToken();
				String activationPrefernce = st.nextToken();
				String CasType = st.nextToken();
				// Flag fields go through getValue, and the other fields are copied as they stand.
				String imapEnabled = getValue(st.nextToken());
				String imapUseProtocolDefaults = getValue(st.nextToken());
				String startedStatus = getValue(st.nextToken());
				String imapRunningStatus = getValue(st.nextToken());
				String activeConnectionCount = st.nextToken();				
				String total = st.nextToken();
				addLine("-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+activationPrefernce+fieldSep+CasType+fieldSep+imapEnabled+fieldSep+imapUseProtocolDefaults+fieldSep+startedStatus+fieldSep+imapRunningStatus+fieldSep+activeConnectionCount+fieldSep+total);
			}
		}		
		}
		try{
			uploadStatus = uploadResults(testbaseid,instanceid,testid,entityname,testname,parameters,attributename,tableName, instanceName);
			if(uploadStatus){
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading [Exc2013DCConTest_DD]");			
		}			
	}	
	/**
	 * Case-insensitive: "false" gives "No", and any other text such as "Unknown" gives "-".
	 */
	private String getValue(String str){
		if(str.equalsIgnoreCase("True")){return "Yes";}
		else if(str.equalsIgnoreCase("False")){return "No";}
		else return "-";
	}	
}

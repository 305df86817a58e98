/*
 * Emits detailed-diagnosis lines for the mailbox test from the two tables Exc2013MailboxTest
 * fills. Each method drops the first character of parameters to get the mailbox name, looks up its
 * stored "a~!~b" text, adds it as a line and uploads.
 */
package unnamed;

import java.util.Hashtable;

public class Exc2013MailboxTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;
	
	public static void main(String args[])
	{
		String testName = "trr";
	
		Exc2013MailboxTest_DD dbObj = new Exc2013MailboxTest_DD(testName);
	}
	public Exc2013MailboxTest_DD(String test)
	{
		super(test);
	}
	
	public void Item_cnt_dd(String  testbaseid ,String  instanceid,String  testid,
			String  entityname,String  testname,String  parameters,String  attributename,
			String	tableName, String instanceName, String dbUser, EgTest testObj ) {
		// testObj must be an Exc2013MailboxTest, or the cast throws.
		Exc2013MailboxTest testObject = (Exc2013MailboxTest)testObj;
		String mail = parameters.substring(1);
		Hashtable ddHash = testObject.ddItemCountHash;		
		
		// An empty table returns before any upload.
		if(ddHash == null || ddHash.size() == 0)return;		
		String ddStr = (String)ddHash.get(mail);
		// The stored text is added as one line, as "itemCount~!~itemSize".
		addLine(ddStr);
		try{
			uploadStatus = uploadResults(testbaseid,instanceid,testid,entityname,testname,parameters,attributename,tableName, instanceName);
			if(uploadStatus){
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading [Exc2013MailboxTest_DD]");			
		}			
	}	
	
	public void Is_mail_dis_dd(String  testbaseid ,String  instanceid,String  testid,
											String  entityname,String  testname,String  parameters,String  attributename,
											String	tableName, String instanceName, String dbUser, EgTest testObj ) {
		Exc2013MailboxTest testObject = (Exc2013MailboxTest)testObj;
		String mail = parameters.substring(1);
		Hashtable ddHash = testObject.ddMailDisconnectedHash;		
		
		if(ddHash == null || ddHash.size() == 0)return;		
		String ddStr = (String)ddHash.get(mail);
		// The stored text is "server~!~policyStatus".
		addLine(ddStr);
		try{
			uploadStatus = uploadResults(testbaseid,instanceid,testid,entityname,testname,parameters,attributename,tableName, instanceName);
			if(uploadStatus){
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading [Exc2013MailboxTest_DD]");			
		}			
	}	
}

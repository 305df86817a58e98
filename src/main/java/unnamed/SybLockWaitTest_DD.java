/*
 * Builds the detail rows behind one lock-type measure of SybLockWaitTest and then uploads them.
 * The method reads the rows that the test stored in its public ddHash, selects the list for the
 * lock type named in info, and parses each stored line back into fields. It rewrites null markers
 * and passes a subset of the fields, in a set order, to addLine before calling uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SybLockWaitTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private SybLockWaitTest obj = null;
	public SybLockWaitTest_DD(String egName) {
		super(egName);    	
	}	
	/**
	 * The eg argument must be a SybLockWaitTest, or the cast throws; the error is then logged and
	 * the upload still runs.
	 */
	public void No_of_locks_dd(String methodName,String	measureName,String targetHost,
				String reportingName,String portNo,
				String siteName,String info,String msmtHost,
				String msmtTime,String state,EgTest eg){
		try {
			String line="";
			obj = (SybLockWaitTest) eg;
			Hashtable ddHashtable = obj.ddHash;
			int hashTableSize = ddHashtable.size();
			if(ddHashtable!=null && hashTableSize>0){
				String logtype = new String(info);
				// A leading "+" in info is removed so that the text matches the lock-type key used
				// in ddHash.
				if(logtype.startsWith("+")){
		    		logtype=logtype.substring(1,logtype.length());
		    	}			
				ArrayList ddLst = (ArrayList)ddHashtable.get(logtype);
				String spid="";
		    	String kpid="";
		    	String userName="";
		    	String dbID ="";
		    	String dbName="";
		    	String lockID ="";
		    	String objectID="";
		    	String objectName ="";
		    	String lockState="";
		    	String lockType="";
		    	String lockLevel="";
		    	String pageNumber="";
		    	String rowNumber ="";
		    	String waitTimeSecond="";
				int datasize=0;
				if(ddLst!=null){
					datasize = ddLst.size();				
				}			
				for(int i=0;i<datasize;i++){
					line = (String)ddLst.get(i);
					// StringTokenizer treats '~' and '!' each as a delimiter and drops empty
					// tokens. A field that contains either character, or is empty, changes the
					// count, and that row is skipped by the check below.
					StringTokenizer ddtokenizer = new StringTokenizer(line,"~!~");
					int count=0;
					if(ddtokenizer!=null){
						count = ddtokenizer.countTokens();
					}
					if(count==14){
					 	spid=ddtokenizer.nextToken();
					 	kpid=ddtokenizer.nextToken();
					 	userName = ddtokenizer.nextToken();
					 	dbID = ddtokenizer.nextToken();
					 	dbName = ddtokenizer.nextToken();
					 	lockID = ddtokenizer.nextToken();
					 	objectID = ddtokenizer.nextToken();
					 	objectName = ddtokenizer.nextToken();
					 	lockState = ddtokenizer.nextToken();
					 	lockType = ddtokenizer.nextToken();
					 	lockLevel = ddtokenizer.nextToken();
					 	waitTimeSecond = ddtokenizer.nextToken();
					 	pageNumber = ddtokenizer.nextToken();
					 	rowNumber = ddtokenizer.nextToken();
					 	// A null login is shown as "_", while null wait, page and row values are
					 	// shown as "-".
					 	if(userName.equalsIgnoreCase("(NULL)")|| userName.equalsIgnoreCase("null")){
					 		userName = "_";
					 	}					 	
					 	if(waitTimeSecond.equalsIgnoreCase("(NULL)")|| waitTimeSecond.equalsIgnoreCase("null")){
					 		waitTimeSecond = "-";
					 	}
					 	if(pageNumber.equalsIgnoreCase("(NULL)")|| pageNumber.equalsIgnoreCase("null")){
					 		pageNumber = "-";
					 	}
					 	if(rowNumber.equalsIgnoreCase("(NULL)")|| rowNumber.equalsIgnoreCase("null")){
					 		rowNumber = "-";
					 	}       					 	
					 	// dbID is parsed but left out, so each emitted row has thirteen fields
					 	// joined by fieldSep.
					 	addLine(spid+fieldSep+kpid+fieldSep+userName+fieldSep+dbName+fieldSep+lockID+fieldSep+objectID+fieldSep+objectName
					 			+fieldSep+lockState+fieldSep+lockType+fieldSep+lockLevel+fieldSep+waitTimeSecond+fieldSep+pageNumber+fieldSep+rowNumber);
					}
				}
			}
		} catch (Exception ex) {
			logToErrorFile("Error"," SybLockWaitTest_DD "+ex.toString());
			ex.printStackTrace();
		}
		// The upload runs in its own try, so it goes ahead even when building the rows failed or
		// produced no lines.
		try {
	    	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus==false){
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
}

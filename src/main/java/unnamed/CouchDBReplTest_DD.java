/*
 * Moves the replication detail lines gathered by CouchDBReplTest into this test's output with
 * addLine, then calls uploadResults with the given measurement context.
 */
package unnamed;

import java.util.ArrayList;

public class CouchDBReplTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	String className = getClass().getName();
	
	public CouchDBReplTest_DD(String s) {
	super(s);
}	
	public void replicationCount_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest egTest) {
	
		String logPrefix = " >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
		try {
			// The cast needs egTest to be a CouchDBReplTest. Otherwise the exception is printed
			// and the upload below still runs.
			ArrayList repList = ((CouchDBReplTest) egTest).repList;
			// With no lines it returns at once and uploadResults is never called.
			if (repList == null || repList.size() < 1) { return; }	
			for (int i=0; i < repList.size(); i++) {
				addLine((String) repList.get(i));
			}
		}
		catch(Exception e) {
			System.out.println(logPrefix+ "Exception in "+ className+".replicationCount_dd():"+e.toString());
			e.printStackTrace();
		}

		try {
			// The result is kept in the uploadStatus field; a failure is logged only if
			// uploadResults throws.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus)	{ return; }	
		}
		catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading "+ className);
			e.printStackTrace();	
		}
}	


}

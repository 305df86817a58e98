package unnamed;

import java.util.ArrayList;

/**
 * Uploads the lines that CouchDBReplTest stored in repList as detailed-diagnosis rows.
 */
public class CouchDBReplTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	String className = getClass().getName();
	
	public CouchDBReplTest_DD(String s) {
	super(s);
}	
	public void replicationCount_dd(String mTestName,String mServer,String mDatacenter,String mCluster,String mZone,String mAppName,String mNode,String mTimeStamp,String mReportingName,String resultClass, EgTest egTest) {
	
		String logPrefix = " >> [ "+mCluster+" ] : [ "+className+" ] : [ "+mReportingName+" ] : >> [ "+mTestName+"_dd ] ";
		try {
			// The cast needs egTest to be a CouchDBReplTest; any other type is caught and logged
			// below.
			ArrayList repList = ((CouchDBReplTest) egTest).repList;
			// An empty or null list returns before the upload, so nothing is uploaded for that
			// run.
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
			// The upload still runs if adding a line threw, so lines added up to that point are
			// sent.
			uploadStatus = uploadResults(mTestName,mServer,mCluster,mZone,mAppName,mNode,mTimeStamp,mReportingName,resultClass);
			if (uploadStatus)	{ return; }	
		}
		catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading "+ className);
			e.printStackTrace();	
		}
}	


}

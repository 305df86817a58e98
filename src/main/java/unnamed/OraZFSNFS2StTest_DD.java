/*
 * Turns the per-operation NFS2 list held by an OraZFSNFS2StTest into detail lines and uploads
 * them. nfs2IOPSByOpsMax_dd reads the test object's public list and adds each non-empty String
 * entry with addLine. It then calls uploadResults in a separate try block, so the upload is
 * attempted even when reading the list fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSNFS2StTest_DD extends EgTest_DD{

	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = getClass().getName();
	OraZFSNFS2StTest obj = null;

	public OraZFSNFS2StTest_DD(String shortTestName){
		super(shortTestName);
	}

	public void nfs2IOPSByOpsMax_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj){
		String errorMsgSent = " >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
		try{

			// A testObj of another type throws ClassCastException here; the exception is printed,
			// no lines are added, and the upload still runs.
			obj = (OraZFSNFS2StTest)testObj;
			ArrayList ddArrayList = obj.zfsNfs2IOPSByOpsDDArrayList;

			if((ddArrayList != null) && (ddArrayList.isEmpty() == false) && (ddArrayList.size() >0)){
				
				for(int i=0,ddArrayListsize=ddArrayList.size();i<ddArrayListsize;i++){
					String dd =(String)ddArrayList.get(i);
					// Null and zero-length entries are skipped rather than added as blank lines.
					if((dd != null ) && (dd.length() > 0)){
						addLine(dd);
					}
				}
			}else{
				System.out.println(errorMsgSent+":DD ArrayList empty or null ");
			}
		}catch(Exception e){
			System.out.println(errorMsgSent+":Exception :"+e.toString());
			e.printStackTrace();
		}

		try{
			// The result is stored in uploadStatus; an exception from the upload is written to the
			// error file instead of propagating.
			uploadStatus =  uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}catch(Exception e){
			logToErrorFile("Error",errorMsgSent+":Exception while uploading ");
		}
	}


}

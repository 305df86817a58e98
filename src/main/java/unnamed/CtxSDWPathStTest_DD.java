/*
 * Sends the per-path detail lines built by CtxSDWPathStTest as detailed diagnosis output. Both
 * handlers do the same work. Each takes the test object passed in, reads its ddHash, adds every
 * detail line with addLine, then calls uploadResults with the identifiers it received. The lines
 * come from the test's latest computeMeasures call, so an empty ddHash leads to an upload with no
 * lines added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxSDWPathStTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	/**
	 * Test object from the latest handler call.
	 */
	private CtxSDWPathStTest obj = null;
	public CtxSDWPathStTest_DD(String agentId){
		super(agentId);
	}


	public void path_state_dd(String hostId ,String orgId,String structName,String infoName,String instance, String commandID, String statusCode, String statusMessage, String taskID, String DDString, EgTest test)
	{
		
		try{
			// Any other test type throws ClassCastException here; the error is logged and the
			// upload below still runs.
			obj = (CtxSDWPathStTest)test;
			Hashtable hashAllInfo = obj.ddHash;
			Enumeration en = hashAllInfo.keys();
			while(en.hasMoreElements())
			{
				String protoinfo = (String)en.nextElement();
				ArrayList valList = (ArrayList)hashAllInfo.get(protoinfo);
				if(valList != null && valList.size() > 0)
				{
					StringBuffer tabDelim = new StringBuffer();
					for(int i = 0; i <valList.size(); i++)
					{
						String data = (String)valList.get(i);
						
						// Each path contributes its single detail line, in hashtable order, so the
						// order of paths is not fixed.
						this.addLine(data);
					}
				}
				
			}
	}

	catch(Exception e){
		logToErrorFile("Error", "CtxSDWPathStTest_DD"+e.toString());
		e.printStackTrace();
	}

	// Runs even when reading the detail lines failed, so whatever lines were added are uploaded.
	try
	{
		uploadStatus = this.uploadResults(hostId ,orgId,structName,infoName,instance,  commandID,statusCode, statusMessage, taskID);
		if(uploadStatus){

		}
		else{

		}
	}
	catch(Exception e){
		e.printStackTrace();
		this.logToErrorFile("Error", "Exception while uploading");
	}

}


	/**
	 * Same steps as path_state_dd, reading the same ddHash.
	 */
	public void vsrv_state_dd(String hostId ,String orgId,String structName,String infoName,String instance, String commandID, String statusCode, String statusMessage, String taskID, String DDString, EgTest test)
	{
	
		try{
			obj = (CtxSDWPathStTest)test;
			Hashtable hashAllInfo = obj.ddHash;
			Enumeration en = hashAllInfo.keys();
			while(en.hasMoreElements())
			{
				String protoinfo = (String)en.nextElement();
				ArrayList valList = (ArrayList)hashAllInfo.get(protoinfo);
				if(valList != null && valList.size() > 0)
				{
					StringBuffer tabDelim = new StringBuffer();
					for(int i = 0; i <valList.size(); i++)
					{
						String data = (String)valList.get(i);
						this.addLine(data);
					}
				}
				
			}
	}

	catch(Exception e){
		logToErrorFile("Error", "CtxSDWPathStTest_DD"+e.toString());
		e.printStackTrace();
	}

	try
	{
		uploadStatus = this.uploadResults(hostId ,orgId,structName,infoName,instance,  commandID,statusCode, statusMessage, taskID);
		if(uploadStatus){

		}
		else{

		}
	}
	catch(Exception e){
		e.printStackTrace();
		this.logToErrorFile("Error", "Exception while uploading");
	}

}




}

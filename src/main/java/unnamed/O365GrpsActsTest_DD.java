/*
 * Uploads detailed-diagnosis rows for the nine per-category lists that
 * O365GrpsActsTest.computeMeasures leaves in its hshmap. Each public method casts the given test
 * to O365GrpsActsTest, reads the list stored under one prefix key, returns quietly when the list
 * is missing or empty, and otherwise passes it to upload. The methods rely on computeMeasures
 * having filled the map in the current cycle; their instance parameter is not used.
 */
package unnamed;

import java.util.ArrayList;

public class O365GrpsActsTest_DD extends EgTest_DD {

	public O365GrpsActsTest_DD(String test) {
		super(test);
	}
	
	/**
	 * Holds only the result of the most recent upload from any of the methods; each call
	 * overwrites it.
	 */
	boolean uploadStatus = false;
	
	/**
	 * A test that is not an O365GrpsActsTest throws ClassCastException, and a null hshmap (before
	 * computeMeasures has run) throws NullPointerException.
	 */
	public void mbstrgeusdbyGrps_dd(String eventType, String msmtId, String instance, String compId, String ci, String wi, String cg, String ri, String userName, String pwd, EgTest t){
		ArrayList users = (ArrayList) ((O365GrpsActsTest)t).hshmap.get("topGrpsWithExchngMailBoxStorageUsage#");
		if(users == null || users.size() == 0)
			return;
		
		upload(users, eventType, msmtId, compId, ci, wi, cg, ri, userName, pwd);
	}
	
	public void mbItemsinGrps_dd(String eventType, String msmtId, String instance, String compId, String ci, String wi, String cg, String ri, String userName, String pwd, EgTest t){
		ArrayList users = (ArrayList) ((O365GrpsActsTest)t).hshmap.get("topGrpsExchangeMailboxTotalItemCount#");
		if(users == null || users.size() == 0)
			return;
		
		upload(users, eventType, msmtId, compId, ci, wi, cg, ri, userName, pwd);
	}

	
	public void ShrePointfilsCnt_dd(String eventType, String msmtId, String instance, String compId, String ci, String wi, String cg, String ri, String userName, String pwd, EgTest t){
		ArrayList users = (ArrayList) ((O365GrpsActsTest)t).hshmap.get("topGrpsSharepointToalFileCount#");
		if(users == null || users.size() == 0)
			return;
		
		upload(users, eventType, msmtId, compId, ci, wi, cg, ri, userName, pwd);
	}
	
	public void ShrePointSteStgeUsd_dd(String eventType, String msmtId, String instance, String compId, String ci, String wi, String cg, String ri, String userName, String pwd, EgTest t){
		ArrayList users = (ArrayList) ((O365GrpsActsTest)t).hshmap.get("topGrpsSharePointSiteStorageUsed#");
		if(users == null || users.size() == 0)
			return;
		
		upload(users, eventType, msmtId, compId, ci, wi, cg, ri, userName, pwd);
	}
	
	public void ShrePntActfilsCnt_dd(String eventType, String msmtId, String instance, String compId, String ci, String wi, String cg, String ri, String userName, String pwd, EgTest t){
		ArrayList users = (ArrayList) ((O365GrpsActsTest)t).hshmap.get("topGrpsSharePointActiveFileCount#");
		if(users == null || users.size() == 0)
			return;
		
		upload(users, eventType, msmtId, compId, ci, wi, cg, ri, userName, pwd);
	}
	
	public void mailRcvdCnt_dd(String eventType, String msmtId, String instance, String compId, String ci, String wi, String cg, String ri, String userName, String pwd, EgTest t){
		ArrayList users = (ArrayList) ((O365GrpsActsTest)t).hshmap.get("topGrpsExchangeReceivedEmailCount#");
		if(users == null || users.size() == 0)
			return;
		
		upload(users, eventType, msmtId, compId, ci, wi, cg, ri, userName, pwd);
	}
	
	public void ymmerPstedMsgCnt_dd(String eventType, String msmtId, String instance, String compId, String ci, String wi, String cg, String ri, String userName, String pwd, EgTest t){
		ArrayList users = (ArrayList) ((O365GrpsActsTest)t).hshmap.get("topGrpsYammerPostedMessageCount#");
		if(users == null || users.size() == 0)
			return;
		
		upload(users, eventType, msmtId, compId, ci, wi, cg, ri, userName, pwd);
	}
	
	public void ymlReadmsgCnt_dd(String eventType, String msmtId, String instance, String compId, String ci, String wi, String cg, String ri, String userName, String pwd, EgTest t){
		ArrayList users = (ArrayList) ((O365GrpsActsTest)t).hshmap.get("topGrpsYammerReadMessageCount#");
		if(users == null || users.size() == 0)
			return;
		
		upload(users, eventType, msmtId, compId, ci, wi, cg, ri, userName, pwd);
	}
	
	public void ymrlikedMsgCnt_dd(String eventType, String msmtId, String instance, String compId, String ci, String wi, String cg, String ri, String userName, String pwd, EgTest t){
		ArrayList users = (ArrayList) ((O365GrpsActsTest)t).hshmap.get("topGrpsYammerLikedMessageCount#");
		if(users == null || users.size() == 0)
			return;
		
		upload(users, eventType, msmtId, compId, ci, wi, cg, ri, userName, pwd);
	}
	
	/**
	 * Adds every non-empty entry as one detail line, then uploads them together; an upload
	 * exception is logged and not rethrown, so callers never see it.
	 */
	private void upload(ArrayList users, String eventType, String msmtId, String compId, String ci, String wi, String cg, String ri, String userName, String pwd){
		// An entry is empty when its script line held only the prefix, e.g.
		// "topGrpsYammerReadMessageCount#  " trims to "" and is skipped here.
		for(int i=0;users.size() > i ;i++){
			String user = (String) users.get(i);
			if(user != null && user.length()>0)
				addLine(user);
		}
		
		try {
			uploadStatus = uploadResults(eventType, msmtId, compId, ci, wi, cg, ri, userName, pwd);
			if(uploadStatus){
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}

/*
 * Uploads the detail lines gathered by MTMtemsOAMactTest, with one public method per measure. Each
 * *_dd method casts the passed test to MTMtemsOAMactTest, reads one key from its ddlist and, when
 * that list has entries, hands it to upload. upload queues each non-empty line with addLine and
 * then calls uploadResults. The methods depend on computeMeasures having filled ddlist first;
 * before that the table is empty, so every method returns without uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MTMtemsOAMactTest_DD extends EgTest_DD {

	/**
	 * Holds the value returned by the most recent uploadResults call. It keeps its old value when
	 * that call throws.
	 */
	boolean uploadStatus = false;
	public MTMtemsOAMactTest_DD(String egMainInst) {
		super(egMainInst);
		
	}
	/**
	 * Reads the 'MemberAdded' list, which is filled from MemberAddedDD# lines. The cast throws
	 * ClassCastException for any other test type. A null or empty table or list returns before
	 * anything is queued or uploaded.
	 */
	public void MemAdtions_dd(String category, String testName, String testType, String testUrl, String ip, String port, String userName, String password, String tags, String retType, EgTest testInstance) {
		Hashtable list = ((MTMtemsOAMactTest)testInstance).ddlist;
		if(list == null || list.size() ==0)
			return;
		ArrayList prcList = (ArrayList)list.get("MemberAdded");
		if(prcList == null || prcList.size()==0)
			return;
		upload(prcList ,category, testName, testUrl, ip, port, userName, password, tags, retType);
	}
	/**
	 * Reads the 'MemberRoleChngd' list, which is filled from MemberRoleChangedDD# lines.
	 */
	public void MemRolChgd_dd(String category, String testName, String testType, String testUrl, String ip, String port, String userName, String password, String tags, String retType, EgTest testInstance) {
		Hashtable list = ((MTMtemsOAMactTest)testInstance).ddlist;
		if(list == null || list.size() ==0)
			return;
		ArrayList prcList = (ArrayList)list.get("MemberRoleChngd");
		if(prcList == null || prcList.size()==0)
			return;
		upload(prcList ,category, testName, testUrl, ip, port, userName, password, tags, retType);
	}
	/**
	 * Reads the 'TeamSettngsChgd' list, which is filled from TeamSettingChangedDD# lines.
	 */
	public void TemStgsChgd_dd(String category, String testName, String testType, String testUrl, String ip, String port, String userName, String password, String tags, String retType, EgTest testInstance) {
		Hashtable list = ((MTMtemsOAMactTest)testInstance).ddlist;
		if(list == null || list.size() ==0)
			return;
		ArrayList prcList = (ArrayList)list.get("TeamSettngsChgd");
		if(prcList == null || prcList.size()==0)
			return;
		upload(prcList ,category, testName, testUrl, ip, port, userName, password, tags, retType);
	}
	/**
	 * Reads the 'TeamDeleted' list, which is filled from TeamDeletedDD# lines.
	 */
	public void temdelcnt_dd(String category, String testName, String testType, String testUrl, String ip, String port, String userName, String password, String tags, String retType, EgTest testInstance) {
		Hashtable list = ((MTMtemsOAMactTest)testInstance).ddlist;
		if(list == null || list.size() ==0)
			return;
		ArrayList prcList = (ArrayList)list.get("TeamDeleted");
		if(prcList == null || prcList.size()==0)
			return;
		upload(prcList ,category, testName, testUrl, ip, port, userName, password, tags, retType);
	}
	/**
	 * Reads the 'MemberRemoved' list, which is filled from lines carrying the MemberRemoved#
	 * prefix.
	 */
	public void MembrRmvdCnt_dd(String category, String testName, String testType, String testUrl, String ip, String port, String userName, String password, String tags, String retType, EgTest testInstance) {
		Hashtable list = ((MTMtemsOAMactTest)testInstance).ddlist;
		if(list == null || list.size() ==0)
			return;
		ArrayList prcList = (ArrayList)list.get("MemberRemoved");
		if(prcList == null || prcList.size()==0)
			return;
		upload(prcList ,category, testName, testUrl, ip, port, userName, password, tags, retType);
	}
	/**
	 * Reads the 'ChanelSetingChagd' list, which is filled from ChannelSettingChangedDD# lines. The
	 * key must keep exactly the spelling used in the test.
	 */
	public void CnlStgsCngCnt_dd(String category, String testName, String testType, String testUrl, String ip, String port, String userName, String password, String tags, String retType, EgTest testInstance) {
		Hashtable list = ((MTMtemsOAMactTest)testInstance).ddlist;
		if(list == null || list.size() ==0)
			return;
		ArrayList prcList = (ArrayList)list.get("ChanelSetingChagd");
		if(prcList == null || prcList.size()==0)
			return;
		upload(prcList ,category, testName, testUrl, ip, port, userName, password, tags, retType);
	}
	/**
	 * Reads the 'TemsTentSetingChngdDD' list, which is filled from TeamsTenantSettingChangedDD#
	 * lines.
	 */
	public void TmtentStgMds_dd(String category, String testName, String testType, String testUrl, String ip, String port, String userName, String password, String tags, String retType, EgTest testInstance) {
		Hashtable list = ((MTMtemsOAMactTest)testInstance).ddlist;
		if(list == null || list.size() ==0)
			return;
		ArrayList prcList = (ArrayList)list.get("TemsTentSetingChngdDD");
		if(prcList == null || prcList.size()==0)
			return;
		upload(prcList ,category, testName, testUrl, ip, port, userName, password, tags, retType);
	}
	/**
	 * Lines are queued before uploadResults is called. An empty string, such as one left by a bare
	 * 'TeamDeletedDD#' line, is skipped. An exception from the upload is printed and logged, not
	 * rethrown, so the caller goes on.
	 */
	private void upload(ArrayList chldList,String category, String testName, String testUrl, String ip, String port, String userName, String password, String tags, String retType){
		for(int bldCnt=0;bldCnt<chldList.size();bldCnt++){
			String childInfo = (String)chldList.get(bldCnt);
			if(childInfo != null && childInfo.length()>0)
				addLine(childInfo);
		}
		try {
			uploadStatus = this.uploadResults(category, testName, testUrl, ip, port, userName, password, tags, retType);
			if(uploadStatus==false)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}

/*
 * Turns the detail lines already gathered by a MariaEvtStmtTest into detailed-diagnosis output,
 * with one method per list. Each of the six methods casts the passed EgTest to MariaEvtStmtTest
 * and keeps it in obj. It then reads one of that object's ArrayList fields, hands every non-empty
 * string to the inherited addLine, and calls the inherited uploadResults with the connection and
 * job details. A null or empty list makes the method return before the upload step. Failures while
 * adding lines are printed and logged but still lead to the upload, and the result of the latest
 * upload is kept in the shared uploadStatus field.
 */
package unnamed;

import java.util.ArrayList;

public class MariaEvtStmtTest_DD extends EgTest_DD{


    /**
     * Result of the most recent uploadResults call from any of the methods; each call overwrites
     * it.
     */
    boolean uploadStatus =false;
    /**
     * Test object whose lists are being read; each method replaces it with the egt it was given,
     * so it reflects only the latest call.
     */
    private MariaEvtStmtTest obj = null;

	/**
	 * Passes the parameter string straight to EgTest_DD; this class keeps no setup of its own.
	 */
	public MariaEvtStmtTest_DD(String iParam){
		super(iParam);
	}


	/**
	 * Emits the ddRunningList lines. The version parameter is not read here, and the other
	 * arguments are only forwarded to uploadResults or used in error-log text.
	 */
	public void Statements_running_dd(String userId, String aGenid, String version, String dbName, String hostName, String portNo, String jobName, 
			                                   String startTime, String endTime, String serverType, EgTest egt)
	{

		int state=0;
		try {
			System.out.println("MariaEvtStmtTest_ex:DD method entered");

			// The cast throws if egt is not a MariaEvtStmtTest; the catch below handles that, and
			// the upload step still runs.
			obj = (MariaEvtStmtTest)egt;

			ArrayList temparraylist = obj.ddRunningList;

			System.out.println("dd List in ddmethod:"+temparraylist);
			
			// An empty or null list returns from inside the try, so uploadResults is not called
			// and uploadStatus keeps its value from the previous call.
			if(temparraylist == null || temparraylist.isEmpty() || temparraylist.size() == 0)
				return;

			
			int calarrlen = temparraylist.size();
				
			// The size is read once before the loop, so lines appended to the list while the loop
			// runs are not seen; null and zero-length entries are skipped, e.g. ["a", "", null,
			// "b"] yields addLine("a") then addLine("b").
			for(int i=0; i < calarrlen; i++) {
				String str = (String)temparraylist.get(i);
				if(str != null && str.length() > 0) {
					state = 1;
					addLine(str);
					System.out.println("MariaEvtStmtTest_ex:addline finished");
				}

			}

		} catch(Exception e) {
			// Any failure while reading or adding lines stops the loop, but the method carries on
			// to the upload with whatever lines were added before the failure.
			System.out.println("Error : "+  "newErrorUpdates_dd"+ " : Exception while adding DD : " +  e.toString());
			logToErrorFile("Error","AsAbapUpdReqTest_DD:"+dbName+":"+"newErrorUpdates_dd",e.toString());	
			e.printStackTrace();
		}
			// Upload the detailed diagnosis results
			try {
				// Runs after the first try whether or not it failed, except after the early return
				// for an empty list.
				uploadStatus = uploadResults(userId,aGenid,dbName,hostName,portNo,jobName,startTime,endTime,serverType);
				if(uploadStatus) {
				} else {
					// A false result is only printed; it is not written to the error file and
					// nothing is retried.
					System.out.println("Error : " + "newErrorUpdates_dd" + " : uploadstatus false");
				}
			} catch(Exception e) {
				e.printStackTrace();
				System.out.println("Error : "+  "newErrorUpdates_dd"+ " : Exception while getting upload status : " +  e.toString());
				logToErrorFile("Error","AsAbapUpdReqTest_DD:"+dbName,"Error : "+  "newErrorUpdates_dd"+ " : Exception while getting upload status : " +  e.toString());
			}


		}


	/**
	 * Same steps as Statements_running_dd, but reads ddWaitedList.
	 */
	public void Statements_waited_dd(String userId, String aGenid, String version, String dbName, String hostName, String portNo, String jobName, 
                String startTime, String endTime, String serverType, EgTest egt)
	{

		int state=0;
		try {
			System.out.println("MariaEvtStmtTest_ex:DD method entered");

			obj = (MariaEvtStmtTest)egt;

			// A null or empty ddWaitedList ends the method before the upload, as in the other
			// methods.
			ArrayList temparraylist = obj.ddWaitedList;

			System.out.println("dd List in ddmethod:"+temparraylist);
			
			if(temparraylist == null || temparraylist.isEmpty() || temparraylist.size() == 0)
				return;

			
			int calarrlen = temparraylist.size();
				
			for(int i=0; i < calarrlen; i++) {
				String str = (String)temparraylist.get(i);
				if(str != null && str.length() > 0) {
					state = 1;
					addLine(str);
					System.out.println("MariaEvtStmtTest_ex:addline finished");
				}

			}

		} catch(Exception e) {
			System.out.println("Error : "+  "newErrorUpdates_dd"+ " : Exception while adding DD : " +  e.toString());
			logToErrorFile("Error","AsAbapUpdReqTest_DD:"+dbName+":"+"newErrorUpdates_dd",e.toString());	
			e.printStackTrace();
		}
			// Upload the detailed diagnosis results
			try {
				// Upload of the waited-statement lines; the boolean goes into the shared
				// uploadStatus field.
				uploadStatus = uploadResults(userId,aGenid,dbName,hostName,portNo,jobName,startTime,endTime,serverType);
				if(uploadStatus) {
				} else {
					System.out.println("Error : " + "newErrorUpdates_dd" + " : uploadstatus false");
				}
			} catch(Exception e) {
				e.printStackTrace();
				System.out.println("Error : "+  "newErrorUpdates_dd"+ " : Exception while getting upload status : " +  e.toString());
				logToErrorFile("Error","AsAbapUpdReqTest_DD:"+dbName,"Error : "+  "newErrorUpdates_dd"+ " : Exception while getting upload status : " +  e.toString());
			}


		}

	

	/**
	 * Same steps as Statements_running_dd, but reads ddLockList.
	 */
	public void Lock_waiting_Statements_dd(String userId, String aGenid, String version, String dbName, String hostName, String portNo, String jobName, 
                                   String startTime, String endTime, String serverType, EgTest egt)
	{

		int state=0;
		try {
			System.out.println("MariaEvtStmtTest_ex:DD method entered");

			obj = (MariaEvtStmtTest)egt;

			// Lock-wait lines come from ddLockList; empty entries are skipped in the loop below.
			ArrayList temparraylist = obj.ddLockList;

			System.out.println("dd List in ddmethod:"+temparraylist);
			
			if(temparraylist == null || temparraylist.isEmpty() || temparraylist.size() == 0)
				return;

			
			int calarrlen = temparraylist.size();
				
			for(int i=0; i < calarrlen; i++) {
				String str = (String)temparraylist.get(i);
				if(str != null && str.length() > 0) {
					state = 1;
					addLine(str);
					System.out.println("MariaEvtStmtTest_ex:addline finished");
				}

			}

		} catch(Exception e) {
			System.out.println("Error : "+  "newErrorUpdates_dd"+ " : Exception while adding DD : " +  e.toString());
			logToErrorFile("Error","AsAbapUpdReqTest_DD:"+dbName+":"+"newErrorUpdates_dd",e.toString());	
			e.printStackTrace();
		}
			// Upload the detailed diagnosis results
			try {
				// Upload of the lock-wait lines; a thrown exception is printed and logged, and the
				// method returns normally.
				uploadStatus = uploadResults(userId,aGenid,dbName,hostName,portNo,jobName,startTime,endTime,serverType);
				if(uploadStatus) {
				} else {
					System.out.println("Error : " + "newErrorUpdates_dd" + " : uploadstatus false");
				}
			} catch(Exception e) {
				e.printStackTrace();
				System.out.println("Error : "+  "newErrorUpdates_dd"+ " : Exception while getting upload status : " +  e.toString());
				logToErrorFile("Error","AsAbapUpdReqTest_DD:"+dbName,"Error : "+  "newErrorUpdates_dd"+ " : Exception while getting upload status : " +  e.toString());
			}


		}


	

	/**
	 * Same steps as Statements_running_dd, but reads ddErrList.
	 */
	public void Statement_errors_dd(String userId, String aGenid, String version, String dbName, String hostName, String portNo, String jobName, 
            String startTime, String endTime, String serverType, EgTest egt)
	{

		int state=0;
		try {
			System.out.println("MariaEvtStmtTest_ex:DD method entered");

			obj = (MariaEvtStmtTest)egt;

			// Statement-error lines come from ddErrList on the cast object.
			ArrayList temparraylist = obj.ddErrList;

			System.out.println("dd List in ddmethod:"+temparraylist);
			
			if(temparraylist == null || temparraylist.isEmpty() || temparraylist.size() == 0)
				return;

			
			int calarrlen = temparraylist.size();
				
			for(int i=0; i < calarrlen; i++) {
				String str = (String)temparraylist.get(i);
				if(str != null && str.length() > 0) {
					state = 1;
					addLine(str);
					System.out.println("MariaEvtStmtTest_ex:addline finished");
				}

			}

		} catch(Exception e) {
			System.out.println("Error : "+  "newErrorUpdates_dd"+ " : Exception while adding DD : " +  e.toString());
			logToErrorFile("Error","AsAbapUpdReqTest_DD:"+dbName+":"+"newErrorUpdates_dd",e.toString());	
			e.printStackTrace();
		}
			// Upload the detailed diagnosis results
			try {
				// Upload of the error lines; a false result is only printed.
				uploadStatus = uploadResults(userId,aGenid,dbName,hostName,portNo,jobName,startTime,endTime,serverType);
				if(uploadStatus) {
				} else {
					System.out.println("Error : " + "newErrorUpdates_dd" + " : uploadstatus false");
				}
			} catch(Exception e) {
				e.printStackTrace();
				System.out.println("Error : "+  "newErrorUpdates_dd"+ " : Exception while getting upload status : " +  e.toString());
				logToErrorFile("Error","AsAbapUpdReqTest_DD:"+dbName,"Error : "+  "newErrorUpdates_dd"+ " : Exception while getting upload status : " +  e.toString());
			}


		}


	/**
	 * Same steps as Statements_running_dd, but reads ddTmpDiskTbl.
	 */
	public void Temporary_disk_tables_dd(String userId, String aGenid, String version, String dbName, String hostName, String portNo, String jobName, 
            String startTime, String endTime, String serverType, EgTest egt)
	{

		int state=0;
		try {
			System.out.println("MariaEvtStmtTest_ex:DD method entered");

			obj = (MariaEvtStmtTest)egt;

			// Temporary disk table lines come from ddTmpDiskTbl.
			ArrayList temparraylist = obj.ddTmpDiskTbl;

			System.out.println("dd List in ddmethod:"+temparraylist);
			
			if(temparraylist == null || temparraylist.isEmpty() || temparraylist.size() == 0)
				return;

			
			int calarrlen = temparraylist.size();
				
			for(int i=0; i < calarrlen; i++) {
				String str = (String)temparraylist.get(i);
				if(str != null && str.length() > 0) {
					state = 1;
					addLine(str);
					System.out.println("MariaEvtStmtTest_ex:addline finished");
				}

			}

		} catch(Exception e) {
			System.out.println("Error : "+  "newErrorUpdates_dd"+ " : Exception while adding DD : " +  e.toString());
			logToErrorFile("Error","AsAbapUpdReqTest_DD:"+dbName+":"+"newErrorUpdates_dd",e.toString());	
			e.printStackTrace();
		}
			// Upload the detailed diagnosis results
			try {
				// Upload of the temporary disk table lines; the outcome overwrites uploadStatus.
				uploadStatus = uploadResults(userId,aGenid,dbName,hostName,portNo,jobName,startTime,endTime,serverType);
				if(uploadStatus) {
				} else {
					System.out.println("Error : " + "newErrorUpdates_dd" + " : uploadstatus false");
				}
			} catch(Exception e) {
				e.printStackTrace();
				System.out.println("Error : "+  "newErrorUpdates_dd"+ " : Exception while getting upload status : " +  e.toString());
				logToErrorFile("Error","AsAbapUpdReqTest_DD:"+dbName,"Error : "+  "newErrorUpdates_dd"+ " : Exception while getting upload status : " +  e.toString());
			}


		}	



	/**
	 * Same steps as Statements_running_dd, but reads ddTmpTbl.
	 */
	public void Temporary_tables_dd(String userId, String aGenid, String version, String dbName, String hostName, String portNo, String jobName, 
				String startTime, String endTime, String serverType, EgTest egt)
	{

		int state=0;
		try {
			System.out.println("MariaEvtStmtTest_ex:DD method entered");

			obj = (MariaEvtStmtTest)egt;

			// Temporary table lines come from ddTmpTbl; a null or empty list skips both adding and
			// uploading.
			ArrayList temparraylist = obj.ddTmpTbl;

			System.out.println("dd List in ddmethod:"+temparraylist);
			
			if(temparraylist == null || temparraylist.isEmpty() || temparraylist.size() == 0)
				return;

			
			int calarrlen = temparraylist.size();
				
			for(int i=0; i < calarrlen; i++) {
				String str = (String)temparraylist.get(i);
				if(str != null && str.length() > 0) {
					state = 1;
					addLine(str);
					System.out.println("MariaEvtStmtTest_ex:addline finished");
				}

			}

		} catch(Exception e) {
			System.out.println("Error : "+  "newErrorUpdates_dd"+ " : Exception while adding DD : " +  e.toString());
			logToErrorFile("Error","AsAbapUpdReqTest_DD:"+dbName+":"+"newErrorUpdates_dd",e.toString());	
			e.printStackTrace();
		}
			// Upload the detailed diagnosis results
			try {
				// Upload of the temporary table lines; exceptions are caught here so the caller
				// never sees them.
				uploadStatus = uploadResults(userId,aGenid,dbName,hostName,portNo,jobName,startTime,endTime,serverType);
				if(uploadStatus) {
				} else {
					System.out.println("Error : " + "newErrorUpdates_dd" + " : uploadstatus false");
				}
			} catch(Exception e) {
				e.printStackTrace();
				System.out.println("Error : "+  "newErrorUpdates_dd"+ " : Exception while getting upload status : " +  e.toString());
				logToErrorFile("Error","AsAbapUpdReqTest_DD:"+dbName,"Error : "+  "newErrorUpdates_dd"+ " : Exception while getting upload status : " +  e.toString());
			}


		}	







}

/*
 * Turns the detail rows that a MariaStatsTest instance has collected for six kinds of query
 * behaviour into lines, then calls uploadResults. Each public method reads one list field from the
 * EgTest it is given, cast to MariaStatsTest, and adds every non-null, non-empty string in that
 * list through the inherited addLine, in list order. It then calls uploadResults with the call's
 * method, measure, reporting, port, site, info, host, time and state values. An exception while
 * adding lines is logged and the upload is still attempted, but a null or empty list returns
 * before any upload.
 */
package unnamed;

import java.util.ArrayList;

public class MariaStatsTest_DD  extends EgTest_DD{
	/**
	 * Holds the result of the most recent uploadResults call made by any of the six methods; each
	 * call overwrites it, and it stays false until an upload returns true.
	 */
	boolean uploadStatus = false;
	/**
	 * Set from the egTest argument at the start of each method and read only right after that
	 * inside the same method; a failed cast leaves the value from an earlier call in place.
	 */
	private MariaStatsTest obj = null;
	
	/**
	 * Passes the string straight to the EgTest_DD constructor; no field here depends on it.
	 */
	public MariaStatsTest_DD(String str){
		super(str);
	}
	/**
	 * Reports the rows in ddSortRangeList. When egTest is not a MariaStatsTest, the cast below
	 * throws ClassCastException; the first catch logs it, and the method then still goes on to
	 * call uploadResults. targetHost is accepted but never passed on.
	 */
	public void Sorts_performed_by_range_dd(String methodName,String measureName,String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){		
		try{
			System.out.println("DD method entered");
			obj = (MariaStatsTest)egTest;
			// This assigns a reference to the other object's list, so the rows are the ones that
			// object holds at this moment.
			ArrayList finalList = obj.ddSortRangeList; 	
			System.out.println("dd List in ddmethod:"+finalList );
			// nothing to report: skip the upload as well
			if(finalList == null || finalList.isEmpty() || finalList.size() == 0){
				return;
			}
			// The size is read once before the loop. Entries are cast to String, so a non-String
			// element throws, stops adding the remaining rows and falls through to the upload.
			int detSize = finalList.size();
			for(int j = 0; j < detSize;j++){
				String dependList = (String)finalList.get(j);
				// Null and empty entries are skipped, so a list such as ["a", "", null, "b"] adds
				// two lines, "a" then "b".
				if(dependList!= null && dependList.length() > 0){
					addLine(dependList);
					System.out.println("addline finished");
				}
			}
		}catch(Exception ee){
			// Every method here logs the same newErrorUpdates_dd and AsAbapUpdReqTest_DD text, so
			// reportingName is the only logged value that can tell their failures apart.
			System.out.println("Error : newErrorUpdates_dd : Exception while adding DD : "+ee.toString());
			logToErrorFile("Error", "AsAbapUpdReqTest_DD:"+reportingName+":newErrorUpdates_dd", ee.toString());
			ee.printStackTrace();
		}
		try{
			// Runs whether or not adding lines succeeded. A false result is only printed, and an
			// exception from the upload is logged rather than rethrown, so the caller never sees
			// either failure.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == false){
				System.out.println("Error : newErrorUpdates_dd : uploadstatus false");
				return;
			}
		}catch (Exception se){
			se.printStackTrace();
			System.out.println("Error : newErrorUpdates_dd : Exception while getting upload status : "+se.toString());
			logToErrorFile("Error", "AsAbapUpdReqTest_DD:"+reportingName, "Error : newErrorUpdates_dd : Exception while getting upload status : "+se.toString());
		}					
	}
	
	/**
	 * Same flow as Sorts_performed_by_range_dd, but it reads ddSortFulTblScanList. As there, a
	 * null or empty list returns before uploadResults, so nothing is uploaded for that call.
	 */
	public void Sorts_by_full_table_scan_dd(String methodName,String measureName,String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){		
		try{
			System.out.println("DD method entered");
			obj = (MariaStatsTest)egTest;
			ArrayList finalList = obj.ddSortFulTblScanList; 	
			System.out.println("dd List in ddmethod:"+finalList );
			// The empty check comes before the upload block, so an empty list also skips the
			// upload for this measure.
			if(finalList == null || finalList.isEmpty() || finalList.size() == 0){
				return;
			}
			int detSize = finalList.size();
			for(int j = 0; j < detSize;j++){
				// Only non-empty strings become lines; a list that holds only null or empty
				// entries still reaches uploadResults with no lines added by this call.
				String dependList = (String)finalList.get(j);
				if(dependList!= null && dependList.length() > 0){
					addLine(dependList);
					System.out.println("addline finished");
				}
			}
		}catch(Exception ee){
			System.out.println("Error : newErrorUpdates_dd : Exception while adding DD : "+ee.toString());
			logToErrorFile("Error", "AsAbapUpdReqTest_DD:"+reportingName+":newErrorUpdates_dd", ee.toString());
			ee.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == false){
				System.out.println("Error : newErrorUpdates_dd : uploadstatus false");
				return;
			}
		}catch (Exception se){
			se.printStackTrace();
			System.out.println("Error : newErrorUpdates_dd : Exception while getting upload status : "+se.toString());
			logToErrorFile("Error", "AsAbapUpdReqTest_DD:"+reportingName, "Error : newErrorUpdates_dd : Exception while getting upload status : "+se.toString());
		}					
	}
	/**
	 * Same flow, over ddTblScnWithIndex.
	 */
	public void Table_scan_with_index_dd(String methodName,String measureName,String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){		
		try{
			System.out.println("DD method entered");
			obj = (MariaStatsTest)egTest;
			ArrayList finalList = obj.ddTblScnWithIndex; 	
			System.out.println("dd List in ddmethod:"+finalList );
			if(finalList == null || finalList.isEmpty() || finalList.size() == 0){
				return;
			}
			int detSize = finalList.size();
			for(int j = 0; j < detSize;j++){
				String dependList = (String)finalList.get(j);
				if(dependList!= null && dependList.length() > 0){
					addLine(dependList);
					System.out.println("addline finished");
				}
			}
		}catch(Exception ee){
			System.out.println("Error : newErrorUpdates_dd : Exception while adding DD : "+ee.toString());
			logToErrorFile("Error", "AsAbapUpdReqTest_DD:"+reportingName+":newErrorUpdates_dd", ee.toString());
			ee.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == false){
				System.out.println("Error : newErrorUpdates_dd : uploadstatus false");
				return;
			}
		}catch (Exception se){
			se.printStackTrace();
			System.out.println("Error : newErrorUpdates_dd : Exception while getting upload status : "+se.toString());
			logToErrorFile("Error", "AsAbapUpdReqTest_DD:"+reportingName, "Error : newErrorUpdates_dd : Exception while getting upload status : "+se.toString());
		}					
	}
	
	/**
	 * Same flow, over ddTblScnWithOutIndex.
	 */
	public void Table_scan_without_index_dd(String methodName,String measureName,String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){		
		try{
			System.out.println("DD method entered");
			obj = (MariaStatsTest)egTest;
			ArrayList finalList = obj.ddTblScnWithOutIndex; 	
			System.out.println("dd List in ddmethod:"+finalList );
			if(finalList == null || finalList.isEmpty() || finalList.size() == 0){
				return;
			}
			int detSize = finalList.size();
			for(int j = 0; j < detSize;j++){
				String dependList = (String)finalList.get(j);
				if(dependList!= null && dependList.length() > 0){
					addLine(dependList);
					System.out.println("addline finished");
				}
			}
		}catch(Exception ee){
			System.out.println("Error : newErrorUpdates_dd : Exception while adding DD : "+ee.toString());
			logToErrorFile("Error", "AsAbapUpdReqTest_DD:"+reportingName+":newErrorUpdates_dd", ee.toString());
			ee.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == false){
				System.out.println("Error : newErrorUpdates_dd : uploadstatus false");
				return;
			}
		}catch (Exception se){
			se.printStackTrace();
			System.out.println("Error : newErrorUpdates_dd : Exception while getting upload status : "+se.toString());
			logToErrorFile("Error", "AsAbapUpdReqTest_DD:"+reportingName, "Error : newErrorUpdates_dd : Exception while getting upload status : "+se.toString());
		}					
	}
	
	/**
	 * Same flow, over ddJoinsNtUsingIndex.
	 */
	public void Joins_not_using_index_dd(String methodName,String measureName,String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){		
		try{
			System.out.println("DD method entered");
			obj = (MariaStatsTest)egTest;
			ArrayList finalList = obj.ddJoinsNtUsingIndex; 	
			System.out.println("dd List in ddmethod:"+finalList );
			if(finalList == null || finalList.isEmpty() || finalList.size() == 0){
				return;
			}
			int detSize = finalList.size();
			for(int j = 0; j < detSize;j++){
				String dependList = (String)finalList.get(j);
				if(dependList!= null && dependList.length() > 0){
					addLine(dependList);
					System.out.println("addline finished");
				}
			}
		}catch(Exception ee){
			System.out.println("Error : newErrorUpdates_dd : Exception while adding DD : "+ee.toString());
			logToErrorFile("Error", "AsAbapUpdReqTest_DD:"+reportingName+":newErrorUpdates_dd", ee.toString());
			ee.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == false){
				System.out.println("Error : newErrorUpdates_dd : uploadstatus false");
				return;
			}
		}catch (Exception se){
			se.printStackTrace();
			System.out.println("Error : newErrorUpdates_dd : Exception while getting upload status : "+se.toString());
			logToErrorFile("Error", "AsAbapUpdReqTest_DD:"+reportingName, "Error : newErrorUpdates_dd : Exception while getting upload status : "+se.toString());
		}					
	}
	
	/**
	 * Same flow, over ddNotGudIndexUsed. All six methods share the obj and uploadStatus fields, so
	 * calling several in a row leaves both holding the values from the last call.
	 */
	public void Executed_by_no_goodindex_dd(String methodName,String measureName,String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){		
		try{
			System.out.println("DD method entered");
			obj = (MariaStatsTest)egTest;
			ArrayList finalList = obj.ddNotGudIndexUsed; 	
			System.out.println("dd List in ddmethod:"+finalList );
			if(finalList == null || finalList.isEmpty() || finalList.size() == 0){
				return;
			}
			int detSize = finalList.size();
			for(int j = 0; j < detSize;j++){
				String dependList = (String)finalList.get(j);
				if(dependList!= null && dependList.length() > 0){
					addLine(dependList);
					System.out.println("addline finished");
				}
			}
		}catch(Exception ee){
			System.out.println("Error : newErrorUpdates_dd : Exception while adding DD : "+ee.toString());
			logToErrorFile("Error", "AsAbapUpdReqTest_DD:"+reportingName+":newErrorUpdates_dd", ee.toString());
			ee.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == false){
				System.out.println("Error : newErrorUpdates_dd : uploadstatus false");
				return;
			}
		}catch (Exception se){
			se.printStackTrace();
			System.out.println("Error : newErrorUpdates_dd : Exception while getting upload status : "+se.toString());
			logToErrorFile("Error", "AsAbapUpdReqTest_DD:"+reportingName, "Error : newErrorUpdates_dd : Exception while getting upload status : "+se.toString());
		}					
	}
}

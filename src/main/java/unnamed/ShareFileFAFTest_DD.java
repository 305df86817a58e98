/*
 * Turns the least-active and most-active folder lists held by a ShareFileFAFTest into detail lines
 * and uploads them. Each method reads its list from the test passed in, splits each "~!~" row into
 * name, size and file count, and adds them in that order. It then calls uploadResults. The lists
 * are cleared by the test's freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ShareFileFAFTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	public ShareFileFAFTest_DD(String testName) {
		super(testName);
	}
	
	public void inactive_folder_dd(String customer,String profile,String entity,
			String sessionRepeat,String collectionTime,String eG_IntuitiveCondition,
			String version,String testId,String message,EgTest t){

		//Least Active Folder List
		try {
			// t must be a ShareFileFAFTest or the cast throws and is logged; a null or empty list
			// returns before any upload.
			ArrayList list = ((ShareFileFAFTest)t).ddLeastActiveFolderList;
			if(list == null || list.size() == 0)
				return;
			int size = list.size();
			for(int i = 0 ; i < size ; i++) {
				String temp = (String) list.get(i);
				// '~' and '!' each act as delimiters; a row with fewer than three tokens throws,
				// which ends the loop, but earlier lines are still uploaded.
				StringTokenizer stk = new StringTokenizer(temp,"~!~");
				String folder_name 		= stk.nextToken();
				 			    String folder_size 			= stk.nextToken();
				 			    String folder_file_count	= stk.nextToken();
				 			    
				 			   addLine(folder_name+fieldSep+
				 		    		folder_size+fieldSep+folder_file_count);
			}
		   		}
			catch(Exception e) {
				logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
			}
		// Upload all the collected results.
	    	try {
			// The upload outcome is only kept in uploadStatus; the method ends either way.
			uploadStatus = uploadResults(customer,
					profile,entity,sessionRepeat,collectionTime,eG_IntuitiveCondition,version,testId,message);
			if (uploadStatus)
			{
				return;
			}
		}
		catch(Exception e2) {
			logToErrorFile("Error","Exception while uploading ShareFileFileAndFolder Test");
		}
	}
	
	public void active_folder_dd(String customer,String profile,String entity,
			String sessionRepeat,String collectionTime,String eG_IntuitiveCondition,
			String version,String testId,String message,EgTest t){

		//Most Active Folder List
		try {
			// Same row layout and output order as the least-active list.
			ArrayList list = ((ShareFileFAFTest)t).ddMostActiveFolderList;
			if(list == null || list.size() == 0)
				return;
			int size = list.size();
			for(int i = 0 ; i < size ; i++) {
				String temp = (String) list.get(i);
				StringTokenizer stk = new StringTokenizer(temp,"~!~");
				String folder_name 		= stk.nextToken();
				 			    String folder_size 		    = stk.nextToken();
				 			    String folder_file_count	= stk.nextToken();
				 			    
				 			   addLine(folder_name+fieldSep+
				 		    		folder_size+fieldSep+folder_file_count);
			}
		   		}
			catch(Exception e) {
				logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
			}
		// Upload all the collected results.
	    	try {
			uploadStatus = uploadResults(customer,
					profile,entity,sessionRepeat,collectionTime,eG_IntuitiveCondition,version,testId,message);
			if (uploadStatus)
			{
				return;
			}
		}
		catch(Exception e2) {
			logToErrorFile("Error","Exception while uploading ShareFileFileAndFolder Test");
		}
	}
}

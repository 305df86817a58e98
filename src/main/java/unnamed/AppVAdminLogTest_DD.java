/*
 * Turns the detail rows that an AppVAdminLogTest stored for each filter into output lines and
 * uploads them, with one method for each severity table. Each method strips the first character of
 * info to get the filter key and fetches that key's Vector from ddInformationHash, ddWarningHash,
 * ddErrorHash, ddCriticalHash or ddVerboseHash. It replaces the ~*~ separators when fieldSep
 * differs, adds each row with addLine and finally calls uploadResults. Passing an eg that is not
 * an AppVAdminLogTest makes the cast throw ClassCastException.
 */
package unnamed;

import java.util.Vector;

public class AppVAdminLogTest_DD extends EgTest_DD{
	
	/**
	 * Set from each completed uploadResults call; an early return on an empty table or a failed
	 * upload leaves the previous value in place.
	 */
	boolean uploadStatus = false;
	
	public AppVAdminLogTest_DD(String measure) {
			super(measure);
		}

	/**
	 * Emits the stored Information rows for the filter named by info, then uploads them.
	 */
	public void Information_count_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg){
		  AppVAdminLogTest evLogEg = (AppVAdminLogTest) eg;
		  // The first character of info is dropped to get the filter key. An empty info
		  // throws.
		  String filterName = info.substring(1, info.length());
		  Vector msgInfo = (Vector) evLogEg.ddInformationHash.get(filterName);
		  String res="";
		  String line = null;
		  
		  // With a missing or empty Vector the method ends before any line is added or uploaded.
		  if(msgInfo == null || msgInfo.size() == 0)
			  return;
		  
		  int vecSize = msgInfo.size();
		  int i;
		  
		  for (i = 0; i < vecSize ; i++) 
		  {
		     	res = (String) msgInfo.get(i);
		    	// Stored rows use ~*~ as the field separator and are rewritten only when fieldSep
		    	// is something else; with fieldSep equal to ~*~ they pass through unchanged.
		    	if (!fieldSep.equals("~*~")) 
		    		res = findAndReplace(res, "~*~", fieldSep);
		    	addLine(res);
		  }
		  
		  // Unlike the other four methods here, this call is not inside a try block, so an
		  // exception from uploadResults propagates to the caller.
		  uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info, msmtHost,msmtTime,state);
		}
	
	/**
	 * Reads ddWarningHash with the same key derivation; info "xApp" looks up "App".
	 */
	public void Warning_count_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg){
		  AppVAdminLogTest evLogEg = (AppVAdminLogTest) eg;
		  String filterName = info.substring(1, info.length());
		  Vector msgInfo = (Vector) evLogEg.ddWarningHash.get(filterName);
		  String res="";
		  String line = null;
		  if(msgInfo == null || msgInfo.size() == 0)
			  return;
		  
		  int vecSize = msgInfo.size();
		  int i;
		  
		  for (i = 0; i < vecSize ; i++) 
		  {
		     	res = (String) msgInfo.get(i);
		    	if (!fieldSep.equals("~*~")) 
		    		res = findAndReplace(res, "~*~", fieldSep);
		    	addLine(res);
		  }
		  
		  // An exception from the upload is printed and written with logToErrorFile instead of
		  // reaching the caller.
		  try {
		      	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info, msmtHost,msmtTime,state);
		      } catch (Exception e) {
		      	e.printStackTrace();
		      	logToErrorFile("Error", "Exception while uploading");
		     }
		}
	
	/**
	 * Reads ddErrorHash and otherwise repeats the same steps, including no upload when the key has
	 * no rows.
	 */
	public void Error_count_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg){
		  AppVAdminLogTest evLogEg = (AppVAdminLogTest) eg;
		  String filterName = info.substring(1, info.length());
		  Vector msgInfo = (Vector) evLogEg.ddErrorHash.get(filterName);
		  String res="";
		  String line = null;
		  if(msgInfo == null || msgInfo.size() == 0)
			  return;
		  
		  int vecSize = msgInfo.size();
		  int i;
		  
		  for (i = 0; i < vecSize ; i++) 
		  {
		     	res = (String) msgInfo.get(i);
		    	if (!fieldSep.equals("~*~")) 
		    		res = findAndReplace(res, "~*~", fieldSep);
		    	addLine(res);
		  }
		  
		  try {
		      	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info, msmtHost,msmtTime,state);
		      } catch (Exception e) {
		      	e.printStackTrace();
		      	logToErrorFile("Error", "Exception while uploading");
		     }
		}
	
	/**
	 * Reads ddCriticalHash for the key and emits each row after the separator rewrite.
	 */
	public void Critical_count_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg){
		  AppVAdminLogTest evLogEg = (AppVAdminLogTest) eg;
		  String filterName = info.substring(1, info.length());
		  Vector msgInfo = (Vector) evLogEg.ddCriticalHash.get(filterName);
		  String res="";
		  String line = null;
		  if(msgInfo == null || msgInfo.size() == 0)
			  return;
		  
		  int vecSize = msgInfo.size();
		  int i;
		  
		  for (i = 0; i < vecSize ; i++) 
		  {
		     	res = (String) msgInfo.get(i);
		    	if (!fieldSep.equals("~*~")) 
		    		res = findAndReplace(res, "~*~", fieldSep);
		    	addLine(res);
		  }
		  
		  try {
		      	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info, msmtHost,msmtTime,state);
		      } catch (Exception e) {
		      	e.printStackTrace();
		      	logToErrorFile("Error", "Exception while uploading");
		     }
		}
	
		/**
		 * Reads ddVerboseHash and emits the rows in stored order, from index 0 upward.
		 */
		public void Verbose_count_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg){
			AppVAdminLogTest evLogEg = (AppVAdminLogTest) eg;
			String filterName = info.substring(1, info.length());
			Vector msgInfo = (Vector) evLogEg.ddVerboseHash.get(filterName);
			String res="";
			String line = null;
			if(msgInfo == null || msgInfo.size() == 0)
				  return;
			  
			int vecSize = msgInfo.size();
			int i;
			  
			for (i = 0; i < vecSize ; i++) 
			{
			     	res = (String) msgInfo.get(i);
			    	if (!fieldSep.equals("~*~")) 
			    		res = findAndReplace(res, "~*~", fieldSep);
			    	addLine(res);
			}
			  
			try {
		      	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info, msmtHost,msmtTime,state);
		      } catch (Exception e) {
		      	e.printStackTrace();
		      	logToErrorFile("Error", "Exception while uploading");
		     }
		}	
}

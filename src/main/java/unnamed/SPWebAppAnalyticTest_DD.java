/*
 * Turns per-key detail data held by an SPWebAppAnalyticTest into output lines and uploads them,
 * with one public method per measure. Each method casts the passed EgTest to SPWebAppAnalyticTest
 * and picks one of its HashMap fields. It derives a key from info, feeds the matching entries to
 * addLine from EgTest_DD, and then calls uploadResults with the measurement arguments. A missing
 * or empty map returns before any upload, while a failure while reading lines is logged and the
 * upload still goes ahead. Four methods output at most ten lines, and Unique_users_dd builds its
 * lines from a username-to-percentage map instead of reading ready-made strings.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Each *_dd method takes the same eleven arguments: targetHost is never used, egTest only serves
 * the lookup, and the other nine are passed on to uploadResults.
 */
public class SPWebAppAnalyticTest_DD extends EgTest_DD {

	/**
	 * Field separator for the lines built in Unique_users_dd; no other method here uses it.
	 */
	final String delimiter = "~!~";
	public SPWebAppAnalyticTest_DD(String testclassname) {
		super(testclassname);
	}
	
	
	/**
	 * Holds the result of the latest uploadResults call from whichever method ran last; it is
	 * overwritten on each call and only read by the empty debugging checks.
	 */
	boolean uploadStatus = false;

	/**
	 * Outputs up to the first ten Tolerating_page_views_DD lines stored for the key taken from
	 * info, then uploads.
	 */
	public void Tolerating_page_views_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, 
			String msmtHost,String msmtTime,String state,EgTest egTest) {
		
		try{
			String key = null;
			// If egTest is some other kind of test, the ClassCastException lands in the catch
			// below, so the upload still runs.
			HashMap hmlines = ((SPWebAppAnalyticTest)egTest).Tolerating_page_views_DD;
			// Returning here skips the upload block too, because the return leaves the whole
			// method and not just this try.
			if(hmlines==null || hmlines.size()==0){	
				return;//no lines to output
			}
			
			// Only an info starting with "+" yields a key. For "+web1" the key is "web1".
			// Any other info leaves key null, which a HashMap accepts, so get(null) finds
			// whatever was stored under null, if anything.
			if(info.startsWith("+")){
				key = info.substring(1);
			}
			// Values must be ArrayLists of Strings; any other type throws a ClassCastException,
			// which is logged before the upload step.
			ArrayList lines = (ArrayList) hmlines.get(key);
			int limit;
			if(lines!=null && lines.size()>0){
				if(lines.size()>10){
					// For 25 lines this is 25-(25-10)=10, so the first ten lines in list order are
					// output and the rest are dropped.
					limit= lines.size()-(lines.size()-10); // to limit thresholds to 10
				}else{
					limit = lines.size();
				}
				
				for(int i=0;i<limit;i++){
					String line = (String) lines.get(i);
					super.addLine(line);
				}
			}
		}catch(Exception e){
			// Only the read step is covered here; the upload below has its own try, so a bad entry
			// or a null info does not stop it.
			super.logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			// targetHost is not passed on, and the boolean result is kept only in uploadStatus.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true){
				;//for debugging
			}
		}catch(Exception e){
			// Upload failures are logged with a fixed message and no stack trace, and the method
			// returns normally.
			super.logToErrorFile("Error", "Exception while uploading SPWebAppAnalytic");
		}

	}
	
	
	/**
	 * Same steps as Tolerating_page_views_dd over Frustrated_page_views_DD, including the ten-line
	 * cap.
	 */
	public void Frustrated_page_views_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, 
			String msmtHost,String msmtTime,String state,EgTest egTest) {
		
		try{
			HashMap hmlines = ((SPWebAppAnalyticTest)egTest).Frustrated_page_views_DD;
			if(hmlines==null || hmlines.size()==0){	
				return;//no lines to output
			}
			
			String key = null;
			if(info.startsWith("+")){
				key = info.substring(1);
			}
			ArrayList lines = (ArrayList) hmlines.get(key);
			int limit;
			if(lines!=null && lines.size()>0){
				if(lines.size()>10){
					limit= lines.size()-(lines.size()-10); // to limit thresholds to 10
				}else{
					limit = lines.size();
				}
				
				for(int i=0;i<limit;i++){
					String line = (String) lines.get(i);
					addLine(line);
				}
			}
		}catch(Exception e){
			super.logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true){
				;//for debugging
			}
		}catch(Exception e){
			super.logToErrorFile("Error", "Exception while uploading SPWebAppAnalytic");
		}

	}
	
	
	/**
	 * Same steps over errors_400_DD, but with no cap: every line stored for the key is output.
	 */
	public void Errors_400_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, 
			String msmtHost,String msmtTime,String state,EgTest egTest) {
		
		try{
			String key = null;
			HashMap hmlines = ((SPWebAppAnalyticTest)egTest).errors_400_DD;
			if(hmlines==null || hmlines.size()==0){	
				return;//no lines to output
			}
			
			if(info.startsWith("+")){
				key = info.substring(1);
			}
			ArrayList lines = (ArrayList) hmlines.get(key);
			if(lines!=null && lines.size()>0){

				
				for(int i=0;i<lines.size();i++){
					String line = (String) lines.get(i);
					super.addLine(line);
				}
			}
		}catch(Exception e){
			super.logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true){
				;//for debugging
			}
		}catch(Exception e){
			super.logToErrorFile("Error", "Exception while uploading SPWebAppAnalytic");
		}

	}
	
	
	/**
	 * Same uncapped steps over errors_500_DD.
	 */
	public void Errors_500_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, 
			String msmtHost,String msmtTime,String state,EgTest egTest) {
		
		try{
			String key = null;
			HashMap hmlines = ((SPWebAppAnalyticTest)egTest).errors_500_DD;
			if(hmlines==null || hmlines.size()==0){	
				return;//no lines to output
			}
			
			if(info.startsWith("+")){
				key = info.substring(1);
			}
			ArrayList lines = (ArrayList) hmlines.get(key);
			if(lines!=null && lines.size()>0){

				
				for(int i=0;i<lines.size();i++){
					String line = (String) lines.get(i);
					super.addLine(line);
				}
			}
		}catch(Exception e){
			super.logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true){
				;//for debugging
			}
		}catch(Exception e){
			super.logToErrorFile("Error", "Exception while uploading SPWebAppAnalytic");
		}

	}
	

	/**
	 * Unlike the others, the values in Unique_users_DD are maps from username to percentage, and
	 * each output line is built here.
	 */
	public void Unique_users_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, 
			String msmtHost,String msmtTime,String state,EgTest egTest) {
		
		try{
			String key = null;
			HashMap hmlines = ((SPWebAppAnalyticTest)egTest).Unique_users_DD;
			if(hmlines==null || hmlines.size()==0){	
				return;//no lines to output
			}
			
			if(info.startsWith("+")){
				key = info.substring(1);
			}
			// Iteration follows HashMap order, so the order in which users are output is not
			// fixed.
			HashMap lines = (HashMap) hmlines.get(key);
			if(lines!=null && lines.size()>0){

			      Iterator it = lines.entrySet().iterator();
			      while (it.hasNext()) {
			        Map.Entry usernamePercentage = (Map.Entry)it.next();
			        Object newUsername = usernamePercentage.getKey();
			        Object newPercentage = usernamePercentage.getValue();
					// Splitting on the delimiter gives 17 fields: two empty, the username, five
					// empty, the percentage, then eight empty; for username u1 at 40 the line
					// starts ~!~~!~u1~!~ and carries 40 as the ninth field.
					String line = delimiter+delimiter+newUsername+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+newPercentage+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+""+delimiter+"";
					
					super.addLine(line);
			        // Removing each entry drains the inner map, so a second call for the same key
			        // finds it empty and outputs no user lines.
			        it.remove(); // avoids a ConcurrentModificationException

			      }
				
			}
		}catch(Exception e){
			super.logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true){
				;//for debugging
			}
		}catch(Exception e){
			super.logToErrorFile("Error", "Exception while uploading SPWebAppAnalytic");
		}

	}
	
	
	/**
	 * Same uncapped steps over Unique_visitors_DD, whose values are ready-made strings.
	 */
	public void Unique_visitors_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, 
			String msmtHost,String msmtTime,String state,EgTest egTest) {
		
		try{
			String key = null;
			HashMap hmlines = ((SPWebAppAnalyticTest)egTest).Unique_visitors_DD;
			if(hmlines==null || hmlines.size()==0){	
				return;//no lines to output
			}
			
			if(info.startsWith("+")){
				key = info.substring(1);
			}
			ArrayList lines = (ArrayList) hmlines.get(key);
			if(lines!=null && lines.size()>0){

				
				for(int i=0;i<lines.size();i++){
					String line = (String) lines.get(i);
					super.addLine(line);
				}
			}
		}catch(Exception e){
			super.logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true){
				;//for debugging
			}
		}catch(Exception e){
			super.logToErrorFile("Error", "Exception while uploading SPWebAppAnalytic");
		}

	}
	
	
	/**
	 * Same as Tolerating_page_views_dd over Unique_destinations_DD, capped at ten lines.
	 */
	public void Unique_destinations_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, 
			String msmtHost,String msmtTime,String state,EgTest egTest) {
		
		try{
			String key = null;
			HashMap hmlines = ((SPWebAppAnalyticTest)egTest).Unique_destinations_DD;
			if(hmlines==null || hmlines.size()==0){	
				return;//no lines to output
			}
			
			if(info.startsWith("+")){
				key = info.substring(1);
			}
			ArrayList lines = (ArrayList) hmlines.get(key);
			int limit;
			if(lines!=null && lines.size()>0){
				if(lines.size()>10){
					limit= lines.size()-(lines.size()-10); // to limit thresholds to 10
				}else{
					limit = lines.size();
				}
				
				for(int i=0;i<limit;i++){
					String line = (String) lines.get(i);
					super.addLine(line);
				}
			}
		}catch(Exception e){
			super.logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true){
				;//for debugging
			}
		}catch(Exception e){
			super.logToErrorFile("Error", "Exception while uploading SPWebAppAnalytic");
		}

	}
	
	
	/**
	 * Capped at ten lines like Unique_destinations_dd, reading Unique_referrers_DD.
	 */
	public void Unique_referrers_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, 
			String msmtHost,String msmtTime,String state,EgTest egTest) {
		
		try{
			String key = null;
			HashMap hmlines = ((SPWebAppAnalyticTest)egTest).Unique_referrers_DD;
			if(hmlines==null || hmlines.size()==0){	
				return;//no lines to output
			}
			
			if(info.startsWith("+")){
				key = info.substring(1);
			}
			ArrayList lines = (ArrayList) hmlines.get(key);
			int limit;
			if(lines!=null && lines.size()>0){
				if(lines.size()>10){
					limit= lines.size()-(lines.size()-10); // to limit thresholds to 10
				}else{
					limit = lines.size();
				}
				
				for(int i=0;i<limit;i++){
					String line = (String) lines.get(i);
					super.addLine(line);
				}
			}
		}catch(Exception e){
			super.logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true){
				;//for debugging
			}
		}catch(Exception e){
			super.logToErrorFile("Error", "Exception while uploading SPWebAppAnalytic");
		}

	}
	
	
	/**
	 * Uncapped, reading every line in Unique_browsers_DD for the key.
	 */
	public void Unique_browsers_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, 
			String msmtHost,String msmtTime,String state,EgTest egTest) {
		
		try{
			String key = null;
			HashMap hmlines = ((SPWebAppAnalyticTest)egTest).Unique_browsers_DD;
			if(hmlines==null || hmlines.size()==0){	
				return;//no lines to output
			}
			
			if(info.startsWith("+")){
				key = info.substring(1);
			}
			ArrayList lines = (ArrayList) hmlines.get(key);
			if(lines!=null && lines.size()>0){

				
				for(int i=0;i<lines.size();i++){
					String line = (String) lines.get(i);
					super.addLine(line);
				}
			}
		}catch(Exception e){
			super.logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true){
				;//for debugging
			}
		}catch(Exception e){
			super.logToErrorFile("Error", "Exception while uploading SPWebAppAnalytic");
		}

	}
	
	
	
}

/*
 * Turns result lists held by a HrznGtwySessTest into upload rows, one method per category. Each
 * method casts its EgTest argument, reads one of four hashtables on it (UAGSessionRequestHash,
 * protocolSessionHash, launchTypeSessionHash or activeSessionHash_DD) and fetches that category's
 * list. Entries are trimmed, usually have "~!~" handed to findAndReplace with fieldSep, sometimes
 * get leading "-5.0" fields, and then go to addLine. uploadResults then sends the rows with the
 * caller's measurement details. HrznGate and uploadStatus are replaced on every call, so they
 * reflect only the latest one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Each method turns one keyed list from a HrznGtwySessTest instance into rows, adds them with
 * addLine, and then calls uploadResults. The key is a category name, a colon and reportingName,
 * for example "Success:" + reportingName.
 */
public class HrznGtwySessTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the latest uploadResults call. A call whose upload throws, or a method
	 * that returns before uploading, leaves the previous value in place.
	 */
	boolean uploadStatus = false;
	/**
	 * Set from the EgTest argument at the start of every method. It stays null until the first
	 * call and then points at whichever test object was passed last.
	 */
	HrznGtwySessTest HrznGate = null;
	public Hashtable  res_dd = new Hashtable();
	
	/**
	 * Passes the suite name straight to EgTest_DD and does no other setup, so the fields keep
	 * their declared defaults until a method runs.
	 */
	public HrznGtwySessTest_DD(String eg_suiteName) {
		super(eg_suiteName);
	}
	
	/**
	 * The rows come from UAGSessionRequestHash under "Success:" + reportingName and are added
	 * without a prefix. at must be a HrznGtwySessTest. Any other type throws ClassCastException,
	 * which the catch below prints, and the upload still runs.
	 */
	public void Success_request_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
			String info, String msmtHost, String msmtTime, String state, 
			EgTest at){
		
		 try{
				// The cast, lookups and loop share one try. So a failure after some rows are
				// added, such as an entry that is not a String or a value under the key that is
				// not an ArrayList, stops reading the remaining entries but keeps the rows already
				// passed to addLine.
				HrznGate = (HrznGtwySessTest)at;
			 
				Hashtable successRequestHash = HrznGate.UAGSessionRequestHash;
		      	// A null or empty table returns from the method here, before the upload block, so
		      	// uploadResults is not called at all in that case. The same holds for a missing or
		      	// empty list just below.
		      	if(successRequestHash==null || successRequestHash.size() == 0){
      	    		System.out.println("[HrznGtwySessTest_DD] Pcoip_stat_dd details is null so return!");
      	    		return ;
            	}
            	
            	// For reportingName "hostA" the lookup key is "Success:hostA". Hashtable.get needs
            	// an exact string match, so any difference in case or spacing finds nothing and
            	// takes the early return.
            	ArrayList successList = (ArrayList)successRequestHash.get("Success"+":"+reportingName);
      	    	if (successList==null || successList.size() == 0){
	    			System.out.println("[HrznGtwySessTest_DD] successList details is null so return!");
	    			return ;
            	}	    
			
			int arrSize = successList.size();
			// The size is read once and the list is indexed directly, so entries are handled in
			// stored order and each becomes at most one row.
			for(int i=0; i< arrSize ; i++){
				String line = (String)successList.get(i);
				// Null and whitespace-only entries are skipped with continue, so later entries in
				// the list are still processed.
				if(line == null || line.trim().length() == 0 ){
					System.out.println("[HrznGtwySessTest_DD] Pcoip_sess_dd line is null so return!");
					continue;
				}
				line = line.trim();
				// When fieldSep is already "~!~", the findAndReplace call is skipped and the
				// trimmed line goes to addLine unchanged.
				if(!fieldSep.equalsIgnoreCase("~!~"))
					line = findAndReplace(line, "~!~", fieldSep);
				addLine(line);
			}
			
		}catch(Exception e){
			// Only the stack trace is printed and the exception is not rethrown, so execution
			// continues into the upload with whatever rows were added before the failure.
			e.printStackTrace();
		}
		
		
		// The upload sits in its own try, separate from the reading block, so a read failure still
		// reaches it while an early return does not.
		try {
			// the targetHost argument is not part of the upload
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus) {
				
			}
		} catch(Exception e) {
			// The exception object is dropped and only a fixed message goes to the error file.
			// uploadStatus keeps its previous value because the assignment never completes.
			logToErrorFile("Error", "Exception while uploading");
		}
		
		
	}
	
	/**
	 * This matches Success_request_dd but reads the "Failure:" + reportingName list from the same
	 * UAGSessionRequestHash.
	 */
	public void Failed_request_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
			String info, String msmtHost, String msmtTime, String state, 
			EgTest at){

		
		 try{
				HrznGate = (HrznGtwySessTest)at;
			 
				Hashtable failedRequestHash = HrznGate.UAGSessionRequestHash;
		      	if(failedRequestHash==null || failedRequestHash.size() == 0){
      	    		System.out.println("[HrznGtwySessTest_DD] Pcoip_stat_dd details is null so return!");
      	    		return ;
            	}
            	
            	ArrayList failedList = (ArrayList)failedRequestHash.get("Failure"+":"+reportingName);
      	    	if (failedList==null || failedList.size() == 0){
	    			System.out.println("[HrznGtwySessTest_DD] failedList details is null so return!");
	    			return ;
            	}	    
			
			int arrSize = failedList.size();
			for(int i=0; i< arrSize ; i++){
				String line = (String)failedList.get(i);
				if(line == null || line.trim().length() == 0 ){
					System.out.println("[HrznGtwySessTest_DD] Pcoip_sess_dd line is null so return!");
					continue;
				}
				line = line.trim();
				if(!fieldSep.equalsIgnoreCase("~!~"))
					line = findAndReplace(line, "~!~", fieldSep);
				addLine(line);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		try {
			// As in Success_request_dd, this runs after a partial read failure but not after the
			// early returns, and reportingName is passed on unchanged.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus) {
				
			}
		} catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
		
	
	}
	/**
	 * Reads the "PCoIP:" + reportingName list from protocolSessionHash. Unlike the request
	 * methods, it puts four "-5.0" fields in front of each row before addLine, and its early
	 * returns skip the upload in the same way.
	 */
	public void Pcoip_session_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
			String info, String msmtHost, String msmtTime, String state, 
			EgTest at){

		
		 try{
				HrznGate = (HrznGtwySessTest)at;
			 
				Hashtable protocolSessionHash = HrznGate.protocolSessionHash;
		      	if(protocolSessionHash==null || protocolSessionHash.size() == 0){
      	    		System.out.println("[HrznGtwySessTest_DD] Pcoip_stat_dd details is null so return!");
      	    		return ;
            	}
            	
            	ArrayList pcoipList = (ArrayList)protocolSessionHash.get("PCoIP"+":"+reportingName);
      	    	if (pcoipList==null || pcoipList.size() == 0){
	    			System.out.println("[HrznGtwySessTest_DD] pcoipList details is null so return!");
	    			return ;
            	}	    
			
			int arrSize = pcoipList.size();
			for(int i=0; i< arrSize ; i++){
				String line = (String)pcoipList.get(i);
				if(line == null || line.trim().length() == 0 ){
					System.out.println("[HrznGtwySessTest_DD] Pcoip_sess_dd line is null so return!");
					continue;
				}
				line = line.trim();
				if(!fieldSep.equalsIgnoreCase("~!~"))
					line = findAndReplace(line, "~!~", fieldSep);
				// The prefix is joined with fieldSep after the findAndReplace step, so it never
				// goes through that call. With fieldSep "~!~", an entry "a~!~b" becomes
				// "-5.0~!~-5.0~!~-5.0~!~-5.0~!~a~!~b".
				line = "-5.0"+fieldSep
				 +"-5.0"+fieldSep
				 +"-5.0"+fieldSep
				 +"-5.0"+fieldSep+line;
				addLine(line);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus) {
				
			}
		} catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
		
	
	}
	/**
	 * Same steps as Pcoip_session_dd, reading the "Blast:" + reportingName list from the same
	 * protocolSessionHash and adding the same four-field "-5.0" prefix.
	 */
	public void Blast_session_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
			String info, String msmtHost, String msmtTime, String state, 
			EgTest at){

		
		 try{
				HrznGate = (HrznGtwySessTest)at;
			 
				Hashtable protocolSessionHash = HrznGate.protocolSessionHash;
		      	if(protocolSessionHash==null || protocolSessionHash.size() == 0){
      	    		System.out.println("[HrznGtwySessTest_DD] Blast_sess_dd details is null so return!");
      	    		return ;
            	}
            	
            	// The PCoIP, Blast and RDP lists share one table. A table holding only PCoIP
            	// entries passes the size check above and then returns at this lookup, so nothing
            	// is uploaded for Blast.
            	ArrayList blastList = (ArrayList)protocolSessionHash.get("Blast"+":"+reportingName);
      	    	if (blastList==null || blastList.size() == 0){
	    			System.out.println("[HrznGtwySessTest_DD] blastList details is null so return!");
	    			return ;
            	}	    
			
			int arrSize = blastList.size();
			for(int i=0; i< arrSize ; i++){
				String line = (String)blastList.get(i);
				if(line == null || line.trim().length() == 0 ){
					System.out.println("[HrznGtwySessTest_DD] Pcoip_sess_dd line is null so return!");
					continue;
				}
				line = line.trim();
				if(!fieldSep.equalsIgnoreCase("~!~"))
					line = findAndReplace(line, "~!~", fieldSep);
				// Four "-5.0" fields, each followed by fieldSep, identical to the PCoIP rows, so
				// the entry's original first field becomes the fifth column.
				line = "-5.0"+fieldSep
				 +"-5.0"+fieldSep
				 +"-5.0"+fieldSep
				 +"-5.0"+fieldSep+line;
				addLine(line);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus) {
				
			}
		} catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
		
	
	}
	/**
	 * Third reader of protocolSessionHash, using the "RDP:" + reportingName key. Its rows get the
	 * same four "-5.0" fields as the PCoIP and Blast methods.
	 */
	public void RDP_session_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
			String info, String msmtHost, String msmtTime, String state, 
			EgTest at){

		
		 try{
				HrznGate = (HrznGtwySessTest)at;
			 
				Hashtable protocolSessionHash = HrznGate.protocolSessionHash;
		      	if(protocolSessionHash==null || protocolSessionHash.size() == 0){
      	    		System.out.println("[HrznGtwySessTest_DD] RDP_session_dd details is null so return!");
      	    		return ;
            	}
            	
            	ArrayList rdpList = (ArrayList)protocolSessionHash.get("RDP"+":"+reportingName);
      	    	if (rdpList==null || rdpList.size() == 0){
	    			System.out.println("[HrznGtwySessTest_DD] rdpList details is null so return!");
	    			return ;
            	}	    
			
			int arrSize = rdpList.size();
			for(int i=0; i< arrSize ; i++){
				String line = (String)rdpList.get(i);
				if(line == null || line.trim().length() == 0 ){
					System.out.println("[HrznGtwySessTest_DD] Pcoip_sess_dd line is null so return!");
					continue;
				}
				line = line.trim();
				if(!fieldSep.equalsIgnoreCase("~!~"))
					line = findAndReplace(line, "~!~", fieldSep);
				line = "-5.0"+fieldSep
				 +"-5.0"+fieldSep
				 +"-5.0"+fieldSep
				 +"-5.0"+fieldSep+line;
				addLine(line);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus) {
				
			}
		} catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
		
	
	}
	
	/**
	 * Reads the "Desktop:" + reportingName list from launchTypeSessionHash and builds rows the
	 * same way as the protocol methods, including the four "-5.0" fields.
	 */
	public void Desktop_sess_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
			String info, String msmtHost, String msmtTime, String state, 
			EgTest at){

		
		 try{
				HrznGate = (HrznGtwySessTest)at;
			 
				Hashtable DesktopHash = HrznGate.launchTypeSessionHash;
		      	if(DesktopHash==null || DesktopHash.size() == 0){
      	    		System.out.println("[HrznGtwySessTest_DD] Desktop details is null so return!");
      	    		return ;
            	}
            	
            	ArrayList DesktopList = (ArrayList)DesktopHash.get("Desktop"+":"+reportingName);
      	    	if (DesktopList==null || DesktopList.size() == 0){
	    			System.out.println("[HrznGtwySessTest_DD] Desktop details is null so return!");
	    			return ;
            	}	    
			
			int arrSize = DesktopList.size();
			for(int i=0; i< arrSize ; i++){
				String line = (String)DesktopList.get(i);
				if(line == null || line.trim().length() == 0 ){
					System.out.println("[HrznGtwySessTest_DD] Desktop line is null so return!");
					continue;
				}
				line = line.trim();
				if(!fieldSep.equalsIgnoreCase("~!~"))
					line = findAndReplace(line, "~!~", fieldSep);
				line = "-5.0"+fieldSep
				 +"-5.0"+fieldSep
				 +"-5.0"+fieldSep
				 +"-5.0"+fieldSep+line;
				addLine(line);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus) {
				
			}
		} catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
		
	
	}
	/**
	 * Counterpart of Desktop_sess_dd for the "Application:" + reportingName list. Both lists live
	 * in launchTypeSessionHash, so a table holding only desktop entries passes the table check and
	 * returns at the list lookup without uploading.
	 */
	public void Application_sess_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
			String info, String msmtHost, String msmtTime, String state, 
			EgTest at){

		
		 try{
				HrznGate = (HrznGtwySessTest)at;
			 
				Hashtable ApplicationHash = HrznGate.launchTypeSessionHash;
		      	if(ApplicationHash==null || ApplicationHash.size() == 0){
      	    		System.out.println("[HrznGtwySessTest_DD] Application details is null so return!");
      	    		return ;
            	}
            	
            	ArrayList ApplicationList = (ArrayList)ApplicationHash.get("Application"+":"+reportingName);
      	    	if (ApplicationList==null || ApplicationList.size() == 0){
	    			System.out.println("[HrznGtwySessTest_DD] Application details is null so return!");
	    			return ;
            	}	    
			
			int arrSize = ApplicationList.size();
			for(int i=0; i< arrSize ; i++){
				String line = (String)ApplicationList.get(i);
				if(line == null || line.trim().length() == 0 ){
					System.out.println("[HrznGtwySessTest_DD] Application line is null so return!");
					continue;
				}
				line = line.trim();
				if(!fieldSep.equalsIgnoreCase("~!~"))
					line = findAndReplace(line, "~!~", fieldSep);
				line = "-5.0"+fieldSep
				 +"-5.0"+fieldSep
				 +"-5.0"+fieldSep
				 +"-5.0"+fieldSep+line;
				addLine(line);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus) {
				
			}
		} catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
		
	
	}
	
	/**
	 * Reads "Termination:" + reportingName from UAGSessionRequestHash, the table also used by the
	 * success and failure methods, and adds rows without any "-5.0" prefix.
	 */
	public void Terminate_sess_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
			String info, String msmtHost, String msmtTime, String state, 
			EgTest at){

		
		 try{
				HrznGate = (HrznGtwySessTest)at;
			 
				Hashtable TerminateHash = HrznGate.UAGSessionRequestHash;
		      	if(TerminateHash==null || TerminateHash.size() == 0){
      	    		System.out.println("[HrznGtwySessTest_DD] Termination details is null so return!");
      	    		return ;
            	}
            	
            	ArrayList TerminateList = (ArrayList)TerminateHash.get("Termination"+":"+reportingName);
      	    	if (TerminateList==null || TerminateList.size() == 0){
	    			System.out.println("[HrznGtwySessTest_DD] Termination details is null so return!");
	    			return ;
            	}	    
			
			int arrSize = TerminateList.size();
			for(int i=0; i< arrSize ; i++){
				String line = (String)TerminateList.get(i);
				if(line == null || line.trim().length() == 0 ){
					System.out.println("[HrznGtwySessTest_DD] Termination line is null so return!");
					continue;
				}
				line = line.trim();
				if(!fieldSep.equalsIgnoreCase("~!~"))
					line = findAndReplace(line, "~!~", fieldSep);
				addLine(line);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus) {
				
			}
		} catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
		
	
	}
	
	/**
	 * Reads "ActiveSession:" + reportingName from activeSessionHash_DD and adds each trimmed row,
	 * after the separator step, without a prefix.
	 */
	public void Active_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
			String info, String msmtHost, String msmtTime, String state, 
			EgTest at){

		
		 try{
			HrznGate = (HrznGtwySessTest)at;
			 
			// This table also serves Unique_users_dd and Unique_clients_dd, each reading its own
			// key. A non-empty table can still lack the "ActiveSession" list and end at the next
			// check.
			Hashtable UAGSessionHash = HrznGate.activeSessionHash_DD;
      		if(UAGSessionHash==null || UAGSessionHash.size() == 0){
      	    		System.out.println("[HrznGtwySessTest_DD] ActiveSession details is null so return!");
      	    		return ;
            	}
            	
            	ArrayList activeSessionList = (ArrayList)UAGSessionHash.get("ActiveSession"+":"+reportingName);
      	    	if (activeSessionList==null || activeSessionList.size() == 0){
	    			System.out.println("[HrznGtwySessTest_DD] ActiveSession details is null so return!");
	    			return ;
            	}	    
			
			int arrSize = activeSessionList.size();
			for(int i=0; i< arrSize ; i++){
				String line = (String)activeSessionList.get(i);
				if(line == null || line.trim().length() == 0 ){
					System.out.println("[HrznGtwySessTest_DD] ActiveSession line is null so return!");
					continue;
				}
				line = line.trim();
				if(!fieldSep.equalsIgnoreCase("~!~"))
					line = findAndReplace(line, "~!~", fieldSep);
				addLine(line);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus) {
				
			}
		} catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
		
	
	}
	
	/**
	 * Reads "UniqueUser:" + reportingName from activeSessionHash_DD. Unlike the other methods, it
	 * never checks fieldSep and never calls findAndReplace.
	 */
	public void Unique_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
			String info, String msmtHost, String msmtTime, String state, 
			EgTest at){

		
		 try{
			HrznGate = (HrznGtwySessTest)at;
			 
			Hashtable tempHash = HrznGate.activeSessionHash_DD;
      		if(tempHash==null || tempHash.size() == 0){
      	    		System.out.println("[HrznGtwySessTest_DD] UniqueUser details is null so return!");
      	    		return ;
            	}
            	
            	ArrayList tempList = (ArrayList)tempHash.get("UniqueUser"+":"+reportingName);
      	    	if (tempList==null || tempList.size() == 0){
	    			System.out.println("[HrznGtwySessTest_DD] UniqueUser details is null so return!");
	    			return ;
            	}	    
			
			int arrSize = tempList.size();
			for(int i=0; i< arrSize ; i++){
				String line = (String)tempList.get(i);
				if(line == null || line.trim().length() == 0 ){
					System.out.println("[HrznGtwySessTest_DD] UniqueUser line is null so return!");
					continue;
				}
				line = line.trim();
				// Rows reach addLine exactly as stored apart from trimming, so any "~!~" in them
				// stays even when fieldSep is something else.
				addLine(line);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus) {
				
			}
		} catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
		
	
	}
	
	/**
	 * Reads "UniqueClient:" + reportingName from activeSessionHash_DD and gives each row ten
	 * leading "-5.0" fields instead of four.
	 */
	public void Unique_clients_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
			String info, String msmtHost, String msmtTime, String state, 
			EgTest at){

		
		 try{
			HrznGate = (HrznGtwySessTest)at;
			 
			Hashtable uniqueClientHash = HrznGate.activeSessionHash_DD;
      		if(uniqueClientHash==null || uniqueClientHash.size() == 0){
      	    		System.out.println("[HrznGtwySessTest_DD] UniqueClient details is null so return!");
      	    		return ;
            	}
            	
            	ArrayList uniqueClientList = (ArrayList)uniqueClientHash.get("UniqueClient"+":"+reportingName);
      	    	if (uniqueClientList==null || uniqueClientList.size() == 0){
	    			System.out.println("[HrznGtwySessTest_DD] UniqueClient details is null so return!");
	    			return ;
            	}	    
			int arrSize = uniqueClientList.size();
			for(int i=0; i< arrSize ; i++){
				String line = (String)uniqueClientList.get(i);
				if(line == null || line.trim().length() == 0 ){
					System.out.println("[HrznGtwySessTest_DD] UniqueClient line is null so return!");
					continue;
				}
				// Here the separator step runs before the trim, the reverse of the other methods,
				// so whitespace at the ends of the resulting line is removed afterwards.
				if(!fieldSep.equalsIgnoreCase("~!~"))
					line = findAndReplace(line, "~!~", fieldSep);
				line = line.trim();
				
				// Ten "-5.0" fields, each followed by fieldSep, so the entry's first field becomes
				// the eleventh column. With fieldSep "~!~", an entry "x" becomes ten "-5.0~!~"
				// pieces followed by "x".
				line = "-5.0"+fieldSep
					+"-5.0"+fieldSep
					+"-5.0"+fieldSep
					+"-5.0"+fieldSep
					+"-5.0"+fieldSep
					+"-5.0"+fieldSep
					+"-5.0"+fieldSep
					+"-5.0"+fieldSep
					+"-5.0"+fieldSep
					+"-5.0"+fieldSep+line;
				addLine(line);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		try {
			// Runs even after a failure in the reading block, but not after the early returns
			// above. The unique users and active sessions methods make this same call with the
			// caller's arguments.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if(uploadStatus) {
				
			}
		} catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
		
	
	}

	

}

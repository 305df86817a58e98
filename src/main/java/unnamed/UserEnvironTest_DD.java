/*
 * Turns data that a UserEnvironTest run has already gathered into detailed-diagnosis rows, then
 * uploads them. Each public method takes the test object, reads one of its collections, strips a
 * leading "+" from info, and uses the result either as a key or as "Total" to pick which entries
 * to emit. Each chosen value goes into one fixed column of a fieldSep-joined row added with
 * addLine, and every other column holds "-5". After the rows are added, each method calls
 * uploadResults and stores its outcome in the shared uploadStatus field. The rows must be added
 * before that call, because the upload is the last step of each method.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Every public method has the same eleven-argument shape, and the last argument must be a
 * UserEnvironTest; otherwise the unguarded cast at the start of the method throws outside any try
 * block.
 */
public class UserEnvironTest_DD extends EgTest_DD{

	/**
	 * Holds only the result of the most recent uploadResults call, so it is overwritten by
	 * whichever diagnosis method ran last.
	 */
	boolean uploadStatus = false ;
	
	/**
	 * The name is passed to EgTest_DD unchanged; this class adds no setup of its own.
	 */
	public UserEnvironTest_DD(String name){
		super(name);
	}
	
	
	
/************************  UserEnvironment Test Problem Detectors starts ***************************/
	
	
public void Avg_profile_load_time_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testref){
		
		UserEnvironTest test = (UserEnvironTest)testref;
		Hashtable profileTimes = test.profileTimes;
		
		// When there is nothing to report, the method returns before uploadResults is reached, so
		// no upload happens at all for this measure.
		if(profileTimes == null || profileTimes.size() == 0) return;

		try{
			
			String appName = info;
			
		// Only one leading "+" is removed, so "+Total" and "Total" behave the same. A null info
		// throws here; the catch below logs it, and the upload still runs.
		if(appName.startsWith("+")){
			appName = appName.substring(1);
			}
		// Rows are produced only for the "Total" descriptor, and the match ignores case. Any other
		// info value adds no rows, but the upload still runs.
		if(appName.equalsIgnoreCase("Total")){
			for(Enumeration en = profileTimes.keys(); en.hasMoreElements();){
				String userName = (String)en.nextElement();
				ArrayList pTimes = (ArrayList)profileTimes.get(userName);
				if(pTimes == null || pTimes.size() == 0)continue;
				String logonTime = "";
				for(int i=0; i<pTimes.size(); i++){
					// Each list element must be a Double. A different type throws
					// ClassCastException, which ends row building for all remaining users,
					// although the upload still runs. The inherited round is called with 4 as its
					// precision argument.
					logonTime = round((Double)pTimes.get(i), 4);
					// One row is added per sample, not per user. Its 13 fields are the user name,
					// "-5", the rounded value in the third column, and then ten "-5" fields.
					addLine(userName +fieldSep+"-5"+fieldSep+logonTime
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5");
					}
				}
			} 
		
        
	}
	catch(Exception e){
		e.printStackTrace();
	}
		
		try{ 
			// Runs even when row building above threw, so whatever rows were added before the
			// failure are still uploaded. The early return only ends the method and changes
			// nothing.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) return;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
	
    }

/**
 * Follows the same flow as the profile load method, but reads sysPolicyTimes and places each
 * rounded value in the fourth column.
 */
public void Avg_system_policy_time_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testref){
	
		UserEnvironTest test = (UserEnvironTest)testref;
		Hashtable sysPolicyTimes = test.sysPolicyTimes;
		
		if(sysPolicyTimes == null || sysPolicyTimes.size() == 0) return;

		try{
			
			String appName = info;
			
		if(appName.startsWith("+")){
			appName = appName.substring(1);
			}
		if(appName.equalsIgnoreCase("Total")){
			for(Enumeration en = sysPolicyTimes.keys(); en.hasMoreElements();){
				String userName = (String)en.nextElement();
				ArrayList pTimes = (ArrayList)sysPolicyTimes.get(userName);
				if(pTimes == null || pTimes.size() == 0)continue;
				String logonTime = "";
				for(int i=0; i<pTimes.size(); i++){
					logonTime = round((Double)pTimes.get(i), 4);
					// Thirteen fields: the user name, two "-5" fields, the value in the fourth
					// column, and nine "-5" fields.
					addLine(userName +fieldSep+"-5"+fieldSep+"-5"
							+fieldSep + logonTime
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5");
					}
				}
			} 
		
        
	}
	catch(Exception e){
		e.printStackTrace();
	}
		
		try{ 
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) return;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
	
    }
   

/**
 * Reads grpPolicyTimes and writes the same 13-field layout as the system policy method, with the
 * value in the fourth column.
 */
public void Avg_logon_duration_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testref){
	
		UserEnvironTest test = (UserEnvironTest)testref;
		Hashtable grpPolicyTimes = test.grpPolicyTimes;
		
		if(grpPolicyTimes == null || grpPolicyTimes.size() == 0) return;

		try{
			
			String appName = info;
			
		if(appName.startsWith("+")){
			appName = appName.substring(1);
			}
		if(appName.equalsIgnoreCase("Total")){
			for(Enumeration en = grpPolicyTimes.keys(); en.hasMoreElements();){
				String userName = (String)en.nextElement();
				ArrayList pTimes = (ArrayList)grpPolicyTimes.get(userName);
				if(pTimes == null || pTimes.size() == 0)continue;
				String logonTime = "";
				for(int i=0; i<pTimes.size(); i++){
					logonTime = round((Double)pTimes.get(i), 4);
					// A user with three samples produces three rows here, each carrying one
					// rounded sample in the fourth column.
					addLine(userName +fieldSep+"-5"+fieldSep+"-5"
							+fieldSep + logonTime
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5");
					}
				}
			} 
		
        
	}
	catch(Exception e){
		e.printStackTrace();
	}
		
		try{ 
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) return;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
	
    }

/**
 * Unlike the timing methods, the source is a plain list of user names, and no value column is
 * filled in.
 */
public void Profile_load_failure_pct_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testref){
	
		UserEnvironTest test = (UserEnvironTest)testref;
		ArrayList profileLoadFails = test.profileLoadFails;
		
		// If the list is empty, the method returns without uploading, exactly like a null list.
		if(profileLoadFails == null || profileLoadFails.size() == 0) return;

		try{
			
			String appName = info;
			
		if(appName.startsWith("+")){
			appName = appName.substring(1);
			}
		if(appName.equalsIgnoreCase("Total")){
			for(int i=0; i<profileLoadFails.size(); i++){
				String userName = (String)profileLoadFails.get(i);
				
					// Twelve fields: the user name followed by eleven "-5" fields. A user name
					// that appears twice in the list produces two identical rows.
					addLine(userName
								+fieldSep + "-5"
								+fieldSep + "-5"
								+fieldSep + "-5"
								+fieldSep + "-5"
								+fieldSep + "-5"
								+fieldSep + "-5"
								+fieldSep + "-5"
								+fieldSep + "-5"
								+fieldSep + "-5"
								+fieldSep + "-5"
								+fieldSep + "-5");
					}
				}
			} 
		
        
	catch(Exception e){
		e.printStackTrace();
	}
		
		try{ 
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) return;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
	
    }

/**
 * Follows the same per-user, per-sample flow, reading userAcctDiscTimes and placing each rounded
 * value in the fifth column.
 */
public void User_account_discovery_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testref){
	
		UserEnvironTest test = (UserEnvironTest)testref;
		Hashtable userAcctDiscTimes = test.userAcctDiscTimes;
		
		if(userAcctDiscTimes == null || userAcctDiscTimes.size() == 0) return;

		try{
			
			String appName = info;
			
		if(appName.startsWith("+")){
			appName = appName.substring(1);
			}
		if(appName.equalsIgnoreCase("Total")){
			for(Enumeration en = userAcctDiscTimes.keys(); en.hasMoreElements();){
				String userName = (String)en.nextElement();
				ArrayList pTimes = (ArrayList)userAcctDiscTimes.get(userName);
				if(pTimes == null || pTimes.size() == 0)continue;
				String logonTime = "";
				for(int i=0; i<pTimes.size(); i++){
					logonTime = round((Double)pTimes.get(i), 4);
					// Thirteen fields: the user name, three "-5" fields, the value in the fifth
					// column, and eight "-5" fields.
					addLine(userName
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + logonTime
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5");
					}
				}
			} 
		
        
	}
	catch(Exception e){
		e.printStackTrace();
	}
		
		try{ 
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) return;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
	
    }

/**
 * Reads domainCtrlDiscTimes and writes the same 13-field layout as the user account discovery
 * method, with the value in the fifth column.
 */
public void Domain_ctrl_discovery_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testref){
	
		UserEnvironTest test = (UserEnvironTest)testref;
		Hashtable domainCtrlDiscTimes = test.domainCtrlDiscTimes;
		
		if(domainCtrlDiscTimes == null || domainCtrlDiscTimes.size() == 0) return;

		try{
			
			String appName = info;
			
		if(appName.startsWith("+")){
			appName = appName.substring(1);
			}
		if(appName.equalsIgnoreCase("Total")){
			for(Enumeration en = domainCtrlDiscTimes.keys(); en.hasMoreElements();){
				String userName = (String)en.nextElement();
				ArrayList pTimes = (ArrayList)domainCtrlDiscTimes.get(userName);
				if(pTimes == null || pTimes.size() == 0)continue;
				String logonTime = "";
				for(int i=0; i<pTimes.size(); i++){
					logonTime = round((Double)pTimes.get(i), 4);
					addLine(userName
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + logonTime
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5");
					}
				}
			} 
		
        
	}
	catch(Exception e){
		e.printStackTrace();
	}
		
		try{ 
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) return;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
	
    }
/**
 * Emits per-extension statistics from CSEExtentionDetails. With flag set, each row gets an extra
 * trailing display-name column. The try block here encloses the cast and the empty check too.
 */
public void Total_time_CSE_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testref){
	
 try{	UserEnvironTest test = (UserEnvironTest)testref;
	Hashtable cseDetails = test.CSEExtentionDetails;	
	 // This return sits inside the try, so it leaves the method before the upload block just as
	 // the other early returns do.
	 if(cseDetails == null || cseDetails.size() == 0) return;
    
		
		String pdkey = info;
			
		if(pdkey.startsWith("+")){
			pdkey = pdkey.substring(1);
			}
		
		Hashtable htCSECompArguments = test.totCSEDispName;
		// managers newer than 6.1 get the extra display-name column
		int flag=0;
		// The numeric manager version is tried first. The ini file is read only when that number
		// is not above 6.1.
		double version = EgMainAgent.managerVersion;
		if(version>6.1){flag=1;}
		else{
		String version_str = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini").getValue("MANAGER_SETTINGS","ManagerVersion");
		// The ini value is compared as a string, character by character; for example "6.2"
		// compares greater than "6.1" and sets flag to 1. A missing or empty value leaves flag at
		// 0.
		if(version_str != null && version_str.length() > 0 && version_str.compareTo("6.1") > 0){flag=1;}
		}
		// The key lookup is tried before the "Total" test. So if cseDetails has an entry keyed
		// "Total", only that entry is emitted instead of all keys.
		if(cseDetails != null && cseDetails.containsKey(pdkey))
		{
			ArrayList<String> cseDet=(ArrayList<String>)cseDetails.get(pdkey);
			// An empty list under a matching key also returns inside the try, skipping the upload.
			if(cseDet==null||cseDet.size()==0) return; 
			Hashtable objGUIDArgu = null;
			if(htCSECompArguments != null && htCSECompArguments.size() > 0)
			{	
				if(htCSECompArguments.containsKey(pdkey))	
				objGUIDArgu = (Hashtable)htCSECompArguments.get(pdkey);			
			}
			String  cseLine = "";
			for(int cse=0; cse < cseDet.size(); cse++)
			{	 cseLine = cseDet.get(cse);
				StringTokenizer cseToken = new StringTokenizer(cseLine,"#");
				// This branch accepts four or more "#"-separated tokens and reads the first four.
				// For example, "12#8#1#3" gives total 12, max 8, min 1 and the fourth token 3.
				if(!(cseToken.countTokens()>=4))continue;				
					String cseTotTime = cseToken.nextToken();
					String cseMaxTime = cseToken.nextToken();
					String cseMinTime = cseToken.nextToken();
					String cseCount = cseToken.nextToken();
					if(flag==1)
					{
							// The display name is looked up in the per-key table from
							// totCSEDispName, using the fourth token as the lookup key. If that
							// table or entry is absent, the column stays "-5".
							String str="-5";
							if(objGUIDArgu !=null && objGUIDArgu.size()>0 &&objGUIDArgu.containsKey(cseCount))
							    str=(String)objGUIDArgu.get(cseCount);
							
							// The flagged row has 13 fields: the key, four "-5" fields, the four
							// tokens, three "-5" fields, and the display name. The unflagged row
							// is the same without the last field.
							addLine(pdkey
									+fieldSep + "-5"
									+fieldSep + "-5"
									+fieldSep + "-5"
									+fieldSep + "-5"
									+fieldSep + cseTotTime
									+fieldSep + cseMaxTime
									+fieldSep + cseMinTime
									+fieldSep + cseCount
									+fieldSep + "-5"
									+fieldSep + "-5"
									+fieldSep + "-5"
									+fieldSep +str );
					
					
					}
					else
					addLine(pdkey
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + cseTotTime
							+fieldSep + cseMaxTime
							+fieldSep + cseMinTime
							+fieldSep + cseCount
							+fieldSep + "-5"
							+fieldSep + "-5"
							+fieldSep + "-5");			
				
		     }
			
		}
		
		else if(pdkey.equalsIgnoreCase("Total")){
		    	// Emits the same rows for every key in cseDetails. Null or empty keys are skipped.
		    	for(Enumeration enm = cseDetails.keys();enm.hasMoreElements();){
		    		String key = (String)enm.nextElement();
		    		if(key==null||key.length()==0)continue;
		    		// The trimmed key is used for both lookups and for the row's first column. A
		    		// stored key with surrounding spaces is therefore looked up under its trimmed
		    		// form.
		    		key = key.trim();
		    		Hashtable objGUIDArgu=null;
		    		if(htCSECompArguments != null && htCSECompArguments.size() > 0&& htCSECompArguments.containsKey(key))
		    		objGUIDArgu = (Hashtable)htCSECompArguments.get(key);	
		    		ArrayList<String> cseDet=(ArrayList<String>)cseDetails.get(key);
					if(cseDet==null||cseDet.size()==0) continue; 
			
					for(int cse=0; cse < cseDet.size(); cse++)
					{	 		 
					String line = cseDet.get(cse);
					
					StringTokenizer token = new StringTokenizer(line,"#");
					// Unlike the single-key branch, this one requires exactly four tokens, so an
					// entry such as "12#8#1#3#x" is skipped here even though the branch above
					// would accept it.
					if(!(token.countTokens()==4))continue;				
						String compTotTime = token.nextToken();
						String compMaxTime = token.nextToken();
						String compMinTime = token.nextToken();
						String compCount = token.nextToken();						
						if(flag==1)
						{
							String str="-5";				
							if(objGUIDArgu !=null && objGUIDArgu.size()>0 && objGUIDArgu.containsKey(compCount))
						    str=(String)objGUIDArgu.get(compCount);
							
							addLine(key
									+fieldSep + "-5"
									+fieldSep + "-5"
									+fieldSep + "-5"
									+fieldSep + "-5"
									+fieldSep + compTotTime
									+fieldSep + compMaxTime
									+fieldSep + compMinTime
									+fieldSep + compCount
									+fieldSep + "-5"
									+fieldSep + "-5"
									+fieldSep + "-5"
									+fieldSep +str );
					
					
					}
					else
							
						addLine(key
								+fieldSep + "-5"
								+fieldSep + "-5"
								+fieldSep + "-5"
								+fieldSep + "-5"
								+fieldSep + compTotTime
								+fieldSep + compMaxTime
								+fieldSep + compMinTime
								+fieldSep + compCount
							    +fieldSep + "-5"
								+fieldSep + "-5"
								+fieldSep + "-5");
					 }  
		    		
		    	}
			}
		    	
				
       }
	catch(Exception e){
		e.printStackTrace();
	}
		
try{ 
	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	if(uploadStatus) return;
}catch(Exception e){
	e.printStackTrace();
	logToErrorFile("Error","Exception while uploading");
}		
		
	}
/**
 * Reads userProfileTimes by exact key only; there is no "Total" branch, so that descriptor
 * produces rows only if it is itself a key.
 */
public void User_profile_time_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testref){
	
		UserEnvironTest test = (UserEnvironTest)testref;
		Hashtable userProfileTimes = test.userProfileTimes;
		
		if(userProfileTimes == null || userProfileTimes.size() == 0) return;

		try{
			
			String appName = info;
			
		if(appName.startsWith("+")){
			appName = appName.substring(1);
			}
		
		 // A missing key adds no rows, but the upload below still runs. An empty list under a
		 // present key returns without uploading.
		 if(userProfileTimes != null && userProfileTimes.containsKey(appName))
		    {
			   ArrayList<String> userDetails = (ArrayList<String>)userProfileTimes.get(appName);
			   if(userDetails == null || userDetails.size() == 0) return;
			   String lineStr = "";
			   for(int usrDet = 0;usrDet < userDetails.size(); usrDet++)
			    {
			    	String line = userDetails.get(usrDet);
			    	StringTokenizer stk = new StringTokenizer(line,"#");
			    	// Each entry must be exactly "time#loadTime". For example, "a#b#c" has three
			    	// tokens and is skipped.
			    	if(!(stk.countTokens() == 2)) continue;
			    	String time = stk.nextToken();
			    	String loadTime = stk.nextToken();
			    	// Twelve fields, with "-5" in the first column rather than the key. The time
			    	// goes in the second column, the load time in the tenth, and then two "-5"
			    	// fields follow.
			    	addLine("-5"+fieldSep
			    			+time+fieldSep
			    			+"-5"+fieldSep
			    			+"-5"+fieldSep
			    			+"-5"+fieldSep
			    			+"-5"+fieldSep
			    			+"-5"+fieldSep
			    			+"-5"+fieldSep
			    			+"-5"+fieldSep
			    			+loadTime+fieldSep
			    			+"-5"+fieldSep
			    			+"-5");
			 }   }
		 
	}
	catch(Exception e){
		e.printStackTrace();
	}
		
		try{ 
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) return;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
	
    }

/**
 * Emits rows for one key when info matches a key in loginProfileDetails, or for every key when
 * info is "Total" and no entry has that key.
 */
public void Profile_load_starts_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testref){
	
		UserEnvironTest test = (UserEnvironTest)testref;
		Hashtable loginProfileDetails = test.loginProfileDetails;
		
		if(loginProfileDetails == null || loginProfileDetails.size() == 0) return;

		
			try{
			
		    String appName = info;
			
		    if(appName.startsWith("+")){appName = appName.substring(1);}
		    // Because the key check comes first, a stored "Total" key is emitted on its own
		    // instead of triggering the all-keys loop.
		    if(loginProfileDetails != null && loginProfileDetails.containsKey(appName))
		    {   ArrayList<String> profileDetails = (ArrayList)loginProfileDetails.get(appName);
		    if(profileDetails == null || profileDetails.size() == 0) return;
		    String lineStr = "";
		    for(int prf = 0;prf<profileDetails.size(); prf++)
		    {
		    	String line = profileDetails.get(prf);
		    	StringTokenizer stk = new StringTokenizer(line,"#");
		    	// Entries need exactly two "#"-separated tokens; any other count is skipped
		    	// without a message.
		    	if(!(stk.countTokens() == 2)) continue;
		    	String time = stk.nextToken();
		    	String loadTime = stk.nextToken();
		    	    	// Twelve fields: the key, the time, eight "-5" fields, the load time in
		    	    	// the eleventh column, and a final "-5".
		    	    	addLine(appName+fieldSep
	    			+time+fieldSep
	    			+"-5"+fieldSep
	    			+"-5"+fieldSep
	    			+"-5"+fieldSep
	    			+"-5"+fieldSep
	    			+"-5"+fieldSep
	    			+"-5"+fieldSep
	    			+"-5"+fieldSep
	    			+"-5"+fieldSep
	    			+loadTime+fieldSep
	    			+"-5");
		    }
		} else if(appName.equalsIgnoreCase("Total")){
			// Each key's name goes in the first column. Malformed entries are skipped one by one,
			// while the other entries for the same key are still emitted.
			for(Enumeration en = loginProfileDetails.keys(); en.hasMoreElements();){
				String userName = (String)en.nextElement();
				ArrayList pTimes = (ArrayList)loginProfileDetails.get(userName);
				if(pTimes == null || pTimes.size() == 0)continue;
				
				for(int i=0; i<pTimes.size(); i++){
					
					String str = (String)pTimes.get(i);
					StringTokenizer Token = new StringTokenizer(str,"#");
					if(!(Token.countTokens() == 2))
						continue;
					String Time = Token.nextToken();
		    	    String loadTime = Token.nextToken();
		    	        	
					
		    	    addLine(userName +fieldSep
		    	    		+Time+fieldSep
							+"-5"+fieldSep
							+"-5"+fieldSep
							+"-5"+fieldSep
							+"-5"+fieldSep
							+"-5"+fieldSep
							+"-5"+fieldSep
							+"-5"+fieldSep
							+"-5"+fieldSep
							+loadTime+fieldSep
							+"-5");
					}
				}
			} 
		
        
	}
	catch(Exception e){
		e.printStackTrace();
	}
		
		try{ 
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) return;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
	
    }

/**
 * Follows the same flow as the profile load method, but reads logoffProfileDetails, whose entries
 * carry three tokens.
 */
public void Profile_unload_starts_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testref){
	
		UserEnvironTest test = (UserEnvironTest)testref;
		Hashtable logoffProfileDetails = test.logoffProfileDetails;
		
		if(logoffProfileDetails == null || logoffProfileDetails.size() == 0) return;

		try{
			
		 String appName = info;
			
		 if(appName.startsWith("+")){appName = appName.substring(1);}
		 if(logoffProfileDetails != null && logoffProfileDetails.containsKey(appName))
		    {   ArrayList<String> profileDetails = (ArrayList)logoffProfileDetails.get(appName);
		    if(profileDetails == null || profileDetails.size() == 0) return;
		    String lineStr = "";
		    for(int prf = 0;prf<profileDetails.size(); prf++)
		    {
		    	String line = profileDetails.get(prf);
		    	StringTokenizer stk = new StringTokenizer(line,"#");
		    	// Each entry must be exactly "time#unload#load"; two-token entries are skipped,
		    	// even though the load method accepts them.
		    	if(!(stk.countTokens() == 3)) continue;
		    	String time = stk.nextToken();
		    	String logoff_unLoadTime = stk.nextToken();
		    	String loadTime = stk.nextToken();
		    	// Twelve fields: the key, the time, eight "-5" fields, then the second token and
		    	// the third token in the last two columns.
		    	addLine(appName+fieldSep
   			+time+fieldSep
   			+"-5"+fieldSep
   			+"-5"+fieldSep
   			+"-5"+fieldSep
   			+"-5"+fieldSep
   			+"-5"+fieldSep
   			+"-5"+fieldSep
   			+"-5"+fieldSep
   			+"-5"+fieldSep
   			+logoff_unLoadTime+fieldSep
   			+loadTime);
		    }
		} else if(appName.equalsIgnoreCase("Total")){
			// Emits the same 12-field rows for every key when info is "Total" and no entry is
			// stored under that key.
			for(Enumeration en = logoffProfileDetails.keys(); en.hasMoreElements();){
				String userName = (String)en.nextElement();
				ArrayList pTimes = (ArrayList)logoffProfileDetails.get(userName);
				if(pTimes == null || pTimes.size() == 0)continue;
				
				for(int i=0; i<pTimes.size(); i++){
					
					String str = (String)pTimes.get(i);
					StringTokenizer Token = new StringTokenizer(str,"#");
					if(!(Token.countTokens() == 3))
						continue;
					String Time = Token.nextToken();
		    	    String logoff_unLoadTime = Token.nextToken();
		    	    String loadTime = Token.nextToken();
		    	        	
					
		    	    addLine(userName +fieldSep
		    	    		+Time+fieldSep
							+"-5"+fieldSep
							+"-5"+fieldSep
							+"-5"+fieldSep
							+"-5"+fieldSep
							+"-5"+fieldSep
							+"-5"+fieldSep
							+"-5"+fieldSep
							+"-5"+fieldSep
							+logoff_unLoadTime+fieldSep
							+loadTime);
					}
				}
			} 
		
        
	}
	catch(Exception e){
		// An exception anywhere above, such as a non-String list element, ends row building. The
		// rows added before it are still uploaded by the block below.
		e.printStackTrace();
	}
		
		try{ 
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) return;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
	
    }

/************************  UserEnvironment Test Problem Detectors ends ***************************/
	
}

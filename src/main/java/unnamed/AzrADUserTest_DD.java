/*
 * Turns the user lists held by an AzrADUserTest into result rows and uploads them. Each public
 * method ending in _dd casts the test object it is given and reads one of its Hashtables:
 * accountDetailHash, userTypeHash, passwordDDHash, cloudUserHash, licenseDDHash or userMemberHash.
 * It then looks up the list stored under reportingName plus a colon and a fixed suffix. Each
 * non-blank entry is trimmed and queued with the inherited addLine, and the inherited
 * uploadResults then sends the queued lines. A null or empty table or list returns before the
 * upload, so nothing is sent for that call, and every call overwrites the shared azureObj and
 * uploadStatus fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Relies on EgTest_DD for addLine, uploadResults and logToErrorFile, none of which are defined
 * here; each _dd method uses all three in the same order.
 */
public class AzrADUserTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call made by any method here. It starts
	 * false and is not reset between calls, so it reflects only the last upload that returned
	 * normally.
	 */
	boolean uploadStatus = false;
	/**
	 * The last test object passed in, cast to AzrADUserTest. Every method reassigns it before
	 * reading any table, so it always belongs to the latest call.
	 */
	AzrADUserTest azureObj = null;
        
    /**
     * testId is handed unchanged to the EgTest_DD constructor; no other setup happens here.
     */
    public AzrADUserTest_DD(String testId){
		super(testId);
	}

    /**
     * Lists the rows stored under "<reportingName>:totalUser" in accountDetailHash. For example,
     * country id 7 reads key "7:totalUser".
     */
    public void Total_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestObj) {
    	
    	try {
    		// The cast throws ClassCastException when egTestObj is not an AzrADUserTest. The catch
    		// below only prints it, so the upload block still runs with no lines queued.
    		azureObj =(AzrADUserTest)egTestObj;
    		Hashtable  accountDetailHash = azureObj.accountDetailHash;
    		// Debug output goes to standard out and prints the whole table through its toString.
    		if(azureObj.isDebugOn) {
    			System.out.println("[" + "AzrADUserTest_DD] accountDetailHash--->" +accountDetailHash);
    		}
    		
	    	// A return inside this try leaves the method entirely, so the second try block never
	    	// runs and no result is uploaded when the table is null or empty.
	    	if (accountDetailHash == null || accountDetailHash.size() == 0) {
	    		if(azureObj.isDebugOn) {
	    			System.out.println("[" + "AzrADUserTest_DD] details is null so return!");
	    		}
	    		return;
	    	}
	    	String newSceno = siteName;
	    	if (newSceno.startsWith("+")) {
	    		newSceno = newSceno.substring(1);
	    	}
	    	// The key is reportingName, a colon and the suffix, so reportingName "abc" reads
	    	// "abc:totalUser". A null reportingName turns into the text "null:totalUser" rather
	    	// than failing.
	    	ArrayList totalUserList = (ArrayList)accountDetailHash.get(reportingName + ":" + "totalUser");
	    	
	    	// A missing or empty list also returns before the upload, the same as an empty table.
	    	if (totalUserList == null || totalUserList.size() == 0) {
	    		return;
	    	}
	    	int totalUserListLen = totalUserList.size();
	    	for (int i = 0; i < totalUserListLen; i++) {
	    		// Each element must be a String. Any other type throws ClassCastException, which
	    		// ends the loop and jumps to the catch while keeping the lines already queued.
	    		String totalUser = (String)totalUserList.get(i);
	    		// Null and whitespace-only rows are skipped; for ["  a ", "", null] only "a" is
	    		// queued.
	    		if (totalUser == null || totalUser.trim().length() == 0)
	    			continue;
	    		addLine(totalUser.trim());
	    	}
    	} catch(Exception e) {
    		// Errors while building lines are only printed. Control falls through to the upload,
    		// so lines added before the failure are still sent.
    		e.printStackTrace();
    	}
    	try {
    		// Passes the caller's identifying arguments through unchanged together with every line
    		// queued by addLine.
    		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
    		if(!uploadStatus) {
    		}
    	} catch(Exception e) {
    		// An exception during the upload is written to the error file with a fixed message and
    		// the exception itself is dropped. uploadStatus keeps its previous value because the
    		// assignment never completes.
    		logToErrorFile("Error" , "Exception while uploading");
    	}
    }
    
    /**
     * Same flow as Total_users_dd, reading key "<reportingName>:accountEnabled" from
     * accountDetailHash.
     */
    public void Enabled_account_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestObj) {
    	
    	try {
    		// Reassigning the shared field means that a later call with a different test object
    		// replaces this one for all methods.
    		azureObj =(AzrADUserTest)egTestObj;
    		Hashtable  accountDetailHash = azureObj.accountDetailHash;
    		if(azureObj.isDebugOn) {
    			System.out.println("[" + "AzrADUserTest_DD] accountDetailHash--->" +accountDetailHash);
    		}
    		
	    	// This is the same table Total_users_dd reads, so an empty accountDetailHash skips the
	    	// upload for both measures.
	    	if (accountDetailHash == null || accountDetailHash.size() == 0) {
	    		if(azureObj.isDebugOn) {
	    			System.out.println("[" + "AzrADUserTest_DD] details is null so return!");
	    		}
	    		return;
	    	}
	    	String newSceno = siteName;
	    	if (newSceno.startsWith("+")) {
	    		newSceno = newSceno.substring(1);
	    	}
	    	// Only the suffix differs from Total_users_dd, so reportingName "abc" reads
	    	// "abc:accountEnabled". The local is still called totalUserList although it holds the
	    	// rows of this measure.
	    	ArrayList totalUserList = (ArrayList)accountDetailHash.get(reportingName + ":" + "accountEnabled");
	    	
	    	if (totalUserList == null || totalUserList.size() == 0) {
	    		return;
	    	}
	    	int totalUserListLen = totalUserList.size();
	    	for (int i = 0; i < totalUserListLen; i++) {
	    		String totalUser = (String)totalUserList.get(i);
	    		if (totalUser == null || totalUser.trim().length() == 0)
	    			continue;
	    		// Rows are trimmed before queuing, so "  x  " is sent as "x".
	    		addLine(totalUser.trim());
	    	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	try {
    		// After this call the shared uploadStatus holds this method's result, whatever earlier
    		// calls returned.
    		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
    		if(!uploadStatus) {
    		}
    	} catch(Exception e) {
    		logToErrorFile("Error" , "Exception while uploading");
    	}
    }
    
    /**
     * Same flow as Total_users_dd, reading key "<reportingName>:accountDisabled" from
     * accountDetailHash.
     */
    public void Disable_account_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestObj) {
    	
    	try {
    		azureObj =(AzrADUserTest)egTestObj;
    		Hashtable  accountDetailHash = azureObj.accountDetailHash;
    		if(azureObj.isDebugOn) {
    			System.out.println("[" + "AzrADUserTest_DD] accountDetailHash--->" +accountDetailHash);
    		}
    		
	    	if (accountDetailHash == null || accountDetailHash.size() == 0) {
	    		if(azureObj.isDebugOn) {
	    			System.out.println("[" + "AzrADUserTest_DD] details is null so return!");
	    		}
	    		return;
	    	}
	    	String newSceno = siteName;
	    	if (newSceno.startsWith("+")) {
	    		newSceno = newSceno.substring(1);
	    	}
	    	// reportingName "abc" reads "abc:accountDisabled". The stored value must be an
	    	// ArrayList: any other List type fails the cast, the catch prints it, and the upload
	    	// then runs with nothing queued.
	    	ArrayList totalUserList = (ArrayList)accountDetailHash.get(reportingName + ":" + "accountDisabled");
	    	
	    	if (totalUserList == null || totalUserList.size() == 0) {
	    		return;
	    	}
	    	int totalUserListLen = totalUserList.size();
	    	for (int i = 0; i < totalUserListLen; i++) {
	    		String totalUser = (String)totalUserList.get(i);
	    		if (totalUser == null || totalUser.trim().length() == 0)
	    			continue;
	    		addLine(totalUser.trim());
	    	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	try {
    		// The lines are uploaded only once, after the loop has queued all of them.
    		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
    		if(!uploadStatus) {
    		}
    	} catch(Exception e) {
    		logToErrorFile("Error" , "Exception while uploading");
    	}
    }
    
    /**
     * Same flow as Total_users_dd, but the source is userTypeHash with key
     * "<reportingName>:registeredUser". If userTypeHash is empty, nothing is uploaded.
     */
    public void Registered_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestObj) {
    	
    	try {
    		azureObj =(AzrADUserTest)egTestObj;
    		// Reads userTypeHash rather than accountDetailHash. The registered, guest and other
    		// methods all check this one table.
    		Hashtable  userTypeHash = azureObj.userTypeHash;
    		if(azureObj.isDebugOn) {
    			System.out.println("[" + "AzrADUserTest_DD] userTypeHash--->" +userTypeHash);
    		}
    		
	    	// An empty userTypeHash returns before the upload even when the other tables hold
	    	// data.
	    	if (userTypeHash == null || userTypeHash.size() == 0) {
	    		if(azureObj.isDebugOn) {
	    			System.out.println("[" + "AzrADUserTest_DD] details is null so return!");
	    		}
	    		return;
	    	}
	    	String newSceno = siteName;
	    	if (newSceno.startsWith("+")) {
	    		newSceno = newSceno.substring(1);
	    	}
	    	// reportingName "abc" reads "abc:registeredUser".
	    	ArrayList totalUserList = (ArrayList)userTypeHash.get(reportingName + ":" + "registeredUser");
	    	
	    	if (totalUserList == null || totalUserList.size() == 0) {
	    		return;
	    	}
	    	int totalUserListLen = totalUserList.size();
	    	for (int i = 0; i < totalUserListLen; i++) {
	    		String totalUser = (String)totalUserList.get(i);
	    		if (totalUser == null || totalUser.trim().length() == 0)
	    			continue;
	    		addLine(totalUser.trim());
	    	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	try {
    		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
    		if(!uploadStatus) {
    		}
    	} catch(Exception e) {
    		logToErrorFile("Error" , "Exception while uploading");
    	}
    }
    
    /**
     * Same flow as Registered_users_dd, reading key "<reportingName>:guestUser" from userTypeHash.
     */
    public void Guest_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestObj) {
    	
    	try {
    		azureObj =(AzrADUserTest)egTestObj;
    		Hashtable  userTypeHash = azureObj.userTypeHash;
    		if(azureObj.isDebugOn) {
    			System.out.println("[" + "AzrADUserTest_DD] userTypeHash--->" +userTypeHash);
    		}
    		
	    	if (userTypeHash == null || userTypeHash.size() == 0) {
	    		if(azureObj.isDebugOn) {
	    			System.out.println("[" + "AzrADUserTest_DD] details is null so return!");
	    		}
	    		return;
	    	}
	    	String newSceno = siteName;
	    	if (newSceno.startsWith("+")) {
	    		newSceno = newSceno.substring(1);
	    	}
	    	// reportingName "abc" reads "abc:guestUser" from the same table as the registered-user
	    	// rows.
	    	ArrayList totalUserList = (ArrayList)userTypeHash.get(reportingName + ":" + "guestUser");
	    	
	    	if (totalUserList == null || totalUserList.size() == 0) {
	    		return;
	    	}
	    	int totalUserListLen = totalUserList.size();
	    	for (int i = 0; i < totalUserListLen; i++) {
	    		String totalUser = (String)totalUserList.get(i);
	    		if (totalUser == null || totalUser.trim().length() == 0)
	    			continue;
	    		// Queues one output row per non-blank entry, in list order.
	    		addLine(totalUser.trim());
	    	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	try {
    		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
    		if(!uploadStatus) {
    		}
    	} catch(Exception e) {
    		logToErrorFile("Error" , "Exception while uploading");
    	}
    }
    
    /**
     * Same flow as Registered_users_dd, reading key "<reportingName>:otherUser" from userTypeHash.
     */
    public void Other_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestObj) {
    	
    	try {
    		azureObj =(AzrADUserTest)egTestObj;
    		Hashtable  userTypeHash = azureObj.userTypeHash;
    		if(azureObj.isDebugOn) {
    			System.out.println("[" + "AzrADUserTest_DD] userTypeHash--->" +userTypeHash);
    		}
    		
	    	if (userTypeHash == null || userTypeHash.size() == 0) {
	    		if(azureObj.isDebugOn) {
	    			System.out.println("[" + "AzrADUserTest_DD] details is null so return!");
	    		}
	    		return;
	    	}
	    	String newSceno = siteName;
	    	if (newSceno.startsWith("+")) {
	    		newSceno = newSceno.substring(1);
	    	}
	    	// reportingName "abc" reads "abc:otherUser". A missing key gives null, and the check
	    	// below returns before the upload.
	    	ArrayList totalUserList = (ArrayList)userTypeHash.get(reportingName + ":" + "otherUser");
	    	
	    	if (totalUserList == null || totalUserList.size() == 0) {
	    		return;
	    	}
	    	int totalUserListLen = totalUserList.size();
	    	for (int i = 0; i < totalUserListLen; i++) {
	    		String totalUser = (String)totalUserList.get(i);
	    		if (totalUser == null || totalUser.trim().length() == 0)
	    			continue;
	    		addLine(totalUser.trim());
	    	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	try {
    		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
    		if(!uploadStatus) {
    		}
    	} catch(Exception e) {
    		logToErrorFile("Error" , "Exception while uploading");
    	}
    }
    
    /**
     * Same flow as Total_users_dd, but the source is passwordDDHash with key
     * "<reportingName>:weakPassword".
     */
    public void Weak_pwd_allowed_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestObj) {
    	
    	try {
    		azureObj =(AzrADUserTest)egTestObj;
    		// The two password methods read passwordDDHash, which is a separate table from the
    		// user-type and account tables.
    		Hashtable  passwordDDHash = azureObj.passwordDDHash;
    		if(azureObj.isDebugOn) {
    			System.out.println("[" + "AzrADUserTest_DD] passwordDDHash--->" +passwordDDHash);
    		}
    		
	    	if (passwordDDHash == null || passwordDDHash.size() == 0) {
	    		if(azureObj.isDebugOn) {
	    			System.out.println("[" + "AzrADUserTest_DD] details is null so return!");
	    		}
	    		return;
	    	}
	    	String newSceno = siteName;
	    	if (newSceno.startsWith("+")) {
	    		newSceno = newSceno.substring(1);
	    	}
	    	// reportingName "abc" reads "abc:weakPassword".
	    	ArrayList totalUserList = (ArrayList)passwordDDHash.get(reportingName + ":" + "weakPassword");
	    	
	    	if (totalUserList == null || totalUserList.size() == 0) {
	    		return;
	    	}
	    	int totalUserListLen = totalUserList.size();
	    	for (int i = 0; i < totalUserListLen; i++) {
	    		String totalUser = (String)totalUserList.get(i);
	    		if (totalUser == null || totalUser.trim().length() == 0)
	    			continue;
	    		addLine(totalUser.trim());
	    	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	try {
    		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
    		if(!uploadStatus) {
    		}
    	} catch(Exception e) {
    		logToErrorFile("Error" , "Exception while uploading");
    	}
    }
    
    /**
     * Same flow as Weak_pwd_allowed_dd, reading key "<reportingName>:passwordNotExpired" from
     * passwordDDHash.
     */
    public void Password_not_expired_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestObj) {
    	
    	try {
    		azureObj =(AzrADUserTest)egTestObj;
    		Hashtable  passwordDDHash = azureObj.passwordDDHash;
    		if(azureObj.isDebugOn) {
    			System.out.println("[" + "AzrADUserTest_DD] passwordDDHash--->" +passwordDDHash);
    		}
    		
	    	if (passwordDDHash == null || passwordDDHash.size() == 0) {
	    		if(azureObj.isDebugOn) {
	    			System.out.println("[" + "AzrADUserTest_DD] details is null so return!");
	    		}
	    		return;
	    	}
	    	String newSceno = siteName;
	    	if (newSceno.startsWith("+")) {
	    		newSceno = newSceno.substring(1);
	    	}
	    	// reportingName "abc" reads "abc:passwordNotExpired".
	    	ArrayList totalUserList = (ArrayList)passwordDDHash.get(reportingName + ":" + "passwordNotExpired");
	    	
	    	if (totalUserList == null || totalUserList.size() == 0) {
	    		return;
	    	}
	    	int totalUserListLen = totalUserList.size();
	    	for (int i = 0; i < totalUserListLen; i++) {
	    		String totalUser = (String)totalUserList.get(i);
	    		if (totalUser == null || totalUser.trim().length() == 0)
	    			continue;
	    		addLine(totalUser.trim());
	    	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	try {
    		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
    		if(!uploadStatus) {
    		}
    	} catch(Exception e) {
    		logToErrorFile("Error" , "Exception while uploading");
    	}
    }
    
    /**
     * Same flow as Total_users_dd, but the source is cloudUserHash with key
     * "<reportingName>:cloudOnly".
     */
    public void Cloud_only_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestObj) {
    	
    	try {
    		azureObj =(AzrADUserTest)egTestObj;
    		// The cloud-only and synced methods both read cloudUserHash, so an empty cloudUserHash
    		// suppresses both uploads.
    		Hashtable  cloudUserHash = azureObj.cloudUserHash;
    		if(azureObj.isDebugOn) {
    			System.out.println("[" + "AzrADUserTest_DD] cloudUserHash--->" +cloudUserHash);
    		}
    		
	    	if (cloudUserHash == null || cloudUserHash.size() == 0) {
	    		if(azureObj.isDebugOn) {
	    			System.out.println("[" + "AzrADUserTest_DD] details is null so return!");
	    		}
	    		return;
	    	}
	    	String newSceno = siteName;
	    	if (newSceno.startsWith("+")) {
	    		newSceno = newSceno.substring(1);
	    	}
	    	// reportingName "abc" reads "abc:cloudOnly". Unlike the other suffixes this one does
	    	// not end in "User".
	    	ArrayList totalUserList = (ArrayList)cloudUserHash.get(reportingName + ":" + "cloudOnly");
	    	
	    	if (totalUserList == null || totalUserList.size() == 0) {
	    		return;
	    	}
	    	int totalUserListLen = totalUserList.size();
	    	for (int i = 0; i < totalUserListLen; i++) {
	    		String totalUser = (String)totalUserList.get(i);
	    		if (totalUser == null || totalUser.trim().length() == 0)
	    			continue;
	    		addLine(totalUser.trim());
	    	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	try {
    		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
    		if(!uploadStatus) {
    		}
    	} catch(Exception e) {
    		logToErrorFile("Error" , "Exception while uploading");
    	}
    }
    
    /**
     * Same flow as Cloud_only_users_dd, reading key "<reportingName>:syncedUser" from cloudUserHash.
     */
    public void Synced_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestObj) {
    	
    	try {
    		azureObj =(AzrADUserTest)egTestObj;
    		Hashtable  cloudUserHash = azureObj.cloudUserHash;
    		if(azureObj.isDebugOn) {
    			System.out.println("[" + "AzrADUserTest_DD] cloudUserHash--->" +cloudUserHash);
    		}
    		
	    	if (cloudUserHash == null || cloudUserHash.size() == 0) {
	    		if(azureObj.isDebugOn) {
	    			System.out.println("[" + "AzrADUserTest_DD] details is null so return!");
	    		}
	    		return;
	    	}
	    	String newSceno = siteName;
	    	if (newSceno.startsWith("+")) {
	    		newSceno = newSceno.substring(1);
	    	}
	    	// reportingName "abc" reads "abc:syncedUser".
	    	ArrayList totalUserList = (ArrayList)cloudUserHash.get(reportingName + ":" + "syncedUser");
	    	
	    	if (totalUserList == null || totalUserList.size() == 0) {
	    		return;
	    	}
	    	int totalUserListLen = totalUserList.size();
	    	for (int i = 0; i < totalUserListLen; i++) {
	    		String totalUser = (String)totalUserList.get(i);
	    		if (totalUser == null || totalUser.trim().length() == 0)
	    			continue;
	    		addLine(totalUser.trim());
	    	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	try {
    		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
    		if(!uploadStatus) {
    		}
    	} catch(Exception e) {
    		logToErrorFile("Error" , "Exception while uploading");
    	}
    }
    
    /**
     * Same flow as Total_users_dd, but the source is licenseDDHash with key
     * "<reportingName>:licensedUser".
     */
    public void Licensed_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestObj) {
    	
    	try {
    		azureObj =(AzrADUserTest)egTestObj;
    		// The licensed and unlicensed methods both read licenseDDHash.
    		Hashtable  licenseDDHash = azureObj.licenseDDHash;
    		if(azureObj.isDebugOn) {
    			System.out.println("[" + "AzrADUserTest_DD] licenseDDHash--->" +licenseDDHash);
    		}
    		
	    	if (licenseDDHash == null || licenseDDHash.size() == 0) {
	    		if(azureObj.isDebugOn) {
	    			System.out.println("[" + "AzrADUserTest_DD] details is null so return!");
	    		}
	    		return;
	    	}
	    	String newSceno = siteName;
	    	if (newSceno.startsWith("+")) {
	    		newSceno = newSceno.substring(1);
	    	}
	    	// reportingName "abc" reads "abc:licensedUser".
	    	ArrayList totalUserList = (ArrayList)licenseDDHash.get(reportingName + ":" + "licensedUser");
	    	
	    	if (totalUserList == null || totalUserList.size() == 0) {
	    		return;
	    	}
	    	int totalUserListLen = totalUserList.size();
	    	for (int i = 0; i < totalUserListLen; i++) {
	    		String totalUser = (String)totalUserList.get(i);
	    		if (totalUser == null || totalUser.trim().length() == 0)
	    			continue;
	    		addLine(totalUser.trim());
	    	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	try {
    		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
    		if(!uploadStatus) {
    		}
    	} catch(Exception e) {
    		logToErrorFile("Error" , "Exception while uploading");
    	}
    }
    
    /**
     * Same flow as Licensed_users_dd, reading key "<reportingName>:unLicensedUser" (capital L) from
     * licenseDDHash.
     */
    public void Unlicensed_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestObj) {
    	
    	try {
    		azureObj =(AzrADUserTest)egTestObj;
    		Hashtable  licenseDDHash = azureObj.licenseDDHash;
    		if(azureObj.isDebugOn) {
    			System.out.println("[" + "AzrADUserTest_DD] licenseDDHash--->" +licenseDDHash);
    		}
    		
	    	if (licenseDDHash == null || licenseDDHash.size() == 0) {
	    		if(azureObj.isDebugOn) {
	    			System.out.println("[" + "AzrADUserTest_DD] details is null so return!");
	    		}
	    		return;
	    	}
	    	String newSceno = siteName;
	    	if (newSceno.startsWith("+")) {
	    		newSceno = newSceno.substring(1);
	    	}
	    	// Hashtable lookup is case-sensitive, so only an entry stored exactly as
	    	// "<reportingName>:unLicensedUser" matches.
	    	ArrayList totalUserList = (ArrayList)licenseDDHash.get(reportingName + ":" + "unLicensedUser");
	    	
	    	if (totalUserList == null || totalUserList.size() == 0) {
	    		return;
	    	}
	    	int totalUserListLen = totalUserList.size();
	    	for (int i = 0; i < totalUserListLen; i++) {
	    		String totalUser = (String)totalUserList.get(i);
	    		if (totalUser == null || totalUser.trim().length() == 0)
	    			continue;
	    		addLine(totalUser.trim());
	    	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	try {
    		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
    		if(!uploadStatus) {
    		}
    	} catch(Exception e) {
    		logToErrorFile("Error" , "Exception while uploading");
    	}
    }
    
    /**
     * Same flow as Total_users_dd, but the source is userMemberHash with key
     * "<reportingName>:inMember".
     */
    public void Users_in_member_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestObj) {
    	
    	try {
    		azureObj =(AzrADUserTest)egTestObj;
    		// The two membership methods read userMemberHash.
    		Hashtable  userMemberHash = azureObj.userMemberHash;
    		if(azureObj.isDebugOn) {
    			System.out.println("[" + "AzrADUserTest_DD] userMemberHash--->" +userMemberHash);
    		}
    		
	    	if (userMemberHash == null || userMemberHash.size() == 0) {
	    		if(azureObj.isDebugOn) {
	    			System.out.println("[" + "AzrADUserTest_DD] details is null so return!");
	    		}
	    		return;
	    	}
	    	String newSceno = siteName;
	    	if (newSceno.startsWith("+")) {
	    		newSceno = newSceno.substring(1);
	    	}
	    	// reportingName "abc" reads "abc:inMember".
	    	ArrayList totalUserList = (ArrayList)userMemberHash.get(reportingName + ":" + "inMember");
	    	
	    	if (totalUserList == null || totalUserList.size() == 0) {
	    		return;
	    	}
	    	int totalUserListLen = totalUserList.size();
	    	for (int i = 0; i < totalUserListLen; i++) {
	    		String totalUser = (String)totalUserList.get(i);
	    		if (totalUser == null || totalUser.trim().length() == 0)
	    			continue;
	    		addLine(totalUser.trim());
	    	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	try {
    		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
    		if(!uploadStatus) {
    		}
    	} catch(Exception e) {
    		logToErrorFile("Error" , "Exception while uploading");
    	}
    }
    
    /**
     * Same flow as Users_in_member_dd, reading key "<reportingName>:notInMember" from userMemberHash.
     */
    public void Users_not_in_member_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestObj) {
    	
    	try {
    		azureObj =(AzrADUserTest)egTestObj;
    		Hashtable  userMemberHash = azureObj.userMemberHash;
    		if(azureObj.isDebugOn) {
    			System.out.println("[" + "AzrADUserTest_DD] userMemberHash--->" +userMemberHash);
    		}
    		
	    	if (userMemberHash == null || userMemberHash.size() == 0) {
	    		if(azureObj.isDebugOn) {
	    			System.out.println("[" + "AzrADUserTest_DD] details is null so return!");
	    		}
	    		return;
	    	}
	    	String newSceno = siteName;
	    	if (newSceno.startsWith("+")) {
	    		newSceno = newSceno.substring(1);
	    	}
	    	// reportingName "abc" reads "abc:notInMember". The suffix must match exactly, because
	    	// "abc:inMember" is a different key.
	    	ArrayList totalUserList = (ArrayList)userMemberHash.get(reportingName + ":" + "notInMember");
	    	
	    	if (totalUserList == null || totalUserList.size() == 0) {
	    		return;
	    	}
	    	int totalUserListLen = totalUserList.size();
	    	for (int i = 0; i < totalUserListLen; i++) {
	    		String totalUser = (String)totalUserList.get(i);
	    		if (totalUser == null || totalUser.trim().length() == 0)
	    			continue;
	    		addLine(totalUser.trim());
	    	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	try {
    		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
    		if(!uploadStatus) {
    		}
    	} catch(Exception e) {
    		logToErrorFile("Error" , "Exception while uploading");
    	}
    }
    
    /**
     * Splits sourcStr on each occurrence of the literal text del, with no regular expressions, and
     * trims each piece. Empty pieces are kept: "a, b,,c" with "," gives ["a", "b", "", "c"], and a
     * trailing delimiter adds a final "". Null or empty input returns a new empty list, and text
     * without del gives a one-element list.
     */
    public ArrayList myTokenizer(String sourcStr, String del) {
        if ( sourcStr == null || sourcStr.length() == 0 ) {
            return new ArrayList();
        }
        int curPos = 0;
        ArrayList list1 = new ArrayList();
        String oneToken = null;
        int idx = 0;
        try{
            // A null del throws here. The catch prints it and the still-empty list is returned.
            idx = sourcStr.indexOf(del);
            while ( idx >= 0 ) {
                list1.add((sourcStr.substring(curPos, idx)).trim());
                // Searching resumes just past the whole delimiter, so a multi-character del such
                // as ", " is consumed in one step; "a, b" with ", " gives ["a", "b"].
                curPos = idx + del.length();
                idx = sourcStr.indexOf(del, curPos);
            }
            // The text after the last delimiter, or the whole string when none was found, becomes
            // the final token.
            list1.add((sourcStr.substring(curPos)).trim());
        }catch(Exception e)  {
            e.printStackTrace();
        }
        return list1;
    }
}

/*
 * Replays stored activity-log lines for one named action and then uploads a result, one public
 * method per action. Each method casts its EgTest argument to AzrADActvtyTest and reads a list
 * from that object's activityLogHashDD. The key is reportingName, a colon and a fixed action
 * suffix. Each non-blank entry goes to addLine in list order, and then uploadResults is called
 * once with nine of the method's own parameters. The boolean that uploadResults returns is kept in
 * the shared uploadStatus field, which a method writes only when it reaches the upload step; any
 * Exception is printed and not passed to the caller.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Every method runs the same steps (cast, lookup, replay, upload) and differs only in the key
 * suffix it reads. addLine and uploadResults are not declared here and are reached through
 * EgTest_DD. In each method the upload comes after all lines of that action have been passed to
 * addLine.
 */
public class AzrADActvtyTest_DD extends EgTest_DD {

	/**
	 * Shared by all the action methods. It starts false and is assigned only after uploadResults
	 * returns. A method that returns early on a missing list, or fails before or inside
	 * uploadResults, leaves the value from the last upload that completed.
	 */
	boolean uploadStatus =false;

	public AzrADActvtyTest_DD(String testName) {
		// Passes testName to the EgTest_DD constructor; apart from the false initializer of
		// uploadStatus, no field here is set.
		super( testName );
	} 
//Add user
	public void Add_user_dd(String methodName,String measureName,String targetHost, String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
		// Key is reportingName + ":AddUser". For reportingName "X1" the lookup is "X1:AddUser". The key is
		// matched exactly, so case matters.
		try {
			// If test is not an AzrADActvtyTest at run time, the cast throws ClassCastException
			// and the catch below prints it. No lines are added and uploadStatus stays as it was.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			
            // A null info throws NullPointerException here, before the lookup. The method then
            // ends in the catch with nothing added or uploaded.
            if (info.startsWith("+")) {
                info.substring(1);
           } 
            
			// A null reportingName does not throw here: string concatenation turns it into
			// "null:AddUser", which is then looked up like any other key. A null activityLogHashDD
			// on td does throw NullPointerException, which ends in the catch.
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "AddUser" );
			// An absent key and an empty list are treated alike: the method returns without
			// calling addLine or uploadResults.
			if(al==null||al.size()==0)
				return;
			// noofLines is read once before the first pass, so the bound is fixed for the whole
			// loop and i runs from 0 to size minus one.
			for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
				// The cast assumes String entries. Any other element type throws
				// ClassCastException here, after earlier entries have already gone to addLine, and
				// the upload is then skipped.
				String toAdd = (String) al.get(i);
				// Null and whitespace-only entries are skipped. For a list ["a", "  ", null, "b"],
				// addLine receives "a" and then "b", two calls out of four entries.
				if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
				// The untrimmed entry is passed on, since trim() is only used for the blank test.
				// An entry "  x " reaches addLine with its spaces.
				addLine(toAdd);
			}
			// The last five arguments are forwarded positionally. portNo, siteName and info
			// keep the order of this method's fifth to seventh parameters.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus)
            	return;
            		
		} catch (Exception ex) {
			// Exceptions from addLine or uploadResults also end here. When uploadResults throws,
			// the assignment to uploadStatus never happens.
			ex.printStackTrace();
		}
	}
    /**
     * Same flow as Add_user_dd, keyed on reportingName + ":deleteUser". The seventh parameter, info,
     * is the one tested for a leading "+".
     */
    public void Delete_user_dd(String methodName,String measureName,String targetHost, String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
		    try {
			// The cast comes first, so a wrong EgTest subtype fails before info or the map is
			// touched.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			
            if (info.startsWith("+")) {
                info.substring(1);
           } 
            
			// For reportingName "R2" the key is "R2:deleteUser", with a lowercase "d", unlike the
			// "AddUser" suffix of Add_user_dd.
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "deleteUser" );
			// A list of only blank entries passes this check. For ["", " "] the size is 2, no line
			// is added, and uploadResults is still called.
			if(al==null||al.size()==0)
				return;
   		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
      			String toAdd = (String) al.get(i);
				// String.trim removes every leading and trailing character up to U+0020, so a
				// tab-only entry also counts as blank and is skipped.
				if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
	   			addLine(toAdd);
		}
		// Nine values are forwarded, and targetHost and test are not among them.
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
        if(uploadStatus)
        	return;
		  
		  } catch (Exception ex) {
			  // Only Exception is caught, so an Error thrown by the calls above still propagates
			  // to the caller.
			  ex.printStackTrace();
		  }  
	}	    		    		    	
    	
    /**
     * Keyed on reportingName + ":updateUser". An absent or empty list leaves the previous uploadStatus
     * in place.
     */
    public void Update_user_dd(String methodName,String measureName,String targetHost, String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
    	try {
			// A failed cast and a missing key give the same outcome for uploadStatus: it is left
			// unchanged.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			
            if (info.startsWith("+")) {
                info.substring(1);
           } 
            
			// Example: reportingName "Site A" gives the key "Site A:updateUser". Spaces inside
			// reportingName are kept as they are.
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "updateUser" );
			if(al==null||al.size()==0)
				return;
    		// Entries are visited by index from 0 upward, so addLine sees them in the order they
    		// sit in the list.
    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
       			String toAdd = (String) al.get(i);
				if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
	    			addLine(toAdd);
    		}
    		// uploadStatus is overwritten with whatever this call returns, replacing the value
    		// left by any earlier method.
    		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus)
            	return;
    		
    	} catch (Exception ex) {
    		// After a printed exception the method returns normally, so to the caller a failure
    		// looks the same as a missing list.
    		ex.printStackTrace();
    	}
    }    
    /**
     * The fifth to seventh parameters, portNo, siteName and info, are forwarded to uploadResults
     * in the same positions as in Add_user_dd, and only position matters to the call.
     *
     */
    public void Restore_user_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
    	try {
			// A ClassCastException from this cast is caught below like any other failure in the
			// try.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			
            // The "+" test is on info, which is again the seventh parameter, as in the user
            // methods above. A null value ends the method in the catch.
            if (info.startsWith("+")) {
                info.substring(1);
           } 
            
			      // Keyed on reportingName + ":restoreUser".
			      ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "restoreUser" );
			
   			// Returns without touching uploadStatus when no "restoreUser" list exists for this
   			// reportingName.
   			if(al==null||al.size()==0)
				return;
   		// The size bound is read once, so the loop makes exactly al.size() passes as counted at
   		// its start.
   		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
      			String toAdd = (String) al.get(i);
				// Entries are checked for null before trim() is called, so a null entry is skipped
				// rather than throwing.
				if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
	   			addLine(toAdd);
		}
		
		// The upload runs once per call, after the whole list has been walked, not once per entry.
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
        if(uploadStatus)
        	return;
		
	} catch (Exception ex) {
	       // Printing the stack trace is the only reaction to a failure; nothing is rethrown and
	       // uploadStatus is not set to false.
	       ex.printStackTrace();
		}
    }
    /**
     * Keyed on reportingName + ":disableAccount". Lines are replayed and uploaded as in the other user
     * methods.
     */
    public void Disable_user_acc_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
       	try {
    			// Cast before anything else; a mismatched test object ends the method in the catch
    			// with nothing replayed.
    			AzrADActvtyTest td = (AzrADActvtyTest) test;
    			
        // If info is null this call throws before the "disableAccount" list is read.
        if (info.startsWith("+")) {
            info.substring(1);
       } 
    			// Example: reportingName "DC1" looks up "DC1:disableAccount".
    			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "disableAccount" );
    			if(al==null||al.size()==0)
    				return;
    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
         			String toAdd = (String) al.get(i);
    				// For ["x", "\t"] only "x" reaches addLine, since the tab trims down to an
    				// empty string.
    				if( toAdd == null || toAdd.trim().length() == 0 )
    					continue;
    	   		addLine(toAdd);
    		}		    		
    		// Reached even if every entry was skipped as blank, as long as the list had at least
    		// one element.
    		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus)
            	return;		    		

    		
    	} catch (Exception ex) {
    		// addLine calls made before a failure are not undone here.
    		ex.printStackTrace();
    	}
    }  
    /**
     * Keyed on reportingName + ":changeUserLicense".
     */
    public void Change_user_license_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
	    		try {
	    			// Only an AzrADActvtyTest instance gets past this cast to the map lookup; any
	    			// other EgTest ends in the catch.
	    			AzrADActvtyTest td = (AzrADActvtyTest) test;
	    			
		    		
				        if (info.startsWith("+")) {
				            info.substring(1);
				       } 
    				// The map value is cast to ArrayList, so a value stored under
    				// "changeUserLicense" as some other List type throws ClassCastException here
    				// and nothing is added.
    				ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "changeUserLicense" );
	    			if(al==null||al.size()==0)
	    				return;
	    		// Duplicate entries are not collapsed: ["L", "L"] makes two addLine calls with
	    		// "L".
	    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
	         			String toAdd = (String) al.get(i);
	    				if( toAdd == null || toAdd.trim().length() == 0 )
	    					continue;
	    	   		addLine(toAdd);
	    		}
	    		// Called once after the loop, with reportingName in third position after
	    		// methodName and measureName.
	    		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
                if(uploadStatus)
                	return;

	    		
    	} catch (Exception ex) {
    		// A failure anywhere in the try ends the method here. Lines already handed to addLine
    		// stay with addLine.
    		ex.printStackTrace();
    	}
    }
    /**
     * Keyed on reportingName + ":changeUserPwd". The siteName parameter is only forwarded to
     * uploadResults and is not read here.
     */
    public void Change_user_pwd_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
    		try {
    			// A cast failure is handled by the catch at the end rather than passed to the
    			// caller.
    			AzrADActvtyTest td = (AzrADActvtyTest) test;
    			
    			
		        // Tested before the lookup, so a null info stops the method even when a
		        // "changeUserPwd" list exists.
		        if (info.startsWith("+")) {
		            info.substring(1);
		       } 
	    		// Example: reportingName "HostA" builds "HostA:changeUserPwd"; "hosta" would be a
	    		// different key and would not match.
	    		ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "changeUserPwd" );
    			if(al==null||al.size()==0)
    				return;
    		// i runs from 0 up to one less than the size read at the start of the loop.
    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
         			String toAdd = (String) al.get(i);
    				if( toAdd == null || toAdd.trim().length() == 0 )
    					continue;
    	   		addLine(toAdd);
    		}		    		
    		// uploadStatus now holds only this password-change upload's result, whatever earlier
    		// methods stored.
    		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus)
            	return;	    		

    		
    	} catch (Exception ex) {
    		// Exceptions are printed and swallowed; the method still returns normally.
    		ex.printStackTrace();
    	}
    }   
    /**
     * Keyed on reportingName + ":resetUserPwd".
     */
    public void Reset_user_pwd_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
    		try {
    			// Casting fails with ClassCastException for any EgTest that is not an
    			// AzrADActvtyTest, and the catch then prints it.
    			AzrADActvtyTest td = (AzrADActvtyTest) test;
    			

		        if (info.startsWith("+")) {
		            info.substring(1);
		      } 
	    		// Only the exact "resetUserPwd" suffix is read. A list stored under
	    		// "changeUserPwd" for the same reportingName is read only by Change_user_pwd_dd.
	    		ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "resetUserPwd" );
    			// Returns before the upload when the map has nothing for this key, so a true
    			// uploadStatus from an earlier call can stay true.
    			if(al==null||al.size()==0)
    				return;
    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
         			String toAdd = (String) al.get(i);
    				// An entry of one space is blank after trim() and is skipped; " a" is not
    				// blank and is passed on whole.
    				if( toAdd == null || toAdd.trim().length() == 0 )
    					continue;
    	   		addLine(toAdd);
    		}  		    		    			    		    		    		    		
    		// The assignment takes effect only if uploadResults returns without throwing.
    		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus)
            	return;
	    				    		    		    		    		
    		
    	} catch (Exception ex) {
    		// Returns normally after printing, like every other failure handled in this class.
    		ex.printStackTrace();
    	}
    }    
    /**
     * Keyed on reportingName + ":setForceChangePwd".
     */
    public void Set_force_change_pwd_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
    		try {
    			// Runs before any argument is checked, so a wrong test type fails even when all
    			// the strings are valid.
    			AzrADActvtyTest td = (AzrADActvtyTest) test;
    			
    			
		        // This call is the only place a null argument throws. A null in any other String
		        // parameter is forwarded unchanged to uploadResults.
		        if (info.startsWith("+")) {
		            info.substring(1);
		        } 
    			// Example: reportingName "P9" gives "P9:setForceChangePwd".
    			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "setForceChangePwd" );
    			if(al==null||al.size()==0)
    				return;
    		// The list is only read; nothing in this method removes or clears it, so a second call
    		// with the same reportingName replays the same entries again.
    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
         			String toAdd = (String) al.get(i);
    				if( toAdd == null || toAdd.trim().length() == 0 )
    					continue;
    	   		addLine(toAdd);
    		}    		
    		// Reached only with a non-empty list, whatever its entries contain.
    		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus)
            	return;		    		
    		
    	} catch (Exception ex) {
    		// Any Exception thrown inside the try, including one from uploadResults, is printed
    		// here and goes no further.
    		ex.printStackTrace();
    	}
    }
    /**
     * Keyed on reportingName + ":userPwdRegstr". The suffix is matched exactly as written.
     */
    public void Register_user_pwd_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
    	    	try {
			// The cast is the first step; if it fails, neither the list nor uploadStatus is
			// touched.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			
			
            // A null info throws NullPointerException here, and the "userPwdRegstr" list is then
            // never read.
            if (info.startsWith("+")) {
                 info.substring(1);
           } 
           ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "userPwdRegstr" );

			// A null result and a size of 0 lead to the same early return, so the caller cannot
			// tell which case happened.
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {

   			// The element type is checked by this cast at run time. A non-String element stops the
   			// rest of the replay and the upload.
   			String toAdd = (String) al.get(i);
			if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
   			addLine(toAdd);
   		}

		// The returned boolean is stored in uploadStatus, where the next method that reaches its
		// own upload overwrites it.
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
        if(uploadStatus)
        	return;
    		
    } catch (Exception ex) {
	    // Only Exception subclasses land here; an Error would pass through.
	    ex.printStackTrace();
		}
    } 
    /**
     * Keyed on reportingName + ":strongAuthenticate".
     */
    public void Strong_authenticate_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
    	try {
    		// A mismatched test object is reported through the catch below and nothing is
    		// uploaded.
    		AzrADActvtyTest td = (AzrADActvtyTest) test;
        	
        	
            // Evaluated on every call, so a null info always ends this method before the lookup.
            if (info.startsWith("+")) {
                 info.substring(1);
           } 
   			// For reportingName "N1" the key is "N1:strongAuthenticate". A map entry stored under
   			// "N1" alone, with no suffix, does not match.
   			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "strongAuthenticate" );
   			// No upload happens for a reportingName that has no "strongAuthenticate" list.
   			if(al==null||al.size()==0)
   				return;
     	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
           			String toAdd = (String) al.get(i);
    				// The null test has to come first: calling trim() on a null entry would throw
    				// and skip the upload.
    				if( toAdd == null || toAdd.trim().length() == 0 )
    					continue;
           			addLine(toAdd);
           		}		

		// After reportingName the arguments go in the order portNo, siteName, info, msmtHost,
		// msmtTime, state.
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
        if(uploadStatus)
        	return;
    		
    	} catch (Exception ex) {
    		// The exception is printed and the method returns normally.
    		ex.printStackTrace();
    	}
    } 
    /**
     * Keyed on reportingName + ":createAppPwd".
     */
    public void Create_application_pwd_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
        	try {
        		// The EgTest argument must be an AzrADActvtyTest at run time, or the method ends
        		// in the catch.
        		AzrADActvtyTest td = (AzrADActvtyTest) test;

	            if (info.startsWith("+")) {
	                 info.substring(1);
	           } 
        		// Example: reportingName "App7" gives "App7:createAppPwd".
        		ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "createAppPwd" );
	        	if(al==null||al.size()==0)
	        		return;
        		// A list of three entries whose middle one is blank makes two addLine calls, for
        		// the first and third entries.
        		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
               			String toAdd = (String) al.get(i);
	        			if( toAdd == null || toAdd.trim().length() == 0 )
	        				continue;
               			addLine(toAdd);
               		}		            		
	            		
	    		// methodName and measureName come first, in that order, in every upload call of
	    		// this class.
	    		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
	            if(uploadStatus)
	            	return;

	            		
    	} catch (Exception ex) {
    		// Failures inside addLine also end here, which skips the upload for this call.
    		ex.printStackTrace();
    	}
    }
    /**
     * Keyed on reportingName + ":deleteAppPwd".
     */
    public void Delete_application_pwd_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
    		try {
    			// Cast once and reused for the map lookup below.
    			AzrADActvtyTest td = (AzrADActvtyTest) test;
		
	            if (info.startsWith("+")) {
	                 info.substring(1);
	           } 
   			    // "deleteAppPwd" and "createAppPwd" are separate keys, so each method replays only
   			    // its own list.
   			    ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "deleteAppPwd" );
		    	// An empty list stored under the key returns early just as a missing one does.
		    	if(al==null||al.size()==0)
		    		return;
	    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
         			String toAdd = (String) al.get(i);
		    			// Blank means empty after trim(), so whitespace-only entries never reach
		    			// addLine.
		    			if( toAdd == null || toAdd.trim().length() == 0 )
		    				continue;
         			addLine(toAdd);
         		}		            		

	    		// Reached after the loop ends, whether or not any entry was added.
	    		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
	            if(uploadStatus)
	            	return; 		
	    		
    	} catch (Exception ex) {
    		// The printed exception is the only sign of failure; uploadStatus keeps its earlier
    		// value.
    		ex.printStackTrace();
    	}
    }
    /**
     * Keyed on reportingName + ":adminGenerateTempPwd".
     */
    public void Admin_generate_temp_pwd_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
    	    	try {
    			// A wrong test type ends the method in the catch before the "adminGenerateTempPwd"
    			// list is looked up.
    			AzrADActvtyTest td = (AzrADActvtyTest) test;
        	
        	
                // A null info throws here, before the lookup.
                if (info.startsWith("+")) {
                     info.substring(1);
               } 
    			// Example: reportingName "T" gives "T:adminGenerateTempPwd".
    			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "adminGenerateTempPwd" );
	        	if(al==null||al.size()==0)
	        		return;
        		// The loop condition compares i with the saved count, not with al.size() on each
        		// pass.
        		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
                   			String toAdd = (String) al.get(i);
	        			if( toAdd == null || toAdd.trim().length() == 0 )
	        				continue;
                   			addLine(toAdd);
                   		}		            		
                   		
	    		// One upload per call, made after every non-blank entry has been passed to
	    		// addLine.
	    		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
	            if(uploadStatus)
	            	return;	            		
	            		
    	} catch (Exception ex) {
    		// Exceptions stop the method here without rethrowing.
    		ex.printStackTrace();
    	}
    }    	
//Add Application        	
    public void Add_application_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){    	 	
    	// Application methods start here. This one is keyed on reportingName + ":addApplication" and
    	// follows the same lookup, replay and upload steps.
    	try {
    		// If the cast fails, the catch below prints the ClassCastException and nothing is
    		// looked up.
    		AzrADActvtyTest td = (AzrADActvtyTest) test;
    			
    			
		       // A null info throws NullPointerException and the method ends in the catch.
		       if (info.startsWith("+")) {
		              info.substring(1);
		       } 
    			// A null activityLogHashDD on td throws NullPointerException here, which the catch
    			// prints.
    			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "addApplication" );
	    		if(al==null||al.size()==0)
	    			return;
		    	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		      			String toAdd = (String) al.get(i);
		    			// For ["app-a", null, "app-b"], addLine gets "app-a" and "app-b"; the null
		    			// is skipped before trim() is reached.
		    			if( toAdd == null || toAdd.trim().length() == 0 )
		    				continue;
		      			addLine(toAdd);
		      		}		            		
				// Runs only when the list was found and non-empty, and its result replaces
				// uploadStatus.
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
		        if(uploadStatus)
		        	return;
		       
				    		
    	} catch (Exception ex) {
    		// Any Exception from the try is printed; the caller sees a normal return.
    		ex.printStackTrace();
    	}
    }    
    /**
     * Keyed on reportingName + ":deleteApplication".
     */
    public void Delete_application_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){    	 	
		try {
			// The cast to AzrADActvtyTest gives access to activityLogHashDD; a different EgTest
			// type fails here.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
		
	        if (info.startsWith("+")) {
	            info.substring(1);
	       } 
			// "deleteApplication" differs from "deleteAppPwd"; the lookup needs the whole suffix,
			// not a shared prefix.
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "deleteApplication" );
	    	// A missing "deleteApplication" list means no addLine calls and no upload.
	    	if(al==null||al.size()==0)
	    		return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		      			String toAdd = (String) al.get(i);
		    			// Entries are tested for null first, then for being empty after trim().
		    			if( toAdd == null || toAdd.trim().length() == 0 )
		    				continue;
		      			addLine(toAdd);
		      		}		            		

			// The stored result is overwritten by the next method that reaches its own upload.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
	        if(uploadStatus)
	        	return;
		   
				    		
	} catch (Exception ex) {
		// A failed upload leaves uploadStatus unchanged, because the assignment is skipped.
		ex.printStackTrace();
	}
}    
    /**
     * Keyed on reportingName + ":updateApplicaton". The lookup uses this exact spelling, so the stored
     * key must match it.
     */
    public void Update_application_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){    	 	
    	try {
    		// A cast failure ends in the catch with uploadStatus unchanged.
    		AzrADActvtyTest td = (AzrADActvtyTest) test;
    		
    		
		     if (info.startsWith("+")) {
		          info.substring(1);
		     } 
    		ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "updateApplicaton" );
			// Returns early on a null or empty list, so no upload is made under this key.
			if(al==null||al.size()==0)
				return;
    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
         			String toAdd = (String) al.get(i);
    				// Non-blank entries are passed untrimmed to addLine in list order.
    				if( toAdd == null || toAdd.trim().length() == 0 )
    					continue;
         			addLine(toAdd);
         		}		            		
         		
    		// targetHost is not part of this call, though it is a parameter of the method.
    		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus)
            	return; 		    		
    		
    	} catch (Exception ex) {
    		// Printing is the only handling; the method returns normally.
    		ex.printStackTrace();
    	}
}    
    /**
     * Keyed on reportingName + ":restoreApplication".
     */
    public void Restore_application_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {    	 	
    	try {
    		// A non-AzrADActvtyTest argument throws here and the catch prints it.
    		AzrADActvtyTest td = (AzrADActvtyTest) test;
    		

	        if (info.startsWith("+")) {
	            info.substring(1);
        } 
    		// Example: reportingName "Prod" gives "Prod:restoreApplication".
    		ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "restoreApplication" );
			// With no list for this key the method ends before any addLine call.
			if(al==null||al.size()==0)
				return;
    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
         			String toAdd = (String) al.get(i);
    				// A null entry is skipped before trim(), so it cannot throw.
    				if( toAdd == null || toAdd.trim().length() == 0 )
    					continue;
         			addLine(toAdd);
         		}		            		
         		
	    	// Only reached with a non-empty list, even when every entry in it was blank.
	    	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
	        if(uploadStatus)
	        	return; 		    		
	    		
    	} catch (Exception ex) {
    		// The catch covers the cast, the lookup, the loop and the upload alike.
    		ex.printStackTrace();
    	}
    }
	    	
    /**
     * Keyed on reportingName + ":addServcPrncple".
     */
    public void Add_service_principle_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
    	     try {
		    	 // The cast happens inside the try, so its failure is caught and printed rather
		    	 // than thrown.
		    	 AzrADActvtyTest td = (AzrADActvtyTest) test;        		    		        		
		              // A null info throws here and the method ends without an upload.
		              if (info.startsWith("+")) {
		                        info.substring(1);
		              } 
			        // "addServcPrncple" is matched as a whole key, so the
			        // "addServcPrncpleCrdential" list, which starts with the same text, is not
			        // read here.
			        ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "addServcPrncple" );
	    			// A null or empty list returns early and leaves uploadStatus as it was.
	    			if(al==null||al.size()==0)
	    				return;
    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
         			String toAdd = (String) al.get(i);
    				// Whitespace-only entries are skipped and the rest go to addLine as stored.
    				if( toAdd == null || toAdd.trim().length() == 0 )
    					continue;
         			addLine(toAdd);
         		}	
				// One upload for the whole list, with the boolean result kept in uploadStatus.
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
		        if(uploadStatus)
		        	return;
				    		
		} catch (Exception ex) {
			// An exception from any step is printed, and later steps in the try are skipped.
			ex.printStackTrace();
		}
    }
    /**
     * Keyed on reportingName + ":addServcPrncpleCrdential".
     */
    public void Add_srvcprncpl_crdntial_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
    	     try {
		    	 // If test is not an AzrADActvtyTest, the cast throws and nothing is replayed.
		    	 AzrADActvtyTest td = (AzrADActvtyTest) test;
		    			    		        		    		
		        if (info.startsWith("+")) {
		            info.substring(1);
		      } 
			// Example: reportingName "SP1" gives "SP1:addServcPrncpleCrdential".
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "addServcPrncpleCrdential" );
	    	// An absent list means nothing is added or uploaded for this call.
	    	if(al==null||al.size()==0)
	    		return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
	      			String toAdd = (String) al.get(i);
	    			// Blank and null entries are skipped; an entry with text around spaces is kept
	    			// whole.
	    			if( toAdd == null || toAdd.trim().length() == 0 )
	    				continue;
	      			addLine(toAdd);
	      		}	
			// The same nine values, in the same positions, as in every other method here.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	        if(uploadStatus)
	        	return;
		} catch (Exception ex) {
			// The stack trace is printed and the exception goes no further.
			ex.printStackTrace();
		}
    }    
    /**
     * Keyed on reportingName + ":updateSrvcPrncple".
     */
    public void Update_srvcprncpl_dd(String methodName,String measureName,String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {
    	    	 try {
		    		// A cast failure here skips both the replay and the upload.
		    		AzrADActvtyTest td = (AzrADActvtyTest) test;
		    			    		        		    		
		        if (info.startsWith("+")) {
		            info.substring(1);
		         } 
			    // Example: reportingName "SP2" gives "SP2:updateSrvcPrncple".
			    ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "updateSrvcPrncple" );
	    		// Returns before the loop when the list is null or empty.
	    		if(al==null||al.size()==0)
	    			return;
	    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
	         			String toAdd = (String) al.get(i);
	    				// For ["u1", "", "u2"] two entries, "u1" and "u2", reach addLine.
	    				if( toAdd == null || toAdd.trim().length() == 0 )
	    					continue;
	         			addLine(toAdd);
	         		}	
				// Overwrites uploadStatus with this call's upload result.
				uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		        if(uploadStatus)
		        	return;				    		
			} catch (Exception ex) {
				// A thrown exception leaves any earlier addLine calls of this call in place.
				ex.printStackTrace();
			}
    }
    
    /**
     * Keyed on reportingName + ":removeSrvcPrncple".
     */
    public void Rmve_srvcprncpl_dd(String methodName,String measureName,String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {
    	
    	
    	 try {
			// The cast must succeed before the map can be read.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
		        		    		
		     if (info.startsWith("+")) {
		   	     info.substring(1);
		    } 
			
	       // "removeSrvcPrncple" and "removeSrvcPrncpleCredential" are distinct keys; neither
	       // lookup reads the other's list.
	       ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "removeSrvcPrncple" );
    		// An empty list ends the method without an upload.
    		if(al==null||al.size()==0)
    			return;
    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
         			String toAdd = (String) al.get(i);
    				// Null entries are tested before trim() so they are skipped safely.
    				if( toAdd == null || toAdd.trim().length() == 0 )
    					continue;
         			addLine(toAdd);
         		}	
			// Uploads once after the whole list has been processed.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	        if(uploadStatus)
	        	return;			    		 
			    		
	} catch (Exception ex) {
		// Any Exception in the try is printed and the method returns.
		ex.printStackTrace();
	}
}   
    
    /**
     * Keyed on reportingName + ":removeSrvcPrncpleCredential".
     */
    public void Rmve_srvcprncpl_crdntial_dd(String methodName,String measureName,String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
    	     	try{
		// A wrong EgTest type ends in the catch below.
		AzrADActvtyTest td = (AzrADActvtyTest) test;

        // A null info throws here before the lookup.
        if (info.startsWith("+")) {
              info.substring(1);
  			}
        // Example: reportingName "SP3" gives "SP3:removeSrvcPrncpleCredential".
        ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "removeSrvcPrncpleCredential" );
		// Absent or empty means no upload, and uploadStatus keeps its earlier value.
		if(al==null||al.size()==0)
			return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
			// Whitespace-only entries are skipped.
			if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
			addLine(toAdd);
		}	
		// Forwards nine values; targetHost is not among them.
		uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        if(uploadStatus)
        	return;

		
	} catch (Exception ex) {
		// Failures are printed and swallowed.
		ex.printStackTrace();
	}
    }
    
    
//Add Groups      
    public void Add_group_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {
    	    	 	
    	// Group methods start here. This one is keyed on reportingName + ":addGroup".
    	try {
    		// A cast failure is caught below, and no group lines are replayed.
    		AzrADActvtyTest td = (AzrADActvtyTest) test;
    			    		    		
    		
    		  // A null info ends the method here through the catch.
    		  if (info.startsWith("+")) {
    			  info.substring(1);
    			  }  
    			
    		  // Example: reportingName "G1" gives "G1:addGroup".
    		  ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "addGroup" );
    			
    		  // A missing "addGroup" list means no addLine calls and no upload.
    		  if(al==null||al.size()==0)
    		      		return;
	    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
	         			String toAdd = (String) al.get(i);
	    				// Null and blank entries are skipped; the rest keep their list order.
	    				if( toAdd == null || toAdd.trim().length() == 0 )
	    					continue;
	         			addLine(toAdd);
	         		}
				// Runs once after the loop; its boolean replaces uploadStatus.
				uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		        if(uploadStatus)
		        	return;
    		
    		} catch (Exception ex){
    	
    			// Exceptions are printed, not rethrown.
    			ex.printStackTrace();
    		}
    	
    }
    
/**
 * Keyed on reportingName + ":addGroupSettings".
 */
public void Add_group_sttng_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
	try {
		// The cast is the first statement in the try, so a wrong type skips everything after it.
		AzrADActvtyTest td = (AzrADActvtyTest) test;  		    			    		        		    		
        // A null info throws and the "addGroupSettings" list is never read.
        if (info.startsWith("+")) {
              info.substring(1);
        } 

        // "addGroupSettings" is a separate key from "addGroup"; a list under one is not seen by
        // the other method.
        ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "addGroupSettings" );
		// Null or size 0 returns before the loop.
		if(al==null||al.size()==0)
			return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
   			String toAdd = (String) al.get(i);
			// Entries that are empty after trim() are skipped.
			if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
   			addLine(toAdd);
   		}			
		// Reached even when every entry was blank, as long as the list was non-empty.
		uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        if(uploadStatus)
        	return;
		
		} catch (Exception ex) {
				// The catch prints the exception and the method returns normally.
				ex.printStackTrace();
		}
	
}
    
/**
 * Keyed on reportingName + ":deleteGroup".
 */
public void Delete_group_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {
	try {
		// If test is not an AzrADActvtyTest, the ClassCastException goes to the catch.
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		        		    		
		 if (info.startsWith("+")) {
		    info.substring(1);
		 } 
		// Example: reportingName "G2" gives "G2:deleteGroup".
		ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "deleteGroup" );
		// No list for the key means an early return with no upload.
		if(al==null||al.size()==0)
			return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
   			String toAdd = (String) al.get(i);
			// Blank and null entries are skipped in the replay.
			if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
   			addLine(toAdd);
   		}		    			
		// One upload for the call, after all non-blank entries are added.
		uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        if(uploadStatus)
        	return;
		    		
		} catch (Exception ex) {
			// A printed exception leaves uploadStatus at its previous value.
			ex.printStackTrace();
		}
}    
/**
 * Keyed on reportingName + ":deleteGroupSettings".
 */
public void Delete_group_sttng_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {
	
	try {
		// The method needs an AzrADActvtyTest; any other EgTest type ends in the catch.
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		        		    		
		 if (info.startsWith("+")) {
		       info.substring(1);
		 	} 
		// Example: reportingName "G3" gives "G3:deleteGroupSettings".
		ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "deleteGroupSettings" );
		// Null or empty stops the method before any addLine call.
		if(al==null||al.size()==0)
			return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
	    String toAdd = (String) al.get(i);
			// For [" ", "s1"], only "s1" reaches addLine.
			if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
	      			addLine(toAdd);
	     }		    			
		// The returned boolean replaces uploadStatus.
		uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        if(uploadStatus)
        	return;


} catch (Exception ex) {
	// Failures anywhere in the try end here.
	ex.printStackTrace();
}
}
    
    
/**
 * Keyed on reportingName + ":updateGroup".
 */
public void Update_group_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {	    	 	
	try{
		// A wrong test type is caught and printed below.
		AzrADActvtyTest td = (AzrADActvtyTest) test;
  		
        if (info.startsWith("+")) {
             info.substring(1);
        } 

        // Example: reportingName "G4" gives "G4:updateGroup"; "updateGroupSettings" is a different
        // key.
        ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "updateGroup" );
		// An absent list leaves uploadStatus unchanged.
		if(al==null||al.size()==0)
			return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
   			String toAdd = (String) al.get(i);
			// The null test runs before trim(), so null entries are skipped without throwing.
			if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
   			addLine(toAdd);
   		}			
		// The upload follows the loop once per call.
		uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        if(uploadStatus)
        	return;
		
		} catch (Exception ex) {
				// Exceptions are printed and the method returns normally.
				ex.printStackTrace();
		}
}    
/**
 * Keyed on reportingName + ":updateGroupSettings".
 */
public void Update_group_sttng_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {
 
 	try  {
		// The cast gives access to activityLogHashDD on the test object.
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		   	        		    		
		  if (info.startsWith("+")) {
			      info.substring(1);
		  } 
		// Example: reportingName "G5" gives "G5:updateGroupSettings".
		ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "updateGroupSettings" );
		// An empty list returns before the loop.
		if(al==null||al.size()==0)
			return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
    			String toAdd = (String) al.get(i);
				// Whitespace-only entries are skipped.
				if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
   			addLine(toAdd);
   		}		    			
		// Assigns this call's upload result to uploadStatus.
		uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        if(uploadStatus)
        	return;
		
} catch (Exception ex) {
	// A failed step is printed and the rest of the try is skipped.
	ex.printStackTrace();
}
}   
    
    
/**
 * Keyed on reportingName + ":restoreGroup".
 */
public void Restore_group_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {

	try {
		// If the cast fails, nothing is replayed.
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		        		    		
		  if (info.startsWith("+")) {
			     info.substring(1);
		  } 
		// Example: reportingName "G6" gives "G6:restoreGroup".
		ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "restoreGroup" );
		// No list means no upload.
		if(al==null||al.size()==0)
			return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
	   			String toAdd = (String) al.get(i);
				// Null and blank entries are skipped.
				if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
	   			addLine(toAdd);
	   		}		    			
		// Runs once after the replay.
		uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        if(uploadStatus)
        	return;
		
	} catch (Exception ex) {
		// Printing is the only handling of a failure.
		ex.printStackTrace();
	}
}    

/**
 * Keyed on reportingName + ":startApplyGrpLicense". This method and Finish_apply_grp_license_dd each
 * upload separately, so calling one does not trigger the other.
 */
public void Start_apply_grp_license_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {

	try {
		// A wrong EgTest type ends in the catch.
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		        		    		
		if (info.startsWith("+")) {
		    info.substring(1);
		} 
		// Example: reportingName "L1" gives "L1:startApplyGrpLicense".
		ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "startApplyGrpLicense" );
		// A missing list stops the method before any upload.
		if(al==null||al.size()==0)
			return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
   		String toAdd = (String) al.get(i);
		// For ["s", null], one addLine call is made, with "s".
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
	    				addLine(toAdd);
    	}		    			
		// Uploads the start step's lines on their own.
		uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        if(uploadStatus)
        	return;
		
	 } catch (Exception ex) {
			// Exceptions are printed and not rethrown.
			ex.printStackTrace();
	}
}    
    
/**
 * Keyed on reportingName + ":finishApplyGrpLicense".
 */
public void Finish_apply_grp_license_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {

	try {
		// A cast failure skips the finish step's replay and upload.
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		        		    		
		if (info.startsWith("+")) {
		    info.substring(1);
		} 
		// Example: reportingName "L1" gives "L1:finishApplyGrpLicense", a different key from the
		// start step's key.
		ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "finishApplyGrpLicense" );
		// Null or empty returns without an upload.
		if(al==null||al.size()==0)
			return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
   		String toAdd = (String) al.get(i);
		// Entries blank after trim() are skipped.
		if( toAdd == null || toAdd.trim().length() == 0 )
			continue;
	    			addLine(toAdd);
	    		}		    			
		// The result replaces whatever the start step stored in uploadStatus.
		uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        if(uploadStatus)
        	return;
		
	 } catch (Exception ex) {
			// Failures are printed and swallowed.
			ex.printStackTrace();
	}
}    
    
/**
 * Keyed on reportingName + ":setGroupLicense".
 */
public void Set_group_license_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {

	try {
		// Only an AzrADActvtyTest passes this cast.
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		        		    		
		 if (info.startsWith("+")) {
		    info.substring(1);
		} 
		// Example: reportingName "L2" gives "L2:setGroupLicense".
		ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "setGroupLicense" );
		// Returns early when there is nothing under the key.
		if(al==null||al.size()==0)
			return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
   		String toAdd = (String) al.get(i);
		// Null entries are skipped before trim() is called.
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
	    			addLine(toAdd);
	    		}		    			
	    		// One upload after the loop, result kept in uploadStatus.
	    		uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	            if(uploadStatus)
	            	return;
		
		} catch (Exception ex) {
				// A printed exception leaves uploadStatus unchanged.
				ex.printStackTrace();
		}
}

/**
 * Keyed on reportingName + ":triggerGrpLicense".
 */
public void Trigger_group_license_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {
	
	try {
		// A cast failure goes to the catch at the end.
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		// A null info throws before the lookup.
		if (info.startsWith("+")) {
		    info.substring(1);
		} 
		// Example: reportingName "L3" gives "L3:triggerGrpLicense".
		ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "triggerGrpLicense" );
		// Null or empty ends the method with no upload.
		if(al==null||al.size()==0)
			return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
   		String toAdd = (String) al.get(i);
		// Whitespace-only entries are skipped.
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;			
	    			addLine(toAdd);
	    		}		    			
		// Forwards the nine upload values and stores the boolean.
		uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        if(uploadStatus)
        	return;
		
		} catch (Exception ex) {
			// The exception is printed and the method returns.
			ex.printStackTrace();
		}
	}
// Add Policies
public void Add_policy_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
	// Policy methods start here. This one is keyed on reportingName + ":addPolicy".
	try {
		// A wrong test type ends in the catch before the policy list is read.
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		    		    		
		if (info.startsWith("+")) {
			   info.substring(1);
		} 
		// Example: reportingName "PL1" gives "PL1:addPolicy".
		ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "addPolicy" );
		// An absent list means no upload for this call.
		if(al==null||al.size()==0)
			return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
   		String toAdd = (String) al.get(i);
		// For ["p", "p"], two identical addLine calls are made.
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
	    			addLine(toAdd);
	    		}	
		// Runs once, after every non-blank entry has gone to addLine.
		uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    if(uploadStatus)
	    	return;			
		} catch (Exception ex) {
			// Failures are printed, and uploadStatus keeps its earlier value.
			ex.printStackTrace();
		}
	}
    
    
/**
 * Keyed on reportingName + ":addPolicyToApplication".
 */
public void Add_plcy_to_applctn_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
		try{
			// If the cast fails, the catch prints it.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			         		
			// A null info throws here and the method ends in the catch.
			if (info.startsWith("+")) {
	           		info.substring(1);
			} 
	         	// "addPolicyToApplication" is a whole key; a list under "addPolicy" for the same
	         	// reportingName is not read here.
	         	ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "addPolicyToApplication" );
			// Null or empty returns early.
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
	    		String toAdd = (String) al.get(i);
			// Null and blank entries are skipped.
			if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
		    			addLine(toAdd);
		    		}
		     
			// The boolean result replaces uploadStatus.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		    if(uploadStatus)
		    	return;
			
		  } catch (Exception ex) {
			
			  // Any Exception is printed and the method returns normally.
			  ex.printStackTrace();
		}
	}
    
/**
 * Keyed on reportingName + ":addPolicyToSrvcPrncpl".
 */
public void Add_plcy_to_srvcprncpl_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
		try {
			// The cast must succeed before the lookup.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
		    
		    if (info.startsWith("+")) {
		    		info.substring(1);
		    } 
			// Example: reportingName "PL2" gives "PL2:addPolicyToSrvcPrncpl".
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "addPolicyToSrvcPrncpl" );
			// No list means no upload.
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
				String toAdd = (String) al.get(i);
				// Entries blank after trim() are skipped.
				if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
						addLine(toAdd);
					}		    	
		    
			// One upload per call, after the loop.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		    if(uploadStatus)
		    	return;
				
		} catch (Exception ex) {
				// Exceptions are printed and not rethrown.
				ex.printStackTrace();
		}
		}
    
/**
 * Keyed on reportingName + ":deletePolicy".
 */
public void Delete_policy_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
		try {
			// A wrong EgTest type ends in the catch.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
				    		    		
				if (info.startsWith("+")) {
				   info.substring(1);
				} 
				// Example: reportingName "PL3" gives "PL3:deletePolicy".
				ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "deletePolicy" );
			// Returns before the loop when the list is null or empty.
			if(al==null||al.size()==0)
				return;
			for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		    		String toAdd = (String) al.get(i);
				// Null entries are tested before trim().
				if( toAdd == null || toAdd.trim().length() == 0 )
						continue;
				    			addLine(toAdd);
				    		}		    		

				// The upload result overwrites uploadStatus.
				uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			    if(uploadStatus)
			    	return;
				
		} catch (Exception ex) {
				// A failure leaves earlier addLine calls of this call in place.
				ex.printStackTrace();
		}
		
}  
/**
 * Keyed on reportingName + ":updatePolicy".
 */
public void Update_policy_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	

	try  {
		// A cast failure skips the replay and the upload.
		AzrADActvtyTest td = (AzrADActvtyTest) test;
	    		    		
		if (info.startsWith("+")) {
				info.substring(1);
		} 
		// Example: reportingName "PL4" gives "PL4:updatePolicy".
		ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "updatePolicy" );
		// Null or empty means no upload.
		if(al==null||al.size()==0)
			return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
    		String toAdd = (String) al.get(i);
			// Whitespace-only entries are skipped.
			if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
	    			addLine(toAdd);
	    		}		    		

		// Runs once after all entries are processed.
		uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    if(uploadStatus)
	    	return;		    		

		} catch (Exception ex) {
			 // Exceptions are printed and swallowed.
			 ex.printStackTrace();
		}
	}
    
 // Add Role definitions
public void Add_role_defntion_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test) {
	// Role methods start here. This one is keyed on reportingName + ":addRoleDefinition".
	try {
		// A wrong test type is caught below.
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		    		    		
		if (info.startsWith("+")) {
		     info.substring(1);
		} 
		// Example: reportingName "RD1" gives "RD1:addRoleDefinition".
		ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "addRoleDefinition" );
		// An absent list returns before any addLine call.
		if(al==null||al.size()==0)
			return;
		
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		    	String toAdd = (String) al.get(i);
			// Null and blank entries are skipped.
			if( toAdd == null || toAdd.trim().length() == 0 )
			continue;
	    		addLine(toAdd);
	    	}	
		// The result is stored in uploadStatus.
		uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    if(uploadStatus)
	    	return;
			
		} catch (Exception ex) {
				// Printing is the only handling.
				ex.printStackTrace();
		} 
}  
/**
 * Keyed on reportingName + ":addRoleAssignmentToDefinition".
 */
public void Add_rl_assignmnt_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	

	try {
		// The cast must succeed for the lookup to run.
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		        		    		
		if (info.startsWith("+")) {
		    info.substring(1);
		} 
		// Example: reportingName "RD2" gives "RD2:addRoleAssignmentToDefinition".
		ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "addRoleAssignmentToDefinition" );
		// Null or empty returns early with no upload.
		if(al==null||al.size()==0)
				return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
	    	String toAdd = (String) al.get(i);
			// Entries blank after trim() are skipped.
			if( toAdd == null || toAdd.trim().length() == 0 )
			continue;
	    			addLine(toAdd);
	    		}	
		// One upload after the loop.
		uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    if(uploadStatus)
	    	return;			
		
	} catch (Exception ex) {
     // A printed exception leaves uploadStatus unchanged.
     ex.printStackTrace();
		}
	}
    
/**
 * Keyed on reportingName + ":addEligibleMemberToRole".
 */
public void Add_elgbl_membr_to_rl_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
		try {
			// A wrong EgTest type ends in the catch.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
		    		    		
			if (info.startsWith("+")) {
			     info.substring(1);
			} 
			// Example: reportingName "RM1" gives "RM1:addEligibleMemberToRole".
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "addEligibleMemberToRole" );
			// No list means nothing is added or uploaded.
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		    	String toAdd = (String) al.get(i);
				// For ["m", "\n"], only "m" reaches addLine, since a newline trims away.
				if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    			addLine(toAdd);
		    		}		    			

			// The boolean result replaces uploadStatus.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus)
            	return;
			
			} catch (Exception ex) {
					// Exceptions are printed and the method returns normally.
					ex.printStackTrace();
			} 
		} 

/**
 * Keyed on reportingName + ":addRoleFromTemplate".
 */
public void Add_rl_frm_tmplt_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
    	try {	
			// If the cast fails, nothing is replayed.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
		    		    		
			if (info.startsWith("+")) {
			     info.substring(1);
			} 
			// Example: reportingName "RT1" gives "RT1:addRoleFromTemplate".
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "addRoleFromTemplate" );
			// Returns early on a null or empty list.
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		    	String toAdd = (String) al.get(i);
				// Null and blank entries are skipped.
				if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
			   	addLine(toAdd);
			}		    	
		// One upload per call.
		uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        if(uploadStatus)
        	return;
			
			} catch (Exception ex) {
					// Failures are printed, not rethrown.
					ex.printStackTrace();
			} 
} 
   
/**
 * Keyed on reportingName + ":deleteRoleDefinition".
 */
public void Delete_rl_defntn_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
	try {	
		// A wrong test type is caught below.
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		    		    		
		if (info.startsWith("+")) {
			 info.substring(1);
		} 
		// Example: reportingName "RD3" gives "RD3:deleteRoleDefinition".
		ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "deleteRoleDefinition" );
		// No list means no upload.
		if(al==null||al.size()==0)
			return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
	    	String toAdd = (String) al.get(i);
			// Null entries are tested before trim().
			if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
			   addLine(toAdd);
			}

		// The result overwrites uploadStatus.
		uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    if(uploadStatus)
	    	return;		    	
		
		} catch (Exception ex) {
				// The exception is printed and the method returns.
				ex.printStackTrace();
		} 
} 
    
/**
 * Keyed on reportingName + ":removeEligibleMembrToRole". The suffix is matched exactly as written.
 */
public void Rmve_elgbl_membr_frm_rl_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
		try {
			// A cast failure skips the replay.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
		    		    		
			if (info.startsWith("+")) {
			     info.substring(1);
			} 
			// Example: reportingName "RM2" gives "RM2:removeEligibleMembrToRole".
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "removeEligibleMembrToRole" );
			// Null or empty returns before the loop.
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		    	String toAdd = (String) al.get(i);
				// Whitespace-only entries are skipped.
				if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    			addLine(toAdd);
		    		}		    			

			// Runs once after the loop.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus)
            	return;
			
			} catch (Exception ex) {
					// Exceptions are printed and swallowed.
					ex.printStackTrace();
			} 
	} 

/**
 * Keyed on reportingName + ":removeRoleAssgFromDefntn".
 */
public void Rmve_rl_assgnmnt_dd(String methodName,String measureName,String  targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
    	try {
			// If test is not an AzrADActvtyTest, the catch prints the failure.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
		    		    		
			if (info.startsWith("+")) {
			     info.substring(1);
			} 
			// Example: reportingName "RD4" gives "RD4:removeRoleAssgFromDefntn".
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "removeRoleAssgFromDefntn" );
			// An absent list means no upload.
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		    	String toAdd = (String) al.get(i);
				// Null and blank entries are skipped.
				if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    			addLine(toAdd);
		    		}

			// The upload result is stored in uploadStatus.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus)
            	return;

    			
			} catch (Exception ex) {
					// Printing is the only handling.
					ex.printStackTrace();
			} 
} 
/**
 * Keyed on reportingName + ":removeScpdMembrFrmRole".
 */
public void Rmve_scpd_membr_frm_rl_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	

	try {
		// A wrong EgTest type ends in the catch.
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		    		    		
		if (info.startsWith("+")) {
		     info.substring(1);
		} 
		// Example: reportingName "RM3" gives "RM3:removeScpdMembrFrmRole".
		ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "removeScpdMembrFrmRole" );
		// Returns early on a null or empty list.
		if(al==null||al.size()==0)
			return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
	    	String toAdd = (String) al.get(i);
			// Entries blank after trim() are skipped.
			if( toAdd == null || toAdd.trim().length() == 0 )
			continue;
	    			addLine(toAdd);
	    		}	
		
		// One upload after the replay.
		uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        if(uploadStatus)
        	return;		
		
		} catch (Exception ex) {
				// Exceptions are printed and the method returns normally.
				ex.printStackTrace();
		} 
}
    
/**
 * Keyed on reportingName + ":updateRole". This is a different key from Update_rl_dfntn_dd's
 * "updateRoleDefinition", so each method replays its own list.
 */
public void Update_role_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
    	try {
			// The cast must succeed before the lookup.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
		    		    		
			if (info.startsWith("+")) {
			     info.substring(1);
			} 
			// For reportingName "R5" the key is "R5:updateRole".
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "updateRole" );
			// No list means no upload and no change to uploadStatus.
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		    	String toAdd = (String) al.get(i);
				// Null and blank entries are skipped.
				if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    			addLine(toAdd);
		    		}		    			
	    		// The boolean result replaces uploadStatus.
	    		uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	            if(uploadStatus)
	            	return;
			
			} catch (Exception ex) {
					// Failures are printed, not rethrown.
					ex.printStackTrace();
			} 
	} 
/**
 * Keyed on reportingName + ":updateRoleDefinition".
 */
public void Update_rl_dfntn_dd(String methodName,String measureName, String targetHost, String reportingName,String portNo, String siteName, String info, String  msmtHost, String msmtTime, String state,EgTest test) {	    	 	
    	try {
			// A wrong test type is caught below.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
		    		    		
			if (info.startsWith("+")) {
			     info.substring(1);
			} 
			// For reportingName "R5" the key is "R5:updateRoleDefinition".
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "updateRoleDefinition" );
			// Null or empty returns before the loop.
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		    	String toAdd = (String) al.get(i);
				// Null entries are tested before trim().
				if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    			addLine(toAdd);
		    		}		    			
			// One upload per call.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	        if(uploadStatus)
	        	return;
			
			} catch (Exception ex) {
					// The exception is printed and the method returns.
					ex.printStackTrace();
			} 
		} 
// Add Owner apis
public void Add_ownr_to_plcy_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
    	// Owner methods start here. This one is keyed on reportingName + ":addOwnerToPolicy".
    	try {
			// A cast failure ends the method in the catch.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			// A null info throws before the lookup.
			if (info.startsWith("+")) {
			   			info.substring(1);
			} 
			// Example: reportingName "O1" gives "O1:addOwnerToPolicy".
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "addOwnerToPolicy" );
			// An absent list means no upload.
			if(al==null||al.size()==0)
				return;
			for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
				String toAdd = (String) al.get(i);
				// Whitespace-only entries are skipped.
				if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
			    		addLine(toAdd);
			    		}		    			
			// The result overwrites uploadStatus.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus)
            	return;
			
			} catch (Exception ex) {
					// Exceptions are printed and swallowed.
					ex.printStackTrace();
			} 
		} 
/**
 * Keyed on reportingName + ":addOwnerToApplication".
 */
public void Add_ownr_to_applctn_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
    	try {
			// If the cast fails, nothing is looked up.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			if (info.startsWith("+")) {
			        		info.substring(1);
			} 
			// Example: reportingName "O2" gives "O2:addOwnerToApplication".
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "addOwnerToApplication" );
			// Null or empty returns early.
			if(al==null||al.size()==0)
				return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
		// Null and blank entries are skipped.
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    		addLine(toAdd);
		    		}   		

		// One upload after the loop.
		uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        if(uploadStatus)
        	return;
			
			} catch (Exception ex) {
					// A printed exception leaves uploadStatus unchanged.
					ex.printStackTrace();
			} 
	} 
   
/**
 * Keyed on reportingName + ":addOwnerToGroup".
 */
public void Add_ownr_to_grp_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
    	try {
			// A wrong EgTest type ends in the catch.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			if (info.startsWith("+")) {
			        		info.substring(1);
			} 
			// Example: reportingName "O3" gives "O3:addOwnerToGroup".
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "addOwnerToGroup" );
			// No list means no upload.
			if(al==null||al.size()==0)
				return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
		// Entries blank after trim() are skipped.
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    		addLine(toAdd);
		    		}		    			
			// The boolean result replaces uploadStatus.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	        if(uploadStatus)
	        	return;
			
			} catch (Exception ex) {
					// Printing is the only handling.
					ex.printStackTrace();
			} 
	} 
    
/**
 * Keyed on reportingName + ":addOwnerToSrvcPrncple".
 */
public void Add_ownr_to_srvcprncpl_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
    	try {
			// The cast must succeed before the map can be read.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			
			if (info.startsWith("+")) {
			        		info.substring(1);
			} 
			// Example: reportingName "O4" gives "O4:addOwnerToSrvcPrncple".
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "addOwnerToSrvcPrncple" );
			// Returns before the loop on a null or empty list.
			if(al==null||al.size()==0)
				return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
		// Null entries are tested before trim().
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    		addLine(toAdd);
		    		}
			
			// Runs once after all entries are processed.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	        if(uploadStatus)
	        	return;
			
			} catch (Exception ex) {
					// Exceptions are printed and the method returns normally.
					ex.printStackTrace();
			} 
	} 
   
/**
 * Keyed on reportingName + ":removeOwnerFromGroup".
 */
public void Rmve_ownr_frm_grp_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
    	try {
			// A cast failure skips both the replay and the upload.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			if (info.startsWith("+")) {
			         		info.substring(1);
			} 
			// Example: reportingName "O5" gives "O5:removeOwnerFromGroup".
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "removeOwnerFromGroup" );
			// An absent list means no upload.
			if(al==null||al.size()==0)
				return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
		// Whitespace-only entries are skipped.
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    		addLine(toAdd);
		    		}		    			
			// The result overwrites uploadStatus.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	        if(uploadStatus)
	        	return;
			
			} catch (Exception ex) {
					// Failures are printed, not rethrown.
					ex.printStackTrace();
			} 
	} 
    
/**
 * Keyed on reportingName + ":removeOwnerFromPolicy".
 */
public void Rmve_ownr_frm_policy_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
    	try {
			// A wrong test type is caught below.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			if (info.startsWith("+")) {
			        		info.substring(1);
			} 
			// Example: reportingName "O6" gives "O6:removeOwnerFromPolicy".
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "removeOwnerFromPolicy" );
			// Null or empty returns early.
			if(al==null||al.size()==0)
				return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
		// Null and blank entries are skipped.
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    		addLine(toAdd);
		    		}
			
			// One upload per call.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	        if(uploadStatus)
	        	return;
			
			} catch (Exception ex) {
					// The exception is printed and the method returns.
					ex.printStackTrace();
			} 
	} 

/**
 * Keyed on reportingName + ":removeOwnerFromApplication".
 */
public void Rmve_ownr_frm_applctn_dd(String methodName,String measureName, String targetHost, String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
    	try {
			// If the cast fails, the catch prints it.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			if (info.startsWith("+")) {
			        		info.substring(1);
			} 
			// Example: reportingName "O7" gives "O7:removeOwnerFromApplication".
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "removeOwnerFromApplication" );
			// No list means nothing is added or uploaded.
			if(al==null||al.size()==0)
				return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
		// Entries blank after trim() are skipped.
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    		addLine(toAdd);
		    		}		   		

			// The boolean result replaces uploadStatus.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	        if(uploadStatus)
	        	return;			
			
			} catch (Exception ex) {
					// Exceptions are printed and swallowed.
					ex.printStackTrace();
			} 
	}

 /**
  * Keyed on reportingName + ":removeOwnerFromsrvcPrncple". The lowercase "s" is part of the key and must
  * match the stored form.
  */
 public void Rmve_ownr_frm_srvcprncpl_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
 	
 		try {
 			// A wrong EgTest type ends in the catch.
 			AzrADActvtyTest td = (AzrADActvtyTest) test;
 			if (info.startsWith("+")) {
 		        		info.substring(1);
 			} 
 			// Example: reportingName "O8" gives "O8:removeOwnerFromsrvcPrncple".
 			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "removeOwnerFromsrvcPrncple" );
 			// Returns early on a null or empty list.
 			if(al==null||al.size()==0)
			    return;
 	   for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
 		   String toAdd = (String) al.get(i);
 		   // Null entries are tested before trim().
 		   if( toAdd == null || toAdd.trim().length() == 0 )
 				continue;
		    		addLine(toAdd);
		    		}

			// Runs once after the loop.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus)
            	return;
			
			} catch (Exception ex) {
					// Printing is the only handling.
					ex.printStackTrace();
			} 
}


/**
 * Keyed on reportingName + ":removeMemberFromGroup".
 */
public void Rmve_membr_frm_grp_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
    	try {
			// A cast failure ends the method in the catch.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			if (info.startsWith("+")) {
			        		info.substring(1);
			} 
			// Example: reportingName "M1" gives "M1:removeMemberFromGroup".
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "removeMemberFromGroup" );
			// An absent list means no upload.
			if(al==null||al.size()==0)
				return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
		// Whitespace-only entries are skipped.
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    		addLine(toAdd);
		    		}

			// The result overwrites uploadStatus.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	        if(uploadStatus)
	        	return;
			
			} catch (Exception ex) {
					// Exceptions are printed and the method returns normally.
					ex.printStackTrace();
			} 
	} 
   
/**
 * Keyed on reportingName + ":removeMemberFromRole".
 */
public void Rmve_membr_frm_role_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
	try {
		// If the cast fails, nothing is replayed.
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		if (info.startsWith("+")) {
		        		info.substring(1);
		} 
		// Example: reportingName "M2" gives "M2:removeMemberFromRole".
		ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "removeMemberFromRole" );
		// Null or empty returns before the loop.
		if(al==null||al.size()==0)
			return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
			String toAdd = (String) al.get(i);
			// Null and blank entries are skipped.
			if( toAdd == null || toAdd.trim().length() == 0 )
				continue;				
	    		addLine(toAdd);
	    		}		    			
	    		// One upload after the replay.
	    		uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	            if(uploadStatus)
	            	return;
		
		} catch (Exception ex) {
				// A printed exception leaves uploadStatus unchanged.
				ex.printStackTrace();
		} 
}
	
    
/**
 * Keyed on reportingName + ":removeMemberFromAdmnstrtvUnit".
 */
public void Rmve_membr_frm_admnstrtv_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
    	 try {
 			// A wrong test type is caught below.
 			AzrADActvtyTest td = (AzrADActvtyTest) test;
 			if (info.startsWith("+")) {
 			        		info.substring(1);
 			} 
 			// Example: reportingName "M3" gives "M3:removeMemberFromAdmnstrtvUnit".
 			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "removeMemberFromAdmnstrtvUnit" );
 			// No list means no upload.
 			if(al==null||al.size()==0)
 				return;
 	   for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
 		   String toAdd = (String) al.get(i);
 		   // Entries blank after trim() are skipped.
 		   if( toAdd == null || toAdd.trim().length() == 0 )
 				continue;
 	    		addLine(toAdd);
 	    		}
 			// The boolean result replaces uploadStatus.
 			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus)
            	return;
 			
 			} catch (Exception ex) {
 					// Failures are printed, not rethrown.
 					ex.printStackTrace();
 			} 
 } 
    
/**
 * Keyed on reportingName + ":addMemberToRole".
 */
public void Add_membr_to_role_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
   	try {
		// The cast must succeed before the lookup.
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		if (info.startsWith("+")) {
		        		info.substring(1);
		} 
		// Example: reportingName "M4" gives "M4:addMemberToRole".
		ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "addMemberToRole" );
		// Returns early on a null or empty list.
		if(al==null||al.size()==0)
			return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
		// Null entries are tested before trim().
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    		addLine(toAdd);
		    		}
			
			// Runs once per call.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		    if(uploadStatus)
		    	return;
			
			} catch (Exception ex) {
					// The exception is printed and the method returns.
					ex.printStackTrace();
			} 
	} 
/**
 * Keyed on reportingName + ":addMemberToGroup".
 */
public void Add_membr_to_grp_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
    	try {
			// A wrong EgTest type ends in the catch.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			if (info.startsWith("+")) {
			        		info.substring(1);
			} 
			// Example: reportingName "M5" gives "M5:addMemberToGroup".
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "addMemberToGroup" );
			// An absent list means no upload.
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
			String toAdd = (String) al.get(i);
			// Whitespace-only entries are skipped.
			if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
			    		addLine(toAdd);
			    		}
			
			// The result overwrites uploadStatus.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus)
            	return;
			
			} catch (Exception ex) {
					// Exceptions are printed and swallowed.
					ex.printStackTrace();
			} 
	} 


/**
 * Keyed on reportingName + ":addMemberToAdmnstrtvUnit".
 */
public void Add_membr_to_admnstrtv_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
    	try {
			// If the cast fails, nothing is looked up.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			if (info.startsWith("+")) {
			        		info.substring(1);
			} 
			// Example: reportingName "M6" gives "M6:addMemberToAdmnstrtvUnit".
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "addMemberToAdmnstrtvUnit" );
			// Null or empty returns early.
			if(al==null||al.size()==0)
				return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
		// Null and blank entries are skipped.
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    		addLine(toAdd);
		    		}

			// One upload after the loop.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	        if(uploadStatus)
	        	return;
			
			} catch (Exception ex) {
					// Printing is the only handling.
					ex.printStackTrace();
			} 
	} 
   
/**
 * Keyed on reportingName + ":addAppRoleAssgnmntSrvcPrncpl".
 */
public void Add_app_rl_to_srvcprncpl_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){
		try {
			// A cast failure skips the replay and the upload.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			   	    		    		
			if (info.startsWith("+")) {
			   		   info.substring(1);
			} 
			// Example: reportingName "AR1" gives "AR1:addAppRoleAssgnmntSrvcPrncpl".
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "addAppRoleAssgnmntSrvcPrncpl" );
			// No list means no upload.
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
				String toAdd = (String) al.get(i);			
				// Entries blank after trim() are skipped.
				if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
			   			addLine(toAdd);
			   		}
				// The boolean result replaces uploadStatus.
				uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	            if(uploadStatus)
	            	return;
		
			} catch (Exception ex) {
					// Exceptions are printed and the method returns normally.
					ex.printStackTrace();
			} 
	} 

/**
 * Keyed on reportingName + ":addAppRoleAssgnmntUser".
 */
public void Add_app_rl_to_user_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
    	try {
			// A wrong test type is caught below.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			if (info.startsWith("+")) {
		   			   info.substring(1);
			} 
			// Example: reportingName "AR2" gives "AR2:addAppRoleAssgnmntUser".
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "addAppRoleAssgnmntUser" );
			// Returns before the loop on a null or empty list.
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
			String toAdd = (String) al.get(i);
					// Null entries are tested before trim().
					if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
			   			addLine(toAdd);
			   		}		    			
				// Runs once after the loop.
				uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
                if(uploadStatus)
                	return;
		
			} catch (Exception ex) {
					// Failures are printed, not rethrown.
					ex.printStackTrace();
			} 
	} 
/**
 * Keyed on reportingName + ":addAppRoleAssgnmntGroup".
 */
public void Add_app_rl_to_grp_dd(String methodName,String measureName, String targetHost, String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
    	try {
			// If the cast fails, the catch prints it.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			   	    		    		
			if (info.startsWith("+")) {
			   		   info.substring(1);
			} 
			// Example: reportingName "AR3" gives "AR3:addAppRoleAssgnmntGroup".
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "addAppRoleAssgnmntGroup" );
			// An absent list means no upload.
			if(al==null||al.size()==0)
				return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
		// Whitespace-only entries are skipped.
		if( toAdd == null || toAdd.trim().length() == 0 )
			continue;
			   			addLine(toAdd);
			   		}		    			
				// The result overwrites uploadStatus.
				uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus)
            	return;
		
			} catch (Exception ex) {
					// The exception is printed and the method returns.
					ex.printStackTrace();
			} 
	} 

/**
 * Keyed on reportingName + ":removeAppRoleAssgnmntSrvcPrncpl".
 */
public void Rmve_app_rl_frm_srvcprnc_dd(String methodName,String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String  msmtHost, String msmtTime, String state,EgTest test) {
	  	try {
			// A wrong EgTest type ends in the catch.
			AzrADActvtyTest td = (AzrADActvtyTest) test;  	    		    		
			if (info.startsWith("+")) {
			   		   info.substring(1);
			} 
			// Example: reportingName "AR4" gives "AR4:removeAppRoleAssgnmntSrvcPrncpl".
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "removeAppRoleAssgnmntSrvcPrncpl" );
			// Null or empty returns early.
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
			String toAdd = (String) al.get(i);			
			// Null and blank entries are skipped.
			if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
					   		addLine(toAdd);
					   		}		    			
			// One upload per call.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	        if(uploadStatus)
	           	return;
		
			} catch (Exception ex) {
					// Exceptions are printed and swallowed.
					ex.printStackTrace();
			} 
	} 

/**
 * Keyed on reportingName + ":removeAppRoleAssgnmntUser".
 */
public void Rmve_app_rl_frm_user_dd(String methodName,String measureName,String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	
    	try {
   			// The cast must succeed before the map can be read.
   			AzrADActvtyTest td = (AzrADActvtyTest) test;
   			   	    		    		
   			if (info.startsWith("+")) {
   			   		   info.substring(1);
   			} 
   			// Example: reportingName "AR5" gives "AR5:removeAppRoleAssgnmntUser".
   			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "removeAppRoleAssgnmntUser" );
   			// No list means nothing is added or uploaded.
   			if(al==null||al.size()==0)
   				return;
   		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
   			String toAdd = (String) al.get(i);	   					
   			// Entries blank after trim() are skipped.
   			if( toAdd == null || toAdd.trim().length() == 0 )
   				continue;
   			   		addLine(toAdd);
   			   		}		    			
   				// The boolean result replaces uploadStatus.
   				uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
                if(uploadStatus)
                	return;
   		
   			} catch (Exception ex) {
   					// Printing is the only handling.
   					ex.printStackTrace();
   			} 
   	} 


/**
 * Keyed on reportingName + ":removeAppRoleAssgnmntGroup". As everywhere here, an absent list returns
 * without uploading and leaves uploadStatus as it was.
 */
public void Rmve_app_rl_frm_grp_dd(String methodName,String measureName, String targetHost, String reportingName,String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest test){	    	 	
    	try {
			// A cast failure ends the method in the catch.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
				    		    		
			if (info.startsWith("+")) {
			   		   info.substring(1);
			} 
			// Example: reportingName "AR6" gives "AR6:removeAppRoleAssgnmntGroup".
			ArrayList al = (ArrayList) td.activityLogHashDD.get( reportingName + ":" + "removeAppRoleAssgnmntGroup" );
			// Returns before the loop when the list is null or empty.
			if(al==null||al.size()==0)
				return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
			// Null entries are tested before trim().
			if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
					   		addLine(toAdd);
					   		}		    			
			// Runs once after all entries are processed.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus)
            	return;
		
			} catch (Exception ex) {
					// A printed exception leaves uploadStatus at its previous value.
					ex.printStackTrace();
			} 
	} 
}

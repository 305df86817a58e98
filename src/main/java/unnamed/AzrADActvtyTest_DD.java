package unnamed;

import java.util.ArrayList;

/**
 * Driver for activity-log checks. Each *_dd method looks up the log lines stored for one activity,
 * feeds them to addLine in order, then calls uploadResults. All of them share the same rules for a
 * missing key, an empty list and failures.
 */
public class AzrADActvtyTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call made by any method here. Early
	 * returns and caught exceptions never reset it, so it can still hold the previous call's
	 * result.
	 */
	boolean uploadStatus =false;

	/**
	 * The test name goes straight to EgTest_DD. Nothing else is set up here.
	 */
	public AzrADActvtyTest_DD(String testName) {
		super( testName );
	} 
//Add user
	public void Add_user_dd(String Brand,String Gateway,String Build, String XliffId,String username, String password, String UserId, String Type, String first_name, String last_name,EgTest test){
		// Key is XliffId + ":AddUser". For XliffId "X1" the lookup is "X1:AddUser". The key is
		// matched exactly, so case matters.
		try {
			// test must really be an AzrADActvtyTest. Any other EgTest throws ClassCastException
			// here, which the catch below prints, and nothing is added or uploaded.
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			
            // A null UserId throws NullPointerException here, before the lookup. The method then
            // ends in the catch with nothing added or uploaded.
            if (UserId.startsWith("+")) {
                UserId.substring(1);
           } 
            
			// The stored value must be an ArrayList of Strings. Anything else fails the cast and
			// ends the method in the catch.
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "AddUser" );
			// An absent key and an empty list are treated the same. The method returns before
			// uploadResults, so nothing is uploaded and uploadStatus is left unchanged.
			if(al==null||al.size()==0)
				return;
			// The size is read once. The loop covers exactly the entries present at lookup time.
			for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
				String toAdd = (String) al.get(i);
				// Null entries and whitespace-only entries such as "   " are skipped. All other
				// lines go to addLine unchanged, in list order.
				if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
				// addLine runs per line before any upload. If a later entry is not a String, the
				// lines already passed stay added and the upload never happens.
				addLine(toAdd);
			}
			// The last five arguments are forwarded positionally. username, password and UserId
			// keep the order of this method's fifth to seventh parameters.
			uploadStatus = uploadResults(Brand,Gateway,XliffId,username, password, UserId, Type, first_name, last_name);
            if(uploadStatus)
            	return;
            		
		} catch (Exception ex) {
			// All failures end here and are only printed. The method returns normally either way,
			// so callers cannot tell a failed run from an absent key.
			ex.printStackTrace();
		}
	}
    /**
     * Same flow as Add_user_dd, keyed on XliffId + ":deleteUser". The seventh parameter, UserId,
     * is the one tested for a leading "+".
     */
    public void Delete_user_dd(String Brand,String Gateway,String Build, String XliffId,String username, String password, String UserId, String Type, String first_name, String last_name,EgTest test){
		    try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			
            if (UserId.startsWith("+")) {
                UserId.substring(1);
           } 
            
			// The suffix differs from Add_user_dd's "AddUser" in case as well as wording. The map
			// lookup needs the exact stored form.
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "deleteUser" );
			if(al==null||al.size()==0)
				return;
   		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
      			String toAdd = (String) al.get(i);
				if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
	   			addLine(toAdd);
		}
		// A false result is kept in uploadStatus just like a true one. The method then simply
		// ends.
		uploadStatus = uploadResults(Brand,Gateway,XliffId,username, password, UserId, Type, first_name, last_name);
        if(uploadStatus)
        	return;
		  
		  } catch (Exception ex) {
			  ex.printStackTrace();
		  }  
	}	    		    		    	
    	
    /**
     * Keyed on XliffId + ":updateUser". An absent or empty list leaves the previous uploadStatus
     * in place.
     */
    public void Update_user_dd(String Brand,String Gateway,String Build, String XliffId,String username, String password, String UserId, String Type, String first_name, String last_name,EgTest test){
    	try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			
            if (UserId.startsWith("+")) {
                UserId.substring(1);
           } 
            
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "updateUser" );
			if(al==null||al.size()==0)
				return;
    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
       			String toAdd = (String) al.get(i);
				if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
	    			addLine(toAdd);
    		}
    		uploadStatus = uploadResults(Brand,Gateway,XliffId,username, password, UserId, Type, first_name, last_name);
            if(uploadStatus)
            	return;
    		
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }    
    /**
     * From here on, the fifth to seventh parameters are named UserId, password, userName. They are
     * still forwarded to uploadResults in the same positions as in Add_user_dd, and only position
     * matters to the call.
     */
    public void Restore_user_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){
    	try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			
            // The "+" test is on userName, which is again the seventh parameter, as in the user
            // methods above. A null value ends the method in the catch.
            if (userName.startsWith("+")) {
                userName.substring(1);
           } 
            
			      // Keyed on XliffId + ":restoreUser".
			      ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "restoreUser" );
			
   			if(al==null||al.size()==0)
				return;
   		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
      			String toAdd = (String) al.get(i);
				if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
	   			addLine(toAdd);
		}
		
		// Arguments are forwarded in declared order. Swapping the names at a call site changes
		// what uploadResults receives.
		uploadStatus = uploadResults(Brand,Gateway,XliffId,UserId, password, userName, Type, first_name, last_name);
        if(uploadStatus)
        	return;
		
	} catch (Exception ex) {
	       ex.printStackTrace();
		}
    }
    /**
     * Keyed on XliffId + ":disableAccount". Lines are replayed and uploaded as in the other user
     * methods.
     */
    public void Disable_user_acc_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){
       	try {
    			AzrADActvtyTest td = (AzrADActvtyTest) test;
    			
        if (userName.startsWith("+")) {
            userName.substring(1);
       } 
    			// The lookup runs only after the cast and the "+" test have succeeded.
    			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "disableAccount" );
    			if(al==null||al.size()==0)
    				return;
    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
         			String toAdd = (String) al.get(i);
    				if( toAdd == null || toAdd.trim().length() == 0 )
    					continue;
    	   		addLine(toAdd);
    		}		    		
    		uploadStatus = uploadResults(Brand,Gateway,XliffId,UserId, password, userName, Type, first_name, last_name);
            if(uploadStatus)
            	return;		    		

    		
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }  
    /**
     * Keyed on XliffId + ":changeUserLicense".
     */
    public void Change_user_license_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){
	    		try {
	    			AzrADActvtyTest td = (AzrADActvtyTest) test;
	    			
		    		
				        if (userName.startsWith("+")) {
				            userName.substring(1);
				       } 
    				ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "changeUserLicense" );
	    			if(al==null||al.size()==0)
	    				return;
	    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
	         			String toAdd = (String) al.get(i);
	    				if( toAdd == null || toAdd.trim().length() == 0 )
	    					continue;
	    	   		addLine(toAdd);
	    		}
	    		uploadStatus = uploadResults(Brand,Gateway,XliffId,UserId, password, userName, Type, first_name, last_name);
                if(uploadStatus)
                	return;

	    		
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
    /**
     * Keyed on XliffId + ":changeUserPwd". The password parameter is only forwarded to
     * uploadResults and is not read here.
     */
    public void Change_user_pwd_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){
    		try {
    			AzrADActvtyTest td = (AzrADActvtyTest) test;
    			
    			
		        if (userName.startsWith("+")) {
		            userName.substring(1);
		       } 
	    		ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "changeUserPwd" );
    			if(al==null||al.size()==0)
    				return;
    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
         			String toAdd = (String) al.get(i);
    				if( toAdd == null || toAdd.trim().length() == 0 )
    					continue;
    	   		addLine(toAdd);
    		}		    		
    		uploadStatus = uploadResults(Brand,Gateway,XliffId,UserId, password, userName, Type, first_name, last_name);
            if(uploadStatus)
            	return;	    		

    		
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }   
    /**
     * Keyed on XliffId + ":resetUserPwd".
     */
    public void Reset_user_pwd_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){
    		try {
    			AzrADActvtyTest td = (AzrADActvtyTest) test;
    			

		        if (userName.startsWith("+")) {
		            userName.substring(1);
		      } 
	    		ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "resetUserPwd" );
    			if(al==null||al.size()==0)
    				return;
    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
         			String toAdd = (String) al.get(i);
    				if( toAdd == null || toAdd.trim().length() == 0 )
    					continue;
    	   		addLine(toAdd);
    		}  		    		    			    		    		    		    		
    		uploadStatus = uploadResults(Brand,Gateway,XliffId,UserId, password, userName, Type, first_name, last_name);
            if(uploadStatus)
            	return;
	    				    		    		    		    		
    		
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }    
    /**
     * Keyed on XliffId + ":setForceChangePwd".
     */
    public void Set_force_change_pwd_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){
    		try {
    			AzrADActvtyTest td = (AzrADActvtyTest) test;
    			
    			
		        if (userName.startsWith("+")) {
		            userName.substring(1);
		        } 
    			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "setForceChangePwd" );
    			if(al==null||al.size()==0)
    				return;
    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
         			String toAdd = (String) al.get(i);
    				if( toAdd == null || toAdd.trim().length() == 0 )
    					continue;
    	   		addLine(toAdd);
    		}    		
    		uploadStatus = uploadResults(Brand,Gateway,XliffId,UserId, password, userName, Type, first_name, last_name);
            if(uploadStatus)
            	return;		    		
    		
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
    /**
     * Keyed on XliffId + ":userPwdRegstr". The suffix is matched exactly as written.
     */
    public void Register_user_pwd_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){
    	    	try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			
			
            if (userName.startsWith("+")) {
                 userName.substring(1);
           } 
           ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "userPwdRegstr" );

			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {

   			String toAdd = (String) al.get(i);
			if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
   			addLine(toAdd);
   		}

		uploadStatus = uploadResults(Brand,Gateway,XliffId,UserId, password, userName, Type, first_name, last_name);
        if(uploadStatus)
        	return;
    		
    } catch (Exception ex) {
	    ex.printStackTrace();
		}
    } 
    /**
     * Keyed on XliffId + ":strongAuthenticate".
     */
    public void Strong_authenticate_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){
    	try {
    		AzrADActvtyTest td = (AzrADActvtyTest) test;
        	
        	
            if (userName.startsWith("+")) {
                 userName.substring(1);
           } 
   			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "strongAuthenticate" );
   			if(al==null||al.size()==0)
   				return;
     	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
           			String toAdd = (String) al.get(i);
    				if( toAdd == null || toAdd.trim().length() == 0 )
    					continue;
           			addLine(toAdd);
           		}		

		uploadStatus = uploadResults(Brand,Gateway,XliffId,UserId, password, userName, Type, first_name, last_name);
        if(uploadStatus)
        	return;
    		
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    } 
    /**
     * Keyed on XliffId + ":createAppPwd".
     */
    public void Create_application_pwd_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){
        	try {
        		AzrADActvtyTest td = (AzrADActvtyTest) test;

	            if (userName.startsWith("+")) {
	                 userName.substring(1);
	           } 
        		ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "createAppPwd" );
	        	if(al==null||al.size()==0)
	        		return;
        		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
               			String toAdd = (String) al.get(i);
	        			if( toAdd == null || toAdd.trim().length() == 0 )
	        				continue;
               			addLine(toAdd);
               		}		            		
	            		
	    		uploadStatus = uploadResults(Brand,Gateway,XliffId,UserId, password, userName, Type, first_name, last_name);
	            if(uploadStatus)
	            	return;

	            		
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
    /**
     * Keyed on XliffId + ":deleteAppPwd".
     */
    public void Delete_application_pwd_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){
    		try {
    			AzrADActvtyTest td = (AzrADActvtyTest) test;
		
	            if (userName.startsWith("+")) {
	                 userName.substring(1);
	           } 
   			    ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "deleteAppPwd" );
		    	if(al==null||al.size()==0)
		    		return;
	    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
         			String toAdd = (String) al.get(i);
		    			if( toAdd == null || toAdd.trim().length() == 0 )
		    				continue;
         			addLine(toAdd);
         		}		            		

	    		uploadStatus = uploadResults(Brand,Gateway,XliffId,UserId, password, userName, Type, first_name, last_name);
	            if(uploadStatus)
	            	return; 		
	    		
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
    /**
     * Keyed on XliffId + ":adminGenerateTempPwd".
     */
    public void Admin_generate_temp_pwd_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){
    	    	try {
    			AzrADActvtyTest td = (AzrADActvtyTest) test;
        	
        	
                if (userName.startsWith("+")) {
                     userName.substring(1);
               } 
    			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "adminGenerateTempPwd" );
	        	if(al==null||al.size()==0)
	        		return;
        		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
                   			String toAdd = (String) al.get(i);
	        			if( toAdd == null || toAdd.trim().length() == 0 )
	        				continue;
                   			addLine(toAdd);
                   		}		            		
                   		
	    		uploadStatus = uploadResults(Brand,Gateway,XliffId,UserId, password, userName, Type, first_name, last_name);
	            if(uploadStatus)
	            	return;	            		
	            		
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }    	
//Add Application        	
    public void Add_application_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){    	 	
    	// Application methods start here. This one is keyed on XliffId + ":addApplication" and
    	// follows the same lookup, replay and upload steps.
    	try {
    		AzrADActvtyTest td = (AzrADActvtyTest) test;
    			
    			
		       if (userName.startsWith("+")) {
		              userName.substring(1);
		       } 
    			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "addApplication" );
	    		if(al==null||al.size()==0)
	    			return;
		    	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		      			String toAdd = (String) al.get(i);
		    			if( toAdd == null || toAdd.trim().length() == 0 )
		    				continue;
		      			addLine(toAdd);
		      		}		            		
				uploadStatus = uploadResults(Brand,Gateway,XliffId,UserId, password, userName, Type, first_name, last_name);
		        if(uploadStatus)
		        	return;
		       
				    		
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }    
    /**
     * Keyed on XliffId + ":deleteApplication".
     */
    public void Delete_application_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){    	 	
		try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
		
	        if (userName.startsWith("+")) {
	            userName.substring(1);
	       } 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "deleteApplication" );
	    	if(al==null||al.size()==0)
	    		return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		      			String toAdd = (String) al.get(i);
		    			if( toAdd == null || toAdd.trim().length() == 0 )
		    				continue;
		      			addLine(toAdd);
		      		}		            		

			uploadStatus = uploadResults(Brand,Gateway,XliffId,UserId, password, userName, Type, first_name, last_name);
	        if(uploadStatus)
	        	return;
		   
				    		
	} catch (Exception ex) {
		ex.printStackTrace();
	}
}    
    /**
     * Keyed on XliffId + ":updateApplicaton". The lookup uses this exact spelling, so the stored
     * key must match it.
     */
    public void Update_application_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){    	 	
    	try {
    		AzrADActvtyTest td = (AzrADActvtyTest) test;
    		
    		
		     if (userName.startsWith("+")) {
		          userName.substring(1);
		     } 
    		ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "updateApplicaton" );
			if(al==null||al.size()==0)
				return;
    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
         			String toAdd = (String) al.get(i);
    				if( toAdd == null || toAdd.trim().length() == 0 )
    					continue;
         			addLine(toAdd);
         		}		            		
         		
    		uploadStatus = uploadResults(Brand,Gateway,XliffId,UserId, password, userName, Type, first_name, last_name);
            if(uploadStatus)
            	return; 		    		
    		
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
}    
    /**
     * Keyed on XliffId + ":restoreApplication".
     */
    public void Restore_application_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test) {    	 	
    	try {
    		AzrADActvtyTest td = (AzrADActvtyTest) test;
    		

	        if (userName.startsWith("+")) {
	            userName.substring(1);
        } 
    		ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "restoreApplication" );
			if(al==null||al.size()==0)
				return;
    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
         			String toAdd = (String) al.get(i);
    				if( toAdd == null || toAdd.trim().length() == 0 )
    					continue;
         			addLine(toAdd);
         		}		            		
         		
	    	uploadStatus = uploadResults(Brand,Gateway,XliffId,UserId, password, userName, Type, first_name, last_name);
	        if(uploadStatus)
	        	return; 		    		
	    		
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
	    	
    /**
     * Keyed on XliffId + ":addServcPrncple".
     */
    public void Add_service_principle_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){
    	     try {
		    	 AzrADActvtyTest td = (AzrADActvtyTest) test;        		    		        		
		              if (userName.startsWith("+")) {
		                        userName.substring(1);
		              } 
			        ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "addServcPrncple" );
	    			if(al==null||al.size()==0)
	    				return;
    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
         			String toAdd = (String) al.get(i);
    				if( toAdd == null || toAdd.trim().length() == 0 )
    					continue;
         			addLine(toAdd);
         		}	
				uploadStatus = uploadResults(Brand,Gateway,XliffId,UserId, password, userName, Type, first_name, last_name);
		        if(uploadStatus)
		        	return;
				    		
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }
    /**
     * Keyed on XliffId + ":addServcPrncpleCrdential".
     */
    public void Add_srvcprncpl_crdntial_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){
    	     try {
		    	 AzrADActvtyTest td = (AzrADActvtyTest) test;
		    			    		        		    		
		        if (userName.startsWith("+")) {
		            userName.substring(1);
		      } 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "addServcPrncpleCrdential" );
	    	if(al==null||al.size()==0)
	    		return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
	      			String toAdd = (String) al.get(i);
	    			if( toAdd == null || toAdd.trim().length() == 0 )
	    				continue;
	      			addLine(toAdd);
	      		}	
			uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
	        if(uploadStatus)
	        	return;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }    
    /**
     * Keyed on XliffId + ":updateSrvcPrncple".
     */
    public void Update_srvcprncpl_dd(String Brand,String Gateway,String Build, String XliffId, String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test) {
    	    	 try {
		    		AzrADActvtyTest td = (AzrADActvtyTest) test;
		    			    		        		    		
		        if (userName.startsWith("+")) {
		            userName.substring(1);
		         } 
			    ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "updateSrvcPrncple" );
	    		if(al==null||al.size()==0)
	    			return;
	    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
	         			String toAdd = (String) al.get(i);
	    				if( toAdd == null || toAdd.trim().length() == 0 )
	    					continue;
	         			addLine(toAdd);
	         		}	
				uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
		        if(uploadStatus)
		        	return;				    		
			} catch (Exception ex) {
				ex.printStackTrace();
			}
    }
    
    /**
     * Keyed on XliffId + ":removeSrvcPrncple".
     */
    public void Rmve_srvcprncpl_dd(String Brand,String Gateway,String Build, String XliffId, String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test) {
    	
    	
    	 try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
		        		    		
		     if (userName.startsWith("+")) {
		   	     userName.substring(1);
		    } 
			
	       ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "removeSrvcPrncple" );
    		if(al==null||al.size()==0)
    			return;
    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
         			String toAdd = (String) al.get(i);
    				if( toAdd == null || toAdd.trim().length() == 0 )
    					continue;
         			addLine(toAdd);
         		}	
			uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
	        if(uploadStatus)
	        	return;			    		 
			    		
	} catch (Exception ex) {
		ex.printStackTrace();
	}
}   
    
    /**
     * Keyed on XliffId + ":removeSrvcPrncpleCredential".
     */
    public void Rmve_srvcprncpl_crdntial_dd(String Brand,String Gateway,String Build, String XliffId, String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){
    	     	try{
		AzrADActvtyTest td = (AzrADActvtyTest) test;

        if (userName.startsWith("+")) {
              userName.substring(1);
  			}
        ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "removeSrvcPrncpleCredential" );
		if(al==null||al.size()==0)
			return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
			if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
			addLine(toAdd);
		}	
		uploadStatus = uploadResults(Brand,Gateway, XliffId, UserId, password, userName, Type, first_name, last_name);
        if(uploadStatus)
        	return;

		
	} catch (Exception ex) {
		ex.printStackTrace();
	}
    }
    
    
//Add Groups      
    public void Add_group_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test) {
    	    	 	
    	// Group methods start here. This one is keyed on XliffId + ":addGroup".
    	try {
    		AzrADActvtyTest td = (AzrADActvtyTest) test;
    			    		    		
    		
    		  if (userName.startsWith("+")) {
    			  userName.substring(1);
    			  }  
    			
    		  ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "addGroup" );
    			
    		  if(al==null||al.size()==0)
    		      		return;
	    		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
	         			String toAdd = (String) al.get(i);
	    				if( toAdd == null || toAdd.trim().length() == 0 )
	    					continue;
	         			addLine(toAdd);
	         		}
				uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
		        if(uploadStatus)
		        	return;
    		
    		} catch (Exception ex){
    	
    			ex.printStackTrace();
    		}
    	
    }
    
/**
 * Keyed on XliffId + ":addGroupSettings".
 */
public void Add_group_sttng_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
	try {
		AzrADActvtyTest td = (AzrADActvtyTest) test;  		    			    		        		    		
        if (userName.startsWith("+")) {
              userName.substring(1);
        } 

        ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "addGroupSettings" );
		if(al==null||al.size()==0)
			return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
   			String toAdd = (String) al.get(i);
			if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
   			addLine(toAdd);
   		}			
		uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
        if(uploadStatus)
        	return;
		
		} catch (Exception ex) {
				ex.printStackTrace();
		}
	
}
    
/**
 * Keyed on XliffId + ":deleteGroup".
 */
public void Delete_group_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test) {
	try {
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		        		    		
		 if (userName.startsWith("+")) {
		    userName.substring(1);
		 } 
		ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "deleteGroup" );
		if(al==null||al.size()==0)
			return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
   			String toAdd = (String) al.get(i);
			if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
   			addLine(toAdd);
   		}		    			
		uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
        if(uploadStatus)
        	return;
		    		
		} catch (Exception ex) {
			ex.printStackTrace();
		}
}    
/**
 * Keyed on XliffId + ":deleteGroupSettings".
 */
public void Delete_group_sttng_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test) {
	
	try {
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		        		    		
		 if (userName.startsWith("+")) {
		       userName.substring(1);
		 	} 
		ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "deleteGroupSettings" );
		if(al==null||al.size()==0)
			return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
	    String toAdd = (String) al.get(i);
			if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
	      			addLine(toAdd);
	     }		    			
		uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
        if(uploadStatus)
        	return;


} catch (Exception ex) {
	ex.printStackTrace();
}
}
    
    
/**
 * Keyed on XliffId + ":updateGroup".
 */
public void Update_group_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test) {	    	 	
	try{
		AzrADActvtyTest td = (AzrADActvtyTest) test;
  		
        if (userName.startsWith("+")) {
             userName.substring(1);
        } 

        ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "updateGroup" );
		if(al==null||al.size()==0)
			return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
   			String toAdd = (String) al.get(i);
			if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
   			addLine(toAdd);
   		}			
		uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
        if(uploadStatus)
        	return;
		
		} catch (Exception ex) {
				ex.printStackTrace();
		}
}    
/**
 * Keyed on XliffId + ":updateGroupSettings".
 */
public void Update_group_sttng_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test) {
 
 	try  {
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		   	        		    		
		  if (userName.startsWith("+")) {
			      userName.substring(1);
		  } 
		ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "updateGroupSettings" );
		if(al==null||al.size()==0)
			return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
    			String toAdd = (String) al.get(i);
				if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
   			addLine(toAdd);
   		}		    			
		uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
        if(uploadStatus)
        	return;
		
} catch (Exception ex) {
	ex.printStackTrace();
}
}   
    
    
/**
 * Keyed on XliffId + ":restoreGroup".
 */
public void Restore_group_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test) {

	try {
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		        		    		
		  if (userName.startsWith("+")) {
			     userName.substring(1);
		  } 
		ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "restoreGroup" );
		if(al==null||al.size()==0)
			return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
	   			String toAdd = (String) al.get(i);
				if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
	   			addLine(toAdd);
	   		}		    			
		uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
        if(uploadStatus)
        	return;
		
	} catch (Exception ex) {
		ex.printStackTrace();
	}
}    

/**
 * Keyed on XliffId + ":startApplyGrpLicense". This method and Finish_apply_grp_license_dd each
 * upload separately, so calling one does not trigger the other.
 */
public void Start_apply_grp_license_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test) {

	try {
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		        		    		
		if (userName.startsWith("+")) {
		    userName.substring(1);
		} 
		ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "startApplyGrpLicense" );
		if(al==null||al.size()==0)
			return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
   		String toAdd = (String) al.get(i);
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
	    				addLine(toAdd);
    	}		    			
		uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
        if(uploadStatus)
        	return;
		
	 } catch (Exception ex) {
			ex.printStackTrace();
	}
}    
    
/**
 * Keyed on XliffId + ":finishApplyGrpLicense".
 */
public void Finish_apply_grp_license_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test) {

	try {
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		        		    		
		if (userName.startsWith("+")) {
		    userName.substring(1);
		} 
		ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "finishApplyGrpLicense" );
		if(al==null||al.size()==0)
			return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
   		String toAdd = (String) al.get(i);
		if( toAdd == null || toAdd.trim().length() == 0 )
			continue;
	    			addLine(toAdd);
	    		}		    			
		uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
        if(uploadStatus)
        	return;
		
	 } catch (Exception ex) {
			ex.printStackTrace();
	}
}    
    
/**
 * Keyed on XliffId + ":setGroupLicense".
 */
public void Set_group_license_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test) {

	try {
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		        		    		
		 if (userName.startsWith("+")) {
		    userName.substring(1);
		} 
		ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "setGroupLicense" );
		if(al==null||al.size()==0)
			return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
   		String toAdd = (String) al.get(i);
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
	    			addLine(toAdd);
	    		}		    			
	    		uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
	            if(uploadStatus)
	            	return;
		
		} catch (Exception ex) {
				ex.printStackTrace();
		}
}

/**
 * Keyed on XliffId + ":triggerGrpLicense".
 */
public void Trigger_group_license_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test) {
	
	try {
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		if (userName.startsWith("+")) {
		    userName.substring(1);
		} 
		ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "triggerGrpLicense" );
		if(al==null||al.size()==0)
			return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
   		String toAdd = (String) al.get(i);
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;			
	    			addLine(toAdd);
	    		}		    			
		uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
        if(uploadStatus)
        	return;
		
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
// Add Policies
public void Add_policy_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
	// Policy methods start here. This one is keyed on XliffId + ":addPolicy".
	try {
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		    		    		
		if (userName.startsWith("+")) {
			   userName.substring(1);
		} 
		ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "addPolicy" );
		if(al==null||al.size()==0)
			return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
   		String toAdd = (String) al.get(i);
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
	    			addLine(toAdd);
	    		}	
		uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
	    if(uploadStatus)
	    	return;			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
    
/**
 * Keyed on XliffId + ":addPolicyToApplication".
 */
public void Add_plcy_to_applctn_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){
		try{
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			         		
			if (userName.startsWith("+")) {
	           		userName.substring(1);
			} 
	         	ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "addPolicyToApplication" );
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
	    		String toAdd = (String) al.get(i);
			if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
		    			addLine(toAdd);
		    		}
		     
			uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
		    if(uploadStatus)
		    	return;
			
		  } catch (Exception ex) {
			
			  ex.printStackTrace();
		}
	}
    
/**
 * Keyed on XliffId + ":addPolicyToSrvcPrncpl".
 */
public void Add_plcy_to_srvcprncpl_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
		try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
		    
		    if (userName.startsWith("+")) {
		    		userName.substring(1);
		    } 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "addPolicyToSrvcPrncpl" );
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
				String toAdd = (String) al.get(i);
				if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
						addLine(toAdd);
					}		    	
		    
			uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
		    if(uploadStatus)
		    	return;
				
		} catch (Exception ex) {
				ex.printStackTrace();
		}
		}
    
/**
 * Keyed on XliffId + ":deletePolicy".
 */
public void Delete_policy_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
		try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
				    		    		
				if (userName.startsWith("+")) {
				   userName.substring(1);
				} 
				ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "deletePolicy" );
			if(al==null||al.size()==0)
				return;
			for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		    		String toAdd = (String) al.get(i);
				if( toAdd == null || toAdd.trim().length() == 0 )
						continue;
				    			addLine(toAdd);
				    		}		    		

				uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
			    if(uploadStatus)
			    	return;
				
		} catch (Exception ex) {
				ex.printStackTrace();
		}
		
}  
/**
 * Keyed on XliffId + ":updatePolicy".
 */
public void Update_policy_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	

	try  {
		AzrADActvtyTest td = (AzrADActvtyTest) test;
	    		    		
		if (userName.startsWith("+")) {
				userName.substring(1);
		} 
		ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "updatePolicy" );
		if(al==null||al.size()==0)
			return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
    		String toAdd = (String) al.get(i);
			if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
	    			addLine(toAdd);
	    		}		    		

		uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
	    if(uploadStatus)
	    	return;		    		

		} catch (Exception ex) {
			 ex.printStackTrace();
		}
	}
    
 // Add Role definitions
public void Add_role_defntion_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test) {
	// Role methods start here. This one is keyed on XliffId + ":addRoleDefinition".
	try {
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		    		    		
		if (userName.startsWith("+")) {
		     userName.substring(1);
		} 
		ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "addRoleDefinition" );
		if(al==null||al.size()==0)
			return;
		
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		    	String toAdd = (String) al.get(i);
			if( toAdd == null || toAdd.trim().length() == 0 )
			continue;
	    		addLine(toAdd);
	    	}	
		uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
	    if(uploadStatus)
	    	return;
			
		} catch (Exception ex) {
				ex.printStackTrace();
		} 
}  
/**
 * Keyed on XliffId + ":addRoleAssignmentToDefinition".
 */
public void Add_rl_assignmnt_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	

	try {
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		        		    		
		if (userName.startsWith("+")) {
		    userName.substring(1);
		} 
		ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "addRoleAssignmentToDefinition" );
		if(al==null||al.size()==0)
				return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
	    	String toAdd = (String) al.get(i);
			if( toAdd == null || toAdd.trim().length() == 0 )
			continue;
	    			addLine(toAdd);
	    		}	
		uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
	    if(uploadStatus)
	    	return;			
		
	} catch (Exception ex) {
     ex.printStackTrace();
		}
	}
    
/**
 * Keyed on XliffId + ":addEligibleMemberToRole".
 */
public void Add_elgbl_membr_to_rl_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){
		try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
		    		    		
			if (userName.startsWith("+")) {
			     userName.substring(1);
			} 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "addEligibleMemberToRole" );
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		    	String toAdd = (String) al.get(i);
				if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    			addLine(toAdd);
		    		}		    			

			uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
            if(uploadStatus)
            	return;
			
			} catch (Exception ex) {
					ex.printStackTrace();
			} 
		} 

/**
 * Keyed on XliffId + ":addRoleFromTemplate".
 */
public void Add_rl_frm_tmplt_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
    	try {	
			AzrADActvtyTest td = (AzrADActvtyTest) test;
		    		    		
			if (userName.startsWith("+")) {
			     userName.substring(1);
			} 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "addRoleFromTemplate" );
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		    	String toAdd = (String) al.get(i);
				if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
			   	addLine(toAdd);
			}		    	
		uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
        if(uploadStatus)
        	return;
			
			} catch (Exception ex) {
					ex.printStackTrace();
			} 
} 
   
/**
 * Keyed on XliffId + ":deleteRoleDefinition".
 */
public void Delete_rl_defntn_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
	try {	
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		    		    		
		if (userName.startsWith("+")) {
			 userName.substring(1);
		} 
		ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "deleteRoleDefinition" );
		if(al==null||al.size()==0)
			return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
	    	String toAdd = (String) al.get(i);
			if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
			   addLine(toAdd);
			}

		uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
	    if(uploadStatus)
	    	return;		    	
		
		} catch (Exception ex) {
				ex.printStackTrace();
		} 
} 
    
/**
 * Keyed on XliffId + ":removeEligibleMembrToRole". The suffix is matched exactly as written.
 */
public void Rmve_elgbl_membr_frm_rl_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){
		try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
		    		    		
			if (userName.startsWith("+")) {
			     userName.substring(1);
			} 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "removeEligibleMembrToRole" );
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		    	String toAdd = (String) al.get(i);
				if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    			addLine(toAdd);
		    		}		    			

			uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
            if(uploadStatus)
            	return;
			
			} catch (Exception ex) {
					ex.printStackTrace();
			} 
	} 

/**
 * Keyed on XliffId + ":removeRoleAssgFromDefntn".
 */
public void Rmve_rl_assgnmnt_dd(String Brand,String Gateway,String  Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
    	try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
		    		    		
			if (userName.startsWith("+")) {
			     userName.substring(1);
			} 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "removeRoleAssgFromDefntn" );
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		    	String toAdd = (String) al.get(i);
				if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    			addLine(toAdd);
		    		}

			uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
            if(uploadStatus)
            	return;

    			
			} catch (Exception ex) {
					ex.printStackTrace();
			} 
} 
/**
 * Keyed on XliffId + ":removeScpdMembrFrmRole".
 */
public void Rmve_scpd_membr_frm_rl_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	

	try {
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		    		    		
		if (userName.startsWith("+")) {
		     userName.substring(1);
		} 
		ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "removeScpdMembrFrmRole" );
		if(al==null||al.size()==0)
			return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
	    	String toAdd = (String) al.get(i);
			if( toAdd == null || toAdd.trim().length() == 0 )
			continue;
	    			addLine(toAdd);
	    		}	
		
		uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
        if(uploadStatus)
        	return;		
		
		} catch (Exception ex) {
				ex.printStackTrace();
		} 
}
    
/**
 * Keyed on XliffId + ":updateRole". This is a different key from Update_rl_dfntn_dd's
 * "updateRoleDefinition", so each method replays its own list.
 */
public void Update_role_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
    	try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
		    		    		
			if (userName.startsWith("+")) {
			     userName.substring(1);
			} 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "updateRole" );
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		    	String toAdd = (String) al.get(i);
				if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    			addLine(toAdd);
		    		}		    			
	    		uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
	            if(uploadStatus)
	            	return;
			
			} catch (Exception ex) {
					ex.printStackTrace();
			} 
	} 
/**
 * Keyed on XliffId + ":updateRoleDefinition".
 */
public void Update_rl_dfntn_dd(String Brand,String Gateway, String Build, String XliffId,String UserId, String password, String userName, String  Type, String first_name, String last_name,EgTest test) {	    	 	
    	try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
		    		    		
			if (userName.startsWith("+")) {
			     userName.substring(1);
			} 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "updateRoleDefinition" );
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		    	String toAdd = (String) al.get(i);
				if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    			addLine(toAdd);
		    		}		    			
			uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
	        if(uploadStatus)
	        	return;
			
			} catch (Exception ex) {
					ex.printStackTrace();
			} 
		} 
// Add Owner apis
public void Add_ownr_to_plcy_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
    	// Owner methods start here. This one is keyed on XliffId + ":addOwnerToPolicy".
    	try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			if (userName.startsWith("+")) {
			   			userName.substring(1);
			} 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "addOwnerToPolicy" );
			if(al==null||al.size()==0)
				return;
			for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
				String toAdd = (String) al.get(i);
				if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
			    		addLine(toAdd);
			    		}		    			
			uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
            if(uploadStatus)
            	return;
			
			} catch (Exception ex) {
					ex.printStackTrace();
			} 
		} 
/**
 * Keyed on XliffId + ":addOwnerToApplication".
 */
public void Add_ownr_to_applctn_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
    	try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			if (userName.startsWith("+")) {
			        		userName.substring(1);
			} 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "addOwnerToApplication" );
			if(al==null||al.size()==0)
				return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    		addLine(toAdd);
		    		}   		

		uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
        if(uploadStatus)
        	return;
			
			} catch (Exception ex) {
					ex.printStackTrace();
			} 
	} 
   
/**
 * Keyed on XliffId + ":addOwnerToGroup".
 */
public void Add_ownr_to_grp_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
    	try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			if (userName.startsWith("+")) {
			        		userName.substring(1);
			} 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "addOwnerToGroup" );
			if(al==null||al.size()==0)
				return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    		addLine(toAdd);
		    		}		    			
			uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
	        if(uploadStatus)
	        	return;
			
			} catch (Exception ex) {
					ex.printStackTrace();
			} 
	} 
    
/**
 * Keyed on XliffId + ":addOwnerToSrvcPrncple".
 */
public void Add_ownr_to_srvcprncpl_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
    	try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			
			if (userName.startsWith("+")) {
			        		userName.substring(1);
			} 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "addOwnerToSrvcPrncple" );
			if(al==null||al.size()==0)
				return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    		addLine(toAdd);
		    		}
			
			uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
	        if(uploadStatus)
	        	return;
			
			} catch (Exception ex) {
					ex.printStackTrace();
			} 
	} 
   
/**
 * Keyed on XliffId + ":removeOwnerFromGroup".
 */
public void Rmve_ownr_frm_grp_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
    	try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			if (userName.startsWith("+")) {
			         		userName.substring(1);
			} 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "removeOwnerFromGroup" );
			if(al==null||al.size()==0)
				return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    		addLine(toAdd);
		    		}		    			
			uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
	        if(uploadStatus)
	        	return;
			
			} catch (Exception ex) {
					ex.printStackTrace();
			} 
	} 
    
/**
 * Keyed on XliffId + ":removeOwnerFromPolicy".
 */
public void Rmve_ownr_frm_policy_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
    	try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			if (userName.startsWith("+")) {
			        		userName.substring(1);
			} 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "removeOwnerFromPolicy" );
			if(al==null||al.size()==0)
				return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    		addLine(toAdd);
		    		}
			
			uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
	        if(uploadStatus)
	        	return;
			
			} catch (Exception ex) {
					ex.printStackTrace();
			} 
	} 

/**
 * Keyed on XliffId + ":removeOwnerFromApplication".
 */
public void Rmve_ownr_frm_applctn_dd(String Brand,String Gateway, String Build, String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
    	try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			if (userName.startsWith("+")) {
			        		userName.substring(1);
			} 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "removeOwnerFromApplication" );
			if(al==null||al.size()==0)
				return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    		addLine(toAdd);
		    		}		   		

			uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
	        if(uploadStatus)
	        	return;			
			
			} catch (Exception ex) {
					ex.printStackTrace();
			} 
	}

 /**
  * Keyed on XliffId + ":removeOwnerFromsrvcPrncple". The lowercase "s" is part of the key and must
  * match the stored form.
  */
 public void Rmve_ownr_frm_srvcprncpl_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){
 	
 		try {
 			AzrADActvtyTest td = (AzrADActvtyTest) test;
 			if (userName.startsWith("+")) {
 		        		userName.substring(1);
 			} 
 			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "removeOwnerFromsrvcPrncple" );
 			if(al==null||al.size()==0)
			    return;
 	   for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
 		   String toAdd = (String) al.get(i);
 		   if( toAdd == null || toAdd.trim().length() == 0 )
 				continue;
		    		addLine(toAdd);
		    		}

			uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
            if(uploadStatus)
            	return;
			
			} catch (Exception ex) {
					ex.printStackTrace();
			} 
}


/**
 * Keyed on XliffId + ":removeMemberFromGroup".
 */
public void Rmve_membr_frm_grp_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
    	try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			if (userName.startsWith("+")) {
			        		userName.substring(1);
			} 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "removeMemberFromGroup" );
			if(al==null||al.size()==0)
				return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    		addLine(toAdd);
		    		}

			uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
	        if(uploadStatus)
	        	return;
			
			} catch (Exception ex) {
					ex.printStackTrace();
			} 
	} 
   
/**
 * Keyed on XliffId + ":removeMemberFromRole".
 */
public void Rmve_membr_frm_role_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
	try {
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		if (userName.startsWith("+")) {
		        		userName.substring(1);
		} 
		ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "removeMemberFromRole" );
		if(al==null||al.size()==0)
			return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
			String toAdd = (String) al.get(i);
			if( toAdd == null || toAdd.trim().length() == 0 )
				continue;				
	    		addLine(toAdd);
	    		}		    			
	    		uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
	            if(uploadStatus)
	            	return;
		
		} catch (Exception ex) {
				ex.printStackTrace();
		} 
}
	
    
/**
 * Keyed on XliffId + ":removeMemberFromAdmnstrtvUnit".
 */
public void Rmve_membr_frm_admnstrtv_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
    	 try {
 			AzrADActvtyTest td = (AzrADActvtyTest) test;
 			if (userName.startsWith("+")) {
 			        		userName.substring(1);
 			} 
 			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "removeMemberFromAdmnstrtvUnit" );
 			if(al==null||al.size()==0)
 				return;
 	   for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
 		   String toAdd = (String) al.get(i);
 		   if( toAdd == null || toAdd.trim().length() == 0 )
 				continue;
 	    		addLine(toAdd);
 	    		}
 			uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
            if(uploadStatus)
            	return;
 			
 			} catch (Exception ex) {
 					ex.printStackTrace();
 			} 
 } 
    
/**
 * Keyed on XliffId + ":addMemberToRole".
 */
public void Add_membr_to_role_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
   	try {
		AzrADActvtyTest td = (AzrADActvtyTest) test;
		if (userName.startsWith("+")) {
		        		userName.substring(1);
		} 
		ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "addMemberToRole" );
		if(al==null||al.size()==0)
			return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    		addLine(toAdd);
		    		}
			
			uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
		    if(uploadStatus)
		    	return;
			
			} catch (Exception ex) {
					ex.printStackTrace();
			} 
	} 
/**
 * Keyed on XliffId + ":addMemberToGroup".
 */
public void Add_membr_to_grp_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
    	try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			if (userName.startsWith("+")) {
			        		userName.substring(1);
			} 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "addMemberToGroup" );
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
			String toAdd = (String) al.get(i);
			if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
			    		addLine(toAdd);
			    		}
			
			uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
            if(uploadStatus)
            	return;
			
			} catch (Exception ex) {
					ex.printStackTrace();
			} 
	} 


/**
 * Keyed on XliffId + ":addMemberToAdmnstrtvUnit".
 */
public void Add_membr_to_admnstrtv_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
    	try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			if (userName.startsWith("+")) {
			        		userName.substring(1);
			} 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "addMemberToAdmnstrtvUnit" );
			if(al==null||al.size()==0)
				return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
		if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
		    		addLine(toAdd);
		    		}

			uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
	        if(uploadStatus)
	        	return;
			
			} catch (Exception ex) {
					ex.printStackTrace();
			} 
	} 
   
/**
 * Keyed on XliffId + ":addAppRoleAssgnmntSrvcPrncpl".
 */
public void Add_app_rl_to_srvcprncpl_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){
		try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			   	    		    		
			if (userName.startsWith("+")) {
			   		   userName.substring(1);
			} 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "addAppRoleAssgnmntSrvcPrncpl" );
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
				String toAdd = (String) al.get(i);			
				if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
			   			addLine(toAdd);
			   		}
				uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
	            if(uploadStatus)
	            	return;
		
			} catch (Exception ex) {
					ex.printStackTrace();
			} 
	} 

/**
 * Keyed on XliffId + ":addAppRoleAssgnmntUser".
 */
public void Add_app_rl_to_user_dd(String Brand,String Gateway,String Build,String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
    	try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			if (userName.startsWith("+")) {
		   			   userName.substring(1);
			} 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "addAppRoleAssgnmntUser" );
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
			String toAdd = (String) al.get(i);
					if( toAdd == null || toAdd.trim().length() == 0 )
				continue;
			   			addLine(toAdd);
			   		}		    			
				uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
                if(uploadStatus)
                	return;
		
			} catch (Exception ex) {
					ex.printStackTrace();
			} 
	} 
/**
 * Keyed on XliffId + ":addAppRoleAssgnmntGroup".
 */
public void Add_app_rl_to_grp_dd(String Brand,String Gateway, String Build, String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
    	try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
			   	    		    		
			if (userName.startsWith("+")) {
			   		   userName.substring(1);
			} 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "addAppRoleAssgnmntGroup" );
			if(al==null||al.size()==0)
				return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
		if( toAdd == null || toAdd.trim().length() == 0 )
			continue;
			   			addLine(toAdd);
			   		}		    			
				uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
            if(uploadStatus)
            	return;
		
			} catch (Exception ex) {
					ex.printStackTrace();
			} 
	} 

/**
 * Keyed on XliffId + ":removeAppRoleAssgnmntSrvcPrncpl".
 */
public void Rmve_app_rl_frm_srvcprnc_dd(String Brand,String Gateway, String Build, String XliffId, String UserId, String password, String userName, String  Type, String first_name, String last_name,EgTest test) {
	  	try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;  	    		    		
			if (userName.startsWith("+")) {
			   		   userName.substring(1);
			} 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "removeAppRoleAssgnmntSrvcPrncpl" );
			if(al==null||al.size()==0)
				return;
		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
			String toAdd = (String) al.get(i);			
			if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
					   		addLine(toAdd);
					   		}		    			
			uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
	        if(uploadStatus)
	           	return;
		
			} catch (Exception ex) {
					ex.printStackTrace();
			} 
	} 

/**
 * Keyed on XliffId + ":removeAppRoleAssgnmntUser".
 */
public void Rmve_app_rl_frm_user_dd(String Brand,String Gateway,String Build, String XliffId, String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	
    	try {
   			AzrADActvtyTest td = (AzrADActvtyTest) test;
   			   	    		    		
   			if (userName.startsWith("+")) {
   			   		   userName.substring(1);
   			} 
   			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "removeAppRoleAssgnmntUser" );
   			if(al==null||al.size()==0)
   				return;
   		for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
   			String toAdd = (String) al.get(i);	   					
   			if( toAdd == null || toAdd.trim().length() == 0 )
   				continue;
   			   		addLine(toAdd);
   			   		}		    			
   				uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
                if(uploadStatus)
                	return;
   		
   			} catch (Exception ex) {
   					ex.printStackTrace();
   			} 
   	} 


/**
 * Keyed on XliffId + ":removeAppRoleAssgnmntGroup". As everywhere here, an absent list returns
 * without uploading and leaves uploadStatus as it was.
 */
public void Rmve_app_rl_frm_grp_dd(String Brand,String Gateway, String Build, String XliffId,String UserId, String password, String userName, String Type, String first_name, String last_name,EgTest test){	    	 	
    	try {
			AzrADActvtyTest td = (AzrADActvtyTest) test;
				    		    		
			if (userName.startsWith("+")) {
			   		   userName.substring(1);
			} 
			ArrayList al = (ArrayList) td.activityLogHashDD.get( XliffId + ":" + "removeAppRoleAssgnmntGroup" );
			if(al==null||al.size()==0)
				return;
	for(int i=0, noofLines=al.size() ; i<noofLines ; i++ ) {
		String toAdd = (String) al.get(i);
			if( toAdd == null || toAdd.trim().length() == 0 )
					continue;
					   		addLine(toAdd);
					   		}		    			
			uploadStatus = uploadResults(Brand,Gateway,XliffId, UserId, password, userName, Type, first_name, last_name);
            if(uploadStatus)
            	return;
		
			} catch (Exception ex) {
					ex.printStackTrace();
			} 
	} 
}

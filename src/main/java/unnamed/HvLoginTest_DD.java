/*
 * Turns the detail lists filled by HvLoginTest.computeMeasures into dashboard rows and uploads
 * them, with one method for logged-out sessions and one for new logins. Each row holds the VM
 * index, user, start date, duration, idle minutes and idle percentage separated by fieldSep. Rows
 * are added with addLine and sent with a single uploadResults call per method. New-login rows
 * carry -5 for duration and -1 for both idle fields. Keys built with "~#~" are split back into
 * parts by myTokenizer.
 */
package unnamed;

import java.util.ArrayList;

public class HvLoginTest_DD extends EgTest_DD{
                                   
    public HvLoginTest_DD (String entity) {
        super (entity);
    }
	
    /**
     * Holds the result of the most recent uploadResults call made by either method.
     */
    boolean uploadStatus = false;
//Upload data to Dynamic Dashboard(DD) for Existing Test
    public void Sessions_logging_out_dd (String methodName,String measureName, String targetHost, String reportingName, String portNo, String siteName,
                String info, String msmtHost, String msmtTime, String state, EgTest etest) {
			// The three lists are parallel, so any empty list or any size mismatch skips the whole
			// upload.
			HvLoginTest eTest = (HvLoginTest) etest;
            if(eTest.user == null || eTest.user.size()==0) return;
            if(eTest.timeduration == null || eTest.timeduration.size()== 0) return;
            if(eTest.starttime == null || eTest.starttime.size() == 0) return;
            if ((eTest.timeduration.size() != eTest.user.size()) || (eTest.user.size() != eTest.starttime.size()))
                return;
            ArrayList user = eTest.user;
            int totalUsers = user.size();
            for (int i = 0; i < totalUsers; i++) {
                String vmuser = (String) user.get(i);
                Double durationD = (Double) eTest.timeduration.get(i);
                String start = (String) eTest.starttime.get(i);
                if (durationD == null) continue;
                // Entries that split into fewer than two parts are skipped.
                ArrayList<String> hvUser = myTokenizer(vmuser, "~#~");                                      
                if(hvUser.size() >= 2){
                    String vm_name = (hvUser.get(0)).trim();
                    String user_name = (hvUser.get(1)).trim();                    
                    double duration = durationD.doubleValue();
					// Idle seconds for the VM are read from VmgSessionActTest.totalIdleHash under
					// the key "reportingName:vm". For example, 600 s against a 40-minute session
					// gives 10 minutes and 25%, while 3000 s against 40 minutes is capped to 40
					// minutes and 100%. Once used, the entry is removed from both static maps, so
					// a later session on the same VM does not reuse it.
					String vmKey = reportingName + ":" + vm_name;
					Double idleT = (Double) VmgSessionActTest.totalIdleHash.get(vmKey);
					double idleTime = 0.0;//in minutes
					double idlePct = 0.0;
					if (idleT != null) {//residue found
						idleTime = idleT.doubleValue()/60;//convert from seconds to minutes                       
						if (idleTime > duration) idleTime = duration;
						idlePct = (idleTime/duration)*100;
						if (idlePct >= 100) idlePct = 100;
						VmgSessionActTest.totalIdleHash.remove(vmKey);
						VmgSessionActTest.totalIdleTimeHash.remove(vmKey);
					}
					
					String durationStr = round(duration,4);
                    Double idleTD = new Double(idleTime);
                    vm_name = EgTest.getValidValue(vm_name,128);
                    user_name = EgTest.getValidValue(user_name,128);
                    String index = EgTest.getValidIndex(vm_name);
                    String value = index + fieldSep + user_name + fieldSep + start + fieldSep + durationStr + 
									fieldSep + idleTD.doubleValue() + fieldSep + idlePct;
                    addLine(value);
                }//end of if(hvUser.size() >= 2) 											
            }//end of for loop over # USers
			// The upload runs once after all rows are added, and an exception is logged rather
			// than rethrown.
			try{
				uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName,info, msmtHost,msmtTime, state);	
				if(uploadStatus == true){
				}
			}
			catch(Exception e){
				logToErrorFile("Error","Exception while uploading");
			}	
    }
  
    //Upload data to Dynamic Dashboard(DD) for new logins
    public void New_logins_dd (String methodName,String measureName, String targetHost, String reportingName, String portNo, String siteName,
                    String info, String msmtHost, String msmtTime, String state, EgTest etest) {
        // Each dd_NewLogins entry must split into at least three parts (VM, user, day-first date);
        // empty or shorter entries are skipped.
        ArrayList new_logins = ((HvLoginTest) etest).dd_NewLogins;    
        if(new_logins == null || new_logins.size()==0)
                return;
            
        int new_logins_size = new_logins.size();
        for (int i = 0; i < new_logins_size; i++){
            String valStr = (String)new_logins.get(i);
            if (valStr == null || valStr.length() ==0)
                    continue;
            
            ArrayList<String> Values = myTokenizer(valStr.trim(), "~#~");
            if(Values.size() >=3)    // it should have 3 (VM, user, Date)
            {                    
                String vm = Values.get(0);
                if(vm != null && vm.trim().length()>0) vm = vm.trim();
                String user = Values.get(1);
                if(user != null && user.trim().length()>0) user=user.trim();
                String start = Values.get(2);
                    
                vm = EgTest.getValidValue(vm,128);
                user = EgTest.getValidValue(user,128);	
                        
                String index = EgTest.getValidIndex(vm);
                    
                // A new login has no duration or idle data yet, so fixed values fill those
                // columns.
                String durationStr = "-5";
                String idleStr = "-1";
                    
                String value = index + fieldSep + user + fieldSep + start + fieldSep + 
                                                durationStr + fieldSep + idleStr + fieldSep + idleStr ;
                    
                    addLine(value);
                }//end of if Values.size()
        }//end of for loop
        
        try{
            uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName,info, msmtHost,msmtTime, state);	
            if(uploadStatus == true){
            }
        }
        catch(Exception e){
            logToErrorFile("Error","[XenLoginTest_DD] Exception while uploading New_logins_dd");
        }    
    }

    /**
     * Splits on the whole multi-character separator, whereas StringTokenizer would split on any
     * single '~' or '#', and trims each piece. "vm1~#~user1~#~x" gives [vm1, user1, x] and
     * "a~#~~#~b" gives [a, "", b]. Input without the separator gives one element, and null or
     * empty input gives an empty list.
     */
    private ArrayList<String> myTokenizer(String input, String token_str){
        if(input == null || input.length()==0) return new ArrayList();
        
        boolean hasMore = true;
        ArrayList<String> tokens = new ArrayList();
        int startIndex = 0;
        String retStr = null;
        int tokenIndex = input.indexOf(token_str);
        
        if(tokenIndex < 0) hasMore = false;
        
        
        while(hasMore){
        	if(tokenIndex >=0){
                    retStr = (input.substring(startIndex, tokenIndex)).trim();
                    tokens.add(retStr);
                    startIndex = tokenIndex + token_str.length();
        	}
        
        	tokenIndex = input.indexOf(token_str, startIndex);
        	if(tokenIndex < 0) hasMore = false;
        }//end of while    
	    
        // the remainder after the last separator is always added, even if empty
        retStr = (input.substring(startIndex)).trim();
        tokens.add(retStr);
        return tokens;
    }
}

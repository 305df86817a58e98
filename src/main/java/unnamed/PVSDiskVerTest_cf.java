/*
 * Collects version details for each disk by running mcli.exe commands through a run-as wrapper and
 * reading their "key: value" output. computeMeasures first rebuilds the tool path with setRealCmd.
 * In site-wide mode it then lists sites and queries disk info per site; in local-host mode it
 * queries disk info for this machine's host name. addMeasure reads each disk-info reply, runs one
 * disk-version query per disk and passes an eleven-value list per version to addNewMeasure. An
 * error marker or empty output at any step sets configError and ends that pass early; getMeasures
 * is the single place where commands are run.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Runs 'mcli.exe' commands and parses the output to report the PVS 'Disk Version' details.
 */

public class PVSDiskVerTest_cf extends GenericTest {

    /**
     * Rebuilt by setRealCmd on every computeMeasures call, and always ends in "\mcli.exe".
     */
    private String mcli_path = ""; // Full path of mcli.exe
    /**
     * setRealCmd rewrites this when it ends in a separator, so later passes see the stripped
     * value.
     */
    private String paramCmd = ""; // Parameter from config file
    private boolean isLocalhostOnly = false;
    /**
     * Set to false only after a successful host-name lookup, so a lookup that throws is retried on
     * the next pass.
     */
    private boolean isFirstTime = true;
    private String runAs = "";
    private String domainUser = "";
    private String domainPwd = "";
    private String domainName = "";
    private String serverName = ""; // variable used for Localhost only 
    

    /**
     * Shared helper that getMeasures uses to execute every command line.
     */
    EgUtilities egu = EgUtilities.createInstance();


    /**
     * Reads all configuration once. The runAs prefix is fixed here, so credential changes after
     * construction are not picked up.
     */
    public PVSDiskVerTest_cf(String [] args) {
        super(args);		
        setMeasureCount(measureCount);

        setConfigInfoTestFlag(true);

        //Now, get the command
        paramCmd = getValueForParam("MCLI_path");
        // Only "Yes" or "True" (any case, surrounding spaces ignored) selects local-host mode. Any
        // other value, or a missing one, selects site-wide mode.
        String localhostStr = getValueForParam("Localhost_only");
        if((localhostStr != null) && ( (localhostStr.trim().equalsIgnoreCase("Yes")) || 
        		(localhostStr.trim().equalsIgnoreCase("True")) ) ){
        	isLocalhostOnly = true;
        }else{
        	isLocalhostOnly = false;
        }
        // An empty value, "NONE" or "NULL" (any case) leaves the field as its initial empty
        // string. The same rule applies to the password and domain below.
        String domain_user = getValueForParam("domain_user");
        if(domain_user != null && domain_user.length() > 0 &&
                !domain_user.equalsIgnoreCase("NONE") && !domain_user.equalsIgnoreCase("NULL")){
                domainUser = domain_user;
        }
        
        String domain_pwd = getValueForParam("domain_password");
        if(domain_pwd != null && domain_pwd.length() > 0 &&
                !domain_pwd.equalsIgnoreCase("NONE") && !domain_pwd.equalsIgnoreCase("NULL")){
        	domainPwd = domain_pwd;	
        }
        String domain_name = getValueForParam("domain_name");
        if(domain_name != null && domain_name.length() > 0 &&
                !domain_name.equalsIgnoreCase("NONE") && !domain_name.equalsIgnoreCase("NULL")){
        	domainName = domain_name;	
        }
        
    	
    	// The prefix holds the wrapper path, user, encrypted password and domain, each followed by
    	// a space. That trailing space lets a quoted mcli command be appended directly, so the
    	// whole mcli call reaches the wrapper as one argument.
    	runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) +" "+ domainName +" " ;
    	
        
    }

    @Override
    public void computeMeasures(Hashtable nvp) {
    	// Must run before any command is built, because every command embeds mcli_path.
    	setRealCmd();
    	String cmd = "";
    	if(!isLocalhostOnly){
    	  cmd = runAs + "\"" + mcli_path + " get site -f siteName siteId\"";
    	  	
    	  	  ArrayList measures = getMeasures(cmd);
    	  	  if(measures == null || measures.size() == 0){
    	  		configError = true;
    	  		return;
    	  	  }
    	  	  
    	  	  // Stays 1 until a line containing the error marker is seen.
    	  	  int noError2 = 1;
    		  String name = "";
    		  // siteList and siteId are filled in parallel. Index j pairs a site name with an id
    		  // only if each record emits siteName and siteId in the same order.
    		  ArrayList siteList = new ArrayList();
    		  ArrayList siteId = new ArrayList();
    		  	  
    	  	  int len = measures.size();
    	  	  for(int i=0; i<len; i++){
    	  		String result =(String)measures.get(i);
    	  		if(result == null || result.length() == 0){
    	  			continue;
    	  		}
    	  		// These checks run before trimming, so only banner lines starting at the first
    	  		// column are skipped.
    	  		if(result.startsWith("Executing")) continue;
    	  		if(result.startsWith("Get succeeded")) continue;
    	  		if(result.startsWith("Record")) continue;
    	  		
    	  		String val = result.trim();
    	         
    	  		// The indexOf test already covers the startsWith case. Any line containing the
    	  		// marker abandons the whole site listing.
    	  		if((val.startsWith("***Error,")) || (val.indexOf("***Error,") > -1)){
    	  			 noError2= 0;
    	  			 break;
    	  		}
    	        //Get values
    	        int colon = val.indexOf(":");
    	        // Lines with no colon, or with a colon at the first position, are ignored.
    	        if(colon > 0){
    	  		  //Get site name
    	  		  if(val.startsWith("siteName:")){
    	  			  // Takes everything after the first colon, so values that contain colons stay
    	  			  // whole. "siteName:" gives "-", while "siteName:   " trims to "", which the
    	  			  // loop below skips.
    	  			  String tmpStr = val.substring(colon+1);
    	  			  if(tmpStr == null || tmpStr.length() == 0){
    	  				  name = "-";
    	  			  }else{
    	  				  name = tmpStr.trim();
    	  			  }
    	  			  siteList.add(name);
    	  		  }else if(val.startsWith("siteId:")){
    	  			  String tmpStr = val.substring(colon+1);
    	  			  // Blank ids are still stored to keep the two lists in step; the loop below
    	  			  // skips them.
    	  			  siteId.add(tmpStr.trim());
    	  		  }
    	  		}//end of if colon >0 
    	  		
    	  	  }//end of for 
    	  	  
    	  	  if(noError2 == 0){
    	  		  configError = true;
    	  		  return;
    	  	  }
    	  	  
    	  	  
    	  	  int len2 = siteList.size();
    	  	  // Each usable site leads to one diskinfo query. A failure inside addMeasure sets
    	  	  // configError, but this loop still goes on to the next site.
    	  	  for(int j=0; j<len2; j++){
    	  		  
    	  		name = (String)siteList.get(j);	  
    	  	    if(name == null || name.length() == 0)continue;
    			
    	  	    String siteIdStr = (String)siteId.get(j);
    		    if(siteIdStr == null || siteIdStr.trim().length() == 0){
    			  continue;
    		    }
    		    
    			// For site id "7" this appends: get diskinfo -p siteId=7 -f diskLocatorName
    			// siteName storeName siteId, wrapped in quotes after the runAs prefix.
    			cmd = runAs + "\"" + mcli_path + " get diskinfo -p siteId=" + siteIdStr + " -f diskLocatorName siteName storeName siteId\"";  
    			addMeasure(cmd);   		    
        	  }
    	  
    	}else{//Local host only 	
    		
    		if (isFirstTime) 
    		{
    			try
    			{
    				// An exception here is swallowed, so serverName keeps its earlier value and
    				// the check below skips the query while that value is blank.
    				serverName = InetAddress.getLocalHost().getHostName();
    				isFirstTime = false;
    			}
    			catch(Exception e2){}
    		}

    		if ((serverName != null) && serverName.trim().length() > 0) {
    			serverName = serverName.trim();
    			cmd = runAs + "\"" + mcli_path + " get diskinfo -p serverName=" + serverName + " -f diskLocatorName siteName storeName siteId\"";
        			addMeasure(cmd);     			
    		}
       
    	}//end of else 
    	
    }//end of computeMeasures 
    
   /**
    * Parses one disk-info reply into four parallel lists, one entry per disk. For each disk it
    * then runs a disk-version query and records one measure per version found.
    */
   private void addMeasure(String cmdIn){
	  
	  ArrayList measures = getMeasures(cmdIn);
	  if(measures == null || measures.size() == 0){
		configError = true;
		return;
	  }
	 
	  
	  int noError2 = 1;
	  String name = "";
	  ArrayList diskLocatorNames = new ArrayList();
	  ArrayList siteNames = new ArrayList();
	  ArrayList storeNames = new ArrayList();
	  ArrayList siteIds = new ArrayList();
	  	  
	  int len = measures.size();
	  for(int i=0; i<len; i++){
		String result =(String)measures.get(i);
		if(result == null || result.length() == 0){
			continue;
		}
		if(result.startsWith("Executing")) continue;
		if(result.startsWith("Get succeeded")) continue;
		if(result.startsWith("Record")) continue;
		
		String val = result.trim();
         
		if((val.startsWith("***Error,")) || (val.indexOf("***Error,") > -1)){
			 noError2= 0;
			 break;
		}
        //Get values
        int colon = val.indexOf(":");
        // Same key matching as the site listing. Blank name values become "-", but a blank siteId
        // is stored trimmed as is.
        if(colon > 0){
		  //Get disk locator name
		  if(val.startsWith("diskLocatorName:")){
			  String tmpStr = val.substring(colon+1);
			  if(tmpStr == null || tmpStr.length() == 0){
				  name = "-";
			  }else{
				  name = tmpStr.trim();
			  }
			  diskLocatorNames.add(name);
			  
		  }else if(val.startsWith("siteName:")){
			  String tmpStr = val.substring(colon+1);
			  if(tmpStr == null || tmpStr.length() == 0){
				  name = "-";
			  }else{
				  name = tmpStr.trim();
			  }
			  siteNames.add(name);		 
		  }else if(val.startsWith("storeName:")){
			  String tmpStr = val.substring(colon+1);
			  if(tmpStr == null || tmpStr.length() == 0){
				  name = "-";
			  }else{
				  name = tmpStr.trim();
			  }
			  storeNames.add(name);  			  
		  }else if(val.startsWith("siteId:")){
			  String tmpStr = val.substring(colon+1);
			  siteIds.add(tmpStr.trim());
		  }
	  	 }//end of if colon >0 

	  }//end of for 
	  
	  if(noError2 == 0){
		  configError = true;
		  return;
	  }
		
		
	  //Get diskversion for each disk
	  int len2 = diskLocatorNames.size();
	  int len3 = storeNames.size();
	  // If the locator and store counts differ, every disk in this reply is dropped without
	  // setting configError.
	  if(len2 != len3){
		  return;
	  }
	  
	  int noError = 1;
	  for(int j=0; j<len2; j++){
		// name now holds the disk locator name, which forms the prefix of each measure name built
		// below.
		name = (String)diskLocatorNames.get(j);
		
		String siteName = (String)siteNames.get(j);
		String storeName = (String)storeNames.get(j);
		String siteIdStr = (String)siteIds.get(j);
		
		// Disk "d1" in store "s1" at site "7" gives: get diskversion -p diskLocatorName=d1
		// storeName=s1 siteId=7, with values inserted unquoted.
		String cmd = runAs + "\"" + mcli_path + " get diskversion -p diskLocatorName=" + name + " storeName=" +
				storeName + " siteId=" + siteIdStr+"\"";  
		
		  // A failed version query for one disk sets configError and skips every remaining disk in
		  // this reply.
		  ArrayList measures2 = getMeasures(cmd);
		  if(measures2 == null || measures2.size() == 0){
			configError = true;
	  		return;
		  }
		 
		  
		  // One entry per version record in each list. Index l in the loop below pairs the lists,
		  // so each record must emit its keys in a consistent order.
		  ArrayList versionList = new ArrayList();
		  ArrayList descList = new ArrayList();
		  String desc = "";
		  ArrayList typeList = new ArrayList();
		  ArrayList createDateList = new ArrayList();
		  ArrayList schDateList = new ArrayList();
		  
		  ArrayList accessList = new ArrayList();
		  ArrayList deviceCountList = new ArrayList();
		  ArrayList canDeleteList = new ArrayList();
		  ArrayList canMergeList = new ArrayList();
		  ArrayList canPromoteList = new ArrayList();
		  ArrayList canRevertTestList = new ArrayList();
		  ArrayList canOverrideList = new ArrayList();
		  
		 
		  // True from a "description:" line until the next "type:" line.
		  boolean recordDescription = false;
		  
		  int len4 = measures2.size();
			 for(int k=0; k<len4; k++){
		  		String result =(String)measures2.get(k);
		  		if(result == null || result.length() == 0){
		  			continue;
		  		}
		  		if(result.startsWith("Executing")) continue;
		  		if(result.startsWith("Get succeeded")) continue;
		  		if(result.startsWith("Record")) continue;
		  		
		  		String val = result.trim();
		         
		  		if((val.startsWith("***Error,")) || (val.indexOf("***Error,") > -1)){
		  			// An error in any disk's version output ends processing of this reply,
		  			// including disks not yet queried.
		  			noError= 0;
		  			break;
		  		}
		        //Get values
		        int colon = val.indexOf(":");
		        if(colon > 0){
		        //Get version
				if(val.startsWith("version:")){
					String tmpStr = val.substring(colon+1);
					if(tmpStr == null || tmpStr.length() == 0){
						tmpStr = "-";
					}else{
						tmpStr = tmpStr.trim();
					}
					versionList.add(tmpStr);
				}else if(val.startsWith("description:")){
					// The continue skips the append below, so the description line's own text is
					// not added twice.
					recordDescription = true;
					String tmpStr = val.substring(colon+1);
					if(tmpStr == null || tmpStr.length() == 0){
						desc = "-";
					}else{
						desc = tmpStr.trim();
					}
					continue;
				}else if(val.startsWith("type:")){
					// A "type:" line closes the description, so the description list gains exactly
					// one entry per "type:" line.
					recordDescription = false;
					descList.add(desc);				
					String tmpStr = val.substring(colon+1);
					if(tmpStr == null || tmpStr.length() == 0){
						tmpStr = "-";
					}else{
						tmpStr = tmpStr.trim();
					}
					typeList.add(tmpStr);
				}else if(val.startsWith("createDate:")){
					String tmpStr = val.substring(colon+1);
					if(tmpStr == null || tmpStr.length() == 0){
						tmpStr = "-";
					}else{
						tmpStr = tmpStr.trim();
					}
					createDateList.add(tmpStr);
				}else if(val.startsWith("scheduledDate:")){
					String tmpStr = val.substring(colon+1);
					if(tmpStr == null || tmpStr.length() == 0){
						tmpStr = "-";
					}else{
						tmpStr = tmpStr.trim();
					}
					schDateList.add(tmpStr);					
				}else if(val.startsWith("access:")){
					String tmpStr = val.substring(colon+1);
					if(tmpStr == null || tmpStr.length() == 0){
						tmpStr = "-";
					}else{
						tmpStr = tmpStr.trim();
					}
					accessList.add(tmpStr);
				}else if(val.startsWith("deviceCount:")){
					String tmpStr = val.substring(colon+1);
					if(tmpStr == null || tmpStr.length() == 0){
						tmpStr = "-";
					}else{
						tmpStr = tmpStr.trim();
					}
					deviceCountList.add(tmpStr);
				}else if(val.startsWith("canDelete:")){
					String tmpStr = val.substring(colon+1);
					if(tmpStr == null || tmpStr.length() == 0){
						tmpStr = "-";
					}else{
						tmpStr = tmpStr.trim();
					}
					canDeleteList.add(tmpStr);
				}else if(val.startsWith("canMerge:")){
					String tmpStr = val.substring(colon+1);
					if(tmpStr == null || tmpStr.length() == 0){
						tmpStr = "-";
					}else{
						tmpStr = tmpStr.trim();
					}
					canMergeList.add(tmpStr);
				}else if(val.startsWith("canPromote:")){
					String tmpStr = val.substring(colon+1);
					if(tmpStr == null || tmpStr.length() == 0){
						tmpStr = "-";
					}else{
						tmpStr = tmpStr.trim();
					}
					canPromoteList.add(tmpStr);
				}else if(val.startsWith("canRevertTest:")){
					String tmpStr = val.substring(colon+1);
					if(tmpStr == null || tmpStr.length() == 0){
						tmpStr = "-";
					}else{
						tmpStr = tmpStr.trim();
					}
					canRevertTestList.add(tmpStr);
				}else if(val.startsWith("canOverride:")){
					String tmpStr = val.substring(colon+1);
					if(tmpStr == null || tmpStr.length() == 0){
						tmpStr = "-";
					}else{
						tmpStr = tmpStr.trim();
					}
					canOverrideList.add(tmpStr);
				}
		        }
		        
				//Lines following 'description:' up to 'type:' belong to the description
				if(recordDescription){
					// Each trimmed line after the description line is appended after one space.
					// For example, "description: first" followed by "second part" yields "first
					// second part".
					desc += " " + val;
						
				}  
				  
		  	  }//end of for 
		  	  
			 if(noError == 0){
				 configError = true;
		  		 return;
			 }
			 
		
			 	//create measures for each disk version			
				int len5 = versionList.size();
				// Emits one measure per "version:" line, reading index l from every parallel list.
				for(int l=0; l<len5; l++){
				  String version = (String)versionList.get(l);
				  String desString = (String)descList.get(l);
				  String type = (String)typeList.get(l);
				  String createDateStr = (String)createDateList.get(l);
				  String schDateS = (String)schDateList.get(l);
				  String accessS = (String)accessList.get(l);
				  String devCount = (String)deviceCountList.get(l);
				  String canDeleteS = (String)canDeleteList.get(l);
				  String canMergeS = (String)canMergeList.get(l);
				  String canPromoteS = (String)canPromoteList.get(l);
				  String canRevertTestS = (String)canRevertTestList.get(l);
				  String canOverrideS = (String)canOverrideList.get(l);
				  // For disk "d1" and version "2", the measure name is "d1:Version_2".
				  String attrName = name + ":Version_" + version;
				  
				  // Each flag becomes "True" only for the exact value "1". Any other value,
				  // including the "-" placeholder, becomes "False", so the initial "True" is
				  // always replaced.
				  String canPromoteSS = "True";
				  if(canPromoteS.equals("1")){
					  canPromoteSS = "True";
				  }else{
					  canPromoteSS = "False";
				  }
				  
				  String canRevertTestSS = "True";
				  if(canRevertTestS.equals("1")){
					  canRevertTestSS = "True";
				  }else{
					  canRevertTestSS = "False";
				  }
				  
				  String canMergeSS = "True";
				  if(canMergeS.equals("1")){
					  canMergeSS = "True";
				  }else{
					  canMergeSS = "False";
				  }
				  
				  String canDeleteSS = "True";
				  if(canDeleteS.equals("1")){
					  canDeleteSS = "True";
				  }else{
					  canDeleteSS = "False";
				  }
				  
				  String canOverrideSS = "True";
				  if(canOverrideS.equals("1")){
					  canOverrideSS = "True";
				  }else{
					  canOverrideSS = "False";
				  }
				  
				  // Codes "0" to "7" are replaced by labels. Any other value, including "-",
				  // passes through unchanged.
				  if(accessS.equals("0")){
					  accessS = "Production";
				  }else if(accessS.equals("1")){
					  accessS = "Maintenance";
				  }else if(accessS.equals("2")){
					  accessS = "Maintenance highest version";
				  }else if(accessS.equals("3")){
					  accessS = "Override";
				  }else if(accessS.equals("4")){
					  accessS = "Merge";
				  }else if(accessS.equals("5")){
					  accessS = "Merge maintenance";
				  }else if(accessS.equals("6")){
					  accessS = "Merge test";
				  }else if(accessS.equals("7")){
					  accessS = "Test";
				  }
				  
				  
				  // Codes "0" to "4" are mapped the same way, and other values are kept as they
				  // are.
				  if(type.equals("0")){
					  type = "Base";
				  }else if(type.equals("1")){
					  type = "Manual";
				  }else if(type.equals("2")){
					  type = "Automatic";
				  }else if(type.equals("3")){
					  type = "Merge";
				  }else if(type.equals("4")){
					  type = "MergeBase";
				  } 
				  
				  // Values are added in a fixed order: create date, scheduled date, device count,
				  // access, type, the five flags, then the description.
				  ArrayList arrList = new ArrayList();
				  arrList.add(createDateStr);
				  arrList.add(schDateS);
				  arrList.add(devCount);
				  arrList.add(accessS);
				  arrList.add(type);
				  arrList.add(canPromoteSS);
				  arrList.add(canRevertTestSS);
				  arrList.add(canMergeSS);
				  arrList.add(canDeleteSS);
				  arrList.add(canOverrideSS);
				  arrList.add(desString);
				  
				  addNewMeasure(attrName, arrList);
				  
				 }//end of for for each version 	
		 
		}//end of for for disks	
	 
  }//end of addMeasure method


 //Execute the command and return its output lines
    private ArrayList getMeasures(String cmd){
        
        // Only the first element of the returned list is used, as the output lines, and at least
        // two elements are required. Both a short result and an empty first element return null,
        // which callers treat as a configuration error.
        ArrayList cmdOP = egu.getExecOutputLines(cmd);
        if(cmdOP == null || cmdOP.size() < 2){
            return null;
        }
        ArrayList al = (ArrayList)cmdOP.get(0);
        if(al == null || al.size() <= 0){
            return null;
        }
        
        return al;
        
    } //end of getMeasures 
    
 
    //Build the path of mcli.exe
	private void setRealCmd(){
        
        String cli_path = "";
        // "none", "default" and "null" in any case count as unset, just like an empty value, and
        // lead to the lookup below.
        if(paramCmd != null && paramCmd.length() > 0 && !paramCmd.equalsIgnoreCase("none") &&
           !paramCmd.equalsIgnoreCase("default") && !paramCmd.equalsIgnoreCase("null")){
           
           //strip the trailing separator
           
           if(paramCmd.endsWith("\\") || paramCmd.endsWith("/")){
	          // The path is cut at the last backslash, or at the last slash if no backslash
	          // appears after index 0. For example, "C:\Tools\" becomes "C:\Tools".
	          int backSlash = paramCmd.lastIndexOf("\\");
			  if(backSlash > 0){
				paramCmd = paramCmd.substring(0, backSlash);
			  }else{
			   backSlash = paramCmd.lastIndexOf("/");
		       if(backSlash > 0){
			    paramCmd = paramCmd.substring(0, backSlash);
		       }
			  }
           }
			
		  // A backslash separator is always used, whichever separator the configured path
		  // contains.
		  mcli_path = paramCmd + "\\mcli.exe";
 
        }else{
        	//No path configured, look it up from the registry
        	
    		if(!meAgentless){
    			// The static hash is checked by reportingName first, so the registry script runs
    			// only when no entry is cached.
    			String tmp = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
    			if(tmp == null){
    				//We need to get it using vbs
    				CitrixHomeHelper chh = new CitrixHomeHelper(reportingName, meAgentless);
    				// After the script runs, the hash is read again. If there is still no entry,
    				// cli_path stays empty.
    				chh.getPathFromRegistry("PvsMcliPath.vbs");
                    tmp = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);	
                    if(tmp != null)cli_path = tmp;
                    
    			}else{
    				cli_path = tmp;
    			}
    		}else{//Agentless
    			// In agentless mode a lookup happens only when isPerfmon is set. Otherwise
    			// cli_path stays empty and the path becomes just "\mcli.exe".
    			if(isPerfmon){
    				checkNbt();
    				// Without a NetBIOS name this returns early and leaves mcli_path unchanged,
    				// which is "" on the first pass.
    				if(nbtName == null){
    					errorMsg = "Failed to get the NETBios name for  " + reportingName;
    					setErrorMessage(errorMsg); 
    					return;
    				}			
    				String tmp = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
    				if(tmp == null){
    					//We need to get it using vbs
    					CitrixHomeHelper chh = new CitrixHomeHelper(nbtName, reportingName, true);
    					chh.getPathFromRegistry("PvsMcliPath.vbs");
                        tmp = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);	        		
                        if(tmp != null)cli_path = tmp;
    				}else{
    					cli_path = tmp;
    				}
    			}
    		
    		}//end of else agentless 
    		
    		// When no lookup succeeds, this yields "\mcli.exe".
    		mcli_path = cli_path + "\\mcli.exe";
        }
        
     } //end of setRealCmd


    /**
     * A standalone entry point that only prints a fixed greeting and does no measuring.
     */
    public static void main(String [] args){
       System.out.println("Hello World!");
    }
    
}//end of class

/*
 * Collects and caches, per reporting name, information about IIS sites and application pools by
 * running appcmd.exe and a cscript helper script. Each cached lookup first gets a lock string for
 * its reporting name from syncStrings. It then checks a timestamp table and either returns the
 * stored result or reruns the command and refreshes the static tables. The static Hashtables are
 * shared by every instance, so instances built with the same reporting name share one cache.
 * getSiteNameIdMap supplies the site lists, getAppPoolVersion the pool values and
 * getSiteAppPoolMap the site-to-pool mapping; getVersion combines the last two.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TreeSet;

public class IISHelper {
	/**
	 * Set false when getSystemDir starts and true only when it reaches the end and builds a
	 * System32 path.
	 */
	boolean useAppcmd = false;
	public static Hashtable appPoolCheckTimeHash = new Hashtable();
	public static Hashtable siteAppPoolHash = new Hashtable();	 // contains a mapping of siteName (lowercase) -> arraylist of app pools
	public static Hashtable systemDirHash = new Hashtable(); // contains mapping of Measurehostname to System32 Dir
	private static long scriptCacheTime = 5 * com.eg.EgConfigInfo.msecPerMin;  // caching of scripts execution
	private static long siteIdScriptCacheTime = (1) * com.eg.EgConfigInfo.msecPerHour; // caching of appcmd list sites output
	/**
	 * Monitor held only while a missing per-name lock is created; the second lookup inside it
	 * keeps racing callers from installing two locks for one name.
	 */
	private static String syncString = new String("sync");
	/**
	 * Maps a reporting name to its own String copy, which serves as that name's lock for every
	 * cached method.
	 */
	private static Hashtable syncStrings = new Hashtable();
	
	
	// appcmd purposes only
	public static Hashtable siteNameIdHash = new Hashtable();
    /**
     * Reporting name to the site name list from the last list sites parse; read by getAllWebsites.
     */
    private static Hashtable websitesHash = new Hashtable(); 
    /**
     * Despite its name, holds for each reporting name a table from site name to site id.
     */
    private static Hashtable siteIdWebsiteHash = new Hashtable();
    /**
     * Time of the last list sites run per reporting name; governs the one-hour cache of the three
     * site tables.
     */
    public static Hashtable siteIdCheckTimeHash = new Hashtable(); 
     
    // appcmd pools
    public static Hashtable iisAppPoolOutputHash = new Hashtable();
    /**
     * Per reporting name, lowercased pool name to the list of values parsed from its appcmd
     * bracket.
     */
    public static Hashtable appPoolVersionHash = new Hashtable(); 
    public static Hashtable appPoolVerCheckTimeHash = new Hashtable(); 
    /**
     * Pool names in appcmd output order; filled only by getAppPoolVersion.
     */
    private static Hashtable appPoolListHash = new Hashtable();
    private String reportingName =null;
    
	public IISHelper(String reportingName){
		this.reportingName = reportingName;
		
	}
	/**
	 * Reads the WindowsDirectory line of the OS info output and appends System32. Returns null
	 * when the OS info result has fewer than two elements, an empty string when its first element
	 * holds no lines, and just \System32 when no WindowsDirectory line is found.
	 */
	private String getSystemDir(){
		String sysDir="";
		String dirCaption="";
		useAppcmd= false;
		Hashtable versionitem=null;
		
		WindowsOsHelper osInstance= new WindowsOsHelper();
		ArrayList outputLines;
		ArrayList os= osInstance.getOsInfo();
		if(os==null || os.size()<2){
			return null;
		}
		outputLines=(ArrayList)os.get(0);
		if( outputLines== null || outputLines.size()<=0){
			return sysDir;
		}
		int noOfLines =outputLines.size();
			for(int j=0; j<noOfLines; j++){
				String line = (String)outputLines.get(j);
				if(line.startsWith("Caption")){
					int inx= line.indexOf(":");
					if(inx>0){
						dirCaption=line.substring(inx +1);
					}
					dirCaption=dirCaption.trim();
				}
				else if(line.startsWith("WindowsDirectory")){
					// trim out the measure text from the line
					int inx= line.indexOf(":");
					if(inx>0){
						sysDir=line.substring(inx +1);
					}
					sysDir=sysDir.trim();
				}
			}
		// Example: WindowsDirectory : C:\Windows gives C:\Windows after the colon split and trim,
		// then C:\Windows\System32.
		sysDir=sysDir+"\\System32";
		useAppcmd=true;
		return sysDir;
	}
	/**
	 * Builds the command from the System32 path cached for this reporting name and returns the
	 * exec utility's raw result; callers read element 0 as output lines and element 1 as error
	 * lines. Returns null when no directory is found.
	 */
	public ArrayList executeAppCmd(String measure){
		String systemDir= null;
		systemDir=(String)systemDirHash.get(this.reportingName);
		// A null directory is not cached, so the OS query is retried next call; an empty string is
		// cached but fails the check below and is recomputed each time.
		if(systemDir==null || systemDir.trim().length()==0){
		    systemDir= getSystemDir();
		    if(systemDir!=null){
		    	systemDirHash.put(this.reportingName, systemDir);
		    }
		}
		if(systemDir==null || systemDir.trim().length()==0){
			return null;
		}
		// Example: measure list sites with C:\Windows\System32 runs
		// C:\Windows\System32/inetsrv/appcmd.exe list sites.
		String strFileName= systemDir+"/inetsrv/appcmd.exe " + measure;
		EgUtilities egu = EgUtilities.createInstance();
		ArrayList outputLines = egu.getExecOutputLines(strFileName);
		return outputLines;
	}
	
	/**
	 * Unlike executeAppCmd, unwraps the result and returns only element 0, the output lines; null
	 * when the result has fewer than two elements.
	 */
	public ArrayList executeCommand(String cmd){
		EgUtilities egu = EgUtilities.createInstance();
		ArrayList outputLines = egu.getExecOutputLines(cmd);
		if(outputLines!= null && outputLines.size()>=2){
			return (ArrayList)outputLines.get(0);
		}else{
			System.out.println("Cannot run the executable : " + cmd);
			}
		return null;
	}
	 /**
	  * Maps each lowercased site name to a list of lowercased pool names parsed from the cscript
	  * app pool script, cached five minutes per reporting name. Within the cache window the stored
	  * table itself is returned; after a run, a copy.
	  */
	 public Hashtable getSiteAppPoolMap() {
		 	
			String lock = (String)syncStrings.get(this.reportingName);
			if(lock == null){
				synchronized(syncString){
					lock = (String) syncStrings.get(this.reportingName);
					if(lock == null){
						lock= new String(this.reportingName);
						syncStrings.put(this.reportingName, lock);
					}
				}
			}
			
			synchronized(lock){
				long thisTime = System.currentTimeMillis();
				long perfCheckTime = 0;
				Long tempLong = (Long)appPoolCheckTimeHash.get(this.reportingName);
				if(tempLong !=null){
					perfCheckTime = tempLong.longValue();
				}
				
				// With no stored time, perfCheckTime is 0 and the difference is the full clock
				// value, so the first call runs the script.
				if((thisTime -perfCheckTime < scriptCacheTime)){
					return (Hashtable) siteAppPoolHash.get(this.reportingName);
				}
								
				Hashtable temp = new Hashtable();
				
				try {
					ArrayList output= executeCommand("cscript.exe "+ EgInstallInfo.getInstallDir()+"/lib/iis-getAppPool.vbs");
					
					// Empty output stores empty tables and returns without recording a time, so
					// the next call runs the script again.
					if(output==null || output.size()==0 ){
						siteAppPoolHash.put(this.reportingName,new Hashtable());
						iisAppPoolOutputHash.put(this.reportingName,new ArrayList());
						return new Hashtable();
						}
					this.iisAppPoolOutputHash.put(this.reportingName,output);			
					int size = output.size();
					for(int i=0; i< size; i++){
						
						String op=(String)output.get(i);
						if(op==null || op.trim().length()==0){
							continue;
						}
						op=op.trim();
						int sIndex= op.indexOf("/");
						int sIndex1 = op.indexOf("#@#");
						int opLen= op.length();
						
						// Example: sitea/app1#@#PoolX gives site sitea and pool poolx. Lines
						// without a slash or #@#, or with nothing after #@#, are skipped.
						if((sIndex>-1) && (sIndex1 >-1) && (sIndex1+3<opLen)){
						String siteName = op.substring(0, sIndex);
						String appPoolName = op.substring(sIndex1+3, opLen);
						
						siteName=siteName.toLowerCase();
						
						// A site with several applications adds one pool per line, so its list can
						// hold the same pool more than once.
						ArrayList temp2=(ArrayList)temp.get(siteName);
						if(temp2==null){
							temp2= new ArrayList();
						}
						temp2.add(appPoolName.toLowerCase());
						
						temp.put(siteName,temp2);
						}
					}
					siteAppPoolHash.put(this.reportingName,temp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The time is recorded even after an exception, so no retry happens for five
				// minutes, and the map built so far is returned.
				long thisTime1 = System.currentTimeMillis();

				appPoolCheckTimeHash.put(this.reportingName,new Long(thisTime1));
				return (Hashtable) temp.clone();
			}
			
		}
	 	/**
	 	 * Copy of the raw output last stored by getSiteAppPoolMap, or an empty list if it has not
	 	 * run for this reporting name.
	 	 */
	 	public ArrayList getAppPoolInfo() {
		 	ArrayList output =(ArrayList) iisAppPoolOutputHash.get(this.reportingName);
		 	if(output!=null){
		 		return (ArrayList)output.clone();
		 	}
		 	return new ArrayList();
	 	}
		/**
		 * Runs appcmd list sites at most once an hour per reporting name and fills three tables:
		 * site id to name (returned), site name to id, and the site name list. A cached table is
		 * returned without copying; null when appcmd yields nothing usable.
		 */
		public Hashtable getSiteNameIdMap() {
			ArrayList temp = new ArrayList();  
		    Hashtable siteNameIdMapObj=new Hashtable();
		    ArrayList errorList=null;
			String lock = (String)syncStrings.get(this.reportingName);
			if(lock == null){
				synchronized(syncString){
					lock = (String) syncStrings.get(this.reportingName);
					if(lock == null){
						lock= new String(this.reportingName);
						syncStrings.put(this.reportingName, lock);
					}
				}
			}
		
			synchronized(lock){
				long thisTime = System.currentTimeMillis();
				long perfCheckTime = 0;
				Long tempLong = (Long)siteIdCheckTimeHash.get(this.reportingName);
				if(tempLong !=null){
					perfCheckTime = tempLong.longValue();
				}
				
				siteNameIdMapObj=(Hashtable) siteNameIdHash.get(this.reportingName);
				// The failure paths below store empty tables but record no time, so the age test
				// sends the next call back to appcmd.
				if((thisTime -perfCheckTime < siteIdScriptCacheTime) && siteNameIdMapObj!=null){
					return siteNameIdMapObj;
				}
				
				try {
					ArrayList op = this.executeAppCmd("list sites");
					if(op == null){
						siteNameIdHash.put(this.reportingName,new Hashtable());
						siteIdWebsiteHash.put(this.reportingName,new Hashtable());
						websitesHash.put(this.reportingName,new ArrayList());
						return null;
					}else if(op.size()>1){
						temp=(ArrayList)op.get(0);
						errorList =(ArrayList)op.get(1);
						if(errorList!=null && errorList.size()>0){
							String errMsg=errorList.toString();
						}
					}
					if(temp == null || temp.size()==0){
						siteNameIdHash.put(this.reportingName,new Hashtable());
						siteIdWebsiteHash.put(this.reportingName,new Hashtable());
						websitesHash.put(this.reportingName,new ArrayList());
						return null;
					}
					
					int len=temp.size();
					
					siteNameIdMapObj =new Hashtable();
					Hashtable siteWebsiteIdMapObj =new Hashtable();
					ArrayList websiteListObj =new ArrayList();
					
					int i=0;
					for(; i<len; i++){
						String temp1 = (String)temp.get(i);
						if(temp1==null || temp1.trim().length()==0){
							continue;
						}
						temp1=temp1.trim();
						// sMap list format
						//APP "sample_site" (id:343,bindings:http/*:80:sample.example,state:Started)
						String sName = temp1.substring(temp1.indexOf("\"")+1, temp1.lastIndexOf("\""));
						String id = temp1.substring(temp1.indexOf("("), temp1.indexOf(")"));
						int beg = id.indexOf("id:");
						// A bracket without id: is skipped; a line lacking quotes or brackets
						// throws, ending the parse through the catch below.
						if(beg ==-1){
							continue;
						}
						
						// Takes the text from after id: up to the first comma, giving 343, so a
						// comma must follow the id.
						id = id.substring(beg+3,id.indexOf(",")).trim();
						// A repeated site name keeps the id of its last line in the name-to-id
						// table.
						siteNameIdMapObj.put(id,sName);
						siteWebsiteIdMapObj.put(sName,id);
						websiteListObj.add(sName);
						
					}
					siteNameIdHash.put(this.reportingName,siteNameIdMapObj);
					siteIdWebsiteHash.put(this.reportingName,siteWebsiteIdMapObj);
					websitesHash.put(this.reportingName,websiteListObj);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// As in getSiteAppPoolMap, the time is stored even after an exception, holding off
				// a retry for the hour.
				long thisTime1 = System.currentTimeMillis();

				siteIdCheckTimeHash.put(this.reportingName,new Long(thisTime1));
				return siteNameIdMapObj;
			}
			
		}
	/**
	 * Returns a copy of the cached site name list, refreshing through getSiteNameIdMap once the
	 * hour has passed. The lock is held only to read the time; getSiteNameIdMap takes it again for
	 * the refresh.
	 */
	public ArrayList getAllWebsites(){
		ArrayList output =new ArrayList();
		try{
			String lock = (String)syncStrings.get(this.reportingName);
			if(lock == null){
				synchronized(syncString){
					lock = (String) syncStrings.get(this.reportingName);
					if(lock == null){
						lock= new String(this.reportingName);
						syncStrings.put(this.reportingName, lock);
					}
				}
			}
			long thisTime = System.currentTimeMillis();
			long perfCheckTime = 0;
			
			synchronized(lock){
				Long tempLong = (Long)siteIdCheckTimeHash.get(this.reportingName);
				if(tempLong !=null){
					perfCheckTime = tempLong.longValue();
				}	
			}
			if(thisTime -perfCheckTime >= siteIdScriptCacheTime){
				getSiteNameIdMap();
			}
			
			output=(ArrayList)websitesHash.get(this.reportingName);
			if(output==null){
				output= new ArrayList();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return (ArrayList)output.clone();
	}
	/**
	 * Same refresh rule as getAllWebsites, but returns a copy of the site name to site id table.
	 */
	public Hashtable getSiteIdWebsiteMap(){
		Hashtable output =new Hashtable();
		try{
			String lock = (String)syncStrings.get(this.reportingName);
			if(lock == null){
				synchronized(syncString){
					lock = (String) syncStrings.get(this.reportingName);
					if(lock == null){
						lock= new String(this.reportingName);
						syncStrings.put(this.reportingName, lock);
					}
				}
			}
			long thisTime = System.currentTimeMillis();
			long perfCheckTime = 0;
			
			synchronized(lock){
				Long tempLong = (Long)siteIdCheckTimeHash.get(this.reportingName);
				if(tempLong !=null){
					perfCheckTime = tempLong.longValue();
				}
			}
			if(thisTime -perfCheckTime >= siteIdScriptCacheTime){
				getSiteNameIdMap();
			}
			
			 output =(Hashtable)siteIdWebsiteHash.get(this.reportingName);
			if(output==null){
				output= new Hashtable();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return (Hashtable)output.clone();
	}
	
	/**
	 * Empty until getAppPoolVersion has parsed appcmd output for this reporting name; returns a
	 * copy.
	 */
	public ArrayList getAppPoolList() {
		ArrayList appPoolListHashList = (ArrayList) appPoolListHash.get(this.reportingName); 
		if(appPoolListHashList ==null){
			appPoolListHashList= new ArrayList();
		}
		
		return (ArrayList) appPoolListHashList.clone();
	}

	/**
	 * Runs appcmd list Apppool, cached five minutes per reporting name, and maps each lowercased
	 * pool name to the bracket values with field names stripped. Early returns for missing output
	 * give an empty table and store no time.
	 */
	public Hashtable getAppPoolVersion() {
	    ArrayList temp = new ArrayList();  
	    Hashtable finalHash=new Hashtable();
	    ArrayList errorList=null;
	    
		String lock = (String)syncStrings.get(this.reportingName);
		if(lock== null){
			synchronized(syncString){
				lock = (String) syncStrings.get(this.reportingName);
				if(lock == null){
					lock= new String(this.reportingName);
					syncStrings.put(this.reportingName, lock);
				}
			}
		}
		synchronized(lock){
			long thisTime = System.currentTimeMillis();
			long perfCheckTime = 0;
			Long tempLong = (Long)appPoolVerCheckTimeHash.get(this.reportingName);
			if(tempLong !=null){
				perfCheckTime = tempLong.longValue();
			}
			Hashtable finalHashObj=(Hashtable) appPoolVersionHash.get(this.reportingName); 
			// Cache hits return a copy, so callers can change the result without touching the
			// shared table.
			if( (thisTime -perfCheckTime < scriptCacheTime) && finalHashObj !=null ){
				return (Hashtable) finalHashObj.clone();
			}
			try {
				
				ArrayList op = this.executeAppCmd("list Apppool");
				// A result with fewer than two elements has no error list slot and is treated as a
				// failed run.
				if(op ==null || op.size()< 2){
					return new Hashtable();
				}
				if(op!= null  && op.size()>1){
					errorList =(ArrayList)op.get(1);
					if(errorList!=null && errorList.size()>0 ){
						String errMsg=errorList.toString();
						System.out.println("[IISHelper] errMsg-"+errMsg);
					}
				}
				if(op != null  && op.size()>0){
					temp=(ArrayList)op.get(0);
				}
				if(temp == null || temp.size()==0){
					return new Hashtable();
				}
				finalHash =new Hashtable();
				ArrayList appPoolList = new ArrayList();
					int len= temp.size();
					// Example: APPPOOL "Pool1" (MgdVersion:v4.0,MgdMode:Integrated,state:Started)
					// gives key pool1 and list [v4.0, Integrated, Started]; getVersion reads the
					// first entry.
					for (int i=0; i<len; i++){
						String temp1 = (String)temp.get(i);
						int firstDQuot = temp1.indexOf("\"");
						int lastDQuot = temp1.lastIndexOf("\"");
						int startBracket = temp1.indexOf("(");
						int endBracket = temp1.lastIndexOf(")");
						
						String moduleName="-";
						// Lines without a quoted, non-blank name are skipped below; the name keeps
						// its case in appPoolList but is lowercased as the key.
						if(firstDQuot >-1 && lastDQuot >-1 && firstDQuot <lastDQuot){
							String m1 = temp1.substring(firstDQuot+1,lastDQuot).trim();
							if(m1!=null && m1.trim().length()>0){
								moduleName = m1.trim();
								appPoolList.add(moduleName);
							}else{
								moduleName = "-";
							}
						}
						if(moduleName.equalsIgnoreCase("-")){
							continue;
						}
						String apm="-";
						// A missing or empty bracket leaves apm as -, which becomes the one-entry
						// list [-].
						if(startBracket >-1 && endBracket >-1 && startBracket <endBracket){
							String apmString = temp1.substring(startBracket+1, endBracket).trim();
							if(apmString==null || apmString.trim().length() ==0){
								apm="-";
							}else{
								apm=apmString.trim();
							}
						}
						ArrayList apmList= myTokenizer(apm,",");
						int apmLen=apmList.size();
						// Only text after the first colon of each entry is kept, so later colons
						// in a value survive.
						for(int k=0;k<apmLen;k++){
							String m= (String)apmList.get(k);
							int mIndex= m.indexOf(":");
							if(mIndex!=-1){
								m=m.substring(mIndex+1);
								apmList.set(k, m);
							}
						}
						finalHash.put(moduleName.toLowerCase(),apmList);
					}
					// Both tables change only after the whole parse; on an exception the
					// previously cached table, or null, is returned.
					appPoolVersionHash.put(this.reportingName,finalHash);
					appPoolListHash.put(this.reportingName,appPoolList);
					finalHashObj =new Hashtable();
					finalHashObj=(Hashtable)finalHash.clone();
			} catch (Exception e) {
				e.printStackTrace();
			}
			long thisTime1 = System.currentTimeMillis();
			appPoolVerCheckTimeHash.put(this.reportingName,new Long(thisTime1));
			return finalHashObj;
		}
		
	}
	/**
	 * Returns every cached site when upWebsites is all, otherwise its comma list, minus each name
	 * in exWebsites unless that is none. Example: a,b,c with exclusion b gives [a, c]. Matching is
	 * exact and case-sensitive; a null argument throws, is caught and yields an empty list.
	 */
	public ArrayList getWebsiteList(String upWebsites, String exWebsites) {
		ArrayList websitesList =new ArrayList();
		
		try{
			ArrayList upList= new ArrayList();
			ArrayList exList= new ArrayList();
			
			if(upWebsites.equalsIgnoreCase("all")==true){
				
				ArrayList websites = this.getAllWebsites();
			    upList= websites;
			}else{
				upList =myTokenizer(upWebsites,",");
			}
			
			if(exWebsites.equalsIgnoreCase("none")==false){
				exList = myTokenizer(exWebsites,",");
				int len =exList.size();
				for(int i=0; i<len;i++){
					String tuple= (String)exList.get(i);
					if(tuple!=null && tuple.trim().length() !=0){
						// remove drops only the first match, so a name given twice in upWebsites
						// keeps one copy.
						if(upList.indexOf(tuple)>-1){
						
						upList.remove(tuple);
					}
				}
			}
			}
			if(upList!=null){
				websitesList=(ArrayList)upList.clone();
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return websitesList;
	}

	/**
	 * Gathers the pools of the named sites from getSiteAppPoolMap, lowercasing each name to match
	 * its keys. The TreeSet sorts and removes duplicates, so a pool shared by two sites appears
	 * once.
	 */
	public ArrayList getAppPoolNameList(ArrayList sIds) {
		if(sIds == null || sIds.size()==0){
			return new ArrayList();
		}
		
		ArrayList appPoolNameList = new ArrayList();

		try{
			Hashtable siteAppPoolMap=this.getSiteAppPoolMap();
			if(siteAppPoolMap == null){
				return appPoolNameList;
			}
			
			TreeSet appTempSet = new TreeSet();
			int len=sIds.size();
			for(int i=0; i<len; i++){
				String sID=(String)sIds.get(i);
				if(sID == null ||sID.length()==0){
					continue;
				}
				
				ArrayList appPoolNames=(ArrayList)siteAppPoolMap.get(sID.toLowerCase());
				if(appPoolNames!=null){
					appTempSet.addAll(appPoolNames);
				}		
			}
			
			appPoolNameList.addAll(appTempSet);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return (ArrayList)appPoolNameList.clone();
	}

	/**
	 * Returns the distinct first bracket values of the pools behind the given sites, in sorted
	 * pool-name order; null for null or empty input.
	 */
	public ArrayList getVersion(ArrayList sIds) {
		
		if(sIds == null || sIds.size() ==0){
			return null;
		}
		
		// A new instance with the same reporting name still reads the shared static caches.
		IISHelper iisHelperObj = new IISHelper(this.reportingName);
		ArrayList appPoolList =iisHelperObj.getAppPoolNameList(sIds);
		if(appPoolList==null){
			appPoolList=new ArrayList();
		}
		
		Hashtable appPoolVersion =iisHelperObj.getAppPoolVersion();
		if(appPoolVersion==null){
			appPoolVersion=new Hashtable();
		}
		ArrayList siteVersionList =new ArrayList();
		int len=appPoolList.size();
		for(int k=0; k< len; k++){
			String appName= (String)appPoolList.get(k);
			// Pool names here and the getAppPoolVersion keys are both lowercased; pools without an
			// entry or with an empty list are skipped.
			ArrayList version =(ArrayList)appPoolVersion.get(appName);
			if(version==null || version.size()<1){
				continue;
			}
			String appVers =(String)version.get(0);

			if(siteVersionList.indexOf(appVers)== -1){
				siteVersionList.add(appVers);
			}
		}
		return siteVersionList;
	}
	/**
	 * Splits on the literal token and trims each piece, keeping empty pieces. Example: "a, b,,c"
	 * with "," gives [a, b, "", c]; null or empty input gives an empty list.
	 */
	private ArrayList myTokenizer(String inString, String token){
		
		if(inString==null || inString.length()==0){
			return new ArrayList();
		}
		
		ArrayList Tokens = new ArrayList();
		
		String Temp = null;
		
		int TokenLen = token.length();
		int pos = 0, LastPos = 0;
		
		pos = inString.indexOf(token);
		
		while( pos >= 0){
			Temp = inString.substring(LastPos,pos);
			
			Temp= Temp.trim();
			
			Tokens.add(Temp);
			
			LastPos = pos + TokenLen;
			
			pos = inString.indexOf(token, LastPos);
		}
		
		// The text after the last token is always added, so a trailing comma yields a final empty
		// entry.
		Temp = inString.substring(LastPos);
		
		Temp = Temp.trim();
		
		Tokens.add(Temp);
		
		return(Tokens);
	}
	
}

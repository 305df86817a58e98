/*
 * Measures Windows user profiles: for each user it walks the profile folder, totals file sizes and
 * counts, and records every file at or above a size limit. The constructor turns parameters into
 * limits, an exclusion list and an optional profile root. computeMeasures then resolves the
 * profile root and picks the users, either every folder under that root or those listed by the
 * session queries. For each user, init, the include/exclude builders, listContents and
 * getProfileSize run in that order and share running totals held in instance fields. Four measures
 * are added per user, and each user's large-file list goes into ddHash for the diagnosis class.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class UserProfileTest extends GenericTest
{
   /**
    * Set by init to the profile root plus user name; listContents builds its standard-entry
    * prefixes from it. Being static, it is shared by every instance.
    */
   static String directoryName = "";
  /**
   * Standard profile entries; a subfolder is descended into only when it is one of these or lies
   * below one of them.
   */
  static String[] profileDir = {"AppData",
                                "Contacts",
                                "Desktop",
                                "Documents",
                                "Favorites",
                                "Downloads",
                                "Links",
                                "Music",
                                "Pictures",
                                "Saved Games",
                                "Searches",
                                "Start Menu",
                                "Videos",
                                "NTUSER.DAT",
                                "ntuser.dat.LOG"};

  /**
   * Lower-cased folder names from Exclude_folders, relative to a profile; the Temp vectors hold
   * absolute lower-cased paths rebuilt for each user.
   */
  Vector excludeProfileDir = new Vector();
  Vector excludeProfileDirTemp = new Vector();
  Vector inculdeProfileDirTemp = new Vector();

  Object[] users;
  static int folders= 0;
  static int MB = 1048576;
  static int KB = 1024;
  /**
   * File size threshold in KB, shared statically; getProfileSize compares it against byte lengths.
   */
  static double thresholdQuota;
  static String sysDrive = "";
  /**
   * Running totals for the user being measured; init resets them to zero before each walk.
   */
  double profileSize;
  int noOfFilesInProfile, noOfFilesExceedQuota;
  private Vector profileFiles;
  /**
   * Maps each measured user to a Vector of "path#bytes" strings, which UserProfileTest_DD reads
   * directly.
   */
  public Hashtable ddHash = new Hashtable();
  private EgUtilities egutil;
  File directory;
  int rediscover;
  String profileRoot;
  boolean CurrentUsersOnly = false;
  double ProfileSizeLimit;
  String profileRootDir = "";
  /**
   * Filled by setClientNameWithUserName: client name to list of user names, and session name to
   * client name.
   */
  private Hashtable sessionWithUserHash = new Hashtable() ;
  private Hashtable sessionNameHash = new Hashtable() ;
  private boolean isReportByDomainName = false;
  // the remote executable is rechecked after a randomised number of runs
  private int tsClientCheckCt = 0;
  /**
   * Base for the recheck interval; getRandom(12) spans 6 to 18 when its random factor lies between
   * 0 and 1.
   */
  private static int maxTsClientCheckCt = 12;
  /**
   * Created lazily in agentless mode and discarded when the NetBIOS name cannot be found.
   */
  XCmdGeneric xcmdG = null;
  public UserProfileTest(String params[])
  {
    super(params);
	String fileSizeLimit = getValueForParam("FileSizeLimit");
	String currentUsersOnly = getValueForParam("CurrentUsersOnly");
	String profileSizeLimit = getValueForParam("ProfileSizeLimit");
	
    // A missing, "none", empty or unparseable ProfileSizeLimit becomes 1; the value is in MB, so
    // "2.5" later means 2.5 × 1048576 = 2621440 bytes. The null test comes first so the other
    // checks never see null.
    if((profileSizeLimit == null) || profileSizeLimit.equalsIgnoreCase("none")|| (profileSizeLimit.length() == 0))
        {
          ProfileSizeLimit = 1;
        }
      else
      {
			try
			{
				ProfileSizeLimit = Double.parseDouble(profileSizeLimit);
			}catch(Exception ex)
			{
				ProfileSizeLimit = 1;
			}
      }
    
	// Any value other than missing, empty or "false" (any case) enables current-users mode, so
	// "no" also turns it on.
	if((currentUsersOnly == null) || currentUsersOnly.equalsIgnoreCase("false")|| (currentUsersOnly.length() == 0))
	    {
	      CurrentUsersOnly = false;
	    }
	 else
	{
		CurrentUsersOnly = true;
	}
	// FileSizeLimit is in KB and falls back to 1 when missing, "none", empty or unparseable.
	if((fileSizeLimit == null) || fileSizeLimit.equalsIgnoreCase("none")|| (fileSizeLimit.length() == 0))
	    {
	      thresholdQuota = 1;
	    }
	  else
	  {
	  	try
		{
			thresholdQuota = Double.parseDouble(fileSizeLimit);
		}catch(Exception ex)
		{
			thresholdQuota = 1;
		}
	  }

	String tReport_by_domain = getValueForParam("Report_by_domain_name");
	if((tReport_by_domain != null) && ((tReport_by_domain.equalsIgnoreCase("yes"))
		|| (tReport_by_domain.equalsIgnoreCase("true"))))
	{
		isReportByDomainName = true;
	}else
	{
		isReportByDomainName = false;
	}

	String tProfile_dir_str = getValueForParam("User_profile_dir");
	if((tProfile_dir_str == null) || (tProfile_dir_str.equalsIgnoreCase("none"))
		|| (tProfile_dir_str.equalsIgnoreCase("null")))
	{
		profileRootDir = "";
	}else
	{
		// Strip a trailing / or \ from the path
		if(tProfile_dir_str.endsWith("\\") || tProfile_dir_str.endsWith("/"))
		{
			// Only the last separator is removed, backslash tried first: "D:\Profiles\" becomes
			// "D:\Profiles". A lone "\" has its separator at index 0 and is left unchanged.
			int lindex = tProfile_dir_str.lastIndexOf("\\");
			if(lindex > 0)
			{
				tProfile_dir_str = tProfile_dir_str.substring(0, lindex);
			}else
			{
				lindex = tProfile_dir_str.lastIndexOf("/");
				if(lindex > 0)
				{
					tProfile_dir_str = tProfile_dir_str.substring(0, lindex);
				}
			}
		}
		if(tProfile_dir_str != null && tProfile_dir_str.trim().length() > 0)
		{
			profileRootDir = tProfile_dir_str;
		}else
		{
			profileRootDir = "";
		}
		// Forward slashes throughout let later code join paths with "/" and compare them to
		// normalised absolute paths.
		profileRootDir = profileRootDir.replace('\\','/');
		System.out.println("[UserProfileTest] cons profileRootDir  " + profileRootDir); 
	}
	// Comma-separated names are trimmed and lower-cased and empty tokens are dropped.
	// "Recycle.Bin" gets a "$" prefix, so "AppData, Recycle.Bin" yields ["appdata",
	// "$recycle.bin"].
	String tExclude_dir_str = getValueForParam("Exclude_folders");
    if((tExclude_dir_str == null) || (tExclude_dir_str.equalsIgnoreCase("none"))
									|| (tExclude_dir_str.equalsIgnoreCase("null")))
    {
    }else
    {
      tExclude_dir_str = tExclude_dir_str.trim();
      tExclude_dir_str = tExclude_dir_str.toLowerCase();
      StringTokenizer stk = new StringTokenizer(tExclude_dir_str, ",");
      while(stk.hasMoreTokens())
      {
        String tval = stk.nextToken();
        if(tval == null || tval.trim().length() == 0)
          continue;
        tval = tval.trim();
		if(tval.equalsIgnoreCase("Recycle.Bin"))
		{
			tval = "$" + tval;
		}
        excludeProfileDir.add(tval);
      }
    }
    users = null;
    profileSize = 0;
    noOfFilesInProfile = 0;
    noOfFilesExceedQuota = 0;
    profileFiles = null;
    egutil = null;
    rediscover = 15;
    profileRoot = "";
    // Four values per user, added in computeMeasures as: over-limit flag, size in MB, file count,
    // large-file count.
    setMeasureCount(4);
    isDynamicInfoTest = true;
        
  }

/**
 * Resolves profileRoot, preferring the configured directory. Returns true once a root is chosen,
 * or false when the system drive resolved to the literal variable text.
 */
private boolean setProfiles()
{
	// a configured profile directory takes precedence
	if(profileRootDir != null && profileRootDir.trim().length() > 0)
	{
		profileRoot = profileRootDir.replace('\\','/');
		System.out.println("[UserProfileTest] profileRoot 22 "+ profileRoot); 
		return true;
	}
	// otherwise derive the profile root from the system drive and the OS version
	sysDrive = getSystemDrive();
	if(!sysDrive.equalsIgnoreCase("%SystemDrive%"))
	{
		String os = System.getProperty("os.name");
		// A non-empty name from WindowsOsHelper overrides the JVM's os.name.
		String str = (new WindowsOsHelper(reportingName, meAgentless))
		.setOs();
		if(str != null && str.trim().length() > 0)
		{
			os = str;
		}
		os  = os.toLowerCase();
		if(os.indexOf("win") >= 0)
		{
			// Substring tests on the lower-cased OS name: "windows server 2016" gives sysDrive +
			// "/Users". The "nt" branch is reached only when no earlier marker matched. If nothing
			// matches, profileRoot keeps its previous value.
			if( (os.indexOf("2008") >= 0) || (os.indexOf(" 7") >= 0) ||
		    (os.indexOf("vista") >= 0) || (os.indexOf("2012") >= 0) ||
		    (os.indexOf(" 8") >= 0) || (os.indexOf(" 10") >= 0) ||
		    (os.indexOf("2016") >= 0) || (os.indexOf("2019") >= 0)
		    )
			{
				profileRoot =  sysDrive + "/Users";
			}
			else if((os.indexOf("2000") >= 0) || (os.indexOf("xp") >= 0) ||
				(os.indexOf("2003") >= 0) 
				)
			{
				profileRoot = sysDrive + "/Documents and Settings";
			}
			else if(os.indexOf("nt") >= 0)
			{
				profileRoot = sysDrive + "/System32/profies";
			}
		}
		profileRoot = profileRoot.replace('\\','/');
		return true;
	}
	return false;
}
 /**
  * Runs an echo through EgUtilities; the first element of the result holds the output lines. The
  * drive (for example "C:") is accepted only when there is exactly one line and the variable was
  * expanded; otherwise a marker string is returned.
  */
 private String getSystemDrive()
  {
    String cmd = "Echo %SystemDrive%";
    egutil = EgUtilities.createInstance();
    ArrayList opLines = egutil.getExecOutputLines(cmd);
    if(opLines != null)
    {
      ArrayList linesList = (ArrayList)opLines.get(0);
      if(linesList != null && linesList.size() == 1)
      {
	String val = (String)linesList.get(0);
	if(val != null)
	{
	  val = val.trim();
	  if(!val.equalsIgnoreCase("%SystemDrive%"))
	    return val;
	}
      }
    }
    egutil = null;
    return ("%%SystemDrive%%");
  }
 /**
  * Runs userprofile.vbs through CScript and splits its single output line on ";" into lower-cased
  * names; any other output shape yields an empty Vector.
  */
 private Vector getExcludeProfileDir()
 {
   Vector val = new Vector();
   String execFileStr = EgInstallInfo.getInstallDir() + "/bin/userprofile.vbs";
   String cmd = "CScript.exe " + execFileStr +" //Nologo";
   egutil = EgUtilities.createInstance();
   ArrayList opLines = egutil.getExecOutputLines(cmd);
   if(opLines != null)
   {
     ArrayList linesList = (ArrayList)opLines.get(0);
     if(linesList != null && linesList.size() == 1)
     {
       String str = (String)linesList.get(0);
       if(str != null && str.length() > 0)
       {
		 StringTokenizer stk = new StringTokenizer(str, ";");
		 while(stk.hasMoreElements())
		 {
			val.add(((String)stk.nextElement()).toLowerCase());
		 }
       }
     }
   }
   return val;
 }

  /**
   * Resets the per-user totals and points directoryName and directory at the user's folder. With
   * domain reporting, "CORP\alice" maps to profileRoot + "/alice". Both branches return true, so a
   * missing folder reaches listContents, whose null listing leaves the totals at zero.
   */
  private boolean init(String user)
  {
    profileSize = 0;
    noOfFilesInProfile = 0;
    noOfFilesExceedQuota = 0;
	if(isReportByDomainName)
	{
		int ndx = user.indexOf("\\");
		if(ndx > 0)
		{
			String tUsername = user.substring(ndx+1);
			directoryName = profileRoot + "/" + tUsername;
		}else
		{
			directoryName = profileRoot + "/" + user;
		}
	}else
	{
		directoryName = profileRoot + "/" + user;
	}
    directory = new File(directoryName);
    if(directory.exists() && directory.isDirectory() ){
		
      return true;
    }
    return true;
  }
  
  /**
   * Reads the session listing from EgCtxSessions and skips the header, found by its localised
   * SESSIONNAME text. It keeps the first token of lines with at least four tokens when that token
   * contains "#", dropping a leading ">". For example ">rdp-tcp#3 alice 2 Active" yields
   * "rdp-tcp#3".
   */
  private ArrayList getSessions()
  {
	  
    String cmd = "query session *";
    EgCtxSessions ctxSess = new EgCtxSessions();
    ctxSess.execute();
    ArrayList linesList = ctxSess.getLines();
    ArrayList vals = new ArrayList();
    String language=EgLangInfo.getAgentCommandSearch(cmd,"SESSIONNAME");
    if(linesList != null && linesList.size() > 0)
    {
      int sz = linesList.size();
      for(int i = 0; i < sz; i++)
      {
	String line = (String)linesList.get(i);
	line = line.trim();
	if(line.startsWith(language)) continue;
	StringTokenizer stk = new StringTokenizer(line);
	int tokens = stk.countTokens();
	if(tokens >= 4)
	{
	  String tval = stk.nextToken();
	  if(tval.indexOf("#") >= 0)
	  {
	    if(tval.startsWith(">"))
	    {
	      tval = tval.substring(1, tval.length());
	    }
	    vals.add(tval);
	  }
	}
      }
    }
    return vals;
  }
  
  /**
   * Without any session names there is nothing to match user lines against, so an empty array
   * comes back before "query user" runs.
   */
  private Object[] getOnlineUsers()
  {
    Vector val = new Vector();
    String cmd = "query user *";
	ArrayList onlineSessions = getSessions();
	if(onlineSessions == null || onlineSessions.size() == 0)
	{
		return val.toArray();
	}
    egutil = EgUtilities.createInstance();
    ArrayList opLines = egutil.getExecOutputLines(cmd);
    if(opLines != null)
    {
      try
      {
		String language=EgLangInfo.getAgentCommandSearch("query user","USERNAME");
        ArrayList linesList = (ArrayList)opLines.get(0);
        
        if(linesList != null && linesList.size() > 0)
        {
	  int sz = linesList.size();
	  for(int i = 0; i < sz; i++)
	  {
            String line = (String)linesList.get(i);
            line = line.trim();
            if(line.startsWith(language))
              continue;
            // Only lines containing "#" carry a session name, so lines for users without such a
            // session are skipped.
            if(line.indexOf("#") < 0)
              continue;
            String userName = "";
            StringTokenizer stk = new StringTokenizer(line);
            int tokens = stk.countTokens();
            if(tokens >= 4)
            {
              userName = stk.nextToken();
              
              // a user name may span several tokens; locate the token holding the session name
              String tval = "";
              int tIndex = 0;
              // The loop consumes tokens from the second one onward and stops at the first token
              // that is a known session name. For "john smith rdp-tcp#3 2 Active" the match comes
              // at loop index 3, so the user name becomes the text before it, "john smith".
              for(int index = 2; index < tokens; index++)
              {
                tval = stk.nextToken();
                
                if(onlineSessions.contains(tval)  )
                {
                  tIndex = index;
                  break;
                }
              }
              // The token right after the matched session token is used as the key into
              // sessionNameHash.
              String ssessName = stk.nextToken();
              
              if(tIndex != 0 && tIndex > 2)
              {
                userName = line.substring(0, line.indexOf(tval)).trim();
              }
			// With domain reporting, the client name recorded for that key replaces the user name
			// when one exists.
			if(isReportByDomainName)
			{
				String tclientname = (String)(sessionNameHash.get(ssessName));
				if(tclientname != null && tclientname.length() > 0)
				{
					userName = tclientname;
				}				
			}
              if(userName.startsWith(">"))
              {
                val.add(line.substring(1, userName.length()));
              }else
              {
                val.add(userName);
              }
            }
          }
        }
      }catch(Exception ex)
      {
		// Parsing errors are printed and the users collected so far are still returned.
		ex.printStackTrace();
      }
    }
    egutil = null;
    return val.toArray();
  }
 
  /**
   * Drops diagnosis data and session maps so the next run starts empty.
   */
  public void freeTest()
  {
    ddHash = new Hashtable();
	sessionWithUserHash = new Hashtable();
	sessionNameHash = new Hashtable() ;
  }

  /**
   * Order matters: session maps are built first because getOnlineUsers reads them, and profileRoot
   * is set before getAllUsers lists it. The include/exclude paths must exist before listContents
   * consults them.
   */
  public void computeMeasures(Hashtable crossTestData)
  {
	if(isReportByDomainName)
	{
		setClientNameWithUserName();
	}
    ddHash = new Hashtable();
	setProfiles();
	
    if(CurrentUsersOnly)
    {
		users = getOnlineUsers();
    }
    else
      users = getAllUsers();
    // With no users, no measures are added and ddHash stays empty.
    if(users == null || users.length == 0) return;
    for(int i = 0; i < users.length; i++)
    {
		String user = (String)users[i];
		if(init(user))
		{
			profileFiles = new Vector();
			ArrayList list = new ArrayList();
			setIncludeProfileDirs(directory);
			setExcludeProfileDirs(directory);
			listContents(directory, user);
			// The limit is compared in bytes before the size is converted to MB below. With a
			// limit of 1 and 3145728 bytes, the flag is 1 and the size measure is 3.0.
			if(profileSize >= ProfileSizeLimit * MB)
			{
				list.add(new Double(1));
			}else
			{
				list.add(new Double(0));
			}
			profileSize = profileSize/MB;
			list.add(new Double(profileSize));
			list.add(new Double(noOfFilesInProfile));
			list.add(new Double(noOfFilesExceedQuota));
			addNewMeasure((String)users[i], list);
			ddHash.put(user, profileFiles);
		}
    }
  }
  
  /**
   * A local agent runs TSClientUserNames.exe directly; agentless mode resolves the NetBIOS name,
   * makes sure the executable is on the remote host and runs it there. Each output line
   * "session;user;client" is lower-cased and split. "rdp-tcp#3;alice;laptop1" maps rdp-tcp#3 to
   * laptop1 and adds alice to laptop1's list, while "-" fields are skipped.
   */
  private void setClientNameWithUserName()
  {
	 sessionWithUserHash = new Hashtable() ;
	 sessionNameHash = new Hashtable() ; 
	 String cmd = "";
	 ArrayList vals = new ArrayList();

     if(!meAgentless)
	{
      cmd = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
      EgCtxClient doctx = new EgCtxClient(cmd);
      doctx.execute();
      vals = doctx.getLines();
	}else
	{
		
		checkNbt();
		if(nbtName == null) 
		{
			errorMsg = "Failed to get the NETBios name for  " + targetHost;
            setErrorMessage(errorMsg);
            xcmdG = null;
			return ;
		}
		if(xcmdG == null) xcmdG = new XCmdGeneric(nbtName);
		// The remote executable is checked only when the counter is zero. The counter resets once
		// it reaches a freshly drawn random threshold, so a draw of 9 triggers a recheck on the
		// run after the ninth.
		if(tsClientCheckCt == 0)
		{
			if(!(xcmdG.checkForExeOnRemote("TSClientUserNames.exe")))
			{
				xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() +
									   "/lib/TSClientUserNames.exe", true);
			} 
		}
		tsClientCheckCt++;
		if(tsClientCheckCt >= getRandom(maxTsClientCheckCt)) tsClientCheckCt = 0;	
		cmd = EgInstallInfo.getXCmdRemoteDirectory() + 
			"TSClientUserNames.exe localhost";
		ArrayList lineList = xcmdG.executeRemoteCommand(cmd);
		// The first element of the remote result holds the output lines; fewer than two elements
		// leaves the maps empty.
		if(lineList == null || lineList.size() < 2)
		{
			return ;
		}
		vals = (ArrayList)lineList.get(0);
      
    }
	if(vals == null || vals.size() == 0) return ;
	int sz = vals.size();
	for(int i=0; i< sz; i++)
	{
		String line = (String)vals.get(i);
		if(line == null || line.trim().length() == 0) continue;
		line = line.trim().toLowerCase();
		StringTokenizer stk = new StringTokenizer(line, ";");
		if(stk.countTokens() >= 3)
		{
			String sessionName = stk.nextToken();
			String userName = stk.nextToken();
			String clientName = stk.nextToken();
			if(!clientName.equals("-"))
			{
				sessionNameHash.put(sessionName, clientName);
			}
			if(!userName.equals("-") && !clientName.equals("-"))
			{
				ArrayList clientNames = (ArrayList)sessionWithUserHash.get(clientName);
				if(clientNames == null)
				{
					clientNames = new ArrayList();
				}
				clientNames.add(userName);
				sessionWithUserHash.put(clientName, clientNames);
			}
		}
	}
  }

  /**
   * Scales delay into the range from half to one and a half times its value, truncated: 12 gives 6
   * + r × 12, for example 12 when r is 0.5.
   */
  public long getRandom(int delay)
  {
    // returns a random number within +/- 50% of the given value
    double max = (double)delay * 1.5;
    double min = (double)delay * 0.5;
    long delayGen = (long)(min + ((EgMainAgent.getRandom()) * (max - min))) ;

    return delayGen;
  }
  
  /**
   * Runs one measurement with command-line arguments as test parameters.
   */
  public static void main(String args[])
  {
    Hashtable ht = new Hashtable();
    UserProfileTest uPrfTst = new UserProfileTest(args);
    uPrfTst.computeMeasures(ht);
  }

  /**
   * Collects the lower-cased, forward-slash absolute paths of the standard entries that exist in
   * this profile, in the same form listContents compares against.
   */
  private void setIncludeProfileDirs(File dirName)
  {
    String filename = "";
    File file = null;
    inculdeProfileDirTemp = new Vector();
    for(int i = 0, len = profileDir.length; i < len; i++)
    {
      filename = dirName.getAbsolutePath() + "/" + profileDir[i];
      filename = filename.trim().toLowerCase();
      // normalise path separators
      filename = filename.replace('\\','/');
      file = new File(filename);
      if(file != null && file.exists())
      {
        inculdeProfileDirTemp.add(filename);
      }
    }
  }


  /**
   * Same path form as the include list, built from the configured exclusions that exist in this
   * profile.
   */
  private void setExcludeProfileDirs(File dirName)
  {
    String filename = "";
    File file = null;
    excludeProfileDirTemp = new Vector();
    for(int i = 0, len = excludeProfileDir.size(); i < len; i++)
    {
      filename = (String)excludeProfileDir.get(i);
      filename = dirName.getAbsolutePath() + "/" + filename;
      filename = filename.trim().toLowerCase();
      // normalise path separators
      filename = filename.replace('\\','/');
      file = new File(filename);
      if(file != null && file.exists())
      {
        excludeProfileDirTemp.add(filename);
      }
    }
  }

 
  /**
   * Recursive walk. Excluded folders are skipped with their whole subtree, and standard folders or
   * their descendants are entered. Other folders are ignored, so their files are never counted.
   * Files at every visited level, including the profile top, go to getProfileSize. The static
   * folders counter grows across all users and runs.
   */
  private void listContents(File dirName, String user)
  {
    String filename = "";
    File file = null;
    String[] subFiles = dirName.list();
    if( subFiles == null || subFiles.length == 0 )
    {
      return;
    }
    boolean isHit = false;
    int profileQuota = profileDir.length;
    int sz = subFiles.length;
    for(int i = 0; i< sz; i++)
    {
      isHit = false;
      filename = "";
      file = new File(dirName, subFiles[i]);
      if(file.isDirectory())
      {
        folders++;
        filename = file.getAbsolutePath().toLowerCase();
        // normalise path separators
        filename = filename.replace('\\','/');
        if(excludeProfileDirTemp.contains(filename))
        {
          // Skip this folder as it is part of exclusion surveillance list
          continue;
        }
        if(inculdeProfileDirTemp.contains(filename))
        {
          isHit = true;
          // Current folder is part of the inclusion surveillance list
        }
        else
        {
          for (int subDirCtr = 0; subDirCtr < profileQuota; subDirCtr++)
          {
            // Prefix match against directoryName: for profile C:/Users/alice,
            // "c:/users/alice/appdata/local" matches "c:/users/alice/appdata".
            if(filename.startsWith(( directoryName + "/" + profileDir[subDirCtr]).toLowerCase()))
            {
              isHit = true;
            }
          }
        }
        if(isHit)
        {
          listContents(file, user);
        }
      }
      else
      {
        filename = file.getAbsolutePath();
        // normalise path separators
        filename = filename.replace('\\','/');
        getProfileSize(filename, user);
      }
    }
  }

    /**
     * The cast applies to thresholdQuota before the multiplication, so 2.7 KB becomes 2 × 1024 =
     * 2048 bytes. Qualifying files are stored as "path#bytes", for example
     * "c:/users/alice/downloads/a.iso#3145728".
     */
    private void getProfileSize(String filename, String user)
    {
		filename = filename.toLowerCase();
		File file = new File(filename);
		long fileSize = file.length();
		if (fileSize >= (long)thresholdQuota * KB)
		{
			String fileName = filename + "#" + fileSize;
			profileFiles.addElement(fileName);
			noOfFilesExceedQuota ++;
		}
		profileSize += fileSize;
		noOfFilesInProfile ++;
    }
	/**
	 * Treats every subdirectory of profileRoot as a user, whatever its name; an unreadable or
	 * missing root yields an empty array.
	 */
	private Object[] getAllUsers()
	{
		Vector users = new Vector();
		File file = new File(profileRoot);
		String[] subFiles = file.list();
		if(subFiles == null)
		{
			return users.toArray();
		}
		for(int i = 0; i< subFiles.length; i++)
		{
			if(new File(file, subFiles[i]).isDirectory())
			{
				users.addElement(subFiles[i]);
			}
		}
		return users.toArray();    
    }
}

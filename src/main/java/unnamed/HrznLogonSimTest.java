/*
 * Runs a browser-driven logon simulation for each configured user and each of that user's
 * published resources, and turns the results into eight measures per resource. The constructor
 * parses test parameters into parallel per-user lists. computeMeasures finds a console session ID,
 * then walks users and resources, loads per-user values into shared fields, and calls runScript.
 * runScript launches chromedriver and the simulator executable inside that session, reads the log
 * file the simulator writes, derives timings from marker lines, handles screenshots, and records
 * measures plus log and summary tables keyed by domain and resource. runScript reads those shared
 * fields, so it must only run after computeMeasures has set them for the current user and
 * resource.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Fields hold configuration parsed once in the constructor, per-iteration state rewritten for
 * every user and resource, and result tables that the test exposes as public fields.
 */
public class HrznLogonSimTest extends GenericTest
{
   
   /**
    * The logon* values are overwritten for each user in computeMeasures and read by runScript;
    * siteURL is passed unchanged as the simulator's -SiteURL argument.
    */
   private String siteURL = "", logonUsername = "", logonPassword = "", logonDomainname = "";
   private String consoleUsername = "", consoleDomainname = "";
   /**
    * The simulator writes this log file inside logFileLocation; runScript deletes it before each
    * run and reads it afterwards.
    */
   private String logFileLocation = "", logFileName = "HrznLauncher.log";
   private String runCmdInSessionCmd = "", logonScriptFile = "";
   /**
    * The constructor always replaces encode, with the Encoding_format parameter or with UTF-8, so
    * the UTF-16 initializer never survives construction.
    */
   private String encode = "UTF-16", browserType = "Chrome", logon2FA = "";
   private String pubishedAppName = "", screenshotFilePath = "", screenshotFileName = "";
   
   /**
    * The wait values are handed to the simulator as they are; disclaimerTimeout is derived from
    * timeToWaitForApp, and consoleUserId is refreshed at the start of every computeMeasures call.
    */
   private int timeToWaitForApp = 90, timeToWaitForLogoff = 30, disclaimerTimeout = 30, timeToWaitForLogon = 30, consoleUserId = 0, successScreenShotFreq = 5;
   /**
    * Entry u of appsList belongs to user u and holds that user's resources separated by "~#~"; the
    * other lists are indexed by the same user position.
    */
   private ArrayList appsList = new ArrayList();
   private ArrayList usersList = new ArrayList();
   private ArrayList pwdsList = new ArrayList();
   private ArrayList domainsList = new ArrayList();
   private ArrayList twoFAList = new ArrayList();
   private ArrayList disclaimerList = new ArrayList();
   /**
    * Decorated resource names already used in the current cycle, so a second user testing the same
    * resource gets a distinct key.
    */
   private ArrayList alreadyAvailDec = new ArrayList();
   
   public Hashtable logHash = new Hashtable();
   public Hashtable logSummaryHash = new Hashtable();
   /**
    * These two tables are not reset by computeMeasures or freeTest, so success-screenshot counters
    * and the last kept screenshot name persist across cycles for each origin key.
    */
   public Hashtable successScreenHash = new Hashtable();
   public Hashtable screenShotNameHash = new Hashtable();
   
   private boolean isPrompt = false, debugOn = true, isDisclaimer = false, isScreenshot = false, isSuccessScreenshot = false;
	
   /**
    * Each parameter is read with getValueForParam; blank or missing values leave the field
    * defaults in place unless an explicit fallback is coded.
    */
   public HrznLogonSimTest(String[] testParams)
   {
      super(testParams);

      String tempParam = "";
		
      setMeasureCount(measureCount);

      tempParam =  getValueForParam("Site_url");
      if (tempParam != null && tempParam.trim().length() > 0)
         siteURL = tempParam.trim();
   
      // StringTokenizer drops empty tokens, so "a,,b" yields two entries; this can shift the
      // positions that must line up with the user list.
      tempParam =  getValueForParam("Published_resources");
      if (tempParam != null && tempParam.trim().length() > 0)
      {
         StringTokenizer st = new StringTokenizer(tempParam, ",");
         while (st.hasMoreTokens())
         {
            String str = st.nextToken();
            appsList.add(str);
         }
      }
   
      tempParam =  getValueForParam("Username");
      if (tempParam != null && tempParam.trim().length() > 0)
      {
         StringTokenizer st = new StringTokenizer(tempParam, ",");
         while (st.hasMoreTokens())
         {
            String str = st.nextToken();
            usersList.add(str);
         }
      }
		
      // Passwords are split on "#~#" instead of commas, so a password can contain commas;
      // myTokenizer keeps empty entries and trims each one.
      tempParam =  getValueForParam("Password");
      if (tempParam != null && tempParam.trim().length() > 0)
         pwdsList = myTokenizer(tempParam, "#~#");

      tempParam =  getValueForParam("Domain");
      if (tempParam != null && tempParam.trim().length() > 0)
      {
         StringTokenizer st = new StringTokenizer(tempParam, ",");
         while (st.hasMoreTokens())
         {
            String str = st.nextToken();
            domainsList.add(str);
         }
      }

      tempParam =  getValueForParam("Two_factor_auth_password");
      if (tempParam != null && tempParam.trim().length() > 0)
         twoFAList = myTokenizer(tempParam, "#~#");
		
      tempParam =  getValueForParam("Disclaimer");
      if (tempParam != null && tempParam.trim().length() > 0)
      {
         StringTokenizer st = new StringTokenizer(tempParam, ",");
         while (st.hasMoreTokens())
         {
            String str = st.nextToken();
            disclaimerList.add(str);
         }		
      }
		
      tempParam =  getValueForParam("Console_username");
      if (tempParam != null && tempParam.trim().length() > 0)
         consoleUsername = tempParam;

      tempParam =  getValueForParam("Console_domain");
      if (tempParam != null && tempParam.trim().length() > 0)
         consoleDomainname = tempParam;

      tempParam =  getValueForParam("Encoding_format");
      if (tempParam != null && tempParam.trim().length() > 0)
         encode = tempParam;
      else
         encode = "UTF-8";
		
      // A non-numeric value falls back to 90, the same as the initializer.
      tempParam =  getValueForParam("Launch_timeout");
      if (tempParam != null && tempParam.trim().length() > 0)
      {
         try
         {
            timeToWaitForApp = Integer.parseInt(tempParam.trim());
         }
         catch (Exception e)
         {
            timeToWaitForApp = 90;
         }
      }
		
      // One third of the launch timeout with a floor of 30: 150 gives 50, while 60 gives 20, which
      // is raised to 30.
      disclaimerTimeout = timeToWaitForApp / 3;
      if (disclaimerTimeout < 30) disclaimerTimeout = 30;
		 
      tempParam =  getValueForParam("Logoff_delay");
      if (tempParam != null && tempParam.trim().length() > 0)
      {
         try
         {
            timeToWaitForLogoff = Integer.parseInt(tempParam.trim());
         }
         catch (Exception e)
         {
            timeToWaitForLogoff = 30;
         }
      }		
		
      tempParam =  getValueForParam("Logon_delay");
      if (tempParam != null && tempParam.trim().length() > 0)
      {
         try
         {
            timeToWaitForLogon = Integer.parseInt(tempParam.trim());
         }
         catch (Exception e)
         {
            timeToWaitForLogon = 30;
         }
      }

      // Only "true" or "yes", in any case, enable the flag; anything else, including null, clears
      // it.
      tempParam =  getValueForParam("Prompt");
      if (tempParam != null && (tempParam.trim().equalsIgnoreCase("true")
            || tempParam.trim().equalsIgnoreCase("yes")))
         isPrompt = true;
      else
         isPrompt = false;
		
      tempParam =  getValueForParam("Screenshot_required");
      if (tempParam != null && (tempParam.trim().equalsIgnoreCase("true")
            || tempParam.trim().equalsIgnoreCase("yes")))
         isScreenshot = true;
      else
         isScreenshot = false;

      tempParam =  getValueForParam("Success_screenshot_required");
      if (tempParam != null && (tempParam.trim().equalsIgnoreCase("true")
            || tempParam.trim().equalsIgnoreCase("yes")))
         isSuccessScreenshot = true;
      else
         isSuccessScreenshot = false;

      // A non-numeric frequency falls back to 5, meaning a success screenshot is kept once every
      // five successful launches.
      tempParam =  getValueForParam("Success_screenshot_frequency");
      if (tempParam != null && tempParam.trim().length() > 0)
      {
         try
         {
            successScreenShotFreq = Integer.parseInt(tempParam.trim());
         }
         catch (Exception e)
         {
            successScreenShotFreq = 5;
         }
      }

      // Every branch, including a missing parameter, sets "chrome", which is the only flow
      // runScript implements.
      tempParam =  getValueForParam("Browser_type");
      if (tempParam != null)
      {
         if (tempParam.trim().equalsIgnoreCase("Chrome"))
            browserType = "chrome";
         else
            browserType = "chrome";
      }
      else
      {
         browserType = "chrome";
      }

      // All helper paths hang off the agent install directory: screenshots are kept in ImageData,
      // and the simulator log and raw screenshots land in logs.
      screenshotFilePath = EgInstallInfo.getInstallDir() + "/agent/ImageData";
      logFileLocation = EgInstallInfo.getInstallDir() + "/agent/logs";
      runCmdInSessionCmd = EgInstallInfo.getInstallDir() + "/lib/RunCmdInSession.exe";
		
      // The parameter can only switch debugging on; a "no" value leaves debugOn at its initial
      // value.
      tempParam =  getValueForParam("debug");
      if (tempParam != null && tempParam.trim().length() > 0)
      {
         String str = tempParam.trim();
         if (str.equalsIgnoreCase("yes") || str.equalsIgnoreCase("y")
            || str.equalsIgnoreCase("true"))
            debugOn = true;
      }		
   }
	
   /**
    * Resets only the per-cycle tables; successScreenHash and screenShotNameHash keep their
    * counters.
    */
   public void freeTest()
   {
      logHash = new Hashtable();
      logSummaryHash = new Hashtable();
      alreadyAvailDec = new ArrayList();
   }

   /**
    * Each user position u needs matching entries in pwdsList, domainsList and appsList; a shorter
    * list makes get(u) throw before any run for that user.
    */
   public void computeMeasures(Hashtable parametersTable)
   {
      logHash = new Hashtable();
      logSummaryHash = new Hashtable();
		
      int usersCnt = usersList.size();
      int appsCnt  = appsList.size();
      int tfactorsCnt = twoFAList.size();
      int discCnt     = disclaimerList.size();
      alreadyAvailDec = new ArrayList();
   
      // mkdir creates only the last directory level, so the screenshot folder is created only when
      // its parent already exists.
      if (isScreenshot)
      {
         File sf = new File(screenshotFilePath);
         if (sf != null && !sf.exists())
         {
            sf.mkdir();
         }
      }
   
      // A result of zero or less means no usable session: an error is logged and the cycle ends
      // with no measures for any user.
      consoleUserId = getConsoleUserID();
      if (consoleUserId <= 0)
      {
         String cuser = "";
         String msg = "";
         if (consoleUsername.length() > 0 && !consoleUsername.equalsIgnoreCase("none"))
         {
            cuser = consoleDomainname + "\\" + consoleUsername;
            msg = "No active user session availble for this user "+cuser+" for logon simulation.";
         }
         else
         {
            msg = "No active session availble for logon simulation.";
         }
            logToErrorFile( "ERROR", entity, msg);
                                
         return;
      }

      // Usernames already simulated in this cycle, used to choose the longer pause before reusing
      // an account.
      ArrayList userPassedList = new ArrayList();
   
      for (int u = 0; u < usersCnt; u++)
      {
         logonUsername = (String)usersList.get(u);
         logonPassword = (String)pwdsList.get(u);
         logonDomainname = (String)domainsList.get(u);
         if (debugOn)
            System.out.println("During start logonUsername =>" + logonUsername
               + " logonDomainname =>" + logonDomainname);
      
         String tempDomain = "";
         String logonExtDom = "";
         if (logonUsername != null && logonUsername.length() > 0)
         {
            String tuserName = logonUsername;
            if (tuserName.indexOf("\\") > -1)
            {
               int stIndex = tuserName.indexOf("\\");
               tempDomain = tuserName.substring(0, stIndex);
               logonUsername = tuserName.substring(stIndex + 1);
            }
            else if (tuserName.indexOf("@") > -1)
            {
               int stIndex = tuserName.indexOf("@");
               logonUsername = tuserName.substring(0, stIndex);
               logonExtDom = tuserName.substring(stIndex + 1);
               if (logonExtDom != null && logonExtDom.length() > 0
                     && logonExtDom.indexOf(".") > -1)
                  tempDomain = logonExtDom.substring(0, logonExtDom.indexOf("."));
               else
                  tempDomain = logonExtDom;
            }
         }
      
         // The domain taken from the username is used only when the configured domain is "none";
         // an explicit domain always wins.
         if (logonDomainname != null && logonDomainname.equalsIgnoreCase("none")
            && (tempDomain != null && tempDomain.length() > 0))
         {
            logonDomainname = tempDomain;
         }
         System.out.println("logonUsername =>" + logonUsername + " logonDomainname =>"
            + logonDomainname);
		
      
         // A 2FA value is used only when the list has at least one entry per user; otherwise every
         // user gets "none".
         if (tfactorsCnt >= usersCnt)
            logon2FA = (String)twoFAList.get(u);
         else
            logon2FA = "none";

         String appname = "";
      
         // Disclaimer handling follows the same rule: there must be an entry per user, and the
         // entry must be "true" or "yes".
         if (discCnt >= usersCnt)
         {
            String discstr = (String)disclaimerList.get(u);
            if (discstr != null && (discstr.trim().equalsIgnoreCase("true")
                  || discstr.trim().equalsIgnoreCase("yes")))
               isDisclaimer = true;
            else
               isDisclaimer = false;
         }
         else
         {
            isDisclaimer = false;
         }
      
         // A user's resources are separated by "~#~" within that user's comma-separated entry.
         ArrayList appNamesList = myTokenizer((String)appsList.get(u), "~#~");

         int appListCnt = appNamesList.size();
         for (int a = 0; a < appListCnt; a++)
         {
            String tempApp = (String)appNamesList.get(a);
            // The converted name goes into the simulator's -ResourceName argument, while the raw
            // tempApp is passed to runScript for keys, messages and the saved screenshot name.
            appname = findAndReplaceInfoString(tempApp," ", "~$~");
            pubishedAppName = appname;
            System.out.println("[" + entity + "] pubishedAppName ==>"
               + pubishedAppName);
         
            // Wait longer before reusing a user that has already been simulated
            long ss = 5000;
            // The first resource for a username waits 5000 ms; any later resource for the same
            // username, in this cycle, waits 2*60*1000 = 120000 ms.
            long as = (2*60*1000);
            if (userPassedList.contains(logonUsername))
               ss = as;
            else
               userPassedList.add(logonUsername);
         
            try
            {
               System.out.println("[" + entity + " ] Sleep before simulate the resource["+tempApp+"] in " + (ss / 1000) + " Secs.");
               Thread.sleep(ss);
            }
            catch (Exception ex) {}
         
            runScript(tempApp);               
         }
      }	
   }

   /**
    * Errors anywhere in the run reach the outer catch, which logs the stack trace and adds no
    * measure for this resource.
    */
   private void runScript(String applicationName)
   {
      try
      {	
         {
            String execCmd = "";
            String hostName = "";
            long startTime = 0, logonTime = 0, logOffTime = 0, endTime = 0;
            // -5.0 marks a timing that was not measured; the later checks test for values of zero
            // or more, or above zero, to tell real timings apart.
            double logonTimeTaken = -5.0;
            double connServerTimeTaken = -5.0;
            double launchTimeTaken = -5.0;
            double logoffTimeTaken = -5.0;
         
            String serviceURL = siteURL;
            String domainUserName = logonDomainname + "\\" + logonUsername;
            ArrayList outList = null;
         
            long tempVal = 0;
         
            // Key for the success-screenshot counter and the kept screenshot name, so each
            // reporting name and resource pair is tracked separately across cycles.
            String originString = reportingName+":"+applicationName;
         
            String logLinePST = "";
            String logLinePEnd = "";
            String logLinePStatus = "";
            String logLinePExit = "";
            long scriptStartDateTime = 0, scriptEndDateTime = 0;
         
            String logLineServer = "";
         
            // The watchdog limit is 85% of measurePeriod: a 300000 ms period gives 255000 ms.
            long duration = (long)(measurePeriod * 0.85);            
         
            String browser = browserType;
         
         
            // Delete the Log file if exists.
            File file = new File(logFileLocation+"/"+logFileName);
            // Removing the old log ensures readFromLogFile sees only lines from this run.
            if(file != null && file.exists())
               file.delete();

            // Delete old screenshot
            File logFileLocDir = new File(logFileLocation);
            // Deletes each .jpg in the log folder whose text between the last "_" and ".jpg"
            // parses as a long, such as x_123.jpg; other names are left alone because parseLong
            // throws and the catch skips the file.
            if (logFileLocDir != null && logFileLocDir.exists() && logFileLocDir.isDirectory())
            {
               File[] dirList = logFileLocDir.listFiles();
               if (dirList != null && dirList.length > 0)
               {
                  for (File dfile : dirList)
                  {
                     if (dfile != null && dfile.isFile() && dfile.getName().endsWith(".jpg"))
                     {
                        String dfName = dfile.getName();
                        if (dfName != null)
                        {
                           int st = dfName.lastIndexOf("_");
                           int ed = dfName.lastIndexOf(".jpg");
                           if (st != -1 && ed != -1 && ed >= st)
                           {
                              try
                              {
                                 String dtVal = dfName.substring((st+1), ed);
                                 long sTime = Long.parseLong(dtVal);
                                 Date sDate = new Date(sTime);

                                 System.out.println("[HrznLogonSimTest] Going to delete screenshot - "+dfile.getName()+" from "+logFileLocation+" folder.");
                                 dfile.delete();
                              }
                              catch (Exception exe)
                              {}
                           }
                        }
                     }
                  }
               }
            }


            // Chrome Simulator execution flow.
            if(browser.equalsIgnoreCase("Chrome"))
            {
               // Clears leftover session helper, browser and driver processes so the new run
               // starts from a fresh browser.
               killChromeProcesses();

               String chromeLibPath = EgInstallInfo.getInstallDir() + "/lib";
               String chromeExecPath = chromeLibPath + "/HorizonLogonSimulator.exe";
               String chromeDriverExecPath = chromeLibPath + "/chromedriver.exe";
            
               String twoFactorAuth = logon2FA;
               // The 2FA value is encrypted only when it is a real value; "none" or a blank value
               // is passed as it is.
               if (logon2FA != null && logon2FA.trim().length() > 0 && !logon2FA.equalsIgnoreCase("none"))
               { 
                  twoFactorAuth = EgCrypt.oldencrypt(logon2FA);
               }
            
               // Paths on the command line go through findAndReplaceInfoString with " " and "~$~",
               // the same conversion applied to resource names.
               String driverPath = findAndReplaceInfoString(chromeLibPath," ", "~$~");
            
               String filePath = findAndReplaceInfoString(logFileLocation," ", "~$~");
            
               // Prefixing RunCmdInSession with " 1 " and the console session ID makes the helper
               // run the following command inside that user session.
               String tempRunCmdInSessionCmd = runCmdInSessionCmd + " 1 " + consoleUserId;
               // Chrome options
               String encLogonPassword = EgCrypt.oldencrypt(logonPassword);
               String args = "-SiteURL "+siteURL+" -UserName \""+logonUsername+"\" -Password "+encLogonPassword
                  +" -Domain "+logonDomainname+" -DriverPath "+driverPath
                  +" -TwoFactorAuth "+twoFactorAuth+" -ResourceName \""+pubishedAppName
                  +"\" -TimeToWaitForLogon "+timeToWaitForLogon
                  +" -TimeToWaitForLogoff "+ timeToWaitForLogoff
                  +" -TimeToWaitForApp "+timeToWaitForApp
                  +" -IsDisclaimer "+isDisclaimer
                  +" -DisclaimerTimeout "+disclaimerTimeout
                  +" -LogFilePath "+filePath
                  +" -LogFileName "+logFileName;
               // Cleared each run so a stale name from a previous resource cannot be reused when
               // screenshots are off.
               screenshotFileName = "";
                                                   
               if(isScreenshot)
               {
                  long screenshotTime = System.currentTimeMillis();
                  // The name kept here is the one copyScreenshot later looks for in the log
                  // folder; it shares its timestamp with the quoted name passed to the simulator.
                  screenshotFileName = reportingName + "_"+measurementHost+"_"+applicationName+ "_" + screenshotTime + ".jpg";
                  System.out.println("[HrznLogonSimTest] screenshotFileName is "+screenshotFileName+" for Apps/Desktops "+applicationName);
			
                  String screenshotTempFileName = "\""+reportingName + "_" + measurementHost + "_" + pubishedAppName + "_" + screenshotTime + ".jpg" + "\"";
                  args=args+" -ScreenshotFilePath "+filePath+" -ScreenshotFileName "+screenshotTempFileName;
                  System.out.println("[HrznLogonSimTest] screenshotTempFileName is "+screenshotTempFileName+" for Apps/Desktops "+applicationName);

                  if (isSuccessScreenshot)
                  {
                     args += " -SuccessScreenshot true";
                  }
                  else
                  {
                     args += " -SuccessScreenshot false";
                  }
               }
               else
               {
                  // With screenshots off, the simulator still receives all three screenshot
                  // arguments, as "none", "none" and false.
                  args=args+" -ScreenshotFilePath none -ScreenshotFileName none -SuccessScreenshot false";
               }
            
               chromeDriverExecPath = tempRunCmdInSessionCmd + " " + chromeDriverExecPath;
            
               if (debugOn)
               {             
                  System.out.println("[HrznLogonSimTest] tempRunCmdInSessionCmd =>"
                     + tempRunCmdInSessionCmd);
                  System.out.println("[HrznLogonSimTest] chromeDriverExecPath ===>"
                     + chromeDriverExecPath);
                  System.out.println("[HrznLogonSimTest] args ===>" + hidePassword(args, encLogonPassword));
               }
            
               // The driver is started through a separate thread object, followed by a 2000 ms
               // pause before the simulator command is built and run.
               HrznLogonSimTestThread chdtr = new HrznLogonSimTestThread(true, chromeDriverExecPath);
               try
               {
                  Thread.sleep(2000);
               }
               catch (Exception ex)
               {}
                     
               execCmd = tempRunCmdInSessionCmd + " " + chromeExecPath + " " + args;
               
               System.out.println("[HrznLogonSimTest] Chrome execCmd "+hidePassword(execCmd, encLogonPassword));
               EgUtilities egutils = EgUtilities.createInstance();
               // The watchdog is created with the 85% limit before the blocking exec; its
               // isKillDone flag is reported as an overrun, and isScriptDone is set afterwards to
               // signal that the script has returned.
               HrznLogonSimTestThread tr = new HrznLogonSimTestThread(duration);
               outList = egutils.getExecOutputLines(execCmd); 
               
               if (debugOn)
                  System.out.println("[HrznLogonSimTest] command to execute  ===>"+ hidePassword(execCmd, encLogonPassword)+" and output =>"+ outList);
               
               if (tr.isKillDone)
               {
                  String msg = "Script execution is taking more than 85% configured test frequency for " + applicationName + ".";
                  logToErrorFile( "ERROR", entity, msg);               
               }
               tr.isScriptDone = true;
            
            }// Chrome finished

            // A 5000 ms pause before the simulator's log file is read.
            try
            {
               Thread.sleep(5000);
            }
            catch (Exception ex)
            {}
         
         
            double launch = -5.0, sucLogon = -5.0;
            String logoffString = "";
            boolean isRes = false;
            String activeServer = "";
            outList = readFromLogFile();
            if (debugOn) System.out.println("[HrznLogonSimTest] outList from read logs" + outList);

            // A missing or unreadable log becomes an empty list, so every timing stays at -5.0 and
            // availability comes out as 0.
            if (outList == null) outList = new ArrayList();
                  
            int stlsize = outList.size();
            for (int i = 0; i < stlsize; i++)
            {
               String line = (String)outList.get(i);               
               if (line == null || line.trim().length() == 0)
                  continue;
            
               line = line.trim();
            
               if (debugOn)
                  System.out.println("[HrznLogonSimTest] line " + line);
                                         
               // Takes the text after "is:" up to the first space, so "... is: 12.5 secs" gives
               // 12.5. A value with no following space makes substring throw, which aborts the
               // whole run through the outer catch.
               if (line.indexOf("[SUCCESS] Time taken to logon process is:") > -1)
               {
                  String tempStr = line.substring(line.indexOf("is:") + 3).trim();
                  String timeStr = tempStr.substring(0, tempStr.indexOf(" "));
                  try
                  {
                     sucLogon = Double.parseDouble(timeStr);
                  }
                  catch (Exception nex)
                  {
                     sucLogon = -5.0;
                  }

                  // The host name is the text between the first "[" and the first "]" of the logon
                  // line.
                  int sidx = line.indexOf("[");
                  int eidx = line.indexOf("]");
                  if (sidx >= 0 && eidx > 0 && eidx >= sidx)
                  {
                     hostName  = line.substring(sidx+1, eidx);
                  }
               }
               else if (line.indexOf("[SUCCESS] Time taken to launch App is:") > -1)
               {
                  String tempStr = line.substring(line.indexOf("is:") + 3).trim();
                  String timeStr = tempStr.substring(0, tempStr.indexOf(" "));
                  try
                  {
                     launch = Double.parseDouble(timeStr);
                  }
                  catch (Exception nex)
                  {
                     launch = -5.0;
                  }                     
               }
               else if (line.indexOf("[SUCCESS] Testing ") > -1)
               {
                  logLinePStatus = line;
               }
               else if (line.indexOf("[INFO] Try #") > -1 
                  && line.indexOf("RESOURCE SUCCESS") > -1)
               {
                  isRes = true;
                  logLineServer = line;
               }
               else if (line.indexOf("[INFO] Getting log off link") > -1)
               {
                  logoffString = line;
               }
               else if (line.indexOf("[INFO] Quitting Chrome Browser") > -1)
               {
                  logLinePExit = line;
               }
               else if (line.indexOf("[INFO] Script started at") > -1)
               {
                  logLinePST = line;
               }
               else if (line.indexOf("[INFO] Script end date") > -1)
               {
                  logLinePEnd = line;
               }
               else if (line.indexOf("[SUCCESS] Active Horizon Server is:") > -1)
               {
                  activeServer = line.substring(line.indexOf("is:") + 3).trim();                
               }
            }
         
            // Both timestamps are in milliseconds and are compared with measurePeriod; a missing
            // line gives -1, so two missing lines produce a zero span and no warning.
            scriptStartDateTime = getTime(logLinePST);
            scriptEndDateTime = getTime(logLinePEnd);

            if (scriptEndDateTime >= scriptStartDateTime)
            {
               long tdur = scriptEndDateTime - scriptStartDateTime;
               if (tdur >= measurePeriod)
               {
                  String msg = "Script execution is taking more than configured test frequency!. Please increase the test frequency.";
                  logToErrorFile( "ERROR", entity, msg);               
               }
            }
            
            // Each value is -1 when its line was absent, because getTime returns -1 for an empty
            // string.
            startTime = getTime(logLinePStatus);
            logonTime = getTime(logLineServer);
            logOffTime = getTime(logoffString);
            endTime = getTime(logLinePExit);
                        
            // Connection time runs from the status line to the resource success line: 10:00:00.000
            // to 10:00:07.250 gives 7250 ms, or 7.25 s.
            if (startTime > -1 && logonTime > -1 && logonTime > startTime)
            {
               tempVal = (logonTime - startTime);
               connServerTimeTaken = tempVal/(1000.0);
            }
         
            // Logoff time runs from the logoff link line to the browser quit line and is computed
            // only when the quit comes strictly later.
            if (logOffTime > -1 && endTime > -1 && endTime > logOffTime)
            {
               tempVal = (endTime - logOffTime);
               logoffTimeTaken = tempVal/(1000.0);               
            }

            
            // Availability depends only on a parsed logon time of zero or more.
            double availability = 0.0;
            if (sucLogon >= 0.0)
               availability = 100.0;

            // Resource availability needs both a measured connection time and a resource success
            // line.
            double resourceAvail = 0.0;
            if (connServerTimeTaken >= 0.0 && isRes)
               resourceAvail = 100.0;

            // Launch success stays at -5.0 unless the resource was reached; then it is 100 when a
            // launch time was parsed and 0 otherwise.
            double avaSuc = -5.0;
            if (resourceAvail > 0.0)
            {
               if (launch >= 0.0)
                  avaSuc = 100.0;
               else
                  avaSuc = 0.0;
            }
                        
            // The total sums only the components above zero, each rounded to two places: 12.5 +
            // 7.25 + 20.0 + 3.0 gives 42.75.
            double totTime = 0;
            if (sucLogon > 0.0)
            {
               sucLogon = EgLangInfo.getDoubleValue(round(sucLogon,2));
               totTime = sucLogon;
            }
            if (connServerTimeTaken > 0)
            {
               connServerTimeTaken = EgLangInfo.getDoubleValue(round(connServerTimeTaken,2));
               totTime = totTime + connServerTimeTaken;
            }
            if (launch > 0)
            {
               launch = EgLangInfo.getDoubleValue(round(launch,2));
               totTime = totTime + launch;
            }
         
            if (logoffTimeTaken > 0)
            {
               logoffTimeTaken = EgLangInfo.getDoubleValue(round(logoffTimeTaken,2));
               totTime = totTime + logoffTimeTaken;
            }
         
            if (totTime > 0)
            {
               totTime = EgLangInfo.getDoubleValue(round(totTime,2));
            }
         
            boolean isUpdate = false;
         
            // With success screenshots on, a success copies the screenshot the first time and then
            // whenever the counter has reached the frequency. With 5, copies happen on the 1st,
            // 6th and 11th consecutive success, and the runs in between reuse the last kept name.
            if (isScreenshot)
            {
               if (isSuccessScreenshot)
               {
                  if (launch > 0.0)
                  {
                     int freq = 1;
                     Integer sfreq = (Integer)successScreenHash.get(originString);
                     if (sfreq != null) freq = sfreq.intValue();

                     if (sfreq == null || freq >= successScreenShotFreq)
                     {
                        // Replace(copy) the target screenshot only success screenshot frequency
                        freq = 1;
                        // The return value is ignored here, so the summary records
                        // screenshotFileName even if no file was found to move.
                        copyScreenshot(screenshotFileName);
                        isUpdate = true;
                        
                        successScreenHash.put(originString,new Integer(freq));
                        screenShotNameHash.put(originString,screenshotFileName);
                     }
                     else
                     {
                        freq++;
                        successScreenHash.put(originString,new Integer(freq));
                     }
                                       
                  }
                  else
                  {// Copy the failed screenshot
                     // A failed launch always keeps its screenshot and clears the counter, so the
                     // next success copies its screenshot at once.
                     screenshotFileName = copyScreenshot(screenshotFileName);
                     if (screenshotFileName == null) screenshotFileName = "-";
                     isUpdate = true;
                     successScreenHash.remove(originString);
                     screenShotNameHash.remove(originString);
                  }
               }   
               else
               {// This case copy only the failed screenshot
                  screenshotFileName = copyScreenshot(screenshotFileName);
                  if (screenshotFileName == null) screenshotFileName = "-";
                  isUpdate = true;
                  successScreenHash.remove(originString);
                  screenShotNameHash.remove(originString);
               }
            }
            else
               screenshotFileName = "-";
                        
            // The key is the upper-cased domain, a backslash and the raw resource name; a second
            // user hitting CORP\Desktop in the same cycle gets CORP\Desktop_bob.
            String appDecName = logonDomainname.toUpperCase() + "\\" + applicationName;
            if (alreadyAvailDec != null && alreadyAvailDec.contains(appDecName))
            {
               appDecName = appDecName + "_" + logonUsername;
            }
            else
            {
               alreadyAvailDec.add(appDecName);
            }
            
            // Stores a shallow copy of the log lines under the same key as the summary and
            // measures.
            ArrayList tempLOGList = (ArrayList)outList.clone();   
            logHash.put(appDecName,tempLOGList);
            ArrayList sumList = new ArrayList();
            sumList.add(serviceURL);
            sumList.add(domainUserName);
            sumList.add(hostName);
            sumList.add(applicationName);
            sumList.add(activeServer);
                     
         
            // When this run copied nothing, the summary falls back to the name last kept for this
            // origin, or "-" when there is none.
            if(isUpdate)            
               sumList.add(screenshotFileName);
            else
            {
               String tempScreenFileName = (String)screenShotNameHash.get(originString);
               if (tempScreenFileName == null || tempScreenFileName.trim().length() == 0) tempScreenFileName = "-";
            
               sumList.add(tempScreenFileName);
            }
               
            logSummaryHash.put(appDecName,sumList);
         
         
            System.out.println("[HrznLogonSimTest] applicationName "+applicationName+" logHash "+logHash);
            System.out.println("[HrznLogonSimTest] applicationName "+applicationName+" logSummaryHash "+logSummaryHash);
         
         
            ArrayList measureList = new ArrayList();
            // Measure order is availability, resource availability, launch success, logon time,
            // connection time, launch time, logoff time and total. Without a logon, the first is 0
            // and the other seven are -5.
            if (availability <= 0.0)
            {
            
               measureList.add(new Double(0));
               measureList.add(new Double(-5));
               measureList.add(new Double(-5));
               measureList.add(new Double(-5));
               measureList.add(new Double(-5));
               measureList.add(new Double(-5));
               measureList.add(new Double(-5));
               measureList.add(new Double(-5));
            }
            else
            {
               measureList.add(new Double(availability));
               measureList.add(new Double(resourceAvail));
               measureList.add(new Double(avaSuc));
               measureList.add(new Double(sucLogon));
               measureList.add(new Double(connServerTimeTaken));
               measureList.add(new Double(launch));
               measureList.add(new Double(logoffTimeTaken));
               measureList.add(new Double(totTime));
            }
            if (debugOn)
               System.out.println("[HrznLogonSimTest] applicationName "+appDecName+" measureList "+measureList);   
            addNewMeasure(appDecName, measureList);                     
         }
         // Kills the same processes again after the run so they do not carry over into the next
         // user or resource.
         killChromeProcesses();                  
      }
      catch (Exception ex)
      {
         System.out.println("[HrznLogonSimTest] Exception occured while calling the computeMeasures method : "+ex);

         String error = EgInstallInfo.getStackTraceAsString(ex);
         logToErrorFile( "ERROR", entity, error);
         ex.printStackTrace();
      }
   }	
   /**
    * Runs TSClientUserNames.exe and treats the first element of its output as a list of lines,
    * each "id;session;user" in lower case; lines with fewer than three fields are skipped. The
    * output must have at least two elements.
    */
   private int getConsoleUserID()
   {
      String curUser = consoleDomainname + "\\" + consoleUsername;
      int vid = 0;
      ArrayList usersList = new ArrayList();
      String TSClientUserNamesCmd = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
      EgUtilities egutils = EgUtilities.createInstance();
      ArrayList outList = egutils.getExecOutputLines(TSClientUserNamesCmd);
      if (outList == null || outList.size() < 2)
         return vid;
      
      ArrayList tempList = (ArrayList)outList.get(0);
      if (tempList == null || tempList.size() == 0)
         return vid;
      
      int size = tempList.size();
      String idString = "";
      for (int i = 0; i < size; i++)
      {
         String line = (String)tempList.get(i);
         if (line == null || line.trim().length() == 0)
            continue;
         line = line.trim().toLowerCase();
         if (debugOn)
            System.out.println("[HrznLogonSimTest] tsclient line " + line);
         StringTokenizer st = new StringTokenizer(line, ";");
         int tsize = st.countTokens();
         if (tsize < 3)
            continue;
         
         String id = st.nextToken();
         String session = st.nextToken();
         String user = st.nextToken();
         if (consoleUsername.equalsIgnoreCase("none"))
         {
            if (!user.equalsIgnoreCase("-") && !session.equalsIgnoreCase("services") && !session.equalsIgnoreCase("-"))
            {
               idString = id;
               break;
            }
         }
         else
         {
            if (curUser.equalsIgnoreCase(user))
            {
               idString = id;
               break;
            }
         }
      }
      
      // No match leaves idString empty, so parseInt throws and the result is 0, which
      // computeMeasures treats as no session.
      try
      {
         vid = Integer.parseInt(idString.trim());
      }
      catch (Exception ex)
      { vid = 0; }
      
      return vid;
   }
   /**
    * Returns every line of the simulator log decoded with the configured encoding, or null when
    * the file is absent or reading fails.
    */
   public ArrayList readFromLogFile()
   {
      ArrayList outList = null;
      try
      {
         String fileName = logFileLocation+"/"+logFileName;
         File file = new File(fileName);
         if (file != null && file.exists())
         {
            LogFileReader logFileReader = null;
            try
            {
               logFileReader = new LogFileReader(fileName, 0L, encode);
               outList = logFileReader.readAllLines();
            }
            catch (Exception ex)
            {
               ex.printStackTrace();
            }
         }
      }
      catch (Exception ex)
      { ex.printStackTrace(); }
      return outList;
   }
   /**
    * Parses the first bracketed text of a line with the pattern MM/dd/yyyy HH:mm:ss.SSS in the
    * default time zone and returns epoch milliseconds. A line with no brackets gives -1; a null or
    * unparseable value throws inside the try and also gives -1.
    */
   private long getTime(String value)
   {
      long timeValue = -1;
      
      try
      {
         // Lines start with a timestamp such as [MM/dd/yyyy HH:mm:ss.SSS]
         int sidx = value.indexOf("[");
         int eidx = value.indexOf("]");
         if (sidx >= 0 && eidx > 0 && eidx >= sidx)
         {
            String timeString = value.substring(sidx+1, eidx);
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
            Date cd = df.parse(timeString.trim());
            if (cd != null)
            {
               timeValue = cd.getTime();
               
            }
            
         }
      }
      catch (Exception ex)
      {
         timeValue = -1;
         ex.printStackTrace();
      }

      return timeValue;
   }
   /**
    * TASKKILL with /F /T forcibly ends every process with these image names, together with their
    * child trees, not just the processes this test started.
    */
   private void killChromeProcesses()
   {
      String runCmdInSessionKillCommand = "TASKKILL.exe /F /IM RunCmdInSession.exe /T";
      String chromeBrowtKillCommand = "TASKKILL.exe /F /IM chrome.exe /T";
      String chromeDriverKillCommand = "TASKKILL.exe /F /IM chromedriver.exe /T";
      EgUtilities egutils = EgUtilities.createInstance();
      
      ArrayList runCmdInSessionList = egutils.getExecOutputLines(runCmdInSessionKillCommand);
      ArrayList chromeBrowList = egutils.getExecOutputLines(chromeBrowtKillCommand);
      ArrayList chromeDriverList = egutils.getExecOutputLines(chromeDriverKillCommand);
   
      if (debugOn)
      {
         System.out.println("[HrznLogonSimTest] killChromeProcesses runCmdInSessionList "+runCmdInSessionList);
         System.out.println("[HrznLogonSimTest] killChromeProcesses chromeBrowList "+chromeBrowList);
         System.out.println("[HrznLogonSimTest] killChromeProcesses chromeDriverList "+chromeDriverList);
      }
   }
   
   /**
    * An empty secret returns the text unchanged, because replacing an empty string would insert
    * the mask between every character.
    */
   private String hidePassword(String text, String secret)
   {
      if (text == null || secret == null || secret.length() == 0)
         return text;
      return text.replace(secret, "********");
   }

   /**
    * Splits on a multi-character separator and keeps empty fields: "a #~# b#~#" gives "a", "b" and
    * "". Each field is trimmed, and a null or empty line gives an empty list.
    */
   private ArrayList myTokenizer(String line,String token)
   {
      if (line == null || line.length() == 0)
         return new ArrayList();
      ArrayList retList = new ArrayList();
      String temp = null;
   
      int start = 0;
      int index = line.indexOf(token);
      while(index >= 0)
      {
         temp = line.substring(start,index).trim();
         retList.add(temp);
         start = index+token.length();
         index = line.indexOf(token,start);
      }
      retList.add(line.substring(start).trim());
      return retList;
   }
   

   /**
    * Moves the named file from the log folder into the screenshot folder with renameTo. Returns
    * the name when the source file existed and null when it is missing or an exception occurs.
    */
   private String copyScreenshot(String screenshotName)
   {
      String result = null;
      try
      {
         File file = new File(logFileLocation+"\\"+screenshotName);
         if (file == null || !file.exists() || !file.isFile())
            return result;
         
         file.renameTo(new File(screenshotFilePath+"\\"+screenshotName));
         file.delete();
         
         System.out.println("[HrznLogonSimtTest] copyScreenshot screenshotFileName --->"+screenshotName);
         return screenshotName;
      }
      catch (Exception ex)
      {
               ex.printStackTrace();
         System.out.println("[HrznLogonSimtTest] copyScreenshot value --->"+result);
         return result;
      }
   }
}

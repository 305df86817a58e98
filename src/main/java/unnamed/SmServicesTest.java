/*
 * Runs a separate SmTest Java process that checks four service ports plus one user's login and
 * authorization, then turns its output into nine numeric measures. The constructor reads the
 * parameters and fills in defaults for host, timeout and ports. Each computeMeasures call builds
 * the command with constructCommand, runs it with the secret and password in its environment, and
 * parses the lines that follow an SmTest=SmTest marker line. computeMeasures also sets the
 * authentication and authorization reason texts, which getauthData and getazData hand to the
 * detail class afterwards.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class SmServicesTest extends GenericTest
{
  /**
   * Used both to run the SmTest command and to find where "jre" starts in the java home path.
   */
  private EgUtilities egutil = EgUtilities.createInstance();

  private String s_targetHost = "127.0.0.1";
  /**
   * The four port fields stay null only until the constructor runs, which falls back to 44442,
   * 44443, 44441 and 44444 when a parameter is missing or empty.
   */
  private String s_authPort = null;
  private String s_azPort = null;
  private String s_accPort = null;
  private String s_adminPort = null;
  /**
   * These starting values are replaced in the constructor by getValueForParam results. Only the
   * timeout gets a default afterwards, so the others may end up null or empty, and
   * constructCommand then refuses to build a command.
   */
  private String s_timeOut = "";
  private String s_agentName = "";
  private String s_sharedSecreat = "";
  private String s_checkResource = " ";
  private String s_checkOperation = " ";
  private String s_userName = " ";
  private String s_passwd = " ";
  private String s_jarPath = " ";
	
  /**
   * Reason text from the last AuthReason line. It is null when SmTest printed NOREASON or when the
   * run stopped early; the detail class uploads nothing while it is null.
   */
  private String s_authddData = null;
  private String s_azddData = null;
 
  public SmServicesTest(String[] args)
  {
     super(args);
     // Nine measures, matching the nine values that each list passed to addNewMeasure holds.
     setMeasureCount(9);

// read initial data from the parameter list

    s_timeOut = getValueForParam("timeOut");
    s_authPort = getValueForParam("AuthenticationPort");
    s_azPort = getValueForParam("AuthorizationPort");
    s_accPort = getValueForParam("AccountingPort");
    s_adminPort = getValueForParam("AdminPort");
    s_agentName = getValueForParam("AgentName");
    s_sharedSecreat = getValueForParam("SharedSecreat");
    s_checkResource = getValueForParam("Resource");
    s_checkOperation = getValueForParam("Action");
    s_userName = getValueForParam("username");
    s_passwd = getValueForParam("password");
    s_jarPath = getValueForParam("jarFilePath");
    
    // check and assign default values
    if(targetHost != null && targetHost.length() != 0)
      s_targetHost = targetHost ;
    else
      s_targetHost = "127.0.0.1";
    // A missing or empty timeout becomes 15.
    if(s_timeOut == null || s_timeOut.length() == 0)
      s_timeOut = "15";
    if(s_authPort == null || s_authPort.length() == 0)
      s_authPort = "44442";
    if(s_azPort == null || s_azPort.length() == 0)
      s_azPort = "44443";
    if(s_accPort == null || s_accPort.length() == 0)
      s_accPort = "44441";
    if(s_adminPort == null || s_adminPort.length() == 0)
      s_adminPort = "44444";
   

  }

  @Override
  public void computeMeasures(Hashtable hashtable) {
     try {

           // A null command means a required value is missing or cannot go on the command line, or
           // the jar is absent. No measure is added in that case, unlike the error-output path
           // below.
           String command = constructCommand();

           if (command == null) {
             s_authddData = null;
             s_azddData = null;
             return;
           }
           // the shared secret and the password go in SmTest's environment, not on its command line
           ArrayList vecs = egutil.getExecOutputLinesForUnix(command, new String[] {"EG_SM_SECRET=" + s_sharedSecreat, "EG_SM_PASSWORD=" + s_passwd});

           // Exactly two lists are expected: the first is scanned for output lines and the second
           // is checked for error lines. Any other result ends the run without adding a measure.
           if (vecs == null || vecs.size() != 2) {
             s_authddData = null;
             s_azddData = null;
             return;
           }

           ArrayList al_lines = (ArrayList) vecs.get(0);
           ArrayList al_errors = (ArrayList) vecs.get(1);

           // Any error output discards the whole run, and all nine values are reported as -1.
           if (al_errors.size() != 0) {
             s_authddData = null;
             s_azddData = null;
             System.out.println("Output error ArrayList object is not empty....");
             System.err.println("SmServicesTest : al_errors is " + al_errors);
             sendMinusOne();
             return;
           }

           Hashtable h_kvp = new Hashtable();
           for (int i = 0; i < al_lines.size(); i++) {
             String line = (String) al_lines.get(i);
             // The only line acted on here is the marker: its key equals its value when case is
             // ignored, and that key is SmTest, as in SmTest=SmTest.
             int index = line.indexOf("=");

             if (index != -1) {
               String key = line.substring(0, index);
               String value = line.substring(index + 1, line.length());

               if (key.equalsIgnoreCase(value)) {
                 if (key.equalsIgnoreCase("SmTest")) {
                   // Each line after the marker is trimmed and matched by prefix, so "
                   // TotalTime=120" stores 120.0 under TotalTime. A later line with the same key
                   // replaces the earlier value.
                   for (int j = i + 1; j < al_lines.size(); j++) {
                     line = (String) al_lines.get(j);
                     String line2 = line.trim();
                     if (line2.indexOf("AuthStatus=") == 0)
                     {
                       try {
                       h_kvp.put("AuthStatus",
                                            new Double(line2.substring("AuthStatus=".
                           length())));
                       }catch ( Exception e) {
                         // A value that is not a number, such as AuthStatus=ok, stores -1 instead
                         // of failing the run; the same holds for each numeric key below.
                         h_kvp.put("AuthStatus", new Double( -1));
                       }
                     }
                     if (line2.indexOf("AzStatus=") == 0)
                     {
                       try {
                         h_kvp.put("AzStatus",
                                   new Double(line2.substring("AzStatus=".
                             length())));
                       }catch ( Exception e) {
                         h_kvp.put("AzStatus", new Double( -1));
                       }
                     }
                     if (line2.indexOf("AcctStatus=") == 0)
                     {
                       try {
                        h_kvp.put("AcctStatus",
                           new Double(line2.substring("AcctStatus=".
                            length())));
                       }catch ( Exception e) {
                        h_kvp.put("AcctStatus", new Double( -1));
                       }

                     }

                     if (line2.indexOf("AdminStatus=") == 0)
                     {
                       try {
                       h_kvp.put("AdminStatus",
                            new Double(line2.substring("AdminStatus=".
                           length())));
                       }catch ( Exception e) {
                         h_kvp.put("AdminStatus", new Double( -1));
                       }
                     }
                     if (line2.indexOf("SessLoginTime=") == 0)
                     {
                       try {
                       h_kvp.put("SessLoginTime",
                           new Double(line2.substring("SessLoginTime=".
                          length())));
                       }catch ( Exception e) {
                         h_kvp.put("SessLoginTime", new Double( -1));
                       }
                     }
                     if (line2.indexOf("AzCheckTime=") == 0)
                     {
                      try {
                       h_kvp.put("AzCheckTime",
                          new Double(line2.substring("AzCheckTime=".
                           length())));
                      }catch ( Exception e) {
                         h_kvp.put("AzCheckTime", new Double( -1));
                       }
                     }
                    if (line2.indexOf("TotalTime=") == 0)
                    {

                      try {
                           h_kvp.put("TotalTime",
                           new Double(line2.substring("TotalTime=".
                          length())));
                      }catch ( Exception e) {
                          h_kvp.put("TotalTime", new Double( -1));
                      }
                    }
                    if (line2.indexOf("LoginStatus=") == 0)
                    {

                      try {
                           h_kvp.put("LoginStatus",
                           new Double(line2.substring("LoginStatus=".
                          length())));
                      }catch ( Exception e) {
                           h_kvp.put("LoginStatus", new Double( -1));
                      }
                    }
                    if (line2.indexOf("UserAzStatus=") == 0)
                    {
                      try {
                          h_kvp.put("UserAzStatus",
                          new Double(line2.substring("UserAzStatus=".
                           length())));
                      }catch ( Exception e) {
                          h_kvp.put("UserAzStatus", new Double( -1));
                      }
                    }
                    if (line2.indexOf("AuthReason=") == 0)
                    {
                      // NOREASON clears the stored text, so User_login_status_dd uploads nothing.
                      // Any other text is kept exactly as printed.
                      String sData = line2.substring("AuthReason=".length());
                      if (sData.equals("NOREASON"))
                          s_authddData = null;
                      else
                      s_authddData = sData;
                    }
                    if (line2.indexOf("AzReason=") == 0)
                    {
                      String sData = line2.substring("AzReason=".length());
                      if (sData.equals("NOREASON"))
                          s_azddData = null;
                      else
                      s_azddData = sData;
                    }
                   }
                 }
               }
             }
          }
          /* sequence of calculated values...
          ** if any key values is not received from Agent, then -1 will be send as a value
          ** sequnece should be the same in Array list
          */
           ArrayList al = new ArrayList();

           // Values are added in a fixed order: AuthStatus, AzStatus, AcctStatus, AdminStatus,
           // LoginStatus, SessLoginTime, UserAzStatus, AzCheckTime, TotalTime. Reordering these
           // blocks would shift values onto other measures, and any key not seen after the marker
           // becomes -1.
           Double dOut = (Double) h_kvp.remove("AuthStatus");
           if (dOut == null)
             al.add(new Double( -1));
           else
             al.add(dOut);

           dOut = (Double) h_kvp.remove("AzStatus");
           if (dOut == null)
             al.add(new Double( -1));
           else
             al.add(dOut);

           dOut = (Double) h_kvp.remove("AcctStatus");
           if (dOut == null)
             al.add(new Double( -1));
           else
             al.add(dOut);

           dOut = (Double) h_kvp.remove("AdminStatus");
           if (dOut == null)
             al.add(new Double( -1));
           else
             al.add(dOut);

           dOut = (Double) h_kvp.remove("LoginStatus");
           if (dOut == null)
             al.add(new Double( -1));
           else
             al.add(dOut);

           dOut = (Double) h_kvp.remove("SessLoginTime");
           if (dOut == null)
             al.add(new Double( -1));
           else
             al.add(dOut);

           dOut = (Double) h_kvp.remove("UserAzStatus");
           if (dOut == null)
             al.add(new Double( -1));
           else
             al.add(dOut);

           dOut = (Double) h_kvp.remove("AzCheckTime");
           if (dOut == null)
             al.add(new Double( -1));
           else
             al.add(dOut);

           dOut = (Double) h_kvp.remove("TotalTime");
           if (dOut == null)
             al.add(new Double( -1));
           else
             al.add(dOut); 

            addNewMeasure(al);

        } catch (Exception e) {
          e.printStackTrace();
          // Any exception thrown while running the command or parsing its output reports nine -1
          // values.
          sendMinusOne();
        }
  }

// construct the command line
  private String constructCommand() {
    // Returns the full command string, or null when any check fails or an exception is thrown.
    try {
      // Each of these seven values is required and must be non-empty. The secret and password are
      // only checked for presence here, because they travel in the environment rather than on the
      // command line.
      if (s_agentName == null || s_agentName.equalsIgnoreCase("")) //making it mandatory
        return null;
      if (s_sharedSecreat == null || s_sharedSecreat.equalsIgnoreCase(""))
        return null;
      if (s_checkResource == null || s_checkResource.equalsIgnoreCase(""))
        return null;
      if (s_checkOperation == null || s_checkOperation.equalsIgnoreCase(""))
        return null;
      if (s_userName == null || s_userName.equalsIgnoreCase(""))
        return null;
      if (s_passwd== null|| s_passwd.equalsIgnoreCase(""))
        return null;
       if(s_jarPath == null || s_jarPath.equalsIgnoreCase(""))
        return null;
      // Values wrapped in double quotes may contain spaces but no double quote, since one would
      // end the quoting early.
      if (!isQuotable(s_agentName) || !isQuotable(s_checkResource)
          || !isQuotable(s_checkOperation) || !isQuotable(s_userName)
          || !isQuotable(s_jarPath))
        return null;
      // Values placed without quotes must be single plain tokens, so a host such as "a b" or "x;y"
      // is refused.
      if (!isBareArgument(s_timeOut) || !isBareArgument(s_targetHost) || !isBareArgument(s_authPort)
          || !isBareArgument(s_azPort) || !isBareArgument(s_accPort) || !isBareArgument(s_adminPort))
        return null;
       
      // The jar must sit directly inside jarFilePath, because the classpath below names it by this
      // fixed file name.
      if(!(new File(s_jarPath+"/smjavaagentapi.jar")).exists())  //checking for the existing Jar File
    	{
    	  System.out.println("Jar File for Agent test does not exist.....");
        return null;
    	}
      EgAgentTimer agentTimer = new EgAgentTimer(null, null, null);
      String os_name = agentTimer.getOSName();
      String s_java = System.getProperty("java.home");
      String osName = System.getProperty("os.name");
      String actual_version = System.getProperty("java.version");
      String options = null;
      boolean bUseClient = false;
      // Versions are compared as strings, character by character: "1.8.0_292" is above "1.5", so
      // -client is allowed.
      if(actual_version.compareTo("1.5") > 0)
        bUseClient = true;
      // Under string comparison, "11.0.2" and "17" are above "10.0". "1.8.0" is not, because '.'
      // sorts before '0', so it falls to the 1.7 branch.
      if(actual_version.compareTo("10.0") > 0 )
      {
        // -XX:-CreateCoredumpOnCrash disable coredump on java core dump
        options = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
        // Windows has no /dev/null, so the NUL device is used for the error file and the heap dump
        // path.
        if ((osName.toLowerCase()).indexOf("win") >= 0) {
          options = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
        }
      }
      else if(actual_version.compareTo("1.7") > 0)
      {
        options = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
        if ((osName.toLowerCase()).indexOf("win") >= 0) {
          options = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
        }
      }
      else if(actual_version.compareTo("1.6") > 0)
      {
        options = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
        if ((osName.toLowerCase()).indexOf("win") >= 0) {
          options = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
        }
      }

      // program is the executable name followed by any JVM options; the Unix and Windows branches
      // below append it to java.home/bin.
      String program = "java";
      if(options != null)
        program = program +" "+options;
      
      System.out.println("java path:  "+s_java);
      String s_path="";
      
      if (os_name.equalsIgnoreCase("Linux") || os_name.equalsIgnoreCase("Solaris")
          || os_name.equalsIgnoreCase("AIX") || os_name.equalsIgnoreCase("HPUX")) {//for unix machines
        // tmpJavaCmd is java.home cut just before "jre": /opt/x/jre gives /opt/x/, so the second
        // classpath entry becomes /opt/x/lib/eg_agent.jar.
        String tmpJavaCmd = s_java.substring(0, egutil.indexOfIgnoreCase(s_java, "jre"));
        // AIX never gets -client; the other Unix systems get it only when the version check
        // allowed it.
        if(os_name.equalsIgnoreCase("AIX")){
          s_java = s_java + "/bin/" + program;
        }
        else if (bUseClient) {
          s_java = s_java + "/bin/" + program + " -client";
        }
        else {
          s_java = s_java + "/bin/" + program;
        }
        // Unix classpaths separate entries with a colon.
        s_path = " -cp \"" + s_jarPath + "/smjavaagentapi.jar:" +
            tmpJavaCmd + "lib/eg_agent.jar"  + "\"";
      }
      else if (os_name.startsWith("Windows")) {
        String tmpJavaCmd = s_java.substring(0, egutil.indexOfIgnoreCase(s_java, "jre"));
        boolean suppressJVMOption = false;
        // On Windows, -client is added only when the version check allows it and the install's
        // jre/bin/client folder exists.
        if (new File(EgInstallInfo.getInstallDir() + "/jre/bin/client")
            .exists()) {
          suppressJVMOption = true;
        }
        if(bUseClient && suppressJVMOption){
        s_java = s_java + "/bin/" + program + " -client";
      }else
          {
         s_java = s_java + "/bin/" + program;
        }
        // Windows classpaths separate entries with a semicolon.
        s_path = " -cp \"" + s_jarPath + "/smjavaagentapi.jar;" +
            tmpJavaCmd + "lib/eg_agent.jar"  + "\"";

      }
      String s_command = "";
      if (os_name.equalsIgnoreCase("Linux") || os_name.equalsIgnoreCase("Solaris")
          || os_name.equalsIgnoreCase("HPUX") || os_name.equalsIgnoreCase("AIX"))
        s_command = s_java + s_path + " " + "unnamed.SmTest" + " ";

      else if (os_name.startsWith("Windows")) {
        // On Windows the java command is run through cmd.exe /c.
        s_command = "cmd.exe /c " + s_java + s_path + " " + " unnamed.SmTest ";
      }

      // The argument order is the one SmTest reads: timeout, host, four ports, then the four quoted
      // values. s_jarPath is used only on the classpath.
      s_command += " " + s_timeOut + " " + s_targetHost + " " + s_authPort + 
                   " " + s_azPort + " " + s_accPort + " " + s_adminPort + " " + "\"" + s_agentName + "\"" +
              " " + "\"" + s_checkResource + "\"" + " " + "\"" + s_checkOperation + "\"" + " " + "\"" + s_userName + "\"" ;

      return s_command;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

// a value placed between double quotes on the command line must not contain a double quote
  private static boolean isQuotable(String value) {
    // A resource such as /app/"x" is refused here.
    return value.indexOf('"') < 0;
  }

// a value placed on the command line without quotes must be a single plain token
  private static boolean isBareArgument(String value) {
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // Any whitespace or any of these shell characters rejects the value: "44442" passes, while
      // "44442 &" does not.
      if (Character.isWhitespace(c) || "\"'&|<>^;`$()".indexOf(c) >= 0)
        return false;
    }
    return true;
  }

// set values to -1 in case an error occurs
  private void sendMinusOne() {
    // add an empty measure with all values=-1.
    ArrayList al = new ArrayList();
    // Nine entries, matching setMeasureCount(9) and the nine values that computeMeasures builds.
    for (int i = 0; i < 9; i++) {
      al.add(new Double( -1));
    }
    addNewMeasure(al);
  }
	
	//returns the Data for auth DD
	public String getauthData()
	{
		// Null when there is no reason to report; the detail class reads it after computeMeasures
		// has run.
		return s_authddData;
	}

	//returns the Data for az DD
	public String getazData()
	{
		return s_azddData;
	}
}

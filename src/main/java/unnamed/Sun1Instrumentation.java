/*
 * Builds and runs command lines that start a separate JVM running unnamed.EgLdap against a
 * directory server's cn=monitor base, then returns its output. prepareCmd chooses crash-file JVM
 * options by runtime version and OS, builds the classpath with the platform separator, and adds
 * host, port, optional bind DN and password, each escaped by quoteArg. The test entity selects the
 * search base and how many commands are produced. createAndExecute writes one command to a
 * temporary .bat or .sh file, makes it executable outside Windows, runs it and deletes it.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class Sun1Instrumentation extends GenericTest {
  /**
   * Distinguished name for authentication.
   */
  protected String s_dn = "none";

  /**
   * Password for authentication and authorization.
   */
  protected String s_pwd = "none";

  /**
   * Name of the database for which cache statistics are needed
   */
  protected String s_db = "none";

  /**
   * Constructor for Sun1Instrumentation.
   *
   * @param args  the command-line arguments.
   */
  public Sun1Instrumentation(String[] args) {
    super(args);

    // Extract the input arguments
    s_dn = getValueForParam("distinguishedname");
    s_pwd = getValueForParam("password");
    s_db = getValueForParam("databasename");

  }

  
  /**
   * Prepares command for retrieving the required data.
   * For SunOne Directory server
   *
   * @return ArrayList   the command for retrieving metrics
   */
  protected ArrayList prepareCmd() {


      // One command per search; only the two cache tests with a comma-separated database list
      // produce more than one.
      ArrayList cmdList = new ArrayList();
    String osName = new EgAgentTimer(null, null, null).getOSName();
    String jreVersion = System.getProperty("java.version");
    String MIB = null;
    // Versions are compared as strings, e.g. "1.8.0" is greater than "1.5", but "1.8" against
    // "10.0" compares '.' with '0' and is less, so 1.8 falls into the 1.7 branch.
    boolean clientOption = (jreVersion.compareTo("1.5") > 0);
    String os = System.getProperty("os.name");
    os = os.toLowerCase();
    // The added options send JVM error and heap-dump files to the null device of the OS.
    if (jreVersion.compareTo("10.0") > 0) {
      MIB = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
      if (os.indexOf("win") >= 0) MIB = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
    } else if (jreVersion.compareTo("1.7") > 0) {
      MIB = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
      if (os.indexOf("win") >= 0) MIB = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
    } else if (jreVersion.compareTo("1.6") > 0) {
      MIB = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
      if (os.indexOf("win") >= 0) MIB = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
    }
    String JavaPath = "java";
    if ( null != MIB ) {
      JavaPath = JavaPath + " " + MIB;
    }
    // Classpath entries are joined with ';' on Windows and ':' elsewhere.
    String cp=" -cp ";
    String libPath = EgInstallInfo.getInstallDir() + "/lib/";
    String s_base = "";
    String s_LdapCmd = "";
    try {
      if (osName.startsWith("Windows")) {
      String classPath = libPath + "eg_agent.jar";
      String classPathUtil = ";" + libPath + "eg_util.jar";
      String ldapjdk = ";" + libPath + "ldapjdk.jar";
      String classValue=cp + classPath + classPathUtil +ldapjdk;
      String JavaHome = EgInstallInfo.getInstallDir() + "\\JRE";
      String JavaPath1 = "";
      if (clientOption) JavaPath1=JavaHome + "\\bin\\"+JavaPath+" -client";
      else JavaPath1= JavaHome + "\\bin\\"+JavaPath;
        
      s_LdapCmd="cmd.exe /c " + JavaPath1 + classValue;
      }
      else {
      /*
      * Prepare the command to be executed.
      */
      String classPath = libPath + "eg_agent.jar";

      String classPathUtil = ":" + libPath + "eg_util.jar";
      String ldapjdk = ":" + libPath + "ldapjdk.jar";
      String classValue= cp + classPath + classPathUtil + ldapjdk;
      String JavaHome = EgInstallInfo.getInstallDir() + "/jre";

      String JavaPath1 = "";

      // no -client option on AIX
      if (osName.equalsIgnoreCase("AIX"))
          JavaPath1=JavaHome + "/bin/"+JavaPath;
      else if (clientOption) JavaPath1=JavaHome + "/bin/"+JavaPath+" -client";
      else JavaPath1= JavaHome + "/bin/"+JavaPath;
      
      s_LdapCmd=JavaPath1 + classValue;
      }

      boolean windows = osName.startsWith("Windows");
      // Host and port go inside double quotes, so quoteArg escapes whatever the shell would still
      // interpret there.
      s_LdapCmd = s_LdapCmd + " unnamed.EgLdap -h \"" + quoteArg(String.valueOf(targetHost), windows)
          + "\" -p \"" + quoteArg(String.valueOf(portNo), windows) + "\"";
      s_dn = s_dn.trim();
      s_pwd = s_pwd.trim();
      // The value "none", in any case, leaves out the bind DN; otherwise it is sent as "cn=<dn>".
      if ( s_dn != null && ! s_dn.equalsIgnoreCase("none")) {
          s_LdapCmd = s_LdapCmd + " -D \"cn=" + quoteArg(s_dn, windows)  + "\"";
      }

      if ( s_pwd != null && ! s_pwd.equalsIgnoreCase("none")) {
          s_LdapCmd = s_LdapCmd + " -w \"" + quoteArg(s_pwd, windows) + "\"";
      }
      //Put the base dn depending on the test entity
      //The cn=monitor value is for SunOneDirectory,
      s_base = "cn=monitor";
      // The base's closing quote is deliberately left open; each entity branch appends the rest of
      // the base DN and the closing quote.
      s_LdapCmd = s_LdapCmd + " -b " + "\"" + s_base;

      if ( entity.equalsIgnoreCase("Sun1DbFileCacheTest") || entity.equalsIgnoreCase("Sun1EntryCacheTest")  ){
        if ( s_db != null && ! s_db.equalsIgnoreCase("none") && s_db.length() >0) {
          System.out.println("s_db : " + s_db);
          String cmd_1 = s_LdapCmd + ",cn=";
          // Only a comma after the first character splits the list, e.g. "a,b" gives two commands
          // with bases cn=a,... and cn=b,... under the ldbm database plugin entry.
          if ( s_db.indexOf(",") > 0){
            StringTokenizer st = new StringTokenizer(s_db, ",");
            String cmd1 = "";
            while ( st.hasMoreTokens() ) {
              String temp = st.nextToken();
              cmd1 = quoteArg(temp, windows) + ",cn=" + "ldbm database,cn=plugins,cn=config\"";
              cmd1 = cmd1 + " -s base" ;
              cmd1 = cmd1 +" \"objectClass=*\"";
              cmdList.add(cmd_1 + cmd1);
            }

          } else {
            String cmd1 = quoteArg(s_db, windows) + ",cn=" + "ldbm database,cn=plugins,cn=config\"";
            cmd1 = cmd1 + " -s base" ;
            cmd1 = cmd1 +" \"objectClass=*\"";
            cmdList.add(cmd_1 + cmd1);
          }
        }
      }
      else if (entity.equalsIgnoreCase("Sun1DbCacheTest") ){
        String cmd1 = "ldbm database,cn=plugins,cn=config\"";
        cmd1 = cmd1 + " -s base" ;
        cmd1 = cmd1 +" \"objectClass=*\"";
        cmdList.add(s_LdapCmd + ",cn=" + cmd1);
      }
      else if (entity.equalsIgnoreCase("Sun1DirTest") ){
        // The directory test searches cn=monitor itself, so only the closing quote and base scope
        // are added.
        String cmd1 =  "\"";
        cmd1 = cmd1 + " -s base" ;
        cmd1 = cmd1 +" \"objectClass=*\"";
        cmdList.add(s_LdapCmd + cmd1);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return cmdList;

  }

  /**
   * Escapes a value for use inside a double-quoted argument of the script.
   */
  private static String quoteArg(String value, boolean windows) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (windows) {
        if (c == '%') sb.append("%%");
        else if (c == '"') sb.append("\"\"");
        else if (c == '\r' || c == '\n') sb.append(' ');
        else sb.append(c);
      } else {
        if (c == '\\' || c == '"' || c == '$' || c == '`') sb.append('\\');
        sb.append(c);
      }
    }
    return sb.toString();
  }

  
  /**
   * Writes the command into a script file and executes it.
   *
   * @param psCommand String from <code>prepareCmd</code>
   * @param eg EgUtilities object created to read metrics
   * @return ArrayList   read values for metrics
   */
  protected ArrayList createAndExecute(String psCommand, EgUtilities eg) {
    String fileName="";

    PrintWriter writeToScript = null;
    //* Get the platform
    String osName = new EgAgentTimer(null, null, null).getOSName();
    File temp = null;

    if (osName.startsWith("Windows")) {
      // The script name combines entity, reportingName and portNo, so each test instance writes
      // its own file.
      fileName = EgInstallInfo.getInstallDir() + "/tmp/"+ entity +"_"+ reportingName +"_"+ portNo + ".bat";
    }
    else{
      fileName = "/opt/egurkha/tmp/" + entity +"_"+ reportingName + "_"+portNo+".sh";
    }
    try {
      temp = new File(fileName);

      if(null != temp) {
        writeToScript = new PrintWriter(new FileWriter(temp));
      }
      else {
        writeToScript = new PrintWriter(new FileWriter(fileName));
      }
    }
    catch(Exception e) {
      System.err.println("Cannot create the file \"" + fileName + "\"");
      return null;
    }
    String commandStr;
    String firstline = new String("#!/bin/sh");
    // The shebang line is written only for the shell script; the batch file holds just the
    // command.
    if (!osName.startsWith("Windows")) {
      writeToScript.println(firstline);
    }
    commandStr = new String(psCommand);
    writeToScript.println(commandStr);
    writeToScript.close();

    if(!osName.startsWith("Windows")) {
      String command		= "chmod +x " + fileName;
      ArrayList outputLines	= null;
      outputLines = eg.getExecOutputLines(command);

      // Any chmod result other than two elements counts as failure, and the script is deleted
      // before returning null.
      if(outputLines.size()!=2) {
        System.out.println("Error in executing chmod +x command for file \"" + fileName + "\"");
        if ( temp != null) temp.delete();
        return null;
      }
    }

    ArrayList outputLines	= null;
    outputLines	= eg.getExecOutputLines(fileName);
    // The script is deleted after it runs, and its output is returned in the form
    // getExecOutputLines gives.
    if ( temp != null) temp.delete();
    return outputLines;

  }



}

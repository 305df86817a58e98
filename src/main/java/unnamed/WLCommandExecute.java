/*
 * Builds an operating-system command that starts a separate Java process running a helper class,
 * runs it, and returns the lines it printed. The constructor assembles the base java command once,
 * adding crash-file and heap-dump suppression flags chosen by Java version and OS, then any extra
 * options from an ini setting. Each execute method adds its own arguments, classpath and helper
 * class, and picks a JVM path per OS. It passes the command to EgUtilities.getExecOutputLines and
 * treats element 0 of the result as the output lines. removeSSLWarnings filters the output of one
 * overload, and findAndReplaceString is a static string helper.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;

public class WLCommandExecute {

/**
 * Shared by all three execute methods to run the built command and capture its output.
 */
EgUtilities egutil = EgUtilities.createInstance();

  /**
   * Base command prefix; the constructor and each execute method append options to it, and the
   * methods splice it after the JVM directory.
   */
  String javaOptions = "java";
  String heapDumpPath=null;
  
  /**
   * Reads WLTestsJavaOptions from the agent's ini file under AGENT_SETTINGS; a failure is printed
   * and leaves javaOptions at whatever it held when the exception occurred.
   */
  WLCommandExecute(){
      try{
          IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
          String jvmOptions = iniFile.getValue("AGENT_SETTINGS","WLTestsJavaOptions");
          String	osName=System.getProperty("os.name");

             String strJavaVersion = System.getProperty("java.version");
             boolean bIsJava5 = false;

              // Versions are compared as strings, character by character, e.g. "1.8.0_292" is
              // greater than "1.5" and "1.7" but less than "10.0".
              if (strJavaVersion.compareTo("1.5") > 0) {
                bIsJava5 = true;
              }
              String strOSArch = System.getProperty("os.arch");

              // Checked from highest to lowest so only one flag set applies; Windows gets NUL in
              // place of /dev/null, and versions not above "1.6" get no flags, leaving
              // heapDumpPath null.
              if (strJavaVersion.compareTo("10.0") > 0) {
                heapDumpPath="-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
              	if (osName != null && osName.toLowerCase().indexOf("win") >= 0) {
              		heapDumpPath="-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
              	}
              } else if (strJavaVersion.compareTo("1.7") > 0) {
                heapDumpPath="-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
              	if (osName != null && osName.toLowerCase().indexOf("win") >= 0) {
              		heapDumpPath="-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
              	}
              } else if (strJavaVersion.compareTo("1.6") > 0) {
                heapDumpPath="-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
              	if (osName != null && osName.toLowerCase().indexOf("win") >= 0) {
              		heapDumpPath="-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
              	}
              }
              if (heapDumpPath != null) {
                javaOptions += " " + heapDumpPath;
              }
                    
        // The ini options come last, after the dump flags, so they appear at the end of the java
        // option list.
        if(jvmOptions !=null && jvmOptions.trim().length() > 0)
        	javaOptions +=" " + jvmOptions;
      }
      catch(Exception e){
     	 e.printStackTrace();
      }
  }

  /**
   * Runs unnamed.WLLocalHelper with the server name and passes sslPort as the "-version" argument;
   * the raw output lines are returned without SSL-warning filtering.
   */
  public ArrayList executeProgram(String classPath,String host, String port, String user, String password,String server,String protocol,String methodCall,int sslPort)
  {
    ArrayList outputArrayList =new ArrayList();
    String argument = "-host "+host+" -port "+port+" -user "+user+" -password "+password+" -server "+server+" -protocol "+protocol+" -method "+methodCall+ " -version "+sslPort;
    String	osName="";
    String	javaVer="";
    String additionalJVMOptions="";
    String certValidation = "";
    boolean bIsJava5 = false;
    boolean bIsWindows = false;

    // For t3 the option string restarts from plain "java" before the dump flags are added, which
    // drops any ini options; for other protocols the flags are added to the current string.
    if(protocol.equalsIgnoreCase("t3")){
      javaOptions = "java";
    }
    if (heapDumpPath != null) {
      javaOptions += " " + heapDumpPath;
    }

      osName=System.getProperty("os.name").toLowerCase();
      javaVer=System.getProperty("java.version");
      if (javaVer.compareTo("1.5") > 0)      {
        bIsJava5 = true;
      }
      if (osName.indexOf("win") >= 0) {
        bIsWindows = true;
      }

          String command = "";
          if(bIsWindows){
        	  boolean bIsJavaClientJVMPresent =true;
              // On Windows, "-client" is added only when the bundled JRE has a bin/client
              // directory and the Java version is above "1.5".
              File fJdkClientFile = new File(EgInstallInfo.getInstallDir()+"/jre/bin/client");
               if (!fJdkClientFile.exists()) {
                 bIsJavaClientJVMPresent =false;
               }
            String jvmLocation = EgInstallInfo.getInstallDir()+"\\jre\\bin\\";
            // Windows separates classpath entries with ";", and the other branches with ":"; the
            // agent jar is always added after the caller's classpath.
            String classPathString=classPath+";"+EgInstallInfo.getInstallDir()+"\\lib\\eg_agent.jar";
            if (bIsJava5 && bIsJavaClientJVMPresent) {
              command = "cmd.exe /c "+jvmLocation+javaOptions +" -client -cp "+"\""+classPathString+" \""+" unnamed.WLLocalHelper "+argument;
            } else   {
              command = "cmd.exe /c "+jvmLocation+javaOptions +" -cp "+"\""+classPathString+" \""+" unnamed.WLLocalHelper "+argument;
            }
        }
          else if(osName.indexOf("aix") >= 0) { //For AIX
            String classPathString=classPath+":"+EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar";
            // The AIX branch never adds "-client", whatever the Java version.
            command = "/opt/egurkha/jre/bin/"+javaOptions +" -cp "+classPathString+" unnamed.WLLocalHelper "+argument;
          }
          else if (bIsJava5){ //For UNIX
            String classPathString=classPath+":"+EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar";
            command = "/opt/egurkha/jre/bin/"+javaOptions  +" -client -cp "+classPathString+" unnamed.WLLocalHelper "+argument;
          }
          else {
            String classPathString=classPath+":"+EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar";
            command = "/opt/egurkha/jre/bin/"+javaOptions  +" -cp "+classPathString+" unnamed.WLLocalHelper "+argument;
          }

    ArrayList execOutput =egutil.getExecOutputLines(command);

    // Fewer than two result elements, or a null result, is treated as a failed run and gives an
    // empty list rather than null.
    if((execOutput != null) && (execOutput.size()>=2))   {
      return (ArrayList)execOutput.get(0);
    }

    return outputArrayList;
  }

  /**
   * Same command as the overload above but without "-version"; the output is logged before and
   * after filtering and returned through removeSSLWarnings.
   */
  public ArrayList executeProgram(String classPath,String host, String port, String user, String password,String server,String protocol,String methodCall)
  {
    ArrayList outputArrayList =new ArrayList();
    String argument = "-host "+host+" -port "+port+" -user "+user+" -password "+password+" -server "+server+" -protocol "+protocol+" -method "+methodCall;
    String	osName="";
    String	javaVer="";
    String additionalJVMOptions="";
    String certValidation = "";
    boolean bIsJava5 = false;
    boolean bIsWindows = false;


    if(protocol.equalsIgnoreCase("t3")){
      javaOptions = "java";
    }
    if (heapDumpPath != null) {
      javaOptions += " " + heapDumpPath;
    }

      osName=System.getProperty("os.name").toLowerCase();
      javaVer=System.getProperty("java.version");
      if (javaVer.compareTo("1.5") > 0)      {
        bIsJava5 = true;
      }
      if (osName.indexOf("win") >= 0) {
        bIsWindows = true;
      }

          String command = "";
          if(bIsWindows){
        	  boolean bIsJavaClientJVMPresent =true;
              File fJdkClientFile = new File(EgInstallInfo.getInstallDir()+"/jre/bin/client");
               if (!fJdkClientFile.exists()) {
                 bIsJavaClientJVMPresent =false;
               }
            String jvmLocation = EgInstallInfo.getInstallDir()+"\\jre\\bin\\";
            String classPathString=classPath+";"+EgInstallInfo.getInstallDir()+"\\lib\\eg_agent.jar";
            if (bIsJava5 && bIsJavaClientJVMPresent) {
              command = "cmd.exe /c "+jvmLocation+javaOptions +" -client -cp "+"\""+classPathString+"\""+" unnamed.WLLocalHelper "+argument;
            } else   {
              command = "cmd.exe /c "+jvmLocation+javaOptions +" -cp "+"\""+classPathString+"\""+" unnamed.WLLocalHelper "+argument;
            }
        }
          else if(osName.indexOf("aix") >= 0) { //For AIX
            String classPathString=classPath+":"+EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar";
            command = "/opt/egurkha/jre/bin/"+javaOptions +" -cp "+classPathString+" unnamed.WLLocalHelper "+argument;
          }
          else if (bIsJava5){ //For UNIX
            String classPathString=classPath+":"+EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar";
            command = "/opt/egurkha/jre/bin/"+javaOptions  +" -client -cp "+classPathString+" unnamed.WLLocalHelper "+argument;
          }
          else {
            String classPathString=classPath+":"+EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar";
            command = "/opt/egurkha/jre/bin/"+javaOptions  +" -cp "+classPathString+" unnamed.WLLocalHelper "+argument;
          }

    ArrayList execOutput =egutil.getExecOutputLines(command);

    System.out.println("[WLCommandExecute] Before removeSSLWarning outputArrayList For the server "+host+", Port :"+port+" , Server :"+server+"  ====>:"+execOutput);

    if((execOutput != null) && (execOutput.size()>=2))   {
      ArrayList filteredList =removeSSLWarnings((ArrayList)execOutput.get(0));
      System.out.println("[WLCommandExecute] After removeSSLWarning outputArrayList For the server "+host+", Port :"+port+" , Server :"+server+"  ====>:"+filteredList);
      return filteredList;
    }

    return outputArrayList;
  }

  /*
   * Newer weblogic.jar versions print SSL warnings such as BEA-090906 (untrusted
   * certificate chain), BEA-090898 (ignored trusted CA certificate) and
   * BEA-090905 (SSL debug info). Lines containing BEA- messages, null entries
   * and empty lines are dropped from the output.
   */
  public static ArrayList removeSSLWarnings(ArrayList outputArrayList) {
	  // Null input gives null, and an empty list is returned as the same instance; otherwise a new
	  // list is built and the input is left unchanged.
	  if(outputArrayList == null) {
		  return null;
	  }
	  if(outputArrayList.isEmpty()) {
		  return outputArrayList;
	  }	  
  	ArrayList aListWithoutSSLWarnings = new ArrayList();
  	Object o = null;
  	String s="";
  	for(int i=0;i< outputArrayList.size();i++) {
  		o = outputArrayList.get(i);
  		if(o == null) {
			System.out.println("[WLCommandExecute] ignore null object:"+o);
  			continue;
  		}else {
  			s = (String)o;
  		}
  		
  		if(s.trim().equals("")) {
			System.out.println("[WLCommandExecute] ignore empty line:"+o);
  			continue;
  		}

    	  // The general "BEA-" test already covers the three specific codes, so any line
    	  // containing "BEA-" is dropped; kept lines stay in their original order.
    	  if(s.indexOf("BEA-090906") > -1 || s.indexOf("BEA-090898") > -1 || s.indexOf("BEA-090905") > -1 || s.indexOf("BEA-") > -1) {
				System.out.println("[WLCommandExecute] ignore:"+s);
    		  continue;
    	  }

  		aListWithoutSSLWarnings.add(s);
  	}
  	
  	return aListWithoutSSLWarnings;
  }
  /**
   * Replaces every occurrence of substring in source with replacement.
   * @param source
   * @param substring
   * @param replacement
   * @return
   */
  public static String findAndReplaceString(String source, String substring, String replacement) {
		// Scans the unchanged source from right to left and edits the buffer at the same
		// positions. Because each replacement is made to the right of every match still to be
		// visited, earlier positions stay aligned even when the replacement length differs, e.g.
		// "a\b\c" with "\" to "/" becomes "a/b/c".
		StringBuffer sbf = new StringBuffer(source);
		int substringLength = substring.length();
		
		int idx=source.length();
		
		while ((idx=source.lastIndexOf(substring,idx-1)) > -1) {
			sbf.replace(idx, idx+substringLength, replacement);
		}
		
		return sbf.toString();		
	}

  
  /**
   * Runs unnamed.WLMeasuresFactory_cf with the given request method. Unlike the other overloads,
   * it wraps the work in a try block and returns the raw output without filtering.
   */
  public ArrayList executeProgramWL(String classPath,String host, String port, String user, String password,String protocol,String requestMethod)
  {
    ArrayList outputArrayList =new ArrayList();
    String argument = "-host "+host+" -port "+port+" -user "+user+" -password "+password+" -protocol "+protocol+" -method "+requestMethod;
    String	osName="";
    String	javaVer="";
    String additionalJVMOptions="";
    String certValidation = "";
    boolean bIsJava5 = false;
    boolean bIsWindows = false;


    if(protocol.equalsIgnoreCase("t3")){
      javaOptions = "java";
    }
    if (heapDumpPath != null) {
      javaOptions += " " + heapDumpPath;
    }

    try    {
    	
      osName=System.getProperty("os.name").toLowerCase();
      javaVer=System.getProperty("java.version");
      if (javaVer.compareTo("1.5") > 0)      {
        bIsJava5 = true;
      }
      if (osName.indexOf("win") >= 0) {
        bIsWindows = true;
      }

          String command = "";
          // This Windows branch adds "-client" whenever the version is above "1.5", without
          // checking for the client JVM directory.
          if(bIsWindows){
            String jvmLocation = EgInstallInfo.getInstallDir()+"\\jre\\bin\\";
            String classPathString=classPath+";"+EgInstallInfo.getInstallDir()+"\\lib\\eg_agent.jar";
            if (bIsJava5) {
              command = "cmd.exe /c "+jvmLocation+javaOptions +" -client -cp "+"\""+classPathString+"\""+" unnamed.WLMeasuresFactory_cf "+argument;
            } else   {
              command = "cmd.exe /c "+jvmLocation+javaOptions +" -cp "+"\""+classPathString+"\""+" unnamed.WLMeasuresFactory_cf "+argument;
            }
        }
          else if(osName.indexOf("aix") >= 0) { //For AIX
            String classPathString=classPath+":"+EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar";
            command = "/opt/egurkha/jre/bin/"+javaOptions +" -cp "+classPathString+" unnamed.WLMeasuresFactory_cf "+argument;
          }
          else if (bIsJava5){ //For UNIX
            String classPathString=classPath+":"+EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar";
            command = "/opt/egurkha/jre/bin/"+javaOptions  +" -client -cp "+classPathString+" unnamed.WLMeasuresFactory_cf "+argument;
          }
          else {
            String classPathString=classPath+":"+EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar";
            command = "/opt/egurkha/jre/bin/"+javaOptions  +" -cp "+classPathString+" unnamed.WLMeasuresFactory_cf "+argument;
          }

            ArrayList execOutput =egutil.getExecOutputLines(command);

            if((execOutput == null) || (execOutput.size()<2))   {
              return outputArrayList;
            }
            outputArrayList =(ArrayList)execOutput.get(0);
    }catch(Exception e){
        System.out.println(e);
      }

    return outputArrayList;
  }
}

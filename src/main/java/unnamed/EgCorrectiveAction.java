/*
 * Runs a corrective script on the agent when a test's measurements newly enter an alarm state.
 * performCorrectiveAction reads the alarm type and user parameters from args and fills alState,
 * the set of states checkStates treats as alarms. It then compares the current states with the
 * per-index list kept in the shared previousState table, so a script runs only when some measure
 * moves into alarm. It looks for a script under the AutoCorrect directory for the agent OS, by
 * test name and then per measure in alarm, and downloads scripts when none is found. It runs the
 * script through PowerShell, cmd or /bin/sh, logs the script's output to the agent error log, and
 * then stores the current states.
 */
package unnamed;

import com.egurkha.util.EgStreamReaderThread;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class EgCorrectiveAction
{
   private static String fileSeparator = System.getProperty("file.separator");
   /**
    * Agent error log under the install directory; logToErrorFile appends one line per output line
    * of each script run.
    */
   private static String s_errorlog = EgInstallInfo.getInstallDir() + fileSeparator + "agent" +
                      fileSeparator + "logs" + fileSeparator + "error_log";
   private EgTest theTest = null;
   /**
    * Rebuilt on every call: slot 0 holds "" so measure i sits at i+1, and each entry is "_" plus
    * the measure name, ready to append to the test name when looking for a per-measure script.
    */
   ArrayList measureNames = new ArrayList();
   /**
    * Loaded once per instance; AgentOS picks the script directory, the extension list and how the
    * command is launched.
    */
   Properties egCounterProps = EgCheckAgent.loadEgCounterIniFile();
   String agentOS = egCounterProps.getProperty("AgentOS");
   String upState = "" ;
   /**
    * States that count as alarms for the current call; null until performCorrectiveAction fills
    * it, so checkStates must not run before that.
    */
   ArrayList alState = null;

   public EgCorrectiveAction(EgTest testObj)
   {
      this.theTest = testObj;
   }


    //Matches entries containing scriptName+mName+"." or ending with scriptName+mName
    private String findFile(ArrayList list, String mName, String scriptName, String[] extensions, String scriptPath)
    {
        System.out.println("In findFile "+list+ " "+mName+" "+scriptName+" "+scriptPath);
        String t = scriptName+mName+".";
        String t2 = scriptName+mName;
        for(int i=0;i<list.size();i++) 
        {
          String entry =  (String) list.get(i);
          entry = scriptPath+entry;
          if ((entry.toLowerCase().indexOf(t.toLowerCase())>=0) || 
              (entry.toLowerCase().endsWith(t2.toLowerCase())))
          {
            System.out.println("Found "+entry);
            return entry;
          } 
        }
        return null;
    }

public void performCorrectiveAction(EgResultSet egResultSet, String __testName, Hashtable previousState, String s_delim, String[] args) {

  // Passing no index table means egResultSet.index is used as it stands.
  performCorrectiveAction(egResultSet, __testName, previousState, s_delim, args,null);

}
public void performCorrectiveAction(EgResultSet egResultSet, String scriptName, Hashtable previousState, String s_delim, String[] args, Hashtable a_indexTable) 
{

   String executeScript = "";
   String userInput="none";
   int exitValue = 0;
   String testName = scriptName;
   boolean checkMgr = true;
   String alarmType = "";
   String s_index = egResultSet.index ;

    // An optional table maps the result index to another index string; only a non-empty mapped
    // value replaces it.
    if (a_indexTable!=null  && a_indexTable.size() >0){
      String indexInTable = (String)a_indexTable.get(s_index);
      if(indexInTable!=null && indexInTable.length()>0){
         s_index = indexInTable;
      }
    }
   // The index must hold site and info joined by s_delim; without the delimiter nothing runs and
   // previousState is left untouched.
   int indexDelim = s_index.indexOf(s_delim);
   if(indexDelim < 0)
     return;
   int index = -1;
   String s_args = "";

   // Split the arguments into alarm type, user parameters and script arguments
   if(args != null)
   {
     for(index=0;index<args.length;index++)
     {
       // -alarmtype and -userparams each consume the following argument as their value.
       if (args[index].equals("-alarmtype"))
       {
        index++;
      	alarmType = args[index];
       }else if (args[index].equals("-userparams"))
       {
        index++;
      	userInput = args[index];
        // A quoted user parameter split across several args is rejoined with single spaces until
        // an arg ends with a quote or the args run out, e.g. ["\"a", "b\""] becomes "\"a b\"".
        if(userInput.startsWith("\"")){
          while(true){
            if(index+1 >= args.length)
              break;
            index++;
            userInput = userInput + " " ;
            userInput +=args[index] ;
            if(args[index].endsWith("\""))
              break;
          }
        }
        // Separators | and # become commas so the "<info>:" entries can be split on commas later;
        // ^ becomes a dash.
        userInput = userInput.replace('|', ',' );
        userInput = userInput.replace('#', ',' );
        userInput = userInput.replace('^', '-' );
       }else if(args[index].indexOf("|") >= 0)
       {
         String s_value = args[index].replace('|', ',' );
         s_args += " " + s_value ;
       }else
       {
         s_args += " " + args[index];
       }
     }
     s_args.trim();
   }
   alState = new ArrayList() ;
   // Empty or high-priority alarm types count only H; medium counts H and M; low counts H, M and
   // L; B, G, U and N each count only themselves. An unrecognised type leaves alState empty, so no
   // measure alarms and the call returns after clearing the previous state.
   if (alarmType==null || alarmType.equals("") || alarmType.equals("AG_HIGH_PRIORITY") || alarmType.equals("H") ) 
   {
     alState.add("H");//high
   }else if (alarmType.equals("AG_LOW_PRIORITY") || alarmType.equals("L")) 
   {
     alState.add("H");//high
     alState.add("M");//medium
     alState.add("L");//low
   }else if (alarmType.equals("AG_MEDIUM_PRIORITY") || alarmType.equals("M") ) 
   {
     alState.add("H");
     alState.add("M");
   }else if (alarmType.equals("AG_BAD_STATE") || alarmType.equals("B") )
   {
      alState.add("B");
   }else if (alarmType.equals("AG_GOOD_STATE") || alarmType.equals("G") )
   {
      alState.add("G");
   }else if (alarmType.equals("AG_UNKNOWN_STATE") || alarmType.equals("U") )
   {
      alState.add("U");
   }else if (alarmType.equals("AG_NONE_STATE") || alarmType.equals("N") ){
      alState.add("N");
   }

   // Site is the text before the first delimiter and info the text after it, minus one leading
   // "+". Example: "web1:+/var" with delimiter ":" gives site "web1" and info "/var".
   String s_site = s_index.substring(0,indexDelim);

   String s_temp = s_index.substring(indexDelim+1);
   String s_info = s_index.substring(indexDelim+1);
   if(s_temp.startsWith("+"))
      s_info = s_temp.substring(1);
   String instanceName = "";
   ArrayList currentResults = new ArrayList();
   measureNames.clear();
   measureNames.add("") ;
   String AGEgMeasValsArg = "" ;
   int alarmsSoFar = 0;
   int ecIndex = 0;
   ArrayList agEcIndicesAL = new ArrayList();
   boolean instanceCritical = false ;
   // For each measure this records its state, appends " -<measure> <state>" to the script's
   // -egMeasVals argument and notes the indices whose state is in alState.
   for(index=0;index<egResultSet.values.length ;index++){
     String state = egResultSet.thresholds[index].state;
     String argPerMeas = egResultSet.measurementNames[index] ;
     currentResults.add(state) ;
     AGEgMeasValsArg += " -"+argPerMeas ;
     AGEgMeasValsArg += " "+state ;
     if ( checkStates(state)){
       instanceCritical = true ;
       alarmsSoFar ++ ;
       agEcIndicesAL.add(new Integer(index));
     }
     measureNames.add("_"+egResultSet.measurementNames[index]) ;
   }
   // With no measure in alarm, the stored entry is dropped so a later alarm counts as new.
   if(!instanceCritical)
    {
        if(previousState.containsKey(egResultSet.index))
            previousState.remove(egResultSet.index);
        
              return;
    }
   
    if (previousState.containsKey(egResultSet.index))
    {
        // Equal lists mean nothing changed and no script runs; the stored entry stays.
        ArrayList pList = (ArrayList)previousState.get(egResultSet.index);
        
        
        if(pList.equals(currentResults))
        {
            return;
        }
        else
        {
            int flag = 0;
            //Check if current state is a critical state but not previous state 
            for(int x=0;x<currentResults.size();x++)
            {
                String currState = (String)currentResults.get(x);
                String prevState = (String)pList.get(x);
                if(checkStates(currState) && !checkStates(prevState))
                {
                    flag = 1;
                    break;
                }
            }
                  
            if(flag == 0)
            {
                previousState.put(egResultSet.index,currentResults);
                theTest.putPreviousState(previousState);
                return;
            }
            
        }      
    }
    // The extension order decides which file wins when several share a stem.
    String[] s_extensions_unix = {".sh",".ksh",".perl",".pl"};
    String[] s_extensions_win = {".exe",".bat",".com",".cmd",".vbs",".ps1"}; 
    String[] s_extensions = null;
    if ((agentOS.toLowerCase()).indexOf("windows")>-1)
      s_extensions = s_extensions_win; 
    else
      s_extensions = s_extensions_unix;
    boolean scriptExists = false;
    // Scripts live in <install>/bin/AutoCorrect/<AgentOS>/.
    String scriptPath = EgInstallInfo.getInstallDir() + fileSeparator + "bin" + fileSeparator + "AutoCorrect" + 
                         fileSeparator+agentOS+fileSeparator;
    File scriptFile = null;
    boolean vbsExists = false;
    boolean ps1Exists = false;
    boolean downloadScript=false;
    // Always true at this point, because the method has already returned when no measure was in
    // alarm.
    if (alarmsSoFar >= 1)
    {
        {
          String t = scriptName;
          String t2 = scriptPath + t;
          String scriptName2 = null;
          // Test-level search order: a matching entry in corrScriptList, then a file named exactly
          // after the test, then the test name plus each extension. A list match whose file is
          // absent sets downloadScript instead of searching further.
          scriptName2 = findFile(theTest.corrScriptList,"",t,s_extensions,scriptPath);
          if (scriptName2!=null) {
              scriptFile = new File(scriptName2.trim());
              if(scriptFile.exists()) {   
                    scriptName = scriptName2; 
                    scriptExists = true;
                    if(scriptName2.endsWith(".vbs"))
                       vbsExists = true;
                    else if (scriptName2.endsWith(".ps1"))
                       ps1Exists = true;
              }else{
                   downloadScript = true;
              }
          }else{
            scriptFile = new File(scriptPath+t);
            if (!scriptFile.exists())
            {
              for(int i=0;i<s_extensions.length;i++)
              {
                String s_scriptFileName = scriptPath+t+s_extensions[i];
                scriptFile = new File(s_scriptFileName);
                if(scriptFile.exists())
                {
                  scriptExists = true;
                  if(s_scriptFileName.endsWith(".vbs"))
                     vbsExists = true;
                  else if (s_scriptFileName.endsWith(".ps1"))
                     ps1Exists = true;
                  scriptName = s_scriptFileName;
                  break;
                }
              }
            }else{
               scriptExists = true;
               scriptName = t2 ; 
              if(scriptName.endsWith(".vbs"))
                vbsExists = true;
             else if (scriptName.endsWith(".ps1"))
                ps1Exists = true;
            }
          }
        }
    }
    // Per-measure search uses test name plus "_<measure>" and stops at the first measure that
    // yields a script or needs a download.
    if(!(downloadScript) && !(scriptExists) )
    {
      // Look for a script specific to one of the measures in alarm
      for(int i=0;i<agEcIndicesAL.size();i++) {
        ecIndex = ((Integer)agEcIndicesAL.get(i)).intValue();
          // measureNames is offset by one for its leading empty slot.
          String mName = (String)measureNames.get(ecIndex+1);
          String t = scriptName;
          String scriptName2 = null;
          scriptName2 = findFile(theTest.corrScriptList,mName,t,s_extensions,scriptPath);
          if (scriptName2!=null) {
              scriptFile = new File(scriptName2);
              if(scriptFile.exists()) {   
                  scriptName = scriptName2; 
                    scriptExists = true;
                    if(scriptName2.endsWith(".vbs"))
                       vbsExists = true;
                    else if (scriptName2.endsWith(".ps1"))
                       ps1Exists = true;
              }else{
                   downloadScript = true;
              }
          }else{
            scriptFile = new File(scriptPath+t+mName);
            if (!scriptFile.exists())
            {
              scriptExists = false;
              for(int j=0;j<s_extensions.length;j++)
              {
                String s_scriptFileName = scriptPath+t+mName+s_extensions[j];
                scriptFile = new File(s_scriptFileName);
                if(scriptFile.exists())
                {
                  scriptExists = true;
                  if(s_scriptFileName.endsWith(".vbs"))
                     vbsExists = true;
                  else if (s_scriptFileName.endsWith(".ps1"))
                     ps1Exists = true;
                  scriptName = s_scriptFileName;
                  break;
                }
              }
            }else{
               scriptExists = true;
               scriptName = scriptPath+t+mName ; 
              if(scriptName.endsWith(".vbs"))
                vbsExists = true;
             else if (scriptName.endsWith(".ps1"))
                ps1Exists = true;
            }
          }
        if(downloadScript || scriptExists)
                break;
      }
    }
    // Reached both when nothing was found and when a listed script is missing on disk.
    if(!scriptExists)
    {
       System.out.println(scriptFile.toString()+ " does not exist. Can't perform corrective action");
       // ecIndex is the last measure tried in the per-measure search, or 0 when that search was
       // skipped.
       String s_ecAgMeasName = (String)measureNames.get(ecIndex+1);
       System.out.println("*****************File not found in the agent so connecting to mgr*************");
       System.out.println("testname "+testName+"measureName  "+s_ecAgMeasName);
       EgCorrectiveScriptDownloader downloadObject = EgMainAgent.getCorrectiveScriptDownloaderHandle();
       String scriptName2 = null;

       // With a known script list, every listed script is downloaded and both searches are
       // repeated; if still nothing is found the method returns without storing the state, so the
       // next call tries again.
       if(theTest.corrScriptList.size() > 0)
       {
            for(int n=0;n<theTest.corrScriptList.size() ;n++)
            {
                scriptName2 = (String) theTest.corrScriptList.get(n);
                downloadObject.downloadCorrectiveScript(scriptName2,"");
                System.out.println("After downloading ... "+scriptName2);
            }
            String currScr = "";
            vbsExists = false;
            boolean found = false;
            String t = scriptName;
            String t2 = EgInstallInfo.getInstallDir() + fileSeparator + "bin" + fileSeparator +
                                 "AutoCorrect" + fileSeparator+agentOS+fileSeparator;
            if (alarmsSoFar >= 1)
            {
                scriptName2 = findFile(theTest.corrScriptList,"",t,s_extensions,t2);
                if (scriptName2!=null && new File(scriptName2).exists()) {
                    scriptName = scriptName2; 
                    found = true;
                    if(scriptName2.endsWith(".vbs"))
                       vbsExists = true;
                    else if (scriptName2.endsWith(".ps1"))
                       ps1Exists = true;
                }
                if(!found)
                {
                    String t3 = t2+t;
                    if (!new File(t3).exists())
                    {
                      for(int i=0;i<s_extensions.length;i++)
                      {
                        String s_scriptFileName = t3+s_extensions[i];
                        if(new File(s_scriptFileName).exists())
                        {
                          found = true;
                          if(s_scriptFileName.endsWith(".vbs"))
                           vbsExists = true;
                          else if (s_scriptFileName.endsWith(".ps1"))
                           ps1Exists = true;
                          scriptName = s_scriptFileName;
                          break;
                        }
                      }
                    }else{
                       found  = true;
                       scriptName = t3 ; 
                      if(scriptName.endsWith(".vbs"))
                        vbsExists = true;
                      else if (scriptName.endsWith(".ps1"))
                        ps1Exists = true;
                    }
                }
            }
            if(!found)
            {
                   for(int n=0;n<agEcIndicesAL.size();n++)
                   {
                     int measIndex = ((Integer)agEcIndicesAL.get(n)).intValue();
                     String mName = (String)measureNames.get(measIndex+1);
                    currScr = findFile(theTest.corrScriptList,mName,t,s_extensions,t2);
                    if (currScr!=null && new File(currScr).exists()) {
                        scriptName = currScr; 
                        found = true;
                        if(currScr.endsWith(".vbs"))
                           vbsExists = true;
                        else if (currScr.endsWith(".ps1"))
                           ps1Exists = true;
                    }
                    if(!found)
                    {
                        // scriptName still holds the test name here, so this tries test name plus
                        // measure, bare and then with each extension.
                        currScr = t2+scriptName+mName;
                        if (!new File(currScr).exists())
                        {
                          found = false;
                          for(int i=0;i<s_extensions.length;i++)
                          {
                            String s_scriptFileName = currScr+s_extensions[i];
                            if(new File(s_scriptFileName).exists())
                            {
                              found = true;
                              if(s_scriptFileName.endsWith(".vbs"))
                               vbsExists = true;
                              else if (s_scriptFileName.endsWith(".ps1"))
                               ps1Exists = true;
                              scriptName = s_scriptFileName;
                              break;
                            }
                          }
                        }else{
                           found = true;
                           scriptName = currScr;
                           if(scriptName.endsWith(".vbs"))
                            vbsExists = true;
                           else if (scriptName.endsWith(".ps1"))
                            ps1Exists = true;
                        }
                    }
                    if(found==true)
                    {
                      break;
                    }
                }
            }
            System.out.println("CorrectiveScript Exists is "+found);
            if(found == false)
            {
             return; 
            }
       }
       else
           {
               // Without a list, the downloader is asked by test and measure name; a null result
               // ends the call without storing state, otherwise the returned name is resolved
               // inside the AutoCorrect directory.
               String downloadedName = downloadObject.downloadCorrectiveScript(testName,s_ecAgMeasName);
           if(downloadedName == null)
            {         
            return; 
            }
           scriptName = EgInstallInfo.getInstallDir() + fileSeparator + "bin" + fileSeparator + "AutoCorrect" +
                                 fileSeparator+agentOS+fileSeparator+downloadedName;
           }
    }
   // The JVM's os.name, not AgentOS, decides whether the script is made executable first.
   if(System.getProperty("os.name").toLowerCase().indexOf("win") < 0)
    {
      changeExecPerm(scriptName);
    }
   System.out.println("userInput : "+userInput);
   System.out.println("s_info    : "+s_info);
   System.out.println("params    : "+s_args);
   System.out.println("s_site    : "+s_site);
   System.out.println("paramsForScript : "+AGEgMeasValsArg);
    //Strip an exec@ prefix and pick the "<info>:" entry for this instance, if any
    if(userInput!=null){
      userInput = userInput.trim();
      if(userInput.startsWith("\"exec@"))
        userInput = userInput.substring(6);
      else if(userInput.startsWith("exec@"))
        userInput = userInput.substring(5);
      userInput = userInput.trim();
      StringTokenizer  st = new StringTokenizer(userInput, ",");
      String test = s_info + ":";
      while(st.hasMoreTokens()){
       String token = st.nextToken();
        if(token.toLowerCase().startsWith(test.toLowerCase())) {
          userInput = token.substring(test.length());
          break;
        }
      }
      // Any value other than "none" is made to start and end with a double quote, e.g. purge
      // becomes "purge"; "none" passes unquoted.
      if (userInput!=null && !userInput.equalsIgnoreCase("none") ) {
       if(userInput.startsWith("\"") && !userInput.endsWith("\"")){
          userInput = userInput+"\"";
       }
       else if (!userInput.startsWith("\"") && userInput.endsWith("\"")){
          userInput = "\""+userInput;
       }
       else if (!userInput.startsWith("\"") && !userInput.endsWith("\"")){
          userInput = "\""+userInput+"\"";
       }
      }
    }else{
      System.out.println("User input is null!");
    }
    // Info and site are quoted for the shell that will parse them, see quoteArgument.
    boolean winAgent = agentOS.toLowerCase().indexOf("win")>-1;
    s_info = quoteArgument(s_info, winAgent, winAgent && ps1Exists);
    s_site = quoteArgument(s_site, winAgent, winAgent && ps1Exists);
    if (userInput.indexOf(" ") >=0 && !userInput.startsWith("\""))
    {
     userInput = "\""+userInput+"\"";
    }
   // Command layout: script, user input, -info with info and the extra args (s_args already starts
   // with a space), -site, then -egMeasVals and the per-measure " -name state" pairs.
   String exec = scriptName+" "+userInput+" -info "+s_info+s_args+" -site "+s_site +" -egMeasVals " + AGEgMeasValsArg ;
   System.out.println("exec : " + exec);
   if ( agentOS.toLowerCase().indexOf("win")>-1 )
   {
      // PowerShell scripts go through EgUtilities, .vbs through cscript under cmd, other Windows
      // scripts through cmd /c; elsewhere /bin/sh -c receives the whole line as one argument so
      // the shell applies the quoting.
      if ( ps1Exists)
      {
       String powershell = ""+exec;
       EgUtilities.createInstance().getExecOutputLinesForPSCommand(powershell);
      }
      else
      {if(vbsExists)
         exec = "cmd /c cscript.exe "+exec;
       else
         exec = "cmd /c "+exec;
       executeProgram(exec);
     }
   }else
   {
     String[] str = {"/bin/sh","-c",exec};
     executeProgram(str);
   }
   //Add the result set to the previousState hashtable
    previousState.put(egResultSet.index,currentResults);
    theTest.putPreviousState(previousState);
}

/**
 * Null or empty values come back unchanged. PowerShell doubles single quotes (it's becomes
 * 'it''s'), cmd doubles double quotes inside double quotes, and POSIX shells close, escape and
 * reopen the quote (it's becomes 'it'\''s').
 */
private static String quoteArgument(String value, boolean windows, boolean powerShell){
    if (value == null || value.length() == 0)
      return value;
    if (powerShell)
      return "'" + value.replace("'", "''") + "'";
    if (windows)
      return "\"" + value.replace("\"", "\"\"") + "\"";
    return "'" + value.replace("'", "'\\''") + "'";
}

/**
 * Exact, case-sensitive membership test against alState.
 */
private boolean checkStates(String state){
    for(int i=0;i<alState.size();i++)
    {
      if(((String)alState.get(i)).equals(state))
        return true;
    }
    return false;

}

   /**
    * Runtime.exec(String) splits the command on whitespace and starts it without a shell.
    */
   private void executeProgram(String exec)
   {
      Runtime rt = Runtime.getRuntime();
      Process proc = null;

      try
      {
          proc =  rt.exec( exec );

          // stdout and stderr are drained on their own threads before waitFor, so a child that
          // fills a pipe does not block.
          EgStreamReaderThread inputReader =
          new EgStreamReaderThread(proc.getInputStream());

          EgStreamReaderThread errorReader =
          new EgStreamReaderThread(proc.getErrorStream());

          inputReader.start();
          errorReader.start();

          proc.waitFor();

          ArrayList inputStreamData = inputReader.getData();
          ArrayList errorStreamData = errorReader.getData();

          // Each output line, stdout first and then stderr, goes to the console and to the error
          // log.
          for(int i=0,size=inputStreamData.size();i<size;i++)
          {
             System.out.println("[EgCorrectiveAction] outData : " + inputStreamData.get(i));
             logToErrorFile((String)inputStreamData.get(i));
          }
          for(int i=0,size=errorStreamData.size();i<size;i++)
          {
             System.out.println("[EgCorrectiveAction] errData : "+errorStreamData.get(i));
             logToErrorFile((String)errorStreamData.get(i));
          }
      }catch(Exception ex)
      {
          ex.printStackTrace();
      }finally
      {
        // destroy in finally releases the child even when waiting or reading threw.
        if(proc != null)
        {
          proc.destroy();
        }
      }
   }

   /**
    * The array form passes each element as one argument, unsplit, which keeps the whole /bin/sh -c
    * command intact.
    */
   private void executeProgram(String[] exec)
   {
      Runtime rt = Runtime.getRuntime();
      Process proc = null;

      try
      {
          proc =  rt.exec( exec );
          EgStreamReaderThread inputReader =
          new EgStreamReaderThread(proc.getInputStream());
          EgStreamReaderThread errorReader =
          new EgStreamReaderThread(proc.getErrorStream());
          inputReader.start();
          errorReader.start();
          proc.waitFor();

          ArrayList inputStreamData = inputReader.getData();
          ArrayList errorStreamData = errorReader.getData();

          for(int i=0,size=inputStreamData.size();i<size;i++)
          {
             System.out.println("[EgCorrectiveAction] outData : "+ inputStreamData.get(i));
             logToErrorFile((String)inputStreamData.get(i));
          }
          for(int i=0,size=errorStreamData.size();i<size;i++)
          {
             System.out.println("[EgCorrectiveAction] errData : "+ errorStreamData.get(i));
             logToErrorFile((String)errorStreamData.get(i));
          }
      }catch(Exception ex)
      {
          ex.printStackTrace();
      }finally
      {
        if(proc != null)
        {
          proc.destroy();
        }
      }
   }

   /**
    * Reopens the log in append mode for every entry and writes one timestamped "INFO AutoCorrect:"
    * line; if the file cannot be opened, the entry is dropped after printing the trace.
    */
   public void logToErrorFile(String s_logEntry){
		String now = new EgDateInfo().egetDate();
		PrintWriter pw = null;
		try{
		 pw = new PrintWriter(new FileWriter(s_errorlog, true));
		}catch(Exception e){
			e.printStackTrace();
			return;
		}

		pw.println(new String(now + " INFO " + "AutoCorrect:" + s_logEntry));
	     pw.close();
	}
    
    private void changeExecPerm(String execStr) {
        // Runs through the string form of executeProgram, so its output is logged like a script's.
        String t = "chmod +x "+execStr;
        executeProgram(t);
    }

}

/*
 * Runs a PowerShell script to count administrative tasks, and tracks unfinished tasks across test
 * runs. computeMeasures runs the script over the last measure period and splits its output at the
 * completed and currently running header lines. The high-level log lines go into ddHash under a
 * section key, the low-level lines go into lowLevelLogHash by task id, and running tasks' start
 * times go into currentTaskHash. checkPrevIncompleteTask then reruns the script back to the
 * earliest start held in prevTaskHash, moving finished tasks to the completed list and
 * over-threshold ones to "LongRunningTask". freeTest clears the per-run tables, while only
 * stopTest clears the carried-over tasks.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDAdminLogTest extends GenericTest 
{

    /**
     * The constructor always replaces this value with the threshold in minutes times
     * EgConfigInfo.msecPerMin, so from then on it holds milliseconds.
     */
    long taskRunningTime = 15;
    /**
     * Task id to start-time string for tasks listed as currently running in this run's output;
     * filled by parseOutputData.
     */
    private Hashtable currentTaskHash = new Hashtable();
    /**
     * Carries running tasks from one run to the next, keyed by task id. An entry leaves once its
     * task is seen completed or is reported long-running, so each task is reported long-running at
     * most once.
     */
    private Hashtable prevTaskHash = new Hashtable();
    /**
     * Keys "CompletedTask", "CurrentlyRunningTask" and "LongRunningTask" map to lists of
     * high-level log lines, with the line prefix already stripped.
     */
    public Hashtable ddHash = new Hashtable();
    /**
     * Task id to list of low-level log lines; putAll replaces an id's list rather than merging
     * with it.
     */
    public Hashtable lowLevelLogHash = new Hashtable();

    /**
     * Left empty, the script runs directly instead of through eGRunAs.exe.
     */
    private String username="";
    private String password="";
    private String domainName="";

    public CtxXcXDAdminLogTest(String params[]) 
    {
        super(params);
        setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		fixedTestPeriod = true;

        long taskRunTime = 15;
        //long running task threshold in minutes
        String thresholdStr = getValueForParam("Long_running_task_threshold");
        // A blank, missing or unparsable value leaves the threshold at 15 minutes, so "20" gives
        // 20 minutes and "abc" gives 15.
        if (thresholdStr != null && thresholdStr.trim().length() > 0) 
        {
            try{
            taskRunTime    = Long.parseLong(thresholdStr.trim());
            }catch(Exception e)
            {
                taskRunTime = 15;
                e.printStackTrace();
            }
        }

        //minutes to milisec
        taskRunningTime = (taskRunTime) * (EgConfigInfo.msecPerMin);

        //get username
        String userStr = getValueForParam("Username");
        // "Null" and "None" in any letter case count as unset; any other value is stored
        // untrimmed.
        if (userStr != null && (!userStr.trim().equalsIgnoreCase("Null")) && (!userStr.trim().equalsIgnoreCase("None")))
        {
            username = userStr;
        }

        //get password
        String pwdStr = getValueForParam("Password");
        if (pwdStr != null &&  (!pwdStr.trim().equalsIgnoreCase("Null")) && (!pwdStr.trim().equalsIgnoreCase("None")))
        {
            password = pwdStr;
        }

        //get domain
        String domainStr = getValueForParam("Domain");
        if (domainStr != null && (!domainStr.trim().equalsIgnoreCase("Null")) && (!domainStr.trim().equalsIgnoreCase("None")))
        {
            domainName = domainStr;
        }
    }//end of contructor 

    /**
     * prevTaskHash is deliberately not reset here, so tasks still running stay tracked into the
     * next run.
     */
    public void  freeTest() 
    {
        ddHash = new Hashtable();
        lowLevelLogHash = new Hashtable();
        currentTaskHash = new Hashtable();
    }
    
    //reset previous incomplete task hash
    public void stopTest()
    {
        // After this, tasks that were running are never reported as completed or long-running.
        prevTaskHash = new Hashtable();
    }

    public void computeMeasures(Hashtable ht)  {

        try
        {
            boolean startBatchMode = true;
            // The script's look-back window in seconds, taken as measurePeriod divided by 1000.
            long esixtingTaskTimeSpan = measurePeriod/1000;
            ArrayList outList = executeScript(startBatchMode,esixtingTaskTimeSpan); 
              
             // No output means no measure is added and previously running tasks are not rechecked
             // this run.
             if (outList == null || outList.size() == 0)
             {
                System.out.println("["+entity+"] outList is NULL !!");
                return;
             }

            if(prevTaskHash == null)
            {
                prevTaskHash = new Hashtable();
            }

            int totSz = outList.size();
            int compHeadFld 			= outList.indexOf("Completed Task List :");
            int currentlyRunHeadFld 	= outList.indexOf("Currently Running Task List :");

            // The completed list must be parsed before checkPrevIncompleteTask runs, since
            // ddHash.put in the parse would otherwise replace the tasks that check appends.
            parseOutputData(outList,"CompletedTask",compHeadFld+2,currentlyRunHeadFld);
            parseOutputData(outList,"CurrentlyRunningTask",currentlyRunHeadFld+2,totSz);
            
            // The current tasks are merged into prevTaskHash only after this check, so a task
            // first seen in this run is not rechecked until the next run.
            checkPrevIncompleteTask();
            //add current Task List
            prevTaskHash.putAll(currentTaskHash);

            try
            {
                ArrayList temp = null;
                double count = 0;
                
                double totCount = 0;
                double totalCompTask   = 0;
                double totalRunningTask = 0;
                double totalLongRunningTask = 0;

                temp = (ArrayList)ddHash.get("CompletedTask");
                if (temp != null) count = temp.size();
                totalCompTask = count;
        
                count = 0;
                temp = (ArrayList)ddHash.get("CurrentlyRunningTask");
                if (temp != null) count = temp.size();
                totalRunningTask = count;

                count = 0;
                temp = (ArrayList)ddHash.get("LongRunningTask");
            
                if (temp != null) count = temp.size();
                totalLongRunningTask = count;

                // Long-running tasks are not part of the total. For example, 3 completed, 2
                // running and 1 long-running give the metrics [5, 3, 2, 1].
                totCount = totalCompTask + totalRunningTask;

                ArrayList metrics 		= null;
                metrics 				= new ArrayList();
                metrics.add(new Double(totCount));
                metrics.add(new Double(totalCompTask));
                metrics.add(new Double(totalRunningTask));
                metrics.add(new Double(totalLongRunningTask));
           

                // The metric order (total, completed, running, long-running) is fixed by the order
                // of the adds above.
                addNewMeasure(metrics);
            }
            catch(Exception e)
            {
                String errStr = EgInstallInfo.getStackTraceAsString(e); 
                logToErrorFile("ERROR",entity,errStr);
            }

        }
        catch (Exception e)
        {
            String errStr = EgInstallInfo.getStackTraceAsString(e); 
            logToErrorFile("ERROR",entity,errStr);
        }
     }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" without trimming and returns 0 when parsing fails.
     */
    private long getTimeInMilliSec(String dateStr)
    {
        long retVal = 0;
        try
        {
            final SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            final Date d1 = f1.parse(dateStr);

            if(d1 != null)
            {
                retVal = d1.getTime();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Rechecks tasks carried over from earlier runs against fresh script output taken back to the
     * oldest of their start times.
     */
    private void checkPrevIncompleteTask()
    {
            ArrayList outList = new ArrayList();
            final String delim  = "#@#";
            final String  startHt       = "High Level Log :";
            final String  startLt       = "Low Level Log :";
            final String  prevRunHead 	= "Previously Running Task List :";

            try
            {
                //returning if prevHashTable is empty
                if(prevTaskHash.size() == 0)
                {
                   System.out.println("["+entity+"] no previous incomplete task available!!");
                   return;
                }
                //calculating the earliest task date
               Enumeration keys = prevTaskHash.keys();
               String  date1 = "";
               String  id = "";
               long taskStartTime = 0;
               // Finds the earliest start among the carried tasks: starts of 10:00 and 10:05 give
               // 10:00.
               while(keys.hasMoreElements())
               {
                id = (String)keys.nextElement();
                if(id == null || id.trim().length() == 0) continue;
                date1 = (String)prevTaskHash.get(id);
                long time = getTimeInMilliSec(date1);
                if( taskStartTime == 0 || time < taskStartTime )
                {
                    taskStartTime = time;
                    date1 = date1;
                }
            }
            long timeInMilli = System.currentTimeMillis() - taskStartTime; 
            long timeSpanInSec = 0 ; // for sec

            // A start time later than the current clock would give a negative span, which stays 0
            // seconds here.
            if(timeInMilli > 0)         //check for negative
            {
                timeSpanInSec = timeInMilli/1000;
            }

            //executing script
            boolean startBatchMode = false;
            // Non-batch mode with the span in seconds, for example 1800 for a start 30 minutes
            // ago, so the output covers every carried task.
            outList = executeScript(startBatchMode,timeSpanInSec);
            if(outList == null || outList.size() == 0 ) { System.out.println("["+entity+"] outList is empty "); return;}

            int totSz           = outList.size();

            // A missing header yields -1, so parsing starts at index 1.
            int currentlyRuning = outList.indexOf(prevRunHead);
            ArrayList highLevTaskList = new ArrayList(); 
            
            Hashtable lowlogHash = new Hashtable();
            long currentTime = System.currentTimeMillis();
            //parse previous Running task list
            for (int i=(currentlyRuning+2); i<totSz; i++)
            {
        		String str = (String)outList.get(i);

                if(str == null || str.trim().length() == 0) continue;

                str = str.trim();

                // After the prefix, the first field is the task id. A line with no further
                // delimiter makes substring throw, and the outer catch ends the whole pass.
                if(str.startsWith(startHt+delim))
                {
                   str =  str.substring( (startHt+delim).length() );
                   int first = str.indexOf(delim);

                   String Id =  str.substring( 0,first );
                   //skipping task entries not in the previous task list
                   if(!prevTaskHash.containsKey(Id)) 
                   {
                        continue;
                    }
                    ArrayList taskParams = myTokenizer(str,delim);
                    // At least five fields are needed because index 4 holds the completion flag.
                    if(taskParams == null || taskParams.size() < 5 ) continue;

                    //field 4 tells whether the task has completed
                    String isSuccess = (String)taskParams.get(4);

                    // A match on "true" ignores letter case; the task is appended to the completed
                    // list built by parseOutputData and stops being tracked.
                    if(isSuccess != null && isSuccess.equalsIgnoreCase("true"))
                    {
                        //add to completed list
                        ArrayList temp = (ArrayList)ddHash.get("CompletedTask");

                        if(temp == null) temp = new ArrayList();
                        //if completed add to list
                        temp.add(str);
                        ddHash.put("CompletedTask",temp);
                        prevTaskHash.remove(Id);
                    }
                    //check if exceeds time total time.
                    else 
                    {
                        // The recorded start is the time stored from an earlier run's
                        // currentTaskHash, and it is measured against one shared currentTime.
                        String dateLog = (String)prevTaskHash.get(Id);
                            
                        // Parsed with the same SimpleDateFormat layout used in getTimeInMilliSec.
                        long spanInMillis = getRunningDuration(dateLog,currentTime);
                            
                            //add to long running if it exceeds
                        if( spanInMillis > taskRunningTime )
                        {
                            //add log to long running arraylist
                            highLevTaskList.add(str);
                             // Tasks still under the threshold stay in prevTaskHash and are
                             // rechecked next run.
                             prevTaskHash.remove(Id);

                        }
                        //else do nothing
                    }
                }//end of high level log
                else if(str.startsWith(startLt+delim))
                {
                   str =  str.substring( (startLt+delim).length() );
                   int first = str.indexOf(delim);
                    
                   String Id =  str.substring( 0,first );
                   // Low-level lines are grouped for every task id, including ids not in
                   // prevTaskHash.
                   ArrayList temp = (ArrayList)lowlogHash.get(Id);
                    
                    if(temp == null)
                    {
                        temp = new ArrayList();
                    }
                   //group low level logs by task id
                   temp.add(str);
                   lowlogHash.put(Id,temp);
                   
                   
                }//end of low level log
            }//end of for loop

            //adding the long running tasks to the detail hash
            ddHash.put("LongRunningTask",highLevTaskList);
           
             // Lists for ids already stored by parseOutputData are replaced rather than extended.
             lowLevelLogHash.putAll(lowlogHash);
            }catch(Exception e)
            {
                e.printStackTrace();
            }
    }
    
    /**
     * Trims and parses the start time and returns milliseconds elapsed up to currentTIme. An empty
     * or unparsable date gives 0, which is never above a positive threshold.
     */
    private long getRunningDuration(String dateStr,long currentTIme)
    {
        long retVal = 0;
        Date d1 = null;

        try
        {
            if(dateStr == null || dateStr.trim().length() == 0)
            {
                System.out.println("["+entity+"] dateStr is NULL !!");
                return retVal;
            }
            d1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateStr.trim());

            long msDiff =  currentTIme - d1.getTime();

            return msDiff;
        }
        catch(Exception e)
        {
            System.out.println("["+entity+"] got exception while parsing date" );
            e.printStackTrace();
        }
        return retVal;
    }


    /**
     * Builds arguments such as "true '300'" and picks the signed-script path when that flag is
     * set. With a username it runs through eGRunAs.exe with the encrypted password and the domain;
     * otherwise it runs PowerShell directly. Element 0 of the result is taken as output lines and
     * element 1 as error lines.
     */
    private ArrayList executeScript(boolean startBatchMode,long timeIntervalInSec)
    {
        ArrayList totOutList = new ArrayList();
        String argsStr = startBatchMode+" '"+ timeIntervalInSec+"'";
		String cmd = "";

        try 
        {
          	cmd = EgInstallInfo.getInstallDir() + "/lib/XcXenDesktopAdminLogs.ps1";
            if(EgMainAgent.isPSSignedScriptEnabled)
        		cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XcXenDesktopAdminLogs.ps1";
						
		  	EgUtilities util = EgUtilities.createInstance();

            ArrayList outList = null;

            if(username.length() > 0)
            {
                    String runasCmd = (EgInstallInfo.getInstallDir() + "/bin/eGRunAs.exe"+" "+username +" "+ EgCrypt.oldencrypt(password)+" "+domainName +" "+ "powershell.exe -command ");
                    System.out.println("["+entity+"] cmd is ="+cmd+" "+argsStr+" (run as "+username+")");
                    outList = util.getExecOutputLinesFromeGRunas(runasCmd+"\""+cmd+" "+argsStr+"\"");
            }    
            else
            {
                System.out.println("["+entity+"] cmd is ="+cmd+" "+argsStr);
                outList = util.getExecOutputLinesForPSCommand(cmd+" "+argsStr);
            }
            System.out.println("["+entity+"] totOutList is ="+outList);

            // Both elements are needed, so a shorter result gives an empty list.
            if(outList == null || outList.size() <= 1) return totOutList ;
            ArrayList errorList = (ArrayList)outList.get(1);

            // Errors are logged, but any output lines are still returned.
            if(errorList != null)
            {
                if(errorList.size() > 0)
                {
                    String errMsg ="";
                    errMsg = errorList.toString();
                    logToErrorFile("ERROR",entity,"Could not execute powershell command. Please ensure that Citrix Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy Unrestricted' has been issued to set the Powershell policy.");
                    logToErrorFile("ERROR",entity,errMsg);
                }
            }
            if(outList != null && outList.size() > 0)
            {
                totOutList = (ArrayList)outList.get(0);
            }
        }catch(Exception e)
        {
          e.printStackTrace();
        }
        return totOutList;
    }//end of execute script 

    /**
     * Scans the lines in [startField, endField), storing the high-level lines under key in ddHash
     * and grouping the low-level lines by task id. For the running section it also records each
     * task's start time.
     */
    private void parseOutputData(ArrayList outList,String key,int startField,int endField)
    {
        ArrayList htLogList = new ArrayList();
        Hashtable lowLevelHash = new Hashtable();
        final String  delim   = "#@#";
        final String startHt = "High Level Log :";
        final String startLt = "Low Level Log :";
        boolean isCurrentlyRunTask = false;
        String taskId = "";
        String currDateTime   = "";

        if(key.equalsIgnoreCase("CurrentlyRunningTask"))
            isCurrentlyRunTask = true;
        
        for (int i=startField; i<endField; i++)
        {
        	String str = (String)outList.get(i);

            // Blank lines are skipped and the scan continues.
            if(str == null || str.trim().length() == 0) continue;
            
            str = str.trim();
            
            if(str.startsWith(startHt+delim))
            {
                  str =  str.substring( (startHt+delim).length() );

                  int first = str.indexOf(delim);

                  taskId =  str.substring( 0,first );
                  
                  // The line is added before its field count is checked, so a short line is still
                  // counted but gets no start time.
                  htLogList.add(str);
                  if(isCurrentlyRunTask)
                  {
                      ArrayList msgsVec1   = myTokenizer(str,delim);
                      if(msgsVec1 == null || msgsVec1.size() < 3 ) continue;
                      //field 2 holds the task start time
                      currDateTime = (String)msgsVec1.get(2);
                      currentTaskHash.put(taskId,currDateTime);
                    }
            }
            else if(str.startsWith(startLt+delim))
            {
                  str =  str.substring( (startLt+delim).length() );

                  int first = str.indexOf(delim);
                  
                  taskId =  str.substring( 0,first );
                  

                  ArrayList lowTaskList = (ArrayList)lowLevelHash.get(taskId);

                  if(lowTaskList == null)
                  {
                    lowTaskList = new ArrayList();
                  }
                  lowTaskList.add(str);
                  lowLevelHash.put(taskId,lowTaskList);
            }
        }//end of for loop

         // Any list already under this key is replaced.
         ddHash.put(key,htLogList);
         lowLevelLogHash.putAll(lowLevelHash);
    }
    
    /**
     * Non-positive input gives 0; 1500 ms gives 1 second, because integer division truncates.
     */
    private long convertToSeconds(long timeInMilliSec)
    {
        long retVal = 0;

        try
        {
            if(timeInMilliSec > 0 )
            {
                retVal = timeInMilliSec/1000;
            }
        }catch(Exception e){e.printStackTrace();}
        return retVal;
    }

    /**
     * Splits on every occurrence of delim and trims each piece, keeping empty pieces: "a#@#b#@#"
     * gives ["a", "b", ""]. A null or empty input gives an empty list.
     */
    private ArrayList myTokenizer(String inStr,String delim)   
    {   
        if(inStr == null || inStr.length() == 0)
        {
            return new ArrayList();
        }
        ArrayList  vec = new ArrayList();
        int start = 0;  
        int pos = inStr.indexOf(delim);  
        while (pos >=0 )   
        {   
            vec.add(inStr.substring(start,pos).trim());   
            start = pos + delim.length();   
            pos= inStr.indexOf(delim,start);   
        }   
        vec.add(inStr.substring(start).trim());   
        return vec;   
    }//end of mytokenizer 

}//end of class

/*
 * Reports, once per period, whether the monitored system rebooted, by comparing its current uptime
 * in seconds with the value saved on the previous run in a small binary file. computeMeasures
 * reads uptime from one of three sources: a local perfmon counter, a remote one addressed by
 * NetBIOS name, or /usr/bin/uptime run over SSH or rexec through getUptime. It then emits three
 * measures: a reboot flag, seconds up since the last check, and uptime in minutes. The file's
 * modification time stands for the last moment the system was seen up. After a reboot, ddLine
 * holds a detail row that UptimeTest_DD uploads and freeTest clears.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class UptimeTest extends GenericTest {
    /**
     * The perfmon object and its single counter; perfmonvals[0] is that counter's value, which the
     * code treats as seconds.
     */
    private static final String object = "System";
    private static final String[] counters = {"System Up Time"};

    /**
     * A value of 0 means no successful read yet, either on the first call or after a failed read.
     */
    private double currSysuptime = 0;
    /**
     * The last uptime read back from, or written to, the state file.
     */
    private double prevSysuptime = 0;

    private EgJNIUtil egutil = null;
    private DataOutputStream dos = null;
    private DataInputStream dis = null;
    /**
     * Holds one 8-byte double, the last uptime seen; its lastModified time is used as the last
     * time the system was known up.
     */
    private File f = null;
    /**
     * Field initializers run after super(params) returns, so reportingName here is the value the
     * superclass constructor set.
     */
    private String installdir = EgInstallInfo.getInstallDir()+ "/agent/logs/sysuptime_" + reportingName + ".log";
    /**
     * Shared by all instances; it supplies the clock used for detail rows when isReportMgrTime is
     * true.
     */
    private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();


    /**
     * MINUTES is seconds per minute. It is used both to build seconds from uptime output and to
     * turn seconds into minutes.
     */
    private static final double DAY = 86400.0;
    private static final double HOUR = 3600.0;
    private static final double MINUTES = 60;
    RemoteCmdHelper helper = null;

    /**
     * Shared by all instances and filled once in the constructor under sync0's lock; an empty
     * value means it has not been initialised yet.
     */
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");

    private String reportMgrTime = new String("");
    private boolean isReportMgrTime = true;

    //for detail Diagnosis
    public String ddLine = "";
    /**
     * Defaults to true; only "no" or "false" in high_security turns it off. It picks which
     * RemoteCmdHelper constructor is used.
     */
    private boolean highSecure = false;

    /**
     * @params  params which identify test uniquely.
     */

    public UptimeTest(String[] params) {
        super(params);
        // The three measures are the reboot flag, the seconds up since the last check, and the
        // uptime in minutes.
        setMeasureCount(3);
        // Either Hyperv or isQVD set to yes or true turns on agentless detail diagnosis.
        String hyperv = getValueForParam  ("Hyperv");
        if (hyperv != null && (hyperv.equalsIgnoreCase("yes") || hyperv.equalsIgnoreCase("true"))) {
             needAgentlessDD = true;
        }

        String isQVD = getValueForParam  ("isQVD");
        if (isQVD != null && (isQVD.equalsIgnoreCase("yes") || isQVD.equalsIgnoreCase("true"))) {
             needAgentlessDD = true;
        }

        String logDir = getValueForParam("log_location");
        String windowsLogFile = null;

        // A log_location other than None or Null moves the state file under <logDir>\eGagent\logs;
        // otherwise the install-directory path is kept.
        if (logDir != null && !logDir.equalsIgnoreCase("None") && !logDir.equalsIgnoreCase("Null") ){
            // A trailing separator is cut at the last backslash, or failing that at the last
            // slash, but only past index 0; e.g. D:\data\ becomes D:\data and D:/data/ becomes
            // D:/data.
            if (logDir.endsWith("\\")||logDir.endsWith("/")){
          	int index = logDir.lastIndexOf("\\");
          	if (index > 0){
          	    logDir = logDir.substring(0, index);
          	} else {
          	    index = logDir.lastIndexOf("/");
          	    if (index > 0){
          	        logDir = logDir.substring(0, index);
          	    }
          	}
            }

            File dir = new File(logDir+"\\eGagent\\logs\\");
            // The directory is created when missing, because writeDoubleToFile opens the file with
            // FileOutputStream.
            if (!dir.exists()) {
      	        dir.mkdirs();
            }

            windowsLogFile = logDir + "\\eGagent\\logs\\sysuptime_" + reportingName + ".log";
            f = new File(windowsLogFile);
          }  else {
            f = new File(installdir);
        }
        fixedTestPeriod = true;

        // Report-manager time stays on unless the parameter is "no" or "false"; a missing
        // parameter leaves it on.
        reportMgrTime = getValueForParam("reportmanagertime");
        if (reportMgrTime != null && (reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false")))
             isReportMgrTime = false;
        else
             isReportMgrTime = true;

        String highSecurityOption = getValueForParam("high_security");
        if (highSecurityOption != null && (highSecurityOption.equalsIgnoreCase("no") || highSecurityOption.equalsIgnoreCase("false"))) {
            highSecure = false;
        } else {
            highSecure = true;
        }

       //initialize the fieldSep
       if (fieldSep.length() == 0) {
           // The unlocked test skips the lock once fieldSep is set. The second test stops
           // constructors that waited on sync0 from reading the separator again.
           synchronized (sync0) {
               if (fieldSep.length() == 0) {
                   EgTesterInfo egtester = new EgTesterInfo ("agent");
                   fieldSep = egtester.getDDSeparator1();
               }
           }
       }
    }

    /**
     * Stops and drops the JNI helper; the next computeMeasures creates a fresh one.
     */
    public void stopTest() {
        if (egutil!=null) {
            egutil.stop();
            egutil = null;
        }
     }

    /**
     * Returns without measures when the NetBIOS name cannot be found. It also returns without
     * measures when agentless without perfmon, SSH or rexec, after flagging the test as
     * dynamic-info.
     */
    public void computeMeasures(Hashtable params) {

        ArrayList mvalues = new ArrayList();
        double [] perfmonvals = null;

        // Taken before anything is written this period, so it is the time of the previous run's
        // write, i.e. the last time the system was seen up.
        long lastReadTime = f.lastModified();
        if (!meAgentless) {
          if (egutil == null) {
            egutil = new EgJNIUtil();
              }
	  perfmonvals = egutil.getCounterValue(object,counters);
        } else {

          if (isPerfmon) {
            checkNbt();
            if (nbtName == null){
              errorMsg = "Failed to get the NETBios name for  "+targetHost;
              setErrorMessage(errorMsg);
              stopTest();
              return;
            }
            if (egutil == null) {
               EgJNIUtil.isHostAvailable(nbtName);
               egutil = new EgJNIUtil();
               }
            perfmonvals = egutil.getCounterValue(object, counters,nbtName,"perfmon");

         } else {
             if (!(isSSH || isRexec)) {
                 isDynamicInfoTest = true;
                 return ;
             }
             String protoType = "";
             if (isSSH == true) {
                  protoType = "ssh";
             } else if (isRexec == true){
                  protoType = "rexec";
             }
             if (helper ==  null) {
                  if (highSecure) {
                        helper = new RemoteCmdHelper(protoType, targetHost, sshPort, aluser, alpassword, highSecure);
                  } else {
                        helper = new RemoteCmdHelper(protoType, targetHost, sshPort, aluser, alpassword);
                  }
             }
            // getUptime's tokenizer throws NoSuchElementException when a line has fewer fields
            // than expected; that is treated like no reading.
            try {
                perfmonvals =  getUptime(helper);
            } catch (NoSuchElementException e) {
                perfmonvals = null;
            }
          }
	}
        // On failure the helper is dropped so the next call creates a new one, currSysuptime
        // returns to its no-reading value 0, and all three measures are -5.
        if (perfmonvals == null || perfmonvals.length == 0) {
                 System.out.println("[UpTimeTest] could not get the perfmon object");
                 if((egutil != null)){
                     egutil.stop();
                     egutil= null;
                 }
                 currSysuptime = 0;
                 mvalues.add(new Double(-5));
                 mvalues.add(new Double(-5));
                 mvalues.add(new Double(-5));
                 addNewMeasure(mvalues);
                 return;
        }

       // With no state file there is no previous uptime to compare, so checkFileNotExists decides
       // from the uptime alone; these two branches differ only in their log text.
       if(currSysuptime==0 && f.exists()==false) {
           currSysuptime = perfmonvals[0];
           System.out.println("[UpTimeTest] called at very first Time["+currSysuptime+"]");
           checkFileNotExists();
       }
       else if(f.exists()==false){
           currSysuptime = perfmonvals[0];
           System.out.println("[UpTimeTest] called when there is no file["+currSysuptime+"]");
           checkFileNotExists();
       }
       else{
           currSysuptime = perfmonvals[0];
           // readDoubleFromFile returns -5 for a missing file and 0 on a read error; either fails
           // the prevSysuptime>0 test below.
           prevSysuptime = readDoubleFromFile();
           System.out.println("[UpTimeTest] " + reportingName + " Reportingname " + currSysuptime +" "+prevSysuptime+" " + (currSysuptime -prevSysuptime));

           if(prevSysuptime>0) {
              // A reboot is a drop in uptime, counted only when TIME_OUT_UPTIME is -1 or the new
              // uptime is at most TIME_OUT_UPTIME. E.g. prev 7200 and curr 300 with
              // TIME_OUT_UPTIME -1 give 1, 300, 5.0; prev 3600 and curr 3900 give 0, 300, 65.0.
              if(!(currSysuptime < prevSysuptime  && (EgMainAgent.TIME_OUT_UPTIME == -1L || currSysuptime <= EgMainAgent.TIME_OUT_UPTIME)) ) {
                  mvalues.add(new Double(0));
                  // A drop reaches this branch only when TIME_OUT_UPTIME rules out a reboot; the
                  // whole current uptime is then reported as the time up.
                  if (currSysuptime < prevSysuptime) {
                      mvalues.add(new Double(currSysuptime));
                  } else {
                      mvalues.add(new Double(currSysuptime-prevSysuptime));
                  }
                  double downTimeSec = currSysuptime/MINUTES;
                  mvalues.add(new Double(downTimeSec));
              } else  { //system rebooted
                  mvalues.add(new Double(1));
                  mvalues.add(new Double(currSysuptime));
                  double downTimeSec = currSysuptime/MINUTES;
                  mvalues.add(new Double(downTimeSec));
                  SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                  Date startDate = null;
                  long startMillis = 0;
                  long endMillis = 0;
                  String startTime = "";
                  String endTime = "";
                  // Downtime window: start is the last file write, and end is the boot time (now
                  // minus uptime). E.g. last write 10:00:00, now 10:10:00 and uptime 300 s give an
                  // end of 10:05:00 and 5.0 minutes down.
                  long ct = System.currentTimeMillis();
                  // Same arithmetic, but both instants sit on dateInfo's clock. Start is its
                  // current time less the age of the file, and end is its current time less the
                  // uptime in milliseconds.
                  if (isReportMgrTime) {
                      long currtime = dateInfo.egetUTCDate();
                      long offset = ct - lastReadTime;
                      long tmp = currtime - offset;
                      startTime = dateInfo.egetDate(tmp);
                      startMillis = tmp;
                      tmp = dateInfo.egetUTCDate() - ((long)currSysuptime * 1000);
                      endTime = dateInfo.egetDate(tmp);
                      endMillis = tmp;
                  } else {
                    startMillis = lastReadTime;
                    startTime = dateFormat.format (new Date (startMillis));
                    endMillis = ct - ((long)currSysuptime * 1000);
                    endTime = dateFormat.format(new Date(endMillis));
                  }
                  long diff = endMillis - startMillis;
                   // Without a positive gap, ddLine is left as it was.
                   if (diff > 0) {
                       double downTime = diff / 1000.0 / 60.0;
                       String maintenance = "No";
                       if (checkMaintenance()){
                           maintenance = "Yes";
                       }
                       ddLine = startTime + fieldSep + endTime + fieldSep+ round(downTime,4)+ fieldSep + maintenance;
                  }

              }

              // Saving the new uptime also refreshes the file's modification time, which becomes
              // the next period's lastReadTime.
              prevSysuptime = currSysuptime;
              writeDoubleToFile(currSysuptime);
              addNewMeasure(mvalues);
           }
           else {
              System.out.println("[UpTimeTest] read file having some issues!!!. So going to checkc the current time with measure period.");
              currSysuptime = perfmonvals[0];
              checkFileNotExists();
           }
       }


 }
 /**
  * Handles a run with no usable saved uptime. It reports 1, uptime, minutes when the system came
  * up within the last measure period and TIME_OUT_UPTIME is -1, or when uptime is at most
  * TIME_OUT_UPTIME; otherwise it reports 0, -5, minutes. Both branches save the uptime for the
  * next run, and exceptions are logged rather than thrown.
  */
 private void checkFileNotExists(){
     try{
       // This is compared with uptime in seconds; e.g. a measurePeriod of 300000 gives 300, so an
       // uptime of 120 counts as a reboot when TIME_OUT_UPTIME is -1.
       long period = this.measurePeriod / 1000;
       if((currSysuptime > 0 && currSysuptime< period && EgMainAgent.TIME_OUT_UPTIME == -1L )  || currSysuptime <= EgMainAgent.TIME_OUT_UPTIME ){
               measures.add(new Double(1)) ;
               measures.add(new Double(currSysuptime) );
               double downTimeSec = currSysuptime/MINUTES;
               measures.add(new Double(downTimeSec) );

               SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
               Date startDate = null;
               Date endDate = null;
               long startMillis = 0;
               long endMillis = 0;
               String startTime = "";
               String endTime = "";
               long ct = System.currentTimeMillis();
               if (isReportMgrTime) {
                    long currtime = dateInfo.egetUTCDate();
                    long offset = ct;
                    long tmp = currtime - offset;
                    startTime = dateInfo.egetDate(tmp);
                    startMillis = tmp;
                    tmp = dateInfo.egetUTCDate() - ((long)currSysuptime * 1000);
                    endTime = dateInfo.egetDate(tmp);
                    endMillis = tmp;
               } else {
                  startMillis = ct;
                  startTime = dateFormat.format (new Date (startMillis));
                  endMillis = ct - ((long)currSysuptime * 1000);
                  endTime = dateFormat.format(new Date(endMillis));
               }
               long diff = endMillis - startMillis;
              // When a row is produced, it records endTime as both start and end, with 0.00
              // minutes down.
              if (diff > 0){
                double downTime = diff / 1000.0 / 60.0;
                String maintenance = "No";
                if (checkMaintenance()){
                    maintenance = "Yes";
                }
                ddLine = endTime+ fieldSep + endTime + fieldSep + "0.00" + fieldSep + maintenance;
              }
              prevSysuptime = currSysuptime;
              writeDoubleToFile(currSysuptime);
              addNewMeasure(measures);
           } else {
               measures.add(new Double(0));
               measures.add(new Double(-5));
               double downTimeSec = currSysuptime/MINUTES;
               measures.add(new Double(downTimeSec));
               addNewMeasure(measures);
               writeDoubleToFile(currSysuptime);
           }
     }catch (Exception ex ){
       String stk = EgInstallInfo.getStackTraceAsString(ex);
       logToErrorFile("ERROR",entity , stk);
     }
 }


    /**
     * Runs /usr/bin/uptime and turns the first usable output line into seconds in a one-element
     * array. It returns null when there is no result, or only null or "unknown command" lines. The
     * first two tokens are skipped. E.g. "10:15:02 up 3 days, 4:05, 2 users" gives 3*86400 +
     * 4*3600 + 5*60 = 273900.
     */
    private double[] getUptime(RemoteCmdHelper helper){
      String          command;
      ArrayList       result;
      int             i;
      String          line;
      int             pos1;
      StringTokenizer st1;
      String          timeVal;
      String          days="";
      String          hours="";
      String          minutes="";
      String          garbage="";
      double[] toRet = null;

        command = "/usr/bin/uptime";
        result = helper.execCommand(command);
        if (result == null) {
              return toRet;
        }
        int size = result.size();
        for (i=0; i < size; i++)  {
            line = (String) result.get(i);
            if (line == null)
                continue;
            if (line.trim().toLowerCase().startsWith("unknown command")) {
              continue;
            }
          /* Extract the time */
         timeVal = "";
         st1 = new StringTokenizer(line);
         st1.nextToken();
         st1.nextToken();
         days = "0";
         hours="0";
         minutes="";
          // The day count is the token just before the "days," token, which is then skipped.
          if (line.indexOf("day") >= 0) {
            days = st1.nextToken();
            st1.nextToken();
          }
          if ((line.indexOf("hrs") >= 0) || (line.indexOf("hr") >= 0)) {
            hours = st1.nextToken();
            st1.nextToken();
          }

          timeVal = st1.nextToken();
          // When the next token names users, there was no time field, so timeVal held the user
          // count and is dropped; e.g. "up 3 days, 2 users" leaves minutes at 0.
          if (st1.hasMoreTokens()) {
            garbage = st1.nextToken();
            if (garbage.toLowerCase().indexOf("user") >= 0) {
              timeVal = "";
            }
          }
         if (timeVal.endsWith(",")) {
            timeVal = timeVal.substring(0, timeVal.length()-1);
          }
          pos1 = timeVal.indexOf(":");
           // Without a colon the value is minutes, e.g. "up 25 min," gives 1500 s. With a colon it
           // is hours:minutes, replacing any hours found earlier.
           if (pos1 < 0) {
             minutes = timeVal.length() > 0 ? timeVal : "0";
             }  else {

              hours = timeVal.substring(0, pos1);
              minutes = timeVal.substring(pos1 + 1);
           }
          double daysval = 0;
          double hoursval = 0;
          double minsval = 0;
          // A parse failure keeps the values parsed before it and leaves the rest at 0, with no
          // error reported.
          try {
            daysval = Double.parseDouble(days);
            hoursval = Double.parseDouble(hours);
            minsval = Double.parseDouble(minutes);

          } catch (Exception e) {
          }

         toRet = new double[1];
         toRet[0] = (daysval*DAY) + (hoursval*HOUR)+ (minsval*MINUTES);

         // Only the first usable line is used.
         break;
       }


      return toRet;
     }

   /**
    * Overwrites the state file with one 8-byte double. If opening fails, dos is null and the close
    * in finally throws into its own empty catch.
    */
   private void writeDoubleToFile(double value) {
     try{
       dos = new DataOutputStream(new FileOutputStream(f));
       dos.writeDouble(value);
       dos.flush();
       }catch (Exception ex) {
           ex.printStackTrace();
           return;
       } finally {
          try {
            dos.close();
          } catch (Exception e){}
           dos = null;
       }

    }

  /**
   * Returns -5.0 when the file is absent, 0 when reading fails (for example on an empty file), and
   * the stored double otherwise.
   */
  private double readDoubleFromFile() {
  double returnValue = 0;

    try {
       if (f.exists())
       {
         dis = new DataInputStream(new FileInputStream (f));
         returnValue = dis.readDouble();
         System.out.println("[UpTimeTest] d value while reading the log file =>"+returnValue);
      }
       else
       {
         returnValue = -5.0;
       }
    }catch(Exception e) {
      System.out.println("[UpTimeTest] read file having some problem. so return zero!!!");
      e.printStackTrace();
    } finally {
      try {
        dis.close();
      } catch (Exception e){}
      dis = null;
    }
    return returnValue;
 }


 /**
  * UptimeTest_DD adds a line only when ddLine is non-empty, so clearing it keeps one reboot's row
  * from being sent again.
  */
 public  void freeTest() {
      ddLine = new String();
   }

  /**
   * Runs the test every 5 seconds with the given parameters, stopping silently on any exception.
   */
  public static void main(String [] args) {
	UptimeTest test = new UptimeTest(args);
	try {
	    while (true) {
		test.computeMeasures(new Hashtable());
		Thread.sleep(5000);
	    }
	} catch (Exception e) {
	}
    }

}

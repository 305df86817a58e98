/*
 * Detects host reboots by comparing the uptime that collectMetrics reports with the uptime saved
 * in a per-reportingName log file on the previous run. computeMeasures turns the uptime string
 * into seconds and reads the previous value with readDoubleFromFile. It then emits either a reboot
 * or a no-reboot triple of measures, or falls back to checkFileNotExists when there is no usable
 * previous value. Each of these paths writes the current uptime back so the next run has a
 * baseline. A reboot may also set ddLine, which HAPUptimeTest_DD later uploads as a detail line.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class HAPUptimeTest  extends HAProxyInfoTestBase
{
  /**
   * Uptimes in seconds; prevSysuptime holds the baseline read back from the file.
   */
  private double currSysuptime = 0;
  private double prevSysuptime = 0;

  private DataOutputStream dos = null;
  private DataInputStream dis = null;
  private File file = null;
  /**
   * Field initializers run after the superclass constructor, so reportingName is already set when
   * this path is built.
   */
  private String installdir = EgInstallInfo.getInstallDir()+"/agent/logs/hapuptime_"+reportingName+".log";
  private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
  private static final double DAY = 1 * 24 * 60 * 60;
  private static final double HOUR = 1 * 60 * 60;
  private static final double MINUTES = 1 * 60;
  /**
   * Shared by all instances and filled once from EgTesterInfo; the second check inside the lock
   * stops two concurrent constructors from both loading it.
   */
  private static String fieldSep = "";
  private static String lock = new String("x");
  private String reportMgrTime = "";
 private boolean isReportMgrTime = true;
  /**
   * Detail line holding the last-write time, the boot time, the downtime in minutes and a
   * maintenance flag; HAPUptimeTest_DD reads it and freeTest clears it.
   */
  public String ddLine = "";

  public HAPUptimeTest(String[] params)
  {
    super(params);
    setMeasureCount(3);

    file = new File(installdir);
    fixedTestPeriod = true;

    // A missing parameter, or any value other than no or false, keeps manager time on.
    reportMgrTime = getValueForParam("reportmanagertime");
    if(reportMgrTime != null && (reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false"))){
      isReportMgrTime = false;
    }
    else{
      isReportMgrTime = true;
    }

    if( fieldSep.length() == 0)
    {
      synchronized (lock)
      {
        if (fieldSep.length() == 0 )
          fieldSep = new EgTesterInfo("agent").getDDSeparator1();
      }
    }
  }

  public void computeMeasures(Hashtable params)
  {
    double endTimeInMillis;
    double startTimeInMillis;
    ArrayList newMeasure = new ArrayList();

    // Time of the previous write of the uptime file, taken before anything rewrites it; it is 0 if
    // the file is missing.
    startTimeInMillis = file.lastModified();

    collectMetrics();

    Hashtable fullMeasure = null;

    if (measuresHash != null &&
        measuresHash.containsKey(reportingName))
        fullMeasure = (Hashtable) measuresHash.get(reportingName);

    if( fullMeasure == null || fullMeasure.size() == 0) return;

    String valuestr = (String)fullMeasure.get("uptime");
    if(valuestr == null || valuestr.length() == 0) return;
    valuestr = valuestr.trim();

    int start = valuestr.indexOf("");
    int dEnd = valuestr.indexOf("d");
    int hEnd = valuestr.indexOf("h");
    int mEnd = valuestr.indexOf("m");
    int sEnd = valuestr.indexOf("s");

    // Expects days, one separator character, then hours, minutes and seconds, each ended by its
    // letter. For example, "2d 03h10m20s" gives 2*86400+3*3600+10*60+20 = 184220 seconds. A
    // malformed string throws out of this method.
    double diff = Integer.parseInt((valuestr.substring(start,dEnd)))*DAY + Integer.parseInt((valuestr.substring(dEnd + 2,hEnd))) * HOUR + Integer.parseInt((valuestr.substring(hEnd + 1,mEnd))) * MINUTES + Integer.parseInt((valuestr.substring(mEnd + 1,sEnd)));
    // Both branches that find no file on disk hand over to checkFileNotExists, which decides from
    // the measure period instead of a stored baseline.
    if( currSysuptime == 0 && ! file.exists() )
    {
      currSysuptime = diff;
         checkFileNotExists();
    }
    else if ( !file.exists() )
    {
     currSysuptime = diff;
             checkFileNotExists();
    }
    else
    {
      currSysuptime = diff;
      prevSysuptime = readDoubleFromFile();
      // readDoubleFromFile yields 0 on a read error and -5 when the file is gone, so only a real
      // stored value passes this test.
      if( prevSysuptime > 0)
      {
        // An uptime smaller than last time counts as a reboot, unless TIME_OUT_UPTIME is set and
        // the new uptime exceeds it.
        if(currSysuptime < prevSysuptime && (EgMainAgent.TIME_OUT_UPTIME == -1 || currSysuptime <= EgMainAgent.TIME_OUT_UPTIME))
        {
          newMeasure.add(new Double(1));
          newMeasure.add(new Double(currSysuptime));
          double minutes = currSysuptime/60.0;
          newMeasure.add(new Double(minutes));

          SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
          Date startupDate = null;
          long startupLong = 0;
          long calcStartupLong =0;
          String calcDate = "";
          String fileDate = "";

          endTimeInMillis = (double)System.currentTimeMillis();
          
          if(isReportMgrTime){
             // Moves the file's write time onto the manager clock by subtracting the file's age
             // from egetUTCDate.
             startTimeInMillis = dateInfo.egetUTCDate()-(long)(endTimeInMillis-startTimeInMillis);
             calcDate = dateInfo.egetDate((long)startTimeInMillis);

             // Boot time is now minus the uptime; the uptime is truncated to whole seconds before
             // it is scaled to milliseconds.
             endTimeInMillis = (dateInfo.egetUTCDate()- (long)currSysuptime*1000 );
             fileDate = dateInfo.egetDate((long)endTimeInMillis);
          }
          else{
             calcDate = df.format(new Date((long)startTimeInMillis));
             endTimeInMillis = ((long)endTimeInMillis - (long)currSysuptime*1000);
             fileDate = df.format(new Date((long)endTimeInMillis));
          }
          // Downtime in minutes, from the last recorded write to the boot; for example, a write at
          // 10:00:00 and a boot at 10:05:30 give 5.5.
          double diffTime = endTimeInMillis-startTimeInMillis;
            diffTime=diffTime/1000.0; // sec
            diffTime = diffTime/60.0; //mnt

          if (diffTime > 0)
          {
            String maint = "No";
            if(checkMaintenance())
              maint = "Yes";
            ddLine = calcDate + fieldSep + fileDate + fieldSep + round(diffTime,4) + fieldSep + maint;
          }
        }
        else
        {
          // No reboot: the second measure is the uptime gained since the last run, or the whole
          // uptime when it fell but stayed above the timeout.
          newMeasure.add(new Double(0));
          if (currSysuptime < prevSysuptime)
            newMeasure.add(new Double(currSysuptime));
          else
            newMeasure.add(new Double(currSysuptime - prevSysuptime));
          double minutes = currSysuptime /60.0;
          newMeasure.add(new Double(minutes));
        }
        // Saving the current value makes it the baseline for the next run.
        prevSysuptime = currSysuptime;
        writeDoubleToFile(currSysuptime);
        addNewMeasure(newMeasure);
      }
      else
      {
        // Reached when the file holds zero or unreadable data.
        System.out.println("[HAPUptimeTest] read file having some issues!!!. So going to checkc the current time with measure period.");
                currSysuptime = diff;
                checkFileNotExists();
      }
    }
  }

  private void checkFileNotExists()
  {
    double endTimeInMillis;
    double startTimeInMillis;
    try
    {
              // measurePeriod is in milliseconds, while the uptime it is compared with is in
              // seconds.
              long period = measurePeriod/1000L;
              // An uptime shorter than one period means the boot fell inside the last period, so
              // it is reported as a reboot.
              if (currSysuptime < period )
              {
                //Reboot has happened.
                measures.add(new Double(1));// Reboot. 1 = reboot. 0 = no reboot.
                measures.add(new Double(currSysuptime));
                double minutes = currSysuptime /60.0;
                measures.add(new Double(minutes));

          SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
          Date startupDate = null;
          long startupLong = 0;
          long calcStartupLong =0;
          String calcDate = "";
          String fileDate = "";

          endTimeInMillis = (double)System.currentTimeMillis();

          if(isReportMgrTime){
             // start is egetUTCDate minus the local clock, so it holds the difference between the
             // two clocks.
             startTimeInMillis = dateInfo.egetUTCDate()-(long)(endTimeInMillis);
             calcDate = dateInfo.egetDate((long)startTimeInMillis);

             endTimeInMillis = (dateInfo.egetUTCDate()- (long)currSysuptime*1000 );
             fileDate = dateInfo.egetDate((long)endTimeInMillis);
          }
          else{
             // Here start is now and end is the earlier boot time, so diffTime is negative and
             // ddLine is left as it was.
             startTimeInMillis = endTimeInMillis;
             calcDate = df.format(new Date((long)startTimeInMillis));
             endTimeInMillis = ((long)endTimeInMillis - (long)currSysuptime*1000);
             fileDate = df.format(new Date((long)endTimeInMillis));
          }
          double diffTime = endTimeInMillis-startTimeInMillis;
            diffTime=diffTime/1000.0; // sec
            diffTime = diffTime/60.0; //mnt

          if (diffTime > 0)
          {
            String maint = "No";
            if(checkMaintenance())
              maint = "Yes";
            // The boot time fills both time fields and the downtime is given as 0.00.
            ddLine = fileDate + fieldSep + fileDate + fieldSep + "0.00" + fieldSep + maint;
          }
                prevSysuptime = currSysuptime;
                writeDoubleToFile(currSysuptime);
                addNewMeasure(measures);           
              }
              else
              {
                // Uptime beyond one period and no baseline: no reboot, -5 as the second measure,
                // and the file is written so the next run has a baseline.
                measures.add(new Double(0));
                measures.add(new Double(-5));
                double minutes = currSysuptime /60.0;
                measures.add(new Double(minutes));
                addNewMeasure(measures);
                writeDoubleToFile(currSysuptime);
              }
    }
    catch(Exception e)
    {
            String msg = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("ERROR", entity, msg);
    }
  }

  /**
   * Overwrites the file with one 8-byte double; errors are printed, not thrown.
   */
  private void writeDoubleToFile(double d)
  {
    try
    {
      dos = new DataOutputStream(new FileOutputStream(file));
      dos.writeDouble(d);
      dos.flush();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      try { dos.close(); } catch(Exception e) { }
      dos = null;
    }
  }

  /**
   * Returns -5 if the file is absent, 0 if it cannot be read (for example, an empty file), and
   * otherwise the stored uptime.
   */
  private double readDoubleFromFile()
  {
    double d = 0;
    try
    {
      if (!file.exists())
          return -5;
      dis = new DataInputStream(new FileInputStream(file));
      d = dis.readDouble();
    }
    catch(Exception e)
    {
      System.out.println("[HAPUptimeTest] read file having some problem. so return zero!!!");
      e.printStackTrace();
    }
    finally
    {
      try { dis.close(); } catch(Exception e) { }
      dis = null;
    }
    return d;
  }


  /**
   * Clears the detail line so the uploader, which skips empty lines, does not send it again on a
   * later run.
   */
  public void freeTest()
  {
    ddLine = new String();
  }
   /**
    * Runs computeMeasures every five seconds until an exception ends the loop.
    */
   public static void main(String[] args) {
    HAPUptimeTest obj = new HAPUptimeTest(args);
    while(true) {
     try {
      obj.computeMeasures( new Hashtable() );
      Thread.sleep(5000);
    }
     catch(Exception e) {break;}
    }
   }

}

package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Tracks the device uptime between runs by keeping the last uptime, in seconds, in a
 * per-reportingName file. A drop in uptime that is within maxUptimeTimeout counts as a reboot.
 */
public class CtxNsUptimeTest extends CtxNsTestBase {
  
  private double currSysuptime = 0;
  private double prevSysuptime = 0;
  /**
   * Held in seconds. Reboot_timeout_in_mins overrides it; for example 30 gives 1800. A blank
   * parameter keeps 3600, and an unparsable one gives 60 minutes.
   */
  private double maxUptimeTimeout = 3600;//60*60
  private DataOutputStream dos = null;
  private DataInputStream dis = null;
  private File f = null;
  /**
   * Field initializers run after super(args), so this uses reportingName as the superclass
   * constructor left it.
   */
  private String installdir = EgInstallInfo.getInstallDir()+"/agent/logs/NetScalerUptime_"+reportingName+".log";
  private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
  /**
   * Static and shared by all instances. It is filled once by the first constructor, under sync0.
   */
  private static String fieldSep = new String("");
  private static String sync0 = new String("x");
  private String reportMgrTime = new String("");
  private boolean isReportMgrTime = true;
  public String ddLine = "";
  
  public CtxNsUptimeTest(String[] args) {
    super(args);
    setMeasureCount(measureCount);
    f = new File(installdir);
    fixedTestPeriod = true;
    reportMgrTime = getValueForParam("reportmanagertime");
    // Only "no" or "false", in any case, turn this off. A missing value keeps report manager time.
    if (reportMgrTime != null  && (reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false")))
      isReportMgrTime = false;
    else 
      isReportMgrTime = true;
    String minutes = getValueForParam("Reboot_timeout_in_mins");
    if (minutes != null && minutes.trim().length() > 0) {
      double minute = 60; //default 60 minutes
      try {
        minute = Double.parseDouble(minutes.trim());
      } catch(Exception ex){
        minute = 60; //default 60 minutes
      }
      maxUptimeTimeout = minute*60;
    }
    // The second check stops a constructor that waited on the lock from fetching and overwriting
    // the separator again.
    if (fieldSep.length() == 0)
      synchronized (sync0)
      {
        if (fieldSep.length() == 0)
        {
          EgTesterInfo eti = new  EgTesterInfo("agent");
          fieldSep = eti.getDDSeparator1();
        }
      }
  isNewDynamicInfoTest=true; 
  }
  
  public void freeTest()
  {
    // CtxNsUptimeTest_DD adds ddLine only when it is non-empty, so clearing it stops a reboot line
    // from being sent again.
    ddLine = new  String();
  }
  
  /**
   * Measures are added in this order: rebooted flag (1 or 0, -5 if unknown), then the reboot
   * uptime or the seconds gained since the last run, then the uptime in minutes.
   */
  public void computeMeasures(Hashtable lmMetrics) 
  {
    try {
      collectMetrics();
      Hashtable info = null;
      if ( (systemHash!=null) && (systemHash.containsKey(reportingName)) )
        info = (Hashtable)systemHash.get(reportingName);
      if ( (info==null) || (info.size()==0) )
        return;
      String startTime = (String)info.get("startTime");
      if ( (startTime==null) || (startTime.trim().length()==0) )
        return;
      ArrayList measureValueList = new ArrayList(); 
      //Get the last modified date of the file.
      long fileLastModifiedTime = f.lastModified();
      // With no saved uptime there is nothing to compare against, so the run reports "not
      // rebooted" and -5, and saves the baseline.
      if (currSysuptime == 0 && ! f.exists() )
      {
        //set the currSysuptime
        currSysuptime = getNsUptime(startTime);
        measureValueList.add(new Double(0));
        measureValueList.add(new Double(-5));
        double uptimeInMins = currSysuptime/60;
          measureValueList.add(new Double(uptimeInMins));
        addNewMeasure(measureValueList);
        //Log the Sys up time value to the file
      writeDoubleToFile(currSysuptime);
      return ;
      }
      if (! f.exists())
      {
        //set the currSysuptime
        currSysuptime = getNsUptime(startTime);
        measureValueList.add(new Double(0));
        measureValueList.add(new Double(-5));
        double uptimeInMins = currSysuptime/60;
          measureValueList.add(new Double(uptimeInMins));
        addNewMeasure(measureValueList);
        //Log the Sys up time value to the file
        writeDoubleToFile(currSysuptime);        
        return ;
      }
      //set the currSysuptime
      currSysuptime = getNsUptime(startTime);
      //Read the last Sys uptime from the file
      prevSysuptime = readDoubleFromFile();
      //check with previous uptime time frame
      if (currSysuptime < prevSysuptime && currSysuptime <= maxUptimeTimeout)
      { 
        // A reboot is counted only when uptime fell and the new uptime is within the timeout. For
        // example, prev 86400, curr 600 and timeout 3600 count as a reboot. A drop to an uptime
        // above the timeout falls to the last branch.
        measureValueList.add(new Double(1));
        measureValueList.add(new Double(currSysuptime));
        double uptimeInMins = currSysuptime/60;
         measureValueList.add(new Double(uptimeInMins));
         SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        long fileLastModifiedTimeInMs = 0 ;
        //logic to get down time window start date & time and End date & time 
        // The File last modified time will be taken as the Last up time
        long currentTime = 0;
        long downTimeStartTimeInMs =  0;
        long downTimeEndTimeInMs = 0;
        //Current Sys time when the test is running
        currentTime = System.currentTimeMillis() ;
        // Time elapsed since the last run saw the device up.
        long difftInMs = (currentTime-fileLastModifiedTime);
        long epochCurrentTime = 0;
          String downTimeStartTimeStr = "";
          String downTimeEndTimeStr = "";
        //DD excel has to show down time start time & endtime based on current time. 
        // Logic to find the down time start time = current time - diffTime;
          if (isReportMgrTime ){
          long widgetTime = dateInfo.egetUTCDate();
          // Moves the last-seen time onto the report manager clock. For example, 300000 ms elapsed
          // gives manager now minus 5 minutes.
          fileLastModifiedTimeInMs = widgetTime - difftInMs;
          downTimeStartTimeStr = dateInfo.egetDate(fileLastModifiedTimeInMs);
          // End of the down time is the boot moment, which is now minus the uptime. For example,
          // 600 s of uptime puts it 600000 ms before now.
          downTimeEndTimeInMs = dateInfo.egetUTCDate() - ((long)currSysuptime * 1000) ;
            downTimeEndTimeStr = dateInfo.egetDate(downTimeEndTimeInMs);
        } else {
          fileLastModifiedTimeInMs = fileLastModifiedTime;
          downTimeStartTimeStr = sdf.format(new Date(fileLastModifiedTimeInMs));
          downTimeEndTimeInMs = currentTime - ((long)currSysuptime * 1000) ;
            downTimeEndTimeStr = sdf.format(new Date(downTimeEndTimeInMs));
        }
        downTimeStartTimeInMs = fileLastModifiedTimeInMs;
        // For example, last seen at 10:00:00 and booted at 10:03:00 gives 180000 ms, which is 3.0
        // minutes.
        long calculateDownTimeInMs  = downTimeEndTimeInMs - downTimeStartTimeInMs;
        //Skip negative down time if the reboot completed before the previously reported last modified time
        if (calculateDownTimeInMs > 0 ){
          double calculateDownTimeInMins = (double)calculateDownTimeInMs/(double)1000 ;
          calculateDownTimeInMins = calculateDownTimeInMins/60 ;
          String isMaintenanceInfo = "No" ;
          boolean maintenanceRes = checkMaintenance() ;
          if (maintenanceRes ) {
            isMaintenanceInfo = "Yes" ;
          }
          //Formatting the calculated down time
          double downTimeFormatted = Double.parseDouble(round(calculateDownTimeInMins,4));
          // Field order is start, end, minutes, maintenance, joined by the DD separator.
          ddLine = downTimeStartTimeStr+fieldSep+downTimeEndTimeStr+fieldSep+downTimeFormatted+fieldSep+isMaintenanceInfo;
        }
      } else if ( currSysuptime == 0 && prevSysuptime == 0)
      {
        // getNsUptime returns 0 when parsing fails. With a stored 0 as well, all three measures
        // are unknown.
        measureValueList.add(new Double(-5));
        measureValueList.add(new Double(-5));
        measureValueList.add(new Double(-5));            
      } else
      {
          // Seconds of uptime gained since the last run. For example, 7200 then 7500 gives 300.
          measureValueList.add(new Double(0));
          measureValueList.add(new Double(currSysuptime-prevSysuptime));
          double uptimeInMins = currSysuptime/60;
          measureValueList.add(new Double(uptimeInMins));
          
      }
      //Update the previous Up Time variable
      prevSysuptime = currSysuptime;  
      //Log the Sys up time value to the file
      writeDoubleToFile(currSysuptime);
      //Update the measure value
      addNewMeasure(measureValueList);
    } catch (Exception e) {
      System.out.println("[CtxNsUptimeTest] Exception occured while calling the computeMeasures method "+e);
      logToErrorFile("ERROR","CtxNsUptimeTest",EgInstallInfo.getStackTraceAsString(e));
      e.printStackTrace();
    }    
  } 
  
  /**
   * this method get the Sys up time in seconds
   * @param startTime
   * @return
   */
  private double getNsUptime(String startTime)
  {
      // Stays 0 when startTime cannot be parsed, and callers treat 0 as "no uptime".
      double sysUptime = 0;
      try 
      {
         Locale locale = Locale.US;
        // Expected form is day name, month name, day, time, year, with names in US English.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy",locale);
        System.out.println("[CtxNsUptimeTest] getNsUptime method startTime is "+startTime);
        //Parsing the date into a date format
        java.util.Date startDate = sdf.parse(startTime.trim());
        //Getting current timezone
        String currentTimeZone =  Calendar.getInstance().getTimeZone().getID();
        // Parsing used the default zone. Adding that zone's offset gives the same instant as
        // reading startTime as UTC; at +05:30 that adds 19800000 ms.
        Date startDateInLocalObj = new Date(startDate.getTime() + TimeZone.getTimeZone(currentTimeZone).getOffset(startDate.getTime()));
        System.out.println("[CtxNsUptimeTest] getNsUptime method startDateInLocalObj is "+startDateInLocalObj);
        //get start time after setting full timestamp. i.e start time along with timezone 
        long sysStartTime = startDateInLocalObj.getTime();
        //Get the current time in milliseconds
        long currentTime = System.currentTimeMillis();
        //return the uptime in seconds.
        sysUptime = (currentTime - sysStartTime)/1000;
        System.out.println("[CtxNsUptimeTest] getNsUptime method currentTime "+currentTime+" sysStartTime "+sysStartTime+" sysUptime "+sysUptime);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return sysUptime;
  }
  
  /**
   * This method used to log the double value into file using data output stream objc
   * @param value
   */
  private void writeDoubleToFile(double value)
  {
    // FileOutputStream truncates, so the file always holds a single 8-byte double. Each write also
    // moves lastModified, which the reboot branch uses as the last-seen time.
    if ( !f.exists() )
    {
      try 
      {
        dos = new DataOutputStream(new FileOutputStream(f));
        dos.writeDouble(value);
        dos.flush();
      } catch (Exception e) {
        e.printStackTrace();
        return ;
      }
      finally 
      {
        try 
        {
          // Close failures are ignored, including dos being null when the open failed.
          dos.close();
        } catch (Exception e2) {}
        dos = null;
      }
    }
    else
    { 
      try 
      {
        dos = new DataOutputStream(new FileOutputStream(f));
        dos.writeDouble(value);
        dos.flush();
      } catch (Exception e) {
        e.printStackTrace();
        return ;
      } finally 
      {
        try 
        {
          dos.close();
        } catch (Exception e2) {}
        dos = null;
      }           
    }
  }
  
  /**
   *  Method return the double value to from the data input stream objc
   * @return
   */
  private double readDoubleFromFile()
  {
    // Returns -5 when the file is missing. It returns 0 when the read fails, for example on a file
    // shorter than 8 bytes.
    double value = 0;
    if ( f.exists() )
    {
      try 
      {
        dis = new DataInputStream(new FileInputStream(f));
        value = dis.readDouble();
        return value;
      } catch (Exception e) {
        e.printStackTrace();
        return value;
      }
      finally 
      {
        try 
        {
          dis.close();
        } catch (Exception e2) {}
        dis = null;
      }           
    } else
    {
      return -5;
    }
  }
}

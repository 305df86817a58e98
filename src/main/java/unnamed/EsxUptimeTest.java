/*
 * Measures how long the ESX server has been up, and detects reboots by comparing its uptime with
 * the value saved on the previous run. Each computeMeasures call reads the boot time and current
 * server time, derives whole seconds of uptime, and reads the prior uptime from a
 * per-reportingName file under the agent logs. A drop in uptime beyond the time-sync allowance
 * counts as a reboot. It reports a rebooted flag, the seconds since the last check (or since boot
 * after a reboot), and total uptime in minutes, then saves the new uptime; on a reboot it also
 * builds ddLine for the drilldown class, which freeTest clears.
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

public class EsxUptimeTest extends EsxHealthBaseReal { 

    // -- Private Instance Variables ----------------------------------------

    private double currSysuptime = 0;
    /**
     * Uptime in seconds read back from the file; it is compared with currSysuptime to tell growth
     * from a reboot.
     */
    private double prevSysuptime = 0;

    private DataOutputStream dos=null;
    private DataInputStream dis=null;
    private File f = null; 

    /**
     * Field initializers run after the superclass constructor, so reportingName here is the value
     * that constructor left, giving each monitored target its own file.
     */
    private String installdir = EgInstallInfo.getInstallDir() + "/agent/logs/EsxUptime_"+ reportingName +".log";

    /**
     * Drilldown field separator, shared by all instances and loaded once from the agent tester
     * settings; sync0 guards that first load.
     */
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");

    public String ddLine = "";

    private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();

    // report manager time or Esx server time for the drilldown
    private String reportMgrTime = new String("");
    private boolean isReportMgrTime = true;

    // -- Constructor ---------------------------------------------------------

    public EsxUptimeTest(String[] args) { 
        super(args);
        setMeasureCount(3);
        fixedTestPeriod = true;
        isNewDynamicInfoTest = true;
        f = new File(installdir);

        // report manager time is used unless disabled
        reportMgrTime = getValueForParam("reportmanagertime");
        // Only an explicit "no" or "false" turns it off; a missing parameter keeps report manager
        // time.
        if (reportMgrTime != null && (reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false"))) {
            isReportMgrTime = false;
        } else {
            isReportMgrTime = true;
        }

        // Double-checked so only the first constructor reads the separator; later ones see a
        // non-empty value and skip the lock.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo testerInfo = new EgTesterInfo("agent");
                    fieldSep = testerInfo.getDDSeparator1();
                }
            }
        }
    }

    // -- Public Methods ------------------------------------------------------

    @Override
    public void computeMeasures(Hashtable configInfo){
        
        ArrayList measures = new ArrayList(); 
        double sysUpTimeSecs[] = new double[2];

        long CurrentEsxTime = 0;
        long BootTime = 0;
        boolean maintenanceMode  = false;

        boolean dataAvailable = false;
        
        dataAvailable = isDataCollected();
        if(!dataAvailable)
            return;

        // Taken before this run writes the file, so it is the time of the previous measurement,
        // which the reboot drilldown uses.
        long fileModifiedTime = f.lastModified();

        if(dataAvailable){
            Hashtable uptimeht = getUptimeData();

            // With no uptime data all three measures report -5 and the stored file is left
            // unchanged.
            if (uptimeht == null || uptimeht.size() == 0 ) {
                currSysuptime = 0;
                measures.add(new Double(-5));
                measures.add(new Double(-5));
                measures.add(new Double(-5));
                addNewMeasure(measures);
                return; 
            }
                
            if(uptimeht != null && uptimeht.size() > 0) {

                Long cesxtm = (Long)uptimeht.get("CurrentEsxTime");
                Long btimeval = (Long)uptimeht.get("BootTime");
                Boolean boolvalue = (Boolean)uptimeht.get("MaintenanceMode");
                if( boolvalue != null)
                    maintenanceMode = boolvalue.booleanValue();
            
                if(cesxtm != null)  CurrentEsxTime = cesxtm.longValue();
                if(btimeval != null)    BootTime = btimeval.longValue();

                double estime = 0;
                if(CurrentEsxTime < 0){
                    measures.add(new Double(-5));
                    measures.add(new Double(-5));
                    measures.add(new Double(-5));
                    addNewMeasure(measures);
                    return; 
                }
                    
                if(CurrentEsxTime <= BootTime){
                    // If the server time is not past boot time, the current time is fetched once
                    // more. If it is still not past, all three measures report -5.
                    Hashtable h = toGetDetailsOnceAgain();

                    if( h == null || h.size() == 0 ){
                        return;
                    }
                
                    Long cesxtm_1 = (Long)h.get("CurrentEsxTime");
                    if(cesxtm_1 != null) 
                        CurrentEsxTime = cesxtm_1.longValue();
                }
                
                if(CurrentEsxTime < 0 || CurrentEsxTime <= BootTime){
                    measures.add(new Double(-5));
                    measures.add(new Double(-5));
                    measures.add(new Double(-5));
                    addNewMeasure(measures);
                    return; 
                }
                // Integer division of milliseconds gives whole seconds; e.g. current 10,000,500
                // and boot 4,000,000 give 6000 seconds.
                estime = (CurrentEsxTime - BootTime)/1000;
                sysUpTimeSecs[0] = estime;
            } 
            
            if(sysUpTimeSecs == null || sysUpTimeSecs.length == 0 ){
                currSysuptime = 0;

                measures.add(new Double(-5));
                measures.add(new Double(-5));
                measures.add(new Double(-5));
                addNewMeasure(measures);
                return;
            } else if(currSysuptime == 0 && !f.exists()){

                // With no saved file there is nothing to compare with: report not rebooted, -5 for
                // the gain, the total in minutes, and create the file with the current uptime.
                currSysuptime = sysUpTimeSecs[0];

                measures.add(new Double(0));
                measures.add(new Double(-5));
                double currSysupTimeMins = (currSysuptime)/60;
                measures.add(new Double(currSysupTimeMins));

                addNewMeasure(measures);

                writeDoubleToFile(currSysuptime);
                return;
            } else if(!f.exists()){

                currSysuptime = sysUpTimeSecs[0];

                measures.add(new Double(0));
                measures.add(new Double(-5));
                double currSysupTimeMins = (currSysuptime)/60;
                measures.add(new Double(currSysupTimeMins));

                addNewMeasure(measures);

                writeDoubleToFile(currSysuptime);
                return;
            }

            currSysuptime = sysUpTimeSecs[0];
            // Returns 0 if the file can't be read, and 0 is never above a valid uptime, so the
            // comparison below treats it as growth.
            prevSysuptime = readDoubleFromFile();

            if(currSysuptime < prevSysuptime){

                double timeSyncValue = EgMainAgent.EgTimesyncforEsxUptime;
                double diffValue = prevSysuptime - currSysuptime;

                // A drop no larger than the time-sync allowance is taken as a clock correction;
                // e.g. allowance 60, previous 5000 and current 4970 give a diff of 30, so no
                // reboot is reported. An allowance of 0 or less makes every drop a reboot.
                if(timeSyncValue > 0 && diffValue <= timeSyncValue ) {
                    //no reboot,timesync happened
                    measures.add(new Double(0));
                    measures.add(new Double(-5));
                    double currSysupTimeMins = (currSysuptime)/60;
                    measures.add(new Double(currSysupTimeMins));

                } else {
                    // Reboot: the flag is 1 and the second measure is the full uptime since boot,
                    // since nothing from before the reboot carries over.
                    measures.add(new Double(1));
                    measures.add(new Double(currSysuptime));
                    double currSysupTimeMins = (currSysuptime)/60;
                    measures.add(new Double(currSysupTimeMins));

                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    Date d = null;

                    long systemTime = 0;
                    long rebootedTime = 0;
                    String sTime = "";
                    String rTime = "";

                    long timeDiff = 0;
                    long currSystemTime = System.currentTimeMillis();

                    systemTime = fileModifiedTime;
                    rebootedTime = BootTime;

                    // Shifts both times onto the manager's UTC clock: the last check is now minus
                    // the file's age, the reboot is now minus the uptime. E.g. a file written
                    // 300000 ms ago and 120 s of uptime put the reboot 180000 ms after the last
                    // check, 3 minutes.
                    if (isReportMgrTime) {
                        systemTime = (dateInfo.egetUTCDate() - (currSystemTime - fileModifiedTime));
                        sTime = dateInfo.egetDate(systemTime);

                        rebootedTime = (dateInfo.egetUTCDate() - ( (long)currSysuptime * 1000));
                        rTime = dateInfo.egetDate(rebootedTime);
                    } else {
                        sTime = sdf.format(new Date(systemTime));
                        rTime = sdf.format(new Date(BootTime));
                    }

                    // send info to ddFile
                    if (rebootedTime >= systemTime) {
                        timeDiff = rebootedTime - systemTime ;
                    }
                    // ddLine is set only when the reboot falls after the last check; otherwise it
                    // keeps its earlier value until freeTest clears it.
                    if (timeDiff > 0) {
                        // convert time difference to mins
                        double syncTime = (double) timeDiff / 1000 / 60;

                        String _reboot = "No";
                        if (maintenanceMode)
                            _reboot = "Yes";

                        // Drilldown row: last check time, reboot time, minutes between them
                        // rounded to four places, and "Yes" when the server is in maintenance
                        // mode.
                        ddLine = sTime + fieldSep + rTime + fieldSep +  round(syncTime,4) + fieldSep + _reboot;
                    }
                }                
            } else{
                // Uptime grew or held: not rebooted, and the second measure is the seconds gained,
                // e.g. previous 6000 and current 6060 give 60.
                measures.add(new Double(0));
                measures.add(new Double(currSysuptime - prevSysuptime));
                double currSysupTimeMins = (currSysuptime)/60;
                measures.add(new Double(currSysupTimeMins));
            }
            prevSysuptime = currSysuptime;
            // Saved on every path that reaches here, so the next run compares against this uptime.
            writeDoubleToFile(currSysuptime);
            addNewMeasure(measures);
        }
    }

    @Override
    public void freeTest(){
        ddLine = new String();
    }

    /**
     * Overwrites the file with a single 8-byte double; if the open fails, dos stays null and the
     * close in finally throws into its own empty catch.
     */
    private void writeDoubleToFile(double newd){

        try {
            dos = new DataOutputStream(new FileOutputStream(f));
            dos.writeDouble(newd);
            dos.flush();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                dos.close();
            } catch(Exception e2) {}
            dos = null;
        }
    }

    /**
     * Returns -5 when the file is absent, the stored double when the read succeeds, and 0 when
     * reading fails.
     */
    private double readDoubleFromFile(){
        
        double newD = 0;

        try {
            if(!f.exists()) {
                newD = -5;  //when file is not available
                return newD;
            } else {
                dis = new DataInputStream(new FileInputStream(f));
                newD = dis.readDouble();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (Exception e2) {}
            dis = null;
        }
        return newD;
    }

    /**
     * Runs the test once a minute until interrupted.
     */
    public static void main(String[] args) {
        EsxUptimeTest tm = new EsxUptimeTest(args);
        try {
            while(true) {
                tm.computeMeasures(new Hashtable());

                System.out.println(" [EsxUptimeTest] going to sleep for 1 minute");
                Thread.sleep(60000);
                System.out.println(" [EsxUptimeTest] after sleep ");
                System.out.println("=========================================");
            }
        } catch(Exception ezexception){
            return;
        }
    }
}

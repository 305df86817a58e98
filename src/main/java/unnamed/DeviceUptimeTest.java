/*
 * Reports whether a device has rebooted by polling its uptime over SNMP and comparing it with the
 * value saved in a per-target file under the agent's logs directory. computeMeasures picks a
 * working uptime source, falling back from the snmpEngineUptime OID to sysUpTime and then to the
 * host-resources uptime, and converts the reply to seconds. It then either makes a first-run
 * decision in checkFileNotExists or compares against the stored value from readDoubleFromFile.
 * Polls that reach the measuring stage add three measures: a reboot flag, an uptime figure in
 * seconds and the uptime in minutes, with -5 marking values it could not get. On a reboot it also
 * fills ddLine, which DeviceUptimeTest_DD uploads and freeTest clears, and it rewrites the file so
 * the next poll has a previous value.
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
import java.util.StringTokenizer;

public class DeviceUptimeTest extends  EgSnmpGenericTest {
    //sysUpTime oid
    private static String oid = ".1.3.6.1.2.1.1.3";
  
    /**
     * Tried first; its reply is parsed as a plain integer count of seconds, unlike the two
     * text-form OIDs.
     */
    private static String snmpEngineUptimeOID = ".1.3.6.1.6.3.10.2.1.3";

    // host-resources-mib
    private static String hostSysUptimeOID = ".1.3.6.1.2.1.25.1.1";

    /**
     * currSysuptime is the uptime in seconds from the latest poll and is reset to 0 when a poll
     * yields nothing; prevSysuptime holds the value read back from the file.
     */
    private double currSysuptime = 0, prevSysuptime = 0;
    private DataOutputStream dos = null;
    private DataInputStream dis = null;
    /**
     * Holds the last uptime as one 8-byte double; whether it exists, what it contains and its
     * last-modified time all drive the reboot logic.
     */
    private  File f = null;
    /**
     * reportingName is read during field initialisation, so each monitored target gets its own
     * state file.
     */
    private String installdir = EgInstallInfo.getInstallDir() + "/agent/logs/deviceuptime_"+reportingName+ ".log";
    private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
    /**
     * Field separator for ddLine, shared by all instances and filled once from EgTesterInfo in the
     * constructor.
     */
    private static String fieldSep = new String("");
    /**
     * Lock object guarding the one-time load of fieldSep.
     */
    private static String sync0 = new String("x");
    private String reportMgrTime = new String("");
    /**
     * true shifts ddLine timestamps onto the manager's clock through EgDateInfo; false formats the
     * agent's local times.
     */
    private boolean isReportMgrTime = true;
    /**
     * Reboot detail line read by DeviceUptimeTest_DD: time last seen up, boot time, minutes
     * between them and the maintenance flag, joined by fieldSep.
     */
    public String ddLine = "";
    /**
     * engineOID, baseOID and hostSysOID mark which uptime source to try and persist across polls,
     * so a working fallback is reused; anyOidWork stays true once set and turns the backoff off.
     */
    private boolean baseOID = false, engineOID = true, hostSysOID = false, anyOidWork = false, isFirstTime = true;
    /**
     * Base retry delay in milliseconds, used while no OID has answered.
     */
    private static double backoffPeriod = 15*60*1000; //15 minutes
    private long nextRun = 0;
    public DeviceUptimeTest(String[] args) {
        super(args);
        // Three measures per poll: reboot flag, uptime in seconds and uptime in minutes.
        setMeasureCount(3);
        f = new File(installdir);
        fixedTestPeriod = true;

        reportMgrTime = getValueForParam("reportmanagertime");
        // Only "no" or "false", in any case, switch manager time off; a missing parameter leaves
        // it on.
        if (reportMgrTime != null && (reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false")))
            isReportMgrTime = false;
        else
            isReportMgrTime = true;

        // Double-checked so only the first instance builds an EgTesterInfo; later instances see a
        // non-empty fieldSep and skip the lock.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo ti = new EgTesterInfo("agent");
                    fieldSep = ti.getDDSeparator1();
                }
            }
        }

    }

    public void computeMeasures(Hashtable hash) {
        computeMeasures(hash, null);
    }

    public void computeMeasures(Hashtable hash, String role) {
        // The first call always polls; after that, for as long as no OID has answered, calls
        // before nextRun return at once, so an unresponsive device is not queried every period.
        if(isFirstTime)
            isFirstTime = false;
        else if(!anyOidWork && System.currentTimeMillis() < nextRun)
            return;

        //figure out the backoff period
        nextRun = System.currentTimeMillis() + getRandom(backoffPeriod);

        double sysuptime = 0;
        int days = 0, hr = 0, min = 0, secs = 0;
        String tUptime = null;

        //get sysUpTime
        try {
            // Single-pass loop; a failing source flips the flags to the next one within the same
            // pass, so one poll can try all three OIDs in order.
            do{
                //first try for engine Id snmpEngineUptimeOID
                if(engineOID) {
                    if(runSnmpCmdForOid(snmpEngineUptimeOID))
                        tUptime = rhs[0];
                    else{
                        engineOID = false;
                        baseOID = true;
                    }
                }

                //then try for base OID, sysUpTime
                if(baseOID) {
                    if(runSnmpCmdForOid(oid))
                        tUptime = rhs[0];
                    else{
                        baseOID = false;
                        hostSysOID = true;
                    }
                }
                //then try for the host resources uptime
                if(hostSysOID) {
                    if(runSnmpCmdForOid(hostSysUptimeOID))
                        tUptime = rhs[0];
                    else{
                        // All three sources failed: the rotation restarts at the engine OID next
                        // poll, this poll adds no measures and anyOidWork is left as it was.
                        hostSysOID = false;
                        engineOID = true;
                        return;
                    }
                }

                // Reached only when the currently selected source answered.
                anyOidWork = true; //if code comes here, we have a working OID

            }while(false);

           

            //for sysUpTime and host resources uptime
            if(baseOID || hostSysOID){
                //OCT_STR ( 00:00:17:56.18 )
                StringTokenizer stk = new StringTokenizer(tUptime,".");
                // Text such as 00:00:17:56.18 is cut at the dot and the hundredths dropped; with
                // no dot the whole text is kept, with several dots only the part before the first.
                String data = null;
                if ( stk.countTokens() == 2) {
                    data = stk.nextToken();
                    String subData = stk.nextToken();
                    try {
                        if( Integer.parseInt(subData) > 0){
                        }
                    }catch(Exception e) {
                        int minutesBeforeTheHour = 0;
                    }
                } else {
                    data = stk.nextToken();
                }
                if ( data != null ) {
                    stk = new StringTokenizer(data,":");
                    // Colon form days:hours:minutes:seconds, e.g. 00:00:17:56 gives 17*60+56 =
                    // 1076 seconds.
                    if ( stk.countTokens() == 4 ) {
                        String daysStr = stk.nextToken();
                        String hrStr = stk.nextToken();
                        String minStr = stk.nextToken();
                        String secsStr = stk.nextToken();
                        // An unreadable field counts as zero rather than failing the poll.
                        try
                        {		    
                            days = Integer.parseInt(daysStr);
                        }
                        catch(NumberFormatException e)
                        {
                            days = 0;
                        }
                        try
                        {		    
                            hr = Integer.parseInt(hrStr);
                        }
                        catch(NumberFormatException e)
                        {
                            hr = 0;
                        }
                        try
                        {		    
                            min = Integer.parseInt(minStr);
                        }
                        catch(NumberFormatException e)
                        {
                            min = 0;
                        }
                        try
                        {		    
                            secs = Integer.parseInt(secsStr);
                        }
                        catch(NumberFormatException e)
                        {
                            secs = 0;
                        }
                    } else {
                        // Otherwise the words are split on whitespace and each number is paired
                        // with the unit word after it, e.g. "1 day 2 hours 5 mins" gives
                        // 86400+7200+300 = 93900 seconds.
                        stk = new StringTokenizer(data);
                        ArrayList valueList = new ArrayList();
                        while(stk.hasMoreTokens()){
                            valueList.add(stk.nextToken());
                        }
                        String tmpVal = null;
                        // each value is followed by its unit
                        for(int i = 0; i + 1 < valueList.size(); i++) {
                            tmpVal = (String)valueList.get(i + 1);

                            if(tmpVal.startsWith("day")) {
                                try {
                                    days = Integer.parseInt((String)valueList.get(i));
                                } catch(Exception e) {}
                                // Skips the unit word just used; a word with no recognised unit
                                // after it only advances by one, so stray tokens are passed over.
                                i++;
                            } else if(tmpVal.startsWith("hour")) {
                                try {
                                    hr = Integer.parseInt((String)valueList.get(i));
                                } catch(Exception e) {}
                                i++;
                            } else if(tmpVal.startsWith("min")) {
                                try {
                                    min = Integer.parseInt((String)valueList.get(i));
                                } catch(Exception e) {}
                                i++;
                            } else if(tmpVal.startsWith("sec")) {
                                try {
                                    secs = Integer.parseInt((String)valueList.get(i));
                                } catch(Exception e) {}
                                i++;
                            }
                        }

                    }
                }
            //convert the days, hrs, min and secs in to secs.
                sysuptime = days * 24 * 3600 + hr * 3600 + min * 60 + secs;
            }else{
                // An empty, unparsable or non-positive engine value becomes 0, which the check
                // below reports as unavailable.
                sysuptime = 0;
                int tmp = 0;
                // for the engine uptime value.
                try{
                    if(tUptime != null && tUptime.length()>0)
                        tmp = Integer.parseInt(tUptime);
                }catch(Exception e){
                    tmp = 0;
                }
                if(tmp > 0)
                    sysuptime = tmp;
                else 
                    sysuptime = 0.0;
            }
        } catch(Exception ex) {
            // A failure anywhere above, such as a null reply reaching the tokenizer, leaves
            // sysuptime at 0.
            ex.printStackTrace();
        }

        // No usable uptime: -5 for all three measures and currSysuptime zeroed.
        if(sysuptime <= 0){
            currSysuptime = 0;
            measures.add(new Double(-5));
            measures.add(new Double(-5));
            measures.add(new Double(-5));
            addNewMeasure(measures);
            return;
        }


        // Check the dir
        // case 1.
        // If it is very first time, store the current value into file

        if( currSysuptime == 0 && ! f.exists()) {
            // No stored file yet, so whether this is a reboot is decided from the uptime alone.
            currSysuptime = sysuptime;
            System.out.println("[DeviceUptimeTest] called at very first Time["+currSysuptime+"]");
            checkFileNotExists();
            return;
        }
        //case 2.
        //if file got deleted for some or other reasons. (we do not have sysuptime value of system)
        if(! f.exists() ) {
            // Same handling as the first run; only the log message differs.
            currSysuptime = sysuptime;
            System.out.println("[DeviceUptimeTest] called when there is no file["+currSysuptime+"]");
            checkFileNotExists();
            return;
        } 

        // case 3: file exists..and we have more than one value EXECPT above.
        // file is not empty.
        // read sysuptime value from file
           
        currSysuptime = sysuptime;
        // Gives -5 if the file vanished since the check and 0 if it could not be read, so both
        // land in the else branch below.
        prevSysuptime = readDoubleFromFile();

        if(prevSysuptime > 0 ) {
            // Reboot when the uptime went backwards and, unless TIME_OUT_UPTIME is -1, the new
            // uptime is within that bound, e.g. stored 90000, now 300, bound -1 counts as a
            // reboot.
            if((currSysuptime < prevSysuptime) && (EgMainAgent.TIME_OUT_UPTIME == -1 || currSysuptime <= (double)EgMainAgent.TIME_OUT_UPTIME)) {
                //rebooted: reboot flag, uptime in secs, uptime in mins
                measures.add(new Double(1));
                measures.add(new Double(currSysuptime));
                double timesys = currSysuptime/60;
                measures.add(new Double(timesys));

                SimpleDateFormat sdf = new SimpleDateFormat ( "dd/MM/yyyy HH:mm:ss" );

                long uptimeSinceEpoch = 0, creationTime = 0;
                String currentTimeStamp = "";
                String creationTimeStamp = "";
                long currentTime = System.currentTimeMillis();
                // The file was last written at the previous poll, so its modified time stands for
                // when the device was last seen up.
                creationTime = f.lastModified();

                if(isReportMgrTime) {
                    // Moves the file time onto the manager's clock while keeping its age: manager
                    // now minus how long ago the file was written.
                    creationTime = dateInfo.egetUTCDate() - (currentTime - creationTime);
                    creationTimeStamp = dateInfo.egetDate(creationTime);
                    // Boot moment is now minus the uptime, e.g. 300 s of uptime puts the boot five
                    // minutes before now.
                    uptimeSinceEpoch = dateInfo.egetUTCDate() - (long) currSysuptime * 1000L;
                    currentTimeStamp = dateInfo.egetDate(uptimeSinceEpoch);
                } else {
                    creationTimeStamp = sdf.format(new Date(creationTime));  
                    uptimeSinceEpoch = currentTime - (long) currSysuptime * 1000L;
                    currentTimeStamp = sdf.format(new Date(uptimeSinceEpoch));
                }
                
                // Outage length is boot time minus last sighting, e.g. file written 10:00, poll at
                // 10:20 with 300 s uptime gives boot at 10:15 and 15.0 minutes; a non-positive gap
                // leaves ddLine unchanged.
                long system_time = uptimeSinceEpoch - creationTime ;
                double system_mins = system_time / 1000.0 / 60.0;
                if(system_time > 0 ) {
                    //uptime difference in minutes
                    String isMaintenance = "No";
                    if(checkMaintenance())
                        isMaintenance = "Yes";                            

                    // Columns: last seen, boot time, outage minutes rounded to four places,
                    // maintenance Yes/No.
                    ddLine = creationTimeStamp + fieldSep + currentTimeStamp + fieldSep
                        + round(system_mins, 4) + fieldSep + isMaintenance;

                }
            } else {
                // No reboot: the second measure is the uptime gained since the stored value, e.g.
                // 93900 after 93000 gives 900, or the raw uptime when it went backwards beyond
                // TIME_OUT_UPTIME.
                measures.add(new Double(0));
                if(currSysuptime < prevSysuptime) {
                    measures.add(new Double(currSysuptime));
                } else {
                    measures.add(new Double(currSysuptime - prevSysuptime));
                }
                double timesys = currSysuptime/60;	 
                measures.add(new Double(timesys));
            }
            prevSysuptime = currSysuptime;
            // Rewritten on both branches so the next poll compares against this uptime.
            writeDoubleToFile(currSysuptime);
            addNewMeasure(measures);

        }
        else{
            // Stored value missing or unreadable, so the first-run decision is used instead.
            System.out.println("[DeviceUptimeTest] read file having some issues!!!. So going to checkc the current time with measure period.");
            currSysuptime = sysuptime;
            checkFileNotExists();
        }
    }

    private void checkFileNotExists(){
        /* if the current uptime is less than the measure period,
         * the system has just rebooted, so report it as a reboot
         * and use the uptime start as the downtime point.
         */
        try{
            // measurePeriod divided by 1000 is the bound the uptime in seconds is compared with.
            long mPeriod = measurePeriod / 1000;

            // Reboot if the uptime is positive and under one measure period with no timeout set,
            // or within TIME_OUT_UPTIME; with the timeout at -1 the second test cannot hold for a
            // positive uptime.
            if( (currSysuptime > 0 && currSysuptime < mPeriod && EgMainAgent.TIME_OUT_UPTIME == -1) || currSysuptime <= EgMainAgent.TIME_OUT_UPTIME) {
                measures.add(new Double(1));
                measures.add(new Double(currSysuptime));
                double timesys = currSysuptime/60;                            
                measures.add(new Double(timesys));

                SimpleDateFormat sdf = new SimpleDateFormat ( "dd/MM/yyyy HH:mm:ss" );

                long uptimeSinceEpoch = 0, creationTime = 0;
                String currentTimeStamp = "";
                String creationTimeStamp = "";
                long currentTime = System.currentTimeMillis();

                if(isReportMgrTime) {
                    creationTime = dateInfo.egetUTCDate() - currentTime;
                    creationTimeStamp = dateInfo.egetDate(creationTime);

                    uptimeSinceEpoch = dateInfo.egetUTCDate() - (long)currSysuptime * 1000L;
                    currentTimeStamp = dateInfo.egetDate(uptimeSinceEpoch);
                } else {
                    creationTime = currentTime;
                    creationTimeStamp = sdf.format(new Date(creationTime));  

                    uptimeSinceEpoch = currentTime - (long)currSysuptime * 1000L;
                    currentTimeStamp = sdf.format(new Date(uptimeSinceEpoch));
                }
                long system_time = uptimeSinceEpoch - creationTime;

                if(system_time > 0) {
                    String isMaintenance = "No";
                    if(checkMaintenance())
                        isMaintenance = "Yes";                            
                    // The boot time fills both time columns and the outage is written as 0.00,
                    // since no earlier sighting is known.
                    ddLine = currentTimeStamp + fieldSep + currentTimeStamp + fieldSep + "0.00" + fieldSep + isMaintenance;
                }
                // Storing the uptime sends the next poll down the compare path in computeMeasures.
                prevSysuptime = currSysuptime;
                writeDoubleToFile(currSysuptime);
                addNewMeasure(measures);
                return;
            }else {
                // Not judged a reboot: flag 0, -5 for the uptime-gained measure since no previous
                // value exists, then minutes; the file is still written to seed the next
                // comparison.
                measures.add(new Double(0));
                measures.add(new Double(-5));
                double timesys = currSysuptime/60;                            
                measures.add(new Double(timesys));
                addNewMeasure(measures);

                writeDoubleToFile(currSysuptime);
                return;
            }
        } catch(Exception e) {
            // Failures go to the error log with the full stack trace.
            String s = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, s);
            return;
        }
    }


    /**
     * Spreads the interval between 0.7 and 1.3 times its length using EgMainAgent.getRandom();
     * with a factor of 0.5 the 15-minute base gives 630000 + 0.5*540000 = 900000 ms.
     */
    private long getRandom(double interval){
        long value = 0;
        double maxBound = 0, minBound = 0;
        maxBound = interval * 1.3;
        minBound = interval * 0.7;
        value = (long) (minBound + ((EgMainAgent.getRandom())* (maxBound - minBound) ));
        return value;
    }

    /**
     * Overwrites the file with one 8-byte double; errors are printed, and a failed open leaves dos
     * null so the close attempt fails silently.
     */
    private   void writeDoubleToFile(double value) {
        try{
            dos = new DataOutputStream(new FileOutputStream(f));
            dos.writeDouble(value);
            dos.flush();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dos.close();
            }catch(Exception e){
            }
            dos = null;
        }
    }

    /**
     * Returns the first 8 bytes as a double, -5 when the file is missing and 0 when opening or
     * reading fails, as with a file shorter than 8 bytes.
     */
    private double readDoubleFromFile() {
        double result = 0;
        try{
            if(f.exists()){
                dis = new DataInputStream(new FileInputStream(f));
                result = dis.readDouble();
            }
            else
                result = -5;
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dis.close();
            }
            catch(Exception e){
            }
            dis = null;
        }
        return result ;
    }
    /**
     * Empties ddLine; DeviceUptimeTest_DD skips empty lines, so no reboot line is added until a
     * new one is built.
     */
    public  void freeTest(){
        ddLine = new String();
    }

    /**
     * Runs a single poll with an empty parameter table.
     */
    public static void main(String[] args) {
        DeviceUptimeTest test = new DeviceUptimeTest(args);
        test.computeMeasures(new Hashtable());
    }
}

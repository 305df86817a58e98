/*
 * Converts one command's output from a guest VM into an uptime in seconds and reports three
 * measures through the owning test: a rebooted flag, uptime gained since the last poll, and total
 * uptime in minutes. parseWindowsOutput and parseLinuxOutput check the guest and the output, pull
 * out the seconds and hand them to getUptime. getUptime compares the reading with the
 * "<uptime>#<millis>" string kept per VM name in the test's htprevuptimevalue table, then rewrites
 * that entry. When it judges a reboot it may also store a detail line in the test's ddHash under
 * the report descriptor. The detail separator is loaded once and shared by every instance.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgUptimeTestHelper {
    /**
     * Owning test. It supplies measurePeriod, isUptime, isReportMgrTime and firstTime, and holds
     * the htprevuptimevalue and ddHash tables that this helper writes into.
     */
    private VmgUptimeTest test = null;

    /**
     * Latest uptime in seconds. getUptime takes its first-sample path only while this is 0 and the
     * VM has no stored entry, so one helper instance carries state between calls.
     */
    private double currSysuptime = 0;

    private double prevSysuptime = 0;

    /**
     * Seconds per day, hour and minute, used to turn the Linux fields into one total in seconds.
     */
    private static final double DAY = 86400.0;

    private static final double HOUR = 3600.0;

    private static final double MINUTES = 60.0;

    /**
     * Shared by all instances. It gives the UTC time and the date strings used when times are
     * reported in manager time.
     */
    private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();

    /**
     * Stays empty until the first constructor loads it, so the emptiness test doubles as a loaded
     * flag. The separator joins the fields of each detail line.
     */
    private static String fieldSep = new String("");

    /**
     * Shared lock for the one-time separator load. The second emptiness test inside the block
     * stops two threads that both passed the first test from loading it twice.
     */
    private static String syncLock = new String("x");

    /**
     * The cast means any VmgTestBase that is not a VmgUptimeTest fails here with
     * ClassCastException.
     */
    public VmgUptimeTestHelper(VmgTestBase vmgobj) {
        this.test = (VmgUptimeTest) vmgobj;

        if (fieldSep.length() == 0) {
            synchronized (syncLock) {
                if (fieldSep.length() == 0) {
                    fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
                } 
            }
        } 
    }

    /**
     * Accepts any non-null guest; no field of the guest is checked.
     */
    public boolean validateVmGuest(VmGuest vmg) {
        if (vmg == null) {
            return false;
        }        
        return true;
    }

    /**
     * Rejects null or empty output, and output in which any line starts with one of the three
     * failure prefixes; the scan stops at the first such line. Lines are cast to String, so the
     * list must hold only strings.
     */
    public boolean validateOutput(ArrayList outList, String vmname) {
        if(outList == null)
        {
            return false;
        }
        
        if(outList.size() == 0)
        {   
            return false;
        }
                       
        boolean result = true ;
        
        for (int idx = 0; idx < outList.size(); idx++) {
                       
            String line = (String)outList.get(idx);
                       
            if(line.startsWith("Failed") || 
               line.startsWith("The system cannot") || 
               line.startsWith("Couldn't connect") )
            {   
                result = false;
                break;
            }
        }
        return result;
    }

    // Stores the value as "<uptime>#<current time in millis>"
    private void putValue(String vmname, double value) {

        long timeval = System.currentTimeMillis();

        Long currTimeObj = new Long(timeval);

        Double prevObj = new Double(value);
        String prev = prevObj.toString() + "#" + currTimeObj.toString();

        test.htprevuptimevalue.put(vmname, new String(prev));
        return;
    }

    /**
     * Reports three values in a fixed order (rebooted flag, uptime gained since the last sample,
     * uptime in minutes) for the VM's descriptor. It chooses between an invalid-input path, a
     * first-sample path and a compare-with-previous path. Every path that reports also stores the
     * new sample through putValue, except the invalid-input one.
     */
    private void getUptime(VmGuest vmg, double values[]) {
        String descriptor = test.getDescriptorToReport(vmg);
        prevSysuptime = 0.0;

        String vmname = vmg.getVmName();

        // Length of one measure period, compared with uptime seconds. It is the cap on uptime
        // gained per poll and the ceiling for a first-sample reboot.
        double millisecondsinPeriod = test.measurePeriod / 1000;
        ArrayList ddvals = new ArrayList();
        
        // Missing or negative input reports -5 for all three measures and stores nothing.
        // Resetting currSysuptime lets a VM with no stored entry take the first-sample path next
        // time.
        if ((values == null) || (values.length == 0) || (values[0] < 0)) {
            currSysuptime = 0;

            ddvals.add(new Double("-5"));
            ddvals.add(new Double("-5"));
            ddvals.add(new Double("-5"));
            test.addNewMeasure(descriptor, ddvals);
            return;
        }

        // Both conditions are needed. A VM seen before keeps its stored entry, so it goes to the
        // comparison branch even after the invalid-input path has zeroed currSysuptime.
        if ((currSysuptime == 0.0) && (!test.htprevuptimevalue.containsKey(vmname))) {
            // First time, so only the current value is available

            currSysuptime = values[0];
            long prevtime = 0;

            // A first sample counts as a reboot when isUptime is -1 and uptime is above 0 but
            // below one period, or whenever uptime is at most isUptime. For example, isUptime -1,
            // period 300 and uptime 120 give flag 1; isUptime 600 and uptime 500 also give 1;
            // isUptime -1 and uptime 5000 give 0.
            if (((currSysuptime > 0) && (currSysuptime < millisecondsinPeriod) && (test.isUptime == -1)) || 
                (currSysuptime <= test.isUptime))
            {
                ddvals.add(new Double(1));
                ddvals.add(new Double(currSysuptime));
                double dval = currSysuptime / MINUTES;
                ddvals.add(new Double(dval));

                String currTime = null, rebootTime = null;
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                long cur = 0;
                long reboot = 0;
                String agentTime = "";
                String mgrTime = "";
                long currTime11 = System.currentTimeMillis();

                // In manager time the reboot instant is the UTC value from dateInfo minus the
                // uptime in milliseconds. Otherwise it is the agent clock minus the uptime,
                // formatted as dd/MM/yyyy HH:mm:ss.
                if (test.isReportMgrTime) {
                    long s = dateInfo.egetUTCDate(false);
                    cur = s - currTime11;
                    mgrTime = dateInfo.egetDate(cur);
                    reboot = s - (long) currSysuptime * 1000;
                    rebootTime = dateInfo.egetDate(reboot);
                } else {
                    cur = currTime11;
                    agentTime = formatter.format(new Date(cur));
                    reboot = currTime11 - (long) currSysuptime * 1000;
                    rebootTime = formatter.format(new Date(reboot));
                }

                long reb_cur = reboot - cur;
                // The detail line is stored only when the reboot instant is not before cur;
                // otherwise ddHash keeps whatever entry the descriptor already had.
                if (reb_cur >= 0) {
                    double rebootInMin = (double) (reb_cur) / 1000.0 / MINUTES;
                    String isMaintenancestr = "No";
                    if (test.checkMaintenance()) {
                        isMaintenancestr = "Yes";
                    } else {
                        isMaintenancestr = "No";
                    }
                    // Detail fields are the reboot time twice, a fixed 0.00 for minutes, and Yes
                    // or No from checkMaintenance.
                    String ddValue = rebootTime + fieldSep + rebootTime + fieldSep + "0.00" + fieldSep + isMaintenancestr;
                    test.ddHash.put(descriptor, new String(ddValue));
                }

                putValue(vmname, currSysuptime);
                test.addNewMeasure(descriptor, ddvals);
                return;
            } 
            else 
            {
                // No reboot on a first sample: there is no earlier reading to subtract from, so
                // the gained-uptime measure is -5.
                ddvals.add(new Double("0"));

                ddvals.add(new Double("-5"));
                double dval = currSysuptime / MINUTES;
                ddvals.add(new Double(dval));
                test.addNewMeasure(descriptor, ddvals);

                putValue(vmname, currSysuptime);

                return;
            }

        } 
        else 
        {
            currSysuptime = values[0];

            String dummy = (String) test.htprevuptimevalue.get(vmname);
            double val = 0.0;

            long prevtime = 0;

            // With no stored entry for the VM, which can happen when currSysuptime is already
            // non-zero, the call reports and stores nothing.
            if (dummy == null) {
                return;
            }

            // Without a '#', idx is -1, so the whole string is parsed as both the uptime and the
            // time. A parse failure is printed and leaves val and prevtime at 0, or at whatever
            // was parsed before the failure.
            int idx = dummy.indexOf("#");

            String valString = dummy;
            if (idx >= 0) {
                valString = dummy.substring(0, idx).trim();
            }

            String timeString = dummy.substring(idx + 1).trim();
            try {
                val = new Double(valString).doubleValue();
                prevtime = new Long(timeString).longValue();
            } 
            catch (Exception ex) {
                System.out.println(" VmgUptimeTestHelper - Error : " + ex.toString());
                ex.printStackTrace();
            }

            prevSysuptime = val;

            // A drop in uptime marks a reboot, subject to the same isUptime limit as the first
            // sample. For example, previous 7200, current 300 and isUptime -1 give flag 1. With
            // isUptime 200 the same drop gives 0 and falls to the else branch, where the gain
            // comes out as -6900.
            if ((currSysuptime < prevSysuptime ) &&
                ((test.isUptime == -1) || (currSysuptime <= test.isUptime))) 
            {

                ddvals.add(new Double(1));
                ddvals.add(new Double(currSysuptime));
                double dval = currSysuptime / MINUTES;
                ddvals.add(new Double(dval));

                String currTime = null, previousUptime = null, rebootTime = null;

                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                long prev = 0;
                long cur = 0;
                long reboot = 0;
                String agentTime = "";
                String mgrTime = "";
                long currTime11 = System.currentTimeMillis();

                // In manager time, cur is the previous sample's instant moved onto the manager
                // clock: UTC now minus the milliseconds elapsed since prevtime. In agent time, cur
                // is prevtime itself.
                if (test.isReportMgrTime) {
                    prev = currTime11 - prevtime;
                    long s = dateInfo.egetUTCDate(false);
                    cur = s - prev;
                    previousUptime = dateInfo.egetDate(cur);
                    reboot = s - (long) currSysuptime * 1000;
                    rebootTime = dateInfo.egetDate(reboot);
                } else {

                    cur = prevtime;
                    agentTime = formatter.format(new Date(cur));
                    previousUptime = agentTime;
                    reboot = currTime11 - (long) currSysuptime * 1000;
                    rebootTime = formatter.format(new Date(reboot));
                }

                // Stored only when the computed reboot is not before the previous sample.
                long reb_cur = reboot - cur;
                if (reb_cur >= 0) {
                    double rebootInMin = (double) (reb_cur) / 1000.0 / MINUTES;
                    String isMaintenancestr = "No";
                    if (test.checkMaintenance()) {
                        isMaintenancestr = "Yes";
                    } else {
                        isMaintenancestr = "No";
                    }

                    // The third field is the minutes from the previous sample to the reboot,
                    // rounded to 4 places; a reboot 90000 ms after the previous sample gives 1.5.
                    String ddValue = previousUptime + fieldSep + rebootTime + fieldSep + test.round(rebootInMin, 4) + fieldSep + isMaintenancestr;
                    test.ddHash.put(descriptor, new String(ddValue));
                }

            } 
            else 
            {
                ddvals.add(new Double("0"));
                // Uptime gained since the last sample, capped at one period unless test.firstTime
                // is true. For example, previous 1000, current 1400 and period 300 report 300
                // instead of 400.
                double diff = currSysuptime - prevSysuptime;

                // If difference is more than the time difference, set it to 
                // the time difference and remove the anomaly
                if ((diff > millisecondsinPeriod) && (test.firstTime == false)) {
                    diff = millisecondsinPeriod;
                }
                ddvals.add(new Double(diff));
                double dval = currSysuptime / MINUTES;
                ddvals.add(new Double(dval));
            }

            // The new reading replaces the stored one whether or not a reboot was found, so the
            // next poll compares against it.
            prevSysuptime = currSysuptime;

            putValue(vmname, currSysuptime);
            test.addNewMeasure(descriptor, ddvals);
            return;
        }
    }
    /**
     * Scans every line for exactly two tokens split on '=' and takes the number after the sign. A
     * later matching line replaces an earlier one, so the last one wins. A value that fails to
     * parse leaves 0 in the array, which getUptime accepts as a reading. With no matching line,
     * getUptime is not called.
     */
    public void parseWindowsOutput(ArrayList outList, Hashtable cmdHash) 
    {
        VmGuest vmg = (VmGuest) cmdHash.get("vmg");
        double values[] = null;

        if(!validateVmGuest(vmg))
        {
            return; 
        } 
 
        String vmname = vmg.getVmName();

        if(!validateOutput(outList, vmname))
        {
            return; 
        } 
         
        String inst = null;

        int testid = 3;

        System.out.println("Parsing [" + test.entity + "] output for " + vmname + " = " + outList);
        // getUptime and putValue use this table, so it is created before any reading is processed.
        if (test.htprevuptimevalue == null) {
            test.htprevuptimevalue = new Hashtable();
        }
        double ddvals[] = new double[testid];
        String descriptor = test.getDescriptorToReport(vmg);
        int numlines = outList.size();
        if (numlines <= 0) {
            return;
        }
        inst = "";
        for (int j = 0; j < numlines; j++) {
            String line = (String) outList.get(j);
            int eidx = line.indexOf("=");
            if (eidx >= 0) {
                // StringTokenizer merges adjacent '=' signs and drops empty tokens. So "a==5"
                // still yields two tokens, while "=5" and "a=b=c" are skipped.
                StringTokenizer st = new StringTokenizer(line, "=");
                int numtokens = st.countTokens();
                if (numtokens == 2) {
                    String prop = st.nextToken();

                    String value = st.nextToken().trim();
                    values = new double[1];
                    try {
                        values[0] = EgLangInfo.getDoubleValue(value);
                    } catch (Exception ex) {
                        ex.printStackTrace();                        
                    }
                }
            }
        }
        if (values != null) {
            getUptime(vmg, values);
        }
        return;
    }

    /**
     * Reads only the first non-empty line that is not a status or error line, then stops. That
     * line's days, hours and minutes are summed into seconds for getUptime.
     */
    public void parseLinuxOutput(ArrayList outList, Hashtable cmdHash) {
        VmGuest vmg = (VmGuest) cmdHash.get("vmg");
        double values[] = null;

        if(!validateVmGuest(vmg))
        {
            return; 
        } 
         
        String vmname = vmg.getVmName();
        
        if(!validateOutput(outList, vmname))
        {
            return; 
        } 
         
        if (test.htprevuptimevalue == null) {
            test.htprevuptimevalue = new Hashtable();
        }

        if (VmConstants.isDebugEnabled())
            System.out.println("Parsing [" + test.entity + "] output for " + vmname + " = " + outList);
        if (outList == null) {
            return;
        }
        int numlines = outList.size();
        for (int m = 0; m < numlines; m++) {
            String line = (String) outList.get(m);

            if((line != null) && (line.length() != 0))
            {
                String value = (line.trim()).toLowerCase();
           
                // The value was already lower-cased, so these tests ignore case.
                if (value.equalsIgnoreCase("done") || value.indexOf("error") >= 0 || value.toLowerCase().indexOf("unknown command:") >= 0 || value.toLowerCase().indexOf("use service-control") >= 0 ) 
                {
                    continue;
                }            

                StringTokenizer st1 = new StringTokenizer(line);

                // The first two tokens are skipped. A line with fewer tokens than these nextToken
                // calls expect throws NoSuchElementException out of this method.
                st1.nextToken();
                st1.nextToken();

                String days = "0";
                String hours = "0";
                String mins = "";

                // Example: "10:15:01 up 3 days, 4:05, 2 users" skips "10:15:01" and "up", takes 3
                // as the days, skips "days,", and then reads "4:05," as the time.
                if (line.indexOf("day") >= 0) {
                    days = st1.nextToken();
                    st1.nextToken();
                }

                // "hr" also matches "hrs"; in this form the token before the unit word is the hour
                // count.
                if ((line.indexOf("hrs") >= 0) || (line.indexOf("hr") >= 0)) {
                    hours = st1.nextToken();
                    st1.nextToken();
                }
                String time = st1.nextToken();
                String user = "";
                // If the token after the time contains "user", the time is discarded and minutes
                // count as 0.
                if (st1.hasMoreTokens()) {
                    user = st1.nextToken();
                    if ((user.toLowerCase()).indexOf("user") >= 0) {
                        time = "";
                    }
                }

                if (time.endsWith(",")) {
                    time = time.substring(0, time.length() - 1);
                }

                // An "H:MM" time sets both hours and minutes, replacing any hour count read above;
                // a bare number is taken as minutes.
                int index = time.indexOf(":");

                if (index < 0) {
                    if ((time != null) && (time.length() > 0)) {
                        mins = time;
                    }
                } else {
                    hours = time.substring(0, index);
                    mins = time.substring(index + 1);
                }

                double u = 0;
                double i = 0;
                double j = 0;
                // A parse failure is ignored, so any field not yet parsed stays 0.
                try {
                    u = EgLangInfo.getDoubleValue(days);
                    i = EgLangInfo.getDoubleValue(hours);

                    if ((mins == null) || (mins.length() == 0)) {
                        mins = "0";
                    }
                    j = EgLangInfo.getDoubleValue(mins);
                } 
                catch (Exception ex) {
                }
               
                values = new double[1];
                // For the example line: 3*86400 + 4*3600 + 5*60 = 273900 seconds.
                values[0] = u * DAY + i * HOUR + j * MINUTES;
                break;
            }
        }

        if (values != null) {
            getUptime(vmg, values);
        }
        return;
    }

    private double getValue(ArrayList list, int index) {

        if (index < 0) {
            return -5.0;
        }

        if (list == null) {
            return -1.0;
        }

        if (index >= list.size()) {
            return -5.0;
        }

        String value = (String) list.get(index);

        double val = -1.0;
        try {
            val = EgLangInfo.getDoubleValue(value);
        } catch (Exception ex) {
            val = -1.0;
        }

        return val;
    }
}

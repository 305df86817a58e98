/*
 * Tracks how long each running EC2 instance has been up and detects restarts by comparing each
 * cycle's uptime with the value saved in the previous cycle. The constructor loads the saved state
 * from a per-test log file into htprevuptimevalue. computeMeasures merges the instance lists,
 * builds a display name for each instance and passes its uptime in seconds to getUptime. getUptime
 * adds three measures and, on a restart, a detail row in ddHash. finishWork then rewrites the
 * file, so the state is carried to the next run only when computeMeasures reaches its end.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class AWSInstUptimeTest extends AWSEc2CloudBase {

    public Hashtable htprevuptimevalue = null; // saves the state: previous instance-uptime value
    public Hashtable ddHash = new Hashtable(); // saves detaildata
    private DataOutputStream dos = null;
    private DataInputStream dis = null;
    private java.io.File f = null;
    private String installdir = null;
    private String reportMgrTime = new String("");
    /**
     * When true, restart windows are moved onto the report manager's clock from dateInfo;
     * otherwise they are formatted from this host's localized clock.
     */
    public boolean isReportMgrTime = true;
    /**
     * Static, so it is looked up once per process and shared by every instance of the test; it
     * separates the four fields of a detail row.
     */
    private static String fieldSep = new String(""); //saves delimeter

    public AWSInstUptimeTest(String[] args) {
        super(args);
        isNewDynamicInfoTest = true;
        reportMgrTime = getValueForParam("reportmanagertime");

        // Only "no" or "false", in any case, turn report manager time off; a missing parameter or
        // any other value leaves it on.
        if (reportMgrTime != null && (reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false"))) {
            isReportMgrTime = false;
        } else {
            isReportMgrTime = true;
        }

        setMeasureCount(measureCount);

        // The state file name comes from reportingName, with slashes replaced so it stays one path
        // component, e.g. "a/b" becomes "a_b".
        String tempFileName = reportingName;
        if (tempFileName.indexOf("/") > 0) {
            tempFileName = tempFileName.replace('/', '_');
        }

        //file name for storing the uptime data
        installdir = EgInstallInfo.getInstallDir() + "/agent/logs/awsclduptime_" + tempFileName + ".log";
        f = new File(installdir);
        htprevuptimevalue = new Hashtable();
        // Must run after htprevuptimevalue is created, because it fills that table.
        readDoubleFromFile();

        if (fieldSep.length() == 0) {
            EgTesterInfo tInfo1 = new EgTesterInfo("agent");
            fieldSep = tInfo1.getDDSeparator1();
        }
    }

    public void freeTest() {

        // Replaces the detail map with an empty one, dropping the rows that getUptime built.
        ddHash = new Hashtable();
    }

    public void computeMeasures(Hashtable values) {
        CloudEc2Helper cEC2Help = CloudEc2Helper.getCloudEc2Helper();
        ArrayList r_details = cEC2Help.getRegionDetails(cInfo);
        Hashtable instDetails = null;
        instDetails = cEC2Help.getInstanceDetails(cInfo, r_details);
        if (instDetails == null) {
            System.out.println(reportingName + " [AWSInstanceStatTest] instance details is null so return");
            return;
        }

        // Merges every list in instDetails into one list, skipping null keys and null lists.
        ArrayList allInstances = new ArrayList();
        Enumeration instEnum = instDetails.keys();
        while (instEnum.hasMoreElements()) {
            String key = (String) instEnum.nextElement();
            if (key == null) {
                continue;
            }
            ArrayList temp = (ArrayList) instDetails.get(key);
            if (temp != null) {
                allInstances.addAll(temp);
            }
        }

        if (allInstances == null || allInstances.size() == 0) {
            // Returns before finishWork, so the state file is not rewritten in this cycle.
            System.out.println(reportingName + " [AWSInstanceStatTest] no instance so return");
            return;
        }

        String instanceId = null;
        String keyPairName = null;
        String regionEndPoint = null; // optional
        String shortDisp = null;
        String instanceState = null;
        Date launchTime = null; // optional
        Hashtable nameValuePairs = null;
        String instRegName = null;

        int len = allInstances.size();
        for (int i = 0; i < len; i++) {
            CloudInstances vm = (CloudInstances) allInstances.get(i);
            instanceId = vm.getInstanceId();
            keyPairName = vm.getKeyName();
            regionEndPoint = vm.getRegionEndPoint();
            shortDisp = instanceId;
            instanceState = vm.getInstanceState();
            launchTime = vm.getLaunchTime();
            nameValuePairs = vm.getTagKeyPairValue();
            instRegName = vm.getInstRegName();

            String tagName = "";
            // Takes the first tag whose key equals "name", ignoring case; if several keys match,
            // Hashtable order decides which one is used.
            if (nameValuePairs != null && nameValuePairs.size() > 0) {
                Enumeration enumPairs = nameValuePairs.keys();
                while (enumPairs.hasMoreElements()) {
                    String nameKey = (String) enumPairs.nextElement();
                    if (nameKey != null && nameKey.equalsIgnoreCase("name")) {
                        tagName = (String) nameValuePairs.get(nameKey);
                        break;
                    }
                }
            }

            // The display name is built in two steps: id i-1 with tag web in region r gives
            // r/web:i-1. This string is the key for the measures, for ddHash and for the saved
            // state.
            if (tagName != null && tagName.length() > 0) {
                shortDisp = tagName + ":" + instanceId;
            }
            if (instRegName != null && instRegName.length() > 0) {
                shortDisp = instRegName + "/" + shortDisp;
            }

            // Only running instances with a known launch time get measures; others are skipped
            // this cycle and their saved state is kept.
            if (instanceState != null && launchTime != null) {
                if (instanceState.equalsIgnoreCase("running")) {
                    long launch = convertLocalTimestamp(launchTime.getTime()).getTime();
                    long curr = convertLocalTimestamp(System.currentTimeMillis()).getTime();


                    double upTime = -1;
                    // Both times pass through convertLocalTimestamp, so the zone shift cancels in
                    // the difference unless the two offsets differ. Long division truncates to
                    // whole seconds, e.g. 125,900 ms gives 125; a launch time that is not before
                    // now leaves -1.
                    if (launch > 0 && curr > launch) {
                        upTime = (curr - launch) / 1000; //in sec
                    }

                    getUptime(shortDisp, upTime);
                }
            }

        } // for

        finishWork();
    } //end -- computeMeasures

    /*
     * compute the current up time value and compare with previous measure
     */
    private void getUptime(String instId, double currentuptimevalue) {

        double diff = 0;

        // Measures are added in a fixed order: the restart flag (1 or 0), the seconds of uptime
        // gained since the last cycle, and the total uptime in minutes. A value of -5 marks a
        // measure that cannot be computed.
        ArrayList measures = new ArrayList(measureCount);

        double prevuptimevalue = 0;
        long prevupdatedtime = 0;

        double currupvalue = currentuptimevalue;
        double prevuptime = 0;
        long prevUptimeTimeStamp = 0;

        // A negative uptime (computeMeasures passes -1) yields three -5 values and leaves the
        // saved state untouched.
        if (currentuptimevalue < 0) {
            measures.add(new Double(-5.0));
            measures.add(new Double(-5.0));
            measures.add(new Double(-5.0));
            addNewMeasure(instId, measures);
            return;
        }


        // On the first sighting of a name no restart can be judged, so the flag is 0 and the gain
        // is -5; e.g. 5400 s gives 90.0 minutes. The value is then saved for the next cycle.
        if (htprevuptimevalue.containsKey(instId) == false) {
            measures.add(new Double(0.0));
            measures.add(new Double(-5.0));
            measures.add(new Double(currupvalue / 60.0));
            addNewMeasure(instId, measures);
            putValue(instId, currupvalue);
            return;
        }

        // The saved value has the form uptime#timestamp, as written by putValue. It is split only
        // when # is past position 0; otherwise the whole string is read as the uptime and the
        // timestamp stays 0.
        String prevvalue = (String) htprevuptimevalue.get(instId);
        if (prevvalue == null) {
            return;
        }
        String prevuptimestr = null;
        int ind = prevvalue.indexOf("#");
        String prevtimearr = null;
        if (ind > 0) {
            prevuptimestr = prevvalue;
            prevvalue = prevvalue.trim();
            prevuptimestr = prevvalue.substring(0, ind).trim();
            if ((ind + 1) <= prevvalue.length())
                prevtimearr = prevvalue.substring(ind + 1, prevvalue.length());
            else
                prevtimearr = "";
        } else {
            prevuptimestr = prevvalue;
            prevtimearr = "";
        }

        // A value that does not parse is logged and leaves both defaults at 0, so the current
        // uptime is never below it and no restart is reported.
        try {
            if (prevuptimestr != null && prevuptimestr.length() > 0) {
                prevuptime = new Double(prevuptimestr).doubleValue();
            }
            if (prevtimearr != null && prevtimearr.length() > 0)
                prevUptimeTimeStamp = new Long(prevtimearr).longValue();
        } catch (Exception e) {
            System.out.println(reportingName + " [AWSInstUptimeTest] - Error : " + e.toString());
            e.printStackTrace();
        }

        prevuptimevalue = prevuptime;

        // An uptime lower than last cycle's means the instance restarted, and the gain is then the
        // whole current uptime.
        if (currupvalue < prevuptimevalue) {
            measures.add(new Double(1.0));
            measures.add(new Double(currupvalue));
            measures.add(new Double(currupvalue / 60.0));

            String dateStart = null;
            String dateEnd = null;

            SimpleDateFormat sdfd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            java.util.Date d1 = null;
            java.util.Date d2 = null;
            long startTime = 0;
            long endTime = 0;
            String starttime = "";
            String endtime = "";

            // The downtime window runs from the previous save time to the restart moment, which is
            // now minus the current uptime.
            long currdate = convertLocalTimestamp(System.currentTimeMillis()).getTime();;
            double d = 0.0;
            if (isReportMgrTime) {
                // This keeps the window's distances from now but measures them back from rmgrTime:
                // start is rmgrTime less the time since the last save, and end is rmgrTime less
                // the current uptime.
                long elapsed = currdate - prevUptimeTimeStamp;	//subtract it from report manager's time stamp
                long rmgrTime = dateInfo.egetUTCDate(false);

                startTime = rmgrTime - elapsed;
                starttime = dateInfo.egetDate(startTime);
                // The cast applies to currupvalue before the multiplication, turning seconds into
                // milliseconds.
                endTime = rmgrTime - (long) currupvalue * 1000;
                endtime = dateInfo.egetDate(endTime);
            } else {
                startTime = prevUptimeTimeStamp;
                starttime = sdfd.format(new Date(startTime));
                endTime = currdate - (long) currupvalue * 1000;
                endtime = sdfd.format(new Date(endTime));

            }
            // Example: last save at 10:00:00, now 10:05:00 and current uptime 120 s give an end of
            // 10:03:00, a diff of 180,000 ms and d of 3.0 minutes. diff is a double, so the
            // division keeps fractions. A restart moment before the last save gives a negative
            // diff and adds no detail row.
            diff = endTime - startTime;
            if (diff >= 0) {
                d = (diff / 1000) / 60;

                String temp = "No";
                // The fourth field is Yes when checkMaintenance returns true, and No otherwise.
                if (checkMaintenance()) {
                    temp = "Yes";
                }

                StringBuffer sbfdd = new StringBuffer();
                sbfdd.append(starttime);
                sbfdd.append(fieldSep);
                sbfdd.append(endtime);
                sbfdd.append(fieldSep);
                sbfdd.append(d);
                sbfdd.append(fieldSep);
                sbfdd.append(temp);

                // The row is keyed by the display name so that AWSInstUptimeTest_DD.Rebooted_dd
                // can find it from its info string.
                ddHash.put(instId, new String(sbfdd.toString()));
            }

        } else {

            System.out.println(reportingName + "AWSInstUptimeTest prev = " + prevuptimevalue + " curr = "
                    + currupvalue + "diff = " + (currupvalue - prevuptimevalue));
            // With no restart the gain is the difference: 3600 s before and 3900 s now give 0, 300
            // and 65.0.
            measures.add(new Double(0.0));
            measures.add(new Double(currupvalue - prevuptimevalue));
            measures.add(new Double(currupvalue / 60.0));

        }
        // Saved after the comparison above, so the next cycle compares against this cycle's value.
        putValue(instId, currupvalue);
        addNewMeasure(instId, measures);
    }//end -- getUptime

    private void putValue(String instId, double currupvalue) {


        // Stores the uptime and the localized save time as text, e.g. 3900.0 followed by # and the
        // milliseconds; getUptime splits this at the #.
        long currdate = convertLocalTimestamp(System.currentTimeMillis()).getTime();;
        StringBuffer temp = new StringBuffer(new Double(currupvalue).toString());
        temp.append('#').append(new Long(currdate).toString());
        htprevuptimevalue.put(instId, new String(temp.toString()));
    }

    public Date convertLocalTimestamp(long dateinfo) {
        long timestamp = 0;

        // Returns the input epoch milliseconds minus the default zone's offset (raw plus daylight)
        // for the derived date and time of day; e.g. in a zone two hours ahead, 7,200,000 ms are
        // subtracted.
        TimeZone target = TimeZone.getDefault();
        Calendar cal = Calendar.getInstance(target);

        int millisdiff = 0;
        int secondsdiff = 0;
        int minutesdiff = 0;
        int hoursdiff = 0;
        int datediff = 0;

        long remaining = dateinfo;

        // The calendar starts at midnight of the epoch day in the default zone and is advanced by
        // the input. Calendar.add takes an int, so amounts above Integer.MAX_VALUE are added in
        // chunks.
        cal.set(1970, 0, 1, 0, 0, 0);
        int maxval = 2147483647; //Integer.MAX_VALUE
        while (remaining > maxval) {//since there are 2147483647 milliseconds in integer range
            cal.add(cal.MILLISECOND, maxval);
            remaining = remaining - maxval;
        }

        cal.add(cal.MILLISECOND, (int) remaining);

        millisdiff = cal.get(cal.MILLISECOND);
        secondsdiff = cal.get(cal.SECOND) * 1000;
        minutesdiff = cal.get(cal.MINUTE) * 60 * 1000;
        hoursdiff = cal.get(cal.HOUR_OF_DAY) * 60 * 60 * 1000;

        // Milliseconds since midnight of the calendar's day, which getOffset takes as its last
        // argument.
        timestamp = millisdiff + secondsdiff + minutesdiff + hoursdiff;
        datediff = cal.get(cal.DAY_OF_MONTH);
        int offset = target.getOffset(cal.get(Calendar.ERA), cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.DAY_OF_WEEK),
                (int) timestamp);


        return new Date(dateinfo - offset);
    }

    private long convertToDate(String utcdate) {

        try {
            long lutcdate = 0;
            String temp_utcdate = utcdate.trim();
            // Z is a literal in the pattern, so the text is read in the default zone and not as
            // UTC; text that does not match returns -1.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            ParsePosition pp = new ParsePosition(0);
            Date date = sdf.parse(temp_utcdate);
            lutcdate = date.getTime();
            return lutcdate;
        } catch (ParseException pe) {
            System.out.println(pe);
        }
        return -1;
    }

    public void finishWork() {

        writeDoubleToFile();
    }

    /*
     * to read state (latest instance-uptime values of the servers) from a file 
     */
    private void readDoubleFromFile() {
        try {
            // With no file, as on a first run, the table stays empty.
            if (!f.exists()) {
                return;
            }
            StringTokenizer st = null;
            dis = new DataInputStream(new FileInputStream(f));
            String line = null;
            // Each line is name=value, as written by writeDoubleToFile. A line without = throws on
            // the second nextToken, which stops reading but keeps the entries already loaded.
            while ((line = dis.readLine()) != null) {
                st = new StringTokenizer(line, "=");
                String hostname = st.nextToken();
                String valuestr = st.nextToken();
                htprevuptimevalue.put(hostname, new String(valuestr));
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                dis.close();
            } catch (Exception ex) {
            }
            dis = null;
        }
    }

    /* 
     * to write state (latest instance-uptime values of the servers) to a file 
     */
    private void writeDoubleToFile() {
        try {
            // Opening the stream truncates the file and every entry is rewritten; this class only
            // adds or replaces entries, so names no longer seen keep their last line.
            dos = new DataOutputStream(new FileOutputStream(f));
            Enumeration hostenum = htprevuptimevalue.keys();
            while (hostenum.hasMoreElements()) {
                String hostname = (String) hostenum.nextElement();
                String temphostvalue = (String) htprevuptimevalue.get(hostname);
                String hostline = hostname + "=" + temphostvalue;
                dos.writeBytes(hostline);
                dos.writeBytes("\n");
                dos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                dos.close();
            } catch (Exception ex) {
            }
            dos = null;
        }

    }

    public static void main(String[] args) {

        // Runs one measurement cycle; computeMeasures does not read the values table it is given.
        AWSInstUptimeTest test = new AWSInstUptimeTest(args);
        test.computeMeasures(new Hashtable());
    }
}

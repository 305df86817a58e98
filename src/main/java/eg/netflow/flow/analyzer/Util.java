/*
 * Gives the flow analyzer shared helpers: sentinel records that mark the end of a record stream,
 * conversions between millisecond timestamps and formatted date strings, numeric forms of IP
 * addresses, UUID hyphenation, a literal-delimiter tokenizer, and cached reading of sections from
 * the eg_netflow.ini file under the install directory. Before each lookup, readInifile calls
 * isModified on that file and drops the whole cache when the file's time has advanced.
 * storeSection then either caches a section's key/value pairs or, for TIME_ZONE, replaces the
 * timeZone field. The conversion methods read that field and the shared formatter on every call,
 * so a TIME_ZONE section read earlier decides the zone of later output.
 */
package eg.netflow.flow.analyzer;

import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.TimeZone;

public class Util {
    /**
     * Written as the router IP of a sentinel record; isPoisonRecord recognises a sentinel by
     * string equality with this value.
     */
    final static String EOFMarker = "$$#EOF#$$";
    /**
     * Shared by both convertTimestampToDatetime overloads and by convertDatetimeToTimestamp; the
     * formatting methods reset its zone before each use.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss z");
    /**
     * Maps a section name to a Hashtable of that section's keys and values; readInifile clears all
     * of it when the file changes.
     */
    public Hashtable iniKeyValuesTable = new Hashtable();

    /**
     * Last seen modification time in yyyy/MM/dd HH:mm:ss form, compared as a string by isModified.
     */
    String previousModifiedTime = "";
    /**
     * Zone ID used when formatting timestamps; starts as the JVM default and is replaced when a
     * TIME_ZONE section is stored.
     */
    private String timeZone = TimeZone.getDefault().getID();
    String eGAgentInstallDir = EgInstallInfo.getInstallDir();
    String path = eGAgentInstallDir+"/agent/config/eg_netflow.ini";
    private static EgDateInfo dateInfo = new EgDateInfo();

    /**
     * Builds an empty record of the concrete class for the component type and marks it by setting
     * its router IP to EOFMarker, so a consumer can tell it from real data with isPoisonRecord.
     */
    FlowRecord getPoisonRecord(ComponentType componentType) {
        FlowRecord fr=null;
        if(componentType == ComponentType.NETFLOW) {
            fr=new NetFlowRecord();
        }else if(componentType == ComponentType.HDX_APPFLOW){
            fr=new HdxAppFlowRecord();
        }else if(componentType == ComponentType.WEB_APPFLOW){
            fr=new WebAppFlowRecord();
        }
        fr.setRouterIP(EOFMarker);;
        return fr;
    }

    /**
     * A null record also counts as a sentinel, so a consumer stops on either.
     */
    boolean isPoisonRecord(FlowRecord fr) {
        if(fr == null) {
            return true;
        }else if(fr.getRouterIP().equals(EOFMarker)) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Returns whole minutes since trnStartTime, truncated by integer division: a start 150000 ms
     * ago gives "2"; a start of zero or below gives "-".
     */
    public String getSessionUptime(long trnStartTime)
    {
        long currentTime=System.currentTimeMillis();
        String sessionUptime="-";

        if(trnStartTime>0)
            sessionUptime = ""+((currentTime - trnStartTime)/60000);

        return sessionUptime;

    }

    /**
     * Pads the digits to milliseconds with formatTimeStamp, returns "-" for zero or any failure,
     * otherwise formats as day/month/year hours:minutes:seconds plus zone.
     */
    public String convertTimestampToDatetime(String timeStamp_millsec ) {
        try {
            long timestamp = formatTimeStamp(timeStamp_millsec);
            if(0 == timestamp) {
                return "-";
            }

            TimeZone tz = TimeZone.getTimeZone(timeZone);
            // The zone is set on each call because storeSection may have changed timeZone since
            // the previous call.
            formatter.setTimeZone(tz);
            return formatter.format(timestamp);

        } catch(Exception e) {
            System.err.println("[Analyzer.Util]Exception occured while convert timestamp to date time :"+e);
        }
        return "-";
    }

    /**
     * Same steps as the String overload, starting from a numeric value.
     */
    public String convertTimestampToDatetime(long timeStamp_millsec ) {
        try {
            long timestamp = formatTimeStamp(timeStamp_millsec);
            if(0 == timestamp) {
                return "-";
            }

            TimeZone tz = TimeZone.getTimeZone(timeZone);
            formatter.setTimeZone(tz);
            return formatter.format(timestamp);

        } catch(Exception e) {
            System.err.println("[Analyzer.Util]Exception occured while convert timestamp to date time :"+e);
        }
        return "-";
    }

    public static void main(String[] args) {
        Util util = new Util();

        String a="Thu Jun 23 17:15:01 IST 2016";
    }


    public static long ipToLong(InetAddress ip) {
        byte[] octets = ip.getAddress();

        long result = 0;
        for (byte octet : octets) {
            result <<= 8;
            result |= octet & 0xff;
        }
        return result;
    }

    public  static BigInteger ipToBigInteger(String ipAddress)
    {
        InetAddress inetAddress = null;
        try {
            inetAddress = InetAddress.getByName(ipAddress);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        byte[] bytes = inetAddress.getAddress();
        BigInteger bi = new BigInteger(1, bytes);

        return  bi;
    }

    /**
     * Appends zeros on the right until there are 13 digits, so a shorter value is scaled up to
     * milliseconds: "12345" becomes 1234500000000. Inputs of 13 or more digits are parsed
     * unchanged.
     */
    public  long formatTimeStamp(String strTimeStamp)
    {
        long timeStamp = 0;
        try{
            String temptimeStamp = strTimeStamp;
            while (temptimeStamp.length()<13)
            {
                temptimeStamp=temptimeStamp+"0";
            }
            timeStamp = Long.parseLong(temptimeStamp);
        }catch (NumberFormatException ex){
            ex.printStackTrace();
            return Long.parseLong(strTimeStamp);
        }

        return timeStamp;
    }

    /**
     * Same padding as the String overload, applied to the decimal text of the number.
     */
    public long formatTimeStamp(long lonTimeStamp)
    {
        long timeStamp = 0;
        try{
            String temptimeStamp =""+lonTimeStamp;
            while (temptimeStamp.length()<13)
            {
                temptimeStamp=temptimeStamp+"0";
            }
            timeStamp = Long.parseLong(temptimeStamp);
        }catch (NumberFormatException ex){
            ex.printStackTrace();
            return lonTimeStamp;
        }

        return timeStamp;
    }

    /**
     * Parses text in the formatter's pattern, including its zone; 0 on failure matches the zero
     * check that makes the formatting methods print "-".
     */
    public long convertDatetimeToTimestamp(String datetime) {
        try {
            Date date = formatter.parse(datetime);
            long timestamp = date.getTime();
            return timestamp;
        } catch(Exception e) {
            System.err.println("[Analyzer.Util]Exception occured while convert date time to time stamp :"+e);
        }

        return 0;

    }

    /**
     * Inserts hyphens after the first 8, 12, 16 and 20 hex digits of the first matching run:
     * "0123456789abcdef0123456789abcdef" becomes "01234567-89ab-cdef-0123-456789abcdef". Text that
     * does not match comes back unchanged, and an exception returns the input as given.
     */
    public String structure(String uuid) {
        String revisedUuid = uuid;
        try {
            revisedUuid = revisedUuid.replaceFirst("([0-9a-fA-F]{8})([0-9a-fA-F]{4})([0-9a-fA-F]{4})([0-9a-fA-F]{4})([0-9a-fA-F]+)", "$1-$2-$3-$4-$5");
        } catch(Exception e) {
        }
        return revisedUuid;
    }

    /**
     * Splits on the delimiter as literal text rather than a regex, trims each piece and keeps
     * empty fields: "a, ,b" with "," gives ["a", "", "b"], and a trailing delimiter adds a final
     * empty string. Null or empty input gives an empty list.
     */
    public ArrayList myTokenizer(String str, String delim) {
        if ((str == null) || (str.length() == 0)) {
            return new ArrayList();
        }
        ArrayList resultList = new ArrayList();

        String item = null;
        int currentIndex = 0;
        int delimIndex = delim.length();
        currentIndex = str.indexOf(delim);

        while(currentIndex >= 0) {
            resultList.add(str.substring(0,currentIndex).trim());
            // Skips the whole delimiter length so multi-character delimiters are consumed in one
            // step.
            str = str.substring(currentIndex+ delimIndex);
            currentIndex = str.indexOf(delim);
        }
        resultList.add(str.trim());
        return resultList;
    }

    /**
     * Returns the cached key/value table for a section, loading it through iniReader only when
     * absent. It returns null when the section was not found, and also for TIME_ZONE, which
     * storeSection never puts in the cache.
     */
    public Hashtable readInifile(String netflowIni_section)   {
        boolean flgModified = false;
        LinkedList parms =null;
        // Checked before the cache lookup so that a changed file forces every section to be read
        // again.
        flgModified = isModified();
        if(flgModified) {
            iniKeyValuesTable.clear();
        }
        if(!iniKeyValuesTable.containsKey(netflowIni_section)) {
            iniReader netflowIniReader = new iniReader();
            parms = netflowIniReader.iniReader("eg_netflow", netflowIni_section);
            storeSection(parms, netflowIni_section);
        }
        return (Hashtable)iniKeyValuesTable.get(netflowIni_section);
    }

    /**
     * Only a strictly later modification time counts, and the stored time advances as a side
     * effect. Any call that sees a change therefore consumes it, so readInifile drops every cached
     * section when it sees one.
     */
    private boolean isModified() {
        String currentModifiedTime;
        try {
            File file = new File(path);
            if (!file.exists() || file.isDirectory()) {
                System.err.println("[Analyzer.Util]File not found " + path);
                return false;
            }
            // year first so that string order follows time order
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            currentModifiedTime = dateFormat.format(file.lastModified());
            int cmp = currentModifiedTime.compareTo(previousModifiedTime);
            if (cmp <= 0) return false;
            previousModifiedTime = currentModifiedTime;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Turns the rules read from one section into cache entries; a null list only logs a warning,
     * so nothing is cached and the next call reads again.
     */
    private void storeSection(LinkedList sectionData, String srcsection) {
        if (sectionData == null) {
            System.err.println("WARN - The 'eg_netflow.ini' file does not exists in '"+EgInstallInfo.getInstallDir()+"/agent/"+"config/' (or) " + srcsection + " section not found/empty");
            return;
        }
        // TIME_ZONE sets the time zone; other sections are stored as key/value tables
        Rule nextRule;

        ListIterator l = sectionData.listIterator(0);
        if(srcsection.equals("TIME_ZONE")) {
            String tmptimezone;
            while (l.hasNext()) {
                nextRule = (Rule) l.next();
                tmptimezone = nextRule.value;
                // The last rule's value wins; IDs containing '/' keep their case, other values are
                // upper-cased so "ist" becomes "IST" and the keyword checks below match.
                timeZone = tmptimezone.indexOf('/') >= 0 ? tmptimezone : tmptimezone.toUpperCase();
            }
            // MGRTZ takes the zone reported by EgDateInfo and AGTTZ the JVM default; any other
            // value is used as a zone ID directly.
            if(timeZone.equalsIgnoreCase("MGRTZ")){
                timeZone = dateInfo.getRealTimeZone().getID();
            }else if(timeZone.equalsIgnoreCase("AGTTZ")){
                timeZone = TimeZone.getDefault().getID();
            }
            return;
        }
        Hashtable sectionParams = new Hashtable();

        while (l.hasNext()) {
            nextRule = (Rule) l.next();
            // A repeated key keeps the value of its last rule.
            sectionParams.put(nextRule.key, nextRule.value);
        }

        iniKeyValuesTable.put(srcsection, sectionParams);
    }
}

/*
 * Reads Windows event records from a group policy log and a user profile log and turns them into
 * "~*~"-joined strings stored as a Vector under the key "all" in logEntries. The constructor fixes
 * the OS name, a shared date format, localized severity labels and the console encoding. readLog
 * hands off to readLog2008: the first call only captures group_id and user_id from a first-time
 * query and stores no entries, and each later call passes those ids to a new parser, takes the
 * updated ids back and rebuilds the entries. The firstTime flag, the two ids and logEntries carry
 * state from one call to the next.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class UserEnvironBase extends GenericTest {
    /**
     * Filled from the first-time query, then from the parser after each later query, and passed
     * into the next parser's constructor, so each read continues from where the previous one left
     * off.
     */
    String group_id = null;
    String user_id = null;
    String OSName;
    /**
     * Set to true by the constructor and cleared by the first readLog2008 call, which decides
     * whether that call only captures ids or also builds entries.
     */
    protected boolean firstTime = false;
    /**
     * Created on demand by getLogEntries and replaced by a new table on every read after the
     * first.
     */
    private Hashtable logEntries;
    public boolean isDebugOn = false;
    protected static String logType = "Microsoft-Windows-GroupPolicy/Operational";
    /**
     * The surrounding quotes are part of the value, and it is also the key used to look up user_id
     * in the first-time results, so both uses must match exactly.
     */
    protected static String userProfileLogType = "\"Microsoft-Windows-User Profile Service/Operational\"";
    /**
     * Static, so the most recently constructed instance sets the format for all instances.
     */
    protected static SimpleDateFormat sdformat;
    protected static boolean useWmi = true;
    private ArrayList str_info = new ArrayList();
    private String str_warn;
    private String str_err;
    private String str_cri;
    private String str_ver;
    private String encodingFormat = null;
    private boolean isHandleError = true;
    Hashtable event_id_values = new Hashtable();
    
    /**
     * Starts from the JVM's os.name property and uses the helper's setOs result instead whenever
     * that result is non-null and not blank.
     */
    private String getOSName() {
        String osName = System.getProperties().getProperty("os.name");
        WindowsOsHelper woh = null;
        woh = new WindowsOsHelper(this.reportingName, this.meAgentless);
        String fullOs = woh.setOs();
        if (fullOs != null && fullOs.trim().length() > 0) {
            osName = fullOs;
        }
        return osName;
    }
    
    public UserEnvironBase(final String[] parameters) {
        super(parameters);
        this.OSName = this.getOSName();
        if (this.isDebugOn) {
            System.out.println("[UserEnvironBase] OSName is " + this.OSName);
        }
        this.firstTime = true;
        final Locale locale = new Locale("en", "");
        // Uses the WMI-style pattern when useWmi is true and the name either does not start with
        // "Windows NT" or contains "unknown". For example, "Windows NT 6.1" gets "yyyy.MM.dd
        // HH:mm:ss", while "Windows 10" gets "MM/dd/yyyy,hh:mm:ssaa". The English locale keeps
        // AM/PM markers in English.
        if ((!this.OSName.startsWith("Windows NT") || this.OSName.indexOf("unknown") >= 0) && UserEnvironBase.useWmi) {
            UserEnvironBase.sdformat = new SimpleDateFormat("MM/dd/yyyy,hh:mm:ssaa", locale);
        }
        else {
            UserEnvironBase.sdformat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", locale);
        }
        final String info = EgLangInfo.getAgentCommandSearch("EventLog", "Information");
        // Each comma-separated part becomes its own trimmed entry, so "Information, Info" yields
        // ["Information", "Info"].
        final StringTokenizer st = new StringTokenizer(info, ",");
        while (st.hasMoreTokens()) {
            final String currToken = st.nextToken().trim();
            this.str_info.add(currToken);
        }
        this.str_warn = EgLangInfo.getAgentCommandSearch("EventLog", "Warning");
        this.str_err = EgLangInfo.getAgentCommandSearch("EventLog", "Error");
        this.str_cri = EgLangInfo.getAgentCommandSearch("EventLog", "Critical");
        this.str_ver = EgLangInfo.getAgentCommandSearch("EventLog", "Verbose");
        if (this.isDebugOn) {
            System.out.println("[UserEnvironBase] Info " + this.str_info);
            System.out.println("[UserEnvironBase] warning " + this.str_warn);
            System.out.println("[UserEnvironBase] Error " + this.str_err);
            System.out.println("[UserEnvironBase] Critical " + this.str_cri);
            System.out.println("[UserEnvironBase] Verbose " + this.str_ver);
        }
        // The encoding lookup runs only while EgLanguageHelper.isDone is false, and its result is
        // then read from EgLanguageHelper.encoding.
        if (!EgLanguageHelper.isDone) {
            EgLanguageHelper.getEncodingFormat();
        }
        this.encodingFormat = EgLanguageHelper.encoding;
    }
    
    protected Hashtable getLogEntries() {
        if (this.logEntries == null) {
            this.logEntries = new Hashtable();
        }
        return this.logEntries;
    }
    
    protected boolean readLog() {
        return this.readLog2008();
    }
    
    /**
     * Splits on the whole delimiter string rather than on single characters, and keeps empty
     * fields. "a~!~~!~b" gives ["a", "", "b"], a string without the delimiter gives a one-element
     * list, and null or "" gives an empty list.
     */
    public ArrayList myTokenizer(final String targetString, final String delim) {
        if (targetString == null || targetString.length() == 0) {
            return new ArrayList();
        }
        final ArrayList arrayString = new ArrayList();
        String token = null;
        int startPos = 0;
        for (int pos = targetString.indexOf(delim); pos >= 0; pos = targetString.indexOf(delim, startPos)) {
            token = targetString.substring(startPos, pos);
            arrayString.add(token.trim());
            startPos = pos + delim.length();
        }
        token = targetString.substring(startPos);
        arrayString.add(token.trim());
        return arrayString;
    }
    
    /**
     * Returns false on the first call, because firstTime has just been cleared, and true on every
     * later call that completes.
     */
    protected boolean readLog2008() {
        this.event_id_values = new Hashtable();
        if (this.firstTime) {
            this.firstTime = false;
            UserEvtQueryParser evtqp = new UserEvtQueryParser(UserEnvironBase.logType, UserEnvironBase.userProfileLogType);
            // When the console encoding is cp850, the parser is told to decode its output as
            // ISO-8859-1.
            if (this.encodingFormat != null && this.encodingFormat.length() > 0 && this.encodingFormat.equalsIgnoreCase("cp850")) {
                evtqp.setEncodingFormat("ISO-8859-1");
            }
            final Hashtable firstTimeValues = evtqp.executeQueryFirstTime();
            if (this.isDebugOn) {
                System.out.println("[UserEnvironBase] event_id_values for the firsttime ->" + firstTimeValues);
            }
            if (firstTimeValues != null && firstTimeValues.size() > 0) {
                this.group_id = (String) firstTimeValues.get(UserEnvironBase.logType);
                this.user_id = (String) firstTimeValues.get(UserEnvironBase.userProfileLogType);
            }
            // The first call stores no entries, so logEntries keeps whatever it held before.
            return this.firstTime;
        }
        this.firstTime = false;
        // Starting from a fresh table means entries from the previous read are not carried into
        // this one.
        this.logEntries = new Hashtable();
        final UserEvtQueryParser evtqp = new UserEvtQueryParser(UserEnvironBase.logType, UserEnvironBase.userProfileLogType, this.group_id, this.user_id);
        if (this.encodingFormat != null && this.encodingFormat.length() > 0 && this.encodingFormat.equalsIgnoreCase("cp850")) {
            evtqp.setEncodingFormat("ISO-8859-1");
        }
        evtqp.executeQuery();
        // The ids are read back right after the query so that the next call picks up from this
        // point.
        this.group_id = evtqp.getGroupID();
        this.user_id = evtqp.getUProfileID();
        final ArrayList evtQuerieslst = evtqp.getRecordList();
        final ArrayList evtPrfQuerieslst = evtqp.getProfileRecordList();
        if (this.isDebugOn) {
            System.out.println("[UserEnvironBase] group_id ->" + this.group_id);
            System.out.println("[UserEnvironBase] user_id ->" + this.user_id);
            System.out.println("[UserEnvironBase] evtQuerieslst =====>" + evtQuerieslst);
            System.out.println("[UserEnvironBase] evtPrfQuerieslst =====>" + evtPrfQuerieslst);
        }
        // Profile records are appended after the group policy records and handled by the same
        // loop.
        evtQuerieslst.addAll(evtPrfQuerieslst);
        final Vector allEntries = new Vector();
        if (this.isDebugOn) {
            System.out.println("[UserEnvironBase] evtQuerieslst ->" + evtQuerieslst);
        }
        final int size = evtQuerieslst.size();
        for (int i = 0; i < size; ++i) {
            final String whole = (String) evtQuerieslst.get(i);
            // Fields are split on the whole "~!~" sequence and empty fields are kept, so a field
            // that is empty or contains '~' or '!' stays in its column. A record with fewer than
            // nineteen fields throws NoSuchElementException and aborts the whole read.
            final Iterator st = this.myTokenizer(whole, "~!~").iterator();
            final String sum = (String) st.next();
            final String pri = (String) st.next();
            final String ty = (String) st.next();
            final String dat = (String) st.next();
            final String time = (String) st.next();
            String cat = (String) st.next();
            String message = (String) st.next();
            final String source = (String) st.next();
            final String catt = (String) st.next();
            final String logName = (String) st.next();
            final String domain = (String) st.next();
            final String Computername = (String) st.next();
            final String UserName = (String) st.next();
            final String CategoryString = (String) st.next();
            final String Type = (String) st.next();
            final String evid = (String) st.next();
            final String record_number = (String) st.next();
            // the eighteenth field is not reported
            st.next();
            final String lastToken = (String) st.next();
            // An empty message or category becomes "N/A" and is then cut to at most 127
            // characters, so a 300-character message keeps only its first 127.
            if (message == null || message.length() == 0) {
                message = "N/A";
            }
            if (cat == null || cat.length() == 0) {
                cat = "N/A";
            }
            if (message.length() > 127) {
                message = message.substring(0, 127);
            }
            if (cat.length() > 127) {
                cat = cat.substring(0, 127);
            }
            // Eighteen fields are re-joined with "~*~": the seventeen named ones plus the last
            // token, without the skipped eighteenth field.
            allEntries.add(sum + "~*~" + pri + "~*~" + ty + "~*~" + dat + "~*~" + time + "~*~" + cat + "~*~" + message + "~*~" + source + "~*~" + catt + "~*~" + logName + "~*~" + domain + "~*~" + Computername + "~*~" + UserName + "~*~" + CategoryString + "~*~" + Type + "~*~" + evid + "~*~" + record_number + "~*~" + lastToken);
        }
        if (this.isDebugOn) {
            System.out.println("[UserEnvironBase] allEntries =====>" + allEntries);
        }
        // Callers read the results through getLogEntries().get("all").
        this.logEntries.put("all", allEntries);
        return true;
    }
    
    /**
     * Only runs the constructor, which sets up the format, labels and encoding; no log is read.
     */
    public static void main(final String[] args) {
        new UserEnvironBase(args);
    }
}

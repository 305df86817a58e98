/*
 * Reads new records from a Windows event log on each run, passes each record through a set of
 * named filters, and counts the accepted records per filter by event type. A run goes through
 * readLog, which refreshes the filter table from eg_tests.ini and then calls readLog2008; the
 * older readLogNT and readLog2000 paths also fetch records newer than the last-run mark. Each
 * record becomes one '~*~'-joined string and is offered to filterCondition once per filter name,
 * and accepted strings collect in logEntries. filterType turns one filter's list into five counts
 * and fills the per-type detail tables. The first read only sets the time mark and returns false,
 * and clearMemory must run before each read because filterCondition writes straight into
 * logEntries.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class EventFilterBase extends GenericTest
{
    /**
     * Static switches for stream-process capture, shared by every instance in the JVM;
     * filterCondition consults them only when the log type is application.
     */
    public static boolean isStrmPrcsInfoOn = false;
    public static boolean isStrmPrcsErrorOn = false;
    /**
     * Set after a run with stream capture on, so that the next application-log read first empties
     * this reporting name's stream tables.
     */
    public static boolean errFlag = false;
    public static boolean prcsFlag = false;
    /**
     * Static tables keyed by reportingName, each holding a Vector of matching record strings;
     * filterForStreamProcess fills them and clearStreamEvtProcessHash resets them.
     */
    public static Hashtable ddStrmPrcsEvt = new Hashtable();
    public static Hashtable ddStrmPrcsError = new Hashtable(); 
    /**
     * Sliding window of up to six recent record counts, stored as Doubles; getCountValue averages
     * it to size the next query.
     */
    ArrayList countList = new ArrayList();
    String starttime;
    String endtime;
    /**
     * Epoch milliseconds marking the time from which the next query reads; -1 means no run has
     * happened yet, and the first read only sets it.
     */
    long lastRunTime = -1;
    String OSName;
    protected String filter;
    protected boolean firstTime = false;
    protected long lastTimeAccess;
    private Hashtable logEntries;
    protected String logType;
    private String logToRun; ///to get dumps from eldump
    /**
     * Maps each filter name to a Vector of six keyword Vectors in this order: source allow, source
     * deny, event-id allow, event-id deny, description allow, description deny. Every keyword is
     * lowercase.
     */
    protected Hashtable filtersHash;
    protected Date date = null;
    /**
     * Static, so the pattern chosen by the most recently constructed instance applies to every
     * instance.
     */
    protected static SimpleDateFormat sdformat = null;
    protected String date_time = null;
    /**
     * Time marks as yyyyMMddHHmmss digits held in a long, used only by readLogNT.
     */
    protected long strtime_prev;
    protected long strtime_curr;
    protected String year;
    protected String time;
    protected String strbufyear  = ""; 
    protected String strbuftime = "";
    protected String strnew = "";
    protected StringTokenizer stryear = null;
    protected StringTokenizer strtime = null;
    protected String timeToRun;
    /**
     * Raw text of the newest record seen by the previous query; a record with the same timestamp
     * and this text marks where new reading stops.
     */
    private String lastRecord = "";
    /**
     * Shared enumeration field, reassigned with a fresh key enumeration for every record before
     * the filters are applied.
     */
    private Enumeration keys = null;
    /**
     * Per-type detail tables, each keyed by filter name (with the sid prefix when set) and holding
     * the full record strings; clearMemory replaces them all.
     */
    public Hashtable ddInformationHash;
    public Hashtable ddWarningHash;
    public Hashtable ddErrorHash;
    public Hashtable ddCriticalHash;
    public Hashtable ddVerboseHash;
    private String testInfoFile;
    private static String subject = "EVENTLOG_POLICIES";
    private boolean useWmi = false;
    /**
     * The string "true" enables detail collection for Information and Warning records; any other
     * text turns it off, while Error, Critical and Verbose details are always kept.
     */
    protected String infoDD = "true";
    protected String warningDD = "true";
    /**
     * Timestamp and length of eg_tests.ini at the last parse; getFilterInfo reparses only when
     * either one changes.
     */
    private long lastModified = 0;
    private long lastSize = 0;
    /**
     * Cache of parsed wildcard patterns: lowercase pattern maps to [Boolean must-start, Boolean
     * must-end, String[] parts]. readLog drops it every twentieth call and clearMemory drops it on
     * every read.
     */
    private Hashtable searchHash = new Hashtable();
    private int searchCount = 0;
    /**
     * Localized words that count as Information, split from one comma-separated lookup; the other
     * types each use a single localized word.
     */
    private ArrayList str_info = new ArrayList();
    private String str_warn, str_err, str_cri, str_ver;
    /**
     * Charset name for decoding command output, or null when none is configured for the detected
     * language.
     */
    private String encodingFormat = null;
    private boolean isHandleError = true;
    private String lang_code = null;
    private String sidName = null;
    private boolean isApplication = false;

    protected boolean isLogPathNotAvail = false;

    /**
     * Static table keyed by "reportingName:logtype" that holds the records skipped because their
     * source and id are listed as ignored, grouped by "source:id".
     */
    public static Hashtable ignoredEventHash = new Hashtable();
    
    /**
     * Per-instance time of the last reload of the ignore list; the list itself is static, so any
     * instance's reload refreshes it for every instance.
     */
    private long eventSourceLastCheckTime = 0;
    /**
     * Reload interval for the ignore list: ten times EgConfigInfo.msecPerMin milliseconds.
     */
    private static long eventSourceCacheTime = 10*EgConfigInfo.msecPerMin;
    private static Hashtable eventSourceHash = new Hashtable();
    
    /**
     * Builds the filter-name table from the ';'-separated filter parameter and returns the cached
     * table while eg_tests.ini keeps the same timestamp and size. An entry with no ':' is a bare
     * name whose lists come from the EVENTLOG_POLICIES key "entity:logType:name". An entry with
     * ':' carries its own lists after the name, for example "f1:all:none:100,200:none" gives f1
     * four lists with [100, 200] as the id-allow list.
     */
    private Hashtable getFilterInfo()
    {
        String name;
        
        File testFile = new File(testInfoFile);

        // Both the modification time and the length must match; a change to either forces a full
        // rebuild below.
        if (lastModified == testFile.lastModified() && lastSize == testFile.length())
        {   
            return filtersHash;
        } 
        IniFile iniFile = new IniFile(testInfoFile);
        lastModified = testFile.lastModified();
        lastSize = testFile.length();
        // A new table is built rather than cleared, so a filter removed from the parameter also
        // disappears from the result.
        filtersHash = new Hashtable();
        StringTokenizer tokens = null;
        StringTokenizer keywords = null;
        StringTokenizer tokens1 = null;
        StringTokenizer keywords1 = null;
        
        tokens1 = new StringTokenizer(filter, ";");
        Vector lists = null;
        Vector keywordList = null;
        
        while (tokens1.hasMoreTokens())
        {
            String testString = tokens1.nextToken();
            tokens = new StringTokenizer(testString, ":");
            lists = new Vector();
            int countTokens = tokens.countTokens();
            if(countTokens == 1)
            {   
                name = testString;
                // Quotes in the log type are turned into spaces and trimmed, so a quoted
                // "application" builds the same policy key as the plain word.
                String quote = logType.replace('"',' ');
                quote = quote.trim();
                
                String key = entity + ":" + quote + ":" + name;
                String strCurrUser = iniFile.getValue(subject, key);
                // A missing policy yields six lists [all],[none],[all],[none],[all],[none], which
                // filterCondition reads as "accept every record".
                if(strCurrUser == null || strCurrUser.length() == 0)
                    strCurrUser = "all:none:all:none:all:none";
                
                keywords1 = new StringTokenizer(strCurrUser, ":");
                int countTokens1 = keywords1.countTokens();
                for (int i=0; i< countTokens1; i++)
                {
                    // Each ':' field is one list; its comma-separated words are lowercased so they
                    // compare with the lowercased source and id in filterCondition.
                    keywords = new StringTokenizer(keywords1.nextToken().trim(), ",");
                    keywordList = new Vector();
                    while (keywords.hasMoreTokens())
                    {   
                        String strtemp = keywords.nextToken().toLowerCase(); 
                        keywordList.add(strtemp);
                    }
                    lists.add(keywordList);
                    // Putting the same Vector again on each pass is harmless; the table ends up
                    // holding the complete list of lists for this name.
                    filtersHash.put(name, lists);
                }
            }
            else
            {  
                name = tokens.nextToken();
                // Counting starts at 1 because the first token was taken as the filter name.
                for (int i=1; i<countTokens; i++)
                {
                    keywords = new StringTokenizer(tokens.nextToken().trim(), ",");
                    keywordList = new Vector();
                    while (keywords.hasMoreTokens())
                    {
                        String strtemp = keywords.nextToken().toLowerCase(); 
                        keywordList.add(strtemp);
                    }
                    lists.add(keywordList);
                    filtersHash.put(name, lists);
                }   
            }
        }
        tokens = null;
        return filtersHash;
    }

    /**
     * Returns the os.name system property, unless the WindowsOsHelper result is non-blank, in
     * which case that result is used.
     */
    private String getOSName()
    {
            String osName = java.lang.System.getProperties().getProperty("os.name");
            WindowsOsHelper helper = null;
            String setOS="";
            helper = new WindowsOsHelper(reportingName, meAgentless);
            setOS = helper.setOs();
            helper = null;    
            if(setOS!=null && setOS.trim().length()>0)
                osName = setOS;
            return osName;
    }
    
    /**
     * <br> This method retreives information from eg_tests.ini.<br> 
     *
     *
     */          
    public EventFilterBase(String[] args)
    {
        super(args);
        
        isDynamicInfoTest  = true;
        setMeasureCount(measureCount);
        
        // The OS name decides below whether WMI is used and which date pattern sdformat gets.
        OSName = getOSName();
            
        logType = getValueForParam("logType");
        logType = logType.toLowerCase();
        filter = getValueForParam("filter");
        String useWmiValue = getValueForParam("useWmi");
        
        // The useWmi parameter turns WMI on when it is "true" or "yes"; otherwise WMI turns on for
        // any OS name that has neither " nt" nor "2000" in it.
        if (useWmiValue != null && (useWmiValue.equalsIgnoreCase("true") || useWmiValue.equalsIgnoreCase("yes")))
            useWmi = true;
            
        if (!useWmi)
        {
            if ((OSName != null) && (OSName.toLowerCase().indexOf(" nt") < 0) && (OSName.toLowerCase().indexOf("2000") < 0))
                useWmi = true;
        }
        
        // On Windows 2000 the useWin2000Wmi parameter alone decides, overriding both earlier
        // rules: "true" or "yes" enables WMI and anything else disables it.
        if ((OSName != null) && (OSName.toLowerCase().indexOf("win") >= 0) && (OSName.indexOf("2000") >= 0))
        {
            String wmi = getValueForParam("useWin2000Wmi");
            
            if (wmi != null && (wmi.equalsIgnoreCase("true") || wmi.equalsIgnoreCase("yes")))
                useWmi = true;
            else
                useWmi = false;
        }
        
        System.out.println("useWmi = " + useWmi);
        // A missing value or "yes" becomes "true"; other values such as "no" are kept, and
        // filterType then skips collecting details for that type.
        infoDD = getValueForParam("ddforinformation") ;
        if(infoDD == null || infoDD.equalsIgnoreCase("yes")) //by default the data dictionary
            infoDD="true";                                  //is switched on
        warningDD = getValueForParam("ddforwarning");
        if(warningDD == null || warningDD.equalsIgnoreCase("yes"))
            warningDD = "true";
        // The filter table must be built here, before any read, because filterCondition reads
        // filtersHash for every record.
        testInfoFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
        filtersHash = getFilterInfo();
                
        // A non-blank info parameter becomes a prefix "sid+" on every logEntries key and every
        // detail-table key.
        String tempSid = getValueForParam("info");
        if (tempSid != null && !tempSid.equals("") && tempSid.trim().length() > 0)
        {
            sidName = tempSid.trim();
            setSid(sidName);
        }
        
        firstTime = true;
        ddInformationHash = new Hashtable();
        ddWarningHash = new Hashtable();
        ddErrorHash = new Hashtable();
        ddCriticalHash = new Hashtable();
        ddVerboseHash = new Hashtable();
        Locale currentLocale = null;
        currentLocale = new Locale("en","");
        
        // The dotted pattern is the one getTimeTick can split into date and time at the space; the
        // slash-and-comma pattern is used for the remaining WMI cases.
        if ((OSName.startsWith("Windows NT") && (OSName.indexOf("unknown") < 0)) || !useWmi)
            sdformat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", currentLocale);
        else
            sdformat = new SimpleDateFormat("MM/dd/yyyy,hh:mm:ssaa", currentLocale);
        
        // Localized type words let filterType classify records from non-English systems, for
        // example a translated Information label counts as info.
        String str_temp = EgLangInfo.getAgentCommandSearch("EventLog", "Information");
        StringTokenizer strToken = new StringTokenizer(str_temp, ",");
        
        while (strToken.hasMoreTokens())
        {   
            String str = strToken.nextToken().trim();
            str_info.add(str);
        }    
        
        str_warn = EgLangInfo.getAgentCommandSearch("EventLog", "Warning");
        str_err = EgLangInfo.getAgentCommandSearch("EventLog", "Error");
        str_cri = EgLangInfo.getAgentCommandSearch("EventLog", "Critical"); 
        str_ver = EgLangInfo.getAgentCommandSearch("EventLog", "Verbose"); 

        // Also sets lang_code, which readLog2008 reads when the encoding is cp850.
        encodingFormat = getEncodingFormat();
        
        setExecTimeBasedOnEndTime = true;

        // Only the application log runs the stream-process capture in filterCondition and the flag
        // handling in readLog.
        if(logType.equalsIgnoreCase("application")) 
            isApplication = true;

    }
    
    
    /**
     * Picks the output charset from eg_lang_info.ini and eg_encode.ini. Returns null when the
     * primary language code is missing or the chosen key has no ENCODING_FORMAT entry; otherwise
     * it returns the trimmed value and records the code it used in lang_code.
     */
    private String getEncodingFormat() 
    {
       
       IniFile infoObj = null;
       IniFile encodeObj = null;
       String primaryLangCd = null;
       String userLocale = null;
       String code = null;
       String fileName1 = EgInstallInfo.getInstallDir() + "/lib" + "/eg_lang_info.ini";
       String fileName2 = EgInstallInfo.getInstallDir() + "/lib" + "/eg_encode.ini";
       infoObj = new IniFile( fileName1, false );
       encodeObj = new IniFile(fileName2, false);
               
       primaryLangCd = infoObj.getValue( "OS_INFO", "Primary Language Code");
       userLocale = infoObj.getValue( "OS_INFO", "User Locale");
       String uiLang=infoObj.getValue("OS_INFO","UI Language code");
           // A missing or "-" user locale becomes empty, so the string comparisons below never see
           // null.
           if(userLocale == null || userLocale.equalsIgnoreCase("-"))
           {
              userLocale="";
           }
      
       if (primaryLangCd != null && primaryLangCd.length() > 0) {
    
       
       primaryLangCd = primaryLangCd.trim();
               if(userLocale != null && userLocale.length() > 0) {
               userLocale = userLocale.trim();


       }
       code = "";

       // An English primary code defers to the UI language code whenever that code is present.
       if(primaryLangCd.equalsIgnoreCase("ENU") && uiLang != null)
       {
                   primaryLangCd=uiLang;             
       }
   
       /*for an English language code a non-English user locale decides the encoding, else the language code does*/
       if(primaryLangCd.equalsIgnoreCase("ENU")&&!userLocale.equalsIgnoreCase("ENU"))
       {
        code = encodeObj.getValue("ENCODING_FORMAT", userLocale);
        lang_code = userLocale;
       }
       else
       {
           code = encodeObj.getValue("ENCODING_FORMAT", primaryLangCd);
           lang_code = primaryLangCd;
       }
       // An empty lookup result counts the same as a missing one, so both lead to null.
       if (code != null && code.length() > 0) {
           return code.trim();
       }
    
               return null;
       }
       else return null;
    }
    
    /**
     * Lazily creates the entry table so callers never receive null.
     */
    protected Hashtable getLogEntries()
    {
        if(logEntries == null)
        {
           logEntries = new Hashtable();
        }    
        return logEntries;
    }
    
    /**
     * Swaps in fresh tables rather than clearing the old ones, so a reference handed out earlier
     * keeps the previous run's data. The pattern cache is dropped here as well.
     */
    protected void clearMemory()
    {
        logEntries = null;
        logEntries = new Hashtable();
        ddInformationHash = null;
        ddWarningHash = null;
        ddErrorHash = null;
        ddCriticalHash = null;
        ddVerboseHash = null;
        ddInformationHash = new Hashtable();
        ddWarningHash = new Hashtable();
        ddErrorHash = new Hashtable();
        ddCriticalHash = new Hashtable();
        ddVerboseHash = new Hashtable();
        searchHash = new Hashtable();
    }
        
    @Override
    public void freeTest()
    {
       clearMemory();  
    }
    
    /**
     * Applies one filter to one record and, if the record passes, appends dollarString to
     * logEntries under the filter name. The checks run in this order: source allow, source deny,
     * id allow, id deny, description allow, description deny, and the first failing check returns.
     * Example with lists [all],[none],[100],[none]: an event with id "100" is kept and one with id
     * "200" is dropped.
     */
    private void filterCondition(String key, String sourceName, String eventId, String dollarString, String recordDescription)
    {
        boolean logSubStrMatched = false;
        int currentMatchSize;

        // The filter keywords were lowercased in getFilterInfo, so the record fields are
        // lowercased here to match.
        sourceName = sourceName.toLowerCase();
        eventId = eventId.toLowerCase();
        
        Vector list = (Vector) filtersHash.get(key);
        Vector list1 = new Vector();
        Vector list2 = new Vector();
        Vector list3 = new Vector();
        Vector list4 = new Vector();
        Vector logSubStrAllow = new Vector();
        Vector logSubStrDeny = new Vector();
        
        // The first four lists must exist; descriptions are filtered only when all six are
        // present, and otherwise both description lists stay empty and accept everything.
        list1 = (Vector)list.get(0); 
        list2 = (Vector)list.get(1);
        list3 = (Vector)list.get(2);
        list4 = (Vector)list.get(3);
        //description allow and deny patterns
        if(list.size() == 6)
        {
            logSubStrAllow = (Vector)list.get(4);
            logSubStrDeny = (Vector)list.get(5);
        }
        
        //For capturing the stream process events:
        if(isApplication && (isStrmPrcsInfoOn || isStrmPrcsErrorOn)  ) 
        {
            // This runs before any filter check, so stream-process capture sees every application
            // record, including ones the filter goes on to reject.
            filterForStreamProcess(eventId,dollarString,recordDescription);
        } 
        // "all" accepts any source; otherwise the source must be listed.
        if (!(list1.contains("all")||list1.contains(sourceName))) return;
        // "none" anywhere in the deny list disables source denial entirely.
        if(!(list2.contains("none"))){
           if(list2.contains(sourceName)) return;
        }
        if (!(list3.contains("all")||list3.contains(eventId))) return;
        if(!(list4.contains("none"))){
            if(list4.contains(eventId)) return;  
        }
        
        //An empty allow list or 'all' allows every description
        int allowSize = logSubStrAllow.size();
        // When allow patterns are given, at least one must match the trimmed description or the
        // record is dropped.
        if(allowSize > 0 && !logSubStrAllow.contains("all"))
        {
            for(currentMatchSize = 0; currentMatchSize < allowSize; currentMatchSize++) 
            {
               logSubStrMatched = isDescMatch(recordDescription.trim(), (String)logSubStrAllow.get(currentMatchSize));
               if(logSubStrMatched)
                  break;
            }
            if(!logSubStrMatched) 
            {
               return;
            }
        }
        //Check for deny log substring 
        int denySize = logSubStrDeny.size();
        // Any single matching deny pattern drops the record, unless the deny list contains "none".
        if(denySize > 0 && !(logSubStrDeny.contains("none"))){
            for(currentMatchSize = 0; currentMatchSize < denySize; currentMatchSize++) 
            {
                 if(isDescMatch(recordDescription.trim(), (String)logSubStrDeny.get(currentMatchSize)))
                    return; 
            }
        }
            
        // Prefixing with the sid keeps the same filter name separate for different sids;
        // filterType applies the same prefix when it reads the table.
        if(sidName != null && sidName.length() > 0)
            key = sidName + "+" + key;
        
        // Relies on clearMemory having created logEntries before the read; a new Vector is created
        // per key on first use.
        Vector vector = (Vector) logEntries.get(key);
        if (vector == null) 
        {
            vector = new Vector();
        }

        vector.addElement(dollarString);
        logEntries.put(key, vector);
    }
    
    /**
     * Collects stream-process records for this reportingName into the static tables, skipping
     * duplicates through indexOf. Only records whose string contains "StreamProcess" are checked:
     * event id "10" with one of five fixed description phrases goes to the event table, and id
     * "11" or "101" with a fixed message goes to the error table.
     */
    private void filterForStreamProcess(String eventId, String dollarString, String recordDescription)
    {
          //stream process monitoring
        Vector infoDesc = (Vector)ddStrmPrcsEvt.get(reportingName);
        Vector errorDesc = (Vector)ddStrmPrcsError.get(reportingName);
        if(dollarString.indexOf("StreamProcess") > -1 )
        {    
            if(isStrmPrcsInfoOn &&  eventId.equals("10") )
            {
                if(infoDesc == null)
                {
                   infoDesc = new Vector();  
                }
                // The five else-if branches each require the record string to be absent already,
                // so a repeated record is stored once.
                if(recordDescription.indexOf("Device") > -1 && recordDescription.indexOf("has powered down") > -1 && infoDesc.indexOf(dollarString) <= -1)
                {
                    infoDesc.add(dollarString);
                }
                else if( recordDescription.indexOf("Login initiated for device") > -1 &&  infoDesc.indexOf(dollarString) <= -1)
                {
                    infoDesc.add(dollarString);
                }
                else if(recordDescription.indexOf("Service granted for device") > -1 && infoDesc.indexOf(dollarString) <= -1)
                {
                    infoDesc.add(dollarString);
                }
                else if(recordDescription.indexOf("Device") > -1 && recordDescription.indexOf("moved") > -1 && recordDescription.indexOf("for IO") > -1 && infoDesc.indexOf(dollarString) <= -1)
                {
                   infoDesc.add(dollarString);   
                }
                else if(recordDescription.indexOf("Device") > -1 && recordDescription.indexOf("boot time") > -1 && infoDesc.indexOf(dollarString) <= -1)
                {
                   infoDesc.add(dollarString);
                } 
                // The table is updated only when there is something to store, so an empty vector
                // never replaces an absent entry.
                if(infoDesc.size() > 0) 
                    ddStrmPrcsEvt.put(reportingName,infoDesc );
            }    
            
            
            if(isStrmPrcsErrorOn)
            {
                if(errorDesc == null)
                {
                    errorDesc  = new Vector();
                
                }
                // Error ids are matched exactly as strings; filterCondition has already lowercased
                // them, which does not alter numeric ids.
                if(eventId.equals("11"))
                {    
                    if(recordDescription.indexOf("DbAccess error: <The connection to the database failed. Network connection may be down.>") > -1 && errorDesc.indexOf(dollarString) <= -1 )
                    {
                        errorDesc.add(dollarString);
                    }
                }
                else if(eventId.equals("101"))
                {    
                    if(recordDescription.indexOf("Unable to contact Citrix license server") > -1 && errorDesc.indexOf(dollarString) <= -1)
                    {
                        errorDesc.add(dollarString);
                    }
                }
                if(errorDesc.size() > 0) 
                    ddStrmPrcsError.put(reportingName,errorDesc);
            }     
        }
    }
    /**
     * Counts one filter's records by type and returns five Doubles in the order info, warning,
     * error, critical, verbose. The type is the text before the first "~*~"; records with no
     * separator or an unknown type are not counted. For example, entries typed Error, Audit
     * Failure and Information give [1, 1, 1, 0, 0]. Matching records are also appended to the
     * detail tables.
     */
    protected Vector filterType(Hashtable logEntries_val, String victim)
    {   
        int info = 0;
        int error = 0;
        int warning = 0;
        int critical = 0;
        int verbose = 0;
        
        Vector vt = new Vector();
        
        // Uses the same sid prefix that filterCondition added when it stored the records, so the
        // lookup key matches.
        if(sidName != null && sidName.length() > 0)
            victim = sidName + "+" + victim;
        
        // A missing table or an unknown filter both yield five zeros.
        if(logEntries_val == null)
        {
            vt.add(new Double(info));
            vt.add(new Double(warning));
            vt.add(new Double(error));
            vt.add(new Double(critical));
            vt.add(new Double(verbose));
            return vt;
        }
        
        Vector vector = (Vector)logEntries_val.get(victim);
        
        if(vector == null)
        {
            vt.add(new Double(info));
            vt.add(new Double(warning));
            vt.add(new Double(error));
            vt.add(new Double(critical));
            vt.add(new Double(verbose));
            return vt;
        }
        
        int size=vector.size();
        String element = null;
        
        for (int i=0; i<size; i++)
        {
            element = (String)vector.elementAt(i);
               
            if(element != null)
            {
                int split = element.indexOf("~*~");
                
                if (split >= 0)
                {
                    String typeString = element.substring(0, split);
                    
                    // Info is tested first, so any type containing "success" or equal to "N/A"
                    // counts as info before the warning test, which picks up types containing
                    // "failure".
                    if (typeString.equalsIgnoreCase("Information") || str_info.contains(typeString) || typeString.toLowerCase().indexOf("success") >= 0 || typeString.equalsIgnoreCase("N/A"))
                    {    
                       info++;
                       // Information details are stored only when the switch is exactly "true";
                       // the count rises either way.
                       if(infoDD != null && infoDD.equalsIgnoreCase("true")) //check for switch option
                        {
                            Vector vector1 = (Vector)ddInformationHash.get(victim);
                            
                            if (vector1 == null)
                                vector1 = new Vector();
                            
                            vector1.add(element);
                            ddInformationHash.put(victim,vector1 );
                        }
                    }    
                    else if (typeString.equalsIgnoreCase("Error") || typeString.equalsIgnoreCase(str_err))
                    {
                        error++;
                        Vector vector2 = (Vector)ddErrorHash.get(victim);
                        
                        if (vector2 == null)
                            vector2 = new Vector();
                        
                        vector2.add(element);
                        ddErrorHash.put(victim, vector2);
                    }
                    else if (typeString.equalsIgnoreCase("Warning") || typeString.equalsIgnoreCase(str_warn) || typeString.toLowerCase().indexOf("failure") >= 0)
                    {
                        warning++;
                        // Same rule for warnings: the count always rises, and the details depend
                        // on the switch.
                        if (warningDD != null && warningDD.equalsIgnoreCase("true")) //check for switch option
                        {
                            Vector vector3 = (Vector)ddWarningHash.get(victim);
                            
                            if (vector3 == null)
                               vector3 = new Vector();
                            
                            vector3.add(element);
                            ddWarningHash.put(victim, vector3);
                        }
                    }
                    else if (typeString.equalsIgnoreCase("Critical") || typeString.equalsIgnoreCase(str_cri))
                    {  
                        critical++;
                        Vector vector4 = (Vector)ddCriticalHash.get(victim);
                        
                        if (vector4 == null)
                            vector4 = new Vector();
                        
                        vector4.add(element);
                        ddCriticalHash.put(victim, vector4);
                    }
                    else if (typeString.equalsIgnoreCase("Verbose") || typeString.equalsIgnoreCase(str_ver))
                    {
                        verbose++;
                        Vector vector5 = (Vector)ddVerboseHash.get(victim);
                        
                        if (vector5 == null)
                            vector5 = new Vector();
                        
                        vector5.add(element);
                        ddVerboseHash.put(victim, vector5);
                    }
                    
                }    
            }
        }
        
        vector = null;
        element = null;
        
        Vector mainVector = new Vector();
        mainVector.add(new Double(info));
        mainVector.add(new Double(warning));
        mainVector.add(new Double(error));
        mainVector.add(new Double(critical));
        mainVector.add(new Double(verbose));
        
        return mainVector;            
    }
    
    /**
     * <br> This method indicates whether the description String matches the given pattern. <br>
     * @param   logDescription              a String formed with the description of the perticular Log
     * @param substr                        a pattern, where '*' matches any text
     * @return  true if the given pattern matches the log Description otherwise false
     *
     */       
    public boolean isDescMatch(String logDescription,String substr)
    {
       
        // A bare "*" matches anything, and a pattern without '*' must equal the whole description
        // ignoring case.
        if(substr.equals("*")) return true;
        if(substr.indexOf("*")<0)
        {
               return logDescription.equalsIgnoreCase(substr);
        }

        boolean match = false;
        boolean hasStartingString=false;
        boolean hasEndingString=false; 
        // Both strings are lowercased so the wildcard match ignores case; the lowercase pattern is
        // also the cache key.
        substr = substr.toLowerCase();
       logDescription = logDescription.toLowerCase();
       ArrayList searchList = (ArrayList)searchHash.get(substr);
       String[] searchStrings =null;
       int searchTokensCount = 0;

       // A cached entry supplies the start and end flags and the parts without splitting the
       // pattern again.
       if(searchList!=null && searchList.size()>=3)
       {
           hasStartingString = ((Boolean)searchList.get(0)).booleanValue();
           hasEndingString = ((Boolean)searchList.get(1)).booleanValue();
           searchStrings  = (String[])searchList.get(2);          
            if(searchStrings==null || searchStrings.length<1)
                return false;
            searchTokensCount = searchStrings.length;
       }
       else
       {
           searchList = new ArrayList();
           if(!substr.startsWith("*")) hasStartingString=true; //no leading * means the description must start with the first part
           if(!substr.endsWith("*")) hasEndingString = true;
           searchList.add(new Boolean(hasStartingString));
           searchList.add(new Boolean(hasEndingString));
           // The parts are the text between stars with empty pieces dropped, so "disk**full"
           // splits like "disk*full"; a pattern made only of stars has no parts and returns false
           // without being cached.
           StringTokenizer search = new StringTokenizer(substr,"*");
           searchTokensCount = search.countTokens();
           searchStrings = new String[searchTokensCount];
           if(searchTokensCount<=0){
               return false;
           }
           for(int i=0;i<searchTokensCount;i++)
            searchStrings[i] = search.nextToken();
           searchList.add(searchStrings);
           searchHash.put(substr,searchList);

       }
        
      
       // Example "disk*full" against "Disk is full": both lowercased, it starts with "disk" and
       // ends with "full", then "disk" is found and " is full" remains, where "full" is found, so
       // the result is true.
       if(hasStartingString)
           if(!logDescription.startsWith(searchStrings[0])) return false;        
       if(hasEndingString)
           if(!logDescription.endsWith(searchStrings[searchStrings.length -1 ])) return false;

         
       String totaldesc = null; 
       int index=0;
        //each part must occur in order after the previous one
        for(int i=0;i<searchTokensCount;i++)
        {            
            // Each search continues only in the text after the previous part, so "full*disk" fails
            // on "disk is full".
            if((index = logDescription.indexOf(searchStrings[i]))==-1) return false;
            match=true;
             totaldesc = new String(logDescription.substring(index+searchStrings[i].length()));
             logDescription = totaldesc;
        }

       return match;
    }
    /**
     * Runs one read cycle: clears the previous run's stream data for the application log,
     * refreshes the filters, drops the pattern cache every twentieth call, and reads through
     * readLog2008. Returns false only on the first read, which just sets the time mark.
     */
    protected boolean readLog()
    {
        if (isApplication) {
            if (errFlag == true || prcsFlag == true) {
                clearStreamEvtProcessHash();
            }
        }
        filtersHash = getFilterInfo();
        searchCount++;
        if(searchCount >= 20)
        {
            searchHash = new Hashtable();
            searchCount = 0;
        }
        // The stream flags are set after the read, so the data gathered in this run stays
        // available until the next call clears it.
        boolean returnValue = readLog2008();
        if (isApplication) {
            if (isStrmPrcsInfoOn || isStrmPrcsErrorOn) {
                errFlag = true;
                prcsFlag = true;
            }
        }
        return returnValue;
    }
    
    /**
     * On the first run only the current timestamp is taken and false is returned. Later runs dump
     * from the previous timestamp, then move the mark one second past the current one.
     */
    protected boolean readLogNT()
    {
        // Refreshes date and strbufyear; strbufyear holds the current time as fourteen digits,
        // yyyyMMddHHmmss.
        getTimeTick();
        if (firstTime) 
        {
            strtime_curr =  Long.parseLong(strbufyear);
            strtime_prev = strtime_curr;
            timeToRun = Long.toString(strtime_curr).trim();
        
            firstTime = false;
            return firstTime;   //in the first run do nothing just set the current time and
        }                   //previous time in the global variable
        
        timeToRun = Long.toString(strtime_prev).trim();
        // The dump starts at the previous mark timeToRun; the output lines are parsed by
        // executeInShell.
        logToRun = "cmd /c " + EgInstallInfo.getInstallDir() + "\\bin\\eldump" + " -l " + logType + " -K -a " + timeToRun + " -c *";
        // The tables are cleared before the shell call because executeInShell feeds records
        // straight into logEntries.
        clearMemory();
        executeInShell(logToRun);
        // The next mark is one second after the time captured by getTimeTick, so that second's
        // events are not dumped twice.
        strtime_prev = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date(date.getTime() + 1000)));
        return true;

    }
    
    /**
     * Formats the current time with sdformat and joins its digits into strbufyear as
     * yyyyMMddHHmmss. It needs a pattern that gives a date with '.' separators, a space, and a
     * time with three ':' fields, which the dotted pattern from the constructor gives. Fields of
     * 60 seconds or minutes become "00", an hour of 24 or more pins the time to 235959, and a
     * parse error leaves the text as formatted.
     */
    private void getTimeTick()
    {
        int hr=0;
        int min=0;
        strbuftime = "";
        strbufyear = "";
        
        date = new Date();
        date_time = sdformat.format(date);
        StringTokenizer toks = new StringTokenizer(date_time," ");
        year = toks.nextToken();
        time = toks.nextToken();
        stryear = new StringTokenizer(year,".");
        while(stryear.hasMoreTokens())
        {
            strbufyear = strbufyear + stryear.nextToken();
        }
        strtime = new StringTokenizer(time,":");
        String strhr = strtime.nextToken();
        String strmin = strtime.nextToken();
        String strsec = strtime.nextToken();
        
        try
        {
            hr =  Integer.parseInt(strhr);
            min = Integer.parseInt(strmin);
            int secs =  Integer.parseInt(strsec);
            
            if(secs >= 60)
            {
                min = min+1;
                strsec = "00";
            }
            if(min >= 60)
            {
                hr = hr+1;
                strmin = "00";
                
            }
            if(hr >= 24)
            {
                strhr = "23";
                strmin = "59";
                strsec = "59";
            }
        }
        catch(Exception e)
        {
            
        }
        
        strbuftime = strhr+strmin+strsec;
        strbufyear = strbufyear + strbuftime.toString();
    }
    
        /**
         * Parses "MM/dd/yyyy HH:mm:ss" in the default time zone into epoch milliseconds; on a
         * parse failure it prints the error and returns -1.
         */
        private long cvtDateToLong(String strDate)
        {
            try
            {
                strDate = strDate.trim();
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                ParsePosition pos = new ParsePosition(0);
                Date date = dateFormat.parse(strDate);
                return date.getTime();
            }
            catch (ParseException pe)
            {
                System.out.println(pe);
                return -1;
            }
        }
        
    /**
     * Runs a dump command and turns each line into a record string for the filters. Each line is
     * split on '*' and needs at least eight fields: date as yyyyMMdd, time, source, type,
     * category, id, user and computer. Any further fields form the description; for example ten
     * fields give two description parts, each prefixed by two spaces.
     */
    private void executeInShell(String logfile)
    {
        
        ArrayList finalList = null;
        EgUtilities e = EgUtilities.createInstance();
        
        finalList = e.getExecOutputLines(logfile);
        
        // Element 0 of the command result holds the output lines; a result with fewer than two
        // elements is ignored.
        if(finalList != null && finalList.size() >= 2)
        {
            ArrayList readList = (ArrayList)finalList.get(0);
            if (readList != null && readList.size() > 0)
            {
                try
                {
                    String description = "";
                    String dollarString = null;
                    String logdescription = "";
                    String date = "";
                    String time = "";
                    String eventInfo = "";
                    String eventSource = "";
                    String eventCategory = "";
                    String eventId = "";
                    String userName = "";
                    String computerName = "";
                    String key = null;

                    int size = readList.size();
                    for (int i=0; i<size; i++)
                    {
                        String readString = ((String)readList.get(i)).trim();
                        StringTokenizer tokenizer = new StringTokenizer(readString, "*");
                        int count = tokenizer.countTokens();
                        if (count < 8)
                            continue;
                                        
                        String datetime = tokenizer.nextToken();
                        // Reorders yyyyMMdd into MM/dd/yyyy by taking the year, month and day
                        // substrings.
                        date = datetime.substring(4, 6) + '/' + datetime.substring(6, 8) + '/' + datetime.substring(0, 4);
                        time = tokenizer.nextToken();
                        eventSource = tokenizer.nextToken();
                        eventInfo = tokenizer.nextToken();
                        eventCategory = tokenizer.nextToken();
                        eventId  = tokenizer.nextToken();
                        userName = tokenizer.nextToken();
                        computerName = tokenizer.nextToken();
                        for (int j=9; j<=count; j++)
                        {
                            description = description + "  " + (tokenizer.nextToken()).trim();
                        }
                        logdescription = description;
                        description = "";
                        
                        if (userName == null || userName.length() == 0)
                            userName = "N/A";
                        
                        if (computerName == null || computerName.length() == 0)
                            computerName="N/A";

                        // Caps are applied in turn: user and computer to 127 characters, a
                        // description over 2000 to its first 1999, a source over 256 to 255, and a
                        // category over 32 to 31.
                        if (userName.length() > 127)
                            userName = userName.substring(0, 127);

                        if (computerName.length() > 127)
                            computerName = computerName.substring(0, 127);

                        if(logdescription.length() > 2000)
                            logdescription = logdescription.substring(0,1999);

                        if(eventSource.length() > 256)
                            eventSource = eventSource.substring(0,255);

                        if(eventCategory.length() > 32)
                            eventCategory = eventCategory.substring(0,31);
                        
                        if(logdescription == null || logdescription.length() == 0)
                            logdescription = "N/A";
                        
                        // In this path user comes before computer in the string, while readLog2008
                        // places computer first.
                        dollarString = eventInfo + "~*~" + date +' '+ time + "~*~" + eventSource + "~*~" + eventCategory+"~*~" + eventId+"~*~" + logdescription + "~*~" + userName + "~*~" + computerName;        // For filter param                
                        keys = filtersHash.keys();
                        while (keys.hasMoreElements())
                        {
                            key = (String)keys.nextElement();
                            filterCondition(key, eventSource, eventId, dollarString, logdescription);
                        }
                    }
                }
                catch (Exception e1)
                {
                    // Any exception ends parsing of the remaining lines for this run; the records
                    // already filtered stay in logEntries.
                    e1.printStackTrace();
                }
            }
        }
        
        
        finalList = null;
    }
    
    /**
     * Chooses the record count for the next query: the integer average of the recent counts,
     * raised to EgMainAgent.evtCount when that is larger. For example, counts 10, 20 and 33 give
     * 63/3 = 21; with evtCount 50 the result is 50, and with evtCount 5 it is 21. An empty window
     * returns evtCount.
     */
    private int getCountValue()
    {
        int countValue = 0;
        int oldCount = EgMainAgent.evtCount;
        
        if (countList.size() > 0)
        {    
            for(int i=0;i< countList.size();i++)
            {
                countValue = countValue + (int)((Double)(countList.get(i))).doubleValue();
            }
            countValue = countValue/countList.size();
            
            if(oldCount < countValue)
            {
                oldCount = countValue;
            }
            else
            {
                countValue = oldCount;
            }
        }
        else
            countValue = oldCount;
        
        return countValue;
    }
    
    /**
     * Records one count in the window, substituting EgMainAgent.evtCount for zero or negative
     * counts; once six are held the oldest is removed first.
     */
    private void setCountValue(int itemCount)
    {
        int count = 0;
        
        if (itemCount > 0)
            count = itemCount;
        else
            count = EgMainAgent.evtCount;
        
        if (countList.size() < 6) //keeps the counts of the latest runs
            countList.add(new Double(count));
        else
        {
            countList.remove(0);
            countList.add(new Double(count));
        }
    }
    
    /**
     * Older path through a script query: the first call only records the current time and returns
     * false. Later calls clear the tables and query records newer than lastRunTime, sizing and
     * retrying the query through executeQuery.
     */
    protected boolean readLog2000()
    {
        
        if(firstTime && lastRunTime < 0)
        {
            firstTime = false;    
            if(lastRunTime < 0)
                lastRunTime = System.currentTimeMillis();
            
            return firstTime;
        }
        firstTime = false;

        String queryCmd="cscript.exe  "  +  EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getInstallDir()+"\\bin\\eventquery.vbs /L "+ logType + " /v /fo csv /R ";
        clearMemory();
        executeQuery(queryCmd, lastRunTime);
        
        starttime = endtime;
        
        return true;
    }
    
    /**
     * Formats the current time with the shared sdformat pattern.
     */
    private String convertDate()
    {
       java.util.Date date = new java.util.Date();
       String strDate  = sdformat.format(date);
        
       return strDate;
    }

    /**
     * Runs the query for the newest eventNum records and filters those newer than lastTime,
     * expecting the newest record first in the CSV output. Returns [Boolean done, Integer n]: done
     * is false when the oldest record returned is still new and the output filled the requested
     * count, so the caller retries with a larger count. n is the line index where reading stopped,
     * headers included, and setCountValue stores it.
     */
    private ArrayList executeRealQuery(String baseCmd, long lastTime, int eventNum)
    {
        ArrayList returnList = new ArrayList();
        ArrayList finalList = null;
        EgUtilities e=EgUtilities.createInstance();
        
        String logToRun1=baseCmd +" "+ eventNum;
        
        long currentTime = System.currentTimeMillis();
        if(encodingFormat != null && encodingFormat.length() > 0)
        {
            finalList = e.getExecOutputLines(logToRun1,encodingFormat);
        }
        else
            finalList = e.getExecOutputLines(logToRun1);
        
        if(finalList != null && finalList.size() >= 2)
        {
            ArrayList readList = (ArrayList)finalList.get(0);
            if (readList != null && readList.size() > 0)
            {
                
                // A CSV record can span lines, so the last record is rebuilt by prepending earlier
                // lines until the text starts with a quote.
                String lastDescription = ((String)readList.get(readList.size() -1)).trim();
                if(!lastDescription.startsWith("\""))
                {
                    for (int i=readList.size()-2; i>=0; i--)
                    {
                        String readString = ((String)readList.get(i)).trim();
                        lastDescription = readString +" "+ lastDescription;
                        if(lastDescription.startsWith("\""))
                        {
                            break;
                        }
                    }
                }
                
                StringTokenizer tokenizer = new StringTokenizer(lastDescription, ",");
                // Fewer than eight comma fields means no usable record, so the mark moves to the
                // time this query started and the pass is reported done.
                if(tokenizer.countTokens() < 8)
                {
                    //no events received, so the next run reads from the current time
                    if(isHandleError)
                        lastRunTime = currentTime;
                    returnList.add(new Boolean(true));        
                    returnList.add(new Integer(0));
                    return returnList;
                }    
                
                
                String eventType; 
                String eventId; 
                String date;
                
                eventType = (tokenizer.nextToken()).trim();
                eventId = (tokenizer.nextToken()).trim();
                date =(tokenizer.nextToken()).trim();
                eventType = eventType.replace('"',' ');
                eventType = eventType.trim();
                
                eventId = eventId.replace('"',' ');
                eventId = eventId.trim();
                
                date = date.replace('"',' ');
                date = date.trim();
                
                long timeVal = cvtDateToLong(date);
                // When the oldest record is at or after the mark and at least eventNum + 4 lines
                // came back, older new records may lie beyond the requested count.
                if((timeVal >= lastTime) && (readList.size() -4 >= eventNum))
                {
                    //the oldest event read is still new, so older new events may be missing.
                    //Execute again with a larger count
                    returnList.add(new Boolean(false));
                    returnList.add(new Integer(0));
                    return returnList;
                }
                
                
                String dollarString="";
                String logdescription ="";
                String userName = "";
                String computerName = "";
                String eventSource = "";
                String eventCategory  = "";
                String firstReadString = null;
                boolean isFirstRead = true;
                int i = 0;
                
                try
                {
                    
                    for (int k=readList.size(); i<k; i++)
                    {
                        String readString = ((String)readList.get(i)).trim();
                        if(readString.length() == 0)
                            continue;
                        
                        // Banner, header, empty-result and blank lines are skipped before any
                        // parsing.
                        if(readString.startsWith("Microsoft (R) Windows"))
                            continue;
                        if(readString.startsWith("Copyright (C)"))
                            continue;
                        if(readString.startsWith("\"Type\""))
                            continue;
                        if(readString.startsWith("INFO: No records available"))
                            continue;
                        
                        //join the following lines until the record ends with a quote
                        while(!readString.endsWith("\"") && ++i < k)
                        {
                            readString  = readString +" "+ ((String) readList.get(i)).trim();
                        }
                        
                        readString = readString.trim();
                        
                        // The first real record is the newest, so its time becomes the next mark
                        // and its text becomes lastRecord.
                        if(isFirstRead)
                        {
                            firstReadString = readString;
                            isFirstRead = false;
                            StringTokenizer tokenizer1 = new StringTokenizer(firstReadString, ",");
                            if(tokenizer1.countTokens() < 8)
                            {
                                System.out.println(entity + " Problem with first line!!! " + firstReadString);
                                if(isHandleError)
                                    lastRunTime = currentTime;
                                returnList.add(new Boolean(true));        
                                returnList.add(new Integer(0));
                                return returnList;
                            }    
                            
                            String eventType1; 
                            String eventId1; 
                            String date1;
                            
                            eventType1 = (tokenizer1.nextToken()).trim();
                            eventId1 = (tokenizer1.nextToken()).trim();
                            date1 =(tokenizer1.nextToken()).trim();
                            eventType1 = eventType1.replace('"',' ');
                            eventType1 = eventType1.trim();
                            eventId1 = eventId1.replace('"',' ');
                            eventId1 = eventId1.trim();
                            date1 = date1.replace('"',' ');
                            date1 = date1.trim();
                            
                            //the newest event's time is where the next run starts
                            lastRunTime = cvtDateToLong(date1);
                        }
                        
                        
                        tokenizer = null;
                        tokenizer = new StringTokenizer(readString, ",");
                        if(tokenizer.countTokens() < 8)
                        {
                            continue;
                        }
                        
                        
                        String eventType2; 
                        String eventId2; 
                        String date2;
                        
                        eventType2 = (tokenizer.nextToken()).trim();
                        eventId2 = (tokenizer.nextToken()).trim();
                        date2 =(tokenizer.nextToken()).trim();
                        eventType2 = eventType2.replace('"',' ');
                        eventType2 = eventType2.trim();
                        eventId2 = eventId2.replace('"',' ');
                        eventId2 = eventId2.trim();
                        date2 = date2.replace('"',' ');
                        date2 = date2.trim();
                        
                        timeVal = cvtDateToLong(date2);
                        // An older record ends the pass, since every record after it is older
                        // still.
                        if(timeVal < lastTime)
                        {
                            lastRecord = firstReadString;
                            break;
                        }
                        // At the same timestamp, reading stops at the record that was newest last
                        // time; when no such record is known, the first record at that timestamp
                        // ends the pass.
                        if(timeVal == lastTime && (lastRecord == null || lastRecord.length() == 0 || readString.trim().equals(lastRecord.trim())))
                        {
                            //reached the last record read in the previous run
                            if(firstReadString != null)
                                lastRecord = firstReadString;
                            
                            break;
                        }
                        
                        // Field order after type, id and date is source, computer, category and
                        // user; the remaining fields form the description.
                        eventSource = tokenizer.nextToken().trim();
                        eventSource = eventSource.replace('"',' ');
                        eventSource = eventSource.trim();
                        
                        computerName = tokenizer.nextToken().trim();
                        computerName = computerName.replace('"',' ');
                        computerName = computerName.trim();
                        
                        eventCategory = tokenizer.nextToken().trim();
                        eventCategory = eventCategory.replace('"',' ');
                        eventCategory = eventCategory.trim();
                        
                        userName = tokenizer.nextToken().trim();
                        userName = userName.replace('"',' ');
                        userName = userName.trim();
                        
                        logdescription = (tokenizer.nextToken()).trim();
                        
                        //workaround for comma in event description
                        while(tokenizer.hasMoreTokens())
                        {
                            logdescription = logdescription +","+ (tokenizer.nextToken()).trim();    
                        }
                        
                        logdescription = logdescription.replace('"',' ');    
                        logdescription = logdescription.trim();
                        
                        if(logdescription == null || logdescription.length() == 0)
                            logdescription = "N/A";
                        
                        if (userName == null || userName.length() == 0)
                            userName = "N/A";
                        
                        if (computerName == null || computerName.length() == 0)
                            computerName="N/A";
                        
                        if (userName.length() > 127)
                            userName = userName.substring(0, 127);
                        
                        if (computerName.length() > 127)
                            computerName = computerName.substring(0, 127);
                        
                        // Same length caps as the dump path: 127 for user and computer, 1999 for
                        // descriptions over 2000, 255 for sources over 256, and 31 for categories
                        // over 32.
                        if(logdescription.length() > 2000)
                            logdescription = logdescription.substring(0,1999);
                        
                        if(eventSource.length() > 256)
                            eventSource = eventSource.substring(0,255);
                        
                        if(eventCategory.length() > 32)
                            eventCategory = eventCategory.substring(0,31);
                        
                        if(logdescription == null || logdescription.length() == 0)
                            logdescription = "N/A";
                        
                        dollarString = eventType2 + "~*~" + date2 + "~*~" + eventSource + "~*~" + eventCategory + "~*~" + eventId2 + "~*~" + logdescription + "~*~" + userName + "~*~" + computerName;        // For filter param
                        keys = filtersHash.keys();
                        while (keys.hasMoreElements())
                        {
                            String key = (String)keys.nextElement();  
                            filterCondition(key, eventSource, eventId2, dollarString, logdescription);
                        }
                    }
                    
                    if(firstReadString != null)
                        lastRecord = firstReadString;
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                    if(firstReadString != null)
                        lastRecord = firstReadString;
                    returnList.add(new Boolean(true));        
                    returnList.add(new Integer(0));
                    return returnList;
                }
                
                returnList.add(new Boolean(true));        
                returnList.add(new Integer(i));
                return returnList;
            }
            if(isHandleError)
                lastRunTime = currentTime;
            returnList.add(new Boolean(true));        
            returnList.add(new Integer(0));
            return returnList;
        }
        
        if(isHandleError)
            lastRunTime = currentTime;
        returnList.add(new Boolean(true));        
        returnList.add(new Integer(0));
        return returnList;
    }
    
    /**
     * Queries with the learned count and retries with larger counts until the pass is done, then
     * stores the final line count. The count doubles each time until doubling would pass 100000,
     * after which it grows by 100000; for example 30000 goes to 60000, then 160000.
     */
    private void executeQuery(String baseCmd, long lastRunTime)
    {
        
        int eventNum = getCountValue();
        
        
        // executeRealQuery moves the lastRunTime field during a pass; this copy keeps every retry
        // comparing against the mark from before the run.
        long tempRunTime = lastRunTime; //to reread same time's logs if required
        
        ArrayList returnList = executeRealQuery(baseCmd, tempRunTime, eventNum);
        boolean isDone = ((Boolean)returnList.get(0)).booleanValue();
        int total = ((Integer)returnList.get(1)).intValue();
        while(!isDone)
        {
            int doubledNum = eventNum * 2;
            if(doubledNum > 100000)
                eventNum = eventNum + 100000;
            else
                eventNum = doubledNum;
            
            returnList = executeRealQuery(baseCmd, tempRunTime, eventNum);
            isDone = ((Boolean)returnList.get(0)).booleanValue();
            total = ((Integer)returnList.get(1)).intValue();    
        }
         setCountValue(total);
    }
    
    /**
     * Splits on a literal multi-character delimiter and keeps empty fields, unlike
     * StringTokenizer; each field is trimmed. For example "a~*~~*~b" gives ["a", "", "b"]. Null or
     * empty input gives an empty list.
     */
    private static ArrayList myTokenizer(String line, String delimiter)
    {
        if (line == null || line.length() == 0)
            return new ArrayList();
        ArrayList lineItems = new ArrayList();
        int start = 0;
        int end = -1;
        end = line.indexOf(delimiter);
        
        while (end >= 0)
        {
            lineItems.add(line.substring(start, end).trim());
            start = end + delimiter.length();
            end = line.indexOf(delimiter, start);
        }
        
        lineItems.add(line.substring(start).trim());
        
        return lineItems;
    }
    
    /**
     * Reloads the static ignore table from the EVENTLOG_IGNORE_SOURCE section at most once per
     * cache interval. Lines have the form logtype:source=id1,id2 and produce
     * table[logtype][source] = [id1, id2]; lines for the security log and lines without ':' before
     * '=' are skipped.
     */
    private void getIgnoreEventSourceList()
    {
        IniFile egTestsIni = new IniFile(testInfoFile);
        if((System.currentTimeMillis() - eventSourceLastCheckTime) < eventSourceCacheTime)
            return;
        
        String keys[] = egTestsIni.getLinesUnderSubject("EVENTLOG_IGNORE_SOURCE");
        eventSourceLastCheckTime = System.currentTimeMillis();
        // When the section is absent the whole table is replaced by an empty one, so no source
        // stays ignored.
        if(keys == null)
        {
            eventSourceHash = new Hashtable();
            return;
        }
        
        String key = null;
        String value = null;
        //lines look like logtype:source=id1,id2
        for(int i = 0; i < keys.length; i++)
        {
            key = keys[i];
            if(key == null || key.toLowerCase().startsWith("security:"))
                continue;
            
            String lowerType = null;
            int colonIndex = key.indexOf(":");
            int equalIndex = key.indexOf("=");
            if(colonIndex == -1 || equalIndex == -1 || equalIndex < colonIndex)
                continue;
            lowerType = key.substring(0, colonIndex).toLowerCase();
            value = key.substring(equalIndex + 1);
            key = key.substring(colonIndex + 1, equalIndex);
            // The source name is passed through the localized lookup before being used as the key
            // that readLog2008 matches record sources against.
            key = EgLangInfo.getAgentCommandSearch("EventLog",key);
            ArrayList lines = myTokenizer(value, ",");
            Hashtable temp = (Hashtable) eventSourceHash.get(lowerType);
            if(temp == null)
                temp = new Hashtable();
            // A later line for the same log type and source replaces the earlier id list.
            temp.put(key, lines);
            eventSourceHash.put(lowerType, temp);
        }
        
    }
    
    
    
    /**
     * Main read path: the first call only sets the time mark and returns false. Later calls clear
     * the tables, let EventQueryParser fetch records after lastRunTime and lastRecord, and take
     * the new mark and last record back from it. Each record then either goes to the ignored table
     * when its source and id are listed, or is offered to every filter.
     */
    protected boolean readLog2008()
    {
        if(firstTime && lastRunTime < 0)
        {
            firstTime = false;
            System.out.println("firsttime");            
            if(lastRunTime < 0)
                lastRunTime = System.currentTimeMillis();
            
            return firstTime;
        }
        firstTime = false;
        clearMemory();

     long currentTime = System.currentTimeMillis();
     EventQueryParser eqf = new EventQueryParser(logType, lastRunTime, lastRecord);
     // The parser is asked for the same adaptive count that getCountValue provides for the script
     // path.
     eqf.setNumberOfEvents(getCountValue());
     if(encodingFormat != null && encodingFormat.length() > 0)
     {
         //cp850 output is read as ISO-8859-1, or ISO8859_3 for Italian
         if(encodingFormat.equalsIgnoreCase("cp850"))
         {
               // Console code pages are mapped to ISO charsets for the parser: cp850 gives
               // ISO8859_3 when lang_code is ITA and ISO-8859-1 otherwise, Cp737 gives ISO8859_7,
               // and Cp866 gives ISO-8859-5.
               if(lang_code.equalsIgnoreCase("ITA"))
                   eqf.setEncodingFormat("ISO8859_3");
               else
                   eqf.setEncodingFormat("ISO-8859-1");
         }
         if(encodingFormat.equalsIgnoreCase("Cp737"))
                   eqf.setEncodingFormat("ISO8859_7");
         if(encodingFormat.equalsIgnoreCase("Cp866"))
                   eqf.setEncodingFormat("ISO-8859-5");
     }
     eqf.executeQuery();
        isLogPathNotAvail =  eqf.logTypePathNotAvail;
     lastRunTime = eqf.getLastRunTime();
     lastRecord = eqf.getLastRecord();
     ArrayList recordList = eqf.getRecordList();
     String ignoreHashKey = reportingName+":"+logType.toLowerCase();
     // No records means the mark moves to the time this read started, a zero count (which
     // setCountValue replaces with evtCount) is stored, and the ignored records for this log are
     // emptied.
     if(recordList == null)
     {
         if(isHandleError)
            lastRunTime = currentTime;
         setCountValue(0);
         if(ignoredEventHash != null)
                ignoredEventHash.put(ignoreHashKey, new Hashtable());
         return true;
     }

     int recCount = recordList.size();
     if(recCount == 0)
     {
         if(isHandleError)
            lastRunTime = currentTime;
         setCountValue(0);
         if(ignoredEventHash != null)
                ignoredEventHash.put(ignoreHashKey, new Hashtable());
         return true;
     }
     getIgnoreEventSourceList();
     Hashtable ignoredSources = (Hashtable) eventSourceHash.get(logType.toLowerCase());
     if(ignoredSources == null)
         ignoredSources = new Hashtable();
      // The record count from this query feeds the sliding window that sizes the next query.
      setCountValue(recCount);
     String readString = null;
     Hashtable ignoredHashTable = new Hashtable();
     for(int i=0,k=recordList.size(); i<k; i++)
     {
        readString = null;
        readString = (String)recordList.get(i);
        ArrayList logTokens  = new ArrayList();
        // Each record must hold eight "~*~" fields in the order type, date-time, source, category,
        // id, description, computer, user; myTokenizer keeps empty fields so the positions stay
        // aligned.
        logTokens = myTokenizer(readString, "~*~");
        String eventType = (String)logTokens.get(0);
        String dateTime = (String)logTokens.get(1);
        String eventSource = (String)logTokens.get(2);
        String eventCategory = (String)logTokens.get(3);
        String eventId = (String)logTokens.get(4);
        String logdescription  = (String)logTokens.get(5);
        logdescription =logdescription.trim();
            
        String computerName = (String)logTokens.get(6);
        String userName = (String)logTokens.get(7);
        String dollarString = null;
         
        keys = filtersHash.keys();
         // Checking Ignore event Source
        
        ArrayList ignoredIds = null;
        // The ignore lookup uses the source name as delivered, before the prefix is removed below.
        if(ignoredSources != null)
             ignoredIds = (ArrayList) ignoredSources.get(eventSource);
        if(ignoredIds == null)
             ignoredIds = new ArrayList();
        
        if (eventSource.indexOf("Microsoft-Windows-")>=0)   //strip the Microsoft-Windows- prefix
        {
           // Removes everything up to the end of the first occurrence of the fixed prefix, so a
           // source made of the prefix followed by "Disk" becomes "Disk".
           int newStart = eventSource.indexOf("Microsoft-Windows-")+(("Microsoft-Windows-").length()-1)+1;
           int newEnd = eventSource.length();
           eventSource = eventSource.substring(newStart,newEnd);
        }
        
        //show an "N/A" category as None
        if( eventCategory.equalsIgnoreCase("N/A"))
            eventCategory = "None";
       
        if (computerName == null || computerName.length() == 0)
            computerName ="N/A";                            
                            
        if (userName == null  || userName.length() == 0)
            userName = "N/A";   
        
        if (computerName.length() > 127)
             computerName = computerName.substring(0,127);
        if (userName.length() > 127)
             userName =  userName.substring(0,127);
        if(logdescription.length() > 2000)
             logdescription = logdescription.substring(0,1999);
        if(eventSource.length() > 256)
             eventSource = eventSource.substring(0,255);
        if(eventCategory.length() > 32)
             eventCategory = eventCategory.substring(0,31);
        if(logdescription == null || logdescription.length() == 0)
             logdescription = "N/A";
        
        
        
        eventId = eventId.trim();
        
        // Ignored records are grouped under "source:id" with date-time, description, computer and
        // user, and they never reach the filters.
        if(ignoredIds.indexOf(eventId)>-1)
        {
             String resPart = dateTime + "~*~" + logdescription + "~*~"+ computerName + "~*~" + userName;
             ArrayList resultLine = (ArrayList) ignoredHashTable.get(eventSource+":"+eventId);
             if(resultLine == null)
                resultLine = new ArrayList();
              resultLine.add(resPart);
              ignoredHashTable.put(eventSource+":"+eventId, resultLine);
             continue;
        }
        
        // In this path computer comes before user in the record string.
        dollarString = eventType + "~*~" + dateTime + "~*~" + eventSource + "~*~" + eventCategory + "~*~" + eventId + "~*~" + logdescription + "~*~" + computerName+ "~*~" + userName;        // For filter param
        
        while (keys.hasMoreElements())
        {
                    String key = (String)keys.nextElement();  
                    filterCondition(key, eventSource, eventId, dollarString, logdescription);
        }
     }
     
     // The ignored table for this reporting name and log is removed when nothing was ignored in
     // this run, and replaced otherwise.
     if(ignoredEventHash != null)
     {   if(ignoredHashTable == null || ignoredHashTable.size() == 0)
            ignoredEventHash.remove(ignoreHashKey);
         else
             ignoredEventHash.put(ignoreHashKey, ignoredHashTable);
            
     }
     return true;
         

    }
        /**
         * Empties this reporting name's stream tables and clears both static flags; the flags are
         * static, so clearing them affects every instance.
         */
        private void clearStreamEvtProcessHash() {
           ddStrmPrcsError.put(reportingName, new Vector());
           ddStrmPrcsEvt.put(reportingName, new Vector());
           errFlag = false;
           prcsFlag = false;
        }
    /**
     * Only constructs an instance from the command-line arguments; no read is started here.
     */
    public static void main(String args[]) 
    {
       new EventFilterBase(args);
    }

}

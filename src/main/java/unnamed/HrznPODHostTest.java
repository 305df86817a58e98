/*
 * Turns '#'-separated farm records and per-pool session records into one row of ten measures per
 * farm~pool pair, plus detail tables listing the sessions behind each count. computeMeasures first
 * calls computeValues, then reads the farm, pool usage, date format and previous-session entries,
 * all keyed by a prefix plus the reporting name. For each farm record it maps the status to a
 * code, reads the usage and calls getTotalSessions, which fills the instance working lists for
 * that pool. computeMeasures then stores the non-empty lists in the public detail tables and
 * reports their sizes. The working lists are shared instance state, so they are recreated before
 * each getTotalSessions call.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HrznPODHostTest extends VMwareHrznPodBase {

    /**
     * Detail tables, each keyed by "farm~pool" and holding the session info strings counted in the
     * matching measure. They are rebuilt empty by freeTest and at the start of every
     * computeMeasures run, and a key is present only when its list is non-empty.
     */
    public Hashtable activeDesktopHash_DD = new Hashtable();
    public Hashtable inActiveDesktopHash_DD = new Hashtable();
    public Hashtable activeAppHash_DD = new Hashtable();
    public Hashtable inactiveAppHash_DD = new Hashtable();
    public Hashtable pcoipSessionHash_DD = new Hashtable();
    public Hashtable blastSessionHash_DD = new Hashtable();
    public Hashtable rdpSessionHash_DD = new Hashtable();
    public Hashtable remoteSessionHash_DD = new Hashtable();
    /**
     * Set in the constructor from the Total_session_dd parameter: true only for a trimmed "true"
     * or "yes" in any case. A missing or blank parameter leaves it false.
     */
    public boolean isRemoteSessionDD = false;

    /**
     * Working lists filled by getTotalSessions for the pool being processed. They are replaced
     * with fresh lists before each farm record, so a list already put into a detail table is never
     * changed by the next record.
     */
    private ArrayList activeDesktop = new ArrayList();
    private ArrayList inActiveDesktop = new ArrayList();
    private ArrayList activeApp = new ArrayList();
    private ArrayList inActiveApp = new ArrayList();
    private ArrayList pcoipSession = new ArrayList();
    private ArrayList blastSession = new ArrayList();
    private ArrayList rdpSession = new ArrayList();
    private ArrayList totRemote_list = new ArrayList();
    /**
     * Date pattern read from the "DateFormat:" entry; getTotalSessions rewrites this field in
     * place before parsing each start time, so later sessions use the rewritten pattern.
     */
    private String DateFormtStr = "";

    public HrznPODHostTest(String[] params) {
        super(params);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;

        String total_session_Option = getValueForParam("Total_session_dd");
        if (total_session_Option != null
                && total_session_Option.trim().length() > 0) {
            total_session_Option = total_session_Option.trim();
            if (total_session_Option.equalsIgnoreCase("true")
                    || total_session_Option.equalsIgnoreCase("yes")) {
                isRemoteSessionDD = true;
            } else {
                isRemoteSessionDD = false;
            }

        }

    }

    /**
     * Drops the detail tables built by the last run; the working lists keep whatever they hold.
     */
    public void freeTest() {
        activeDesktopHash_DD = new Hashtable();
        inActiveDesktopHash_DD = new Hashtable();
        activeAppHash_DD = new Hashtable();
        inactiveAppHash_DD = new Hashtable();
        pcoipSessionHash_DD = new Hashtable();
        blastSessionHash_DD = new Hashtable();
        rdpSessionHash_DD = new Hashtable();
        remoteSessionHash_DD = new Hashtable();

    }

    /**
     * Needs computeValues to fill this.measureHash with a "PODrdsFarms:" list; the measureHash
     * parameter is not read. With no such list, or an empty one, it returns without adding rows.
     * Any exception is logged to the error file and not thrown, and rows added before the failure
     * stay in place.
     */
    public void computeMeasures(Hashtable measureHash) {
        // Resets the detail tables so keys from an earlier run do not linger after a farm or
        // session disappears.
        activeDesktopHash_DD = new Hashtable();
        inActiveDesktopHash_DD = new Hashtable();
        activeAppHash_DD = new Hashtable();
        inactiveAppHash_DD = new Hashtable();
        pcoipSessionHash_DD = new Hashtable();
        blastSessionHash_DD = new Hashtable();
        rdpSessionHash_DD = new Hashtable();
        remoteSessionHash_DD = new Hashtable();

        Hashtable poolUsageHash = new Hashtable();
        Hashtable applicationHash = new Hashtable();
        Hashtable previousSessionHash = new Hashtable();

        try {
            computeValues();

            // Only the farm list is required; the pool usage list, date format and previous
            // sessions each fall back to an empty value when absent.
            if (this.measureHash == null || this.measureHash.size() == 0
                    || !this.measureHash.containsKey("PODrdsFarms:" + this.reportingName)) {

                System.out.println("[" + this.entity + "] measureHash table is empty so it will return !!!");
                return;
            }

            ArrayList resultList = (ArrayList) this.measureHash.get("PODrdsFarms:" + this.reportingName);
            if (resultList == null || resultList.size() == 0) {
                System.out.println("[" + this.entity + "] resultList is empty so it will return !!!");
                return;
            }

            // The result is used as a table from pool name to a list of '#'-separated session
            // strings, which is how getTotalSessions reads it.
            if (this.measureHash.containsKey("PODPoolUsage:" + this.reportingName)) {
                ArrayList poolList = (ArrayList) this.measureHash.get("PODPoolUsage:" + this.reportingName);

                if (poolList != null && poolList.size() > 0) {
                    poolUsageHash = getPoolUsageDetails(poolList);
                }
            }

            if (this.measureHash.containsKey("DateFormat:" + this.reportingName)) {
                DateFormtStr = (String) this.measureHash.get("DateFormat:" + this.reportingName);

            }
            // The "PreviousSessions:" table is read as a map from the id taken from a session's
            // desktop id to a protocol name; getTotalSessions uses it only for disconnected
            // sessions.
            if (this.previousHash != null && this.previousHash.containsKey("PreviousSessions:" + this.reportingName)) {
                previousSessionHash = (Hashtable) this.previousHash.get("PreviousSessions:" + this.reportingName);
            }

            if (this.isDebugOn) {
                System.out.println("[HrznPODHostTest] Pool List --> " + resultList);
                System.out.println("[HrznPODHostTest] Total Pool UsageHash --> " + poolUsageHash);
                System.out.println("[HrznPODHostTest] total application hash --> " + applicationHash);
                System.out.println("[HrznPODFarmsTest] DateFormtStr =>" + DateFormtStr);
                System.out.println("[HrznPODFarmsTest] conncted and disconnected hash  --> " + previousSessionHash);
            }

            int resultCnt = resultList.size();

            for (int i1 = 0; i1 < resultCnt; i1++) 
            {
                // New lists for each record rather than cleared ones: the detail tables hold these
                // lists by reference, so clearing them would also empty entries stored for earlier
                // keys.
                activeDesktop = new ArrayList();
                inActiveDesktop = new ArrayList();
                activeApp = new ArrayList();
                inActiveApp = new ArrayList();
                pcoipSession = new ArrayList();
                blastSession = new ArrayList();
                rdpSession = new ArrayList();
                totRemote_list = new ArrayList();

                double remotesessCnt = 0d, ad_sessionCount = 0d, iad_sessionCount = 0d, apcCnt = 0d;
                double rapCnt = 0d, radCnt = 0d, ripCnt = 0d, rdpCnt = 0d;
                // The status code and usage stay -5 when the status is blank or not in the list
                // below, or when the usage field is blank.
                double vmStatusCode = -5d;
                double usageVal = -5d;

                String farmStr = (String) resultList.get(i1);
                if (farmStr == null || farmStr.trim().length() == 0) {
                    continue;
                }
                farmStr = farmStr.trim();
                // StringTokenizer merges adjacent '#' separators, so an empty field shifts every
                // later position. At least 11 tokens are required: token 1 is the farm name, 4 the
                // pool name, 9 the status and 11 the usage, and the rest are skipped.
                StringTokenizer st = new StringTokenizer(farmStr, "#");
                if (st.countTokens() < 11) {
                    System.out.println("[" + this.entity + " ] If token count is less than 11 so it will continue for line =>" + farmStr);
                    continue;
                }
                String farm_name = st.nextToken();
                if (farm_name == null || farm_name.trim().length() == 0) {
                    System.out.println("[ " + this.entity + " ] farm name is empty so it will return for line =>" + farmStr);
                    continue;
                }
                farm_name = farm_name.trim();

                st.nextToken();
                st.nextToken();
                String pool_name = st.nextToken();
                st.nextToken();
                st.nextToken();
                st.nextToken();
                st.nextToken();
                String status = st.nextToken();
                st.nextToken();
                String usage = st.nextToken();
                if (usage != null && usage.length() > 0) {
                    usageVal = EgLangInfo.getDoubleValue(usage.trim());
                }

                // Status names map to codes 23 down to 1.
                if (status != null && status.length() > 0) {
                    status = status.trim();
                    if (status.equalsIgnoreCase("PROVISIONED")) {
                        vmStatusCode = 23;
                    }
                    else if (status.equalsIgnoreCase("AVAILABLE")) {
                        vmStatusCode = 22;
                    }
                    else if (status.equalsIgnoreCase("CONNECTED")) {
                        vmStatusCode = 21;
                    }
                    else if (status.equalsIgnoreCase("DISCONNECTED")) {
                        vmStatusCode = 20;
                    }
                    else if (status.equalsIgnoreCase("PROVISIONING")) {
                        vmStatusCode = 19;
                    }
                    else if (status.equalsIgnoreCase("CUSTOMISING")) {
                        vmStatusCode = 18;
                    }
                    else if (status.equalsIgnoreCase("WAITING_FOR_AGENT")) {
                        vmStatusCode = 17;
                    }
                    else if (status.equalsIgnoreCase("DELETING")) {
                        vmStatusCode = 16;
                    }
                    else if (status.equalsIgnoreCase("MAINTENANCE")) {
                        vmStatusCode = 15;
                    }
                    else if (status.equalsIgnoreCase("STARTUP")) {
                        vmStatusCode = 14;
                    }
                    else if (status.equalsIgnoreCase("AGENT_DISABLED")) {
                        vmStatusCode = 13;
                    }
                    else if (status.equalsIgnoreCase("AGENT_UNREACHABLE")) {
                        vmStatusCode = 12;
                    }
                    else if (status.equalsIgnoreCase("INVALID_IP")) {
                        vmStatusCode = 11;
                    }
                    else if (status.equalsIgnoreCase("AGENT_NEEDS_REBOOT")) {
                        vmStatusCode = 10;
                    }
                    else if (status.equalsIgnoreCase("PROTOCOL_FAILURE")) {
                        vmStatusCode = 9;
                    }
                    else if (status.equalsIgnoreCase("DOMAIN_FAILURE")) {
                        vmStatusCode = 8;
                    }
                    else if (status.equalsIgnoreCase("ALREADY_USED")) {
                        vmStatusCode = 7;
                    }
                    else if (status.equalsIgnoreCase("CONFIGURATION_ERROR")) {
                        vmStatusCode = 6;
                    }
                    else if (status.equalsIgnoreCase("PROVISIONING_ERROR")) {
                    vmStatusCode = 5;
                    }
                    else if (status.equalsIgnoreCase("ERROR")) {vmStatusCode = 4;}
                    
                    else if (status.equalsIgnoreCase("UNASSIGNED_USER_CONNECTED")) {
                        vmStatusCode = 3;
                    } else if (status.equalsIgnoreCase("UNASSIGNED_USER_DISCONNECTED")) {
                        vmStatusCode = 2;
                    } else if (status.equalsIgnoreCase("UNKNOWN")) {
                        vmStatusCode = 1;
                    }
                    
                }

                // Row key. For example, farm "F1" with pool "P1" gives "F1~P1", and a later record
                // with the same pair replaces the earlier record's detail lists.
                String key = farm_name + "~" + pool_name;

                // Must run after the working lists are recreated above and before their sizes are
                // read below.
                getTotalSessions(pool_name, poolUsageHash, previousSessionHash);

                // Each count is the size of its list. A detail entry is added only for a non-empty
                // list, so a zero count never has a detail entry.
                if (activeDesktop != null && activeDesktop.size() > 0) 
                {
                    ad_sessionCount = activeDesktop.size();
                    this.activeDesktopHash_DD.put(key, activeDesktop);
                }

                if (inActiveDesktop != null && inActiveDesktop.size() > 0) 
                {
                    iad_sessionCount = inActiveDesktop.size();
                    this.inActiveDesktopHash_DD.put(key, inActiveDesktop);
                }

                if (activeApp != null && activeApp.size() > 0) 
                {
                    apcCnt = activeApp.size();
                    this.activeAppHash_DD.put(key, activeApp);
                }

                if (inActiveApp != null && inActiveApp.size() > 0) 
                {
                    rapCnt = inActiveApp.size();
                    this.inactiveAppHash_DD.put(key, inActiveApp);
                }

                if (pcoipSession != null && pcoipSession.size() > 0) 
                {
                    radCnt = pcoipSession.size();
                    this.pcoipSessionHash_DD.put(key, pcoipSession);
                }

                if (blastSession != null && blastSession.size() > 0) 
                {
                    ripCnt = blastSession.size();
                    this.blastSessionHash_DD.put(key, blastSession);
                }

                if (rdpSession != null && rdpSession.size() > 0) 
                {
                    rdpCnt = rdpSession.size();
                    this.rdpSessionHash_DD.put(key, rdpSession);
                }
                
                if (totRemote_list != null && totRemote_list.size() > 0) 
                {
                    remotesessCnt = totRemote_list.size();
                    this.remoteSessionHash_DD.put(key, totRemote_list);
                }
                
                // Positional row of ten values: status code, usage, all sessions, connected and
                // disconnected desktop sessions, connected and disconnected application sessions,
                // then the PCOIP, BLAST and RDP session counts.
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(vmStatusCode));
                measureList.add(new Double(usageVal));
                measureList.add(new Double(remotesessCnt));
                measureList.add(new Double(ad_sessionCount));
                measureList.add(new Double(iad_sessionCount));
                measureList.add(new Double(apcCnt));
                measureList.add(new Double(rapCnt));
                measureList.add(new Double(radCnt));
                measureList.add(new Double(ripCnt));
                measureList.add(new Double(rdpCnt));
                if (this.isDebugOn) {
                    System.out.println("[HrznPODHostTest] info --> " + key + " measureList --> " + measureList);
                }
                addNewMeasure(key, measureList);
            }

        } catch (Exception e) {
            // A failure stops processing of the remaining farm records; it is logged with its
            // stack trace.
            String errmsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", this.entity, errmsg);

        }

    }

    /**
     * Adds every session of the matching pool to the working lists. Each record becomes one
     * "~!~"-joined info string, which goes into the total list, at most one protocol list and at
     * most one desktop or application state list. Pool names match after trimming and ignore case.
     * Errors are logged, and the lists keep whatever was added before the failure.
     */
    private void getTotalSessions(String poolName, Hashtable poolUsageHash, Hashtable previousSessionHash) {
        
        
        try {
            if (poolUsageHash != null && poolUsageHash.size() > 0) 
            {

                Enumeration usagekeys = poolUsageHash.keys();

                String key = null;
                while (usagekeys.hasMoreElements()) 
                {
                    key = (String) usagekeys.nextElement();
                    if (key == null || key.length() == 0) 
                    {
                        continue;
                    }
                    key = key.trim();
                    if (!key.equalsIgnoreCase(poolName)) 
                    {
                        continue;
                    }
                    ArrayList usageList = (ArrayList) poolUsageHash.get(key);
                    if (usageList == null || usageList.size() == 0) 
                    {
                       System.out.println("[" + this.entity + "] there is no usage is available in host =>" + key);
                       continue;
                    }

                    int sessionCnt = usageList.size();

                    for (int i = 0; i < sessionCnt; i++) 
                    {
                        String usageStr = (String) usageList.get(i);
                        if (usageStr == null || usageStr.trim().length() == 0) 
                        {
                            continue;
                        }
                        usageStr = usageStr.trim();

                        // Session records need at least 10 '#' tokens, in this order: session id,
                        // user, start time, client address, duration, a skipped field, state,
                        // protocol, type and desktop id. Shorter records are ignored.
                        StringTokenizer st = new StringTokenizer(usageStr, "#");
                        if (st.countTokens() < 10) {
                            continue;
                        }
                        String session_id = st.nextToken();
                        String user_name = st.nextToken();
                        String start_time = st.nextToken();
                        String client_address = st.nextToken();
                        String duration = st.nextToken();
                        st.nextToken();
                        String session_state = st.nextToken();
                        String session_protocol = st.nextToken();
                        String session_type = st.nextToken();
                        String desktop_id = st.nextToken();
                        // hostName stays "N/A" unless the client address contains a dot. In that
                        // case only the text before the first dot is kept, e.g. "pc01.example.com"
                        // becomes "pc01", and that text is resolved with InetAddress, which may
                        // query DNS for each session. hostName then receives the returned address,
                        // and a failed lookup keeps "N/A".
                        String hostName = "N/A";
                          try {
                              if (client_address != null && client_address.trim().length() > 0) {
                                    client_address = client_address.trim();
                                    if (client_address.indexOf(".") > -1) {
                                        client_address = client_address.substring(0, client_address.indexOf("."));

                                        InetAddress addr = InetAddress.getByName(client_address);
                                        hostName = addr.getHostAddress();
                                    }

                            }
                         } catch (Exception e) {
                              System.err.println("[" + this.entity + "] host name is not resolved for this address =>" + hostName);

                    }
                            System.out.println("[" + this.entity + "] DateFormtStr =>" + DateFormtStr);
                            // The pattern is split on whitespace, and with three or more tokens
                            // only the first three are kept. For example, "dd/MM/yyyy hh:mm tt"
                            // becomes "dd/MM/yyyy hh:mm a".
                            StringTokenizer stDate = new StringTokenizer(DateFormtStr);
                            if(stDate.countTokens() >=3)
                            {
                                String DDMM = stDate.nextToken();
                                String yyyy = stDate.nextToken();
                                String amp = stDate.nextToken();
                                if(amp != null && amp.trim().length() >0)
                                {
                                    amp = amp.trim();
                                    // .NET style AM/PM designator becomes the SimpleDateFormat one
                                    if(amp.equalsIgnoreCase("tt") || amp.equalsIgnoreCase("t"))
                                    {
                                        amp = "a";
                                    }
                                    
                                    DateFormtStr = DDMM + " " + yyyy + " " + amp;

                                }else
                                {
                                    DateFormtStr = DDMM + " " + yyyy;

                                }

                            }

                            // A parsed start time is replaced by dateInfo.egetDate applied to its
                            // epoch milliseconds. When the pattern is invalid or the text does not
                            // match, start_time keeps its raw value.
                            try {
                                java.text.SimpleDateFormat simpleDate = new java.text.SimpleDateFormat(DateFormtStr);
                                java.util.Date date = simpleDate.parse(start_time);
                                long mins = date.getTime();
                                start_time = dateInfo.egetDate(mins);
                                System.out.println("[" + this.entity + "] start_time ==>" + start_time);
                            } catch (Exception e) {
                            }

                        String dur = "-";
                        
                        if(duration != null && duration.trim().length() >0)
                        {
                            // duration is taken as milliseconds and shown as whole hours and
                            // minutes, e.g. 5400000 gives 90 minutes, "1 hours 30 minutes". A
                            // non-numeric value leaves dur as "-".
                            try {
                                long tmpdur = Long.parseLong(duration);
                                tmpdur = tmpdur / 1000;
                                tmpdur = tmpdur / 60;
                                long tmpDurHr = tmpdur / 60;
                                long tmpDurMin = tmpdur % 60;
                                dur = tmpDurHr + " hours " + tmpDurMin + " minutes";
                            } catch (NumberFormatException nfe) {
                            }
                            
                        }
                        
                        // For a desktop id containing "Session/", the text after its first '/'
                        // becomes the lookup id, e.g. "Session/abc123" gives "abc123". Otherwise
                        // the id stays "unknown".
                        String browser = "unknown";

                        if (desktop_id != null && desktop_id.trim().length() > 0) 
                        {
                            desktop_id = desktop_id.trim();
                            if (desktop_id.indexOf("Session/") > -1) {
                                browser = desktop_id.substring(desktop_id.indexOf("/") + 1);
                            }
                        }
                        // A disconnected session whose id is in the previous-session table takes
                        // its protocol from there, so it is still counted under a protocol list.
                        if (session_state != null && session_state.trim().length() > 0 && previousSessionHash != null) 
                        {
                            session_state = session_state.trim();

                            if (session_state.equalsIgnoreCase("disconnected") && browser != null && previousSessionHash.containsKey(browser)) 
                            {
                                session_protocol = (String) previousSessionHash.get(browser);
                                System.out.println("[" + this.entity + "] protocol =>" + session_protocol);
                            }
                        }
                        
                        // Info fields, in order: user, session id, start time, client address,
                        // duration text, state, protocol and resolved address.
                        String info = user_name + "~!~" + session_id + "~!~" + start_time + "~!~" + client_address + "~!~" + dur + "~!~" + session_state + "~!~" + session_protocol + "~!~" + hostName;
                        
                        totRemote_list.add(info);
                        
                        // Matching ignores case; any other protocol is counted only in the total
                        // list.
                        if (session_protocol != null && session_protocol.trim().length() > 0) 
                        {
                            session_protocol = session_protocol.trim();
                            if (session_protocol.equalsIgnoreCase("PCOIP")) 
                            {
                                pcoipSession.add(info);
                            } else if (session_protocol.equalsIgnoreCase("BLAST")) 
                            {
                                blastSession.add(info);
                            } else if (session_protocol.equalsIgnoreCase("RDP")) 
                            {
                                rdpSession.add(info);
                            }

                        }
                        // A state other than connected or disconnected, or a type other than
                        // desktop or application, leaves the session only in the total and
                        // protocol lists.
                        if (session_type != null && session_type.trim().length() > 0 && session_state != null && session_state.trim().length() > 0) {
                            session_type = session_type.trim();
                            if (session_type.equalsIgnoreCase("desktop")) {
                                if (session_state.equalsIgnoreCase("connected")) {

                                    activeDesktop.add(info);
                                } else if (session_state.equalsIgnoreCase("disconnected")) {
                                    inActiveDesktop.add(info);
                                }

                            } else if (session_type.equalsIgnoreCase("application")) 
                            {
                                if (session_state.equalsIgnoreCase("connected")) 
                                {
                                    activeApp.add(info);
                                } 
                                else if (session_state.equalsIgnoreCase("disconnected")) 
                                {
                                    inActiveApp.add(info);
                                }

                            }

                        }
                    }
                }
            }

        } catch (Exception e) {
            String errmsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", this.entity, errmsg);

        }

    }
}

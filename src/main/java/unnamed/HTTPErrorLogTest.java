/*
 * Turns the lines of an HTTP error log into fourteen counters, one per reason code, plus a detail
 * list of matching entries for each. computeMeasures calls collectMeasures, then reads the list
 * stored under reportingName in measureHashTable. It learns column positions from "#Fields" header
 * lines, splits each data line on spaces and classifies it by its s-reason column. The counts go
 * to addNewMeasure in a fixed order matching the dd_ lists, and those lists keep growing across
 * calls until freeTest replaces them.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class HTTPErrorLogTest extends HTTPErrorLogBase
{
    public ArrayList dd_applicationOffline;
    public ArrayList dd_busyAppPoolProcess;
    public ArrayList dd_applicationShutDown;
    public ArrayList dd_badRequests;
    public ArrayList dd_connResetClient;
    public ArrayList dd_connAbandonedPool;
    public ArrayList dd_connAbandonedQueue;
    public ArrayList dd_connDropped;
    public ArrayList dd_connLimitReached;
    public ArrayList dd_connRefused;
    public ArrayList dd_internalError;
    public ArrayList dd_appQueueLimitReached;
    public ArrayList dd_connExpired;
    public ArrayList dd_urlProcessError;
    /**
     * Maps field names from the latest "#Fields" header to zero-based column positions; kept
     * across computeMeasures calls, so a header seen in an earlier batch still applies to later
     * batches without one.
     */
    public Hashtable fieldIndexHash;
    /**
     * Set when a header has just been parsed, telling the next data line to reload its column
     * indexes.
     */
    public boolean fieldIndexChanged;
    
    /**
     * Creates every detail list and the field map empty before the first computeMeasures call.
     */
    public HTTPErrorLogTest(final String[] args) {
        super(args);
        this.dd_applicationOffline = new ArrayList();
        this.dd_busyAppPoolProcess = new ArrayList();
        this.dd_applicationShutDown = new ArrayList();
        this.dd_badRequests = new ArrayList();
        this.dd_connResetClient = new ArrayList();
        this.dd_connAbandonedPool = new ArrayList();
        this.dd_connAbandonedQueue = new ArrayList();
        this.dd_connDropped = new ArrayList();
        this.dd_connLimitReached = new ArrayList();
        this.dd_connRefused = new ArrayList();
        this.dd_internalError = new ArrayList();
        this.dd_appQueueLimitReached = new ArrayList();
        this.dd_connExpired = new ArrayList();
        this.dd_urlProcessError = new ArrayList();
        this.fieldIndexHash = new Hashtable();
        this.fieldIndexChanged = false;
        this.setMeasureCount(this.measureCount);
        this.isNewDynamicInfoTest = true;
    }
    
    /**
     * Counts each reason code in the current batch and records a detail entry per match; any
     * exception is written to the error log and no measures are added for that call.
     */
    @Override
    public void computeMeasures(final Hashtable hashtable) {
        try {
            // Agentless mode skips the whole computation, so no measures are added at all.
            if (this.meAgentless) {
                return;
            }
            // Cleared so a flag left set by an earlier call does not linger; the first data line
            // of this call reloads the indexes anyway.
            if (this.fieldIndexChanged) {
                this.fieldIndexChanged = false;
            }
            this.collectMeasures();
            double offlineCount = 0.0;
            double busyAppPoolCount = 0.0;
            double shutDownCount = 0.0;
            double badRequestCount = 0.0;
            double clientResetCount = 0.0;
            double abandonedByPoolCount = 0.0;
            double abandonedByQueueCount = 0.0;
            double droppedCount = 0.0;
            double connLimitCount = 0.0;
            double refusedCount = 0.0;
            double internalErrorCount = 0.0;
            double queueLimitCount = 0.0;
            double expiredCount = 0.0;
            double urlErrorCount = 0.0;
            int dateIndex = 0;
            int timeIndex = 0;
            int clientIpIndex = 0;
            int clientPortIndex = 0;
            int serverIpIndex = 0;
            int serverPortIndex = 0;
            int versionIndex = 0;
            int methodIndex = 0;
            int uriIndex = 0;
            int statusIndex = 0;
            int siteIdIndex = 0;
            int reasonIndex = 0;
            int queueNameIndex = 0;
            // Stays 0 until the first data line of this call loads the column indexes; being
            // local, it makes each call reload them from fieldIndexHash.
            int indexesLoaded = 0;
            // Lines for this test instance, keyed by reportingName in the shared measureHashTable;
            // a null or empty list skips straight to adding fourteen zero counts.
            final ArrayList list = (ArrayList) HTTPErrorLogTest.measureHashTable.get(this.reportingName);
            if (list != null && list.size() > 0) {
                ArrayList tokens = null;
                for (int size = list.size(), i = 0; i < size; ++i) {
                    final String line = (String) list.get(i);
                    if (line != null && line.trim().length() != 0) {
                        final String trim = line.trim();
                        if (trim.startsWith("#Fields")) {
                            // Header line: map each field name to its column position
                            final ArrayList fieldNames = this.myTokenizer(trim, " ");
                            if (fieldNames != null && fieldNames.size() != 0) {
                                // Token 0 is the "#Fields:" label itself, so token j maps to
                                // column j - 1; e.g. "#Fields: date time c-ip" gives date 0, time
                                // 1, c-ip 2. A field repeated in the header keeps its last
                                // position.
                                for (int size2 = fieldNames.size(), j = 1; j < size2; ++j) {
                                    final String fieldName = (String) fieldNames.get(j);
                                    this.fieldIndexHash.put(fieldName, new Integer(j - 1));
                                }
                                this.fieldIndexChanged = true;
                            }
                        }
                        else if (!trim.startsWith("#")) {
                            // Indexes are looked up once per call and again after each new header,
                            // not on every data line.
                            if (indexesLoaded == 0 || this.fieldIndexChanged) {
                                dateIndex = this.getFieldIndex("date");
                                timeIndex = this.getFieldIndex("time");
                                clientIpIndex = this.getFieldIndex("c-ip");
                                clientPortIndex = this.getFieldIndex("c-port");
                                serverIpIndex = this.getFieldIndex("s-ip");
                                serverPortIndex = this.getFieldIndex("s-port");
                                versionIndex = this.getFieldIndex("cs-version");
                                methodIndex = this.getFieldIndex("cs-method");
                                uriIndex = this.getFieldIndex("cs-uri");
                                statusIndex = this.getFieldIndex("sc-status");
                                siteIdIndex = this.getFieldIndex("s-siteid");
                                reasonIndex = this.getFieldIndex("s-reason");
                                queueNameIndex = this.getFieldIndex("s-queuename");
                                indexesLoaded = 1;
                                this.fieldIndexChanged = false;
                            }
                            // Consecutive spaces produce empty tokens, which shift every later
                            // column by one.
                            tokens = this.myTokenizer(trim, " ");
                            // Lines with fewer than 13 tokens, the number of fields read below,
                            // are skipped without being counted.
                            if (tokens.size() < 13) {
                                continue;
                            }
                            final String date = (String) tokens.get(dateIndex);
                            final String time = (String) tokens.get(timeIndex);
                            final String clientIp = (String) tokens.get(clientIpIndex);
                            final String clientPort = (String) tokens.get(clientPortIndex);
                            final String serverIp = (String) tokens.get(serverIpIndex);
                            final String serverPort = (String) tokens.get(serverPortIndex);
                            final String version = (String) tokens.get(versionIndex);
                            final String method = (String) tokens.get(methodIndex);
                            final String uri = (String) tokens.get(uriIndex);
                            final String status = (String) tokens.get(statusIndex);
                            final String siteId = (String) tokens.get(siteIdIndex);
                            final String reason = (String) tokens.get(reasonIndex);
                            final String queueName = (String) tokens.get(queueNameIndex);
                            // Fields are joined with "~!~" in this fixed order, which is the
                            // layout every dd_ list holds.
                            final String entry = date + "~!~" + time + "~!~" + clientIp + "~!~" + clientPort + "~!~" + serverIp + "~!~" + serverPort + "~!~" + version + "~!~" + method + "~!~" + uri + "~!~" + status + "~!~" + siteId + "~!~" + reason + "~!~" + queueName;
                            // An empty reason column means the line is not counted under any
                            // reason.
                            if (reason == null || reason.length() == 0) {
                                continue;
                            }
                            final String reasonCode = reason.trim();
                            // Reason codes are matched without regard to case; each known code
                            // increments its own counter and stores the entry in the matching
                            // list, so a line counts toward at most one reason.
                            if (reasonCode.equalsIgnoreCase("AppOffline")) {
                                ++offlineCount;
                                this.dd_applicationOffline.add(entry);
                            }
                            else if (reasonCode.equalsIgnoreCase("AppPoolTimer")) {
                                ++busyAppPoolCount;
                                this.dd_busyAppPoolProcess.add(entry);
                            }
                            else if (reasonCode.equalsIgnoreCase("AppShutdown")) {
                                ++shutDownCount;
                                this.dd_applicationShutDown.add(entry);
                            }
                            else if (reasonCode.equalsIgnoreCase("BadRequest")) {
                                ++badRequestCount;
                                this.dd_badRequests.add(entry);
                            }
                            else if (reasonCode.equalsIgnoreCase("Client_Reset")) {
                                ++clientResetCount;
                                this.dd_connResetClient.add(entry);
                            }
                            else if (reasonCode.equalsIgnoreCase("Connection_Abandoned_By_AppPool")) {
                                ++abandonedByPoolCount;
                                this.dd_connAbandonedPool.add(entry);
                            }
                            else if (reasonCode.equalsIgnoreCase("Connection_Abandoned_By_ReqQueue")) {
                                ++abandonedByQueueCount;
                                this.dd_connAbandonedQueue.add(entry);
                            }
                            else if (reasonCode.equalsIgnoreCase("Connection_Dropped")) {
                                ++droppedCount;
                                this.dd_connDropped.add(entry);
                            }
                            else if (reasonCode.equalsIgnoreCase("ConnLimit")) {
                                ++connLimitCount;
                                this.dd_connLimitReached.add(entry);
                            }
                            else if (reasonCode.equalsIgnoreCase("Connections_Refused")) {
                                ++refusedCount;
                                this.dd_connRefused.add(entry);
                            }
                            else if (reasonCode.equalsIgnoreCase("Internal")) {
                                ++internalErrorCount;
                                this.dd_internalError.add(entry);
                            }
                            else if (reasonCode.equalsIgnoreCase("QueueFull")) {
                                ++queueLimitCount;
                                this.dd_appQueueLimitReached.add(entry);
                            }
                            else if (reasonCode.equalsIgnoreCase("Connection_Dropped_List_Full")) {
                                ++expiredCount;
                                this.dd_connExpired.add(entry);
                            }
                            else {
                                // Reasons outside the known set are ignored: no counter changes
                                // and no detail entry is stored.
                                if (!reasonCode.equalsIgnoreCase("URL")) {
                                    continue;
                                }
                                ++urlErrorCount;
                                this.dd_urlProcessError.add(entry);
                            }
                        }
                    }
                }
            }
            // Fourteen values in the fixed order of the checks above; a batch with no matching
            // lines still adds fourteen zeros.
            final ArrayList measures = new ArrayList();
            measures.add(new Double(offlineCount));
            measures.add(new Double(busyAppPoolCount));
            measures.add(new Double(shutDownCount));
            measures.add(new Double(badRequestCount));
            measures.add(new Double(clientResetCount));
            measures.add(new Double(abandonedByPoolCount));
            measures.add(new Double(abandonedByQueueCount));
            measures.add(new Double(droppedCount));
            measures.add(new Double(connLimitCount));
            measures.add(new Double(refusedCount));
            measures.add(new Double(internalErrorCount));
            measures.add(new Double(queueLimitCount));
            measures.add(new Double(expiredCount));
            measures.add(new Double(urlErrorCount));
            this.addNewMeasure(measures);
        }
        catch (Exception ex) {
            this.logToErrorFile("ERROR", this.entity, EgInstallInfo.getStackTraceAsString(ex));
        }
    }
    
    /**
     * Splits s on every occurrence of delimiter and trims each piece; e.g. "a  b" with " " gives
     * "a", "", "b". A null or empty string yields an empty list, and a string without the
     * delimiter yields a one-element list.
     */
    private ArrayList myTokenizer(final String s, final String delimiter) {
        if (s != null && s.length() != 0) {
            ArrayList list = new ArrayList();
            int start = 0;
            int index = s.indexOf(delimiter);
            while (index >= 0) {
                list.add(s.substring(start, index).trim());
                start = index + delimiter.length();
                index = s.indexOf(delimiter, start);
            }
            list.add(s.substring(start).trim());
            return list;
        }
        return new ArrayList();
    }
    
    /**
     * Looks up the column under the key that EgLangInfo.getAgentCommandSearch returns for the
     * field; a field absent from the header falls back to column 0, so its value is taken from the
     * first column instead of failing.
     */
    private int getFieldIndex(final String fieldName) {
        int index = 0;
        final String agentCommandSearch = EgLangInfo.getAgentCommandSearch("HTTPErrorLogTest", fieldName);
        final Integer fieldIndex = (Integer) this.fieldIndexHash.get(agentCommandSearch);
        if (fieldIndex != null) {
            index = (int)fieldIndex;
        }
        return index;
    }
    
    /**
     * Replaces all fourteen detail lists with empty ones; fieldIndexHash is kept, so column
     * positions survive into the next run.
     */
    @Override
    public void freeTest() {
        this.dd_applicationOffline = new ArrayList();
        this.dd_busyAppPoolProcess = new ArrayList();
        this.dd_applicationShutDown = new ArrayList();
        this.dd_badRequests = new ArrayList();
        this.dd_connResetClient = new ArrayList();
        this.dd_connAbandonedPool = new ArrayList();
        this.dd_connAbandonedQueue = new ArrayList();
        this.dd_connDropped = new ArrayList();
        this.dd_connLimitReached = new ArrayList();
        this.dd_connRefused = new ArrayList();
        this.dd_internalError = new ArrayList();
        this.dd_appQueueLimitReached = new ArrayList();
        this.dd_connExpired = new ArrayList();
        this.dd_urlProcessError = new ArrayList();
    }
}

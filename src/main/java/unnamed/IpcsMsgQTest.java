/*
 * Gathers System V message-queue figures from a remote host over ssh or rexec and turns them into
 * measures at queue, owner and total level. The constructor fixes the report flags from test
 * parameters. computeMeasures fetches ipcs output through IpcsMsgQGeneric. On Solaris, AIX and
 * HP-UX the lines go straight to a whitespace parser; on Linux three ipcs listings are first
 * joined into 13-field records by getMappingValuesOnLinux. One of four addToReport methods then
 * fills the public tables and hands seven-value lists to addNewMeasure, with reportByMsgId alone
 * choosing per-queue over per-owner parsing, and freeTest replaces all three tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Every parser call replaces dataMsgQHash and nonZeroHash with fresh tables, while the six report
 * flags are written only in the constructor and only read afterwards.
 */
public class IpcsMsgQTest extends GenericTest
{
    // Variables meant for storing the actual return values
    public Hashtable dataMsgQHash = new Hashtable();
    /**
     * Holds the dataMsgQHash rows whose used size is above zero, under the same keys. Both tables
     * map owner:queueId (per-queue parsers) or the owner name (per-owner parsers) to a list of
     * twelve-string rows. Each row reads ownerName, grpName, qCreatorName, available and used size
     * after division by 1024, totalQueue, qCreatorGrp, lastSendPID, lastRecedPID, lastSendTime,
     * lastRecedTime and lastChgTime. In the per-owner parsers a key's list gains one row per
     * queue.
     */
    public Hashtable nonZeroHash = new Hashtable();
    /**
     * Within this class only the key Total is written; its value is a list with one ~!~-joined
     * summary string per parsed queue, in input order.
     */
    public Hashtable totDataMsqQHash = new Hashtable();

    /**
     * Set only when report_by_id is true or yes in any case. computeMeasures uses it to choose the
     * per-queue parsers, which also check it before reporting each queue.
     */
    private boolean reportByMsgId = false;
    /**
     * Set when report_by_id is present with any other value, and the per-owner parsers then report
     * every owner whatever report_by says. When report_by_id is absent, this and reportByMsgId
     * both stay false.
     */
    private boolean reportByOwnerId = false;
    /**
     * Set when report_total is true or yes; each of the four parsers then passes its seven-value
     * Total measure list to addNewMeasure.
     */
    private boolean reportByTotalId = false;
    
    /**
     * At most one of these three is set, from report_by: Owner, Total, or any other value for
     * reportBoth. All stay false when the parameter is absent, and only the per-owner parsers read
     * them.
     */
    private boolean reportOwnerOnly = false;
    private boolean reportTotalOnly = false;
    private boolean reportBoth = false;
    
    /**
     * Reads the three report parameters once. A null from getValueForParam leaves the matching
     * flags at their false defaults.
     */
    public IpcsMsgQTest(String[] args)
    {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        
        // A value such as No or False turns on owner-level reporting rather than leaving reporting
        // off.
        String reportById = getValueForParam("report_by_id");
        if (reportById != null) {
            if (reportById.equalsIgnoreCase("True") || reportById.equalsIgnoreCase("Yes")) {
                reportByMsgId = true;
            } else {
                reportByMsgId = false;
                reportByOwnerId = true;
            }
        }
        
        // Any value other than true or yes, matched without case, leaves totals to the report_by
        // checks in the per-owner parsers.
        String reportTotalById = getValueForParam("report_total");
        if (reportTotalById != null) {
            if (reportTotalById.equalsIgnoreCase("True") || reportTotalById.equalsIgnoreCase("Yes")) {
                reportByTotalId = true;
            } else {
                reportByTotalId = false;
            }
        }
        
        // Matched without case. A value such as Both sets reportBoth, so the per-owner parsers
        // report both owner lists and the Total list.
        String reportBy = getValueForParam("report_by");
        if (reportBy != null) {
            if (reportBy.equalsIgnoreCase("Owner")) {
                reportOwnerOnly = true;
            } else if (reportBy.equalsIgnoreCase("Total")) {
                reportTotalOnly = true;
            } else {
                reportBoth = true;
            }
        }
        
    }
    
    /**
     * Drops stored rows by giving each table a fresh empty Hashtable rather than clearing it, so a
     * caller still holding an old table keeps its contents.
     */
    public void freeTest()
    {
        dataMsgQHash = new Hashtable();
        nonZeroHash = new Hashtable();
        totDataMsqQHash = new Hashtable();        
    } 
    /*
     * This is the function which gets called for computing the measures.
     */
    public void computeMeasures(Hashtable measureTable)
    {
        // Only agentless, non-perfmon runs that use ssh or rexec collect anything. Agentless runs
        // with neither protocol fall through and add no measures.
        if (meAgentless && (!isPerfmon)) {
            if(isSSH || isRexec) {
                // User and password are compared without case, so NONE, none or None all stop the
                // run after one error-log entry.
                if (aluser.equalsIgnoreCase("NONE") || (alpassword.equalsIgnoreCase("none"))){
                    errorMsg = "IpcsMsgQTest is configured in Agentless and os/aluser can't  be NONE for " + targetHost;
                    logToErrorFile("ERROR", entity, errorMsg);
                    return;
                }
                // protocol stays empty only when neither flag is set, which the enclosing check
                // already rules out.
                String protocol = "";
                if (isSSH)  protocol = "ssh";
                else if (isRexec) protocol = "rexec";

                // One helper instance, built from targetHost, sshPort, aluser and alpassword,
                // serves every ipcs command of this run.
                IpcsMsgQGeneric ipcsGen = new IpcsMsgQGeneric(protocol, targetHost, sshPort, aluser, alpassword);
                ArrayList queueListResults = null;
                ArrayList cqueueListResults = null;
                ArrayList lineByLineValues = null;
                try
                {
                    // alos is compared without case. These three systems share one listing and one
                    // whitespace-based parser pair, and they return before any Linux step runs.
                    if (alos.equalsIgnoreCase("solaris") || alos.equalsIgnoreCase("AIX")
                        || alos.equalsIgnoreCase("hpux")){
                        
                        // An empty or null listing adds no measures and leaves the tables as the
                        // previous run filled them.
                        lineByLineValues = ipcsGen.getActualResultsOnSolaris();
                        if(lineByLineValues != null && lineByLineValues.size() != 0)
                        {
                            // reportByMsgId alone picks the parser; report_by and report_total
                            // only decide what the chosen parser reports.
                            if (reportByMsgId) {
                                addToReportByOwnerAndMsgId(lineByLineValues);
                            } else {
                                addToReportByOwnerOnly(lineByLineValues);
                            }
                        }
                        return;
                    } else if (!alos.equalsIgnoreCase("linux"))
                    {
                        return;//only solaris, AIX, hpux and linux are handled
                    }
                        
                    // Each msqid from the first listing is appended with a trailing #, so ids 0
                    // and 32769 give 0#32769#. Later, each id drives one ipcs -q -i call.
                    String msqIds = "";

                    // Maps each msqid to the third token of its ipcs -q line. Only ids found both
                    // here and in detailMsgQHash ever start a record.
                    Hashtable ownerandMsgQidHash = new Hashtable();
                    // Maps each msqid to the sixth, fifth and fourth tokens of its ipcs -q -c
                    // line, joined with # in that reversed order.
                    Hashtable detailMsgQHash = new Hashtable();
                    
                    // Both listings must be non-empty, or the run ends with no measures and
                    // unchanged tables.
                    queueListResults = ipcsGen.getActualResultsOnLinux("ipcs -q");
                    
                    if(queueListResults == null || queueListResults.size() == 0)
                        return ;
                    
                    cqueueListResults = ipcsGen.getActualResultsOnLinux("ipcs -q -c");
                    
                    if(cqueueListResults == null || cqueueListResults.size() == 0)
                        return ;
                    
                    
                    //Start building the hash for getting the owners and the q ids
                    int sz = queueListResults.size();
                    String tempStor = "";
                    String str = "";
                    String key = "" ;
                    String value = "";  
                    // Skips blank lines, dash rules, lines starting with key, and lines with fewer
                    // than six tokens. The delimiter is a single space, but StringTokenizer merges
                    // runs of spaces.
                    for(int k=0; k<sz; k++){
                        tempStor = "";
                        value = "";
                        key = "";
                        str=(String)queueListResults.get(k);
                        if(str == null || str.length()==0) continue;
                        str = str.trim();
                        if (str.startsWith("-----") || (str.startsWith("key")))
                            continue;
                        
                        StringTokenizer key_value = new StringTokenizer (str," ");
                        int count = key_value.countTokens();
                        if(count < 6) continue;
                        // The first token is read past; the second is taken as the msqid key and
                        // the third as its value.
                        tempStor = key_value.nextToken();
                        if ((tempStor == null) || (tempStor.length()==0)) continue;
                        value = key_value.nextToken();
                        tempStor = key_value.nextToken();
                        if ((tempStor == null) || (tempStor.length()==0)) continue;
                        // Keys are trimmed so they match the trimmed ids read back from msqid=
                        // lines later. A repeated msqid keeps the last line's value.
                        ownerandMsgQidHash.put(value.trim(), tempStor);
                        msqIds+=value+"#";
                    }
                    
                    int szCql = cqueueListResults.size();
                    
                    
                    // Same filtering as the first listing, except the header to skip starts with
                    // msqid.
                    for(int i=0; i<szCql; i++){
                        key =""; value = ""; tempStor="";
                        str=(String)cqueueListResults.get(i);
                        if(str == null || str.length()==0) continue;
                        str = str.trim();
                        if (str.startsWith("-----") || (str.startsWith("msqid")))
                            continue;
                        StringTokenizer key_value = new StringTokenizer (str," ");
                        int count = key_value.countTokens();
                        if(count < 6) continue;
                        // The first token becomes the key; the second and third are read past.
                        key = key_value.nextToken(); tempStor=key_value.nextToken();tempStor=key_value.nextToken();
                        String qTime = key_value.nextToken(); String rTime = key_value.nextToken(); String sTime =key_value.nextToken(); 
                        // Stored as sixth#fifth#fourth token, so a line a b c d e f is stored
                        // under a as f#e#d.
                        detailMsgQHash.put(key.trim(), sTime+"#"+rTime+"#"+qTime);                    
                    }
                    
                    ArrayList msqValuesByQId = null;
                    ArrayList totalQueueResults = new ArrayList();
                    
                    if(msqIds!=null && msqIds.length()>0){
                        StringTokenizer msqIdsToken = new StringTokenizer (msqIds,"#");
                        int msqIdCount = msqIdsToken.countTokens();
                        String msqIdsStr = "";
                        while(msqIdsToken.hasMoreTokens()){
                            msqIdsStr =msqIdsToken.nextToken();
                            if(msqIdsStr == null || msqIdsStr.length()==0) continue;
                            msqIdsStr = msqIdsStr.trim();
                            // Runs one command per id in msqIds order and concatenates all their
                            // lines, so getMappingValuesOnLinux sees the queues one after another.
                            msqValuesByQId = ipcsGen.getActualResultsOnLinux("ipcs -q -i "+msqIdsStr+"");
                            // A null list from getActualResultsOnLinux makes size() throw here,
                            // which the catch below turns into a silent return.
                            for(int z=0; z<msqValuesByQId.size(); z++){
                                totalQueueResults.add((String) msqValuesByQId.get(z));
                            }
                        }
                    }
                    
                    
                    // Empty when no id yielded any line, and then nothing is reported.
                    if (totalQueueResults == null || totalQueueResults.size() == 0)
                          return;
                    //This gives us the msqids and all other values of each queue
                    ArrayList linesToReturn = getMappingValuesOnLinux(totalQueueResults, ownerandMsgQidHash, detailMsgQHash);
                    
                    // getMappingValuesOnLinux returns null rather than an empty list when no
                    // record reached thirteen fields.
                    if(linesToReturn == null || linesToReturn.size()==0)
                    {return;}
                    else
                    {
                        // Same choice as on the other systems: reportByMsgId picks per-queue
                        // parsing, otherwise per-owner.
                        if (reportByMsgId) {
                            addToReportByOwnerAndMsgIdLinux(linesToReturn);
                        } else {
                            addToReportByOwnerOnlyLinux(linesToReturn);
                        }
                        
                    }
                }catch(Exception e){
                     // Any exception ends the run with no log entry, whether it comes from the
                     // helper or from parsing, such as a substring on an unexpected line. Measures
                     // a parser already handed to addNewMeasure before the throw stay handed over.
                     return;
                }
            }
        } 
        //This is done for non-agentless monitoring
        else
        {
            // Non-agentless runs only set the flag. No ipcs command is run and the tables are left
            // untouched.
            isNewDynamicInfoTest = true;
        }
    }
    
    /**
     * Turns each listing line starting with q into one per-queue row keyed owner:queueId and
     * reports that queue's seven values. It also accumulates a queue count, an in-use count and a
     * used-size sum for the Total measure, and all sizes are divided by 1024 before any comparison
     * or sum.
     */
    private void addToReportByOwnerAndMsgId(ArrayList lineByLineValues) {
        double grandTotalQueue = 0;
        double totalInUse = 0;
        int queueCount = 0;

        ArrayList totalsForEachMeasure = null;
        ArrayList inUseEachMeasure = null;

        ArrayList totalValues = null;
        String messagesUsedKB,totalSizeAvailKB,queueId, totalSizeInUseKB, ownerName, grpName, qCreatorName, qCreatorGrp, lastSendPID, 
                lastRecedPID, lastSendTime, lastRecedTime, lastChgTime;
        messagesUsedKB = totalSizeAvailKB = queueId = totalSizeInUseKB = ownerName = grpName = qCreatorName = qCreatorGrp = lastSendPID = 
                lastRecedPID = lastSendTime = lastRecedTime = lastChgTime = null;

        // The tables are replaced before parsing, so a run whose lines are all skipped leaves them
        // empty rather than holding the previous run's rows.
        dataMsgQHash = new Hashtable();
        nonZeroHash = new Hashtable();
        totDataMsqQHash = new Hashtable();

        ArrayList aRow = null;

        double totalUsedBytes = 0;
        double totalAvailBytes = 0;
        double totalQueue = 0;
        double percentUsed = -5;
        double percentFree = -5;
        double percentMsgsUsed = -5;
        double usage = -5;
        double consumedAvg = -5;

        int sz = lineByLineValues.size();
        for (int i = 0; i < sz; i++) {
            consumedAvg = -5;
            totalUsedBytes = -5;
            totalAvailBytes = -5;

            aRow = null;

            String str = (String) lineByLineValues.get(i);

            if ((str == null) || (str.length() == 0)) continue;

            str = str.trim();

            // Only lines whose trimmed text starts with q are data lines here; everything else,
            // headers included, is skipped.
            if (!str.startsWith("q")) continue;

            StringTokenizer tok = new StringTokenizer(str);
            int count = tok.countTokens();
            // Sixteen tokens are consumed below, so shorter lines are skipped and any tokens past
            // the sixteenth are ignored.
            if (count < 16) continue;

            // Token one is read past and token two becomes queueId.
            queueId = tok.nextToken().trim();
            queueId = tok.nextToken().trim();
            // Tokens three and four are read past, leaving the fifth in ownerName. Tokens six to
            // sixteen then fill the remaining eleven fields in order.
            ownerName = tok.nextToken().trim();
            ownerName = tok.nextToken().trim();
            ownerName = tok.nextToken().trim();
            grpName = tok.nextToken().trim();

            qCreatorName = tok.nextToken().trim();
            qCreatorGrp = tok.nextToken().trim();

            totalSizeInUseKB = tok.nextToken().trim(); //This gives size in bytes
            messagesUsedKB = tok.nextToken().trim(); //This gives messages used Q
            totalSizeAvailKB = tok.nextToken().trim();

            lastSendPID = tok.nextToken().trim();
            lastRecedPID = tok.nextToken().trim();
            lastSendTime = tok.nextToken().trim();
            lastRecedTime = tok.nextToken().trim();
            lastChgTime = tok.nextToken().trim();

            // Each numeric field goes through parseStringToDoubleValue, so a non-numeric token
            // becomes -5, which the division below turns into -0.0048828125.
            totalUsedBytes = parseStringToDoubleValue(totalSizeInUseKB);
            totalAvailBytes = parseStringToDoubleValue(totalSizeAvailKB);
            totalQueue = parseStringToDoubleValue(messagesUsedKB);
            percentUsed = -5;
            percentFree = -5;
            percentMsgsUsed = -5;
            usage = 0;
            // Sizes become units of 1024, so 2048 and 4096 give 2.0 and 4.0. The full-queue tests
            // compare these divided values.
            totalUsedBytes = totalUsedBytes / 1024;
            totalAvailBytes = totalAvailBytes / 1024;
            consumedAvg = 0;
            if (totalUsedBytes == totalAvailBytes) consumedAvg = 1; //usage -> Q full every time

            // A later line with the same owner and id overwrites this key's table row, yet it
            // still adds to queueCount and grandTotalQueue.
            String theKey = ownerName + ":" + queueId;
            // grandTotalQueue sums used size, not message counts, so a -5 field lowers it by
            // 0.0048828125.
            grandTotalQueue += totalUsedBytes;
            queueCount++;
            usage = 0;
            // usage is 1 only when used equals available exactly, as with 4.0 and 4.0; a queue
            // using 2.0 of 4.0 gives 0.
            if (totalUsedBytes == totalAvailBytes) usage = 1; //usage -> Q full every time
            //These values are filled into the actual return hash via the single array object
            aRow = new ArrayList();
            totalsForEachMeasure = new ArrayList();
            totalsForEachMeasure.add(ownerName);
            totalsForEachMeasure.add(grpName);
            totalsForEachMeasure.add(qCreatorName);
            totalsForEachMeasure.add(totalAvailBytes + "");
            totalsForEachMeasure.add(totalUsedBytes + "");
            totalsForEachMeasure.add(totalQueue + "");
            totalsForEachMeasure.add(qCreatorGrp);

            totalsForEachMeasure.add(lastSendPID);
            totalsForEachMeasure.add(lastRecedPID);
            totalsForEachMeasure.add(lastSendTime);
            totalsForEachMeasure.add(lastRecedTime);
            totalsForEachMeasure.add(lastChgTime);
            aRow.add(totalsForEachMeasure);
            // Each key in dataMsgQHash gets a list holding just this one row.
            dataMsgQHash.put(theKey, aRow);


            // Only a positive used size counts as in use, so an empty queue (0.0) and an unparsed
            // one (-0.0048828125) stay out of totalInUse and nonZeroHash.
            if (totalUsedBytes > 0) {
                totalInUse++;
                // nonZeroHash stores the same aRow object as dataMsgQHash, so both tables share
                // one list for this key.
                nonZeroHash.put(theKey, aRow);
            }
            //Measures of this queue
            inUseEachMeasure = new ArrayList();
            // Seven values per queue: -5, message count, used, available, the full-queue flag,
            // then -5 twice. The -5 matches what parseStringToDoubleValue returns for missing
            // input.
            inUseEachMeasure.add(new Double(-5.0));
            inUseEachMeasure.add(new Double(totalQueue));
            inUseEachMeasure.add(new Double(totalUsedBytes));
            inUseEachMeasure.add(new Double(totalAvailBytes)); //Availbytes
            inUseEachMeasure.add(new Double(usage));
            inUseEachMeasure.add(new Double(-5));
            inUseEachMeasure.add(new Double(-5));

            // computeMeasures calls this method only when reportByMsgId is set, so on that path
            // every parsed queue is reported under its owner:queueId key.
            if (reportByMsgId)
                addNewMeasure(theKey, inUseEachMeasure);


            // Ten fields are joined with ~!~ in this fixed order, with used size written as a
            // double string such as 2.0.
            String totalTest = ownerName + "~!~" + grpName + "~!~" + qCreatorName +
                   "~!~" + qCreatorGrp + "~!~" + totalUsedBytes + "~!~" +
                   lastSendPID + "~!~" + lastRecedPID + "~!~" + lastSendTime +
                   "~!~" + lastRecedTime + "~!~" + lastChgTime;

            // Appends to the single Total list, creating it on the first queue, so its length ends
            // equal to the number of parsed q lines.
            if (totDataMsqQHash.containsKey("Total")) {
                totalValues = (ArrayList) totDataMsqQHash.get("Total");
                if ((totalValues == null) || (totalValues.size() == 0))
                    totalValues = new ArrayList();
                totalValues.add(totalTest);
                totDataMsqQHash.put("Total", totalValues);
            } else {
                totalValues = new ArrayList();
                totalValues.add(totalTest);
                totDataMsqQHash.put("Total", totalValues);
            }
        }

        // Total layout is queue count, four -5 values, the count of queues with positive used
        // size, then the summed used size. Three queues using 2.0, 0.0 and 4.0 give [3, -5, -5,
        // -5, -5, 2, 6.0].
        ArrayList bytesTotal = new ArrayList();
        bytesTotal.add(new Double(queueCount));
        bytesTotal.add(new Double(-5.0));
        bytesTotal.add(new Double(-5.0));
        bytesTotal.add(new Double(-5.0));
        bytesTotal.add(new Double(-5.0));
        bytesTotal.add(new Double(totalInUse));
        bytesTotal.add(new Double(grandTotalQueue));
  
        // Only report_total decides this in the per-queue parsers; report_by is not consulted.
        if (reportByTotalId) {
            addNewMeasure("Total", bytesTotal);
        }
    }
    
    /**
     * Parses the same q lines as addToReportByOwnerAndMsgId but groups them by ownerName. Each
     * owner keeps running sums in ownerWithTotal and a growing row list in dataMsgQHash. After all
     * lines, each owner and then the Total are passed to addNewMeasure as the report flags allow.
     */
    private void addToReportByOwnerOnly(ArrayList lineByLineValues) {
        double totalInUse = 0;
        int totalQ = 0;

        ArrayList totalsForEachMeasure = null;
        // Per-owner running list: [queue count, message-count sum, used sum, available sum,
        // full-queue count, -5, owner name]. Only indices 0 to 4 are read back.
        Hashtable ownerWithTotal = new Hashtable();

        ArrayList totalValues = null;
        String messagesUsedKB,totalSizeAvailKB,queueId, totalSizeInUseKB, ownerName, grpName, qCreatorName, qCreatorGrp, lastSendPID, 
                lastRecedPID, lastSendTime, lastRecedTime, lastChgTime;
        messagesUsedKB = totalSizeAvailKB = queueId = totalSizeInUseKB = ownerName = grpName = qCreatorName = qCreatorGrp = lastSendPID = 
                lastRecedPID = lastSendTime = lastRecedTime = lastChgTime = null;

        
        dataMsgQHash = new Hashtable();
        nonZeroHash = new Hashtable();
        totDataMsqQHash = new Hashtable();


        ArrayList tableRows = null;
        ArrayList aRow = null;

        double totalUsedBytes = 0;
        double totalAvailBytes = 0;
        double totalQueue = 0;
        double percentUsed = -5;
        double percentFree = -5;
        double percentMsgsUsed = -5;
        double usage = -5;
        double consumedAvg = -5;

        int sz = lineByLineValues.size();
        for (int i = 0; i < sz; i++) {
            consumedAvg = -5;
            totalUsedBytes = -5;
            totalAvailBytes = -5;

            aRow = null;

            String str = (String) lineByLineValues.get(i);

            if ((str == null) || (str.length() == 0)) continue;

            str = str.trim();

            if (!str.startsWith("q")) continue;

            StringTokenizer tok = new StringTokenizer(str);
            int count = tok.countTokens();
            if (count < 16) continue;

            // Tokens one to four are read past, so ownerName takes the fifth token. The later
            // eleven fields sit at the same positions as in the per-queue parser above.
            queueId = tok.nextToken().trim();
            queueId = tok.nextToken().trim();
            queueId = tok.nextToken().trim();
            queueId = tok.nextToken().trim();

            ownerName = tok.nextToken().trim();
            grpName = tok.nextToken().trim();

            qCreatorName = tok.nextToken().trim();
            qCreatorGrp = tok.nextToken().trim();

            totalSizeInUseKB = tok.nextToken().trim(); 
            messagesUsedKB = tok.nextToken().trim(); //This gives messages used Q
            totalSizeAvailKB = tok.nextToken().trim();

            lastSendPID = tok.nextToken().trim();
            lastRecedPID = tok.nextToken().trim();
            lastSendTime = tok.nextToken().trim();
            lastRecedTime = tok.nextToken().trim();
            lastChgTime = tok.nextToken().trim();


            totalUsedBytes = parseStringToDoubleValue(totalSizeInUseKB);
            totalAvailBytes = parseStringToDoubleValue(totalSizeAvailKB);
            totalQueue = parseStringToDoubleValue(messagesUsedKB);
            percentUsed = -5;
            percentFree = -5;
            percentMsgsUsed = -5;
            usage = 0;
            // Same 1024 division and exact-equality full test as the per-queue parser, so 4096
            // used of 4096 available counts as full.
            totalUsedBytes = totalUsedBytes / 1024;
            totalAvailBytes = totalAvailBytes / 1024;
            consumedAvg = 0;

            if (totalUsedBytes == totalAvailBytes) consumedAvg = 1; //usage -> Q full every time
            
            //if the key exists in the hash, then we don't have to initialize the mapping object
            if (ownerWithTotal.containsKey(ownerName)) {
                // For an owner seen before, the stored list is read, summed with this queue and
                // rewritten in place. For example, [1, 3, 2.0, 4.0, 0, ...] plus a queue with 1
                // message using 4.0 of 4.0 becomes [2, 4, 6.0, 8.0, 1, ...].
                totalValues = null;
                totalValues = (ArrayList) ownerWithTotal.get(ownerName);
                // totalQ is shared with the final totalling loop, which resets it to 0 before
                // summing owners.
                totalQ = (int) ((Double) totalValues.get(0)).doubleValue() + 1; //total Q of this owner

                // totalQToAdd reads index 3, the running available-size sum; indices 1, 2 and 4
                // hold the message count, used sum and full count.
                double totalQToAdd = ((Double) totalValues.get(3)).doubleValue();
                double totalUsedBytesToAdd = ((Double) totalValues.get(2)).doubleValue(); //total used
                double totalQueueToAdd = ((Double) totalValues.get(1)).doubleValue();
                double usageToAdd = ((Double) totalValues.get(4)).doubleValue(); //total Q full

                if (totalUsedBytes == totalAvailBytes) 
                    usageToAdd++;
                double totalQueueNew = totalQueueToAdd + totalQueue;
                double totalUsedBytesNew = totalUsedBytesToAdd + totalUsedBytes;
                double totalQToAddNew = totalQToAdd + totalAvailBytes;
 
                // clear() followed by re-adding keeps the same list object in ownerWithTotal. The
                // seven-entry layout must match the first-queue branch because both are read by
                // index.
                totalValues.clear();
                totalValues.add(new Double(totalQ));
                totalValues.add(new Double(totalQueueNew));
                totalValues.add(new Double(totalUsedBytesNew));
                totalValues.add(new Double(totalQToAddNew));
                totalValues.add(new Double(usageToAdd));
                totalValues.add(new Double(-5));
                totalValues.add(ownerName);
                ownerWithTotal.put(ownerName, totalValues);

                // Row for this later queue, appended to the owner's list in dataMsgQHash and, when
                // used size is positive, to the owner's list in nonZeroHash.
                ArrayList individualQMeasure = new ArrayList();
                //These values are filled into the actual return hash via the single array object

                individualQMeasure.add(ownerName);
                individualQMeasure.add(grpName);
                individualQMeasure.add(qCreatorName);
                individualQMeasure.add(totalAvailBytes + "");
                individualQMeasure.add(totalUsedBytes + "");
                individualQMeasure.add(totalQueue + "");
                individualQMeasure.add(qCreatorGrp);
                individualQMeasure.add(lastSendPID);
                individualQMeasure.add(lastRecedPID);
                individualQMeasure.add(lastSendTime);
                individualQMeasure.add(lastRecedTime);
                individualQMeasure.add(lastChgTime);

                if (dataMsgQHash.containsKey(ownerName)) {
                    tableRows = (ArrayList)dataMsgQHash.get(ownerName);
                    tableRows.add(individualQMeasure);
                    dataMsgQHash.put(ownerName, tableRows);
                } else {
                    tableRows = new ArrayList();
                    tableRows.add(individualQMeasure);
                    dataMsgQHash.put(ownerName, tableRows);
                }

                if (totalUsedBytes > 0) {
                    totalInUse++;
                    // An owner's first queue may have been empty, so its nonZeroHash list may not
                    // exist yet and is created here.
                    if (nonZeroHash.containsKey(ownerName)) {
                        tableRows = (ArrayList)nonZeroHash.get(ownerName);
                        tableRows.add(individualQMeasure);
                        nonZeroHash.put(ownerName, tableRows);
                    } else {
                        tableRows = new ArrayList();
                        tableRows.add(individualQMeasure);
                        nonZeroHash.put(ownerName, tableRows);
                    }
                }

            } else {
                // First queue of this owner: the count starts at 1 and the full flag at 1 or 0. A
                // queue using 2.0 of 4.0 with 3 messages gives [1, 3, 2.0, 4.0, 0, -5, owner].
                totalQ = 1;
                ArrayList individualMeasures = new ArrayList();
                individualMeasures.add(new Double(totalQ));
                individualMeasures.add(new Double(totalQueue));
                individualMeasures.add(new Double(totalUsedBytes));
                individualMeasures.add(new Double(totalAvailBytes));
                if (totalUsedBytes == totalAvailBytes)
                    individualMeasures.add(new Double(1));
                else
                    individualMeasures.add(new Double(0));

                individualMeasures.add(new Double(-5));
                individualMeasures.add(ownerName);
                ownerWithTotal.put(ownerName, individualMeasures);


                aRow = new ArrayList();
                //These values are filled into the actual return hash via the single array object
                totalsForEachMeasure = new ArrayList();
                totalsForEachMeasure.add(ownerName);
                totalsForEachMeasure.add(grpName);
                totalsForEachMeasure.add(qCreatorName);
                totalsForEachMeasure.add(totalAvailBytes + "");
                totalsForEachMeasure.add(totalUsedBytes + "");
                totalsForEachMeasure.add(totalQueue + "");
                totalsForEachMeasure.add(qCreatorGrp);
                totalsForEachMeasure.add(lastSendPID);
                totalsForEachMeasure.add(lastRecedPID);
                totalsForEachMeasure.add(lastSendTime);
                totalsForEachMeasure.add(lastRecedTime);
                totalsForEachMeasure.add(lastChgTime);
                aRow.add(totalsForEachMeasure);
                // Starts the owner's row list with this queue's row; later queues append to it.
                dataMsgQHash.put(ownerName, aRow);


                if (totalUsedBytes > 0) {
                    totalInUse++;
                    // A shallow copy is stored because later queues append to the dataMsgQHash
                    // list. Without it, each later row would also show up in nonZeroHash, even at
                    // zero used size, and twice when its used size is positive.
                    nonZeroHash.put(ownerName, (ArrayList)aRow.clone());
                }

            }
            // Total summary strings are built for every queue regardless of owner, in the same
            // layout as the per-queue parser.
            String totalTest = ownerName + "~!~" + grpName + "~!~" + qCreatorName +
                               "~!~" + qCreatorGrp + "~!~" + totalUsedBytes + "~!~" +
                               lastSendPID + "~!~" + lastRecedPID + "~!~" + lastSendTime +
                               "~!~" + lastRecedTime + "~!~" + lastChgTime;

            if (totDataMsqQHash.containsKey("Total")) {
                totalValues = (ArrayList) totDataMsqQHash.get("Total");
                if ((totalValues == null) || (totalValues.size() == 0))
                    totalValues = new ArrayList();
                totalValues.add(totalTest);
                totDataMsqQHash.put("Total", totalValues);
            } else {
                totalValues = new ArrayList();
                totalValues.add(totalTest);
                totDataMsqQHash.put("Total", totalValues);
            }
        }
        
        double totQInuse = 0;
        double totalBytes = 0;
        if (ownerWithTotal != null && ownerWithTotal.size() > 0) {
            // Reset so totalQ becomes the sum of all owners' queue counts rather than the last
            // owner's count; owners with 2 and 1 queues give 3.
            totalQ = 0;
            Set ownersSet = ownerWithTotal.keySet();
            // Hashtable key order is unspecified, so owners reach addNewMeasure in no fixed order.
            Iterator ownerIt = ownersSet.iterator();
            while (ownerIt.hasNext()) {
                String owner = (String) ownerIt.next();
                totalValues = (ArrayList) ownerWithTotal.get(owner);
                totalQ += ((Double) totalValues.get(0)).doubleValue();
                totalBytes += ((Double) totalValues.get(2)).doubleValue();
                if (((Double) totalValues.get(4)).doubleValue() > 0)
                    totQInuse = 1;
                else
                    totQInuse = 0;
                // Keeps indices 0 to 4 and replaces the stored -5 and owner name with two -5
                // values. This gives the same seven-slot shape as the per-queue and Total lists.
                ArrayList ownerMeasures = new ArrayList();
                ownerMeasures.add(totalValues.get(0));
                ownerMeasures.add(totalValues.get(1));
                ownerMeasures.add(totalValues.get(2));
                ownerMeasures.add(totalValues.get(3));
                ownerMeasures.add(totalValues.get(4));
                ownerMeasures.add(new Double(-5));
                ownerMeasures.add(new Double(-5));
                //Now add the owner-level hash into the Measurement Hash
                if (reportOwnerOnly)
                    addNewMeasure(owner, ownerMeasures);
                else if (reportBoth)
                    addNewMeasure(owner, ownerMeasures);
                    
                // reportByOwnerId comes from report_by_id, so owner lists are reported whenever
                // that parameter is present and not true or yes.
                if (reportByOwnerId) 
                    addNewMeasure(owner,ownerMeasures);
                
            }
        }

        // This Total uses totalQ and totalBytes from the owner loop, the latter being the sum of
        // owners' used sums. totalInUse counts queues, not owners, with positive used size.
        ArrayList bytesTotal = new ArrayList();
        bytesTotal.add(new Double(totalQ));
        bytesTotal.add(new Double(-5.0));
        bytesTotal.add(new Double(-5.0));
        bytesTotal.add(new Double(-5.0));
        bytesTotal.add(new Double(-5.0));
        bytesTotal.add(new Double(totalInUse));
        bytesTotal.add(new Double(totalBytes));
        // report_by set to Total, or to any value other than Owner, reports the Total; Owner alone
        // does not.
        if (reportTotalOnly)
            addNewMeasure("Total", bytesTotal);
        else if (reportBoth)
            addNewMeasure("Total", bytesTotal);
        
        // report_total adds the Total independently of report_by.
        if (reportByTotalId) {
            addNewMeasure("Total", bytesTotal);
        }
    }
    
    /**
     * Scans the concatenated ipcs -q -i output and builds one #-separated record per queue. A
     * record is kept only when its change_time= line completes it with exactly thirteen fields.
     * Its order is: msqid, the three stored -c tokens, the -q third token, the five values after
     * cbytes=, qbytes=, qnum=, lspid= and lrpid=, then the send, receive and change times.
     */
    private ArrayList getMappingValuesOnLinux(ArrayList totalQueueResults, Hashtable ownerandMsgQidHash, Hashtable detailMsgQHash){
        //Hereafter, we are handling the respective MsgqIds and their respective values
        ArrayList linesToReturn = new ArrayList();
        int szT = totalQueueResults.size();
        String str = "";
        // resultStr is declared outside the loop because one queue's record is assembled across
        // several lines.
        String key=""; String value = ""; String resultStr = ""; String tempStor = "";
        for(int j=0; j<szT; j++){
                    key =""; value = ""; tempStor = "";
                    str=(String)totalQueueResults.get(j);
                    if(str == null || str.length()==0) continue;
                    str = str.trim();
                    // Each line is classified by the first label it contains, tested in the order
                    // msqid=, cbytes=, send_time=, rcv_time=, change_time=, and any other line is
                    // ignored. A record only reaches thirteen fields when its lines arrive in that
                    // same order.
                    if (str.indexOf("msqid=") != -1){
                        if (str.indexOf("=") != -1){
                            // Keeps the text after the first =, so Message Queue msqid=32769 gives
                            // 32769 after trimming.
                            str = str.substring(str.indexOf("=")+1);
                            if(str == null || str.length()==0) continue;
                            str = str.trim();
                            if(ownerandMsgQidHash != null && detailMsgQHash != null) {
                                // A record starts only for ids present in both listings, and then
                                // reads like 32769#f#e#d#owner, with the -c tokens in stored
                                // order.
                                if ((ownerandMsgQidHash.containsKey(str)) && (detailMsgQHash.containsKey(str))){
                                    tempStor = (String) detailMsgQHash.get(str);
                                    resultStr = str+"#"+tempStor+"#"+ (String) ownerandMsgQidHash.get(str);
                                }
                            }
                        }
                    }
                    else if ( (str.indexOf("cbytes=") != -1)){
                        if (resultStr != null) {                        
                            // Splitting on = turns a line like cbytes=0 qbytes=16384 qnum=0
                            // lspid=0 lrpid=0 into six tokens: cbytes, 0 qbytes, 16384 qnum, 0
                            // lspid, 0 lrpid and 0.
                            StringTokenizer key_value = new StringTokenizer (str,"=");
                            int count = key_value.countTokens();
                            // Fewer than six tokens means at least one label is missing, and the
                            // line adds nothing.
                            if(count < 6) continue;
                            // Each number is cut off before the next label and trimmed, so the
                            // example yields 0#16384#0#0#0. If a token lacks the expected label,
                            // indexOf returns -1 and substring throws.
                            key = key_value.nextToken(); value=key_value.nextToken();
                            if (value != null)
                                value = value.substring(0, value.indexOf("qbytes")).trim();
                            tempStor = key_value.nextToken(); 
                            if (tempStor != null)
                                tempStor = tempStor.substring(0, tempStor.indexOf("qnum")).trim();
                            value+="#"+tempStor;
                            tempStor = key_value.nextToken(); 
                            if (tempStor != null)
                                tempStor = tempStor.substring(0, tempStor.indexOf("lspid")).trim();
                            value+="#"+tempStor;
                            tempStor = key_value.nextToken(); 
                            if (tempStor != null)
                                tempStor = tempStor.substring(0, tempStor.indexOf("lrpid")).trim();
                            value+="#"+tempStor;
                            // The last token has no label after it and is appended as it stands.
                            tempStor = key_value.nextToken(); value+="#"+tempStor;
                            resultStr+="#"+value;
                        }
                    }else if ((str.indexOf("send_time=") != -1)){
                        if (resultStr != null) {  
                            // Everything after the first = is kept, including spaces and colons
                            // inside a time text. Only a # inside it would change the field count.
                            str = str.substring(str.indexOf("=")+1);
                            resultStr+="#"+str;
                        }
                    }else if ((str.indexOf("rcv_time=") != -1)) {
                        if (resultStr != null) {  
                            str = str.substring(str.indexOf("=")+1);
                            resultStr+="#"+str;
                        }
                    }
                    else if ((str.indexOf("change_time=") != -1)) {
                        if (resultStr != null) {  
                            str = str.substring(str.indexOf("=")+1);
                            resultStr+="#"+str;
                            StringTokenizer strTok = new StringTokenizer(resultStr, "#");
                                // The count is 1 id + 3 -c tokens + 1 owner + 5 numbers + 3 times
                                // = 13. StringTokenizer skips empty tokens, so an empty field also
                                // drops the count below 13.
                                if(strTok.countTokens()==13){
                                    linesToReturn.add(resultStr);
                                }
                                
                        }
                    }
        }
        // Null rather than an empty list signals that no record completed; computeMeasures checks
        // for both.
        if(linesToReturn == null || linesToReturn.size()==0)
        {return null;}
        else
        {return linesToReturn;}
    }
    
    /**
     * Linux counterpart of addToReportByOwnerAndMsgId. It reads the thirteen-field #-records from
     * getMappingValuesOnLinux instead of q lines, with the same owner:queueId keys, 1024 scaling,
     * shared row objects and seven-value lists.
     */
    private void addToReportByOwnerAndMsgIdLinux(ArrayList linesToReturn) {
        double grandTotalQueue = 0;
        double totalInUse = 0;
        int queueCount = 0;

        ArrayList totalsForEachMeasure = null;
        ArrayList inUseEachMeasure = null;

        ArrayList totalValues = null;
        String messagesUsed,totalSizeAvailBytes,queueId, totalSizeInUseBytes, ownerName, grpName, qCreatorName, qCreatorGrp, lastSendPID, 
                lastRecedPID, lastSendTime, lastRecedTime, lastChgTime;
            messagesUsed = totalSizeAvailBytes = queueId = totalSizeInUseBytes = ownerName = grpName = qCreatorName = qCreatorGrp = lastSendPID = 
                lastRecedPID = lastSendTime = lastRecedTime = lastChgTime = null;

        // Rows of the previous run are dropped by replacing these two tables.
        dataMsgQHash = new Hashtable();
        nonZeroHash = new Hashtable();

        ArrayList aRow = null;

        double totalUsedBytes = 0;
        double totalAvailBytes = 0;
        double totalQueue = 0;
        double percentUsed = -5;
        double percentFree = -5;
        double percentMsgsUsed = -5;
        double usage = -5;
        double consumedAvg = -5;

        int sz = linesToReturn.size();
        for (int i = 0; i < sz; i++) {
            consumedAvg = -5;
            totalUsedBytes = -5;
            totalAvailBytes = -5;

            aRow = null;

            String str = (String) linesToReturn.get(i);

            if ((str == null) || (str.length() == 0)) continue;
            str = str.trim();
            
            // Split on # only, so each of the thirteen fields arrives already separated and the
            // time fields may keep their spaces.
            StringTokenizer tok = new StringTokenizer(str,"#");
            int count = tok.countTokens();
            // getMappingValuesOnLinux passes only records of exactly 13 tokens, so its output
            // always clears this check.
            if (count < 13) continue;

            // Fields follow the record order: msqid, then the three stored -c tokens into
            // ownerName, grpName and qCreatorName, then the ipcs -q third token into qCreatorGrp.
            queueId = tok.nextToken().trim();
            ownerName = tok.nextToken().trim();
            grpName = tok.nextToken().trim();
            qCreatorName = tok.nextToken().trim();
            qCreatorGrp = tok.nextToken().trim();

            // The values taken from after cbytes= and qbytes= become used and available size.
            totalSizeInUseBytes = tok.nextToken().trim(); 
            totalSizeAvailBytes = tok.nextToken().trim();

            // The value after qnum= becomes the message count, followed by the lspid= and lrpid=
            // values.
            messagesUsed = tok.nextToken().trim(); 
            lastSendPID = tok.nextToken().trim();
            lastRecedPID = tok.nextToken().trim();
            lastSendTime = tok.nextToken().trim();
            lastRecedTime = tok.nextToken().trim();
            lastChgTime = tok.nextToken().trim();

            totalUsedBytes = parseStringToDoubleValue(totalSizeInUseBytes);
            totalAvailBytes = parseStringToDoubleValue(totalSizeAvailBytes); 
            totalQueue = parseStringToDoubleValue(messagesUsed); //queue size
            percentUsed = -5;
            percentFree = -5;
            percentMsgsUsed = -5;
            usage = 0;
            // Scaled by 1024 like the Solaris sizes, so cbytes 0 and qbytes 16384 give 0.0 and
            // 16.0, which is neither full nor in use.
            totalUsedBytes = totalUsedBytes / 1024;
            totalAvailBytes = totalAvailBytes / 1024;
            consumedAvg = 0;

            if (totalUsedBytes == totalAvailBytes) consumedAvg = 1; //usage -> Q full every time

            // A second record field of root and an id of 32769 give the key root:32769.
            String theKey = ownerName + ":" + queueId;
            grandTotalQueue += totalUsedBytes;
            queueCount++;
            usage = 0;
            if (totalUsedBytes == totalAvailBytes) usage = 1; //usage -> Q full every time

            //These values are filled into the actual return hash via the single array object
            aRow = new ArrayList();
            totalsForEachMeasure = new ArrayList();
            totalsForEachMeasure.add(ownerName);
            totalsForEachMeasure.add(grpName);
            totalsForEachMeasure.add(qCreatorName);
            totalsForEachMeasure.add(totalAvailBytes + "");
            totalsForEachMeasure.add(totalUsedBytes + "");
            totalsForEachMeasure.add(totalQueue + ""); //queue size
            totalsForEachMeasure.add(qCreatorGrp);
            totalsForEachMeasure.add(lastSendPID);
            totalsForEachMeasure.add(lastRecedPID);
            totalsForEachMeasure.add(lastSendTime);
            totalsForEachMeasure.add(lastRecedTime);
            totalsForEachMeasure.add(lastChgTime);
            aRow.add(totalsForEachMeasure);

            dataMsgQHash.put(theKey, aRow);

            // As in the Solaris version, dataMsgQHash and nonZeroHash share one aRow object for
            // in-use queues.
            if (totalUsedBytes > 0) {
                totalInUse++;
                nonZeroHash.put(theKey, aRow);
            }
            // Same seven-value layout as the Solaris per-queue list: -5, message count, used,
            // available, full flag, -5, -5.
            inUseEachMeasure = new ArrayList();
            inUseEachMeasure.add(new Double(-5.0));
            inUseEachMeasure.add(new Double(totalQueue));
            inUseEachMeasure.add(new Double(totalUsedBytes));
            inUseEachMeasure.add(new Double(totalAvailBytes));
            inUseEachMeasure.add(new Double(usage));
            inUseEachMeasure.add(new Double(-5));
            inUseEachMeasure.add(new Double(-5));

            // Always true on the path from computeMeasures, which calls this method only with
            // reportByMsgId set.
            if (reportByMsgId)
                addNewMeasure(theKey, inUseEachMeasure);


            String totalTest = ownerName + "~!~" + grpName + "~!~" + qCreatorName +
                   "~!~" + qCreatorGrp + "~!~" + totalUsedBytes + "~!~" +
                   lastSendPID + "~!~" + lastRecedPID + "~!~" + lastSendTime +
                   "~!~" + lastRecedTime + "~!~" + lastChgTime;

            if (totDataMsqQHash.containsKey("Total")) {
                totalValues = (ArrayList) totDataMsqQHash.get("Total");
                if ((totalValues == null) || (totalValues.size() == 0))
                    totalValues = new ArrayList();
                totalValues.add(totalTest);
                totDataMsqQHash.put("Total", totalValues);
            } else {
                totalValues = new ArrayList();
                totalValues.add(totalTest);
                totDataMsqQHash.put("Total", totalValues);
            }
        }

        ArrayList bytesTotal = new ArrayList();
        bytesTotal.add(new Double(queueCount));
        bytesTotal.add(new Double(-5.0));
        bytesTotal.add(new Double(-5.0));
        bytesTotal.add(new Double(-5.0));
        bytesTotal.add(new Double(-5.0));
        bytesTotal.add(new Double(totalInUse));
        bytesTotal.add(new Double(grandTotalQueue));
        // Only report_total decides whether the Total list is reported here.
        if (reportByTotalId) {
            addNewMeasure("Total", bytesTotal);
        }
    }
    
    /**
     * Linux counterpart of addToReportByOwnerOnly. It groups the thirteen-field records by their
     * second field, with the same running sums, row lists, nonZeroHash copy rule and report flag
     * checks.
     */
    private void addToReportByOwnerOnlyLinux(ArrayList linesToReturn) {
        double totalInUse = 0;
        int totalQ = 0;

        ArrayList totalsForEachMeasure = null;
        Hashtable ownerWithTotal = new Hashtable();

        ArrayList totalValues = null;
        String messagesUsed,totalSizeAvailBytes,queueId, totalSizeInUseBytes, ownerName, grpName, qCreatorName, qCreatorGrp, lastSendPID, 
                lastRecedPID, lastSendTime, lastRecedTime, lastChgTime;
            messagesUsed = totalSizeAvailBytes = queueId = totalSizeInUseBytes = ownerName = grpName = qCreatorName = qCreatorGrp = lastSendPID = 
                lastRecedPID = lastSendTime = lastRecedTime = lastChgTime = null;


        // Rows of the earlier run are dropped by new tables.
        dataMsgQHash = new Hashtable();
        nonZeroHash = new Hashtable();


        ArrayList tableRows = null;
        ArrayList aRow = null;

        double totalUsedBytes = 0;
        double totalAvailBytes = 0;
        double totalQueue = 0;
        double percentUsed = -5;
        double percentFree = -5;
        double percentMsgsUsed = -5;
        double usage = -5;
        double consumedAvg = -5;

        int sz = linesToReturn.size();
        for (int i = 0; i < sz; i++) {
            consumedAvg = -5;
            totalUsedBytes = -5;
            totalAvailBytes = -5;

            aRow = null;

            String str = (String) linesToReturn.get(i);

            if ((str == null) || (str.length() == 0)) continue;
            str = str.trim();
            
            // Same # split as the per-queue Linux parser, so the time fields may contain spaces.
            StringTokenizer tok = new StringTokenizer(str,"#");
            int count = tok.countTokens();
            if (count < 13) continue;

            // The grouping key here is the record's second field, read into ownerName below.
            queueId = tok.nextToken().trim();
            ownerName = tok.nextToken().trim();
            grpName = tok.nextToken().trim();
            qCreatorName = tok.nextToken().trim();
            qCreatorGrp = tok.nextToken().trim();

            totalSizeInUseBytes = tok.nextToken().trim();
            totalSizeAvailBytes = tok.nextToken().trim();

            messagesUsed = tok.nextToken().trim(); 
            lastSendPID = tok.nextToken().trim();
            lastRecedPID = tok.nextToken().trim();
            lastSendTime = tok.nextToken().trim();
            lastRecedTime = tok.nextToken().trim();
            lastChgTime = tok.nextToken().trim();

            totalUsedBytes = parseStringToDoubleValue(totalSizeInUseBytes);
            totalAvailBytes = parseStringToDoubleValue(totalSizeAvailBytes);
            totalQueue = parseStringToDoubleValue(messagesUsed);
            percentUsed = -5;
            percentFree = -5;
            percentMsgsUsed = -5;
            usage = 0;
            totalUsedBytes = totalUsedBytes / 1024;
            totalAvailBytes = totalAvailBytes / 1024;
            consumedAvg = 0;

            if (totalUsedBytes == totalAvailBytes) consumedAvg = 1; //usage -> Q full every time
            //if the key exists in the hash, then we don't have to initialize the mapping object
            if (ownerWithTotal.containsKey(ownerName)) {
                totalValues = null;
                totalValues = (ArrayList) ownerWithTotal.get(ownerName);
                // The count grows by one per record, so a third queue of an owner turns a stored
                // 2.0 into 3.
                totalQ = (int) ((Double) totalValues.get(0)).doubleValue() + 1; //total Q of this owner

                double totalQToAdd = ((Double) totalValues.get(3)).doubleValue();
                double totalUsedBytesToAdd = ((Double) totalValues.get(2)).doubleValue(); //total used
                double totalQueueToAdd = ((Double) totalValues.get(1)).doubleValue();
                double usageToAdd = ((Double) totalValues.get(4)).doubleValue(); //total Q full

                if (totalUsedBytes == totalAvailBytes) 
                    usageToAdd++;
                // Message counts, used sizes and available sizes are summed across the owner's
                // queues. The full count grows only when this queue's used size equals its
                // available size.
                double totalQueueNew = totalQueueToAdd + totalQueue;
                double totalUsedBytesNew = totalUsedBytesToAdd + totalUsedBytes;
                double totalQToAddNew = totalQToAdd + totalAvailBytes;

                totalValues.clear();
                totalValues.add(new Double(totalQ));
                totalValues.add(new Double(totalQueueNew));
                totalValues.add(new Double(totalUsedBytesNew));
                totalValues.add(new Double(totalQToAddNew));
                totalValues.add(new Double(usageToAdd));
                totalValues.add(new Double(-5));
                totalValues.add(ownerName);
                ownerWithTotal.put(ownerName, totalValues);

                // Row for a later queue of the same owner, added to the owner's list in
                // dataMsgQHash and, when in use, to the one in nonZeroHash.
                ArrayList individualQMeasure = new ArrayList();
                //These values are filled into the actual return hash via the single array object

                individualQMeasure.add(ownerName);
                individualQMeasure.add(grpName);
                individualQMeasure.add(qCreatorName);
                individualQMeasure.add(totalAvailBytes + "");
                individualQMeasure.add(totalUsedBytes + "");
                individualQMeasure.add(totalQueue + ""); //queue size
                individualQMeasure.add(qCreatorGrp);
                individualQMeasure.add(lastSendPID);
                individualQMeasure.add(lastRecedPID);
                individualQMeasure.add(lastSendTime);
                individualQMeasure.add(lastRecedTime);
                individualQMeasure.add(lastChgTime);

                if (dataMsgQHash.containsKey(ownerName)) {
                    tableRows = (ArrayList)dataMsgQHash.get(ownerName);
                    tableRows.add(individualQMeasure);
                    dataMsgQHash.put(ownerName, tableRows);
                } else {
                    tableRows = new ArrayList();
                    tableRows.add(individualQMeasure);
                    dataMsgQHash.put(ownerName, tableRows);
                }

                // The nonZeroHash list may be missing when all of this owner's earlier queues were
                // empty.
                if (totalUsedBytes > 0) {
                    totalInUse++;

                    if (nonZeroHash.containsKey(ownerName)) {
                        tableRows = (ArrayList)nonZeroHash.get(ownerName);
                        tableRows.add(individualQMeasure);
                        nonZeroHash.put(ownerName, tableRows);
                    } else {
                        tableRows = new ArrayList();
                        tableRows.add(individualQMeasure);
                        nonZeroHash.put(ownerName, tableRows);
                    }
                }
            } else {
                // The first record for an owner seeds the running list in the seven-slot layout
                // that the update branch reads by index.
                totalQ = 1;
                ArrayList individualMeasures = new ArrayList();
                individualMeasures.add(new Double(totalQ));
                individualMeasures.add(new Double(totalQueue));
                individualMeasures.add(new Double(totalUsedBytes));
                individualMeasures.add(new Double(totalAvailBytes));
                if (totalUsedBytes == totalAvailBytes)
                    individualMeasures.add(new Double(1));
                else
                    individualMeasures.add(new Double(0));

                individualMeasures.add(new Double(-5));
                individualMeasures.add(ownerName);
                ownerWithTotal.put(ownerName, individualMeasures); //Setting the value


                aRow = new ArrayList();
                //These values are filled into the actual return hash via the single array object
                totalsForEachMeasure = new ArrayList();
                totalsForEachMeasure.add(ownerName);
                totalsForEachMeasure.add(grpName);
                totalsForEachMeasure.add(qCreatorName);
                totalsForEachMeasure.add(totalAvailBytes + ""); //avail
                totalsForEachMeasure.add(totalUsedBytes + ""); //used
                totalsForEachMeasure.add(totalQueue + ""); //queue size
                totalsForEachMeasure.add(qCreatorGrp);
                totalsForEachMeasure.add(lastSendPID);
                totalsForEachMeasure.add(lastRecedPID);
                totalsForEachMeasure.add(lastSendTime);
                totalsForEachMeasure.add(lastRecedTime);
                totalsForEachMeasure.add(lastChgTime);
                aRow.add(totalsForEachMeasure);
                dataMsgQHash.put(ownerName, aRow); //Setting the value

                if (totalUsedBytes > 0) {
                    totalInUse++;
                    // A copy is stored for the same reason as in the Solaris owner parser: later
                    // rows are appended to the dataMsgQHash list and must not reach nonZeroHash
                    // through it.
                    nonZeroHash.put(ownerName, (ArrayList)aRow.clone());
                }
            }

            String totalTest = ownerName + "~!~" + grpName + "~!~" + qCreatorName +
                               "~!~" + qCreatorGrp + "~!~" + totalUsedBytes + "~!~" +
                               lastSendPID + "~!~" + lastRecedPID + "~!~" + lastSendTime +
                               "~!~" + lastRecedTime + "~!~" + lastChgTime;

            if (totDataMsqQHash.containsKey("Total")) {
                totalValues = (ArrayList) totDataMsqQHash.get("Total");
                if ((totalValues == null) || (totalValues.size() == 0))
                    totalValues = new ArrayList();
                totalValues.add(totalTest);
                totDataMsqQHash.put("Total", totalValues);
            } else {
                totalValues = new ArrayList();
                totalValues.add(totalTest);
                totDataMsqQHash.put("Total", totalValues);
            }
        }
        double totQInuse = 0;
        double totalBytes = 0;

        if (ownerWithTotal != null && ownerWithTotal.size() > 0) {

            // Reset before summing owners, so totalQ ends as the number of parsed records across
            // all owners.
            totalQ = 0;
            Set ownersSet = ownerWithTotal.keySet();
            Iterator ownerIt = ownersSet.iterator();
            while (ownerIt.hasNext()) {
                String owner = (String) ownerIt.next();
                totalValues = (ArrayList) ownerWithTotal.get(owner);
                // Owner counts are stored as doubles; the compound assignment narrows each new sum
                // back into the int totalQ.
                totalQ += ((Double) totalValues.get(0)).doubleValue();
                totalBytes += ((Double) totalValues.get(2)).doubleValue();
                if (((Double) totalValues.get(4)).doubleValue() > 0)
                    totQInuse = 1;
                else
                    totQInuse = 0;
                // Same seven-slot owner list: the first five running values, then -5 twice.
                ArrayList ownerMeasures = new ArrayList();
                ownerMeasures.add(totalValues.get(0));
                ownerMeasures.add(totalValues.get(1));
                ownerMeasures.add(totalValues.get(2));
                ownerMeasures.add(totalValues.get(3));
                ownerMeasures.add(totalValues.get(4));
                ownerMeasures.add(new Double(-5));
                ownerMeasures.add(new Double(-5));
                //Now add the owner-level hash into the Measurement Hash
                if (reportOwnerOnly)
                    addNewMeasure(owner, ownerMeasures);
                else if (reportBoth)
                    addNewMeasure(owner, ownerMeasures);
                    
                // Owners are reported when report_by selects them, or when report_by_id was given
                // as anything other than true or yes.
                if (reportByOwnerId) 
                    addNewMeasure(owner,ownerMeasures);

            }
        }

        // Total for the owner view: total records, four -5 values, records with positive used
        // size, then the summed used size.
        ArrayList bytesTotal = new ArrayList();
        bytesTotal.add(new Double(totalQ));
        bytesTotal.add(new Double(-5.0));
        bytesTotal.add(new Double(-5.0));
        bytesTotal.add(new Double(-5.0));
        bytesTotal.add(new Double(-5.0));
        bytesTotal.add(new Double(totalInUse));
        bytesTotal.add(new Double(totalBytes));
        // Reported for report_by Total or any value other than Owner, and separately below when
        // report_total is set.
        if (reportTotalOnly)
            addNewMeasure("Total", bytesTotal);
        else if (reportBoth)
            addNewMeasure("Total", bytesTotal);
        if (reportByTotalId) {
            addNewMeasure("Total", bytesTotal);
        }
    }
    
    //Parses the value; returns -5 when it is empty or not a number
    private double parseStringToDoubleValue(String valueToParse) {
        // Starts at -5, which is returned for null or empty input without any parse attempt.
        double foundValue = -5;
        if((valueToParse == null) || (valueToParse.length() == 0))
            return foundValue;
        // Double.parseDouble accepts forms such as 16384, 1.5e3, or text with leading and trailing
        // spaces.
        try {
            foundValue = Double.parseDouble(valueToParse);
        } catch(Exception e) {
            // Any exception resets the result to -5, for instance on a time text or a dash
            // placeholder.
            foundValue = -5;
        }
    
        return foundValue;
    }
    
}

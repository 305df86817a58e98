/*
 * Collects per-storage-group mailbox statistics by running get-mailboxstatistics through the
 * Exchange management shell and turning its list output into seven measures per group. The
 * constructor builds the command and reads the shell path parameter. computeMeasures resolves the
 * shell path with findShellPath when that parameter is unset, parses each "Name : value" line into
 * the current mailbox's fields, and files each closed record into seven Hashtables keyed by
 * storage group. It then counts or sums those tables into one measure list per group. The tables
 * stay filled afterwards so the getter methods can serve StorageGroupTest_DD until the next run or
 * freeTest clears them.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class StorageGroupTest extends GenericTest {

    private String XChgServerName;
    private String XChgExtensionShellPath; //Taken from the test parameter, or looked up from %path% when not set.

    /**
     * Starts as the bare cmdlet. The constructor appends -server and the field list only when a
     * host name was found, so without one the command runs with neither.
     */
    private String CommandToRun = "get-mailboxstatistics ";

    /**
     * Each table maps a storage group name to an ArrayList. The four numeric tables hold one
     * Double per mailbox record, the two status tables hold ';'-joined detail strings, and the
     * disconnected table holds display names.
     */
    private Hashtable hashIssueWarningStatus, hashProhibitSendStatus, hashItemCount, hashItemSize, hashDeletedItemCount, hashDeletedItemSize, hashDisconnectedUsers;
    /**
     * Requests list output of exactly the fields that computeMeasures recognises by line prefix.
     */
    private String CommandArgs2 =" | fl StorageGroupName,Servername,"+
            "DatabaseName,DisplayName,DisconnectDate,DeletedItemCount,"+
            "TotalDeletedItemSize,ItemCount,TotalItemSize,"+
            "StorageLimitStatus,Lastlogontime,lastlogofftime";

    private EgUtilities util;
    private String hostname = null;

    /**
     * The measure count of 7 must match the seven values that computeMeasures adds for each group.
     */
    public StorageGroupTest(String testname[]) {
        super(testname);
        setMeasureCount(7);
        XChgExtensionShellPath = getValueForParam("XChgExtensionShellPath");

        isDynamicInfoTest = true ;

        // The COMPUTERNAME environment variable is preferred. The InetAddress lookup is the
        // fallback, and it yields an empty name rather than null when resolution fails, so the
        // -server clause is then left out.
        hostname = System.getenv("computername");
        if(hostname == null || hostname.trim().length() == 0) {
            hostname = getLocalHostName();
        }
        if(hostname != null && hostname.trim().length() > 0) {
            CommandToRun = CommandToRun + "-server " + hostname + "" + CommandArgs2;
        }

        // The tables are created once here and reused; computeMeasures clears them at the start of
        // each run.
        hashIssueWarningStatus = new Hashtable();
        hashProhibitSendStatus = new Hashtable();
        hashItemCount = new Hashtable();
        hashItemSize = new Hashtable();
        hashDeletedItemCount = new Hashtable();
        hashDeletedItemSize = new Hashtable();
        hashDisconnectedUsers = new Hashtable();
    }

    /**
     * Runs one collection pass standalone, using the command-line arguments as the test names.
     */
    public static void main(String args[]) {
        Hashtable table = new Hashtable();
        StorageGroupTest sgt = new StorageGroupTest(args);
        sgt.computeMeasures(table);
    }

    /**
     * Empties all seven tables, so the getters below return null for every group until
     * computeMeasures runs again.
     */
    public void freeTest() {
        hashIssueWarningStatus.clear();
        hashProhibitSendStatus.clear();
        hashItemCount.clear();
        hashItemSize.clear();
        hashDeletedItemCount.clear();
        hashDeletedItemSize.clear();
        hashDisconnectedUsers.clear();
    }
    
    /**
     * Derives the path of exshell.psc1 from the Exchange Server entry
     * in the %path% variable (locally or on the remote host when agentless).
     */

    public String findShellPath() {
        Object xci = null;
        String xSet="set";
        ArrayList ret=null;

        // Without the agentless flag, the Windows set command runs locally; otherwise it runs on
        // the host named by nbtName. Either way, element 0 of the result is read as the output
        // lines and element 1 as the error lines.
        if (!meAgentless) {
            ret = EgUtilities.createInstance().getExecOutputLines(xSet);
        } else if (xci == null)
            ret = new XCmdGeneric(nbtName).executeRemoteCommand(xSet);

        // A null result, or one with fewer than two elements, returns null without setting an
        // error message.
        if (ret != null && ret.size() >= 2) {
            ArrayList strError =(ArrayList)ret.get(1);
            String line;
            ArrayList strOutput = (ArrayList)ret.get(0);
            int noOfLines = strOutput.size();
            int index = 0;
            String path = "";
            String temp = null;
            String resultPath;

            for(index = 0; index < noOfLines; index++) {
                line=(String)strOutput.get(index);
                
                // Only a PATH line that mentions the Exchange Server directory is split. The first
                // ';' segment containing that name at a non-leading position decides the result.
                if(line.toLowerCase().startsWith("path=") && line.indexOf("Exchange Server") >= 0) {
                    int start = line.indexOf("=");
                    if(start < 0)
                        continue;
                    path = line.substring(start + 1);
                    StringTokenizer stk = new StringTokenizer(path, ";");
                    int count = stk.countTokens();
                    for(int i = 0; i < count; i++) {
                        String tmp = stk.nextToken();
                        int serverIndex = tmp.indexOf("Exchange Server");
                        int binIndex = tmp.toLowerCase().indexOf("bin");
                        // A segment such as C:\Program Files\Exchange Server\bin gives C:\Program
                        // Files\Exchange Server\bin\exshell.psc1. serverIndex > 0 is required, so a segment
                        // that begins with the name is skipped.
                        if(serverIndex > 0 && binIndex > 0) {
                            resultPath = tmp + "\\exshell.psc1";
                            System.out.println("[StorageGroupTest] Found path 1 " + resultPath);
                            return resultPath;
                        }
                        else if (serverIndex > 0) {
                            // A segment with no "bin" anywhere in it (case-insensitive) is cut
                            // just after the directory name. For example, C:\Program
                            // Files\Exchange Server\Scripts becomes C:\Program Files\Exchange
                            // Server\bin\exshell.psc1.
                            resultPath = tmp.substring(0, serverIndex + "Exchange Server".length());
                            resultPath = resultPath + "\\bin\\exshell.psc1";
                            System.out.println("[StorageGroupTest] Found path " + resultPath);
                            return resultPath;
                        }
                    }
                }
            }
            ArrayList errList = null;
            // Reached when the output was read but no PATH segment qualified; the message goes
            // through setErrorMessage and null is returned.
            errorMsg = "No information found regarding the Exchange Server in the %path% variable";
            setErrorMessage(errorMsg);
            return null;
        }
        return null;
    }

    public void computeMeasures(Hashtable table) {
    	// An empty parameter, or the word none in any case, means the shell path is taken from
    	// %path%, and findShellPath may leave it null.
    	if(XChgExtensionShellPath == null || XChgExtensionShellPath.length() == 0 ||
    			XChgExtensionShellPath.equalsIgnoreCase("none"))
    		XChgExtensionShellPath = findShellPath();
        System.out.println("[StorageGroupTest] XChg path is " + XChgExtensionShellPath);

    	// These locals hold the current mailbox record's fields across loop iterations and are not
    	// reset between records.
    	String StorageGroupName = "", ServerName = "", DatabaseName = "", DisplayName = "";
        String StorageLimitStatus = "", LastLogonTime = "",
                LastLogoffTime = "", DisconnectDate = "";
        double TotalItemSizeMB = 0;
        double TotalDeletedItemSizeMB = 0;
        int ItemCount = 0,  DeletedItemCount = 0;
        String tmpString = "", tmpSeparator = ";";
        String line = "";
        ArrayList value = null;
        String measureName = "";
        int lineCnt = 0;
        // Clearing first keeps groups from a previous run out of this run's measures and detail
        // lists.
        hashIssueWarningStatus.clear();
        hashProhibitSendStatus.clear();
        hashItemCount.clear();
        hashItemSize.clear();
        hashDeletedItemCount.clear();
        hashDeletedItemSize.clear();
        hashDisconnectedUsers.clear();

        util = EgUtilities.createInstance();
        
    	// Element 0 of the result is the list of output lines. A null result ends the run with no
    	// measures added.
    	ArrayList outputs = util.getExecOutputLinesForPSCommand(XChgExtensionShellPath, CommandToRun);
        if(outputs == null) {
            System.out.println("command output is null");
            return;
        }
    	
        ArrayList strOutput = (ArrayList)outputs.get(0);
        
        if(strOutput == null || strOutput.size() == 0) {
            return;
        }
        
        int noOflines = strOutput.size();

        // Each mailbox appears as a block of "Name : value" lines. Fields accumulate until a line
        // that matches none of the earlier prefixes closes the record.
        for(int i = 0; i < noOflines; i++) {
            line = (String)strOutput.get(i);
            if(line == null || line.length()==0) {
                continue;
            }
            line=line.trim();
            // Prefixes are matched after trimming and are case-sensitive, so the output field
            // names must match these spellings.
            if(line.startsWith("StorageGroupName")) {
                StorageGroupName = getStringValue(line);
            }
            else if(line.startsWith("ServerName")) {
                ServerName = getStringValue(line);
            }
            else if(line.startsWith("DatabaseName")) {
                DatabaseName = getStringValue(line);
                // When the storage group field is empty, the database name becomes the grouping
                // key.
                if(StorageGroupName == null || StorageGroupName.trim().length() == 0)
                    StorageGroupName = DatabaseName;
            }
            else if(line.startsWith("DisplayName")) {
                DisplayName = getStringValue(line);
            }
            else if(line.startsWith("DisconnectDate")) {
                DisconnectDate = getStringValue(line);
            }
            else if(line.startsWith("DeletedItemCount")) {
                // Counts use getNumValue, which yields -5 for an unparsable value; sizes are
                // converted to megabytes by getValueInMB.
                DeletedItemCount = getNumValue(line);
            }
            else if(line.startsWith("TotalDeletedItemSize")) {
                TotalDeletedItemSizeMB = getValueInMB(line);
            }
            else if(line.startsWith("ItemCount")) {
                ItemCount = getNumValue(line);
            }
            else if(line.startsWith("TotalItemSize")) {
                TotalItemSizeMB = getValueInMB(line);
            }
            else if(line.startsWith("StorageLimitStatus")) {
                StorageLimitStatus = getStringValue(line);
            }
            else if(line.startsWith("LastLogonTime")) {
                LastLogonTime = getStringValue(line);
            }
            else {
                if(line.startsWith("LastLogoffTime")) {
                    LastLogoffTime = getStringValue(line);
                    // An empty logoff time becomes a single space. This keeps nine non-empty
                    // tokens in the ';'-joined detail string, which StorageGroupTest_DD requires
                    // before it splits the string.
                    if(LastLogoffTime == null || LastLogoffTime.length()==0)
                        LastLogoffTime = " ";
                }
                // the remaining lines close a mailbox record, so record its values
                value = (ArrayList)hashItemCount.get(StorageGroupName);
                if(value == null) {
                    value = new ArrayList();
                }
                value.add(new Double(ItemCount));
                hashItemCount.put(StorageGroupName, value);

                value = (ArrayList)hashItemSize.get(StorageGroupName);
                if(value == null) {
                    value = new ArrayList();
                }
                value.add(new Double(TotalItemSizeMB));
                hashItemSize.put(StorageGroupName, value);

                value = (ArrayList)hashDeletedItemCount.get(StorageGroupName);
                if(value == null) {
                    value = new ArrayList();
                }
                value.add(new Double(DeletedItemCount));
                hashDeletedItemCount.put(StorageGroupName, value);

                value = (ArrayList)hashDeletedItemSize.get(StorageGroupName);
                if(value == null) {
                    value = new ArrayList();
                }
                value.add(new Double(TotalDeletedItemSizeMB));
                hashDeletedItemSize.put(StorageGroupName, value);

                // IssueWarning records, and ProhibitSend or MailboxDisabled records
                // (case-insensitive), are kept as ';'-joined strings of nine fields, in the order
                // StorageGroupTest_DD reads them back.
                if(StorageLimitStatus != null && StorageLimitStatus.length() > 0 && StorageLimitStatus.equalsIgnoreCase("IssueWarning")) {
                    tmpString = ServerName + tmpSeparator + DatabaseName + tmpSeparator + DisplayName + tmpSeparator + ItemCount + tmpSeparator + TotalItemSizeMB + tmpSeparator + DeletedItemCount + tmpSeparator + TotalDeletedItemSizeMB + tmpSeparator + LastLogonTime + tmpSeparator +LastLogoffTime;
                    value = (ArrayList)hashIssueWarningStatus.get(StorageGroupName);
                    if(value == null)
                        value = new ArrayList();
                    value.add(tmpString);
                    hashIssueWarningStatus.put(StorageGroupName, value);
                }

                if(StorageLimitStatus != null && StorageLimitStatus.length() > 0 && (StorageLimitStatus.equalsIgnoreCase("ProhibitSend") || StorageLimitStatus.equalsIgnoreCase("MailboxDisabled"))) {
                    tmpString = ServerName + tmpSeparator + DatabaseName + tmpSeparator + DisplayName + tmpSeparator + ItemCount + tmpSeparator + TotalItemSizeMB + tmpSeparator + DeletedItemCount + tmpSeparator + TotalDeletedItemSizeMB+ tmpSeparator + LastLogonTime + tmpSeparator + LastLogoffTime;
                    value = (ArrayList)hashProhibitSendStatus.get(StorageGroupName);
                    if(value == null)
                        value = new ArrayList();
                    value.add(tmpString);
                    hashProhibitSendStatus.put(StorageGroupName, value);
                }

                // A non-blank disconnect date marks the mailbox as disconnected, and only its
                // display name is kept.
                if(DisconnectDate != null && DisconnectDate.trim().length() > 0) {
                    value = (ArrayList)hashDisconnectedUsers.get(StorageGroupName);
                    if(value == null)
                        value = new ArrayList();
                    value.add(DisplayName);
                    hashDisconnectedUsers.put(StorageGroupName, value);

                }
            }

        }

        //now we have recorded data for all the users.
        Enumeration keys = hashItemCount.keys();
        String key = "";
        while(keys.hasMoreElements()) {
            ArrayList ar = new ArrayList();
            key = (String)keys.nextElement();
            // A missing disconnected or status list counts as zero.
            ArrayList ary = (ArrayList)hashDisconnectedUsers.get(key);
            double arySize = 0;
            if(ary == null)
                arySize = 0;
            else
                arySize = ary.size();
            // The values are added in a fixed order: the disconnected, issue-warning and
            // prohibit-send counts, then the summed item count, item size in MB, deleted item
            // count and deleted item size in MB.
            ar.add(new Double(arySize));

            ary = (ArrayList)hashIssueWarningStatus.get(key);
            arySize = 0;
            if(ary == null)
                arySize = 0;
            else
                arySize = ary.size();
            ar.add(new Double(arySize));

            ary = (ArrayList)hashProhibitSendStatus.get(key);
            arySize = 0;
            if(ary == null)
                arySize = 0;
            else
                arySize = ary.size();
            ar.add(new Double(arySize));

            ary = (ArrayList)hashItemCount.get(key);
            double intValue = 0;
            // A missing list yields -5. Otherwise the per-mailbox values are summed; for example,
            // three mailboxes with 10, 20 and 5 items give 35.
            if( ary == null)
                intValue = -5;
            else {
                int size = ary.size();
                Double dValue = 0d;
                for(int ai = 0; ai < size; ai++) {
                    dValue = (Double)ary.get(ai);
                    if(dValue == null)
                        intValue = 0;
                    else
                        intValue += dValue.doubleValue();
                }
            }
            ar.add(new Double(intValue));

            ary = (ArrayList)hashItemSize.get(key);
            double dblValue = 0;
            if( ary == null)
                dblValue = -5;
            else {
                int size = ary.size();
                Double dValue = 0d;
                for(int ai = 0; ai < size; ai++) {
                    dValue = (Double)ary.get(ai);
                    if(dValue == null)
                        dblValue = 0;
                    else
                        dblValue += dValue.doubleValue();
                }
            }
            ar.add(new Double(dblValue));

            ary = (ArrayList)hashDeletedItemCount.get(key);
            intValue = 0;
            if( ary == null)
                intValue = -5;
            else {
                int size = ary.size();
                Double dValue = 0d;
                for(int ai = 0; ai < size; ai++) {
                    dValue = (Double)ary.get(ai);
                    if(dValue == null)
                        intValue = 0;
                    else
                        intValue += dValue.doubleValue();
                }
            }
            ar.add(new Double(intValue));

            ary = (ArrayList)hashDeletedItemSize.get(key);
            dblValue = 0;
            if( ary == null)
                dblValue = -5;
            else {
                int size = ary.size();
                Double dValue = 0d;
                for(int ai = 0; ai < size; ai++) {
                    dValue = (Double)ary.get(ai);
                    if(dValue == null)
                        dblValue = 0;
                    else
                        dblValue += dValue.doubleValue();
                }
            }
            ar.add(new Double(dblValue));

            // The group's seven values are handed to addNewMeasure under the group name.
            addNewMeasure(key, ar);
        }
    }

    /**
     * Returns the text after the first ':', with later colons restored, then trimmed. For example,
     * "LastLogonTime : 10:30:00" splits into "LastLogonTime ", " 10", "30" and "00", and gives
     * "10:30:00". A line with no value part returns a single space rather than an empty string.
     * StringTokenizer skips empty tokens, so adjacent colons collapse into one.
     */
    private String getStringValue(String line) {
        String value = " ";
        StringTokenizer stk;
        String token = "", tmpToken = "";
        if(line == null || line.length() == 0) {
            return value;
        }
        stk = new StringTokenizer(line, ":");
        if(stk.countTokens() <= 1)
            return value;
        else {
            token = stk.nextToken();
            token = stk.nextToken();
            if(token == null)
                return value;
            value = token;
            while(stk.hasMoreTokens()) {
                tmpToken = stk.nextToken();
                value = value + ":" + tmpToken;
            }
        }

        value = value.trim();
        return value;
    }

    /**
     * Parses the value as an int. A null or empty line, or any parse failure such as "1,234",
     * returns -5.
     */
    private int getNumValue(String line) {
        int retVal = -5;
        String token = "";

        if(line == null || line.length() == 0)
            return retVal;

        token = getStringValue(line);
        if(token == null)
            return retVal;
        try {
            retVal = Integer.parseInt(token);
        }
        catch (Exception e) {
            retVal = -5;
        }
        return retVal;
    }

    private double getValueInGB(String line) {
        double GB = 1024 * 1024 * 1024.0, MB = 1024 * 1024.0, retVal = 0;
        String stringValue = getStringValue(line);
        if( stringValue == null)
            return retVal;

        double dVal;
        String tmpValue;
        if(stringValue.endsWith("KB")) {
            tmpValue = stringValue.substring(0, stringValue.length() - 2);
            try {
                dVal = Double.parseDouble(tmpValue);
                retVal = dVal / MB;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(stringValue.endsWith("B")) {
            tmpValue = stringValue.substring(0, stringValue.length() - 1);
            try {
                dVal = Double.parseDouble(tmpValue);
                retVal = dVal / GB;
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }


        return retVal;
    }

    /**
     * Converts a size such as "12.5 MB (13,107,200 bytes)" to megabytes. It looks for " GB", then
     * " MB", then " KB", then " B", and parses the text before the first unit found. For example,
     * "1.5 GB" gives 1.5 × 1024 = 1536. No unit, a non-positive value or a parse that throws
     * leaves the result at 0. The local named GB holds 1024, the number of megabytes per gigabyte.
     */
    private double getValueInMB(String line) {
        double MB = 1024 * 1024.0, retVal = 0, KB = 1024, GB = 1024;
        double dVal;
        int position;
        String stringValue, tmpValue;
        stringValue = getStringValue(line);
        if( stringValue == null)
            return retVal;

        
        position=-1;
        position=stringValue.indexOf(" GB");
        if(position >-1){
        	stringValue=stringValue.substring(0,position);
    		try {                    
                dVal = EgLangInfo.getDoubleValue(stringValue);
                if (dVal>0)
                	retVal=dVal*GB;
    		} catch (Exception e) { e.printStackTrace(); }
        }
        
        // position stays -1 only while no unit has matched, so at most one branch converts the
        // value.
        if(position ==-1){
            position=-1;
        	position=stringValue.indexOf(" MB");
        	if(position >-1){
            	stringValue=stringValue.substring(0,position);
        		try {                    
                    dVal = EgLangInfo.getDoubleValue(stringValue);
                    if (dVal>0)
                    	retVal=dVal;
        		} catch (Exception e) { e.printStackTrace(); }
            }
        }
        
        if(position ==-1){
            position=-1;
        	position=stringValue.indexOf(" KB");
        	if(position >-1){
            	stringValue=stringValue.substring(0,position);
        		try {                    
                    dVal = EgLangInfo.getDoubleValue(stringValue);
                    if (dVal>0)
                    	retVal=dVal/KB;
        		} catch (Exception e) { e.printStackTrace(); }
            }
        }
        
        if(position ==-1){
            position=-1;
        	position=stringValue.indexOf(" B");
        	if(position >-1){
            	tmpValue=stringValue.substring(0,position);
        		try {                    
                    dVal = EgLangInfo.getDoubleValue(tmpValue);
                    // The byte branch divides by 1048576; for example, 524288 B gives 0.5.
                    if (dVal>0)
                    	retVal=dVal/MB;
        		} catch (Exception e) { e.printStackTrace(); }
            }
        }
       
        return retVal;
     }

    //Now create DD equivalents for the above measures.
    public ArrayList getDisconnectedUsers(String StorageGrp) {
        // Returns the stored list itself, or null when the group had no such entries in the last
        // run. StorageGroupTest_DD reads these lists after computeMeasures.
        ArrayList ar = (ArrayList)hashDisconnectedUsers.get(StorageGrp);
        return ar;
    }

    public ArrayList getIssueWarningUsers(String StorageGrp) {
        ArrayList ar = (ArrayList)hashIssueWarningStatus.get(StorageGrp);
        return ar;
    }

    public ArrayList getProhibitSendUsers(String StorageGrp) {
        ArrayList ar = (ArrayList)hashProhibitSendStatus.get(StorageGrp);
        return ar;
    }
    
    /**
     * Returns an empty string when the local host cannot be resolved, and the constructor treats
     * that like having no host name.
     */
    private String getLocalHostName () {
        String name = "";

        try {

            InetAddress adr = InetAddress.getLocalHost();
            name = adr.getHostName().trim();

        } catch (UnknownHostException ue) {
            ue.printStackTrace();
        }

        return name;

    }
}

/*
 * Turns per-problem process lists held by a SybUserProcsTest into detail rows and uploads them,
 * with one handler each for running, sleeping and infected processes. Each handler casts the
 * passed test object, strips a leading "+" from info to get the lookup key, and fetches that key's
 * list from the matching hashtable. It splits each list entry into five fields, adds one line per
 * entry with addLine, and then calls uploadResults. The upload runs even when the parsing step
 * fails or finds nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SybUserProcsTest_DD extends EgTest_DD {

    /**
     * Holds the result of the latest uploadResults call; each of the three handlers overwrites it,
     * so it reflects only the most recent upload.
     */
    boolean uploadStatus = false;
    /**
     * Reassigned from the obje argument on every handler call, so it always refers to the test
     * object of the latest call.
     */
    private SybUserProcsTest obj = null;

    public SybUserProcsTest_DD (String args) {
        super (args);
    }

    /**
     * Builds one line per running process for the problem named by info, from the cast test
     * object's runningDDHash, and then uploads whatever lines were added. Each line is session id,
     * login, blocking session id, database and command, joined by fieldSep.
     */
    public void Running_processes_dd(String methodName, String measureName, String targetHost,
                                     String reportingName, String portNo, String siteName,
                                     String info,String msmtHost,String msmtTime,
                                     String state,EgTest obje){

        try {
            obj = (SybUserProcsTest)obje;
            Hashtable tempRunHash = obj.runningDDHash;
            int size = 0;
            if (tempRunHash != null )
                size = tempRunHash.size();

            // A null or empty hashtable adds no lines, but control still reaches the upload step
            // below.
            if(tempRunHash != null && size > 0){

                // The hashtable is keyed without the leading plus sign, so info "+abc" is looked
                // up as "abc"; info without a plus is used unchanged.
                String newProblemName = new String(info);
                if(info.startsWith("+"))
                    newProblemName = info.substring(1,info.length());

                // A key with no entry yields a null list, so livesize stays 0 and the loop adds
                // nothing.
                ArrayList runningList = (ArrayList) tempRunHash.get(newProblemName);
                String sessionId = "";
                String loginName= "";
                String blockingSessionId = "";
                String databaseName = "";
                String cmdType = "";
                int livesize = 0;
                if(runningList != null)
                    livesize = runningList.size();

                for(int i=0;i<livesize;i++){
                    String forEachItem = (String)runningList.get(i);

                    // StringTokenizer treats each of the characters '~' and '!' as a delimiter,
                    // and runs of them collapse. So "12~!~sa~!~0~!~master~!~SELECT" gives five
                    // tokens, while "12~!~sa~!~~!~master~!~SELECT" gives only four.
                    StringTokenizer st = new StringTokenizer(forEachItem,"~!~");
                    int llcount = 0;
                    if(st != null)
                        llcount = st.countTokens();
                    // Entries that do not split into exactly five tokens are skipped silently, for
                    // example one with an empty field or a '~' or '!' inside a value.
                    if(llcount == 5){
                        sessionId           = st.nextToken();
                        loginName           = st.nextToken();
                        blockingSessionId   = st.nextToken();
                        databaseName        = st.nextToken();
                        cmdType             = st.nextToken();
                        // The literal text "null", in any letter case, is shown as "-" for the
                        // database and command columns only; login and blocking id are kept as
                        // they came.
                        if( databaseName == null || databaseName.equalsIgnoreCase("null")){
                            databaseName ="-";
                        }
                        if( cmdType == null || cmdType.equalsIgnoreCase("null")){
                            cmdType ="-";
                        }
                        sessionId = EgTest.getValidValue(sessionId,128);
                        databaseName = EgTest.getValidValue(databaseName,128);
                        cmdType = EgTest.getValidValue(cmdType,64);

                        // Field order in the line must stay session, login, blocking id, database,
                        // command, matching the order the tokens were read.
                        addLine(sessionId+fieldSep+loginName+fieldSep+blockingSessionId+fieldSep+databaseName+fieldSep+cmdType);
                    }
                }
            }
        }catch(Exception e){
            // Any failure above is logged and then passed over, including a ClassCastException
            // when obje is not a SybUserProcsTest or a null info. Lines added before the failure
            // are still uploaded below.
            logToErrorFile("Error","SybUserProcsTest_DD "+e.toString());
            e.printStackTrace();
        }
        try{
            // Runs on every call, whether or not any line was added, and its result is stored in
            // uploadStatus.
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error" , "Exception while uploading");
        }


    }

    /**
     * Same flow as Running_processes_dd, but it reads sleepingDDHash, so the key stripping,
     * five-token rule, "null" defaults and unconditional upload all apply in the same way.
     */
    public void Sleeping_processes_dd(String methodName, String measureName, String targetHost,
                                     String reportingName, String portNo, String siteName,
                                     String info,String msmtHost,String msmtTime,
                                     String state,EgTest obje){

        try {
            obj = (SybUserProcsTest)obje;
            Hashtable tempSleepHash = obj.sleepingDDHash;
            int size = 0;
            if (tempSleepHash != null )
                size = tempSleepHash.size();

            if(tempSleepHash != null && size > 0){

                // "+abc" becomes the key "abc", matching how the sleeping hashtable is keyed.
                String newProblemName = new String(info);
                if(info.startsWith("+"))
                    newProblemName = info.substring(1,info.length());

                ArrayList sleepingList = (ArrayList) tempSleepHash.get(newProblemName);
                String sessionId = "";
                String loginName= "";
                String blockingSessionId = "";
                String databaseName = "";
                String cmdType = "";
                int livesize = 0;
                if(sleepingList != null)
                    livesize = sleepingList.size();

                for(int i=0;i<livesize;i++){
                    String forEachItem = (String)sleepingList.get(i);

                    StringTokenizer st = new StringTokenizer(forEachItem,"~!~");
                    int llcount = 0;
                    if(st != null)
                        llcount = st.countTokens();
                    // Only five-token entries produce a line; others are dropped without logging.
                    if(llcount == 5){
                        sessionId           = st.nextToken();
                        loginName           = st.nextToken();
                        blockingSessionId   = st.nextToken();
                        databaseName        = st.nextToken();
                        cmdType             = st.nextToken();
                        if( databaseName == null || databaseName.equalsIgnoreCase("null")){
                            databaseName ="-";
                        }
                        if( cmdType == null || cmdType.equalsIgnoreCase("null")){
                            cmdType ="-";
                        }
                        sessionId = EgTest.getValidValue(sessionId,128);
                        databaseName = EgTest.getValidValue(databaseName,128);
                        cmdType = EgTest.getValidValue(cmdType,64);

                        addLine(sessionId+fieldSep+loginName+fieldSep+blockingSessionId+fieldSep+databaseName+fieldSep+cmdType);
                    }
                }
            }
        }catch(Exception e){
            logToErrorFile("Error","SybUserProcsTest_DD "+e.toString());
            e.printStackTrace();
        }
        try{
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error" , "Exception while uploading");
        }


    }

    /**
     * Builds infected-process lines from infectedDDHash using a different field order from the
     * other two handlers: id, database id, command name, login, blocking session id. It then
     * uploads as they do.
     */
    public void Infected_processes_dd(String methodName, String measureName, String targetHost,
                                     String reportingName, String portNo, String siteName,
                                     String info,String msmtHost,String msmtTime,
                                     String state,EgTest obje){

        try{
            obj = (SybUserProcsTest)obje;
            Hashtable infectedDDHash = obj.infectedDDHash;
            int isize = 0;
            if (infectedDDHash != null )
                isize = infectedDDHash.size();

            if(infectedDDHash != null && isize > 0){
                // Same key rule as the other handlers: a leading "+" in info is dropped before the
                // lookup.
                String newProblemName = new String(info);
                if(info.startsWith("+"))
                    newProblemName = info.substring(1,info.length());

                ArrayList infectList = (ArrayList) infectedDDHash.get(newProblemName);
                String tId = "";
                String dbId = "";
                String cmdName= "";
                String loginName = "";
                String blockingSessionID= "";
                int dsize = 0;
                if(infectList != null)
                    dsize = infectList.size();

                for(int j=0;j < dsize;j++){
                    String forEachBrkLvl = (String)infectList.get(j);

                    StringTokenizer st = new StringTokenizer(forEachBrkLvl,"~!~");
                    int jsize = 0;
                    if(st != null)
                        jsize = st.countTokens();
                    // With five tokens, the first token is the id and the next four fill the
                    // remaining columns in order.
                    if(jsize == 5){
                        tId     = st.nextToken();
                    }
                    dbId                = st.nextToken();
                    cmdName             = st.nextToken();
                    loginName           = st.nextToken();
                    blockingSessionID   = st.nextToken();
                    // Here the "null" text defaults to "-" for login and blocking session id, not
                    // for the database id or command name.
                    if( loginName == null || loginName.equalsIgnoreCase("null")){
                        loginName ="-";
                    }
                    if( blockingSessionID == null || blockingSessionID.equalsIgnoreCase("null")){
                        blockingSessionID ="-";
                    }
                    tId                 = EgTest.getValidValue(tId,128);
                    loginName           = EgTest.getValidValue(loginName,128);
                    blockingSessionID   = EgTest.getValidValue(blockingSessionID,64);

                    // Column order is id, database id, command, login, blocking id, the same order
                    // the tokens were read in.
                    addLine(tId+fieldSep+dbId+fieldSep+cmdName+fieldSep+loginName+fieldSep+blockingSessionID);
                }
                }
        }catch(Exception e){
            logToErrorFile("Error","SybUserProcsTest_DD "+e.toString());
            e.printStackTrace();
        }
        try{
            // The upload runs even if parsing threw, so a partial set of lines is still sent.
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error" , "Exception while uploading");
        }
    }

 }

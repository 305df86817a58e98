/*
 * Polls a MongoDB replica set's replSetGetStatus output and turns each member into a row of six
 * numeric measures. computeMeasures opens a new client with the configured authentication on every
 * call. getReplicationData runs the command and hands each member document to
 * parseReplicationInfo, which fills replicationHash with a positional list of field values keyed
 * by member name. computeMeasures then compares each member's state against prevhash from the
 * previous poll, derives heartbeat lag through diffTimeFormat, records a detailed-diagnosis string
 * in ddHash when a member changes into state 1, and closes the client; ddHash is public so
 * MongoRepStatusTest_DD can look up the entry for the member named in an event.
 */
package unnamed;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * <P>
 * contain source code for performing the MongoDb replication status test
 */
public class MongoRepStatusTest extends MongoDbBaseTest {

    /**
     * Previous poll's copy of replicationHash and the baseline for state-change detection; when it
     * is empty, the next poll reports -5 for the change flag, the heartbeat lag and the last
     * column.
     */
    private Hashtable prevhash = new Hashtable();
    /**
     * Maps a member name to a detailed-diagnosis string for members that changed into state 1
     * during this poll; it is rebuilt every poll and read by MongoRepStatusTest_DD.
     */
    public Hashtable ddHash = new Hashtable();
    /**
     * Maps a member name to that member's field values in document order; it is rebuilt each poll
     * and also holds entries under the empty key (see parseReplicationInfo).
     */
    private Hashtable replicationHash = new Hashtable();
    /**
     * Only ever true in this class, so the connect-and-measure block runs on every call.
     */
    private boolean isFirst = true;
    /**
     * Holds the errmsg reported by replSetGetStatus for the current poll; it is null when the
     * command returned none.
     */
    private String errMsg = null;
    /**
     * The pattern matches the text Date.toString produces, which is how member dates and the local
     * current time reach diffTimeFormat as strings.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy");
    /**
     * Scratch Date that diffTimeFormat overwrites on each parse.
     */
    private Date d = new Date();
    /**
     * static String for the separator, for event
     */
    private static String  fieldSep = new String("");
    /**
     * Lock object for the one-time static initialisation of fieldSep.
     */
    private static String sync0 = new String("x");
    /**
     * Local clock time as Date.toString text, set when parseReplicationInfo sees a CurrentTime
     * key; it is the "now" side of the heartbeat lag.
     */
    private String currMongoTime = null;
    /**
     * The client and database are created at the start of each poll and released in the outer
     * finally.
     */
    MongoClient mongoClient = null;
    DB db = null;
    /**
     * Throttles the "not supported" log: a message is written when the counter is 0 or above 3, so
     * the 1st, 5th, 9th and later polls of a run of such errors are logged.
     */
    private int msgLogCounter = 0;



    /**
     * initialization for the test
     * @param argumentString contain all the arguments as a string
     */
    public MongoRepStatusTest(String argumentString[]){
        super(argumentString);

        setMeasureCount(measureCount);

        isNewDynamicInfoTest = true;

        // Double-checked, so only the first constructor call across all instances takes the lock
        // and fetches the separator used to join detailed-diagnosis fields.
        if(fieldSep.length() == 0){
            synchronized(sync0){
                if(fieldSep.length() == 0){
                    EgTesterInfo egtestinfo = new EgTesterInfo("agent");
                    fieldSep =  egtestinfo.getDDSeparator1();
                }
            }
        }
    }
    
    /**
     * Runs one poll: it connects, reads replica set status, emits one measure row per member
     * through addNewMeasure, then keeps this poll's data as the baseline for the next. The table
     * argument is not read.
     */
    @Override
    public void computeMeasures(Hashtable table) {
        boolean returnValue = true;
        // Reset at the start of each poll so members, diagnosis entries or errors from the last
        // poll never carry into this one.
        replicationHash = new Hashtable();
        ddHash = new Hashtable();
        errMsg = null;
        try {

            if (isFirst) {
                try {
                    System.out.println(entity + " authMechanism::" + authMechanism);
                    // NONE with no user connects without credentials; NONE with a user goes
                    // through createCredential, which leaves the mechanism unspecified.
                    if (authMechanism.equalsIgnoreCase("NONE") && userName.length() == 0) {
                        mongoClient = new MongoClient(new ServerAddress(targetHost, portNumber));
                    } else if (authMechanism.equalsIgnoreCase("NONE")) {
                        final MongoCredential credential = MongoCredential.createCredential(userName, dbName, passWord.toCharArray());

                        mongoClient = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>() {
                            {
                                add(credential);
                            }
                        });
                    } else if (authMechanism.equalsIgnoreCase("SCRAM-SHA-1")) {
                        final MongoCredential credential = MongoCredential.createScramSha1Credential(userName, dbName, passWord.toCharArray());
                        mongoClient = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>() {
                            {
                                add(credential);
                            }
                        });
                    } else if (authMechanism.equalsIgnoreCase("PLAIN")) {
                        // PLAIN credentials use the $external source; dbName is then set to admin,
                        // which getDB below and every later poll use.
                        dbName = "$external";
                        final MongoCredential credential = MongoCredential.createPlainCredential(userName, dbName, passWord.toCharArray());
                        mongoClient = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>() {
                            {
                                add(credential);
                            }
                        });
                        dbName = "admin";
                    } else if (authMechanism.equalsIgnoreCase("GSSAPI")) {
                        // GSSAPI and X.509 credentials take only the user name; no password or
                        // source database is passed.
                        final MongoCredential credential = MongoCredential.createGSSAPICredential(userName);
                        mongoClient = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>() {
                            {
                                add(credential);
                            }
                        });
                    }else if (authMechanism.equalsIgnoreCase("MONGODB-X509")) {
                        final MongoCredential credential = MongoCredential.createMongoX509Credential(userName);
                        mongoClient = new MongoClient(new ServerAddress(targetHost, portNumber), new ArrayList<MongoCredential>() {
                            {
                                add(credential);
                            }
                        });
                    }
                    // An unmatched mechanism leaves mongoClient unchanged; on the first poll it is
                    // still null, so getDB throws and the catch path runs.
                    db = mongoClient.getDB(dbName);
                } catch (Exception e) {
                    logToErrorFile("ERROR :", entity, " Could not connect to the database server for targetHost=" + targetHost + " Exception is :" + e.toString());
                    e.printStackTrace();
                    returnValue = false;
                } finally {
                    // On failure the client is closed and prevhash is cleared, so the next
                    // successful poll starts without a baseline; this return still passes through
                    // the outer finally.
                    if (!returnValue) {
                        if (db != null) {
                            db = null;
                        }
                        if (mongoClient != null) {
                            mongoClient.close();
                        }
                        prevhash = new Hashtable();
                        return;
                    }
                }
                try {
                    // Command errors are caught inside getReplicationData, and this catch covers
                    // anything else it throws, so the poll continues with whatever was collected.
                    getReplicationData(db);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Either errmsg text ends the poll without measures and leaves prevhash as it was.
                if (errMsg != null && (errMsg.indexOf("not running") >= 0 || errMsg.indexOf("no replset config") >= 0)) {
                    if (msgLogCounter > 3 || msgLogCounter == 0) {
                        logToErrorFile("INFO :", entity, " Test is not support, beacuse for the targetHost " + targetHost + " " + errMsg + " reportingName :" + reportingName);
                        msgLogCounter = 0;
                    }
                    msgLogCounter++;
                    return;
                }
                if (replicationHash != null && replicationHash.size() > 0) {
                    String heartStr = null;
                    String state = null;
                    String optTimeToMins = null;
                    // -5 is the value reported for any measure that cannot be computed.
                    double preStatem = -5;

                    double isPrimaryInt = -5;
                    double optimeToSeconds = -5;
                    String memberkey = "";
                    String master = "";
                    // not reset per member: keeps the last computed value when no heartbeat time is available
                    double timeToSeconds = -5;
                    double noDiffOptime = -5;
                    // Hashtable enumeration order is unspecified, so which state-1 member master
                    // holds when it is read below depends on hashing.
                    Enumeration enumeration = replicationHash.keys();
                    while (enumeration.hasMoreElements()) {

                        preStatem = -5;
                        memberkey = (String) enumeration.nextElement();
                        // parseReplicationInfo files the fields seen before a member's name under
                        // the empty key, and the CurrentTime lookup adds another such entry; none
                        // of these is a member.
                        if (memberkey == null || memberkey.length() == 0) {
                            continue;
                        }
                        ArrayList currHashList = (ArrayList) replicationHash.get(memberkey);
                        // The indexes are positions in the member document's field order, because
                        // parseReplicationInfo adds one element (a value or "_") per field; if the
                        // server orders fields differently, these reads shift.
                        heartStr = (String) currHashList.get(2);
                        state = (String) currHashList.get(3);
                        optTimeToMins = (String) currHashList.get(5);

                        // A parse failure gives -5; a positive value is divided by 60, so 3600
                        // becomes 60.
                        optimeToSeconds = getDoubleValue(optTimeToMins);

                        if (optimeToSeconds > 0) {
                            optimeToSeconds = optimeToSeconds / 60;
                        }
                        if (heartStr == null && heartStr.length() == 0) {
                            heartStr = "-5";
                        }
                        if (state == null && state.length() == 0) {
                            state = "-5";
                        }
                        ArrayList valueArr = new ArrayList();

                        // When a baseline exists, a member missing from the previous poll is
                        // skipped now and reported from the next poll on.
                        if (prevhash != null && prevhash.size() > 0) {
                            String statestr = null;
                            String lastHeartbeat = null;
                            ArrayList prevValueArr = (ArrayList) prevhash.get(memberkey);
                        
                            if (prevValueArr == null || prevValueArr.size() == 0) {
                                continue;
                            }

                            statestr = (String) prevValueArr.get(3);
                            // A state that differs from the previous poll's, compared as text
                            // ignoring case, sets the change flag to 1; an equal state sets it to
                            // 0.
                            if (statestr == null || ( statestr != null && !statestr.equalsIgnoreCase(state))) {
                                preStatem = 1;
                                // A member that changed into state 1 gets a diagnosis line made of
                                // master, the member name and the formatted index-9 value, joined
                                // by fieldSep; master holds a state-1 member enumerated earlier in
                                // this poll, or is empty.
                                if (state != null && state.equalsIgnoreCase("1")){
                                   
                                    String currdatetime = (String)currHashList.get(9);
                                    currdatetime = dateFormat(currdatetime);
                                    String primaryDDvalue = master+fieldSep+memberkey+fieldSep+currdatetime;
                                    ddHash.put(memberkey,primaryDDvalue);

                                }
                            } else {
                                preStatem = 0;
                            }
                          

                            // For members not in state 1, the lag is the local current time minus
                            // the index-8 heartbeat value; the CurrentTime document is parsed only
                            // to set currMongoTime.
                            if (state != null && !state.equalsIgnoreCase("1")) {
                                lastHeartbeat = (String) currHashList.get(8);

                                Object curmongoTime = null;

                                curmongoTime = new BasicDBObject("CurrentTime", new Date());
                                parseReplicationInfo(curmongoTime);
                                if (lastHeartbeat != null && lastHeartbeat.length() > 0 && !lastHeartbeat.equalsIgnoreCase("_")) {
                                    timeToSeconds = diffTimeFormat(currMongoTime, lastHeartbeat);
                                }
                            } else {
                                timeToSeconds = -5;
                            }
                             if (state != null && state.equalsIgnoreCase("1")) {// state 1 is PRIMARY
                                master = memberkey;
                            }
                             // The primary flag is 1 for state 1 and 0 for any other state.
                             if (state.equalsIgnoreCase("1")) {
                                isPrimaryInt = 1;
                            } else {
                                isPrimaryInt = 0;
                            }
                            // Row order is index-2 value, state, change flag, index-5 value in
                            // minutes, lag in seconds and primary flag. new Double on non-numeric
                            // text throws, which ends the poll in the outer catch before prevhash
                            // is updated.
                            valueArr.add(new Double(heartStr));
                            valueArr.add(new Double(state));
                            valueArr.add(new Double(preStatem));
                            valueArr.add(new Double(optimeToSeconds));
                            valueArr.add(new Double(timeToSeconds));
                            valueArr.add(new Double(isPrimaryInt));
                            System.out.println("MongoRepStatusTest ReportingName:::"+reportingName+"  If measureList-----"+valueArr);

                            addNewMeasure(memberkey, valueArr);
                        } else {
                            // Without a baseline, the change flag, the lag and the sixth column
                            // are all -5, and the primary flag is not reported.
                            valueArr.add(new Double(heartStr));
                            valueArr.add(new Double(state));
                            valueArr.add(new Double(preStatem));
                            valueArr.add(new Double(optimeToSeconds));
                            valueArr.add(new Double(timeToSeconds));
                            valueArr.add(new Double(noDiffOptime));
                            System.out.println("MongoRepStatusTest ReportingName:::"+reportingName+"  else measureList-----"+valueArr);
                            addNewMeasure(memberkey, valueArr);
                        }
                    }//end of while 
                }
                    // This runs whenever connecting succeeded, even if no members were parsed, in
                    // which case the next poll has no baseline. The copy is shallow, but
                    // replicationHash is replaced rather than cleared at the next poll.
                    prevhash = (Hashtable) replicationHash.clone();
                
            }// end of isFirst
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The client is closed after every poll, so each call opens a fresh connection.
            if (db != null) {
                db = null;
            }
           
            if (mongoClient != null) {
                mongoClient.close();
            }
        }
    }
     /**
      * Runs replSetGetStatus on the given database and passes each element of the members array to
      * parseReplicationInfo. Exceptions are printed and swallowed, keeping whatever was parsed
      * before the failure.
      */
     private void getReplicationData(DB db) {
        // get replication data from db
        CommandResult comdResult = null;
        BasicDBList list = null;
        try {

            comdResult = db.command("replSetGetStatus");
            Iterator<Map.Entry<String, Object>> it = comdResult.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = it.next();
                String key = (String) pairs.getKey();
                
                Object value = pairs.getValue();
                if(key != null && key.equalsIgnoreCase("errmsg")){
                    // Stored for this poll; it is cleared at the start of each poll.
                    errMsg = value.toString();
                    continue;
                }
                if (key != null && (key.equalsIgnoreCase("members"))) {
                    list = (BasicDBList) value;
                    if (list != null && list.size() > 0) {

                        for (int i = 0; i < list.size(); i++) {
                            parseReplicationInfo(list.get(i));
                        }
                    }
                }
            }
            // Empties the result map once all of its entries have been read.
            comdResult.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    

    /**
     * Turns one document into a list with one entry per field in iteration order: the trimmed
     * value for the listed keys and "_" for any other key. The list is stored under the current
     * name after each field, so fields before the name key land under "" and the same list object
     * then sits under both keys; for _id, name, health it is put under "" after _id, then under
     * the member name.
     */
    private void parseReplicationInfo(Object obj) {
        String name = "";
        BasicDBObject basObj = null;

        String key = null;
        String value = null;

        ArrayList serValueList = new ArrayList();
        basObj = (BasicDBObject) obj;
        Iterator<Map.Entry<String, Object>> itRep = basObj.entrySet().iterator();
        while (itRep.hasNext()) {
            Map.Entry pair = itRep.next();
            key = (String) pair.getKey();
            // toString on a Date value yields Date.toString text, the form that sdf parses later.
            value = pair.getValue().toString();
            if (key != null) {
                
                // The CurrentTime key comes from the document computeMeasures builds with the
                // local time.
                if(key.equalsIgnoreCase("CurrentTime")){
                    currMongoTime = value;
                }
                if (key.equalsIgnoreCase("name")) {
                    name = value;
                }
               if (key.equalsIgnoreCase("_id")
                        || key.equalsIgnoreCase("name")
                        || key.equalsIgnoreCase("health")
                        || key.equalsIgnoreCase("state")
                        || key.equalsIgnoreCase("stateStr")
                        || key.equalsIgnoreCase("uptime")
                        || key.equalsIgnoreCase("optimeDate")
                        || key.equalsIgnoreCase("lastHeartbeat")
                        || key.equalsIgnoreCase("lastHeartbeatRecv")
                        || key.equalsIgnoreCase("pingMs")
                        || key.equalsIgnoreCase("electionTime")
                        ||key.equalsIgnoreCase("electionDate")) {
                    serValueList.add(new String(value.trim()));
                    replicationHash.put(name, serValueList);
                } else {
                    serValueList.add(new String("_"));
                    replicationHash.put(name, serValueList);
                }

            }
        }
    }
     /**
      * Returns -5 when the text is null or not a number, because the parse exception is caught and
      * printed.
      */
     private double getDoubleValue(String value) {
        double dVal = -5;
        try {
            dVal = Double.parseDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dVal;
    }
     /**
      * Parses both strings with sdf and returns current minus heart; a positive difference is
      * converted to seconds, so 10:00:30 against 10:00:00 gives 30000 ms and then 30.0. It returns
      * -5 if either string fails to parse.
      */
     public double diffTimeFormat(String current, String heart) {
        double timeDiff = -5;
        try {
            double min = -5;
            double sec = -5;

            long hearTsec = 0;
            long curSec = 0;
            
             d = sdf.parse(current);
             curSec = d.getTime();
           d = sdf.parse(heart);
             hearTsec = d.getTime();
          

            if (curSec >= 0 && hearTsec >= 0) {
                long time = curSec - hearTsec;
                timeDiff = time;
                if (timeDiff > 0) {
                    timeDiff = timeDiff / 1000;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeDiff;
    }

    /**
     * Builds the test from the command-line arguments and runs a single poll with an empty table.
     */
    public static void main(String args[]) {
        Hashtable table = new Hashtable();

        MongoRepStatusTest rcindexTest = new MongoRepStatusTest(args);
        rcindexTest.computeMeasures(table);
    }


}

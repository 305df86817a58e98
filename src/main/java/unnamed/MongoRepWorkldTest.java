/*
 * Reports MongoDB replica-set replication workload on each computeMeasures call. It gives
 * per-second rates of the six replicated counters from getData, the optime lag between primary and
 * secondary, the time span the oplog covers, that span minus the lag, and the oplog's allocated
 * and used size in megabytes. Each run opens its own MongoClient for the configured auth mechanism
 * and fills replicationHash from replSetGetStatus. It then reads the oplog's stats and its oldest
 * and newest entries, and closes the client in finally. Rates and lag compare against the previous
 * run, which is held in prevOperCouterList and prevHash.
 */
package unnamed;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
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
import java.util.Set;

public class MongoRepWorkldTest extends MongoDbBaseTest {
    
    /**
     * Counter strings from the last run that added a measure, read by index 0 to 5 below. The list
     * is empty until then, which makes computeMeasures add a list of -5 values instead of rates.
     */
    private ArrayList prevOperCouterList = new ArrayList();
    /**
     * Member entries from the previous run; the per-member lag loop below computes a lag only for
     * members found here.
     */
    private Hashtable prevHash = new Hashtable();
    /**
     * Maps each member name to a two-item list filled by parseReplicationInfo. It is rebuilt empty
     * at the start of each computeMeasures call, then handed to prevHash when non-empty.
     */
    private Hashtable replicationHash = new Hashtable();
    /**
     * Set when replSetGetStatus reports an errmsg, and cleared at the start of each run.
     */
    private String errMsg = null;
    private boolean isRunning = true;
    
    /**
     * Opened during each run and closed in the finally block of computeMeasures; db is set from it
     * and cleared there as well.
     */
    MongoClient mongoClient = null;
    DB db = null;
    /**
     * The pattern matches the text that java.util.Date.toString produces, which is the form
     * optimeDate values take after toString in parseReplicationInfo. diffTimeFormat parses with it
     * and stores each result in parsedDate.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy");
    Date parsedDate = new Date();
    private int msgLogCounter = 0;

    public MongoRepWorkldTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }
    
    @Override
    public void computeMeasures(Hashtable measurements) {
        // Both are reset before the isRunning check, so no early return leaves the previous run's
        // members or error message in place.
        replicationHash = new Hashtable();
        errMsg = null;
        try {
            
            if(!isRunning){
                return;
            }
            
            collectMetrics();
            // A null or empty table ends the run before any connection attempt, though the finally
            // block still runs.
            Hashtable resultHash = getData();
            if (resultHash == null || resultHash.size() == 0) {
                return;
            }
            
            // Expected to hold six numeric strings. Its size is checked only after the lag and
            // oplog reads, so those reads still run when it is missing or short.
            ArrayList opcountersRepl  =  (ArrayList)resultHash.get("opcountersRepl");
            
            double timeDiffVal = 0.0;
            double opLogSize = 0.0;
            double usedSize = 0.0;
            // readHeadTime stays 0.0 unless the oplog span exceeds the lag further down.
            double readHeadTime = 0.0;
            
            ArrayList replicationList = new ArrayList();

            
            try {
                
                // The if chain below picks the credential by a case-insensitive match on
                // authMechanism. "NONE" with an empty userName connects with no credential at all.
                System.out.println(entity+" authMechanism::"+authMechanism);
                //Get the MongoClient instance.
               if(authMechanism.equalsIgnoreCase("NONE") && userName.length() == 0){
                    
                    mongoClient = new MongoClient( new ServerAddress(targetHost,portNumber) );
                
                }else if(authMechanism.equalsIgnoreCase("NONE")){
                    
                    // "NONE" with a userName builds a credential whose mechanism is left to the
                    // driver to choose.
                    MongoCredential credentials = MongoCredential.createCredential(userName, dbName, passWord.toCharArray());
                    mongoClient = new MongoClient( new ServerAddress(targetHost,portNumber), new ArrayList<MongoCredential>(){{add(credentials);}} );
                
                }else if(authMechanism.equalsIgnoreCase("SCRAM-SHA-1")){
                    
                    MongoCredential credentials = MongoCredential.createScramSha1Credential(userName, dbName, passWord.toCharArray());
                    mongoClient = new MongoClient( new ServerAddress(targetHost,portNumber), new ArrayList<MongoCredential>(){{add(credentials);}} );
                
                }else if(authMechanism.equalsIgnoreCase("PLAIN")){
                    
                    // PLAIN credentials are created against the "$external" source. dbName is then
                    // set to "admin", so getDB below and all later runs use "admin" whatever
                    // dbName held before.
                    dbName = "$external";
                    MongoCredential credentials = MongoCredential.createPlainCredential(userName, dbName, passWord.toCharArray());
                    mongoClient = new MongoClient( new ServerAddress(targetHost,portNumber), new ArrayList<MongoCredential>(){{add(credentials);}} );
                    dbName = "admin";
                
                }else if(authMechanism.equalsIgnoreCase("GSSAPI")){
                    
                    // GSSAPI and MONGODB-X509 credentials take only the user name; passWord is not
                    // used for them.
                    MongoCredential credentials = MongoCredential.createGSSAPICredential(userName);
                    mongoClient = new MongoClient( new ServerAddress(targetHost,portNumber), new ArrayList<MongoCredential>(){{add(credentials);}} );
                
                }else if(authMechanism.equalsIgnoreCase("MONGODB-X509")){
                    
                    MongoCredential credentials = MongoCredential.createMongoX509Credential(userName);
                    mongoClient = new MongoClient( new ServerAddress(targetHost,portNumber), new ArrayList<MongoCredential>(){{add(credentials);}} );
                    
                }
           
                db = mongoClient.getDB(dbName);
                
            } catch (Exception e) {
                // On failure prevHash is emptied. The first run after reconnecting therefore finds
                // no previous member entries and leaves the lag at 0.0.
                logToErrorFile("ERROR :", entity, " Could not connect to the database server for targetHost=" + targetHost + " Exception is :" + e.toString());
                e.printStackTrace();
                if (db != null) {
                    db = null;
                }
                if (mongoClient != null) {
                    mongoClient.close();
                }
                prevHash = new Hashtable();
                return;
            }
            
            try {
                // Throwable is caught here and around the oplog read, so a failing status read
                // still lets the run reach the errMsg check and the oplog step.
                getReplicationData(db);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            
            // A replSetGetStatus error containing "not running" or "no replset config" ends the
            // run before the oplog read, and no measure is added.
            if (errMsg != null && (errMsg.indexOf("not running") >= 0 || errMsg.indexOf("no replset config") >= 0)) {
                
                // The message is logged when the counter is 0 or above 3; the counter is then
                // reset and incremented. Trace: runs 1 to 4 leave it at 1, 2, 3, 4, and run 5
                // finds 4 and logs again, so the message appears on every fourth such run.
                if (msgLogCounter > 3 || msgLogCounter == 0) {
                    logToErrorFile("INFO :", entity, " Test is not support, beacuse for the targetHost " + targetHost + " " + errMsg + " reportingName :" + reportingName);
                    msgLogCounter = 0;
                }
                msgLogCounter++;
                return;
            }

            try {
                // If this read fails or returns fewer than three values, replicationList.get below
                // throws on a run that has previous counters. The outer catch then ends the run
                // without a measure and leaves prevOperCouterList unchanged.
                replicationList = getReplicationOplogData(db);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Only members also present in the previous run are used. State "1" is PRIMARY and "2"
            // is SECONDARY in replSetGetStatus, and each later match overwrites the earlier value.
            if (replicationHash != null && replicationHash.size() > 0) {
                String stateValue = "";
                String primaryValue = "";
                String secondaryValue = "";
                Enumeration hsKeys = replicationHash.keys();
                while (hsKeys.hasMoreElements()) {
                    String keyVal = (String) hsKeys.nextElement();
                    ArrayList arrayList = (ArrayList) replicationHash.get(keyVal);
                    ArrayList prevArrayList = (ArrayList) prevHash.get(keyVal);
                    if (prevArrayList != null && prevArrayList.size() != 0) {
                        // Index 0 is read as the state and index 1 as the optime date. This relies
                        // on parseReplicationInfo meeting "state" before "optimeDate" in the
                        // member document.
                        stateValue = (String) arrayList.get(0);
                        if (stateValue != null && stateValue.equalsIgnoreCase("1")) {
                            primaryValue = (String) arrayList.get(1);
                        } else if (stateValue != null && stateValue.equalsIgnoreCase("2")) {
                            secondaryValue = (String) arrayList.get(1);
                        }
                    }
                }
                // The lag is taken once all members are read, so it does not depend on whether the
                // primary is enumerated before the secondary; with several secondaries the last
                // one enumerated is used.
                timeDiffVal = diffTimeFormat(primaryValue, secondaryValue);
                // The current members become the baseline only when this run found some, so an
                // empty status leaves the older baseline in place.
                prevHash = replicationHash;
            }
            
            // Returning here skips the update of prevOperCouterList at the end, so the next run's
            // rates are measured against the last six-counter reading.
            if (opcountersRepl == null || opcountersRepl.size() != 6) {
                return;
            }
            
            ArrayList valuesList = new ArrayList();
            // With no earlier counters no rate can be formed, so eleven -5 values are added, one
            // for each slot of the normal list below.
            if (prevOperCouterList == null || prevOperCouterList.size() <= 0) {
                
                ArrayList valuesList1 = new ArrayList();
                valuesList1.add(new Double(-5));
                valuesList1.add(new Double(-5));
                valuesList1.add(new Double(-5));
                valuesList1.add(new Double(-5));
                valuesList1.add(new Double(-5));
                valuesList1.add(new Double(-5));
                valuesList1.add(new Double(-5));
                valuesList1.add(new Double(-5));
                valuesList1.add(new Double(-5));
                valuesList1.add(new Double(-5));
                valuesList1.add(new Double(-5));
                addNewMeasure(valuesList1);
                
            } else {
                
                // Each counter becomes a per-second rate through getDiff. For example, 1200 now
                // and 1000 before with timeSinceLastTest 60 gives 3.33.
                double insertReplValue = getDoubleValue((String) opcountersRepl.get(0));
                double queryReplValue = getDoubleValue((String) opcountersRepl.get(1));
                double updateReplValue = getDoubleValue((String) opcountersRepl.get(2));
                double deleteReplValue = getDoubleValue((String) opcountersRepl.get(3));
                double getMoreReplValue = getDoubleValue((String) opcountersRepl.get(4));
                double commandReplValue = getDoubleValue((String) opcountersRepl.get(5));
                double prevInsertReplValue = getDoubleValue((String) prevOperCouterList.get(0));
                double prevQueryReplValue = getDoubleValue((String) prevOperCouterList.get(1));
                double prevUpdateReplValue = getDoubleValue((String) prevOperCouterList.get(2));
                double prevDeleteReplValue = getDoubleValue((String) prevOperCouterList.get(3));
                double prevGetMoreReplValue = getDoubleValue((String) prevOperCouterList.get(4));
                double prevCommandReplValue = getDoubleValue((String) prevOperCouterList.get(5));
                double diffInsertReplValue = getDiff(insertReplValue, prevInsertReplValue);
                double diffQueryReplValue = getDiff(queryReplValue, prevQueryReplValue);
                double diffUpdateReplValue = getDiff(updateReplValue, prevUpdateReplValue);
                double diffDeleteReplValue = getDiff(deleteReplValue, prevDeleteReplValue);
                double diffGetMoreReplValue = getDiff(getMoreReplValue, prevGetMoreReplValue);
                double diffCommandReplValue = getDiff(commandReplValue, prevCommandReplValue);
                // Index 0 is the oplog's maxSize and index 1 its size, both taken in bytes from
                // the collection stats, in the order getReplicationOplogData adds them.
                opLogSize = ((Double) replicationList.get(0)).doubleValue();
                usedSize = ((Double) replicationList.get(1)).doubleValue();
                // time span covered by the oplog, in seconds
                double oplogTimeDiffVal = ((Double) replicationList.get(2)).doubleValue();
                // readHeadTime is the oplog span left after subtracting the lag. For example, a
                // span of 3600 s and a lag of 10 s gives 3590, while a lag at or above the span
                // leaves it at 0.0.
                if (oplogTimeDiffVal > timeDiffVal) {
                    readHeadTime = (oplogTimeDiffVal - timeDiffVal);
                }
                // Converts bytes to megabytes, so 1048576 bytes becomes 1.0.
                opLogSize = (opLogSize / (1024 * 1024));
                usedSize = (usedSize / (1024 * 1024));
                // Rounds the used size up to two decimals: 1.2341 MB becomes ceil(123.41)/100 =
                // 1.24.
                usedSize = Math.ceil(usedSize * 100) / 100;
                
                System.out.println("opLogSize::"+opLogSize);
                System.out.println("usedSize::"+usedSize);
                System.out.println("timeDiffVal::"+oplogTimeDiffVal);
                System.out.println("readHeadTime::"+readHeadTime);
                System.out.println("VALUE FROM LIST::"+replicationList);

                // Measure order is the six rates, lag, oplog span, span minus lag, oplog size and
                // used size. The first-run list above has the same eleven slots.
                valuesList.add(new Double(diffInsertReplValue));
                valuesList.add(new Double(diffQueryReplValue));
                valuesList.add(new Double(diffUpdateReplValue));
                valuesList.add(new Double(diffDeleteReplValue));
                valuesList.add(new Double(diffGetMoreReplValue));
                valuesList.add(new Double(diffCommandReplValue));
                valuesList.add(new Double(timeDiffVal));
                valuesList.add(new Double(oplogTimeDiffVal));
                valuesList.add(new Double(readHeadTime));
                valuesList.add(new Double(opLogSize));
                valuesList.add(new Double(usedSize));
                
                System.out.println("VALUE FROM measureList::"+valuesList);
                System.out.println("MongoRepWorkldTest "+ "ReportingName:::"+reportingName + "  measureList-----" + valuesList);
                addNewMeasure(valuesList);
            }

            // Stored only after a measure was added, so it becomes the baseline for the next run's
            // rates.
            prevOperCouterList = opcountersRepl;
            
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Runs on every exit after the try starts, including the early returns, and closes
            // whatever client mongoClient holds.
            if (db != null) {
                db = null;
            }
            if (mongoClient != null) {
                mongoClient.close();
            }
        }
        
    }
    
    
    /**
     * Returns -5 when the string is null or not a number, and getDiff then treats that value as
     * unusable.
     */
    private double getDoubleValue(String fetchValue) {
        double receivedValue = -5;
        try {
            receivedValue = Double.parseDouble(fetchValue);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return receivedValue;
    }

    /**
     * Parses both strings with sdf and returns the first date minus the second in seconds when the
     * difference is positive. For example, a primary optime 6 seconds after the secondary's gives
     * 6.0. Any parse failure, such as on an empty string, returns 0.0.
     */
    public double diffTimeFormat(String primaryValue, String secondaryValue) {
            
        double timeDiffVal = 0.0;
        double startValue = -5;
        double endValue = -5;
        try {
            parsedDate = sdf.parse(primaryValue);
            startValue = parsedDate.getTime();
            parsedDate = sdf.parse(secondaryValue);
            endValue = parsedDate.getTime();
            // Dates before the epoch have a negative getTime and are skipped, leaving the result
            // at 0.0.
            if (startValue >= 0 && endValue >= 0) {
                timeDiffVal = startValue - endValue;
                if (timeDiffVal > 0) {
                    timeDiffVal = (timeDiffVal / 1000);
                }
            }
            
        } catch (Exception e) {
        }
        return timeDiffVal;
    }
    
    /**
     * Runs replSetGetStatus on db and walks its top-level fields: "errmsg" goes to errMsg, and
     * each entry of "members" is passed to parseReplicationInfo. Failures are printed and
     * swallowed, leaving replicationHash as filled so far.
     */
    private void getReplicationData(DB db) {
        try {
            CommandResult commandResult = db.command("replSetGetStatus");
            Set set = commandResult.entrySet();
            for (Iterator iterator = set.iterator(); iterator.hasNext();) {
                Map.Entry entrySet = (Map.Entry) iterator.next();
                String strKey1 = (String) entrySet.getKey();
                Object strValue = entrySet.getValue();
                if (strKey1 != null && strKey1.equalsIgnoreCase("errmsg")) {
                    // This is the only place errMsg is given a message.
                    errMsg = strValue.toString();
                } else if (strKey1 != null && strKey1.equalsIgnoreCase("members")) {
                    BasicDBList memmersList = (BasicDBList) strValue;
                    if (memmersList != null && memmersList.size() > 0) {
                        for (int updateId = 0; updateId < memmersList.size(); updateId++) {
                            Object arrayObj = memmersList.get(updateId);
                            parseReplicationInfo(arrayObj);
                        }
                        memmersList.clear();
                    }
                }
            }
            commandResult.clear();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Stores one member under its name as a list of its trimmed "state" and "optimeDate" strings,
     * in document order. A member lacking either field is never stored.
     */
    private void parseReplicationInfo(Object arrayObj) {
        String key = "";
        String value = "";
        String hashKey = "";
        ArrayList arrayvalue = new ArrayList();
        Set set = ((BasicDBObject) arrayObj).entrySet();
        for (Iterator iterator = set.iterator(); iterator.hasNext();) {
            Map.Entry entrySet = (Map.Entry) iterator.next();
            key = (String) entrySet.getKey();
            value = entrySet.getValue().toString();
            if (key != null) {
                if (key.equalsIgnoreCase("name")) {
                    hashKey = value;
                }
                if (key.equalsIgnoreCase("optimeDate") || key.equalsIgnoreCase("state")) {
                    arrayvalue.add(new String(value.trim()));
                }
                // The put repeats for every later key once both values are in, so a "name" found
                // after them still ends up as a key.
                if (arrayvalue.size() == 2) {
                    replicationHash.put(hashKey, arrayvalue);
                }
            }
        }
    }

    /**
     * Divides the difference by timeSinceLastTest when that is positive, giving a per-second rate;
     * for example, 1200 and 1000 over 60 gives 3.33. A negative input or a falling counter gives
     * -5.
     */
    public double getDiff(double currentval, double prevVal) {
        double diffValue = -5.0d;
        if (currentval >= 0 && prevVal >= 0) {
            diffValue = currentval - prevVal;
            if (timeSinceLastTest > 0) {
                diffValue = diffValue / timeSinceLastTest;
            }
            if (diffValue < 0) {
                diffValue = -5.0;
            }
        }
        return diffValue;
    }
    
    /**
     * Returns maxSize, size and the seconds between the oldest and newest oplog entry, all read
     * from the "local" database. On an exception the list holds only the values added before it,
     * often none.
     */
    private ArrayList getReplicationOplogData(DB db) {
        ArrayList valuelist = new ArrayList();
        try {
            String collectionStr = "";
            String maxSzVal = "";
            String szValue = "";
            String startTsVal = "";
            String endTsVal = "";
            DB localDB = db.getSisterDB("local");
            Set cursorStr = localDB.getCollectionNames();
            // "oplog.rs" is preferred when both collections exist.
            if (cursorStr.contains("oplog.rs")) {
                collectionStr = "oplog.rs";
            } else if (cursorStr.contains("oplog.$main")) {
                collectionStr = "oplog.$main";
            }
            
            DBCollection collection = localDB.getCollection(collectionStr);
            Set set = collection.getStats().entrySet();
            // $natural order on the oplog follows insertion order, so ascending with limit 1 gives
            // the oldest entry and descending gives the newest. next() throws if the oplog is
            // empty.
            DBCursor start = collection.find().sort(new BasicDBObject("$natural", new Integer(1))).limit(1);
            DBCursor end = collection.find().sort(new BasicDBObject("$natural", new Integer(-1))).limit(1);
            BasicDBObject startTs = (BasicDBObject) start.next();
            BasicDBObject endTs = (BasicDBObject) end.next();
            Set set1 = startTs.entrySet();
            Set set2 = endTs.entrySet();
            
            for (Iterator iterator = set.iterator(); iterator.hasNext();) {
                Map.Entry entrySet = (Map.Entry) iterator.next();
                String strKey = (String) entrySet.getKey();
                String strValue = entrySet.getValue().toString();
                if (strKey != null) {
                    if (strKey.equalsIgnoreCase("size")) {
                        szValue = strValue.toString();
                    }
                    if (strKey.equalsIgnoreCase("maxSize")) {
                        maxSzVal = strValue.toString();
                    }
                }
            }
            
            for (Iterator iterator = set1.iterator(); iterator.hasNext();) {
                Map.Entry entrySet = (Map.Entry) iterator.next();
                String strKey = (String) entrySet.getKey();
                String strValue = entrySet.getValue().toString();
                if (strKey != null && strKey.equalsIgnoreCase("ts")) {
                    startTsVal = strValue.toString();
                }
            }
            
            for (Iterator iterator = set2.iterator(); iterator.hasNext();) {
                Map.Entry entrySet = (Map.Entry) iterator.next();
                String strKey = (String) entrySet.getKey();
                String strValue = entrySet.getValue().toString();
                if (strKey != null && strKey.equalsIgnoreCase("ts")) {
                    endTsVal = strValue.toString();
                }
            }
            
            // Both timestamp strings are cut by 8 leading and 6 trailing characters before parsing
            // with sdf. A string shorter than 14 characters throws here.
            String startTsStr = startTsVal.substring(8, startTsVal.length() - 6);
            String endTsStr = endTsVal.substring(8, endTsVal.length() - 6);
            // The newest time goes first so the result is positive; entries an hour apart give
            // 3600.0.
            double timeDiff = diffTimeFormat(endTsStr, startTsStr);
            // new Double throws when maxSize or size was not in the stats, which leaves the list
            // short.
            valuelist.add(new Double(maxSzVal));
            valuelist.add(new Double(szValue));
            valuelist.add(new Double(timeDiff));
            
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return valuelist;
    }
    
    /**
     * Runs one measurement with an empty table, passing the arguments to the MongoDbBaseTest
     * constructor.
     */
    public static void main(String[] argus) {
        MongoRepWorkldTest  m = new MongoRepWorkldTest(argus);
        m.computeMeasures(new Hashtable());
    }
}

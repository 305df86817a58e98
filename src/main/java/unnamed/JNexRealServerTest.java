/*
 * Reports per-real-server load-balancer measures from SNMP table columns. Each computeMeasures
 * call reads nine OID columns into index-to-value tables through getMeasures. It builds a
 * seven-value row per index (status code, active, total, inbound, outbound, persistent,
 * cookie-backed), keyed "host/server". A second pass turns the connection and cookie columns into
 * differences against the rows kept in prevHash from the previous call. When prevHash is empty
 * those columns report -5; later calls report only keys present in the previous snapshot.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class JNexRealServerTest extends EgSnmpGenericTest
{
    /**
     * Starts true and is cleared after the first "no real server" log; it is never reset, so later
     * empty polls log nothing.
     */
    private boolean isFirst = true;
    /**
     * Raw rows from the previous call, keyed "host/server"; it is empty until the first call that
     * finds servers, which sends the second pass down the first-pass branch.
     */
    Hashtable prevHash= new Hashtable();

    public JNexRealServerTest(String args[])
    {
        super(args);
        setMeasureCount(7);
        isNewDynamicInfoTest = true;
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");

    }

    @Override
    public void computeMeasures(Hashtable stateTable)
    {
        try
        {

            //the oids to be queried and added as measures can be obtained from
            //the mib file
            String registeredHostNameOid = ".1.3.6.1.4.1.38370.1.3.1.3";
            String realServerNameOid = ".1.3.6.1.4.1.38370.1.3.1.4";
            String realServPortNumOid = ".1.3.6.1.4.1.38370.1.3.1.11";
            String activeConnOid = ".1.3.6.1.4.1.38370.1.3.1.5";
            String totalConnOid = ".1.3.6.1.4.1.38370.1.3.1.6";
            String inboundDataOid = ".1.3.6.1.4.1.38370.1.3.1.7";
            String outboundDataOid = ".1.3.6.1.4.1.38370.1.3.1.8";
            String persistConnOid = ".1.3.6.1.4.1.38370.1.3.1.9";
            String cookieBackSuccOid = ".1.3.6.1.4.1.38370.1.3.1.10";
             // Each table maps an index to its string value; a failed query gives an empty table,
             // and blank cells are stored as "-5".
             Hashtable farmHostNames = getMeasures(registeredHostNameOid);
             Hashtable realServerNames = getMeasures(realServerNameOid);
             Hashtable realServPortNum = getMeasures(realServPortNumOid);
            Hashtable activeConnections = getMeasures(activeConnOid);
            Hashtable totalConnections = getMeasures(totalConnOid);
            Hashtable inboundData = getMeasures(inboundDataOid);
            Hashtable outboundData = getMeasures(outboundDataOid);
            Hashtable persConn = getMeasures(persistConnOid);
            Hashtable cookieBackSucc = getMeasures(cookieBackSuccOid);


            ArrayList measureList;
            Enumeration enumeration;
            Hashtable outerHash = new Hashtable();

            // The server-name column drives the loop. An empty one returns before prevHash is
            // replaced, so the next poll still compares against the older snapshot.
            if (realServerNames==null || realServerNames.size()==0)
            {
                if(isFirst) {
                    logToErrorFile("Info :","JNexRealServerTest No real server configured for ",targetHost);
                    isFirst = false;
                }
                return ;
            }
            else
            {
                enumeration=realServerNames.keys();
                while (enumeration.hasMoreElements())
                {
                    String indexNo = (String)enumeration.nextElement();
                    // A column lacking this index returns null here; null values become -5 through
                    // getDoubleValue, and a null host or server turns into the text "null" in the
                    // key.
                    String hostName = (String)farmHostNames.get(indexNo);
                    String server_NAME = (String)realServerNames.get(indexNo);
                    // the status text is read from the .11 column
                    String realServerStatus = (String)realServPortNum.get(indexNo);
                    String activeConnValue = (String)activeConnections.get(indexNo);
                    String totalConnValue = (String)totalConnections.get(indexNo);
                    String inboundDataValue = (String)inboundData.get(indexNo);
                    String outboundDataValue = (String)outboundData.get(indexNo);
                    String persConnValue = (String)persConn.get(indexNo);
                    String cookBackSecValue = (String)cookieBackSucc.get(indexNo);

                    // These -5 presets are overwritten below; getDoubleValue itself returns -5 for
                    // missing, blank or unparseable text, so -5 marks an unknown value.
                    double doubleStatus = -5, doubleActive=-5, doubleTotalConn=-5, doubleInbound=-5, doubleOutbound=-5,
                    doublePersistConn=-5, doubleCookBackSucc=-5 ;

                    doubleActive = getDoubleValue(activeConnValue);
                    doubleTotalConn = getDoubleValue(totalConnValue);
                    doubleInbound = getDoubleValue(inboundDataValue);
                    doubleOutbound = getDoubleValue(outboundDataValue);
                    doublePersistConn = getDoubleValue(persConnValue);
                    doubleCookBackSucc = getDoubleValue(cookBackSecValue);
                    // Trimming and lowercasing make the matches below case-insensitive; missing
                    // text becomes empty and falls through to 8.
                    if(realServerStatus!=null && realServerStatus.trim().length() >0)
                        realServerStatus = realServerStatus.toLowerCase().trim();
                    else
                        realServerStatus = "";
                    //			map value to numeric status
                    if(realServerStatus.indexOf("not connected") > -1)
                    {
                        // "not connected" is tested before "connected" because it contains that
                        // word; moving this check later would map "Not Connected" to 3 instead of
                        // 0.
                        doubleStatus = 0;
                    }
                    else if(realServerStatus.indexOf("offline")> -1)
                    {
                        doubleStatus = 1;
                    }
                    else if(realServerStatus.indexOf("standby")> -1)
                    {
                        doubleStatus = 2;
                    }
                    else if(realServerStatus.indexOf("connected")> -1 || realServerStatus.indexOf("online")> -1)
                    {
                        doubleStatus = 3;
                    }
                    else if(realServerStatus.indexOf("draining")> -1)
                    {
                        doubleStatus = 4;
                    }
                    else if(realServerStatus.indexOf("not monitored")> -1)
                    {
                        doubleStatus = 5;
                    }
                    else if(realServerStatus.indexOf("finding status")> -1)
                    {
                        doubleStatus = 6;
                    }
                    else if(realServerStatus.indexOf("not licenced")> -1)
                    {
                        doubleStatus = 7;
                    }
                    else
                    {
                        // Empty text or any unmatched wording, e.g. "unknown", gives 8.
                        doubleStatus = 8;
                    }
                    // Two indexes with the same host and server share one key, and the later put
                    // overwrites the earlier row; Hashtable enumeration order decides which
                    // survives.
                    String key = hostName+"/"+server_NAME;
                    measureList = new ArrayList();
                    // Positions are fixed: 0 status, 1 active, 2 total, 3 inbound, 4 outbound, 5
                    // persistent, 6 cookie-backed; the second pass reads values by these
                    // positions.
                    measureList.add(new Double(doubleStatus));
                    measureList.add(new Double(doubleActive));
                    measureList.add(new Double(doubleTotalConn));
                    measureList.add(new Double(doubleInbound));
                    measureList.add(new Double(doubleOutbound));
                    measureList.add(new Double(doublePersistConn));
                    measureList.add(new Double(doubleCookBackSucc));
                    System.out.println(entity+" Value List :"+measureList);
                    outerHash.put(key, measureList);

                }
            }

            if(outerHash != null && outerHash.size() > 0){

                enumeration=outerHash.keys();
                while (enumeration.hasMoreElements())
                {

                    String indexNo = (String)enumeration.nextElement();
                    measureList = (ArrayList)outerHash.get(indexNo);
                    double statusVal = ((Double)measureList.get(0)).doubleValue();
                    double inboundBytes = ((Double)measureList.get(3)).doubleValue();
                    double outboundBytes = ((Double)measureList.get(4)).doubleValue();
                    double persisitentConn = ((Double)measureList.get(5)).doubleValue();

                    // With no previous snapshot, positions 1, 2 and 6 have no baseline and are
                    // reported as -5; the other values go out as read.
                    if(prevHash == null || prevHash.size() <= 0){
                        measureList = new ArrayList();
                        measureList.add(new Double(statusVal));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(inboundBytes));
                        measureList.add(new Double(outboundBytes));
                        measureList.add(new Double(persisitentConn));
                        measureList.add(new Double(-5));
                        System.out.println(entity+" measureList2 :"+measureList);
                        addNewMeasure(indexNo, measureList);
                        continue;

                    }

                    // A key absent from the previous snapshot is skipped this time; it is in the
                    // snapshot taken below, so it is reported on the next call.
                    if(!prevHash.containsKey(indexNo)){
                        continue;
                    }

                    // status value is taken from current values

                    //calculate diff for previous and current Hashtable for measures for
                    //each index.

                    double activeConnCount;
                    double totalConnCount;
                    ArrayList oldArrList = (ArrayList)prevHash.get(indexNo);

                    // measureList is still the raw current row from outerHash here, because the
                    // first-pass branch that reassigns it always continues.
                    activeConnCount  = ((Double)measureList.get(1)).doubleValue();
                    totalConnCount = ((Double)measureList.get(2)).doubleValue();
                    double cookBackSucc = ((Double)measureList.get(6)).doubleValue();


                    double oldActiveConn =((Double)oldArrList.get(1)).doubleValue();
                    double oldTotalConn = ((Double)oldArrList.get(2)).doubleValue();
                    double oldCookBackSucc = ((Double)oldArrList.get(6)).doubleValue();

                    // Active and total differences are divided by 1024 and then by
                    // timeSinceLastTest; the cookie difference stays a raw count. E.g. total 10240
                    // to 20480 over 10 gives 10240/1024/10 = 1.0.
                    double diffActiveConn = getDiffValue(activeConnCount,oldActiveConn,true,true);
                    double diffTotalConn = getDiffValue(totalConnCount,oldTotalConn,true,true);
                    double diffCookBackSucc = getDiffValue(cookBackSucc,oldCookBackSucc,false,false);
                    //created new arrayList of measures for each index
                    ArrayList measuresList = new ArrayList();

                    measuresList.add(new Double(statusVal));
                    measuresList.add(new Double(diffActiveConn));
                    measuresList.add(new Double(diffTotalConn));
                    measuresList.add(new Double(inboundBytes));
                    measuresList.add(new Double(outboundBytes));
                    measuresList.add(new Double(persisitentConn));
                    measuresList.add(new Double(diffCookBackSucc));

                    System.out.println(entity+" MeasureList1 :"+measuresList);
                    addNewMeasure(indexNo,measuresList);

                }
            // Stores this call's raw rows as the next baseline; the lists are built fresh each
            // call and are not changed afterwards.
            prevHash =   (Hashtable)outerHash.clone();

            }

        }//try

        catch (Exception e)
        {
            // Any exception skips the rest of the call, so prevHash keeps its earlier contents.
            logToErrorFile("Exception :","JNexRealServerTest Exception occured in computeMeasures() for "+targetHost,e.toString());
        }
    }

    /**
     * Returns -5 when the counter fell (e.g. 8 to 5) or the old value is negative, such as a -5
     * baseline. Otherwise it returns the difference, divided by 1024 and then by timeSinceLastTest
     * when the flags ask; the time division applies only if that interval is positive.
     */
    private double getDiffValue(double nowVal,double oldVal,boolean divide_by_1024,boolean divideby_timeBetTests){
        double val = -5;
        try{
            if(nowVal >= oldVal && oldVal >= 0){
                val = nowVal - oldVal;
                if(divide_by_1024 && val >= 0){
                    val = val/1024;
                }

                if(divideby_timeBetTests && timeSinceLastTest > 0){
                    val = val/timeSinceLastTest;
                }

            }
        }catch (Exception e) {
            logToErrorFile("Exception :","JNexSysThruputTest Exception occured in getDiffValue() for "+targetHost,e.toString());
            val = -5;
        }

        return val;
    }

    /**
     * Null or blank text gives -5. Unparseable text is logged and still returns -5 because val was
     * preset; the "-5" placeholder from getMeasures parses back to -5.
     */
    private double getDoubleValue(String doubleVal)
    {
        double val = -5;
        try
        {
            if(doubleVal != null && doubleVal.trim().length() > 0)
            {
                val = Double.parseDouble(doubleVal);
            }
            else
            {
                val = -5;
            }
        }
        catch(Exception e)
        {
            logToErrorFile("Exception :","JNexRealServerTest Exception occured in getDoubleValue() for "+targetHost,e.toString());
        }
        return val;
    }

    /**
     * After runSnmpCmdForOid reports success, the lhs and rhs arrays are paired by position, with
     * trimmed lhs entries as keys. computeMeasures joins the nine columns on these keys, so each
     * column must use the same key for a given row. A failed query returns an empty table.
     */
    private Hashtable getMeasures(String oidStr)
    {
        Hashtable hashMea = new Hashtable();
        String oidKey =  "";
        String oidValue =  "";
        boolean successFlag = false;
        successFlag = runSnmpCmdForOid(oidStr);
        try
        {
            if(successFlag) {
                for (int i=0; i<lhs.length;i++)
                {
                    oidKey = lhs[i].trim();
                    if(rhs[i]!=null && rhs[i].trim().length() >0) {
                        oidValue = rhs[i].trim();
                    }
                    else
                    {
                        oidValue = "-5";
                    }
                    hashMea.put(oidKey, oidValue);
                }
            }
        }
        catch (Exception e) {
            logToErrorFile("Exception :","JNexRealServerTest Exception occured in getMeasures() for "+targetHost,e.toString());
        }
        return hashMea;
    }
    /**
     * Builds the test from command-line arguments and runs one computation with an empty state
     * table.
     */
    public static void main(String[] args)
    {
        JNexRealServerTest cf = new JNexRealServerTest(args);
        Hashtable hstTransIds = new Hashtable();
        cf.computeMeasures(hstTransIds);
    }
}

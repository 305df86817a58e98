/*
 * Collects Oracle Data Guard lag statistics from a standby database and reports them as four
 * numeric measures on each run. The constructor reads the connection parameters and turns missing
 * values, or the words NULL and none, into empty strings. computeMeasures first runs a one-time
 * version and Data Guard check, then reads the database role, and queries V$DATAGUARD_STATS only
 * when the role is not PRIMARY. getTokenizedValue and getDoubleValue turn interval strings of the
 * form "+DD HH:MM:SS" into minutes, while the estimated startup time is read as plain seconds.
 * Instance fields such as isInitCheckNeeded, isSecondaryRole and msgLogCounter keep their state
 * from one computeMeasures call to the next.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Extends GenericTest, which supplies the parameter lookup, logging and the measure sink used by
 * computeMeasures.
 */
public class OraDgStatsTest extends GenericTest {
    private String oraSid = "";
    private String username = "";
    private String password = "";
    private boolean isOracle12c = false;
    private boolean isCDB = false; // Container Database (CDB)

    /**
     * Static, so every instance shares it; it is filled once, by the first constructor to find it
     * empty.
     */
    private static String fieldSep = new String("");
    /**
     * Lock object that guards the one-time fill of fieldSep.
     */
    private static String sync0 = new String("x");
    private boolean isDataguardEnabled = false;
    private boolean isMultitenantDb = false;
    /**
     * Limits how often the "will run only for" info message is written: it is logged only when the
     * counter is 0 or above 3.
     */
    private int msgLogCounter = 0;
    /**
     * Stays true until a version lookup succeeds, so a failed lookup is tried again on the next
     * computeMeasures call.
     */
    private boolean isInitCheckNeeded = true;

    public boolean isOracleOnCloud = false;
    /**
     * Becomes true the first time a non-PRIMARY role is read, and it is what lets the statistics
     * query run.
     */
    private boolean isSecondaryRole = false;
    final int HOURS_TO_MINUTES_CONVERSION = 60;
    /**
     * 1440 minutes per day, used to scale the day part of an interval.
     */
    final int DAYS_TO_MINUTES_CONVERSION = 60 * 24;
    final int SECONDS_TO_MINUTES_CONVERSION = 60 * 0;


    /**
     * Timestamp pattern for debug lines, on a 12-hour clock with an AM/PM marker.
     */
    private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
    private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

    /**
     * Reads its settings through GenericTest's parameter lookup; "username" falls back to "user"
     * and "info" falls back to "oracle_sid" when the first name is absent.
     */
    public OraDgStatsTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        username = getValueForParam("username");
        if(username==null) {
            username = getValueForParam("user");
        }

        password = getValueForParam("password");
        oraSid = getValueForParam("info");

        if(oraSid == null) {
            oraSid =  getValueForParam("oracle_sid");
        }

        String cloudHostStr = getValueForParam("cloud_hosted");
        // Absent values and the words NULL or none, in any case, become empty strings, so later
        // code never receives null credentials or SID.
        if((username == null) || (username.equalsIgnoreCase("NULL") || (username.equalsIgnoreCase("none"))))
            username = "";

        if((password == null) || (password.equalsIgnoreCase("NULL") || (password.equalsIgnoreCase("none"))))
            password = "";

        if((oraSid == null) || (oraSid.equalsIgnoreCase("NULL") || (oraSid.equalsIgnoreCase("none"))))
            oraSid = "";


        // cloud_hosted counts as set only for true, yes or y after trimming, in any case; any
        // other value, or no value, leaves the SID to be passed to setSid.
        if ((cloudHostStr != null) && ((cloudHostStr.trim().equalsIgnoreCase("true")) || (cloudHostStr.trim().equalsIgnoreCase("yes")) || (cloudHostStr.trim().equalsIgnoreCase("y")))) {
            /* Database hosted on cloud: no SID is set for such instances */
            isOracleOnCloud = true;
        }

        if (!isOracleOnCloud) {
            setSid(oraSid);
        }
        isNewDynamicInfoTest = true;

        // The emptiness check is made once outside the lock and again inside it, so constructors
        // that race here look up the separator only once.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    fieldSep = new EgTesterInfo("agent").getDDSeparator1();;
                }
            }
        }

        needAgentlessDD = true;
    }

    public void computeMeasures(Hashtable pHash) {
        // The version detail is a list: element 0 is an Integer version, element 1 is "true" for a
        // CDB, and element 2 is "true" for a multitenant database, which is honoured only from
        // version 12 on.
        if(isInitCheckNeeded){

            // The availability result is kept for all later runs, because this block is skipped
            // once the version lookup has succeeded.
            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,
                    targetHost, portNo, oraSid, username, password, debug,reportingName);

            ArrayList _oracleVersionResult = new ArrayList();
            _oracleVersionResult = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
            // A missing list, or one with fewer than three elements, counts as failure: the error
            // is logged and the run ends with no measures and with isInitCheckNeeded still true.
            if((_oracleVersionResult != null) && (_oracleVersionResult.size() > 2)){
                int oracleVersion = (Integer)_oracleVersionResult.get(0);
                if (((String)_oracleVersionResult.get(1)).equalsIgnoreCase("true")) {
                    isCDB = true;
                }
                if(oracleVersion >= 12){
                    isOracle12c = true;
                    // MultiTenant is only available for 12c version onwards
                    if(((String)_oracleVersionResult.get(2)).equalsIgnoreCase("true")){
                        isMultitenantDb = true;
                    }
                }
            } else {
                logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for " +
                        "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                return;
            }

            isInitCheckNeeded = false;
        }
        printOut("isDataguardEnabled:" + isDataguardEnabled);
        if(isDataguardEnabled){
            // get Data guard information
            Hashtable dataGuardHash = ConnectionManager.getDataGuardStatus(entity,
                    targetHost, portNo, oraSid, username, password, debug,reportingName);

            printOut("dataGuardHash :" + dataGuardHash);
            // A missing or empty status table ends the run without measures.
            if((dataGuardHash == null) || (dataGuardHash.size() == 0))
                return;

            // (_protection_mode, _database_id, _database_role, _open_mode)
            ArrayList dgResList = (ArrayList)dataGuardHash.get(reportingName+":"+oraSid);
            printOut("dgResList :" + dgResList);
            if((dgResList != null) && (dgResList.size() > 0)){

                // The status list holds its values in the order given in the comment above, so
                // position 2 is the role and position 3 is the open mode.
                String databaseRole = (String)dgResList.get(2);
                String databaseOpenMode = (String)dgResList.get(3);

                printOut("dbRole :" + databaseRole);
                printOut("openMode :" + databaseOpenMode);
                // Run only for SECONDARY or STANDBY database
                if(!databaseRole.equalsIgnoreCase("PRIMARY")){
                    isSecondaryRole = true;
                }

                printOut("isSecondaryRole :" + isSecondaryRole);
                if(!isSecondaryRole){
                    // Trace of the limit: a counter of 0 logs and then becomes 1; counters 1, 2
                    // and 3 stay silent and advance to 4; at 4 the message is logged, the counter
                    // restarts at 0 and becomes 1, so the message appears on the 1st, 5th and 9th
                    // primary-role run.
                    if( msgLogCounter > 3 || msgLogCounter == 0 ){
                        logToErrorFile("INFO :",entity+" will run only for " +
                                " Data guard enabled Secondary Oracle database  ",
                                "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                        msgLogCounter = 0 ;
                    }
                    msgLogCounter = msgLogCounter + 1 ;
                    return;
                }

                Connection _connection = null;
                Statement _statement = null;

                ResultSet _resultSet = null;

                String statusQuery = null;



                try {

                    _connection = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username,
                            password, debug);

                    // Without a connection nothing is queried and no measures are added for this
                    // run.
                    if(_connection == null) {
                        logToErrorFile("Error  :", entity, "Connection is null " +
                                "targetHost:" +	targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                        return;
                    }

                    // If the statement cannot be created, the error is logged and the run ends;
                    // the finally block below still runs when this return leaves the try.
                    try {
                        _statement = _connection.createStatement();
                    } catch(Exception ex) {
                        logToErrorFile("Error :","OraDgLogStatusTest Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, ex.toString());
                        ex.printStackTrace();
                        closeConn(_connection) ;
                        return;
                    }


                    statusQuery = "select name,value from V$DATAGUARD_STATS";
                    printOut("statusQuery:" + statusQuery);
                    _resultSet = _statement.executeQuery(statusQuery);

                    // Slots 0 to 3 hold apply lag, transport lag, apply finish time and estimated
                    // startup time. Each starts as "0", so a statistic missing from the view, or
                    // given a blank value, produces a measure of 0.
                    ArrayList oraDataGuardStatusList = new ArrayList();
                    oraDataGuardStatusList.add("0");
                    oraDataGuardStatusList.add("0");
                    oraDataGuardStatusList.add("0");
                    oraDataGuardStatusList.add("0");

                    printOut("oraDataGuardStatusList :" + oraDataGuardStatusList);
                    while(_resultSet.next()){
                        String measureName = _resultSet.getString(1) ;
                        String value = _resultSet.getString(2) ;

                        printOut("measureName:" + measureName);
                        printOut("value:" + value);

                        // Rows with a null or blank name are skipped; names are compared without
                        // case after trimming.
                        if((measureName == null) || (!(measureName.trim().length() > 0)))
                            continue;

                        measureName = measureName.trim();
                        printOut("Trimmed measureName:" + measureName + "::length::" + measureName.length());

                        if(measureName.equalsIgnoreCase("apply lag")){
                            if((value != null) &&(value.trim().length() > 0))
                                oraDataGuardStatusList.set(0, value) ;;
                            continue;
                        }


                        if(measureName.equalsIgnoreCase("transport lag")){
                            if((value != null) &&(value.trim().length() > 0))
                                oraDataGuardStatusList.set(1, value) ;;
                            continue;
                        }

                        if(measureName.equalsIgnoreCase("apply finish time")){
                            if((value != null) &&(value.trim().length() > 0))
                                oraDataGuardStatusList.set(2, value) ;;
                            continue;
                        }

                        if(measureName.equalsIgnoreCase("estimated startup time")){
                            if((value != null) &&(value.trim().length() > 0))
                                oraDataGuardStatusList.set(3, value) ;;
                        }

                    }

                    // Resources are closed as soon as the rows are read; the finally block closes
                    // them again, and JDBC treats closing an already closed object as a no-op.
                    closeRs(_resultSet);
                    closeStmt(_statement);
                    closeConn(_connection) ;
                    printOut("Data Collected");



                    printOut("oraDataGuardStatusList :" + oraDataGuardStatusList);
                    ArrayList al = new ArrayList();
                    int indx = 0;

                    double dayTimeValue = 0.0;
                    double hourTimeValue = 0.0;
                    double minuteTimeValue = 0.0;
                    double secondsTimeValue = 0.0;

                    double totalTimeInMinutes = 0.0;
                    String dayTime = "";
                    String hourMinuteSecondData = "";



                    // applyRate receives the apply lag, in minutes, from slot 0.
                    double applyRate = 0  ;
                    double transportLag = 0  ;
                    double applyFinishTimeLag = 0 ;
                    double estimatedStartupTimeLag = 0;

                    // The number read from slot 3, taken as seconds.
                    double secondsValue = 0.0 ;

                    if(oraDataGuardStatusList != null && oraDataGuardStatusList.size() > 0) {
                        // The loop stops before the last slot, because slots 0 to 2 are intervals
                        // converted to minutes while slot 3 is read below as plain seconds.
                        for(indx = 0; indx < oraDataGuardStatusList.size()-1; indx++) {
                            String line = (String)oraDataGuardStatusList.get(indx);
                            printOut("line :" + line);

                            // value format: "+DD HH:MM:SS"
                            if(line.startsWith("+")) {
                                // Splits on spaces. Each pass takes two tokens: the day count,
                                // with its leading + removed, then the HH:MM:SS part.
                                StringTokenizer st = new StringTokenizer(line, " ");
                                String dayTimeStr = "";
                                while(st.hasMoreElements()) {
                                    dayTime =  st.nextToken();
                                    if((dayTime != null) && (dayTime.trim().length() > 0) && (dayTime.indexOf("+") > -1))
                                        dayTime = dayTime.substring(1, dayTime.length());
                                    printOut("dayTime :" + dayTime);
                                    dayTimeValue = getDoubleValue(dayTime);
                                    if(dayTimeValue != 0){
                                        dayTimeValue = DAYS_TO_MINUTES_CONVERSION * dayTimeValue ;
                                    }
                                    hourMinuteSecondData = st.nextToken();
                                    if((hourMinuteSecondData != null) && (hourMinuteSecondData.trim().length() > 0)){
                                        hourMinuteSecondData = hourMinuteSecondData.trim();
                                    }
                                }
                            } else {
                                // A value that does not start with + (such as the default "0")
                                // leaves an empty time part; getTokenizedValue then returns an
                                // empty list, the loop below does not run, and the measure for
                                // this slot stays 0.
                                hourMinuteSecondData = "";

                                if(indx == 0){
                                    applyRate = 0;
                                }

                                if(indx == 1){
                                    transportLag = 0 ;
                                }

                                if(indx == 2){
                                    applyFinishTimeLag = 0 ;
                                }
                            }

                            ArrayList hourMinuteSecondsList = getTokenizedValue(hourMinuteSecondData);
                            printOut("hourMinuteSecondsList :" + hourMinuteSecondsList);

                            totalTimeInMinutes = 0;

                            // The body reads positions 0, 1 and 2 on every pass, so each pass
                            // computes the same total from the same strings.
                            for(int cnt1 = 0; cnt1 < hourMinuteSecondsList.size(); cnt1++){
                                String hourStr = (String)hourMinuteSecondsList.get(0);
                                if((hourStr != null) && (hourStr.trim().length() > 0)){
                                    hourTimeValue = getDoubleValue(hourStr);
                                    if(hourTimeValue != 0){
                                        hourTimeValue = HOURS_TO_MINUTES_CONVERSION * hourTimeValue ;
                                    }
                                }
                                String minuteStr = (String)hourMinuteSecondsList.get(1);
                                if((minuteStr != null) && (minuteStr.trim().length() > 0)){
                                    minuteTimeValue = getDoubleValue(minuteStr);
                                }

                                String secondsStr = (String)hourMinuteSecondsList.get(2);

                                printOut("hourTime :" + hourStr);
                                printOut("minuteTime :" + minuteStr);
                                printOut("secondsTime :" + secondsStr);
                                if((secondsStr != null) && (secondsStr.trim().length() > 0)){
                                    secondsTimeValue = getDoubleValue(secondsStr);
                                }
                                if(secondsTimeValue > 0) {
                                	secondsTimeValue = (SECONDS_TO_MINUTES_CONVERSION * secondsTimeValue) ;
                                }

                                // Worked example for "+01 02:30:00": 1 day gives 1440, 2 hours
                                // give 120, minutes give 30 and 00 seconds give 0, so the total is
                                // 1590 minutes.
                                totalTimeInMinutes = dayTimeValue + hourTimeValue + minuteTimeValue + secondsTimeValue ;

                                printOut("dayTimeValue :" + dayTimeValue);

                                printOut("hourTimeValue :" + hourTimeValue);
                                printOut("minuteTimeValue :" + minuteTimeValue);
                                printOut("secondsTimeValue :" + secondsTimeValue);

                                printOut("totalTimeInMinutes :" + totalTimeInMinutes);


                                // The slot index decides which measure receives the total.
                                if(indx == 0){
                                	applyRate = totalTimeInMinutes;
                                    printOut("applyLag :" + applyRate);
                                }

                                if(indx == 1){
                                	transportLag = totalTimeInMinutes ;
                                    printOut("transportLag :" + transportLag);
                                }

                                if(indx == 2){
                                    applyFinishTimeLag = totalTimeInMinutes ;
                                    printOut("applyFinishTimeLag :" + applyFinishTimeLag);
                                }
                            }
                        }


                        // getDoubleValue turns non-numeric text into 0, so an unreadable startup
                        // time gives a measure of 0.
                        secondsValue = getDoubleValue((String)oraDataGuardStatusList.get(3));
                        printOut("secondsValue :" + secondsValue);
                    }
                    // A LOGICAL STANDBY role reports -5 for the estimated startup time. Any other
                    // role converts seconds to minutes, so 90 seconds gives 1.5.
                    if(databaseRole.equalsIgnoreCase("LOGICAL STANDBY")){
                    	estimatedStartupTimeLag = -5;
                    } else {
                        estimatedStartupTimeLag = (secondsValue / 60.0);
                    }

                    // Values are added in slot order: apply lag, transport lag, apply finish time,
                    // estimated startup time.
                    al.add(new Double(applyRate));
                    al.add(new Double(transportLag));
                    al.add(new Double(applyFinishTimeLag));
                    al.add(new Double(estimatedStartupTimeLag));

                    addNewMeasure(al);
                    printOut("Adding measurelist " + al);


                } catch (Exception ex) {
                    // A failure in the query or the parsing, including a time string whose part
                    // count is not a multiple of three, is logged, and no measures are added for
                    // this run.
                    ex.printStackTrace();
                    logToErrorFile("ERROR :", entity + " Exception occured in  computeMeasures() " +
                            "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, ex.toString());
                } finally {
                    closeRs(_resultSet);
                    closeStmt(_statement);
                    closeConn(_connection);
                }

            }
        }else {

            // The same every-fourth-run limit as above, here for databases without Data Guard;
            // both paths use the same counter.
            if( msgLogCounter > 3 || msgLogCounter == 0 ){
                logToErrorFile("INFO :",entity + " will run only for " +
                        " Data guard enabled Secondary Oracle database  ",
                        "targetHost:" + targetHost + " reportingName :" + reportingName +
                        " Port :" + portNo + " SID :" + oraSid);
                msgLogCounter = 0 ;
            }
            msgLogCounter = msgLogCounter + 1 ;
            return;
        }


    }

    /**
     * Always prints, because it passes true.
     */
    public void printOut(String message){
        printOut(message,true);
    }

    /**
     * Each line carries reportingName, entity and a local timestamp, followed by the message.
     */
    public void printOut(String message, boolean isDebugMode){
        if(isDebugMode)
            System.out.println(" >> [ " +reportingName+ " ] : [ " + entity + " ] : [ " + mySDF.format(new Date()) + " ] : >> " + message);
    }

    /**
     * The error, info and warning helpers differ only in their level tag; each puts reportingName
     * and entity in front of the message.
     */
    public void putErrorMessageToLogfile(String message) {
        logToErrorFile("ERROR :", (reportingName + " : " + entity), message);
    }

    public void putInfoMessageToLogfile(String message) {
        logToErrorFile("INFO :", (reportingName + " : " + entity), message);
    }
    public void putWarningMessageToLogfile(String message) {
        logToErrorFile("WARNING :", (reportingName + " : " + entity), message);
    }
    /**
     * Writes only the exception's one-line form to standard output and the full stack trace to the
     * error log; if capturing the trace fails, the log gets the one-line form instead.
     */
    public void printOutStackTrace(String message, Exception ex){
        String stackMsg = "[StackTrace] :" + message + " :" ;
        String exceptionMsg = null ;
        try{
            StringWriter  sw = new StringWriter ();
            PrintWriter   pswr = new PrintWriter (sw);
            ex.printStackTrace(pswr);
            exceptionMsg = sw.toString();
            pswr.close();
            pswr = null;
        }catch(Exception e){
            exceptionMsg = ex.toString();
        }
        printOut(stackMsg + ex.toString());
        putErrorMessageToLogfile(stackMsg + exceptionMsg);
    }

    /**
     * Null or blank input gives -5, text that does not parse gives 0, and anything else gives the
     * parsed value; for example "30" gives 30.0 and "x" gives 0.
     */
    private double getDoubleValue(String val) {
        double dVal = 0;
        if((val != null) && (val.trim().length() > 0)){
            try {
                dVal = Double.parseDouble(val);
            } catch (Exception ee) {
                dVal = 0;
            }
        }else{
            dVal = -5 ;
        }
        return dVal;
    }

    /**
     * These close helpers skip null and catch close failures, so cleanup does not throw into
     * computeMeasures.
     */
    private void closeRs(ResultSet rs){
        if(rs != null){
            try{
                rs.close();
                rs = null;
            }catch(Exception e){}
        }
    }
    private void closeStmt(Statement stmt){
        if(stmt != null){
            try{
                stmt.close();
                stmt = null;
            }catch(Exception e){
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
    private void closeConn(Connection conn){
        if(conn != null){
            try{
                conn.close();
                conn = null;
            }catch(Exception e){
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Splits on colons and takes three tokens per pass, so "02:30:00" gives ["02", "30", "00"] and
     * an empty string gives an empty list. A token count that is not a multiple of three makes
     * nextToken throw NoSuchElementException.
     */
    private ArrayList getTokenizedValue(String data){
        StringTokenizer st = null;
        String value = "";
        ArrayList tokenizedDataList = new ArrayList();

        st = new StringTokenizer(data, ":");
        while(st.hasMoreElements()) {
            value = st.nextToken();
            tokenizedDataList.add(value);
            value = st.nextToken();
            tokenizedDataList.add(value);
            value = st.nextToken();
            tokenizedDataList.add(value);
        }

        return tokenizedDataList;
    }


    /**
     * Runs a single collection from command-line parameters, with an empty hash.
     */
    public static void main(String[] args) {
        OraDgStatsTest obj = new OraDgStatsTest(args);
        Hashtable h = new Hashtable();
        obj.computeMeasures(h);
    }
}

/*
 * Collects nine SQL Server memory-manager measures for one target in each cycle. It reads them
 * either as Windows performance counters through EgJNIUtil or, when perfmon is turned off or the
 * host is not Windows, by querying sys.dm_os_performance_counters over JDBC. The constructor
 * normalizes the parameters, decides whether perfmon stays on, and gets a connection option and
 * properties from ConnectionManager that every later connection call reuses. computeMeasures keeps
 * state between cycles (the discovery result, the resolved perfmon object, the Azure and version
 * checks), converts KB counters to MB, and, when the version check passed and grants are pending,
 * turns sys.dm_exec_query_memory_grants rows into detailed-diagnosis lines. stopTest forces
 * discovery to run again, and freeTest empties the diagnosis lines.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgJNIUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MsSqlMemoryTest extends GenericTest {
    /**
     * Counter helper, created lazily in computeMeasures. It is stopped and set to null after a
     * failed read and in stopTest, so the next cycle starts with a new one.
     */
    EgJNIUtil egPerfUtil = null;

    /**
     * Default-instance object name; realobj falls back to it when a named-instance object yields
     * no values before the first successful read.
     */
    private static String obj = "SQLServer:Memory Manager";
    /**
     * Perfmon object actually read; for a named instance it is built from localized parts, and it
     * stays fixed once discovered is true.
     */
    private String realobj = obj;

    // Perfmon object name parts for a named instance
    private static final String firstobj = "MSSQL$";
    /**
     * Discovery builds "MSSQL$<instance>:Plan Cache" from firstobj directly, without the
     * EgLangInfo localization used for realobj.
     */
    private static final String restobj = ":Memory Manager";

    /**
     * Counters read when Plan Cache discovery fails; values come back by position, and index 8
     * (grants pending) is the only one not converted to MB. It differs from counters1 only in the
     * spelling of the second name.
     */
    private static final String[] counters = { "Total Server Memory (KB)",
            "Target Server Memory(KB)", "SQL Cache Memory (KB)",
            "Optimizer Memory (KB)", "Maximum Workspace Memory (KB)",
            "Lock Memory (KB)", "Granted Workspace Memory (KB)",
            "Connection Memory (KB)", "Memory Grants Pending"

    };

    // Counter names used when the SQL Server Plan Cache object is discovered
    private static final String[] counters1 = {
            "Total Server Memory (KB)",
            "Target Server Memory (KB)",
            "SQL Cache Memory (KB)",
            "Optimizer Memory (KB)",
            "Maximum Workspace Memory (KB)",
            "Lock Memory (KB)",
            "Granted Workspace Memory (KB)",
            "Connection Memory (KB)",
            "Memory Grants Pending"

    };

    /**
     * Connection inputs; null, "NULL" or "none" in any case become empty strings in the
     * constructor.
     */
    private String user = "";
    private String passwd = "";
    private String instance = "";

    private String domain = "";
    /**
     * "y" or "yes" become "true"; any other value, including null, is passed to ConnectionManager
     * as read.
     */
    private String ssl = "false";
    /**
     * Holds the last diagnosis line built from the memory-grant query.
     */
    public String ddLine = "";

    private boolean isFirst = true;
    private boolean isNTLMv2 = false;
    /**
     * Value returned by ConnectionManager.establishConnection and passed back to every later
     * ConnectionManager call.
     */
    private String useoption = "";

    /**
     * In JDBC mode it is opened each cycle and closed in computeMeasures' finally block;
     * getVersion also stores its connection here.
     */
    private Connection connection = null;

    private Properties infoProperties;

    /**
     * Shared by all instances and loaded once from the agent's DD separator; an empty string means
     * it has not been loaded yet.
     */
    private static String fieldSep = new String("");
    /**
     * Lock object for the one-time load of fieldSep.
     */
    private static String sync0 = new String("x");
    /**
     * Set once checkVersion returns rows, and reset to false when getVersion fails.
     */
    private boolean validCheckDone = false;
    /**
     * Gates the diagnosis query; it is set only from the product-series major version in the JDBC
     * path.
     */
    private boolean isvalidTest = false;

    /**
     * One line per memory-grant row; it is replaced only when the grant query runs, and freeTest
     * empties it otherwise.
     */
    public ArrayList ddArrayList = new ArrayList();
    /**
     * Reported for every measure when a perfmon read fails: -1 normally, -5 for a passive test.
     */
    private int defValue = -1;

    /**
     * Result of Plan Cache discovery; true selects counters1, false selects counters.
     */
    private boolean sql2005 = false;
    /**
     * Becomes true after the first non-null counter read; from then on realobj is no longer
     * rebuilt and the default-object fallback is not tried.
     */
    private boolean discovered = false;
    /**
     * Stays "default" unless a named instance other than "none" is configured; both the perfmon
     * object and the discovery names depend on it.
     */
    private String instanceName = "default";
    /**
     * Discovery runs only while this is true; stopTest sets it back to true.
     */
    private boolean isFirstTime = true;
    /**
     * On by default; turned off by a "false" or "no" parameter, or when the OS or ALOS value does
     * not start with WIN.
     */
    private boolean usePerfmon = true;

    //for Azure MS SQL DB check -- start
    private boolean isvalidTestChecked = false;
    /**
     * The checkVersion call runs on each cycle in which this is false.
     */
    private boolean validCheckedDone = false;
    /**
     * Ensures the unsupported-version message is logged only once.
     */
    private boolean isMessageLogged = false;
    /**
     * The ConnectionManager.getVersion lookup repeats each cycle until a non-empty version string
     * is seen.
     */
    private boolean isCloudAzureDbCheck = true;
    /**
     * True when the version string contains "AZURE" in any case; it makes the counter query use
     * cloudInstanceName.
     */
    private boolean isCloudAzureDb = false;
    /**
     * Instance name taken from an object_name in sys.dm_os_performance_counters on Azure, through
     * findInstance.
     */
    private String cloudInstanceName ="default";
    //for Azure MS SQL DB check -- end

    private int timeoutSecs= 120;
    public MsSqlMemoryTest(String[] params) {
        super(params);

        setMeasureCount(measureCount);

        instance = getValueForParam("instance");
        // The check runs on the raw value before normalization. For example, instance SALES makes
        // realobj the localized form of MSSQL$SALES:Memory Manager.
        if (instance != null && !instance.equalsIgnoreCase("default") && !instance.equalsIgnoreCase("none")){
            instanceName = instance;
            realobj = EgLangInfo.getPerfmonObject("MSSQL$") +instanceName +EgLangInfo.getPerfmonObject(":Memory Manager");
        }

        user = getValueForParam("user");
        passwd = getValueForParam("password");
        domain = getValueForParam("domain");
        ssl = getValueForParam("ssl");
        portNo = getValueForParam("port");

        String usePerfmonParam = getValueForParam("usePerfmon");

        // Each of these four checks treats null, "NULL" or "none" (in any case) as not given and
        // stores an empty string.
        if (user == null || user.equalsIgnoreCase("NULL")
                || user.equalsIgnoreCase("none")) {
            user = "";
        }
        if (passwd == null || passwd.equalsIgnoreCase("NULL")
                || passwd.equalsIgnoreCase("none")) {
            passwd = "";
        }
        if (instance == null || instance.equalsIgnoreCase("NULL")
                || instance.equalsIgnoreCase("none")) {
            instance = "";
        }
        if (domain == null || domain.equalsIgnoreCase("NULL")
                || domain.equalsIgnoreCase("none")) {
            domain = "";
        }
        // Only "false" or "no" turn perfmon off; a missing value or any other text keeps it on.
        if(usePerfmonParam != null ) {
            if(usePerfmonParam.trim().equalsIgnoreCase("false") ||
                    usePerfmonParam.trim().equalsIgnoreCase("no")) {
                usePerfmon = false;
            }

        }

        String ntlmParam = getValueForParam("isntlmv2");
        // "true", "yes" or "y" turn NTLMv2 on; anything else, including a missing value, leaves it
        // off.
        if (ntlmParam != null
                && (ntlmParam.trim().equalsIgnoreCase("true")
                        || ntlmParam.trim().equalsIgnoreCase("yes") || ntlmParam
                        .trim().equalsIgnoreCase("y"))) {
            isNTLMv2 = true;
        } else {
            isNTLMv2 = false;
        }
        if (ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
            ssl = "true";
        }

        // Double-checked initialization: the outer test skips the lock once loaded, and the inner
        // test stops a second thread from reloading it.
        if (fieldSep.length() == 0) {
            synchronized(sync0) {
                if (fieldSep.length() == 0) {
                    fieldSep = new EgTesterInfo("agent")
                            .getDDSeparator1();
                }
            }
        }

        // The Windows check runs only while perfmon is still on. Agentless tests use the ALOS
        // parameter; local agents use the JVM's os.name.
        if (usePerfmon) {
        if (meAgentless) {
            // Get ALOS.
            String alosInfo = getValueForParam("alos");
            if(alosInfo != null)
            	alos = alosInfo.trim().toUpperCase();
            System.out.println(entity + " meAgentless:" + meAgentless
                    + "alos::" + alos);
            // if ALOS is blank/invalid, then set usePerfmon to false.
            if (alos.equalsIgnoreCase("none")
                    || aluser.equalsIgnoreCase("NONE")
                    || (!alos.startsWith("WIN"))) {
                usePerfmon = false;
                System.out.println(entity + " Manually usePerfmon::"
                        + usePerfmon);
            }

        } else {
           String osName = System.getProperty("os.name");
            if (osName != null) {
                osName = osName.trim().toUpperCase();
            }
            System.out.println(
                    entity
                    + " meAgentless:"
                    + meAgentless
                    + "osName::"
                    + osName);
            // For example, "Windows Server" upper-cased starts with WIN and keeps perfmon; "Linux"
            // turns it off.
            if (!osName.startsWith("WIN")) {
                usePerfmon = false;
                System.out.println(
                    entity
                    +" Manually usePerfmon::"
                        + usePerfmon);
            }//end of win check
        }//End of Ifnotmeagentless
        }

        // Timeout is set by the end user
        String timeout = getValueForParam("timeout(seconds)");
        // A missing timeout and a non-numeric one both give 120 seconds; "45" gives 45.
        if (timeout == null || timeout.equalsIgnoreCase("NULL")
                || timeout.equalsIgnoreCase("none")) {
            timeout = "120";
        }
        try {
            timeoutSecs = Integer.parseInt(timeout);
        } catch (Exception e) {
            timeoutSecs = 120;
        }

        // The host is normalized before it reaches any connection setup.
        targetHost = IPV6Helper.getValidIPAddress(targetHost);
        useoption = ConnectionManager.establishConnection(entity, targetHost,
                user, passwd, instance, "master", portNo, ssl, isNTLMv2,
                domain, debug, timeoutSecs);
        infoProperties = ConnectionManager.getProperties(user, passwd, domain,
                isNTLMv2);

        // Passive tests report -5 instead of -1 on perfmon read failures.
        if (isPassive) {
            defValue = -5;
        }

        needAgentlessDD = true;
    }

    /**
     * Runs one collection cycle, either the perfmon branch or the JDBC branch. Both can end in the
     * shared diagnosis step, and the finally block at the end closes the statement, result set and
     * connection.
     */
    public void computeMeasures(Hashtable h) {

        double memArray[] = null;
        ResultSet rs = null;
        Statement stmt = null;

        //for Azure MS SQL DB check --- start
        String cntrName = "";
        // All nine JDBC values start at -5, so a counter absent from the result set is reported as
        // -5.
        double Total_Server_Memory= -5;
        double Target_Server_Memory= -5;
        double SQL_Cache_Memory= -5;
        double Optimizer_Memory= -5;
        double Maximum_Workspace_Memory= -5;
        double Lock_Memory= -5;
        double Granted_Workspace_Memory= -5;
        double Connection_Memory= -5;
        double Memory_Grants_Pending= -5;
        //for Azure MS SQL DB check --- end

        if (usePerfmon) {
        // Discovery runs once per start: remote PDH discovery against targetHost when isPerfmon is
        // set, otherwise local discovery.
        if (isFirstTime) {
            if (isPerfmon)
            {
                sql2005 = discoverSQLServer(targetHost);
            }
            else
            {
                sql2005 = discoverSQLServer();
            }
            isFirstTime = false;
        }
        // Until a read succeeds, realobj is rebuilt each cycle, which undoes an earlier fallback
        // to obj so the named-instance object is tried again.
        if (!discovered){
            if (!this.instanceName.equalsIgnoreCase("default") && !this.instanceName.equalsIgnoreCase("none")){
                realobj = EgLangInfo.getPerfmonObject("MSSQL$") +instanceName +EgLangInfo.getPerfmonObject(":Memory Manager");
            }
            else
                realobj = obj;
        }

        if (isPerfmon) {
            // Remote counter reads need the NetBIOS name; without it the cycle reports defValue
            // and the helper is discarded.
            checkNbt();
            if (nbtName == null)
            {
                errorMsg = "MsSqlMemoryTest: Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                ArrayList values = new ArrayList();

                values.add(new Double(defValue));
                values.add(new Double(defValue));
                values.add(new Double(defValue));
                values.add(new Double(defValue));
                values.add(new Double(defValue));
                values.add(new Double(defValue));
                values.add(new Double(defValue));
                values.add(new Double(defValue));

                // Eight values are added before this check, so nine measures are reported here
                // when measureCount exceeds eight, matching the nine counters and the later
                // failure path, which adds measureCount values.
                if(measureCount > 8)
                    values.add(new Double(defValue));
                addNewMeasure(values);
                if(egPerfUtil != null)
                    egPerfUtil.stop();

                egPerfUtil = null;

                return;
            }
            if (egPerfUtil == null) {
                // The helper is created once per lifetime of egPerfUtil, after the host check on
                // nbtName.
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil = new EgJNIUtil();
            }

            // Fall back to the default instance object if the named instance object yields nothing
            if (sql2005){
                // If a named instance gives no values before discovery, the helper is replaced and
                // the default object is read instead. For example, a missing MSSQL$SALES object
                // falls back to SQLServer:Memory Manager.
                memArray = egPerfUtil.getCounterValue(realobj, counters1, nbtName,"perfmon");
                if (memArray == null && !discovered && !instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none"))
                {
                    egPerfUtil.stop();
                    egPerfUtil = new EgJNIUtil();
                    realobj = obj;
                    memArray = egPerfUtil.getCounterValue(realobj, counters1, nbtName,
                            "perfmon");
                }
                // Any non-null array marks discovery done, even if it turns out shorter than
                // measureCount.
                if (memArray != null)
                    discovered = true;

            }
            else{

                memArray = egPerfUtil.getCounterValue(realobj, counters, nbtName,
                        "perfmon");
                if (memArray == null && !discovered && !instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none"))
                {
                    egPerfUtil.stop();
                    egPerfUtil = new EgJNIUtil();
                    realobj = obj;
                    memArray = egPerfUtil.getCounterValue(realobj, counters, nbtName,
                            "perfmon");
                }
                if (memArray != null)
                    discovered = true;
            }
        }

        else if(!meAgentless){
            if (egPerfUtil == null) {
                egPerfUtil = new EgJNIUtil();
            }

            if (sql2005){
                memArray = egPerfUtil.getCounterValue(realobj, counters1);
                if (memArray == null && !discovered && !instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none"))
                {
                    egPerfUtil.stop();
                    egPerfUtil = new EgJNIUtil();
                    realobj = obj;
                    memArray = egPerfUtil.getCounterValue(realobj, counters1);
                }
                if (memArray != null)
                    discovered = true;

            }
            else {

                memArray = egPerfUtil.getCounterValue(realobj, counters);
                if (memArray == null && !discovered && !instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none"))
                {
                    egPerfUtil.stop();
                    egPerfUtil = new EgJNIUtil();
                    realobj = obj;
                    memArray = egPerfUtil.getCounterValue(realobj, counters);
                }
                if (memArray != null)
                    discovered = true;
            }

        }

        // A null or short array reports defValue for every measure and stops the helper so the
        // next cycle starts over.
        if (memArray == null || memArray.length < measureCount) {
            ArrayList values = new ArrayList();
            for (int i = 0; i < measureCount; i++) {
                values.add(new Double(defValue));
            }
            addNewMeasure(values);
            if(egPerfUtil != null)
                egPerfUtil.stop();

            egPerfUtil = null;

            return;
        }
        ArrayList values = new ArrayList();
        for (int i = 0; i < measureCount; i++) {
            // Negative readings become -5, and positive ones except the last are divided by 1024.
            // For example, 2097152 KB gives 2048.0 MB, and 3 grants pending stays 3; zero stays
            // zero.
            memArray[i] = memArray[i] < 0 ? -5 : memArray[i];
            // All counters except the last one are in KB; report them in MB
            if (memArray[i] > 0 && i != measureCount - 1) {
                memArray[i] /= 1024.0;
            }
            values.add(new Double(memArray[i]));
        }
        addNewMeasure(values);
        }
        else
        {
            if(!validCheckedDone)
            {
                // An empty or null result ends the cycle with no measures, and the check is
                // retried next cycle.
                ArrayList statTable = ConnectionManager.checkVersion(entity, targetHost,
                        useoption, infoProperties, debug, timeoutSecs);
                if(statTable == null || statTable.size() <= 0)
                {
                    return;
                }
                validCheckDone = true;
                // A first element of "1" marks the server as supported for the JDBC path.
                if(((String)statTable.get(0)).equalsIgnoreCase("1"))
                {
                    isvalidTestChecked = true;
                }

            }

            // for Azure MS SQL DB check  --start
            if(!isvalidTestChecked){
                // An unsupported server is logged once; each cycle then sets isNewDynamicInfoTest
                // and returns without measures.
                if (!isMessageLogged) {
                    isMessageLogged = true;
                    logToErrorFile("Info :", " MsSqlMemoryTest support from MsSql server 2005 onwards ", targetHost);
                }
                isNewDynamicInfoTest = true;
                return;
            }
            Statement stmt1 = null;
            // A new connection is requested each cycle and stored in the field, which the
            // diagnosis step and the finally block then use.
            connection = ConnectionManager.getConnection(entity, targetHost, useoption,
                    infoProperties, debug, timeoutSecs);
            if(connection == null) {
                logToErrorFile("ERROR:", entity
                        , " connection is null for targetHost :" + targetHost
                        + " reportingName :" + reportingName + " Port :"
                        + portNo + " Instance : " + instance);
                return;
            }
            try {
                // If the statement cannot be created, both it and the connection are closed and
                // the cycle ends without measures.
                stmt1 = connection.createStatement();
            } catch(Exception e) {
                logToErrorFile("ERROR:", entity+ " Failed to Create Statement"
                        + " targetHost :" + targetHost
                        + " reportingName :" + reportingName + " Port :"
                        + portNo + " Instance : " + instance
                        , e.toString());
                closeStmt(stmt1);
                closeConn(connection);
                e.printStackTrace();
                return;
            }

            if(isCloudAzureDbCheck){
                HashMap resultMap =  ConnectionManager.getVersion(entity,targetHost, useoption, infoProperties,
                        debug,reportingName, portNo, instance, timeoutSecs);
                // The lookup is used only when the map has a versionString; otherwise
                // isCloudAzureDbCheck stays true and it is repeated next cycle.
                if (resultMap != null && resultMap.size() > 0 && resultMap.containsKey("versionString"))
                {
                    String productSeries = (String) resultMap.get("productSeries");
                    String majorVersion = "";
                    String minorVersion = "";
                    // The product series is read as "major.minor". For example, "15.0" gives 15
                    // and enables diagnosis, while "10.50" does not; a non-numeric major keeps the
                    // default of 10, which also disables it.
                    if (productSeries != null && productSeries.trim().length() > 0 )
                    {
                        StringTokenizer st = new StringTokenizer(productSeries,".");
                        if (st.hasMoreTokens()) {
                            majorVersion = st.nextToken();
                            minorVersion = st.nextToken();
                        }
                        int majorVersion_Int = 10;
                        try{
                            majorVersion_Int = Integer.parseInt(majorVersion);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        if (majorVersion_Int >= 11){
                            isvalidTest = true;
                        }else {
                            isvalidTest = false;
                        }
                    }

                    String versionString = (String) resultMap.get("versionString");
                    if (versionString != null && versionString.trim().length() > 0)
                    {
                        if (versionString.toUpperCase().indexOf("AZURE") > -1) {
                            // On Azure, one counter row is read to take the instance name from its
                            // object_name; a query failure closes everything and ends the cycle.
                            String cloudproduct_sql = "select top 1 * from sys.dm_os_performance_counters";
                            try {
                                ResultSet rs2 = stmt1.executeQuery(cloudproduct_sql);

                                while(rs2.next()){
                                    cloudInstanceName = findInstance(rs2.getString(1));
                                }
                                closeRs(rs2);
                            } catch (SQLException e) {
                                e.printStackTrace();
                                closeStmt(stmt1);
                                closeConn(connection);
                                return;
                            }
                            isCloudAzureDb = true;
                        }
                        // Once a non-empty version string is seen, neither the version lookup nor
                        // the Azure check runs again.
                        isCloudAzureDbCheck = false;
                    }
                }
            }
            // for Azure MS SQL DB check  --end

            String getDynamicResultQuery = "";

            //for Cloud Azure database
            if(isCloudAzureDb)
                getDynamicResultQuery = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters where counter_name in ('Total Server Memory (KB)','Target Server Memory (KB)','SQL Cache Memory (KB)','Optimizer Memory (KB)','Maximum Workspace Memory (KB)','Lock Memory (KB)','Granted Workspace Memory (KB)','Connection Memory (KB)','Memory Grants Pending')and object_name in('MSSQL$"+escapeSqlLiteral(cloudInstanceName)+":Memory Manager','SQLServer:Memory Manager')";
            else
                getDynamicResultQuery = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters where counter_name in ('Total Server Memory (KB)','Target Server Memory (KB)','SQL Cache Memory (KB)','Optimizer Memory (KB)','Maximum Workspace Memory (KB)','Lock Memory (KB)','Granted Workspace Memory (KB)','Connection Memory (KB)','Memory Grants Pending')and object_name in('MSSQL$"+escapeSqlLiteral(instance)+":Memory Manager','SQLServer:Memory Manager')";

            ArrayList dataValues = new ArrayList();

            try {
                ResultSet rs1 = stmt1.executeQuery(getDynamicResultQuery);


                // Rows are matched by counter name (column 2) and take their value from column 4,
                // divided by 1024 except for grants pending. Rows may come from both the named and
                // the default object, and a later row for the same counter overwrites an earlier
                // one.
                while (rs1.next()) {
                    cntrName = rs1.getString(2).trim();
                    if(cntrName.equalsIgnoreCase("Total Server Memory (KB)")){
                        Total_Server_Memory = rs1.getDouble(4)/1024.0;
                    }else if(cntrName.equalsIgnoreCase("Target Server Memory (KB)")){
                        Target_Server_Memory = rs1.getDouble(4)/1024.0;
                    }else if(cntrName.equalsIgnoreCase("SQL Cache Memory (KB)")){
                        SQL_Cache_Memory = rs1.getDouble(4)/1024.0;
                    }else if(cntrName.equalsIgnoreCase("Optimizer Memory (KB)")){
                        Optimizer_Memory = rs1.getDouble(4)/1024.0;
                    }else if(cntrName.equalsIgnoreCase("Maximum Workspace Memory (KB)")){
                        Maximum_Workspace_Memory = rs1.getDouble(4)/1024.0;
                    }else if(cntrName.equalsIgnoreCase("Lock Memory (KB)")){
                        Lock_Memory = rs1.getDouble(4)/1024.0;
                    }else if(cntrName.equalsIgnoreCase("Granted Workspace Memory (KB)")){
                        Granted_Workspace_Memory = rs1.getDouble(4)/1024.0;
                    }else if(cntrName.equalsIgnoreCase("Connection Memory (KB)")){
                        Connection_Memory = rs1.getDouble(4)/1024.0;
                    }else if(cntrName.equalsIgnoreCase("Memory Grants Pending")){
                        Memory_Grants_Pending = rs1.getDouble(4);
                    }


                }

                // Values are added in the same order as the perfmon counter arrays, so both
                // branches report measures alike.
                dataValues.add(new Double(Total_Server_Memory));
                dataValues.add(new Double(Target_Server_Memory));
                dataValues.add(new Double(SQL_Cache_Memory));
                dataValues.add(new Double(Optimizer_Memory));
                dataValues.add(new Double(Maximum_Workspace_Memory));
                dataValues.add(new Double(Lock_Memory));
                dataValues.add(new Double(Granted_Workspace_Memory));
                dataValues.add(new Double(Connection_Memory));
                dataValues.add(new Double(Memory_Grants_Pending));



                // Measures are added only when the query and the loop succeed; an exception logs
                // and reports nothing for this cycle.
                addNewMeasure(dataValues);
                closeRs(rs1);
                closeStmt(stmt1);

            } catch (Exception e) {
                logToErrorFile("Error :", entity+ " computeMeasures"
                		+ " targetHost :" + targetHost
                		+ " reportingName :" + reportingName + " Port :"
                		+ portNo + " Instance : " + instance, e.toString());

                e.printStackTrace();
            }

        }

        try {
            // Diagnosis runs only when isvalidTest was set by the product-series check.
            if (isvalidTest) {

                // Collect memory grant details only when grants are pending
                int shouldCollectDD = 0;
                if(usePerfmon)
                {
                    // In perfmon mode memArray has already passed the length check, and index 8
                    // holds the grants-pending value.
                    if (memArray.length == 9 && memArray[8] > 0)
                        shouldCollectDD = 1;
                }
                else
                {
                    // In JDBC mode, a missing grants row leaves -5, so diagnosis is skipped.
                    if (Memory_Grants_Pending > 0)
                        shouldCollectDD = 1;
                }



                if (shouldCollectDD == 1) {
                    // A null connection logs the problem and ends the cycle without diagnosis
                    // lines.
                    if(connection == null) {
                        logToErrorFile("ERROR:", entity
                                , " connection is null for targetHost :" + targetHost
                                + " reportingName :" + reportingName + " Port :"
                                + portNo + " Instance : " + instance);
                        return;
                    }

                    try {
                        stmt = connection.createStatement();
                    } catch(Exception e) {
                        logToErrorFile("ERROR:", entity+ " Failed to Create Statement"
                                + " targetHost :" + targetHost
                                + " reportingName :" + reportingName + " Port :"
                                + portNo + " Instance : " + instance
                                , e.toString());
                        closeStmt(stmt);
                        closeConn(connection);
                        e.printStackTrace();
                        return;
                    }
                    // Joins pending and active grants with their sessions and SQL text, longest
                    // wait first. Missing wait order or wait time reads as 0; column 5
                    // (request_id) is fetched but not used.
                    String getMnDetailsquery = "select  mg.session_id,login_name,program_name,host_name,request_id,request_time,grant_time,required_memory_kb,used_memory_kb,max_used_memory_kb,isnull(wait_order,0) wait_order,isnull(wait_time_ms,0) wait_time_ms,st.text from sys.dm_exec_query_memory_grants mg left join sys.dm_exec_sessions s on mg.session_id=s.session_id cross apply sys.dm_exec_sql_text(mg.sql_handle) st order by wait_time_ms desc";
                    rs = stmt.executeQuery(getMnDetailsquery);
                    if (debug)
                        System.out.println("Select Query is  :" + getMnDetailsquery);

                    // A new list each time the query runs, so only rows from this run remain.
                    ddArrayList = new ArrayList();

                    while (rs.next()) {

                        String Session_id = rs.getString(1);
                        String Login_name = rs.getString(2);
                        String Program_name = rs.getString(3);
                        String Host_name = rs.getString(4);
                        String Request_time = rs.getString(6);
                        String Grant_time = rs.getString(7);
                        String Requested_Memory = rs.getString(8);
                        String Granted_Memory = rs.getString(9);
                        String Max_Memory = rs.getString(10);
                        String Seed_no = rs.getString(11);
                        String Wait_time_ms = rs.getString(12);
                        // The SQL text is flattened to one line so that each grant stays a single
                        // diagnosis line.
                        String scripttext = getCompleteText(rs.getString(13));

                        // Twelve fields are joined by fieldSep; a null column appears as the text
                        // "null" through string concatenation.
                        ddLine = Session_id + fieldSep + Login_name + fieldSep
                                + Program_name + fieldSep + Host_name + fieldSep
                                + Request_time + fieldSep + Grant_time + fieldSep
                                + Requested_Memory + fieldSep + Granted_Memory + fieldSep
                                + Max_Memory + fieldSep + Seed_no + fieldSep
                                + Wait_time_ms + fieldSep + scripttext;
                        ddArrayList.add(ddLine);
                        if(debug)
                        {
                            System.out.println("dd line values" + ddLine);
                        }


                    }
                    closeRs(rs);
                    closeStmt(stmt);
                    closeConn(connection);
                }
            }
            else {
                // Without diagnosis the connection is closed right away; the finally block closes
                // it again, which the close helpers tolerate.
                closeConn(connection);
            }
        } catch (Exception e) {
            logToErrorFile("Error :", entity+ " computeMeasures"
            		+ " targetHost :" + targetHost
            		+ " reportingName :" + reportingName + " Port :"
            		+ portNo + " Instance : " + instance, e.toString());
            e.printStackTrace();
        } finally {
            // Runs on every exit from the try, including the early returns; each helper ignores
            // null.
            closeRs(rs);
            closeStmt(stmt);
            closeConn(connection);

        }

    }

    // Doubles single quotes so the value can be placed inside a SQL string literal
    private String escapeSqlLiteral(String value) {
        if (value == null) {
            return null;
        }
        // For example, O'Neil becomes O''Neil, so the name cannot end the IN-list literal early.
        return value.replace("'", "''");
    }

    //for Azure MS SQL DB check --- start
    private String findInstance(String strInstance){

        // Returns the text between the first "$" and the first ":", trimmed. For example,
        // "MSSQL$ABC:Buffer Manager" gives "ABC"; text without "$" gives "", and null or blank
        // input is returned as given.
        if(strInstance != null && strInstance.trim().length() > 0)
            if(strInstance.indexOf("$") > -1)
                strInstance = strInstance.substring(strInstance.indexOf("$")+1,strInstance.indexOf(":")).trim();
            else
                strInstance = "";

        return strInstance;
    }
    //for Azure MS SQL DB check --- end


    public void freeTest() {

        // Only the diagnosis lines are cleared; discovery and connection state stay.
        ddArrayList = new ArrayList();

    }

    public void stopTest() {
        // Stops the helper and sets isFirstTime so the next cycle rediscovers; discovered and
        // realobj are kept.
        if (egPerfUtil != null) {
            egPerfUtil.stop();
        }
        egPerfUtil = null;
        isFirstTime = true;
    }

    // Checks whether the Plan Cache perfmon object exists for the instance, falling back to the default instance
    private boolean discoverSQLServer(){

        // Looks for "MSSQL$<name>:Plan Cache", or "SQLServer:Plan Cache" for the default instance.
        // When a named instance finds nothing and no read has succeeded yet, it retries with the
        // default object; it returns true if either lookup finds an instance.
        String objNameToDiscover = "";
        if (!instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")) {
            objNameToDiscover = firstobj+instanceName +":Plan Cache";
        }else {
            objNameToDiscover = "SQLServer:Plan Cache";

        }
        String[] instances = EgJNIUtil.discoverInstances(objNameToDiscover);


        if (instances == null || instances.length==0 ){
            if ((!discovered) && (!instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none"))){
                objNameToDiscover = "SQLServer:Plan Cache";

            instances = EgJNIUtil.discoverInstances(objNameToDiscover);

            if (instances == null || instances.length==0 )
                return false;
            else
                return true;
            }
            else
                return false;
        }
        else
            return true;
    }

    // Same as discoverSQLServer(), using PDH against the given host
    private boolean discoverSQLServer(String targetHost){
        // Same logic as the local discovery, but it asks PDH on targetHost, including the total
        // entry; an empty result for the default instance returns false without a retry.
        String objNameToDiscover = "";
        if (!instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")) {
            objNameToDiscover = firstobj+instanceName +":Plan Cache";
        }else {
            objNameToDiscover = "SQLServer:Plan Cache";

        }
        String[] instances = EgJNIUtil.discoverPdhInstancesWithTotal(objNameToDiscover,targetHost);

        if (instances == null || instances.length==0 ){
            if ((!discovered) && (!instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none"))){
                objNameToDiscover = "SQLServer:Plan Cache";

            instances = EgJNIUtil.discoverPdhInstancesWithTotal(objNameToDiscover,targetHost);
            if (instances == null || instances.length==0)
                return false;
            else
                return true;                }
            else
                return false;
        }
        else
            return true;
    }


    public boolean getVersion(){
        ResultSet rs = null;
        Statement stmt = null;

        String version_query = "select @@version";
        String Current_version_String = "";
        double version_double = 0;
        try {
            connection = ConnectionManager.getConnection(entity, targetHost, useoption,
                    infoProperties, debug, timeoutSecs);
        } catch (Exception e)
        {
            closeConn(connection);
            logToErrorFile("MsSqlMemoryTest:", "getVersionMethod", "Unable to getconnection for server " +  reportingName +
                    " " + e.toString());
            e.printStackTrace();
            validCheckDone = false;
            return false;
        }
        if (connection == null) {
            return false;
        }
        try {
            stmt = connection.createStatement();
            rs = stmt.executeQuery(version_query);

            while (rs != null && rs.next()) {

                Current_version_String =  rs.getString(1);
            }
            closeRs(rs);
            closeStmt(stmt);

            if (Current_version_String != null && Current_version_String.trim().length() > 0)
            {
                String Newversion = Current_version_String.substring(Current_version_String.indexOf("-") + 1,Current_version_String.indexOf(".")).trim();
                int Newversion_double ;
                try
                {
                    Newversion_double = Integer.parseInt( Newversion);
                }
                catch (Exception e)
                {
                    Newversion_double = 9;
                }

                if (Newversion_double >= 11)
                    return true;
                else {
                    System.out.println("This test will support from Microsoft sql server 2012 onwards");
                    return false;
                }
            }
            else
            {
                // An empty version result is treated as a supported server and returns true.
                logToErrorFile("MsSqlMemoryTest:", "Query  " + version_query + " returning null " ,"Hence assuming that this mssql server " +
                        reportingName + " is 2008 and above 2008 version ");
                return true;
            }
        } catch (Exception e) {

            closeRs(rs);
            closeStmt(stmt);
            closeConn(connection);
            logToErrorFile("Error :", " MsSqlMemoryTest execute query " , e.toString());
            e.printStackTrace();
            // On a query failure everything is closed, false is returned and validCheckDone is
            // reset.
            validCheckDone = false;
            return false;
        }
    }

    private void closeRs(ResultSet rs) {
        // Close errors are ignored, so cleanup never interrupts the caller.
        try {
            if (rs != null) {
                rs.close();
                rs = null;
            }
        } catch (Exception ex) {
        }
    }



    private void closeStmt(Statement stmt) {
        // Errors, and any Throwable, are printed but not rethrown, so the close steps in finally
        // blocks all run.
        try {
            if (stmt != null) {
                stmt.close();
                stmt = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void closeConn(Connection conn) {
        // Like closeStmt, it prints failures without rethrowing; a null connection is skipped.
        try {
            if (conn != null) {
                conn.close();
                conn = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    // Joins the lines of the SQL text into a single line
    private String getCompleteText(String text) {
        String returntext = "";
        // Lines are split on "\n", trimmed (which also removes a trailing "\r") and joined with
        // single spaces; blank lines drop out. For example, "SELECT *\n  FROM t" becomes "SELECT *
        // FROM t", and null or empty text becomes "-".
        if(text != null && text.length()> 0)
        {
            StringBuffer buffer = new StringBuffer();
            StringTokenizer token = new StringTokenizer(text,"\n");
            while(token.hasMoreTokens())
            {
                String value = token.nextToken();
                buffer.append(value.trim());
                if (token.hasMoreTokens())
                {
                    buffer.append(" ");
                }
            }
            returntext = buffer.toString();
        }
        else
        {
            returntext = "-";
        }

        return returntext;
    }
}

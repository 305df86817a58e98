/*
 * Collects monitoring data from a Sybase server over one JDBC connection that the constructor
 * opens: space usage per database, the top programs by CPU, details for each process, blocking
 * processes and the SQL text a process is running. Space figures are gathered in one of two ways.
 * One runs sp_spaceused in each database and fills parallel arrays, which getDbSpaceStats later
 * reads by name. The other runs a single query and fills a table keyed by database name. SQL text
 * comes from dbcc sqltext, run after dbcc traceon(3604,1); its output arrives as server messages
 * that a message handler copies into the sqlText field. A static cache keyed by host and port
 * keeps each server's default character set across instances.
 */
package unnamed;

import com.eg.IniFile;
import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybMessageHandler;
import com.sybase.jdbcx.SybPreparedStatement;
import com.sybase.jdbcx.SybStatement;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class SybDbStats {
    /**
     * URL prefix, set in the constructor; getConnection appends the host and port to it.
     */
    private String firstUrl = "";
    /**
     * Scratch field that parseMessage writes from inside the message handler and getCommandFor
     * reads back, so its value always belongs to the most recent getCommandFor call.
     */
    private String sqlText = "";
    /**
     * Single connection shared by every instance method; it is null when opening it failed.
     */
    private SybConnection conn = null;
    /**
     * dbNames and the six arrays below are parallel: slot i of each array holds the figures for
     * dbNames[i]. executeDbSpace reallocates all seven together. The values are megabytes, except
     * dbUtil, which is a percentage, and -1 marks a figure that could not be read.
     */
    public String dbNames[];
    private double dbSize[];
    private double dbUtil[];
    private double dbReserved[];
    private double dbData[];
    private double dbIndex[];
    private double dbUnused[];
    /**
     * Static cache from "host:port" to the server's character set name, filled by getCharSetName
     * and shared by all instances.
     */
    private static Hashtable sybCharsetHash = new Hashtable();

    /**
     * Opens the connection at once. On failure conn stays null, and the methods that test conn
     * print a message and return false or null instead of querying.
     */
    public SybDbStats(String targetHost, String targetPort, String targetDb,
            String username, String password, String sybaseCharSet,
            String strEncryptPwd, String drivers, boolean doEncryptPwd) {
        super();
        firstUrl = "jdbc:sybase:Tds:";
        conn = getConnection(targetHost, targetPort, username, password,
            sybaseCharSet, strEncryptPwd, drivers, doEncryptPwd);
    }

    /**
     * Gathers space usage for every database that getDatabases reports. Returns false when there
     * is no connection or the list can't be read; in that case dbNames becomes null and
     * getDbSpaceStats answers with -1 values.
     */
    public boolean executeDbSpace() {
        if (conn == null) {
            System.out
                .println("SybDbStats: ExecuteDBSpace :Failed to establish a connection!");
            return false;
        }
        ArrayList dbList = null;
        dbList = getDatabases(conn);
        if (dbList == null) {
            dbNames = null;
            return false;
        }
        // Fresh arrays sized to the list replace the results of any earlier call. getSpaceUsageFor
        // then writes slot i for the i-th name, so the index it receives must follow the list's
        // order.
        int size = dbList.size();
        dbNames = new String[size];
        dbSize = new double[size];
        dbUtil = new double[size];
        dbReserved = new double[size];
        dbData = new double[size];
        dbIndex = new double[size];
        dbUnused = new double[size];
        String s = "";
        for (int i = 0; i < size; i++) {
            s = (String) dbList.get(i);
            dbNames[i] = s;
            getSpaceUsageFor(conn, s, i);
        }
        return true;
    }

    /**
     * Collects space usage for the databases in dbIncludeNames or, when that
     * list is null or empty, for all databases not in dbExcludeNames.
     *
     * @param dbIncludeNames databases to include
     * @param dbExcludeNames databases to skip when no include list is given
     * @return false if no connection or the database list could not be read
     */
    public boolean executeDbSpace(ArrayList dbIncludeNames,
        ArrayList dbExcludeNames) {
        if (conn == null) {
            System.out
                .println("SybDbStats: ExecuteDBSpace :Failed to establish a connection!");
            return false;
        }
        ArrayList dbList = new ArrayList();
        ArrayList knownDbs = null;
        // With no include list, every server database not named in the exclude list is kept. For
        // example, databases master, tempdb and sales with exclude [tempdb] give dbList [master,
        // sales].
        if (dbIncludeNames == null || dbIncludeNames.size() <= 0) {
            ArrayList dbAllNames = getDatabases(conn);
            knownDbs = dbAllNames;
            if (dbAllNames == null) {
                dbNames = null;
                return false;
            }
            for (int i = 0; i < dbAllNames.size(); i++) {
                String dbName = (String) dbAllNames.get(i);
                if (dbExcludeNames == null || (!dbExcludeNames.contains(dbName))) {
                    dbList.add(dbName);
                }
            }
        } else {
            // The include list is cloned, so later changes to the caller's list don't alter
            // dbList. The server list is still read so that unknown names can be found.
            dbList = (ArrayList) dbIncludeNames.clone();
            knownDbs = getDatabases(conn);
        }

        if (dbList == null) {
            dbNames = null;
            return false;
        }
        int size = dbList.size();
        dbNames = new String[size];
        dbSize = new double[size];
        dbUtil = new double[size];
        dbReserved = new double[size];
        dbData = new double[size];
        dbIndex = new double[size];
        dbUnused = new double[size];
        String s = "";
        for (int i = 0; i < size; i++) {
            s = (String) dbList.get(i);
            dbNames[i] = s;
            // Names the server does not report get -1 in all six slots without running
            // sp_spaceused, and so does every name when the server list could not be read. For
            // example, include [sales, nosuch] measures sales and gives nosuch -1 values.
            if (knownDbs == null || !knownDbs.contains(s)) {
                dbSize[i] = -1;
                dbUtil[i] = -1;
                dbReserved[i] = -1;
                dbData[i] = -1;
                dbIndex[i] = -1;
                dbUnused[i] = -1;
                continue;
            }
            getSpaceUsageFor(conn, s, i);
        }
        return true;
    }

    /**
     * Returns size, utilisation, reserved, data, index and unused values
     * collected for the database, or -1 for each when it is unknown.
     *
     * @param database database name
     * @return list of six Double values
     */
    public ArrayList getDbSpaceStats(String database) {
        // N is the fixed number of figures per database. The found and not-found results both have
        // this length, so callers can read positions 0 to 5 without checking the size.
        int N = 6;
        if (dbNames == null || dbNames.length == 0) {
            ArrayList retVal1 = new ArrayList(N);
            for (int a = 0; a < N; a++) {
                retVal1.add(new Double(-1));
            }
            return retVal1;
        }
        int index = -1;
        // Linear search using case-sensitive equals; the first matching name wins.
        for (int i = 0; i < dbNames.length; i++) {
            if (dbNames[i].equals(database)) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            ArrayList retVal1 = new ArrayList(N);
            for (int a = 0; a < N; a++) {
                retVal1.add(new Double(-1));
            }
            return retVal1;
        }
        ArrayList retVal = new ArrayList(N);

        retVal.add(new Double(dbSize[index]));
        retVal.add(new Double(dbUtil[index]));
        retVal.add(new Double(dbReserved[index]));
        retVal.add(new Double(dbData[index]));
        retVal.add(new Double(dbIndex[index]));
        retVal.add(new Double(dbUnused[index]));

        return retVal;
    }

    /**
     * Runs any query and returns one string per row, with each column trimmed and the columns
     * joined by delim. For example, columns "a " and "b" with "|" give "a|b". Returns null only
     * when there is no connection or no result set; after an exception it returns the rows
     * collected so far.
     */
    public ArrayList executeQuery(String query, String delim) {
        if (conn==null){
            System.out.println("SybDbStats: execute Query : Failed to establish a connection!");
            return null;
        }
        ArrayList retVal = null;
        Statement stmt = null;
        ResultSet rs = null;
        retVal = new ArrayList();

        try {
            stmt = this.conn.createStatement();
            rs = stmt.executeQuery(query);
            if (rs == null) {
                closeStmt(stmt);
                return null;
            }
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                String data = "";
                StringBuffer sb = new StringBuffer();
                for (int a = 1; a <= n; a++) {
                    // A failure while reading or trimming one column is swallowed, so the rest of
                    // the row is still built.
                    try {
                        data = rs.getString(a);
                        data = data.trim();
                    } catch (Exception x) {}
                    sb.append(data);
                    // The delimiter goes only between columns, so n columns get n-1 delimiters.
                    if (a < n) {
                        sb.append(delim);
                    }
                }
                retVal.add(sb.toString());
            }
            // Closed here on success and again in the catch, because both paths must release the
            // statement.
            closeRs(rs);
            closeStmt(stmt);
        } catch (Exception e) {
            e.printStackTrace();
            closeRs(rs);
            closeStmt(stmt);
        }
        return retVal;
    }

    /**
     * Runs a statement and ignores its results, as with the trace flag set before dbcc sqltext.
     * Errors are printed, not thrown, and the finally closes the statement on both paths.
     */
    public void execute(String query) {
        if(conn==null) {
            System.out.println("SybDbStats: execute : Failed to establish a connection!");
            return;
        }
        Statement stmt=null;
        try { 
            stmt=conn.createStatement();
            stmt.execute(query);
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            closeStmt(stmt); 
        }
    }

    /**
     * Closes the shared connection and ignores errors. conn keeps its reference, so later calls do
     * not find it null.
     */
    public void close() {
    	if ( conn == null ) return; 
    	try {
    	    conn.close();
        } catch (Exception x) {}
    } 

    /**
     * Opens a connection with no database name in the URL by passing isEgAgent as false to the
     * overload below.
     */
    private SybConnection getConnection(String targetHost, String targetPort,
        String username, String password, String sybaseCharSet,
        String strEncryptPwd, String drivers, boolean doEncryptPwd) {
        return getConnection(targetHost, targetPort, username, password, false,
            sybaseCharSet, strEncryptPwd, drivers, doEncryptPwd);
        
    }

    /**
     * Loads the driver class named by drivers and connects to jdbc:sybase:Tds:host:port. When
     * isEgAgent is set, the URL becomes host:port/DB_NAME, where DB_NAME comes from the EG_SYBASE
     * section of eg_sybase.ini in EgConfigInfo.egAgentConfigDir. The connection is stored in conn
     * as well as returned. On any exception the error is printed and the current value of conn is
     * returned, which is null during construction.
     */
    private SybConnection getConnection(String targetHost, String targetPort,
        String username, String password, boolean isEgAgent,
        String sybaseCharSet, String strEncryptPwd, String drivers,
        boolean doEncryptPwd) {
        try {
            String index = targetHost + ":" + targetPort;
            Class.forName(drivers);
            String url = "";
            url = firstUrl;
            if (isEgAgent) {
                String iniFilePath = (EgConfigInfo.egAgentConfigDir + "eg_sybase.ini");
                String dbName = new IniFile(iniFilePath).getValue("EG_SYBASE",
                    "DB_NAME");
                url = firstUrl + targetHost + ":" + targetPort + "/"
                    + dbName + "";
            } else {
                url = firstUrl + targetHost + ":" + targetPort;
            }

            Properties props = new Properties();
            props.put("user", username);
            props.put("password", password);
            props.put("charset", sybaseCharSet);
            props.put("IS_CLOSED_TEST", "INTERNAL");
            // ENCRYPT_PASSWORD is set to strEncryptPwd only when doEncryptPwd is false; otherwise
            // the property is left out.
            if (!doEncryptPwd) {
                props.put("ENCRYPT_PASSWORD", strEncryptPwd);
            }
            conn = (SybConnection) DriverManager.getConnection(url, props);
        } catch (Exception err) {
            String msg = err.toString();
            // A connect-level failure is recognised from the exception text and gets an extra
            // readable line before the stack trace.
            if (msg.indexOf("java.net.ConnectException") >= 0) {
                System.out
                    .println("\nConnection could not be established with the Sybase Adaptive server.\n");
            }
            err.printStackTrace();
        }
        return conn;
    }

    /**
     * Returns the SQL text that spid is running, with line breaks turned into spaces. Returns ""
     * when no "SQL TEXT:" message arrives and null when there is no connection. The handler
     * installed here stays on the shared connection after the call, so every later server message
     * on this connection also passes through parseMessage.
     */
    public String getCommandFor(String spid) {
        if ( conn==null ) return null;
        String query = "dbcc sqltext(" + spid + ")";
        SybStatement stmt = null;
        // Reset before the query, so text from an earlier spid can't be returned for this one.
        sqlText = "";

        try {

            // the SQL text arrives as a server message, not as a result set
            conn.setSybMessageHandler(new SybMessageHandler() {
                // Each message goes through parseMessage, and the handler then hands the same
                // SQLException back to the driver unchanged.
                public SQLException messageHandler(SQLException sqle) {
                    String msg = "";
                    if ( sqle != null ) {
                    	msg = sqle.getMessage();
                        parseMessage(msg); 
                    }
                    return sqle;
                }
            });
            stmt = (SybStatement) conn.createStatement();
            // executeUpdate is used because dbcc sqltext returns no result set; the handler picks
            // up its output while this call runs.
            stmt.executeUpdate(query);
        } catch (Exception exc) {
            System.err.println(exc);
            exc.printStackTrace();
        } finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                    stmt =null;
                }
                catch (Exception x) { x.printStackTrace(); } 
            } 
        } 

        // sqlText is a field and is reset before each query, so if no "SQL TEXT:" message arrives,
        // the empty string is returned.
        if ( sqlText != null && sqlText.length() > 0 ) {
        	// For example, "select *\r\nfrom t" becomes "select *  from t", with one space for
        	// each removed character.
        	sqlText = sqlText.replace('\r',' ');
        	sqlText = sqlText.replace('\n',' ');
        }
        return sqlText;
    } 
    /**
     * Keeps only the part after the first colon of a message that starts with "SQL TEXT:" once
     * trimmed and upper-cased. For example, " SQL Text: select 1" gives " select 1", with the
     * leading space kept. Other messages leave sqlText alone, and a later matching message
     * overwrites an earlier one.
     */
    private void parseMessage(String message) {
        if (message.trim().toUpperCase().startsWith("SQL TEXT:")) {
            sqlText = "";
            sqlText = message; 
            int index = sqlText.indexOf(":");
            if (index != -1) {
                sqlText = sqlText.substring(index + 1);
            } 
        }
    } 

    /**
     * Ranks programs by CPU score and returns one four-element list per program: name, session
     * count as a Long, then score and per-session factor as Doubles. The score is total cpu
     * divided by total seconds since login across the program's sessions, and the factor divides
     * that score by the session count. For example, two sessions with cpu 300 over 150 seconds in
     * all give a score of 2.0 and a factor of 1.0. The condition datediff > 0 keeps every divisor
     * positive.
     */
    public ArrayList getTopApps() {
        Statement stmt = null;
        ResultSet rs = null;
        String query = "SELECT convert(varchar(64), program_name) as Program, count(*) as CliCount, convert(float, sum(cpu)) / convert(float, sum(datediff(second, loggedindatetime, getdate()))) as score,  convert(float, sum(cpu)) / convert(float, sum(datediff(second, loggedindatetime, getdate()))) / count(*) as ProgramBadnessFactor FROM master.dbo.sysprocesses WHERE datediff(second,loggedindatetime, getdate()) > 0 and spid > 10 and program_name!='' GROUP BY  convert(varchar(64), program_name) ORDER BY score DESC";
        ArrayList retVal = new ArrayList();
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(query);
            if (rs == null) {
                closeStmt(stmt);
                return null;
            }
            while (rs.next()) {
                String strGeronDelmi = "";
                ArrayList temp = new ArrayList();
                String program = rs.getString(1).trim();
                long sessions = rs.getLong(2);
                // This variable holds the score column, the third one, not raw cpu.
                double cpu = rs.getDouble(3);
                double programScore = rs.getDouble(4);

                temp.add(program);
                temp.add(new Long(sessions));
                temp.add(new Double(cpu));
                temp.add(new Double(programScore));
                retVal.add(temp);
            }
            closeRs(rs);
            closeStmt(stmt);
        } catch (Exception err) {
            err.printStackTrace();
            closeRs(rs);
            closeStmt(stmt);
        }
        return retVal;
    }

    /**
     * Lists each qualifying process with its score, cpu divided by seconds since login; for
     * example, cpu 120 after 60 seconds gives 2.0. Each row holds spid, database, host, program,
     * cpu, seconds and score. The SQL text from getCommandFor is then appended as an eighth
     * element. Rows come highest score first.
     */
    public ArrayList getAppDetails() {
        System.out.println("Inside the getAppDetails");
        Statement stmt = null;
        ResultSet rs = null;
        String query = "SELECT spid, convert(varchar(64),db_name(dbid)) as DBName, cpu, datediff(second,loggedindatetime, getdate()) as Secs, convert(float, cpu) / datediff(second,loggedindatetime, getdate()) as PScore, convert(varchar(64), hostname) as Host, convert(varchar(128), program_name) as Program, convert(varchar(12), suser_name(suid)) as Login FROM master.dbo.sysprocesses WHERE datediff(second,loggedindatetime, getdate()) > 0 and spid > 10 and program_name !='' ORDER BY PScore desc";
        if (conn == null) {
            System.out
                .println("SybDbStats: getAppDetails :Failed to establish a connection!");
            return null;
        }
        ArrayList retVal = new ArrayList();
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(query);
            if (rs == null) {
                closeStmt(stmt);
                return null;
            }
            while (rs.next()) {
                String strGeronDelmi = "";
                ArrayList temp = new ArrayList();
                String spid = rs.getString(1).trim();
                String db = rs.getString(2).trim();
                double cpu = rs.getDouble(3);
                double secs = rs.getDouble(4);
                double pScore = rs.getDouble(5);
                String host = rs.getString(6);
                // A null host name becomes "-", while the other string columns are trimmed
                // directly.
                if (host != null) {
                    host = host.trim();
                }
                else {
                    host = "-";
                }
                String program = rs.getString(7).trim();

                temp.add(spid);
                temp.add(db);
                temp.add(host);
                temp.add(program);
                temp.add(new Double(cpu));
                temp.add(new Double(secs));
                temp.add(new Double(pScore));
                retVal.add(temp);
            }
            // The trace flag is set once, and only when at least one row was read, before the dbcc
            // sqltext call for each spid. Every lookup shares the connection and the sqlText
            // field, so the lookups run one after another.
            if ( retVal != null && retVal.size() > 0 ) {
                execute("dbcc traceon(3604,1)");
                for ( int i = 0; i < retVal.size(); i++ ) {
                    ArrayList temp = (ArrayList)retVal.get(i);
                    temp.add(getCommandFor((String)temp.get(0)));
                } 
            } 
            closeRs(rs);
            closeStmt(stmt);
        } catch (Exception err) {
            err.printStackTrace();
            closeRs(rs);
            closeStmt(stmt);
        }
        return retVal;
    }

    /**
     * Runs a batch whose first result set lists blocking processes. These are processes that hold
     * locks in syslocks, are not blocked themselves, and have some other process blocked on them
     * with time_blocked over 30. The trailing print statements come back as messages, not rows.
     * Each row becomes blocker spid, login, database, cmd, physical I/O and memory usage.
     */
    public ArrayList getBlockers() {
        Statement stmt = null;
        ResultSet rs = null;
        String query = "select distinct 'blocker' = p.spid, 'login' = convert(varchar(12), suser_name(p.suid)), 'Time' = getdate(), 'database' = convert(varchar(12),  db_name(p.dbid)), cmd, physical_io, memusage, hostprocess from master..syslocks l, master..sysprocesses p where p.spid = l.spid and p.blocked=0 and exists  (select * from master..sysprocesses p2 \twhere p2.blocked = p.spid \tand time_blocked > 30 \t) if @@rowcount > 0 begin print '' print 'Some blocking is normal.  If blocking persists, record the' print 'information above and use the kill SPID command to kill the' print 'blocking process.  Use the SPID from the blocker column.' end else print 'No blocking detected at this time.'";
        if(conn==null) {
            System.out.println("SybDbStats: getBlockers :Failed to establish a connection!");
            return null;
        }
        ArrayList retVal = new ArrayList();
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(query);
            if (rs == null) {
                closeStmt(stmt);
                return null;
            }
            while (rs.next()) {
                String strGeronDelmi = "";
                ArrayList temp = new ArrayList();

                String blocker = rs.getString(1).trim();
                String login = rs.getString(2).trim();
                String time = rs.getString(3).trim();
                String db = rs.getString(4).trim();
                String cmd = rs.getString(5);
                double physicalIO = rs.getDouble(6);
                double memUsage = rs.getDouble(7);
                String hostProcess = rs.getString(8);

                temp.add(blocker);
                temp.add(login);
                temp.add(db);
                temp.add(cmd);
                temp.add(new Double(physicalIO));
                temp.add(new Double(memUsage));
                retVal.add(temp);
            }
            // As in getAppDetails, the trace flag is set before the SQL text is fetched for each
            // blocker.
            if ( retVal != null && retVal.size() > 0 ) {
                execute("dbcc traceon(3604,1)");
                for ( int i = 0; i < retVal.size(); i++ ) {
                    ArrayList temp = (ArrayList)retVal.get(i);
                    // replace the cmd column with the blocker's SQL text
                    temp.set(3,getCommandFor((String)temp.get(0)));
                } 
            } 
            closeRs(rs);
            closeStmt(stmt);
        } catch (Exception err) {
            err.printStackTrace();
            closeRs(rs);
            closeStmt(stmt);
        }
        return retVal;
    }

    /**
     * Runs USE database and then sp_spaceused on the given connection, and writes the six figures
     * into slot index of the arrays. USE changes the connection's current database, and the change
     * stays in effect for whatever runs next on the shared connection. sp_spaceused is read as two
     * result sets: database_size from the first, and reserved, data, index_size and unused from
     * the second. In each set, the last row's values are kept.
     */
    private void getSpaceUsageFor(SybConnection connection, String database,
        int index) {

        SybStatement stmt = null;
        ResultSet rs = null;
        String cmdPrefix = "USE ";
        String useCmd = "";
        String spUsedCmd = "sp_spaceused";
        // These local strings share names with the array fields, which is why the stores below use
        // this. to reach the arrays.
        String dbSize = "";
        String localDBName = "";
        String dataSize = "";
        String dbReserved = "";
        String indexSize = "";
        String unusedSize = "";
        double dbUtil = -1.0;
        useCmd = cmdPrefix + database;
        try {
            stmt = (SybStatement) connection.createStatement();
            stmt.execute(useCmd);
            rs = stmt.executeQuery(spUsedCmd);
            if (rs == null) {
                closeStmt(stmt);
                this.dbSize[index] = -1;
                this.dbUtil[index] = -1;
                this.dbReserved[index] = -1;
                this.dbData[index] = -1;
                this.dbIndex[index] = -1;
                this.dbUnused[index] = -1;
                return;
            }
            while (rs.next()) {
                dbSize = rs.getString("database_size");
            }
            closeRs(rs);
            // getMoreResults moves to the second result set. When there is none, the four strings
            // stay "" and parse turns each of them into -1.
            if (stmt.getMoreResults()) {
                rs = stmt.getResultSet();
                if (rs == null) {
                    closeStmt(stmt);
                    return;
                }
                while (rs.next()) {
                    dbReserved = rs.getString("reserved");
                    dataSize = rs.getString("data");
                    indexSize = rs.getString("index_size");
                    unusedSize = rs.getString("unused");
                }
                closeRs(rs);
            }
            closeStmt(stmt);

            double localDBSize = -1.0;
            double reserved = -1.0;
            double dbData = -1.0;
            double dbIndex = -1.0;
            double dbUnused = -1.0;
            localDBSize = parse(dbSize);
            reserved = parse(dbReserved);
            dbData = parse(dataSize);
            dbIndex = parse(indexSize);
            dbUnused = parse(unusedSize);
            // Utilisation is reserved space as a percentage of size; for example, 50 MB reserved
            // of 200 MB gives 25.0. When the size is 0, utilisation keeps its starting value of
            // -1.
            if (localDBSize != 0.0) {
                dbUtil = ((reserved * 100) / localDBSize);
            }

            this.dbSize[index] = localDBSize;
            this.dbUtil[index] = dbUtil;
            this.dbReserved[index] = reserved;
            this.dbData[index] = dbData;
            this.dbIndex[index] = dbIndex;
            this.dbUnused[index] = dbUnused;
        } catch (Exception exc) {
            // Any failure sets all six figures to -1 for this slot only, so the caller's loop
            // moves on to the next database.
            exc.printStackTrace();
            System.out.println("Exception === " + exc.getMessage());
            closeRs(rs);
            closeStmt(stmt);
            this.dbSize[index] = -1;
            this.dbUtil[index] = -1;
            this.dbReserved[index] = -1;
            this.dbData[index] = -1;
            this.dbIndex[index] = -1;
            this.dbUnused[index] = -1;
        }
    }

    // Parses values like "12.5 MB" or "300 KB" into megabytes, -1 if unparseable.
    private double parse(String value) {
        if (value == null || value.length() == 0) {
            return -1.0;
        }
        // A value naming neither unit is rejected before any number is read, so a bare number
        // gives -1.
        if (value.indexOf("MB") < 0 && value.indexOf("KB") < 0) {
            return -1.0;
        }
        StringTokenizer st = new StringTokenizer(value);
        // The number and the unit must be separate tokens: "12.5 MB" gives 12.5 and "300 KB" gives
        // 300/1024, about 0.29, but "12.5MB" is a single token and gives -1.
        if (st.countTokens() < 2) {
            return -1.0;
        }
        // A first token that is not a number makes parseDouble throw NumberFormatException. That
        // reaches the catch in getSpaceUsageFor, which sets all six figures to -1.
        double retVal = Double.parseDouble(st.nextToken());
        if (st.nextToken().equalsIgnoreCase("KB")) {
            retVal = retVal / 1024.0;
        }
        return retVal;
    }

    /**
     * Closes with null checked and errors swallowed, so catch blocks can call it with statements
     * that may never have been created.
     */
    private void closeStmt(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            }
            catch (Exception err) {}
        }
    }

    /**
     * The same null-checked, error-swallowing close, for result sets.
     */
    private void closeRs(ResultSet rs1) {
        if (rs1 != null) {
            try {
                rs1.close();
            }
            catch (Exception error) {}
        }
    }

    /**
     * Returns the server's database names with duplicates dropped and first-seen order kept.
     * Returns an empty list when there are no rows and null on any error; the callers treat null
     * as failure.
     */
    private ArrayList getDatabases(SybConnection conn) {
        SybStatement stmt = null;
        ResultSet rs = null;
        ArrayList retVal = new ArrayList();

        String query = "SELECT name FROM master.dbo.sysdatabases";

        try {
            stmt = (SybStatement) conn.createStatement();
            rs = stmt.executeQuery(query);
            while (rs != null && rs.next()) {
                String name = rs.getString(1);
                if (retVal.indexOf(name) < 0) {
                    retVal.add(name);
                }
            }
            closeRs(rs);
            closeStmt(stmt);
            return retVal;
        } catch (Exception exc) {
            exc.printStackTrace();
            System.out.println("Exception === " + exc.getMessage());
            closeRs(rs);
            closeStmt(stmt);
            return null;
        }
    }

    /**
     * Returns space stats per database name, read with a single query. Only
     * databases in dbIncludeNames (if given) and not in dbExcludeNames (if
     * given) are returned. Data and index values are not available and are
     * reported as -5.
     *
     * @param dbIncludeNames databases to include
     * @param dbExcludeNames databases to skip
     * @return table of database name to list of six Double values, or null on error
     */
    public Hashtable executeDbSpaceUsingQuery(ArrayList dbIncludeNames, ArrayList dbExcludeNames) {

        Hashtable ret = new Hashtable();
        SybStatement stmt = null;
        ResultSet rs = null;
        // For each database, page counts from sysusages are multiplied by 4096, divided by 1048576
        // and formatted by str as text with one decimal; for example, 2560 pages give "10.0". Rows
        // with segmap 4 are left out of size and reserved, but every row counts toward unused.
        String query = "select Database_name = db_name(d.dbid),database_size=str(sum(case when u.segmap != 4 then u.size*4096/1048576 end),10,1),reserved_data=str(sum(case when u.segmap != 4 then size-curunreservedpgs(u.dbid,u.lstart,u.unreservedpgs) end)*4096/1048576,10,1),unused_space=str(sum(curunreservedpgs(u.dbid,u.lstart,u.unreservedpgs))*4096/1048576,10,1) FROM master.dbo.sysdatabases d,master.dbo.sysusages u WHERE u.dbid = d.dbid GROUP BY d.dbid ORDER BY db_name(d.dbid)";

        if (conn == null) {
            System.out
                .println("SybDbStats: executeDbSpaceUsingQuery :Failed to establish a connection!");
            return null;
        }

        try {
            stmt = (SybStatement) conn.createStatement();
            rs = stmt.executeQuery(query);
            String localDBName = "";
            String dataSize = "";
            String dbReserved = "";
            String unusedSize = "";
            String dbSize = "";
            // These start at -5, the marker for figures this query can't supply. They are declared
            // outside the loop, so each row overwrites them.
            double localDBSize = -5.0;
            double dbData = -5.0;
            double dbUnused = -5.0;
            double dbUtil = -5.0;
            double reserved = -5.0;
            while (rs != null && rs.next()) {
                // The name is read as returned by db_name. Include and exclude matching and the
                // table keys use the name as returned.
                localDBName = rs.getString(1);

                dbSize = rs.getString(2);
                dbReserved = rs.getString(3);
                unusedSize = rs.getString(4);

                // A non-empty include list admits only its own names. The exclude list is checked
                // next, so a name in both lists is skipped.
                if (dbIncludeNames != null && dbIncludeNames.size() > 0
                    && !dbIncludeNames.contains(localDBName)) {
                    continue;
                }
                if (dbExcludeNames != null && dbExcludeNames.size() > 0
                        && dbExcludeNames.contains(localDBName)) {
                        continue;
                    }
                else {
                    // The str() text is converted by getDoubleValue, so null, empty, "none" or
                    // unparseable text becomes 0.0 here rather than -1.
                    localDBSize = getDoubleValue(dbSize);

                    reserved = getDoubleValue(dbReserved);

                    dbUnused = getDoubleValue(unusedSize);
                    // For example, 10.0 MB reserved of 40.0 MB gives 25.0.
                    if (localDBSize != 0.0) {
                        dbUtil = ((reserved * 100) / localDBSize);
                    }

                    ArrayList values = new ArrayList();
                    values.add(new Double(localDBSize));
                    values.add(new Double(dbUtil));
                    values.add(new Double(reserved));
                    // The data and index positions hold -5 because the query has no such columns.
                    // The order of the six values matches getDbSpaceStats, so both results can be
                    // read the same way.
                    values.add(new Double(-5));
                    values.add(new Double(-5));
                    values.add(new Double(dbUnused));

                    // Keyed by the database name; a later row with the same name would replace the
                    // earlier one.
                    ret.put(localDBName, values);
                }

            }
            closeRs(rs);
            closeStmt(stmt);
            return ret;
        } catch (Exception exc) {
            exc.printStackTrace();
            System.out.println("Exception === " + exc.getMessage());
            closeRs(rs);
            closeStmt(stmt);
            return null;
        }
    }
    
    /**
     * Converts query text to a double, giving 0.0 for null, empty, "none" or text that parseDouble
     * rejects. For example, "      12.5" gives 12.5, because parseDouble ignores surrounding
     * whitespace.
     */
    private double getDoubleValue(String value){
        double localDBSize=0.0;
        if (value == null || value.length() == 0
            || value.equalsIgnoreCase("none"))
        {
            localDBSize = 0.0;
        }
        else {
            try {
            localDBSize = Double.parseDouble(value);
            }
            catch(Exception e){
                localDBSize=0.0;
            }
        }
        return localDBSize;
    }
    
  
    /**
     * Returns the default character set name of the server at host:port. It uses the static cache
     * when the server is there; otherwise it connects with the given credentials and calls
     * sp_serverinfo server_csname. The name from the last row read is cached under "host:port" and
     * returned. If connecting or preparing the call fails, it returns null and caches nothing. If
     * running the call fails, the error is printed and whatever was read so far is returned, also
     * uncached.
     */
    public static String getCharSetName(String targetHost,
        String strPort, String user, String pwd, String sybCharSet,
        String strEncryptPwd, String drivers, boolean doEncryptPwd) {
        String index = targetHost + ":" + strPort;
        String sybaseCharSet = "";
        synchronized (index) {
        // A cache hit returns at once without opening a connection.
        if (sybCharsetHash != null && sybCharsetHash.size() > 0) {
            if (sybCharsetHash.containsKey(index)) {
                sybaseCharSet = (String) sybCharsetHash.get(index);
                return sybaseCharSet;

            }
        }
        SybConnection connection=null;
        SybPreparedStatement stmt=null;
        ResultSet result = null;
        try {
            Class.forName(drivers);
            String firstUrl = "jdbc:sybase:Tds:";
            String url = "";
            url = firstUrl + targetHost + ":" + strPort;

            Properties props = new Properties();
            props.put("user", user);
            props.put("password", pwd);
            props.put("charset", sybCharSet);
            props.put("IS_CLOSED_TEST", "INTERNAL");
            props.put("REPEAT_READ", "false");
            if (!doEncryptPwd) {
                props.put("ENCRYPT_PASSWORD", strEncryptPwd);
            }
            try {
            connection = (SybConnection) DriverManager.getConnection(url, props);
            }
            catch(Exception ee){
                System.out.println("Connection failed for targetHost :"+targetHost);
                System.out.println("Returning charset as empty for targetHost :"+targetHost);
                ee.printStackTrace();
                return null;
            }
            
            if(connection==null) {
                
                System.out.println("Connection is null for targetHost :"+targetHost);
                System.out.println("Returning charset as empty for targetHost :"+targetHost);
                return null;
            }
            connection.setAutoCommit(false);
            try {
            stmt=(SybPreparedStatement)connection.prepareCall(
                "{call sp_serverinfo server_csname}");
            }
            catch (Exception e) {
                e.printStackTrace();
                if(connection!=null) {
                    try{
                    connection.close();
                    connection=null;
                    }
                    catch(Exception excp) {
                        excp.printStackTrace();
                    }
                }
                return null;
            }
            // The first column of each row overwrites sybaseCharSet, so the last row wins.
            result=stmt.executeQuery();
            while(result.next()) {
                sybaseCharSet=result.getString(1);
            }
            // An empty name is cached too when the call returns no rows, so later calls for that
            // server return "" from the cache.
            sybCharsetHash.put(index, sybaseCharSet);
            System.out.println("Default CharacterSet :: "+sybaseCharSet+" For the index :"+index);
            System.out.println(" sybCharsetHash :"+sybCharsetHash);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // These closes run on every exit from the try, including the early null returns, so
            // closing the one-off connection is attempted each time.
            if(result!=null) {
                try{
                    result.close();
                    result=null;
                }
                catch(Exception excp) {}
            }
            if ( stmt != null ) {
                try {
                    stmt.close();
                    stmt =null;
                }
                catch (Exception x) { x.printStackTrace(); } 
            } 
            if(connection!=null) {
                try{
                    connection.close();
                    connection=null;
                }
                catch(Exception excp) {
                    excp.printStackTrace();
                }
            } 
        }

        return sybaseCharSet;
        }

    }

}

/*
 * Collects health and usage figures from one SQL Server instance over a single jTDS JDBC
 * connection held in conn. Some constructors connect at once, while others only store settings for
 * a later setConnection call, and every query method returns null, false or -5 placeholders when
 * conn is null. executeDbSpace runs getSpaceUsageFor for each database to fill the parallel space
 * arrays read by getDbSpaceStats, and the same pass fills fileGrpHash, which getDbSpacedetails
 * needs to label its output. CPU, I/O and network rates come either from sp_monitor output or from
 * differences of server counters between calls, and both leave nine values in sp_monitorStats.
 * Session, blocker and application listings attach statement text from getCommandFor, and a static
 * map shares cluster process ids across all instances.
 */
package unnamed;

import com.eg.EgDateInfo;
import com.eg.IPV6Helper;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Each instance keeps its own connection, cached version string, counter baselines and space
 * arrays; only sqlActiveClusterHash and mssqlSync are static and so shared by every instance.
 */
public class MsSqlDbStats {
	/**
	 * Driver class loaded with Class.forName before each connection attempt; every constructor
	 * sets it, so the empty default is never used to connect.
	 */
	private String driver = "";
	/**
	 * URL prefix to which host, then either ":port" or an INSTANCE property, and the database name
	 * are appended.
	 */
	private String firstUrl = "";
	/**
	 * Total rows the last executeQuery call read, including rows past its limit; it is reset to 0
	 * at the start of each call and stays 0 when the call fails.
	 */
	public int rowCount = 0;
	public boolean dbccUpdate = false;
	
    /**
     * The one connection every query method uses; the getConnection overloads open it with
     * autocommit off and read-uncommitted isolation, and it is null whenever connecting failed.
     */
    private Connection conn = null;
    /**
     * Names of the databases left after exclusion by the last executeLogSpace or executeDbSpace
     * call; null when listing the databases failed.
     */
    public String[] dbNames;
    public String[] instanceName ; 
    /**
     * The six space arrays run parallel to dbNames: slot i holds the figures for dbNames[i], in MB
     * except dbUtil, which is a percentage, and -5 marks a database whose query failed.
     */
    private double[] dbSize;
    private double[] dbUtil;
    private double[] dbReserved;
    private double[] dbData;
    private double[] dbIndex;
    private double[] dbUnused;
    
    /**
     * Nine Doubles in a fixed order: per-processor CPU, I/O and idle percentages, then packets
     * received, sent and in error per second, then reads, writes and errors per second; null until
     * a monitor call succeeds.
     */
    private ArrayList sp_monitorStats = null;

    private String excludeDb = "none"; 

    /**
     * Exact-case database names to skip; null means nothing is excluded.
     */
    private ArrayList al_excludeDbs;
    /**
     * Database name to log size in KB as a Double; when empty no log size is subtracted, and when
     * non-empty a database missing from it counts as having a log size of 0.
     */
    private Hashtable Logdata = new Hashtable();
    /**
     * Together with gotBlockedDetails this steers getCommandFor: once the statement-text query has
     * been tried, it is tried again only while its last attempt returned text.
     */
    public boolean blockedDetails = false;
    public boolean gotBlockedDetails = false;
    /**
     * productSeries cached from getVersion(true) on first need; a value starting with "7." or "8."
     * selects the older sysprocesses-based queries.
     */
    private String version = "";

    /**
     * Connection settings kept by the deferred constructors for setConnection to use later.
     */
    private String svr = null;
    private String port = null;
    private String db = null;
    private String pass = null;
    private String user = null;
    private String domain = null;
    private String instance = null;
    private String ssl = null;
    private boolean isNTLMv2 = false;
    
    /**
     * Counter readings from the previous executeQueryMonitor sample; they stay -5 until the first
     * sample stores them and are the base of every delta.
     */
    private double ioMicro = -5;
	private double idleMicro = -5;
	private double cpuMicro = -5;
	private double packtsrcvd = -5;
	private double packetsent = -5;
	private double packteerror = -5;
	private double read = -5;
	private double write = -5;
	private double error = -5;
	/**
	 * Wall-clock milliseconds at which the baseline counters were read.
	 */
	private long prevTime = -5;
	/**
	 * While true, the next executeQueryMonitor call only stores baselines; it is set back to true
	 * when a counter reads negative or the result set is null.
	 */
	private boolean isFirstTime = true;
	/**
	 * Divisor for the per-processor CPU, I/O and idle percentages; left at 0, those three values
	 * come out as -5.
	 */
	private int noOfProcessor ;
	public String useoption = "";
	private boolean firstTime = true;
	/**
	 * Database name to a Hashtable of filegroup id (as a string) to "db:group"; getSpaceUsageFor
	 * fills it and getDbSpacedetails reads it to label filegroups.
	 */
	private Hashtable fileGrpHash = new Hashtable();
	static String mssqlSync =new String("mssqlSync");
	/**
	 * Static and therefore shared by all instances: reporting name to process id, kept by
	 * setSqlServerProcessID and read by getSqlServerProcessID.
	 */
	static Hashtable sqlActiveClusterHash = new Hashtable();
	
	/**
	 * Login timeout in seconds for setConnection(int); 120 unless a constructor that takes
	 * timeoutSecs overrides it.
	 */
	private int timeoutSecs = 120;
    /**
     * Connects at once with a host:port URL and NTLMv2 off; the arguments are not copied into
     * fields, so instance stays null, and a failed connect leaves conn null so later queries
     * return null or false.
     */
    public MsSqlDbStats(
        String svr,
        String port,
        String db,
        String user,
        String pass,
        String domain,
        String ssl) {
    	
    	driver = "net.sourceforge.jtds.jdbc.Driver";
        firstUrl = "jdbc:jtds:sqlserver://";
        svr = IPV6Helper.getValidIPAddress(svr);
        conn = getConnection(svr, port, db, user, pass, domain,ssl);	
        if(conn == null){
        	logToErrorFile("ERROR:",
        			getClass().getName(),
        			" connection is null for targetHost :"+svr+" Port :"+port+" Instance : "+instance);
        	return ;
        }
    } 
    
    /**
     * Stores the settings without connecting; instance stays null, so setConnection will take the
     * host:port path, and setConnection must be called before any query.
     */
    public MsSqlDbStats(
            String svr,
            String port,
            String db,
            String user,
            String pass,
            String domain,
            String ssl,
            boolean isNTLMv2
        ) {
        	
        	driver = "net.sourceforge.jtds.jdbc.Driver";
            firstUrl = "jdbc:jtds:sqlserver://";
            
            this.svr = svr;
            this.port = port;
            this.db = db; 
            this.user = user;
            this.pass = pass;
            this.domain = domain;
            this.ssl = ssl;
            this.isNTLMv2 = isNTLMv2;
            // The host is assigned raw above and then overwritten here, so the field ends up
            // holding what IPV6Helper returns, which is what every URL is built from.
            this.svr = IPV6Helper.getValidIPAddress(svr);
        }
    
    /**
     * Opens conn from the stored fields, using the instance-aware overload only when instance is
     * set; on failure conn becomes null and one line goes to the error file.
     */
    public void setConnection() {
    	
    	if(instance==null)
    		conn = getConnection(svr, port, db, user, pass, domain, ssl,isNTLMv2);
    	else
    		conn = getConnection(svr, port, db, user, pass, domain,instance, ssl,isNTLMv2);
    	
        if(conn == null){
        	logToErrorFile("ERROR:",
        			getClass().getName(),
        			" connection is null for targetHost :"+svr+" Port :"+port+" Instance : "+instance);
        	return ;
        }
    	
    }

    /**
     * The int argument is not read; this variant differs from setConnection() only in passing
     * timeoutSecs on as the JDBC login timeout.
     */
    public void setConnection(int i) {
        
    	
    	if(instance==null)
    		conn = getConnection(svr, port, db, user, pass, domain, ssl,isNTLMv2,timeoutSecs);
    	else
    		conn = getConnection(svr, port, db, user, pass, domain,instance, ssl,isNTLMv2,timeoutSecs);
    	
        if(conn == null){
        	logToErrorFile("ERROR:",
        			getClass().getName(),
        			" connection is null for targetHost :"+svr+" Port :"+port+" Instance : "+instance);
        	return ;
        }
    	
    }
    
    /**
     * Connects at once through the instance-aware overload, which may try host:port first and fall
     * back to the named instance; only isNTLMv2 is kept in a field.
     */
    public MsSqlDbStats(
        String svr,
        String port,
        String db,
        String user,
        String pass,
        String domain,
        String instance,
        String ssl,
        boolean isNTLMv2
    	) {
    	driver = "net.sourceforge.jtds.jdbc.Driver";
        firstUrl = "jdbc:jtds:sqlserver://";
        svr = IPV6Helper.getValidIPAddress(svr);
        this.isNTLMv2 = isNTLMv2;
        conn = getConnection(svr, port, db, user, pass, domain,instance, ssl,isNTLMv2);	
        if(conn == null){
        	logToErrorFile("ERROR:",
        			getClass().getName(),
        			" connection is null for targetHost :"+svr+" Port :"+port+" Instance : "+instance);
        	return ;
        }
    }
    
   /**
    * Deferred variant that also keeps the instance name; first is not read, and setConnection or
    * setConnection(int) has to follow.
    */
   public MsSqlDbStats(
        String svr,
        String port,
        String db,
        String user,
        String pass,
        String domain,
        String instance,
        String ssl,
        boolean first,
        boolean isNTLMv2
    ) {
        	driver = "net.sourceforge.jtds.jdbc.Driver";
            firstUrl = "jdbc:jtds:sqlserver://";
            
            this.svr = svr;
            this.port = port;
            this.db = db; 
            this.user = user;
            this.pass = pass;
            this.domain = domain;
            this.instance =instance;
            this.ssl = ssl;
            this.isNTLMv2 = isNTLMv2;
            this.svr = IPV6Helper.getValidIPAddress(svr);
    }

   /**
    * Deferred variant that also keeps the login timeout applied by setConnection(int).
    */
   public MsSqlDbStats(
	        String svr,
	        String port,
	        String db,
	        String user,
	        String pass,
	        String domain,
	        String instance,
	        String ssl,
	        boolean first,
	        boolean isNTLMv2,int timeoutSecs
	    ) {
	        driver = "net.sourceforge.jtds.jdbc.Driver";
	        firstUrl = "jdbc:jtds:sqlserver://";
	        
	        this.svr = svr;
	        this.port = port;
	        this.db = db; 
	        this.user = user;
	        this.pass = pass;
	        this.domain = domain;
	        this.instance =instance;
	        this.ssl = ssl;
	        this.isNTLMv2 = isNTLMv2;
	        this.svr = IPV6Helper.getValidIPAddress(svr);
	        this.timeoutSecs=timeoutSecs;
	}

	/**
	 * Deferred variant that also keeps the processor count used by both monitor methods to turn
	 * percentages into per-processor values.
	 */
	public MsSqlDbStats(
	        String svr,
	        String port,
	        String db,
	        String user,
	        String pass,
	        String domain,
	        String instance,
	        String ssl,
	        boolean first,
	        boolean isNTLMv2, int noOfProcessor ,int timeoutSecs
	    ) {
	        driver = "net.sourceforge.jtds.jdbc.Driver";
	        firstUrl = "jdbc:jtds:sqlserver://";
	        
	        this.svr = svr;
	        this.port = port;
	        this.db = db; 
	        this.user = user;
	        this.pass = pass;
	        this.domain = domain;
	        this.instance =instance;
	        this.ssl = ssl;
	        this.isNTLMv2 = isNTLMv2;
	        this.noOfProcessor = noOfProcessor;
	        this.svr = IPV6Helper.getValidIPAddress(svr);
	        this.timeoutSecs=timeoutSecs;
	        System.out.println("Msdbstatstest noOfProcessor:::"+this.noOfProcessor);
	       
	}
	 /**
	  * Behaves like the nine-argument connecting constructor; the trailing int is not read.
	  */
	 public MsSqlDbStats(
		        String svr,
		        String port,
		        String db,
		        String user,
		        String pass,
		        String domain,
		        String instance,
		        String ssl,
		        boolean isNTLMv2,
		        int i
		    ) {
	        driver = "net.sourceforge.jtds.jdbc.Driver";
	        firstUrl = "jdbc:jtds:sqlserver://";
	        svr = IPV6Helper.getValidIPAddress(svr);
	        this.isNTLMv2 = isNTLMv2;
	        conn = getConnection(svr, port, db, user, pass, domain,instance, ssl,isNTLMv2);	
	        if(conn == null){
	        	logToErrorFile("ERROR:",
	        			getClass().getName(),
	        			" connection is null for targetHost :"+svr+" Port :"+port+" Instance : "+instance);
	        	return ;
	        }
		  }
    /**
     * Replaces the log-size table with a shallow copy, so keys the caller adds or removes later
     * have no effect here; a null argument throws NullPointerException.
     */
    public void setLogTable(Hashtable logtable) {
    	Logdata = (Hashtable)logtable.clone();
    }
    
    /**
     * Any of comma, colon or semicolon separates names, so "a,b;c:d" gives four entries. A null or
     * "none" argument leaves the previous list in place, so exclusions cannot be cleared through
     * this method.
     */
    public void setExcludeDb(String excludeDb){
    	if(excludeDb != null && !excludeDb.equalsIgnoreCase("none")){
    		al_excludeDbs = new ArrayList();
    		StringTokenizer st = new StringTokenizer(excludeDb,",:;");
    		while(st.hasMoreTokens())
    			al_excludeDbs.add(st.nextToken());
    	}
    }
    

    /**
     * Refreshes dbNames only, minus excluded names; unlike executeDbSpace it runs no space
     * queries. Returns false when there is no connection or the database list could not be read.
     */
    public boolean executeLogSpace() {
        if(conn == null){
            return false;
        }
        ArrayList dbs = getDatabases(conn);
        if(dbs == null){
            dbNames = null;
            return false;
        }
        
        if(al_excludeDbs != null && al_excludeDbs.size() > 0){
        	ArrayList tmpDb =new ArrayList();
        	for(int i = 0;i<dbs.size();i++){
        		String name = (String)dbs.get(i);
        		if(!al_excludeDbs.contains(name))
        			tmpDb.add(name);
        	}
        	dbs = tmpDb;
        }
        
        int count = dbs.size();
        dbNames = new String[count];
        for(int i = 0; i < count; i++){
            String db = (String)dbs.get(i);
            dbNames[i] = db;
        }
        return true;
    }    
    
    /**
     * Lists the databases, drops excluded names, reallocates all seven arrays to the same length
     * and fills slot i through getSpaceUsageFor for dbNames[i]. It returns true even when single
     * databases failed; their slots hold -5. Each call issues USE on the shared connection, so
     * afterwards the session's current database is the last one processed. This pass also fills
     * fileGrpHash, which getDbSpacedetails needs.
     */
    public boolean executeDbSpace() {
        if(conn == null){
            return false;
        }
        ArrayList dbs = getDatabases(conn);
        if(dbs == null){
            dbNames = null;
            return false;
        }
        
        if(al_excludeDbs != null && al_excludeDbs.size() > 0){
        	ArrayList tmpDb =new ArrayList();
        	for(int i = 0;i<dbs.size();i++){
        		String name = (String)dbs.get(i);
        		if(!al_excludeDbs.contains(name))
        			tmpDb.add(name);
        	}
        	dbs = tmpDb;
        }
        
        int count = dbs.size();
        dbNames = new String[count];
        dbSize = new double[count];
        dbUtil = new double[count];
        dbReserved = new double[count];
        dbData = new double[count];
        dbIndex = new double[count];
        dbUnused = new double[count];
        for(int i = 0; i < count; i++){
            String db = (String)dbs.get(i);
            dbNames[i] = db;
            getSpaceUsageFor(conn, db, i);
        }
        return true;
    }

    /**
     * Runs an arbitrary query and returns one string per row, columns joined by splitBy. count -1
     * means no limit; any other count keeps only the first count rows but still reads and counts
     * the rest, so count 2 on five rows returns two strings and leaves rowCount at 5. A count
     * below -1 makes the ArrayList constructor throw IllegalArgumentException before the try.
     * Returns null on no connection or any failure.
     */
    public ArrayList executeQuery(String query,String splitBy, int count) {
    	rowCount = 0;
        if(conn == null){
            return null;
		}
		Statement stmt = null;
		ResultSet rs = null;
		ArrayList qresult = null;
		String row = null;
		if (count == -1) {
			qresult = new ArrayList();
		} else {
			qresult = new ArrayList(count);
		}
		try {
			
			try{
				stmt = conn.createStatement();
			}catch(Exception e){
				logToErrorFile("ERROR:",
		        			getClass().getName()+" Failed to Create Statement targetHost :"+svr+" Port :"+port+" Instance : "+instance,
		        			e.toString());
				e.printStackTrace();
				return null;
			}
			// The fetch size is saved so it can be put back on the statement before it is closed;
			// that happens only on the success path.
			int oldFetchSize = stmt.getFetchSize();
			// Autocommit is turned off on the shared connection, which affects every later
			// statement on it as well.
			conn.setAutoCommit(false);
			stmt.setFetchSize(10);
			// A query that runs longer than 600 seconds throws, lands in the catch and makes the
			// method return null.
			stmt.setQueryTimeout(600);
			rs = stmt.executeQuery(query);
				
			if (rs == null) {
				closeStmt(stmt);
				return null;
			}
				
			ResultSetMetaData rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();
			// This local counter shadows the field, which is updated only after every row has been
			// read.
			int rowCount = 0;
			boolean appendRow  = true;
			String val = "";
			rs.setFetchSize(10);
			while (rs.next()) {
				row = "";
				if (appendRow) {
					val = "";
					StringBuffer sb = new StringBuffer();
					for (int index = 1; index <= columnCount; index++) {
						try {
							val = rs.getString(index);
							if (val != null)
								val = val.trim();
						}catch (Exception e) {
							e.printStackTrace();
						}
						// Null or blank values become "-", so the values "a", null and " b "
						// joined with "|" give "a|-|b".
						if (val != null && val.trim().length() > 0)
							sb.append(val);
						else
							sb.append("-");
						if (index < columnCount) {
							sb.append(splitBy);
						}
					}
					row = sb.toString();
				}
				// rows beyond the limit are only counted
				if (++rowCount > count && count != -1) {
					appendRow = false;
					continue;
				}
				qresult.add(row);
			}
			
			this.rowCount = rowCount;
			stmt.setFetchSize(oldFetchSize);
			closeRs(rs);
			closeStmt(stmt);
		} catch (Exception ex) {
			logToErrorFile("ERROR:",
        			getClass().getName()+" Exception in executeQuery() targetHost :"+svr+" Port :"+port+" Instance : "+instance,
        			ex.toString());
			ex.printStackTrace();
			closeRs(rs);
			closeStmt(stmt);
			qresult = null;
		}
		return qresult;
	}
      
    /**
     * Groups sessions with spid above 50 and at least one second of connected time by program
     * name, summing client count, CPU and connected seconds. Each row holds the program name,
     * client count, CPU per connected second and that rate divided by the client count. Returns
     * null when conn is null or a statement cannot be created; other exceptions leave the rows
     * gathered so far.
     */
    public ArrayList getTopApps(){
        Statement stmt = null;
        ResultSet rs = null;
        // The REPLACE/left/charindex expression removes everything up to and including the first
        // ']' from program_name, so names differing only in that leading bracketed part fall into
        // one group.
        String query = "SELECT REPLACE( convert(varchar(128), program_name), left(convert(varchar(128), program_name), charindex(']',convert(varchar(128), program_name))), '' ) as Program," +
        		"count(*) as CliCount,sum(convert(bigint,cpu)) as cpu," +
        		"sum(convert(bigint,datediff(second, login_time, getdate() ) ))  time_in_secs " +
        		"FROM\tmaster.dbo.sysprocesses with (NOLOCK) " +
        		"WHERE \tdatediff(second, login_time, getdate() ) > 0 and spid > 50  " +
        		"GROUP BY REPLACE( convert(varchar(128), program_name), left(convert(varchar(128), program_name), charindex(']',convert(varchar(128), program_name))), '' )";

        System.out.println("[MsSqlAppsTest]query====>"+query);
        ArrayList results = new ArrayList();
        try {
            if(conn == null){
            }else{
                try{
                	stmt = conn.createStatement();
                }catch(Exception e){
                	logToErrorFile("ERROR:",
				        			getClass().getName(),
				        			" Failed to create statement targetHost :"+svr+" Port :"+port+" Instance : "+instance);
				     e.printStackTrace();
                	return null;
                }
            }
            if(stmt != null){
                rs = stmt.executeQuery(query);
            }
            if(rs == null){
                closeStmt(stmt);
                return null;
            }
            while(rs.next()){
                String col = "";
                ArrayList row = new ArrayList();
                col = rs.getString(1);
                if(col == null){
                }else if(col.trim().length() == 0){
                }else{
                	String program = col.trim();
                	// A name containing all four words is replaced by one fixed display string;
                	// any other name is kept trimmed.
                	if(program.indexOf("Microsoft")>-1){
                		if(program.indexOf("Windows")>-1){
		   					 if(program.indexOf("Operating") >-1){
			   						if(program.indexOf("System") >-1){
			   						    
			   							System.out.println("[MsSqlAppsTest]program name received====>"+program);
		   							  	program="Microsoft\u00ae Windows\u00ae Operating System";
			   							
			   						}
			   					}
                		}
                	}
                	System.out.println("[MsSqlAppsTest]program====>"+program);
                	
                double clicount = rs.getDouble(2);
                double cpu = rs.getDouble(3);
                double totalTime = rs.getDouble(4);
                double totalAvgTime = 0;
                // Worked case: CPU 600 over 300 connected seconds across 2 clients gives a CPU
                // rate of 2.0 and a per-client average of 1.0. The WHERE clause keeps every summed
                // time above 0, so the rate branch normally runs.
                if(totalTime > 0){
                    cpu = cpu / totalTime;
                    totalAvgTime = cpu;
                    }
                if(clicount > 0){
                    totalAvgTime = totalAvgTime / clicount;
                }
                if(program != null && program.length() > 0){
                    row.add(program);
                    row.add(new Double(clicount));
                    row.add(new Double(cpu));
                    row.add(new Double(totalAvgTime));
                    
                    results.add(row);
                }
            }
                }
            closeRs(rs);
            closeStmt(stmt);
        }catch(Exception ex){
        	System.out.println("exception =  "+ex);
        	ex.printStackTrace();
            closeRs(rs);
            closeStmt(stmt);
        }
        return results;
	}

    /**
     * Lists up to ten sessions with spid above 50, skipping the monitoring login, ordered by
     * PScore, which is CPU divided by seconds since login. Each row holds spid, database, host,
     * program, login, CPU, seconds, PScore, NT user and NT domain, and the loop at the end appends
     * the statement text as an eleventh element.
     */
    public ArrayList getAppDetails(){
        Statement stmt = null;
        ResultSet rs = null;
        // Single quotes in the login are doubled so that it stays one SQL string literal.
        String query ="SELECT TOP 10 spid,"+
            			"convert(varchar(64),db_name(dbid)) as DBName,cpu," +
            			"datediff(second,login_time, getdate()) as Secs,"+
            			"convert(float, cpu) / datediff(second,login_time, getdate()) as PScore,"+
            			"convert(varchar(64), hostname) as Host,"+
            			"REPLACE( convert(varchar(128), program_name), left(convert(varchar(128), program_name), charindex(']',convert(varchar(128), program_name))), '' ) as Program,"+
      					"convert(varchar(64), loginame) as Login,"+
      					"convert(varchar (64), NT_username) as NTUser,"+
      					"convert(varchar (64), NT_Domain) as NTDomain "+
    					"FROM\tmaster.dbo.sysprocesses with (NOLOCK) "+
    					"WHERE\tdatediff(second,login_time, getdate()) > 0 and \t"+
       							"spid > 50 and \t"+
    							"loginame<> '"+(user == null ? null : user.replace("'", "''"))+"' "+
    					"ORDER BY pscore desc";

        ArrayList results = new ArrayList();
        try {
            if(conn == null){
            }else{
            	try{
            		stmt = conn.createStatement();
            	}catch(Exception e){
            		logToErrorFile("ERROR:",
			        			getClass().getName(),
			        			" Failed to create statement targetHost :"+svr+" Port :"+port+" Instance : "+instance);
			     e.printStackTrace();
            		return null;
            	}
            	
            }
            if(stmt != null){
                rs = stmt.executeQuery(query);
            }
            if(rs == null){
                closeStmt(stmt);
                return null;
            }
            while(rs.next()){
                String col = "";
                ArrayList row = new ArrayList();
                col = rs.getString(1);
                String spid = col.trim();
                
                col = rs.getString(2);
                String DBName = col.trim();
                
                double tempCPU = rs.getDouble(3);
                double time = rs.getDouble(4);
                double pscore = rs.getDouble(5);
                
                col = rs.getString(6);
                String host = col.trim();
                
                col = rs.getString(7);
                String program = col.trim();
                
                col = rs.getString(8);
                String loginName = col.trim();
                
                // Column 9 (the NT user) is held in col here but is only read after the
                // program-name rewrite below.
                col = rs.getString(9);
                if(program.indexOf("Microsoft")>-1){
			        if(program.indexOf("Windows")>-1){
			           if(program.indexOf("Operating") >-1){
						   if(program.indexOf("System") >-1){
							    
							program="Microsoft\u00ae Windows\u00ae Operating System";
							
						   }
							
						
					   }
				
			        }
				
				}
                // A null or blank NT user or NT domain becomes "-", so those two slots are never
                // empty.
                String NTUser = "";
                if(col == null)
                	NTUser = "-";
                else{
                	NTUser = col.trim();
                	if(NTUser.length() == 0)
                	  NTUser = "-";
                }
                col = rs.getString(10);
                String NTDomain = "";
                if(col == null)
                	NTDomain = "-";
                else{
                	NTDomain = col.trim();
                	if(NTDomain.length() == 0)
                		NTDomain = "-";
                }
                
                NTUser = NTUser.trim();
                NTDomain = NTDomain.trim();
                
                row.add(spid);
                row.add(DBName);
                row.add(host);
                row.add(program);
                row.add(loginName);
                row.add(new Double(tempCPU));
                row.add(new Double(time));
                row.add(new Double(pscore));
                row.add(NTUser);
                row.add(NTDomain);
                
                results.add(row);
            }
            closeRs(rs);
            closeStmt(stmt);
        }catch(Exception ex){
            ex.printStackTrace();
            closeRs(rs);
            closeStmt(stmt);
        }

        // Statement text is fetched only after the result set is closed, with one getCommandFor
        // call per row; an element is null when both lookups fail.
        for(int k=0;k<results.size();k++){
            ArrayList row = (ArrayList)results.get(k);
            String program = "";
            program = getCommandFor((String)row.get(0));
            row.add(program);
        }
        return results;
    }
    
    /**
     * Lists head blockers: sessions that are not blocked themselves but whose spid appears in
     * another session's blocked column. Each row holds spid, login, database, command text,
     * physical I/O and memory usage, then either program name and elapsed milliseconds or two
     * "N/A" strings. Returns null when conn is null; other failures return the rows gathered so
     * far.
     */
    public ArrayList getBlockers() {
    	boolean byReqTable = false;
        Statement stmt = null;
        ResultSet rs = null;
        String col = "";
        HashMap versionDetails = new HashMap();
        
        // The version is looked up once and cached in the field, so later calls skip the extra
        // round trip.
        if(version.trim().length() == 0){
            versionDetails = getVersion(true);
            if(versionDetails != null && versionDetails.size() > 0){
                version = (String)versionDetails.get("productSeries");
            }
        }
        String query = null;
        if(version.trim().startsWith("8.") || version.trim().startsWith("7.")){
        	query = "SELECT distinct spid,loginame,DB_NAME(dbid),cmd,physical_io,memusage "+
            "from master.dbo.sysprocesses with (NOLOCK) "+
            "WHERE blocked = 0 AND "+
            "spid in (select blocked from master.dbo.sysprocesses with (NOLOCK) ) ";
        	}
        else{
        	// The newer query joins sys.dm_exec_requests, so only blockers with an active request
        	// appear; it adds program and elapsed time, sorts longest first and multiplies
        	// memusage by 8 to give the KB its alias names.
        	query = "SELECT distinct a.spid,a.loginame,DB_NAME(a.dbid),a.cmd,a.physical_io,(a.memusage*8) as memory_usage_kb,a.Sql_handle, a.program_name,b.total_elapsed_time as total_elapsed_time_millsec " +
        			"from master.dbo.sysprocesses as a with (NOLOCK) , sys.dm_exec_requests as b "+      
                    "WHERE blocked = 0 and a.spid = b.session_id AND "+
                    "spid in (select blocked from master.dbo.sysprocesses with (NOLOCK)) order by b.total_elapsed_time desc";
        	
        		byReqTable = true;
        	}
        ArrayList results = new ArrayList();
        try {
            if(conn == null){
            }else{
                stmt = conn.createStatement();
            }
            if(stmt != null){
                rs = stmt.executeQuery(query);
            }
            if(rs == null){
                closeStmt(stmt);
                return null;
            }
            while(rs.next()){
	            col = "";
            	ArrayList row = new ArrayList();
            	col = rs.getString(1);
            	String spid = col.trim();
				
            	col = rs.getString(2);
            	String loginName = col.trim();
            
            	col = rs.getString(3);
            	String DBName = col.trim();
            	
            	col = rs.getString(4);
            	String program = col;
            
            	double physical = rs.getDouble(5);
            	double memoryUsage = rs.getDouble(6);
            	
            	row.add(spid);
            	row.add(loginName);
            	row.add(DBName);
            	row.add(program);
            	row.add(new Double(physical));
            	row.add(new Double(memoryUsage));
            	
            	// Only the newer query has program_name at column 8 and elapsed time at column 9;
            	// column 7 is selected but not read.
            	if(byReqTable){
            		col = rs.getString(8);
            		String prg = col;
            		double tm = rs.getDouble(9);
            		row.add(prg.trim());
            		row.add(new Double(tm));
            	}else{
            		row.add("N/A");
            		row.add("N/A");
            	}
                results.add(row);
            }
            closeRs(rs);
            closeStmt(stmt);
        }catch(Exception ex){
        	ex.printStackTrace();
            closeRs(rs);
            closeStmt(stmt);
        }
        // The cmd value at index 3 is replaced with the text from getCommandFor, which may be
        // null.
        for(int k=0;k<results.size();k++){
            ArrayList row = (ArrayList)results.get(k);
            String program = "";
            program = getCommandFor((String)row.get(0));
            row.set(3,program);
        }
        return results;
    }

    /**
     * Returns six values for one database: size, utilisation percent, reserved, data, index and
     * unused, as filled by executeDbSpace. The first exact-case name match wins; when no names are
     * loaded or the name is absent, six -5 values come back.
     */
    public ArrayList getDbSpaceStats(String db) {
        if(dbNames == null || dbNames.length == 0){
            ArrayList results = new ArrayList();
            for(int i = 0; i < 6; i++){
	            results.add(new Double(-5));
            }
            return results;
        }else{
            int k = -1;
            for(int i = 0; i < dbNames.length; i++){
                if(dbNames[i].equals(db)){
                    k = i;
                    break;
                }
            }
            if(k < 0){
                ArrayList<Double> results = new ArrayList<Double>();
                for(int i = 0; i < 6; i++){
                    results.add(new Double(-5));
                }
                return results;
            }
            ArrayList<Double> results = new ArrayList<Double>();
            results.add(new Double(dbSize[k]));
            results.add(new Double(dbUtil[k]));
            results.add(new Double(dbReserved[k]));
            results.add(new Double(dbData[k]));
            results.add(new Double(dbIndex[k]));
            results.add(new Double(dbUnused[k]));
            return results;
        }
    }

    public ArrayList getSpMonitorStats() {
        return sp_monitorStats;
    }
    
    /**
     * Returns the statement text of a session, each result row followed by "<br>" with line breaks
     * flattened to spaces. It first tries the sql_handle text query and falls back to DBCC
     * INPUTBUFFER. Returns null when conn is null, when the first query yields no result set, or
     * when the fallback fails.
     */
    public String getCommandFor(String spid){
        if(conn == null){
            return null;
        }
        Statement stmt = null;
        ResultSet rs = null;
        String row = null;
        HashMap versionDetails = new HashMap();
        String query = null;
        // Trace of the flags: on the first call both are false, so the text query runs; if it
        // returns text, blockedDetails stays true and later calls try it again, but if it returns
        // nothing or fails, every later call on this instance goes straight to DBCC INPUTBUFFER.
        if(!gotBlockedDetails|| blockedDetails)
        {
        
        if(version.trim().length() == 0){
            versionDetails = getVersion(true);
            if(versionDetails != null && versionDetails.size() > 0){
                version = (String)versionDetails.get("productSeries");
            }
        }
        
        if(version.trim().startsWith("8.") || version.trim().startsWith("7.")){
        	query = "DECLARE @handle binary(20)\n "+
            "SELECT @handle = sql_handle "+
            "FROM master..sysprocesses "+
            "WHERE spid = "+spid+"\n"+
            "SELECT [text]    " +
            "FROM ::fn_get_sql(@handle)";
        	}
        else{
        	query =   
            "DECLARE @handle binary(20)\n "+
            "SELECT @handle = sql_handle "+
            "FROM master..sysprocesses "+
            "WHERE spid = "+spid+"\n"+
            "SELECT [text]     "+
            "FROM sys.dm_exec_sql_text(@handle)";
        	}
     // The flag is set before the query runs, so a first attempt that throws still counts as
     // tried.
     gotBlockedDetails = true;
     try{
            stmt = conn.createStatement();
            blockedDetails = false;
            stmt.execute(query);
            rs = stmt.getResultSet();
            
            if(rs == null){
                closeStmt(stmt);
                return null;
            }
            String col = "";
            row = "";
            while(rs.next()){
                col = rs.getString(1);
                col = col.trim();
                col = col.replace('\n',' ');
                col = col.replace('\r',' ');
                // After one append the row is never empty, so any returned row sets
                // blockedDetails.
                row = row + col + "<br>";
                if(row  != null && row.length() > 0)
                	blockedDetails = true;
            }
            closeRs(rs);
            closeStmt(stmt);
            // When no row came back, row is cleared and control falls through to the input-buffer
            // query, with blockedDetails false.
            if(!blockedDetails)
            	row = null;
            else
            	return row;
        }catch(Exception ex){
            closeRs(rs);
            closeStmt(stmt);
            blockedDetails = false;
        }
     }
     	
     // fall back to the input buffer when the sql text is not available
     if(!blockedDetails){
     	// The fallback reads the EventInfo column by name; it returns "" when the command yields
     	// no rows and null on any exception.
     	query = "DBCC INPUTBUFFER("+spid+")";
        try{
        	stmt = conn.createStatement();
        	stmt.execute(query);
        	rs = stmt.getResultSet();
        	if(rs == null){
        		closeStmt(stmt);
        		return null;
        	}
        	
        	String col = "";
        	row = "";
        	while(rs.next()){
	            col = rs.getString("EventInfo");
	            col = col.trim();
	            col = col.replace('\n',' ');
	            col = col.replace('\r',' ');
	            row = row + col+"<br>";
	        }
        	closeRs(rs);
        	closeStmt(stmt);
        }catch(Exception ex){
            closeRs(rs);
            closeStmt(stmt);
            return null;
        }
     }
     return row;
    }

	/**
	 * Runs sp_monitor and walks its result sets in order: elapsed seconds, then
	 * cpu_busy/io_busy/idle, then packet counts, then read, write and error totals. It returns
	 * true with -5 for every value whose result set was missing, and false on an exception or a
	 * null result set.
	 */
	public boolean executeSpMonitor() {
        if(conn == null){
            return false;
        }
        Statement stmt = null;
        ResultSet rs = null;
        String col = null;
        String query = "sp_monitor";
        long timeElapsed = 0;
        double cpu_busy = -5, pcpu_busy = -5;
        double io_busy = -5, pio_busy = -5;
        double idle = -5, pidle = -5;
        double rd_rate = -5 ;
        double wr_rate = -5 ;
		double ert_rate = -5 ;
		
		double pktr_rate =-5;
		double pkts_rate =-5;
		double pkte_rate =-5;
		
        try{
            stmt = conn.createStatement();
            rs = stmt.executeQuery(query);
            if(rs == null){
                closeStmt(stmt);
                return false;
            }
            // Only the last row's value is kept in each of these loops.
            while(rs.next()){
                col = rs.getString("seconds");
                timeElapsed = Long.parseLong(col);
            }
            closeRs(rs);
            if(stmt.getMoreResults() == true){
                rs = stmt.getResultSet();
                if(rs == null){
                    closeStmt(stmt);
                    return false;
                }
                String cpu_busy_s = null;
                String io_busy_s = null;
                String idle_s = null;
                while(rs.next()){
                    cpu_busy_s = rs.getString("cpu_busy");
                    io_busy_s = rs.getString("io_busy");
                    idle_s = rs.getString("idle");
                }
                closeRs(rs);

                // parse_spmon takes the number after '-' with the '%' removed, so "100(5)-25%"
                // gives 25; unreadable text gives -1.
                cpu_busy = parse_spmon (cpu_busy_s);
                io_busy = parse_spmon (io_busy_s);
                idle = parse_spmon (idle_s);
                
                // Positive parts are rescaled to sum to 100: 20, 10 and 50 total 80 and become 25,
                // 12.5 and 62.5.
                double total = 0;
                if(cpu_busy > 0)
                    total = total + cpu_busy;
                if(io_busy > 0)
                    total = total + io_busy;
                if(idle > 0)
                    total = total + idle;
                if(total > 0){
                    cpu_busy = (cpu_busy / total)*100;
                    io_busy = (io_busy / total)*100;
                    idle = (idle / total)*100;
                }
            	// Percentages are split across processors: 25 on 4 processors gives 6.25, and
            	// without a processor count all three become -5.
            	if(noOfProcessor > 0){
            		pcpu_busy = cpu_busy / noOfProcessor; 
            		pio_busy = io_busy / noOfProcessor;
            		pidle = idle / noOfProcessor;
            		
            	}else{
            		pcpu_busy = -5;
            		pio_busy = -5;
            		pidle = -5;
            	}

                if(stmt.getMoreResults() == true){
                    rs = stmt.getResultSet();
                    if(rs == null){
                        closeStmt(stmt);
                        return false;
                    }
                    String pkt_rec = null;
                    String pkt_send = null;
                    String pkt_err = null;
                    while(rs.next()){
                        pkt_rec = rs.getString("packets_received");
                        pkt_send = rs.getString("packets_sent");
                        pkt_err = rs.getString("packet_errors");
                    }
                    closeRs(rs);
                    // parse_spmon2 takes the figure inside the parentheses, so "1500(20)" over 10
                    // seconds gives 2.0 per second; without elapsed seconds the rates stay -5.
                    if(timeElapsed > 0){
						pktr_rate = (double) parse_spmon2(pkt_rec) / timeElapsed;
					    pkts_rate = (double)parse_spmon2(pkt_send) / timeElapsed;
						pkte_rate = (double)parse_spmon2(pkt_err) / timeElapsed;
					}
                    
					
					if(stmt.getMoreResults() == true){
                    rs = stmt.getResultSet();
                    if(rs == null){
                        closeStmt(stmt);
                        return false;
                    }
                    String read_rate = null;
                    String write_rate = null;
                    String err_rate = null;
                    while(rs.next()){
                        read_rate = rs.getString("total_read");
                        write_rate = rs.getString("total_write");
                        err_rate = rs.getString("total_errors");
                    }
                    closeRs(rs);
                    if(timeElapsed > 0){
                    	rd_rate = (double)parse_spmon2(read_rate) / timeElapsed;
                    	wr_rate = (double)parse_spmon2(write_rate) / timeElapsed;
                    	ert_rate = (double)parse_spmon2(err_rate) / timeElapsed;
                    }
                }
                }
            }
            closeStmt(stmt);
            
			// Any negative result, including the -1 from a failed parse and the untouched
			// defaults, is reported as -5.
			pcpu_busy = pcpu_busy<0?-5:pcpu_busy;
			pio_busy  = pio_busy<0? -5:pio_busy;
			pidle     = pidle<0? -5:pidle;
			
			rd_rate    = rd_rate<0? -5:rd_rate;
			wr_rate    = wr_rate<0? -5:wr_rate;
			ert_rate   = ert_rate<0? -5:ert_rate;
			
			pktr_rate  = pktr_rate<0? -5:pktr_rate;
			pkts_rate  = pkts_rate<0? -5:pkts_rate;
			pkte_rate  = pkte_rate<0? -5:pkte_rate;
			
			// The order here matches sp_monitorStats as filled by executeQueryMonitor, so readers
			// need not know which method ran.
			sp_monitorStats = new ArrayList(9);
			sp_monitorStats.add(new Double(pcpu_busy));
			sp_monitorStats.add(new Double(pio_busy));
			sp_monitorStats.add(new Double(pidle));
			sp_monitorStats.add(new Double(pktr_rate));
			sp_monitorStats.add(new Double(pkts_rate));
			sp_monitorStats.add(new Double(pkte_rate));
			sp_monitorStats.add(new Double(rd_rate));
			sp_monitorStats.add(new Double(wr_rate));
			sp_monitorStats.add(new Double(ert_rate));
			return true;
        }catch(Exception ex){
            ex.printStackTrace();
            closeRs(rs);
            closeStmt(stmt);
            return false;
        }
    }
    
    /**
     * Derives the same nine figures as executeSpMonitor by differencing server counters between
     * calls; ms is not read and rName appears only in log text. The first call, or the first after
     * a reset, stores baselines and returns false, and only later calls produce figures.
     */
    public boolean executeQueryMonitor(int ms,String rName) {
        if(conn == null){
        	logToErrorFile("ERROR:",
        			getClass().getName(),
        			" connection is null for reportingName : "+rName+" targetHost :"+svr+" Port :"+port+" Instance : "+instance);
            return false;
        }
        Statement stmt = null;
        ResultSet rs = null;
        String query = null;
       
        double ioMicroSeconds = -1;
		double idleMicroSeconds = -1;
		double cpuMicroSeconds = -1;
		
		double packtsrcvd = -1;
		double packetsent = -1;
		double packteerror = -1;
		
		double currentRead = -1;
		double currentWrite = -1;
		double currentError = -1;
		
		double timeTicks = -1;
		
		long curTime = System.currentTimeMillis();
        
        double pcpu_busy = -5, pio_busy = -5,pidle=-5;
        
        double cpu_busy = -5,io_busy = -5 , idle = -5;
        
        // Columns 1-3 are counted in ticks and column 11 gives microseconds per tick; column 7 is
        // selected but not read.
        query =
            "select @@IO_BUSY AS 'IO microseconds',"+
            "@@IDLE AS 'Idle microseconds',"+
            "@@CPU_BUSY AS 'CPU microseconds',"+
            "@@PACK_RECEIVED AS 'Packets Received',"+
            "@@PACK_SENT AS 'Pack Sent',"+
            "@@PACKET_ERRORS AS 'Packet Errors'," +
							"@@CONNECTIONS AS 'Login Attempts',"+
							"@@TOTAL_ERRORS AS 'Errors',"+
							"@@TOTAL_READ AS 'Reads', " +
							"@@TOTAL_WRITE AS 'Writes',"+
							"@@TIMETICKS AS 'Time Picks'";
        
        double rd_diff   = -5 ;
        double wr_diff   = -5 ;
		double ert_diff  = -5 ;
		
		double pktr_diff = -5 ;
		double pkts_diff = -5 ;
		double pkte_diff = -5 ;
		
        try{
            stmt = conn.createStatement();
            rs = stmt.executeQuery(query);
            if(rs == null){
                closeStmt(stmt);
                isFirstTime = true;
                return false;
            }
            
            long timeElapsed = 0;
            while(rs.next()){
                
            	
            	ioMicroSeconds = rs.getDouble(1);
				  
            	idleMicroSeconds = rs.getDouble(2);
				
            	cpuMicroSeconds =rs.getDouble(3);
				
            	packtsrcvd = rs.getDouble(4);
                
            	packetsent = rs.getDouble(5);
                	
            	packteerror = rs.getDouble(6);
				
            	currentError = rs.getDouble(8);
                
            	currentRead = rs.getDouble(9);
            		
            	currentWrite= rs.getDouble(10);
                
				timeTicks  = rs.getDouble(11);
            }
            
            closeRs(rs);
            closeStmt(stmt);
            // the first sample only records the baseline counters
            if(isFirstTime){
            	isFirstTime = false;
            	this.ioMicro = ioMicroSeconds;
            	this.idleMicro = idleMicroSeconds;
            	this.cpuMicro = cpuMicroSeconds;
            	this.packtsrcvd = packtsrcvd;
            	this.packetsent = packetsent;
            	this.packteerror = packteerror;
            	this.read = currentRead;
            	this.write = currentWrite;
            	this.error = currentError;
            	// Returning false here tells the caller that this call has no figures yet.
            	this.prevTime = curTime;
            	return false;
            }
            
            // Whole seconds through long division: 9,999 ms gives 9 s.
            timeElapsed = curTime - prevTime;
            timeElapsed = timeElapsed / 1000;
            
            if(cpuMicroSeconds >= 0 && ioMicroSeconds >= 0 && idleMicroSeconds >= 0){
            	
                // Tick delta times microseconds per tick, over elapsed microseconds, as a percent:
                // 20,000 ticks at 31.25 over 10 s gives 20,000 × 31.25 × 100 / 10,000,000 = 6.25.
                cpu_busy =  (((cpuMicroSeconds - cpuMicro)*timeTicks)*100)/(timeElapsed*1000*1000);
                io_busy =  (((ioMicroSeconds - ioMicro)*timeTicks)*100)/(timeElapsed*1000*1000);
                
                idle =  (((idleMicroSeconds - idleMicro)*timeTicks)*100)/(timeElapsed*1000*1000);
                
            }else{
            	// A negative counter restarts the baseline, so the next call only stores values
            	// again.
            	isFirstTime = true;
            	logToErrorFile("Error :",
            			       "MsSqlEngineTest executeQueryMonitor",
            			       "Possible Error code could be msg:8115 Arithmetic overflow error in "+rName);
                return false;
            }
            
            // Rescaling as in executeSpMonitor: 6.25, 1.25 and 92.5 already sum to 100 and stay
            // unchanged.
            double total = 0;
            if(cpu_busy > 0)
                total = total + cpu_busy;
            if(io_busy > 0)
                total = total + io_busy;
            if(idle > 0)
                total = total + idle;
            if(total > 0){
                cpu_busy = (cpu_busy / total)*100;
                io_busy = (io_busy / total)*100;
                idle = (idle / total)*100;
            }
            
            if(noOfProcessor > 0){
        		pcpu_busy = cpu_busy / noOfProcessor; 
        		pio_busy = io_busy / noOfProcessor;
        		pidle = idle / noOfProcessor;
        	}else{
        		pcpu_busy = -5;
        		pio_busy = -5;
        		pidle = -5;
        	}
            
            // Rates per second from counter deltas: 1,000 received packets rising to 1,600 over 60
            // s gives 10 per second.
            if(timeElapsed > 0){
			    if(packtsrcvd >= 0)
				   pktr_diff = (packtsrcvd - this.packtsrcvd) / timeElapsed;
			    if(packetsent >= 0)
				   pkts_diff = (packetsent - this.packetsent) / timeElapsed;
				if(packteerror >= 0)
				   pkte_diff = (packteerror - this.packteerror) / timeElapsed;
			}
			
            if(timeElapsed > 0){
                if(currentRead >= 0)
                	rd_diff = (currentRead - this.read) / timeElapsed;
                if(currentWrite >= 0)
                	wr_diff = (currentWrite - this.write) / timeElapsed;
                if(currentError >= 0)
                	ert_diff = (currentError - this.error) / timeElapsed;
            }
            
			// A delta that went negative, for example after a counter reset, is reported as -5
			// instead of a negative rate.
			pcpu_busy = pcpu_busy<0?-5:pcpu_busy;
			pio_busy  = pio_busy<0? -5:pio_busy;
			pidle     = pidle<0? -5:pidle;
			
			rd_diff   = rd_diff<0? -5:rd_diff;
			wr_diff   = wr_diff<0? -5:wr_diff;
			ert_diff   = ert_diff<0? -5:ert_diff;
			
			pktr_diff  = pktr_diff<0 ? -5:pktr_diff;
			pkts_diff  = pkts_diff<0 ? -5:pkts_diff;
			pkte_diff  = pkte_diff<0 ? -5:pkte_diff;
            
            // Baselines advance only on this success path; after an exception the old ones stay,
            // so the next delta spans the longer interval.
            this.ioMicro = ioMicroSeconds;
        	this.idleMicro = idleMicroSeconds;
        	this.cpuMicro = cpuMicroSeconds;
        	this.packtsrcvd = packtsrcvd;
        	this.packetsent = packetsent;
        	this.packteerror = packteerror;
        	this.read = currentRead;
        	this.write = currentWrite;
        	this.error = currentError;
        	this.prevTime = curTime;

        	sp_monitorStats = new ArrayList();
            sp_monitorStats.add(new Double(pcpu_busy));
            sp_monitorStats.add(new Double(pio_busy));
            sp_monitorStats.add(new Double(pidle));
            sp_monitorStats.add(new Double(pktr_diff));
            sp_monitorStats.add(new Double(pkts_diff));
            sp_monitorStats.add(new Double(pkte_diff));
            sp_monitorStats.add(new Double(rd_diff));
            sp_monitorStats.add(new Double(wr_diff));
            sp_monitorStats.add(new Double(ert_diff));
            return true;
        }catch(Exception ex){
            ex.printStackTrace();
            closeRs(rs);
            closeStmt(stmt);
            return false;
        }
    }

    /**
     * Errors on close are ignored and conn is not set to null, so later calls see a closed
     * connection and fail inside their own try blocks.
     */
    public void close() {
        if(conn == null){
            return ;
        }
        try{
            conn.close();
        }catch(Exception ex){
        }
    }
    
    
    /**
     * Returns -1 for null, for text without '-', for anything after '-' that is not an integer
     * once '%' is removed, and for negative values.
     */
    private int parse_spmon (String str) {
 	   if (str == null)
 		  return -1;
 	   int ret = -1;
 	   int j = str.indexOf("-");
 	   if (j >= 0) {
 		 String tmp = str.substring(j+1);
 		 tmp = tmp.replace('%',' ');
 		 tmp = tmp.trim();
 		 ret = -1;
 		 try {
 			ret = Integer.parseInt(tmp);
 		 }catch(Exception ex) {
 			ret = -1;
 		 }
 		 if (ret < 0)
 				ret = -1;
 	    }
 	   return ret;
    }
    
    /**
     * Same rules as parse_spmon, except that the integer is taken after '(' with ')' removed.
     */
    private int parse_spmon2 (String str) {
	   if (str == null)
		  return -1;
	   int ret = -1;
	   int j = str.indexOf("(");
	   if (j >= 0) {
		 String tmp = str.substring(j+1);
		 tmp = tmp.replace(')',' ');
		 tmp = tmp.trim();
		 ret = -1;
		 try {
			ret = Integer.parseInt(tmp);
		 }catch(Exception ex) {
			ret = -1;
		 }
		 if (ret < 0)
			 ret = -1;
	   }
	   return ret;
   }
    
    /**
     * Fills slot index of the six space arrays for one database and stores its filegroup map in
     * fileGrpHash; any exception sets all six slots to -5. Sizes come from sp_spaceused in MB,
     * with the database's log size subtracted when a log table has been set.
     */
    private void getSpaceUsageFor(Connection conn, String name, int index) {
        Statement stmt = null;
        ResultSet rs = null;
        
        double size = -5, util = -5;
        
        // The database is switched on this statement, so sp_spaceused and the filegroup query that
        // follow run in that database. The name is quoted, with embedded quotes doubled.
        String query1 = "USE \""+name.replace("\"", "\"\"")+"\"";
        String query = "sp_spaceused";
        String col = "";
        String col1 = "";
        String col2 = "";
        String col3 = "";
        String col4 = "";
        String updateUsage = "";
        double logSize = -5;
        boolean qFailed = false;

        String fileGrpQry = "SELECT  b.groupname AS 'File Group', [Filename],a.groupid FROM sys.sysfiles a (NOLOCK) JOIN sys.sysfilegroups b (NOLOCK) ON a.groupid = b.groupid ORDER BY b.groupname";

        try{
        	// The option is appended to the procedure name, giving "sp_spaceused @updateusage =
        	// 'TRUE'".
        	if(dbccUpdate)
        		updateUsage = " @updateusage = 'TRUE'";
        	if(conn != null){
            	stmt = conn.createStatement();
        	}
            if(stmt != null){
	            stmt.execute(query1);
            	query += updateUsage;
                rs = stmt.executeQuery(query);
            }
            // A missing result set marks all six values -5, but the filegroup query below still
            // runs.
            if(rs == null){
            	dbSize[index] = -5;
    			dbUtil[index] = -5;
    			dbReserved[index] = -5;
    			dbData[index] = -5;
    			dbIndex[index] = -5;
    			dbUnused[index] = -5;
    			qFailed = true;
            }
            if(qFailed == false){
				// The first result set carries database_size and the second carries reserved,
				// data, index_size and unused.
				while(rs.next()){
					col = rs.getString("database_size");
				}
				closeRs(rs);

				if(stmt.getMoreResults() == true){
					rs = stmt.getResultSet();
					if(rs == null){
						qFailed = true;
					}
					if(qFailed == false){
						while(rs.next()){
							col4 = rs.getString("reserved");
							col1 = rs.getString("data");
							col2 = rs.getString("index_size");
							col3 = rs.getString("unused");
						}
						closeRs(rs);
					}
				}
			}
            // The filegroup query runs on the same statement and so in the database chosen by USE;
            // group ids become string keys, and the whole map for this database replaces any
            // earlier one.
            if(stmt != null){

            	Hashtable fileGrp = new Hashtable();
            	rs = stmt.executeQuery(fileGrpQry);
                if(rs == null){
                	this.logToErrorFile(getClass().getName(), " Result set is null for filegroup usage of a DB  ", " getSpaceUsageFor method");
                   }
                else{
                	String fileGrpName = "";
                	String fileGrpgid = "";
                	String filenames = "";
                	while(rs.next()){
                		fileGrpName = rs.getString(1).trim();
                		filenames = rs.getString(2).trim();
                		fileGrpgid = rs.getString(3).trim();
                		fileGrp.put(fileGrpgid,name+":"+fileGrpName);
                	}
                	closeRs(rs);
                	fileGrpHash.put(name, fileGrp);
                }
            }
            
            closeRs(rs);
			closeStmt(stmt);
            if(qFailed)
            	return;
            
            // With a non-empty log table, a database missing from it is taken to have log size 0;
            // with an empty table logSize stays -5 and nothing is subtracted.
            if(Logdata != null && Logdata.size() > 0){
				Double log = (Double)Logdata.get(name);
				if(log != null)
					logSize =log.doubleValue();
    			else
					logSize = 0;
			}
            size = parse(col);
            // log size is kept in KB
            if(logSize >= 0)
            	size = size - (logSize/1024);
            
            double reserved = parse(col4);
            double death = parse(col1);
            double indexSize = parse(col2);
            double unused = parse(col3);
            
            // Worked case: "100.00 MB" minus a 20,480 KB log gives 80 MB; reserved "40000 KB" is
            // 39.0625 MB, so utilisation is 48.8%.
            if(size != 0){
                util = (reserved *100)/size;
            }
            // Utilisation is capped at 100 when reserved exceeds the size left after the log is
            // subtracted.
            if(util >= 100){
                util = 100;
            }
        	dbSize[index] = size;
			dbUtil[index] = util;
			dbReserved[index] = reserved;
			dbData[index] = death;
			dbIndex[index] = indexSize;
			dbUnused[index] = unused;
        }catch(Exception ex){
            ex.printStackTrace();
            closeRs(rs);
            closeStmt(stmt);
            dbSize[index] = -5;
			dbUtil[index] = -5;
			dbReserved[index] = -5;
			dbData[index] = -5;
			dbIndex[index] = -5;
			dbUnused[index] = -5;
        }
		
    }

    /**
     * Reads "number unit" text into MB: "1024 KB" gives 1.0 and "12.5 MB" gives 12.5. Returns -5
     * for null, empty text, text without MB or KB, fewer than two whitespace-separated tokens such
     * as "12.5MB", or a non-numeric first token.
     */
    private double parse(String str) {
		try {
			if (str == null || str.length() == 0)
				return -5;
			if (str.indexOf("MB") < 0 && str.indexOf("KB") < 0)
				return -5;
			StringTokenizer st = new StringTokenizer(str);
			if (st.countTokens() < 2)
				return -5;
			double v = Double.parseDouble(st.nextToken());
			String unit = st.nextToken();
			if (unit.equalsIgnoreCase("KB"))
				v = v/1024;
			return v;
		}catch (Exception ex) { }
		return -5;
    }
    
	/**
	 * Returns -5 for null or non-numeric input and prints the exception.
	 */
	private double parseDouble(String str) {
        double dbl = -5;
        try{
            dbl = Double.parseDouble(str.trim());
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return dbl;
    }

    /**
     * Null-tolerant; errors on close are ignored.
     */
    private void closeStmt(Statement stmt){
        if(stmt != null){
            try{    stmt.close();
            }catch(Exception ex){
            }
        }
    }

    /**
     * Null-tolerant; errors on close are ignored.
     */
    private void closeRs(ResultSet rs){
        if(rs != null){
            try{    rs.close();
            }catch(Exception ex){
            }
        }
    }

    /**
     * Delegates with NTLMv2 off.
     */
    private Connection getConnection(String host, String port, String db,
            String user, String pass, String domain, String ssl) {
        return getConnection(host, port, db, user, pass, domain, ssl,false);
    }
    
    /**
     * Connects with a host:port URL. A domain other than "none" adds domain and useNTLMv2 to the
     * user and password properties. The result is also assigned to the field conn before it is
     * returned, and null comes back on any failure.
     */
    private Connection getConnection(String host, String port, String db,
            String user, String pass, String domain, String ssl,boolean isNTLMv2){
        String url = null;
        try{
        	// A null domain becomes "none", so the check below sends only user and password.
        	if(domain == null){
        		domain = "none";
        	}
            String drivername = driver;
            Class.forName(drivername);
            Properties props = new Properties();
            if(domain != null && !domain.equalsIgnoreCase("none")){
                props.put("user", user);
                props.put("password", pass);
                props.put("domain", domain);
                props.put("useNTLMv2", (isNTLMv2)+"");
            }else{
                props.put("user", user);
                props.put("password", pass);
            }
            
            url = this.getConString(firstUrl+host+":"+port+"/"+db+";charset=utf8",ssl);
            
			System.out.println("SQL DB URL  "+url);
            conn =  newConnection(new String(url), props);
            if(conn == null){
            	logToErrorFile(getClass().getName(),
        				" MsSql db Connection  is null  ",
        				" Host IP Address is  "+host);
            	return null;
            }    
            // Every connection is opened with autocommit off and read-uncommitted isolation, which
            // the monitoring queries rely on so they do not wait on locks.
            conn.setAutoCommit(false);
            conn.setTransactionIsolation(
                Connection.TRANSACTION_READ_UNCOMMITTED);
            return conn;
        }catch(Exception ex){            
            System.err.println("Failed to establish a MsSql db connection with " + host);
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Same as the overload above, except that the connect goes through the newConnection variant
     * that sets the login timeout.
     */
    private Connection getConnection(String host, String port, String db,
            String user, String pass, String domain, String ssl,boolean isNTLMv2,int timeOut){
        String url = null;
        try{
        	if(domain == null){
        		domain = "none";
        	}
            String drivername = driver;
            Class.forName(drivername);
            Properties props = new Properties();
            if(domain != null && !domain.equalsIgnoreCase("none")){
                props.put("user", user);
                props.put("password", pass);
                props.put("domain", domain);
                props.put("useNTLMv2", (isNTLMv2)+"");
            }else{
                props.put("user", user);
                props.put("password", pass);
            }
            
            url = this.getConString(firstUrl+host+":"+port+"/"+db+";charset=utf8",ssl);
            
			System.out.println("SQL DB URL  "+url);
            conn =  newConnection(new String(url), props,timeOut);
            if(conn == null){
            	logToErrorFile(getClass().getName(),
        				" MsSql db Connection  is null  ",
        				" Host IP Address is  "+host);
            	return null;
            }    
            conn.setAutoCommit(false);
            conn.setTransactionIsolation(
                Connection.TRANSACTION_READ_UNCOMMITTED);
            return conn;
        }catch(Exception ex){            
            System.err.println("Failed to establish a MsSql db connection with " + host);
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * ";ssl=request" is appended only when ssl equals "true", case-insensitively; any other value,
     * or null, leaves the URL unchanged.
     */
    private String getConString(String baseConString, String ssl){
    	
    	String url = null;
    	url = baseConString;
    	if(ssl != null && "true".equalsIgnoreCase(ssl))
    		url = baseConString+";ssl=request";
    	
    	return new String(url);
    	
    }

	/**
	 * Builds the connection properties; useNTLMv2 is taken from the instance field, and the
	 * isNTLMv2 argument is not read. domain must not be null, which is why callers replace null
	 * with "none" first.
	 */
	private Properties getvalue(String user, String pass, String domain,boolean isNTLMv2){
        Properties props = new Properties();
        if(!domain.equalsIgnoreCase("none")){
            props.put("user", user);
            props.put("password", pass);
            props.put("domain", domain);
            props.put("useNTLMv2", (this.isNTLMv2)+"");
        }else{
            props.put("user", user);
            props.put("password", pass);
        }
        return props;
    }
    /**
     * Delegates with NTLMv2 off.
     */
    private Connection getConnection(  String host, String port, String db,String user, String pass, String domain,String Instance,String ssl){
    	return getConnection(host, port, db, user, pass, domain, Instance, ssl, false);
    }
    
    
    /**
     * Chooses between three paths. With a named instance and a port, it tries host:port first and
     * then the INSTANCE URL without a port; with a named instance and no port, only the INSTANCE
     * URL. Without a named instance it needs a port and returns null at once, without logging,
     * when there is none.
     */
    private Connection getConnection(  String host, String port, String db,String user, String pass, String domain,String Instance,String ssl,boolean isNTLMv2){
        String constring = null;
        try{
        	if(domain == null){
        		domain = "none";
        	}
            String drivername = driver;
            Class.forName(drivername);
            Properties props = getvalue(user, pass, domain,isNTLMv2);
			String completeConnectionString = null;
            // Null, empty, "default" or "none" (case-insensitive) all mean there is no named
            // instance.
            if(Instance!= null && Instance.length()!=0 && !Instance.equalsIgnoreCase("default")&& !Instance.equalsIgnoreCase("none")){
				
			// A port given as the text "NULL", in any case, counts as no port.
			if(port!=null && !port.equalsIgnoreCase("NULL")){
                constring = this.firstUrl + host + ":" + port +"/"+ db+";charset=utf8" ;
				String url = constring;
            	if("true".equalsIgnoreCase(ssl))
            		url =constring+";ssl=request";
				completeConnectionString = url;
		        conn = newConnection(completeConnectionString, props);
		        // retry through the named instance when the port fails
		        if (conn == null) {
					constring = this.firstUrl + host + "/" + db + ";INSTANCE="+Instance+";charset=utf8" ;
					url = constring;
					if("true".equalsIgnoreCase(ssl))
						url =constring+";ssl=request";
					completeConnectionString = url;
					conn = newConnection(completeConnectionString, props);
            	}
            }else{
				constring = this.firstUrl + host + "/" + db + ";INSTANCE="+Instance+";charset=utf8" ;
                String url = constring;
	            if("true".equalsIgnoreCase(ssl))
            		url =constring+";ssl=request";
				completeConnectionString = url;
		        conn = newConnection(completeConnectionString, props);
				
            }
            }else{
	            if(port!=null && !port.equalsIgnoreCase("NULL")){
	            	constring = this.firstUrl + host + ":" + port + "/"+ db+";charset=utf8";
					String url = constring;
					if(ssl != null && "true".equalsIgnoreCase(ssl))
	            		url = constring+";ssl=request";
					completeConnectionString = url;

		            conn = newConnection(url, props);
            		}else
            			return null;
            	}
            
            if(conn == null){
            	logToErrorFile(getClass().getName(),
            				" MsSql db Connection  is null  ",
            				" Host IP Address is  "+host+"Url :"+completeConnectionString);
            	return null;
            }
            
            conn.setAutoCommit(false);
            conn.setTransactionIsolation(
                Connection.TRANSACTION_READ_UNCOMMITTED);
            return conn;
        }catch(Exception ex){            
            System.err.println("Failed to establish a MsSql db connection with " + host);
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Same three paths as the overload above, each connect using timeOut as the login timeout.
     */
    private Connection getConnection(  String host, String port, String db,String user, String pass, String domain,String Instance,String ssl,boolean isNTLMv2,int timeOut){
        String constring = null;
        try{
        	if(domain == null){
        		domain = "none";
        	}
            String drivername = driver;
            Class.forName(drivername);
            Properties props = getvalue(user, pass, domain,isNTLMv2);
			String completeConnectionString = null;
            if(Instance!= null && Instance.length()!=0 && !Instance.equalsIgnoreCase("default")&& !Instance.equalsIgnoreCase("none")){
				
			if(port!=null && !port.equalsIgnoreCase("NULL")){
                constring = this.firstUrl + host + ":" + port +"/"+ db+";charset=utf8" ;
				String url = constring;
            	if("true".equalsIgnoreCase(ssl))
            		url =constring+";ssl=request";
				completeConnectionString = url;
		        conn = newConnection(completeConnectionString, props,timeOut);
		        // retry through the named instance when the port fails
		        if (conn == null) {
					constring = this.firstUrl + host + "/" + db + ";INSTANCE="+Instance+";charset=utf8" ;
					url = constring;
					if("true".equalsIgnoreCase(ssl))
						url =constring+";ssl=request";
					completeConnectionString = url;
					conn = newConnection(completeConnectionString, props,timeOut);
            	}
            }else{
				constring = this.firstUrl + host + "/" + db + ";INSTANCE="+Instance+";charset=utf8" ;
                String url = constring;
	            if("true".equalsIgnoreCase(ssl))
            		url =constring+";ssl=request";
				completeConnectionString = url;
		        conn = newConnection(completeConnectionString, props,timeOut);
				
            }
            }else{
	            if(port!=null && !port.equalsIgnoreCase("NULL")){
	            	constring = this.firstUrl + host + ":" + port + "/"+ db+";charset=utf8";
					String url = constring;
					if(ssl != null && "true".equalsIgnoreCase(ssl))
	            		url = constring+";ssl=request";
					completeConnectionString = url;

		            conn = newConnection(url, props,timeOut);
            		}else
            			return null;
            	}
            
            if(conn == null){
            	logToErrorFile(getClass().getName(),
            				" MsSql db Connection  is null  ",
            				" Host IP Address is  "+host+"Url :"+completeConnectionString);
            	return null;
            }
            
            conn.setAutoCommit(false);
            conn.setTransactionIsolation(
                Connection.TRANSACTION_READ_UNCOMMITTED);
            return conn;
        }catch(Exception ex){            
            System.err.println("Failed to establish a MsSql db connection with " + host);
            ex.printStackTrace();
            return null;
        }
    }
	
	/**
	 * Returns the distinct database names, an empty list when conn is null, or null when the query
	 * throws.
	 */
	private ArrayList getDatabases(Connection conn){
        Statement stmt = null;
        ResultSet rs = null;
        ArrayList dbs = new ArrayList();
        String query = "SELECT name FROM master.dbo.sysdatabases with (NOLOCK)";
        try{
        	if(conn != null)
            	stmt = conn.createStatement();
            if(stmt != null){
            	rs = stmt.executeQuery(query);
            }
            while(rs != null && rs.next()){
	            String col = rs.getString(1);
                if(dbs.indexOf(col) < 0)
                    dbs.add(col);
            }
            closeRs(rs);
            closeStmt(stmt);
            return dbs;
        }catch(Exception ex){
            ex.printStackTrace();
            closeRs(rs);
            closeStmt(stmt);
        }
        return null;
    }
    
    /**
     * Returns a map with "connection" plus, when the server answered, "productSeries",
     * "servicePack" and "compatibilityLevel" of the master database; flag is not read. Returns
     * null when conn is null, and on an exception returns whatever was already put in the map.
     */
    public HashMap getVersion(boolean flag){
        String version = "7.";
        double compLevel = 80;
        String spLevel = "sp1";
        HashMap hash = new HashMap();
        Statement stmt = null;
        ResultSet rs = null;
        String query = "SELECT SERVERPROPERTY('productversion'),SERVERPROPERTY('productlevel')";
        String compQuery = "";
        String connection = "true";
        try{
            if(conn == null){
            	this.logToErrorFile("MsSqlDbStats:getVersion()","Connection is null", " for targetHost"+svr);
            	hash.put("connection","false");
                return null;
            }
            hash.put("connection",connection);
            stmt = conn.createStatement();
            if(stmt != null){
            	rs = stmt.executeQuery(query);
            }
            while(rs.next()){
	            version = rs.getString(1);
	            spLevel = rs.getString(2);
	            
	            hash.put("productSeries",version);
	            hash.put("servicePack",spLevel);
            }
            closeRs(rs);
            
            // When no version row came back, the default "7." selects the older sysdatabases
            // query.
            if(version.trim().startsWith("8.") || version.trim().startsWith("7.")){
            	compQuery = "select cmptlevel from sysdatabases where name='master'";
            }else{
            	compQuery = "select compatibility_level from sys.databases where name='master'";
            }

            if(stmt != null){
            	rs = stmt.executeQuery(compQuery);
            }
            while(rs.next()){
            	compLevel = rs.getDouble(1);
            	hash.put("compatibilityLevel",new Double(compLevel));
            	
            }
            
            closeRs(rs);
            closeStmt(stmt);
            return hash;
        }catch(Exception ex){
            ex.printStackTrace();
            closeRs(rs);
            closeStmt(stmt);
        }
        return hash;
    }
	
	public double getVersion(){
        Statement stmt = null;
        ResultSet rs = null;
        String query = "select @@version";
        String col = "";
        String val = "";
        String serach = "Microsoft SQL Server ";
        int slen = serach.length();
        double version = 0.0;
        try{
            if(conn != null)
                stmt = conn.createStatement();
            if(stmt != null){
                rs = stmt.executeQuery(query);
            }
            while(rs != null && rs.next()){
                col = rs.getString(1);
                StringTokenizer atzr = new StringTokenizer(col, "-");
                while(atzr.hasMoreTokens()){
                    String token = atzr.nextToken();
                    if(token.startsWith(serach)){
                        val = "";
                        try{
                            val = new StringTokenizer(token.substring(slen, token.length())).nextToken();
                            version = Double.parseDouble(val);
                            break;
                        }catch(Exception exp){
                            version = 2000;
                        }
                    }
                }
            }
            closeRs(rs);
            closeStmt(stmt);
        }catch(Exception ex){
            ex.printStackTrace();
            closeRs(rs);
            closeStmt(stmt);
            return -1;
        }
        return version;
    }
	
	/**
	 * Returns null on any failure after logging it, and prints an extra notice when the failed
	 * attempt took 60 seconds or more.
	 */
	private Connection newConnection(String completeConnectionString,Properties props)throws SQLException{
		Connection conn = null;
		long time = System.currentTimeMillis();
		try{
			Class.forName("net.sourceforge.jtds.jdbc.Driver");
			conn = DriverManager.getConnection(completeConnectionString,props);
			return conn;
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("Error  while getting connection for   "+this.getClass().getName()+"    Test..."+e.getMessage());
			logToErrorFile(getClass().getName(),
	  				" MsSql db Connection  is null  ",
	  				" Host IP Address is  "+svr);
			long time1 = System.currentTimeMillis();
			if((time1 - time ) >=60000){
				System.out.println(this.getClass().getName()+" test got stuck while getting connection...");
			}
		}
		return null;
		
		
	}
	
	private Connection newConnection(String completeConnectionString,Properties props,int timeout)throws SQLException{
		Connection conn = null;
		long time = System.currentTimeMillis();
		try{
			Class.forName("net.sourceforge.jtds.jdbc.Driver");
			// DriverManager.setLoginTimeout is a static JDBC setting, so this timeout also applies
			// to later DriverManager connections in the same JVM.
			DriverManager.setLoginTimeout(timeout);
			conn = DriverManager.getConnection(completeConnectionString,props);
			return conn;
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("Error  while getting connection for   "+this.getClass().getName()+"    Test..."+e.getMessage());
			logToErrorFile(getClass().getName(),
	  				" MsSql db Connection  is null  ",
	  				" Host IP Address is  "+svr+" :"+e.getMessage().toString());
			long time1 = System.currentTimeMillis();
			if((time1 - time ) >=60000){
				System.out.println(this.getClass().getName()+" test got stuck while getting connection...");
			}
		}
		return null;
		
		
	}
	
	/**
	 * Appends one line, "<date> <level> <name>: <message>", to the agent error file and returns
	 * without writing when the message is null; if the file cannot be opened, a notice goes to
	 * standard error.
	 */
	private static void logToErrorFile(String level, String name, String logMessage) {
		String errorFile = "agent";
		EgDateInfo dateInfo = new EgDateInfo();
		EgConfigInfo cinfo = new EgConfigInfo(errorFile);
		if (logMessage == null) {
			return;
		}
		String dateTimeStamp = dateInfo.egetDate();
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new FileWriter(EgConfigInfo.egAgentErrorFile, true));
		} catch (Exception e) {
			System.err.println("Cannot open log file ");
			return;
		}
		String output = new String(dateTimeStamp + " " + level + " " + name + ": " + logMessage);
		pw.println(output);
		pw.close();
	}
	
	
	/**
	 * Builds per-filegroup, per-drive totals of size and used space. Pass one maps each data file
	 * path to its used MB across all non-excluded databases. Pass two reads every file with its
	 * volume figures, folds them into "db:group" to drive to [size, used, growth, max size, type],
	 * then sums over drives. The result maps a database name to a list of {"db:group" to [total
	 * size, total used, growth]}. Only filegroups found in fileGrpHash appear, so executeDbSpace
	 * must have run on this instance first.
	 */
	public Hashtable getDbSpacedetails(){
		ResultSet rs =  null;
		Statement stmt = null;
		Hashtable usedSizeHash = new Hashtable();
		try{
			if (conn != null) {
				ArrayList dbs = getDatabases(conn);
				if(dbs == null){
					dbNames = null;
					return usedSizeHash;
				}
				if (al_excludeDbs != null && al_excludeDbs.size() > 0) {
					ArrayList tmpDb = new ArrayList();
					for (int i = 0; i < dbs.size(); i++) {
						String name = (String) dbs.get(i);
						if (name != null && name.trim().length() > 0) {
							if (!al_excludeDbs.contains(name))
								tmpDb.add(name);
						}
					}
					dbs = tmpDb;
				}
				int count = dbs.size();
				// FILEPROPERTY SPACEUSED counts 8 KB pages, so dividing by 128 gives MB; type 0
				// limits the query to data files.
				String usedSizeQry = "select name,physical_name, CAST(FILEPROPERTY(name, 'SPACEUSED') AS INT)/128.0 from sys.database_files where type=0";
				System.out.println(" usedSizeQry :"+usedSizeQry);
				String dbName = "";
				String query = "";
				for (int i = 0; i < count; i++) {
					 dbName = (String) dbs.get(i);
					 // A database whose USE fails is skipped, but pass two still reads its files
					 // from sys.master_files.
					 query = "USE \"" + dbName.replace("\"", "\"\"") + "\"";
					 try {
						stmt = conn.createStatement();
					} catch (SQLException e) {
						logToErrorFile("Error :", " Failed to create statement", e.toString());
						e.printStackTrace();
						// This early return hands back the map of used sizes gathered so far, not
						// the per-database result the normal path returns.
						return usedSizeHash;
					}
					if (stmt != null) {
						try {
							stmt.execute(query);
						} catch (Exception e) {
							e.printStackTrace();
							closeStmt(stmt);
							continue;
						}
						rs = stmt.executeQuery(usedSizeQry);
					}
					String fileName = ""; 
					double dataSize = 0;
					while (rs.next()) {
						fileName = rs.getString(2);
						dataSize = rs.getDouble(3);
						usedSizeHash.put(fileName,new Double(dataSize));
					}
					closeRs(rs);
					closeStmt(stmt);
				}
				System.out.println("UsedSizeHash : " + usedSizeHash);
			}
		}catch(Exception e){
			logToErrorFile("Error :", "MsSqlSpaceTest usedSizeQry execute query ", e.toString());
			e.printStackTrace();
		}
		String drive = "";
		String DbName = "";
		double currentFileSize = -5;
		double oBSizeInMB = -5;
		double oBSpaceUtil = -5;
		int isFile = 0;
		double maxSize = -5;
		String max_size_type = "";
		Hashtable driveHashtable = null;
		Hashtable driveSumHashtable = new Hashtable();
		Hashtable finalTableToCollect = new Hashtable();
		Hashtable dbSpaceHash = new Hashtable();
		String growth ="";
		String physical_name = "";
		// used size of the last capped file, kept across rows
		double usedInBytes = 0;
		try {
			if (conn != null) {
				stmt = conn.createStatement();
			}
			if (stmt != null) {
				// Columns: mount point, database, current size in MB, used MB, max size in MB,
				// "File" or "Disk", "yes" or "no" growth, raw max_size, physical path,
				// data_space_id. "Disk" marks an unlimited file with growth on, whose limit is the
				// volume; the rest are capped by their file size.
				String query1 = "select s.volume_mount_point as 'drive',db_name(s.database_id) as 'database name',(size*8)/1024 as current_file_size ,case when mf.max_size=-1 then (s.total_bytes-s.available_bytes)/(1024*1024) when mf.max_size>0 then CONVERT(DECIMAL(10,2),mf.SIZE/128.0 - ((SIZE/128.0) - CAST(FILEPROPERTY(mf.NAME, 'SPACEUSED') AS INT)/128.0)) end as used_size_mb,"
						+"case when mf.max_size=-1  and growth=0 then (size*8)/1024 when mf.max_size=-1 and growth>0 then s.total_bytes/(1024*1024) when mf.max_size > 0 then (max_size*8)/1024  end as max_file_size,"
						+"case when mf.max_size=-1  and growth=0 then 'File' when mf.max_size=-1 and growth>0 then 'Disk' when mf.max_size > 0 then 'File'  end as max_size_type, case when growth=0 then 'no' when growth > 0 then 'yes' end as is_growth_enabled,max_size,mf.physical_name,mf.data_space_id  "
						+ "from  sys.master_files as mf cross apply sys.dm_os_volume_stats(mf.database_id, mf.file_id) as s where mf.data_space_id <> 0";
				rs = stmt.executeQuery(query1);
				while (rs.next()) {
					drive = rs.getString(1);
					DbName = rs.getString(2);
					currentFileSize = rs.getDouble(3);
					oBSpaceUtil = rs.getDouble(4);
					oBSizeInMB = rs.getDouble(5);
					max_size_type = rs.getString(6);
					isFile = 0;
					growth = rs.getString(7);
					maxSize = rs.getDouble(8);
					physical_name = rs.getString(9);
					String filename = rs.getString(10);
					double oBSpaceUsed = 0;
					double fileUnused = 0;
					if (max_size_type.equalsIgnoreCase("File")) {
						isFile = 1;
					}
					
					// A capped file takes its used MB from pass one. For a disk-bound file, the
					// volume's used MB minus this file's free space gives its usage: a 100 MB file
					// with 60 MB used has 40 MB unused.
					if (isFile == 1){
						if (usedSizeHash != null && usedSizeHash.containsKey(physical_name))
							usedInBytes = ((Double)usedSizeHash.get(physical_name)).doubleValue();
					}
					else {
						if (usedSizeHash != null && usedSizeHash.containsKey(physical_name))
							oBSpaceUsed = ((Double)usedSizeHash.get(physical_name)).doubleValue();
						fileUnused = currentFileSize - oBSpaceUsed;
					}
					// Growth is stored as 100 when enabled and 0 otherwise, so merging and summing
					// can treat it as a number.
					double driveGrowth = -5;
					if (growth.equalsIgnoreCase("yes"))
						driveGrowth = 100;
					else
						driveGrowth = 0;
					
					// Without a mount point, the drive comes from the path: "C:\data\x.mdf" gives
					// "C:\" and "/var/opt/x.mdf" gives "/var".
					if(drive ==  null || drive.length() == 0){
						if(physical_name.indexOf(":") > -1){
							int iindx = physical_name.indexOf(":");
							drive  = physical_name.substring(0,iindx+2);
						}else if(physical_name.indexOf("/") > -1 ){
							StringTokenizer stk = new StringTokenizer(physical_name,"/");
							if(stk.hasMoreTokens()){
								String cp = stk.nextToken();
								drive = "/"+cp;
							}
						}
						System.out.println("MsSqlSpaceTest --> drive::"+drive);
					}
					
					// report the file group as "db:group" when known
					Hashtable filegroup = (Hashtable)fileGrpHash.get(DbName);
					if(filegroup != null){
	        			// filename holds data_space_id (column 10), which is matched against the
	        			// group ids stored as strings by getSpaceUsageFor.
	        			String dbName = (String)filegroup.get(filename);
						if(dbName != null){
	        				String dbName1 = DbName;
	        				DbName = dbName;
	        				// finalTableToCollect maps each "db:group" label back to the plain
	        				// database name; only labelled keys reach the result.
	        				finalTableToCollect.put(DbName,dbName1);
	        			}
					}
					
					driveHashtable = (Hashtable) driveSumHashtable.get(DbName);
					if (driveHashtable == null) {
						Hashtable toInsert = new Hashtable();
						double usedSize;
						if (isFile == 1)
							usedSize = usedInBytes;
						else {
							// On a volume with 900 MB used, the file above with 40 MB unused gives
							// a used figure of 860.
							usedSize = oBSpaceUtil - fileUnused;
						}
						ArrayList array = new ArrayList();
						array.add(new Double(oBSizeInMB));
						array.add(new Double(usedSize));
						array.add(new Double(driveGrowth));
						array.add(new Double(maxSize));
						array.add(max_size_type);
						toInsert.put(drive, array);
						driveSumHashtable.put(DbName, toInsert);
					} else {
						ArrayList arrayListFromHashTable = (ArrayList) driveHashtable.get(drive);
						ArrayList arrayList = null;
						if (arrayListFromHashTable == null) {
							double usedSize;
							if (isFile == 1)
								usedSize = usedInBytes;
							else 
								usedSize = oBSpaceUtil - fileUnused;
							
							arrayList = new ArrayList();
							arrayList.add(new Double(oBSizeInMB));
							arrayList.add(new Double(usedSize));
							arrayList.add(new Double(driveGrowth));
							arrayList.add(new Double(maxSize));
							arrayList.add(max_size_type);
						} else {

							// Merges another file of the same filegroup on the same drive, by the
							// previous and current types. Disk after Disk subtracts this file's
							// free space again: 860 minus 30 gives 830. Disk after File adds the
							// volume-based figure and turns the entry into Disk. File after Disk
							// keeps the volume size and adds the file's used MB. File after File
							// adds both: [500, 120] plus a 300 MB file with 80 used gives [800,
							// 200].
							double sizeFromArrList = ((Double) arrayListFromHashTable.get(0)).doubleValue();
							double sizeUsedFromArrList = ((Double) arrayListFromHashTable.get(1)).doubleValue();
							double growthFromArrList = ((Double) arrayListFromHashTable.get(2)).doubleValue();
							String fileOrDisk = (String) arrayListFromHashTable.get(4);
							String type = max_size_type;
							if (type.equalsIgnoreCase("Disk") && fileOrDisk.equalsIgnoreCase("Disk")){
								oBSpaceUtil = sizeUsedFromArrList - fileUnused;
							}
							else if (fileOrDisk.equalsIgnoreCase("File") && type.equalsIgnoreCase("Disk")) {
								oBSpaceUtil = sizeUsedFromArrList + (oBSpaceUtil - fileUnused);
								fileOrDisk = "Disk";
							} else if (fileOrDisk.equalsIgnoreCase("Disk") && type.equalsIgnoreCase("File")) {
								oBSizeInMB = sizeFromArrList;
								oBSpaceUtil = sizeUsedFromArrList + usedInBytes;
								fileOrDisk = "Disk";
							} else if (fileOrDisk.equalsIgnoreCase("File") && type.equalsIgnoreCase("File")) {
								oBSizeInMB = oBSizeInMB + sizeFromArrList;
								oBSpaceUtil = usedInBytes + sizeUsedFromArrList;
								fileOrDisk = "File";
							}
							// Growth stays 100 once either side allows it, and the max size always
							// comes from the current row.
							double mergedGrowth;
							if(growthFromArrList == 100) 
								mergedGrowth = 100;
							else if(driveGrowth == 100)
								mergedGrowth = 100;
							else
								mergedGrowth = driveGrowth;
							arrayList = new ArrayList();
							arrayList.add(new Double(oBSizeInMB));
							arrayList.add(new Double(oBSpaceUtil));
							arrayList.add(new Double(mergedGrowth));
							arrayList.add(new Double(maxSize));
							arrayList.add(fileOrDisk);
						}
						driveHashtable.put(drive, arrayList);
					}
				}
				String tmpDir = "";
				Hashtable tempHashtable =null;
				String actualName = "";
				for(Enumeration en = driveSumHashtable.keys();en.hasMoreElements();){
					int driveCo = 1;
					tmpDir = (String)en.nextElement();
					driveHashtable = (Hashtable)driveSumHashtable.get(tmpDir);
					// Sizes and used MB are summed over drives. The growth loop keeps overwriting
					// until it meets a positive value, so drives with growth 0, 100, 0 yield 100
					// and an all-zero set yields 0.
					double totalSize = 0;
					double totalUsed = 0;
					double dbGrowth = 0;
					tempHashtable = new Hashtable();
					for(Enumeration dbnames  = driveHashtable.keys();dbnames.hasMoreElements();){
						ArrayList arlist = (ArrayList)driveHashtable.get((String)dbnames.nextElement());
						double obSize = ((Double)arlist.get(0)).doubleValue();
						double dbUtilization = ((Double)arlist.get(1)).doubleValue();
						double driveGrowth = ((Double)arlist.get(2)).doubleValue();
					
					totalSize = totalSize + obSize;
					totalUsed = totalUsed + dbUtilization;
					// growth is taken until the first drive that allows it
					if(driveCo == 1){
						dbGrowth = driveGrowth;
						if (dbGrowth > 0)
							driveCo = 0;
					}
					}
					ArrayList  usedDiskSpace = new ArrayList();
					usedDiskSpace.add(new Double(totalSize));
					usedDiskSpace.add(new Double(totalUsed));
					usedDiskSpace.add(new Double(dbGrowth));
					tempHashtable.put(tmpDir,usedDiskSpace);
					// Keys that were never relabelled with a filegroup have no entry here and are
					// dropped.
					actualName = (String)finalTableToCollect.get(tmpDir);
					if(actualName == null)
						continue;
					// Each filegroup of a database adds one single-entry Hashtable to that
					// database's list.
					ArrayList temp = (ArrayList)dbSpaceHash.get(actualName);
					if(temp == null)
						temp = new ArrayList();
					temp.add(tempHashtable);
					dbSpaceHash.put(actualName,temp);
				}
			}
		}catch(Exception e){
			logToErrorFile("Error :", "MsSqlSpaceTest execute query ", e.toString());
			e.printStackTrace();
		}finally{
			closeRs(rs);
			closeStmt(stmt);
		}
		return dbSpaceHash;
	}
	
	/**
	 * Returns the 'Log File(s) Size (KB)' counter for each counter instance name, read from the
	 * named instance's object ("MSSQL$" plus Instance) or the default one. The values are in KB,
	 * the unit getSpaceUsageFor expects from setLogTable. Returns an empty map when conn is null,
	 * and on an error keeps what was read before it.
	 */
	public Hashtable getLogFile(String Instance){
			ResultSet rs =  null;
		Statement stmt = null;
		Hashtable result = new Hashtable();
		 String query="";
		try{
			if(conn == null){
				System.out.println("connection is null in MsSqlSpaceTest");
			    return result;
			}
			stmt = conn.createStatement();
			if(stmt ==  null){
				return result;
			}
			String dbName = "";
			double logsize= -1;
			query = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters where counter_name in ('Log File(s) Size (KB)') and object_name in('MSSQL$"+Instance+":Databases','SQLServer:Databases')";
			rs = stmt.executeQuery(query);
			while(rs.next()){
				dbName = rs.getString(3).trim();
				logsize = rs.getDouble(4);
				result.put(dbName,new Double(logsize));
			}
			closeRs(rs);
			closeStmt(stmt);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			closeRs(rs);
			closeStmt(stmt);
		}
		return result;
		
	}
	
	
	/**
	 * Looks up the process id kept for a reporting name in the shared static map and returns ""
	 * when the name is blank, unknown or mapped to a blank id.
	 */
	public static String getSqlServerProcessID(String reportingName){
	   
	   if(reportingName == null || reportingName.trim().length() == 0){
		   logToErrorFile("INFO :","MsSqlDbStats", " Method getSqlServerProcessID reporting Name is empty or null");
		   return "";
	   }
	   String pid = "";	   
	   
              try{
                      if(sqlActiveClusterHash != null && sqlActiveClusterHash.size() > 0) {
						  if (sqlActiveClusterHash.containsKey(reportingName)) {
							  pid = (String) sqlActiveClusterHash.get(reportingName);
							  if (pid == null || pid.trim().length() == 0) {
								  return "";
							  } else
								  return pid;
						  }else{
							   return "";
						   }
					  } else  {
						  return "";
					  }
              }catch(Exception ex){
					   logToErrorFile("INFO :"," MsSqlDbStats Exception getting the mssql cluster process id   reportingName :"+reportingName,ex.toString());
				}
       return pid;   	   	   	   	   
   }

	/**
	 * A blank reporting name is logged and ignored; a blank pid leaves any existing entry
	 * unchanged, so an id cannot be cleared through this method.
	 */
	public static void setSqlServerProcessID(String reportingName, String pid) {
		if (reportingName == null || reportingName.trim().length() == 0) {
			logToErrorFile("INFO :", " MsSqlDbStats", "reporting Name is empty or null  ");
			return;
		}
		if (pid != null && pid.trim().length() > 0) {
			sqlActiveClusterHash.put(reportingName, pid);
		}
	}
	
	
}

/*
 * Gathers the heaviest SQL statements from an Oracle database over JDBC, turns each into one
 * field-separated line with addLine, then sends the batch with uploadResults. Response_time_dd is
 * the entry point. It reads the server version once, caches it as flags on the shared
 * OraSqlNetTest object, and then either runs the older v$sqlarea query itself or hands off to
 * New_response_time_dd, which adds CPU, elapsed-time and plan-cost columns. Both paths first fetch
 * the top statements keyed by address, then fetch their text from v$sqltext and join the pieces
 * per address. Availability_dd instead replays lines already held in the test's sqlNetDDList, and
 * apart from one retry on a missing-table error, database failures close what is open and return
 * before any upload.
 */
package unnamed;

import com.eg.IniFile;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class OraSqlNetTest_DD extends EgTest_DD {

    /**
     * Set from the last uploadResults call in any of the three methods; it is read only to decide
     * an early return.
     */
    boolean uploadStatus = false;
    
    /**
     * Keeps at most ten rows (ROWNUM < 11), excludes SYS and SYSTEM, and is ordered by disk reads,
     * then rows processed, then buffer gets; it has no CPU, time or cost columns.
     */
    private static String q1 = "SELECT * FROM (SELECT address," +
		"username parsing_user,executions,loads, DISK_READS, BUFFER_GETS, ROWS_PROCESSED from " +
		"v$sqlarea a, dba_users b where a.PARSING_USER_ID = b.user_id and " +
		"b.username NOT IN ('SYS','SYSTEM') " +
                "order by DISK_READS desc, ROWS_PROCESSED desc, BUFFER_GETS desc, username) WHERE ROWNUM < 11";
    
    /**
     * Together with q3 this forms "... WHERE address IN ('A','B') ORDER BY piece", so the pieces
     * of each address arrive in ascending order and can be appended in that order.
     */
    private static String q2 = "SELECT sql_text,address from v$sqltext " +
	"WHERE address IN ( ";
    
    private static String q3 = ") ORDER BY piece";

    // used below 10g or when sys.user$ cannot be read
    private static String nq1 = "SELECT * FROM (SELECT /*+ordered USE_hash(a c) */ b.username parsing_user,a.executions,a.loads,a.DISK_READS,a.BUFFER_GETS,a.ROWS_PROCESSED,"+
				"(a.cpu_time/1000) \"cpu_time\",(a.elapsed_time/1000) \"Execution_time\",c.cpu_cost,c.io_cost,a.address from sys.v_$sqlarea a,dba_users b,(select sum(cpu_cost) cpu_cost,sum(io_cost) io_cost,address from "+
				"(select /*+RULE*/ nvl(cpu_cost,0) cpu_cost,nvl(io_cost,0) io_cost, address from v$sql_plan) sp group by address) c where a.PARSING_USER_ID = b.user_id and "+
				" a.address=c.address and b.username NOT IN ('SYS','SYSTEM')";

    private static String nq12 = ")WHERE ROWNUM < 11";

    /**
     * Takes the first ten v$sqlarea rows for parsing user ids other than 0 and 5; the configured
     * text is spliced in after the where clause, before query10g2 applies "rownum <= 10", so that
     * text decides which ten rows are kept.
     */
    private static String query10g1 = 
    "SELECT " +
    "  /*+ ordered use_nl(a,b,c) */ " +
      "b.name parsing_user, " +
      "a.executions, " +
      "a.loads, " +
      "a.disk_reads, " +
      "a.buffer_gets, " +
      "a.rows_processed, " +
      "a.cpu_time, " +
      "a.Execution_time," +
      "sum(c.cpu_cost) cpu_cost, " +
      "sum(c.io_cost) io_cost, " +
      "a.address " +
    "FROM " +
      "(select  " +
       "a.parsing_user_id, " +
       "a.executions, " +
       "a.loads, " +
       "a.disk_reads," +
       "a.buffer_gets, " +
       "a.rows_processed, " +
       "a.address," +
       "a.cpu_time," +
       "a.execution_time, " +
       "sql_id, " +
       "hash_value, " +
       "plan_hash_value " +
      "from " +
      "(SELECT  " +
       "a.parsing_user_id, " +
       "a.executions, " +
       "a.loads," +
       "a.disk_reads, " +
       "a.buffer_gets, " +
       "a.rows_processed, " +
       "a.address," +
       "(a.cpu_time/1000) cpu_time, " +
       "(a.elapsed_time/1000) Execution_time," +
       "sql_id, " +
       "hash_value, " +
       "plan_hash_value  " +
      "from  " +
       "sys.v_$sqlarea a  " +
      "where parsing_user_id not in (0,5) ";

    /**
     * Joins the ten rows to sys.user$ for the user name and to v$sql_plan for summed costs,
     * grouping by every other column so each statement gives one row; a statement with no
     * v$sql_plan row drops out of this inner join.
     */
    private static String query10g2 =
    ") a  " +
      "where rownum <= 10) a," +
      "sys.user$  b," +
      "v$sql_plan c " +
    "where  b.user# = a.parsing_user_id  " +
      "and  c.sql_id = a.sql_id  " +
      "and  c.hash_value = a.hash_value " +
      "and c.plan_hash_value = a.plan_hash_value " +
      "and  c.address = a.address " +
    "group  by b.name, " +
    "a.executions, " +
    "a.loads, " +
    "a.disk_reads, " +
    "a.buffer_gets," +
    "a.rows_processed, " +
    "a.cpu_time, " +
    "a.Execution_time, " +
    "a.address " +
    "order  by executions desc, " +
    "DISK_READS desc";

    public OraSqlNetTest_DD(String opr) { super(opr); }


    /**
     * Richer collection path used for version 9 and above; it returns silently on connection
     * failure and uploads only when at least one statement row was read.
     */
    public void
    New_response_time_dd(
        String methodName,
        String measureName,
	String targetHost,
	String reportingName,
	String portNo,
	String siteName,
	String info,
	String msmtHost,
	String msmtTime,
	String state,
	EgTest test
    )
    {
	OraSqlNetTest oNetTest = (OraSqlNetTest)test;
	Connection con = null;
	Statement st = null;
	ResultSet rs = null;
	String query1 = "";
	String query2 = "";
        String additionalOrderByFieldName="";


	// Zero or negative availability means the target was not reached, so nothing is collected or
	// uploaded.
	if (oNetTest.availability <=0) return;
        try{
            // The optional order-by text is read again on every call; a read failure or a missing
            // key leaves it empty, which keeps the query valid.
            IniFile config = new IniFile(EgInstallInfo.getInstallDir()+ "/agent/config/eg_tests.ini");
            additionalOrderByFieldName=config.getValue("AGENT_TEST_DEFINITIONS", "OraSqlNetTestOrderbyClause");
        }catch(Exception ex){
            additionalOrderByFieldName="";
            System.out.println("Exception in OraSqlNetTest_DD. reading eg_tests.ini");
        }
        if(additionalOrderByFieldName==null) additionalOrderByFieldName="";
        // The 10g query needs both flags; userPrivilege is cleared below after a missing-table
        // error, so later calls go straight to nq1.
        if(  oNetTest.isSql10 && oNetTest.userPrivilege)
	{
	    System.out.println("OraSqlNetTest_DD version 10g and above"+targetHost+" user:"+oNetTest.userName+" userPrivilege:"+oNetTest.userPrivilege+" CurrentTime:"+new Date());
            query1=query10g1 +  additionalOrderByFieldName + query10g2;
	}else{
	    System.out.println("OraSqlNetTest_DD doesnot have enough privilege or below 10g"+targetHost+" user:"+oNetTest.userName+" userPrivilege:"+oNetTest.userPrivilege+" CurrentTime:"+new Date());
	    query1 = nq1 +  additionalOrderByFieldName + nq12;
	}
	try {
	    Class.forName("oracle.jdbc.driver.OracleDriver");
	    String conString = "";
	    // Service form gives "@//host:1521/S"; SID form gives "@host:1521:S", except that a
	    // multitenant non-CDB database uses the slash form "@host:1521/S" with the SID as service
	    // name.
	    if( oNetTest.service)
	    {
		conString = new String("jdbc:oracle:thin:@//" + targetHost + ":" + portNo + "/" + oNetTest.serviceName);
	    }else{
		conString = new String("jdbc:oracle:thin:@" + targetHost + ":" + portNo + ":" + oNetTest.oraSid);
		if(oNetTest.isMultitenantDb && !oNetTest.isCDB)
		{
		    conString = new String("jdbc:oracle:thin:@" + targetHost + ":" + portNo + "/" + oNetTest.oraSid);
		}
	    }
	    con = DriverManager.getConnection(conString,
		oNetTest.userName, oNetTest.userPasswd);
	} catch (Exception ex) {
	    try {
		if (st != null) { st.close(); }   
	    } catch (Exception e) {}
	    try {
		if (con != null) { con.close(); }   
	    } catch (Exception e) {}
	    return;
	}
	try {
	    if(con == null)
	    {
		// A null connection is logged and ends the call; nothing has been opened that needs
		// closing.
		logToErrorFile("Error", "OraSqlNetTest_DD", "Connection is null for :"+targetHost);
		return;
	    }
	    st = con.createStatement();
	    try{
		System.out.println("OraSqlNetTest_dd targetHost:"+targetHost+" user:"+oNetTest.userName+" Query:"+query1+" CurrentTime:"+new Date());
		rs = st.executeQuery(query1);
	    }catch(Exception ex){
		    //checking the privilege
		    String exStr = ex.toString().toLowerCase();
		    try {
			if (rs != null) { rs.close(); }
		    } catch (Exception e) {}
		    rs =null;
		    // Without the 10g flag the query was already nq1, so any failure here is final.
		    if(!oNetTest.isSql10)
		    {
		       ex.printStackTrace();
		       try {
			    if (st != null) { st.close(); }   
		       } catch (Exception e) {}
		       try {
			    if (con != null) { con.close(); }   
		       } catch (Exception e) {}
		       return;
		    }
		    // On 10g, an error text containing "table or view does not exist" (for example
		    // unreadable sys.user$) triggers one retry with nq1; a failure of the retry reaches
		    // the outer catch.
		    if (exStr.indexOf("table or view does not exist") >=0)
		    {
			logToErrorFile("Error", "OraSqlNetTest_DD "+oNetTest.userName+" doesnt have select privilege to access sys.user$ from ",targetHost);
			query1 = nq1 +  additionalOrderByFieldName + nq12;
			oNetTest.userPrivilege=false;
			System.out.println("OraSqlNetTest_dd doesnot have enough privilege targetHost:"+targetHost+" user:"+oNetTest.userName+" Query:"+query1+" CurrentTime:"+new Date());
			rs = st.executeQuery(query1);
		    }
		    else
		    {
			ex.printStackTrace();
			try {
			    if (st != null) { st.close(); }   
			} catch (Exception e) {}
			try {
			    if (con != null) { con.close(); }   
			} catch (Exception e) {}
			return;
		    }		   
	    }	    	    
            // Parallel lists: index i in every list describes the same result row, which the
            // output loop below relies on.
            ArrayList addressL = new ArrayList();
	    ArrayList parsing_userL = new ArrayList();
	    ArrayList loadsL = new ArrayList();
	    ArrayList executionsL = new ArrayList();
	    ArrayList disk_readsL = new ArrayList();
	    ArrayList buffer_getsL = new ArrayList();
	    ArrayList rows_processedL = new ArrayList();
	    ArrayList cpuTimeL = new ArrayList();
	    ArrayList executionTimeL = new ArrayList();
	    ArrayList cpuCostL = new ArrayList();
	    ArrayList ioCostL = new ArrayList();

	    ArrayList piece = new ArrayList();

	    
	    String addressStr;
	    // Columns are read by label; nq1 and the 10g query both expose address, parsing_user,
	    // cpu_time, Execution_time, cpu_cost and io_cost, so one loop serves both.
	    while (rs.next()) 
	    {
		addressStr = rs.getString("address");
		addressL.add(addressStr);
		parsing_userL.add(rs.getString("parsing_user"));
		executionsL.add(rs.getString("executions"));
		loadsL.add(rs.getString("loads"));
		disk_readsL.add(rs.getString("disk_reads"));
		buffer_getsL.add(rs.getString("buffer_gets"));
		rows_processedL.add(rs.getString("rows_processed"));
		cpuTimeL.add(rs.getString("cpu_time"));
		executionTimeL.add(rs.getString("Execution_time"));
		cpuCostL.add(rs.getString("cpu_cost"));
		ioCostL.add(rs.getString("io_cost"));
	    }
	    rs.close();
	    int size = addressL.size();
	    // No rows means no lines, so the call returns without an upload.
	    if (size == 0) 
	    {
		try {
		    if (st != null) { st.close(); }   
		} catch (Exception e) {}
		try {
		    if (con != null) { con.close(); }   
		} catch (Exception e) {}
		return;
	    }
	    // Builds a quoted, comma-separated list, e.g. addresses A1 and B2 give "'A1','B2'".
	    String addressList = "";
	    for (int i=0;i<size;i++) 
	    {
		addressList+="'"+(String)addressL.get(i)+"'";
		if (i!=size-1) addressList+=",";
	    }
	    if (addressList.trim().length() == 0)
	    {
		try {
		    if (st != null) { st.close(); }   
		} catch (Exception e) {}
		try {
		    if (con != null) { con.close(); }   
		} catch (Exception e) {}
		return;
	    }	    
	    
	    query2=q2+addressList+q3;

	    try{
		rs = st.executeQuery(query2);
	    }catch(Exception ex){
		ex.printStackTrace();
		try{
		    if (st != null) st.close();
		}catch(Exception ex2){}
		try{
		    if (con!= null) con.close();
		}catch(Exception ex2){}
		return;
	    }
	    String concatPeices;
	    // Maps address to its joined text: rows (A,"SELECT * "), (A,"FROM t") become A -> "SELECT
	    // * FROM t", relying on q3's ORDER BY piece.
	    Hashtable piecesHash = new Hashtable();
	    try{
		String tempText1, tempText2;
		while (rs.next()) {
		    // Column 1 is sql_text and column 2 is address, following q2's select list.
		    tempText1=rs.getString(1);
		    tempText2=rs.getString(2);
		    concatPeices = (String)piecesHash.get(tempText2);
		    if (concatPeices == null) {
			piecesHash.put(tempText2, tempText1);
		    }else{
			piecesHash.put(tempText2, concatPeices+tempText1);
		    }
		}
		rs.close();
	    }catch(Exception ex){
		ex.printStackTrace();
		try{
		    if (st != null) st.close();
		}catch(Exception ex2){}
		try{
		    if (con!= null) con.close();
		}catch(Exception ex2){}
		return;
	    }
	    
	    for (int i=0;i<size;i++)
	    {
		// one entry per address, null when no text, so indexes match the other lists
		concatPeices = (String)piecesHash.get((String)addressL.get(i));
		piece.add(concatPeices);
	    }		
            // Statement and connection are closed before formatting and upload, so the database is
            // not held during those steps.
            st.close(); st = null; rs =null;
	    con.close(); con = null;
	    
            // printing data for data dictionary
	    size = piece.size();
	    for (int i=0;i<size;i++) 
	    {
		String tempPiece = (String)piece.get(i);
		// Statements with no text found are skipped, so fewer lines than rows may be added.
		if(tempPiece == null || tempPiece.length() == 0)  continue;
		// Field order is user, disk reads, buffer gets, loads, executions, rows processed, CPU
		// time, elapsed time, CPU cost, IO cost, text, which differs from the query's column
		// order. The two times must parse as doubles; a null or non-numeric value throws, and the
		// outer catch ends the call with no upload.
		String dd_str = (String)parsing_userL.get(i) +fieldSep+			((String)disk_readsL.get(i)) +fieldSep+((String)buffer_getsL.get(i))+fieldSep+((String)loadsL.get(i))+fieldSep+
			((String)executionsL.get(i))+fieldSep+((String)rows_processedL.get(i))+fieldSep+					round(Double.parseDouble((String)cpuTimeL.get(i)),4)+fieldSep+round(Double.parseDouble((String)executionTimeL.get(i)),4)+fieldSep;
		// An empty or null cost is written as "-" so the field count stays fixed at eleven.
		String tempStr = (String)cpuCostL.get(i);
		if(tempStr != null && tempStr.trim().length() >0)	
		    dd_str +=round(Double.parseDouble((String)cpuCostL.get(i)),4)+fieldSep;
		else
		    dd_str +="-"+fieldSep;
		tempStr = (String)ioCostL.get(i);
		if(tempStr != null && tempStr.trim().length() >0)
		    dd_str +=round(Double.parseDouble((String)ioCostL.get(i)),4)+fieldSep+tempPiece;
		else
		    dd_str +="-"+fieldSep+tempPiece;
		// Lines build up through addLine and are sent together by uploadResults after the loop.
		addLine(dd_str);
	    }
	} catch(Exception ex) {
	    // this section is for errors in sql, including permission errors to sys.v_$sqlarea
	    if(rs != null)
	    {
		// Each close has its own try, so a failing close does not skip the later ones.
		try {
		    rs.close();
		} catch (Exception e) {}
	    }
	    if(st !=null )
	    {
		try {
		    st.close();
		} catch (Exception e) {}
	    }
	    if(con != null)
	    {
		try {
		    con.close();
		} catch (Exception e) {}
	    }
	    ex.printStackTrace();
	    return;
	}
	
	
	try
	{
	    // Runs only after every line was added; an upload exception is logged and not rethrown.
	    uploadStatus = uploadResults(methodName, measureName,reportingName, portNo,siteName, info,	msmtHost,msmtTime,state	);
	    if(!uploadStatus) {return;}	
	}catch(Exception ex)
	{
	    ex.printStackTrace();
	    logToErrorFile("Error", "Exception while uploading");
        }
	
    }



    /**
     * Entry point: it acts only when availability is positive and isDDNeed is set, and it decides
     * between the q1 path here and New_response_time_dd.
     */
    public void 
    Response_time_dd(
        String methodName,
        String measureName,	
	String targetHost,
	String reportingName,
	String portNo,
	String siteName,
	String info,
	String msmtHost,
	String msmtTime,
	String state,
	EgTest test
    ) 
    {
	OraSqlNetTest oNetTest = (OraSqlNetTest)test;
	
	Connection con = null;
	Statement st = null;
	ResultSet rs = null;
	String query1 = "";
	String query2 = "";
	if(oNetTest.availability >0 && oNetTest.isDDNeed )
	{
	    // The version probe runs on its own connection, opened and closed here, and only until
	    // foundVersion is set on the shared test object.
	    if(!oNetTest.foundVersion)
	    {
	        try {
	            Class.forName("oracle.jdbc.driver.OracleDriver");
		    String conString = "";
		    if( oNetTest.service)
		    {
			conString = new String("jdbc:oracle:thin:@//" + targetHost + ":" + portNo + "/" + oNetTest.serviceName);
		    }
		    else
		    {
			conString = new String("jdbc:oracle:thin:@" + targetHost + ":" + portNo + ":" + oNetTest.oraSid);
			if(oNetTest.isMultitenantDb && !oNetTest.isCDB)
			{
			    conString = new String("jdbc:oracle:thin:@" + targetHost + ":" + portNo + "/" + oNetTest.oraSid);
			}
		    }
	            con = DriverManager.getConnection(conString,oNetTest.userName, oNetTest.userPasswd);
	        } catch (Exception ex) {
	            ex.printStackTrace();
		    try {
			if (st != null) { st.close(); }   
		    } catch (Exception e) {}
		    try {
			if (con != null) { con.close(); }   
		    } catch (Exception e) {}
	            return;
	        }
	        try {
		    if(con == null)
		    {
			logToErrorFile("Error", "OraSqlNetTest_DD", "Connection is null for :"+targetHost);
			return;
		    }
		    
	            st = con.createStatement();
		    query1="select version from v$instance";
	            rs = st.executeQuery(query1);
		    if(rs != null)
		    {
			if(rs.next())
			{
			    String version = rs.getString("version");
			    {
				// A null version leaves foundVersion false, so the check below returns and the
				// next call probes again.
				if(version != null)	
				{
				    oNetTest.foundVersion=true;
				    // Mapping by first character: "8.1.7" leaves both isSql9 and isSql10 false,
				    // "9.2" sets isSql9, and anything else, such as "10.2" or "19.0", sets
				    // isSql10.
				    if(version.startsWith("6") ||  version.startsWith("7") ||  version.startsWith("8"))
				    {
					oNetTest.isSql9 =false;
				    }
				    else if(version.startsWith("9"))
				    {
					    oNetTest.isSql9 =true;
				    }
				    else
				    {
					oNetTest.isSql10 =true;
				    }
				}
			    }
			}
		    }
		    rs.close();
		    rs = null;

		    st.close(); st = null;		    		    
		    con.close(); con = null;
	        } catch(Exception ex) {
		    System.out.println("OraSqlNetTest - Failed to find version for "+reportingName);
		    ex.printStackTrace();
		    try {
			if (rs != null) { rs.close(); }   
		    } catch (Exception e) {}
		    try {
			if (st != null) { st.close(); }   
		    } catch (Exception e) {}
		    try {
			if (con != null) { con.close(); }   
		    } catch (Exception e) {}
	            return;
		}
	    }
            // Reached when v$instance gave no row or a null version; nothing is collected.
            if(!oNetTest.foundVersion)
            {
                System.out.println("did not find version for Oracle!!!!");
                return;
	    }
	    // Only versions 6 to 8 take the q1 path here; 9 and later go to New_response_time_dd,
	    // where version 9 uses nq1 because isSql10 is false.
	    if( !oNetTest.isSql9 && !oNetTest.isSql10)
	    {
	        try {
	            Class.forName("oracle.jdbc.driver.OracleDriver");
		    String conString = "";
		    if( oNetTest.service)
		    {
			conString = new String("jdbc:oracle:thin:@//" + targetHost + ":" + portNo + "/" + oNetTest.serviceName);
		    }
		    else
		    {
			conString = new String("jdbc:oracle:thin:@" + targetHost + ":" + portNo + ":" + oNetTest.oraSid);
			if(oNetTest.isMultitenantDb && !oNetTest.isCDB)
			{
			    conString = new String("jdbc:oracle:thin:@" + targetHost + ":" + portNo + "/" + oNetTest.oraSid);
			}
		    }
	            con = DriverManager.getConnection(conString,
		oNetTest.userName, oNetTest.userPasswd);
	        } catch (Exception ex) {
	            try {
	       	        if (st != null) { st.close(); }   
	            } catch (Exception e) {}
	            try {
	                if (con != null) { con.close(); }   
	            } catch (Exception e) {}
	            return;
	        }
	        try {
		    if(con == null)
		    {
			logToErrorFile("Error", "OraSqlNetTest_DD", "Connection is null for :"+targetHost);
			return;
		    }
	            st = con.createStatement();
		    // q1 has no CPU, time or cost columns, so the four "-" placeholders below keep the
		    // line layout equal to the newer path.
		    query1=q1;
	            rs = st.executeQuery(query1);
            
           	    ArrayList addressL = new ArrayList();
		    ArrayList parsing_userL = new ArrayList();
		    ArrayList loadsL = new ArrayList();
		    ArrayList executionsL = new ArrayList();
		    ArrayList disk_readsL = new ArrayList();
		    ArrayList buffer_getsL = new ArrayList();
		    ArrayList rows_processedL = new ArrayList();
		    ArrayList cpuTimeL = new ArrayList();
		    ArrayList executionTimeL = new ArrayList();
		    ArrayList cpuCostL = new ArrayList();
		    ArrayList ioCostL = new ArrayList();

		    ArrayList piece = new ArrayList();

		    
		    String addressStr;
		    while (rs.next()) 
		    {
			addressStr = rs.getString("address");
			addressL.add(addressStr);
			parsing_userL.add(rs.getString("parsing_user"));
			executionsL.add(rs.getString("executions"));
			loadsL.add(rs.getString("loads"));
			disk_readsL.add(rs.getString("disk_reads"));
			buffer_getsL.add(rs.getString("buffer_gets"));
			rows_processedL.add(rs.getString("rows_processed"));
			cpuTimeL.add("-");
			executionTimeL.add("-");
			cpuCostL.add("-");
			ioCostL.add("-");
		    }
		    rs.close();
		    int size = addressL.size();

		    if (size == 0) 
		    {
			try {
			    if (st != null) { st.close(); }   
			} catch (Exception e) {}
			try {
			    if (con != null) { con.close(); }   
			} catch (Exception e) {}
			return;
		    }
		    // Same quoted list as the newer path, e.g. "'A1','B2'".
		    String addressList = "";
		    for (int i=0;i<size;i++) 
		    {
			addressList+="'"+(String)addressL.get(i)+"'";
			if (i!=size-1) addressList+=",";
		    }
		    if (addressList.trim().length() == 0)
		    {
			try {
			    if (st != null) { st.close(); }   
			} catch (Exception e) {}
			try {
			    if (con != null) { con.close(); }   
			} catch (Exception e) {}
			return;
		    }
		    
		    query2=q2+addressList+q3;
    
		    String concatPeices;
		
		    try{
			rs = st.executeQuery(query2);
		    }catch(Exception ex){
			ex.printStackTrace();
			try{
			    if (st != null) st.close();
			}catch(Exception ex2){}
			try{
			    if (con!= null) con.close();
			}catch(Exception ex2){}
			return;
		    }
		    // Pieces are appended per address in piece order, as in the newer path.
		    Hashtable piecesHash = new Hashtable();
		    try{
			String tempText1, tempText2;
			while (rs.next()) {
			    tempText1=rs.getString(1);
			    tempText2=rs.getString(2);
			    concatPeices = (String)piecesHash.get(tempText2);
			    if (concatPeices == null) {
				piecesHash.put(tempText2, tempText1);
			    }else{
				piecesHash.put(tempText2, concatPeices+tempText1);
			    }
			}
			rs.close();
		    }catch(Exception ex){
			ex.printStackTrace();
			try{
			    if (st != null) st.close();
			}catch(Exception ex2){}
			try{
			    if (con!= null) con.close();
			}catch(Exception ex2){}
			return;
		    }
		
		    for (int i=0;i<size;i++)
		    {
			// one entry per address, null when no text, so indexes match the other lists
			concatPeices = (String)piecesHash.get((String)addressL.get(i));
			piece.add(concatPeices);
		    }	
		    st.close(); st = null; rs =null;
		    con.close(); con = null;
		    
			
			// printing data for data dictionary
		    size = piece.size();
		    for (int i=0;i<size;i++) 
		    {
			String tempPiece = (String)piece.get(i);
			if(tempPiece == null || tempPiece.length() == 0)  continue;
			// Values are written as returned, without rounding; the four placeholder fields print
			// as "-".
			String dd_str = (String)parsing_userL.get(i) +	fieldSep+
				((String)disk_readsL.get(i)) +	fieldSep+((String)buffer_getsL.get(i))+	fieldSep+
				((String)loadsL.get(i))+	fieldSep+
	 			((String)executionsL.get(i))+	fieldSep+
				((String)rows_processedL.get(i))+fieldSep+
				((String)cpuTimeL.get(i))+fieldSep+
				((String)executionTimeL.get(i))+fieldSep+
				((String)cpuCostL.get(i))+fieldSep+
				((String)ioCostL.get(i))+fieldSep+
				tempPiece;
			addLine(dd_str);
		    }
	        } catch(Exception ex) 
		{
		    if (rs != null) {
			try {
			    rs.close();
			} catch (Exception e) {}
		    }
		    if (st != null) {
			try {
			    st.close();
			} catch (Exception e) {}
		    }
		    if (con != null) {
			try {
			    con.close();
			} catch (Exception e) {}
		    }
		    ex.printStackTrace();
		    return;
		}
		try
		{
		    // Uploads the lines added above; an exception is logged and not rethrown.
		    uploadStatus = uploadResults(methodName, measureName,reportingName, portNo,siteName, info,	msmtHost,msmtTime,state	);
		    if(!uploadStatus) {return;}	
		}catch(Exception ex)
		{
		    ex.printStackTrace();
		    logToErrorFile("Error", "Exception while uploading");
		}
	    }
	    else
	    {
		 // The availability check is repeated inside, so this call needs no extra guard.
		 New_response_time_dd(methodName, measureName,targetHost,reportingName,portNo,siteName, info,	msmtHost,msmtTime,state,oNetTest);
		 return;
	    }
         }
    }

    /**
     * Re-sends lines already gathered in sqlNetDDList, skipping null and empty entries.
     */
    public void 
    Availability_dd(
         String methodName,
	 String measureName,
	 String targetHost,
	 String reportingName,
	 String portNo,
	 String siteName,
	 String info,
	 String msmtHost,
	 String msmtTime,
	 String state,
	 EgTest test	     
    ) 
    {
	OraSqlNetTest oNetTest = (OraSqlNetTest)test;
	// A null or empty list returns before any upload.
	if(oNetTest.sqlNetDDList == null || oNetTest.sqlNetDDList.size() == 0) return;
	try{
	    for(int i=0; i<oNetTest.sqlNetDDList.size();i++)
	    {
		String tmStr=(String)oNetTest.sqlNetDDList.get(i);
		if(tmStr == null || tmStr.length() <=0) continue;
		addLine((String)oNetTest.sqlNetDDList.get(i));
	    }	    
	}catch(Exception e){
		e.printStackTrace();
	}
	// The upload runs even if the loop above threw partway, so lines added before the failure are
	// still sent.
	try
	{
	    uploadStatus = uploadResults(methodName, measureName,reportingName, portNo,siteName, info,	msmtHost,msmtTime,state	);
	    if(!uploadStatus) {return;}	
	}catch(Exception ex)
	{
	    ex.printStackTrace();
	    logToErrorFile("Error", "Exception while uploading");
	}
    }
}

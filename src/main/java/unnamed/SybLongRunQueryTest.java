/*
 * Polls a Sybase ASE server for statements whose wait time is over a threshold, counts them for
 * each database and averages their elapsed time. The constructor reads the parameters and builds
 * the monitoring query once. Each computeMeasures call may first resolve a character set, then
 * opens a new connection and lists the open databases. It runs the query, adds up totals for each
 * database in a local table, and keeps a limited number of formatted detail rows for each database
 * in ddHash. Each listed database gets a count and average measure pair. ddHash is replaced at the
 * start of every computeMeasures call and by freeTest, so the detail reader must read it between
 * those calls.
 */
package unnamed;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class SybLongRunQueryTest extends GenericTest {
	private String user;
	private String passwd;	
	/**
	 * Threshold that is compared with WaitTime / 1000 in the query; it defaults to "5".
	 */
	private String elapTime="";
	/**
	 * Raw text of the limit on detail rows kept per database; computeMeasures parses it on every
	 * call.
	 */
	private String ddrowcount="";
	private String s_debug = "false";

	/**
	 * Maps a database name to a list of detail rows, each made of 14 fields joined by "~!~";
	 * SybLongRunQueryTest_DD reads it directly.
	 */
	public Hashtable ddHash = new Hashtable();

	private String driver = "com.sybase.jdbc4.jdbc.SybDriver";
	/**
	 * Two measures for each database: the number of matching queries and their average elapsed
	 * time.
	 */
	private static final int i_measureCount = 2;
	
	private String query = "";
	/**
	 * Stays true until the charset lookup returns a non-empty name, so a failed lookup is retried
	 * on the next call.
	 */
	private boolean isFirstTime = true;
	private String defaultCharSet = "iso_1";
	private String charSet = "";
	private String encryptPassword = "false";
	/**
	 * Set only when no usable charset was given, so that computeMeasures asks the server for the
	 * real charset name.
	 */
	private boolean isCharsetProcNeeded = false;

	public SybLongRunQueryTest(String[] args) {
		super(args);
		setMeasureCount(i_measureCount);
		isDynamicInfoTest = true;
		this.user = getValueForParam("user");
		this.passwd = getValueForParam("password");
		this.elapTime = getValueForParam("elapsed_time");
		this.ddrowcount = getValueForParam("dd_row_count");
		this.charSet = getValueForParam("charset");
		this.encryptPassword = getValueForParam("encrypt_password");
		// A missing or empty threshold falls back to 5.
		if(this.elapTime == null || this.elapTime.length() == 0){
			this.elapTime= "5";
		}
		// only a numeric threshold is placed into the query
		if(!this.elapTime.trim().matches("-?\\d+(\\.\\d+)?")){
			// For example "12.5" is kept, but "5 or 1=1" becomes "5".
			this.elapTime= "5";
		}
		// A blank value, "NULL" or "none" means iso_1 is used until the server lookup in
		// computeMeasures supplies a name.
		if(this.charSet == null || this.charSet.trim().length() == 0 || this.charSet.equalsIgnoreCase("NULL") || this.charSet.equalsIgnoreCase("none")){
			this.charSet= this.defaultCharSet;
			this.isCharsetProcNeeded = true;
		}
		
		// Only "y", "yes" or "true" in any case turn password encryption on; every other value,
		// null included, becomes "false".
		if(encryptPassword == null || !(encryptPassword.trim().equalsIgnoreCase("y") || encryptPassword.trim().equalsIgnoreCase("yes") || encryptPassword.trim().equalsIgnoreCase("true"))){
			this.encryptPassword= "false";
		}else{
			this.encryptPassword= "true";
		}

		// The query joins statement, process and SQL text rows on SPID and KPID, and uses only the
		// first text chunk of each batch. Column 13 holds the elapsed time. Rows are sorted with
		// the slowest first, so the capped detail lists hold the slowest queries.
		StringBuffer queryBuf = new StringBuffer();
		queryBuf.append(" select * from (select x.SPID,x.KPID,x.DBID,db_name(x.DBID) ");
		queryBuf.append("  db_name,y.Login UserName,y.Application Application,y.ClientHost HostName, ");
		queryBuf.append(" y.ClientIP ClientIP,y.ClientOSPID ClientOSPID,x.BatchID, ");
		queryBuf.append(" x.ProcedureID,x.StartTime,ElapsedTime = x.WaitTime / 1000.00,z.SQLText  ");
		queryBuf.append(" from monProcessStatement x,monProcessLookup y,monSysSQLText z ");
		queryBuf.append("  where x.SPID = y.SPID and x.KPID = y.KPID and x.SPID = z.SPID");
		queryBuf.append("  and x.KPID = z.KPID and x.BatchID=z.BatchID and z.SequenceInBatch = 1)  ");
		queryBuf.append("  a Where a.ElapsedTime > "+this.elapTime+" order by a.ElapsedTime desc ");

		this.query= queryBuf.toString();
		
	}	

	/** Collects the number of long-running queries and their average
	 * elapsed time for each open database.
	 */
	@Override
	public void computeMeasures(Hashtable htSybMeasureValues) {
	
		if(this.isCharsetProcNeeded && this.isFirstTime){
			String checkCharSet= SybDbStats.getCharSetName(targetHost, portNo,user, passwd, this.charSet,encryptPassword, this.driver,false);
			System.out.println(" charSetName :"+checkCharSet);
			if(checkCharSet != null && checkCharSet.length() > 0){
				this.charSet= checkCharSet;
				this.isFirstTime = false;
			}else{
				this.isFirstTime = true;
				// Returns without any measures; the lookup runs again on the next call.
				return;
			}
		}

		SybConnection con = getConnection(targetHost,portNo,user,passwd,this.charSet,encryptPassword);
		// ddHash is reset before the null-connection check, so a failed connection leaves no
		// detail rows from an earlier run.
		this.ddHash = new Hashtable();
		SybStatement s = null;
		ResultSet rs = null;
		if (con == null){
			return;
		}
		int rowCount = 0;
		// A missing or non-numeric value gives 5. A value of 0 still keeps one row per database,
		// because the first row is always stored.
		if (this.ddrowcount != null && this.ddrowcount.length() > 0){
			try{
				rowCount = Integer.parseInt(this.ddrowcount);
			}catch(Exception ex){
				rowCount = 5;
			}
		}else{
			rowCount = 5;
		}
		
		System.out.println("["+this.getClass().getName()+"]-Query String ::: "+this.query);		
		try {
			s = (SybStatement)con.createStatement();
		}
		catch (Exception e) {
			e.printStackTrace();
			closeConn(con);
			return;
		}
		try {
			Hashtable tempHash = new Hashtable();
			String spID="";
			String kpID="";
			String dbID="";
			String dbName="";
			String userName="";
			String application="";
			String hostName="";
			String clientIP="";
			String clientOSPID="";
			String batchID="";
			String procedureID="";
			String startTime="";
			double elapsedTime=0.0;
			double totalQueries=0.0;
			String sqlQueryStr="";

			String curDBname= "";
			// Only the databases listed here get measures; rows for any other database name are
			// counted but never reported.
			rs = s.executeQuery("select DBName from monOpenDatabases");
			ArrayList databaseList = new ArrayList();
			while(rs.next()){
				databaseList.add(rs.getString(1));
			}
			System.out.println("["+this.getClass().getName()+"]- databaseList : "+databaseList);
			// The first result set is closed before the same statement runs the main query.
			if (rs != null){
				closeRs(rs);
			}

			String sqlQuery= "";
			rs = s.executeQuery(this.query);

			while(rs.next()){
				spID = rs.getString(1);
				kpID = rs.getString(2);
				dbID = rs.getString(3);
				dbName = rs.getString(4);
				userName = rs.getString(5);
				application = rs.getString(6);
				hostName = rs.getString(7);
				clientIP = rs.getString(8);
				clientOSPID = rs.getString(9);
				batchID = rs.getString(10);
				procedureID = rs.getString(11);
				startTime = rs.getString(12);
				elapsedTime = rs.getDouble(13);
				sqlQueryStr = rs.getString(14);
				System.out.println("["+this.getClass().getName()+"]- ::: Query Output :::");
				System.out.println("["+this.getClass().getName()+"]- spID : "+spID+"-kpID : "+kpID);
				System.out.println("["+this.getClass().getName()+"]- dbID : "+dbID+"-dbName : "+dbName);
				System.out.println("["+this.getClass().getName()+"]- userName : "+userName+"-application : "+application);
				System.out.println("["+this.getClass().getName()+"]- hostName : "+hostName+"-clientIP : "+clientIP);
				System.out.println("["+this.getClass().getName()+"]- clientOsPID : "+clientOSPID+"-batchID : "+batchID);
				System.out.println("["+this.getClass().getName()+"]- procedureID : "+procedureID+"-startTime : "+startTime);
				System.out.println("["+this.getClass().getName()+"]- elapsedTime : "+elapsedTime);
				System.out.println("["+this.getClass().getName()+"]- sqlQueryStr : "+sqlQueryStr);

				// Joins multi-line SQL text into one line, so it fits into a single detail row.
				sqlQueryStr= getCompleteText(sqlQueryStr);
				System.out.println("["+this.getClass().getName()+"]- After sqlQueryStr : "+sqlQueryStr);
				
				sqlQuery="";
				if(sqlQueryStr == null){
					sqlQueryStr = "-";
				}
				// The order of the fields must match the parse in SybLongRunQueryTest_DD. A null
				// column becomes the text "null", which the reader turns into "-".
				String tempValues = spID+"~!~"+kpID+"~!~"+dbID+"~!~"+dbName+"~!~"+userName+"~!~"+application+"~!~"+hostName+"~!~"+clientIP+"~!~";
				tempValues += clientOSPID+"~!~"+batchID+"~!~"+procedureID+"~!~"+startTime+"~!~"+elapsedTime+"~!~"+sqlQueryStr;


				// Each entry holds the total elapsed time and the query count. For example, rows
				// of 12.0 and 8.0 give [20.0, 2.0] and an average of 10.0.
				if(tempHash.containsKey(dbName)){
					ArrayList temArr = (ArrayList)tempHash.get(dbName);
					if(temArr != null){
						totalQueries += 1.0;
						double temElapTime = ((Double)temArr.get(0)).doubleValue();
						temElapTime += elapsedTime;
						double noQueries = ((Double)temArr.get(1)).doubleValue();
						noQueries += 1.0;

						ArrayList temArrLst = new ArrayList();
						temArrLst.add(new Double(temElapTime));
						temArrLst.add(new Double(noQueries));
						
						tempHash.put(dbName,temArrLst);

						if(tempValues != null && tempValues.length() > 0){
							ArrayList tempArr = (ArrayList)this.ddHash.get(dbName);
							// Rows after the first rowCount for a database are counted but not
							// stored.
							if(tempArr != null && tempArr.size() < rowCount){
								tempArr.add(tempValues);
								this.ddHash.put(dbName,tempArr);
							}							
						}
					}
				}else{
					// The first row for a database starts its totals and its detail list.
					totalQueries += 1.0;
					ArrayList temArrLst = new ArrayList();
					double noQueries = 1.0;
					temArrLst.add(new Double(elapsedTime));
					temArrLst.add(new Double(noQueries));					
					tempHash.put(dbName,temArrLst);

					if(tempValues != null && tempValues.length() > 0){
							ArrayList tempArr = new ArrayList();
							tempArr.add(tempValues);
							this.ddHash.put(dbName,tempArr);
					}
				}
			}

			System.out.println("SybLongRunQueryTest Measure table :"+tempHash);			
			System.out.println(this.entity+" :DD Hash::"+this.ddHash);
			for (int dbIndex=0; dbIndex< databaseList.size(); dbIndex++){
				String currDB =(String)databaseList.get(dbIndex);
				if (tempHash.containsKey(currDB)){
					ArrayList tempArr = (ArrayList) tempHash.get(currDB);
					double dbLevelTime = ((Double) tempArr.get(0)).doubleValue();
					double dbLevelQueryCount = ((Double) tempArr.get(1)).doubleValue();
					// -5 is reported when no average could be computed.
					double all_avelapstime = -5;

					if ( dbLevelQueryCount > 0 )
						all_avelapstime = dbLevelTime/dbLevelQueryCount;

					ArrayList measureList = new ArrayList();
					measureList.add(new Double(dbLevelQueryCount));
					measureList.add(new Double(all_avelapstime));					
					System.out.println("["+this.getClass().getName()+"]-Final MeasureList==>"+ currDB + "-->"+measureList);
					
					addNewMeasure(currDB, measureList);					
				}else{
					// A database with no long-running queries reports a count of 0 and an average
					// of -5.
					ArrayList tempArr = new ArrayList();
					tempArr.add(new Double(0));
					tempArr.add(new Double(-5));
					addNewMeasure(currDB, tempArr);
				}
			}
		}
		catch (Exception e) {
			// Measures added before the exception stay in place; the databases after it get none.
			logToErrorFile("Error :", "Exception execute query ", e.toString());
			e.printStackTrace();
		}
		finally {
			if (rs != null){
				closeRs(rs);
			}
			if (s!=null){
				closeStmt(s);
			}
			if (con != null){
				closeConn(con);
			}
		}
	}

	/**
	 * Splits on "\n", trims each line (which also removes a trailing "\r") and joins the lines
	 * with one space. For example "select *\n  from t" becomes "select * from t"; null or empty
	 * input gives "-".
	 */
	private String getCompleteText(String queryStr){

		if(queryStr == null || queryStr.length() <= 0){
			return "-";
		}

		StringBuffer strBuf= new StringBuffer();		
		StringTokenizer st= new StringTokenizer(queryStr,"\n");
		while (st.hasMoreTokens()){
			String tmp= st.nextToken();
			if(tmp != null){
				tmp= tmp.trim();
			}
			strBuf.append(tmp);
			if(st.hasMoreTokens()){
				strBuf.append(" ");
			}
		}		
		return strBuf.toString();
	}

	@Override
	public void freeTest() {
		this.ddHash = new Hashtable();
	}

	/**
	 * Joins column 1 of every row, with "-" for empty values. If the query returns no rows, it
	 * runs again with monSysSQLText replaced by monProcessSQLText. It returns "-" when nothing was
	 * read and null when no statement could be created.
	 */
	private String getDDQueryOut(String ddQuery){
		SybConnection ddCon = getConnection(targetHost,portNo,user,passwd,this.charSet,this.encryptPassword);
		SybStatement ddSt = null;
		ResultSet ddRes = null;
		ResultSet ddredirRes = null;
		boolean initReplacing = false;

		try {
			ddSt = (SybStatement)ddCon.createStatement();
		}
		catch (Exception e) {
			closeConn(ddCon);
			e.printStackTrace();
			return null;
		}
		String returnStr="";
		StringBuffer queryBuf = new StringBuffer();
		try{
			ddRes = ddSt.executeQuery(ddQuery);
			while(ddRes.next()){
				initReplacing = true;
				String queryText = ddRes.getString(1);
				if (queryText != null && queryText.length() > 0){
					queryBuf.append(queryText);
				}else{
					queryBuf.append("-");
				}
			}
			
			if(!initReplacing){
				ddredirRes = ddSt.executeQuery(this.findAndReplaceString(ddQuery,"monSysSQLText","monProcessSQLText"));
				while(ddredirRes.next()){
					String queryText = ddredirRes.getString(1);
					if (queryText != null && queryText.length() > 0){
						queryBuf.append(queryText);
					}else{
						queryBuf.append("-");
					}
				}
			}
		}
		catch (Exception e) {
			logToErrorFile("Error :", "Exception execute dd query ", e.toString());
			e.printStackTrace();
		}
		finally {
			if (ddRes != null){
				closeRs(ddRes);
			}
			if (ddredirRes != null){
				closeRs(ddredirRes);
			}
			if (ddSt!=null){
				closeStmt(ddSt);
			}
			if (ddCon != null){
				closeConn(ddCon);
			}
		}

		if (queryBuf != null){
			returnStr = queryBuf.toString();
		}
		if (returnStr == null || returnStr.length() == 0){
			returnStr = "-";
		}
		return returnStr;
	}

	
	/**
	 * Loads the driver, connects over a Tds URL with the charset and password-encryption settings,
	 * and turns auto-commit off. On any failure it logs the error and returns null.
	 */
	private SybConnection getConnection(String dbHost, String dbPort, String user, String password,String charSet,String encryptPassword) {
		try {
			Class.forName(
					this.driver
			);
			String connString = "jdbc:sybase:Tds:" + dbHost + ":" + dbPort;
			Properties props = new Properties();
			props.put("user", user);
			props.put("password", password);
			props.put("charset", charSet);
			props.put("IS_CLOSED_TEST", "INTERNAL");
			props.put("REPEAT_READ", "false");
			props.put("ENCRYPT_PASSWORD",encryptPassword); //For scrambling password
			SybConnection con1 = (SybConnection)DriverManager.getConnection(connString, props);
			con1.setAutoCommit(false);
			return con1;
		}
		catch (Exception ex) {
			logToErrorFile("Error :", "Exception while Connection ", ex.toString());
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Errors on close are ignored, so cleanup in finally blocks never throws.
	 */
	private void closeRs(ResultSet rsObj){
		if (rsObj != null){
			try{
				rsObj.close();
				rsObj=null;
			}
			catch(Exception ex){

			}
		}
	}

	private void closeStmt(SybStatement stmtObj){
		if (stmtObj!= null){
			try{
				stmtObj.close();
				stmtObj=null;
			}
			catch (Exception e){
				e.printStackTrace();
			}  catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	private void closeConn(SybConnection conObj){
		if (conObj!= null){
			try{
				conObj.close();
				conObj=null;
			}
			catch (Exception e){
				e.printStackTrace();
			}catch (Throwable e) {
				e.printStackTrace();
            }
		}
	}

	/**
	 * Replaces every occurrence from left to right. For example, with "X" replaced by "Y", "a X b
	 * X" becomes "a Y b Y".
	 */
	private String findAndReplaceString(String str,String subStr,String replaceStr){
		StringBuffer stBuf= new StringBuffer();
		
		while(str.indexOf(subStr) > -1){
			String part= str.substring(0,str.indexOf(subStr));				
			str= str.substring(str.indexOf(subStr)+subStr.length(),str.length());	
			
			stBuf.append(part + replaceStr);			
		}				
		
		if(str.length() > 0){
			stBuf.append(str);
		}
		return stBuf.toString();
	}


	/**
	 * Runs one collection with the command-line parameters, outside the scheduler.
	 */
	public static void main(String[] args) {
		SybLongRunQueryTest objSLRQT = new SybLongRunQueryTest(args);
		Hashtable htSybMeasureValues = new Hashtable();
		objSLRQT.computeMeasures(htSybMeasureValues);
	}
}

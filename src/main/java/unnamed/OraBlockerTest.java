/*
 * Finds Oracle sessions holding locks that other sessions wait for, and turns them into measures
 * plus detail rows. The constructor reads credentials, SID and thresholds. computeMeasures detects
 * the server version once, skips standby or container databases, runs a v$lock/v$session self-join
 * and groups its rows by blocking SID. Blockers that pass either threshold fill blockingddlist and
 * blockedddList. The sizes of these lists become the measures, and OraBlockerTest_DD later reads
 * and uploads the lists as detail lines; freeTest empties both.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class OraBlockerTest extends GenericTest{

	private String username="";
	private String password="";
	private String oraSid="";
	private boolean version=false;
	public ArrayList blockedddList=null;
	public ArrayList blockingddlist=null;
	private ArrayList measureList=null;
	/**
	 * Shared by all instances and filled once from the tester settings in the constructor; it
	 * joins the columns of every detail row.
	 */
	private static String fieldSep=new String("");
	/**
	 * Lock object guarding the one-time fill of fieldSep.
	 */
	private static String syncLock = new String("x");
	private boolean foundVersion=false;
	private boolean ora10g=false;
	private boolean ora9g=false;
	/**
	 * Static, so it starts at two and keeps the value set by the last constructor that found graph
	 * names; it decides whether the measure row carries two or three values.
	 */
	private static int numMeasures=2;
	/**
	 * Minimum number of waiting rows for a blocker to be reported; from blocked_session_count, 1
	 * when absent or unparsable.
	 */
	private int blockedCount=1;
	/**
	 * Blocking time in seconds at which a blocker is reported whatever its waiter count; from
	 * max_blocking_time_secs, 1 when absent or unparsable.
	 */
	private int blockingTime=1;
	private boolean isOracle12c = false;
	private boolean isCDB =false;
	/**
	 * Counts skipped runs against a container database so the skip message is not logged on every
	 * run.
	 */
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Stays true until the version lookup succeeds, so a failed lookup is retried on the next run.
	 */
	private boolean isInitCheckNeeded = true;
	public boolean isOracleOnCloud = false;
	
	public OraBlockerTest(String argArray[]) {
		super(argArray);
		EgThresholdInfo thrInfo = new EgThresholdInfo("agent");
		String[] graphNames = thrInfo.getMeasurementsForTest("OraBlockerTest");
		if(graphNames != null)
		{
			numMeasures=graphNames.length;
		}
		this.setMeasureCount(numMeasures);

		username=getValueForParam("username");
		if (username==null)
			username=getValueForParam("user");
		password=getValueForParam("password");
		oraSid=getValueForParam("info");
		String blkcount = getValueForParam("blocked_session_count");
		String mbtt = getValueForParam("max_blocking_time_secs");
		String isOraCloud = getValueForParam("cloud_hosted");
		
		if(oraSid==null)
			oraSid=getValueForParam("oracle_sid");
		isDynamicInfoTest=true;
		
		// The literals NULL and none, in any case, mean no value and become empty strings.
		if (username==null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
			username= "";
		if (password==null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
			password= "";
		if (oraSid==null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
			oraSid="";
	

		// Blank, none or non-numeric input leaves or resets the threshold at 1; for example "abc"
		// gives 1 and "5" gives 5.
		if(blkcount!=null && !blkcount.equalsIgnoreCase("none") && blkcount.trim().length()!=0)
		{
			try
			{
				blockedCount=Integer.parseInt(blkcount);
			}
			catch(NumberFormatException e)
			{
				blockedCount=1;
			}
		}
		
		if(mbtt!=null && !mbtt.equalsIgnoreCase("none") && mbtt.trim().length()!=0)
		{
			try
			{
				blockingTime=Integer.parseInt(mbtt);
			}
			catch(NumberFormatException e)
			{
				blockingTime=1;
			}
		}
		
		// Only true, yes or y, ignoring case and surrounding spaces, mark a cloud-hosted database,
		// and for one the SID is not passed to setSid.
		if(isOraCloud != null && (isOraCloud.trim().equalsIgnoreCase("true") || isOraCloud.trim().equalsIgnoreCase("yes") || isOraCloud.trim().equalsIgnoreCase("y") ))
		{
			isOracleOnCloud = true;
		}	
		if(!isOracleOnCloud) {
			this.setSid(oraSid);
		}
                // Double-checked fill: the outer test skips locking once the separator is set, the
                // inner one keeps a second thread from loading it again.
                if (fieldSep.length() == 0) {
                    synchronized(syncLock) {
                        if (fieldSep.length() == 0) {
                            EgTesterInfo testerInfo = new EgTesterInfo("agent");
                            fieldSep = testerInfo.getDDSeparator1();	
                        }
                    }
                }
                needAgentlessDD = true;

	}

	public void computeMeasures(Hashtable argThresholdsInfoHashtable) {
		
		if(isInitCheckNeeded){
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost, portNo, oraSid, username, password, debug,reportingName);
			
			ArrayList tempal2 = new ArrayList();
			
			// Expects at least three items keyed by reportingName:oraSid: the major version as an
			// Integer, then the CDB and multitenant flags as "true"/"false" strings; fewer ends
			// the run with the init check still pending.
			tempal2 = ConnectionManager.getOracleVersionDetail(reportingName + ":"+oraSid);
			if(tempal2==null || tempal2.size()<=2){
				logToErrorFile("Error  :", entity,"Connection is null Failed to find the Oracle version detail for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
				return;
			}
			
			int ver = (Integer) tempal2.get(0);
			String isCDBString = (String) tempal2.get(1);
			if(isCDBString.equalsIgnoreCase("true"))
				isCDB = true;			
			// Version 12 or later may be multitenant; any version from 10 uses the sql_id query
			// and older ones the hash-value query, e.g. 11 sets ora10g and 9 sets ora9g.
			if (ver >= 12) {
				isOracle12c = true;
				if (((String) tempal2.get(2)).equalsIgnoreCase("true"))
					isMultitenantDb = true;
			}
			if (ver >= 10) {
				ora10g = true;
			}else {
				ora9g = true;
			}
			
			isInitCheckNeeded = false;
		}
		
		if(isDataguardEnabled){
			// Missing Data Guard status or details end the run without a measure.
			Hashtable DataGuardinfo = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, username, password, debug, reportingName);
			if(DataGuardinfo==null || DataGuardinfo.size()==0 ){
				return;
			}
			ArrayList dataguardDetails = (ArrayList) DataGuardinfo.get(reportingName + ":"+oraSid);
			if(dataguardDetails==null || dataguardDetails.size()<=0 ){
				return;
			}
			// Items 2 and 3 are the database role and open mode; a non-primary database that is
			// only MOUNTED is skipped.
			String dbRole = (String) dataguardDetails.get(2);
			String openMode = (String) dataguardDetails.get(3);
			if(!dbRole.equalsIgnoreCase("PRIMARY") && openMode.equalsIgnoreCase("MOUNTED"))
			{
				return;
			}
		}
		
		ArrayList tempal = new ArrayList();
		Hashtable lockHashtable = new Hashtable();
		Hashtable lockedHashtable = new Hashtable();
		Hashtable lockedTimeHash = new Hashtable();
		ArrayList sidsList = new ArrayList();
		
		Connection conn=null;
		Statement stmt = null;
		ResultSet rs = null;
		Properties props = new Properties();
		String username_rs="",ctime = "",username_rs2="",ctime2 = "",sid="",sqlhashvalue="",lastsqltext="",sqlhashvalue2="",lastsqltext2="",sid2="",sql="";
		int i = 0;
		double maxLockTime=0;
		ArrayList blkHisList=new ArrayList();
		measureList= new ArrayList();
	
		props.put("user",username);
		props.put("password",password);
		props.put("SetBigStringTryClob", "true");
		// Pairs each lock with BLOCK=1 against every lock requesting the same resource (same id1
		// and id2), so a blocker with three waiters yields three rows, highest blocking ctime
		// first; columns 1-5 describe the blocker and 6-10 the waiter.
		if(ora10g){
			StringBuffer sql1 = new StringBuffer();
			sql1.append("select s1.username blocking_username , l1.ctime blocking_ctime_secs,");
			sql1.append(" s1.sid blocking_sid, DECODE (s1.sql_id, null, s1.prev_sql_id, s1.sql_id) blocking_sql_id,");
			sql1.append(" (select sql_text from dba_hist_sqltext s where s.sql_id = DECODE (s1.sql_id, null, s1.prev_sql_id, s1.sql_id) ) blocking_sql_text,");
			sql1.append(" s2.username waiting_username , l2.ctime waiting_ctime_secs, s2.sid waiting_sid,s2.sql_id waiting_sql_id, (select sql_fulltext sql_text ");
			sql1.append(" from v$sqlarea where sql_id=s2.sql_id ) as waiting_sql_text from v$lock l1, v$session s1, v$lock l2, v$session s2 where s1.sid=l1.sid ");
			sql1.append(" and s2.sid=l2.sid and l1.BLOCK=1 and l2.request > 0 and l1.id1 = l2.id1 and l1.id2 = l2.id2 order by blocking_ctime_secs desc");
			sql=sql1.toString();
		}
		else if(ora9g){
			StringBuffer sql1 = new StringBuffer();
			sql1.append("select /*+ORDERED */s1.username blocking_username , l1.ctime blocking_ctime_secs, s1.sid blocking_sid,");
			sql1.append(" decode(s1.sql_hash_value,0,s1.prev_hash_value,s1.sql_hash_value) blocking_sql_hash_value , ");
			sql1.append(" (select sql_text from v$sqlarea where address=decode(s1.sql_address,null,s1.prev_sql_addr,s1.sql_address) ");
			sql1.append(" and hash_value=decode(s1.sql_hash_value,0,s1.prev_hash_value,s1.sql_hash_value)) as blocking_sql_text,");
			sql1.append(" s2.username waiting_username , l2.ctime waiting_ctime_secs, s2.sid waiting_sid,s2.sql_hash_value waiting_sql_hash_value ,");
			sql1.append(" (select sql_text from v$sqlarea where address=s2.sql_address and hash_value=s2.sql_hash_value ");
			sql1.append(" ) as waiting_sql_text from v$lock l1, v$session s1, v$lock l2, v$session s2 where s1.sid=l1.sid and s2.sid=l2.sid and l1.BLOCK=1 and l2.request > 0 ");
			sql1.append(" and l1.id1 = l2.id1 and l1.id2 = l2.id2 order by blocking_ctime_secs desc");
			sql=sql1.toString();
		}
		

		try{		
			if(isMultitenantDb){
				if(isCDB){	
					// Trace: the first skipped run logs with the counter at 0 and leaves it at 1;
					// runs two to four only count up to 4; the fifth logs again because 4 > 3, so
					// the message repeats every fourth run.
					if(msgLogCounter >3 || msgLogCounter == 0){
						logToErrorFile("INFO", "[OraBlockerTest] doesnot run for CDB : ", "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
						msgLogCounter = 0;
					}
					msgLogCounter++;
					return;
				} else{
					// A pluggable database is reached through its service connection rather than
					// the SID connection.
					conn=ConnectionManager.getOraServiceConn(entity,targetHost, portNo, oraSid, props, debug);
				}
			} else{
				conn=ConnectionManager.getConnection(entity,targetHost, portNo, oraSid, props, debug);
			}
			if (conn==null){
				logToErrorFile("Error  :", entity,"Connection is null targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
				return;
			}
			else if(conn!=null)
			{
				try{
					stmt = conn.createStatement();
				}
				catch(Exception e){
					logToErrorFile("Error :", "OraBlockerTest Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid,
							e.toString());
					e.printStackTrace();
					closeConn(conn);
					return;
				}
			}			
			
			rs = stmt.executeQuery(sql);

			int blockingCount=0;
                        int blockedTxnCount = 0;
                        // Both lists are replaced on each run that reaches the query, so the DD
                        // handlers see only rows from the latest run.
                        blockedddList = new ArrayList();
                        blockingddlist= new ArrayList();
			while(rs.next()){
				username_rs = rs.getString(1);
				ctime = rs.getString(2);
				sid = rs.getString(3);
				sqlhashvalue = rs.getString(4);
				lastsqltext = rs.getString(5);				
				username_rs2 = rs.getString(6);
				ctime2 = rs.getString(7);
				sid2 = rs.getString(8);
				sqlhashvalue2 = rs.getString(9);
				lastsqltext2 = rs.getString(10);
				
				// Null, empty, "null" and "NaN" values, ignoring case, become "-" so every detail
				// row keeps all its fields; a "-" time later counts as 0 seconds.
				username_rs = username_rs!=null && !username_rs.equalsIgnoreCase("null") && !username_rs.equalsIgnoreCase("") && !username_rs.equalsIgnoreCase("NaN") && username_rs.length()!=0?username_rs:"-";
				ctime = ctime!=null && !ctime.equalsIgnoreCase("null") && !ctime.equalsIgnoreCase("") && !ctime.equalsIgnoreCase("NaN") && ctime.length()!=0?ctime:"-";
				sid = sid!=null && !sid.equalsIgnoreCase("null") && !sid.equalsIgnoreCase("") && !sid.equalsIgnoreCase("NaN") && sid.length()!=0?sid:"-";
				sqlhashvalue = sqlhashvalue!=null && !sqlhashvalue.equalsIgnoreCase("null") && !sqlhashvalue.equalsIgnoreCase("") && !sqlhashvalue.equalsIgnoreCase("NaN") && sqlhashvalue.length()!=0?sqlhashvalue:"-";
				lastsqltext = lastsqltext!=null && !lastsqltext.equalsIgnoreCase("null") && !lastsqltext.equalsIgnoreCase("") && !lastsqltext.equalsIgnoreCase("NaN") && lastsqltext.length()!=0?lastsqltext:"-";
				username_rs2 = username_rs2!=null && !username_rs2.equalsIgnoreCase("null") && !username_rs2.equalsIgnoreCase("") && !username_rs2.equalsIgnoreCase("NaN") && username_rs2.length()!=0?username_rs2:"-";
				ctime2 = ctime2!=null && !ctime2.equalsIgnoreCase("null") && !ctime2.equalsIgnoreCase("") && !ctime2.equalsIgnoreCase("NaN") && ctime2.length()!=0?ctime2:"-";
				sid2 = sid2!=null && !sid2.equalsIgnoreCase("null") && !sid2.equalsIgnoreCase("") && !sid2.equalsIgnoreCase("NaN") && sid2.length()!=0?sid2:"-";
				sqlhashvalue2 = sqlhashvalue2!=null && !sqlhashvalue2.equalsIgnoreCase("null") && !sqlhashvalue2.equalsIgnoreCase("") && !sqlhashvalue2.equalsIgnoreCase("NaN") && sqlhashvalue2.length()!=0?sqlhashvalue2:"-";
				lastsqltext2 = lastsqltext2!=null && !lastsqltext2.equalsIgnoreCase("null") && !lastsqltext2.equalsIgnoreCase("") && !lastsqltext2.equalsIgnoreCase("NaN") && lastsqltext2.length()!=0?lastsqltext2:"-";
								
				// ddStr1 holds the five blocker fields; ddStr2 appends the five waiter fields to
				// them.
				String ddStr1 = sid + fieldSep + username_rs + fieldSep + ctime + fieldSep + sqlhashvalue + fieldSep + lastsqltext;
				String ddStr2 = sid + fieldSep + username_rs + fieldSep + ctime + fieldSep + sqlhashvalue + fieldSep + lastsqltext + fieldSep + sid2 + fieldSep + username_rs2 + fieldSep + ctime2 + fieldSep + sqlhashvalue2 + fieldSep + lastsqltext2;

                                                System.out.println("OracleBlockerTest=====ddStr1=======>" +ddStr1);
                                                System.out.println("OracleBlockerTest=======ddStr2====>"+ddStr2);
			
				// Keeps each blocking SID once, in first-seen order, which follows the descending
				// ctime sort.
				if(!sidsList.contains(sid))
				{
					sidsList.add(sid);
				}
				// Every row adds its waiter line under the blocker's SID, so the list size is that
				// blocker's number of waiting rows.
				ArrayList templist2 = (ArrayList)lockedHashtable.get(sid);
				if(templist2==null)
				{
					ArrayList templist = new ArrayList();
					templist.add(ddStr2);
					lockedHashtable.put(sid,templist);
				}
				else
				{
					templist2.add(ddStr2);
					lockedHashtable.put(sid,templist2);
				}

				// Only the first row per blocker stores its blocker line and time; with the
				// descending sort that is its largest ctime among its rows.
				templist2 = (ArrayList)lockHashtable.get(sid);
				if(templist2==null)
				{
					ArrayList templist = new ArrayList();
					templist.add(ddStr1);
					lockHashtable.put(sid, templist);
					lockedTimeHash.put(sid, ctime);
				}
			}
                // Logic for Finding Total No Of  Blocking Transactions & Blocked Transactions
			System.out.println("OracleBlockerTest=====blkCnt=======>" +blockingCount);
			System.out.println("OracleBlockerTest=====blkedCnt=======>" +blockedTxnCount);

                        // Trace with blockedCount 3 and blockingTime 60: a blocker with 2 waiters
                        // held 45 s is dropped, one held 90 s is kept; with both at the default 1,
                        // every listed blocker qualifies because each has at least one waiter row.
                        for(int i1=0;i1<sidsList.size();i1++){
				int blkedcount=0;
				String sid1=(String)sidsList.get(i1);
				ArrayList dummylist=(ArrayList)lockedHashtable.get(sid1);
				if(dummylist!=null)
					blkedcount=dummylist.size();
					
				double ctimedouble=getDoubleValue((String) lockedTimeHash.get(sid1));
				
				if(blkedcount>=blockedCount || ctimedouble>=blockingTime)
				{
					// maxLockTime covers qualifying blockers only.
					if(maxLockTime<ctimedouble)
						maxLockTime=ctimedouble;
				
					ArrayList tlist = (ArrayList)lockHashtable.get(sid1);
					// rows of the sessions blocked by this session
					if(dummylist!=null){
						for(int i2=0;i2<dummylist.size();i2++){
						   blockedddList.add(dummylist.get(i2));
						}
					}
					// row of the blocking session itself
					if(tlist!=null){
						for(int i2=0;i2<tlist.size();i2++){
						   blockingddlist.add(tlist.get(i2));
						}
					}
				}
			}

				// Each qualifying blocker adds exactly one line to blockingddlist, so blkedcnt1
				// counts blockers and blkcnt their waiting rows; e.g. two blockers with 3 and 1
				// waiters give 2.0 and 4.0.
				int blkedcnt1=blockingddlist.size();
				int blkcnt=blockedddList.size();
				
				ArrayList acceptlist = new ArrayList();
				acceptlist.add(new Double(blkedcnt1));
				System.out.println("[OraBlockerTest]====> tempList====>" + acceptlist);
				// The second and third values are added only when that many measures are
				// configured, so the row has at most three values.
				if(numMeasures>1){
					acceptlist.add(new Double(blkcnt));
				}
				if(numMeasures>2){
					acceptlist.add(new Double(maxLockTime));
				}
				this.addNewMeasure(acceptlist);
			// Resources are closed here and again in finally; closing an already closed JDBC
			// object has no effect.
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
		}
	
		catch(Exception e){
			// Any failure after connecting, including in the query, is logged and leaves no
			// measure for this run.
			logToErrorFile("Error","OraBlockerTest error occured in computeMeasures :"+ "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
			e.printStackTrace();
		}
		finally{
			try{
				closeRs(rs);
				closeStmt(stmt);
				closeConn(conn);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	
	}
	/**
	 * The close helpers print failures instead of throwing, so one failing close does not stop the
	 * others.
	 */
	private void closeRs(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close(); rs = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	private void closeStmt(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close(); stmt = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			} catch(Throwable ex) {
				ex.printStackTrace();
			}
		}
	}
	
	private void closeConn(Connection conn) {
		if (conn != null) {
			try {
				conn.close(); conn = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			} catch(Throwable ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns 0.0 for null, empty, none or unparsable text, e.g. "-" gives 0.0 and "90" gives
	 * 90.0.
	 */
	private double getDoubleValue(String val)
	{
		double ctimedouble=0.0;
		if(val!=null && val.length()!=0  && !val.equalsIgnoreCase("none") )
		{
			try
			{
				ctimedouble = Double.parseDouble(val);
			}
			catch(Exception e){
				ctimedouble=0.0;
			}
		}
		return ctimedouble;
	}
	/**
	 * Emptying both lists means the DD handlers upload no stale rows before the next
	 * computeMeasures refills them.
	 */
	public void freeTest(){
		 blockedddList= new ArrayList();
         blockingddlist= new ArrayList();
	}
	
    
	/**
	 * Runs one collection from command-line arguments with an empty threshold table.
	 */
	public static void main(String argArray[]) { 
		Hashtable argThresholdsInfoHashtable = new Hashtable();
		OraBlockerTest blockerTest= new OraBlockerTest(argArray);
		blockerTest.computeMeasures(argThresholdsInfoHashtable);
	}
}

/*
 * Collects SQL Server automatic page repair counts from an instance that has AlwaysOn enabled,
 * once per measurement cycle. The constructor normalises the connection parameters and sets up the
 * connection options once. computeMeasures checks on its first successful run that the server
 * major version is above 10 and that HADR is enabled, and keeps both results in instance flags. It
 * then reads sys.dm_hadr_auto_page_repair and sorts rows by page_status into five counts, which it
 * reports as measures. The matching detail lines go into ddHash under the same measure names, for
 * the detailed-diagnosis class to read.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

public class MsSqlAlsPgRprTest extends GenericTest {

	/**
	 * Keyed by measure name; each value is a list of detail lines joined with fieldSep, replaced
	 * on every computeMeasures run that gets through the repair query.
	 */
	public Hashtable ddHash	= new Hashtable();
	private Properties 	infoProperties;
	public String 		useoption	= "";
	private String		user		= new String("");
	private String		passwd		= new String("");
	private String		instance	= new String("");
	private String		domain		= new String("");
	private String		ssl			= "false";
	private boolean		isNTLMv2	= false;
	private static final int i_measureCount	=	1;
	/**
	 * Shared by all instances and filled lazily by the first constructor that finds it empty;
	 * sync0 is the lock that guards that one-time fill.
	 */
	private static String 	fieldSep		=  new String("");
	private static String 	sync0 		= 	new String("x");
	/**
	 * Per-status row counters, set back to zero at the start of each computeMeasures call before
	 * any early return.
	 */
	private int		reqFromPartnrCount			=	0;
	private int		reqSentToPartnrCount		=	0;
	private int		autmtcPgeRprCount			=	0;
	private int		autmtcPgeRprSucssCount		=	0;
	private	int		repairableCount				=	0;
	
	/**
	 * validCheckDone is set only once a usable version map has been read, so a missing map makes
	 * the version check run again next cycle.
	 */
	private boolean	 isvalidTest = false;
	private boolean	 validCheckDone = false;
	// Log the version message only once
	private boolean isMessageLogged = false;
	
	private boolean	 isAlwysOnValidTest = false;
	private boolean	 alwysOnCheckDone = false;

	// Log the AlwaysOn message only once
	private boolean isAlwysOnMsgLogged = false;
	/**
	 * Constructor rule: a missing, "NULL" or "none" timeout becomes "10", and a value that does
	 * not parse falls back to 120.
	 */
	private int		 timeoutSecs	=	120;

	public MsSqlAlsPgRprTest(String[] argv){
		super(argv);
		setMeasureCount(i_measureCount);
		isNewDynamicInfoTest = true;
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		instance = getValueForParam("instance");
		domain = getValueForParam("domain");
		ssl = getValueForParam("ssl"); 		
		// A parameter that is null, "NULL" or "none" in any case is treated as empty.
		if ((user == null) || (user.equalsIgnoreCase("NULL")) || (user.equalsIgnoreCase("none")))
		{user = "";		}
		if ((passwd == null) || (passwd.equalsIgnoreCase("NULL")) || (passwd.equalsIgnoreCase("none")))
		{passwd = "";		}
		if ((instance == null) || (instance.equalsIgnoreCase("NULL")) || (instance.equalsIgnoreCase("none")))
		{instance = "";		}
		if ((domain == null) || (domain.equalsIgnoreCase("NULL")) || (domain.equalsIgnoreCase("none")))
		{	domain = "";		}
		// The outer check skips the lock once the separator is set; the inner check keeps a second
		// instance that waited on the lock from reading it again.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0)
				{
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}

		// NTLM v2 authentication parameter
		String isnv2 = getValueForParam("isntlmv2") ;
		// Only "true", "yes" or "y", trimmed and in any case, turn NTLMv2 on.
		if ((isnv2 != null) && (isnv2.trim().equalsIgnoreCase("true") || isnv2.trim().equalsIgnoreCase("yes") || isnv2.trim().equalsIgnoreCase("y") )) {
			isNTLMv2 = true ;
		} else {
			isNTLMv2 = false;
		}
		// "y" and "yes" are rewritten to "true"; any other value is passed on unchanged.
		if (ssl != null
				&& (ssl.trim().equalsIgnoreCase("y") || ssl.trim()
						.equalsIgnoreCase("yes"))) {
			ssl = "true";
		}
		String timeOutSec = getValueForParam("timeout(seconds)");
		if ((timeOutSec == null) || (timeOutSec.equalsIgnoreCase("NULL")) || (timeOutSec.equalsIgnoreCase("none")))
		{
			timeOutSec = "10";
		}
		try {
			timeoutSecs = Integer.parseInt(timeOutSec);
		} catch (Exception e) {
			timeoutSecs = 120;
		}
		targetHost = IPV6Helper.getValidIPAddress(targetHost);

		// The returned useoption is passed later to getVersion and getConnection, so it must be
		// set here before computeMeasures runs.
		useoption = ConnectionManager.establishConnection(entity, targetHost,
				user, passwd, instance, "master", portNo, ssl, isNTLMv2, domain, debug,timeoutSecs);
		infoProperties = ConnectionManager.getProperties(user, passwd,
				domain, isNTLMv2);
		
		needAgentlessDD = true;

	}
	public void computeMeasures(Hashtable htCacheInfo)
	{
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		reqFromPartnrCount				=	0;
		reqSentToPartnrCount		= 	0;
		autmtcPgeRprCount			= 	0;
		autmtcPgeRprSucssCount		=	0;
		repairableCount					= 	0;
		if (!validCheckDone)
		    {   HashMap versionMap;
			versionMap = ConnectionManager.getVersion(entity,targetHost,useoption,infoProperties, debug, reportingName, portNo, instance, timeoutSecs);
			System.out.println("from[ConnectionManager]--versionMap :"+versionMap);
			if (versionMap == null || versionMap.size() <= 0 || !versionMap.containsKey("productSeries"))
			{
			    return;
			}
			else
			{ 
				String productSer = (String)versionMap.get("productSeries");
				// The major version is the text before the first dot: "11.0" gives 11, which
				// passes the check; "10.50" gives 10, which fails it.
				int ind = productSer.indexOf(".");
				String ser = null;
				ser = productSer.substring(0,ind);
				int server = Integer.parseInt(ser);
				// This test require SQL server 2012 Onward
				// i.e., 11 Onward
				if (server > 10)
				{   isvalidTest = true; 
				}
				else
				{   isvalidTest = false;
					
				}
				validCheckDone = true;
			}
			

		}	
		// An unsupported version returns before any connection is opened, and the info message is
		// logged once per instance.
		if (!isvalidTest)
		{	
			if (!isMessageLogged)
			{
				isMessageLogged = true;
				String message =  " MsSqlAlsPgRprTest support from MsSql server 2012 onwards ";
				logToErrorFile("Info :", message, this.targetHost);
				
			}
			isNewDynamicInfoTest = true;
			return;
		}
		else
		{
			conn = ConnectionManager.getConnection(entity, targetHost,useoption, infoProperties, debug,timeoutSecs);
			if (conn == null)
			{
				logToErrorFile("ERROR:", this.entity,
							" connection is null for targetHost :" + targetHost + " reportingName :" + reportingName +" Port :"+portNo +" Instance : "+instance);
			    return;
			}
			try {stmt = conn.createStatement();}
			catch(Exception se) {
				logToErrorFile("ERROR:", this.entity+ " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName +" Port :"+portNo +" Instance : "+instance,se.toString());
				closeConn(conn);
				se.printStackTrace();
				return;
			}
			// -5 matches the fallback in stringToDouble, so a null, empty or unparsable
			// IsHadrEnabled value never equals 1 and marks the test unsupported.
			double isAlwysOnEnabled = -5;
			// Checking MSSQL server is enable with Always on availability or not.
			if (!alwysOnCheckDone && isvalidTest)
			{
				try
				{
					String query1 = "";
					query1 = "SELECT CONVERT(char(20), SERVERPROPERTY('IsHadrEnabled')) IsAlwaysOnEnable,CONVERT(char(20), SERVERPROPERTY('HadrManagerStatus')) AlwaysOnStatus";
					rs = stmt.executeQuery(query1);
					// Every row is read and the last non-empty value wins.
					while(rs.next())
					{
						String alwysOnEn = rs.getString(1);
						if (alwysOnEn != null && alwysOnEn.length() > 0)
							isAlwysOnEnabled = stringToDouble(alwysOnEn);	
					}
					//Ensuring object release
					query1 = null;
					rs = null;
				
				}
				catch(Exception e)
				{
						// On failure alwysOnCheckDone stays false, so the HADR check is tried
						// again next cycle.
						logToErrorFile("Error :", " MsSqlAlsPgRprTest Always on availability check query ", e.toString());
					e.printStackTrace();
					closeRs(rs);
					closeStmt(stmt);
					closeConn(conn);
					return;
				}
				if (isAlwysOnEnabled == 1)
				{
					isAlwysOnValidTest = true;
				}
				else
				{
					isAlwysOnValidTest = false;
				}
				alwysOnCheckDone = true;
			}
			// Once HADR is found disabled, that result is kept and every later cycle closes the
			// connection and returns here.
			if ( !isAlwysOnValidTest && isvalidTest)
			{
				if (!isAlwysOnMsgLogged)
				{
					isAlwysOnMsgLogged = true;
					String message =  " MsSqlAlsPgRprTest support AlwaysOn Enabled MsSql server 2012 and Above versions Only ";
					logToErrorFile("Info :", message, this.targetHost);
					
				}
				isNewDynamicInfoTest = true;
				closeStmt(stmt);
				closeConn(conn);
				return;
			}
			try
			{
				rs = stmt.executeQuery("select page_status,database_id,file_id,page_id,error_type,modification_time from sys.dm_hadr_auto_page_repair");
				
				ArrayList RftPeerList = new ArrayList();
				ArrayList RstPeerList = new ArrayList();
				ArrayList apgeRepLst = new ArrayList();
				ArrayList apgeRepSucssLst = new ArrayList();
				ArrayList iRepLst = new ArrayList();
				
				ArrayList RftPeerList1 = new ArrayList();
				ArrayList RstPeerList1 = new ArrayList();
				ArrayList apgeRepLst1 = new ArrayList();
				ArrayList apgeRepSucssLst1 = new ArrayList();
				ArrayList iRepLst1 = new ArrayList();
				
				while(rs.next())
				{
					String pgeState	=	rs.getString(1);
					String dbId		=	rs.getString(2);
					String fileId 	= 	rs.getString(3);
					String	pgeId		=	rs.getString(4);
					String errorTyp	=	rs.getString(5);
					String modifTime=	rs.getString(6);
					// error stays empty for any error_type other than -1, 1, 2 or 3, and becomes
					// "-" when the value is missing.
					String error = "";
					if(dbId	== null || dbId.length() == 0 || dbId.equalsIgnoreCase("none"))
					{
						dbId	=	"-";	
					}
					if(fileId	== null || fileId.length() == 0 || fileId.equalsIgnoreCase("none"))
					{
						fileId	=	"-";	
					}
					if(pgeId	== null || pgeId.length() == 0 || pgeId.equalsIgnoreCase("none"))
					{
						pgeId	=	"-";
					}
					if(errorTyp	== null || errorTyp.length() == 0 || errorTyp.equalsIgnoreCase("none"))
					{
						errorTyp	=	"-";
						error	=	"-";
					}
					if(modifTime	== null || modifTime.length() == 0 || modifTime.equalsIgnoreCase("none"))
					{
						modifTime	=	"-";	
					}
					if(errorTyp.equalsIgnoreCase("-1"))
					{
						error = "A severe system-level error condition that threatens database integrity and must be corrected immediately (B_HARDERR)";
					}
					else if(errorTyp.equalsIgnoreCase("1"))
					{
						error = "SQL Server detected a logical consistency-based I/O error (B_HARDSSERR)";
					}
					else if(errorTyp.equalsIgnoreCase("2"))
					{
						error = "Bad checksum";
					}
					else if(errorTyp.equalsIgnoreCase("3"))
					{
						error = "Torn page";
					}
					// With separator S, a row with database 5, file 1, page 120 and error_type 3
					// gives "5S1S120STorn pageS" followed by the modification time.
					String line  = dbId + fieldSep + fileId + fieldSep + pgeId + fieldSep + error +fieldSep + modifTime;
				 
					// Rows whose status is not 2 to 6 are counted in no measure and kept in no
					// detail list.
					if (pgeState.equalsIgnoreCase("2"))
					{
						reqFromPartnrCount = reqFromPartnrCount + 1;	
						RftPeerList.add(line);
					}
					else if(pgeState.equalsIgnoreCase("3"))
					{
						reqSentToPartnrCount = reqSentToPartnrCount + 1;	
						RstPeerList.add(line);
					}
					else if(pgeState.equalsIgnoreCase("4"))
					{
						autmtcPgeRprCount = autmtcPgeRprCount + 1;	
						apgeRepLst.add(line);
					}
					else if(pgeState.equalsIgnoreCase("5"))
					{
						autmtcPgeRprSucssCount = autmtcPgeRprSucssCount + 1;	
						apgeRepSucssLst.add(line);
					}
					else if(pgeState.equalsIgnoreCase("6"))
					{
						repairableCount = repairableCount + 1;	
						iRepLst.add(line);
					}
				}
				//--------------------------------For the node view-----------------------------------------------------
				RftPeerList1.add(new Double(reqFromPartnrCount));
				RstPeerList1.add(new Double(reqSentToPartnrCount));
				apgeRepLst1.add(new Double(autmtcPgeRprCount));
				apgeRepSucssLst1.add(new Double(autmtcPgeRprSucssCount));
				iRepLst1.add(new Double(repairableCount));
				// Each measure list holds a single Double with that status's row count, zero when
				// no rows matched.
				addNewMeasure("Queued for request from partner", RftPeerList1);
				addNewMeasure("Request sent to partner", RstPeerList1);
				addNewMeasure("Queued for automatic page repair", apgeRepLst1);
				addNewMeasure("Automatic page repair succeeded", apgeRepSucssLst1);
				addNewMeasure("Irreparable", iRepLst1);
				//-------------------------------------for  the DD-----------------------------------------------------------
				ddHash.put("Queued for request from partner", RftPeerList);
				ddHash.put("Request sent to partner", RstPeerList);
				ddHash.put("Queued for automatic page repair", apgeRepLst);
				ddHash.put("Automatic page repair succeeded", apgeRepSucssLst);
				ddHash.put("Irreparable", iRepLst);
				
			}
			catch(Exception e)
			{
					logToErrorFile("Error :", this.entity
								+ " computeMeasures targetHost :" + this.targetHost + " reportingName :" + reportingName +" Port :"+this.portNo +" Instance : "+this.instance,e.toString());
				e.printStackTrace();
			}
			finally
			{
				// The finally block closes the result set, statement and connection whether the
				// query succeeded or threw.
				if(rs != null)
					closeRs(rs);
				if(stmt != null)
					closeStmt(stmt);
				if(conn != null)
					closeConn(conn);
			}
		}
	 }// End of computeMeasures	
	/**
	 * Puts a new empty table in place of ddHash instead of clearing the old one, so lists already
	 * fetched from the old table are left as they were.
	 */
	public void freeTest(){
		ddHash = new Hashtable();
	}

	/**
	 * Returns -5.0 for null or unparsable input, because Double.parseDouble throws in both cases
	 * and the exception is swallowed.
	 */
	public double stringToDouble(String str){
		double nd = -5.0 ;
		try {
			nd = Double.parseDouble(str) ;
		}catch(Exception e){	}
		return nd ;
	}

	/**
	 * Errors while closing are ignored without logging; closeStmt and closeConn print the stack
	 * trace instead.
	 */
	private void closeRs(ResultSet rs)
	{
	 if (rs != null)
	 {
			try
			{
				rs.close();
				rs = null;
			}
			catch (Exception e){}
	 }
	}

	private void closeStmt(Statement stmt)
	{
	 if (stmt != null)
	 {
				try{stmt.close();stmt = null;}catch(Exception e)
				{
					e.printStackTrace();
				}
				catch (Throwable t){t.printStackTrace();}

	 }
	}
	private void closeConn(Connection conn)
	{
	 if (conn != null)
	 {
				try{conn.close();conn = null;}catch(Exception e)
				{
					e.printStackTrace();
				}
				catch (Throwable t){t.printStackTrace();}
	 }
	}

	/**
	 * Runs one measurement cycle, using the command-line arguments as test parameters and an empty
	 * cache table.
	 */
	public static void main(String[] ar){
		Hashtable ht = new Hashtable();
		MsSqlAlsPgRprTest switchstrip = new MsSqlAlsPgRprTest(ar);
		switchstrip.computeMeasures(ht);
	}
 }// End of class ==== MsSqlAlsPgRprTest

/*
 * Polls SQL Server for running user sessions, groups them by the name of the program that opened
 * them, and reports seven per-program measures along with per-session diagnosis lines. The
 * constructor normalises the parameters, builds the query, and obtains the connection option and
 * login properties once; computeMeasures then uses them on every poll. Session rows are summed per
 * program into hash, their detail lines are collected in ddhashtemp and trimmed to the first N in
 * hashdd, and each program gets a stable info name before addNewMeasure is called. The per-program
 * lines are left in the public ddhash for the diagnosis class to read.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

class MsSqlSessionStTest extends GenericTest
{
	String s_query1 = "";
	private String  ssl="false";
	private String user = new String("");
	private String passwd = new String("");
	private String instance = new String("");
	private String domain = new String("");
	/**
	 * A static lock object that guards the one-time, JVM-wide loading of fieldSep, which every
	 * instance shares.
	 */
	private static String sync0 = new String("x");
	private static String fieldSep = new String("");
	private double version = 0.0;
	/**
	 * Set once the server version check has returned a result; a null or empty result leaves
	 * validCheckDone false, so the check is retried on the next poll.
	 */
	private boolean isvalidTest = false;
	private boolean validCheckDone = false;
	/**
	 * Program names to skip, taken from the comma-separated exclude_info parameter with each entry
	 * trimmed; it stays null when the parameter is empty or "none".
	 */
	ArrayList excludeInfo;
	private static final int i_measureCount = 7;
	/**
	 * Maximum number of diagnosis lines kept per program. It stays 0 when top_n_session is absent,
	 * and then the trimming loop keeps no lines.
	 */
	private int topvalue=0;

	/**
	 * Maps each reported info name to its kept diagnosis lines; the diagnosis class reads it by
	 * info name. Entries are only added or overwritten here, so a name missing from later polls
	 * keeps its old lines until freeTest replaces the table.
	 */
	public Hashtable ddhash = new Hashtable();
	private boolean isNTLMv2 = false;
	public String useoption = "";

	private boolean firstTime = true;
	private Properties infoProperties;
	private boolean isMessageLogged = false;
	private int timeoutSecs = 120;
	// keeps info names unique when they differ only in case
	private Hashtable infoCaseHash  = new Hashtable();
	/**
	 * Every info name handed out so far, copy names included, such as "App" and "APP__Copy1"; it
	 * is searched to give a repeated name the same info name again.
	 */
	private ArrayList infoCaseList = new ArrayList();

	public MsSqlSessionStTest(String[] args)
        {
		super(args);

		setMeasureCount(i_measureCount);

		user = getValueForParam("user");
		passwd = getValueForParam("password");
		instance = getValueForParam("instance");
		domain = getValueForParam("domain");
		ssl = getValueForParam("ssl");

		String ntlmVersion = getValueForParam("isntlmv2");
		// Only "true", "yes" or "y", ignoring case and surrounding spaces, turn NTLMv2 on; any
		// other value, or no value, leaves it off.
		if (ntlmVersion != null && (ntlmVersion.trim().equalsIgnoreCase("true") || ntlmVersion.trim().equalsIgnoreCase("yes") || ntlmVersion.trim().equalsIgnoreCase("y")))
		{
			isNTLMv2 = true;
		}
		else
			isNTLMv2 = false;

		// Maps "y" and "yes" to "true"; any other value, such as "false", is passed on to the
		// connection unchanged.
		if(ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes") ))
		{
			ssl = "true";
		}

		String strInfo = getValueForParam("exclude_info");
		if (strInfo != null && strInfo.length() > 0 && !strInfo.equalsIgnoreCase("none"))
		{
			try{

				StringTokenizer st = new StringTokenizer(strInfo,",");
				excludeInfo = new ArrayList();

				while(st.countTokens()>0)
				{
					String objName = st.nextToken().trim();
					excludeInfo.add(objName);
				}
			}
			catch(Exception ex)
			{
				logToErrorFile("Error :"," MsSqlSessionStTest StringTokenizer error ",ex.toString());
				ex.printStackTrace();
			}
		}

		// A value that is present but not an integer, such as "ten", falls back to 10.
		String topN = getValueForParam("top_n_session");
		if (topN != null && topN.length() > 0)
		{
			try
			{
				topvalue = Integer.parseInt(topN);
			}
			catch (Exception e)
			{
				topvalue = 10;
			}
		}

		// The literals "NULL" and "none", ignoring case, are treated the same as a missing value
		// and become empty strings.
		if(user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
			user = "";

		if(passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none"))
			passwd = "";

		if(instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none"))
			instance = "";

		if(domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none"))
			domain = "";

		// The timeout defaults to 120 seconds when it is missing, "none" or not an integer.
		String tsecs = getValueForParam("timeout(seconds)");
		if (tsecs == null || tsecs.equalsIgnoreCase("NULL") || tsecs.equalsIgnoreCase("none"))
			tsecs ="120";

		try
		{
			timeoutSecs = Integer.parseInt(tsecs);
		}
		catch (Exception ex)
		{
			timeoutSecs =120;
		}

		// Lists running user sessions, joined with per-session counts of transactions, cursors and
		// requests, and with the number of requests each session is blocking. Results are sorted
		// by elapsed time and then CPU time, both descending. The loop reads the columns by
		// position 1 to 16, so the column order must stay in step with it.
		s_query1 = "select sys.dm_exec_sessions.session_id, max(sys.dm_exec_sessions.login_name) as login_name, max(sys.dm_exec_sessions.program_name) as program_name, max(sys.dm_exec_sessions.status) as status, sum(convert(bigint, isnull(dm_tran_session_transactions.transactioncount,0))) as opentrancount, sum(convert(bigint, isnull(dm_exec_cursors.opencursorcount,0))) as opencursorcount, isnull(sum(dm_exec_blockrequests.blockingrequestcount),0) as blockingrequestcount, sum(dm_exec_requests.activereqcount) as activereqcount, sum(dm_exec_requests.open_resultset_count) as openresultsetcount, sum(dm_exec_requests.blockedreqcount) as blockedreqcount, sum(dm_exec_requests.cpu_time) as cputime, sum(dm_exec_requests.total_elapsed_time) as elapsedtime, sum(dm_exec_requests.reads) as reads, sum(dm_exec_requests.writes) as writes, sum(dm_exec_requests.logical_reads) as logicalreads, sum(dm_exec_requests.row_count) as [rowcount], sum(dm_exec_requests.granted_query_memory) as grantedquerymemorykb from sys.dm_exec_sessions left outer join ( select session_id, count(*) as connectioncount from sys.dm_exec_connections group by session_id ) as dm_exec_connections on sys.dm_exec_sessions.session_id=dm_exec_connections.session_id left outer join ( select session_id, count(*) as transactioncount from sys.dm_tran_session_transactions group by session_id ) as dm_tran_session_transactions on sys.dm_exec_sessions.session_id=dm_tran_session_transactions.session_id left outer join ( select blocking_session_id, count(*) as blockingrequestcount from sys.dm_exec_requests group by blocking_session_id ) as dm_exec_blockrequests on sys.dm_exec_sessions.session_id=dm_exec_blockrequests.blocking_session_id left outer join ( select session_id, sum(case when is_open=1 then 1 else 0 end) as opencursorcount, sum(case when is_open=0 then 1 else 0 end) as closedcursorcount from sys.dm_exec_cursors (0) group by session_id ) as dm_exec_cursors on sys.dm_exec_sessions.session_id=dm_exec_cursors.session_id left outer join ( select session_id, sum(convert(bigint, open_transaction_count)) as open_transaction_count, sum(convert(bigint, open_resultset_count)) as open_resultset_count, sum(case when total_elapsed_time is null then 0 else 1 end) as activereqcount, sum(case when blocking_session_id <> 0 then 1 else 0 end) as blockedreqcount, sum(convert(bigint, wait_time)) as wait_time, sum(convert(bigint, cpu_time)) as cpu_time, sum(convert(bigint, total_elapsed_time)) as total_elapsed_time, sum(convert(bigint, reads)) as reads, sum(convert(bigint, writes)) as writes, sum(convert(bigint, logical_reads)) as logical_reads, sum(convert(bigint, row_count)) as row_count, sum(convert(bigint, granted_query_memory*8)) as granted_query_memory from sys.dm_exec_requests group by session_id )as dm_exec_requests on sys.dm_exec_sessions.session_id=dm_exec_requests.session_id where sys.dm_exec_sessions.is_user_process=1 and sys.dm_exec_sessions.status = 'running' group by sys.dm_exec_sessions.session_id order by elapsedtime desc,cputime desc";

		targetHost = IPV6Helper.getValidIPAddress(targetHost);

		// The returned option string is later passed unchanged to checkVersion and getConnection.
		useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "master", portNo, ssl, isNTLMv2,domain,debug,timeoutSecs);

		infoProperties = ConnectionManager.getProperties(user,passwd,domain,isNTLMv2);

		// Double-checked under sync0, so only the first instance reads the separator and later
		// instances skip the lock once it is set.
		if (fieldSep.length() == 0)
		{
			synchronized(sync0)
			{
				if (fieldSep.length() == 0) {
					EgTesterInfo obj = null;
					obj = new EgTesterInfo("agent");
					fieldSep = obj.getDDSeparator1();
				}
			}
		}

		needAgentlessDD = true;
	}

        public void computeMeasures( Hashtable msg)
	{
		// The version check runs only until it produces a result, and the first element "1" marks
		// the server as supported.
		if (!validCheckDone)
		{
			ArrayList checkresult = ConnectionManager.checkVersion(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);

			if (checkresult == null || checkresult.size() <= 0)
				return;

			validCheckDone = true;

			if (((String)checkresult.get(0)).equalsIgnoreCase("1"))
				isvalidTest = true;
		 }

		// On an unsupported server, the message is logged only on the first poll and every poll
		// returns without measures.
		if (!isvalidTest)
		{
			if(!isMessageLogged)
			{
				isMessageLogged = true;
				logToErrorFile("Info :"," MsSqlSessionStTest support from MsSql server 2005 onwards ",targetHost);
			}
			isNewDynamicInfoTest = true;
			return;
		}

		Connection con = null;
		Statement stmt = null;
		ResultSet rs1 = null;
		ArrayList outMeasList = null;
		String measDesc = "";

		String loginname ="";
		String program_name ="";
		String grantedquerymemorykb ="";
		String waittime = "";
		String elapsedtime = "";

		// A new connection is opened on each poll and closed in the finally block.
		con = ConnectionManager.getConnection(entity, targetHost,  useoption, infoProperties, debug, timeoutSecs);

		if (con == null)
		{
			logToErrorFile("ERROR:",entity," connection is null for targetHost :" +targetHost+ " reportingName :" +reportingName +" Port :" + portNo + " Instance : " + instance);
			return;
		}
		try
		{
			stmt = con.createStatement();
		}
		catch (Exception e)
		{
			logToErrorFile("ERROR:",entity + " Failed to Create Statement targetHost :" +targetHost+ " reportingName :" +reportingName +" Port :" + portNo + " Instance : " + instance,e.toString());
			closeStmt(stmt);
			closeConn(con);
			e.printStackTrace();
			return;
		}

		//Resultset
		try
		{
			rs1 = stmt.executeQuery(s_query1);
			if(debug)
				System.out.println("[MsSqlSessionStTest]query====>"+s_query1);
				int i=0;
				Hashtable hash = new Hashtable();
				Hashtable ddhashtemp = new Hashtable();
				Hashtable hashdd = new Hashtable();
				ArrayList finalList = new ArrayList();

			// Rows come in query order, so each program's line list keeps its sessions in
			// descending elapsed time.
			while (rs1.next())
			{
				if(debug)
					System.out.println("[MsSqlSessionStTest]inside resultset");

				// Column 1 is the session id, and the local user shadows the field while holding
				// column 2, the login name.
				String loginname1 =rs1.getString(1);
				String user =rs1.getString(2);
				String col3 =rs1.getString(3);

				System.out.println("[MsSqlSessionStTest]application_name====>"+col3);

				// Sessions with a null or blank program name are dropped before any value is added
				// up.
				if(col3 != null && col3.trim().length() != 0)
				{
					col3 = col3.trim();

					// Names containing all four words fold into one fixed name, so their sessions
					// add up under a single program.
					if( col3.indexOf("Microsoft") > -1 && col3.indexOf("Windows") > -1 && col3.indexOf("Operating") > -1 && col3.indexOf("System") > -1)
						col3 = "Microsoft\u00AE Windows\u00AE Operating System";

					// The exclusion match is exact and case-sensitive, and it is made after
					// trimming and folding.
					if ( excludeInfo!=null && excludeInfo.size() > 0 && excludeInfo.contains(col3))
						continue;

					String status =rs1.getString(4);
					String opentrancount =getValue(rs1.getString(5));

					// getValue turns a null, blank or "null" value into "0". Any other non-numeric
					// text makes parseDouble throw, and the outer catch then ends the poll before
					// any measure is added.
					double dopentrancount = Double.parseDouble(opentrancount);

					String opencursorcount =getValue(rs1.getString(6));
					double dopencursorcount = Double.parseDouble(opencursorcount);

					String blockingrequestcount =getValue(rs1.getString(7));
					double dblockingrequestcount = Double.parseDouble(blockingrequestcount);


					String activereqcount =getValue(rs1.getString(8));
					double dactivereqcount = Double.parseDouble(activereqcount);

					String openresultsetcount =getValue(rs1.getString(9));
					double dopenresultsetcount = Double.parseDouble(openresultsetcount);

					String blockedreqcount =getValue(rs1.getString(10));
					double dblockedreqcount = Double.parseDouble(blockedreqcount);

					String cputime =getValue(rs1.getString(11));

					String delapsedtime1 =getValue(rs1.getString(12));

					double delapsedtime = Double.parseDouble(delapsedtime1);

					// Elapsed time is converted from milliseconds to seconds, so 4500 becomes 4.5.
					delapsedtime = delapsedtime/1000;

					String reads =getValue(rs1.getString(13));
					String writes =getValue(rs1.getString(14));

					String logicalreads =rs1.getString(15);
					logicalreads = getValue(logicalreads);

					String rowcount =rs1.getString(16);
					rowcount = getValue(rowcount);

					// Login name and status are passed through getValidValue with a limit of 64
					// before they go into the line.
					loginname = EgTest.getValidValue(user,64);
					status = EgTest.getValidValue(status,64);

					// The diagnosis line holds 15 fields joined by fieldSep, so its field order
					// must match what reads the lines.
					String ddVal = loginname1 + fieldSep + loginname+ fieldSep + status + fieldSep + delapsedtime + fieldSep + cputime + fieldSep + opentrancount + fieldSep + opencursorcount + fieldSep + activereqcount + fieldSep + blockingrequestcount + fieldSep + openresultsetcount + fieldSep + blockedreqcount + fieldSep + reads + fieldSep + writes + fieldSep + logicalreads + fieldSep + rowcount;


					//Step 1 : Add/Aggregate Session Count, Active Requests, Open Cursors, Open Transactions etc. values to the Application  for Measurement data
					if(hash.containsKey(col3))
					{
						// Values are kept in a fixed order: session count, open transactions, open
						// cursors, active requests, blocking requests, open result sets and
						// blocked requests, which are the seven measures.
						ArrayList tempValues = (ArrayList)hash.get(col3);

						double totalcount = (Double)tempValues.get(0);
						double transCnt = (Double)tempValues.get(1);
						double cursCnt = (Double)tempValues.get(2);
						double reqCnt = (Double)tempValues.get(3);
						double blkCnt = (Double)tempValues.get(4);
						double openResCnt = (Double)tempValues.get(5);
						double blkReqCnt = (Double)tempValues.get(6);


						// The totals are added into a new list, so a second session with 2 open
						// transactions under a program that already has 3 stores 5.0 and a session
						// count of 2.0.
						ArrayList newTempValues = new ArrayList();
						newTempValues.add(new Double(totalcount+1));
						newTempValues.add(new Double(transCnt+dopentrancount));
						newTempValues.add(new Double(cursCnt+dopencursorcount));
						newTempValues.add(new Double(reqCnt+dactivereqcount));
						newTempValues.add(new Double(blkCnt+dblockingrequestcount));
						newTempValues.add(new Double(openResCnt+dopenresultsetcount));
						newTempValues.add(new Double(blkReqCnt+dblockedreqcount));

						hash.put(col3,newTempValues);

						//Step 2 : Add the Application  and count as key for fetching Diagnostic Data
						ArrayList ddValArray = (ArrayList)ddhashtemp.get(col3);
						ddValArray.add(ddVal);
						ddhashtemp.put(col3,ddValArray);

					}
					else
					{
						ArrayList tempValues = new ArrayList();
						tempValues.add(new Double(1));
						tempValues.add(new Double(dopentrancount));
						tempValues.add(new Double(dopencursorcount));
						tempValues.add(new Double(dactivereqcount));
						tempValues.add(new Double(dblockingrequestcount));
						tempValues.add(new Double(dopenresultsetcount));
						tempValues.add(new Double(dblockedreqcount));
						hash.put(col3,tempValues);

						ArrayList ddVals = new ArrayList();
						ddVals.add(ddVal);
						ddhashtemp.put(col3,ddVals);
					}

					if(debug)
						System.out.println("[MsSqlSessionStTest]hash===>"+ddhashtemp);
				}
			}


			// keep only the top N diagnosis rows per application
			if(ddhashtemp !=null)
			{
				// Each program keeps only its first topvalue lines, which are its longest-running
				// sessions; with topvalue 3 and five sessions, the first three are kept.
				Enumeration ddKeys = ddhashtemp.keys();
				while(ddKeys.hasMoreElements())
				{
					String ddInfoKey = (String)ddKeys.nextElement();
					ArrayList ddInfoVals = (ArrayList)ddhashtemp.get(ddInfoKey);
					int rowcounter = 0;
					String ddValue = "";
					ArrayList dd2ddValArray=new ArrayList();
					System.out.println("[Session]topvalue===>"+topvalue);
						for(int j=0; j<ddInfoVals.size(); j++)
						{
							ddValue = (String)ddInfoVals.get(j);
							if (rowcounter >= topvalue)
								break;
							dd2ddValArray.add(ddValue);
							rowcounter++;
						}
					hashdd.put(ddInfoKey,dd2ddValArray);
				}
			}



			//Step 3 : Final List
			if(hash != null) {
				// One [name, values] pair is added per program. Hashtable enumeration order is not
				// defined, so the order of the measures may vary.
				Enumeration objKeys = hash.keys();
				while(objKeys.hasMoreElements()) {
					String infoKey = (String)objKeys.nextElement();
					if(debug)
						System.out.println("[MsSqlSessionStTest]info====>"+infoKey+"::value===>"+hash.get(infoKey));
					ArrayList infoVals = (ArrayList)hash.get(infoKey);
					ArrayList tempList=new ArrayList();
					tempList.add(infoKey);
					tempList.add(infoVals);
					finalList.add(tempList);

				}

			}

			outMeasList = finalList;
			System.out.println(entity + ":outMeasList::"+outMeasList +" targetHost :" +targetHost+ " reportingName :" +reportingName +" Port :" + portNo + " Instance : " + instance);
			
			String origInfoName = "";
			if (outMeasList != null && outMeasList.size() > 0)
			{
				for (int n = 0; n<outMeasList.size(); n++)
				{
					ArrayList list = (ArrayList)outMeasList.get(n);
					String measDesc7 = (String)list.get(0);
					ArrayList infoVals1 = null;
					infoVals1 = (ArrayList)list.get(1);			


					String metricInlower = measDesc7.toLowerCase();
					boolean isExist = true ;
					//checking condition available in infoCaseList
					if(infoCaseList !=null && infoCaseList.size() >0)
					{
						for(int k=0; k<infoCaseList.size() ;k++)
						{
							String infoStr = (String) infoCaseList.get(k);
							// Copy names look like "Name__CopyN"; the whole entry and its part before
							// the last "__" are compared with the current name so a repeated name
							// reuses its copy.
							if (infoStr.indexOf("__") >-1)
							{
								// Given "APP__Copy1", the part before the last "__" is "APP", so a
								// session from "APP" gets "APP__Copy1" again.
								String exactInfo = infoStr.substring(0,infoStr.lastIndexOf("__"));
								System.out.println("exactInfo::"+exactInfo);
								if (measDesc7.equals(exactInfo) || measDesc7.equals(infoStr))
								{
									isExist = false;
									origInfoName = infoStr;
									System.out.println(entity + ":Already available conditiion::" + infoStr);		
									break;
								}
							}
							else if (infoCaseList.contains(measDesc7))
							{
								System.out.println(entity + ":Already available conditiion::" + measDesc7);				
								isExist = false;
								origInfoName = measDesc7;
								break;
							}	
						}
					}
					// A name not seen before is keyed by its lower-case form. The first spelling
					// keeps its own name, and each later spelling that differs only in case gets
					// "__Copy" plus the count of spellings before it, so "App" followed by "APP"
					// gives "APP__Copy1".
					if (isExist)
					{
						//measDesc7 is a new condition
						System.out.println(entity + ":measDesc is a new info::" + measDesc7);
			
						if(infoCaseHash !=null && infoCaseHash.size() > 0)
						{//It has some collection

							if(infoCaseHash.containsKey(metricInlower))
							{
								//The same info is process name is available and try with other case	
								ArrayList infoList = (ArrayList) infoCaseHash.get(metricInlower);
								int copyNo = infoList.size();
								infoList.add(measDesc7);
								infoCaseHash.put(metricInlower,infoList);
								//to create a copy name for info name as in table
								origInfoName = measDesc7 + "__Copy"+ copyNo;
								infoCaseList.add(origInfoName);
							}
							else
							{
								ArrayList infoList = new ArrayList();
								infoList.add(measDesc7);
								infoCaseList.add(measDesc7);
								infoCaseHash.put(metricInlower,infoList);
								origInfoName = measDesc7 ;
							}	
						}
						else
						{		
							ArrayList infoList = new ArrayList();
							infoList.add(measDesc7);
							infoCaseHash.put(metricInlower,infoList);
							infoCaseList.add(measDesc7);
							origInfoName = measDesc7 ;
						}
					}

					// Diagnosis lines are stored under the final info name, which may be a copy
					// name, because that name is the one passed to addNewMeasure.
					if(hashdd!=null && hashdd.size()>0 && hashdd.containsKey(measDesc7))
					{
						ArrayList ddList =  (ArrayList)hashdd.get(measDesc7);
						System.out.println("INFO::" + measDesc7 +":ddList:" + ddList);
						ddhash.put(origInfoName,ddList);
					}
					System.out.println(entity + ":Passing measure INFO::" + origInfoName + "::" + infoVals1);
					addNewMeasure(origInfoName,infoVals1);
			

				}
				System.out.println(entity + ":infoCaseList::" + infoCaseList+" targetHost :" +targetHost+ " reportingName :" +reportingName +" Port :" + portNo + " Instance : " + instance);
				System.out.println(entity + ":infoCaseHash::" + infoCaseHash+" targetHost :" +targetHost+ " reportingName :" +reportingName +" Port :" + portNo + " Instance : " + instance);
			}

		}
		catch (Exception e)
		{
			// Any failure in reading or aggregating is logged, and the poll adds no further
			// measures.
			logToErrorFile("Error :",entity + " computeMeasures targetHost :" +targetHost+ " reportingName :" +reportingName +" Port :" + portNo + " Instance : " + instance,e.toString());
			e.printStackTrace();
		}
		finally
		{

			// The result set, statement and connection are closed on every path once the
			// connection has been obtained.
			if (rs1 != null)
				closeRs(rs1);

			if (stmt != null)
				closeStmt(stmt);

			if (con != null)
				closeConn(con);

		}

	}

	/**
	 * Treats null, blank or the text "null" in any case as "0", so that parseDouble and the
	 * diagnosis lines get a number.
	 */
	private String getValue(String value)
	{		if(value == null || value.trim().equals("") || value.equalsIgnoreCase("null"))
			value = "0";

		return value;
	}

	/**
	 * Replaces the diagnosis table, dropping every line kept by earlier polls.
	 */
	public void freeTest()
	{
		ddhash = new Hashtable();
	}



	/**
	 * Close failures are ignored here without being reported.
	 */
	private void closeRs(ResultSet rs1)
	{
		if (rs1 != null)
			try
			{
				rs1.close();
				rs1 = null;
			}
			catch(Exception ex)
			{
			}
	}

	/**
	 * Close failures are only printed, so cleanup in the finally block continues with the
	 * connection.
	 */
	private void closeStmt(Statement stmt)
	{
		if(stmt != null)
		{

			try
			{
				stmt.close();
				stmt= null;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			catch(Throwable ex)
			{
				ex.printStackTrace();
			}
		}
	}

	private void closeConn(Connection con)
	{
		if(con != null)
		{

			try
			{
				con.close();
				con = null;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			catch(Throwable ex)
			{
				ex.printStackTrace();
			}
		}
	}


	//This method is for local testing
	public static void main(String[] args)
	{
		// Runs one construction and one poll, using the given command-line arguments as the test
		// parameters.
		MsSqlSessionStTest test = new MsSqlSessionStTest(args);
		Hashtable msg = new Hashtable();
		test.computeMeasures( msg );
		msg = null;
		test = null;
	}

}

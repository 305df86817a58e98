/*
 * Collects Oracle RAC cluster-wait statistics per session from GV$SESSION_EVENT joined to
 * GV$SESSION, and reports, for each "inst_id:event" key, how much they grew since the previous
 * run. The constructor parses the arguments, picks the query by server version and checks RAC
 * mode; main runs executeTest only when that check passed. Each executeTest run rebuilds first
 * (key to sid to raw counters) and compares it with previous (the last successful snapshot). The
 * comparison fills DDhash for OraRacSessWaitTest_DD and four result-set measures. It then copies
 * first into previous, so the first run after start reports nothing.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraRacSessWaitTest extends EgTest
{
	private String   oraSid     = "";
	private String   userName;
	private String   userPasswd = null;
	private String   queryStmt;
	/**
	 * Measure positions passed to addValueToResultSet: total waits, timeouts, average seconds per
	 * wait and maximum wait.
	 */
	private int totwaitIndex = 0;
	private int tottimeoutsIndex = 1;
	private int timewaitedIndex = 2;
	private int maxwaitIndex = 3;
	/**
	 * Static so main can read the RAC flag set by the constructor; executeTest also returns early
	 * when it is false.
	 */
	private static boolean isRAC=false;

	/**
	 * Maps "inst_id:event" to a Hashtable of Integer sid to an ArrayList laid out as [sid, user,
	 * total_waits, total_timeouts, time_waited, max_wait]; cleared and refilled on every run.
	 */
	Hashtable first           =new Hashtable();
	Hashtable second          =new Hashtable();
	ArrayList measures;
	/**
	 * Snapshot of first from the last successful run; keys or sessions missing here are skipped in
	 * the delta step.
	 */
	Hashtable previous        =new Hashtable();
	/**
	 * Rebuilt on every run as "inst_id:event" to sid to [sid, user, waits delta, timeouts delta,
	 * seconds waited, max wait seconds]; read by OraRacSessWaitTest_DD.
	 */
	public Hashtable DDhash;
	/**
	 * Exact "inst_id:event" strings from -exclude whose rows are dropped; null when no list was
	 * given.
	 */
	ArrayList excludeInfo;
	private String index;

	private double defValue = -1;
	
	/**
	 * Runs a single pass, and only when the constructor found the database in RAC mode.
	 */
	public static void main(String[] args)
	{
		OraRacSessWaitTest egTest = new OraRacSessWaitTest(args);
		if (isRAC)
		{
			egTest.executeTest();
		}
	}

	/**
	 * Besides parsing, this opens two database connections: one for the version, one for the RAC
	 * check. A missing option value returns before the RAC check, so isRAC stays false and main
	 * does nothing.
	 */
	public OraRacSessWaitTest(String[] args)
	{
		super(args);
		numOutputFields = 4;
		isDynamicInfoTest = true;

		// Only -host is checked by position; the remaining options are matched by name in any
		// order, and the port defaults to 1521.
		if ((args.length < 2) || (!args[0].equalsIgnoreCase("-host")))
		{			
			System.err.println("Usage: OraRacSessWaitTest -host <hostName> -port <portNo> -sid <sidName> -user <userName> -password <passwd>");
			System.exit(-1);
		}

		targetHost = new String(args[1]);
		portNo     = new String("1521");
		index      = new String(siteName+siteAndInfoSeparator+infoFieldSeparator);
		
		if (args.length > 2)
		{
			for (int i = 2; i < args.length; i++)
			{
				if (args[i].equalsIgnoreCase("-port"))
				{
					i++;
					if (i >= args.length)
					{
						System.err.println("Usage: OraRacSessWaitTest -host <hostName> -port <portNo> -sid <sidName> -user <userName> -password <passwd>");
						return;
					}
					portNo = new String(args[i]);
				}
				else if (args[i].equalsIgnoreCase("-sid") || args[i].equalsIgnoreCase("-info"))
				{
					i++;
					if (i >= args.length)
					{
						System.err.println("Usage: OraRacSessWaitTest -host <hostName> -port <portNo> -sid <sidName> -user <userName> -password <passwd>");
						return;
					}
					oraSid = new String(args[i]);
					sid=oraSid;
				}
				else if (args[i].equalsIgnoreCase("-user"))
				{
					i++;
					if (i >= args.length)
					{
						System.err.println("Usage: OraRacSessWaitTest -host <hostName> -port <portNo> -sid <sidName> -user <userName> -password <passwd>");
						return;
					}
					userName = new String(args[i]);
				}
				else if (args[i].equalsIgnoreCase("-password"))
				{
					i++;
					if (i >= args.length)
					{
						System.err.println("Usage: OraRacSessWaitTest -host <hostName> -port <portNo> -sid <sidName> -user <userName> -password <passwd>");
						return;
					}
					userPasswd = new String(args[i]);
				}
				else if(args[i].equals("-exclude"))
				{
					i++;
					// A missing value or "none" leaves excludeInfo null, so nothing is excluded.
					if((i>=args.length) || args[i].equalsIgnoreCase("none"))
					{
						continue;
					}
					String excludeText=args[i];i++;
					// Gathers words up to the next option or the end of the arguments so an
					// exclude list may hold spaces.
					while(i<args.length && !args[i].startsWith("-"))
					{
						excludeText+=(" "+args[i]);
						i++;
					}
					// Steps back so the for loop's i++ lands on the option that ended the list
					// instead of skipping it.
					i--;
					// Example: -exclude 1:gc cr request | 2:gc buffer busy is joined back to "1:gc
					// cr request | 2:gc buffer busy", split on "|" and trimmed to ["1:gc cr
					// request", "2:gc buffer busy"].
					StringTokenizer string=new StringTokenizer(excludeText,"|");
					excludeInfo=new ArrayList();
					while(string.countTokens()>0)
					{
						excludeInfo.add(string.nextToken().trim());
					}
				}
                                 
			}
		}
		
		// If measurements are configured for this test, their count replaces the default of four
		// output fields.
		EgThresholdInfo egInfo = new EgThresholdInfo("agent");
		String[] outputFields =null;
		
		outputFields=egInfo.getMeasurementsForTest("OraRacSessWaitTest");
		if(outputFields!=null)
		{
			numOutputFields=outputFields.length;
		}

		Connection dbConn         = null;
		Statement  stmt           = null;
		ResultSet  rs             = null;
		// A failed version lookup returns 0.0, which keeps the pre-10 query below.
		double     serverVersion  = getOracleServerVersion();  
		// Before version 10, cluster waits are found by event names containing "gc" or "global";
		// from 10 on, the WAIT_CLASS column 'cluster' is used instead.
		queryStmt = "SELECT a.inst_id, A.SID, B.USERNAME, A.EVENT, A.TOTAL_WAITS, A.TOTAL_TIMEOUTS,A.TIME_WAITED, A.MAX_WAIT "+
			"FROM GV$SESSION_EVENT A, GV$SESSION B "+
			"WHERE A.SID=B.SID AND A.INST_ID=B.INST_ID AND B.USERNAME IS NOT NULL "+
			"AND (lower(A.EVENT) LIKE '%gc%' or lower(A.EVENT) LIKE '%global%') "+
			"ORDER BY EVENT,SID";

		if(serverVersion>=10)
		{
			queryStmt = "SELECT a.inst_id, A.SID, B.USERNAME, A.EVENT, A.TOTAL_WAITS, A.TOTAL_TIMEOUTS,A.TIME_WAITED, A.MAX_WAIT "+
			 "FROM GV$SESSION_EVENT A, GV$SESSION B "+
			 "WHERE A.SID=B.SID AND A.INST_ID=B.INST_ID "+
			 " AND B.USERNAME IS NOT NULL AND lower(A.WAIT_CLASS)='cluster' ORDER BY EVENT,SID";
		}	
	
		// Must run after the host, port, SID and credentials have been parsed, since it connects
		// with them.
		isRAC=checkRACMode();
		if(isPassive){defValue=-5;}
	}

	/**
	 * Opens its own connection and reads PARALLEL_SERVER and PARALLEL_SERVER_INSTANCES, keeping
	 * the last row of each. A null connection or any exception yields false.
	 */
	public boolean checkRACMode()
	{
		Connection dbConn         = null;
		Statement  stmt           = null;
		ResultSet  rs             = null;
		String raCQuery="SELECT VALUE FROM V$PARAMETER WHERE upper(name) = 'PARALLEL_SERVER'";
		String instQuery="SELECT VALUE FROM V$PARAMETER WHERE upper(name) = 'PARALLEL_SERVER_INSTANCES'";
		String raCValue="false";
		int instCount=0;

		try
		{
			
			dbConn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, userName, 
														userPasswd, debug);
			if (dbConn == null)
			{
				return false;
			}
			stmt  = dbConn.createStatement();		
			rs    = stmt.executeQuery(raCQuery);
			while (rs.next())
			{
				raCValue=rs.getString(1);
			}
			rs.close();
			
			rs    = stmt.executeQuery(instQuery);
			while (rs.next())
			{
				instCount=rs.getInt(1);
			}
			rs.close();

			stmt.close();
			dbConn.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			errorMsg = new String("Exception while executing  OraRacSessWaitTest for target: "+targetHost);
			try{dbConn.close();}catch(Exception e1){};
			return false;
		}

		// RAC if more than one instance or the parameter is "true": 2 and "FALSE" gives true, 1
		// and "TRUE" gives true, 0 and "false" gives false.
		if(instCount<=1&& !raCValue.equalsIgnoreCase("true"))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Each banner row containing ORACLE is split on spaces, and every word with a dot is parsed by
	 * its first dot-separated part, so "Release 11.2.0.4.0" yields 11.0. Later words and rows
	 * overwrite earlier ones. A part that fails to parse sets 8.0 and the next part is tried.
	 * Returns 0.0 without a connection and the value so far on an exception.
	 */
	public double getOracleServerVersion()
	{
		Connection dbConn         = null;
		Statement  stmt           = null;
		ResultSet  rs             = null;

		String versionQuery="select * from V$version where instr(upper(banner),'ORACLE')>0";
		double version=0.0;
		try
		{
			dbConn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, userName, 
													userPasswd, debug);
			if (dbConn == null)
			{
				return 0.0;
			}
			stmt  = dbConn.createStatement();		
			rs    = stmt.executeQuery(versionQuery);
			while (rs.next())
			{
				String banner=rs.getString(1);
				StringTokenizer bannerToken=new StringTokenizer(banner," ");
				while(bannerToken.hasMoreTokens())
				{
					String temp=bannerToken.nextToken();
					StringTokenizer verNumToken=new StringTokenizer(temp,".");
					if(verNumToken.countTokens()>1)
					{
						while(verNumToken.hasMoreTokens())
						{
							try
							{
								version=Double.parseDouble(verNumToken.nextToken());
								break;
							}
							catch (Exception e)
							{
								version=8.0;
							}
						}
					}
				}
			}
			rs.close();
			stmt.close();
			dbConn.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			errorMsg = new String("Exception while executing  OraRacSessWaitTest for target: "+targetHost);
			try{dbConn.close();}catch(Exception e1){};
			return version;
		}
		return version;
	}
	
	/**
	 * Query rows become first, each key is compared with previous, and DDhash and the result set
	 * are filled. Returns false when not RAC, on a missing connection (unless passive) or on an
	 * exception.
	 */
	@Override
	public boolean executeTest ()
	{
		double tot_waits=-5.0;
		double totTimeouts=-5.0;
		double timeWaited=-5.0;
		double maxWaited=-5.0;
		initTest();
		Connection dbConn         = null;
		Statement  stmt           = null;
		ResultSet  rs             = null;
		if(!isRAC)
		{
			updateAllResultSets();
			return false;
		}
		try
		{
			dbConn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, userName, 
														userPasswd, debug);
			if (dbConn == null)
			{
				// In passive mode a missing connection still flushes the result sets and counts as
				// success.
				if(isPassive){updateAllResultSets();return true;}
				return false;
			}

			stmt  = dbConn.createStatement();		
			rs    = stmt.executeQuery(queryStmt);
			first.clear();
			while (rs.next())
			{
				measures=new ArrayList();
				second=new Hashtable();
				String eventName=rs.getString("event");
				String instId=rs.getString("Inst_id");
				double totalWaits=rs.getDouble("Total_waits");
				double totalTimeouts=rs.getDouble("total_timeouts");
				double timeTaken=rs.getDouble("time_waited");
				int sid=rs.getInt("sid");
				String userName=rs.getString("username");
				double maxTterm=rs.getDouble("Max_wait");
				if(excludeInfo!=null && excludeInfo.size()>0)
				{
					// The match is exact and case-sensitive against the "inst_id:event" string.
					if(excludeInfo.contains(instId+":"+eventName))
					{
						continue;
					}
				}
				 
				measures.add(new Integer(sid));
				measures.add(userName);
				measures.add(new Double(totalWaits));
				measures.add(new Double(totalTimeouts));
				measures.add(new Double(timeTaken));
				measures.add(new Double(maxTterm));
				// A later row with the same key and sid overwrites the earlier list for that
				// session.
				if(!first.containsKey((instId+":"+eventName)))
				{
					Hashtable temp=new Hashtable();
					temp.put(new Integer(sid),measures);
					first.put((instId+":"+eventName),temp);
				}
				else
				{
					
					Hashtable temp=(Hashtable)first.get((instId+":"+eventName));
					if(temp!=null && temp.size()>0)
					{
						if(measures!=null && measures.size()>0)
						{
							temp.put(new Integer(sid),measures);
						}	
					}
					if(temp!=null && temp.size()>0)
					{
						first.put((instId+":"+eventName),temp);
					}
				}
			}

			rs.close();
			stmt.close();
			dbConn.close();
			// A new table each run, so the detail only ever shows this run's deltas.
			DDhash=new Hashtable();
			Enumeration e=first.keys();
			while(e.hasMoreElements())
			{
				String eventName=(String)e.nextElement();
				// The result-set index is site, separator, SID, info separator and then the
				// "inst_id:event" key.
				index=new String(siteName+siteAndInfoSeparator+oraSid+configInfo.infoFieldSeparator+eventName);
				Hashtable temp=(Hashtable)first.get(eventName);
				Hashtable prevEventHash=(Hashtable)previous.get(eventName);
			
				// Keys with no snapshot from the last run, including every key on the first run,
				// report nothing this time.
				if(prevEventHash==null)
				{
					continue;
				}


				double finTotWaits=0.0;
				double finTotoutsWaits=0.0;
				double finTimeWaitsPerSec=0.0;
				double finMaxWaitSes=0.0;
				/*
				 * Per session, the change since the previous run is summed for
				 * total_waits, total_timeouts and time_waited (time_waited scaled by 0.01).
				 * max_wait is not a difference: the largest current value, scaled by 0.01, is kept.
				 */
				Enumeration e1=temp.keys();
				Hashtable ddRecords=new Hashtable();
				while(e1.hasMoreElements())
				{
				
					int sid=((Integer)e1.nextElement()).intValue();
					ArrayList mainList=(ArrayList)temp.get(new Integer(sid));
					ArrayList prevList=(ArrayList)prevEventHash.get(new Integer(sid));
					// Sessions that were absent last run have no baseline and are left out.
					if(prevList==null)
						continue;
					double diff=0.0;
					double diff1=0.0;
					double diffSec=0.0;
					double maxvalue1=0.0;
					
					double twait=(Double)mainList.get(2);
					double twait1=(Double)prevList.get(2);
					double tout=(Double)mainList.get(3);
					double tout1=(Double)prevList.get(3);
					double wait=(Double)mainList.get(4);
					double wait1=(Double)prevList.get(4);
					double maxwait=(Double)mainList.get(5);
					double maxwait1=(Double)prevList.get(5);

					// A counter that went down, for example a reused sid, adds 0 instead of a
					// negative value: 120 against 100 adds 20, but 50 against 100 adds 0.
					if(twait>=0.0 && twait1>=0.0)
					{
						if(twait>=twait1)
							diff=twait-twait1;
						finTotWaits+=diff;
					}
					if(tout>=0.0 && tout1>=0.0)
					{
						if(tout>=tout1)
							diff1=tout-tout1;
						finTotoutsWaits+=diff1;
					}
					
					// time_waited is in hundredths of a second: 450 against 100 gives 350, which
					// is 3.5 seconds.
					if(wait>=0.0 && wait1>=0.0)
					{
						if(wait>=wait1)
							diffSec=wait-wait1;
						diffSec*=0.01;
						if(Double.isNaN(diffSec))
						{
							diffSec=0.0;
						}
						finTimeWaitsPerSec+=diffSec;
						finTimeWaitsPerSec=Double.parseDouble(round(finTimeWaitsPerSec,4));
					}

					// max_wait is not differenced; the largest current value across sessions is
					// kept, in seconds.
					if(maxwait>0.0)
					{
						maxvalue1=0.0;
						maxvalue1=maxwait;
						if(maxvalue1>=0.0)
						{
							maxvalue1*=0.01;
						}
						if(maxvalue1>finMaxWaitSes)
						{
							finMaxWaitSes=maxvalue1;
						}
					}

					ArrayList sesList=new ArrayList();
					String sesUser=(String)mainList.get(1);
					// A session enters the detail only if its waits or timeouts rose; a rise in
					// time alone does not add it.
					if(diff>0 || diff1>0)
					{
						double 	finalTimeWaitsPerSec=Double.parseDouble(round(diffSec,4));
						double	finalMaxWaitSes=Double.parseDouble(round(maxvalue1,4));
						sesList.add(new Integer(sid));
						sesList.add(sesUser);
						sesList.add(new Double(diff));
						sesList.add(new Double(diff1));
						sesList.add(new Double(finalTimeWaitsPerSec));
						sesList.add(new Double(finalMaxWaitSes));
						ddRecords.put(new Integer(sid),sesList);
					}
				}

				if(ddRecords.size()>0)
				{
					DDhash.put(eventName,ddRecords);
				}

				// Turns total seconds into seconds per wait: 3.5 seconds over 20 waits gives
				// 0.175.
				if (finTimeWaitsPerSec > 0 && finTotWaits > 0)
				{
					finTimeWaitsPerSec = finTimeWaitsPerSec/finTotWaits;
				}
				finTimeWaitsPerSec=Double.parseDouble(round(finTimeWaitsPerSec,4));
				finMaxWaitSes=Double.parseDouble(round(finMaxWaitSes,4));

				// A key with no new waits this interval adds no measures.
				if(finTotWaits>0)
				{
					addValueToResultSet(index, totwaitIndex, finTotWaits);
					addValueToResultSet(index, tottimeoutsIndex, finTotoutsWaits);
					addValueToResultSet(index, timewaitedIndex, finTimeWaitsPerSec);
					addValueToResultSet(index, maxwaitIndex, finMaxWaitSes);
				}
			}

			// The snapshot is taken only after success, so after an exception the next run's
			// deltas span both intervals.
			previous=(Hashtable)first.clone();
			updateAllResultSets(true);
			return true;
		}

		catch (Exception e)
		{
			updateAllResultSets();
			e.printStackTrace();
			errorMsg = new String("Exception while executing  OraRacSessWaitTest for target: "+targetHost);
			try{dbConn.close();}catch(Exception e1){};
			return false;
		}
		finally
		{
			// Runs on every exit, so objects already closed above are closed again; errors here
			// are ignored.
			if(dbConn!=null)
			{
				try
				{
					dbConn.close();
				}
				catch(Exception e)
				{}
			}

			if(stmt!=null)
			{
				try
				{
					stmt.close();
				}
				catch(Exception e)
				{

				}
			}

			if(rs!=null)
			{
				try
				{
					rs.close();
				}
				catch(Exception e)
				{

				}
			}
		}
	}

	/**
	 * Rounds half away from zero and builds the digits by hand. round(0.17549, 4) adds 0.00005 to
	 * get 0.17554, writes "0", then turns 1.17554 times 10000 into 11755 and drops the leading 1,
	 * giving "0.1755". With places of zero or less, 2.5 gives "3" and -2.5 gives "-3".
	 */
	@Override
	public String round(double num,int places)
	{
		if(places<=0)
		{
			return ((int)(num+(num>0?0.5:-0.5)))+"";
		}

		String retval="";
		if(num<0)
		{
			retval+="-";
			num=-num;
		}
		num=num+0.5*Math.pow(10,-places);
		if(num>=1)	
		{
			long f=(long)num;
			retval+=f;
			num=num-((double)f);
		}
		else
		{
			retval+="0";
		}
		if(num>0)
		{
			// Adding 1 before scaling keeps leading zeros in the fraction: 0.055 with two places
			// becomes 105, then "05".
			String t=((((long)((num+1)*Math.pow(10,places)))+"").substring(1));
			retval+=("."+t);
		}
		return retval;
	}
}

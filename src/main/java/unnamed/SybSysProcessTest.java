/*
 * Counts Sybase server processes by state from master.dbo.sysprocesses and reports them as one
 * measure row per run. The constructor picks the driver, character set and password-encryption
 * flag from test parameters. computeMeasures may first look up the server character set once, then
 * opens a connection to master and queries every process. It fetches each process's full command
 * into fullCmdTable and sorts rows into public lists by status, blocked and blocking. The counts
 * become Doubles passed to addNewMeasure, and any failure while querying leaves them at -1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

public class SybSysProcessTest extends GenericTest
{

	public String user;
	public String passwd;
	public String delim=";";
	public ArrayList al_backgroundProcs=null;
	public ArrayList al_runningProcs=null;
	public ArrayList al_sleepingProcs=null;
	public ArrayList al_infectedProcs=null;
	public ArrayList al_blockedProcs=null;
	public ArrayList al_blockingProcs=null;
	public ArrayList al_remoteIOProcs=null;
	public ArrayList al_stoppedProcs=null;
	/**
	 * Maps a spid string to its full command text; it is rebuilt only when the query returns rows,
	 * so after an empty result it keeps the previous run's entries.
	 */
	public Hashtable fullCmdTable=null;

	private String defaultCharSet="iso_1";
	private String charSet="";
	private String encryptPassword="false";
	private boolean isFirstTime=true;
	private boolean isCharsetProcNeeded=false;
	private String sybBelow15=""; 
	private boolean isSybBelow15=false;
	private String driver="com.sybase.jdbc4.jdbc.SybDriver";

	@Override
	public void freeTest()
	{
		al_backgroundProcs=new ArrayList();
		al_runningProcs=new ArrayList();
		al_sleepingProcs=new ArrayList();
		al_infectedProcs=new ArrayList();
		al_blockedProcs=new ArrayList();
		al_blockingProcs=new ArrayList();
		al_remoteIOProcs=new ArrayList();
		al_stoppedProcs=new ArrayList();
		fullCmdTable=new Hashtable();
	}

	public SybSysProcessTest(String[] args) 
	{
		super(args);
		user=getValueForParam("user");
		passwd=getValueForParam("password");
		charSet=getValueForParam("charset");
		encryptPassword=getValueForParam("encrypt_password");
		sybBelow15=getValueForParam("Driver_compatibility");
		// Only "true" or "yes", in any case, selects the older driver; anything else, including a
		// missing value, keeps the default driver.
		if(sybBelow15==null||sybBelow15.trim().length()==0)
			isSybBelow15=false;
		else if(sybBelow15.equalsIgnoreCase("true")||sybBelow15.equalsIgnoreCase("yes"))
			isSybBelow15=true;
		else
			isSybBelow15=false;

		// In this branch the charset parameter is replaced by the default, and encryptPassword
		// keeps its raw parameter value without normalizing.
		if(isSybBelow15==true)
		{
			driver="com.sybase.jdbc2.jdbc.SybDriver";
			charSet=defaultCharSet; 
		}
		else
		{
			// A blank, "NULL" or "none" charset makes the first computeMeasures call look up the
			// server charset, passing the default for that lookup.
			if(charSet==null||charSet.trim().length()==0||charSet.equalsIgnoreCase("NULL")||charSet.equalsIgnoreCase("none"))
			{
				charSet=defaultCharSet;
				isCharsetProcNeeded=true;
			}
			// Turns y, yes or true (trimmed, any case) into "true" and everything else, including
			// null, into "false".
			if(encryptPassword!=null&&(encryptPassword.trim().equalsIgnoreCase("y")|| encryptPassword.trim().equalsIgnoreCase("yes") || encryptPassword.trim().equalsIgnoreCase("true") ))
				encryptPassword="true";
			else
				encryptPassword="false"; 
		}

	}

	@Override
	public void computeMeasures(Hashtable machineConfig) 
	{

		// The lookup repeats until it returns a non-empty name; an empty result ends this run with
		// no measures added, and the next call tries again.
		if(isCharsetProcNeeded&&isFirstTime)
		{
			String charSetName=SybDbStats.getCharSetName(targetHost,portNo,user,passwd,charSet,encryptPassword,driver,isSybBelow15);
			System.out.println(" charSetName :"+charSetName);
			if(charSetName==null||charSetName.length()<=0)
			{
				isFirstTime =true;
				return;
			}
			else
			{
				charSet =charSetName;
				isFirstTime =false;
			}
		}
		SybDbStats dbStats=new SybDbStats(targetHost, portNo,"master", user,passwd,charSet, encryptPassword,driver,isSybBelow15);

		if(dbStats==null)
		{
			logToErrorFile("Error  :",entity,"Connection is null For targethost :"+targetHost);
			return;
		}
		double total = -1;
		double backgroundProcs = -1;
		double runningProcs = -1;
		double sleepingProcs = -1;
		double infectedProcs = -1;
		double blockedProcs= -1;
		double remoteIOProcs=-1;
		double stoppedProcs=-1;

		al_backgroundProcs=new ArrayList();
		al_runningProcs=new ArrayList();
		al_sleepingProcs=new ArrayList();
		al_infectedProcs=new ArrayList();
		al_blockedProcs=new ArrayList();
		al_remoteIOProcs=new ArrayList();
		al_stoppedProcs=new ArrayList();
		al_blockingProcs=new ArrayList();

		long srvSysProcesses=0;
		try 
		{
			String query="select spid, status, blocked, suid, loginame=suser_name(suid),"+		 		
							" db_name(dbid) AS DB_NAME, hostname , program_name ,"+
							" time_blocked, cpu , physical_io , memusage,cmd"+
							" from master.dbo.sysprocesses order by spid";


			System.out.println(entity+" query :"+query);
			ArrayList al_result=dbStats.executeQuery(query,delim);

			if((al_result!=null)&&(al_result.size()>0))
			{
				fullCmdTable=new Hashtable();
				Set blockingSpids=new HashSet();

				// Issued once on this connection, before the per-spid getCommandFor calls below.
				dbStats.execute("dbcc traceon(3604,1)");
				for(int i=0;i<al_result.size();i++)
				{
					String valueStr=(String)al_result.get(i);
					// The spid is the text before the first ';'; a row without ';' throws here,
					// the outer catch reports it and all measures stay -1.
					String spid=valueStr.substring(0, valueStr.indexOf(";"));
					if(spid!=null&&spid.length()>0)
					{
						String fullCmdStr=dbStats.getCommandFor(spid);

						if(fullCmdStr!=null&&fullCmdStr.length()>0)
							fullCmdTable.put(spid, fullCmdStr);
					}
				}
				for(int i=0;i<al_result.size();i++)
				{
					String valueStr=(String)al_result.get(i);
					StringTokenizer st_values=new StringTokenizer(valueStr,";");
					// StringTokenizer drops empty fields, so a row with an empty column has fewer
					// than 13 tokens and is left out of every list and count.
					if(st_values.countTokens()==13)
					{
						st_values.nextToken();//spid
						String procStatus=st_values.nextToken();
						String blocked=st_values.nextToken();
						st_values.nextToken();

						try
						{
							// A non-numeric blocked value is ignored; a positive one records the
							// row as blocked and its value as the spid of a blocker.
							if(blocked!=null && Long.parseLong(blocked)>0)
							{
								al_blockedProcs.add(valueStr);
								blockingSpids.add(blocked);
							}
						}catch(Exception exp){}

						if(procStatus!=null)
						{
							// Checks run in this order, so a status containing both "sleep" and
							// "remote" counts as sleeping; a status that matches none is counted
							// nowhere.
							if((procStatus.equalsIgnoreCase("running"))||(procStatus.equalsIgnoreCase("runnable")))
								al_runningProcs.add(valueStr);
							else if(procStatus.equalsIgnoreCase("background"))
								al_backgroundProcs.add(valueStr);
							else if(procStatus.equalsIgnoreCase("infected"))
								al_infectedProcs.add(valueStr);
							else if(procStatus.indexOf("sleep")>=0)											
							{
								srvSysProcesses++;
								al_sleepingProcs.add(valueStr);
							}
							else if(procStatus.indexOf("remote")>=0)											
								al_remoteIOProcs.add(valueStr);
							else if(procStatus.equalsIgnoreCase("stopped"))
								al_stoppedProcs.add(valueStr);
						}

					}
				}
				if(blockingSpids!=null&&blockingSpids.size()>0)
				{
					// A second pass is needed because a blocker's row can come before the row
					// naming it; spids are matched as exact strings.
					for(int i=0;i<al_result.size();i++)
					{
						String valueStr=(String)al_result.get(i);
						StringTokenizer st_values=new StringTokenizer(valueStr,";");
						if(st_values.countTokens()==13)
						{
							String spid=st_values.nextToken();
							if(blockingSpids.contains(spid))
							{
								al_blockingProcs.add(valueStr);
							}
						}
					}
				}

				blockedProcs=al_blockedProcs.size();
				runningProcs=al_runningProcs.size();
				backgroundProcs=al_backgroundProcs.size();
				infectedProcs=al_infectedProcs.size();
				sleepingProcs=srvSysProcesses;
				remoteIOProcs=al_remoteIOProcs.size();
				stoppedProcs=al_stoppedProcs.size();

				// Blocked rows are already counted under their status, so blocked is left out of
				// total; 3 running, 1 background and 10 sleeping give a total of 14 whatever
				// blocked is.
				total=runningProcs+backgroundProcs+infectedProcs+sleepingProcs+remoteIOProcs+stoppedProcs;
			}

		}
		catch(Exception exp)
		{
			System.out.println("Error occured while getting "+entity);
			exp.printStackTrace();
		}
		ArrayList al_measures=new ArrayList();

		al_measures.add(new Double(total));
		al_measures.add(new Double(backgroundProcs));
		al_measures.add(new Double(runningProcs));
		al_measures.add(new Double(sleepingProcs));
		al_measures.add(new Double(infectedProcs));
		al_measures.add(new Double(blockedProcs));
		// Remote IO and stopped counts are appended only when more than six output fields are
		// configured, so the first six positions stay fixed.
		if(numOutputFields>6)
		{
			al_measures.add(new Double(remoteIOProcs));
			al_measures.add(new Double(stoppedProcs));
		}
		// Reached even when the query failed, since it sits outside the try.
		dbStats.close();

		addNewMeasure(al_measures);
		System.out.println(entity+" al_measures :"+al_measures);
	}
}

/*
 * Tracks the uptime of each Oracle cluster instance and detects restarts between runs. Each run
 * queries gv$instance for every instance's startup time and the database's current time, then
 * computes uptime. It compares that uptime with the value the previous run saved in a per-target
 * state file; a smaller uptime means the instance restarted. Measures are reported per instance
 * label, and a restart also produces a detail line in ddHash, which OraRacUptimeTest_DD uploads
 * and freeTest clears. The file's last-modified time marks the previous sample and bounds the
 * reported downtime window.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraRacUptimeTest extends GenericTest
{
	private String username = "";
	private String password = "";
	private String oraSid	  		= "";
	private static final int i_measureCount = 3;
	private boolean service = true;	
	private String serviceName = ""; 
	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	/**
	 * The state file; its last-modified time, read at the start of each run, stands for the time
	 * of the previous sample.
	 */
	private File f = null;
	private boolean isReportMgrTime = true;
	/**
	 * Per instance label, the list of downtime detail lines; it is public so OraRacUptimeTest_DD
	 * can read it.
	 */
	public Hashtable ddHash = new Hashtable();
	private String installdir = "";
	private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	/**
	 * Detail-line separator shared by all instances, loaded in the constructor under the sync0
	 * lock.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	private String reportMgrTime = new String("");
	
	/**
	 * Previous uptimes in milliseconds, held as strings and read from the state file; reset at the
	 * start of each run.
	 */
	private Hashtable htprevuptimevalue = new Hashtable();
	/**
	 * True until a run finishes its row loop; while true, uptimes are saved but no restart check
	 * is made.
	 */
	private boolean isFirst = true;
	/**
	 * This run's uptimes in milliseconds, held as strings and keyed by instance label; this is
	 * what gets written to the state file.
	 */
	private Hashtable curUptime = new Hashtable();
	private static final double DEFAULT_MINUS_ONE = -1;
	private ArrayList prevInfoList=new ArrayList();

	public OraRacUptimeTest(String []args)
	{
		super(args);
		setMeasureCount(measureCount);
		// username falls back to the user parameter when absent.
		username 	= getValueForParam("username");
		if(username == null )
		{	
			username 	= getValueForParam("user");
		}
		password 	= getValueForParam("password");
		oraSid	  		= getValueForParam("orasid");
		serviceName = getValueForParam("servicename");
	
		// Unlike servicename, an empty username, password or SID is kept as is; only "NULL" and
		// "none" are cleared.
		if( username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none") )
		{
			username = "";
		}
		if( password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none") )
		{
			password = "";
		}
		if( oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none") )
		{
			oraSid = "";
		}
		if(serviceName == null || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length() == 0)
		{
			service = false;
		}
		reportMgrTime = getValueForParam("reportmanagertime");
		// Only "no" or "false" turn report-manager time off; a missing value leaves it on.
		if(reportMgrTime != null && (reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false")) )
		{
			isReportMgrTime = false;
		}
		else
		{
			isReportMgrTime = true;
		}
		// One state file per reporting name, host, port, SID and service name, so tests on
		// different targets don't share saved uptimes.
		installdir = EgInstallInfo.getInstallDir() + "/agent/logs/oraracuptime_" + reportingName + "_" + targetHost + "_" + portNo + "_" + oraSid + "_" + serviceName + ".log";
		f = new File(installdir);
		fixedTestPeriod = true;
		isDynamicInfoTest = true;
		// Checked again inside the static sync0 lock, so concurrent constructors look the
		// separator up only while it is still empty.
		if( 0 == fieldSep.length())
		{
			synchronized(sync0)
			{
				if( 0 == fieldSep.length() )
				{
					EgTesterInfo testerinfo = new EgTesterInfo("agent");
					fieldSep = testerinfo.getDDSeparator1();	
				}
			}	
		}
		needAgentlessDD = true;
	}

	@Override
	public void computeMeasures(Hashtable p_info)
    {
		
		Connection con = null;
		Statement st   = null;
		ResultSet rs   = null;
		String query  ="";
		double min_measure = -5.0,sec_measure = -5.0,dis_sec_measure = -5.0, avail_status = 0.0, repeat_status = 0.0, diff1 = 0.0;
		StringBuffer buf;
		// Taken before this run rewrites the file, so it is the time the previous run last saved
		// uptimes; File.lastModified gives 0 when the file doesn't exist.
		long fmDate = f.lastModified();
		String  fdate="";		
		String toDate="";
		// Both tables start empty each run; htprevuptimevalue is filled only from the file.
		htprevuptimevalue = new Hashtable();
		curUptime = new Hashtable();
		ArrayList list = new ArrayList();
		try{
				//Building the Query
				buf = new StringBuffer();
				buf.append("select ");
				// Startup time and SYSDATE both come from the database as text, so the difference
				// between them is measured on one clock.
				buf.append("'DB0'||inst_id,to_char(startup_time,'dd-mm-yyyy hh24:mi:ss') startup_time,(SELECT TO_CHAR (SYSDATE, 'DD-MM-YYYY HH24:MI:SS') FROM DUAL )");
				buf.append("from gv$instance");
				query = buf.toString();
				
				System.out.println("OraRacUptimeTest before getting connection" +" targetHost:" + targetHost + " CurrentTime:" +new Date());
				con = ConnectionManager.getOraClstrConn(entity,targetHost,portNo,oraSid,service,serviceName,username, password, debug);
				// With no connection, each instance from the last successful query is reported
				// with measureCount values of -1, and the run ends.
				if(con == null)
				{
						System.out.println("OraRacUptimeTest"+" connection is null" +" targetHost:" + targetHost + " CurrentTime:" +new Date() );
						logToErrorFile("Error"+"  :",entity,"Connection is null"+" for "+"targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName);
						
						for(int i=0;i<prevInfoList.size();i++){
							ArrayList measureList=new ArrayList();
							String info = (String)prevInfoList.get(i);
							for(int j=0; j<measureCount; j++)
							{
								 measureList.add(new Double(DEFAULT_MINUS_ONE));
							}
					System.out.println("Adding MeasureList :"+measureList);
					addNewMeasure(info,measureList);
								
						}
						return;
					
				}
				System.out.println("OraRacUptimeTest"+" connection is established" +" targetHost:" + targetHost + " CurrentTime:" + new Date());
				try
				{
					st = con.createStatement();	
				}catch(Exception e){
					e.printStackTrace();
					logToErrorFile("Error"+" :",entity+" Failed to Create Statement" + " "+"targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName,e.toString());
					closeConn(con);
					throw e;
				}
				System.out.println("OraRacUptimeTest"+" statement is created" +" targetHost:" + targetHost + " CurrentTime:" + new Date());
				
				System.out.println("OraRacUptimeTest"+" before executing query" +" targetHost:" + targetHost + " CurrentTime:" + new Date());
				rs = st.executeQuery(query);
				System.out.println("OraRacUptimeTest"+" after executing query" +" targetHost:" + targetHost + " CurrentTime:" + new Date());
				// Cleared only after the query has run, so a failed connection, statement or query
				// still reports -1 for the previous instances.
				prevInfoList=new ArrayList();
									
				while(rs.next())
				{
					
					String intstanceId = rs.getString(1);
					String starttime = rs.getString(2);
					String currenttime =rs.getString(3);
					currenttime = currenttime.trim();	
					starttime =   starttime.trim();
					// Both times are parsed with the same pattern; e.g. a startup at 10:00:00 and
					// a current time of 11:30:00 on the same day give mmdiff 5,400,000 ms and
					// mmmdiff 90.0 minutes.
					SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
					long cTime = (sdf.parse(starttime)).getTime();
					long uTime = (sdf.parse(currenttime)).getTime();
					long mmdiff = uTime - cTime;
					double mmmdiff = (double)mmdiff/(double)60000;
					double mmmmdiff = (double)mmdiff;
					
					// mmdiff is widened to double here, so the saved value reads like 5400000.0
					// and is later read back with Double.parseDouble.
					String cUptime = Double.toString(mmdiff);
					
					curUptime.put(intstanceId, new String(cUptime));
					// On the first run there is nothing to compare, so the measures are 0
					// restarts, -5.0 as the seconds value, and uptime in minutes.
					if(isFirst)
					{
						writeDoubleToFile();
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(0.0));
					    measureList.add(new Double(dis_sec_measure));
						measureList.add(new Double(mmmdiff));	
						addNewMeasure(intstanceId,measureList);
						prevInfoList.add(intstanceId);
					}
					else
					{
						// The file is read for every row; because htprevuptimevalue is cleared
						// only at the start of the run, a value read on the first row survives the
						// rewrites of the file by later rows.
						readDoubleFromFile();
						String pUptime = (String)htprevuptimevalue.get(intstanceId);
						// An instance with no saved uptime, such as one newly added, gets no
						// measures this run, but its uptime is still saved for the next run.
						if(pUptime == null)
						{
							System.out.println("Previous uptime is null in OraRacUptimeTest");
						}
						else
						{
						    double  prevUptime = Double.parseDouble(pUptime);
							// Measures are restart flag 1, uptime in seconds, and uptime in
							// minutes.
							if(mmmmdiff < prevUptime)
							{
								// uptime went down: the instance was restarted
								ArrayList measureList = new ArrayList();
								measureList.add(new Double(1.0));
								double tmpuptime = mmmmdiff/1000;
								measureList.add(new Double(tmpuptime));
								measureList.add(new Double(mmmdiff));	
								addNewMeasure(intstanceId,measureList);
								prevInfoList.add(intstanceId);

								double uptime = mmmmdiff/1000;
								Date fromDate = null;
								long mdifference = 0;
								String maintainence = "";
								String tail="";
								long fromTime;
								long toTime;
								// Downtime spans from the previous sample to the restart. With
								// report-manager time, both ends are set back from
								// dateInfo.egetUTCDate(): the start by the gap between the
								// database time and the previous save, the end by the uptime.
								// Otherwise the start is the file time and the end is the database
								// time minus the uptime, formatted with sdf.
								if(isReportMgrTime)
								{
									fromTime = dateInfo.egetUTCDate() - (uTime - fmDate);
									fdate = dateInfo.egetDate(fromTime);
									toTime = dateInfo.egetUTCDate() - ((long)uptime)*1000;
									toDate = dateInfo.egetDate(toTime);
								}
								else
								{
									fromTime = fmDate;
									fdate = sdf.format(new Date(fromTime));
									toTime = uTime-(((long)uptime)*1000);
									toDate = sdf.format(new Date(toTime));
								}
								mdifference = toTime - fromTime;
								
								// E.g. a previous save at 10:00:00 and a restart at 10:03:00 give
								// 180,000 ms and downMinutes of 3.0; a restart no later than the
								// previous save adds no line.
								if( mdifference > 0)
								{
									double downMinutes = mdifference/1000.0/60.0;
									if(checkMaintenance())
									{
										maintainence = "Yes";
									}
									else
									{
										maintainence = "No";
									}
									// Detail line: from time, to time, downtime minutes rounded to
									// four places, and whether maintenance was in effect, joined
									// by fieldSep.
									tail = (new StringBuffer(fdate)).append(fieldSep).append(toDate).append(fieldSep).append(round(downMinutes,4)).append(fieldSep).append(maintainence).toString();
									ArrayList vector = (ArrayList)ddHash.get(intstanceId);
			
									if(vector == null)
									{
										vector = new ArrayList();
										vector.add(tail);
										ddHash.put(intstanceId,vector);
									}
									else
									{
										vector.add(tail);
										ddHash.put(intstanceId,vector);
									}
								}

							}//if(mmmmdiff < prevUptime)
							else
							{
								ArrayList measureList = new ArrayList();
								// The second measure is the uptime gained since the previous save,
								// in seconds; e.g. 5,400,000 then 5,700,000 ms give 300.0.
								double outage = (mmmmdiff-prevUptime)/(double)1000;				
								measureList.add(new Double(0.0));
								measureList.add(new Double(outage));
								measureList.add(new Double(mmmdiff));	
								addNewMeasure(intstanceId,measureList);
								prevInfoList.add(intstanceId);
							}//else
						}//else for previous uptime is not null
						
					}//else for !first
					// Rewrites the file with every instance seen so far in this run.
					writeDoubleToFile();
				}//while(rs.next())
				// Reached only when every row succeeded; after a failure, the next run again skips
				// the restart check.
				isFirst = false;
				closeRs(rs);
				closeStmt(st);
				closeConn(con);
			}
			catch(Exception e1){
					System.out.println("Exception Occured in OraRacUptimeTest.computeMeasures():" + e1.toString());
					logToErrorFile("[OraRacUptimeTest] compute Measure()","Exception while uploading " ,e1.toString());
					e1.printStackTrace();
					// Every instance in prevInfoList gets -1 values; after the query has run, that
					// list holds only the instances added so far in this run.
					for(int i=0;i<prevInfoList.size();i++){
								
						ArrayList measureList=new ArrayList();
						String info = (String)prevInfoList.get(i);
						for(int j=0; j<measureCount; j++)
						{
						 measureList.add(new Double(DEFAULT_MINUS_ONE));
						}
						System.out.println("Adding MeasureList :"+measureList);
						addNewMeasure(info,measureList);
								
					}
	       }
		   finally
		   {
				closeRs(rs);
				closeStmt(st);
				closeConn(con);
		   }
	}
   
			/**
			 * Parses each line as label=value into htprevuptimevalue; a line without both parts
			 * throws, which is printed and stops the remaining lines from being read. A missing
			 * file leaves the table unchanged.
			 */
			private void readDoubleFromFile()
			{
			 try
			 {
				if( !f.exists() )
					return;
	            dis = new DataInputStream(new FileInputStream(f));
                String line = null;
				  for(;(line = dis.readLine()) != null;)
				  {
							StringTokenizer strtoken = new StringTokenizer(line,"=");
							String info   = strtoken.nextToken();
							String value = strtoken.nextToken();							
							htprevuptimevalue.put(info,new String(value));
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			   finally
			   {
					try
					{
						dis.close();
					}
					catch(Exception e)
					{}
					dis = null;
			   }
			}
			/**
			 * Truncates the file and writes one label=value line per entry of curUptime, which
			 * also moves its last-modified time forward for the next run's fmDate.
			 */
			private void writeDoubleToFile()
			{
				try
				{
					dos = new DataOutputStream(new FileOutputStream(f));
					Enumeration curuptimenm = curUptime.keys();
					while(curuptimenm.hasMoreElements())
					{
						String info = (String)curuptimenm.nextElement();
						String value = (String)curUptime.get(info);
						String val = info + "=" + value;
						dos.writeBytes(val);
						dos.writeBytes("\n");
						dos.flush();
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}finally{
					try
					{
						dos.close();	
					}catch(Exception e)
					{}
					dos = null;
				}
				
			}
			/**
			 * computeMeasures never clears ddHash, so this keeps detail lines from piling up
			 * across runs.
			 */
			@Override
			public void freeTest(){
				ddHash = new Hashtable();
	}

	//To close an opened Resultset object
	void closeRs(ResultSet rs)
	{
		try
		{
			if( rs != null)
				rs.close();
			rs = null;
		}
		catch(Exception ex)
		{
			rs = null;
		}
	}
	
	//To close an opened Statement object
	void closeStmt(Statement stmt)
	{
		try
		{
			if( stmt != null)
				stmt.close();
			stmt = null;
		}
		catch(Exception ex)
		{
			stmt = null;
		}
	}

	//To close an opened Connection object
	void closeConn(Connection conn)
	{
		try
		{
			if(conn != null)
				conn.close();
			conn = null;
		}
		catch(Exception ex)
		{
			conn = null;
		}
	}	
	/**
	 * Runs a single measurement cycle from the command line with an empty info table.
	 */
	public static void main( String a[] )
    {
		Hashtable p_info = new Hashtable();
        new OraRacUptimeTest(a).computeMeasures(p_info); 
    }	
}

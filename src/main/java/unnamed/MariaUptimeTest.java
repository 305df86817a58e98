/*
 * Polls a MariaDB server for its global Uptime status and reports three measures: a restart flag,
 * the seconds of uptime gained since the last run, and the uptime in minutes. The last uptime seen
 * is kept in a small file, one per host and port. The first run only writes that baseline. Later
 * runs read the stored value, compare it with the new one, and treat a smaller value as a restart.
 * On a restart, the downtime window is estimated from the file's last-modified time and the new
 * uptime. A separator-joined detail line is then added to mariaUptimeDDList, which
 * MariaUptimeTest_DD uploads and freeTest clears.
 */
package unnamed;

import com.eg.EgDateInfo;
import com.eg.IPV6Helper;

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
import java.util.Hashtable;

public class MariaUptimeTest extends MariaDBBase
{

	private String dbName = "";
	private String userName = "";
	private String password = "";
	/**
	 * True until the first reading. That first reading is written as the new baseline without any
	 * comparison, so a value left in the file by an earlier process is overwritten.
	 */
	private boolean isFirst = true;
	double prevValue =0.0;
	double diffuptime =0.0;
	double rebooted =0.0;

	private DataOutputStream dos =null;
	private DataInputStream dis = null;

	private File uptimeFile = null;
	
	/**
	 * Picks the clock for the downtime window: dateInfo's UTC time when true, or the local clock
	 * formatted as dd/MM/yyyy HH:mm:ss when false. It is false only for "no" or "false" in any
	 * case; a missing parameter counts as true.
	 */
	private boolean isReportMgrTime= true;

	/**
	 * Holds one line per detected restart with a positive downtime. MariaUptimeTest_DD reads it
	 * and freeTest replaces it.
	 */
	public ArrayList mariaUptimeDDList=  new ArrayList();

	private String installdir ="";
	private static EgDateInfo dateInfo = new EgDateInfo();
	/**
	 * Static, so all instances share it; it is filled once from the tester info in the
	 * constructor.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");

	

	private String reportMgrTime = new String("");

	public MariaUptimeTest(String[] args)
	{
		super(args);
		
		setMeasureCount(3);

		isNewDynamicInfoTest = true;

		dbName = getValueForParam("database");
		userName = getValueForParam("user");
		password = getValueForParam("password");

		// The database falls back to Performance_schema when missing, "NULL" or "none"; user and
		// password fall back to empty strings.
		if (dbName ==null || dbName.equalsIgnoreCase("NULL") || dbName.equalsIgnoreCase("none"))
		{
			dbName ="Performance_schema";
		}
		if (userName ==null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
		{
			userName ="";
		}
		if (password ==null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
		{
			password ="";
		}
		
		reportMgrTime = getValueForParam("reportmanagertime");

		if( reportMgrTime != null && ( reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false") ) )
		{
			isReportMgrTime = false;
		}
		else
		{
			isReportMgrTime = true;
		}
		// Despite its name, this holds the state file path, which varies with targetHost and
		// portNo so each server keeps its own baseline.
		installdir = EgInstallInfo.getInstallDir()+"/agent/logs/mariauptime_"+targetHost+"_"+portNo+".log";
		uptimeFile = new File(installdir);
		
		this.fixedTestPeriod = true;
		
		reportMgrTime = getValueForParam("reportmanagertime");


		if(reportMgrTime != null && ( reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false") ) )
			isReportMgrTime = false ;
		else
			isReportMgrTime = true;

		// Double-checked lock on sync0. The inner check skips the lookup for a thread that waited
		// while another thread filled the separator.
		if(fieldSep.length() == 0)
			synchronized( sync0 )
			{
				if(fieldSep.length() == 0)
				{
					EgTesterInfo testerInfo = new EgTesterInfo("agent");
					fieldSep = testerInfo.getDDSeparator1();
				}
			}
			
		 // Runs after the state file path is built, so the file name keeps the host as it was
		 // passed in.
		 targetHost = IPV6Helper.getValidIPAddress(targetHost);
		
		 
	}


	@Override
	public void computeMeasures(Hashtable prevDynamicInfo)
	{
		Statement s = null;
		ResultSet rs = null;
		Connection conn = null;
		
		ArrayList measure= new ArrayList();

		String strUptime = "";
		double uptime = -5;
		double uptimemin = 0;
		double[] newDynamicInfo = new double[1];

		// Read before this run writes the file, so it marks when the previous uptime was recorded:
		// the last moment the server was known to be up.
		long insfileTime = uptimeFile.lastModified();

		conn = getConnectionMaria(entity, targetHost, portNo, dbName, userName, password, true);
		
		// With no connection, all three measures are reported as -5.
		if(conn == null)
		{
			logToErrorFile("ERROR", entity, "Connection Null for this targetHost " + targetHost + " reportingName :" + reportingName + " Port number " + portNo);
			defaultMeasure();
			return;
		}
		
		try
		{
			s = conn.createStatement();
		
		}
		catch(Exception e)
		{
			logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo ,e.toString());
			closeConn(conn);
			e.printStackTrace();
			return;
		}
	
		try
		{
			// The value is in column 2, in seconds. A non-numeric value becomes -5 through
			// stringtoDouble.
			String query = "SHOW GLOBAL STATUS LIKE 'Uptime'";
			rs = s.executeQuery(query);
		
			while(rs.next())
			{
				strUptime = rs.getString(2);
				System.out.println(entity +"strUptime>>>>"+strUptime);
				uptime = stringtoDouble(strUptime);
				System.out.println(entity +"uptime>>>>"+uptime);
				newDynamicInfo[0] = uptime;
				// On the first reading the restart flag is 0, the gain is -5 and only minutes are
				// real; for example, 7200 s reports 120.0.
				if(isFirst)
				{
					isFirst = false;
					writeDoubleToFile( newDynamicInfo[0]);

					double uptimehis = newDynamicInfo[0];
					double repo_diffuptime = -5;						
					uptimemin = uptimehis / 60.0;
					measure.add(new Double(0.0));
					measure.add(new Double(repo_diffuptime));
					measure.add(new Double(uptimemin));
					addNewMeasure(measure);


				}
				else
				{
					uptime = newDynamicInfo[0];
					prevValue = readDoubleFromFile() ;
					System.out.println(entity +" prevValue::"+ prevValue);
					// an uptime below the stored one means the server restarted
					if(uptime <  prevValue)
					{
						// After a restart, all current uptime is new, so the second measure is the
						// uptime itself; for example, 90 s gives 1, 90, 1.5.
						uptimemin = uptime /60.0;	
						measure.add(new Double(1.0));
						measure.add(new Double(uptime));
						measure.add(new Double(uptimemin));
						addNewMeasure(measure);
						
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
						Date insExeDt = null;
						long starttime =0;
						long endtime = 0;

						String start = "";
						String end = "";

						long currentTime = System.currentTimeMillis();

						if(isReportMgrTime)
						{
							// Both ends are offset back from dateInfo's UTC now. The start
							// subtracts the file's age, the end subtracts the uptime. For example,
							// a file written 300 s ago and an uptime of 120 s give 180000 ms, or
							// 3.0 minutes.
							starttime = (dateInfo.egetUTCDate() - (currentTime - insfileTime));
							start =  dateInfo.egetDate(starttime);

							endtime = (dateInfo.egetUTCDate() - ((long)uptime * 1000));
							end =  dateInfo.egetDate(endtime);
						}
						else
						{
							starttime = insfileTime;
							start =   sdf.format(new Date(starttime));

							endtime = currentTime - ((long)uptime * 1000);
							end =  sdf.format(new Date(endtime));
						}

						// This is the boot moment minus the last recorded moment. When it is zero
						// or negative, no detail line is added.
						long downduration = endtime - starttime;
						System.out.println("this is down duration" + downduration);
						if( downduration > 0)
						{
							
							double downTimeInMins=(double)downduration/1000.0/60.0;
							String isScheduled="No";
							boolean isMaint=checkMaintenance();
							if (isMaint)
								isScheduled="Yes";
							// Fields are start, end, downtime minutes rounded to 4 places, and Yes
							// or No for a maintenance window.
							String dddata = start + fieldSep + end + fieldSep + round(downTimeInMins,4) + fieldSep + isScheduled;
							mariaUptimeDDList.add(dddata);
							if(debug) System.out.println("MariaUptimeTest ddLine : " + dddata);
						}
						
						
					}
					else
					{
						// This is the seconds gained since the stored reading; for example, going
						// from 7200 to 7500 gives 300.
						diffuptime = uptime - prevValue ;
						uptimemin = uptime /60.0;		
						measure.add(new Double(0.0));
						measure.add(new Double(diffuptime));
						measure.add(new Double(uptimemin));
						addNewMeasure(measure);
						System.out.println("MariaUptimeTest measure--->" + measure);
					}
						
				}
				// Written on every row, so the stored value and the file's modified time always
				// reflect the latest reading.
				writeDoubleToFile(newDynamicInfo[0]);

			}
	
		}
		catch (Exception e)
		{
			String exc=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, " Exception occurred in computeMeasures() for  targetHost :" + targetHost + "Port number :" + portNo + "Reporting Name :" + reportingName + "Error :" + exc );
			e.printStackTrace();
		}
		finally
		{
			closeRs(rs);
			closeStmt(s);
			closeConn(conn);
		}
	
	}

	/**
	 * Returns -5 for null or non-numeric text, the same marker the measures use for "no value".
	 */
	public double stringtoDouble(String strUptime) 
	{
		try
		{
			return Double.parseDouble(strUptime);
		}
		catch (Exception e)
		{
			return -5;
		}
	}

	public void defaultMeasure()
	{
		ArrayList measure = new ArrayList();
		measure.add(new Double(-5));
		measure.add(new Double(-5));
		measure.add(new Double(-5));
		addNewMeasure(measure);
	}
	public void ifnotcompatible()
	{
		ArrayList measure = new ArrayList();
		measure.add(new Double(-5));
		measure.add(new Double(-5));
		measure.add(new Double(-5));
		addNewMeasure(measure);
	}

	/**
	 * Truncates the file and stores a single 8-byte double. Errors are printed, not rethrown,
	 * including a failed close when the stream never opened.
	 */
	private void writeDoubleToFile(double uptime) 
	{
		try
		{
			dos = new DataOutputStream(new FileOutputStream(uptimeFile));
			dos.writeDouble(uptime);
			dos.flush();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				dos.close();
			}
			catch(Exception e)
			{
			}
			dos = null;
		}
	}

	// returns -5 when no previous uptime has been stored yet
	private double readDoubleFromFile()
	{
		// Stays 0.0 if the read throws, for example on a file shorter than 8 bytes; any
		// non-negative uptime is then taken as a normal gain.
		double value = 0.0;
		try
		{
			if(uptimeFile.exists())
			{
				dis =  new DataInputStream(new FileInputStream(uptimeFile));
				value = dis.readDouble();
			}
			else
				value = -5.0;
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
			{
			}
			dis = null;
		}
		return value;
	}
	@Override
	public void freeTest()
	{
		// Replacing the list means restart lines gathered before this call are not seen by the
		// next detail upload.
		mariaUptimeDDList   =new ArrayList();
	}

	public static void main(String args[])
	{

		// Runs a single poll with an empty previous-info table.
		MariaUptimeTest mariaUptimeTest = new MariaUptimeTest(args);
		Hashtable prevDynamicInfo = new Hashtable();
 	 	mariaUptimeTest.computeMeasures(prevDynamicInfo);
		
	}
}

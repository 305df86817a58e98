/*
 * Measures how long an Informix server has been up and detects restarts by comparing the current
 * uptime with the value stored in a file for each host and port. computeMeasures reads the boot
 * time from sysshmvals and turns it into uptime in seconds. It reports three values per run: a 0/1
 * restart flag, a seconds value, and the total uptime in minutes. When the uptime has dropped
 * below the stored value, it also builds a detail line (down start, down end, minutes, maintenance
 * flag) in ifxUptimeDDList, which IfxUptimeTest_DD reads and freeTest resets. The file's
 * last-modified time records when the server was last seen up.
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
import java.util.Hashtable;

public class IfxUptimeTest extends GenericTest
{
	private String dbName = "";

	private String userName = "";

	private String password = "";

	/**
	 * Held only in memory, so the first run after construction writes a baseline and never reads
	 * the file.
	 */
	private boolean isFirst = true;

	double prevValue = 0.0;

	double diffuptime = 0.0;

	double rebooted = 0.0;

	private DataOutputStream dos = null;

	private DataInputStream dis = null;

	/**
	 * The file holds one double, the uptime in seconds from the last run, and its modified time is
	 * used as the last moment the server was seen up.
	 */
	private File f = null;

	/**
	 * Chooses whether the detail line's times come from the manager clock through dateInfo or from
	 * this machine's clock.
	 */
	private boolean isReportMgrTime = true;

	public ArrayList ifxUptimeDDList = new ArrayList();

	private String installdir = "";

	public String instance;

	public String user;

	public String pwd = "";

	public String dblocale;

	public String clientlocale = "none";

	private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo(); // for
															// reportmanagertime
															// is enabled


	private static String fieldSep = new String(""); // field
																		// separator
																		// between
																		// fields

	private static String sync0 = new String("x"); // object for locking
															// to compute separator
															// for the first time
															// when the first object
															// of the test class is
															// created.

	private String reportMgrTime = new String("");

	public IfxUptimeTest(String[] params)
	{
		super(params);
		setMeasureCount(3);
		isNewDynamicInfoTest = true;

		instance = getValueForParam("instance");
		user = getValueForParam("user");
		pwd = getValueForParam("password");
		dblocale = getValueForParam("dblocale");
		clientlocale = getValueForParam("clientlocale");
		if (dblocale == null)
			dblocale = "none";
		if (clientlocale == null)
			clientlocale = "none";

		reportMgrTime = getValueForParam("reportmanagertime");  
		// Only "no" or "false", in any case, turn manager time off; a missing value or any other
		// value keeps it on.
		if ((reportMgrTime != null)
				&& (reportMgrTime.equalsIgnoreCase("no") || reportMgrTime
						.equalsIgnoreCase("false")))
			isReportMgrTime = false;
		else
			isReportMgrTime = true;

		// The path includes targetHost and portNo, so each monitored server keeps its own stored
		// uptime.
		installdir = EgInstallInfo.getInstallDir()+"/agent/logs/informixuptime_"+targetHost+"_"+portNo+".log";
		f = new File(installdir);
		fixedTestPeriod = true;
		reportMgrTime = getValueForParam("reportmanagertime"); // for reportmanagertime
		if ((this.reportMgrTime != null)
				&& (reportMgrTime.equalsIgnoreCase("no") || reportMgrTime
						.equalsIgnoreCase("false")))
			isReportMgrTime = false;
		else
			isReportMgrTime = true;

		// The first check skips the lock once the separator is set; the second, inside the lock,
		// stops a thread that waited from reading it again.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) // we need not read property again if other thread completed this.
				{
					EgTesterInfo egStart = new EgTesterInfo("agent");
					fieldSep = egStart.getDDSeparator1();
				}
				
			}
		}

	}

	@Override
	public void computeMeasures(Hashtable ddHash)
	{
		Statement statement = null;

		ResultSet resultset = null;

		Connection connection = null;

		ArrayList list = new ArrayList();

		String strToReturn = "";

		double retVal = -5;

		double measure2 = 0.0;

		double uptime[] = new double[1];

		// Read before this run rewrites the file, so it gives the time of the previous write.
		long fileDateInMillis = f.lastModified();
		InformixDbHelper ifxdb =new InformixDbHelper(targetHost, portNo, instance, user, pwd,dblocale,clientlocale);

		connection = ifxdb.getConnection();

		if (connection == null)
		{

			 logToErrorFile("ERROR",entity,
			 "Connection Null for this targetHost " + targetHost +
			 " reportingName :"+ reportingName +" Port number " + portNo);

			// With no connection, all three measures are reported as -5.
			defaultMeasure();
			return;
		}


		try
		{
			statement = connection.createStatement();
		}
		catch (Exception e)
		{

			 logToErrorFile("ERROR:",entity +" Failed to Create Statement targetHost :"+
			 targetHost +" reportingName :"+ reportingName +
			 " Port :"+portNo,e.toString());

			e.printStackTrace();
			// A failed statement returns without adding any measures.
			return;
		}
		try
		{
			resultset = statement.executeQuery("select dbinfo('UTC_TO_DATETIME',sh_boottime) from sysshmvals");

			while (resultset.next())
			{
				String strUptime =resultset.getString(1);
				System.out.println(entity+"strUptime>>>>"+strUptime);
				SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
				long time =  (sdf.parse(strUptime)).getTime();
				// Dividing a long by 1000 truncates to whole seconds before the result becomes a
				// double, so a boot 90,500 ms ago gives 90.0.
				double uptme	 = ((System.currentTimeMillis()) - time)/1000;
				System.out.println(entity+"uptime>>>>"+uptme);				

				uptime[0] = uptme;

				double curValue;

				// First run: an uptime of 7200 s reports 0, -5 and 120 minutes.
				if (isFirst)
				{
					isFirst = false;
					curValue = uptime[0];
					writeDoubleToFile(curValue);

					list.add(new Double(0.0));
					list.add(new Double(-5.0));
					list.add(new Double(curValue / 60.0));
					addNewMeasure(list);
				}
				else
				{

					curValue = uptime[0];

					prevValue = readDoubleFromFile();

					System.out.println(entity+" prevValue::" + prevValue);

					// Uptime smaller than the stored value means the server restarted between
					// runs; with 7200 stored and 300 now, it reports 1, 300 and 5.
					if (curValue < prevValue)
					{
						
						list.add(new Double(1.0));
						list.add(new Double(curValue));
						list.add(new Double(curValue / 60.0));
						addNewMeasure(list);

						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"dd/MM/yyyy HH:mm:ss");

						Date date = null;

						long standByTime = 0;

						long offSetVal = 0;

						long downTime = 0;

						String strStartTime = "";

						String strEndTime = "";

						long currMachTime = 0;// current machine time

						currMachTime = System.currentTimeMillis();

						

						// start of the down period comes from the last write of the uptime file,
						// its end from the current uptime; in manager time or in local time

						if (isReportMgrTime)
						{

							// The start of the down period is the last-seen moment (now minus the
							// file's age), and the end is the boot moment (now minus the uptime),
							// both shifted onto manager UTC time.
							standByTime =dateInfo.egetUTCDate() - (currMachTime - fileDateInMillis);
							strStartTime = dateInfo.egetDate(standByTime);

							downTime = (dateInfo.egetUTCDate()) - (long) curValue * 1000;
							strEndTime = dateInfo.egetDate(downTime);

						}
						else
						{

						    standByTime = fileDateInMillis;
							date = new Date(standByTime);
							strStartTime = dateFormat.format(date);

								downTime = currMachTime - ((long) curValue * 1000);
								date = new Date(downTime);
								strEndTime = dateFormat.format(date);

						}

						// Down time is the boot moment minus the last-seen moment: file written
						// 600 s ago with 300 s uptime gives 300,000 ms, which is 5 minutes.
						downTime -= standByTime;
						System.out.println("this is down duration"+downTime);

						// A zero or negative span, as when the file was written after the boot,
						// produces no detail line.
						if (downTime > 0) // make sure we record some valid values
						{
							// converting down time into minutes
							double downMinutes ;
							downMinutes = (downTime / (double) 1000);
							downMinutes = downMinutes / 60;

						

							String str = "No";

							boolean flag = checkMaintenance();
							if(flag)
								str = "Yes";
							else
								str = "No";

							// end of the maintenance part

							downMinutes = Double.parseDouble(this.round(downMinutes, 4));

							String ddLine = strStartTime + fieldSep + strEndTime + fieldSep
									+ downMinutes + fieldSep + str;
							ifxUptimeDDList.add(ddLine);

							if (debug)
								System.out.println("IfxUptimeTest_ex ddLine : "	+ ddLine);
						}

					}
					else
					{
						// Normal growth: with 7200 stored and 7500 now, it reports 0, 300 and 125
						// minutes.
						diffuptime = curValue - prevValue;

						double minutes = (curValue / (double) 60);
						list.add(new Double(0.0));
						list.add(new Double(diffuptime));
						list.add(new Double(minutes));
						addNewMeasure(list);
						System.out.println("IfxUptimeTest_ex measure--->"+list);
					}
					

				}
				// Written after each row, so the next run compares against this uptime and the
				// file's modified time moves to now.
				writeDoubleToFile(curValue);
			}

		}
		catch (Exception e)
		{
			String strStckTrc = EgInstallInfo.getStackTraceAsString(e);

			// After an exception no measures are added for this run.
			logToErrorFile("ERROR",entity,
					 " Exception occurred in computeMeasures() for  targetHost :"+
					 targetHost +"Port number :"+portNo+"Reporting Name :"+reportingName+"Error :"+
					 strStckTrc);
			e.printStackTrace();
			return;

		}
		finally
		{
			
			 // The result set, statement and connection are closed on both the normal and the
			 // exception path.
			 ifxdb.closeRs(resultset);
			 ifxdb.closeStmt(statement);
			 ifxdb.closeConn(connection);
		}

	}

	/**
	 * Returns -5 when the text cannot be parsed as a double.
	 */
	public double stringtoDouble(String tempString)
	{

		double ddd = -5;
		try
		{
			ddd = Double.parseDouble(tempString);
		}
		catch (Exception er)
		{
		}
		return ddd;
	}

	public void defaultMeasure()
	{
		ArrayList list = new ArrayList();
		list.add(new Double(-5.0));

		list.add(new Double(-5.0));
		list.add(new Double(-5.0));

		addNewMeasure(list);
	}

	public void ifnotcompatible()
	{
		ArrayList list = new ArrayList();
		list.add(new Double(-5.0));

		list.add(new Double(-5.0));

		list.add(new Double(-5.0));
		addNewMeasure(list);
	}

	/**
	 * Replaces the file's contents with exactly one double; any failure is only printed.
	 */
	private void writeDoubleToFile(double value)
	{

		try
		{
			dos = new DataOutputStream(new FileOutputStream(f));

			dos.writeDouble(value);
			dos.flush();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				dos.close();
			}
			catch (Exception ex)
			{

			}
			dos = null;
		}

	}

	/*
	 * 
	 * This Method is used to read the double from the file
	 */

	private double readDoubleFromFile()
	{
		double retValue = 0;

		try
		{
			// A missing file yields -5, and a failed read leaves the result at 0.
			if (f.exists())
			{
				dis = new DataInputStream(new FileInputStream(f));
				retValue = dis.readDouble();
			}
			else
			{
				retValue = -5;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (f.exists())
					dis.close();
			}
			catch (Exception ex)
			{

			}
			dis = null;
		}

		return retValue;

	}

	@Override
	public void freeTest()
	{
		// Starting a new list keeps IfxUptimeTest_DD from sending this run's restart lines again.
		ifxUptimeDDList = new ArrayList();
	}

	/**
	 * Builds the test from command-line parameters and runs one measurement.
	 */
	public static void main(String args[])
	{

    IfxUptimeTest obj =new IfxUptimeTest(args);
		
		obj.computeMeasures(new Hashtable());
	}

}

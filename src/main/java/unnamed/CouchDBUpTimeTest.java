/*
 * Polls CouchDB system metrics and reports the uptime as three measures: uptime in minutes, the
 * change in uptime since the last poll in seconds, and a reboot flag of 1 or 0. The last uptime is
 * kept as a single double in a log file for each target, and the file is rewritten after each poll
 * that has an uptime, so its modification time marks the previous good reading. When uptime falls
 * below the stored value, the poll counts as a reboot and builds ddLine (downtime start, end,
 * minutes, maintenance flag), which CouchDBUpTimeTest_DD reads. The first poll of an instance only
 * seeds the file and reports -5 for the change and the flag.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class CouchDBUpTimeTest extends CouchDBBase
{
	final long MINUTE_TO_SECONDS =60;
	private String installdir="";
	private File f=null;
	private DataOutputStream dos=null;
	private DataInputStream dis=null;
	boolean isFirstTime= true;
	double rebooted = 0;
	private String reportMgrTime= new String("");
	private boolean isReportMgrTime = true;
	public String ddLine = "";

	public CouchDBUpTimeTest(String[] args)
	{
		super(args);
		// The path holds reportingName, targetHost and portNo, so each monitored target keeps its
		// own stored uptime.
		installdir=EgInstallInfo.getInstallDir()+"/agent/logs/CouchUptime_ "+reportingName+"_"+targetHost+"_"+portNo+".log";
		f=new File(installdir);
		reportMgrTime=getValueForParam("reportmanagertime");
		// Only "no" or "false", in any case, turn manager time off; null or any other value keeps
		// it on.
		if (reportMgrTime!=null && (reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false")))
		{
			isReportMgrTime=false;
		}
		else
		{
			isReportMgrTime=true;
		}
	}

	double prev_Uptime = -5;
	public void debugComputeMeasures(Hashtable dummyHash, boolean uploadFlag)
	{
		String lm = "[debugComputeMeasures]";
		double rebootedFlag=0;
		double delta = -5.0;
		double uptime[] = new double[1];
		boolean hasUptime = false;
		// This is read before the file is rewritten below, so it is the time of the previous
		// poll's write and serves as the downtime start.
		long fileLastModified = f.lastModified();
		ArrayList measureList = new ArrayList();

		try
		{
			collectCouchDbMetrics();
			Hashtable metricHash = new Hashtable();
			metricHash = new Hashtable();
			metricHash = null;
          
			metricHash = getData(reportingName+":"+targetHost+":"+portNo);
			printOut(lm + " metricHash :" + metricHash);
			double uts =0;
			double upt =0;    
			if(metricHash!=null && metricHash.size()>0 && metricHash.containsKey("System_Metrics"))
			{
				Hashtable systemMetricsHash = (Hashtable)metricHash.get("System_Metrics");
				if(systemMetricsHash!=null && systemMetricsHash.size()>0 && systemMetricsHash.containsKey("uptime"))
				{
					uptime[0] =(Double)systemMetricsHash.get("uptime");
					hasUptime = true;
				}          
			}

			// With no data, or no uptime in it, every measure is sent as -1 and the uptime file is
			// left alone, so the next poll still compares against the last good value.
			if (!hasUptime)
			{
				measureList = new ArrayList();
				for (int i = 0; i < measureCount; i++)
				{
					measureList.add(new Double(-1));
				}
				addNewMeasure(measureList);
				putErrorMessageToLogfile(lm + " No uptime in data from getData()");
				return;
			}
			double uptimeInSeconds=0;
			// isFirstTime lives in the instance, so a new process always overwrites any stored
			// value and cannot detect a reboot on its first poll.
			if(isFirstTime)
			{
				isFirstTime = false;
				double uptimeInMinutes=0;
				uptimeInSeconds=uptime[0];
				writeDoubleToFile(uptimeInSeconds);
				uptimeInMinutes=uptimeInSeconds/MINUTE_TO_SECONDS ;
				measureList = new ArrayList();
				measureList.add( new Double(uptimeInMinutes));
				measureList.add( new Double(-5));
				measureList.add( new Double(-5));
				addNewMeasure(measureList);
			}
			else
			{
				double diff_Uptime;
				double uptimeInMinutes=0.0;
				uptimeInSeconds=uptime[0];              
				// A missing file gives -5, so no reboot is seen and the change becomes uptime + 5
				// (600 s gives 605). An unreadable or empty file gives 0.0.
				prev_Uptime = readDoubleFromFile();
				// Example: a stored 86400 s and a current 120 s count as a reboot, which reports 2
				// minutes, 120 and a flag of 1.
				if( uptimeInSeconds < prev_Uptime)
				{           
					printOut(" rebooted ");
					measureList = new ArrayList();
					measureList.add(new Double(uptimeInSeconds/MINUTE_TO_SECONDS));
					measureList.add(new Double(uptimeInSeconds));
					measureList.add(new Double(1));
					// main passes true, so measures are not sent; computeMeasures passes false.
					if(!uploadFlag)
					{
						addNewMeasure(measureList);
					}
					printOut(" measureList :" + measureList);              

					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
					Date date = null;
					long downStartTime=0;
					long downEndTime=0;
					String downStartBrownie = "";
					String downEndBrownie = "";
					long currTime = System.currentTimeMillis();
					if (isReportMgrTime)
					{
						// Both ends are measured back from the manager's UTC clock. With the file
						// written 300 s ago and an uptime of 120 s, the start is now - 300 s and
						// the end is now - 120 s, a downtime of 3 minutes.
						downStartTime = dateInfo.egetUTCDate() - (currTime - fileLastModified);
						downStartBrownie = dateInfo.egetDate(downStartTime);
						downEndTime = dateInfo.egetUTCDate() - ((long)uptimeInSeconds * 1000);
						downEndBrownie = dateInfo.egetDate(downEndTime);
					}
					else
					{
						// Without manager time, the same span is built from the local clock and
						// formatted with sdf.
						downStartTime = fileLastModified;
						date = new Date(downStartTime);
	                  	downStartBrownie = sdf.format(date);

	                   	downEndTime = currTime - ((long)uptimeInSeconds * 1000);
	                   	date=new Date(downEndTime);
	                 	downEndBrownie = sdf.format(date);
					}

	               	long secsAsDownTime = downEndTime - downStartTime;
	              	// If the uptime is longer than the time since the last write, the span is not
	              	// positive and ddLine keeps whatever it held before.
	              	if (secsAsDownTime > 0)
	               	{
	                	double mins = ((secsAsDownTime / 1000.0) / 60);
               			String isDuringMC = "No";

               			boolean isMC = checkMaintenance();
                		if (isMC)
                		{
                   			isDuringMC = "Yes";
                	   	}

                   		ddLine = downStartBrownie + fieldSep + downEndBrownie + fieldSep + round(mins, 4) + fieldSep + isDuringMC;
                   		System.out.println("ddLine :"+ddLine);
                	}
				}
	
				else
				{     
					diff_Uptime=uptimeInSeconds - prev_Uptime;
					uptimeInMinutes=uptimeInSeconds/MINUTE_TO_SECONDS;
	                   
					measureList = new ArrayList();
					measureList.add(new Double(uptimeInMinutes));
					measureList.add(new Double(diff_Uptime));
					measureList.add(new Double(0));
					if(!uploadFlag)
					{
						addNewMeasure(measureList);
					}
				}
			}
			printOut(" measureList :" + measureList);      
			// This also runs after a reboot, so the new, lower uptime becomes the baseline. An
			// exception above skips the write and keeps the old value.
			writeDoubleToFile(uptimeInSeconds);

		}
		catch(Exception e)
		{
			e.printStackTrace();
			putErrorMessageToLogfile(lm + " Exception while uploading targetHost:" + reportingName+":"+targetHost+":"+portNo + e.toString());
		}
	}

/**
 * Replaces the whole file with the 8-byte double. Failures are only printed, and the previous
 * content may be lost.
 */
private void writeDoubleToFile(double value)
{
	try
	{
		dos=new DataOutputStream(new FileOutputStream(f));
		dos.writeDouble(value);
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
		{}
			dos=null;
	}
}

/**
 * Returns -5 when the file does not exist, and 0.0 when opening or reading fails, for example when
 * the file is shorter than 8 bytes.
 */
private double readDoubleFromFile()
{
	double value=0.0;
		try
		{
			if(f.exists())
			{
				dis=new DataInputStream(new FileInputStream(f));
				value=dis.readDouble();
			}
			else
			{
				return -5;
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
			dis=null;
		}
	return value;
}

public void computeMeasures(Hashtable dummyHash)
{
	debugComputeMeasures(dummyHash, false);
}
/**
 * Polls every 3 seconds with uploadFlag set, so only the first poll sends measures.
 */
public static void main(String[] args)
{
CouchDBUpTimeTest obj=new CouchDBUpTimeTest(args);
	while(true)
	{
		int i=0;
		i++;
		try
		{
			Thread.sleep(3000);
		}
		catch(Exception e)
		{}
	obj.debugComputeMeasures(new Hashtable(), true);
	}
}
}

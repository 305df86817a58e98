/*
 * Reports MongoDB server uptime and restarts by comparing the "uptime" value in seconds, taken
 * from the base class's collected data, with the value saved in a per-host and per-port binary
 * file. Each computeMeasures call reads the previous uptime, emits three values (restart flag,
 * uptime change, uptime in minutes) and then overwrites the file with the current uptime. When
 * uptime has dropped, it also builds ddLine, a separator-joined record of the down period that
 * MongoUptimeTest_DD reads. The field separator is static and is loaded once under the sync0 lock
 * by the first instance built.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class MongoUptimeTest extends MongoDbBaseTest
{
	private boolean isFirst = true;
	/**
	 * prevValue and diffuptime hold the stored and changed uptime of the latest run and are
	 * overwritten on each call.
	 */
	double prevValue=0, diffuptime=0,rebooted=0;
	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	private File f=null;
	/**
	 * Chooses the clock used for the down-period timestamps: the manager UTC clock unless the
	 * reportmanagertime parameter is "no" or "false" in any case.
	 */
	private boolean isReportMgrTime = true;

	/**
	 * Public so the detail-diagnosis class can read it after computeMeasures; it is set only when
	 * a restart yields a positive down period.
	 */
	public String ddLine = "";
	private String installdir = "";
private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	private static String fieldSep = new String("");
private static String sync0 = new String("x");
private String reportMgrTime = new String("");

public MongoUptimeTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		// Host and port in the file name keep each monitored instance's baseline separate.
		installdir =  EgInstallInfo.getInstallDir() + "/agent/logs/mongodbuptime_" + targetHost + "_" + portNo + ".log";
		f = new File(installdir);
	reportMgrTime = getValueForParam("reportmanagertime");
	if (reportMgrTime != null && (reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false")))
	{
		isReportMgrTime = false; 
	}
	else
	{
		isReportMgrTime = true;
	}

	// Double-checked on the shared lock so that only one instance loads the separator, while later
	// constructors skip locking once it is set.
	if (fieldSep.length() == 0)
	{
		synchronized (sync0)
		{
			if (fieldSep.length() == 0)
			{
				EgTesterInfo egTesterObj = new EgTesterInfo("agent");
				fieldSep = egTesterObj.getDDSeparator1();
			}
		}
	}
	}//end of constructor

	public void computeMeasures(Hashtable arg0)
	{
		double[] uptimeNums = new double[1];
		double prevval = 0;
		ArrayList alist = new ArrayList();
		// Read before the file is rewritten at the end, so it gives the time of the previous run's
		// write, or 0 when no file exists.
		long filelastmodified = f.lastModified();	
		try
		{
			collectMetrics();
			Hashtable data = getData();
			if (data == null || data.size()==0)
			{
				return;
			}

			try
			{
				// A missing or non-Double uptime ends the run without updating the file.
				uptimeNums[0] = ((Double)data.get("uptime")).doubleValue()  ;
			}
			catch (Exception npe)
			{
				npe.printStackTrace();
				return;
			}

			// First run after agent start with no stored uptime: there is no baseline, so the first
			// measure is 0 and the second is -5.
			if (isFirst && !f.exists())
			{
				isFirst = false;
				uptimeNums[0]= (uptimeNums[0]);
				writeDoubleToFile(uptimeNums[0]);				
				alist.add(new Double(0));
				alist.add(new Double(-5));
				// Uptime in minutes, e.g. 7200 seconds gives 120.
				alist.add( new Double(uptimeNums[0]/60));

				addNewMeasure(alist);

			}
			else
			{
				uptimeNums[0]= (uptimeNums[0]);
				// Returns -5 when the file is missing and 0 when reading fails, so either case
				// leads to the non-restart branch for any uptime of at least -5.
				prevValue = readDoubleFromFile();

				// a lower uptime than at the last run means the server was restarted in between
				if(uptimeNums[0] < prevValue){
					// Restart flag 1; the second value is the new uptime itself rather than a
					// negative difference.
					alist.add(new Double(1));
					alist.add(new Double(uptimeNums[0]));
					alist.add(new Double(uptimeNums[0]/60));

					addNewMeasure(alist);

					long endtime=0, starttime=0;
					
					SimpleDateFormat sdf = new SimpleDateFormat ("dd/MM/yyyy HH:mm:ss");
					Date egDate = null;
					long l1=0l;
					long l2=0l;					
					String startText  = "";
					String endText  = "";
					
					
					
					long currtime = System.currentTimeMillis();	

					// down time runs from the last write of the uptime file to the restart of the server
					if (isReportMgrTime)
					{
						// Start is the manager clock minus the time since the last file write; end
						// is the manager clock minus the uptime. With uptime 300 s and the file
						// written 600 s ago, start is now-600000 ms and end is now-300000 ms.
						starttime = dateInfo.egetUTCDate() - (currtime - filelastmodified);
						startText = dateInfo.egetDate(starttime); 
						endtime=dateInfo.egetUTCDate()-( (long)uptimeNums[0] *1000l);
						endText = dateInfo.egetDate(endtime); 
			} 
					else
					{
						starttime = filelastmodified;
						startText = sdf.format(new Date(starttime)); 
						endtime=currtime-((long)uptimeNums[0] *1000l);
						endText = sdf.format(new Date(endtime));
					}

					// Milliseconds to minutes: the example above gives 300000 / 1000 / 60 = 5.
					double downduration = ((double) (endtime - starttime)/ 1000d)/ 60d;
					
					// A record is built only for a positive gap, i.e. when the restart happened
					// after the last file write.
					if(endtime>starttime){
						String isOnline = "No";
						// The fourth field is "Yes" when checkMaintenance reports true, otherwise
						// "No".
						boolean maintenance= checkMaintenance();
						if(maintenance){
							isOnline ="Yes";
			}
						ddLine = startText + fieldSep + endText + fieldSep + round(downduration,4) + fieldSep + isOnline  ;
		}

				} else {
				// Change since the last run, e.g. 3600 s stored and 3900 s now gives 300.
				diffuptime = uptimeNums[0]- prevValue;
				double uptimeMins = uptimeNums[0]/60;

				alist = new ArrayList();
			alist.add(new Double(0));
		alist.add(new Double(diffuptime));
		alist.add( new Double(uptimeMins));
				System.out.println("MongoUptimeTest reportingName::"+reportingName+"  measure::"+alist);
		addNewMeasure(alist);
			
			
				}
			}
			// The current uptime becomes the baseline for the next run on every path that reaches
			// here; on the first run the file is written twice with the same value.
			writeDoubleToFile(uptimeNums[0]);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Truncates the file and writes the value as eight bytes; errors are printed, and the close in
	 * finally swallows its own failures, including a null stream.
	 */
	private void writeDoubleToFile(double uptimeNum) {
		try {
			dos = new DataOutputStream(new FileOutputStream(f));
			dos.writeDouble(uptimeNum);
			dos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dos.close();
			} catch (Exception ex) {
			}
			dos = null;
		}
	}

	/**
	 * Returns the stored value, -5 if the file does not exist, or 0 if reading fails, e.g. an
	 * EOFException on a file shorter than eight bytes.
	 */
	private double readDoubleFromFile() {
		try {
			if (f.exists()) {
				dis = new DataInputStream(new FileInputStream(f));
				return dis.readDouble();
			} else {
				return -5.0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (Exception ex) {
			}
			dis = null;
		}
		return 0;
	}

	/**
	 * Runs a single measurement cycle with an empty table.
	 */
	public static void main(String args[])
	{
		MongoUptimeTest obj = new MongoUptimeTest(args);
		Hashtable measures = new Hashtable();
		obj.computeMeasures(measures);
	}

}

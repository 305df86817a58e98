package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Background jobs of the SAP system per job class (A, B, C), read from the job overview table
 * TBTCO through the Java Connector 3.x: jobs aborted in the last measure period, jobs running for
 * longer than cutoffMins minutes and released jobs whose planned start is more than cutoffMins
 * minutes past. Each class gets the measures in that order, and one detail table per measure keyed
 * by the class.
 */
public class AsAbapBGJobJco3Test extends AsAbapTblJco3Base
{
	private static final String JOB_FIELDS = "JOBNAME,JOBCOUNT,JOBCLASS,STATUS,SDLSTRTDT,SDLSTRTTM,STRTDATE,STRTTIME,ENDDATE,ENDTIME,SDLUNAME";
	private static final String[] JOB_CLASSES = {"A", "B", "C"};
	private static String sync0 = new String("x");

	/**
	 * job class -> detail lines of the jobs aborted in the last measure period
	 */
	public Hashtable abortedDDTbl = new Hashtable();
	/**
	 * job class -> detail lines of the long running jobs
	 */
	public Hashtable longRunningDDTbl = new Hashtable();
	/**
	 * job class -> for each delayed job a list: its detail line, then the delay in minutes
	 */
	public Hashtable newVeryDelayedDDTbl = new Hashtable();

	protected Hashtable jco3MeasureHashtable = new Hashtable();

	private long cutoffMins = 60;

	public AsAbapBGJobJco3Test(String args[])
	{
		super(args);
		setMeasureCount(3);
		isDynamicInfoTest = true;

		String cutoffStr = getValueForParam("cutoffMins");
		if (cutoffStr != null && !cutoffStr.equalsIgnoreCase("none")) {
			try {
				cutoffMins = Long.parseLong(cutoffStr.trim());
			} catch (Exception e) {
				printOut("ERROR : cutoffMins value " + cutoffStr + " could not be parsed : " + e.toString() + ". Set to 60");
				cutoffMins = 60;
			}
		}
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
	}

	/**
	 * Milliseconds of a TBTCO date (yyyyMMdd) and time (HHmmss); 0 when either is empty.
	 */
	private long jobTime(String date, String time)
	{
		if (date == null || date.length() < 8 || date.startsWith("0000") || time == null || time.length() < 6) {
			return 0;
		}
		return timeStampToMillsecond(date + "_" + time);
	}

	private void addRow(Hashtable tbl, String jobClass, Object row)
	{
		ArrayList rows = (ArrayList) tbl.get(jobClass);
		if (rows == null) {
			rows = new ArrayList();
			tbl.put(jobClass, rows);
		}
		rows.add(row);
	}

	public void computeMeasures(Hashtable data)
	{
		jco3MeasureHashtable = new Hashtable();
		abortedDDTbl = new Hashtable();
		longRunningDDTbl = new Hashtable();
		newVeryDelayedDDTbl = new Hashtable();

		ArrayList sysTime = getSystemTimestamp();
		if (sysTime == null) {
			printOut("ERROR : Unable to get the SAP system time. Background jobs are not checked");
			return;
		}
		long nowMillis = timeStampToMillsecond((String) sysTime.get(0) + "_" + (String) sysTime.get(1));
		long periodStart = nowMillis - measurePeriod;
		String fromDate = timestampSDF.format(new Date(periodStart)).substring(0, 8);

		ArrayList whereList = new ArrayList();
		whereList.add("( STATUS = 'A' AND ENDDATE >= '" + fromDate + "' )");
		whereList.add("OR STATUS = 'R' OR STATUS = 'S' OR STATUS = 'Y' OR STATUS = 'Z'");
		ArrayList jobs = getTblData("TBTCO", JOB_FIELDS, whereList);
		if (jobs == null) {
			printOut("ERROR : Could not read the job overview table TBTCO");
			return;
		}

		Hashtable counts = new Hashtable();
		for (int i = 0; i < JOB_CLASSES.length; i++) {
			ArrayList list = new ArrayList();
			list.add(new Double(0));
			list.add(new Double(0));
			list.add(new Double(0));
			counts.put(JOB_CLASSES[i], list);
		}

		for (int i = 0; i < jobs.size(); i++) {
			ArrayList row = (ArrayList) jobs.get(i);
			String jobName = (String) row.get(0);
			String jobCount = (String) row.get(1);
			String jobClass = ((String) row.get(2)).length() == 0 ? "C" : (String) row.get(2);
			String status = (String) row.get(3);
			long plannedStart = jobTime((String) row.get(4), (String) row.get(5));
			long start = jobTime((String) row.get(6), (String) row.get(7));
			long end = jobTime((String) row.get(8), (String) row.get(9));
			String user = ((String) row.get(10)).length() == 0 ? "-" : (String) row.get(10);

			ArrayList list = (ArrayList) counts.get(jobClass);
			if (list == null) {
				continue;
			}
			String startStr = start > 0 ? convertTimeStampForEG(timestampSDF.format(new Date(start))) : "-";
			String endStr = end > 0 ? convertTimeStampForEG(timestampSDF.format(new Date(end))) : "-";
			String plannedStr = plannedStart > 0 ? convertTimeStampForEG(timestampSDF.format(new Date(plannedStart))) : "-";

			if (status.equals("A")) {
				if (end >= periodStart) {
					list.set(0, new Double(((Double) list.get(0)).doubleValue() + 1));
					addRow(abortedDDTbl, jobClass, jobName + fieldSep + jobCount + fieldSep + user + fieldSep + startStr + fieldSep + endStr);
				}
			} else if (status.equals("R")) {
				long runMins = start > 0 ? (nowMillis - start) / 60000L : 0;
				if (start > 0 && runMins >= cutoffMins) {
					list.set(1, new Double(((Double) list.get(1)).doubleValue() + 1));
					addRow(longRunningDDTbl, jobClass, jobName + fieldSep + jobCount + fieldSep + user + fieldSep + startStr + fieldSep + runMins);
				}
			} else {
				long delayMins = plannedStart > 0 ? (nowMillis - plannedStart) / 60000L : 0;
				if (plannedStart > 0 && delayMins >= cutoffMins) {
					list.set(2, new Double(((Double) list.get(2)).doubleValue() + 1));
					ArrayList jobData = new ArrayList();
					jobData.add(jobName + fieldSep + jobCount + fieldSep + user + fieldSep + plannedStr);
					jobData.add(fieldSep + delayMins);
					addRow(newVeryDelayedDDTbl, jobClass, jobData);
				}
			}
		}

		for (int i = 0; i < JOB_CLASSES.length; i++) {
			jco3MeasureHashtable.put(JOB_CLASSES[i], counts.get(JOB_CLASSES[i]));
		}
		printOut("Background job measures : " + jco3MeasureHashtable);
	}

	public Hashtable getMeasureHashtable()
	{
		return jco3MeasureHashtable;
	}

	public static void main(String[] args)
	{
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}
		AsAbapBGJobJco3Test test = new AsAbapBGJobJco3Test(args);
		test.computeMeasures(new Hashtable());
		test.printOut("Aborted : " + test.abortedDDTbl);
		test.printOut("Long running : " + test.longRunningDDTbl);
		test.printOut("Delayed : " + test.newVeryDelayedDDTbl);
	}
}

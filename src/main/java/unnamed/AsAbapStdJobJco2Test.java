package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The SAP standard background jobs (jobs named SAP_*) of the last week, read from the job
 * overview table TBTCO through the Java Connector 2.x. For each job name the status of its latest
 * run and of the run before it are reported, with one detail line for each of the two runs.
 *
 * Status values: 0 canceled, 1 finished, 2 active, 3 ready, 4 released, 5 released/suspended,
 * 6 scheduled, -5 no such run.
 */
public class AsAbapStdJobJco2Test extends AsAbapTblJco2Base
{
	private static final String JOB_FIELDS = "JOBNAME,JOBCOUNT,STATUS,SDLSTRTDT,SDLSTRTTM,STRTDATE,STRTTIME,ENDDATE,ENDTIME,SDLUNAME";
	private static final long WEEK_MILLIS = 7L * 24 * 60 * 60 * 1000;
	private static String sync0 = new String("x");

	/**
	 * job name -> detail line of its latest run
	 */
	public Hashtable statusDDHashtable = new Hashtable();
	/**
	 * job name -> detail line of the run before the latest one
	 */
	public Hashtable prevStatusDDHashtable = new Hashtable();

	protected Hashtable jco2MeasureHashtable = new Hashtable();

	public AsAbapStdJobJco2Test(String args[])
	{
		super(args);
		setMeasureCount(2);
		isDynamicInfoTest = true;
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
	}

	private double statusValue(String status)
	{
		if (status.equals("A")) return 0;
		if (status.equals("F")) return 1;
		if (status.equals("R")) return 2;
		if (status.equals("Y")) return 3;
		if (status.equals("S")) return 4;
		if (status.equals("Z")) return 5;
		if (status.equals("P")) return 6;
		return -5;
	}

	private String statusText(String status)
	{
		if (status.equals("A")) return "Canceled";
		if (status.equals("F")) return "Finished";
		if (status.equals("R")) return "Active";
		if (status.equals("Y")) return "Ready";
		if (status.equals("S")) return "Released";
		if (status.equals("Z")) return "Released/Suspended";
		if (status.equals("P")) return "Scheduled";
		return status;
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

	private String egTime(long millis)
	{
		return millis > 0 ? convertTimeStampForEG(timestampSDF.format(new Date(millis))) : "-";
	}

	public void computeMeasures(Hashtable measures)
	{
		jco2MeasureHashtable = new Hashtable();
		statusDDHashtable = new Hashtable();
		prevStatusDDHashtable = new Hashtable();

		ArrayList sysTime = getSystemTimestamp();
		if (sysTime == null) {
			printOut("ERROR : Unable to get the SAP system time. Standard jobs are not checked");
			return;
		}
		long nowMillis = timeStampToMillsecond((String) sysTime.get(0) + "_" + (String) sysTime.get(1));
		String fromDate = timestampSDF.format(new Date(nowMillis - WEEK_MILLIS)).substring(0, 8);

		ArrayList whereList = new ArrayList();
		whereList.add("JOBNAME LIKE 'SAP_%' AND SDLSTRTDT >= '" + fromDate + "'");
		ArrayList jobs = getTblData("TBTCO", JOB_FIELDS, whereList);
		if (jobs == null) {
			printOut("ERROR : Could not read the job overview table TBTCO");
			return;
		}

		// job name -> runs that have started, latest first
		Hashtable runsTbl = new Hashtable();
		for (int i = 0; i < jobs.size(); i++) {
			ArrayList row = (ArrayList) jobs.get(i);
			String status = (String) row.get(2);
			long start = jobTime((String) row.get(5), (String) row.get(6));
			if (start == 0 || status.equals("S") || status.equals("P") || status.equals("Z")) {
				continue;
			}
			String jobName = (String) row.get(0);
			ArrayList runs = (ArrayList) runsTbl.get(jobName);
			if (runs == null) {
				runs = new ArrayList();
				runsTbl.put(jobName, runs);
			}
			int pos = runs.size();
			for (int j = 0; j < runs.size(); j++) {
				ArrayList other = (ArrayList) runs.get(j);
				if (start > jobTime((String) other.get(5), (String) other.get(6))) {
					pos = j;
					break;
				}
			}
			runs.add(pos, row);
		}

		Enumeration names = runsTbl.keys();
		while (names.hasMoreElements()) {
			String jobName = (String) names.nextElement();
			ArrayList runs = (ArrayList) runsTbl.get(jobName);
			ArrayList measureList = new ArrayList();
			for (int r = 0; r < 2; r++) {
				if (r >= runs.size()) {
					measureList.add(new Double(-5));
					continue;
				}
				ArrayList row = (ArrayList) runs.get(r);
				String status = (String) row.get(2);
				measureList.add(new Double(statusValue(status)));

				long start = jobTime((String) row.get(5), (String) row.get(6));
				long end = jobTime((String) row.get(7), (String) row.get(8));
				String duration = end > 0 ? String.valueOf(roundDouble((end - start) / 60000.0, 2)) : "-";
				String user = ((String) row.get(9)).length() == 0 ? "-" : (String) row.get(9);
				String line = (String) row.get(1) + fieldSep + statusText(status) + fieldSep + user + fieldSep
						+ egTime(start) + fieldSep + egTime(end) + fieldSep + duration;
				ArrayList lines = new ArrayList();
				lines.add(line);
				if (r == 0) {
					statusDDHashtable.put(jobName, lines);
				} else {
					prevStatusDDHashtable.put(jobName, lines);
				}
			}
			jco2MeasureHashtable.put(jobName, measureList);
		}
		printOut("Standard job measures : " + jco2MeasureHashtable);
	}

	public Hashtable getMeasureHashtable()
	{
		return jco2MeasureHashtable;
	}

	public static void main(String[] args)
	{
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}
		AsAbapStdJobJco2Test test = new AsAbapStdJobJco2Test(args);
		test.computeMeasures(new Hashtable());
		test.printOut("Status : " + test.statusDDHashtable);
		test.printOut("Previous status : " + test.prevStatusDDHashtable);
	}
}

package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Counts the NetScaler high availability events found in the log since the last read: system
 * stopped (STOPSYS), HA propagation failed (HAPROP_FAILED), HA propagation succeeded
 * (HAPROP_SUCCESS), HA node state changes (HA_STATECHANGE) and cluster state changes
 * (CLUSTER_STATECHANGE). The text after each event name is kept for detailed diagnosis.
 */
public class NSHATest extends NSLogBase
{
	String logFilePath = "";
	String searchString = "";
	String searchStringIdx = "";
	int searchIdx = 0;
	ArrayList dd_NSSysStopped = new ArrayList();
	ArrayList dd_haFailed = new ArrayList();
	ArrayList dd_haSuccess = new ArrayList();
	ArrayList dd_haStateChanged = new ArrayList();
	ArrayList dd_clusterStateChanged = new ArrayList();

	private static final String SYSTEM_STOPPED = "STOPSYS";
	private static final String HA_PROPAGATION_FAILED = "HAPROP_FAILED";
	private static final String HA_PROPAGATION_SUCCESS = "HAPROP_SUCCESS";
	private static final String HA_STATE_CHANGE = "HA_STATECHANGE";
	private static final String CLUSTER_STATE_CHANGE = "CLUSTER_STATECHANGE";

	public NSHATest(String args[])
	{
		super(args);

		setMeasureCount(5);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		fixedTestPeriod = true;

		logFilePath = getValueForParam("log_file_path");
		searchString = getValueForParam("search_string");
		if (searchString != null)
			searchString = searchString.trim();
		searchStringIdx = getValueForParam("search_string_index");
		if (searchStringIdx != null)
			searchStringIdx = searchStringIdx.trim();
		try
		{
			// A missing or invalid index stays 0, which means the whole line is searched.
			searchIdx = Integer.parseInt(searchStringIdx);
		} catch (Exception ex) {}

		if (logFilePath == null || logFilePath.trim().length() == 0 || logFilePath.equalsIgnoreCase("NULL") || logFilePath.equalsIgnoreCase("none"))
		{
			logToErrorFile("Error", this.entity, "NetScalar : logFilePath is not valid ..");
		}
	}

	/**
	 * Reports, in this order, the number of system stopped, HA propagation failed, HA propagation
	 * succeeded, HA state change and cluster state change events read since the last run. If
	 * collection fails, no measure is added.
	 */
	@Override
	public void computeMeasures(Hashtable measures)
	{
		ArrayList al = new ArrayList();
		try
		{
			boolean callStatus = collectValues(logFilePath, searchString, searchIdx);
			if (callStatus == false)
			{
				System.out.println(reportingName + "[NSHATest] Unable to collect data");
				return;
			}

			ArrayList newUpdatedLines = getNewUpdatedLines(reportingName);
			if (newUpdatedLines != null && newUpdatedLines.size() > 0) {
				for (int i = 0; i < newUpdatedLines.size(); i++) {
					String line = (String) newUpdatedLines.get(i);
					if (line == null)
						continue;
					// A line goes only into the first list whose event name it holds.
					if (line.indexOf(SYSTEM_STOPPED) > -1) {
						dd_NSSysStopped.add(line.substring(line.indexOf(SYSTEM_STOPPED) + SYSTEM_STOPPED.length()));
					} else if (line.indexOf(HA_PROPAGATION_FAILED) > -1) {
						dd_haFailed.add(line.substring(line.indexOf(HA_PROPAGATION_FAILED) + HA_PROPAGATION_FAILED.length()));
					} else if (line.indexOf(HA_PROPAGATION_SUCCESS) > -1) {
						dd_haSuccess.add(line.substring(line.indexOf(HA_PROPAGATION_SUCCESS) + HA_PROPAGATION_SUCCESS.length()));
					} else if (line.indexOf(CLUSTER_STATE_CHANGE) > -1) {
						dd_clusterStateChanged.add(line.substring(line.indexOf(CLUSTER_STATE_CHANGE) + CLUSTER_STATE_CHANGE.length()));
					} else if (line.indexOf(HA_STATE_CHANGE) > -1) {
						dd_haStateChanged.add(line.substring(line.indexOf(HA_STATE_CHANGE) + HA_STATE_CHANGE.length()));
					}
				}
			}
		}
		catch (Exception e) {
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", this.entity, stackTrace);
		}

		al.add(new Double(dd_NSSysStopped.size()));
		al.add(new Double(dd_haFailed.size()));
		al.add(new Double(dd_haSuccess.size()));
		al.add(new Double(dd_haStateChanged.size()));
		al.add(new Double(dd_clusterStateChanged.size()));
		addNewMeasure(al);
	}

	/**
	 * Starts each interval with empty lists, so the counts cover only lines read since the last
	 * run.
	 */
	@Override
	public void freeTest() {
		dd_NSSysStopped = new ArrayList();
		dd_haFailed = new ArrayList();
		dd_haSuccess = new ArrayList();
		dd_haStateChanged = new ArrayList();
		dd_clusterStateChanged = new ArrayList();
	}

	public static void main(String[] args)
	{
		NSHATest test = new NSHATest(args);
		test.computeMeasures(new Hashtable());
	}
}

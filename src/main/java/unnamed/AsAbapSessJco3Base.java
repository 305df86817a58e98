package unnamed;

import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The load the dialog steps of the last measure period put on the SAP application server, per
 * user, per transaction and per task type, from the statistical records of the server
 * (SAPWL_STATREC_FROM_REMOTE_SYS) read through the Java Connector 3.x. The records are read once
 * per measure period for each server and shared by the user, transaction and task load tests.
 *
 * getData("USERS" / "TRANSACTIONS" / "TASKS") gives name -> (metric -> Double), with the metrics
 * of finalMetricsList, and for each metric M the detailed diagnosis rows under M_DD: the steps
 * with the largest values, largest first.
 */
public class AsAbapSessJco3Base extends AsAbapJco3Base
{
	protected static final ArrayList finalMetricsList = new ArrayList();
	protected static final ArrayList taskTypesList = new ArrayList();
	protected static final ArrayList dummyMeasuresList = new ArrayList();
	private static final Hashtable taskTypeNames = new Hashtable();

	// detailed diagnosis rows kept for each metric
	private static final int MAX_DD_ROWS = 10;

	private static Hashtable ht_data = new Hashtable();
	private static Hashtable ht_lastTime = new Hashtable();
	private static String syncString = new String("SAPSESS");

	static {
		// average response time per step (secs)
		finalMetricsList.add("RESPTI");
		// average wait time for a work process per step (secs)
		finalMetricsList.add("QUEUETI");
		// average database request time per step (secs)
		finalMetricsList.add("DBREQTIME");
		// average memory used per step (KB)
		finalMetricsList.add("MEMORY");
		// largest response time of a step (secs)
		finalMetricsList.add("STEP_RESPTI");
		// dialog steps started
		finalMetricsList.add("NEW_TRANS");

		for (int i = 0; i < finalMetricsList.size(); i++) {
			dummyMeasuresList.add(NaDbl);
		}

		taskTypeNames.put("01", "DIALOG");
		taskTypeNames.put("02", "UPDATE");
		taskTypeNames.put("03", "SPOOL");
		taskTypeNames.put("04", "BACKGROUND");
		taskTypeNames.put("05", "ENQUEUE");
		taskTypeNames.put("06", "BUF.SYNC");
		taskTypeNames.put("07", "AUTOABAP");
		taskTypeNames.put("08", "UPDATE2");
		taskTypeNames.put("FE", "RFC");
		taskTypeNames.put("FC", "HTTP");

		taskTypesList.add("DIALOG");
		taskTypesList.add("UPDATE");
		taskTypesList.add("SPOOL");
		taskTypesList.add("BACKGROUND");
		taskTypesList.add("AUTOABAP");
		taskTypesList.add("UPDATE2");
		taskTypesList.add("RFC");
	}

	public AsAbapSessJco3Base(String args[])
	{
		super(args);
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable passedValues)
	{
		collectData();
	}

	/**
	 * Reads the statistical records of the last measure period again when 90% of the measure
	 * period has passed since the last read for this server.
	 */
	private void collectData()
	{
		synchronized (syncString) {
			Long last = (Long) ht_lastTime.get(thisServer);
			if (last != null && (System.currentTimeMillis() - last.longValue()) < 0.9 * measurePeriod) {
				return;
			}
			ht_lastTime.put(thisServer, new Long(System.currentTimeMillis()));
		}

		ArrayList window = getEndAndStartTimestamps(measurePeriod);
		if (window == null) {
			printOut("ERROR : Unable to get the SAP system time. Statistical records are not read");
			return;
		}
		JCoFunction function = getFunction("SAPWL_STATREC_FROM_REMOTE_SYS");
		if (function == null) {
			return;
		}
		try {
			JCoParameterList imports = function.getImportParameterList();
			imports.setValue("READ_START_DATE", (String) window.get(2));
			imports.setValue("READ_START_TIME", (String) window.get(3));
			imports.setValue("READ_END_DATE", (String) window.get(0));
			imports.setValue("READ_END_TIME", (String) window.get(1));
			setSessID();
			executeFunction(function, false);
		} catch (Exception e) {
			printOut("Error : Exception while executing SAPWL_STATREC_FROM_REMOTE_SYS : " + e.toString());
			logToErrorFile("ERROR", entity, "Exception while executing SAPWL_STATREC_FROM_REMOTE_SYS : " + e.toString());
			endSession();
			return;
		}
		endSession();

		Hashtable users = new Hashtable();
		Hashtable trans = new Hashtable();
		Hashtable tasks = new Hashtable();
		JCoTable records = function.getTableParameterList().getTable("V2_NORMAL_RECORDS");
		for (int i = 0; i < records.getNumRows(); i++) {
			records.setRow(i);
			JCoStructure head = records.getStructure("HEAD");
			String user = head.getString("ACCOUNT").trim();
			String tcode = head.getString("TCODE").trim();
			if (tcode.length() == 0) {
				tcode = head.getString("REPORT").trim();
			}
			String taskCode = head.getString("TASKTYPE").trim().toUpperCase();
			String task = (String) taskTypeNames.get(taskCode);
			if (task == null) {
				task = taskCode;
			}
			double resp = toDouble(head.getString("RESPTI")) / 1000.0;
			double queue = toDouble(head.getString("QUEUETI")) / 1000.0;
			double dbReq = toDouble(head.getString("DBREQTIME")) / 1000.0;
			double memory = toDouble(head.getString("MEMSUM"));
			String endTime = convertTimeStampForEG(removeString(head.getString("ENDDATE"), "-") + "_" + removeString(head.getString("ENDTIME"), ":"));

			ArrayList step = new ArrayList();
			step.add(user.length() == 0 ? "-" : user);
			step.add(tcode.length() == 0 ? "-" : tcode);
			step.add(task);
			step.add(endTime);
			step.add(new Double(resp));
			step.add(new Double(queue));
			step.add(new Double(dbReq));
			step.add(new Double(memory));

			addStep(users, user.length() == 0 ? "-" : user, step);
			addStep(trans, tcode.length() == 0 ? "-" : tcode, step);
			addStep(tasks, task, step);
		}
		finish(users);
		finish(trans);
		finish(tasks);

		Hashtable data = new Hashtable();
		data.put("USERS", users);
		data.put("TRANSACTIONS", trans);
		data.put("TASKS", tasks);
		ht_data.put(thisServer, data);
		printOut("Read " + records.getNumRows() + " statistical records");
	}

	private double toDouble(String s)
	{
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Adds one step to the sums of name, and to the detailed diagnosis rows of each metric.
	 */
	private void addStep(Hashtable tbl, String name, ArrayList step)
	{
		Hashtable item = (Hashtable) tbl.get(name);
		if (item == null) {
			item = new Hashtable();
			item.put("STEPS", new Double(0));
			item.put("RESPTI", new Double(0));
			item.put("QUEUETI", new Double(0));
			item.put("DBREQTIME", new Double(0));
			item.put("MEMORY", new Double(0));
			item.put("STEP_RESPTI", new Double(0));
			for (int i = 0; i < finalMetricsList.size(); i++) {
				item.put(finalMetricsList.get(i) + "_DD", new ArrayList());
			}
			tbl.put(name, item);
		}
		item.put("STEPS", new Double(((Double) item.get("STEPS")).doubleValue() + 1));
		item.put("RESPTI", new Double(((Double) item.get("RESPTI")).doubleValue() + ((Double) step.get(4)).doubleValue()));
		item.put("QUEUETI", new Double(((Double) item.get("QUEUETI")).doubleValue() + ((Double) step.get(5)).doubleValue()));
		item.put("DBREQTIME", new Double(((Double) item.get("DBREQTIME")).doubleValue() + ((Double) step.get(6)).doubleValue()));
		item.put("MEMORY", new Double(((Double) item.get("MEMORY")).doubleValue() + ((Double) step.get(7)).doubleValue()));
		if (((Double) step.get(4)).doubleValue() > ((Double) item.get("STEP_RESPTI")).doubleValue()) {
			item.put("STEP_RESPTI", step.get(4));
		}
		addToSortedList((ArrayList) item.get("RESPTI_DD"), 4, step, MAX_DD_ROWS);
		addToSortedList((ArrayList) item.get("STEP_RESPTI_DD"), 4, step, MAX_DD_ROWS);
		addToSortedList((ArrayList) item.get("QUEUETI_DD"), 5, step, MAX_DD_ROWS);
		addToSortedList((ArrayList) item.get("DBREQTIME_DD"), 6, step, MAX_DD_ROWS);
		addToSortedList((ArrayList) item.get("MEMORY_DD"), 7, step, MAX_DD_ROWS);
		ArrayList newTrans = (ArrayList) item.get("NEW_TRANS_DD");
		if (newTrans.size() < MAX_DD_ROWS) {
			newTrans.add(step);
		}
	}

	/**
	 * Turns the sums of each name into averages per step.
	 */
	private void finish(Hashtable tbl)
	{
		Enumeration names = tbl.keys();
		while (names.hasMoreElements()) {
			Hashtable item = (Hashtable) tbl.get(names.nextElement());
			double steps = ((Double) item.get("STEPS")).doubleValue();
			item.put("RESPTI", new Double(roundDouble(((Double) item.get("RESPTI")).doubleValue() / steps, 3)));
			item.put("QUEUETI", new Double(roundDouble(((Double) item.get("QUEUETI")).doubleValue() / steps, 3)));
			item.put("DBREQTIME", new Double(roundDouble(((Double) item.get("DBREQTIME")).doubleValue() / steps, 3)));
			item.put("MEMORY", new Double(roundDouble(((Double) item.get("MEMORY")).doubleValue() / steps, 2)));
			item.put("NEW_TRANS", new Double(steps));
		}
	}

	/**
	 * "USERS", "TRANSACTIONS" or "TASKS": name -> (metric -> value, metric_DD -> rows); null when
	 * nothing could be read.
	 */
	public Hashtable getData(String which)
	{
		collectData();
		Hashtable data = (Hashtable) ht_data.get(thisServer);
		if (data == null) {
			return null;
		}
		return (Hashtable) data.get(which);
	}

	private ArrayList getDDLists(String which, String name, String cfgName)
	{
		Hashtable data = (Hashtable) ht_data.get(thisServer);
		if (data == null) {
			return null;
		}
		Hashtable item = (Hashtable) ((Hashtable) data.get(which)).get(name);
		if (item == null) {
			return null;
		}
		return (ArrayList) item.get(cfgName);
	}

	public ArrayList getUserDDLists(String srv, String cfgName)
	{
		return getDDLists("USERS", srv, cfgName);
	}

	public ArrayList getTransDDLists(String tran, String cfgName)
	{
		return getDDLists("TRANSACTIONS", tran, cfgName);
	}

	public ArrayList getTaskTypeDDLists(String taskType, String cfgName)
	{
		return getDDLists("TASKS", taskType, cfgName);
	}
}

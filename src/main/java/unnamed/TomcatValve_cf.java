/*
 * Produces one configuration row per Tomcat valve, with eight text columns: directory, pattern,
 * prefix, resolveHosts, suffix, rotatable, condition and fileDateFormat. The rows come from JMX
 * Valve MBeans when viaJmx is set, with each attribute stored as its toString text or as "-" when
 * absent. Otherwise they come from "ReqProcessor:" lines of the URL output, split at | and *
 * characters. Any exception sets configError and ends the run, including those raised for a null
 * domain, null URL output or an error-marker line; rows added before it stay. Debug printing
 * depends on two static flags that main sets from its arguments.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/** 
 * 			Extented Description : Config test for Valve
*/

public class TomcatValve_cf extends EgTomcatBase {

	private static final String currntClassName = "TomcatValve_cf";

	private static boolean isDebug = false;

	private static boolean isDebug_methodEntryExit = false;

	/**
	 * Used as the level label when an exception is logged.
	 */
	public static final String CONST_EXCEPTION = "EXCEPTION";

	/**
	 * Used as the level label for ordinary debug lines.
	 */
	public static final String CONST_DEBUG = "DEBUG";

	private final String CONSTANT_HYPEN = "-";

	/**
	 * Text that marks a failure in the fetched output. Any line containing it aborts the run.
	 */
	private final String JSP_ERROR_MSG = "Issue occured. ";

	/**
	 * MBean pattern for the JMX query of every valve.
	 */
	String mbeanObjectName = ":type=Valve,*";

	String directory = "directory";

	String pattern = "pattern";

	String prefix = "prefix";

	String resolveHosts = "resolveHosts";

	String suffix = "suffix";

	String rotatable = "rotatable";

	String condition = "condition";

	String fileDateFormat = "fileDateFormat";

	// ----------------------------------------------------------------------------------
	/**
	 * Constructor for the TomcatValve_cf object
	 * 
	 * @param mpinfo
	 */
	// ----------------------------------------------------------------------------------
	public TomcatValve_cf(String[] mpinfo) {
		super(mpinfo);

		setMeasureCount(9);

		setConfigInfoTestFlag(true);
	}

	// ----------------------------------------------------------------------------------
	/**
	 * Objective	: This method collects measures for given TestId.
	 * 
	 * @paramlist  any extra parameters
	 */
	// ----------------------------------------------------------------------------------
	public void computeMeasures(Hashtable paramlist) {

		String methodName = "computeMeasures";

		try {

			if (isDebug_methodEntryExit)
				logForDebug(CONST_DEBUG, currntClassName, methodName,
						"Entered", null);
			if (isDebug)
				logForDebug(CONST_DEBUG, currntClassName, methodName,
						"paramlist: " + paramlist, null);

			if (viaJmx) {
				// In case of JMX, we get the output in hashtable
				Hashtable resultTable = getResultsForConfig(mbeanObjectName);

				if (isDebug)
					logForDebug(CONST_DEBUG, currntClassName, methodName,
							"resultTable: " + resultTable, null);
				// Checked after the query. A null domain is treated as a connection failure, so
				// any result is dropped.
				if (domain == null)
					throw new Exception("Some issue in JMX connectivity.");

				if ((resultTable != null) && (resultTable.size() > 0)) {

				
					// The array order is the column order of every JMX row.
					String[] arrCurAttr = {directory, pattern, prefix,
							resolveHosts, suffix, rotatable, condition,
							fileDateFormat};//Declaring the attributes list 


					
					Iterator it = resultTable.keySet().iterator();

					while (it.hasNext()) {
						Object curDescriptor = it.next();
						Object curResultTable = resultTable
								.get(curDescriptor); // key

						if (curResultTable != null
								&& ((Hashtable) curResultTable).size() != 0) {
							Hashtable data = (Hashtable) curResultTable;

							ArrayList measureList = new ArrayList();
							for (int j = 0; j < arrCurAttr.length; j++) {
								Object obj_curAttrVal = data.get(arrCurAttr[j]);

								if (obj_curAttrVal != null) {
									
									// Every value is stored as text, unlike the users test, which
									// keeps scalar objects as they are.
									measureList.add(obj_curAttrVal.toString());
									
								} else {
									// A missing attribute still takes its column, so the eight
									// columns stay aligned.
									measureList.add(CONSTANT_HYPEN);
								}

							}
							if (isDebug)
								logForDebug(CONST_DEBUG, currntClassName,
										methodName, "curDescriptor: "
												+ curDescriptor, null);
							if (isDebug)
								logForDebug(CONST_DEBUG, currntClassName,
										methodName, "measurelist: "
												+ measureList, null);
							// The key is used without removing quotes and must be a String for
							// this cast.
							addNewMeasure((String) curDescriptor, measureList);
						}
					}
				}
			} else {
				// Otherwise the output lines come from the URL connection

				ArrayList jspOutput = getDataFromUrlConnection();
				if (isDebug)
					logForDebug(CONST_DEBUG, currntClassName, methodName,
							"jspOutput: " + jspOutput, null);
				// A null result is raised as an error, while an empty list just adds no rows.
				if (jspOutput == null)
					throw new Exception("Some issue in URL connectivity.");

				if ((jspOutput.size() > 0))
					for (int j = 0; j < jspOutput.size(); j++) {
						String curLine = (String) jspOutput.get(j);
						if (isDebug)
							logForDebug(CONST_DEBUG, currntClassName,
									methodName, "curLine: " + curLine, null);
						// Tested before the prefix, so an error marker in any line stops
						// processing.
						if (curLine.indexOf(JSP_ERROR_MSG) > -1) {
							throw new Exception("Exception occured in jsp.");
						}
						
						if (curLine.startsWith("ReqProcessor:")) {
							int indexOfCol = curLine.indexOf(":");
							if (indexOfCol > -1) {

								curLine = curLine.substring(indexOfCol + 1);

								// Each of | and * is a delimiter, and runs of them merge. So
								// "ReqProcessor:v1|*|logs|*|common|*|access_log." gives descriptor
								// v1 with columns logs, common and access_log. Empty fields
								// vanish.
								StringTokenizer st = new StringTokenizer(
										curLine, "|*|");

								if (st.hasMoreTokens()) {

									String descriptor = st.nextToken();
									ArrayList measureList = new ArrayList();
									while (st.hasMoreTokens()) {
										measureList.add(st.nextToken());
									}
									if (isDebug)
										logForDebug(CONST_DEBUG,
												currntClassName, methodName,
												"descriptor: " + descriptor,
												null);
									if (isDebug)
										logForDebug(CONST_DEBUG,
												currntClassName, methodName,
												"measurelist: " + measureList,
												null);
									addNewMeasure(descriptor, measureList);
								}
							}
						}
					}
			}
		} catch (Exception e) {
			// Rows added before the failure stay; only the rest are skipped.
			configError = true;
			if (isDebug)
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e
						.getMessage(), e);
			else
				e.printStackTrace(System.err);
		}
		// Runs after the catch, so the exit line prints on failure too.
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited",
					null);
	}

	// ---------------------------------------------------------------------------------
	/**
	 * description	: running Unit testing for TomcatValve_cf kind : Test
	 * Function
	 * 
	 * @param		argv - contains command linked arguments
	 */
	// ---------------------------------------------------------------------------------
	public static void main(String[] args) {

		// argument//s: isDebug , isDebug_methodEntryExit, viaJmx

		TomcatValve_cf ThreadPoolTest_cf = new TomcatValve_cf(args);

		// With fewer than three arguments, debugging stays off and viaJmx keeps the value the
		// constructor gave it. Boolean.valueOf gives true only for "true" in any letter case.
		if (args != null && args.length >= 3) {
			isDebug = Boolean.valueOf(args[0]);
			isDebug_methodEntryExit = Boolean.valueOf(args[1]);
			ThreadPoolTest_cf.viaJmx = Boolean.valueOf(args[2]);
		}
		ThreadPoolTest_cf.computeMeasures(new java.util.Hashtable());
	}

	// ----------------------------------------------------------------------------------
	/**
	 * Objective	: This method prints message on System.out for debugging.
	 * 
	 * @paramlist  level - String
	 * 
	 * @paramlist  method - String
	 * 
	 * @paramlist  message - String
	 * 
	 * @paramlist  Throwable - Object
	 */
	// ----------------------------------------------------------------------------------

	private static void logForDebug(String level, String className,
			String method_name, String message, Throwable th) {
		// The timestamp uses a 12-hour clock with no AM/PM marker. When a throwable is given, its
		// message is printed instead of the passed message, and its stack trace goes to standard
		// error.
		try {
			SimpleDateFormat fm = new SimpleDateFormat(
					"MMM dd, yyyy hh:mm:ss.SSS");
			String date = fm.format(new Date());

			if (th == null)
				System.out.println(date + " : " + level + " : " + className
						+ ": " + method_name + " : " + message);
			else {
				System.out.println(date + " : " + level + " : " + className
						+ ": " + method_name + " : " + th.getMessage());
				th.printStackTrace(System.err);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}
}

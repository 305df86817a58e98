/*
 * Produces one configuration row per Tomcat user with columns for full name, groups and roles. The
 * rows come from JMX User MBeans when viaJmx is set, or from "ReqProcessor:" lines returned over
 * the URL connection. In the JMX path, extractValue flattens array-valued groups and roles into
 * comma-separated names, and an absent attribute becomes "-". Any thrown exception sets
 * configError and stops the remaining rows; this includes the explicit ones for a null domain,
 * null URL output or an error marker in a line. Debug output goes through logForDebug and depends
 * on two static flags that only main sets.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * 			Extented Description : Config test for Users
 */

public class TomcatUsers_cf extends EgTomcatBase {

	/**
	 * Printed as the class name in every debug line.
	 */
	private static final String currntClassName = "TomcatUsers_cf";

	/**
	 * Static, so main's setting applies to every instance. When it is on, the parameters, results,
	 * descriptors and rows are printed.
	 */
	private static boolean isDebug = false;

	/**
	 * When set, entry and exit lines are printed for computeMeasures and extractValue.
	 */
	private static boolean isDebug_methodEntryExit = false;

	private static final String CONST_EXCEPTION = "EXCEPTION";

	private static final String CONST_DEBUG = "DEBUG";

	/**
	 * Placeholder for an attribute that is absent or null.
	 */
	private final String CONSTANT_HYPEN = "-";

	/**
	 * Text that marks a failure in the fetched output. Finding it anywhere in a line aborts the
	 * run.
	 */
	private final String JSP_ERROR_MSG = "Issue occured. ";

	/**
	 * MBean pattern for the JMX query, passed along with the label "Users".
	 */
	String mbeanObjectName = ":type=User,*";

	/**
	 * These three keys are the MBean attribute names that are read, and in this order they are
	 * also the row's columns.
	 */
	String fullName = "fullName";

	String groups = "groups";

	String roles = "roles";

	// ----------------------------------------------------------------------------------
	/**
	 * Constructor for the TomcatUsers_cf object
	 * 
	 * @param mpinfo
	 */
	// ----------------------------------------------------------------------------------
	public TomcatUsers_cf(String[] mpinfo) {
		super(mpinfo);

		setMeasureCount(4);

		setConfigInfoTestFlag(true);
	}

	// ----------------------------------------------------------------------------------
	/**
	 * Objective	: This method collects measures for given TestId.
	 * 
	 * @paramlist  - any extra parameters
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
				Hashtable resultTable = getResultsForConfig("Users",
						mbeanObjectName);

				if (isDebug)
					logForDebug(CONST_DEBUG, currntClassName, methodName,
							"resultTable: " + resultTable, null);
				// The inherited domain is checked after the query. A null domain is treated as a
				// JMX connection failure, so even a non-empty result is dropped.
				if (domain == null)
					throw new Exception("Some issue in JMX connectivity.");

				if ((resultTable != null) && (resultTable.size() > 0)) {
					// The array order fixes the column order: full name, groups, roles.
					String[] arrCurAttr = {fullName, groups, roles};

					Iterator it = resultTable.keySet().iterator();

					while (it.hasNext()) {
						Object curDescriptor = it.next();
						Object curResultTable = resultTable
								.get(curDescriptor); // key
						// Quotes are removed from the key, so "\"admin\"" becomes admin. The
						// result is a String, which the cast in addNewMeasure relies on.
						curDescriptor = curDescriptor.toString().replace("\"",
								"");

						if (curResultTable != null
								&& ((Hashtable) curResultTable).size() != 0) {
							Hashtable data = (Hashtable) curResultTable;

							ArrayList measureList = new ArrayList();
							for (int j = 0; j < arrCurAttr.length; j++) {
								Object obj_curAttrVal = data.get(arrCurAttr[j]);

								if (obj_curAttrVal != null) {
									// Groups and roles come as arrays of strings. extractValue
									// pulls the groupname or rolename part out of each element.
									if (obj_curAttrVal instanceof Object[]) {
										if (roles.equals(arrCurAttr[j])) {
											measureList.add(extractValue(
													(Object[]) obj_curAttrVal,
													"rolename"));
										} else if (groups
												.equals(arrCurAttr[j])) {
											measureList.add(extractValue(
													(Object[]) obj_curAttrVal,
													"groupname"));
										}
									} else {
										// Scalar values, such as the full name, are stored as the
										// object itself rather than as text.
										measureList.add(obj_curAttrVal);
									}
								} else {
									// A missing attribute still takes its column as "-", so the
									// later columns do not shift.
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
				// A null result means the fetch failed and is raised as an error. An empty list
				// simply adds no rows.
				if (jspOutput == null)
					throw new Exception("Some issue in URL connectivity.");

				if ((jspOutput.size() > 0))
					for (int j = 0; j < jspOutput.size(); j++) {
						String curLine = (String) jspOutput.get(j);
						if (isDebug)
							logForDebug(CONST_DEBUG, currntClassName,
									methodName, "curLine: " + curLine, null);
						
						// Checked before the prefix test, so an error marker in any line stops
						// processing, even in a line that is not a data row.
						if (curLine.indexOf(JSP_ERROR_MSG) > -1) {
							throw new Exception("Exception occured in jsp.");
						}
						
						if (curLine.startsWith("ReqProcessor:")) {
							// The colon is always found, since the line starts with the prefix;
							// the substring drops "ReqProcessor:".
							int indexOfCol = curLine.indexOf(":");
							if (indexOfCol > -1) {

								curLine = curLine.substring(indexOfCol + 1);

								// StringTokenizer treats | and * each as a delimiter character and
								// merges runs of them. So "ReqProcessor:admin|*|Admin
								// User|*|g1|*|manager" gives descriptor admin and columns Admin
								// User, g1 and manager. Empty fields vanish, and a value that
								// holds | or * is split.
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
			// Rows added before the failure stay in place; only the rest are skipped.
			configError = true;
			if (isDebug)
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e
						.getMessage(), e);
			else
				e.printStackTrace(System.err);
		}
	}

	/**
	 * For each array element, takes the text after "<subAttributeNm>=" up to the next comma or the
	 * end, and joins the pieces with ", ". For example, ["rolename=admin,type=Role",
	 * "rolename=tomcat"] with rolename gives "admin, tomcat". An element without the key adds
	 * nothing, but its separator is still written, so ["x", "rolename=a"] gives ", a". Any
	 * exception in the loop makes the result EXCEPTION, and double quotes are removed from the
	 * final text.
	 */
	private String extractValue(Object[] attributeVal, String subAttributeNm) {

		String methodName = "extractValue";
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered",
					null);
		if (isDebug) {
			logForDebug(CONST_DEBUG, currntClassName, methodName,
					"attributeVal: " + attributeVal + "attributeVal.length"
							+ attributeVal.length + ", subAttributeNm: "
							+ subAttributeNm, null);
			if (attributeVal != null && attributeVal.length > 0) {
				for (int i = 0; i < attributeVal.length; i++) {
					logForDebug(CONST_DEBUG, currntClassName, methodName,
							"attributeVal[" + i + "]: " + attributeVal[i], null);
				}
			}
		}

		StringBuffer roles = null;

		try {
			roles = new StringBuffer();

			for (int i = 0; i < attributeVal.length; i++) {
				String curRole = (String) attributeVal[i];

				// As sample output of the array is as follows >>
				// rolename=admin,rolename=manager-gui,rolename=manager-script,rolename=manager-jmx,rolename=role1,rolename=woot,rolename=tomcat,rolename=confs
				// Per 'rolename=' there is a role defined. So extract all
				// 'rolename='

				int attrStIndex = curRole.indexOf(subAttributeNm + "=");
				int commaIndx = -1;
				if (attrStIndex > -1) {
					// The search starts just past the key, so only a comma after the key can end
					// the value.
					commaIndx = curRole.indexOf(",", attrStIndex + 1);
				}

				if (attrStIndex > -1 && commaIndx > -1) {
					roles.append(curRole.substring(attrStIndex
							+ subAttributeNm.length() + 1, commaIndx));
				} else if (attrStIndex > -1 && commaIndx == -1) {
					roles.append(curRole.substring(attrStIndex
							+ subAttributeNm.length() + 1));
				}
				// The test i <= length - 2 holds for every index except the last, so there is no
				// trailing separator, and a one-element array gets none.
				if (i <= attributeVal.length - 2)
					roles.append(", ");
			}
		} catch (Exception e) {
			// Throws away any partial text already appended.
			roles = new StringBuffer();
			roles.append(CONST_EXCEPTION);
		}
		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "roles: "
					+ roles, null);
		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited",
					null);
		return roles.toString().replace("\"", "");
	}

	// ---------------------------------------------------------------------------------
	/**
	 * description	: running Unit testing for TomcatUsers_cf kind : Test
	 * Function
	 * 
	 * @param		argv - contains command linked arguments
	 */
	// ---------------------------------------------------------------------------------
	public static void main(String[] args) {

		// argument//s: isDebug , isDebug_methodEntryExit, viaJmx

		TomcatUsers_cf ThreadPoolTest_cf = new TomcatUsers_cf(args);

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
			// A new formatter is built on each call, and hh gives a 12-hour clock with no AM/PM
			// marker. When a throwable is given, its message replaces the passed message on
			// standard output and its stack trace goes to standard error.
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

/*
 * Collects the host configuration as one measure row per host, either from JMX or from lines
 * fetched over a URL, depending on the inherited viaJmx flag. In the JMX path, each host's
 * attribute table is read in a fixed column order, with "-" for any absent attribute. In the URL
 * path, each "ReqProcessor:" line supplies a descriptor and its values directly. Rows go to the
 * inherited addNewMeasure. Any exception stops collection and sets the inherited configError flag,
 * and rows added before it stay recorded.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class TomcatHost_cf extends  EgTomcatBase {
    private static final String currntClassName = "TomcatHost_cf";
    /**
     * Both flags are private and static and default to false; only main assigns them, from its
     * first two arguments.
     */
    private static boolean isDebug = false;
    private static boolean isDebug_methodEntryExit = false;
    private static final String CONST_EXCEPTION = "EXCEPTION";
    private static final String CONST_DEBUG = "DEBUG";

    /**
     * Written into a JMX row for each missing attribute, so every row keeps its column positions.
     */
    private final String CONSTANT_HYPEN = "-";
    /**
     * Any URL line containing this text aborts the whole run as an error reported by the page.
     */
    private final String JSP_ERROR_MSG = "Issue occured. ";

    /**
     * Pattern passed to getResultsForConfig; the attribute-name fields below are the keys looked
     * up in each entry of the returned table.
     */
    String mbeanObjectName = ":type=Host,*";

    String appBase = "appBase";

    String autoDeploy = "autoDeploy";

    String backgroundProcessorDelay = "backgroundProcessorDelay";

    /**
     * This column reads the modelerType attribute.
     */
    String className = "modelerType";

    String deployOnStartup = "deployOnStartup";

    String debug = "debug";

    String deployXML = "deployXML";

    String errorReportValveClass = "errorReportValveClass";

    String unpackWARs = "unpackWARs";

    String workDir = "workDir";

    /**
     * Passes 11 as the measure count and marks the test as a configuration-information test, both
     * through inherited setters.
     */
    public TomcatHost_cf(String[] args) {
        super(args);
        this.setMeasureCount(11);
        this.setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable paramlist) {
        String methodName = "computeMeasures";
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName,
					methodName, "Entered", null);
		}
        if (isDebug) {
            logForDebug(CONST_DEBUG, currntClassName,
                    methodName, "paramlist: " + paramlist, null);
        }
        try {
            if (viaJmx) {
                Hashtable resultTable = getResultsForConfig(mbeanObjectName);
                if (isDebug) {
                    logForDebug(CONST_DEBUG, currntClassName,
                            methodName, "resultTable: " + resultTable, null);
                }
                // The inherited domain is checked after the lookup; when it is null, the run fails
                // as a connectivity error through the catch below, even if a table came back.
                if (domain == null) {
                    throw new Exception("Some issue in JMX connectivity.");
                }
                if (resultTable != null && resultTable.size() > 0) {
					// Column order of every JMX row. Example: a table holding only appBase=webapps
					// and unpackWARs=true gives ["webapps", "-", "-", "-", "-", "-", "-", "-",
					// "true", "-"].
					String[] keyList = {appBase, autoDeploy, backgroundProcessorDelay, className,
							deployOnStartup, debug, deployXML, errorReportValveClass, unpackWARs,
							workDir};
					Set jspInstances = resultTable.keySet();
                    Iterator jspIt = jspInstances.iterator();
                    String curDescriptor;
                    while (jspIt.hasNext()) {
                        curDescriptor = (String) jspIt.next();
                        Hashtable measureTable = (Hashtable) resultTable.get(curDescriptor);
                        // A host with a null or empty attribute table produces no row, not a row
                        // of placeholders.
                        if ((measureTable != null) && (measureTable.size() != 0)) {
                            ArrayList measurelist = new ArrayList();
							for (int indx = 0; indx < keyList.length; indx++) {
								Object obj = measureTable.get(keyList[indx]);
								if (obj != null) {
									measurelist.add(obj.toString());
								} else {
									measurelist.add(CONSTANT_HYPEN);
								}
							}
                            if (isDebug) {
                                logForDebug(CONST_DEBUG, currntClassName,
                                        methodName, "curDescriptor: " + curDescriptor, null);
                                logForDebug(CONST_DEBUG, currntClassName,
                                        methodName, "measurelist: " + measurelist, null);
                            }
                            addNewMeasure(curDescriptor, measurelist);
                        }
                    }
                }
            } else {
                ArrayList jspOutput = getDataFromUrlConnection();
                if (isDebug) {
                    logForDebug(CONST_DEBUG, currntClassName,
                            methodName, "jspOutput: " + jspOutput, null);
                }
                // A null list is treated as a failed fetch; an empty list is not an error and
                // simply adds no rows.
                if (jspOutput == null) {
                    throw new Exception("Some issue in URL connectivity.");
                }
                ArrayList measurelist = null;
                String curDescriptor = null;
                if (jspOutput.size() > 0) {
                    for (int i = 0; i < jspOutput.size(); i++) {
                        String curLine = (String) jspOutput.get(i);
                        if (isDebug) {
                            logForDebug(CONST_DEBUG, currntClassName,
                                    methodName, "curLine: " + curLine, null);
                        }
                        // This check runs before the prefix test, so the error text aborts the run
                        // on any line, after rows from earlier lines were already added.
                        if (curLine.indexOf(JSP_ERROR_MSG) > -1) {
                            throw new Exception("Exception occured in jsp.");
                        }
                        if (curLine.startsWith("ReqProcessor:")) {
                            int colonIndx = curLine.indexOf(":");
                            if (colonIndx > -1) {
                                String curLineWithoutPrefix = curLine.substring(colonIndx + 1);
                                // StringTokenizer treats '|' and '*' each as a delimiter and skips
                                // runs of them, so empty fields vanish and any value containing
                                // either character is split. Example:
                                // "ReqProcessor:localhost|*|webapps|*|true" gives descriptor
                                // "localhost" with ["webapps", "true"], while "a|*||*|b" gives "a"
                                // with ["b"].
                                StringTokenizer strTok = new StringTokenizer(curLineWithoutPrefix,
                                        "|*|");
                                if (strTok.hasMoreTokens()) {
                                    curDescriptor = strTok.nextToken();
                                    measurelist = new ArrayList();
                                    while (strTok.hasMoreTokens()) {
                                        measurelist.add(strTok.nextToken());
                                    }
                                    if (isDebug) {
                                        logForDebug(CONST_DEBUG, currntClassName,
                                                methodName, "descriptor: " + curDescriptor, null);
                                        logForDebug(CONST_DEBUG, currntClassName,
                                                methodName, "measurelist: " + measurelist, null);
                                    }
                                    addNewMeasure(curDescriptor, measurelist);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Sets the inherited failure flag; rows added before the exception are not withdrawn.
            configError = true;
            if (isDebug) {
                logForDebug(CONST_EXCEPTION, currntClassName,
                        methodName, e.getMessage(), e);
            } else {
                e.printStackTrace(System.err);
            }
        }
		if (isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, currntClassName,
					methodName, "Exited", null);
		}
    }

    /**
     * Only when at least three arguments are given are they read as isDebug,
     * isDebug_methodEntryExit and viaJmx, each true only for the text "true" in any case. The base
     * constructor receives the same array before these flags are set.
     */
    public static void main(String[] args) {
        TomcatHost_cf tmpObj = new TomcatHost_cf(args);
        Hashtable paramlist = new Hashtable();
        if (args != null && args.length >= 3) {
            isDebug = Boolean.valueOf(args[0]).booleanValue();
            isDebug_methodEntryExit = Boolean.valueOf(args[1]).booleanValue();
            tmpObj.viaJmx = Boolean.valueOf(args[2]).booleanValue();
        }
        tmpObj.computeMeasures(paramlist);
    }

    /**
     * Prints a timestamped line to standard output; with a throwable, its message replaces msg and
     * its stack trace goes to standard error. Exceptions inside are printed, not thrown, so
     * logging cannot break computeMeasures.
     */
    private static void logForDebug(String level, String logClass, String logMeth,
                                    String msg, Throwable throwable) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
            Date date = new Date();
            String dat = sdf.format(date);
            if (throwable == null) {
                System.out.println(dat + " : " + level + " : " + logClass + ": " + logMeth + " : "
                        + msg);
            } else {
                System.out.println(dat + " : " + level + " : " + logClass + ": " + logMeth + " : "
                        + throwable.getMessage());
                throwable.printStackTrace(System.err);
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }

}

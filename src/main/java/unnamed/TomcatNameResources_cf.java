/*
 * Collects data-source configuration as one measure row per data source, from JMX or from URL
 * lines, depending on the inherited viaJmx flag. In the JMX path, each row holds the data source's
 * descriptor with double quotes removed, followed by all of its attributes merged by
 * mergeAllAttributes into one sorted "key:value" string. In the URL path, each "ReqProcessor:"
 * line supplies the descriptor and values directly. Rows go to the inherited addNewMeasure, and
 * any exception stops the run and sets the inherited configError flag. Two static debug flags,
 * which only main assigns, decide what is logged.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class TomcatNameResources_cf extends  EgTomcatBase {
    private static final String currntClassName = "TomcatNameResources_cf";
    /**
     * Private static flags, false by default and set only by main from its first two arguments.
     */
    private static boolean isDebug = false;
    private static boolean isDebug_methodEntryExit = false;
    private static final String CONST_EXCEPTION = "EXCEPTION";
    private static final String CONST_DEBUG = "DEBUG";

    /**
     * Returned by mergeAllAttributes in place of the merged text when merging throws.
     */
    private final String CONSTANT_HYPEN = "-";
    /**
     * Any URL line containing this text aborts the whole run as an error reported by the page.
     */
    private final String JSP_ERROR_MSG = "Issue occured. ";

    /**
     * Pattern passed to getResultsForConfig; each key of the returned table is a descriptor mapped
     * to its attribute table.
     */
    String mbeanObjectName = ":type=DataSource,*";

    String name = "name";

    String parameter = "parameter";

    /**
     * Passes 3 as the measure count and marks the test as a configuration-information test, both
     * through inherited setters.
     */
    public TomcatNameResources_cf(String[] args) {
        super(args);
        this.setMeasureCount(3);
        this.setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable paramlist) {
        String methodName = "computeMeasures";
        try {
            if (isDebug_methodEntryExit) {
                logForDebug(CONST_DEBUG, currntClassName,
                        methodName, "Entered", null);
            }
            if (isDebug) {
                logForDebug(CONST_DEBUG, currntClassName,
                        methodName, "paramlist: " + paramlist, null);
            }
            if (viaJmx) {
                Hashtable resultTable = getResultsForConfig(mbeanObjectName);
                if (isDebug) {
                    logForDebug(CONST_DEBUG, currntClassName,
                            methodName, "resultTable: " + resultTable, null);
                }
                // The inherited domain is checked after the lookup; when it is null, the run fails
                // as a connectivity error through the catch below.
                if (domain == null) {
                    throw new Exception("Some issue in JMX connectivity.");
                }
                if (resultTable != null && resultTable.size() > 0) {
                    String[] keyList = {name, parameter};
                    Set jspInstances = resultTable.keySet();
                    Iterator jspIt = jspInstances.iterator();
                    String curDescriptor;
                    while (jspIt.hasNext()) {
                        curDescriptor = (String) jspIt.next();
                        Hashtable measureTable = (Hashtable) resultTable.get(curDescriptor);
                        // A data source with a null or empty attribute table produces no row.
                        if ((measureTable != null) && (measureTable.size() != 0)) {
                            ArrayList measurelist = new ArrayList();
                            // Every double quote is removed from both the first value and the key
                            // passed to addNewMeasure, so "\"jdbc/Sales\"" becomes jdbc/Sales. Two
                            // descriptors differing only in quotes therefore end up with the same
                            // key.
                            curDescriptor = curDescriptor.replace("\"", "");
                            measurelist.add(curDescriptor);
                            // A JMX row has exactly two values: the descriptor and the merged
                            // attribute text.
                            measurelist.add(mergeAllAttributes(measureTable));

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
                // A null list is treated as a failed fetch; an empty list is not an error and adds
                // no rows.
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
                        // on any line, after earlier rows were already added.
                        if (curLine.indexOf(JSP_ERROR_MSG) > -1) {
                            throw new Exception("Exception occured in jsp.");
                        }
                        // The first colon is the one ending this prefix, so later colons stay in
                        // the data.
                        if (curLine.startsWith("ReqProcessor:")) {
                            int colonIndx = curLine.indexOf(":");
                            if (colonIndx > -1) {
                                String curLineWithoutPrefix = curLine.substring(colonIndx + 1);
                                // StringTokenizer treats '|' and '*' each as a delimiter and skips
                                // runs of them. Example: "ReqProcessor:ds1|*|a|*||*|b" gives
                                // descriptor "ds1" with ["a", "b"]; the empty field vanishes, and
                                // a value containing either character would be split.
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

    @SuppressWarnings("unchecked")
    private String mergeAllAttributes(Hashtable measureTable) {
        String methodName = "mergeAllAttributes";
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName,
                    methodName, "Entered", null);
        }
        if (isDebug) {
            logForDebug(CONST_DEBUG, currntClassName,
                    methodName, "measureTable: " + measureTable, null);
        }
        StringBuilder sb = null;
        try {
            sb = new StringBuilder();
            // The keys are copied into a list so sorting leaves the table alone. A key that is not
            // a String makes the sort or cast throw, and the catch then returns "-" for the whole
            // text.
            ArrayList keySet = new ArrayList(measureTable.keySet());
            Collections.sort(keySet);
            Object obj = null;
            String curKey = null;
            for (int i = 0; i < keySet.size(); i++) {
                curKey = (String) keySet.get(i);
                obj = measureTable.get(curKey);
                sb.append(curKey + ":" + obj);
                if (i != (keySet.size() - 1)) {
                    sb.append(",");
                }
            }
        } catch (Exception e) {
            sb = new StringBuilder();
            sb.append(CONSTANT_HYPEN);
        }
        if (isDebug) {
            logForDebug(CONST_DEBUG, currntClassName,
                    methodName, "mergedAttributes: " + sb, null);
        }
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, currntClassName,
                    methodName, "Exited", null);
        }
        return sb.toString();
    }

    /**
     * Only when at least three arguments are given are they read as isDebug,
     * isDebug_methodEntryExit and viaJmx, each true only for "true" in any case. The base
     * constructor receives the same array before these flags are set.
     */
    public static void main(String[] args) {
        TomcatNameResources_cf tmpObj = new TomcatNameResources_cf(args);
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
     * logging cannot break the callers.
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

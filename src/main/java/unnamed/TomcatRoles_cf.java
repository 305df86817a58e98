/*
 * Collects a configuration row for each MBean matching the Role pattern on a Tomcat server, either
 * over JMX or from lines of a URL response, and hands each row to the inherited addNewMeasure.
 * computeMeasures picks the source from the inherited viaJmx flag. In JMX mode each descriptor
 * yields one value, its description attribute. In URL mode each data line supplies a descriptor
 * and any number of values. A failure on either path sets the inherited configError flag instead
 * of propagating, and main sets the static debug flags and viaJmx from its first three arguments
 * before one computeMeasures call.
 */
package unnamed;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class TomcatRoles_cf extends EgTomcatBase {
    /**
     * Class name printed in every log line this class writes.
     */
    private static final String currntClassName = "TomcatRoles_cf";
    /**
     * Static and set by main only after the object is built; while false, trace lines are skipped
     * and caught exceptions go straight to standard error.
     */
    private static boolean isDebug = false;
    /**
     * Controls only the Entered and Exited lines around computeMeasures.
     */
    private static boolean isDebug_methodEntryExit = false;
    private static final String CONST_EXCEPTION = "EXCEPTION";
    private static final String CONST_DEBUG = "DEBUG";

    /**
     * Listed when a descriptor lacks the requested attribute, so each JMX row keeps one value per
     * requested attribute.
     */
    private final String CONSTANT_HYPEN = "-";

    /**
     * A URL-response line containing this text anywhere aborts the URL path as an error.
     */
    private final String JSP_ERROR_MSG = "Issue occured. ";

    /**
     * Pattern passed to getResultsForConfig together with "Users"; the wildcard lets several
     * MBeans match, one descriptor each.
     */
    String mbeanObjectName = ":type=Role,*";
    String description = "description";

    /**
     * Arguments go to the base class unchanged; the two calls set the inherited measure count and
     * mark this as a configuration-info test.
     */
    public TomcatRoles_cf(String[] args) {
        super(args);
        setMeasureCount(2);
        setConfigInfoTestFlag(true);
    }

    /**
     * The param table is only logged. Rows leave only through addNewMeasure, so an exception part
     * way through keeps the rows already added while configError is set.
     */
    public void computeMeasures(Hashtable param) {
        String currntMethodName = "computeMeasures";
        if(isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, currntMethodName, "Entered", null);

        if (isDebug)
            logForDebug(CONST_DEBUG, currntClassName, currntMethodName, "paramlist: " + param, null);

        try {
            if (viaJmx) {
                // Maps each descriptor name to a Hashtable of that MBean's attributes.
                Hashtable resultTable = getResultsForConfig("Users", mbeanObjectName);
                if (isDebug)
                    logForDebug(CONST_DEBUG, currntClassName, currntMethodName, "resultTable: " + resultTable, null);

                // Checked after the fetch: a null inherited domain counts as a JMX connection
                // failure, whatever came back.
                if (domain == null)
                    throw new Exception("Some issue in JMX connectivity.");

                if (resultTable != null && resultTable.size() > 0) {
                    // Attributes read per descriptor, in the order their values are listed; with
                    // only description here, each row has one value.
                    String tomcatAttrs[] = new String[1];
                    tomcatAttrs[0] = description;
                    Iterator iter = resultTable.keySet().iterator();
                    String curDescriptor = "";
                    Object attributeValue = null;

                    while (iter.hasNext()) {
                        curDescriptor = (String) iter.next();
                        Hashtable curDescriptorContents = (Hashtable) resultTable.get(curDescriptor);
                        // A null or empty attribute table means no row for that descriptor.
                        if (curDescriptorContents != null && curDescriptorContents.size() != 0) {
                            ArrayList measurelist = new ArrayList();
                            for (int i=0; i < tomcatAttrs.length ; i++) {
                                attributeValue = curDescriptorContents.get(tomcatAttrs[i]);
                                if (attributeValue != null)
                                    measurelist.add(attributeValue.toString());
                                else
                                    measurelist.add(CONSTANT_HYPEN);
                            }
                            if (isDebug) {
                                logForDebug(CONST_DEBUG, currntClassName, currntMethodName, "curDescriptor: " + curDescriptor, null);
                                logForDebug(CONST_DEBUG, currntClassName, currntMethodName, "measurelist: " + measurelist, null);
                            }
                            addNewMeasure(curDescriptor, measurelist);
                        }
                    }
                }
            } else {
                // Each element is one response line; null means the connection failed, while an
                // empty list reports nothing.
                ArrayList jspOutput = getDataFromUrlConnection();
                if (isDebug)
                    logForDebug(CONST_DEBUG, currntClassName, currntMethodName, "jspOutput: " + jspOutput, null);

                if (jspOutput == null)
                    throw new Exception("Some issue in URL connectivity.");
                else if (jspOutput.size() > 0) {
                    String curLine = "";
                    for (int i=0; i< jspOutput.size(); i++) {
                        curLine = (String)jspOutput.get(i);
                        if (isDebug)
                            logForDebug(CONST_DEBUG, currntClassName, currntMethodName, "curLine: " + curLine, null);

                        // Tested before the prefix check, so the error text aborts the run even on
                        // a non-data line.
                        if(curLine.indexOf(JSP_ERROR_MSG) > -1)
                            throw new Exception("Exception occured in jsp.");

                        if (curLine.startsWith("ReqProcessor:")) {
                            int semiColonIndex = curLine.indexOf(":");
                            if (semiColonIndex > -1) {
                                curLine = curLine.substring(semiColonIndex+1);
                                // StringTokenizer treats each character of "|*|" as a delimiter
                                // and merges runs of them, so "admin|*|Manager" gives "admin" and
                                // "Manager"; empty fields vanish, and a '|' or '*' inside a value
                                // splits it.
                                StringTokenizer tokenizer = new StringTokenizer(curLine, "|*|");
                                if (tokenizer.hasMoreTokens()) {
                                    // The first token names the descriptor and all later tokens
                                    // become its values; a line with only a descriptor adds an
                                    // empty list.
                                    String curDescriptor = tokenizer.nextToken();
                                    ArrayList measurelist = new ArrayList();
                                    while (tokenizer.hasMoreTokens()) {
                                        measurelist.add(tokenizer.nextToken());
                                    }
                                    if (isDebug) {
                                        logForDebug(CONST_DEBUG, currntClassName, currntMethodName, "descriptor: " + curDescriptor, null);
                                        logForDebug(CONST_DEBUG, currntClassName, currntMethodName, "measurelist: " + measurelist, null);
                                    }
                                    addNewMeasure(curDescriptor , measurelist);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Marks the collection as failed for the base class; with debug off the stack trace
            // still reaches standard error.
            configError = true;
            if (isDebug)
                logForDebug(CONST_EXCEPTION, currntClassName, currntMethodName, e.getMessage(), e);
            else
                e.printStackTrace(System.err);
        }
        if(isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, currntMethodName, "Exited", null);
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case; with fewer than three arguments
     * the defaults stay, including the inherited viaJmx value.
     */
    public static void main(String [] args) {
        TomcatRoles_cf obj = new TomcatRoles_cf(args);

        if (args != null && args.length >= 3) {
            isDebug = (Boolean.valueOf(args[0])).booleanValue();
            isDebug_methodEntryExit = (Boolean.valueOf(args[1])).booleanValue();
            obj.viaJmx = (Boolean.valueOf(args[2])).booleanValue();
        }
        obj.computeMeasures(new Hashtable());
    }

    /**
     * Builds a new SimpleDateFormat per call and prints "time : level : class: method : text" to
     * standard output; given an exception, its message replaces the text and its stack trace goes
     * to standard error, and any failure while logging is printed, not thrown.
     */
    private static void logForDebug (String level, String className, String methodName, String message, Throwable exception) {
        try {
            Format formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
            String currentTime = formatter.format(new java.util.Date());
            if (exception == null) {
                System.out.println(currentTime + " : " + level + " : " + className + ": " + methodName + " : " + message);
            } else {
                System.out.println(currentTime + " : " + level + " : " + className + ": " + methodName + " : " + exception.getMessage());
                exception.printStackTrace(System.err);
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }
}

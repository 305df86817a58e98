/*
 * Collects a configuration row for each MBean matching the Service pattern on a Tomcat server,
 * over JMX or from a URL response, and passes each row to the inherited addNewMeasure. In JMX mode
 * the row holds the modelerType and debug attribute values in that order, with "-" for a missing
 * one. In URL mode each "ReqProcessor:" line gives a descriptor followed by its values. Errors on
 * either path are caught and recorded in the inherited configError flag, and main reads the debug
 * flags and viaJmx from its first three arguments before running one collection.
 */
package unnamed;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class TomcatService_cf extends EgTomcatBase {
    /**
     * Name shown in each log line from this class.
     */
    private static final String currntClassName = "TomcatService_cf";
    /**
     * Static, assigned by main after construction; when false, trace output is skipped and
     * exceptions are printed straight to standard error.
     */
    private static boolean isDebug = false;
    /**
     * Governs only the Entered and Exited trace lines.
     */
    private static boolean isDebug_methodEntryExit = false;
    private static final String CONST_EXCEPTION = "EXCEPTION";
    private static final String CONST_DEBUG = "DEBUG";

    /**
     * Stands in for an absent attribute so every JMX row keeps two values.
     */
    private final String CONSTANT_HYPEN = "-";

    /**
     * Any response line holding this text makes the URL path fail.
     */
    private final String JSP_ERROR_MSG = "Issue occured. ";

    /**
     * Pattern passed alone to getResultsForConfig; each matching MBean becomes one descriptor.
     */
    String mbeanObjectName = ":type=Service,*";
    /**
     * Holds an attribute name whose value is listed first in each row.
     */
    String className = "modelerType";
    /**
     * Name of the second attribute read per descriptor.
     */
    String debug = "debug";

    /**
     * Hands the arguments to the base class, then sets the inherited measure count and the
     * configuration-info test flag.
     */
    public TomcatService_cf(String[] args) {
        super(args);
        setMeasureCount(3);
        setConfigInfoTestFlag(true);
    }

    /**
     * param is only logged. Output happens through addNewMeasure calls, so rows added before an
     * exception stay in place while configError is set.
     */
    public void computeMeasures(Hashtable param) {
        String currntMethodName = "computeMeasures";
        if(isDebug_methodEntryExit)
            logForDebug(CONST_DEBUG, currntClassName, currntMethodName, "Entered", null);

        if (isDebug)
            logForDebug(CONST_DEBUG, currntClassName, currntMethodName, "paramlist: " + param, null);

        try {
            if (viaJmx) {
                // Result maps each descriptor name to a Hashtable of its attribute values.
                Hashtable resultTable = getResultsForConfig(mbeanObjectName);
                if (isDebug)
                    logForDebug(CONST_DEBUG, currntClassName, currntMethodName, "resultTable: " + resultTable, null);

                // A null inherited domain is taken as a lost JMX connection, checked after the
                // fetch.
                if (domain == null)
                    throw new Exception("Some issue in JMX connectivity.");

                if (resultTable != null && resultTable.size() > 0) {
                    // Read order fixes value order in each row, e.g. a descriptor with modelerType
                    // present but no debug gives [modelerType value, "-"].
                    String tomcatAttrs[] = new String[2];
                    tomcatAttrs[0] = className;
                    tomcatAttrs[1] = debug;
                    Iterator iter = resultTable.keySet().iterator();
                    String curDescriptor = "";
                    Object attributeValue = null;

                    while (iter.hasNext()) {
                        curDescriptor = (String) iter.next();
                        Hashtable curDescriptorContents = (Hashtable) resultTable.get(curDescriptor);
                        // Descriptors with a null or empty attribute table produce no row.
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
                // One string per response line; null is a connection failure, an empty list simply
                // adds nothing.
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

                        // Runs before the prefix test, so this text on any line stops processing.
                        if(curLine.indexOf(JSP_ERROR_MSG) > -1)
                            throw new Exception("Exception occured in jsp.");

                        // Lines without this prefix are ignored.
                        if (curLine.startsWith("ReqProcessor:")) {
                            int semiColonIndex = curLine.indexOf(":");
                            if (semiColonIndex > -1) {
                                curLine = curLine.substring(semiColonIndex+1);
                                // Each of the characters '|' and '*' separates tokens and adjacent
                                // ones merge, so "svc|*|a|*|b" yields "svc", "a", "b"; empty
                                // fields are dropped.
                                StringTokenizer tokenizer = new StringTokenizer(curLine, "|*|");
                                if (tokenizer.hasMoreTokens()) {
                                    // First token is the descriptor; every remaining token is one
                                    // of its values.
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
            // Tells the base class the collection failed; with debug off the trace still goes to
            // standard error.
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
     * Only "true" in any letter case turns a flag on; fewer than three arguments leave all
     * defaults, including the inherited viaJmx.
     */
    public static void main(String [] args) {
        TomcatService_cf obj = new TomcatService_cf(args);

        if (args != null && args.length >= 3) {
            isDebug = (Boolean.valueOf(args[0])).booleanValue();
            isDebug_methodEntryExit = (Boolean.valueOf(args[1])).booleanValue();
            obj.viaJmx = (Boolean.valueOf(args[2])).booleanValue();
        }
        obj.computeMeasures(new Hashtable());
    }

    /**
     * Creates a formatter per call and prints "time : level : class: method : text" to standard
     * output; with an exception its message is printed instead of the text and its stack trace
     * goes to standard error, while failures inside logging are only printed.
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

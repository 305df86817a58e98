/*
 * Reads job-service MBeans over JMX and reports one numeric row per matching service, named after
 * the service part of its MBean key. Memory readings are converted with a base-class helper, and a
 * failure percentage for the last hour is derived from the failed and executed counts. Each
 * service's longest and shortest running job types are not in the row; they are joined into one
 * string and appended to a list field. That list keeps growing across runs until freeTest replaces
 * it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.management.ObjectName;

public class P6EPPMJbSrvcTest extends P6EPPMBase {

    /**
     * Gains one "longest" + fieldSep + "shortest" entry per MBean that reported at least one job
     * type. It is cleared only when freeTest runs.
     */
    ArrayList p6EPPMJobServiceDDArrayList = new ArrayList();

    public P6EPPMJbSrvcTest(String[] args) {
        super(args);
    }

    public static void main(String[] args) {
        P6EPPMJbSrvcTest jbSrvcTest = new P6EPPMJbSrvcTest(args);
        jbSrvcTest.debugComputeMeasures(null, true);


    }

    /**
     * Discards the collected job-type entries by swapping in a new empty list.
     */
    @Override
    public void freeTest() {
        this.p6EPPMJobServiceDDArrayList = new ArrayList();
    }

    @Override
    public void computeMeasures(Hashtable params) {
        // Ignores its params argument and passes the inherited this.params instead, with isTest
        // false so that rows are reported.
        debugComputeMeasures(this.params, false);
    }

    /**
     * Unlike the pool readers, this method queries inline. It labels each row with a name taken
     * from the MBean key instead of a fixed label.
     */
    public void debugComputeMeasures(Hashtable params, boolean isTest) {
        String testCaseTemplate = "[debugComputeMeasures] :";
        Hashtable riHash = null;

        String ONName = "com.primavera.p6web.jmx:type=JobService*";

        try {
            ObjectName oName = new ObjectName(ONName);
            // A separate ArrayList copy is passed, so getData receives an ordinary resizable list
            // instead of the fixed-size view that Arrays.asList returns.
            ArrayList measureList = new ArrayList(Arrays.asList(p6ServicesMeasureList));
            riHash = getData(oName, measureList);
            if (riHash != null && (!riHash.isEmpty()) && riHash.size() != 0) {
                String key = "";
                Enumeration keyEnum = riHash.keys();
                Hashtable mdHash = null;
                // Numbers start at 0 and job types at "-"; both values mean the attribute was not
                // returned.
                double UsedMem = 0, MaxMem = 0, NumRun = 0, NumPendSysWide = 0, NumExe = 0,
                        NumExecLH = 0;
                double NumFailed = 0, PctJobFailed = 0, AvgExecTime = 0, Value = 0;
                String LJobType = "-", SrtJobType = "-", dataKey = "", serviceName = null;

                while (keyEnum != null && keyEnum.hasMoreElements()) {
                    key = (String) keyEnum.nextElement();
                    if (key != null && key.trim().length() > 0) {
                        // The service name is the key with the fixed domain-and-type prefix
                        // removed. A key shorter than that prefix throws
                        // StringIndexOutOfBoundsException, and the catch at the end then stops the
                        // loop.
                        serviceName = key.substring("com.primavera.p6web.jmx:type=JobService_".length());
                        printOut(testCaseTemplate + "Info " + serviceName);
                    }

                    mdHash = (Hashtable) riHash.get(key);
                    if (mdHash.containsKey("UsedMemory")) {
                        Value = getMeasureData(mdHash, "UsedMemory", true);
                        UsedMem = Value;
                    }
                    if (mdHash.containsKey("MaxMemory")) {
                        Value = getMeasureData(mdHash, "MaxMemory", true);
                        MaxMem = Value;
                    }
                    if (mdHash.containsKey("NumRunningThisServer")) {
                        Value = getMeasureData(mdHash, "NumRunningThisServer", true);
                        NumRun = Value;
                    }
                    if (mdHash.containsKey("NumPendingSystemWide")) {
                        Value = getMeasureData(mdHash, "NumPendingSystemWide", true);
                        NumPendSysWide = Value;
                    }
                    if (mdHash.containsKey("NumExecutions")) {
                        Value = getMeasureData(mdHash, "NumExecutions", true);
                        NumExe = Value;
                    }
                    if (mdHash.containsKey("NumExecutedInLastHour")) {
                        Value = getMeasureData(mdHash, "NumExecutedInLastHour", true);
                        NumExecLH = Value;
                    }
                    if (mdHash.containsKey("NumFailedInLastHour")) {
                        Value = getMeasureData(mdHash, "NumFailedInLastHour", true);
                        NumFailed = Value;
                    }
                    if (mdHash.containsKey("AverageExecutionTime")) {
                        Value = getMeasureData(mdHash, "AverageExecutionTime", true);
                        AvgExecTime = Value;
                    }
                    if (mdHash.containsKey("LongestRunningJobType")) {
                        LJobType = getMeasureData(mdHash, "LongestRunningJobType");
                    }
                    if (mdHash.containsKey("ShortestRunningJobType")) {
                        SrtJobType = getMeasureData(mdHash, "ShortestRunningJobType");
                    }
                    dataKey = "";
                    // A pair is added when either type is known. A side that was absent stays "-"
                    // inside the joined entry.
                    if (!LJobType.equalsIgnoreCase("-") || !SrtJobType.equalsIgnoreCase("-")) {
                        dataKey = LJobType + fieldSep + SrtJobType;
                        p6EPPMJobServiceDDArrayList.add(dataKey);
                    }
                    // Both memory values are converted after all attributes are read, so the
                    // printed and reported values are the converted ones, not the raw readings.
                    MaxMem = getKiloBytesToGBConverter(MaxMem);
                    UsedMem = getKiloBytesToGBConverter(UsedMem);

                    // The percentage uses failed out of failed plus executed in the last hour; for
                    // example, 2 failed and 8 executed give 20.0. A total of zero or less yields 0
                    // and avoids dividing by zero.
                    double TotalJob = NumFailed + NumExecLH;

                    if (TotalJob <= 0) {
                        PctJobFailed = 0;
                    } else {
                        PctJobFailed = (NumFailed / TotalJob) * 100;
                    }

                    printOut(testCaseTemplate + "Used Memory " + UsedMem);
                    printOut(testCaseTemplate + "Max Memory " + MaxMem);
                    printOut(testCaseTemplate + "Number of Running This Server " + NumRun);
                    printOut(
                            testCaseTemplate + "Number of Pending System Wide " + NumPendSysWide);
                    printOut(testCaseTemplate + "Number of Executions " + NumExe);
                    printOut(
                            testCaseTemplate + "Number of Executed In Last Hour " + NumExecLH);
                    printOut(testCaseTemplate + "Number of Failed In Last Hour " + NumFailed);
                    printOut(testCaseTemplate + "Total Jobs " + TotalJob);
                    printOut(testCaseTemplate + "Percentage of Jobs Failed In Last Hour " +
                            PctJobFailed);
                    printOut(testCaseTemplate + "Average Execution Time " + AvgExecTime);
                    printOut(testCaseTemplate + "Longest Running Job Type " + LJobType);
                    printOut(testCaseTemplate + "Shortest Running Job Type " + SrtJobType);
                    printOut(testCaseTemplate + "p6EPPMJobServiceDDArrayList " +
                            this.p6EPPMJobServiceDDArrayList);


                    // The reported row has nine positional values in this order; the job-type
                    // strings go only to the list field.
                    ArrayList measureList2 = new ArrayList();
                    measureList2.add(new Double(UsedMem));
                    measureList2.add(new Double(MaxMem));
                    measureList2.add(new Double(NumRun));
                    measureList2.add(new Double(NumPendSysWide));
                    measureList2.add(new Double(NumExe));
                    measureList2.add(new Double(NumExecLH));
                    measureList2.add(new Double(NumFailed));
                    measureList2.add(new Double(PctJobFailed));
                    measureList2.add(new Double(AvgExecTime));
                    printOut(testCaseTemplate + "Info " + " :" + serviceName + " , Measure ArrayList :" + measureList2);
                    // In test mode the row is built and printed but not reported.
                    if (!isTest) {
                        addNewMeasure(serviceName, measureList2);
                    }
                }
            } else {
                // The inherited logMessage is set, printed, written to the error log and then
                // cleared, so no stale text stays behind.
                logMessage =
                testCaseTemplate + "Mbean Data hash is null. ObjectName : " + ONName + " might not exists ";
                printOut(logMessage);
                putErrorMessageToLogfile(logMessage);
                logMessage = "";
            }

        } catch (Exception e) {
            // Any exception ends the loop for all remaining services; rows already reported for
            // earlier keys stay reported.
            logMessage = testCaseTemplate + "Error " + " :" + e.toString();
            printOut(logMessage);
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }
    }

}

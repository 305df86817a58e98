/*
 * Polls the SAP control web service for the Java process list and turns each process row into four
 * measures keyed by process name: a state code, an elapsed-time status, a CPU percentage and a
 * count of new errors. debugComputeMeasures sends the SOAP request and checks the response. It
 * then splits each parsed row by the delimiter, reading fields in elemList order, and keeps five
 * of them. The three Hashtables live on the instance between polls, so status, CPU and errors all
 * come from comparing each value with the one seen for the same name on the previous call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SapWasProcessTest extends SapControlBase {

    /**
     * Order matters: tokens are matched to fields by position in this list, and its size (14) is
     * the exact token count each row must have.
     */
    private static ArrayList elemList = new ArrayList();
    /**
     * Used both to build the SOAP request body and as the operation name passed to
     * invokeOperation.
     */
    private static String operation = "J2EEGetProcessList";

    // These maps are kept across calls, so previous elapsed, CPU and error values from the last
    // poll are found for each name.
    private Hashtable elapsedHash = new Hashtable();
    /**
     * Holds CPU time in seconds from the last poll, not a percentage.
     */
    private Hashtable cpuHash = new Hashtable();
    /**
     * Holds the raw cumulative error count, not the reported delta.
     */
    private Hashtable errorHash = new Hashtable();


    static {
        elemList.add("telnetPort");
        elemList.add("name");
        elemList.add("pid");
        elemList.add("type");
        elemList.add("restart");
        elemList.add("exitCode");
        elemList.add("state");
        elemList.add("statetext"); //index=7
        elemList.add("startTime");
        elemList.add("elapsedTime");
        elemList.add("restartCount");
        elemList.add("errorCount");
        elemList.add("cpu");
        elemList.add("debug");
    }


    public SapWasProcessTest(String[] argsCredentials) {
        super(argsCredentials);

    }

    /**
     * Computes the measures and adds them.
     */
    public void computeMeasures(Hashtable behaviorHash) {

        // behaviorHash is ignored; every row found is reported as a measure.
        debugComputeMeasures(true);

    }

    /**
     * Runs one poll; with addMeasures false the rows are only printed, but the per-name maps are
     * still updated.
     */
    public void debugComputeMeasures(boolean addMeasures) {

        ArrayList measureRowList = null;
        ArrayList keysList = new ArrayList();

        String telnetPort = "";
        String name = "";
        String pid = "";
        String restart = "";
        String exitCode = "";
        String state = "";
        String statetext = "";
        String startTime = "";
        String elapsedTime = "";
        String restartCount = "";
        String errorCount = "";
        String cpu = "";
        String debug = "";
        int terminateThreadCount = 0;

        String tempStr = "0";
        double elapsed = 0, cpuValue = 0, cpuPerc = 0, prevCpuPerc = 0, prevElapsed = 0, prevErrors = 0, errors = 0;

        Double cpuDouble = null;
        Double errorDouble = null;

        String status = "";
        double statusValue = 0;

        freeTest();

        try {
            // Request goes to wsdlUrl using the OS user and password held by the base class.
            String respMessage = invokeOperation(getSoapRequest(operation), operation, wsdlUrl, os_user, os_pass);

            if ((respMessage == null) || (respMessage.trim().length() == 0)) {
                printOut("Error " + entity + " : cannot get soap response from invokeOperation()");
                return;
            } else if ((respMessage.indexOf("faultcode") >= 0) || (respMessage.indexOf("faultstring") >= 0)) {
                errMsg = getFaultMessage(respMessage);
                printOut("Error " + entity + " : " + errMsg);
                return;
            } else if (respMessage.indexOf("name") >= 0) {

                // Each entry is one process row whose values are joined by delimiter.
                ArrayList parsedList = parseXML(elemList, respMessage, delimiter);

                if (parsedList.size() == 0) {
                    printOut("Error " + entity + " : in parsedList " + parsedList);
                    return;
                }

                for (int ii = 0; ii < parsedList.size(); ii++) {

                    measureRowList = new ArrayList();
                    StringTokenizer st = new StringTokenizer((parsedList.get(ii)).toString(), delimiter);

                    // StringTokenizer skips empty tokens between adjacent delimiters, so a row
                    // with a blank value also fails this check. The return abandons this row and
                    // every later one, while earlier rows keep their measures and map updates.
                    if ((st.countTokens()) != elemList.size()) {
                        logToErrorFile("Error : " + entity, "No of tokens are lessthan elements required at : ", (parsedList.get(ii)).toString());
                        printOut("Error : " + entity + " No of tokens are lessthan elements required at : " + (parsedList.get(ii)).toString());
                        return;
                    }

                    // Only five of the fourteen fields are kept; the others are read just to stay
                    // in position.
                    for (int token = 0; token < elemList.size(); token++) {

                        String dataPoint = st.nextToken();
                        if ((elemList.get(token)).equals("name")) {
                            name = dataPoint;
                        } else if ((elemList.get(token)).equals("statetext")) {
                            statetext = dataPoint;
                        } else if ((elemList.get(token)).equals("elapsedTime")) {
                            elapsedTime = dataPoint;
                        } else if ((elemList.get(token)).equals("errorCount")) {
                            errorCount = dataPoint;
                        } else if ((elemList.get(token)).equals("cpu")) {
                            cpu = dataPoint;
                        }
                    }

                    //  Step 1 - Set keyName

                    if (name == null || name.trim().length() == 0) {
                        printOut("ERROR : Info name is not available. " + parsedList.get(ii));
                        return;
                    }

                    //status
                    if (statetext == null || statetext.trim().length() == 0) {
                        statetext = "Not Available";
                    }
                    // Case-insensitive mapping from state text to codes 1 to 8, e.g. "running"
                    // gives 5; any other text gives -5.
                    if (statetext.equalsIgnoreCase("Disabled")) {
                        state = "8";
                    } else if (statetext.equalsIgnoreCase("Initial")) {
                        state = "1";
                    } else if (statetext.equalsIgnoreCase("Waiting to start")) {
                        state = "2";
                    } else if (statetext.equalsIgnoreCase("Starting framework")) {
                        state = "3";
                    } else if (statetext.equalsIgnoreCase("Starting apps")) {
                        state = "4";
                    } else if (statetext.equalsIgnoreCase("Running")) {
                        state = "5";

                    } else if (statetext.equalsIgnoreCase("Stopping")) {
                        state = "6";

                    } else if (statetext.equalsIgnoreCase("Stopped")) {
                        state = "7";

                    } else {
                        state = "-5";
                        logToErrorFile("ERROR ", entity, "Status is out of Specificed status : " + statetext);
                    }

                    //elapsedTime
                    if (elapsedTime == null || elapsedTime.trim().length() == 0) {
                        elapsedTime = "0:00:00";
                    }
                    elapsed = getSecondsFromElapsedTime(elapsedTime);

                    if (elapsedHash.get(name) != null) {
                        prevElapsed = Double.parseDouble(elapsedHash.get(name).toString());
                    } else {
                        prevElapsed = 0;
                    }
                    // -5 means there is no usable previous value (first poll or stored 0), 1 means
                    // elapsed grew, 2 means it stayed the same or shrank. For example, 3600 s
                    // followed by 3900 s gives 1, and 3600 s followed by 120 s gives 2.
                    if (prevElapsed == 0) {
                        status = "-5";
                    } else if (prevElapsed < elapsed) {
                        status = "1";
                    } else {
                        status = "2";
                    }
                    // Stored only after the comparison, so the next poll compares against this
                    // value.
                    elapsedHash.put(name, new Double(elapsed));

                    //cpu

                    if (cpu == null || cpu.trim().length() == 0) {
                        cpu = "0";
                    }

                    cpuValue = convertTimetoSecs(cpu);
                    if (cpuHash.get(name) != null) {
                        if (cpuHash.containsKey(name)) {
                            cpuDouble = (Double) cpuHash.get(name);
                        }
                    }
                    // prevCpuPerc holds the previous CPU seconds taken from cpuHash.
                    if (cpuDouble != null) {
                        prevCpuPerc = cpuDouble.doubleValue();

                        // CPU percentage = (current CPU secs - previous CPU secs) / (interval secs * number of processors) * 100
                        if (cpuValue < 0 || prevCpuPerc < 0 || cpuValue < prevCpuPerc) {
                            cpuValue = 0;
                            cpuPerc = 0;
                        } else {
                            double cpuDelta = cpuValue - prevCpuPerc;
                            // The defaults are written into the inherited fields, so they remain
                            // in effect for later rows and polls.
                            if (numberOfProcessors == 0) {
                                numberOfProcessors = 2;
                            }
                            if (measurePeriod == 0) {
                                measurePeriod = 300;
                            }
                            // Example: with measurePeriod 300000 the interval is 300 s, and with 2
                            // processors the divisor is 600. A 30 s CPU delta then gives 30 / 600
                            // × 100 = 5 percent.
                            double cpuDivVal = (double) (measurePeriod / 1000) * numberOfProcessors;
                            if (cpuDivVal != 0) {
                                cpuPerc = (cpuDelta / cpuDivVal) * 100;
                            } else {
                                cpuPerc = 0;
                            }
                        }
                    } else {
                        // A name seen for the first time reports 0 percent.
                        cpuPerc = 0;
                    }
                    cpuHash.put(name, new Double(cpuValue));

                    //errorCount
                    if (errorCount == null || errorCount.trim().length() == 0) {
                        errorCount = "0";
                    }
                    tempStr = errorCount;
                    // Non-numeric text throws here; the outer catch ends the poll.
                    errors = Double.parseDouble(errorCount);

                    if (errorHash.get(name) != null) {
                        if (errorHash.containsKey(name)) {
                            errorDouble = (Double) errorHash.get(name);
                        }
                    }

                    if (errorDouble != null) {
                        prevErrors = errorDouble.doubleValue();
                    } else {
                        prevErrors = 0;
                    }

                    // Example: previous 4 and now 7 reports 3; previous 4 and now 2 reports 0. On
                    // the first poll the previous value is 0, so the whole count is reported.
                    if (prevErrors < 0 || errors < prevErrors) {
                        errors = 0;
                    } else {
                        errors = errors - prevErrors;
                    }

                    // The raw count is stored, not the delta, so the next delta starts from this
                    // count.
                    errorHash.put(name, new Double(Double.parseDouble(tempStr)));

                    if (errors < 0) {
                        printOut("Errors count is lessthan 0 : errors=" + errors + " prevErrors = " + errorHash);
                        return;
                    }

                    // Consumers read these four values by index in this fixed order; the state
                    // code string is parsed to a Double.
                    measureRowList.add(new Double(state));  // index - 0
                    measureRowList.add(new Double(status));  // index - 1
                    measureRowList.add(new Double(cpuPerc)); // index - 2
                    measureRowList.add(new Double(errors)); // index - 3

                    printOut("Adding measure for proc : " + name + " : " + measureRowList);
                    if (addMeasures) {
                        addNewMeasure(name, measureRowList);
                    }
                }
            } else {
                printOut("Error at SoapRespone" + entity + " : " + respMessage);
                return;
            }

        } catch (Exception ex) {
            printOut("ERROR : " + entity + ": computeMeasures " + ex.toString());
            ex.printStackTrace();
        }
    }

    public static void main(String[] args) {

        SapWasProcessTest dpe = new SapWasProcessTest(args);

        // The password must be decrypted before the SOAP call uses it.
        dpe.decryptPassword();

        // A single print-only poll: with empty maps, status is -5 and CPU is 0 for every process.
        dpe.debugComputeMeasures(false);

    }
}

/*
 * Turns the text lines returned for a guest into processor and memory measures on a VsgSystemTest.
 * Each line is read as "key=value". NumberOfProcessors gives the processor count, Memory holds
 * three '#'-separated numbers, and System holds one. Processor##<instance> lines hold two
 * '#'-separated numbers per processor, and Process##System and Process##Idle lines are a fallback.
 * parseWindowsOutput drives the private scanners, uses -5 to mark a value that is unavailable, and
 * adds one seven-value measure per processor. When summary is set and there are several
 * processors, it also adds a Summary row.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VsgSystemTestHelper {

    /**
     * Receives every measure through addNewMeasure.
     */
    private VsgSystemTest test = null;
    private final static int totalMemMeasures = 4;
    private final static int totalProcMeasures = 2;
    /**
     * Instance state that each parseWindowsOutput call overwrites, so one helper should not parse
     * for two guests at once.
     */
    private int numProcessors = -1;
    /**
     * When true with more than one processor, the per-processor rows carry -5 in place of the
     * memory values and an averaged Summary row is added.
     */
    private boolean summary = false;

    /**
     * Constructor for VsgSystemTestHelper
     *
     * @param test  	test that receives the measures
     */
    public VsgSystemTestHelper(VsgTestBase test) {
        super();
        // The cast means a test that is not a VsgSystemTest fails here with ClassCastException.
        this.test = (VsgSystemTest) test;

    }

    public boolean validateVmGuest(VsGuest vmGuest) {
        if (vmGuest == null) {
            System.out.println("[" + this.getClass().getName() + "][VmGuest is null.............]");
            return false;
        }
        return true;
    }

    /**
     * Rejects null or empty output and logs which guest it was for, so the parser never scans
     * nothing.
     */
    public boolean validateOutput(ArrayList out, String vsgName) {
        if (out == null) {
            System.out.println("[" + this.getClass().getName() + "][out is null for " + vsgName + "]");
            return false;
        }
        if (out.size() == 0) {
            System.out.println("[" + this.getClass().getName() + "][size of out is 0 for " + vsgName + "]");
            return false;
        }
        return true;
    }

    /**
     * The hash must hold the guest under "vsg"; without a valid guest, valid output and a positive
     * processor count, nothing is recorded.
     */
    public void parseWindowsOutput(ArrayList out, Hashtable hash) {
        VsGuest vmGuest = (VsGuest) hash.get("vsg");
        if (!validateVmGuest(vmGuest)) {
            return;
        }

        String vsgName = vmGuest.getDisplayName();
        if (!validateOutput(out, vsgName)) {
            return;
        }
        if (out.size() <= 0) {
            return;
        }
        String nameOfTheVsg = vsgName;
        double[] sysValues = null;
        double[] physicalMemoryValues = new double[totalMemMeasures];
        // A missing NumberOfProcessors line or an unparsable count gives 0, which ends parsing
        // with no measures.
        numProcessors = getLocalProcessors(out);
        if (numProcessors <= 0) {
            return;
        }
        // Instance names are the indexes as text, for example "0" and "1" for two processors, and
        // are matched against the text after "##" in Processor lines.
        String[] processorInstances = new String[numProcessors];
        for (int q = 0; q < numProcessors; q++) {
            processorInstances[q] = "" + q;
        }
        double[][] procValues = null;
        double[][] counterValues = null;
        procValues = new double[numProcessors][totalProcMeasures];
        boolean getFromCounter = false;
        // Each memory slot starts at -5 so a value with no source line is reported as unavailable.
        for (int s = 0; s < physicalMemoryValues.length; s++) {
            physicalMemoryValues[s] = -5;
        }
        sysValues = getMemMeasures(out);
        double[] systemValues = getSysMeasures(out);
        if (systemValues != null) {
            if (systemValues[0] < 0) {
                systemValues[0] = -5;
            }
            // The System value goes in the first memory slot as read, without scaling.
            physicalMemoryValues[0] = systemValues[0];
        }
        if (sysValues != null) {
            if (sysValues[0] < 0) {
                sysValues[0] = -5;
            }
            // Byte counts are turned into megabytes, for example 2147483648 / 1048576 = 2048.
            physicalMemoryValues[1] = sysValues[0] / (1024 * 1024);
            if (sysValues[1] < 0) {
                sysValues[1] = -5;
            }
            physicalMemoryValues[2] = sysValues[1] / (1024 * 1024);
            if (sysValues[2] < 0) {
                sysValues[2] = -5;
            }
            // The third Memory token is kept as read.
            physicalMemoryValues[3] = sysValues[2];
        }
        procValues = getProcMeasures(out, processorInstances, numProcessors); // get individual processor values
        if (procValues == null) {
            // Fallback for one processor: with Idle 85 and System 3, utilization becomes 100 - 85
            // = 15 and the second value becomes 3. The getFromCounter flag then keeps the later
            // subtraction from changing that second value.
            if (numProcessors == 1) {
                counterValues = getCounterValue(out);
                if (counterValues != null) {
                    getFromCounter = true;
                    double oper1 = 100 - counterValues[1][0];
                    double oper2 = counterValues[0][0];
                    procValues = new double[numProcessors][totalProcMeasures];
                    for (int index = 0; index < numProcessors; index++) {
                        procValues[index][0] = oper1;
                        procValues[index][1] = oper2;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        physicalMemoryValues[0] = (physicalMemoryValues[0] >= 0) ? physicalMemoryValues[0] : -5;
        physicalMemoryValues[1] = (physicalMemoryValues[1] >= 0) ? physicalMemoryValues[1] : -5;
        physicalMemoryValues[2] = (physicalMemoryValues[2] >= 0) ? physicalMemoryValues[2] : -5;
        physicalMemoryValues[3] = (physicalMemoryValues[3] >= 0) ? physicalMemoryValues[3] : -5;

        double totalCpuUtil = 0, totalPrivCpu = 0;
        int index_curr = 0;

        for (int l = 0; l < numProcessors; l++) {
            // A negative utilization becomes -5 and is left out of the utilization total.
            if (procValues[l][0] < 0) {
                procValues[l][0] = -5;
            } else {
                totalCpuUtil = totalCpuUtil + procValues[l][0];
            }
            if (procValues[l][1] < 0) {
                procValues[l][1] = -5;
            }
            // Unless the values came from the counters, the second value is taken from the first:
            // readings of 40 and 30 give 40 - 30 = 10.
            if (procValues[l][0] >= 0 && procValues[l][1] >= 0 && !getFromCounter) {
                procValues[l][1] = procValues[l][0] - procValues[l][1];
            }
            // A negative result becomes -5. Otherwise it adds to the privileged total, and
            // index_curr counts it as the divisor for both averages.
            if (procValues[l][1] < 0) {
                procValues[l][1] = -5;
            } else {
                totalPrivCpu = totalPrivCpu + procValues[l][1];
                index_curr++;
            }

            // The label is the guest's display name followed by ":Processor_" and the processor
            // index, for example ":Processor_0" for the first.
            String measureLabel = nameOfTheVsg + ":" + "Processor" + "_" + l;
            ArrayList measureValues = new ArrayList();
            measureValues.add(new Double(procValues[l][0]));
            measureValues.add(new Double(procValues[l][1]));
            // The row order is utilization, second value, System value, a fixed 0, first memory
            // MB, second memory MB and the third memory value, which gives the seven values set in
            // the test's constructor.
            if (numProcessors > 1 && summary) {
                measureValues.add(new Double(-5));
                measureValues.add(new Double(-5));
                measureValues.add(new Double(-5));
                measureValues.add(new Double(-5));
                measureValues.add(new Double(-5));
            } else {
                measureValues.add(new Double(physicalMemoryValues[0]));
                measureValues.add(new Double(0));
                measureValues.add(new Double(physicalMemoryValues[1]));
                measureValues.add(new Double(physicalMemoryValues[2]));
                measureValues.add(new Double(physicalMemoryValues[3]));
            }
            test.addNewMeasure(measureLabel, measureValues);
        }
        if (numProcessors > 1 && summary) {
            if (index_curr > 0) {
                // Both totals are divided by the count of processors whose second value was valid:
                // utilizations of 40 and 60 with two such processors give 50.
                totalCpuUtil = totalCpuUtil / index_curr;
                totalPrivCpu = totalPrivCpu / index_curr;

                // An average above 100 is capped at 100.
                if (totalCpuUtil > 100) {
                    totalCpuUtil = 100;
                }
                if (totalPrivCpu > 100) {
                    totalPrivCpu = 100;
                }
            }

            ArrayList measureValues = new ArrayList();
            measureValues.add(new Double(totalCpuUtil));
            measureValues.add(new Double(totalPrivCpu));
            measureValues.add(new Double(physicalMemoryValues[0]));
            measureValues.add(new Double(0));
            measureValues.add(new Double(physicalMemoryValues[1]));
            measureValues.add(new Double(physicalMemoryValues[2]));
            measureValues.add(new Double(physicalMemoryValues[3]));

            String measureLabel = nameOfTheVsg + ":" + "Summary";
            test.addNewMeasure(measureLabel, measureValues);
        }
    }

    /**
     * Only the first NumberOfProcessors line counts. With none the result is 0, and a value that
     * Integer.parseInt rejects also returns 0.
     */
    private int getLocalProcessors(ArrayList output) {
        int noOfProcessors = 0;
        int sizeOfData = output.size();
        for (int i = 0; i < sizeOfData; i++) {
            String data = (String) output.get(i);
            int pos = data.indexOf("=");
            if (pos >= 0) {
                String instanceText = data.substring(0, pos);
                String value = data.substring(pos + 1).trim();
                if (instanceText.startsWith("NumberOfProcessors")) {
                    try {
                        noOfProcessors = Integer.parseInt(value);
                    } catch (Exception ex) {
                        return 0;
                    }
                    return noOfProcessors;
                }
            }
        }
        return noOfProcessors;
    }

    private double[] getMemMeasures(ArrayList output) {
        // Values default to 0 when no Memory line has at least three '#' tokens. If a token fails
        // to parse, the values read before it are kept and the rest stay 0.
        double measures[] = new double[3];
        for (int j = 0; j < 3; j++) {
            measures[j] = 0;
        }
        int sizeOfData = output.size();
        for (int i = 0; i < sizeOfData; i++) {
            String data = (String) output.get(i);
            int pos = data.indexOf("=");
            if (pos >= 0) {
                String instanceText = data.substring(0, pos);
                String value = data.substring(pos + 1).trim();
                if (instanceText.startsWith("Memory")) {
                    // Only the first Memory line with three or more tokens is used, and tokens
                    // after the third are ignored.
                    StringTokenizer memMeasures = new StringTokenizer(value, "#");
                    if (memMeasures.countTokens() >= 3) {
                        try {
                            for (int k = 0; k < 3; k++) {
                                measures[k] = EgLangInfo.getDoubleValue(memMeasures.nextToken());
                            }
                        } catch (Exception ex) {
                            return measures;
                        }
                        return measures;
                    }
                }
            }
        }
        return measures;
    }

    private double[] getSysMeasures(ArrayList output) {
        int sizeOfData = output.size();
        // Defaults to 0 when no System line exists. The first System line is used whether or not
        // its value parses.
        double measures[] = new double[1];
        measures[0] = 0;
        for (int i = 0; i < sizeOfData; i++) {
            String data = (String) output.get(i);
            int pos = data.indexOf("=");
            if (pos >= 0) {
                String instanceText = data.substring(0, pos);
                String value = data.substring(pos + 1).trim();
                if (instanceText.startsWith("System")) {
                    try {
                        measures[0] = EgLangInfo.getDoubleValue(value);
                    } catch (Exception ex) {
                        return measures;
                    }
                    return measures;
                }
            }
        }
        return measures;
    }

    private double[][] getProcMeasures(ArrayList output, String[] processorInstance, int noOfProcessors) {
        int sizeOfData = output.size();
        // Rows are filled in the order matching lines appear, not by instance number. Rows with no
        // matching line stay 0.
        double procMeasures[][] = new double[noOfProcessors][2];
        ArrayList instances = new ArrayList();
        for (int j = 0; j < noOfProcessors; j++) {
            instances.add(processorInstance[j]);
        }
        int index = 0;
        for (int i = 0; i < sizeOfData; i++) {
            String data = (String) output.get(i);
            int pos = data.indexOf("=");
            if (pos >= 0) {
                String instanceText = data.substring(0, pos);
                String value = data.substring(pos + 1).trim();
                if (instanceText.startsWith("Processor")) {
                    if (instanceText.startsWith("Processor") == false) {
                        continue;
                    }
                    // The instance name is everything after the first "##", so "Processor##1"
                    // gives "1" and the "_Total" instance is skipped.
                    int pos1 = instanceText.indexOf("##");
                    if (pos1 >= 0) {
                        String instName = instanceText.substring(pos1 + 2);
                        if (instName.startsWith("_Total")) {
                            continue;
                        } else {
                            StringTokenizer measures = new StringTokenizer(value, "#");
                            // Lines with fewer than two '#' tokens, or with an instance outside 0
                            // to processors-1, are ignored and take no row.
                            if (measures.countTokens() < 2 || !instances.contains(instName)) {
                                continue;
                            }
                            try {
                                procMeasures[index][0] = EgLangInfo.getDoubleValue(measures.nextToken());
                                procMeasures[index][1] = EgLangInfo.getDoubleValue(measures.nextToken());
                            } catch (Exception ex) {
                                procMeasures[index][0] = -5;
                                procMeasures[index][1] = -5;

                            }
                            index++;
                        }
                    }
                }
            }
        }
        return procMeasures;
    }

    private double[][] getCounterValue(ArrayList output) {
        // Both counters default to 0. A later Process##System or Process##Idle line replaces an
        // earlier one.
        double counterValue[][] = new double[2][1];
        int sizeOfData = output.size();
        for (int i = 0; i < sizeOfData; i++) {
            String data = (String) output.get(i);
            int pos = data.indexOf("=");
            if (pos >= 0) {
                String instanceText = data.substring(0, pos);
                String value = data.substring(pos + 1).trim();
                if (instanceText.startsWith("Process##")) {
                    if (instanceText.startsWith("Process##") == false) {
                        continue;
                    }
                    int pos1 = instanceText.indexOf("##");
                    if (pos1 >= 0) {
                        String processCounterName = instanceText.substring(pos1 + 2);
                        try {
                            if (processCounterName.startsWith("System")) {
                                counterValue[0][0] = EgLangInfo.getDoubleValue(value);
                            }
                            if (processCounterName.startsWith("Idle")) {
                                counterValue[1][0] = EgLangInfo.getDoubleValue(value);
                            }
                        } catch (Exception ex) {
                            counterValue[0][0] = -5;
                            counterValue[1][0] = -5;
                        }

                    }
                }
            }
        }
        return counterValue;
    }
}

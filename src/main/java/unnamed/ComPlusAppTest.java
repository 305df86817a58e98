/*
 * Runs an external helper with process performance-counter names as its arguments and reports six
 * values per application from its output. getMeasures takes the first element of the helper's
 * output as the list of lines. computeMeasures then parses each line of the form name#v1,...,v6
 * into one measure set named after the application.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ComPlusAppTest extends GenericTest {

    private String strAppName;
    private double CpuUsage;
    private double MemoryUsage;
    private double ThreadCount;
    private double TotalComponentsActivated;
    private double TotalCalls;
    private double TotalInstances;
    private String strFileName;
    private static String installDir = EgInstallInfo.getInstallDir();

    private EgUtilities egu;

    /**
     * The Process object and counter names come from EgLangInfo and are passed to the helper on
     * its command line.
     */
    private String object = EgLangInfo.getPerfmonObject("Process");
    private String counter = EgLangInfo.getPerfmonCounter("Process", "ID Process");
    private String instance = "DLLHOST";
    private String cpuusage = EgLangInfo.getPerfmonCounter("Process", "% Processor Time");
    private String threadCount = EgLangInfo.getPerfmonCounter("Process", "Thread Count");

    public ComPlusAppTest(String[] args) {
        super(args);
        egu = EgUtilities.createInstance();
        setMeasureCount(6);
        // The command line is the helper's path followed by the object name, the ID Process
        // counter, the instance DLLHOST, the processor-time counter and the thread-count counter,
        // in that order.
        strFileName = installDir + "/lib/ComPlusAppTest.exe" + " " + "\"" + object + "\"" + " " + "\"" + counter + "\"" + " " + "\"" + instance + "\"" + " " + "\"" + cpuusage + "\"" + " " + "\"" + threadCount;
    }

    private ArrayList getMeasures() {
        ArrayList output = egu.getExecOutputLines(strFileName);
        // Only the first element of the returned list is used, cast to the list of output lines.
        ArrayList measures = (ArrayList) output.get(0);
        return measures;
    }

    public void computeMeasures(Hashtable htPrevMeasures) {

        ArrayList measures = getMeasures();
        if (measures == null || measures.size() == 0) {
            return;
        }
        int size = measures.size();
        for (int i = 0; i < size; i++) {
            try {

                // each line reads: application#value,value,...
                String strReading = (String) measures.get(i);

                if (strReading == null) {
                    continue;
                }
                StringTokenizer st = new StringTokenizer(strReading, "#");
                int count = st.countTokens();
                // A line that does not split at '#' into a name part and a value part is skipped;
                // any parts after the second are ignored.
                if (count < 2) {
                    continue;
                }
                strAppName = st.nextToken();
                strReading = st.nextToken();
                st = new StringTokenizer(strReading, ",");
                count = st.countTokens();
                // Only a line with exactly six comma-separated values is reported, in the order
                // CPU, memory, threads, components activated, calls and instances. For example,
                // "App1#12.5,2048,30,4,100,2" becomes six Doubles under App1.
                if (count == 6) {
                    CpuUsage = Double.parseDouble(st.nextToken());
                    MemoryUsage = Double.parseDouble(st.nextToken());
                    ThreadCount = Double.parseDouble(st.nextToken());
                    TotalComponentsActivated = Double.parseDouble(st.nextToken());
                    TotalCalls = Double.parseDouble(st.nextToken());
                    TotalInstances = Double.parseDouble(st.nextToken());

                    ArrayList applicationMeasures = new ArrayList();
                    applicationMeasures.add(new Double(CpuUsage));
                    applicationMeasures.add(new Double(MemoryUsage));
                    applicationMeasures.add(new Double(ThreadCount));
                    applicationMeasures.add(new Double(TotalComponentsActivated));
                    applicationMeasures.add(new Double(TotalCalls));
                    applicationMeasures.add(new Double(TotalInstances));
                    addNewMeasure(strAppName, applicationMeasures);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Runs one measurement with an empty previous-results table.
     */
    public static void main(String[] args) throws Exception {
        Hashtable myht = new Hashtable();
        ComPlusAppTest comTest = new ComPlusAppTest(args);
        comTest.computeMeasures(myht);
    }
}

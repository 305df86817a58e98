/*
 * Runs the component helper once per measurement and turns each output line of the form
 * name#v1,...,v7 into seven measures for that application. getMeasures takes the first element of
 * the helper's output as the line list. computeMeasures parses, scales and reports each line on
 * its own, so one bad line does not stop the rest.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This Test runs ComPlusComponentTest.exe at each monitoring cycle and
 * reports seven performance values for each application running on the
 * COM+ server.
 */
public class ComPlusCompTest extends GenericTest {

    private Hashtable componentGroups;
    private Vector componentsToBeMonitored;
    private static String installDir = EgInstallInfo.getInstallDir();
    private boolean isAuto = false;
    String strAppName = "";
    String strFileName;
    private EgUtilities egu;

    public ComPlusCompTest(String[] args) {
        super(args);
        egu = EgUtilities.createInstance();

        setMeasureCount(7);
        isDynamicInfoTest = true;
        // The helper is run with no arguments.
        strFileName = installDir + "/lib/ComPlusComponentTest.exe";
    }

    public void computeMeasures(Hashtable htPrevMeasures) {
        String strReading = "";
        double CpuUsage = 0;
        double MemoryUsage = 0;
        double ThreadCount = 0;
        double TotalComponentsActivated = 0;
        double TotalCalls = 0;
        double TotalInstances = 0;
        double AverageCallTime = 0;

        ArrayList measures = getMeasures();
        if (measures == null || measures.size() == 0) {
            return;
        }
        int size = measures.size();

        for (int i = 0; i < size; i++) {
            try {

                strReading = (String) measures.get(i);

                if (strReading == null) {
                    continue;
                }
                // A line that does not split at '#' into a name part and a value part is skipped.
                // When there are more than two parts, only the second is read as values.
                StringTokenizer st = new StringTokenizer(strReading, "#");
                int count = st.countTokens();
                if (count < 2) {
                    continue;
                }
                strAppName = st.nextToken();
                strReading = st.nextToken();
                st = new StringTokenizer(strReading, ",");
                count = st.countTokens();
                // Lines with any count other than seven are skipped without a message.
                if (count == 7) {
                    CpuUsage = Double.parseDouble(st.nextToken());
                    MemoryUsage = Double.parseDouble(st.nextToken());
                    ThreadCount = Double.parseDouble(st.nextToken());
                    TotalComponentsActivated = Double.parseDouble(st.nextToken());
                    // The fifth value is the average call time. It comes before calls and
                    // instances in the input and keeps that place in the output.
                    AverageCallTime = Double.parseDouble(st.nextToken());
                    TotalCalls = Double.parseDouble(st.nextToken());
                    TotalInstances = Double.parseDouble(st.nextToken());

                    ArrayList applicationMeasures = new ArrayList();
                    applicationMeasures.add(new Double(CpuUsage));
                    applicationMeasures.add(new Double(MemoryUsage));
                    applicationMeasures.add(new Double(ThreadCount));
                    applicationMeasures.add(new Double(TotalComponentsActivated));
                    // The average call time is divided by 1000 before reporting, so 2500 becomes
                    // 2.5.
                    applicationMeasures.add(new Double(AverageCallTime / 1000));
                    applicationMeasures.add(new Double(TotalCalls));
                    applicationMeasures.add(new Double(TotalInstances));
                    // Spaces in the name become underscores, so "System Application" is reported
                    // as System_Application.
                    strAppName = strAppName.replace(' ', '_');
                    System.out.println("Application     Name :" + strAppName);

                    addNewMeasure(strAppName, applicationMeasures);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private ArrayList getMeasures() {
        ArrayList output = egu.getExecOutputLines(strFileName);
        ArrayList measures = (ArrayList) output.get(0);
        return measures;
    }
      /**
       * Builds a fixed argument list naming the host, the application, the reporting name, a count
       * of seven and the measuring host, then runs the inherited executeTest.
       */
      public static void main(String[] args) throws Exception {
        
        Hashtable myht = new Hashtable();
        myht.put("ApplicationName", "System Application");
        String[] athForTest = {"-host", "192.168.10.26", "-ApplicationName", "System_Application", "-rptName", "192.168.10.26", "-mCount", "7", "-egMeasHost", "192.168.10.26"};
        ComPlusCompTest comTest = new ComPlusCompTest(athForTest);
        comTest.executeTest();
    }
}

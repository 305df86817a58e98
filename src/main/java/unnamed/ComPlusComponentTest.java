/*
 * Runs the component helper each cycle and reports seven values per application, parsed from lines
 * of the form name#v1,...,v7. It builds on FGenericTest, records measure positions in
 * doNotTakeAverageList and reads an autoDiscovery setting. It scales the average call time only
 * when that value is positive. computeMeasures handles each line separately, so a bad line is
 * skipped while the rest are still reported.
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
public class ComPlusComponentTest extends FGenericTest {

    private Hashtable componentGroups;
    private Vector componentsToBeMonitored;
    private static String installDir = EgInstallInfo.getInstallDir();   
    String strAppName = "";
    String strFileName;
    private EgUtilities egu;

   

    public ComPlusComponentTest(String[] args) {
        super(args);
        egu = EgUtilities.createInstance();

        setMeasureCount(7);
        // Positions 1 to 4, 6 and 7 are added; 5 is the only one of the seven left out.
        doNotTakeAverageList.add(new Integer(1));
        doNotTakeAverageList.add(new Integer(2));
        doNotTakeAverageList.add(new Integer(3));
        doNotTakeAverageList.add(new Integer(4));
        doNotTakeAverageList.add(new Integer(6));
        doNotTakeAverageList.add(new Integer(7));
        strFileName = installDir + "/lib/ComPlusComponentTest.exe";      
        
        // isAuto turns true only for "true" in any case; a missing parameter or any other value
        // leaves it unchanged.
        String strAuto = getValueForParam("autoDiscovery");
        if (strAuto != null && strAuto.equalsIgnoreCase("true")) {
            isAuto = true;
        }
        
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
                // A line that does not split at '#' into a name part and a value part is skipped;
                // any parts after the second are ignored.
                StringTokenizer st = new StringTokenizer(strReading, "#");
                int count = st.countTokens();
                if (count < 2) {
                    continue;
                }
                strAppName = st.nextToken();
                strReading = st.nextToken();
                st = new StringTokenizer(strReading, ",");
                count = st.countTokens();
                // Only lines with exactly seven values are reported, the fifth being the average
                // call time.
                if (count == 7) {
                    CpuUsage = Double.parseDouble(st.nextToken());
                    MemoryUsage = Double.parseDouble(st.nextToken());
                    ThreadCount = Double.parseDouble(st.nextToken());
                    TotalComponentsActivated = Double.parseDouble(st.nextToken());
                    AverageCallTime = Double.parseDouble(st.nextToken());
                    TotalCalls = Double.parseDouble(st.nextToken());
                    TotalInstances = Double.parseDouble(st.nextToken());

                    // A positive average is divided by 1000, so 2500 becomes 2.5. Zero or a
                    // negative value is reported unchanged.
                    if(AverageCallTime>0){
                        AverageCallTime = AverageCallTime/1000;
                    }
                    
                    ArrayList applicationMeasures = new ArrayList();
                    applicationMeasures.add(new Double(CpuUsage));
                    applicationMeasures.add(new Double(MemoryUsage));
                    applicationMeasures.add(new Double(ThreadCount));
                    applicationMeasures.add(new Double(TotalComponentsActivated));
                    applicationMeasures.add(new Double(AverageCallTime));
                    applicationMeasures.add(new Double(TotalCalls));
                    applicationMeasures.add(new Double(TotalInstances));
                    // Spaces become underscores, so "System Application" is reported as
                    // System_Application; the name and its measures are also printed to standard
                    // output.
                    strAppName = strAppName.replace(' ', '_');
                     System.out.println("Application     Name :" + strAppName+" "+applicationMeasures);

                    addNewMeasure(strAppName, applicationMeasures);

                }
            } catch (Exception ex) {
                // An exception while parsing drops only the current line.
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
       * Builds a fixed argument list with the host, application, reporting name, a count of seven
       * and the measuring host, then runs executeTest once.
       */
      public static void main(String[] args) throws Exception {
        
        Hashtable myht = new Hashtable();
        myht.put("ApplicationName", "System Application");
        String[] athForTest = {"-host", "192.168.10.26", "-ApplicationName", "System_Application", "-rptName", "192.168.10.26", "-mCount", "7", "-egMeasHost", "192.168.10.26"};
        ComPlusComponentTest comTest = new ComPlusComponentTest(athForTest);
        comTest.executeTest();
    }
}

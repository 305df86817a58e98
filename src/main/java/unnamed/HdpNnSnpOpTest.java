/*
 * Samples the NameNode's snapshot operation counters (allow, disallow, create, delete, rename)
 * from the JMX JSON on the NameNode web port and reports how each changed between successive
 * computeMeasures calls. getNameNodeData turns the NameNodeActivity bean into a list of the host
 * name and five counters. computeMeasures compares that list with prevSnapOperList from the
 * previous call, passes each change through getDiff and measurePerSecCalc, and hands the five
 * results to addNewMeasure in a fixed order. The first call that finds the bean only records a
 * baseline and reports -5.0 for every measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class HdpNnSnpOpTest extends HadoopBase {
    /**
     * Previous call's list with index 0 the host name and indices 1 to 5 the allow, disallow,
     * create, delete and rename counts as Double. It is overwritten by a copy at the end of every
     * computeMeasures call that completes without an exception.
     */
    private ArrayList prevSnapOperList = new ArrayList();

    /**
     * Turned off only after a Host list with entries has been read, so calls that stop early do
     * not consume the baseline-only run.
     */
    private boolean isFirstTime = true;

    public HdpNnSnpOpTest(String[] args) {
        super(args);

    }

    @Override
    public void computeMeasures(Hashtable args) {

        try {

            String tempMessage = "[computeMeasures] : ";

            String output = getJSONDataFromURL("jmx", targetHost, nameNodeWebPortNo, userNameNN);

            // A blank reply returns before any measure is added, and prevSnapOperList is left as
            // it was.
            if (output == null || output.trim().length() == 0) {
                logMessage =
                    tempMessage + "Response for method is null or empty ,Could not proceed further ,So test returning";

                printOut(logMessage, debug);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return;
            }

            Hashtable getMeasureDataHash = getNameNodeData(output);
            System.out.println(entity + " getMeasureDataHash::" + getMeasureDataHash);
            // The five values remain -5.0 when prevSnapOperList has no entries to compare against.
            double ab = -5.0; 
            double bc = -5.0; 
            double cd = -5.0; 
            double de = -5.0; 
            double ef = -5.0; 
            ArrayList MeasureList = new ArrayList();
            ArrayList list1 = new ArrayList();
            // An empty table means either no NameNodeActivity bean was found or parsing failed
            // inside getNameNodeData; both report measureCount defaults and leave the saved list
            // unchanged.
            if (getMeasureDataHash == null || getMeasureDataHash.isEmpty() || getMeasureDataHash.size() == 0) {
                ArrayList tempList = new ArrayList();
                for (int i = 0; i < measureCount; i++) {
                    tempList.add(new Double(-5.0));
                }

                addNewMeasure(tempList);
                logMessage = tempMessage + "getMeasureDataHash is empty, passing default measures ";
                printOut(logMessage, debug);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return;
            } else {
                if (getMeasureDataHash.containsKey("Host")) {


                    list1 = (ArrayList)getMeasureDataHash.get("Host");
                    if (list1 != null && list1.size() > 0) {
                        String MnHost = (String)list1.get(0);


                        // First call with data: every measure is -5.0, and the list read now is
                        // still copied into prevSnapOperList below as the baseline.
                        if (isFirstTime) {
                            isFirstTime = false;

                            ArrayList tempList = new ArrayList();
                            for (int i = 0; i < measureCount; i++) {
                                tempList.add(new Double(-5.0));
                            }

                            addNewMeasure(tempList);
                        } else {
                            double abs = 0.0;
                            double abm = 0.0;
                            double bcs = 0.0;
                            double bcm = 0.0;
                            double cds = 0.0;
                            double cdm = 0.0;
                            double abst0 = 0.0;
                            double abmt0 = 0.0;
                            double bcst0 = 0.0;

                            double bcmt0 = 0.0;
                            double cdst0 = 0.0;
                            double cdmt0 = 0.0;
                            double desc = 0.0;
                            double descm = 0.0;
                            double Efsc = 0.0;
                            // Counters sit at indices 1 to 5 because index 0 is the host string; a
                            // non-Double entry throws here and is handled by the catch below.
                            double AllowSnapshotOps = (Double)list1.get(1);
                            double DisallowSnapshotOps = (Double)list1.get(2);
                            double CreateSnapshotOps = (Double)list1.get(3);
                            double DeleteSnapshotOps = (Double)list1.get(4);
                            double RenameSnapshotOps = (Double)list1.get(5);
                            // The previous list shares this layout, so equal indices refer to the
                            // same counter across calls.
                            if (prevSnapOperList != null && prevSnapOperList.size() > 0) {
                                double abs_t0 = (Double)prevSnapOperList.get(1);
                                double abm_t0 = (Double)prevSnapOperList.get(2);
                                double bcs_t0 = (Double)prevSnapOperList.get(3);
                                double cds_t0 = (Double)prevSnapOperList.get(4);
                                double Efs_t0 = (Double)prevSnapOperList.get(5);
                                // Each counter's change from the previous call comes from getDiff
                                // and is then scaled by measurePerSecCalc.
                                ab = measurePerSecCalc(getDiff(AllowSnapshotOps, abs_t0));
                                bc = measurePerSecCalc(getDiff(DisallowSnapshotOps, abm_t0));
                                cd = measurePerSecCalc(getDiff(CreateSnapshotOps, bcs_t0));
                                de = measurePerSecCalc(getDiff(DeleteSnapshotOps, cds_t0));
                                ef = measurePerSecCalc(getDiff(RenameSnapshotOps, Efs_t0));


                            }

                            // This order, allow, disallow, create, delete, rename, decides which
                            // reported measure each value becomes.
                            MeasureList = new ArrayList();
                            MeasureList.add(new Double(ab));
                            MeasureList.add(new Double(bc));
                            MeasureList.add(new Double(cd));
                            MeasureList.add(new Double(de));
                            MeasureList.add(new Double(ef));
                            addNewMeasure(MeasureList);

                            System.out.println(entity + " MeasureList::" + MeasureList);
                        }
                    }
                }
            }

            // Re-assign Current Values to previous variables

            prevSnapOperList = (ArrayList)list1.clone();


        } catch (Exception e) {

            // Any exception skips the prevSnapOperList update and is written to the error file
            // with the host, reporting name and port.
            e.printStackTrace();

            logToErrorFile("Error :",
                           entity + " computeMeasures targetHost :" + this.targetHost + " reportingName :" +
                           this.reportingName + " Port :" + this.portNo, e.toString());

        }
    }


    /**
     * Returns a table whose only key, Host, maps to [host name, AllowSnapshotOps,
     * DisallowSnapshotOps, CreateSnapshotOps, DeleteSnapshotOps, RenameSnapshotOps] read from the
     * NameNodeActivity bean. Blank input returns null. When no bean matches, or parsing, a cast or
     * a missing beans array throws, the exception is logged and an empty table is returned.
     */
    private Hashtable getNameNodeData(String output) {
        if (output == null || output.trim().length() == 0) {
            return null;
        }

        Hashtable getMeasureDataHash = new Hashtable();

        String tempMessage = "[getNameNodeData] : ";

        JSONParser parser = null;
        try {


            JSONArray jsonElements = null;

            parser = new JSONParser();
            JSONObject rootObject = (JSONObject)parser.parse(output);

            jsonElements = (JSONArray)rootObject.get("beans");

            JSONObject jsonObject = null;
            String MnHost = "";
            double abs = 0.0;
            double abm = 0.0;
            double bcs = 0.0;
            double bcm = 0.0;
            double cds = 0.0;
            for (int i = 0; i < jsonElements.size(); i++) {
                jsonObject = (JSONObject)jsonElements.get(i);
                String xname = getValueFromJSONObject(jsonObject, "name");
                // The name is compared ignoring case, and the break means only the first matching
                // bean is used.
                if (xname.equalsIgnoreCase("Hadoop:service=NameNode,name=NameNodeActivity")) {
                    MnHost = getValueFromJSONObject(jsonObject, "tag.Hostname").trim();
                    abs = getDoubleValue(getValueFromJSONObject(jsonObject, "AllowSnapshotOps"));
                    abm = getDoubleValue(getValueFromJSONObject(jsonObject, "DisallowSnapshotOps"));
                    bcs = getDoubleValue(getValueFromJSONObject(jsonObject, "CreateSnapshotOps"));
                    bcm = getDoubleValue(getValueFromJSONObject(jsonObject, "DeleteSnapshotOps"));
                    cds = getDoubleValue(getValueFromJSONObject(jsonObject, "RenameSnapshotOps"));

                    ArrayList tempList = new ArrayList();
                    tempList.add(MnHost);
                    tempList.add(new Double(abs));
                    tempList.add(new Double(abm));
                    tempList.add(new Double(bcs));
                    tempList.add(new Double(bcm));
                    tempList.add(new Double(cds));
                    getMeasureDataHash.put("Host", tempList);

                    break;
                }

            }


        } catch (Exception e) {

            logMessage = tempMessage + "Exception happened while  parsing the outputs :";
            printOutStackTrace(logMessage, e);
            logMessage = "";

            e.printStackTrace();
        }
        printOut(tempMessage + "  Output Hashtable :" + getMeasureDataHash);

        return getMeasureDataHash;
    }


    /**
     * Divides a positive change by timeSinceLastTest when that interval is above zero; zero,
     * negative values, and any value when the interval is not positive are returned as given.
     * Example: 30 with an interval of 10 gives 3.0, while 0 stays 0.
     */
    private double measurePerSecCalc(double get_t1) {
        double measurePerSec = 0.0;
        if (timeSinceLastTest > 0) {
            if (get_t1 > 0) {
                measurePerSec = get_t1 / timeSinceLastTest;
            } else {
                measurePerSec = get_t1;
            }
        } else {
            measurePerSec = get_t1;
        }

        return measurePerSec;
    }

    /**
     * A single call from the command line finds prevSnapOperList empty and isFirstTime set, so
     * found data yields only -5.0 measures.
     */
    public static void main(String[] args) {
        new HdpNnSnpOpTest(args).computeMeasures(new Hashtable());
    }
}

/*
 * Samples the NameNode retry-cache counters from the JMX JSON served on the NameNode web port and
 * reports them as measures, one sample per computeMeasures call. getNameNodeData turns the
 * retry-cache bean into a list of the host name and three counters. computeMeasures compares that
 * list with the one kept from the previous call in prevCacheList. The first call that finds the
 * bean only stores a baseline and reports -5.0 for every measure; later calls report the change
 * since the previous call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class HdpNnRetCachTest extends HadoopBase {
    /**
     * Previous call's list in the layout getNameNodeData builds: index 0 the host name, then
     * CacheHit, CacheCleared and CacheUpdated as Double. It is replaced by a copy at the end of
     * each computeMeasures call that gets there without an exception.
     */
    private ArrayList prevCacheList = new ArrayList();

    /**
     * Cleared only after a Host list with entries has been read, so a call that stops earlier does
     * not use up the baseline-only run.
     */
    private boolean isFirstTime = true;

    public HdpNnRetCachTest(String[] args) {
        super(args);

    }

    @Override
    public void computeMeasures(Hashtable args) {

        try {

            String tempMessage = "[computeMeasures] : ";

            String output = getJSONDataFromURL("jmx", targetHost, nameNodeWebPortNo, userNameNN);

            // A blank reply ends the call before any measure is added, and prevCacheList keeps its
            // old contents.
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
            // These stay at -5.0 whenever prevCacheList holds nothing to compare against.
            double ab = -5.0; 
            double bc = -5.0; 
            double cd = -5.0; 

            ArrayList MeasureList = new ArrayList();
            ArrayList list1 = new ArrayList();
            // getNameNodeData returns an empty table both when no bean matches and when parsing
            // throws, so both cases land here and report measureCount defaults.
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


                        // On the first call with data, every measure is reported as -5.0, while
                        // the list just read still becomes prevCacheList below and serves as the
                        // baseline for the next call.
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
                            // Index 0 holds the host string, so the counters start at index 1.
                            double CacheHit = (Double)list1.get(1);
                            double CacheCleared = (Double)list1.get(2);
                            double CacheUpdated = (Double)list1.get(3);
                            if (prevCacheList != null && prevCacheList.size() > 0) {
                                double abs_t0 = (Double)prevCacheList.get(1);
                                double abm_t0 = (Double)prevCacheList.get(2);
                                double bcs_t0 = (Double)prevCacheList.get(3);
                                // CacheHit goes through getDiff only, while the cleared and
                                // updated counts are also passed through measurePerSecCalc.
                                ab = getDiff(CacheHit, abs_t0);
                                bc = measurePerSecCalc(getDiff(CacheCleared, abm_t0));
                                cd = measurePerSecCalc(getDiff(CacheUpdated, bcs_t0));

                            }

                            // The order here fixes which reported measure is which: hit, then
                            // cleared, then updated.
                            MeasureList = new ArrayList();
                            MeasureList.add(new Double(ab));
                            MeasureList.add(new Double(bc));
                            MeasureList.add(new Double(cd));

                            addNewMeasure(MeasureList);

                            System.out.println(entity + " MeasureList::" + MeasureList);
                        }
                    }
                }
            }

            // Re-assign Current Values to previous variables

            prevCacheList = (ArrayList)list1.clone();


        } catch (Exception e) {

            // Any failure, such as a cast of a non-Double entry, skips the prevCacheList update
            // and is logged with the host, reporting name and port.
            e.printStackTrace();

            logToErrorFile("Error :",
                           entity + " computeMeasures targetHost :" + this.targetHost + " reportingName :" +
                           this.reportingName + " Port :" + this.portNo, e.toString());

        }
    }


    /**
     * Returns a table with the single key Host mapped to [host name, CacheHit, CacheCleared,
     * CacheUpdated] from the first bean whose name matches the retry-cache bean, ignoring case. It
     * returns null only for blank input. A reply with no beans array makes the loop throw, and
     * that exception is logged and the empty table returned.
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

            for (int i = 0; i < jsonElements.size(); i++) {
                jsonObject = (JSONObject)jsonElements.get(i);
                String xname = getValueFromJSONObject(jsonObject, "name");
                if (xname.equalsIgnoreCase("Hadoop:service=NameNode,name=RetryCache.NameNodeRetryCache")) {
                    MnHost = getValueFromJSONObject(jsonObject, "tag.Hostname").trim();
                    abs = getDoubleValue(getValueFromJSONObject(jsonObject, "CacheHit"));
                    abm = getDoubleValue(getValueFromJSONObject(jsonObject, "CacheCleared"));
                    bcs = getDoubleValue(getValueFromJSONObject(jsonObject, "CacheUpdated"));


                    ArrayList tempList = new ArrayList();
                    tempList.add(MnHost);
                    tempList.add(new Double(abs));
                    tempList.add(new Double(abm));
                    tempList.add(new Double(bcs));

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
     * A positive change is divided by timeSinceLastTest when the interval is above zero; any other
     * value passes through unchanged. Example: 120 with an interval of 60 gives 2.0, and -5.0
     * stays -5.0.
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
     * Runs one sample, so when data is found it only sets the baseline and reports -5.0 values.
     */
    public static void main(String[] args) {
        new HdpNnRetCachTest(args).computeMeasures(new Hashtable());
    }
}

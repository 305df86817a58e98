/*
 * Reports NameNode edit and image transfer activity: GetEdit, GetImage and PutImage op counts as
 * per-second rates, and their average times divided by 1000. computeMeasures fetches the NameNode
 * JMX JSON, and getNameNodeData extracts the NameNodeActivity bean into a seven-element list
 * stored under the key Host. The op counts are then compared with prevFsDetList from the previous
 * call. The first call that finds the bean reports only -5 placeholders, so one instance must be
 * reused for rates to appear.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class HdpFsTest extends HadoopBase {
    /**
     * Seven-element list from the previous call, with the same layout as the current one. It is
     * replaced at the end of each call that gets past the empty-data check.
     */
    private ArrayList prevFsDetList = new ArrayList();
    /**
     * Cleared the first time the Host entry is found; that call only sends placeholders.
     */
    private boolean isFirstTime = true;

    public HdpFsTest(String[] params) {
        super(params);
    }

    /**
     * Runs one cycle and adds a single unkeyed measure list; the incoming hashtable is not read.
     * The list holds -5 placeholders when the table is empty or on the first call, and six
     * computed values otherwise.
     */
    @Override
    public void computeMeasures(Hashtable getMeasureDataHash) {
        try {

            //Initialization of Variables
            String actionName = "[computeMeasures] : ";

            //Pulling Data from URL/JMX
            String responseString = getJSONDataFromURL("jmx", targetHost, nameNodeWebPortNo, userNameNN);
            // A blank response returns before prevFsDetList is touched, keeping the last snapshot.
            if (null == responseString || responseString.trim().length() == 0) {
                logMessage = actionName + "Response for method is null or empty ,Could not proceed further ,So test returning";
                printOut(logMessage, debug);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return;
            }

            Hashtable getMeasureDataHash1;
            getMeasureDataHash1 = getNameNodeData(responseString);
            System.out.println(entity + " getMeasureDataHash::" + getMeasureDataHash1);
            ArrayList dataNodeDetList = new ArrayList();
            // An empty table means the NameNodeActivity bean was not found or parsing failed
            // before the list was stored.
            if (getMeasureDataHash1 == null || getMeasureDataHash1.isEmpty() || getMeasureDataHash1.size() == 0) {

                ArrayList measureList = new ArrayList();
                for (int i = 0; i < measureCount; i++) {
                    measureList.add(new Double(-5));
                }

                addNewMeasure(measureList);
                logMessage = actionName + "getMeasureDataHash is empty, passing default measures ";
                printOut(logMessage, debug);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return;
            } else {

                // getNameNodeData puts only this one key into its table.
                if (getMeasureDataHash1.containsKey("Host")){
                    dataNodeDetList = (ArrayList) getMeasureDataHash1.get("Host");
                    if (dataNodeDetList != null && dataNodeDetList.size() > 0) {
                        String hostName = (String) dataNodeDetList.get(0);
                        // On the first cycle the counters are still saved at the end of the
                        // method, so the next cycle has a baseline.
                        if (isFirstTime) {

                            isFirstTime = false;
                            ArrayList measureList = new ArrayList();
                            for (int i = 0; i < measureCount; i++) {
                                measureList.add(new Double(-5));
                            }

                            addNewMeasure(measureList);
                        } else {

                            double getEditNumOps = 0.0;
                            double getEditAvgTime = 0.0;
                            double getImageNumOps = 0.0;
                            double getImageAvgTime = 0.0;
                            double putImageNumOps = 0.0;
                            double putImageAvgTime = 0.0;

                            double prvGetEditNumOps = 0.0;
                            double prvGetImageNumOps = 0.0;
                            double prvPutImageNumOps = 0.0;

                            double getEditNumOpsDiff = 0.0;
                            double getImageNumOpsDiff = 0.0;
                            double putImageNumOpsDiff = 0.0;

                            // The rates start at -5 so they remain placeholders when no previous
                            // snapshot exists.
                            double getEditNumOpsDiffInSec = -5;
                            double getImageNumOpsDiffInSec = -5;
                            double putImageNumOpsDiffInSec = -5;

                            // Layout: 0 is the host name, 1/2 are GetEdit ops and average time,
                            // 3/4 GetImage, 5/6 PutImage.
                            getEditNumOps = ((Double) dataNodeDetList.get(1)).doubleValue();
                            getEditAvgTime = ((Double) dataNodeDetList.get(2)).doubleValue();

                            getImageNumOps = ((Double) dataNodeDetList.get(3)).doubleValue();
                            getImageAvgTime = ((Double) dataNodeDetList.get(4)).doubleValue();

                            putImageNumOps = ((Double) dataNodeDetList.get(5)).doubleValue();
                            putImageAvgTime = ((Double) dataNodeDetList.get(6)).doubleValue();


                            // Positive averages are divided by 1000, so 250 becomes 0.25; zero or
                            // negative readings are kept as read.
                            if (getEditAvgTime > 0) {
                                getEditAvgTime = getEditAvgTime / 1000;
                            }

                            if (getImageAvgTime > 0) {
                                getImageAvgTime = getImageAvgTime / 1000;
                            }

                            if (putImageAvgTime > 0) {
                                putImageAvgTime = putImageAvgTime / 1000;
                            }


                            // Without a previous snapshot the three rates stay -5, while the
                            // average times are still reported.
                            if (prevFsDetList == null || prevFsDetList.size() <= 0) {
                                getEditNumOpsDiffInSec = -5;
                                getImageNumOpsDiffInSec = -5;
                                putImageNumOpsDiffInSec = -5;

                            } else {
                                prvGetEditNumOps = ((Double) prevFsDetList.get(1)).doubleValue();

                                prvGetImageNumOps = ((Double) prevFsDetList.get(3)).doubleValue();

                                prvPutImageNumOps = ((Double) prevFsDetList.get(5)).doubleValue();

                                // Only the cumulative op counters go through getDiff and then
                                // measurePerSecCalc. For example, a difference of 12 GetEdit ops
                                // over 60 seconds gives 0.2.
                                getEditNumOpsDiff = getDiff(getEditNumOps, prvGetEditNumOps);
                                getImageNumOpsDiff = getDiff(getImageNumOps, prvGetImageNumOps);
                                putImageNumOpsDiff = getDiff(putImageNumOps, prvPutImageNumOps);

                                getEditNumOpsDiffInSec = measurePerSecCalc(getEditNumOpsDiff);
                                getImageNumOpsDiffInSec = measurePerSecCalc(getImageNumOpsDiff);
                                putImageNumOpsDiffInSec = measurePerSecCalc(putImageNumOpsDiff);

                            }

                            // Order is rate then average time for GetEdit, then for GetImage, then
                            // for PutImage.
                            ArrayList measureList = new ArrayList();
                            measureList.add(new Double(getEditNumOpsDiffInSec));
                            measureList.add(new Double(getEditAvgTime));
                            measureList.add(new Double(getImageNumOpsDiffInSec));
                            measureList.add(new Double(getImageAvgTime));
                            measureList.add(new Double(putImageNumOpsDiffInSec));
                            measureList.add(new Double(putImageAvgTime));
                            addNewMeasure(measureList);
                            System.out.println(entity+" MeasureList::" + measureList);
                        }
                    }
                }

                }
            // A shallow clone of the current list becomes the baseline for the next call.
            prevFsDetList = (ArrayList) dataNodeDetList.clone();

        } catch (Exception e) {
            // An exception before the clone, such as a failed cast, leaves prevFsDetList
            // unchanged.
            e.printStackTrace();
            logToErrorFile("Error :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
        }

    }

    /**
     * Returns a table holding, under Host, the host name followed by ops and average time for
     * GetEdit, GetImage and PutImage. The values come from the first bean named
     * Hadoop:service=NameNode,name=NameNodeActivity, matched ignoring case. Returns null for blank
     * input, and an empty table when the bean is missing or parsing throws before the put.
     */
    private Hashtable getNameNodeData(String inputDataFromJMCrawl) {
        if (inputDataFromJMCrawl == null || inputDataFromJMCrawl.trim().length() == 0) {
            return null;
        }
        Hashtable getMeasuresDataHash = new Hashtable();

        String actionName = "[getNameNodeData] : ";

        JSONObject obj = null;
        //Parsing all Outputs
        try {

            JSONParser parser = new JSONParser();
            obj = (JSONObject) parser.parse(inputDataFromJMCrawl);
            JSONArray parentArr = (JSONArray) obj.get("beans");
            JSONObject childObt = null;
            String name = "";
            double fMemory = 0.0;
            double tMemory = 0.0;
            double turlLen = 0.0;
            double tBlockLen = 0.0;
            double tBlockLen1 = 0.0;
            double dnState = 0.0;
            String fildSystemMetric = "Hadoop:service=NameNode,name=NameNodeActivity";
            for (int i = 0; i < parentArr.size(); i++) {
                childObt = (JSONObject) parentArr.get(i);
                name = getValueFromJSONObject(childObt, "name");
                if (name.equalsIgnoreCase(fildSystemMetric)) {
                    String hostName = getValueFromJSONObject(childObt, "tag.Hostname").trim();
                    double getEditNumOps = getDoubleValue(getValueFromJSONObject(childObt, "GetEditNumOps"));
                    double getEditAvgTime = getDoubleValue(getValueFromJSONObject(childObt, "GetEditAvgTime"));

                    double getImageNumOps = getDoubleValue(getValueFromJSONObject(childObt, "GetImageNumOps"));
                    double getImageAvgTime = getDoubleValue(getValueFromJSONObject(childObt, "GetImageAvgTime"));

                    double putImageNumOps = getDoubleValue(getValueFromJSONObject(childObt, "PutImageNumOps"));
                    double putImageAvgTime = getDoubleValue(getValueFromJSONObject(childObt, "PutImageAvgTime"));
                    ArrayList dataNodeDetList = new ArrayList();
                    dataNodeDetList.add(hostName);
                    dataNodeDetList.add(new Double(getEditNumOps));
                    dataNodeDetList.add(new Double(getEditAvgTime));
                    dataNodeDetList.add(new Double(getImageNumOps));
                    dataNodeDetList.add(new Double(getImageAvgTime));
                    dataNodeDetList.add(new Double(putImageNumOps));
                    dataNodeDetList.add(new Double(putImageAvgTime));
                    getMeasuresDataHash.put("Host", dataNodeDetList);
                    break;
                }
            } // end of for
        } catch (Exception e1) {
            logMessage = actionName + "Exception happened while  parsing the outputs :";
            printOutStackTrace(logMessage, e1);
            logMessage = "";
            e1.printStackTrace();
        }
        printOut(actionName + "  Output Hashtable :" + getMeasuresDataHash);
        return getMeasuresDataHash;
    }

    /**
     * Divides by timeSinceLastTest only when both it and the difference are positive, and
     * otherwise returns the difference as is. For example, 30 over 10 seconds gives 3.0, and 0
     * stays 0.
     */
    private double measurePerSecCalc(double dnBloReportNrOpsDiff) {
        double dnBloReportNrOpsDiffInSec = 0.0;
        if (timeSinceLastTest > 0.0) {
            if (dnBloReportNrOpsDiff > 0.0) {
                dnBloReportNrOpsDiffInSec = dnBloReportNrOpsDiff / timeSinceLastTest;
            } else {
                dnBloReportNrOpsDiffInSec = dnBloReportNrOpsDiff;
            }
        } else {
            dnBloReportNrOpsDiffInSec = dnBloReportNrOpsDiff;
        }
        return dnBloReportNrOpsDiffInSec;
    }

    /**
     * Runs a single cycle; since isFirstTime starts true, it only sends placeholders when the bean
     * is found.
     */
    public static void main(String[] args) {
        HdpFsTest nameNode = new HdpFsTest(args);
        nameNode.computeMeasures(new Hashtable());
    }
}

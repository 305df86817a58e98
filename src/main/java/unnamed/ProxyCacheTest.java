/*
 * Reads six counters of the "Web Proxy Server Cache" performance object in one EgJNIUtil call and
 * reports them as one row of six measures, in counter order. On success the two byte counters are
 * divided by 1024. When the read fails, all six values are -1. stopTest stops the same EgJNIUtil
 * instance.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ProxyCacheTest extends GenericTest {

    private double ActiveRefreshBytesRate;
    private double ActiveURLRefreshRate;

    private double Bytes_In_Cache;
    private double URL_Commit_Rate;
    private double URL_Retrieve_Rate;
    private double URLs_In_Cache;

    private static String object = "Web Proxy Server Cache";
    EgJNIUtil egPerfUtil = new EgJNIUtil();

    private static String[] counters = {"Active Refresh Bytes Rate", "Active URL Refresh Rate"
            , "Bytes In Cache", "URL Commit Rate", "URL Retrieve Rate", "URLs in Cache"};

    public ProxyCacheTest(String[] domainPasswordStruct) {
        super(domainPasswordStruct);
        // Must match the six values computeMeasures adds to each row.
        this.setMeasureCount(6);
    }

    @Override
    public void computeMeasures(Hashtable formVariables) {
        ArrayList measures = new ArrayList();

        // values[i] belongs to counters[i], so the code needs at least six entries.
        double[] values = egPerfUtil.getCounterValue(this.object, this.counters);
        if (values != null) {

            ActiveRefreshBytesRate = values[0];
            ActiveURLRefreshRate = values[1];
            Bytes_In_Cache = values[2];
            URL_Commit_Rate = values[3];
            URL_Retrieve_Rate = values[4];
            URLs_In_Cache = values[5];

            // Byte counters are divided by 1024, so 2048 becomes 2.0; the rate and count counters
            // are reported as read.
            measures.add(new Double(ActiveRefreshBytesRate / 1024));
            measures.add(new Double(ActiveURLRefreshRate));
            measures.add(new Double(Bytes_In_Cache / 1024));
            measures.add(new Double(URL_Commit_Rate));
            measures.add(new Double(URL_Retrieve_Rate));
            measures.add(new Double(URLs_In_Cache));
        } else {
            // The -1 defaults are added without scaling, so a failed read reports -1 for every
            // measure.
            setToDefaultValues();
            measures.add(new Double(ActiveRefreshBytesRate));
            measures.add(new Double(ActiveURLRefreshRate));
            measures.add(new Double(Bytes_In_Cache));
            measures.add(new Double(URL_Commit_Rate));
            measures.add(new Double(URL_Retrieve_Rate));
            measures.add(new Double(URLs_In_Cache));
        }

        addNewMeasure(measures);
    }

    @Override
    public void stopTest() {
        egPerfUtil.stop();
    }

    public void setToDefaultValues() {
        ActiveRefreshBytesRate = -1;
        ActiveURLRefreshRate = -1;
        Bytes_In_Cache = -1;
        URL_Commit_Rate = -1;
        URL_Retrieve_Rate = -1;
        URLs_In_Cache = -1;
    }

}

/*
 * Measures the availability and connection time of each publishing server listed under
 * "PublishingServer" in serverPublishHash, after collectValues succeeds. computeMeasures turns
 * each non-empty entry into a URL, times a connect, and reports one measure row per server through
 * addNewMeasure. It also records the server string in ddHash in the same order, and
 * AppVServerInfoTest_DD reads ddHash for detail lines.
 */
package unnamed;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Measurements:
 1. Application Availability
 2. Application Response Time (sec)
 */
class AppVServerInfoTest extends AppVAppsBase {
    /**
     * Times are wall-clock milliseconds, overwritten for every server probed in the loop.
     */
    private long startingTime = 0;

    private long endingTime = 0;

    /**
     * Set in both the success and failure branches on each iteration, so one server's result never
     * carries into the next.
     */
    private boolean isConnected = false;

    /**
     * Holds one server string per measure row added, in matching order. It is rebuilt at the start
     * of each computeMeasures run.
     */
    public ArrayList ddHash = new ArrayList();

    public AppVServerInfoTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void freeTest() {
        ddHash = new ArrayList();
    }

    public void computeMeasures(Hashtable hashtable) {
        ddHash = new ArrayList();
        // A value of -5 marks a measure with no value; it stays -5 for response whenever the
        // connect fails.
        double availability = -5;
        double response = -5;
        try {
            if (!collectValues()) {
                return;
            }
            if ((serverPublishHash == null) || (serverPublishHash.size() == 0)) {
                return;
            }
            ArrayList publishServerList = (ArrayList) serverPublishHash.get("PublishingServer");
            if ((publishServerList == null) || (publishServerList.size() == 0)) {
                System.out.println("There is no publishing server");
                return;
            }
            int size = publishServerList.size();
            for (int i = 0; i < size; i++) {
                String serverIp = (String) publishServerList.get(i);
                if ((serverIp != null) && (serverIp.length() != 0)) {
                    serverIp = serverIp.trim();
                    try {
                        // The trimmed entry is used as the whole URL, so it must carry a protocol;
                        // otherwise the URL constructor throws and the server is reported with
                        // availability 0.
                        String destURL = serverIp;
                        startingTime = System.currentTimeMillis();
                        URL url = new URL(destURL);
                        URLConnection urlConnection = url.openConnection();
                        urlConnection.connect();
                        endingTime = System.currentTimeMillis();
                        isConnected = true;
                    } catch (Exception e1) {
                        System.out.println("[AppVServerInfoTest] Exception occured while connecting to the App Server" + serverIp);
                        e1.printStackTrace();
                        isConnected = false;
                    }
                    if (isConnected) {
                        availability = 100;
                        // Converts milliseconds to seconds, e.g. a start of 1000 and an end of
                        // 2250 gives 1.25.
                        response = (endingTime - startingTime) / 1000.0;
                    } else {
                        availability = 0;
                        response = -5;
                    }
                    // Added just before its measure row so that index i in ddHash matches row i.
                    ddHash.add(serverIp);
                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(availability));
                    measureList.add(new Double(response));
                    addNewMeasure(measureList);
                }
            }
        } catch (Exception e) {
            String str = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", str);
        }
    }

    public static void main(String[] args) {
        AppVServerInfoTest test = new AppVServerInfoTest(args);
        test.computeMeasures(new Hashtable());
    }
}

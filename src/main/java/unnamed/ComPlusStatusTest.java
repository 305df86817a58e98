/*
 * Reports 100 for each installed application the native library lists if it is running, and 0 if
 * it is not. computeMeasures refreshes the installed list every rediscover runs and resets the
 * statuses. It marks the running applications through findStatus. When restarting is on, it also
 * starts the stopped applications that are not excluded and marks them again. It then adds one
 * measure per application. installedApps is the state shared by these steps, so computeMeasures
 * must fill it before findStatus or getApplicationsToStart runs; stopTest releases the native
 * side.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class ComPlusStatusTest extends GenericTest {

    private int iAvailability = 0;
    private boolean bStartApps = false;
    private ArrayList appsExcluded = new ArrayList();
    private String[] appsRunning = null;
    /**
     * Maps each application name to its status as a Double, either 0.0 or 100.0.
     */
    private java.util.Hashtable installedApps = null;
    private int appsStatus[] = null;
    /**
     * The number of runs between reads of the installed list; a rediscover value that is not an
     * integer falls back to 15.
     */
    private int rediscover = 15;
    private int rediscoverIndex = 0;

    static {
        // The native methods below are bound to the ComPlusStatusTest library, which is loaded
        // once when the class is initialised.
        System.loadLibrary("ComPlusStatusTest");
    }

    public native String[] getInstalledApplications();

    public native String[] getRunningApplications();

    public native int[] startApplications(String[] appsStart);

    public native void uninitialize();

    public ComPlusStatusTest(String[] args) {
        super(args);
        setMeasureCount(1);
        String restart = new String();

        restart = getValueForParam("restart");
        if (restart != null) {
            // Only "true", in any case, turns restarting on.
            bStartApps = (restart.equalsIgnoreCase("true")) ? true : false;
        }

        String strRediscover = getValueForParam("rediscover");
        if (strRediscover != null) {
            try {
                rediscover = Integer.parseInt(strRediscover);
            } catch (Exception ex) {
                rediscover = 15;
            }
        }

        String data = getValueForParam("excludedApps");
        if (data != null && (!data.equalsIgnoreCase("none"))) {
            java.util.StringTokenizer st = new java.util.StringTokenizer(data, ",");
            int count = st.countTokens();
            for (int i = 0; i < count; i++) {
                // Names are trimmed, so "App A, App B" excludes "App A" and "App B"; matching
                // against installed names is exact.
                appsExcluded.add(st.nextToken().trim());
            }
        }
    }

    /**
     * Marks every running application that is installed with 100, any other with 0.
     */
    private void findStatus() {
        if (appsRunning == null || appsRunning.length == 0) {
            return;
        }
        int size = appsRunning.length;
        Double status;
        for (int i = 0; i < size; i++) {
            // A running name not already in the map is added with 0, so it is still reported, but
            // as not running.
            status = (installedApps.containsKey(appsRunning[i])) ? new Double(100.0) : new Double(0.0);
            installedApps.put(appsRunning[i], status);
        }
    }

    private String[] getApplicationsToStart() {
        if (installedApps == null || installedApps.size() == 0) {
            return null;
        }
        ArrayList appsList = new ArrayList();


        java.util.Enumeration enu = installedApps.keys();
        String appName = "";
        while (enu.hasMoreElements()) {
            appName = (String) enu.nextElement();
            // Only applications still at 0 after findStatus are candidates, and excluded names are
            // passed over.
            if ((((Double) installedApps.get(appName)).intValue()) == 0) {
                if (appsExcluded.contains(appName)) {
                    continue;
                } else {
                    appsList.add(appName);
                }
            }
        }
        int size = appsList.size();
        // Returning null rather than an empty array tells computeMeasures there is nothing to
        // start.
        if (size == 0) {
            return null;
        }
        String[] apps = new String[size];
        for (int i = 0; i < size; i++) {
            apps[i] = (String) appsList.get(i);
        }
        return apps;
    }

    public void stopTest() {
        this.uninitialize();
    }

    public void computeMeasures(Hashtable htPrevMeasures) {

        try {
            // The installed list is read again only every rediscover runs and rebuilt with every
            // status 0; in between, every status is reset to 0 before the running list is read.
            if (rediscoverIndex == 0) {
                String[] appsInstalled = getInstalledApplications();
                // When nothing is installed, the run reports nothing and rediscoverIndex stays 0,
                // so the next run reads the list again.
                if (appsInstalled == null || appsInstalled.length == 0) {
                    System.out.println("appsInstalled is null.......");
                    return;
                }
                int size = appsInstalled.length;
                installedApps = new java.util.Hashtable();
                for (int i = 0; i < size; i++) {
                    installedApps.put(appsInstalled[i], new Double(0.0));
                }
            } else {
                java.util.Enumeration keys = installedApps.keys();
                while (keys.hasMoreElements()) {
                    installedApps.put(keys.nextElement(), new Double(0.0));
                }
            }
            appsRunning = getRunningApplications();

            findStatus();

            if (bStartApps) {
                String[] appsToStart = this.getApplicationsToStart();
                if (appsToStart != null) {
                    startApplications(appsToStart);
                    // After starting, the running list is read again, so the started applications
                    // are marked 100 in this same run.
                    appsRunning = getRunningApplications();
                    findStatus();
                }
            }
            // With rediscover set to 3, the index goes 0, 1, 2, 0, so the installed list is read
            // on the first, fourth and seventh runs, and so on.
            rediscoverIndex = (rediscoverIndex + 1) % rediscover;
            java.util.Enumeration enu = installedApps.keys();
            ArrayList applicationTest;
            String strApplication = "";
            while (enu.hasMoreElements()) {
                applicationTest = new ArrayList();
                strApplication = (String) enu.nextElement();
                applicationTest.add(installedApps.get(strApplication));
                addNewMeasure(strApplication, applicationTest);
            }
        } catch (Exception ex) {
            // Any exception is printed and ends this run.
            System.out.println("Error :" + ex);
        }
    }

    /**
     * Runs computeMeasures once a second. After the hundredth run it calls stopTest and builds a
     * fresh instance, which performs one more run before the loop ends at 101 runs.
     */
    public static void main(String args[]) {
        Hashtable myht = new Hashtable();
        ComPlusStatusTest comTest = new ComPlusStatusTest(args);
        int count = 0;
        while (count <= 100) {
            comTest.computeMeasures(myht);
            try {
                Thread.sleep(1000);
            } catch (Exception ex) {
            }
           count++;
           if(count == 100) {
           		comTest.stopTest();
           		comTest = new ComPlusStatusTest(args);
           }
        }
	}
}

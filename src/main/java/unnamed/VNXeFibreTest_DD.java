package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Emits detail rows for fibre ports, one method per measure, each reading its own table on
 * VNXeFibreTest.
 */
public class VNXeFibreTest_DD extends EgTest_DD {

    public VNXeFibreTest_DD(String testName) {
        super(testName);

        System.out.println(className + " constructor");
    }

    // Uploading result data
    boolean uploadStatus = false;

    Hashtable ddHashtable = null;

    String className = this.getClass().getName();

    /**
     * All five methods share one pattern: strip the leading "+" from uniqueRunId to get the link
     * name, add that link's rows from the matching table, then upload.
     */
    public void healthState_dd(
        String totalDuration, String totalSpaceToUpload,
        String uploadAllMeasures, String uploadDD, String uploadSummary, String hostURL, String uniqueRunId,
        String checkResultStatus, String recentBenchmarkScore, String grandBenchmarkScore,
        EgTest test)
    {
        try {
            ddHashtable = ((VNXeFibreTest) test).vnxEFibreDDHT;
            String linkName = "";

            // Without a leading "+" the key stays "", which normally finds nothing, so the method
            // returns without uploading.
            if (uniqueRunId.startsWith("+")) {
                linkName = uniqueRunId.substring(1, uniqueRunId.length());
            }

            ArrayList valueArrayList = (ArrayList) ddHashtable.get(linkName);

            // Returning here skips uploadResults; only links that have rows upload anything.
            if (valueArrayList == null || valueArrayList.size() < 1) {
                return;
            }

            for (int i = 0; i < valueArrayList.size(); i++) {
                addLine((String) valueArrayList.get(i));
            }
        } catch (Exception ex) {
            System.out.println("Exception in " + className + ".HealthState_dd():" + ex.toString());
            ex.printStackTrace();
        }

        // Upload is attempted even when adding lines failed in the previous block.
        try {
            uploadStatus = uploadResults(
                totalDuration,
                totalSpaceToUpload, uploadDD,
                uploadSummary, hostURL, uniqueRunId,
                checkResultStatus, recentBenchmarkScore,
                grandBenchmarkScore);

            if (this.uploadStatus == false) {

                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
    }

    public void readBandWidth_dd(
        String totalDuration, String totalSpaceToUpload,
        String uploadAllMeasures, String uploadDD, String uploadSummary, String hostURL, String uniqueRunId,
        String checkResultStatus, String recentBenchmarkScore, String grandBenchmarkScore,
        EgTest test)
    {
        try {
            // Read-bandwidth rows are keyed by link name.
            ddHashtable = ((VNXeFibreTest) test).vnxEFibreDataReadDDHT;
            String linkName = "";

            if (uniqueRunId.startsWith("+")) {
                linkName = uniqueRunId.substring(1, uniqueRunId.length());
            }

            ArrayList valueArrayList = (ArrayList) ddHashtable.get(linkName);

            if (valueArrayList == null || valueArrayList.size() < 1) {
                return;
            }

            for (int i = 0; i < valueArrayList.size(); i++) {
                addLine((String) valueArrayList.get(i));
            }
        } catch (Exception ex) {
            System.out.println("Exception in " + className + ".readBandWidth_dd():" + ex.toString());
            ex.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(
                totalDuration,
                totalSpaceToUpload, uploadDD,
                uploadSummary, hostURL, uniqueRunId,
                checkResultStatus, recentBenchmarkScore,
                grandBenchmarkScore);

            if (this.uploadStatus == false) {

                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
    }

    public void writeBandWidth_dd(
        String totalDuration, String totalSpaceToUpload,
        String uploadAllMeasures, String uploadDD, String uploadSummary,
        String hostURL, String uniqueRunId,
        String checkResultStatus, String recentBenchmarkScore, String grandBenchmarkScore,
        EgTest test)
    {
        try {
            // Write-bandwidth rows come from vnxEFibreDatawriteDDHT; the lowercase "write" in that
            // name is as declared there.
            ddHashtable = ((VNXeFibreTest) test).vnxEFibreDatawriteDDHT;
            String linkName = "";

            if (uniqueRunId.startsWith("+")) {
                linkName = uniqueRunId.substring(1, uniqueRunId.length());
            }

            ArrayList valueArrayList = (ArrayList) ddHashtable.get(linkName);

            if (valueArrayList == null || valueArrayList.size() < 1) {
                return;
            }

            for (int i = 0; i < valueArrayList.size(); i++) {
                addLine((String) valueArrayList.get(i));
            }
        } catch (Exception ex) {
            System.out.println("Exception in " + className + ".writeBandWidth_dd():" + ex.toString());
            ex.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(
                totalDuration,
                totalSpaceToUpload, uploadDD,
                uploadSummary, hostURL, uniqueRunId,
                checkResultStatus, recentBenchmarkScore,
                grandBenchmarkScore);

            if (this.uploadStatus == false) {

                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
    }

    public void writeIOPS_dd(
        String totalDuration, String totalSpaceToUpload,
        String uploadAllMeasures, String uploadDD, String uploadSummary,
        String hostURL, String uniqueRunId,
        String checkResultStatus, String recentBenchmarkScore, String grandBenchmarkScore,
        EgTest test)
    {
        try {
            // Write IOPS rows are keyed by link name.
            ddHashtable = ((VNXeFibreTest) test).vnxEFibreWriteIOPSDDHT;
            String linkName = "";

            if (uniqueRunId.startsWith("+")) {
                linkName = uniqueRunId.substring(1, uniqueRunId.length());
            }

            ArrayList valueArrayList = (ArrayList) ddHashtable.get(linkName);

            if (valueArrayList == null || valueArrayList.size() < 1) {
                return;
            }

            for (int i = 0; i < valueArrayList.size(); i++) {
                addLine((String) valueArrayList.get(i));
            }
        } catch (Exception ex) {
            System.out.println("Exception in " + className + ".writeIOPS_dd():" + ex.toString());
            ex.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(
                totalDuration,
                totalSpaceToUpload, uploadDD,
                uploadSummary, hostURL, uniqueRunId,
                checkResultStatus, recentBenchmarkScore,
                grandBenchmarkScore);

            if (this.uploadStatus == false) {

                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
    }

    public void readIOPS_dd(
        String totalDuration, String totalSpaceToUpload,
        String uploadAllMeasures, String uploadDD, String uploadSummary, String hostURL, String uniqueRunId,
        String checkResultStatus, String recentBenchmarkScore, String grandBenchmarkScore,
        EgTest test)
    {
        try {
            // Read IOPS rows are keyed by link name.
            ddHashtable = ((VNXeFibreTest) test).vnxEFibreReadIOPSDDHT;
            String linkName = "";

            if (uniqueRunId.startsWith("+")) {
                linkName = uniqueRunId.substring(1, uniqueRunId.length());
            }

            ArrayList valueArrayList = (ArrayList) ddHashtable.get(linkName);

            if (valueArrayList == null || valueArrayList.size() < 1) {
                return;
            }

            for (int i = 0; i < valueArrayList.size(); i++) {
                addLine((String) valueArrayList.get(i));
            }
        } catch (Exception ex) {
            System.out.println("Exception in " + className + ".readIOPS_dd():" + ex.toString());
            ex.printStackTrace();
        }

        try {
            uploadStatus = uploadResults(
                totalDuration,
                totalSpaceToUpload, uploadDD,
                uploadSummary, hostURL, uniqueRunId,
                checkResultStatus, recentBenchmarkScore,
                grandBenchmarkScore);

            if (this.uploadStatus == false) {

                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
    }
}

/*
 * Produces the detailed-diagnosis output for AWSRegionUsgTest. Each method handles one measure: it
 * takes the matching id list that the test filled during computeMeasures, writes each id as a
 * line, and uploads the lines under the given measure and timestamp. computeMeasures must run
 * first, since these methods read its lists from the test object passed in as eg.
 */
package unnamed;

import java.util.ArrayList;

class AWSRegionUsgTest_DD extends EgTest_DD{

	/**
	 * Holds the result of the latest upload and is overwritten by each method.
	 */
	boolean uploadStatus = false;

	public AWSRegionUsgTest_DD(String dataFileName) {
		super(dataFileName);
	}
    /**
     * Lists every EC2 instance id found in the region, whatever its state.
     */
    public void EC2_instances_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest eg) {
        // eg must be an AWSRegionUsgTest, or the cast throws ClassCastException.
        AWSRegionUsgTest undCloudTest = (AWSRegionUsgTest) eg;
        // With no ids, nothing is written and no upload is attempted.
        if (undCloudTest.alst_dd_EC2.size() <= 0) {
            return;
        }
        ArrayList ddList = undCloudTest.alst_dd_EC2;
        if (ddList != null && ddList.size() > 0) {
            for (int i = 0; i < ddList.size(); i++) {
                String s = (String) ddList.get(i);
                addLine(s);
            }
        }
        // An upload exception is printed and logged to the error file instead of propagating, so
        // one failed measure does not stop the others.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
    /**
     * Lists only the instance ids whose state was "running".
     */
    public void EC2_poweredOn_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest eg) {
        AWSRegionUsgTest undCloudTest = (AWSRegionUsgTest) eg;
        if (undCloudTest.alst_dd_ec2_on.size() <= 0) {
            return;
        }
        ArrayList ddList = undCloudTest.alst_dd_ec2_on;
        if (ddList != null && ddList.size() > 0) {
            for (int i = 0; i < ddList.size(); i++) {
                String s = (String) ddList.get(i);
                addLine(s);
            }
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
    /**
     * Lists EBS volume ids. Their order follows the volume table's key enumeration, not any sort.
     */
    public void EBS_volumes_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest eg) {
        AWSRegionUsgTest undCloudTest = (AWSRegionUsgTest) eg;
        if (undCloudTest.alst_dd_ebs.size() <= 0) {
            return;
        }
        ArrayList ddList = undCloudTest.alst_dd_ebs;
        // The whole list and each id are printed to standard output, as well as being added as
        // lines.
        System.out.println(" [AWSRegionUsgTest_DD] ddList : " +ddList);
        if (ddList != null && ddList.size() > 0) {
            for (int i = 0; i < ddList.size(); i++) {
                String s = (String) ddList.get(i);
                System.out.println(" [AWSRegionUsgTest_DD] 222 s : " +s);
                addLine(s);
            }
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
    /**
     * Lists every RDS instance id from the region's RDS data, available or not.
     */
    public void RDS_instances_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest eg) {
        AWSRegionUsgTest undCloudTest = (AWSRegionUsgTest) eg;
        if (undCloudTest.alst_dd_rds.size() <= 0) {
            return;
        }
        ArrayList ddList = undCloudTest.alst_dd_rds;
        if (ddList != null && ddList.size() > 0) {
            for (int i = 0; i < ddList.size(); i++) {
                String s = (String) ddList.get(i);
                addLine(s);
            }
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
    /**
     * Lists only the RDS ids whose first status value was 1.0.
     */
    public void RDS_poweredOn_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest eg) {
        AWSRegionUsgTest undCloudTest = (AWSRegionUsgTest) eg;
        if (undCloudTest.alst_dd_availrds.size() <= 0) {
            return;
        }
        ArrayList ddList = undCloudTest.alst_dd_availrds;
        if (ddList != null && ddList.size() > 0) {
            for (int i = 0; i < ddList.size(); i++) {
                String s = (String) ddList.get(i);
                addLine(s);
            }
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
}

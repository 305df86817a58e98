/*
 * Builds the detailed-diagnosis output for one workflow measurement from data that a
 * SapB1WorkflowTest instance has already collected. Each of the five *_dd methods casts the passed
 * EgTest to SapB1WorkflowTest and reads two shared tables keyed by instance name: TemplateId maps
 * the instance to a list of detail lines, and TemplateId1 maps it to a status value of the form
 * "something@@code". When the code after "@@" matches the one a method handles, the lines go to
 * addLine, the status entry is blanked, and uploadResults is called. Otherwise the method returns
 * without uploading. Blanking the status means a stored batch is not added again until TemplateId1
 * is set again for that instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SapB1WorkflowTest_DD extends EgTest_DD {

    /**
     * Result of the most recent uploadResults call; every method that reaches the upload step
     * overwrites it.
     */
    boolean uploadStatus = false;
    Hashtable ddHashtable = null;
    /**
     * Runtime class name, so log and console messages name the actual class of the object.
     */
    String className = getClass().getName();

    /**
     * dynInfoString goes unchanged to EgTest_DD; the only extra step is a console line naming the
     * class.
     */
    public SapB1WorkflowTest_DD(String dynInfoString) {
        super(dynInfoString);
        System.out.println("Called : " + className);
    }

    public void In_Progress_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg) {

        try {
            // The instance key is info without its leading '+'; info without a '+' leaves the key
            // null.
            String inst = null;
            if (info.startsWith("+")) {
                inst = info.substring(1);
            }

            System.out.println("realinfo " + info);
            SapB1WorkflowTest obj = (SapB1WorkflowTest) eg;
            Hashtable ht = obj.TemplateId;
            Hashtable ht1 = obj.TemplateId1;
            // rtn starts as an empty list, so when either table is empty the size check below
            // returns before any upload.
            ArrayList rtn = new ArrayList();
            ArrayList returnData = new ArrayList();
            String tmpStr = "";
            String dataValue = "";

            if (ht != null && ht.size() > 0 && ht1 != null && ht1.size() > 0) {
                // The status value must hold "@@" with a code after it, e.g. "x@@G" splits into
                // ["x", "G"]. A value without "@@" makes the index lookup throw; the catch below
                // prints it and the upload step still runs.
                tmpStr = (String) ht1.get(inst);
                System.out.println("----------DD call----------");

                // the status code follows the "@@" separator; "G" marks in-progress entries
                if (tmpStr != null && !tmpStr.equals("") && (tmpStr.split("@@")[1]).equals("G")) {
                    returnData = (ArrayList) ht.get(inst);
                    System.out.println("sapdd: " + returnData);
                    rtn = returnData;
                    // Blanking the status marks this batch as consumed, so a repeat call for the
                    // same instance fails the non-empty check and adds nothing.
                    obj.TemplateId1.put(inst, "");

                } else {
                    rtn = null;
                }
            }

            // This return leaves the whole method, so the upload is skipped. It also covers
            // TemplateId holding no list for the key.
            if (rtn == null || rtn.size() < 1) {
                return;
            }

            for (int i = 0; i < rtn.size(); i++) {
                // Each element is cast to String and added in list order.
                addLine((String) rtn.get(i));

            }

            String resultString = null;
            String header = null;
            String footer = null;

        } catch (Exception e) {
            // The exception is only printed; execution continues into the upload block below.
            System.out.println("Exception in " + className + ".In_Progress_dd():" + e.toString());
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {

            } else {

            }
        } catch (Exception e) {
            // Upload exceptions are logged to the error file and not passed to the caller.
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
    }

    /**
     * Same flow as In_Progress_dd, but it accepts only status code "C".
     */
    public void Cancelling_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg) {

        try {
            SapB1WorkflowTest obj = (SapB1WorkflowTest) eg;
            ArrayList rtn = new ArrayList();
            String inst = null;
            if (info.startsWith("+")) {
                inst = info.substring(1);
            }
            Hashtable ht = obj.TemplateId;
            Hashtable ht1 = obj.TemplateId1;
            ArrayList returnData = new ArrayList();
            String tmpStr = "";
            String dataValue = "";

            if (ht != null && ht.size() > 0 && ht1 != null && ht1.size() > 0) {
                tmpStr = (String) ht1.get(inst);
                if (tmpStr != null && !tmpStr.equals("") && (tmpStr.split("@@")[1]).equals("C")) {
                    rtn = (ArrayList) ht.get(inst);
                    obj.TemplateId1.put(inst, "");
                } else {
                    rtn = null;
                }
            }

            // Printed before the size check, so the log shows null whenever the status did not
            // match.
            System.out.println("sapMeasurementcancelling:" + rtn);
            if (rtn == null || rtn.size() < 1) {
                return;
            }

            for (int i = 0; i < rtn.size(); i++) {
                addLine((String) rtn.get(i));
            }

            String resultString = null;
            String header = null;
            String footer = null;

        } catch (Exception e) {
            System.out.println("Exception in " + className + ".Cancelling_dd():" + e.toString());
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {

            } else {

            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
    }

    /**
     * Same flow as In_Progress_dd, but it accepts only status code "Q".
     */
    public void Cancelled_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg) {

        try {
            SapB1WorkflowTest obj = (SapB1WorkflowTest) eg;
            ArrayList rtn = new ArrayList();
            String inst = null;
            if (info.startsWith("+")) {
                inst = info.substring(1);
            }
            Hashtable ht = obj.TemplateId;
            Hashtable ht1 = obj.TemplateId1;
            ArrayList returnData = new ArrayList();
            String tmpStr = "";
            String dataValue = "";

            if (ht != null && ht.size() > 0 && ht1 != null && ht1.size() > 0) {
                tmpStr = (String) ht1.get(inst);
                if (tmpStr != null && !tmpStr.equals("") && (tmpStr.split("@@")[1]).equals("Q")) {
                    rtn = (ArrayList) ht.get(inst);
                    obj.TemplateId1.put(inst, "");
                } else {
                    rtn = null;
                }
            }

            System.out.println("sapMeasurementcancelled:" + rtn);
            if (rtn == null || rtn.size() < 1) {
                return;
            }

            for (int i = 0; i < rtn.size(); i++) {
                addLine((String) rtn.get(i));
            }

            String resultString = null;
            String header = null;
            String footer = null;

        } catch (Exception e) {
            System.out.println("Exception in " + className + ".Cancelled_dd():" + e.toString());
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {

            } else {

            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
    }

    /**
     * Same flow as In_Progress_dd, but it accepts only status code "E".
     */
    public void Error_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg) {

        try {
            SapB1WorkflowTest obj = (SapB1WorkflowTest) eg;
            ArrayList rtn = new ArrayList();
            String inst = null;
            if (info.startsWith("+")) {
                inst = info.substring(1);
            }
            Hashtable ht = obj.TemplateId;
            Hashtable ht1 = obj.TemplateId1;
            ArrayList returnData = new ArrayList();
            String tmpStr = "";
            String dataValue = "";

            if (ht != null && ht.size() > 0 && ht1 != null && ht1.size() > 0) {
                tmpStr = (String) ht1.get(inst);
                if (tmpStr != null && !tmpStr.equals("") && (tmpStr.split("@@")[1]).equals("E")) {
                    rtn = (ArrayList) ht.get(inst);
                    obj.TemplateId1.put(inst, "");
                } else {
                    rtn = null;
                }
            }

            System.out.println("sapMeasurementerror:" + rtn);
            if (rtn == null || rtn.size() < 1) {
                return;
            }

            for (int i = 0; i < rtn.size(); i++) {
                addLine((String) rtn.get(i));
            }

            String resultString = null;
            String header = null;
            String footer = null;

        } catch (Exception e) {
            System.out.println("Exception in " + className + ".Error_dd():" + e.toString());
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {

            } else {

            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
    }

    /**
     * Same flow as In_Progress_dd, but it accepts only status code "F". Like the others, it
     * uploads only after adding lines or after a caught exception.
     */
    public void Completed_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg) {

        try {
            SapB1WorkflowTest obj = (SapB1WorkflowTest) eg;
            ArrayList rtn = new ArrayList();
            String inst = null;
            if (info.startsWith("+")) {
                inst = info.substring(1);
            }
            Hashtable ht = obj.TemplateId;
            Hashtable ht1 = obj.TemplateId1;
            ArrayList returnData = new ArrayList();
            String tmpStr = "";
            String dataValue = "";

            if (ht != null && ht.size() > 0 && ht1 != null && ht1.size() > 0) {
                tmpStr = (String) ht1.get(inst);
                if (tmpStr != null && !tmpStr.equals("") && (tmpStr.split("@@")[1]).equals("F")) {
                    rtn = (ArrayList) ht.get(inst);
                    obj.TemplateId1.put(inst, "");
                } else {
                    rtn = null;
                }
            }

            System.out.println("sapMeasurementcompleted:" + rtn);
            if (rtn == null || rtn.size() < 1) {
                return;
            }

            for (int i = 0; i < rtn.size(); i++) {
                addLine((String) rtn.get(i));
            }

            String resultString = null;
            String header = null;
            String footer = null;

        } catch (Exception e) {
            System.out.println("Exception in " + className + ".Completed_dd():" + e.toString());
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus == true) {

            } else {

            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + className);
            e.printStackTrace();
        }
    }
}

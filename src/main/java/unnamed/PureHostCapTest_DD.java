/*
 * Emits the detailed-diagnosis lines behind the total-capacity measure and then uploads them. It
 * takes the PureHostCapTest passed in, looks up the lines it stored under the descriptor given in
 * info, and adds each one. The upload step runs even if the lookup block throws. The class fields
 * are overwritten on every call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PureHostCapTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    Hashtable ddHashtable = null;
    String className = this.getClass().getName();
    PureHostCapTest obj = null;

    public PureHostCapTest_DD(String name) {
        super(name);
        System.out.println(className + ":calling constructor");
    }

    public void totalCapacity_dd(String methodName, String measureName,
            String targetHost, String reportingName,
            String portNo,
            String siteName, String info,
            String msmtHost,
            String msmtTime, String state, EgTest test) {

        try {
            // A test that is not a PureHostCapTest throws ClassCastException here; the first catch
            // handles it and the upload below still runs.
            obj = (PureHostCapTest) test;
            ddHashtable = obj.pureStorageHostDDHashtable;
            System.out.println(className + ":totalCapacity_dd  DD Hashtable " + ddHashtable);

            // Only a leading "+" is stripped, so info "+host1" looks up "host1". Info without the
            // prefix looks up the empty key instead.
            String lhsKey = "";
            if (info.startsWith("+")) {
                lhsKey = info.substring(1, info.length());
            }

            ArrayList ddMeasuresArrayList = (ArrayList) ddHashtable.get(lhsKey);

            // With no lines stored for the key the method returns here, so nothing is uploaded for
            // this descriptor.
            if ((ddMeasuresArrayList == null) || (ddMeasuresArrayList.size() < 1)) {
                return;
            }

            for (int i = 0; i < ddMeasuresArrayList.size(); i++) {
                String ddMeasureLine = (String) ddMeasuresArrayList.get(i);
                addLine(ddMeasureLine);
                System.out.println(className + ":Add line  in totalCapacity_dd() " + ddMeasureLine);
            }

        } catch (Exception ex) {
            System.out.println(className + ":Exception in totalCapacity_dd():" + ex.toString());
            ex.printStackTrace();
        }

        // Runs after the line-adding block whether or not that block threw.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName,
                    portNo, siteName, info,
                    msmtHost, msmtTime, state);

            if (uploadStatus) {
                return;
            }
        } catch (Exception ex) {
            logToErrorFile("Error", className + ":Exception while uploading ");
        }
    }
}

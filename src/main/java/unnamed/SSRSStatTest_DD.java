/*
 * Prints the detailed rows behind several SSRS report-state measures and then uploads them. The
 * seven public methods share one pattern: each casts the passed EgTest to SSRSStatTest and takes
 * one of its Hashtables, keyed by a report name. The key comes from the info argument, and the
 * method adds each stored string as a line via addLine before calling uploadResults. A missing or
 * empty list returns before any upload, while an exception during lookup is printed and the upload
 * still runs. The ddHashtable and uploadStatus fields are overwritten on every call, so they only
 * reflect the most recent method invoked.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SSRSStatTest_DD extends EgTest_DD {
    /**
     * Result of the last uploadResults call made by any of the methods below; it is reassigned on
     * every upload.
     */
    boolean uploadStatus = false;
    /**
     * Points at whichever SSRSStatTest table the current method selected; it is replaced at the
     * start of each method call.
     */
    Hashtable ddHashtable = null;
    /**
     * Taken from the runtime class, so a subclass instance prints its own name in the messages
     * below.
     */
    String className = getClass().getName();

    /**
     * Only passes the frame path to EgTest_DD and logs construction; it sets up none of the tables
     * read later.
     */
    public SSRSStatTest_DD(String testFramePath) {
        super(testFramePath);
        System.out.println(className + " constructor");
    }

    /**
     * Shows the rows stored under the report named by info in the ddCancelRprt table, then uploads
     * them under the given measure and reporting identifiers.
     */
    public void Cancelled_rprt_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egtest) {
        try {
            // The cast throws ClassCastException if egtest is not an SSRSStatTest; the catch below
            // prints it, and execution falls through to the upload.
            ddHashtable = ((SSRSStatTest)egtest).ddCancelRprt;
            String key = "";
            // Only a leading "+" marks a report name, so "+SalesReport" gives the key
            // "SalesReport"; any other info leaves key as it was initialised.
            if (info.startsWith("+"))
                key = info.substring(1, info.length());
            // A null ddHashtable or a null info throws here or above, and the catch below handles
            // it the same way as a failed cast.
            ArrayList toplist = (ArrayList)ddHashtable.get(key);
            // nothing to report and nothing to upload
            if (toplist == null || toplist.size() < 1)
                return;
            // Lines are added in list order, so the stored order is the order shown.
            for (int i = 0; i < toplist.size(); i++)
                addLine((String)toplist.get(i));
        } catch (Exception e) {
            // Unlike the upload failure below, a lookup failure is only printed to standard output
            // and not written to the error file.
            System.out.println((new StringBuilder("Exception in ")).append(className).append(".Cancelled_rprt_dd():").append(e.toString()).toString());
            e.printStackTrace();
        }
        // This block sits outside the first try, so it runs after a caught lookup exception as
        // well as after a normal pass; only the early return skips it.
        try {
            // targetHost is accepted but never passed on; the upload is keyed only by the
            // remaining arguments.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) ;
        } catch (Exception e) {
            logToErrorFile("Error", (new StringBuilder("Exception while uploading ")).append(className).toString());
            e.printStackTrace();
        }
    }

    /**
     * Same flow as Cancelled_rprt_dd, but the rows come from the ddErrorRprt table.
     */
    public void Internal_error_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egtest) {
        try {
            ddHashtable = ((SSRSStatTest)egtest).ddErrorRprt;
            String key = "";
            // Worked case: info "+Inventory" yields key "Inventory", which is then looked up in
            // ddErrorRprt.
            if (info.startsWith("+"))
                key = info.substring(1, info.length());
            ArrayList toplist = (ArrayList)ddHashtable.get(key);
            // nothing to report and nothing to upload
            if (toplist == null || toplist.size() < 1)
                return;
            for (int i = 0; i < toplist.size(); i++)
                addLine((String)toplist.get(i));
        } catch (Exception e) {
            System.out.println((new StringBuilder("Exception in ")).append(className).append(".Internal_error_dd():").append(e.toString()).toString());
            e.printStackTrace();
        }
        try {
            // targetHost is again not forwarded; the nine remaining identifiers are passed to
            // uploadResults in the same order as in the other methods.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) ;
        } catch (Exception e) {
            logToErrorFile("Error", (new StringBuilder("Exception while uploading ")).append(className).toString());
            e.printStackTrace();
        }
    }

    /**
     * Same flow as Cancelled_rprt_dd, reading from ddRprtParamNotSet.
     */
    public void Param_val_notset_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egtest) {
        try {
            ddHashtable = ((SSRSStatTest)egtest).ddRprtParamNotSet;
            String key = "";
            if (info.startsWith("+"))
                key = info.substring(1, info.length());
            ArrayList toplist = (ArrayList)ddHashtable.get(key);
            // nothing to report and nothing to upload
            if (toplist == null || toplist.size() < 1)
                return;
            for (int i = 0; i < toplist.size(); i++)
                addLine((String)toplist.get(i));
        } catch (Exception e) {
            System.out.println((new StringBuilder("Exception in ")).append(className).append(".Param_val_notset_dd():").append(e.toString()).toString());
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) ;
        } catch (Exception e) {
            logToErrorFile("Error", (new StringBuilder("Exception while uploading ")).append(className).toString());
            e.printStackTrace();
        }
    }

    /**
     * Same flow as Cancelled_rprt_dd, reading from ddParamError.
     */
    public void Param_error_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egtest) {
        try {
            ddHashtable = ((SSRSStatTest)egtest).ddParamError;
            String key = "";
            if (info.startsWith("+"))
                key = info.substring(1, info.length());
            ArrayList toplist = (ArrayList)ddHashtable.get(key);
            // nothing to report and nothing to upload
            if (toplist == null || toplist.size() < 1)
                return;
            for (int i = 0; i < toplist.size(); i++)
                addLine((String)toplist.get(i));
        } catch (Exception e) {
            System.out.println((new StringBuilder("Exception in ")).append(className).append(".Param_error_dd():").append(e.toString()).toString());
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) ;
        } catch (Exception e) {
            logToErrorFile("Error", (new StringBuilder("Exception while uploading ")).append(className).toString());
            e.printStackTrace();
        }
    }

    /**
     * Same flow as Cancelled_rprt_dd, reading from ddTimoutExpired.
     */
    public void Timeout_expired_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egtest) {
        try {
            ddHashtable = ((SSRSStatTest)egtest).ddTimoutExpired;
            String key = "";
            if (info.startsWith("+"))
                key = info.substring(1, info.length());
            ArrayList toplist = (ArrayList)ddHashtable.get(key);
            // nothing to report and nothing to upload
            if (toplist == null || toplist.size() < 1)
                return;
            for (int i = 0; i < toplist.size(); i++)
                addLine((String)toplist.get(i));
        } catch (Exception e) {
            System.out.println((new StringBuilder("Exception in ")).append(className).append(".Timeout_expired_dd():").append(e.toString()).toString());
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) ;
        } catch (Exception e) {
            logToErrorFile("Error", (new StringBuilder("Exception while uploading ")).append(className).toString());
            e.printStackTrace();
        }
    }

    /**
     * Same flow as Cancelled_rprt_dd, reading from ddProcessAbort.
     */
    public void Processing_aborted_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egtest) {
        try {
            ddHashtable = ((SSRSStatTest)egtest).ddProcessAbort;
            String key = "";
            if (info.startsWith("+"))
                key = info.substring(1, info.length());
            ArrayList toplist = (ArrayList)ddHashtable.get(key);
            // nothing to report and nothing to upload
            if (toplist == null || toplist.size() < 1)
                return;
            for (int i = 0; i < toplist.size(); i++)
                addLine((String)toplist.get(i));
        } catch (Exception e) {
            System.out.println((new StringBuilder("Exception in ")).append(className).append(".Processing_aborted_dd():").append(e.toString()).toString());
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) ;
        } catch (Exception e) {
            logToErrorFile("Error", (new StringBuilder("Exception while uploading ")).append(className).toString());
            e.printStackTrace();
        }
    }

    /**
     * Same flow as Cancelled_rprt_dd, reading from ddRenderErr.
     */
    public void Rendering_error_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egtest) {
        try {
            ddHashtable = ((SSRSStatTest)egtest).ddRenderErr;
            String key = "";
            if (info.startsWith("+"))
                key = info.substring(1, info.length());
            ArrayList toplist = (ArrayList)ddHashtable.get(key);
            // nothing to report and nothing to upload
            if (toplist == null || toplist.size() < 1)
                return;
            for (int i = 0; i < toplist.size(); i++)
                addLine((String)toplist.get(i));
        } catch (Exception e) {
            System.out.println((new StringBuilder("Exception in ")).append(className).append(".Rendering_error_dd():").append(e.toString()).toString());
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) ;
        } catch (Exception e) {
            logToErrorFile("Error", (new StringBuilder("Exception while uploading ")).append(className).toString());
            e.printStackTrace();
        }
    }

    /**
     * Same flow as Cancelled_rprt_dd, reading from ddCurrRunning.
     */
    public void Running_report_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egtest) {
        try {
            ddHashtable = ((SSRSStatTest)egtest).ddCurrRunning;
            String key = "";
            if (info.startsWith("+"))
                key = info.substring(1, info.length());
            ArrayList toplist = (ArrayList)ddHashtable.get(key);
            // nothing to report and nothing to upload
            if (toplist == null || toplist.size() < 1)
                return;
            // Each element is cast to String, so a non-string entry throws ClassCastException,
            // which the catch below prints; any lines added before it stay in place.
            for (int i = 0; i < toplist.size(); i++)
                addLine((String)toplist.get(i));
        } catch (Exception e) {
            System.out.println((new StringBuilder("Exception in ")).append(className).append(".Running_report_dd():").append(e.toString()).toString());
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) ;
        } catch (Exception e) {
            logToErrorFile("Error", (new StringBuilder("Exception while uploading ")).append(className).toString());
            e.printStackTrace();
        }
    }
}

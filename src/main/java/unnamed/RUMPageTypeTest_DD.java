/*
 * Builds and uploads diagnosis rows for a page-type RUM test, one public handler per measure.
 * Every handler takes the same eleven arguments, casts the passed EgTest to RUMPageTypeTest, and
 * first calls Apdex_Score_dd, which turns the test's session-to-username map into lines and
 * uploads them. The six request handlers ask isDDAvailable with a category prefix and, when it
 * answers true, queue one "DUMMY" line and upload it. The two percentage handlers build lines from
 * row lists held by the test, joining columns with fieldSep, and upload them once. Lines are
 * queued with addLine and sent by uploadResults; neither is defined in this class, and
 * uploadStatus keeps the latest result.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class RUMPageTypeTest_DD extends EgTest_DD {
    /**
     * Holds the value from the most recent uploadResults call made by any handler in this
     * instance. Each upload overwrites it, and it keeps its old value when an upload throws,
     * because the assignment never runs.
     */
    boolean uploadStatus = false;
    /**
     * The input pattern for the request time in column 9 of Percentage_Slow_dd rows: year first,
     * with a 24-hour clock.
     */
    private static final String myDatePattern = "yyyy-MM-dd HH:mm:ss";
    /**
     * Both formatters are static and shared by every instance of this class. SimpleDateFormat
     * keeps mutable state, so parse and format calls run only while holding the lock on mySDF.
     */
    private static final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern, Locale.US);
    /**
     * The output pattern for the same request time: day, month, year, then the 24-hour time. It is
     * shared like mySDF and used only inside the mySDF lock.
     */
    private static final SimpleDateFormat finalFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);

    public RUMPageTypeTest_DD(String entity) {
        super(entity);
    }

    /**
     * Handles the "All:" category. Apdex_Score_dd runs before the availability check, so session
     * lines are uploaded even when this measure sends nothing. The upload itself carries this
     * call's measureName, not the "Apdex_Score" name used for the session lines.
     */
    public void Page_Requests_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        EgRUMBase.logger.trace("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "methodName=" + methodName + " \t " + "measureName=" + measureName + " \t " + "targetHost=" + targetHost + " \t " + "reportingName=" + reportingName + " \t " + "portNo=" + portNo + " \t " + "siteName=" + siteName + " \t " + "info=" + info + " \t " + "msmtHost=" + msmtHost + " \t " + "msmtTime=" + msmtTime + " \t " + "state=" + state + " \t ");


        // The cast is outside the try, so a test that is not a RUMPageTypeTest throws
        // ClassCastException to the caller before any line is queued.
        RUMPageTypeTest tt_dd = (RUMPageTypeTest) test;

        Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);

        // The key suffix stays empty unless info contains "+", so an info with no "+" checks the
        // bare key "All:".
        String tempInfo = "";
        // Drops only the first character, not everything up to the "+". For example, "+home" gives
        // "home" and the key "All:home", while "a+b" gives "+b". This differs from the percentage
        // handlers, which take the text after the first "+".
        if (info != null && info.length() > 0 && info.indexOf("+") > -1) {
            tempInfo = info.substring(1);
        }
        try {

            // isDDAvailable is called twice with the same key, once for this log line and once for
            // the decision.
            EgRUMBase.logger.debug("[" + reportingName + "][ RUMPageTypeTest_DD ] isDDAvailable= " + tt_dd.isDDAvailable("All:" + tempInfo));
            if (tt_dd.isDDAvailable("All:" + tempInfo)) {
                EgRUMBase.logger.debug("[" + reportingName + "][ RUMPageTypeTest_DD ] DD is available for measure=" + measureName + ", sending dummy");
                // Queues a single placeholder row as the only line built for this measure. The
                // real values are not sent by this handler.
                addLine("DUMMY");
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
                EgRUMBase.logger.debug("[" + reportingName + "][ RUMPageTypeTest_DD ] DD line sent successfully for measure=" + measureName);
            }

        } catch (Exception ex) {
            EgRUMBase.logger.error("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "Error occured in Page request DD : " + ex.getMessage());
            EgRUMBase.logger.trace("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "Error occured in Page request DD : ", ex);

        }
    }

    /**
     * Same flow as Page_Requests_dd with the key prefix "Slow:". For example, info "+home" checks
     * "Slow:home".
     */
    public void Slow_Requests_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {


        EgRUMBase.logger.trace("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "methodName=" + methodName + " \t " + "measureName=" + measureName + " \t " + "targetHost=" + targetHost + " \t " + "reportingName=" + reportingName + " \t " + "portNo=" + portNo + " \t " + "siteName=" + siteName + " \t " + "info=" + info + " \t " + "msmtHost=" + msmtHost + " \t " + "msmtTime=" + msmtTime + " \t " + "state=" + state + " \t ");


        // Thrown before anything is queued if test is not a RUMPageTypeTest, and the exception is
        // not caught here.
        RUMPageTypeTest tt_dd = (RUMPageTypeTest) test;

        Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);

        String tempInfo = "";
        // Removes the first character only when a "+" is present anywhere in info.
        if (info != null && info.length() > 0 && info.indexOf("+") > -1) {
            tempInfo = info.substring(1);
        }
        try {
            EgRUMBase.logger.debug("[" + reportingName + "][ RUMPageTypeTest_DD ] isDDAvailable= " + tt_dd.isDDAvailable("Slow:" + tempInfo));
            if (tt_dd.isDDAvailable("Slow:" + tempInfo)) {
                EgRUMBase.logger.debug("[" + reportingName + "][ RUMPageTypeTest_DD ] DD is available for measure=" + measureName + ", sending dummy");
                addLine("DUMMY");
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
                EgRUMBase.logger.debug("[" + reportingName + "][ RUMPageTypeTest_DD ] DD line sent successfully for measure=" + measureName);
            }

        } catch (Exception ex) {
            EgRUMBase.logger.error("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "Error occured in Slow request DD : " + ex.getMessage());
            EgRUMBase.logger.trace("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "Error occured in Slow request DD : ", ex);

        }
    }

    /**
     * Same flow as Page_Requests_dd with the key prefix "Error:". Without a "+" in info, the key
     * checked is just "Error:".
     */
    public void Error_Requests_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {

        EgRUMBase.logger.trace("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "methodName=" + methodName + " \t " + "measureName=" + measureName + " \t " + "targetHost=" + targetHost + " \t " + "reportingName=" + reportingName + " \t " + "portNo=" + portNo + " \t " + "siteName=" + siteName + " \t " + "info=" + info + " \t " + "msmtHost=" + msmtHost + " \t " + "msmtTime=" + msmtTime + " \t " + "state=" + state + " \t ");


        RUMPageTypeTest tt_dd = (RUMPageTypeTest) test;
        Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);

        String tempInfo = "";
        // Same one-character strip as the other request handlers, for example "+checkout" becomes
        // "checkout".
        if (info != null && info.length() > 0 && info.indexOf("+") > -1) {
            tempInfo = info.substring(1);
        }

        try {
            EgRUMBase.logger.debug("[" + reportingName + "][ RUMPageTypeTest_DD ] isDDAvailable= " + tt_dd.isDDAvailable("Error:" + tempInfo));
            if (tt_dd.isDDAvailable("Error:" + tempInfo)) {
                EgRUMBase.logger.debug("[" + reportingName + "][ RUMPageTypeTest_DD ] DD is available for measure=" + measureName + ", sending dummy");
                addLine("DUMMY");
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
                EgRUMBase.logger.debug("[" + reportingName + "][ RUMPageTypeTest_DD ] DD line sent successfully for measure=" + measureName);
            }


        } catch (Exception ex) {
            EgRUMBase.logger.error("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "Error occured in Error request DD : " + ex.getMessage());
            EgRUMBase.logger.trace("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "Error occured in Error request DD : ", ex);

        }

    }


    /**
     * Same flow as Page_Requests_dd with the key prefix "Satisfied:". The session lines are still
     * uploaded under "Apdex_Score" first.
     */
    public void Satisfied_Requests_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {


        EgRUMBase.logger.trace("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "methodName=" + methodName + " \t " + "measureName=" + measureName + " \t " + "targetHost=" + targetHost + " \t " + "reportingName=" + reportingName + " \t " + "portNo=" + portNo + " \t " + "siteName=" + siteName + " \t " + "info=" + info + " \t " + "msmtHost=" + msmtHost + " \t " + "msmtTime=" + msmtTime + " \t " + "state=" + state + " \t ");


        RUMPageTypeTest tt_dd = (RUMPageTypeTest) test;
        Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);

        String tempInfo = "";

        // A null or empty info leaves the suffix empty rather than failing.
        if (info != null && info.length() > 0 && info.indexOf("+") > -1) {
            tempInfo = info.substring(1);
        }
        try {

            EgRUMBase.logger.debug("[" + reportingName + "][ RUMPageTypeTest_DD ] isDDAvailable= " + tt_dd.isDDAvailable("Satisfied:" + tempInfo));
            if (tt_dd.isDDAvailable("Satisfied:" + tempInfo)) {

                EgRUMBase.logger.debug("[" + reportingName + "][ RUMPageTypeTest_DD ] DD is available for measure=" + measureName + ", sending dummy");

                addLine("DUMMY");
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
                EgRUMBase.logger.debug("[" + reportingName + "][ RUMPageTypeTest_DD ] DD line sent successfully for measure=" + measureName);
            }

        } catch (Exception ex) {
            EgRUMBase.logger.error("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "Error occured in Satisfied request DD : " + ex.getMessage());
            EgRUMBase.logger.trace("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "Error occured in Satisfied request DD : ", ex);

        }
    }


    /**
     * Same flow as Page_Requests_dd, but the key prefix is "Tolerating:", not "Tolerated:". For
     * example, info "+home" checks "Tolerating:home".
     */
    public void Tolerated_Requests_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {


        EgRUMBase.logger.trace("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "methodName=" + methodName + " \t " + "measureName=" + measureName + " \t " + "targetHost=" + targetHost + " \t " + "reportingName=" + reportingName + " \t " + "portNo=" + portNo + " \t " + "siteName=" + siteName + " \t " + "info=" + info + " \t " + "msmtHost=" + msmtHost + " \t " + "msmtTime=" + msmtTime + " \t " + "state=" + state + " \t ");


        RUMPageTypeTest tt_dd = (RUMPageTypeTest) test;

        Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);

        String tempInfo = "";

        if (info != null && info.length() > 0 && info.indexOf("+") > -1) {
            tempInfo = info.substring(1);
        }

        try {
            EgRUMBase.logger.debug("[" + reportingName + "][ RUMPageTypeTest_DD ] isDDAvailable= " + tt_dd.isDDAvailable("Tolerating:" + tempInfo));
            if (tt_dd.isDDAvailable("Tolerating:" + tempInfo)) {
                EgRUMBase.logger.debug("[" + reportingName + "][ RUMPageTypeTest_DD ] DD is available for measure=" + measureName + ", sending dummy");
                addLine("DUMMY");
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
                EgRUMBase.logger.debug("[" + reportingName + "][ RUMPageTypeTest_DD ] DD line sent successfully for measure=" + measureName);
            }

        } catch (Exception ex) {
            EgRUMBase.logger.error("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "Error occured in Tolerated request DD : " + ex.getMessage());
            EgRUMBase.logger.trace("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "Error occured in Tolerated request DD : ", ex);

        }
    }


    /**
     * Same flow as Page_Requests_dd with the key prefix "Frustrated:".
     */
    public void Frustrated_Requests_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {

        EgRUMBase.logger.trace("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "methodName=" + methodName + " \t " + "measureName=" + measureName + " \t " + "targetHost=" + targetHost + " \t " + "reportingName=" + reportingName + " \t " + "portNo=" + portNo + " \t " + "siteName=" + siteName + " \t " + "info=" + info + " \t " + "msmtHost=" + msmtHost + " \t " + "msmtTime=" + msmtTime + " \t " + "state=" + state + " \t ");


        RUMPageTypeTest tt_dd = (RUMPageTypeTest) test;
        Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);

        String tempInfo = "";

        if (info != null && info.length() > 0 && info.indexOf("+") > -1) {
            tempInfo = info.substring(1);
        }
        try {
            EgRUMBase.logger.debug("[" + reportingName + "][ RUMPageTypeTest_DD ] isDDAvailable= " + tt_dd.isDDAvailable("Frustrated:" + tempInfo));

            if (tt_dd.isDDAvailable("Frustrated:" + tempInfo)) {
                EgRUMBase.logger.debug("[" + reportingName + "][ RUMPageTypeTest_DD ] DD is available for measure=" + measureName + ", sending dummy");
                addLine("DUMMY");
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
                EgRUMBase.logger.debug("[" + reportingName + "][ RUMPageTypeTest_DD ] DD line sent successfully for measure=" + measureName);
            }

        } catch (Exception ex) {
            EgRUMBase.logger.error("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "Error occured in Frustrated request DD : " + ex.getMessage());
            EgRUMBase.logger.trace("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "Error occured in Frustrated request DD : ", ex);

        }
    }

    /**
     * Builds one line per row returned by getDDData. Each row is a list of String columns joined
     * by fieldSep, with column 9 converted from mySDF's pattern to finalFormat's pattern. All
     * lines go out in a single upload after the loop.
     */
    public void Percentage_Slow_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {

        EgRUMBase.logger.trace("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "methodName=" + methodName + " \t " + "measureName=" + measureName + " \t " + "targetHost=" + targetHost + " \t " + "reportingName=" + reportingName + " \t " + "portNo=" + portNo + " \t " + "siteName=" + siteName + " \t " + "info=" + info + " \t " + "msmtHost=" + msmtHost + " \t " + "msmtTime=" + msmtTime + " \t " + "state=" + state + " \t ");

        RUMPageTypeTest tt_dd = (RUMPageTypeTest) test;
        Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
        // Takes the text after the first "+", so "a+b" and "+b" both give "b". With no "+" or a
        // null info, the lookup uses the empty name.
        String infoName = "";
        if (info != null && info.indexOf("+") > -1) {
            infoName = info.substring(info.indexOf("+") + 1);
        }
        ArrayList slowDD = tt_dd.getDDData(infoName);
        // A null or empty result returns without uploading anything for this measure. The session
        // lines from Apdex_Score_dd have already been sent at this point.
        if (slowDD != null && slowDD.size() != 0) {

            StringBuffer buffer = null;
            for (int i = 0; i < slowDD.size(); i++) {
                buffer = new StringBuffer();
                ArrayList slowList = (ArrayList) slowDD.get(i);
                String requestTime = "";
                // Stays "-" when column 9 cannot be parsed or is not a String, so a bad time still
                // keeps its column position in the line.
                String finalDate = "-";
                for (int j = 0; j < slowList.size(); j++) {
                    if (j == 9) {
                        // Column 9 holds the request time; reformat it for display
                        try {
                            requestTime = (String) slowList.get(j);
                            // Both formatters are static and hold mutable state, so the parse and
                            // the format run together under the one lock on mySDF.
                            synchronized (mySDF) {
                                Date firstDate = mySDF.parse(requestTime);
                                finalDate = finalFormat.format(firstDate);
                            }
                        } catch (Exception e) {
                            // The row is still emitted, with "-" in place of the time; only this
                            // message records the bad value.
                            EgRUMBase.logger.error("[" + reportingName + "]" + "[ RUMPageTypeTest_DD ] " + "Exception while Parsing Date in Percentage slow DD : " + requestTime);
                        }
                        buffer.append(finalDate).append(fieldSep);
                    } else {
                        // Column values are appended as they are. A null column becomes the text
                        // "null", and a non-String column throws ClassCastException, which is not
                        // caught in this loop.
                        buffer.append((String) slowList.get(j)).append(fieldSep);
                    }
                }
                // A row with no columns leaves the buffer empty and produces no line.
                if (buffer != null && buffer.length() > 0) {
                    String finalStringDD = buffer.toString();
                    // Strips the single trailing separator left by the loop. For example, with
                    // separator S, "aSbS" becomes "aSb".
                    if (finalStringDD.endsWith(fieldSep)) {
                        finalStringDD = finalStringDD.substring(0, finalStringDD.lastIndexOf(fieldSep));
                    }
                    addLine(finalStringDD);
                }
            }
        } else {
            return;
        }
        // Only the upload is inside this try. Exceptions from getDDData or from building the rows
        // reach the caller, and in that case nothing is uploaded.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        } catch (Exception ex) {
            EgRUMBase.logger.error("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "Error occured in Percentage slow DD : " + ex.getMessage());
            EgRUMBase.logger.trace("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "Error occured in Percentage slow DD : ", ex);
        }
    }

    /**
     * Builds lines from getDDResourceData rows. Each row must have at least two String columns:
     * column 0 and column 1. Unlike Percentage_Slow_dd, the trailing fieldSep is kept. For
     * example, with separator S, the row ("g1", "t1") becomes "g1St1S".
     */
    public void Percentage_Normal_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {

        EgRUMBase.logger.trace("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "methodName=" + methodName + " \t " + "measureName=" + measureName + " \t " + "targetHost=" + targetHost + " \t " + "reportingName=" + reportingName + " \t " + "portNo=" + portNo + " \t " + "siteName=" + siteName + " \t " + "info=" + info + " \t " + "msmtHost=" + msmtHost + " \t " + "msmtTime=" + msmtTime + " \t " + "state=" + state + " \t ");

        RUMPageTypeTest tt_dd = (RUMPageTypeTest) test;
        Apdex_Score_dd(methodName, "Apdex_Score", targetHost, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, test);
        // Same "+" split as Percentage_Slow_dd: "x+page" looks up "page".
        String infoName = "";
        if (info != null && info.indexOf("+") > -1) {
            infoName = info.substring(info.indexOf("+") + 1);
        }

        ArrayList slowDD = tt_dd.getDDResourceData(infoName);
        // Only a null or empty list returns early. If every row is skipped, the upload below still
        // runs with no lines from this method.
        if (slowDD != null && slowDD.size() != 0) {
            StringBuffer buffer = null;
            for (int i = 0; i < slowDD.size(); i++) {
                buffer = new StringBuffer();
                ArrayList slowList = (ArrayList) slowDD.get(i);
                // A row with fewer than two columns throws IndexOutOfBoundsException outside any
                // try, which aborts the whole handler before its upload.
                String tran_guid = (String) slowList.get(0);
                String resourceTimingDetails = (String) slowList.get(1);
                // Rows whose timing column is null or exactly "-" are dropped, so they produce no
                // line.
                if (resourceTimingDetails != null && !resourceTimingDetails.equals("-")) {
                    buffer.append(tran_guid).append(fieldSep);
                    buffer.append(resourceTimingDetails).append(fieldSep);
                    if (buffer != null && buffer.length() > 0) {
                        addLine(buffer.toString());
                    }
                }
            }
        } else {
            return;
        }

        // Sent once after all rows are queued. A failure is logged with the measure name and is
        // not rethrown.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        } catch (Exception ex) {
            EgRUMBase.logger.error("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "Error in sending DD for measure " + measureName + " : " + ex.getMessage());
            EgRUMBase.logger.trace("[" + reportingName + "][ RUMPageTypeTest_DD ] " + "Error in sending DD for measure " + measureName, ex);
        }
    }

    /**
     * Turns each entry of the test's session-to-username map into a line, session first and user
     * name second, joined by fieldSep. It then clears the map and uploads under the measureName it
     * is given; every handler in this class passes "Apdex_Score".
     */
    public void Apdex_Score_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        RUMPageTypeTest rumPageType = (RUMPageTypeTest) test;
        HashMap sessionUserMapping = rumPageType.getUNameSessionMap();
        // A null or empty map returns at once, so no upload runs when no new sessions were
        // recorded.
        if (sessionUserMapping != null && !sessionUserMapping.isEmpty()) {
            EgRUMBase.logger.debug("[" + reportingName + "]" + " [ RUMPageTypeTest_DD ] sessionUserMapping = " + sessionUserMapping);
            Set keys = sessionUserMapping.keySet();
            Iterator itr = keys.iterator();
            while (itr.hasNext()) {
                // Entries come out in HashMap order, which is unspecified, so the line order can
                // differ from run to run.
                String sessionString = (String) itr.next();
                String userName = (String) sessionUserMapping.get(sessionString);
                StringBuffer recordSB = new StringBuffer();
                // A null user name is appended as the text "null" rather than failing.
                recordSB.append(sessionString).append(fieldSep).append(userName);
                addLine(recordSB.toString());
            }
            // The map is cleared before the upload. If uploadResults then throws, the failure is
            // only logged and these entries are not queued again by this method.
            rumPageType.clearUNameSessionMap();
            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
                EgRUMBase.logger.debug("[" + reportingName + "]" + " [ RUMPageTypeTest_DD ] uploadStatus returns: " + uploadStatus);
            } catch (Exception e) {
                // The full exception is logged at error level here, unlike the handlers, which log
                // the stack trace only at trace level.
                EgRUMBase.logger.error("[" + reportingName + "]" + " [ RUMPageTypeTest_DD ] Error in method: " + methodName, e);
            }
        } else {
            return;
        }
    }

}

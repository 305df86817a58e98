/*
 * Uploads the detail lines behind four of XMLoginTest's measures: connected sessions, new logins,
 * logouts and failed logins. Each method reads the matching public table from the test passed in,
 * adds every stored value as one line, and calls uploadResults once; an empty or null table
 * uploads nothing. Line order follows the Hashtable's enumeration, not the order in which log
 * entries were read.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The detail class for the test <code>XMLoginTest</code>
 *
 * @see XMLoginTest
 */
public class XMLoginTest_DD extends EgTest_DD {

    /**
     * Result of the most recent uploadResults call from any of the four methods; an exception
     * leaves the earlier value in place.
     */
    boolean uploadStatus = false;

    /**
     * constructor of the class <code>XMLoginTest_DD</code>
     */
    public XMLoginTest_DD(String argus) {

        super(argus);

    }

    /**
     * The test argument must be an XMLoginTest, since it is cast to reach its tables;
     * connectedSessions includes sessions from earlier runs not yet closed by a later logout.
     */
    public void usersConnected_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String arg7, String msmtHost, String msmtTime, String state, EgTest test) {
        if (arg7.startsWith("+")) {
            arg7.substring(1);
        }

        Hashtable ht = ((XMLoginTest) test).connectedSessions;
        if (ht != null && ht.size() > 0) {
            Enumeration keys = ht.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String line = (String) ht.get(key);
                addLine(line);
            }

            // Any exception from the upload is printed and logged rather than passed to the
            // caller.
            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, arg7, msmtHost, msmtTime, state);
            } catch (Exception e) {
                e.printStackTrace();
                logToErrorFile("Error", "Exception while uploading");
            }
            return;

        }

    }

    /**
     * Only logins seen in the current run appear, because newLogins is recreated at the start of
     * each computeMeasures call.
     */
    public void newLogins_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String arg7, String msmtHost, String msmtTime, String state, EgTest test) {
        if (arg7.startsWith("+")) {
            arg7.substring(1);
        }

        Hashtable ht = ((XMLoginTest) test).newLogins;
        if (ht != null && ht.size() > 0) {
            Enumeration keys = ht.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String line = (String) ht.get(key);
                addLine(line);
            }

            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, arg7, msmtHost, msmtTime, state);
            } catch (Exception e) {
                e.printStackTrace();
                logToErrorFile("Error", "Exception while uploading");
            }
            return;

        }

    }

    /**
     * Logout lines carry the session length in minutes in their fourth field, or "-" when no
     * matching login time could be used.
     */
    public void logout_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String arg7, String msmtHost, String msmtTime, String state, EgTest test) {
        if (arg7.startsWith("+")) {
            arg7.substring(1);
        }

        Hashtable ht = ((XMLoginTest) test).logouts;
        if (ht != null && ht.size() > 0) {
            Enumeration keys = ht.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String line = (String) ht.get(key);
                addLine(line);
            }

            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, arg7, msmtHost, msmtTime, state);
            } catch (Exception e) {
                e.printStackTrace();
                logToErrorFile("Error", "Exception while uploading");
            }
            return;

        }

    }

    /**
     * Failed logins are keyed by user and browser, so several failures by one user from one
     * browser in a run yield one line, holding the last.
     */
    public void failedLogins_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String arg7, String msmtHost, String msmtTime, String state, EgTest test) {
        if (arg7.startsWith("+")) {
            arg7.substring(1);
        }

        Hashtable ht = ((XMLoginTest) test).failedLogins;
        if (ht != null && ht.size() > 0) {
            Enumeration keys = ht.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String line = (String) ht.get(key);
                addLine(line);
            }

            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, arg7, msmtHost, msmtTime, state);
            } catch (Exception e) {
                e.printStackTrace();
                logToErrorFile("Error", "Exception while uploading");
            }
            return;

        }

    }
}

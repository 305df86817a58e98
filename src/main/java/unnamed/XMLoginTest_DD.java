package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The detail class for the test <code>XMLoginTest</code>
 *
 * @see XMLoginTest
 */
public class XMLoginTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

    /**
     * constructor of the class <code>XMLoginTest_DD</code>
     */
    public XMLoginTest_DD(String argus) {

        super(argus);

    }

    public void usersConnected_dd(String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String connectionId, EgTest test) {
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

            try {
                uploadStatus = uploadResults(arg1, arg2, arg4, arg5, arg6, arg7, arg8, arg9, connectionId);
            } catch (Exception e) {
                e.printStackTrace();
                logToErrorFile("Error", "Exception while uploading");
            }
            return;

        }

    }

    public void newLogins_dd(String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String connectionId, EgTest test) {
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
                uploadStatus = uploadResults(arg1, arg2, arg4, arg5, arg6, arg7, arg8, arg9, connectionId);
            } catch (Exception e) {
                e.printStackTrace();
                logToErrorFile("Error", "Exception while uploading");
            }
            return;

        }

    }

    public void logout_dd(String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String connectionId, EgTest test) {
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
                uploadStatus = uploadResults(arg1, arg2, arg4, arg5, arg6, arg7, arg8, arg9, connectionId);
            } catch (Exception e) {
                e.printStackTrace();
                logToErrorFile("Error", "Exception while uploading");
            }
            return;

        }

    }

    public void failedLogins_dd(String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String connectionId, EgTest test) {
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
                uploadStatus = uploadResults(arg1, arg2, arg4, arg5, arg6, arg7, arg8, arg9, connectionId);
            } catch (Exception e) {
                e.printStackTrace();
                logToErrorFile("Error", "Exception while uploading");
            }
            return;

        }

    }
}

/*
 * Collects the detail rows for tablespaces whose extent management is not LOCAL and uploads them
 * as report lines. The host and port come from the call's arguments, and the SID and credentials
 * from the OraTsParamsTest it is handed. Each row's first 13 columns are joined with fieldSep,
 * buffered, and added once the connection is closed; uploadResults then sends them. An empty
 * result returns before any upload, while a query failure still reaches the upload step.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

public class OraTsParamsTest_DD extends EgTest_DD {

    /**
     * Holds the result of the most recent uploadResults call.
     */
    boolean uploadStatus = false;

    public OraTsParamsTest_DD(String serverName) {
        super(serverName);
    }

    public void Nonlocal_managed_TS_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
        /* Creating common connection */
        System.out.println("OraTsParamsTest_DD.class called");
        // The cast is outside the try, so passing any other EgTest type throws ClassCastException
        // to the caller.
        OraTsParamsTest new_egtest = (OraTsParamsTest) egTest;
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            Class.forName("oracle.jdbc.driver.OracleDriver");
            // The thin-driver URL takes the host:port:SID form, so this connects by SID rather
            // than by service name.
            con = DriverManager.getConnection(new String("jdbc:oracle:thin:@" + targetHost + ":" + portNo + ":" + new_egtest.oraSid), new_egtest.userName, new_egtest.userPasswd);
            // Columns are read by position 1 to 13 below, so the output depends on the column
            // order that DBA_TABLESPACES returns for SELECT *.
            String sql = "SELECT * FROM DBA_TABLESPACES WHERE EXTENT_MANAGEMENT <> 'LOCAL'";
            stmt = con.createStatement();
            rs = stmt.executeQuery(sql);
            ArrayList resultbuf = new ArrayList();
            while (rs.next()) {
                String TABLESPACE_NAME = rs.getString(1);
                String BLOCK_SIZE = rs.getString(2);
                String INITIAL_EXTENT = rs.getString(3);
                String NEXT_EXTENT = rs.getString(4);
                String MIN_EXTENTS = rs.getString(5);
                String MAX_EXTENTS = rs.getString(6);
                String PCT_INCREASE = rs.getString(7);
                String MIN_EXTLEN = rs.getString(8);
                String STATUS = rs.getString(9);
                String CONTENTS = rs.getString(10);
                String LOGGING = rs.getString(11);
                String FORCE_LOGGING = rs.getString(12);
                String EXTENT_MANAGEMENT = rs.getString(13);
                // A NULL column arrives as null and is written as the text "null" by string
                // concatenation.
                String line = TABLESPACE_NAME + fieldSep + BLOCK_SIZE + fieldSep + INITIAL_EXTENT + fieldSep + NEXT_EXTENT + fieldSep + MIN_EXTENTS + fieldSep + MAX_EXTENTS + fieldSep + PCT_INCREASE + fieldSep + MIN_EXTLEN + fieldSep + STATUS + fieldSep + CONTENTS + fieldSep + LOGGING + fieldSep + FORCE_LOGGING + fieldSep + EXTENT_MANAGEMENT;
                resultbuf.add(line);
            }
            rs.close();
            stmt.close();
            con.close();
            int size = resultbuf.size();
            // With no non-local tablespaces, nothing is added and the method returns without
            // uploading.
            if (size == 0) {
                return;
            }
            for (int i = 0; i < size; i++) {
                addLine((String) resultbuf.get(i));
            }
        } catch (Exception e) {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception ex) {
            }
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ex) {
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception ex) {
            }
            con = null;
        }
        try {
            // The method returns the same way whether the upload succeeds or fails; only an
            // exception gets logged.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            }
            return;
        } catch (Exception ret) {
            ret.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
}

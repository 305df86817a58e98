/*
 * Base for the NLS test: it reads and checks connection parameters, then fetches NLS database
 * properties on demand. The constructor copies host and port from the inherited fields and reads
 * INFO, USER and PASSWORD in order. It stops at the first null or empty value, whose exception is
 * caught and printed, so construction still succeeds. computeValues delegates to
 * collectNLSMeasures, which opens a fresh connection per call and returns the properties found.
 * checkNull normalises values for display.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

public class OraNlsServerBase extends GenericTest {

    // Parameters
    String strDriver = "oracle.jdbc.driver.OracleDriver";
    String strDbHost = "";
    String strDbPort = "";
    String strOraSid = "";
    String strUserName = "";
    String strPassword = "";
    String strQuery = "";
    /**
     * Holds the last property table for subclasses; OraNlsInfo_cf assigns it from computeValues.
     */
    Properties datacoll;
    public OraNlsServerBase(String[] args) {
        super(args);
        try {
            // Checks run in this order and the first failure ends them, e.g. an empty INFO leaves
            // strUserName and strPassword as "".
            strDbHost = targetHost;

            if (strDbHost == null) {
                throw new Exception("Db Host cannot be null");
            }
            if (strDbHost.length() == 0) {
                throw new Exception("Db Host cannot be empty");
            }

            strDbPort = portNo;

            if (strDbPort == null) {
                throw new Exception("Db Port cannot be null");
            }
            if (strDbPort.length() == 0) {
                throw new Exception("Db Port cannot be empty");
            }

            strOraSid = getValueForParam("INFO");

            if (strOraSid == null) {
                throw new Exception("Oracle sid cannot be null");
            }
            if (strOraSid.length() == 0) {
                throw new Exception("Oracle sid cannot be empty");
            }

            strUserName = getValueForParam("USER");

            if (strUserName == null) {
                throw new Exception("User name cannot be null");
            }
            if (strUserName.length() == 0) {
                throw new Exception("User name cannot be empty");
            }

            strPassword = getValueForParam("PASSWORD");

            if (strPassword == null) {
                throw new Exception("Password connot be null");
            }

            if (strPassword.length() == 0) {
                throw new Exception("Password cannot be empty");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Close the ResultSet handle
     * @param rst ResultSet to close, may be null
     */
    private void closeRS(ResultSet rst) {
        try {
            if (rst != null)
                rst.close();
        } catch (Exception ex) {
            rst = null;
        }
    }

    /**
     * Close the Statement handle
     * @param stm Statement to close, may be null
     */
    private void closeST(Statement stm) {
        try {
            if (stm != null)
                stm.close();
        } catch (Exception ex) {
            stm = null;
        }
    }

    /**
     * Close the Connection handle
     * @param con Connection to close, may be null
     */
    private void closeCon(Connection con) {
        try {
            if (con != null)
                con.close();
        } catch (Exception ex) {
            con = null;
        }
    }
    /**
     * This function is used to get the data
     * @return contains value.
     */
    public Properties computeValues() {
        // Passes through collectNLSMeasures' result, including null when no connection was
        // obtained.
        Properties oraNlsInfo = collectNLSMeasures();

        return oraNlsInfo;


    } //computeValues()

    /**
     * Null, empty, "null" or "none" in any case become "-"; otherwise a non-null unit is appended
     * after a space, e.g. ("512","MB") → "512 MB" and ("none","MB") → "-".
     */
    public String checkNull(String val,String unit){

        if(val == null || "".equals(val) || "null".equalsIgnoreCase(val) || "none".equalsIgnoreCase(val))
        {
            return "-";
        }
        if(unit !=null)
		val = val + " " +unit;
        return val;
    }


    /**
     * Runs one fetch from the command line and discards the result.
     */
    public static void main(String args[]) throws Exception {
        OraNlsServerBase test = new OraNlsServerBase(args);
        test.collectNLSMeasures();
    }

    private Properties collectNLSMeasures() {
        Properties retProps = new Properties();
        String strQuery = null;

        Connection con = null;
        Statement stmt = null;
        ResultSet rst = null;

        // Only names present in database_properties return rows, so the result can hold fewer than
        // fifteen entries.
        strQuery = "select property_name,property_value from database_properties where property_name in ("
                + "'NLS_CALENDAR','NLS_CURRENCY','NLS_DATE_FORMAT',"
                + "'NLS_DATE_LANGUAGE','NLS_DUAL_CURRENCY','NLS_ISO_CURRENCY',"
                + "'NLS_LANGUAGE','NLS_LENGTH_SEMANTICS','NLS_NUMERIC_CHARACTERS',"
                + "'NLS_SORT','NLS_TERRITORY','NLS_TIME_FORMAT',"
            + "'NLS_TIME_TZ_FORMAT','NLS_TIMESTAMP_FORMAT','NLS_TIMESTAMP_TZ_FORMAT')";
        try {
            // Each call opens its own connection, which the finally block closes.
            con = ConnectionManager.getConnection(entity, strDbHost, strDbPort, strOraSid, strUserName, strPassword, debug);

            // Returns null rather than an empty table, so callers must check for null.
            if (con == null){
                configError = true;
                return null;
            }
            stmt = con.createStatement();
            rst = stmt.executeQuery(strQuery);
            String key1 = null, value1 = null;
            while (rst.next()) {
                key1 = rst.getString(1);
                value1 = rst.getString(2);
                // A null value is stored as "-" because Properties cannot hold null values.
                if (value1 == null) {
                    value1= "-";
                }
                retProps.put(key1, value1);

            }

        } catch (Exception ex) {
            configError = true;
            ex.printStackTrace();
        } finally {
            try {
                // Handles close in reverse order of opening, skipping any that were never created.
                if (rst != null)
                    rst.close();
                if (stmt != null)
                    stmt.close();
                if (con != null)
                    con.close();
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
        }

        return retProps;
    }
} //class

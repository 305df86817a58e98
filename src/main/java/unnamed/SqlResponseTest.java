/*
 * Measures whether a JDBC data source answers a query and how long that takes. The constructor
 * reads the driver, URL, query, user and password from named parameters. computeMeasures loads the
 * driver, connects, runs the query and adds availability (1 or 0) and response time in seconds
 * (-5.0 on failure). The error text of the latest run is kept for getErrorMessage.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class SqlResponseTest extends GenericTest {
    private final static int MEASURE_COUNT = 2;

    private String driver;
    private String url;
    private String query;
    private String user;
    private String password;
    private String errorMsg;

    public SqlResponseTest(String inputArray[]) {
        super(inputArray);
        this.setMeasureCount(MEASURE_COUNT);
        driver = getValueForParam("jdbc_driver");
        url = getValueForParam("connection_url");
        query = getValueForParam("query");
        user = getValueForParam("user");
        password = getValueForParam("password");
    }

    @Override
    public void computeMeasures(Hashtable resultTable) {
        double responseTime = -5.0, availability = 0;
        Statement st = null;
        ResultSet rs = null;
        Connection con = null;
        // Cleared on each run, so getErrorMessage reflects only the latest call.
        errorMsg = "";
        double respTime = 0;
        try {
            // Timed from before the driver is loaded to the return of executeQuery, and rows are
            // never read; 1500 ms gives 1.5.
            respTime = System.currentTimeMillis();
            Class.forName(driver);
            con = DriverManager.getConnection(url, user, password);
            st = con.createStatement();
            rs = st.executeQuery(query);
            respTime = System.currentTimeMillis() - respTime;
            availability = 1;
            responseTime = respTime / 1000;
        } catch (Exception e) {
            this.errorMsg = e.toString();
            logToErrorFile("ERROR", entity, "driver=" + driver + " url=" + url + "\n" + errorMsg);
            e.printStackTrace();
        } finally {
            // A resource left null by an earlier failure throws on close, and that exception is
            // caught and printed.
            try {
                rs.close();
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
            try {
                st.close();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
            try {
                con.close();
            } catch (Exception ex3) {
                ex3.printStackTrace();
            }
            st = null;
            rs = null;
            con = null;

        }
        ArrayList tmpList = new ArrayList(MEASURE_COUNT);
        tmpList.add(new Double(availability));
        tmpList.add(new Double(responseTime));
        addNewMeasure(tmpList);
    }

    public String getErrorMessage() {
        return this.errorMsg;
    }
}

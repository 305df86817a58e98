package unnamed;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Pattern;

/*
 * Dynamic info test that reads its data from the database only.
 * Measures the database size, the used and the free space, summed over dba_data_files
 * and the free space view (DBA_FREE_SPACE or the configured alternate view).
 */

public class OraDbGrowthTest extends GenericTest {

    public String user;
    public String passwd;
    public String oraSid;
    public String viewName;

    private static final int i_measureCount = 5;
    private static double gbConvertor = 1024 * 1024 * 1024; //used to convert bytes to GB
    private static final String IDENTIFIER_PART = "(?:[A-Za-z][A-Za-z0-9_$#]*|\"[^\"\\u0000]+\")";
    private static final Pattern VIEW_NAME_PATTERN =
            Pattern.compile(IDENTIFIER_PART + "(?:\\." + IDENTIFIER_PART + ")*");
    private boolean useMaxSize = true;
    private boolean isOracle12c = false;
    private boolean isCDB = false;
    private int msgLogCounter = 0;
    private boolean isMultitenantDb = false;

    private boolean isDataguardEnabled = false;
    private boolean isInitCheckNeeded = true;
    public boolean  isOracleOnCloud=false;

    /**
     * Constructor. Reads the connection and test parameters.
     *
     * @param argv command line arguments
     */

    public OraDbGrowthTest(String[] argv) {
        super(argv);

        this.setMeasureCount(i_measureCount);
        this.user = this.getValueForParam("user");
        this.passwd = this.getValueForParam("password");
        this.oraSid = this.getValueForParam("info");
        String al = this.getValueForParam("use_max_size");
        super.isNewDynamicInfoTest = true;
        viewName = this.getValueForParam("alternate_view");
        if (this.oraSid == null) this.oraSid = this.getValueForParam("oracle_sid");
        String cloudArgStr=this.getValueForParam("cloud_hosted");

        if (this.user == null || this.user.equalsIgnoreCase("NULL") || this.user.equalsIgnoreCase("none")) this.user = "";
        if (this.passwd == null || this.passwd.equalsIgnoreCase("NULL") || this.passwd.equalsIgnoreCase("none")) this.passwd = "";
        if (this.oraSid == null || this.oraSid.equalsIgnoreCase("NULL") || this.oraSid.equalsIgnoreCase("none")) this.oraSid = "";
        if (cloudArgStr != null && (cloudArgStr.trim().equalsIgnoreCase("true") || cloudArgStr.trim().equalsIgnoreCase("yes")||cloudArgStr.trim().equalsIgnoreCase("y"))) {
            isOracleOnCloud=true;
        }
        if(!isOracleOnCloud){
            this.setSid(this.oraSid);
        }
        if (al != null && (al.trim().equalsIgnoreCase("true") || al.trim().equalsIgnoreCase("yes"))) {
            useMaxSize = true;
        } else useMaxSize = false;

    }

    /*
    * This method retrives oracle db related metrics
    */

    @Override
    public void computeMeasures(Hashtable ht) {
        if (isInitCheckNeeded) {
            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, user, passwd, debug, reportingName);
            ArrayList feversions = new ArrayList();
            feversions = ConnectionManager.getOracleVersionDetail(reportingName + ":" + oraSid);

            if (feversions != null && feversions.size() > 2) {
                int version = (Integer) feversions.get(0);
                String cdbText = (String) feversions.get(1);
                if (cdbText.equalsIgnoreCase("true")) {
                    isCDB = true;
                }
                if (version >= 12) {
                    isOracle12c = true;
                    if (((String) feversions.get(2)).equalsIgnoreCase("true"))
                        isMultitenantDb = true;
                }
                isInitCheckNeeded = false;
            } else {
                logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for targetHost:" +
                        targetHost + " reportingName :" + reportingName + " Port :" + this.portNo + " SID :" + this.oraSid);
            }
        }
        if (isDataguardEnabled == true) {
            Hashtable hash = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, user, passwd, debug, reportingName);
            if (hash == null || hash.size() == 0) return;
            else {
                ArrayList resultList = (ArrayList) hash.get(reportingName + ":" + oraSid);
                if (resultList != null && resultList.size() > 0) {
                    String databaseRole = (String) resultList.get(2);
                    String openMode = (String) resultList.get(3);
                    if (!databaseRole.equalsIgnoreCase("PRIMARY")) {
                        if (openMode.equalsIgnoreCase("MOUNTED")) {
                            return;
                        }
                    }
                } else {
                    return;
                }
            }
        }

        ArrayList result = new ArrayList();
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        double pct_free = 0.0;
        double pct_alloc = 0.0;
        double total_db = 0.0;
        double alloc_db = 0.0;
        double free_db = 0.0;

        double total_db1 = 0;
        double alloc_db1 = 0;
        double free_db1 = 0;

        String query = null;

        try {
            if ((viewName != null) && (!viewName.equals(""))
                    && (!viewName.equalsIgnoreCase("NULL"))
                    && (!viewName.equalsIgnoreCase("none"))) {

                String view = viewName.trim();
                if (!VIEW_NAME_PATTERN.matcher(view).matches()) {
                    throw new IllegalArgumentException("Invalid alternate_view name: " + viewName);
                }
                query = "select a.FILE_ID,decode(a.maxbytes," +
                        "0,a.bytes," +
                        "a.maxbytes) total_size," +
                        "a.bytes allocated_size," +
                        "b.free_space free_size " +
                        "from dba_data_files a " +
                        "left join (select " +
                        "file_id," +
                        "sum(bytes) as free_space " +
                        "from " + view + " " +
                        "group by file_id) b " +
                        "on a.file_id = b.file_id";
            } else {
                query = "select a.FILE_ID,decode(a.maxbytes," +
                        "0,a.bytes," +
                        "a.maxbytes) total_size," +
                        "a.bytes allocated_size," +
                        "b.free_space free_size " +
                        "from dba_data_files a " +
                        "left join (select file_id," +
                        "sum(bytes) as free_space " +
                        "from DBA_FREE_SPACE group by file_id) b" +
                        " on a.file_id = b.file_id";
            }
            if (isMultitenantDb == true) {
                if (isCDB) {
                    if (msgLogCounter > 3 || msgLogCounter == 0) {
                        logToErrorFile("INFO", "OraDbGrowthTest doesnot run for CDB : ", "targetHost:" + targetHost +
                                " reportingName :" + reportingName + " Port :" + this.portNo + " SID :" + this.oraSid);
                        msgLogCounter = 0;
                    }
                    msgLogCounter++;
                    return;
                }
                con = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, user, passwd, debug);
            } else {
                con = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, user, passwd, debug);
            }
            if (con == null) {
                System.out.println(entity + " connection is null targetHost:" + targetHost +
                        " reportingName :" + reportingName + " Port :" + this.portNo + " SID :" + this.oraSid);
                logToErrorFile("Error  :", entity, "Connection is null targetHost:" + targetHost +
                        " reportingName :" + reportingName + " Port :" + this.portNo + " SID :" + this.oraSid);
                return;
            }
            try {
                stmt = con.createStatement();
            } catch (Exception e) {
                logToErrorFile("Error :", "OraDbGrowthTest Failed to Create Statement reportingName :" +
                        this.reportingName + " Port :" + this.portNo + " SID :" + this.oraSid, e.toString());
                e.printStackTrace();
                try {
                    if (con != null) con.close();
                } catch (Exception ec) {

                }
                return;
            }
            rs = stmt.executeQuery(query);
            while (rs.next()) {
                double fileid = rs.getDouble(1);
                double print_size = rs.getDouble(2);
                double alloc_size = rs.getDouble(3);
                double free_size = rs.getDouble(4);
                if (print_size == 0) print_size = alloc_size;
                if (useMaxSize) {
                    total_db += print_size;
                    alloc_db += print_size - alloc_size + free_size;
                } else {
                    total_db += alloc_size;
                    alloc_db += free_size;
                }
            }
            total_db1 = total_db / gbConvertor;
            alloc_db1 = total_db / gbConvertor - alloc_db / gbConvertor;
            free_db1 = alloc_db / gbConvertor;

            result.add(new Double(total_db1));
            result.add(new Double(alloc_db1));
            result.add(new Double(free_db1));

            BigDecimal bfre = new BigDecimal(pct_free = (total_db1 - free_db1) / total_db1 * 100).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            result.add(new Double(bfre.doubleValue()));

            BigDecimal bdecp = new BigDecimal(pct_alloc = free_db1 / total_db1 * 100).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            result.add(new Double(bdecp.doubleValue()));
            addNewMeasure(result);
            rs.close();
            stmt.close();
        }
        catch (Exception e) {
            logToErrorFile("Error :", "OraDbGrowthTest Failed to computeMeasures() targetHost:" + targetHost +
                    " reportingName :" + reportingName + " Port :" + this.portNo + " SID :" + this.oraSid, e.toString());
            System.out.println("Exception Occured in OraDbGrowthTest.computeMeasures():" + e.toString());
            try {
                try {
                    if (rs != null) rs.close();
                } catch (Exception ec) {

                }
                try {
                    if (stmt != null) stmt.close();
                } catch (Exception ec) {

                }
            } catch (Exception ec) {

            }

            return;
        } finally {
            try {
                try {
                    if (rs != null) rs.close();
                } catch (Exception ec) {

                }
                try {
                    if (stmt != null) stmt.close();
                } catch (Exception ec) {

                }
                if (con != null) con.close();
            } catch (Exception e) {
                System.out.println("Exception Occured in OraDbGrowthTest.computeMeasures() in finllay block:" + e.toString());
            }

        }
    }
}

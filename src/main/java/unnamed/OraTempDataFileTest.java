/*
 * Gathers size figures for each Oracle temp data file and reports them as one measure per file. On
 * its first successful run, computeMeasures reads the database version details and checks whether
 * Data Guard is available, then keeps the result in instance flags. Later runs reuse those flags.
 * Each run then runs one join query and turns every returned row into four numbers keyed by the
 * file name. It skips the run when Data Guard reports a standby that is only mounted.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraTempDataFileTest extends GenericTest {
    //Constants
    private static final int i_measureCount = 4;

    //Private variables
    private boolean isOracle12c = false;
    private boolean isCDB = false;
    private boolean isMultitenantDb = false;
    private boolean isDataguardEnabled = false;
    /**
     * Stays true until a version lookup succeeds, so a failed lookup is tried again on the next
     * run.
     */
    private boolean isInitCheckNeeded = true;

    //public variables
    public String username, password, oraSid;

    /**
     * Parameters fall back and normalise: "user" is used if "username" is absent, and a missing,
     * "NULL" or "none" value becomes an empty string before the SID is registered.
     */
    public OraTempDataFileTest( String[] argv )
    {
        super( argv );
        setMeasureCount( i_measureCount);
        username = getValueForParam("username");
        if( username == null )
            username = getValueForParam("user");
        password = getValueForParam("password");
        oraSid = getValueForParam("info");
        isNewDynamicInfoTest = true; //to indicate that we support the new dynamic info API
        if (username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
            username = "";
        if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
            password = "";
        if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
            oraSid = "";
        setSid(oraSid);
    }

    @Override
    public void computeMeasures(Hashtable env)
    {
        // Runs the Data Guard and version checks only until the version details are found. The
        // flags it sets persist for every later run of this instance.
        if(isInitCheckNeeded) {
            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, username, password, debug,reportingName);
            ArrayList oraVerDetail = new ArrayList();
            oraVerDetail = ConnectionManager.getOracleVersionDetail(reportingName + ":" + oraSid);
            // At least three entries are needed: the major version at index 0, the CDB flag at
            // index 1 and the multitenant flag at index 2.
            if(oraVerDetail != null && oraVerDetail.size() > 2)
            {
                int majorVersion = (Integer) oraVerDetail.get(0);
                if(((String) oraVerDetail.get(1)).equalsIgnoreCase("true"))
                    isCDB = true;
                if(majorVersion >= 12) {
                    isOracle12c = true;
                    if(((String) oraVerDetail.get(2)).equalsIgnoreCase("true"))
                        isMultitenantDb = true;
                }
                isInitCheckNeeded = false;
            }
            else {
                // The run still goes on with the flags at their defaults, so the connection falls
                // back to the plain getConnection path.
                logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
            }
        }
        // With Data Guard on, the run stops if the status table is empty or has no entry for this
        // reportingName:SID key. It also stops when the role at index 2 is not PRIMARY and the
        // open mode at index 3 is MOUNTED.
        if(isDataguardEnabled){
            Hashtable dgHashTable = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, username, password, debug,reportingName);
            if(dgHashTable == null || dgHashTable.size() == 0)
                    return;
                ArrayList dgDetail = (ArrayList) dgHashTable.get(reportingName + ":" + oraSid);
                if (dgDetail != null && dgDetail.size() > 0) {
                    String dbRole, dbOpenMode;
                    dbRole = (String) dgDetail.get(2);
                    dbOpenMode = (String) dgDetail.get(3);
                    if (!(dbRole.equalsIgnoreCase("PRIMARY")) && (dbOpenMode.equalsIgnoreCase("MOUNTED")))
                            return;
                } else
                    return;
        }

        Connection connection = null;
        Statement stmt = null;
        ResultSet rs = null;
        String strSql = "";
        
        // Joins each temp file with its own header row on tablespace_name and file_id, converting
        // bytes to MB.
        strSql = "select a.file_name,(a.allocated_bytes/1024/1024) as \"Allocated_Size(MB)\",(b.bytes_used/1024/1024) as \"Used_Size(MB)\",(b.bytes_free/1024/1024) as \"Free_Size(MB)\" from (select tablespace_name,file_id,file_name, bytes as allocated_bytes from dba_temp_files) a,(select tablespace_name,file_id,bytes_used as bytes_used,bytes_free as bytes_free from v$temp_space_header) b where a.tablespace_name = b.tablespace_name and a.file_id = b.file_id";
        try {
            // A multitenant database that is not the container itself is reached through the
            // service connection; every other case uses the SID connection.
            if(isMultitenantDb && !isCDB)
                connection = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, username, password, debug);
            else
                connection = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, debug);

            if (connection == null) {
                logToErrorFile("Error  :", entity, "Connection is null" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                return;
            }
            try {
                stmt = connection.createStatement();
            } catch (Exception stmtEx) {
                logToErrorFile("Error :", "OraTempDataFileTest Failed to Create Statement" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, stmtEx.toString());
                stmtEx.printStackTrace();
                return;
            }
            rs = stmt.executeQuery(strSql);
            String fileName = null;
            double allocatedSize = 0;
            double existingSize = 0;
            double freeSize = 0;
            double freePrct = 0;
            while (rs.next()) {
                fileName = rs.getString(1);
                // A NULL column makes parseDouble throw. The outer catch then logs it and ends the
                // loop, so later rows get no measure in this run.
                allocatedSize = Double.parseDouble(rs.getString(2));
                existingSize = Double.parseDouble(rs.getString(3));
                freeSize = Double.parseDouble(rs.getString(4));
                // Example: 200 MB allocated and 50 MB free gives 25. A zero allocated size is
                // double division, so it yields NaN or Infinity instead of throwing.
                freePrct = (freeSize / allocatedSize) * 100;
                ArrayList metricList = new ArrayList();
                metricList.add(new Double(allocatedSize));
                metricList.add(new Double(existingSize));
                metricList.add(new Double(freeSize));
                metricList.add(new Double(freePrct));
                // One measure per file, keyed by the file path from dba_temp_files.
                addNewMeasure(fileName, metricList);
            }
        } catch (Exception ex) {
            logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, ex.toString());
            System.out.println("Exception Occured in OraTempDataFileTest.computeMeasures() :"+ex.toString());
        }
        finally{
            // Closes in reverse order of opening. A failure in one close skips the closes after
            // it.
            try {
                if(rs != null)
                    rs.close();
                if(stmt != null)
                    stmt.close();
                if(connection != null)
                    connection.close();
            }catch (Exception e){
                System.out.println("Exception Occured in OraTempDataFileTest.computeMeasures() in finllay block :"+e.toString());
            }
        }
    }
    /**
     * Runs a single collection cycle with an empty environment table.
     */
    public static void main( String argv[] ) {
        OraTempDataFileTest ot = new OraTempDataFileTest( argv );
        Hashtable t = new Hashtable();
        ot.computeMeasures(t);
    }
}

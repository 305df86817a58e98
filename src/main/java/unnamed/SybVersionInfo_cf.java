/*
 * Reads the server version text with "select @@version" over a Sybase JDBC connection and records
 * it as a config measure. The text is split on "/" and the eleven pieces become one measure row.
 * On the first call it may first resolve a character set, and it returns early when that lookup,
 * the connection or statement creation fails. Result set, statement and connection are closed in a
 * finally block on every path past the charset step.
 */
package unnamed;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SybVersionInfo_cf extends SybConfigBase {

    /**
     * Stays true until a charset lookup succeeds, so a failed lookup is retried on the next call.
     */
    private boolean isFirstTime = true;
    private String versionQuery = "";


    public SybVersionInfo_cf (String [] args) {
        super (args);
        setMeasureCount(measureCount);
        // Marked as not a config-info test, unlike the SNMP _cf tests in this package, which pass
        // true.
        setConfigInfoTestFlag(false);
        versionQuery = "select @@version";
    }

    @Override
    public void computeMeasures (Hashtable traceHash) {
        // Runs the real work with the debug flag off, so measures are added and not only printed.
        debugComputeMeasures(traceHash, false);
    }//end computeMeasures

    /**
     * Connects, runs the version query, and when the result splits into exactly eleven
     * "/"-separated tokens, passes them in order as one measure list. With isDebugFlag true the
     * list is only printed.
     */
    public void debugComputeMeasures(Hashtable traceHash, boolean isDebugFlag) {


        String comp             = "[computeMeasures] : ";
        // The charset is looked up only when isCharsetProcNeeded is set and no lookup has yet
        // succeeded. A successful lookup replaces defaultCharSet, which the connection below then
        // uses.
        if ( isCharsetProcNeeded &&  isFirstTime  == true ){
            String tempCharset = getCharSetName(strDbHost, strDbPort, strUserName, strPassword,
                strCharSet, strEncryptPassword);
            if ( tempCharset != null && tempCharset.length() > 0 ){
                defaultCharSet  = tempCharset;
                isFirstTime     = false;
            } else {
                isFirstTime = true;
                // Without a charset the call ends before connecting; isFirstTime stays true so the
                // next call tries again.
                return;
            }
        }   // end of getting charset if isCharsetProcNeeded is set


        SybConnection cn    = null;
        SybStatement stmt   = null;
        ResultSet rs        = null;

        try {
            cn = getConnection (strDbHost, strDbPort, strUserName, strPassword,
                defaultCharSet, strEncryptPassword);

            if (cn == null){
                logToErrorFile("Error  :", entity, "Connection is null targetHost:" + targetHost +
                    " reportingName :" + reportingName + " Port :" + portNo);
                return;
            }


            try {
                stmt = (SybStatement)cn.createStatement();

            }catch (Exception e){
                e.printStackTrace();
                // A statement that cannot be created ends the call after closing the connection;
                // nothing is recorded.
                closeConn (cn);
                return;
            }

            ArrayList al = new ArrayList();

            rs = stmt.executeQuery (versionQuery);

            String serverVersion = "";
            // If the query returns several rows, only the first column of the last row is kept.
            while (rs.next()){
                serverVersion = rs.getString(1);
            }

            if (serverVersion != null && serverVersion.length() > 0){
                StringTokenizer st = new StringTokenizer (serverVersion, "/");
                // Runs of "/" collapse in StringTokenizer, so the text must hold eleven non-empty
                // segments. "a/b/c/d/e/f/g/h/i/j/k" qualifies, while any other count records
                // nothing.
                if ( st.countTokens() == 11){
                    String iostat = "";
                    String cachehit = "";
                    String cpuUsage= "";
                    String users = "";
                    String workingMem = "";
                    String userMem = "";
                    String dataStats = "";
                    String wait = "";
                    String iddletime = "";
                    String pktRate = "";
                    String dataThr = "";
                    iostat  =  st.nextToken();
                    cachehit        =  st.nextToken();
                    cpuUsage        =  st.nextToken();
                    users           =  st.nextToken();
                    workingMem      =  st.nextToken();
                    userMem         =  st.nextToken();
                    dataStats       =  st.nextToken();
                    wait            =  st.nextToken();
                    iddletime       =  st.nextToken();
                    pktRate         =  st.nextToken();
                    dataThr         =  st.nextToken();
                    iostat    = checkNull (iostat, null);
                    cachehit        = checkNull (cachehit, null);
                    cpuUsage        = checkNull (cpuUsage, null);
                    users           = checkNull (users, null);
                    workingMem      = checkNull (workingMem, null);
                    userMem         = checkNull (userMem, null);
                    dataStats       = checkNull (dataStats, null);
                    wait            = checkNull (wait, null);
                    iddletime       = checkNull (iddletime, null);
                    pktRate         = checkNull (pktRate, null);
                    dataThr         = checkNull (dataThr, null);

                    // The list order is the token order of the version text, eleven values in all.
                    al.add (iostat);
                    al.add (cachehit);
                    al.add (cpuUsage);
                    al.add (users);
                    al.add (workingMem);
                    al.add (userMem);
                    al.add (dataStats);
                    al.add (wait);
                    al.add (iddletime);
                    al.add (pktRate);
                    al.add (dataThr);
                    printOut (comp + "measureList::"+al);
                    if (!isDebugFlag)
                        addNewMeasure(al);

                }
            }

        } catch (Exception e) {
            // configError flags a failed query or parse; the finally block still closes the result
            // set, statement and connection after this return.
            configError = true;
            e.printStackTrace();
            return;
        } finally {
            closeRs (rs);
            closeStmt (stmt);
            closeConn (cn);
        }
    } //end debugComputeMeasures


    /**
     * Runs one non-debug pass with the command-line arguments and an empty trace table.
     */
    public static void main (String[] args){
        Hashtable tempHash = new Hashtable();

        SybVersionInfo_cf obj = new SybVersionInfo_cf (args);
        obj.computeMeasures(tempHash);
    }

}

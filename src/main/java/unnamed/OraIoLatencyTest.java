/*
 * Reads Oracle's V$IO_OUTLIER view on 12c and later databases and reports, for each I/O function
 * name, the summed I/O size, the summed latency, the latency per byte and the largest per-row
 * per-byte latency. It also keeps up to five detail strings per function name in ddHash for the
 * detail-diagnosis class. The constructor cleans the connection parameters and calls init, which
 * sets the version, container and Data Guard flags once. computeMeasures checks those flags, runs
 * the query, folds the rows into per-function totals and hands each total to addNewMeasure. The
 * close helpers swallow failures, so cleanup can run both after the loop and again in finally.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraIoLatencyTest extends GenericTest {
    

    private String oraSid = "";
    private String username = "";
    private String password = "";
    private boolean isOracle12c = false;
    private boolean isCDB = false;
    
    /**
     * Static and shared by all instances; the constructor loads it from EgTesterInfo on first use
     * and later instances reuse it. It separates the fields of each detail string built in
     * computeMeasures.
     */
    private static String fieldSep = new String(""); 
    /**
     * Static lock object for the one-time load of fieldSep, so that load is serialized across
     * instances.
     */
    private static String sync0 = new String("x"); 
    /**
     * Maps a function name to a list of at most five detail strings and is read by
     * OraIoLatencyTest_DD. computeMeasures never clears it; only freeTest replaces it.
     */
    public Hashtable ddHash  = new Hashtable();
    private boolean isDataguardEnabled = false;
    /**
     * Counts skipped runs on pre-12c databases so the not-supported message is logged on the first
     * call and then once every four calls.
     */
    private int msgLogCounter =0;
    private boolean isMultitenantDb = false;
    
    public OraIoLatencyTest(String args[]) {
        super(args);
        
        setMeasureCount(measureCount);
      
        // The user name may come from either parameter; the literal values NULL or none are turned
        // into empty strings below.
        username = getValueForParam("username");
        if(username == null) username = getValueForParam("user");
        password = getValueForParam("password");
        oraSid = getValueForParam("info");

         if((username == null) || ((username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")))){
            username ="";
         }
         if((password == null) || ((password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")))){
            password ="";
         }
         if((oraSid == null) || ((oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")))){
            oraSid ="";
        }
        
        setSid(oraSid);
        
        isNewDynamicInfoTest = true;
                
        // The length is checked both before and after taking the lock, so only the first instance
        // to get here loads the separator.
        if(fieldSep.length() == 0){
            synchronized(sync0){
                if(fieldSep.length() == 0){
                    EgTesterInfo egInfo = new EgTesterInfo("agent");
                    fieldSep = egInfo.getDDSeparator1();
                }
            }
        }
        
       // init uses the cleaned credentials and SID, so it must run after they are set.
       init();
        
    }
    
    
public void computeMeasures(Hashtable ht) {

        // On a Data Guard setup, measures are taken only when the third element of this database's
        // status list reads PRIMARY; a missing or empty status also skips the run.
        if(isDataguardEnabled){
            Hashtable dgMap = ConnectionManager.getDataGuardStatus(entity,targetHost,portNo,oraSid,username,password,debug,reportingName);
            
            if((dgMap == null) || (dgMap.size() == 0)) return;
            ArrayList al = (ArrayList)dgMap.get(reportingName);
            
            if((al == null) || (al.size() <= 0) ) return;
            
            String targetName = (String)al.get(2);
            
            if(!targetName.equalsIgnoreCase("PRIMARY")) return;
        }
        
        // Rows with io_size 0 are excluded, so the later division by the summed size never divides
        // by zero. Sorting by function name and then by per-byte latency descending puts each
        // function's worst rows first, which decides which five rows reach ddHash.
        String sql="select function_name,io_size io_size_bytes,wait_event,file_name,io_latency io_latency_millisec,"
                + "(io_latency/io_size) io_latency_per_byte,"
                + "decode(disk1_name,null,'NON_ASM') disk1_name,disk1_latency disk1_latency_millisec,"
                + "decode(disk2_name,null,'NON_ASM') disk2_name,disk2_latency disk2_latency_millisec,"
                + "decode(disk3_name,null,'NON_ASM') disk3_name,disk3_latency disk3_latency_millisec "
                + "from V$IO_OUTLIER where io_size>0 order by function_name, io_latency_per_byte desc";
        
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        Hashtable fnameHash = new Hashtable();
        String f_name = "";
        String wait_event = "";
        String file_name = "";
        String disk_name = "";
        double io_size =0.0;
        double disk_latency =0.0;
        double io_latency=0.0;
        // This check comes before connecting, so unsupported versions never open a connection.
        // Trace: call 1 logs (counter 0, then 1), calls 2 to 4 raise the counter to 4 silently,
        // and call 5 sees 4 > 3, logs and resets the counter.
        if(!isOracle12c){
            if( (msgLogCounter > 3) || (msgLogCounter == 0) ) {
                logToErrorFile("Info :"," OraIoLatencyTest support from Oracle12C onwards ", "targetHost:" + targetHost + "  reportingName :" + reportingName + " Port :" + portNo +" SID :" + oraSid);
                msgLogCounter =0;
            }
            msgLogCounter++;
            return;
        }
        
        try{
            // A non-CDB database in a multitenant setup is reached through a service connection;
            // every other case uses the plain connection.
            if(isMultitenantDb && !isCDB){
                conn  =  ConnectionManager.getOraServiceConn(entity,targetHost, portNo, oraSid, username, password,debug);
            }else{
                conn  = ConnectionManager.getConnection(entity,targetHost, portNo, oraSid, username, password,debug);
            }
            
            if (conn == null){
                logToErrorFile("Error  :",entity,"Connection is null targetHost:" + targetHost + "  reportingName :" + reportingName + " Port :" + portNo +" SID :" + oraSid);
                // Returning inside the try still runs the finally block, whose close helpers skip
                // null arguments.
                return;
            }

            try{
                stmt = conn.createStatement();
            }catch(Exception ex){
                logToErrorFile("Error :","OraIoLatencyTest Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo +" SID :" + oraSid, ex.toString());
                ex.printStackTrace();
                closeConn(conn);
                return;
            }
            rs = stmt.executeQuery(sql);
            while(rs.next()){
                        f_name = rs.getString(1);
                        io_size = rs.getDouble(2);
                        wait_event = rs.getString(3);
                        file_name = rs.getString(4);
                        io_latency =  rs.getDouble(5);
                        // Column 6 is the query's io_latency/io_size ratio.
                        disk_latency = rs.getDouble(6);
                        
                        if( (wait_event == null) || (wait_event.equalsIgnoreCase("null")) || (wait_event.trim().length() == 0) )
                            wait_event = "-";

                        // Fields in order: wait event, file name, I/O size, I/O latency and
                        // per-byte latency, joined by fieldSep.
                        String ddCollStr = wait_event + fieldSep + file_name + fieldSep + io_size + fieldSep + io_latency + fieldSep + disk_latency ;
                    
                        ArrayList al_latency = null;
                        al_latency = (ArrayList)fnameHash.get(f_name);

                        // The first row for a function seeds [size, latency, per-byte]; later rows
                        // add to the size and latency and keep the larger per-byte value. Example:
                        // rows (8192, 4, 0.0005) and (4096, 6, 0.0015) give [12288, 10, 0.0015].
                        if(al_latency == null){
                            al_latency = new ArrayList();
                            al_latency.add(new Double(io_size));
                            al_latency.add(new Double(io_latency));
                            al_latency.add(new Double(disk_latency));
                        }else{
                            double temp_io_size = ((Double)al_latency.get(0)).doubleValue();
                            double temp_io_latency = ((Double)al_latency.get(1)).doubleValue();
                            double temp_disk_latency = ((Double)al_latency.get(2)).doubleValue();
                            
                            temp_io_size += io_size;
                            temp_io_latency += io_latency;
                            if(temp_disk_latency < disk_latency)
                                temp_disk_latency = disk_latency;
                            al_latency.set(0,new Double(temp_io_size));
                            al_latency.set(1,new Double(temp_io_latency));
                            al_latency.set(2,new Double(temp_disk_latency));
                        }
                        
                        fnameHash.put(f_name,al_latency); 
                        
                        ArrayList al = (ArrayList)ddHash.get(f_name);
                        if(al == null){
                            al = new ArrayList();
                            al.add(ddCollStr);
                        }else{
                            // Only five strings are kept per function. Because rows arrive sorted
                            // by per-byte latency, these are the five worst rows of the run that
                            // first fills the list.
                            if(al.size() < 5){
                                al.add(ddCollStr);
                            }
                        }
                            
                        ddHash.put(f_name,al);
            }

            // Resources are released before the measures are built; the finally block closes them
            // again, which the JDBC contract makes a no-op on closed objects.
            closeRs(rs);
            closeStmt(stmt);
            closeConn(conn);
            
            double totalSize = 0;
            double totalLatency = 0;
            double maxLatencyPerByte = 0;
            double eachIoLatencyPerByte = 0;
            ArrayList al_latency = null;
            
            Enumeration eachListEnum = fnameHash.keys();
            while(eachListEnum.hasMoreElements()){
                f_name = (String)eachListEnum.nextElement();
                al_latency = (ArrayList)fnameHash.get(f_name);   
                if((al_latency == null) || (al_latency.size() <= 0))
                    continue;

                totalSize= ((Double)al_latency.get(0)).doubleValue(); 
                totalLatency= ((Double)al_latency.get(1)).doubleValue();
                maxLatencyPerByte = ((Double)al_latency.get(2)).doubleValue();
                
                // Aggregate latency per byte over all of the function's rows: for [12288, 10,
                // 0.0015] this is 10/12288, about 0.000814. totalSize is positive because the
                // query drops rows with io_size 0.
                eachIoLatencyPerByte = totalLatency/totalSize;

                // The four values follow the measure order: total size, total latency, average per
                // byte, maximum per byte.
                ArrayList alMetricVal = new ArrayList();
                
                alMetricVal.add(new Double(totalSize));
                alMetricVal.add(new Double(totalLatency));
                alMetricVal.add(new Double(eachIoLatencyPerByte));
                alMetricVal.add(new Double(maxLatencyPerByte));
                
                addNewMeasure(f_name,alMetricVal);
            }
        } catch (Exception ex) {
            // Any SQL or cast failure ends the run after logging; measures already added for
            // earlier function names stay added.
            System.out.println("Exception Occured in [" + getClass().getName() + "].computeMeasures():" + ex.toString() );
            ex.printStackTrace();
            logToErrorFile("Error  :",entity + " ComputeMeasures() exception while uploading targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo +" SID :" + oraSid,ex.toString());
        } finally {
            try {
                closeRs(rs);
                closeStmt(stmt);
                closeConn(conn);

            } catch (Exception ex) {
                System.out.println("Exception Occured in [" + getClass().getName() + "].computeMeasures() - finally block :" +  ex.toString());
            }
        }

    }       

    /**
     * Close failures are ignored so that cleanup in finally can go on to the statement and the
     * connection.
     */
    private void closeRs(ResultSet resultSet) {
        try {
            if (resultSet != null) {
                resultSet.close();
                resultSet = null;
            }
        } catch (Exception e) {
        } 
    }
    /**
     * Throwable is caught as well, so even errors raised by close are printed rather than passed
     * on.
     */
    private void closeStmt(Statement st) {
        try {
            if (st != null) {
                st.close();
                st = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
         catch (Throwable e) {
            e.printStackTrace();
        } 

    }

    private void closeConn(Connection conn){
        try {
            if (conn != null) {
                conn.close();
                conn = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
         catch (Throwable e) {
            e.printStackTrace();
        } 
    }
    
    /**
     * Gives the detail class a fresh empty table, which drops the kept detail strings.
     */
    public void freeTest(){
        ddHash = new Hashtable();
    }
    /**
     * The version detail is a list holding the major version (Integer), the CDB flag and the
     * multitenant flag (strings). With fewer than three entries every flag stays false, so
     * computeMeasures only logs and returns.
     */
    private void init(){
        isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost,portNo,oraSid,username,password,debug,reportingName);
        
        ArrayList ar = new ArrayList();
        ar = ConnectionManager.getOracleVersionDetail(reportingName);
                
        if((ar != null) && (ar.size() > 2)){
            int major_version=0; 
            major_version = ((Integer)ar.get(0)).intValue();
                String isCDBStr = (String)ar.get(1);
                if(isCDBStr.equalsIgnoreCase("true")) isCDB = true;
            
            // isCDB is set for any version, but the multitenant flag is read only for version 12
            // and later.
            if(major_version >= 12) {
                isOracle12c = true;
                
                String isMtdbStr = (String)ar.get(2);
                
                if(isMtdbStr.equalsIgnoreCase("true")) isMultitenantDb = true;
            } 
        }
    }
    
    /**
     * Runs one collection with the command-line arguments; computeMeasures does not read the table
     * passed in.
     */
    public static void main(String[] args){
        Hashtable ht = new Hashtable();
        OraIoLatencyTest ll = new OraIoLatencyTest(args);
        ll.computeMeasures(ht);
    }
}

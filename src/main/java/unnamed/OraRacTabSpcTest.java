/*
 * Measures space use per tablespace of an Oracle cluster database and passes twelve values per
 * tablespace to addNewMeasure. The constructor reads connection settings from named parameters.
 * computeMeasures builds one query over segments and data files, reads a row per tablespace plus a
 * TOTAL row, and reports each row under the tablespace name. The reported names are kept in
 * prevInfoList, so when the connection or query fails the same names are reported again with -1
 * for every measure.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacTabSpcTest extends GenericTest {

    private String oraSid= "";
    private String userName="";
    private String userPasswd= "";
    /**
     * False when no usable service name is given; passed to the connection manager together with
     * serviceName.
     */
    private boolean service = true;
    private String serviceName = "";
    ArrayList measureList = null;
    /**
     * Value reported for every measure of a previously seen tablespace when a run fails.
     */
    private static final double DEFAULT_MINUS_ONE = -1.0;
    /**
     * Tablespace names added since the last query ran; replayed with -1 values on failure.
     */
    private ArrayList prevInfoList=new ArrayList();
    public OraRacTabSpcTest (String[] args) {

        super(args);
        setMeasureCount(this.measureCount);
        isDynamicInfoTest = true;

        // The longer parameter names take precedence; sid and user are read only when orasid or
        // username is absent.
        oraSid = getValueForParam("orasid");
        userName = getValueForParam("username");
        if(userName == null){
            userName = getValueForParam("user");
        }
        userPasswd = getValueForParam("password");
        serviceName = getValueForParam("servicename");
        if(oraSid == null){
            oraSid = getValueForParam("sid");
        }
        // NULL and none in any case, and the empty string, all mean no value and are stored as an
        // empty string.
        if((userName ==null) || (userName.equalsIgnoreCase("NULL")) ||
           (userName.equalsIgnoreCase("none")) || (userName.length() ==0)) {
             userName = "";
        }
        if((oraSid ==null) || (oraSid.equalsIgnoreCase("NULL")) || (oraSid.equalsIgnoreCase("none")) ||
           (oraSid.length() ==0)) {
           oraSid = "";
        }
        if((userPasswd ==null) || (userPasswd.equalsIgnoreCase("NULL")) || (userPasswd.equalsIgnoreCase("none")) ||
           (userPasswd.length() ==0)) {
           userPasswd = "";
        }
       if((serviceName ==null) || (serviceName.equalsIgnoreCase("NULL")) || (serviceName.equalsIgnoreCase("none")) ||
           (serviceName.length() ==0)) {
           service = false;
       }
}

    public  void computeMeasures(Hashtable targetInfo) {
        StringBuffer queryGB = new StringBuffer();
        // The ROLLUP grand-total row has a null tablespace name, which this decode labels TOTAL.
        queryGB.append("select decode(msz.tablespace_name, '', 'TOTAL', msz.tablespace_name) tablespace_name,");
        queryGB.append("sum(TABLEs) tablesize_GB,sum(INDEXs) IndexSize_GB,sum(TABLE_PART) tabpart_GB,");
        queryGB.append("sum(INDEX_PART) indexpartition_GB,sum(LOBSEG) lobsegment_GB,sum(LOBIND) lobindex_GB,");
        queryGB.append("sum(LOB_PART) lobpartition_GB,sum(ETC) etc_GB,sum(msz.sizem_GB) max_size_GB,");
        queryGB.append("sum(SUM_GB) used_Size_GB,sum(msz.sizem_GB - usz.sum_GB) free_Size_GB,");
        // Free percent is 0 when the maximum is 0; for example a maximum of 10 GB with 7.5 GB used
        // gives 25.00.
        queryGB.append("decode(sum(msz.sizem_GB),0,0,round(sum(msz.sizem_GB - usz.sum_GB) / sum(msz.sizem_GB) * 100,2)) Free_Size_PCT ");
        // usz: per tablespace, segment sizes in GB split by type, with other types summed into ETC
        // and all types into SUM_GB.
        queryGB.append(" from (select tablespace_name,sum(decode(segment_type, 'TABLE', size_GB,0)) TABLEs,");
        queryGB.append("sum(decode(segment_type, 'INDEX', size_GB,0)) INDEXs,");
        queryGB.append("sum(decode(segment_type, 'TABLE PARTITION', size_GB,0)) TABLE_PART,");
        queryGB.append("sum(decode(segment_type, 'INDEX PARTITION', size_GB,0)) INDEX_PART,");
        queryGB.append("sum(decode(segment_type, 'LOBSEGMENT', size_GB,0)) LOBSEG,");
        queryGB.append("sum(decode(segment_type, 'LOBINDEX', size_GB,0)) LOBIND,");
        queryGB.append("sum(decode(segment_type, 'LOB PARTITION', size_GB,0)) LOB_PART,");
        queryGB.append("sum(decode(segment_type, 'TABLE', '', 'INDEX', '', 'TABLE PARTITION', '', ");
        queryGB.append("'INDEX PARTITION', '', 'LOBSEGMENT', '', 'LOBINDEX', '', 'LOB PARTITION', '', size_GB)) ETC,");
        queryGB.append("sum(size_GB) SUM_GB ");
        // Each type is rounded to one decimal GB before summing, so 1,610,612,736 bytes give 1.5;
        // tablespaces whose names start with PSAPUNDO are left out.
        queryGB.append("from (select tablespace_name,segment_type,round(sum(bytes)/1024/1024/1024, 1) size_GB");
        queryGB.append(" from dba_segments where tablespace_name not like 'PSAPUNDO%' group by tablespace_name, segment_type)");
        queryGB.append(" group by tablespace_name) usz,");

        // msz: per tablespace, allocated size and maximum size, counting the larger of maxbytes
        // and bytes for each file.
        queryGB.append("(select tablespace_name,round(sum(bytes)/1024/1024/1024, 1) size_GB,");
        queryGB.append("round(sum(GREATEST(maxbytes,bytes))/1024/1024/1024, 1) sizem_GB");
        queryGB.append(" from dba_data_files where  tablespace_name not like 'PSAPUNDO%' group by tablespace_name) msz ");
        // The outer join keeps tablespaces that have data files but no segments; their usz columns
        // come back null.
        queryGB.append("where  usz.tablespace_name(+) = msz.tablespace_name ");
        queryGB.append("group by rollup(msz.tablespace_name) order by msz.tablespace_name");
        String query = queryGB.toString();
        Connection conn = null;
	Statement stmt = null;
        ResultSet rs = null;
        if (debug) System.out.println("OraRacTabSpcTest.............."+query);
        try
        {
             // Connects by service name or by SID, as chosen by the service flag.
             conn = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName, userName, userPasswd, debug);
          // Without a connection, each name from the last run is reported with measureCount values
          // of -1, and no new names can appear.
          if (conn == null)
          {
            System.out.println("Connection is null ");
             logToErrorFile("[OraRacTranWorkloadTest] compute Measure()", "database conn is null " , "TargetHost"+targetHost);
               for(int count = 0; count <  prevInfoList.size(); count++){
                                    measureList = new ArrayList();
                                    String tabsName = (String)prevInfoList.get(count);
                  for (int i = 0; i < measureCount; i++) {
                                             measureList.add(new Double(DEFAULT_MINUS_ONE));
                                       }
                 System.out.println("Adding MeasureList :"+measureList);
                                  addNewMeasure(tabsName, measureList);
                   }
            return;
           }
          try {
                stmt = conn.createStatement();
          }catch(Exception e) {
               e.printStackTrace();
               logToErrorFile("Error :", entity +" Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName, e.toString());
               closeConn(conn);
               // The statement failure is rethrown after closing the connection, so the outer
               // catch replays the previous names.
               throw e;
          }
           rs = stmt.executeQuery(query);
           // The list is reset only after the query has run, so a failed connection, statement
           // or query can still replay the previous names.
           prevInfoList=new ArrayList();

           while(rs.next()) {
               measureList = new ArrayList();
               String tabsName       = rs.getString(1);
               tabsName = tabsName.trim();
               String tabSize        = rs.getString(2);
               String indexSize      = rs.getString(3);
               String tabPart        = rs.getString(4);
               String indPart        = rs.getString(5);
               String lobSeg         = rs.getString(6);
               String lobInd         = rs.getString(7);
               String lobPart        = rs.getString(8);
               String etc            = rs.getString(9);
               String maxSize        = rs.getString(10);
               String usedSize       = rs.getString(11);
               String freeGb         = rs.getString(12);
               String freePct        = rs.getString(13);
               // A null column, such as the segment sizes of a tablespace without segments,
               // becomes -5.
               if(tabSize == null || tabSize.equalsIgnoreCase("null")) {
                   tabSize = "-5";
               }
               if(indexSize == null || indexSize.equalsIgnoreCase("null")) {
                   indexSize = "-5";
               }
               if(tabPart == null || tabPart.equalsIgnoreCase("null")) {
                   tabPart = "-5";
               }
               if(indPart== null || indPart.equalsIgnoreCase("null")) {
                   indPart = "-5";
               }
               if(lobSeg == null || lobSeg.equalsIgnoreCase("null")) {
                    lobSeg = "-5";
               }
               if(lobInd == null || lobInd.equalsIgnoreCase("null")) {
                   lobInd = "-5";
               }
               if(lobPart == null || lobPart.equalsIgnoreCase("null")) {
                   lobPart = "-5";
               }
               if(etc == null || etc.equalsIgnoreCase("null")) {
                   etc = "-5";
               }
               if(maxSize == null || maxSize.equalsIgnoreCase("null")) {
                   maxSize = "-5";
               }
               if(usedSize == null || usedSize.equalsIgnoreCase("null")) {
                  usedSize = "-5";
               }
               if(freeGb == null || freeGb.equalsIgnoreCase("null")) {
                  freeGb = "-5";
               }
               if(freePct == null || freePct.equalsIgnoreCase("null")) {
                   freePct = "-5";
               }
               // A maximum that was null (now -5), zero or not a number leaves dMax at or below 0,
               // so the row is skipped. A tablespace whose files round to 0.0 GB is skipped too.
               double dMax = 0.0;
               try {
                  dMax = Double.parseDouble(maxSize);
               }catch(Exception ex){
                  dMax = 0.0;
               }
               // skip tablespaces without a usable maximum size
               if(dMax <= 0) continue;
               // Values are stored in column order, from table size to free percent; text that is
               // not a number throws and sends control to the catch block.
               measureList.add(new Double(tabSize.trim()));
               measureList.add(new Double(indexSize.trim()));
               measureList.add(new Double(tabPart.trim()));
               measureList.add(new Double(indPart.trim()));
               measureList.add(new Double(lobSeg.trim()));
               measureList.add(new Double(lobInd.trim()));
               measureList.add(new Double(lobPart.trim()));
               measureList.add(new Double(etc.trim()));
               measureList.add(new Double(maxSize.trim()));
               measureList.add(new Double(usedSize.trim()));
               measureList.add(new Double(freeGb.trim()));
               measureList.add(new Double(freePct.trim()));
               if(debug) {
                System.out.println("[OraRacTabSpcTest]:====>tabSpcName:=="+tabsName);
                System.out.println("[OraRacTabSpcTest]:====>tabsize:=="+tabSize);
                System.out.println("[OraRacTabSpcTest]:====>indSize:=="+indexSize);
                System.out.println("[OraRacTabSpcTest]:====>tabPart:=="+tabPart);
                System.out.println("[OraRacTabSpcTest]:====>indPart:=="+indPart);
                System.out.println("[OraRacTabSpcTest]:====>lobSeg:=="+lobSeg);
                System.out.println("[OraRacTabSpcTest]:====>loBind:=="+lobInd);
                System.out.println("[OraRacTabSpcTest]:====>lobPart:=="+lobPart);
                System.out.println("[OraRacTabSpcTest]:====>etc:=="+etc);
                System.out.println("[OraRacTabSpcTest]:====>max:=="+maxSize);
                System.out.println("[OraRacTabSpcTest]:====>use:=="+usedSize);
                System.out.println("[OraRacTabSpcTest]:====>free_GB:=="+freeGb);
                System.out.println("[OraRacTabSpcTest]:====>free_pct:=="+freePct);
                System.out.println("[OraRacTabSpcTest]:====>measureList:=="+measureList);
               }

               // The name is recorded only after its measures are added, so skipped rows are never
               // replayed on failure.
               addNewMeasure(tabsName,measureList);
               prevInfoList.add(tabsName);
           }

              // Resources are closed and set to null here, so the finally block has nothing left
              // to close.
              if (rs != null){
                rs.close();
                rs = null;
              }
            if (stmt != null){
               stmt.close();
               stmt = null;
            }
            if (conn != null){
               conn.close();
               conn = null;
            }
}catch(Exception ex) {
           ex.printStackTrace();
           logToErrorFile("[OraRacTabSpcTest] compute Measure()", "Exception while uploading "  , ex.toString());
          // Replays the names collected so far: the previous run's list when the failure came
          // before the query returned, otherwise only the names read in this run.
          for(int count = 0; count <  prevInfoList.size(); count++){
                                    measureList = new ArrayList();
                                    String tabsName = (String)prevInfoList.get(count);
                  for (int i = 0; i < measureCount; i++) {
                                             measureList.add(new Double(DEFAULT_MINUS_ONE));
                                       }
                 System.out.println("Adding MeasureList :"+measureList);
                                  addNewMeasure(tabsName, measureList);
                   }

           return;
        }finally {
            // Runs on every exit, including the early return for a null connection.
            closeRs(rs);
            closeStmt(stmt);
            closeConn(conn);
       }
   }
    /**
     * Closes the result set if present and ignores any exception; closeStmt and closeConn do the
     * same for their resources.
     */
    void closeRs(ResultSet rs) {
        try {
           if (rs != null){
                rs.close();
                }
       }catch(Exception ex) {
       }
   }
    void closeStmt(Statement stmt) {
        try {
           if (stmt != null){
                stmt.close();
           }
        }catch(Exception ex) {
       }
   }
    void closeConn(Connection conn) {
        try {
           if (conn != null){
                conn.close();
           }
        }catch(Exception ex) {
        }
   }
    /**
     * Runs one computation with an empty target table.
     */
    public static void main(String args[]) {
       OraRacTabSpcTest test = new OraRacTabSpcTest(args);
       Hashtable hTable = new Hashtable();
       test.computeMeasures(hTable);
    }

}

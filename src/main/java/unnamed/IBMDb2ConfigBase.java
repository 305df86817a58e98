/*
 * Reads DB2 database manager configuration values from the SYSIBMADM.DBMCFG administrative view
 * for a fixed list of parameter names, and caches the results in static tables shared by every
 * instance in the JVM. The cache key is built from reportingName, port and database name. The
 * constructor validates connection settings taken from the base class and its parameters.
 * computeValues serializes collection per key through a lock object held in syncH, and it calls
 * collectMeasures only when enough of measurePeriod has passed since the time stored in
 * htLastTime. It then reloads datacoll from datacollHash. getDb2Version keeps its own per-key
 * version cache in versionHash.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class IBMDb2ConfigBase extends GenericTest {

      /**
       * These quoted, comma-separated names are spliced verbatim into the IN (...) list in
       * collectMeasures, so every entry must keep its single quotes and separating commas or the
       * SQL breaks.
       */
      String db2Parameters = "'authentication','aslheapsz','agent_stack_sz','audit_buf_sz','alt_diagpath','alternate_auth_enc','comm_exit_list','cf_num_conns','clnt_pw_plugin','clnt_krb_plugin','conn_elapse','comm_bandwidth','cpuspeed','catalog_noauth','cluster_mgr','cf_transport_method','cf_diagpath','cf_num_workers','cf_diaglevel','cf_mem_sz','dft_mon_sort','discover_inst','diaglevel','dft_mon_timestamp','dir_cache','diagpath','discover','diagsize','dftdbpath','dft_mon_lock','dft_mon_bufpool','dft_mon_table','dft_monswitches','dft_mon_uow','dft_mon_stmt','federated_async','fcm_num_channels','fcm_parallelism','fcm_num_buffers','fenced_pool','federated','fed_noauth','group_plugin','indexrec','intra_parallel','instance_memory','java_heap_sz','jdk_path','keepfenced','local_gssplugin','max_connretries','max_querydegree','max_coordagents','mon_heap_sz','max_time_diff','max_connections','num_poolagents','num_initfenced','numdb','notifylevel','num_initagents','query_heap_sz','rstrt_light_mem','rqrioblk','resync_interval','svcename','sheapthres','srvcon_gssplugin_list','spm_log_file_sz','ssl_clnt_stash','ssl_clnt_keydb','ssl_versions','ssl_cipherspecs','srvcon_pw_plugin','ssl_svr_label','ssl_svr_stash','ssl_svr_keydb','srv_plugin_mode','spm_max_resync','start_stop_time','spm_log_path','sysadm_group','sysmaint_group','sysctrl_group','sysmon_group','ssl_svcename','spm_name','srvcon_auth','tm_database','trust_clntauth','tp_mon_name','trust_allclnts','util_impact_lim','wlm_disp_concur','wlm_disp_cpu_shares','wlm_disp_min_util','wlm_dispatcher'";

      String db2DbHost="";
      String db2DbPort ="";
      String db2UserName="";
      String db2Password ="";
      String db2DbName ="";
      String strQuery="";
      /**
       * Maps each parameter name to its display value; collectMeasures replaces it with a fresh
       * Properties, and computeValues later reassigns it from datacollHash.
       */
      Properties datacoll ;
      /**
       *  appended DB name everytime as key (to be referred)
       */
      protected String  index = "";
      /**
       * Static, keyed by index, so instances with the same reportingName, port and database read
       * and overwrite one shared entry.
       */
      static Hashtable datacollHash= new Hashtable();
      /**
       * Key index to the Long returned by System.currentTimeMillis() when a collection was last
       * started, not when it last succeeded.
       */
      private static Hashtable htLastTime = new Hashtable();
          /**
       *  synchronised flag used to synchronize the values set to indecise
       */
      private static String syncFlag = new String ("db2sync");
      /**
       * Values are empty Vectors used only as per-key monitors in computeValues; their contents
       * are never read.
       */
      private static Hashtable syncH = new Hashtable();
      /**
       * Caller-supplied key to a Double version; filled only when the metadata lookup succeeds.
       */
      private static Hashtable versionHash = new Hashtable();


      /**
       * Checks host, port, user, password and database in that order; the first null or empty
       * value throws, which is caught and printed, so construction always completes. In that case
       * index stays "" and the fields after the failing one keep their "" defaults.
       */
      public IBMDb2ConfigBase(String args[]) {
            super(args);
            try{

            db2DbHost=targetHost;
            if (db2DbHost==null)
               throw new Exception("Db Host cannot be null");
            if (db2DbHost.length()==0)
               throw new Exception("Db Host cannot be empty");

            db2DbPort =portNo;
            if (db2DbPort==null)
            throw new Exception("Db Port cannot be null");
            if (db2DbPort.length()==0)
            throw new Exception("Db Port cannot be empty");

            db2UserName = getValueForParam("user") ;
            if (db2UserName==null)
            throw new Exception("User name cannot be null");
            if (db2UserName.length()==0)
            throw new Exception("User name cannot be empty");

            db2Password=getValueForParam("password");
            if (db2Password==null)
            throw new Exception("Password connot be null");
            if (db2Password.length()==0)
            throw new Exception("Password cannot be empty");

            db2DbName = getValueForParam("database");
            if (db2DbName==null)
            throw new Exception("Database connot be null");
            if (db2DbName.length()==0)
            throw new Exception("Database cannot be empty");


        // Example: reportingName "r1", port "50000", database "SAMPLE" gives "r1:50000:SAMPLE";
        // the host is not part of the key.
        index = new StringBuffer().append(reportingName).append(":").append(db2DbPort).append(":")
                .append(db2DbName).toString();
            }catch(Exception ex){
               ex.printStackTrace();
            }

      }


      /**
       * Opens a new connection per call, runs the query, and fills datacoll one row at a time. It
       * returns false on a null connection or on any exception, setting configError in both cases,
       * and also on a statement-creation failure. Only on success does it publish datacoll to
       * datacollHash under index.
       */
      private  boolean collectMeasures() {

          datacoll = new Properties();
          strQuery = new StringBuffer()
                             .append("select name,value,value_flags, deferred_value FROM SYSIBMADM.DBMCFG WHERE NAME IN (")
                             .append(db2Parameters)
                             .append(")")
                             .toString();




            Connection con1 = null;
            Statement stmt1 = null;
            ResultSet rs1 = null;
            DB2JdbcHelper jdbcHelper = null;

          try {


              jdbcHelper = new DB2JdbcHelper(db2DbHost, db2DbPort, db2UserName, db2Password, db2DbName);
              con1 = jdbcHelper.getConnection();
              if (con1 == null) {

                  String errorLog = new StringBuffer()
                                     .append(entity)
                                     .append(" Connection is null for targetHost :")
                                     .append(db2DbHost)
                                     .append(" reportingName")
                                     .toString();
              logToErrorFile("ERROR", errorLog,reportingName);

              // configError is set here and in the general catch, but not on the
              // statement-creation failure path below.
              configError = true;
              return false;
              }

            String name,value,valueFlags,deferredValue = "";

              try {
                  stmt1 = con1.createStatement();
              }
              catch (Exception x) {
                  x.printStackTrace();

                  // The connection is closed here, and the finally block below still runs on this
                  // return.
                  jdbcHelper.closeConnection(con1);
                  return false;
              }

              rs1 = stmt1.executeQuery(strQuery);

              name = null;
              value = null;
              valueFlags = null;
              deferredValue = null;




              while (rs1.next()) {

                  name = rs1.getString(1);
                  value = rs1.getString(2);
                  valueFlags = rs1.getString(3);
                  deferredValue = rs1.getString(4);


                      // Empty or null configuration values are shown as "-" so that nothing null
                      // is put into the Properties.
                      if(value==null || value.length() == 0) value = "-";

                      if(deferredValue==null || deferredValue.length() == 0) deferredValue = "-";

                      // For AUTOMATIC parameters the shown value is the deferred value plus a
                      // suffix. For example, a deferred value of "4096" becomes "4096
                      // (AUTOMATIC)", and an empty deferred value gives "- (AUTOMATIC)".
                      if(valueFlags.equalsIgnoreCase("AUTOMATIC")){
                          value = new StringBuffer().append(deferredValue).append(" (AUTOMATIC)").toString();
                      }


                  System.out.println(new StringBuffer().append("name::").append(name).append(" value :").append(value).toString());

                  // A repeated name overwrites the earlier row's value.
                  datacoll.put(name, value);


              }

          } catch (Exception msc) {

              // On failure datacollHash is not touched, so the previous successful result for this
              // key stays in the cache.
              configError = true;
              msc.printStackTrace();
              jdbcHelper.closeStatement(stmt1);
              jdbcHelper.closeResultSet(rs1);
              jdbcHelper.closeConnection(con1);
              return false;

          } finally {

              jdbcHelper.closeStatement(stmt1);
              jdbcHelper.closeResultSet(rs1);

              jdbcHelper.closeConnection(con1);

          }

        // Replaces any earlier map for this key; computeValues reads it back from here.
        datacollHash.put(index,datacoll);



      return true;

     }


     /**
      * Returns true when no collection was due and cached data is reused, or when collection
      * succeeded. It returns false only when a due collection fails.
      */
     public boolean computeValues() {

          boolean bRet = true;
          long currentTime;

          // The first lookup is unlocked; when it misses, the lookup is repeated under syncFlag so
          // that only one Vector is ever created per key.
          Vector vc= (Vector) syncH.get(index);
                if (vc==null)
                 synchronized ( syncFlag ) {

            vc=(Vector)syncH.get(index);
            if (vc==null) {

              vc= new Vector();
              syncH.put(index,vc);
                }
        }

            if (vc==null) return false;

        // Holding the per-key Vector makes concurrent callers with the same index wait; they then
        // see the updated htLastTime and skip the query.
        synchronized (vc) {

            currentTime = System.currentTimeMillis();

          Long tmp=null;
          try{
            tmp=(Long)htLastTime.get(index);
          }catch(Exception e){e.printStackTrace();}
            long lastSuccessfulTestTime=0;
            if (tmp!=null)
                lastSuccessfulTestTime=tmp.longValue();


            // With no stored time the baseline is 0, so the first call always collects. Otherwise,
            // for example, a measurePeriod of 300000 needs at least 270000 ms since the stored
            // time.
            if ( (currentTime - lastSuccessfulTestTime) >= (0.9 *  measurePeriod)) {  //Execute the Database queries
                // Stamped before collecting, so a failed attempt also delays the next try by the
                // same interval.
                htLastTime.put(index,new Long(currentTime));
                bRet = collectMeasures();

            }
            }
        // Read outside the lock; it is null until a collection for this key has succeeded, in
        // which case an empty Properties is used.
        datacoll = (Properties)datacollHash.get(index);
        if(datacoll == null)
            datacoll = new Properties();

        return bRet;
    }



    /**
     * Maps null, "", "null" and "none" (case-insensitive) to "-". Any other value has the
     * attribute appended after a space, e.g. ("512", "MB") gives "512 MB"; a null attribute
     * returns the value unchanged.
     */
    public String checkNull(String value,String attribute){

        if(value==null || "".equals(value) || "null".equalsIgnoreCase(value) || "none".equalsIgnoreCase(value))
            value = "-";
        else{
            if(attribute!=null)
                value = new StringBuffer().append(value).append(" ").append(attribute).toString();
            return value;
        }
        return value;

    }

    /**
     * Returns the cached version for key if one is present; otherwise it reads major and minor
     * from JDBC metadata, e.g. 11 and 5 give "11.5" and then 11.5. On a null connection or any
     * exception it returns the default 10 without caching it, so the next call retries.
     */
    public static double getDb2Version( String hName,String portno,String username,String password, String db_Name,String key){

        if(versionHash!=null && versionHash.size()>0 && versionHash.containsKey(key) ){
            return ((Double)versionHash.get(key)).doubleValue();
        }
        int intmajor = 0;
        int intminor = 0;
        String version ="";
        double fversion = 10;
        Connection con1 = null;
        DB2JdbcHelper jdbcHelper = null;
        try{

         jdbcHelper = new DB2JdbcHelper(hName,portno,username,password,db_Name);

         con1 = jdbcHelper.getConnection();

         if (con1 == null) {
             System.out.println("ERROR: Connection is null for targetHost :"+ hName+" Database :"+db_Name);

         return fversion;
         }

         DatabaseMetaData metaData = con1.getMetaData();
         intmajor   =  metaData.getDatabaseMajorVersion();
         intminor   =  metaData.getDatabaseMinorVersion();
         version = new StringBuffer().append(intmajor).append(".").append(intminor).toString();
         fversion = Double.parseDouble(version);



    }catch(Exception e){
          e.printStackTrace();
          jdbcHelper.closeConnection(con1);
          return fversion;
    }finally{
          jdbcHelper.closeConnection(con1);

    }
          // Reached only after a successful lookup; the early returns skip caching.
          versionHash.put(key,new Double(fversion));
          return fversion;
}

    /**
     * Builds an instance from the command-line arguments and runs one collection directly,
     * bypassing the timing and locking in computeValues.
     */
    public static void main(String[] args) throws Exception {
        Hashtable hp = new Hashtable();
        IBMDb2ConfigBase obj =  new IBMDb2ConfigBase(args);


        obj.collectMeasures();


    }

}

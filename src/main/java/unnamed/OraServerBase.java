/*
 * Reads a fixed set of Oracle initialization parameters from V$PARAMETER into a Properties table
 * keyed by parameter name. The result is cached in a static map under reportingName:port:SID, so
 * every instance with the same key shares the last result. computeValues serializes work per key
 * through a lock object held in a static map. It runs collectMeasures only when at least 90% of
 * measurePeriod has passed since the last attempt, and then loads datacoll from the shared cache.
 * The constructor checks that host, port, SID, user and password are all present and not empty.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class OraServerBase extends GenericTest{




	 /**
	  * A quoted, comma-separated list of parameter names that is pasted as-is into the IN clause
	  * of both query forms.
	  */
	 String datameasure = "'processes','sessions','timed_statistics','resource_limit','license_max_sessions','license_sessions_warning','cpu_count','shared_pool_size','sga_max_size','shared_pool_reserved_size','large_pool_size','java_pool_size','spfile','trace_enabled','nls_language','nls_territory','nls_sort','nls_date_language','nls_date_format','nls_currency','nls_numeric_characters','nls_iso_currency','nls_calendar','nls_time_format','nls_timestamp_format','nls_time_tz_format','nls_timestamp_tz_format','nls_dual_currency','nls_comp','nls_length_semantics','nls_nchar_conv_excp','disk_asynch_io','tape_asynch_io','dbwr_io_slaves','active_instance_count','control_files','db_block_buffers','db_block_size','db_writer_processes','compatible','remote_archive_enable','log_archive_start','log_archive_dest','standby_archive_dest','log_archive_trace','fal_server','fal_client','log_archive_format','log_buffer','log_checkpoint_interval','log_checkpoint_timeout','log_parallelism','db_files','db_file_multiblock_read_count','read_only_open_delayed','cluster_database','parallel_server','parallel_server_instances','cluster_database_instances','standby_file_management','log_checkpoints_to_alert','dml_locks','row_locking','serializable','replication_dependency_tracking','instance_number','transactions','transactions_per_rollback_segment','max_rollback_segments','rollback_segments','transaction_auditing','undo_management','undo_tablespace','undo_suppress_errors','undo_retention','O7_DICTIONARY_ACCESSIBILITY','remote_login_passwordfile','license_max_users','audit_sys_operations','db_domain','global_names','distributed_lock_timeout','instance_name','service_names','shared_servers','mts_servers','max_shared_servers','mts_max_servers','max_dispatchers','mts_max_dispatchers','shared_server_sessions','mts_sessions','local_listener','remote_listener','mts_service','mts_listener_address','mts_multiple_listeners','utl_file_dir','job_queue_processes','parallel_min_percent','create_bitmap_area_size','bitmap_merge_area_size','cursor_sharing','parallel_min_servers','parallel_max_servers','parallel_instance_group','parallel_execution_message_size','hash_join_enabled','hash_area_size','shadow_core_dump','background_core_dump','background_dump_dest','user_dump_dest','max_dump_file_size','core_dump_dest','oracle_trace_enable','oracle_trace_facility_path','oracle_trace_collection_path','oracle_trace_facility_name','oracle_trace_collection_name','oracle_trace_collection_size','object_cache_optimal_size','session_max_open_files','open_links','open_links_per_instance','optimizer_features_enable','audit_trail','sort_area_size','sort_area_retained_size','db_name','open_cursors','ifile','sql_trace','os_authent_prefix','optimizer_mode','sql_version','statistics_level','olap_page_pool_size','db_cache_size','audit_file_dest','max_enabled_roles','os_roles','rdbms_server_dn','remote_os_authent','remote_os_roles','sql92_security','cluster_interconnects','gc_files_to_locks','instance_groups','lock_name_space','max_commit_propagation_delay','thread','dg_broker_config_file1','dg_broker_config_file2','dg_broker_start','file_mapping','filesystemio_options','fileio_network_adapters','log_archive_dest_1','log_archive_dest_10','log_archive_dest_2','log_archive_dest_3','log_archive_dest_4','log_archive_dest_5','log_archive_dest_6','log_archive_dest_7','log_archive_dest_8','log_archive_dest_9','log_archive_dest_state_1','log_archive_dest_state_10','log_archive_dest_state_2','log_archive_dest_state_3','log_archive_dest_state_4','log_archive_dest_state_5','log_archive_dest_state_6','log_archive_dest_state_7','log_archive_dest_state_8','log_archive_dest_state_9','log_archive_duplex_dest','log_archive_max_processes','log_archive_min_succeed_dest','db_16k_cache_size','db_2k_cache_size','db_32k_cache_size','db_4k_cache_size','db_8k_cache_size','db_cache_advice','db_keep_cache_size','db_recycle_cache_size','global_context_pool_size','streams_pool_size','use_indirect_data_buffers','optimizer_dynamic_sampling','optimizer_index_caching','optimizer_index_cost_adj','star_transformation_enabled','parallel_adaptive_multi_user','parallel_automatic_tuning','parallel_threads_per_cpu','plsql_code_type','plsql_compiler_flags','plsql_debug','plsql_native_library_dir','plsql_native_library_subdir_count','plsql_optimize_level','plsql_v2_compatibility','plsql_warnings','backup_tape_io_slaves','aq_tm_processes','pga_aggregate_target','resource_manager_plan','workarea_size_policy','circuits','dispatchers','archive_lag_target','db_file_name_convert','drs_start','log_file_name_convert','tracefile_identifier','asm_diskgroups','asm_diskstring','asm_power_limit','asm_preferred_read_failure_groups','log_archive_dest_11','log_archive_dest_12','log_archive_dest_13','log_archive_dest_14','log_archive_dest_15','log_archive_dest_16','log_archive_dest_17','log_archive_dest_18','log_archive_dest_19','log_archive_dest_20','log_archive_dest_21','log_archive_dest_22','log_archive_dest_23','log_archive_dest_24','log_archive_dest_25','log_archive_dest_26','log_archive_dest_27','log_archive_dest_28','log_archive_dest_29','log_archive_dest_30','log_archive_dest_31','log_archive_dest_state_11','log_archive_dest_state_12','log_archive_dest_state_13','log_archive_dest_state_14','log_archive_dest_state_15','log_archive_dest_state_16','log_archive_dest_state_17','log_archive_dest_state_18','log_archive_dest_state_19','log_archive_dest_state_20','log_archive_dest_state_21','log_archive_dest_state_22','log_archive_dest_state_23','log_archive_dest_state_24','log_archive_dest_state_25','log_archive_dest_state_26','log_archive_dest_state_27','log_archive_dest_state_28','log_archive_dest_state_29','log_archive_dest_state_30','log_archive_dest_state_31','parallel_io_cap_enabled','resource_manager_cpu_allocation','sec_case_sensitive_logon','session_cached_cursors'";

	
	 String strDriver = "oracle.jdbc.driver.OracleDriver";
	 
	 String strDbHost = "";
	 String strDbPort = "";
	 String strOraSid = "";
	 String strUserName = "";
	 String strPassword = "";
	 String strQuery = "";
	 /**
	  * Rebuilt by each collection, then replaced in computeValues with the cached table for this
	  * key, which may come from another instance.
	  */
	 Properties datacoll; 
	 /**
	  * Stays empty if any constructor check fails, because the exception is caught there before
	  * this key is built.
	  */
	 private String index = "";
	/**
	 * Shared by all instances: the key maps to the last Properties table that was collected
	 * successfully.
	 */
	static Hashtable datacollHash = new Hashtable();

	 /**
	  * The time of the last collection attempt for each key, used by computeValues for throttling.
	  */
	 private static Hashtable htLastTime=new Hashtable();
	 /**
	  * Built with new String so that this lock is a separate object and not the shared interned
	  * literal.
	  */
	 private static String syncFlag=new String("sync!");
	 /**
	  * Holds one lock object per key, so collections for different keys do not block each other.
	  */
	 private static Hashtable syncH=new Hashtable();
	   /**
	    * Stays at 10.0 until the version check succeeds, so the first query takes the 10-or-later
	    * form.
	    */
	   double version = 10.0;
	 boolean versionCheck = false;
	 private boolean isOracle12c=false;
	 /**
	  * Cleared only after the version check returns a non-empty result, so a failed check is
	  * retried on the next collection.
	  */
	 private boolean checkOracleVersion=true;
	 private boolean isCDB=false;
	 private boolean isMessageLogged=false;
	 private boolean isMultitenantDb=false;
  public OraServerBase(String[] tTestParams) {
		
		// Each check throws into the catch below, which only prints the trace. Fields read before
		// the failing check keep their values, and the rest stay empty.
		super(tTestParams);
		try {
			strDbHost = targetHost;
			if (strDbHost == null){
				throw new Exception("Db Host cannot be null");
			}
			if (strDbHost.length() == 0){
				throw new Exception("Db Host cannot be empty");
			}
			strDbPort = portNo;
			if (strDbPort == null){
				throw new Exception("Db Port cannot be null");
			}
			if (strDbPort.length() == 0){
				throw new Exception("Db Port cannot be empty");
			}
	        strOraSid = getValueForParam("INFO");
			if (strOraSid == null){
				throw new Exception("Oracle sid cannot be null");

			}
			if (strOraSid.length() == 0){
				throw new Exception("Oracle sid cannot be empty");
			}
	        strUserName = getValueForParam("USER");
			if (strUserName == null){
				throw new Exception("User name cannot be null");
			}
			if (strUserName.length() == 0){
				throw new Exception("User name cannot be empty");
			}
	        strPassword = getValueForParam("PASSWORD");
			if (strPassword == null){
				throw new Exception("Password connot be null");
			}
			if (strPassword.length() == 0){
				throw new Exception("Password cannot be empty");
			}										       
			
			index = reportingName + ":"  + strDbPort + ":" + strOraSid;	
		}catch(Exception e){
		e.printStackTrace();
	    } 
        
        
	}

	   private double getVersion(){  
		    
	    	String strUrl = "jdbc:oracle:thin:@" + strDbHost +":"+strDbPort+":"+strOraSid;    
	    	Connection connection = null;
	        Statement statement = null;
	        ResultSet resultSet = null;
	        double tempversion = 10.0;
	        try {     
	            connection = ConnectionManager.getConnection(this.entity, strDbHost, strDbPort, strOraSid, strUserName, strPassword, debug);
	            if(connection == null)
                {
	            	configError = true;
                	return 0.0; 
                }
	            statement = connection.createStatement();
	            resultSet = statement.executeQuery("select version from v$instance");
	            String version = "10.0";
	            while(resultSet.next()){
	            	version = resultSet.getString(1);
	            }
	            // The single "|" evaluates both startsWith calls; the first one trims the string
	            // and the second does not.
	            if( version != null && (version.trim().startsWith("9") | version.startsWith("8")) ){
	            	tempversion = 9.0;
	            }
	            else if (version.trim().startsWith("10")){
	            	tempversion = 10.0;
	            }
	            versionCheck = true;
	         } catch (Exception e) {
	    		e.printStackTrace();
	    		closeRS(resultSet);
	    		closeST(statement);
	    		closeCon(connection);
	    		tempversion = 10.0;
	    		versionCheck = false;
	        }finally{
	               closeRS(resultSet);
	               closeST(statement);
	               closeCon(connection);
	           }
        return tempversion;
    }

	/**
	 * closeRS, closeST and closeCon each close one resource if it is not null and ignore any
	 * exception. That makes them usable in both the catch and the finally block without the second
	 * close raising an error.
	 */
	private void closeRS(ResultSet tResultSet){
    	try{
    		if(tResultSet != null){
    			tResultSet.close();
    		}
    	}catch(Exception e){
    		tResultSet = null;
    	}
    }
    private void closeST(Statement tStatement){
    	try{
    		if(tStatement != null){
    			tStatement.close();
    		}
    	}catch(Exception e){
    		tStatement = null;
    	}
    }
    private void closeCon(Connection tConection){
    	try{
    		if(tConection != null){
    			tConection.close();
    		}
    	}catch(Exception e){
    		tConection = null;
    	}
    }
	private boolean collectMeasures() {
		 String strUrl = "jdbc:oracle:thin:@" + strDbHost +":"+strDbPort+":"+strOraSid;
		 
   
		 datacoll = new Properties();	
        Connection connection = null;
        Statement statement = null;

        ResultSet resultSet = null;

        String columnName = null;
       
        
        ArrayList<Object> oracleVersionAL=new ArrayList<> ();
        if(checkOracleVersion){
        	// The returned list holds the version as an Integer at index 0, the CDB flag at index
        	// 1 and, read only for version 12 or higher, the multitenant flag at index 2.
        	oracleVersionAL=ConnectionManager.checkOracleVersion(this.entity, strDbHost, strDbPort, strOraSid, strUserName, strPassword, debug);
		 if(oracleVersionAL!=null && oracleVersionAL.size()>0){
			int verInt= (Integer)oracleVersionAL.get(0);
			String tCDBFlag = (String)oracleVersionAL.get(1);

			version=verInt;
			if(tCDBFlag.equalsIgnoreCase("true")){
				isCDB=true;
			}
			if(verInt>=12){
				isOracle12c=true;
				if((((String)oracleVersionAL.get(2)).equalsIgnoreCase("true"))){
					isMultitenantDb=true;
				}
		       }
			checkOracleVersion=false;
		 }
        }
	
        // For example, a version of 9 selects the plain NAME, VALUE query; 10 or higher selects
        // the form whose VALUE column is built with DECODE on ISDEPRECATED.
        if (version < 10.0) {
       		  strQuery = "SELECT NAME,VALUE FROM V$PARAMETER WHERE NAME IN ("+datameasure+")";
       	  }
       	  else{
       		  strQuery = "SELECT NAME ,VALUE||DECODE(ISDEPRECATED,'TRUE' ,'') AS VALUE FROM V$PARAMETER WHERE NAME IN ("+datameasure+")";
       	  }
       System.out.println("query is "+strQuery);
			Connection realCon=null;
			// Multitenant databases are read through the service connection; all others use the
			// regular connection.
			if(isMultitenantDb){
				realCon=ConnectionManager.getOraServiceConn(this.entity,strDbHost,strDbPort,strOraSid,strUserName,strPassword,debug);
			}else{
				realCon=ConnectionManager.getConnection(this.entity,strDbHost,strDbPort,strOraSid,strUserName,strPassword,debug);
			}
			connection=realCon;
          try { 
		  if(connection ==null){
				configError = true;
			  System.out.println("Connection is null ");
			  logToErrorFile("INFO","OraServerInfo_cf Connection Error : ",targetHost);
			  return false;
			}
			else{
			 statement = connection.createStatement();
	          resultSet = statement.executeQuery(strQuery);
	          ArrayList<Object> resultSet1 = new ArrayList<Object>(); 


	          int rowCount = 1;
	          String dbName = null;
	          String tablespaceName = null;
	          while (resultSet.next()) {
	              /**
	                * NOTE: to accommodate databases with differing
	                * table/column cases, column values are
	                * retrieved by position.
	                */
	               String name = resultSet.getString(1);
	               String value = resultSet.getString(2);
	               if(value==null)
	               {
	                   // A null parameter value is stored as "-", because Properties does not
	                   // accept null values.
	                   value="-";
	               }
	               rowCount++;
	               datacoll.put(name,value);
	             
	            }
          }  
          }
         catch (Exception e) 
           {    
        	 
        	 configError = true;
	    	 e.printStackTrace();
	    	 try{
				if(resultSet != null){
					resultSet.close();
				}
				if(statement!=null)
	            statement.close();
	            
	            if(connection!=null)
	            connection.close();
	            
			}catch(Exception e1){
				e1.printStackTrace();
			
			}

	    	 // The catch returns false, and the finally block still runs and closes the resources
	    	 // again; the quiet close helpers are not used here.
	    	 return false;
	    } finally {
	              	 
	              try{
					if(resultSet != null){
						resultSet.close();
					}
					if(statement!=null)
		            statement.close();
		            
		            if(connection!=null)
		            connection.close();
		            
				}catch(Exception e){
					e.printStackTrace();
					// This return overrides any earlier result, so a failure while closing turns
					// even a successful read into false and keeps the new table out of the shared
					// cache.
					return false;
				}

            
           }
	         
	        // Reached only on success, so a failed collection leaves the previous cached table for
	        // this key in place.
	        datacollHash.put(index,datacoll);
            return true;
        
        
    }
	

   
	
	public boolean computeValues() {
			// Collection is throttled per index and serialized per index across instances
		boolean status = true;
		// Double-checked creation: the unlocked read is repeated under syncFlag, so two threads
		// cannot install different lock objects for the same key.
		Vector innerSync=(Vector)syncH.get(index);
		if(innerSync==null){
			synchronized(syncFlag)
			{
				innerSync=(Vector)syncH.get(index);
				if(innerSync==null){
					innerSync=new Vector();
					syncH.put(index,innerSync);
				}
			}
		}
		if(innerSync==null){
			return false;
		}
		synchronized(innerSync){
			long curTime =System.currentTimeMillis();
			Long lastTime2=null;
			try
			{
			 lastTime2=(Long)htLastTime.get(index);
			}catch(Exception e){
				e.printStackTrace();
			}
			long lastTime=0;
			if(lastTime2!=null){
				lastTime=lastTime2.longValue();
			}
			// On the first call lastTime is 0, so collection always runs. For example, with
			// measurePeriod 300000, a call 270000 ms after the last attempt collects again, while
			// one 200000 ms after reuses the cache and returns true.
			if((curTime -lastTime) >= 0.9*measurePeriod ){
				// The time is recorded before collecting, so a failed collection also starts a new
				// throttle window.
				htLastTime.put(index,new Long(curTime));
				status = collectMeasures(); 
			}
		}
		   
		 // Runs outside the lock, and falls back to an empty table when nothing has been collected
		 // yet for this key.
		 datacoll = (Properties) datacollHash.get(index);
		if(datacoll==null)
			datacoll=new Properties();
		 
		return status;
		 
		}
	/**
	 * Null, empty, "null" and "none" (in any case) become "-". Any other value gets a space and
	 * extraSpace appended when that is not null, so ("512", "MB") gives "512 MB".
	 */
	public  String checkNull(String val,String extraSpace)
	{
	   if(val==null||"".equals(val)||"null".equalsIgnoreCase(val)||"none".equalsIgnoreCase(val))
	   {
	       val="-";
	   }else
	   if(extraSpace!=null){
	     val=val+" "+extraSpace;
		}
	   return val;
	}
	
	/**
	 * Calls collectMeasures directly, which skips the throttling and locking in computeValues.
	 */
	public static void main(String[] args) throws Exception {
		Hashtable ht=new Hashtable();
		OraServerBase dbspace_cf = new OraServerBase(args);
		dbspace_cf.collectMeasures();
	}

	









	}

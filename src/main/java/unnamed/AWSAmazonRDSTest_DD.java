package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detailed-diagnosis provider for AWSAmazonRDSTest; each method adds the lines stored for one RDS
 * instance and uploads them.
 */
class AWSAmazonRDSTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public AWSAmazonRDSTest_DD(String test_name) {
		super(test_name);
	}

	public void ins_status_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		
		
		Object rdsData = null;
		
		// The test must be an AWSAmazonRDSTest, or the cast throws ClassCastException.
		Hashtable dd_rdsData = ((AWSAmazonRDSTest)test).dd_rdsData;
		
		// the instance group name carries a one-character prefix
		String rds_inst_name = portNo.substring(1).trim();
		
		
		/* let's see if eg has a non-empty |Instances| */
		
		
		if ( dd_rdsData != null && !(dd_rdsData.size() == 0 ) ) {
			
			
			// Instance data is a single preformatted string here, while the other diagnosis tables
			// hold lists of rows.
			String result_lines = (String) dd_rdsData.get(rds_inst_name);
			
			if ( result_lines != null) {
				
				addLine(result_lines);
	
			}// if ends for checking if result line contains data or not
			
			try {
				// Upload runs whenever the table is non-empty, even when this instance had no
				// line, so an upload may carry no added data.
				uploadStatus = uploadResults(methodName, measureName, reportingName,
				  portNo, siteName, info, msmtHost, msmtTime, state);
			 
				// Both outcomes return, so uploadStatus is only recorded in the field and does not
				// change the flow.
				if (uploadStatus) {
					return;
				}else {
					return;
				}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");

		}
			
		}// if dd_rdsData contains any data in it ends
		
		
		
	}
	
	/**
	 * Adds every non-null option-group row stored for the instance, then uploads; a null or empty
	 * table adds and uploads nothing.
	 */
	public void Option_grp_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		
		
		
		Object rdsData = null;
		
		Hashtable ht_optnGrp = ((AWSAmazonRDSTest)test).ht_optnGrp;
		
		// Throws StringIndexOutOfBoundsException if the group name is empty, because the first
		// character is dropped as a prefix.
		String ht_optnGrp_inst_name = portNo.substring(1).trim();
		
		
		/* let's see if eg has a non-empty |Instances| */
		
		
		if ( ht_optnGrp != null && !(ht_optnGrp.size() == 0 ) ) {
			
			
			ArrayList opt_grp_data = (ArrayList) ht_optnGrp.get(ht_optnGrp_inst_name);
			
			
			if (opt_grp_data != null && (opt_grp_data.size() > 0) ) {
				
				for (int i = 0; i < opt_grp_data.size(); i++) {
					
					String curr_row_data = (String) opt_grp_data.get(i);
					
					if ( curr_row_data != null) {
						
						addLine(curr_row_data);
					}// if ends
					
				}// for ends
				
				
				
			}// if ends for opt_grp_data check
			
			
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName,
				  portNo, siteName, info, msmtHost, msmtTime, state);
			 
				if (uploadStatus) {
					return;
				}else {
					return;
				}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading option group dtata");

		}
			
		}// if ht_optnGrp contains any data in it ends
		
		
		
	}// Option_grp_dd ends
	


	/**
	 * Parameter-group rows, with the same lookup, prefix stripping and upload rules as the
	 * option-group method.
	 */
	public void Param_grp_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		
		
		
		Object rdsData = null;
		
		Hashtable ht_paramGrp = ((AWSAmazonRDSTest)test).ht_paramGrp;
		
		String ht_paramGrp_inst_name = portNo.substring(1).trim();
		
		
		/* let's see if eg has a non-empty |Instances| */
		
		
		if ( ht_paramGrp != null && !(ht_paramGrp.size() == 0 ) ) {
			
			
			ArrayList param_grp_data = (ArrayList) ht_paramGrp.get(ht_paramGrp_inst_name);
			
			
			if (param_grp_data != null && (param_grp_data.size() > 0) ) {
				
				for (int i = 0; i < param_grp_data.size(); i++) {
					
					String curr_row_data = (String) param_grp_data.get(i);
					
					if ( curr_row_data != null) {
						
						addLine(curr_row_data);
					}// if ends
					
				}// for ends
				
				
				
			}// if ends for param_grp_data check
			
			
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName,
				  portNo, siteName, info, msmtHost, msmtTime, state);
			 
				if (uploadStatus) {
					return;
				}else {
					return;
				}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading parameter group data");

		}
			
		}// if ht_paramGrp contains any data in it ends
		
		
		
	}// Param_grp_dd ends
	
	
	/**
	 * Read-replica rows for the instance; null rows are skipped and the rest keep their list
	 * order.
	 */
	public void Read_replica_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		
		
		
		Object rdsData = null;
		
		Hashtable ht_replica = ((AWSAmazonRDSTest)test).ht_replica;
		
		String ht_replica_inst_name = portNo.substring(1).trim();
		
		
		/* let's see if eg has a non-empty |Instances| */
		
		
		if ( ht_replica != null && !(ht_replica.size() == 0 ) ) {
			
			
			ArrayList read_replica_data = (ArrayList) ht_replica.get(ht_replica_inst_name);
			
			
			if (read_replica_data != null && (read_replica_data.size() > 0) ) {
				
				for (int i = 0; i < read_replica_data.size(); i++) {
					
					String curr_row_data = (String) read_replica_data.get(i);
					
					if ( curr_row_data != null) {
						
						addLine(curr_row_data);
					}// if ends
					
				}// for ends
				
				
				
			}// if ends for read_replica_data check
			
			
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName,
				  portNo, siteName, info, msmtHost, msmtTime, state);
			 
				if (uploadStatus) {
					return;
				}else {
					return;
				}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading read replica data");

		}
			
		}// if ht_replica contains any data in it ends
		
		
		
	}// Read_replica_dd ends
	
	/**
	 * Source-replication rows for the instance, with the same rules as the other list-based
	 * methods.
	 */
	public void Is_replicated_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		
		
		
		Object rdsData = null;
		
		Hashtable ht_srcReplicat = ((AWSAmazonRDSTest)test).ht_srcReplicat;
		
		String ht_srcReplicat_inst_name = portNo.substring(1).trim();
		
		
		/* let's see if eg has a non-empty |Instances| */
		
		
		if ( ht_srcReplicat != null && !(ht_srcReplicat.size() == 0 ) ) {
			
			
			ArrayList src_replicat_data = (ArrayList) ht_srcReplicat.get(ht_srcReplicat_inst_name);
			
			
			if (src_replicat_data != null && (src_replicat_data.size() > 0) ) {
				
				for (int i = 0; i < src_replicat_data.size(); i++) {
					
					String curr_row_data = (String) src_replicat_data.get(i);
					
					if ( curr_row_data != null) {
						
						addLine(curr_row_data);
					}// if ends
					
				}// for ends
				
				
				
			}// if ends for src_replicat_data check
			
			
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName,
				  portNo, siteName, info, msmtHost, msmtTime, state);
			 
				if (uploadStatus) {
					return;
				}else {
					return;
				}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading source replication data");

		}
			
		}// if ht_srcReplicat contains any data in it ends
		
		
		
	}// Is_replicated_dd ends
	
	
	
	/**
	 * Snapshot rows for the instance; its error log text is the same as the source-replication
	 * upload's.
	 */
	public void Snap_shot_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		
		
		
		Object rdsData = null;
		
		Hashtable ht_snapshot = ((AWSAmazonRDSTest)test).ht_snapshot;
		
		String ht_snapshot_inst_name = portNo.substring(1).trim();
		
		
		/* let's see if eg has a non-empty |Instances| */
		
		
		if ( ht_snapshot != null && !(ht_snapshot.size() == 0 ) ) {
			
			
			ArrayList snapshot_data = (ArrayList) ht_snapshot.get(ht_snapshot_inst_name);
			
			
			if (snapshot_data != null && (snapshot_data.size() > 0) ) {
				
				for (int i = 0; i < snapshot_data.size(); i++) {
					
					String curr_row_data = (String) snapshot_data.get(i);
					
					if ( curr_row_data != null) {
						
						addLine(curr_row_data);
					}// if ends
					
				}// for ends
				
				
				
			}// if ends for snapshot_data check
			
			
			try {
				uploadStatus = uploadResults(methodName, measureName, reportingName,
				  portNo, siteName, info, msmtHost, msmtTime, state);
			 
				if (uploadStatus) {
					return;
				}else {
					return;
				}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading source replication data");

		}
			
		}// if ht_snapshot contains any data in it ends
		
		
		
	}// Snap_shot_dd ends
	
	}// AWSAmazonRDSTest_DD ends

/*
 * Writes descriptive rows for one Jenkins node per call, using the ddHashtable that
 * JenkinsNodeTest filled during its last poll. Each of the four methods casts the passed test to
 * JenkinsNodeTest and takes the node name from info after a leading "+". It then formats eight
 * fieldSep-separated columns, adds them with addLine and finally calls uploadResults. The upload
 * runs even when the node is missing or an exception is caught. It is skipped only when the table
 * is null or empty, because the early return leaves the method.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class JenkinsNodeTest_DD extends EgTest_DD {

        /**
         * Holds the result of the most recent uploadResults call.
         */
        boolean uploadStatus = false;
        private JenkinsNodeTest obj =null; 
        /**
         * Static, so it is shared by all instances, and each constructor overwrites it. Log lines
         * therefore use the entity of the most recently built instance.
         */
        public static String entity = "";

        public JenkinsNodeTest_DD(String entity) {
            super(entity);
            JenkinsNodeTest_DD.entity = entity;
        }
        
        //Descriptive and Dynamic data
        public void Node_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,String msmtTime, String state,EgTest jenkinsTest) {         
        	
        	try {
    			// getting the object of JenkinsNodeTest from EgTest
    			obj = (JenkinsNodeTest) jenkinsTest;
    			// Reads the live table, so it reflects the last poll. computeMeasures replaces the
    			// table at the start of each poll.
    			Hashtable ddHashtable = obj.ddHashtable; // get the ddHashtable of JenkinsNodeTest to call in JenkinsNodeTest_DD.
    			if (ddHashtable == null || ddHashtable.size() == 0)
    				return;
    			
    			String node_name = "";

    			// The info carries the node name behind a leading "+". Without the "+", the
    			// lookup uses "" and writes no row.
    			if (info.startsWith("+"))
    				node_name = info.substring(1, info.length());

    			ArrayList node_details_al = (ArrayList) ddHashtable.get(node_name); // returning details of each node
    			if (node_details_al != null) {
    				
    				// Indexes 0 to 6 follow the order in which getNodeDetailsDD adds its entries.
    				String label = (String) node_details_al.get(0);
    				String arch = (String) node_details_al.get(1);
    				String abs_rem_path = (String) node_details_al.get(2);
    				Boolean temp_offline = (Boolean) node_details_al.get(3);
    				String offline_cause = (String) node_details_al.get(4);
    				String jvm_ver = (String) node_details_al.get(5);
    				String kernel_ver = (String) node_details_al.get(6);
    				
    				// The last of the eight columns is always "-" in this row.
    				String ddValues = label + fieldSep + arch + fieldSep + abs_rem_path+ fieldSep + temp_offline + fieldSep + offline_cause + fieldSep + jvm_ver + fieldSep
        					+ kernel_ver + fieldSep + "-";
        				addLine(ddValues);
    			}
        		
    		} catch (Exception ex) {
    			logToErrorFile("Error", entity, ex.toString());
    			ex.printStackTrace();
    		}

    		// uploading the results
    		try {

    			// Reached even when no row was added, because only an empty table returns early.
    			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
    					msmtTime, state);

    		} catch (Exception ex1) {

    			ex1.printStackTrace();
    			logToErrorFile("Error", entity, "Exception while uploading");
    		}

        }
        
        
        public void Clock_diff_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,String msmtTime, String state,EgTest jenkinsTest) {         
        	
        	try {
    			// getting the object of JenkinsNodeTest from EgTest
    			obj = (JenkinsNodeTest) jenkinsTest;
    			Hashtable ddHashtable = obj.ddHashtable; // get the ddHashtable of JenkinsNodeTest to call in JenkinsNodeTest_DD.
    			if (ddHashtable == null || ddHashtable.size() == 0)
    				return;
    			
    			String node_name = "";

    			if (info.startsWith("+"))
    				node_name = info.substring(1, info.length());

    			ArrayList node_details_al = (ArrayList) ddHashtable.get(node_name); // returning details of each node
    			if (node_details_al != null) {
    				
    				// index 7 of the node details holds the clock difference
    				String ddValues = "";
        			
        			// Index 7 is the clock difference in minutes as text. It is null when the
        			// difference was zero.
        			String net_ips = (String) node_details_al.get(7);
        			
        			// Only the sixth column carries a value. When the value is null, an empty
        			// string still reaches addLine.
        			if(net_ips != null )
        				ddValues = "-" + fieldSep + "-" + fieldSep +"-" + fieldSep +"-" + fieldSep +"-" + fieldSep + net_ips+ fieldSep + "-"+ fieldSep + "-";
    				
        			addLine(ddValues);
    			}
        		
    		} catch (Exception ex) {
    			logToErrorFile("Error", entity, ex.toString());
    			ex.printStackTrace();
    		}

    		// uploading the results
    		try {

    			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
    					msmtTime, state);

    		} catch (Exception ex1) {

    			ex1.printStackTrace();
    			logToErrorFile("Error", entity, "Exception while uploading");
    		}

        }
        
        
        public void Tied_jobs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,String msmtTime, String state,EgTest jenkinsTest) {         
        	
        	try {
    			// getting the object of JenkinsNodeTest from EgTest
    			obj = (JenkinsNodeTest) jenkinsTest;
    			Hashtable ddHashtable = obj.ddHashtable; // get the ddHashtable of JenkinsNodeTest to call in JenkinsNodeTest_DD.
    			if (ddHashtable == null || ddHashtable.size() == 0)
    				return;
    			
    			String node_name = "";

    			if (info.startsWith("+"))
    				node_name = info.substring(1, info.length());

    			ArrayList node_details_al = (ArrayList) ddHashtable.get(node_name); // returning details of each node
    			if (node_details_al != null) {
    				// index 8 of the node details holds the tied jobs
    				String ddValues = "";
        			
        			// One row per tied job name. A null or empty name leaves ddValues unchanged,
        			// so the previous row, or an empty string, is added again.
        			ArrayList tied_jobs_al = (ArrayList) node_details_al.get(8);
        			
        			if( tied_jobs_al != null ) {
        			 int size = tied_jobs_al.size();
        			 for (int count=0;count<size;count++) {
        				 String job_name = (String) tied_jobs_al.get(count);
        				 if(job_name != null && job_name.length() > 0) {
			            	ddValues =  "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep +"-" + fieldSep + job_name + fieldSep + "-";
        				 }
        				 addLine(ddValues);
        			 }
        			}
    			}
        		
    		} catch (Exception ex) {
    			logToErrorFile("Error", entity, ex.toString());
    			ex.printStackTrace();
    		}

    		// uploading the results
    		try {

    			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
    					msmtTime, state);

    		} catch (Exception ex1) {

    			ex1.printStackTrace();
    			logToErrorFile("Error", entity, "Exception while uploading");
    		}

        }
        
        
        public void Busy_executors_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,String msmtTime, String state,EgTest jenkinsTest) {         
        	
        	try {
    			// getting the object of JenkinsNodeTest from EgTest
    			obj = (JenkinsNodeTest) jenkinsTest;
    			Hashtable ddHashtable = obj.ddHashtable; // get the ddHashtable of JenkinsNodeTest to call in JenkinsNodeTest_DD.
    			if (ddHashtable == null || ddHashtable.size() == 0)
    				return;
    			
    			String node_name = "";

    			if (info.startsWith("+"))
    				node_name = info.substring(1, info.length());

    			ArrayList node_details_al = (ArrayList) ddHashtable.get(node_name); // returning details of each node
    			if (node_details_al != null) {
    				
    				// indexes 9 and 10 of the node details hold the build numbers and project names
    				String ddValues = "";
        			
    				ArrayList buildNumList =  (ArrayList) node_details_al.get(9);
        			ArrayList projNameList =  (ArrayList) node_details_al.get(10);
        			// Build numbers and project names are paired by position, and the row count
        			// comes from buildNumList.
        			if(buildNumList != null && projNameList != null) {
        				int size = buildNumList.size();
        				for (int count=0;count<size;count++) {
				        	Long job_no = (Long) buildNumList.get(count);
				        	String ProjName = (String) projNameList.get(count);
				        	// Project name goes in the seventh column and build number in the
				        	// eighth.
				        	ddValues =  "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep +"-" + fieldSep + ProjName + fieldSep + job_no;
					            
				            addLine(ddValues);
        				}
        			}
    			}
        		
    		} catch (Exception ex) {
    			logToErrorFile("Error", entity, ex.toString());
    			ex.printStackTrace();
    		}

    		// uploading the results
    		try {

    			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
    					msmtTime, state);

    		} catch (Exception ex1) {

    			ex1.printStackTrace();
    			logToErrorFile("Error", entity, "Exception while uploading");
    		}

        }
        
        
}

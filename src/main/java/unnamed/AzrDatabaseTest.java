/*
 * Polls the SQL servers and databases in matching resource groups through the Azure management
 * REST API and turns each database into one row of sixteen numeric measures. computeMeasures lists
 * servers (parseJsonOut0) and keeps only those in the "Ready" state. For each of those it lists
 * the databases (parseJsonOut1) and fetches per-database metrics through getVmPerformanceMetrics,
 * getFilter and parseJson3. Records pass between these stages as strings joined with "~!~" and are
 * split again by myTokenizer, so the field order in each builder must match the indexes read back.
 * dbMetricTable and dbDetails_DD are rebuilt on every poll, while the static dbConstantTable keeps
 * the last dtu_limit seen for each database across polls.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

public class AzrDatabaseTest extends AzureARMTestBase{
	/**
	 * Maps the database key authToken:resourceGroup:server:database to that database's tokenized
	 * nine-field record from parseJsonOut1; replaced with a new table at the start of
	 * computeMeasures and by freeTest.
	 */
	public Hashtable dbDetails_DD = new Hashtable();
	/**
	 * Keys are the same database key plus "$" and reportingName; values are the fourteen-field
	 * "~!~" string built by parseJson3. Cleared at the start of each computeMeasures, but filled
	 * across all servers of that poll.
	 */
	public Hashtable dbMetricTable = new Hashtable();

	/**
	 * Static, so it is shared by every instance and is never cleared here. It holds the last
	 * non-empty dtu_limit per database key, so a later poll whose response has no dtu_limit can
	 * still report a limit.
	 */
	public static Hashtable dbConstantTable = new Hashtable();
	
	/**
	 * Passes measureCount to the base class and marks the test with isNewDynamicInfoTest before
	 * any poll runs.
	 */
	public AzrDatabaseTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
    }

	public void freeTest() {
		dbDetails_DD = new Hashtable();
	}
    
    /**
     * pHash is not read. Authentication runs first, and resGrpTable is then expected to hold, for
     * each key, a list of [authToken, resource group name, status]. The method produces one
     * addNewMeasure call per usable database. Any exception ends the whole poll and is logged, so
     * databases after the failing point get no row in that poll.
     */
    public void computeMeasures(Hashtable pHash) {
    	dbDetails_DD = new Hashtable();
    	dbMetricTable.clear();
		ArrayList list = null;
		try {
    		getAuthendication();
    		// With no resource groups the poll returns before any HTTP request and reports
    		// nothing.
    		if(resGrpTable == null || resGrpTable.size() == 0) {
    			if(isDebugOn) {
    				System.out.println("["+entity+"] resGrpTable is null or size is zero. So return!");
    			}
    			return;
    		}
    		// These -5 starting values are set to 0 at the start of every database row, so a row
    		// reports 0 for any metric that is not found. Only db_size (no maxSizeBytes) and
    		// dtu_limit (no current or cached value) can still report -5.
    		double cpu_percent = -5;
    		double physical_data_read_percent = -5;
    		double log_write_percent = -5;
    		double dtu_consumption_percent = -5;
    		double storage = -5;
    		double workers_percent = -5;
    		
    		double sessions_percent = -5;
    		double dtu_limit = -5;
    		double dtu_used = -5;
    		double connection_successful = -5;
    		
    		double connection_failed = -5;
    		double blocked_by_firewall = -5;
    		double deadlock = -5;
    		double storage_percent = -5;
    		
    		String keyInfo = "";
    					
    		Enumeration enm = resGrpTable.keys();
    		while(enm.hasMoreElements()) {
    			String nextKey = (String) enm.nextElement();
    			// Matching is by substring, so every key that contains reportingName anywhere is
    			// polled. For example, reportingName "prod" matches both "prod" and "prod-east".
    			if(nextKey != null && nextKey.length() != 0 && nextKey.indexOf(reportingName) >= 0) {
    				list = (ArrayList) resGrpTable.get(nextKey);
    				if(list == null || list.size() == 0) {
    					continue;
    				}
    				// The list must hold at least three entries; a shorter list throws, and the
    				// outer catch ends the poll.
    				String authToken = (String) list.get(0);
    				String resGrpLocale = (String) list.get(1);
    				String status = (String) list.get(2);
    				
    				if(isDebugOn) {
    	    			System.out.println("["+entity+"] resGrpName-->"+resGrpLocale+" and status ->"+status);
    	    		}
    				// The relative path for listing the SQL servers of one resource group is
    				// passed, together with that group's token, to connectHttpClientAndExecuteCmd.
    				String apiName = "resourcegroups/"+resGrpLocale+"/providers/Microsoft.Sql/servers?api-version=2014-04-01-preview";
    				String jsonStr = connectHttpClientAndExecuteCmd(apiName, authToken);
    				if(jsonStr == null || jsonStr.length() == 0) {
    					continue;
    				}
    				jsonStr = jsonStr.trim();
    				ArrayList dbServerList = parseJsonOut0(jsonStr);
    				if(dbServerList == null || dbServerList.size() == 0) {
    					continue;
    				}
    				
    				int cnt0 = dbServerList.size();
    				for(int p = 0; p < cnt0; p++) {
    					String dbServerInfo = (String) dbServerList.get(p);
    					if(dbServerInfo == null || dbServerInfo.length() == 0) {
    						continue;
    					}
    					dbServerInfo = dbServerInfo.trim();
    					// Splits into [name, state]. A server with no state still gives two
    					// fields, because myTokenizer keeps the trailing empty token: "srv1~!~"
    					// becomes ["srv1",""]. The Ready check below then drops that server.
    					ArrayList srvInfoList = myTokenizer(dbServerInfo, "~!~");
    					if(srvInfoList == null || srvInfoList.size() < 2) {
    						continue;
    					}
    					String dbServerName = (String) srvInfoList.get(0);
    					String dbServerStatus = (String) srvInfoList.get(1);
    					// Only servers that have a name and whose state equals "Ready", in any
    					// letter case, are queried further.
    					if(dbServerName == null || dbServerName.trim().length() == 0) {
    						continue;
    					} else if(dbServerStatus == null || !dbServerStatus.equalsIgnoreCase("Ready")) {
    						continue;
    					}
    					// The database listing fetched here feeds both the per-database details
    					// and the metric requests made for the same server.
    					apiName = "resourcegroups/"+resGrpLocale+"/providers/Microsoft.Sql/servers/"+dbServerName+"/databases?api-version=2014-04-01-preview";
    					
    					jsonStr = connectHttpClientAndExecuteCmd(apiName, authToken);
    					if(jsonStr == null || jsonStr.trim().length() <= 0) {
    						continue;
    					}
    					jsonStr = jsonStr.trim();
    					ArrayList dbDetailsList = parseJsonOut1(jsonStr);
    					if(dbDetailsList == null || dbDetailsList.size() == 0) {
    	    				// Printed even when debugging is off, since the listing held no
    	    				// database other than master.
    	    				System.out.println("["+entity+"] No database is available for "+dbServerName+" DB server in "+resGrpLocale+" ResourceGroup except Master DB");
    						continue;
    					}
    					// Metrics are collected for the whole server at once. The same database
    					// JSON is passed in again, and the returned table is the shared
    					// dbMetricTable, so entries from earlier servers in this poll remain
    					// in it.
    					Hashtable vmMetricsMap = getVmPerformanceMetrics(jsonStr, authToken, resGrpLocale, dbServerName);
    					// Always true at this point, because empty lists were skipped just above.
    					if(dbDetailsList != null && dbDetailsList.size() > 0) {
    						int tt1 = dbDetailsList.size();
    						for(int t1 = 0; t1 < tt1; t1++) {
    							String keyInfo_status = "";
    		    	    		double db_size = -5;
    		    	    		
    		    	    		// Resetting every metric per database keeps values from the
    		    	    		// previous database out of this row.
    		    	    		cpu_percent = 0;
    		    	    		physical_data_read_percent = 0;
    		    	    		log_write_percent = 0;
    		    	    		dtu_consumption_percent = 0;
    		    	    		storage = 0;
    		    	    		workers_percent = 0;
    		    	    		sessions_percent = 0;
    		    	    		dtu_limit = 0;
    		    	    		dtu_used = 0;
    		    	    		connection_successful = 0;
    		    	    		
    		    	    		connection_failed = 0;
    		    	    		blocked_by_firewall = 0;
    		    	    		deadlock = 0;
    		    	    		storage_percent = 0;
    						
    		    	    		
    							String dbDetails = (String) dbDetailsList.get(t1);
    							if(dbDetails == null || dbDetails.length() == 0) {
    								continue;
    							}
    							// The nine fields, in order, are name, status, maxSizeBytes,
    							// location, edition, serviceLevelObjective, collation,
    							// creationDate and defaultSecondaryLocation. A record with fewer
    							// fields is skipped.
    							ArrayList dbDetails_AIR = myTokenizer(dbDetails.trim(), "~!~");
    							if(dbDetails_AIR == null || dbDetails_AIR.size() < 9 ) {
    								continue;
    							}
    							String db_name = (String) dbDetails_AIR.get(0);
    							if(db_name == null || db_name.trim().length() == 0) {
    								continue;
    							}
    							
    							// This key must match the one built in getVmPerformanceMetrics and
    							// parseJson3 (without the "$"+reportingName suffix), or the metric
    							// lookup below finds nothing.
    							keyInfo = authToken+":"+resGrpLocale+":"+dbServerName+":"+db_name;
    							dbDetails_DD.put(keyInfo, dbDetails_AIR);
    							
    							String db_status = (String) dbDetails_AIR.get(1);
    							String db_maxSizeBytes = (String) dbDetails_AIR.get(2);
    							
    							// Maps the database status, in any letter case, to a numeric code
    							// from 1 to 21. A null or unlisted status gives 0; for example
    							// "Paused" gives 12 and "Online" gives 1.
    							if(db_status != null && db_status.equalsIgnoreCase("Online")) {
    			    				keyInfo_status = "1";
    			    			} else if(db_status != null && db_status.equalsIgnoreCase("AutoClosed")) {
    			    				keyInfo_status = "2";
    			    			} else if(db_status != null && db_status.equalsIgnoreCase("Copying")) {
    			    				keyInfo_status = "3";
    			    			} else if(db_status != null && db_status.equalsIgnoreCase("Creating")) {
    			    				keyInfo_status = "4";
    			    			} else if(db_status != null && db_status.equalsIgnoreCase("Disabled")) {
    			    				keyInfo_status = "5";
    			    			} else if(db_status != null && db_status.equalsIgnoreCase("EmergencyMode")) {
    			    				keyInfo_status = "6";
    			    			} else if(db_status != null && db_status.equalsIgnoreCase("Inaccessible")) {
    			    				keyInfo_status = "7";
    			    			} else if(db_status != null && db_status.equalsIgnoreCase("Offline")) {
    			    				keyInfo_status = "8";
    			    			} else if(db_status != null && db_status.equalsIgnoreCase("OfflineChangingDwPerformanceTiers")) {
    			    				keyInfo_status = "9";
    			    			} else if(db_status != null && db_status.equalsIgnoreCase("OfflineSecondary")) {
    			    				keyInfo_status = "10";
    			    			} else if(db_status != null && db_status.equalsIgnoreCase("OnlineChangingDwPerformanceTiers")) {
    			    				keyInfo_status = "11";
    			    			} else if(db_status != null && db_status.equalsIgnoreCase("Paused")) {
    			    				keyInfo_status = "12";
    			    			} else if(db_status != null && db_status.equalsIgnoreCase("Pausing")) {
    			    				keyInfo_status = "13";
    			    			} else if(db_status != null && db_status.equalsIgnoreCase("Recovering")) {
    			    				keyInfo_status = "14";
    			    			} else if(db_status != null && db_status.equalsIgnoreCase("RecoveryPending")) {
    			    				keyInfo_status = "15";
    			    			} else if(db_status != null && db_status.equalsIgnoreCase("Restoring")) {
    			    				keyInfo_status = "16";
    			    			} else if(db_status != null && db_status.equalsIgnoreCase("Resuming")) {
    			    				keyInfo_status = "17";
    			    			} else if(db_status != null && db_status.equalsIgnoreCase("Scaling")) {
    			    				keyInfo_status = "18";
    			    			} else if(db_status != null && db_status.equalsIgnoreCase("Shutdown")) {
    			    				keyInfo_status = "19";
    			    			} else if(db_status != null && db_status.equalsIgnoreCase("Standby")) {
    			    				keyInfo_status = "20";
    			    			} else if(db_status != null && db_status.equalsIgnoreCase("Suspect")) {
    			    				keyInfo_status = "21";
    			    			} else {
    			    				keyInfo_status = "0";
    			    			} 
    							
    							// An empty or missing maxSizeBytes leaves db_size at -5.
    							if(db_maxSizeBytes != null && db_maxSizeBytes.trim().length() > 0) {
    								db_size = EgLangInfo.getDoubleValue(db_maxSizeBytes.trim());
    							}
    							
    							// Converts bytes to GB: 268435456000 / 1073741824 = 250.0. Zero or
    							// negative values are left as they are.
    							if(db_size > 0) {
    								db_size = db_size/(1024 * 1024 * 1024.0);
    							}
    							
    							// With no metric entry for this database, all fourteen metric
    							// measures stay at 0.
    							if(vmMetricsMap != null && vmMetricsMap.size() > 0 ) {
    								if(vmMetricsMap.containsKey(keyInfo+"$"+reportingName)) {
        								String vmMetricValue = (String) vmMetricsMap.get(keyInfo+"$"+reportingName);
        								if(vmMetricValue != null || vmMetricValue.length() > 0) {
        									// Fields follow the order built in parseJson3; index
        									// 13 (the reported storage_percent) is not read,
        									// because that measure is recomputed below.
        									ArrayList vmMetricValueArray = myTokenizer(vmMetricValue, "~!~");
        		        	        		if(vmMetricValueArray != null && vmMetricValueArray.size() > 0) {
        		        	        			cpu_percent = EgLangInfo.getDoubleValue((String)vmMetricValueArray.get(0));
        		        	        			physical_data_read_percent = EgLangInfo.getDoubleValue((String)vmMetricValueArray.get(1));
        		        	        			log_write_percent = EgLangInfo.getDoubleValue((String)vmMetricValueArray.get(2));
        		        	        			dtu_consumption_percent = EgLangInfo.getDoubleValue((String)vmMetricValueArray.get(3));
        		        	        			storage = EgLangInfo.getDoubleValue((String)vmMetricValueArray.get(4));
        		        	        			// Storage arrives in bytes and is reported in MB:
        		        	        			// 52428800 / 1048576 = 50.0.
        		        	        			storage = storage/(1024 * 1024.0);
        		        	        			workers_percent = EgLangInfo.getDoubleValue((String)vmMetricValueArray.get(5));
        		        	        			sessions_percent = EgLangInfo.getDoubleValue((String)vmMetricValueArray.get(6));
        		        	        			
        		        	        			// An empty dtu_limit in this poll falls back to the
        		        	        			// value cached in dbConstantTable by an earlier
        		        	        			// parseJson3 call. If none is cached, the measure
        		        	        			// reports -5.
        		        	        			String dtu_limitTmp =(String) vmMetricValueArray.get(7);
        		        	        			
        		        	        			if(dtu_limitTmp != null && dtu_limitTmp != "" && dtu_limitTmp.length() > 0) {
        		        	        				dtu_limit = EgLangInfo.getDoubleValue((String)vmMetricValueArray.get(7));
        		        	        			} else {
        		        	        				dtu_limitTmp = (String) dbConstantTable.get(keyInfo+"$"+reportingName);
        		        	        				if(dtu_limitTmp != null && dtu_limitTmp != "" && dtu_limitTmp.length() > 0) {
        		        	        					dtu_limit = EgLangInfo.getDoubleValue(dtu_limitTmp);
        		        	        				} else {
        		        	        					dtu_limit = -5;
        		        	        				}
        		        	        			}
        		        	        			
        		        	        			dtu_used = EgLangInfo.getDoubleValue((String)vmMetricValueArray.get(8));
        		        	        			connection_successful = EgLangInfo.getDoubleValue((String)vmMetricValueArray.get(9));
        		        	        			connection_failed = EgLangInfo.getDoubleValue((String)vmMetricValueArray.get(10));
        		        	        			blocked_by_firewall = EgLangInfo.getDoubleValue((String)vmMetricValueArray.get(11));
        		        	        			deadlock = EgLangInfo.getDoubleValue((String)vmMetricValueArray.get(12));
        		        	        			
        		        	        			// Converts db_size from GB to MB (times 1024) to
        		        	        			// match storage. Example: 50 MB used of 250 GB gives
        		        	        			// 50 / 256000 * 100 ≈ 0.0195 percent.
        		        	        			storage_percent = (storage/(db_size * 1024)) * 100;
        		        	        		}
        								}
        							}
    							}
    							
    							// now add values to the arrayList;
    	    					list = new ArrayList();
    	    					// The order of these sixteen adds fixes each measure's position in
    	    					// the row: status code, size in GB, the thirteen metrics, then
    	    					// storage_percent. keyInfo_status always holds a numeric string,
    	    					// so it always converts.
    	    					list.add(new Double(keyInfo_status));
    	    					list.add(new Double(db_size));
    	    					list.add(new Double(cpu_percent));
    	    					list.add(new Double(physical_data_read_percent));
    	    					list.add(new Double(log_write_percent));
    	    					
    	    					list.add(new Double(dtu_consumption_percent));
    	    					list.add(new Double(storage));
    	    					list.add(new Double(workers_percent));
    	    					list.add(new Double(sessions_percent));
    	    					list.add(new Double(dtu_limit));
    	    					
    	    					list.add(new Double(dtu_used));
    	    					list.add(new Double(connection_successful));
    	    					list.add(new Double(connection_failed));
    	    					list.add(new Double(blocked_by_firewall));
    	    					list.add(new Double(deadlock));
    	    					
    	    					list.add(new Double(storage_percent));
    	    					
    	    					if(isDebugOn) {
    		    					System.out.println("["+entity+"] keyInfo: "+keyInfo+", measureList: "+list);
    		    				}
    	    					
    	    					// The row is keyed by the full database key, which includes the
    	    					// auth token.
    	    					addNewMeasure(keyInfo, list);
    						// end of inner for loop
    						}
    					}
    				}
    				// end of outer for loop
    			}
    		}
    		
    		
    	} catch(Exception e) {
            // Converts the stack trace to text and writes it to the error log for this entity.
            String exception = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", exception);
    	}
    }
	
	/**
	 * Reads the "value" array of a server listing. For each object that has an "id" and a
	 * non-empty name, it adds "name~!~state", where state comes from properties.state or is empty.
	 * On a parse failure it logs the error and returns the entries gathered so far.
	 */
	private ArrayList parseJsonOut0(String jsonStr) {
  		ArrayList list = new ArrayList();
  		try {
  			JsonObject obj = getParsedJsonObject(jsonStr);
  			// A missing "value" gives null and is handled below. A "value" that is not an array
  			// throws a ClassCastException, which the catch turns into an empty result.
  			JsonArray jsonArr = (JsonArray) obj.get("value");
  			if(jsonArr == null || jsonArr.size() == 0) {
  				if(isDebugOn) {
  	  				System.out.println("["+entity+"] jsonArr object is null. So return empty list");
  	  			}
  				return list;
  			}
  			JsonObject subJsonObj = null;
  			boolean hasElem = true;
  			int sz = jsonArr.size();
  			for(int i = 0; i < sz; i++) {
  				subJsonObj = (JsonObject) jsonArr.get(i);
  				if(subJsonObj == null) { continue; }
  				// Elements without an "id" are skipped.
  				hasElem = subJsonObj.has("id");
  				if(hasElem) {
  					// get name and state
  					String name = "";
  					String serverState = "";
  					
  					if(subJsonObj.has("name")) {
  						// toString on a JSON string keeps its surrounding quotes, so every double
  						// quote is removed: "\"srv1\"" becomes srv1.
  						name = replace(subJsonObj.get("name").toString(), "\"", "");
  					}
  					
  					if(name == null || name.length() == 0) { continue; }
  					JsonObject innerObject = null;
  					
  					if(subJsonObj.has("properties")) {
  						innerObject = subJsonObj.get("properties").getAsJsonObject();
  						if(innerObject.has("state")) {
  							serverState = replace(innerObject.get("state").toString(), "\"", "");
  						}
  					}
  					list.add(name+"~!~"+serverState);
  				}
  			}
  		} catch(Exception e) {
			String exception = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, exception);
		}
		if(isDebugOn) {
			System.out.println("["+entity+"] parseJsonOut0 list: "+list);
		}
		return list;
  	}		
  	
  	/**
  	 * Turns a database listing into one nine-field "~!~" string per database, skipping master.
  	 * Each missing property becomes an empty string, so every entry still has nine fields, which
  	 * satisfies the size check in computeMeasures. A parse failure keeps the entries already
  	 * added.
  	 */
  	private ArrayList parseJsonOut1(String jsonStr) {
  		ArrayList list = new ArrayList();
  		try {
  			JsonObject obj = getParsedJsonObject(jsonStr);
  			JsonArray jsonArr = (JsonArray) obj.get("value");
  			if(jsonArr == null || jsonArr.size() == 0) {
  				if(isDebugOn) {
  	  				System.out.println("["+entity+"] jsonArr object is null. So return empty list");
  	  			}
  				return list;
  			}
  			JsonObject subJsonObj = null;
  			boolean hasElem = true;
  			int sz = jsonArr.size();
  			for(int i = 0; i < sz; i++) {
  				subJsonObj = (JsonObject) jsonArr.get(i);
  				hasElem = subJsonObj.has("id");
  				if(hasElem) {
  					// get name, size, status, creationDate, 
  					String name = "";
  					String location = "";
  					String status = "";
  					String maxSizeBytes = "";
  					String edition = "";
  					String serviceLevelObjective = "";
  					String collation = "";
  					String creationDate = "";
  					String defaultSecondaryLocation = "";
  					
  					if(subJsonObj.has("name")) {
  						name = replace(subJsonObj.get("name").toString(), "\"", "");
  					}
  					
  					// The master database is excluded, compared in any letter case.
  					if(name == null || name.length() == 0) { 
  						continue;
  					} else if(name.equalsIgnoreCase("master")) {
  						// ignore master db
  						continue;
  					}
  					JsonObject innerObject = null;
  					if(subJsonObj.has("location")) {
  						location = replace(subJsonObj.get("location").toString(), "\"", "");
  					}
  					if(subJsonObj.has("properties")) {
  						innerObject = subJsonObj.get("properties").getAsJsonObject();
  						if(innerObject.has("status")) {
  							status = replace(innerObject.get("status").toString(), "\"", "");
  						} 
  						
  						if(innerObject.has("maxSizeBytes")) {
  							maxSizeBytes = replace(innerObject.get("maxSizeBytes").toString(), "\"", "");
  						}
  						
  						if(innerObject.has("edition")) {
  							edition = replace(innerObject.get("edition").toString(), "\"", "");
  						}
  						
  						if(innerObject.has("serviceLevelObjective")) {
  							serviceLevelObjective = replace(innerObject.get("serviceLevelObjective").toString(), "\"", "");
  						}
  						
  						if(innerObject.has("collation")) {
  							collation = replace(innerObject.get("collation").toString(), "\"", "");
  						}
  						
  						if(innerObject.has("creationDate")) {
  							creationDate = replace(innerObject.get("creationDate").toString(), "\"", "");
  						}
  						
  						if(innerObject.has("defaultSecondaryLocation")) {
  							defaultSecondaryLocation = replace(innerObject.get("defaultSecondaryLocation").toString(), "\"", "");
  						}
  					}
  					// computeMeasures reads index 0 as the name, 1 as the status and 2 as
  					// maxSizeBytes, so this order must not change.
  					list.add(name+"~!~"+status+"~!~"+maxSizeBytes+"~!~"+location+"~!~"+edition+"~!~"+serviceLevelObjective+"~!~"+collation+"~!~"+creationDate+"~!~"+defaultSecondaryLocation);
  				}
  			}
  		} catch(Exception e) {
			String exception = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, exception);
		}
		if(isDebugOn) {
			System.out.println("["+entity+"] parseJsonOut1 list: "+list);
		}
		return list;
  	}	
  	
	/**
	 * Parses the same database listing again. For each non-master database it requests that
	 * database's metrics with a freshly built time filter, condenses the response through
	 * parseJson3 and stores the result in dbMetricTable. It returns that shared field itself, so
	 * the table grows across all servers in one poll.
	 */
	private Hashtable getVmPerformanceMetrics(String jsonStr, String authToken, String resGrpName, String dbServerName) {
  		try {
  			JsonObject obj = null;
  			JsonArray jsonArr = null;
  			boolean hasElem = true;
  			JsonObject subJsonObj = null;
  			
  			obj = getParsedJsonObject(jsonStr);
  			jsonArr = (JsonArray) obj.get("value");
  			
  			if(jsonArr == null || jsonArr.size() == 0) {
  				return dbMetricTable;
  			}
  			JsonArray innerJsonArr = null;
  			JsonElement innerJsonElement = null;
  			String vmName1ForMetric = "";
  			int sz = jsonArr.size();
  			vmName1ForMetric = "";
  			for(int i = 0; i < sz; i++) {
  				subJsonObj = (JsonObject) jsonArr.get(i);
  				hasElem = subJsonObj.has("name");
  				if(hasElem) {
  					vmName1ForMetric = replace(subJsonObj.get("name").toString(), "\"", "");
  				}
  				if(vmName1ForMetric == null || vmName1ForMetric.length() == 0) {
  					continue;
  				} else if(vmName1ForMetric.equalsIgnoreCase("master")) {
  					continue;
  				}
  				String apiName1 = "";
				// The filter is rebuilt for each database, so each request's time window is based
				// on when that request is made. An empty filter skips the database.
				String filter = getFilter();
				if(filter == null || filter.length() == 0) {
					continue;
				}
				// The filter is already URL-encoded by getFilter, so it is appended to the query
				// string as it is.
				apiName1 = "resourcegroups/"+resGrpName+"//providers/Microsoft.Sql/servers/"+dbServerName+"/databases/"+vmName1ForMetric+"/providers/microsoft.insights/metrics?api-version=2016-09-01&$filter="+filter;
					
  				String jsonResponseLocal = connectHttpClientAndExecuteCmd(apiName1, authToken);
  				String metrics = "";
  				if(jsonResponseLocal != null && jsonResponseLocal.length() > 0) {
  					// parseJson3 returns null or an empty string when the response holds no usable
  					// data, and the check below then adds nothing for this database.
  					metrics = parseJson3(jsonResponseLocal, authToken, resGrpName, dbServerName, vmName1ForMetric);
  				}
  				if(metrics != null && metrics.length() != 0 ) {
  					// A request that fails or returns no metrics adds no entry for this
  					// database in this poll.
  					dbMetricTable.put(authToken+":"+resGrpName+":"+dbServerName+":"+vmName1ForMetric+"$"+reportingName, metrics);
  				}
  			}
  		} catch (Exception e) {
  			e.printStackTrace();
  			String exception = EgInstallInfo.getStackTraceAsString(e);
  			logToErrorFile(entity, "Error", exception);
  		}
  		return dbMetricTable;
  	}

	/**
	 * Builds the $filter value for the fourteen metric names, with Total or Maximum aggregation
	 * and a five-minute grain, over a UTC window from seven to two minutes before now. Example: at
	 * 10:00:00.000Z the window is 09:53:00.000Z to 09:58:00.000Z, exactly one grain long. If an
	 * exception occurs, the text built so far is returned.
	 */
	private String getFilter() {
		String filterForMetric = "";
		try {
			Date date = new Date();
			TimeZone tz = TimeZone.getTimeZone("UTC");
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	    	formatter.setTimeZone(tz);
	    	Calendar clndr = Calendar.getInstance(tz);
	    	// The end time is two minutes before the current time.
	    	clndr.add(Calendar.MINUTE, -2);
	    	String endTime = formatter.format(clndr.getTime());
	    	// A new calendar is created for the start time, so it is computed from a fresh reading
	    	// of the current time rather than the already shifted one.
	    	clndr = Calendar.getInstance(tz);
	    	clndr.add(Calendar.MINUTE, -7);
	    	String startTime = formatter.format(clndr.getTime());
	    	filterForMetric = "(name.value eq 'cpu_percent' or name.value eq 'physical_data_read_percent' " +
	    					"or name.value eq 'log_write_percent' or name.value eq 'dtu_consumption_percent' " +
	    					"or name.value eq 'storage' or name.value eq 'workers_percent' " +
	    					"or name.value eq 'sessions_percent' or name.value eq 'dtu_limit' " +
	    					"or name.value eq 'dtu_used' or name.value eq 'connection_successful' " + 
	    					"or name.value eq 'connection_failed' or name.value eq 'blocked_by_firewall' " + 
	    					"or name.value eq 'deadlock' or name.value eq 'storage_percent') and (aggregationType eq 'Total' or aggregationType eq 'Maximum' ) "+
	    					"and timeGrain eq duration'PT5M'";
	    	
	    	filterForMetric = filterForMetric+" and startTime eq "+startTime+" and endTime eq "+endTime;
	    	// Encoded as UTF-8 so the spaces, quotes and parentheses can sit after $filter= in the
	    	// URL.
	    	filterForMetric = URLEncoder.encode(filterForMetric, "UTF-8");
		} catch(Exception e) {
    			e.printStackTrace();
                String exception = EgInstallInfo.getStackTraceAsString(e);
                logToErrorFile(entity, "Error", exception);
    	}
		if(isDebugOn) {
			System.out.println("[AzrVmTest]filter-->"+filterForMetric);
		}
		return filterForMetric;
	}
  		
	/**
	 * For each metric in "value", reads name.value and the metric's data points. It keeps the
	 * maximum for level metrics and the total for the four counts (connection_successful,
	 * connection_failed, blocked_by_firewall, deadlock). It also caches a non-empty dtu_limit in
	 * dbConstantTable and returns a fourteen-field "~!~" string. It returns null when "value" is
	 * empty or any metric has no data, and an empty string on an exception.
	 */
	private String parseJson3(String jsonStr, String authToken, String resGrpName, String dbServerName, String dbName) {
  		String dbMetricValue = "";
	  	  		
  		try {
  			JsonObject obj = getParsedJsonObject(jsonStr);
  			JsonArray jsonArr = (JsonArray) obj.get("value");
  			if(jsonArr == null || jsonArr.size() == 0) {
  				return null;
  			}
  			JsonElement tmpObject = null;
  			JsonObject subJsonObj = null;
  			JsonObject subJsonObj_data = null;
  			
  			boolean hasElem = true;
  			int sz = jsonArr.size();
  			String metricNameLocal;
  			JsonArray subJsonObj_timeseries = null;
  			
  			String cpu_percent = "";
  			String physical_data_read_percent = "";
  			String log_write_percent = "";
  			String dtu_consumption_percent = "";
  			String storage = "";
  			String workers_percent = "";
  			
  			String sessions_percent = "";
  			String dtu_limit = "";
  			String dtu_used = "";
  			String connection_successful = "";
  			
  			String connection_failed = "";
  			String blocked_by_firewall = "";
  			String deadlock = "";
  			String storage_percent = "";
  			
  			for(int i = 0; i < sz; i++) {
  				subJsonObj = (JsonObject) jsonArr.get(i);
  				tmpObject = null;
  				subJsonObj_data = null;
  				hasElem = subJsonObj.has("name");
  				if(hasElem) {
  					tmpObject = subJsonObj.get("name");
  				}
  				if(tmpObject != null) {
  					subJsonObj_data = tmpObject.getAsJsonObject();
  				}
  				if(subJsonObj_data == null) {  continue;  }
  				metricNameLocal = "";
  				
  				hasElem = subJsonObj_data.has("value");
  	  			if(hasElem) {
  	  				metricNameLocal = replace(subJsonObj_data.get("value").toString(), "\"", "");
  	  			}
  				
  				subJsonObj_timeseries = null;
  				hasElem = subJsonObj.has("data");
  				if(hasElem) {
  					subJsonObj_timeseries = (JsonArray) subJsonObj.get("data");
  				}
  				// A single metric without data points makes the whole result null, discarding the
  				// metrics already read for this database.
  				if(subJsonObj_timeseries == null || subJsonObj_timeseries.size() == 0) {  return null;  }
  				
  				subJsonObj_data = null;
  				int sz1 = subJsonObj_timeseries.size();
  				String total_ = "";
  				String maximum_ = "";
  				
  				for(int j = 0; j < sz1; j++) {
  					subJsonObj_data = (JsonObject) subJsonObj_timeseries.get(j);
  					if(subJsonObj_data == null) { continue; }
  					
  					total_ = "";
  					maximum_ = "";
  					
  					
  					// A missing total or maximum defaults to "0.0", so the length check below
  					// skips a point only when the field holds an empty string.
  					if(subJsonObj_data.has("total")) {
  						total_ = replace(subJsonObj_data.get("total").toString(), "\"", "");
  					} else {
  						total_ = "0.0";
  					}
  					
  					if(subJsonObj_data.has("maximum")) {
  						maximum_ = replace(subJsonObj_data.get("maximum").toString(), "\"", "");
  					} else {
  						maximum_ = "0.0";
  					}
  					
  					
  					
  					if((total_ == null || total_.length() == 0)){
  						continue;
  					}
  					
  					// When there are several data points, each one overwrites the last, so the
  					// value from the final point in the array is kept.
  					if(metricNameLocal.equalsIgnoreCase("cpu_percent")) {
  						cpu_percent = maximum_;
  					} else if(metricNameLocal.equalsIgnoreCase("physical_data_read_percent")) {
  						physical_data_read_percent = maximum_;
  					} else if(metricNameLocal.equalsIgnoreCase("log_write_percent")) {
  						log_write_percent = maximum_;
  					} else if(metricNameLocal.equalsIgnoreCase("dtu_consumption_percent")) {
  						dtu_consumption_percent = maximum_;
  					} else if(metricNameLocal.equalsIgnoreCase("storage")) {
  						storage = maximum_;
  					} else if(metricNameLocal.equalsIgnoreCase("workers_percent")) {
  						workers_percent = maximum_;
  					} else if(metricNameLocal.equalsIgnoreCase("sessions_percent")) {
  						sessions_percent = maximum_;
  					} else if(metricNameLocal.equalsIgnoreCase("dtu_limit")) {
  						dtu_limit = maximum_;
  					} else if(metricNameLocal.equalsIgnoreCase("dtu_used")) {
  						dtu_used = maximum_;
  					} else if(metricNameLocal.equalsIgnoreCase("connection_successful")) {
  						connection_successful = total_;
  					} else if(metricNameLocal.equalsIgnoreCase("connection_failed")) {
  						connection_failed = total_;
  					} else if(metricNameLocal.equalsIgnoreCase("blocked_by_firewall")) {
  						blocked_by_firewall = total_;
  					} else if(metricNameLocal.equalsIgnoreCase("deadlock")) {
  						deadlock = total_;
  					} else if(metricNameLocal.equalsIgnoreCase("storage_percent")) {
  						storage_percent = maximum_;
  					} 
  				}
  			}
  			
  			// Caches the limit so that computeMeasures can fall back to it in a poll where
  			// dtu_limit comes back empty.
  			if(dtu_limit != null && dtu_limit != "" && dtu_limit.length() > 0) {
  				dbConstantTable.put(authToken+":"+resGrpName+":"+dbServerName+":"+dbName+"$"+reportingName, dtu_limit);
  			}
  			
			// The field order here must match the indexes read in computeMeasures, where index 0
			// is cpu_percent and index 12 is deadlock.
			dbMetricValue = cpu_percent + "~!~" + physical_data_read_percent+ "~!~"+
							log_write_percent + "~!~" + dtu_consumption_percent+ "~!~"+
							storage + "~!~" + workers_percent+ "~!~"+
							sessions_percent + "~!~" + dtu_limit+ "~!~"+
							dtu_used + "~!~" + connection_successful+ "~!~"+
							connection_failed+ "~!~" + blocked_by_firewall+ "~!~"+
							deadlock+ "~!~" + storage_percent;
			
  		} catch (Exception e) {
  			e.printStackTrace();
  			String exception = EgInstallInfo.getStackTraceAsString(e);
  			logToErrorFile(entity, "Error", exception);
  		}
  		if(isDebugOn) {
			System.out.println("[AzrDatabaseTest]dbMetricValue-->"+dbMetricValue);
		}
  		return dbMetricValue;
  	}
	
	/**
	 * Splits on the literal delimiter, trims each token and keeps empty tokens, including leading
	 * and trailing ones. For example, "a~!~~!~b" gives ["a","","b"] and "a~!~" gives ["a",""].
	 * Null or empty input gives an empty list.
	 */
	public ArrayList myTokenizer(String data, String tokenizer) {
		if(data == null || data.length() == 0) {
			return new ArrayList();
		}
		ArrayList list = new ArrayList();
		int index1 = -1;
		int prevIndex = 0;
		int tokenizer_length = 0;
		try {
			index1 = data.indexOf(tokenizer);
			tokenizer_length = tokenizer.length();
			while (index1 >= 0) {
				list.add(data.substring(prevIndex, index1).trim());
				prevIndex = index1 + tokenizer_length;
				index1 = data.indexOf(tokenizer, prevIndex);
			}
			list.add(data.substring(prevIndex).trim());
		} catch (Exception e) {
			String message = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[CtxXcXAEuemTest_DD] error message ->" + message);
		}
		return list;
	}

    /**
     * Runs a single poll with the command-line arguments and an empty table.
     */
    public static void main(String[] args) {
        AzrDatabaseTest ddObj = new AzrDatabaseTest(args);
        Hashtable curTable = new Hashtable();
        ddObj.computeMeasures(curTable);
    }
}

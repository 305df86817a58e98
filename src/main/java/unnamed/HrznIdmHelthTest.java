/*
 * Polls the /SAAS/API/1.0/REST/system/health endpoint and turns its JSON reply into numeric
 * measures plus one drill-down text line per reportingName. computeMeasures first gets
 * authentication and requires a non-blank access token for reportingName. It then issues a GET and
 * hands the reply text to getIdmHealthDetails, which reads 38 keys through getValueFromObject into
 * a list whose positions computeMeasures depends on. From that list it stores a "~!~"-joined
 * detail line in ddHash for HrznIdmHelthTest_DD and passes a 14-value measure list to
 * addNewMeasure.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;

//The class to generate IDM information test metrics.
public class HrznIdmHelthTest extends HrznIdmTestBase{

	/**
	 * Maps reportingName to its drill-down line; HrznIdmHelthTest_DD reads this table straight
	 * from this object, and an entry stays until overwritten by the next successful run or dropped
	 * by freeTest.
	 */
	public Hashtable ddHash = new Hashtable();

	//Constructor
	public HrznIdmHelthTest (String[] args){
		super(args);
		isNewDynamicInfoTest = true;
	}

	//Resets the drill-down details so the object can be reused.
	public void freeTest(){
		// Swapping in a new table drops every stored line; if this runs before HrznIdmHelthTest_DD
		// reads ddHash, that class finds it empty and returns without uploading.
		ddHash = new Hashtable();
	}
	
	//Compute the measures and collect the information
	public void computeMeasures(Hashtable dataHash){
		try{
			
			// IdmAccessTokenHash is read right after this call; if it is null or lacks
			// reportingName the method ends with no measures and no drill-down line.
			getAuthentication();
			
			if (isDebugOn){
				System.out.println("["+entity+"] IdmAccessTokenHash available: "+(IdmAccessTokenHash != null));
			}

			if (IdmAccessTokenHash == null || (! IdmAccessTokenHash.containsKey(reportingName))){
				return;
			}
			
			String accessToken = (String)IdmAccessTokenHash.get(reportingName);
			if (isDebugOn){
				System.out.println("["+entity+"] accessToken available: "+(accessToken != null));
			}

			// A null or whitespace-only token also ends the run before any HTTP request is made.
			if (accessToken == null || accessToken.trim().length() == 0){
				return;
			}						

			String HEALTH = "/SAAS/API/1.0/REST/system/health";
			
		    // The request goes to the fixed health path with GET; a null or blank reply ends the
		    // run without measures, leaving any earlier ddHash entry in place.
		    String response = executeHttpCmd(HEALTH, "GET");
		    
		    if (response == null || response.trim().length() == 0){
		    	return;
		    }
		    
	    	// getIdmHealthDetails returns null when the reply has no AnalyticsUrl key, and a
	    	// shorter list when parsing fails partway; either case stops here, because indexes 0
	    	// to 37 below must all exist.
	    	ArrayList detailsList = getIdmHealthDetails(response);
	    	if (detailsList == null || detailsList.size() < 38){
	    		return;
	    	}
	    	
			// Each index matches the order in which getIdmHealthDetails appends keys, so adding,
			// removing or reordering a key there shifts every value read here.
			String analyticsUrl = (String)detailsList.get(0);
			String elasticsearchServiceOk = (String)detailsList.get(1);											
			String ehCacheClusterPeers = (String)detailsList.get(2);
			String elasticsearchMasterNode = (String)detailsList.get(3);
			String elasticsearchIndicesCount = (String)detailsList.get(4);
			String elasticsearchDocsCount = (String)detailsList.get(5);
			String auditPollInterval = (String)detailsList.get(6);
			String encryptionServiceVersion = (String)detailsList.get(7);
			String analyticsConnectionOk = (String)detailsList.get(8);
			String encryptionServiceVerified = (String)detailsList.get(9);
			String federationBrokerStatus = (String)detailsList.get(10);
			String serviceReadOnlyMode = (String)detailsList.get(11);
			String elasticsearchUnassignedShards = (String)detailsList.get(12);
			String auditWorkerThreadAlive = (String)detailsList.get(13);
			String buildVersion = (String)detailsList.get(14);
			String auditQueueSize = (String)detailsList.get(15);
			String databaseStatus = (String)detailsList.get(16);
			String hostName = (String)detailsList.get(17);
			String elasticsearchNodesCount = (String)detailsList.get(18);
			String encryptionStatus = (String)detailsList.get(19);
			String federationBrokerOk = (String)detailsList.get(20);
			String encryptionConnectionOk = (String)detailsList.get(21);
			String encryptionServiceImpl = (String)detailsList.get(22);
			String clusterId = (String)detailsList.get(23);
			String ehCacheClusterDiagnostics = (String)detailsList.get(24);
			String elasticsearchNodesList = (String)detailsList.get(25);
			String databaseConnectionOk = (String)detailsList.get(26);
			String elasticsearchHealth = (String)detailsList.get(27);
			String statusDate = (String)detailsList.get(28);
			String clockSyncOk = (String)detailsList.get(29);
			String maintenanceMode = (String)detailsList.get(30);
			String messagingConnectionOk = (String)detailsList.get(31);
			String fipsModeEnabled = (String)detailsList.get(32);
			String serviceVersion = (String)detailsList.get(33);
			String auditQueueSizeThreshold = (String)detailsList.get(34);
			String ipAddress = (String)detailsList.get(35);
			String auditDisabled = (String)detailsList.get(36);
			String allOk = (String)detailsList.get(37);
			
			//Individual details are concatenated in the following order.
			String ddLine = analyticsUrl+"~!~"+hostName+"~!~"+elasticsearchMasterNode+"~!~"+encryptionServiceVersion+"~!~"+encryptionServiceVerified+"~!~"+buildVersion+"~!~"+encryptionServiceImpl+"~!~"+clusterId+"~!~"+elasticsearchNodesList+"~!~"+statusDate+"~!~"+serviceVersion+"~!~"+auditQueueSizeThreshold+"~!~"+ipAddress;
			// The line holds 13 fields; with every key absent from the reply it reads
			// "unknown~!~unknown~!~..." thirteen times, and a later run for the same reportingName
			// replaces it.
			ddHash.put(reportingName, ddLine);
			
			if (isDebugOn){
				System.out.println(" [HrznIdmHelthTest] ddHash --->"+ddHash);
			}
			
			// Each measure starts at -1, which stays when the source value is "unknown" or any
			// text the checks below do not match, so -1 reports a missing or unexpected value.
			double boolean1_dValue = -1;
			double double1_dValue = -1;
			double boolean2_dValue = -1;
			double boolean3_dValue = -1;
			double encryptionStatus_dValue = -1;
			double federationBrokerStatus_dValue = -1;
			double boolean4_dValue = -1;
			double boolean5_dValue = -1;
			double elasticsearchHealth_dValue = -1;
			double clockSyncOk_dValue = -1;
			double maintenanceMode_dValue = -1;
			double boolean6_dValue = -1;
			double boolean7_dValue = -1;
			double boolean8_dValue = -1;
			
			// equalsIgnoreCase makes "TRUE" and "true" both give 1, and "False" give 0; the same
			// true/false-to-1/0 pattern repeats for the other flags below.
			if (elasticsearchServiceOk != null && elasticsearchServiceOk.equalsIgnoreCase("true")){
				boolean1_dValue = 1;
			} else if (elasticsearchServiceOk != null && elasticsearchServiceOk.equalsIgnoreCase("false")){
				boolean1_dValue = 0;
			}

			// Because absent keys arrive as "unknown", not blank, this parse usually still runs
			// and getDoubleValue returns -1 for it; "30" gives 30.0.
			if (auditPollInterval != null && auditPollInterval.trim().length() > 0){
				double1_dValue = getDoubleValue(auditPollInterval.trim());
			}

			if (analyticsConnectionOk != null && analyticsConnectionOk.equalsIgnoreCase("true")){
				boolean2_dValue = 1;
			} else if (analyticsConnectionOk != null && analyticsConnectionOk.equalsIgnoreCase("false")){
				boolean2_dValue = 0;
			}

			if (auditWorkerThreadAlive != null && auditWorkerThreadAlive.equalsIgnoreCase("true")){
				boolean3_dValue = 1;
			} else if (auditWorkerThreadAlive != null && auditWorkerThreadAlive.equalsIgnoreCase("false")){
				boolean3_dValue = 0;
			}

			//'Connection successful' == 1
			//'Connection unSuccessful' == 0
			if (encryptionStatus != null && encryptionStatus.equalsIgnoreCase("Connection successful")){
				encryptionStatus_dValue = 1;
			} else if (encryptionStatus != null && encryptionStatus.equalsIgnoreCase("Connection unSuccessful")){
				encryptionStatus_dValue = 0;
			}

			// This measure comes from the FederationBrokerOk flag, not from the
			// FederationBrokerStatus text read at index 10.
			if (federationBrokerOk != null && federationBrokerOk.equalsIgnoreCase("true")){
				federationBrokerStatus_dValue = 1;
			} else if (federationBrokerOk != null && federationBrokerOk.equalsIgnoreCase("false")){
				federationBrokerStatus_dValue = 0;
			}

			if (encryptionConnectionOk != null && encryptionConnectionOk.equalsIgnoreCase("true")){
				boolean4_dValue = 1;
			} else if (encryptionConnectionOk != null && encryptionConnectionOk.equalsIgnoreCase("false")){
				boolean4_dValue = 0;
			}

			if (databaseConnectionOk != null && databaseConnectionOk.equalsIgnoreCase("true")){
				boolean5_dValue = 1;
			} else if (databaseConnectionOk != null && databaseConnectionOk.equalsIgnoreCase("false")){
				boolean5_dValue = 0;
			}

			//``green`` ==> 3
			//``yellow`` ==> 2
			//``red`` ==> 1
			if (elasticsearchHealth != null && elasticsearchHealth.equalsIgnoreCase("green")){
				elasticsearchHealth_dValue = 3;
			} else if (elasticsearchHealth != null && elasticsearchHealth.equalsIgnoreCase("yellow")){
				elasticsearchHealth_dValue = 2;
			} else if (elasticsearchHealth != null && elasticsearchHealth.equalsIgnoreCase("red")){
				elasticsearchHealth_dValue = 1;
			}

			if (clockSyncOk != null && clockSyncOk.equalsIgnoreCase("true")){
				clockSyncOk_dValue = 1;
			} else if (clockSyncOk != null && clockSyncOk.equalsIgnoreCase("false")){
				clockSyncOk_dValue = 0;
			}

			if (maintenanceMode != null && maintenanceMode.equalsIgnoreCase("true")){
				maintenanceMode_dValue = 1;
			} else if (maintenanceMode != null && maintenanceMode.equalsIgnoreCase("false")){
				maintenanceMode_dValue = 0;
			}			

			if (messagingConnectionOk != null && messagingConnectionOk.equalsIgnoreCase("true")){
				boolean6_dValue = 1;
			} else if (messagingConnectionOk != null && messagingConnectionOk.equalsIgnoreCase("false")){
				boolean6_dValue = 0;
			}			

			if (auditDisabled != null && auditDisabled.equalsIgnoreCase("true")){
				boolean7_dValue = 1;
			} else if (auditDisabled != null && auditDisabled.equalsIgnoreCase("false")){
				boolean7_dValue = 0;
			}			

			if (allOk != null && allOk.equalsIgnoreCase("true")){
				boolean8_dValue = 1;
			} else if (allOk != null && allOk.equalsIgnoreCase("false")){
				boolean8_dValue = 0;
			}
						
			// The order here differs from the extraction order and sets the measure positions:
			// AllOk, ElasticsearchServiceOk, AuditDisabled, AuditPollInterval,
			// AuditWorkerThreadAlive, AnalyticsConnectionOk, EncryptionStatus, FederationBrokerOk,
			// EncryptionConnectionOk, DatabaseConnectionOk, ElasticsearchHealth, ClockSyncOk,
			// MaintenanceMode, MessagingConnectionOk.
			ArrayList measureList = new ArrayList();			
			measureList.add(new Double(boolean8_dValue));
			measureList.add(new Double(boolean1_dValue));
			measureList.add(new Double(boolean7_dValue));
			measureList.add(new Double(double1_dValue));
			measureList.add(new Double(boolean3_dValue));
			measureList.add(new Double(boolean2_dValue));
			measureList.add(new Double(encryptionStatus_dValue));
			measureList.add(new Double(federationBrokerStatus_dValue));
			measureList.add(new Double(boolean4_dValue));
			measureList.add(new Double(boolean5_dValue));
			measureList.add(new Double(elasticsearchHealth_dValue));
			measureList.add(new Double(clockSyncOk_dValue));
			measureList.add(new Double(maintenanceMode_dValue));
			measureList.add(new Double(boolean6_dValue));
			if (isDebugOn){
				System.out.println(" [HrznIdmHelthTest] measureList --->"+measureList);
			}
			addNewMeasure(measureList);
			
		} catch(Exception ex){
			// Any exception in the run is written to the error file under entity and no measures
			// are added, though a ddHash line stored before the failure stays.
			String errorStr = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, errorStr);		
		}
	}
	
	/**
	 * Parses the text as a double, returning -1 for anything Double.parseDouble rejects, e.g.
	 * "unknown" gives -1 and "2.5" gives 2.5.
	 */
	private double getDoubleValue(String dfVal){
		double val = -1;
		try{
			val = Double.parseDouble(dfVal);
		}catch(Exception ex){
			val = -1;
		}
		return val;
	}

	//This API used to get the required element value from the given source json object along with the given element key.
	public String getValueFromObject(JsonObject aJsonObject, String aElementKey){
		// Returns the value of one key as text, with "unknown" standing in for an absent key,
		// blank text, text that is blank once replace removes double quotes, or any exception
		// thrown during conversion, which is also logged.
		String relValue = "unknown";
		try{
			JsonElement myJsonElt = aJsonObject.get(aElementKey);
			if (myJsonElt == null){	return relValue;}
			// Gson's getAsString works on primitive values; when it throws for other element
			// kinds, the catch below turns the result into "unknown".
			relValue = myJsonElt.getAsString();
			if (relValue == null || relValue.trim().length() == 0){return "unknown";}
			// This runs after the blank check, so a value made only of double quotes passes that
			// check and is caught by the second blank check on the next line.
			relValue = replace(relValue, "\"", "");
			if (relValue.trim().length() <= 0) {relValue = "unknown";}
		}catch(Exception e){
			String errorStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errorStr);		
			relValue = "unknown";
		}
		return relValue;
	}


	/**
	 * Parses the health reply and returns its fields as a list of 38 strings in a fixed order,
	 * null when the AnalyticsUrl key is missing, or a shorter list if an exception stops it
	 * partway.
	 */
	private ArrayList getIdmHealthDetails(String aJsonResponse){
		ArrayList healtList = new ArrayList();
		// Declaring every value as "unknown" up front keeps each variable set even if the parse
		// throws before it is assigned.
		String analyticsUrl = "unknown", elasticsearchServiceOk = "unknown", ehCacheClusterPeers = "unknown", elasticsearchMasterNode = "unknown",
				elasticsearchIndicesCount = "unknown", elasticsearchDocsCount = "unknown", auditPollInterval = "unknown", encryptionServiceVersion = "unknown",
				analyticsConnectionOk = "unknown", encryptionServiceVerified = "unknown", federationBrokerStatus = "unknown", serviceReadOnlyMode = "unknown",
				elasticsearchUnassignedShards = "unknown", auditWorkerThreadAlive = "unknown", buildVersion = "unknown", auditQueueSize = "unknown",
				databaseStatus = "unknown", hostName = "unknown", elasticsearchNodesCount = "unknown", encryptionStatus = "unknown", federationBrokerOk = "unknown",
				encryptionConnectionOk = "unknown", encryptionServiceImpl = "unknown", clusterId = "unknown", ehCacheClusterDiagnostics = "unknown",
				elasticsearchNodesList = "unknown", databaseConnectionOk = "unknown", elasticsearchHealth = "unknown", statusDate = "unknown", clockSyncOk = "unknown",
				maintenanceMode = "unknown", messagingConnectionOk = "unknown", fipsModeEnabled = "unknown", serviceVersion = "unknown", auditQueueSizeThreshold = "unknown",
				ipAddress = "unknown", auditDisabled = "unknown", allOk = "unknown";

		try{
			
			JsonParser parser = new JsonParser();
			// A reply that parses to something other than a JSON object fails this cast; the catch
			// then returns the still-empty list, which the caller rejects by size.
			JsonObject jsonObj = (JsonObject) parser.parse(aJsonResponse);
			
			// AnalyticsUrl is the only key required; every other key may be absent and just
			// becomes "unknown".
			if (jsonObj == null || jsonObj.has("AnalyticsUrl") == false){return null;}
			
			// Append order is the contract with computeMeasures: AnalyticsUrl is index 0 and each
			// later add takes the next index, ending with AllOk at 37.
			analyticsUrl = getValueFromObject(jsonObj,"AnalyticsUrl");
			healtList.add(analyticsUrl);
			
			elasticsearchServiceOk = getValueFromObject(jsonObj,"ElasticsearchServiceOk");
			healtList.add(elasticsearchServiceOk);
			
			ehCacheClusterPeers = getValueFromObject(jsonObj,"EhCacheClusterPeers");
			healtList.add(ehCacheClusterPeers);
			
			elasticsearchMasterNode = getValueFromObject(jsonObj,"ElasticsearchMasterNode");
			healtList.add(elasticsearchMasterNode);
			
			elasticsearchIndicesCount = getValueFromObject(jsonObj,"ElasticsearchIndicesCount");
			healtList.add(elasticsearchIndicesCount);
			
			elasticsearchDocsCount = getValueFromObject(jsonObj,"ElasticsearchDocsCount");
			healtList.add(elasticsearchDocsCount);
			
			auditPollInterval = getValueFromObject(jsonObj,"AuditPollInterval");
			healtList.add(auditPollInterval);
			
			encryptionServiceVersion = getValueFromObject(jsonObj,"EncryptionServiceVersion");
			healtList.add(encryptionServiceVersion);
			
			analyticsConnectionOk = getValueFromObject(jsonObj,"AnalyticsConnectionOk");
			healtList.add(analyticsConnectionOk);
			
			encryptionServiceVerified = getValueFromObject(jsonObj,"EncryptionServiceVerified");
			healtList.add(encryptionServiceVerified);
			
			federationBrokerStatus = getValueFromObject(jsonObj,"FederationBrokerStatus");
			healtList.add(federationBrokerStatus);
			
			serviceReadOnlyMode = getValueFromObject(jsonObj,"ServiceReadOnlyMode");
			healtList.add(serviceReadOnlyMode);
			
			elasticsearchUnassignedShards = getValueFromObject(jsonObj,"ElasticsearchUnassignedShards");
			healtList.add(elasticsearchUnassignedShards);
			
			auditWorkerThreadAlive = getValueFromObject(jsonObj,"AuditWorkerThreadAlive");
			healtList.add(auditWorkerThreadAlive);
			
			buildVersion = getValueFromObject(jsonObj,"BuildVersion");
			healtList.add(buildVersion);
			
			auditQueueSize = getValueFromObject(jsonObj,"AuditQueueSize");
			healtList.add(auditQueueSize);
			
			databaseStatus = getValueFromObject(jsonObj,"DatabaseStatus");
			healtList.add(databaseStatus);

			hostName = getValueFromObject(jsonObj,"HostName");
			healtList.add(hostName);

			elasticsearchNodesCount = getValueFromObject(jsonObj,"ElasticsearchNodesCount");
			healtList.add(elasticsearchNodesCount);

			encryptionStatus = getValueFromObject(jsonObj,"EncryptionStatus");
			healtList.add(encryptionStatus);

			federationBrokerOk = getValueFromObject(jsonObj,"FederationBrokerOk");
			healtList.add(federationBrokerOk);

			encryptionConnectionOk = getValueFromObject(jsonObj,"EncryptionConnectionOk");
			healtList.add(encryptionConnectionOk);

			encryptionServiceImpl = getValueFromObject(jsonObj,"EncryptionServiceImpl");
			healtList.add(encryptionServiceImpl);

			clusterId = getValueFromObject(jsonObj,"ClusterId");
			healtList.add(clusterId);

			ehCacheClusterDiagnostics = getValueFromObject(jsonObj,"EhCacheClusterDiagnostics");
			healtList.add(ehCacheClusterDiagnostics);
			
			elasticsearchNodesList = getValueFromObject(jsonObj,"ElasticsearchNodesList");
			healtList.add(elasticsearchNodesList);
			
			databaseConnectionOk = getValueFromObject(jsonObj,"DatabaseConnectionOk");
			healtList.add(databaseConnectionOk);
			
			elasticsearchHealth = getValueFromObject(jsonObj,"ElasticsearchHealth");
			healtList.add(elasticsearchHealth);
			
			statusDate = getValueFromObject(jsonObj,"StatusDate");
			healtList.add(statusDate);
			
			clockSyncOk = getValueFromObject(jsonObj,"ClockSyncOk");
			healtList.add(clockSyncOk);
			
			maintenanceMode = getValueFromObject(jsonObj,"MaintenanceMode");
			healtList.add(maintenanceMode);
			
			messagingConnectionOk = getValueFromObject(jsonObj,"MessagingConnectionOk");
			healtList.add(messagingConnectionOk);
			
			// Gson key lookups are case-sensitive, and this key is the only one starting
			// lowercase, so a reply spelling it another way yields "unknown".
			fipsModeEnabled = getValueFromObject(jsonObj,"fipsModeEnabled");
			healtList.add(fipsModeEnabled);
			
			serviceVersion = getValueFromObject(jsonObj,"ServiceVersion");
			healtList.add(serviceVersion);
			
			auditQueueSizeThreshold = getValueFromObject(jsonObj,"AuditQueueSizeThreshold");
			healtList.add(auditQueueSizeThreshold);
			
			ipAddress = getValueFromObject(jsonObj,"IpAddress");
			healtList.add(ipAddress);
			
			auditDisabled = getValueFromObject(jsonObj,"AuditDisabled");
			healtList.add(auditDisabled);
			
			allOk = getValueFromObject(jsonObj,"AllOk");
			healtList.add(allOk);
		}catch(Exception e){
			String errorStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errorStr);		
		}	
		return healtList;
	}


}

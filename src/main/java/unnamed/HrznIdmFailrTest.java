/*
 * Turns identity-manager audit activity into failure counts. computeMeasures reads the audit table
 * for reportingName and keeps each entry whose code is in the fixed failure list or whose success
 * value is not "true". It files a seven-column row for each kept entry in failedEventHash, under
 * "reportingName:code" for listed codes or "reportingName:FAILED_EVENTS" otherwise. It then uses
 * each bucket's size as a count and hands eleven counts to addNewMeasure. failedEventHash is an
 * instance field that outlives each call, so freeTest must replace it for counts to cover a single
 * run.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HrznIdmFailrTest extends HrznIdmTestBase {
	
	/**
	 * Object to store failed events
	 */
	public Hashtable failedEventHash = new Hashtable();
	/**
	 * Event codes that get a bucket of their own; any other code is recorded only when its success
	 * value isn't "true". The list is static, so it is shared by every instance and appended to by
	 * each constructor call.
	 */
	private static ArrayList failedEventList = new ArrayList();
	
	public HrznIdmFailrTest(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;

		failedEventList.add("CONNECTOR_UNREACHABLE");
		failedEventList.add("DIRECTORY_SYNC_FAILURE");
		failedEventList.add("IDP_DISCOVERY_FAILURE");
		failedEventList.add("LAUNCH_ERROR");
		failedEventList.add("LOGIN_ERROR");
		failedEventList.add("PASSWORD_LOCKOUT");
		failedEventList.add("PASSWORD_RESET");
		failedEventList.add("REDIRECT_DENIED");
		failedEventList.add("TLS_CONNECTION_FAILED");
		failedEventList.add("TLS_CONNECTION_DROPPED");

	}

	@Override
	public void freeTest() {
		// A fresh table makes the next computeMeasures count from zero; otherwise rows from
		// earlier calls stay in the buckets and inflate every size taken below.
		failedEventHash = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable hash) {
		try {			
			collectAuditLogActivity();
			System.out.println("[" + entity + "] IdmAuditActivityHash --->" + IdmAuditActivityHash);
			
			// Returning here skips addNewMeasure, so no measures are reported for this period.
			if (IdmAuditActivityHash == null || !IdmAuditActivityHash.containsKey(reportingName)) {
				System.err.println("[" + entity + "] IDM audit activity hash is not available or empty for " + reportingName + ", hence so return!");
				return;
			}

			// Inner table maps an event code to a JsonArray of audit entries.
			Hashtable hshInfo = (Hashtable) IdmAuditActivityHash.get(reportingName);
			
			if (hshInfo == null || hshInfo.size() == 0) {
				System.err.println("[" + entity + "] There is no any launch activity happened during last measurement period, hence so return!");
				return;
			}

			Enumeration hshKey = hshInfo.keys();

			while (hshKey.hasMoreElements()) {
				String code = (String) hshKey.nextElement();
				if (code == null || code.trim().length() == 0) {
					continue;
				}

				code = code.trim();
				// The lookup uses the trimmed code, so this finds an array only when the stored
				// key has no surrounding spaces.
				JsonArray jsonArr = (JsonArray) hshInfo.get(code);
				if(isDebugOn){
					System.out.println("[" + entity + "] jsonArr--->" + jsonArr);
				}
				
				if (jsonArr == null || jsonArr.size() == 0) {
					continue;
				}

				int n = jsonArr.size();

				JsonObject jsonObj = null;

				String userName = null;
				String clientIp = null;
				String resource = null;
				String launchTime = null;
				String deviceType = null;
				String resourceType = null;
				String status = "N/A";

				for (int i = 0; i < n; i++) {
					jsonObj = (JsonObject) jsonArr.get(i);

					if (jsonObj == null) {
						continue;
					}

					userName = getStringFromJson(jsonObj, "domainName");
					clientIp = getStringFromJson(jsonObj, "sourceIp");
					resource = getStringFromJson(jsonObj, "objectName");
					launchTime = getStringFromJson(jsonObj, "dateAndTime");
					JsonObject valuesJsonObj = getJsonObject(jsonObj.get("values"));

					// Entries without a values object or a non-blank timestamp are dropped before
					// any counting.
					if (valuesJsonObj == null || launchTime == null || launchTime.trim().length() == 0) {
						continue;
					} 
					
					deviceType = getStringFromJson(valuesJsonObj, "deviceType");
					resourceType = getStringFromJson(valuesJsonObj, "resourceType");
					String success = getStringFromJson(valuesJsonObj, "success");
					// Reset for each entry so that a failure message from an earlier entry doesn't
					// carry over.
					status = "N/A";
					
					// Example: code LOGIN_ERROR with success "true" is kept because the code is
					// listed; an unlisted code with success "false" is kept because it failed; an
					// unlisted code with "true" is skipped.
					if(failedEventList.contains(code) || !success.equalsIgnoreCase("true")){
					
						// Only an explicit "false" supplies a message; a listed code whose success
						// is "true" or any other value keeps "N/A".
						if(success.equalsIgnoreCase("false")){
							if(valuesJsonObj.has("failureMessage")){
								String msg = getStringFromJson(valuesJsonObj, "failureMessage");
								if(msg!=null && msg.trim().length()>0){
									status = msg.trim();
								}
							}
						}

						// Row columns are time, user, client IP, device type, resource, resource
						// type and status, in that order.
						ArrayList tempList = new ArrayList();
						tempList.add(launchTime);
						tempList.add(userName);
						tempList.add(clientIp);
						tempList.add(deviceType);
						tempList.add(resource);
						tempList.add(resourceType);
						tempList.add(status);
						
						// Listed codes go only to their own bucket and never also to
						// FAILED_EVENTS.
						if (failedEventList.contains(code)) {
							ArrayList codeList = (ArrayList) failedEventHash.get(reportingName + ":" + code);
							if (codeList == null) {
								codeList = new ArrayList();
							}
							codeList.add(tempList);
							failedEventHash.put(reportingName + ":" + code, codeList);
						}else{
							ArrayList codeList = (ArrayList) failedEventHash.get(reportingName + ":" + "FAILED_EVENTS");
							if(codeList == null){
								codeList = new ArrayList();
							}
							codeList.add(tempList);
							failedEventHash.put(reportingName+":"+"FAILED_EVENTS", codeList);
						}
					}
				}
			}
			
			if(isDebugOn){
				System.out.println("[" + entity + "] failedEventHash--->" + failedEventHash);
			}
			
			Enumeration failedEvents = failedEventHash.keys();
			double CONNECTOR_UNREACHABLE = 0.0;
			double DIRECTORY_SYNC_FAILURE = 0.0;
			double IDP_DISCOVERY_FAILURE = 0.0;
			double LAUNCH_ERROR = 0.0;
			double LOGIN_ERROR = 0.0;
			double PASSWORD_LOCKOUT = 0.0;
			double PASSWORD_RESET = 0.0;
			double REDIRECT_DENIED = 0.0;
			double TLS_CONNECTION_FAILED = 0.0;
			double TLS_CONNECTION_DROPPED =0.0;
			double SUCCESSFUL_EVENTS = 0.0;
			double FAILED_EVENTS = 0.0;
			
			while(failedEvents.hasMoreElements()) {
				
				String event = (String)failedEvents.nextElement();
				
				if(event ==  null || event.trim().length()==0){
					continue;
				}
				
				event = event.trim();
				// Shadows the static code list and holds the rows filed under one bucket key.
				ArrayList failedEventList = (ArrayList) failedEventHash.get(event);
				
				if(failedEventList == null || failedEventList.size() == 0){
				   continue;
				}
				
				// Each count is the bucket's row count; for example, three LOGIN_ERROR rows give
				// LOGIN_ERROR = 3.0. Keys with another reportingName prefix match no branch and
				// are not counted.
				if(event.equalsIgnoreCase(reportingName + ":" + "CONNECTOR_UNREACHABLE")){
					CONNECTOR_UNREACHABLE = failedEventList.size();
				}else if(event.equalsIgnoreCase(reportingName + ":" + "DIRECTORY_SYNC_FAILURE")){
					DIRECTORY_SYNC_FAILURE = failedEventList.size();
				}else if(event.equalsIgnoreCase(reportingName + ":" + "IDP_DISCOVERY_FAILURE")){
					IDP_DISCOVERY_FAILURE = failedEventList.size();
				}else if(event.equalsIgnoreCase(reportingName + ":" + "LAUNCH_ERROR")){
					LAUNCH_ERROR = failedEventList.size();
				}else if(event.equalsIgnoreCase(reportingName + ":" + "LOGIN_ERROR")){
					LOGIN_ERROR = failedEventList.size();
				}else if(event.equalsIgnoreCase(reportingName + ":" + "PASSWORD_LOCKOUT")){
					PASSWORD_LOCKOUT = failedEventList.size();
				}else if(event.equalsIgnoreCase(reportingName + ":" + "PASSWORD_RESET")){
					PASSWORD_RESET = failedEventList.size();
				}else if(event.equalsIgnoreCase(reportingName + ":" + "REDIRECT_DENIED")){
					REDIRECT_DENIED = failedEventList.size();
				}else if(event.equalsIgnoreCase(reportingName + ":" + "TLS_CONNECTION_FAILED")){
					TLS_CONNECTION_FAILED = failedEventList.size();
				}else if(event.equalsIgnoreCase(reportingName + ":" + "TLS_CONNECTION_DROPPED")){
					TLS_CONNECTION_DROPPED = failedEventList.size();
				}else if(event.equalsIgnoreCase(reportingName + ":" + "FAILED_EVENTS")){
					FAILED_EVENTS = failedEventList.size();
				}
				
			}

			// The eleven values are passed in this order, which differs from the code list in the
			// constructor, and FAILED_EVENTS comes last.
			ArrayList measures = new ArrayList();
			measures.add(new Double(LAUNCH_ERROR));
			measures.add(new Double(LOGIN_ERROR));
			measures.add(new Double(DIRECTORY_SYNC_FAILURE));
			measures.add(new Double(IDP_DISCOVERY_FAILURE));
			measures.add(new Double(CONNECTOR_UNREACHABLE));
			measures.add(new Double(PASSWORD_LOCKOUT));
			measures.add(new Double(PASSWORD_RESET));
			measures.add(new Double(REDIRECT_DENIED));
			measures.add(new Double(TLS_CONNECTION_FAILED));
			measures.add(new Double(TLS_CONNECTION_DROPPED));
			measures.add(new Double(FAILED_EVENTS));
			
			addNewMeasure(measures);
		} catch (Exception er) {
			// Any exception in the run is written to the error file, and in that case
			// addNewMeasure is not reached for this call.
			String stackTraceStr = EgInstallInfo.getStackTraceAsString(er);
			logToErrorFile("ERROR", entity, stackTraceStr);
		}
	}
}

/*
 * Collects Azure AD directory roles for one reporting name and turns them into three measures:
 * roles seen, roles with members, and roles whose member list came back empty. computeMeasures
 * fetches the role list through connectHttpClientAndExecuteCmdForAAD and flattens it with
 * parseJsonObject into "~!~"-joined lines. It then calls the members endpoint once per role and
 * lets parseMemberJson sort each role into the assigned or unassigned list. The resulting lines
 * stay in three public hashtables keyed by reportingName, which AzrADDrctryRlTest_DD reads after
 * the run, and freeTest replaces all three with empty tables.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Hashtable;

public class AzrADDrctryRlTest extends AzureARMTestBase {

	public AzrADDrctryRlTest(String args[]) {	
		super(args);
		setMeasureCount(measureCount); 
		isNewDynamicInfoTest = true;
	}
	/**
	 * Keyed by reportingName, it holds the ArrayList of role lines from the last run that found
	 * roles. Unlike the other two tables, computeMeasures never recreates it, so an early return
	 * keeps the previous entry until freeTest runs.
	 */
	public java.util.Hashtable directoryDDHash = new java.util.Hashtable();
	/**
	 * Maps reportingName to one line per member, role~!~type~!~id~!~displayName, as built by
	 * parseMemberJson.
	 */
	public java.util.Hashtable assignedRoleHash = new java.util.Hashtable();
	/**
	 * Maps reportingName to the display names of roles whose member array came back empty.
	 */
	public java.util.Hashtable unAssignedRoleHash = new java.util.Hashtable();
	public void freeTest() {
		directoryDDHash = new java.util.Hashtable();
		assignedRoleHash = new java.util.Hashtable();
		unAssignedRoleHash = new java.util.Hashtable();
	}

	/**
	 * Builds the measure vector of total, assigned and unassigned role counts. For example, take
	 * three roles where A lists two members, B returns an empty value array and C's member request
	 * returns nothing. That gives 3, 1, 1, with two lines for A in assignedRoleHash, and C is
	 * counted in the total only. Any exception is logged and no measure is added for the run.
	 */
	public void computeMeasures(Hashtable serverConstants) {
		assignedRoleHash = new java.util.Hashtable();
		unAssignedRoleHash = new java.util.Hashtable();
		double totalRolesCount = -5,assignedRoleCount = 0,unAssignedRoleCount = 0;
			
		java.util.ArrayList al_assignedRoles = new java.util.ArrayList();
		java.util.ArrayList al_unAssignedRoles = new java.util.ArrayList();
		java.util.ArrayList al_roles = new java.util.ArrayList();
		java.util.ArrayList roleMemberInfo = new java.util.ArrayList();

		try{						
			//Get authorisation
			getAuthendicationForAAD();
			
			//Get the access token of the reporting name from the access token Hashtable
			String reportingName = "";
			// The local reportingName holds the value stored under this.reportingName in
			// AzureAccessTokenHashForAAD. A missing or blank value ends the run without adding a
			// measure.
			if(AzureAccessTokenHashForAAD != null && AzureAccessTokenHashForAAD.containsKey(this.reportingName)){
				reportingName = (String)AzureAccessTokenHashForAAD.get(this.reportingName);	
			} else 
				return;
				
			if(reportingName == null || reportingName.trim().length() == 0) return;
			
			//Get all the AD directory roles
			String directoryOutStr = connectHttpClientAndExecuteCmdForAAD("directoryRoles");
			// No role list means no measure for this run at all, not a zero measure.
			if(directoryOutStr == null || directoryOutStr.trim().length() == 0) {
				if(isDebugOn)
					System.out.println("["+this.entity+"] directoryOutStr is null or empty. So return!");
				return;
			}
						
			directoryOutStr = directoryOutStr.trim();
			if(isDebugOn)
			System.out.println("["+this.entity+"] directoryOutStr: "+directoryOutStr);

			//directoryStr format is id, displayName, roleTemplateId, description
			java.util.ArrayList directoryInfo = parseJsonObject(directoryOutStr);	
			if(directoryInfo == null || directoryInfo.size() == 0) return;
			
			//Get Directory Role Assigned member details
			int len = directoryInfo.size();
			String directoryInfoLine = null;
			for(int i=0 ; i < len ; i++){
				directoryInfoLine = (String)directoryInfo.get(i);
				if(directoryInfoLine == null | directoryInfoLine.trim().length() == 0) continue;
				directoryInfoLine = directoryInfoLine.trim();
				
				// Fields come back in the order parseJsonObject wrote them. A line with fewer than
				// four fields is skipped, so it is neither counted nor queried for members.
				java.util.ArrayList al_directoryLine = myTokenizer(directoryInfoLine, "~!~");
				if(al_directoryLine == null || al_directoryLine.size() < 4) continue;
				
				String id = (String)al_directoryLine.get(0);
				if(id == null || id.trim().length() == 0) continue;
				id = id.trim();
				
				String displayName = (String)al_directoryLine.get(1);
				displayName = displayName.trim();
				String selApi = "directoryRoles/"+id+"/members";
				// This makes one extra request per role. When it yields nothing, the role still
				// counts toward the total but toward neither assigned nor unassigned.
				String membersStr = connectHttpClientAndExecuteCmdForAAD(selApi);
				if(membersStr != null && membersStr.trim().length() > 0){
					membersStr = membersStr.trim();
					if(isDebugOn)
					System.out.println("["+this.entity+"] membersStr: "+membersStr);
					
					//Parse JSON object for Directory Role Assigned memeber details
					parseMemberJson(membersStr,displayName, al_assignedRoles, al_unAssignedRoles,roleMemberInfo);
				} else {
					if(isDebugOn)
					System.out.println("["+this.entity+"] membersStr is null or empty. So directory members detail will not provide!");
				}
				// The line is added after the member lookup whatever its outcome, so the total
				// covers every role line that passed the checks above.
				al_roles.add(directoryInfoLine);
			}
												
			if(al_roles != null && al_roles.size() > 0 ) {
				totalRolesCount = al_roles.size();				
				directoryDDHash.put(this.reportingName,al_roles);	
			} else {
				// This is reached only when every directory line was skipped, and the other two
				// counts then take the same -5 the total starts with.
				totalRolesCount = 0;
				assignedRoleCount = -5;
				unAssignedRoleCount = -5;
			}
			
			
			// The assigned count is a number of roles, but the stored list holds one line per
			// member, so the two sizes usually differ.
			if(al_assignedRoles != null && al_assignedRoles.size() > 0 ) {
				assignedRoleCount = al_assignedRoles.size();
				assignedRoleHash.put(this.reportingName,roleMemberInfo);
			}
					
			if(al_unAssignedRoles != null && al_unAssignedRoles.size() > 0 ) {
				unAssignedRoleCount = al_unAssignedRoles.size();
				unAssignedRoleHash.put(this.reportingName,al_unAssignedRoles);	
			}	
			
			java.util.ArrayList measureVector = new java.util.ArrayList();
			measureVector.add(new Double(totalRolesCount));
			measureVector.add(new Double(assignedRoleCount));
			measureVector.add(new Double(unAssignedRoleCount));
			addNewMeasure(measureVector);
		}catch(Exception e){
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",this.entity,errMsg);
		}					
	} 

	/**
	 * Parses a number and returns 0 for null or blank input. When Double.parseDouble rejects the
	 * text and it contains a comma, commas become dots before a retry, so "3,5" gives 3.5.
	 * Otherwise dots are swapped for commas before the retry. If the retry also fails, the stack
	 * trace is printed and 0 is returned.
	 */
	public double getDoubleValueForBill(String bytesVal){
	 	if(bytesVal == null || bytesVal.trim().length() == 0) return 0d;		 	
	 	double val = 0d;
	 	try { 
	 	 val = Double.parseDouble(bytesVal);
	 	} catch (Exception e){
	 		//Retry with the other decimal separator
	 		if(bytesVal.indexOf(",") >= 0){
	 			String dblStr = bytesVal.replace(',','.');
	 			try{
	 				val = Double.parseDouble(dblStr);
	 			} catch(Exception e1){
	 				e1.printStackTrace();
	 			}
	 		} else {
	 			String dblStr = bytesVal.replace('.',',');
	 			try{
	 				val = Double.parseDouble(dblStr);
	 			} catch(Exception e1){
	 				e1.printStackTrace();
	 			}
	 		}
	 	}
		return val;
	}

//Suppress warning for local variables
@SuppressWarnings("unused")

	private java.util.ArrayList parseJsonObject(String jsonDirectoryStr){
		// Turns a role list of the form {"value":[...]} into one
		// id~!~displayName~!~roleTemplateId~!~description line per element that has an id. A null
		// parse or a missing or empty value array yields an empty list.
		java.util.ArrayList al_directoryInfo = new java.util.ArrayList();		
	    try{
			JsonObject jsonObj = getParsedJsonObject(jsonDirectoryStr);
			if(jsonObj == null){ 
				return new java.util.ArrayList();
			}
			
			if(jsonObj.has("value")){
				// A value that isn't an array throws ClassCastException, which the catch below
				// logs, and whatever lines were built so far are returned.
				JsonArray arr = (JsonArray)jsonObj.get("value");
				
				if(arr == null || arr.size() == 0)
					return new java.util.ArrayList();
					
				int len = arr.size();
				String id = "", displayName = "", roleTemplateId = "", description = "";
				
				for(int i=0; i < len; i++){
					JsonObject tmpJson = (JsonObject)arr.get(i);
					if(tmpJson == null) continue;
					id = ""; displayName = ""; roleTemplateId = ""; description = "";
					
					if(tmpJson.has("id")){
						// toString on a Gson string element keeps its JSON quotes, so replace
						// strips every double quote, turning "\"Reader\"" into Reader. A JSON null
						// becomes the text null.
						id = tmpJson.get("id").toString();
						id = replace(id, "\"","");
						id = id.trim();
						
						// These three keys are read without has checks. If one is missing, get
						// returns null and toString throws, and the catch ends parsing, so later
						// roles in the array are dropped.
						displayName = tmpJson.get("displayName").toString();
						displayName = replace(displayName, "\"","");
						displayName = displayName.trim();
						
						roleTemplateId = tmpJson.get("roleTemplateId").toString();
						roleTemplateId = replace(roleTemplateId, "\"","");
						roleTemplateId = roleTemplateId.trim();
						
						description = tmpJson.get("description").toString();
						description = replace(description, "\"","");
						description = description.trim();
						
						String line = id + "~!~" + displayName + "~!~" + roleTemplateId + "~!~" + description;
						al_directoryInfo.add(line);
					}
				}
			}
	    }catch(Exception e){
	    	String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",this.entity,errMsg);
	    }	    
		if(isDebugOn)
		System.out.println("[AzrADDrctryRlTest] directory details outList--->" + al_directoryInfo);
		return al_directoryInfo;	
	}
	
		
	// @odata.type
	//------------------
	//microsoft.graph.user  - (user)
	//microsoft.graph.group - (group)
	//microsoft.graph.servicePrincipal - (servicePrincipal)	
//Suppress warning for local variables
@SuppressWarnings("unused")

	private java.util.ArrayList parseMemberJson(String jsonObjectMemberStr, String roleDisplayName,java.util.ArrayList al_assignedRoles,java.util.ArrayList al_unAssignedRoles, java.util.ArrayList roleMemberInfo){
		// Sorts one role by its member response. An empty value array adds roleDisplayName to
		// al_unAssignedRoles, while a non-empty one appends a line per member to roleMemberInfo
		// and then adds the role to al_assignedRoles. Results travel only through these
		// caller-owned lists, and the returned list stays empty. A null parse or a missing value
		// key leaves the role in neither list.
		java.util.ArrayList al_memberInfo = new java.util.ArrayList();
		java.util.ArrayList assignedMembers = new java.util.ArrayList();
		java.util.ArrayList unAssignedMembers = new java.util.ArrayList();
	    try{
			JsonObject jsonObj = getParsedJsonObject(jsonObjectMemberStr);
			if(jsonObj == null){ 
				return new java.util.ArrayList();
			}
			
			if(jsonObj.has("value")){
				JsonArray arr = (JsonArray)jsonObj.get("value");
				
				if(arr == null) 
					return new java.util.ArrayList();
				
				//This is different case if the value array is not null but it is a empty array. It signifies
				//the Role does not have members or assigned.
				if(arr != null && arr.size() == 0){ 
					al_unAssignedRoles.add(roleDisplayName);
					return new java.util.ArrayList();
				}
					
				int len = arr.size();
				String id = "", displayName = "", type = "", odataType = "";
				
				for(int i=0; i < len; i++){
					JsonObject tmpJson = (JsonObject)arr.get(i);
					if(tmpJson == null) continue;
					id = ""; displayName = ""; type = ""; odataType = "";
					
					if(tmpJson.has("id")){
						// For example, "#microsoft.graph.servicePrincipal" matches neither check
						// below, so type takes the text after the last dot, servicePrincipal.
						odataType = tmpJson.get("@odata.type").toString();
						odataType = replace(odataType, "\"","");
						
						if(odataType.indexOf("microsoft.graph.user") > -1) 
							type = "User";
						else if(odataType.indexOf("microsoft.graph.group") > -1) 
							type = "Group";
						else 
							type = odataType.substring(odataType.lastIndexOf(".") + 1);
					
						// An exception at any member, such as a missing displayName, skips adding
						// the role to al_assignedRoles. Lines already added to roleMemberInfo
						// remain.
						id = tmpJson.get("id").toString();
						id = replace(id, "\"","");
						
						displayName = tmpJson.get("displayName").toString();
						displayName = replace(displayName, "\"","");
						
						String line = "";
						line = roleDisplayName + "~!~" +  type + "~!~" + id + "~!~" + displayName;
						
						//Suppose there are two members in role then there will be two entry in memberinfo list(line means 
						//the line till now)
						roleMemberInfo.add(line);
					}
				}				
				//Add to assigned member list
				al_assignedRoles.add(roleDisplayName);
			}
	    }catch(Exception e){
	    	String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",this.entity,errMsg);
	    }
		if(isDebugOn)
		System.out.println("[AzrADDrctryRlTest] outList--->" + al_memberInfo);
		return al_memberInfo;	
	}
	
}

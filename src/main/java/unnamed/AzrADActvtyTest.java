/*
 * Turns the audit-log lines held for one tenant into per-activity counts and per-activity lists of
 * lines. computeMeasures calls collectAuditLogActivity and reads the list stored under
 * reportingName in AzureADAuditLogHash. It splits each "~!~"-delimited line, keeps a reordered
 * copy and groups these copies by their category column. Each recognised category name, matched
 * ignoring case, is then mapped to one counter and one activityLogHashDD key, and the counters go
 * in a fixed order into a list of 69 Doubles passed to addNewMeasure. activityLogHashDD is
 * replaced by an empty table at the start of every computeMeasures call and by freeTest, so it
 * holds only lines from the latest run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Depends on inherited state being in place before computeMeasures runs: reportingName selects the
 * tenant's entry and prefixes every activityLogHashDD key, entity and isDebugOn shape the logging,
 * and AzureADAuditLogHash is read right after collectAuditLogActivity is called.
 */
public class AzrADActvtyTest extends AzureAADTestBase {

    /**
     * Keys are reportingName plus a colon and a fixed suffix such as ":AddUser" or ":deleteGroup",
     * and each value is the list of reordered audit lines behind the matching count. A key is
     * present only when its category had at least one line in the current run, so a missing key
     * corresponds to a count left at -5.
     */
    public Hashtable activityLogHashDD = new Hashtable();  //for DD data

    //------------------------------------------------------
    // Constructor
    //------------------------------------------------------
    public AzrADActvtyTest(final String[] args) {
        // The superclass is built from the same arguments first, so the inherited fields used
        // below, measureCount among them, exist before they are read.
        super( args);
		setMeasureCount( measureCount);

        // Set once per instance here and never changed again in this class.
        isNewDynamicInfoTest = true;
    }

	/*** free resources ***/
    public void freeTest() {
		// A new empty table is assigned rather than clearing the old one, so any caller still
		// holding the previous table keeps its contents while this object drops its reference.
		activityLogHashDD = new Hashtable(); //for freeing memory
    }


    /**
     * Control runs in three stages: collect and fetch the tenant's lines, group reordered copies
     * by category, then map known categories to counters and detail lists before publishing. The
     * activityLogHash_Main argument is not read anywhere in the body. Every early return happens
     * before addNewMeasure, so a tenant with no lines publishes no measure list at all.
     */
    public void computeMeasures(final Hashtable activityLogHash_Main){

		// Reset first so entries from an earlier call cannot survive into this one, including when
		// the method returns early because the tenant has no data.
		activityLogHashDD = new Hashtable(); 

        try{
			// Must run before the lookup below, because AzureADAuditLogHash is read straight after
			// it and no other step in this method fills it.
			collectAuditLogActivity();

			if(isDebugOn) System.out.println("[AzrADActvtyTest] AzureADAuditLogHash --->" + AzureADAuditLogHash);

			//now check whether for this tenant we have audit log data
			if(AzureADAuditLogHash == null || ! AzureADAuditLogHash.containsKey(reportingName))
				return;			

			// The value is cast to ArrayList, so an entry of any other type throws
			// ClassCastException, which the catch block at the end logs.
			ArrayList auditLogList = (ArrayList)AzureADAuditLogHash.get(reportingName);
			if(isDebugOn) System.out.println("[AzrADActvtyTest] auditLogList --->" + auditLogList);

			// A null or empty list ends the run with activityLogHashDD still empty and no measures
			// added.
			if(auditLogList == null || auditLogList.size() == 0)
				return;
	
			//group the audit lines by category
			Hashtable activityHash = new Hashtable();
				
			// The size is read once; the list is not modified inside the loop.
			int auditLogSize = auditLogList.size();
			for(int i = 0; i < auditLogSize; i++){
				String auditLine = (String)auditLogList.get(i);

				// Blank or whitespace-only entries are skipped rather than counted under any
				// category.
				if(auditLine == null || auditLine.trim().length() == 0)
					continue;

				//each line is delimited by "~!~" and needs at least 11 columns
				ArrayList arr = myTokenizer(auditLine.trim(), "~!~");
				// Lines yielding fewer than 11 tokens are dropped silently. Tokens past index 10
				// are ignored, so a line with 12 columns is handled exactly like one with 11.
				if(arr == null || arr.size() < 11)
					continue;

				// Column 0 is read but left out of the rebuilt line, so stored detail lines carry
				// 10 fields, not 11.
				String tenantName = (String)arr.get(0);
				String activityDate = (String)arr.get(1);
				String category = (String)arr.get(2);
			
				// A line with an empty category cannot be grouped, because Hashtable rejects null
				// keys and a blank key would match none of the branches below.
				if(category == null || category.trim().length() == 0)
					continue;

				// Grouping keys are trimmed but keep their case, so "Add group" and "add group"
				// become separate keys here and are only brought together by the case-insensitive
				// matching later.
				category = category.trim();  //Category
				String operationName = (String)arr.get(3); //Activity
				String resultStatus = (String)arr.get(4); //resultStatus
				String loggedByService = (String)arr.get(5); //loggedByService
				String targetResources = (String)arr.get(6); //targetResources
				String actorId = (String)arr.get(7); //actorId
				String actorDisplayName = (String)arr.get(8); //actorDisplayName
				String additionalDetails = (String)arr.get(9); //additionalDetails
				// The rebuilt line puts column 1, then column 10, then column 3 and column 2, then
				// columns 4 through 9. For example, tokens [T, D1, Add group, Op, ok, Svc, Tgt,
				// A1, N1, Det, D2] give "D1~!~D2~!~Op~!~Add
				// group~!~ok~!~Svc~!~Tgt~!~A1~!~N1~!~Det" under the key "Add group".
				String activityDate2 = (String)arr.get(10); //activityDate2
	
				//rebuild the line with the columns reordered
				String value = activityDate + "~!~" + activityDate2 + "~!~" + operationName + "~!~" + category + "~!~" + resultStatus + "~!~" + loggedByService + "~!~" + targetResources + "~!~" + actorId + "~!~" + actorDisplayName + "~!~" + additionalDetails;

				// The first line of a category creates its list; later lines of the same trimmed
				// category append to it, keeping input order within each category.
				ArrayList activityArr = (ArrayList)activityHash.get(category);
				if(activityArr == null)
					activityArr = new ArrayList();

				activityArr.add(value);
				// The put is what stores a newly created list; for an existing list it rewrites
				// the same reference. Every list in activityHash therefore has at least one
				// element.
				activityHash.put(category, activityArr);  //Category
			}

			if(isDebugOn) System.out.println("[" + entity + "] activityHash--->" + activityHash);

            // Every counter starts at -5 and is replaced only when its category is present.
            // Because grouped lists are never empty, a reported count is either -5 or at least 1,
            // never 0.
            double addCount = -5;
            double deleteUserCount = -5;
            double updateCount = -5;
            double restoreUserCount = -5;
            double disableAccCount = -5;
            double changeLicsCount = -5;
            double changePassCount = -5;
         
            double resetUserPassCount = -5;
            double setForcePassCount = -5;
            double completePasswdRegCount = -5;
            double completeStrngAuthCount = -5;
            double createAppPasswordCount = -5;
            double deleteAppPasswordCount = -5;
			double adminTempPwdGenCount = -5;
			double addApplicationCount = -5;
            double deleteApplicationCount = -5;
            double updateAppCount = -5;
            double restoreAppCount = -5;
            double addServicePrincipalCount = -5;
            double addSrvcPrncplCrdCount = -5;
            double updateSrvcPrncplCount = -5;
            double removeSrvcPrncplCount = -5;
            double removeSrvcPrncplCrdntCount = -5;
            double addGroupCount = -5;
            double addGrpSetCount = -5;
            double deleteGroupCount = -5;
            double deleteGroupSetCount = -5;
            double updateGroupCount = -5;
            double updateGroupSetCount = -5;
            double restoreGroupCount = -5;
            double startApplyingGroupLicCount = -5;
            double finishApplyingGroupLicCount = -5;
            double setGroupLicCount = -5;
            double triggerGroupLicCount = -5;
            double addPolicyCount = -5;
            double addPolicyAppCount = -5;
            double addPolicySrvcPrncplCount = -5;
            double deletePolicyCount = -5;
            double updatePolicyCount = -5;
         
         
          double addRoleDefnCount=-5;
          double addRoleAsgnmntCount=-5;
          double addEligbMmbrCount=-5;
          double addRoleCount=-5;
          double deleteRoleDefnCount=-5;
          double removeEligbMmbrCount=-5;
          double removeRoleAsgnmntCount=-5;
          double removeScopedMmbrCount=-5;
          double updateRoleCount=-5;
          double updateRoleDefnCount=-5;
          double addOwnerPolicyCount=-5;
          double addOwnerAppCount=-5;
          double addOwnerGroupCount=-5;
          double addOwnerSrvcPrncpleCount=-5;
          double removeOwnerGroupCount=-5;
          double removeOwnerPolicyCount=-5;
          double removeOwnerAppCount=-5;
          double removeOwnerSrvcPrncpleCount=-5;
          double removeMemberGroupCount=-5;
          double removeMemberRoleCount=-5;
          double removeMembrAdminUnitCount=-5;
          double addMembrRoleCount=-5;
          double addMembrGroupCount=-5;
          double addMembrAdminUnitCount=-5;
         
          double addAppRoleAsgnmntSrvcPrncplCount=-5;
          double addAppRoleAsgnmntUserCount=-5;
          double addAppRoleAsgnmntGroupCount=-5;
          double removeAppRoleAsgnmntSrvcPrnclCount=-5;
          double removeAppRoleAsgnmntUserCount=-5;
          double removeAppRoleAsgnmntGroupCount=-5;			


			// Reused by every branch; it always points to the grouped list of the category
			// currently being examined.
			ArrayList tempArr = null;

			// Hashtable enumeration order is unspecified, so when several grouped keys feed one
			// merged list, the order of lines within it can differ between runs, though the
			// resulting count does not.
			Enumeration categoryEnum = activityHash.keys();
			while(categoryEnum.hasMoreElements()){
				String category = (String)categoryEnum.nextElement();
				
				if(category == null || category.trim().length() == 0)
					continue;

                //--- account measures ---
				category = category.trim();

                // Most branches follow this pattern: the count is the size of the grouped list,
                // and that same list object is stored under the branch's own activityLogHashDD
                // key. Categories matching no branch are ignored, so they reach neither the counts
                // nor activityLogHashDD.
                if(category.equalsIgnoreCase("Add User")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                        addCount = tempArr.size();
						activityLogHashDD.put(reportingName + ":AddUser", tempArr);
					}
                } else if(category.equalsIgnoreCase("Delete user") || category.equalsIgnoreCase("Hard Delete user")){
                    // Two category names feed one measure here. Each matching key appends to the
                    // list already stored, so the count is the combined size; for example 3
                    // "Delete user" lines and 2 "Hard Delete user" lines give 5 whichever key is
                    // enumerated first.
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                    	// A fresh list is created on first use instead of storing tempArr
                    	// directly, so the addAll for the second name cannot grow the grouped list
                    	// belonging to the first.
                    	ArrayList tempList = (ArrayList)activityLogHashDD.get(reportingName + ":deleteUser");
                        if(tempList == null)
                       		tempList = new ArrayList();

						tempList.addAll(tempArr);
						activityLogHashDD.put(reportingName + ":deleteUser", tempList);
                    	deleteUserCount = tempList.size();
                    }
                } else if(category.equalsIgnoreCase("Update user")){
                    // Only one name maps here, yet the merge pattern is used, so keys that differ
                    // only in case ("Update user", "update USER") are summed rather than one
                    // replacing the other.
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                    	ArrayList tempList = (ArrayList)activityLogHashDD.get(reportingName + ":updateUser");
                        if(tempList == null)
                       		tempList = new ArrayList();

						tempList.addAll(tempArr);
						activityLogHashDD.put(reportingName + ":updateUser", tempList);
                        updateCount = tempList.size();
                    }
                } else if(category.equalsIgnoreCase("Restore user")){
                    // Unlike the merging branches, this one assigns, so if two grouped keys
                    // differing only in case both match, the one enumerated last sets the count
                    // and the stored list.
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
						restoreUserCount = tempArr.size();
						activityLogHashDD.put(reportingName + ":restoreUser", tempArr);
					}
                } else if(category.equalsIgnoreCase( "Disable account")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                       disableAccCount = tempArr.size();
                       activityLogHashDD.put(reportingName + ":disableAccount", tempArr);
					}
                } else if(category.equalsIgnoreCase( "Change user license")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                       changeLicsCount = tempArr.size();
                       activityLogHashDD.put(reportingName + ":changeUserLicense", tempArr);
					}
                } else if(category.equalsIgnoreCase( "Change user password")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                       changePassCount = tempArr.size();
                       activityLogHashDD.put(reportingName + ":changeUserPwd", tempArr);
					}
                } else if((category.equalsIgnoreCase( "Reset user password")) || (category.equalsIgnoreCase( "User Password Reset"))){
                    // "Reset user password" and "User Password Reset" are merged under
                    // ":resetUserPwd"; 2 lines of one and 4 of the other give a count of 6.
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
						ArrayList tempList = (ArrayList)activityLogHashDD.get(reportingName + ":resetUserPwd");
                        if(tempList == null)
                       		tempList = new ArrayList();

						tempList.addAll(tempArr);
						activityLogHashDD.put(reportingName + ":resetUserPwd", tempList);
 
                       resetUserPassCount = tempList.size();
					}
                } else if(category.equalsIgnoreCase( "Set force change user password")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                       setForcePassCount = tempArr.size();
                       activityLogHashDD.put(reportingName + ":setForceChangePwd", tempArr);
					}
                } else if(category.equalsIgnoreCase( "User Password Registration")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                       completePasswdRegCount = tempArr.size();
                       activityLogHashDD.put(reportingName + ":userPwdRegstr", tempArr);
					}
                } else if(category.equalsIgnoreCase( "Add users strong authentication phone app detail") || category.equalsIgnoreCase( "Remove users strong authentication phone app detail") || category.equalsIgnoreCase( "Enable Strong Authentication")){
                    // Three category names, covering adding, removing and enabling, are combined
                    // into one list under ":strongAuthenticate", and the count is the total across
                    // all three.
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
						ArrayList tempList = (ArrayList)activityLogHashDD.get(reportingName + ":strongAuthenticate");
                        if(tempList == null)
                       		tempList = new ArrayList();

						tempList.addAll(tempArr);
						activityLogHashDD.put(reportingName + ":strongAuthenticate", tempList);
 
                       completeStrngAuthCount = tempList.size();
					}
                } else if(category.equalsIgnoreCase( "Create application password for user")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                       createAppPasswordCount = tempArr.size();
                       activityLogHashDD.put(reportingName + ":createAppPwd", tempArr);
					}
                } else if(category.equalsIgnoreCase( "Delete application password for user")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                       deleteAppPasswordCount = tempArr.size();
                       activityLogHashDD.put(reportingName + ":deleteAppPwd", tempArr);
					}
                } else if(category.equalsIgnoreCase( "Admin generates a temporary password")){
                    // Last of the account branches; its counter fills the final slot of the
                    // account block in the measure list.
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                       adminTempPwdGenCount = tempArr.size();
                       activityLogHashDD.put(reportingName + ":adminGenerateTempPwd", tempArr);
					}
                } 
                //--------- Apps ---------------
                   else if(category.equalsIgnoreCase("Add application")){
                    // Application and service-principal branches start here; they use the same
                    // assign-and-store pattern as the account branches, apart from the delete
                    // branch, which merges two names.
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
						addApplicationCount = tempArr.size();
						activityLogHashDD.put(reportingName + ":addApplication", tempArr);
					}
                } else if(category.equalsIgnoreCase("Delete application") || category.equalsIgnoreCase("Hard Delete application")){
                    // Plain and hard deletes of applications share ":deleteApplication"; the count
                    // is the total size after both names have been appended.
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                    	ArrayList tempList = (ArrayList)activityLogHashDD.get(reportingName + ":deleteApplication");
                        if(tempList == null)
                       		tempList = new ArrayList();

						tempList.addAll(tempArr);
						activityLogHashDD.put(reportingName + ":deleteApplication", tempList);
                    	deleteApplicationCount = tempList.size();
                    }
                } else if(category.equalsIgnoreCase("Update application")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                    	updateAppCount = tempArr.size();
                    	// The stored key suffix is ":updateApplicaton" exactly as written; any
                    	// reader of activityLogHashDD has to use the same spelling to find these
                    	// lines.
                    	activityLogHashDD.put(reportingName + ":updateApplicaton", tempArr);
					}
                } else if(category.equalsIgnoreCase("Restore application")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
						restoreAppCount = tempArr.size();
						activityLogHashDD.put(reportingName + ":restoreApplication", tempArr);
					}
                } else if(category.equalsIgnoreCase("Add service principal")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                       addServicePrincipalCount = tempArr.size();
                       // The service-principal branches all assign, so each reports the size of a
                       // single grouped list under its own key.
                       activityLogHashDD.put(reportingName + ":addServcPrncple", tempArr);
					}
                } else if(category.equalsIgnoreCase("Add service principal credentials")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                       addSrvcPrncplCrdCount = tempArr.size();
                       activityLogHashDD.put(reportingName + ":addServcPrncpleCrdential", tempArr);
					}
                } else if(category.equalsIgnoreCase("Update service principal")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                       updateSrvcPrncplCount = tempArr.size();
                       activityLogHashDD.put(reportingName + ":updateSrvcPrncple", tempArr);
					}
                } else if(category.equalsIgnoreCase("Remove service principal")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                       removeSrvcPrncplCount = tempArr.size();
                       activityLogHashDD.put(reportingName + ":removeSrvcPrncple", tempArr);
					}
                } else if(category.equalsIgnoreCase("Remove service principal credentials")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                       removeSrvcPrncplCrdntCount = tempArr.size();
                       activityLogHashDD.put(reportingName + ":removeSrvcPrncpleCredential", tempArr);
					}
                } 
                //----------- group stats ---------
               else if(category.equalsIgnoreCase("Add group")){
                    // Group branches begin here; delete is again the only merging branch in this
                    // block.
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     addGroupCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":addGroup", tempArr);
					}
                } else if(category.equalsIgnoreCase("Create group settings")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     addGrpSetCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":addGroupSettings", tempArr);
					}
                } else if(category.equalsIgnoreCase("Delete group") || category.equalsIgnoreCase("Hard Delete group")){
                    // "Delete group" and "Hard Delete group" are merged, as with users and
                    // applications, into one list under ":deleteGroup".
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                    	ArrayList tempList = (ArrayList)activityLogHashDD.get(reportingName + ":deleteGroup");
                        if(tempList == null)
                       		tempList = new ArrayList();

						tempList.addAll(tempArr);
						activityLogHashDD.put(reportingName + ":deleteGroup", tempList);
                    	deleteGroupCount = tempList.size();
                    }
                } else if(category.equalsIgnoreCase("Delete group settings")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     deleteGroupSetCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":deleteGroupSettings", tempArr);
					}
                } else if(category.equalsIgnoreCase("Update group")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     updateGroupCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":updateGroup", tempArr);
					}
                } else if(category.equalsIgnoreCase("Update group settings")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     updateGroupSetCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":updateGroupSettings", tempArr);
					}
                } else if(category.equalsIgnoreCase("Restore Group")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
						restoreGroupCount = tempArr.size();
						activityLogHashDD.put(reportingName + ":restoreGroup", tempArr);
					}
                } else if(category.equalsIgnoreCase("Start applying group based license to users")){
                    // The four license branches below each store under a separate key, so start,
                    // finish, set and recalculation events are counted independently, not
                    // combined.
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     startApplyingGroupLicCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":startApplyGrpLicense", tempArr);
					}
                } else if(category.equalsIgnoreCase("Finish applying group based license to users")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
						finishApplyingGroupLicCount = tempArr.size();
						activityLogHashDD.put(reportingName + ":finishApplyGrpLicense", tempArr);
					}
                } else if(category.equalsIgnoreCase("Set group license")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
						setGroupLicCount = tempArr.size();
						activityLogHashDD.put(reportingName + ":setGroupLicense", tempArr);
					}
                } else if(category.equalsIgnoreCase("Trigger group license recalculation")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
						triggerGroupLicCount = tempArr.size();
						activityLogHashDD.put(reportingName + ":triggerGrpLicense", tempArr);
					}
                //------ Policy and Roles --------
                 } else if(category.equalsIgnoreCase("Add policy")){
                    // Policy, role, owner, member and app-role branches below all use the assign
                    // pattern; none of them merges several category names.
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     addPolicyCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":addPolicy", tempArr);
					}
                } else if(category.equalsIgnoreCase("Add policy to service principal")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     addPolicySrvcPrncplCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":addPolicyToSrvcPrncpl", tempArr);
					}
                } else if(category.equalsIgnoreCase("Add policy to application")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
						addPolicyAppCount = tempArr.size();
						activityLogHashDD.put(reportingName + ":addPolicyToApplication", tempArr);
					}
                } else if(category.equalsIgnoreCase("Delete policy")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     deletePolicyCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":deletePolicy", tempArr);
					}
                } else if(category.equalsIgnoreCase("Update policy")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     updatePolicyCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":updatePolicy", tempArr);
					}
                }else if(category.equalsIgnoreCase("Add role definition")){
                    // Matching uses whole strings, so "Add role definition" and "Add role
                    // assignment to role definition" never collide even though one text begins
                    // like the other.
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     addRoleDefnCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":addRoleDefinition", tempArr);
					}
                }else if(category.equalsIgnoreCase("Add role assignment to role definition")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     addRoleAsgnmntCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":addRoleAssignmentToDefinition", tempArr);
					}
                }else if(category.equalsIgnoreCase("Add eligible member to role")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     addEligbMmbrCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":addEligibleMemberToRole", tempArr);
					}
                }else if(category.equalsIgnoreCase("Add role from template")){
                     tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     addRoleCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":addRoleFromTemplate", tempArr);
					}
                }else if(category.equalsIgnoreCase("Delete role definition")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     deleteRoleDefnCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":deleteRoleDefinition", tempArr);
					}
                }else if(category.equalsIgnoreCase("Remove eligible member from role")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     removeEligbMmbrCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":removeEligibleMembrToRole", tempArr);
					}
                }else if(category.equalsIgnoreCase("Remove role assignment from role definition")){
                     tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     removeRoleAsgnmntCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":removeRoleAssgFromDefntn", tempArr);
					}
                }else if(category.equalsIgnoreCase("Remove scoped member from role")){
                    // The scoped-member removal is counted apart from "Remove member from role",
                    // which has its own branch and key further down.
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     removeScopedMmbrCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":removeScpdMembrFrmRole", tempArr);
					}
                }else if(category.equalsIgnoreCase("Update role")){
                     tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     updateRoleCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":updateRole", tempArr);
					}
                }else if(category.equalsIgnoreCase("Update role definition")){
                     tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     updateRoleDefnCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":updateRoleDefinition", tempArr);
					}
                }else if(category.equalsIgnoreCase("Add owner to policy")){
                     // The owner branches pair add and remove for policy, application, group and
                     // service principal, giving eight counters that sit together in the measure
                     // list.
                     tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     addOwnerPolicyCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":addOwnerToPolicy", tempArr);
					}
                }else if(category.equalsIgnoreCase("Add owner to application")){
                     tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     addOwnerAppCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":addOwnerToApplication", tempArr);
					}
                }else if(category.equalsIgnoreCase("Add owner to group")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     addOwnerGroupCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":addOwnerToGroup", tempArr);
					}
                } else if(category.equalsIgnoreCase("Add owner to service principal")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     addOwnerSrvcPrncpleCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":addOwnerToSrvcPrncple", tempArr);
					}
                } else if(category.equalsIgnoreCase("Remove owner from group")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     removeOwnerGroupCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":removeOwnerFromGroup", tempArr);
					}
                } else if(category.equalsIgnoreCase("Remove owner from policy")){
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     removeOwnerPolicyCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":removeOwnerFromPolicy", tempArr);
					}
                } else if(category.equalsIgnoreCase("Remove owner from application")){
                     tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     removeOwnerAppCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":removeOwnerFromApplication", tempArr);
					}
                } else if(category.equalsIgnoreCase("Remove owner from service principal")){
                     tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     removeOwnerSrvcPrncpleCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":removeOwnerFromsrvcPrncple", tempArr);
					}
                }else if(category.equalsIgnoreCase("Remove member from group")){
                    // The member branches cover group, role and administrative unit, each in both
                    // directions, and feed six consecutive measure slots.
                    tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     removeMemberGroupCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":removeMemberFromGroup", tempArr);
					}
                }else if(category.equalsIgnoreCase("Remove member from role")){
                     tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     removeMemberRoleCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":removeMemberFromRole", tempArr);
					}
                }else if(category.equalsIgnoreCase("Remove member from administrative unit")){
                     tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     removeMembrAdminUnitCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":removeMemberFromAdmnstrtvUnit", tempArr);
					}
                }else if(category.equalsIgnoreCase("Add member to role")){
                     tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     addMembrRoleCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":addMemberToRole", tempArr);
					}
                }else if(category.equalsIgnoreCase("Add member to group")){
                     tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     addMembrGroupCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":addMemberToGroup", tempArr);
					}
                }else if(category.equalsIgnoreCase("Add member to administrative unit")){
                     tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     addMembrAdminUnitCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":addMemberToAdmnstrtvUnit", tempArr);
					}
                }else if(category.equalsIgnoreCase("Add app role assignment to service principal")){
                     // The app-role assignment branches split by target, namely service principal,
                     // user and group, and by direction, giving six counters that fill the last
                     // slots of the measure list.
                     tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     addAppRoleAsgnmntSrvcPrncplCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":addAppRoleAssgnmntSrvcPrncpl", tempArr);
					}
                }else if(category.equalsIgnoreCase("Add app role assignment to user")){
                     tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     addAppRoleAsgnmntUserCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":addAppRoleAssgnmntUser", tempArr);
					}
                }else if(category.equalsIgnoreCase("Add app role assignment to group")){
                     tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     addAppRoleAsgnmntGroupCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":addAppRoleAssgnmntGroup", tempArr);
					}
                }else if(category.equalsIgnoreCase("Remove app role assignment from service principal")){
                     tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     removeAppRoleAsgnmntSrvcPrnclCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":removeAppRoleAssgnmntSrvcPrncpl", tempArr);
					}
                }else if(category.equalsIgnoreCase("Remove app role assignment from user")){
                     tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     removeAppRoleAsgnmntUserCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":removeAppRoleAssgnmntUser", tempArr);
					}
                }else if(category.equalsIgnoreCase("Remove app role assignment from group")){
                     tempArr = (ArrayList)activityHash.get(category);
                    if(tempArr != null && tempArr.size() > 0){
                     removeAppRoleAsgnmntGroupCount = tempArr.size();
                     activityLogHashDD.put(reportingName + ":removeAppRoleAssgnmntGroup", tempArr);
					}
                }
                
				
			}  //end of measure category hash

			// Printed after the loop, so the debug output shows every detail list gathered in this
			// run.
			if(isDebugOn) System.out.println("[" + entity + "] activityLogHashDD--->" + activityLogHashDD);



            // Position in this list, not variable name, identifies each value: account counts fill
            // indices 0 to 13, application and service-principal counts 14 to 22, group counts 23
            // to 33 and policy counts 34 to 38. Inserting or moving an add shifts every later
            // value.
            ArrayList measureList = new ArrayList();
            // Each counter is boxed as a Double, so the -5 default travels as -5.0 beside real
            // counts such as 3.0.
            measureList.add(new Double(addCount));
            measureList.add(new Double(deleteUserCount));
            measureList.add(new Double(updateCount));
            measureList.add(new Double(restoreUserCount));
            measureList.add(new Double(disableAccCount));
            measureList.add(new Double(changeLicsCount));
            measureList.add(new Double(changePassCount));
            measureList.add(new Double(resetUserPassCount));
            measureList.add(new Double(setForcePassCount));
            measureList.add(new Double(completePasswdRegCount));
            measureList.add(new Double(completeStrngAuthCount));
            measureList.add(new Double(createAppPasswordCount));
            measureList.add(new Double( deleteAppPasswordCount));
			measureList.add(new Double( adminTempPwdGenCount));
			// Index 14 starts the application and service-principal block, which runs to index 22.
			measureList.add(new Double(addApplicationCount));
            measureList.add(new Double(deleteApplicationCount));
            measureList.add(new Double(updateAppCount));
            measureList.add(new Double(restoreAppCount));
            measureList.add(new Double(addServicePrincipalCount));
            measureList.add(new Double(addSrvcPrncplCrdCount));
            measureList.add(new Double(updateSrvcPrncplCount));
            measureList.add(new Double(removeSrvcPrncplCount));
            measureList.add(new Double(removeSrvcPrncplCrdntCount));
            // Index 23 starts the group block, which runs to index 33.
            measureList.add(new Double(addGroupCount));
            measureList.add(new Double(addGrpSetCount));
            measureList.add(new Double(deleteGroupCount));
            measureList.add(new Double(deleteGroupSetCount));
            measureList.add(new Double(updateGroupCount));
            measureList.add(new Double(updateGroupSetCount));
            measureList.add(new Double(restoreGroupCount));
            measureList.add(new Double(startApplyingGroupLicCount));
            measureList.add(new Double(finishApplyingGroupLicCount));
            measureList.add(new Double(setGroupLicCount));
            measureList.add(new Double(triggerGroupLicCount));
            // Index 34 starts the policy block. Here the application value comes before the
            // service-principal value, the reverse of the branch order above; only the order of
            // these add calls decides positions.
            measureList.add(new Double(addPolicyCount));
            measureList.add(new Double(addPolicyAppCount));   
            measureList.add(new Double(addPolicySrvcPrncplCount));
            measureList.add(new Double(deletePolicyCount));  
            measureList.add(new Double(updatePolicyCount));  
          
           // ---------Roles & Policy measures-----------
          
           measureList.add(new Double(addRoleDefnCount));  
           // The role block starts at index 39 with the add just above; this value is index 40,
           // and the role block ends at index 48 with updateRoleDefnCount.
           measureList.add(new Double(addRoleAsgnmntCount)); 
           measureList.add(new Double(addEligbMmbrCount));  
           measureList.add(new Double(addRoleCount));  
           measureList.add(new Double(deleteRoleDefnCount));  
           measureList.add(new Double(removeEligbMmbrCount));
           measureList.add(new Double(removeRoleAsgnmntCount));  
           measureList.add(new Double(removeScopedMmbrCount));  
           measureList.add(new Double(updateRoleCount));  
           measureList.add(new Double(updateRoleDefnCount));  
           // Owner counts take indices 49 to 56, with the four adds first and then the four
           // removes.
           measureList.add(new Double(addOwnerPolicyCount));  
           measureList.add(new Double(addOwnerAppCount));  
           measureList.add(new Double(addOwnerGroupCount));
           measureList.add(new Double(addOwnerSrvcPrncpleCount));
           measureList.add(new Double(removeOwnerGroupCount));  
           measureList.add(new Double(removeOwnerPolicyCount));  
           measureList.add(new Double(removeOwnerAppCount));  
           measureList.add(new Double(removeOwnerSrvcPrncpleCount));
           // Member counts take indices 57 to 62, with the three removes first and then the three
           // adds.
           measureList.add(new Double(removeMemberGroupCount));
           measureList.add(new Double(removeMemberRoleCount));  
           measureList.add(new Double(removeMembrAdminUnitCount));  
           measureList.add(new Double(addMembrRoleCount));  
           measureList.add(new Double(addMembrGroupCount));  
           measureList.add(new Double(addMembrAdminUnitCount));  
         
           // App-role assignment counts take indices 63 to 68, the last six of the 69 values.
           measureList.add(new Double(addAppRoleAsgnmntSrvcPrncplCount));  
           measureList.add(new Double(addAppRoleAsgnmntUserCount));
           measureList.add(new Double(addAppRoleAsgnmntGroupCount));
           measureList.add(new Double(removeAppRoleAsgnmntSrvcPrnclCount));  
           measureList.add(new Double(removeAppRoleAsgnmntUserCount));  
           measureList.add(new Double(removeAppRoleAsgnmntGroupCount));  


			if(isDebugOn) System.out.println("[" + entity + "] measureList--->" + measureList);

            // Reached only when every step above completes without an exception, so a failure
            // part-way leaves no measures added for this run.
            addNewMeasure( measureList);  
            
        }      
        catch(Exception e){
            // Any exception raised above, including a ClassCastException from an entry of the
            // wrong type, ends the run here. It is logged with its stack trace under the entity
            // name instead of being thrown on, and activityLogHashDD may still hold whatever lists
            // were stored before the failure.
            String stackTrace = EgInstallInfo.getStackTraceAsString( e);
            logToErrorFile("Error", entity, stackTrace);
    	}

    }


}

/*
 * Builds four counts (users, groups, policies, roles) for one measure row, plus one text row per
 * item for the detailed lists. computeMeasures empties the four list fields, then calls a list
 * action for each kind against ramServiceUrl. Each helper walks a wrapper object and its inner
 * array, counts the items and appends a "~!~"-joined row to its list. The lists are public and are
 * read afterwards by AlibabaRAMTest_DD, so they hold the rows of the most recent run only.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class AlibabaRAMTest extends AlibabaCloudTestBase {
    /**
     * Each list holds one String row per item from the last run; they start as null and are
     * created on the first computeMeasures call, so reading them earlier gives null.
     */
    public ArrayList userDDList = null, groupDDList = null, roleDDList = null, policyDDList = null;
    /**
     * Every request in this class is built on this base, which already ends in "?" so getQueryUrl
     * can append the parameters.
     */
    private String ramServiceUrl = "https://ram.aliyuncs.com/?";
    public AlibabaRAMTest(String[] argsIn) {
        super(argsIn);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }
    @Override
    public void freeTest() {
        userDDList.clear();
        groupDDList.clear();
        roleDDList.clear();
        policyDDList.clear();
    }
    @Override
    @SuppressWarnings({"unchecked" })
    public void computeMeasures(Hashtable dataHash) {
        // Lists are reused and cleared rather than replaced, so a reader holding a reference still
        // sees the current run's rows.
        if (userDDList == null) {
            userDDList = new ArrayList();
        } else {
            userDDList.clear();
        }
        if (groupDDList == null) {
            groupDDList = new ArrayList();
        } else {
            groupDDList.clear();
        }
        if (roleDDList == null) {
            roleDDList = new ArrayList();
        } else {
            roleDDList.clear();
        }
        if (policyDDList == null) {
            policyDDList = new ArrayList();
        } else {
            policyDDList.clear();
        }
        try {
            // Returning here leaves all four lists empty, because they were cleared just above.
            if (!collectMeasures()) {
                return;
            }
            // Users are fetched first because a zero count ends the run before groups, roles and
            // policies are requested, so their lists stay empty and no measure is added.
            double totalUsers = getRAMUserDetails();
            /*
             * If there are no users availables we will return from here
             */
            if (totalUsers == 0) {
                System.err.println(" [AlibabaRAMTest] reportingName : " + reportingName + " There is no users are available so test is not running !!!");
                return;
            }
            double totalGroups = getRAMGroupDetails();
            double totalRoles = getRAMRoleDetails();
            double totalPolices = getRAMPolicyDetails();
            ArrayList measureList = new ArrayList();
            // The positions are users, groups, policies, roles, which is not the order the values
            // were fetched in.
            measureList.add(new Double(totalUsers));
            measureList.add(new Double(totalGroups));
            measureList.add(new Double(totalPolices));
            measureList.add(new Double(totalRoles));
            if (isDebugOn) {
                System.out.println(reportingName + " [AlibabaRAMTest] reportingName : " + reportingName + " measureList => " + measureList);
            }
            addNewMeasure(measureList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the number of user entries it walked and fills userDDList. Any missing level or
     * failure yields 0, or the count reached so far.
     */
    private double getRAMUserDetails() {
        double totalUsers = 0;
        try {
            Hashtable hashTable = new Hashtable();
            hashTable.put("Action", "ListUsers");
            hashTable.put("Version", "2015-05-01");
            hashTable.put("RegionId", "cn-hongkong");
            // The request carries the action, a version and a region, and getQueryUrl turns the
            // table into the full query string.
            String queryURL = getQueryUrl(ramServiceUrl, hashTable);
            JsonObject json = getParsedJsonObject(queryURL);
            // Each missing level ends the method with the count still 0, so a malformed reply
            // counts as no users.
            if (json == null)
                return totalUsers;
            if (!json.has("Users"))
                return totalUsers;
            // The cast throws ClassCastException if "Users" is not an object; the catch below then
            // returns 0.
            JsonObject usersObj = (JsonObject) json.get("Users");
            if (usersObj == null)
                return totalUsers;
            if (!usersObj.has("User"))
                return totalUsers;
            JsonArray usergroup = (JsonArray) usersObj.get("User");
            if (usergroup == null || usergroup.size() == 0)
                return totalUsers;
            int size = usergroup.size();
            String userId = "", userName = "", createDate = "", comments = "", lastLoginDate = "", active = "";
            JsonObject obj = null;
            for (int i = 0; i < size; i++) {
                userId = "";
                userName = "";
                createDate = "";
                comments = "";
                lastLoginDate = "";
                active = "";
                // The count rises before the item is cast, so a failure partway moves the count
                // ahead of the rows. Example: if the third entry is not an object, the method
                // returns 3 while userDDList holds 2 rows.
                totalUsers++;
                obj = (JsonObject) usergroup.get(i);
                if (obj.has("UserId")) {
                    // toString gives the JSON text, including the quotes around a string; replace
                    // then strips every double quote, including any inside the value.
                    userId = obj.get("UserId").toString();
                    userId = replace(userId, "\"", "");
                }
                if (obj.has("UserName")) {
                    userName = obj.get("UserName").toString();
                    userName = replace(userName, "\"", "");
                }
                if (obj.has("CreateDate")) {
                    createDate = obj.get("CreateDate").toString();
                    createDate = replace(createDate, "\"", "");
                }
                if (obj.has("Comments")) {
                    comments = obj.get("Comments").toString();
                    comments = replace(comments, "\"", "");
                }
                // Runs even when CreateDate was absent, so dateFormatterForDD also receives the
                // empty string.
                createDate = dateFormatterForDD(createDate);
                // Row layout is name, id, creation date, comments. Absent fields stay empty, so
                // every row has exactly four fields.
                String data = userName + "~!~" + userId + "~!~" + createDate + "~!~" + comments;
                userDDList.add(data);
            }
        } catch (Exception e) {
            // The exception is only printed and the partial count is returned; rows added before
            // the failure remain in the list.
            e.printStackTrace();
        }
        return totalUsers;
    }
    /**
     * Same walk as the user helper, over "Groups" and "Group", filling groupDDList.
     */
    private double getRAMGroupDetails() {
        double totalGroups = 0;
        try {
            Hashtable hashTable = new Hashtable();
            hashTable.put("Action", "ListGroups");
            hashTable.put("Version", "2015-05-01");
            hashTable.put("RegionId", "cn-hongkong");
            String queryURL = getQueryUrl(ramServiceUrl, hashTable);
            JsonObject json = getParsedJsonObject(queryURL);
            if (json == null)
                return totalGroups;
            if (!json.has("Groups"))
                return totalGroups;
            JsonObject usersObj = (JsonObject) json.get("Groups");
            if (usersObj == null)
                return totalGroups;
            if (!usersObj.has("Group"))
                return totalGroups;
            JsonArray usergroup = (JsonArray) usersObj.get("Group");
            if (usergroup == null || usergroup.size() == 0)
                return totalGroups;
            int size = usergroup.size();
            JsonObject obj = null;
            String groupName = "", createDate = "", comments = "", count = "";
            for (int i = 0; i < size; i++) {
                groupName = "";
                createDate = "";
                comments = "";
                count = "";
                totalGroups++;
                obj = (JsonObject) usergroup.get(i);
                if (obj.has("GroupName")) {
                    groupName = obj.get("GroupName").toString();
                    groupName = replace(groupName, "\"", "");
                }
                if (obj.has("CreateDate")) {
                    createDate = obj.get("CreateDate").toString();
                    createDate = replace(createDate, "\"", "");
                }
                if (obj.has("Comments")) {
                    comments = obj.get("Comments").toString();
                    comments = replace(comments, "\"", "");
                }
                createDate = dateFormatterForDD(createDate);
                // Group rows have three fields: name, creation date, comments.
                String data = groupName +  "~!~" + createDate + "~!~" + comments;
                groupDDList.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalGroups;
    }
    /**
     * Same walk over "Roles" and "Role", filling roleDDList.
     */
    private double getRAMRoleDetails() {
        double totalRoles = 0;
        Hashtable hashTable = null;
        String queryURL = "";
        JsonObject json = null, usersObj = null, obj = null;
        JsonArray roleArray = null;
        int size;
        String roleName = "", roleId = "", createDate = "", arn = "", description = "", lastLoginDate = "", active = "";
        try {
            hashTable = new Hashtable();
            hashTable.put("Action", "ListRoles");
            hashTable.put("Version", "2015-05-01");
            hashTable.put("RegionId", "cn-hongkong");

            queryURL = getQueryUrl(ramServiceUrl, hashTable);
            json = getParsedJsonObject(queryURL);

            if (json == null)
                return totalRoles;
            if (!json.has("Roles"))
                return totalRoles;
            usersObj = (JsonObject) json.get("Roles");
            if (usersObj == null)
                return totalRoles;
            if (!usersObj.has("Role"))
                return totalRoles;
            roleArray = (JsonArray) usersObj.get("Role");
            if (roleArray == null || roleArray.size() == 0)
                return totalRoles;

            size = roleArray.size();
            for (int i = 0; i < size; i++) {
                roleName = "";
                roleId = "";
                createDate = "";
                arn = "";
                description = "";
                lastLoginDate = "";
                active = "";
                totalRoles++;
                obj = (JsonObject) roleArray.get(i);
                if (obj.has("RoleName")) {
                    roleName = obj.get("RoleName").toString();
                    roleName = replace(roleName, "\"", "");
                }
                if (obj.has("RoleId")) {
                    roleId = obj.get("RoleId").toString();
                    roleId = replace(roleId, "\"", "");
                }
                if (obj.has("Arn")) {
                    arn = obj.get("Arn").toString();
                    arn = replace(arn, "\"", "");
                }
                if (obj.has("Description")) {
                    description = obj.get("Description").toString();
                    description = replace(description, "\"", "");
                }
                if (obj.has("CreateDate")) {
                    createDate = obj.get("CreateDate").toString();
                    createDate = replace(createDate, "\"", "");
                }
                createDate = dateFormatterForDD(createDate);
                // Role rows have five fields: name, id, Arn, creation date, description.
                String data = roleName + "~!~" + roleId + "~!~" + arn + "~!~"+ createDate + "~!~" + description;
                roleDDList.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalRoles;
    }
    /**
     * Same walk over "Policies" and "Policy", filling policyDDList.
     */
    private double getRAMPolicyDetails() {
        double totalPolices = 0;
        Hashtable hashTable = null;
        String queryURL = "";
        JsonObject json = null, usersObj = null, obj = null;
        JsonArray polices = null;
        int size;
        String policyName = "", attachmentCount = "", createDate = "", description = "", lastLoginDate = "", active = "";
        try {
            hashTable = new Hashtable();
            hashTable.put("Action", "ListPolicies");
            hashTable.put("Version", "2015-05-01");
            hashTable.put("RegionId", "cn-hongkong");
            // This extra parameter restricts the listing to custom policies, so the returned count
            // covers only those.
            hashTable.put("PolicyType", "Custom");
            queryURL = getQueryUrl(ramServiceUrl, hashTable);
            json = getParsedJsonObject(queryURL);

            if (json == null)
                return totalPolices;
            if (!json.has("Policies"))
                return totalPolices;
            usersObj = (JsonObject) json.get("Policies");
            if (usersObj == null)
                return totalPolices;
            if (!usersObj.has("Policy"))
                return totalPolices;
            polices = (JsonArray) usersObj.get("Policy");
            if (polices == null || polices.size() == 0)
                return totalPolices;
            size = polices.size();
            for (int i = 0; i < size; i++) {
                policyName = "";
                attachmentCount = "";
                createDate = "";
                description = "";
                lastLoginDate = "";
                active = "";
                totalPolices++;
                obj = (JsonObject) polices.get(i);
                if (obj.has("PolicyName")) {
                    policyName = obj.get("PolicyName").toString();
                    policyName = replace(policyName, "\"", "");
                }
                if (obj.has("AttachmentCount")) {
                    attachmentCount = obj.get("AttachmentCount").toString();
                    attachmentCount = replace(attachmentCount, "\"", "");
                }
                if (obj.has("Description")) {
                    description = obj.get("Description").toString();
                    description = replace(description, "\"", "");
                }
                if (obj.has("CreateDate")) {
                    createDate = obj.get("CreateDate").toString();
                    createDate = replace(createDate, "\"", "");
                }
                createDate = dateFormatterForDD(createDate);
                // The attachment count comes after the creation date here, unlike the other kinds,
                // where the date sits before the trailing description.
                String data = policyName + "~!~" + createDate + "~!~" + attachmentCount + "~!~" + description;
                policyDDList.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalPolices;
    }
}

/*
 * Queries the identity manager's REST API for users, groups, catalog applications and per-group
 * device reports, then reports four counts as measures and keeps the matching detail rows for the
 * detailed-diagnosis handlers. computeMeasures authenticates, issues the requests, and passes each
 * JSON response to a parse method that returns strings with fields joined by "~!~". Users must be
 * parsed before groups, because parseUserOUt fills groupHash with member names per group and
 * parseGroupOut reads it to list each group's members. parseGroupOut also collects the group ids
 * that drive one device request per group. freeTest replaces both shared tables between
 * iterations.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznIdmSumryTest extends HrznIdmTestBase
{
    /**
     * Detail lists for the diagnosis handlers, keyed "ListOfUsers", "ListOfGroups",
     * "ListOfApplications" and "ListOfDevices". A key is stored only when its list is non-empty.
     * HrznIdmSumryTest_DD reads this field directly.
     */
    public Hashtable ddHash = new Hashtable();
    /**
     * Maps a trimmed group display name to the "last,first" names of the users that list that
     * group. It is filled by parseUserOUt and read by parseGroupOut in the same iteration.
     */
    Hashtable groupHash = new Hashtable();

    public HrznIdmSumryTest(String[] strGen)
    {
        super(strGen);

        isNewDynamicInfoTest = true;
    }

    /**
     * Clear/release all temporary objects/variables meant for one iteration
     */
    public void freeTest()
    {
        // New tables are assigned rather than cleared, so a reference to the old table that a
        // caller already holds keeps its contents.
        ddHash = new Hashtable();
        groupHash = new Hashtable();
    }

    /**
     * Counts users, groups, applications and devices, and stores their detail lists in ddHash. The
     * parse calls are ordered users, then groups, then devices, because each step consumes state
     * the one before it produced.
     */
    public void computeMeasures(Hashtable measureHash)
    {
        // Forced on for every run, so every isDebugOn-guarded print in this class and in the DD
        // handlers runs.
        isDebugOn = true;

        try
        {
            // check for the valid token or get a fresh token
            getAuthentication();

            // The token is looked up by reportingName after getAuthentication has run. A null or
            // empty token ends the run before any request, so no measures are added for this
            // iteration.
            String accessToken = (String) IdmAccessTokenHash.get(reportingName);

            if (accessToken == null || accessToken.length() == 0)
            {

                String msg = "Unable to getting accessToken for Horizon identity manager";
                logToErrorFile("ERROR", entity, msg);
                return;
            }

            String usersPath = "/SAAS/jersey/manager/api/scim/Users";
            String groupsPath = "/SAAS/jersey/manager/api/scim/Groups";
            // Only the page starting at index 0 with size 50 is requested and no later page is
            // fetched, so noOfApplications counts only the items in this one response.
            String applicationsPath = "/SAAS/jersey/manager/api/catalogitems/search?startIndex=0&pageSize=50";
            // A group id is appended to this prefix for each device request.
            String devicesPathPrefix = "/SAAS/jersey/manager/api/reporting/reports/devices?groupId=";

            // The search body lists the catalog item types that the application search is asked to
            // include.
            String applicationsRequestBody = "{\"includeTypes\": [\"Saml11\",\"Saml20\", \"ReferredMobile\",\"HostedMobile\",\"VvpImage\",\"DataModule\",\"ViewPool\",\"ViewApp\",\"ThinApp\",\"AppV\",\"AppBlast\",\"XenApp\",\"XenAppDeliveryGroup\",\"WSFed12\",\"ExchangeConfig\",\"VPNConfig\",\"WifiConfig\",\"WebAppLink\",\"DesktoneDesktop\",\"DesktoneApplication\",\"NativeApp\",\"AnyApp\"]}";
            String searchContentType = "application/vnd.vmware.horizon.manager.catalog.search+json";
            String itemListContentType = "application/vnd.vmware.horizon.manager.catalog.item.list+json";

            String userCmdOut = executeHttpCmd(usersPath, "GET");
            String groupCmdOut = executeHttpCmd(groupsPath, "GET");
            // The application search is a POST carrying the JSON body above and the two catalog
            // media types, unlike the plain GETs for users and groups.
            String applicationOutput = executeHttpCmd(applicationsPath,
                    applicationsRequestBody, searchContentType,
                    itemListContentType, "POST");

            if (isDebugOn)
            {

                System.out.println("[" + entity + "] userCmdOut --->"
                        + userCmdOut);
                System.out.println("[" + entity + "] groupCmdOut --->"
                        + groupCmdOut);
                System.out.println("[" + entity + "] applicationOutput --->"
                        + applicationOutput);
            }

            // Kept as doubles because they are reported as Double measures below.
            double noOfUsers = 0;
            double noOfGroups = 0;
            double noOfApplications = 0;
            double noOfDevices = 0;

            ArrayList userList = new ArrayList();
            ArrayList groupList = new ArrayList();
            ArrayList applicationList = new ArrayList();

            // Blank output leaves an empty list. A null return from the parser, which happens when
            // there is no non-empty "Resources" array, is also turned into an empty list so the
            // size() calls below cannot fail.
            if (userCmdOut != null && userCmdOut.trim().length() > 0)
            {
                userList = parseUserOUt(userCmdOut.trim());

                if (userList == null)
                {
                    userList = new ArrayList();
                }
            }

            // Filled by parseGroupOut as a side effect, and used below to issue the device
            // requests.
            ArrayList groupIdList = new ArrayList();

            if (groupCmdOut != null && groupCmdOut.trim().length() > 0)
            {
                // Must follow parseUserOUt: the member names for each group come from the
                // groupHash entries that call just made, and without them every group would read
                // "Not Synced".
                groupList = parseGroupOut(groupCmdOut.trim(), groupIdList);

                if (groupList == null)
                {
                    groupList = new ArrayList();
                }
            }

            if (applicationOutput != null
                    && applicationOutput.trim().length() > 0)
            {
                applicationList = parseApplicationOut(applicationOutput.trim());

                if (applicationList == null)
                {
                    applicationList = new ArrayList();
                }
            }

            String devicesPath = null;

            ArrayList deviceList = new ArrayList();

            // One device request is sent for each non-blank group id, and all results go into a
            // single deviceList. Rows that are identical across group reports are kept once by
            // parseDeviceOut.
            if (groupIdList != null && groupIdList.size() > 0)
            {
                int iCount = groupIdList.size();

                for (int i = 0; i < iCount; i++)
                {
                    String groupId = (String) groupIdList.get(i);

                    if (groupId == null || groupId.trim().length() == 0)
                    {
                        continue;
                    }

                    groupId = groupId.trim();

                    devicesPath = devicesPathPrefix + "" + groupId;

                    String deviceCmdOut = executeHttpCmd(devicesPath, "GET");

                    if (isDebugOn)
                    {
                        System.out
                                .println("[" + entity + "] deviceOutput --->"
                                        + deviceCmdOut);
                    }

                    // Responses that are empty or whitespace only are skipped. Other responses are
                    // parsed untrimmed.
                    if (deviceCmdOut != null
                            && deviceCmdOut.trim().length() != 0)
                    {
                        parseDeviceOut(deviceCmdOut, deviceList);
                    }
                }
            }

            if (isDebugOn)
            {
                System.out.println("[" + entity + "] userList --->" + userList);
                System.out.println("[" + entity + "] groupList --->"
                        + groupList);
                System.out.println("[" + entity + "] applicationList --->"
                        + applicationList);
                System.out.println("[" + entity + "] deviceList --->"
                        + deviceList);
            }

            // A zero count leaves its key out of ddHash, so the matching DD handler finds no list
            // and returns without uploading.
            if (userList.size() > 0)
            {
                ddHash.put("ListOfUsers", userList);
                noOfUsers = userList.size();
            }

            if (groupList.size() > 0)
            {
                ddHash.put("ListOfGroups", groupList);
                noOfGroups = groupList.size();
            }

            if (applicationList.size() > 0)
            {
                ddHash.put("ListOfApplications", applicationList);
                noOfApplications = applicationList.size();
            }

            if (deviceList.size() > 0)
            {
                ddHash.put("ListOfDevices", deviceList);
                noOfDevices = deviceList.size();
            }

            if (isDebugOn)
            {
                System.out.println("[" + entity + "] noOfUsers --->"
                        + noOfUsers);
                System.out.println("[" + entity + "] noOfGroups --->"
                        + noOfGroups);
                System.out.println("[" + entity + "] noOfApplications --->"
                        + noOfApplications);
                System.out.println("[" + entity + "] noOfDevices --->"
                        + noOfDevices);
                System.out.println("[" + entity + "] ddHash --->" + ddHash);
            }

            // The four counts are always added in this order: users, groups, applications,
            // devices. A count is zero when its list is empty.
            ArrayList retList = new ArrayList();

            retList.add(new Double(noOfUsers));
            retList.add(new Double(noOfGroups));
            retList.add(new Double(noOfApplications));
            retList.add(new Double(noOfDevices));

            addNewMeasure(retList);

        } catch (Exception e)
        {
            // An exception anywhere above ends the run without addNewMeasure. Any detail lists
            // already stored stay in ddHash.
            String errStr = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, errStr);
        }
    }

    /**
     * Reads a device report whose "data" member is an array of rows, each itself a JSON array. It
     * appends one "~!~"-joined string per new row to the caller's deviceList, so several group
     * reports add to one list.
     */
    private void parseDeviceOut(String deviceOutput, ArrayList deviceList)
    {
        try
        {
            JsonParser parser = new JsonParser();
            // The cast throws ClassCastException if the response is not a JSON object, and the
            // catch below logs it.
            JsonObject jsonObj = (JsonObject) parser.parse(deviceOutput);

            if (jsonObj == null
                    || (jsonObj != null && jsonObj.has("data") == false))
            {
                return;
            }

            JsonArray resourceArray = (JsonArray) jsonObj.get("data");

            if (resourceArray == null || resourceArray.size() == 0)
            {
                return;
            }

            int aSize = resourceArray.size();

            JsonArray userArray = null;

            for (int i = 0; i < aSize; i++)
            {
                JsonElement elementObj = resourceArray.get(i);

                if (elementObj == null)
                {
                    continue;
                }

                // getAsJsonArray throws if a row is not an array, which abandons the rest of this
                // response through the catch.
                userArray = elementObj.getAsJsonArray();

                // Rows with fewer than 11 cells are skipped, so the get(0) to get(10) calls below
                // stay in range.
                if (userArray == null || (userArray != null)
                        && (userArray.size() < 11))
                {
                    continue;
                }

                // Gson's toString gives JSON text, so quotes are stripped from string cells. A
                // JSON null cell becomes the text null.
                String deviceId = replace(userArray.get(0).toString(), "\"", "");
                String fullName = replace(userArray.get(1).toString(), "\"", "");
                String userName = replace(userArray.get(2).toString(), "\"", "");
                String groupName = replace(userArray.get(3).toString(), "\"",
                        "");
                String osFamily = replace(userArray.get(4).toString(), "\"", "");
                String osVersion = replace(userArray.get(5).toString(), "\"", "");
                String deviceModel = replace(userArray.get(6).toString(), "\"",
                        "");
                String enrolledDate = replace(userArray.get(7).toString(), "\"",
                        "");
                String lastSeenDate = replace(userArray.get(8).toString(), "\"",
                        "");
                String enterpricePolicyState = replace(userArray.get(9)
                        .toString(), "\"", "");
                String opertsysCompliant = replace(userArray.get(10).toString(),
                        "\"", "");

                // Ten fields are joined by "~!~", in order: id, full name, user name, group, OS
                // family, OS version, model, enrolled date, last seen date and policy state.
                String deviceInfo = deviceId + "~!~" + fullName + "~!~"
                        + userName + "~!~" + groupName + "~!~" + osFamily + "~!~"
                        + osVersion + "~!~" + deviceModel + "~!~" + enrolledDate
                        + "~!~" + lastSeenDate + "~!~" + enterpricePolicyState;

                // contains compares whole strings, so only rows that are equal in every joined
                // field are dropped. Each check scans the list, so the cost grows with its size.
                if (!deviceList.contains(deviceInfo))
                {
                    deviceList.add(deviceInfo);
                }
            }

        } catch (Exception e)
        {
            String errStr = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, errStr);
        }

    }

    /**
     * Always returns a list, never null. It is empty when there are no "items"; after an exception
     * it holds the items built before the failure.
     */
    private ArrayList parseApplicationOut(String applicationOutput)
    {
        ArrayList applicationList = new ArrayList();

        try
        {
            JsonParser parser = new JsonParser();
            JsonObject jsonObj = (JsonObject) parser.parse(applicationOutput);

            System.out.println("[" + entity + "] jsonObj.has(items) --->"
                    + jsonObj.has("items"));

            if (jsonObj == null
                    || (jsonObj != null && jsonObj.has("items") == false))
            {
                return applicationList;
            }

            JsonArray resourceArray = (JsonArray) jsonObj.get("items");

            if (resourceArray == null)
            {
                return applicationList;
            }

            int aSize = resourceArray.size();

            JsonObject rowObj = null;
            String uuid = null;
            String applicationName = null;
            String applicationType = null;
            String authType = null;
            String poolName = null;
            String domain = null;
            String desktoneServer = null;
            String poolOs = null;
            String primaryFileLocation = null;
            JsonObject authInfo = null;

            for (int i = 0; i < aSize; i++)
            {
                rowObj = (JsonObject) resourceArray.get(i);

                // Catalog entries without a "uuid" are skipped.
                if (rowObj == null || (rowObj != null)
                        && rowObj.has("uuid") == false)
                {
                    continue;
                }

                uuid = getValueFromObject(rowObj, "uuid");
                applicationName = getValueFromObject(rowObj, "name");
                applicationType = getValueFromObject(rowObj, "catalogItemType");

                // An item with no "authInfo" throws here. The catch then ends the loop, and the
                // items gathered so far are returned.
                authInfo = rowObj.get("authInfo").getAsJsonObject();

                authType = getValueFromObject(authInfo, "type");

                // Items whose auth type is missing or equals "N/A" (in any letter case) are left
                // out, both from the list and from noOfApplications.
                if (authType == null || (authType != null)
                        && authType.equalsIgnoreCase("N/A"))
                {
                    continue;
                }

                poolName = getValueFromObject(authInfo, "poolName");
                domain = getValueFromObject(authInfo, "domainName");
                desktoneServer = getValueFromObject(authInfo,
                        "desktoneServer");
                poolOs = getValueFromObject(authInfo, "poolOS");
                primaryFileLocation = getValueFromObject(authInfo,
                        "primaryFileLocation");

                // get pod primary broker and combine multiple brokers with
                // csv
                JsonArray viewPodInfoArray = (JsonArray) authInfo
                        .get("viewPodInfos");

                // "-" marks that no broker was found. The length check treats it as empty, so the
                // first broker replaces it and later brokers are appended with ", "; for example
                // "b1" and "b2" give "b1, b2".
                String viewPodInfoBroker = "-";

                if (viewPodInfoArray != null && viewPodInfoArray.size() > 0)
                {
                    int iCount = viewPodInfoArray.size();

                    JsonObject viewPodInfoObj = null;

                    for (int v = 0; v < iCount; v++)
                    {
                        viewPodInfoObj = (JsonObject) viewPodInfoArray.get(v);

                        String tmpViewInfos = getValueFromObject(viewPodInfoObj,
                                "podPrimaryBroker");

                        // View pod entries with a blank primary broker are ignored.
                        if (tmpViewInfos == null
                                || tmpViewInfos.trim().length() <= 0)
                        {
                            continue;
                        }

                        if (viewPodInfoBroker.length() > 1)
                        {
                            viewPodInfoBroker = viewPodInfoBroker + ", "
                                    + tmpViewInfos;
                        } else
                        {
                            viewPodInfoBroker = tmpViewInfos;
                        }
                    }
                }

                String recipientName = getValueFromObject(authInfo,
                        "recipientName");
                String timeInSeconds = getValueFromObject(authInfo,
                        "validityTimeSeconds");
                String signingCert = getValueFromObject(authInfo, "signingCert");

                // Eleven fields are joined by "~!~": name, type, pool, domain, desktone server,
                // pool OS, file location, brokers, recipient, validity seconds and signing cert.
                String applicationDetail = applicationName + "~!~"
                        + applicationType + "~!~" + poolName + "~!~" + domain
                        + "~!~" + desktoneServer + "~!~" + poolOs + "~!~"
                        + primaryFileLocation + "~!~" + viewPodInfoBroker + "~!~"
                        + recipientName + "~!~" + timeInSeconds + "~!~"
                        + signingCert;

                applicationList.add(applicationDetail);

            }

        } catch (Exception e)
        {
            String errStr = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, errStr);
        }

        return applicationList;
    }

    /**
     * Returns null when there is no "Resources" array or it is empty; the caller maps that to an
     * empty list. As a side effect, each of a user's group memberships is recorded in groupHash.
     */
    private ArrayList parseUserOUt(String userOutput)
    {
        ArrayList userList = new ArrayList();

        try
        {
            JsonParser parser = new JsonParser();
            JsonObject jsonObj = (JsonObject) parser.parse(userOutput);

            if (jsonObj == null
                    || (jsonObj != null && jsonObj.has("Resources") == false))
            {
                return null;
            }

            JsonArray resourceArray = (JsonArray) jsonObj.get("Resources");

            if (resourceArray == null || resourceArray.size() == 0)
            {
                return null;
            }

            int aSize = resourceArray.size();

            JsonObject rowObj = null;

            for (int i = 0; i < aSize; i++)
            {
                rowObj = (JsonObject) resourceArray.get(i);

                // Rows without an "active" member are skipped.
                if (rowObj == null || (rowObj != null)
                        && rowObj.has("active") == false)
                {
                    continue;
                }

                String active = "";
                String userName = "";
                String domainName = "";
                String groupName = "";
                String userEmail = "";

                active = getValueFromObject(rowObj, "active");

                userName = getValueFromObject(rowObj, "userName");

                JsonObject workSpaceObj = getJsonObject(rowObj
                        .get("urn:scim:schemas:extension:workspace:1.0"));

                // The domain stays "" when the workspace extension object is absent.
                if (workSpaceObj != null)
                {
                    domainName = getValueFromObject(workSpaceObj, "domain");
                }

                JsonObject nameObj = getJsonObject(rowObj.get("name"));

                String firstName = getValueFromObject(nameObj, "givenName");
                String lastName = getValueFromObject(nameObj, "familyName");

                // Names are stored family-first. For example, familyName "Family" and givenName
                // "Given" give "Family,Given". This same string is what groupHash collects.
                String fullName = lastName + "," + firstName;

                JsonArray groupArray = (JsonArray) rowObj.get("groups");

                // A missing "groups" or "emails" array is treated as empty, so the user row is
                // still produced.
                if (groupArray == null)
                {
                    groupArray = new JsonArray();
                }

                int gSize = groupArray.size();
                JsonObject grpObj = null;
                String groupTmpName = null;

                for (int g = 0; g < gSize; g++)
                {
                    grpObj = (JsonObject) groupArray.get(g);

                    // Group entries without a "display" member, or with a blank one, are skipped.
                    if (grpObj == null || (grpObj != null)
                            && grpObj.has("display") == false)
                    {
                        continue;
                    }

                    groupTmpName = getValueFromObject(grpObj, "display");

                    if (groupTmpName == null
                            || groupTmpName.trim().length() == 0)
                    {
                        continue;
                    }

                    groupTmpName = groupTmpName.trim();

                    // The name is appended to the group's existing list or to a new one. A user
                    // who lists the same group twice appears in it twice.
                    ArrayList groupUserList = (ArrayList) groupHash
                            .get(groupTmpName);

                    if (groupUserList == null)
                    {
                        groupUserList = new ArrayList();
                    }

                    groupUserList.add(fullName);

                    groupHash.put(groupTmpName, groupUserList);

                    // Group names are joined with " , ", so groups "A" and "B" give "A , B". The
                    // email values below are joined the same way.
                    if (groupName.trim().length() > 0)
                    {
                        groupName = groupName + " , " + groupTmpName;
                    } else
                    {
                        groupName = groupTmpName;
                    }
                }

                JsonArray emailsArray = (JsonArray) rowObj.get("emails");

                if (emailsArray == null)
                {
                    emailsArray = new JsonArray();
                }

                int eSize = emailsArray.size();
                JsonObject eObj = null;
                String emailTmpID = null;

                for (int e = 0; e < eSize; e++)
                {
                    eObj = (JsonObject) emailsArray.get(e);

                    if (eObj == null || (eObj != null)
                            && eObj.has("value") == false)
                    {
                        continue;
                    }

                    emailTmpID = getValueFromObject(eObj, "value");

                    if (emailTmpID == null || emailTmpID.trim().length() == 0)
                    {
                        continue;
                    }

                    if (userEmail.trim().length() > 0)
                    {
                        userEmail = userEmail + " , " + emailTmpID;
                    } else
                    {
                        userEmail = emailTmpID;
                    }
                }

                // adding the users to list
                String userDetails = fullName + "~!~" + userName + "~!~"
                        + domainName + "~!~" + groupName + "~!~" + userEmail;

                // Each row has five "~!~" fields: full name, user name, domain, groups and emails.
                userList.add(userDetails);

            }

        } catch (Exception e)
        {
            String errStr = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, errStr);
        }

        return userList;
    }

    /**
     * Returns null when there is no "Resources" array or it is empty. Otherwise it returns one
     * "~!~" row per group with an "id", and adds each non-blank id to the caller's groupIdList.
     */
    private ArrayList parseGroupOut(String groupOutput, ArrayList groupIdList)
    {
        ArrayList groupList = new ArrayList();

        try
        {
            JsonParser parser = new JsonParser();
            JsonObject jsonObj = (JsonObject) parser.parse(groupOutput);

            if (jsonObj == null
                    || (jsonObj != null && jsonObj.has("Resources") == false))
            {
                return null;
            }

            JsonArray resourceArray = (JsonArray) jsonObj.get("Resources");

            if (resourceArray == null || resourceArray.size() == 0)
            {
                return null;
            }

            int aSize = resourceArray.size();

            JsonObject rowObj = null;

            for (int i = 0; i < aSize; i++)
            {
                rowObj = (JsonObject) resourceArray.get(i);

                if (rowObj == null || (rowObj != null)
                        && rowObj.has("id") == false)
                {
                    continue;
                }

                String groupName = "";
                String groupUserList = "";
                String domainName = "";
                String groupUserName = "";

                String groupId = getValueFromObject(rowObj, "id");

                // Blank ids are not added, so they never produce a device request, but the group
                // row is still built.
                if (groupId != null && groupId.trim().length() > 0)
                {
                    groupIdList.add(groupId);
                }

                groupName = getValueFromObject(rowObj, "displayName");

                JsonObject workSpaceObj = getJsonObject(rowObj
                        .get("urn:scim:schemas:extension:workspace:1.0"));

                if (workSpaceObj != null)
                {
                    domainName = getValueFromObject(workSpaceObj, "domain");
                }

                // Finds members only if groupHash has an entry under exactly this displayName. The
                // display names recorded from user rows were trimmed; this one is not.
                ArrayList usersGroupList = (ArrayList) groupHash.get(groupName);

                if (usersGroupList == null)
                {
                    usersGroupList = new ArrayList();
                }

                int uSize = usersGroupList.size();

                // Blank member names are skipped, and the rest are joined with " , ".
                for (int u = 0; u < uSize; u++)
                {
                    groupUserName = (String) usersGroupList.get(u);

                    if (groupUserName == null
                            || groupUserName.trim().length() == 0)
                    {
                        continue;
                    }

                    if (groupUserList.trim().length() > 0)
                    {
                        groupUserList = groupUserList + " , " + groupUserName;
                    } else
                    {
                        groupUserList = groupUserName;
                    }
                }

                if (groupUserList.trim().length() == 0)
                {
                    // Stands in for the member list when no user row named this group.
                    groupUserList = "Not Synced";
                }

                // Three fields: group name, domain and members.
                String groupDetails = groupName + "~!~" + domainName + "~!~"
                        + groupUserList;

                groupList.add(groupDetails);
            }

        } catch (Exception e)
        {
            // A failure keeps the rows and group ids collected so far. The ids still drive device
            // requests.
            String errStr = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, errStr);
        }

        return groupList;
    }
}

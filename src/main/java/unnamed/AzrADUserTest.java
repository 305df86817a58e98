package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Users of the Azure Active Directory tenant, read through Microsoft Graph. Measures, in this
 * order: total users, enabled and disabled accounts, member (registered), guest and other users,
 * users allowed weak passwords, users whose password never expires, cloud only and synchronized
 * users, licensed and unlicensed users, users that are and that are not member of a group.
 *
 * The detail lines of the users counted in each measure are kept under
 * "<reportingName>:<measure key>" in the detail tables read by AzrADUserTest_DD, one line a user:
 * display name, user principal name, user type, account enabled.
 */
public class AzrADUserTest extends AzureARMTestBase {

	private static final String GRAPH_PREFIX = "https://graph.microsoft.com/";

	public Hashtable accountDetailHash = new Hashtable();
	public Hashtable userTypeHash = new Hashtable();
	public Hashtable passwordDDHash = new Hashtable();
	public Hashtable cloudUserHash = new Hashtable();
	public Hashtable licenseDDHash = new Hashtable();
	public Hashtable userMemberHash = new Hashtable();

	public AzrADUserTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void freeTest() {
		accountDetailHash = new Hashtable();
		userTypeHash = new Hashtable();
		passwordDDHash = new Hashtable();
		cloudUserHash = new Hashtable();
		licenseDDHash = new Hashtable();
		userMemberHash = new Hashtable();
	}

	private String value(JsonObject obj, String name) {
		if (obj == null || !obj.has(name) || obj.get(name).isJsonNull()) {
			return "";
		}
		return replace(obj.get(name).toString(), "\"", "");
	}

	private void addDD(Hashtable tbl, String suffix, String line) {
		String key = reportingName + ":" + suffix;
		ArrayList lines = (ArrayList) tbl.get(key);
		if (lines == null) {
			lines = new ArrayList();
			tbl.put(key, lines);
		}
		lines.add(line);
	}

	/**
	 * All users of the tenant with the groups they are member of, following the next links.
	 */
	private ArrayList getUsers() {
		ArrayList users = new ArrayList();
		String command = "users?$expand=memberOf";
		while (command != null) {
			String output = connectHttpClientAndExecuteCmdForAAD(command);
			command = null;
			if (output == null || output.trim().length() == 0) {
				break;
			}
			JsonObject jobject = getParsedJsonObject(output.trim());
			if (jobject == null || !jobject.has("value")) {
				break;
			}
			JsonArray value = jobject.getAsJsonArray("value");
			for (int i = 0; i < value.size(); i++) {
				users.add(value.get(i).getAsJsonObject());
			}
			String nextLink = value(jobject, "@odata.nextLink");
			if (nextLink.startsWith(GRAPH_PREFIX + graphVersion + "/")) {
				command = nextLink.substring((GRAPH_PREFIX + graphVersion + "/").length());
			}
		}
		return users;
	}

	public void computeMeasures(Hashtable hashtable) {
		freeTest();
		try {
			getAuthendicationForAAD();
			if (AzureAccessTokenHashForAAD == null || !AzureAccessTokenHashForAAD.containsKey(reportingName)) {
				if (isDebugOn)
					System.out.println("[" + entity + "] no access token. So return!");
				return;
			}
			ArrayList users = getUsers();

			double total = 0, enabled = 0, disabled = 0, member = 0, guest = 0, other = 0;
			double weakPwd = 0, pwdNotExpired = 0, cloudOnly = 0, synced = 0, licensed = 0, unlicensed = 0;
			double inGroup = 0, notInGroup = 0;

			for (int i = 0; i < users.size(); i++) {
				JsonObject user = (JsonObject) users.get(i);
				String accountEnabled = value(user, "accountEnabled");
				String userType = value(user, "userType");
				String line = value(user, "displayName") + "~!~" + value(user, "userPrincipalName") + "~!~" + userType + "~!~" + accountEnabled;

				total++;
				addDD(accountDetailHash, "totalUser", line);
				if (accountEnabled.equalsIgnoreCase("true")) {
					enabled++;
					addDD(accountDetailHash, "accountEnabled", line);
				} else {
					disabled++;
					addDD(accountDetailHash, "accountDisabled", line);
				}

				if (userType.equalsIgnoreCase("Member")) {
					member++;
					addDD(userTypeHash, "registeredUser", line);
				} else if (userType.equalsIgnoreCase("Guest")) {
					guest++;
					addDD(userTypeHash, "guestUser", line);
				} else {
					other++;
					addDD(userTypeHash, "otherUser", line);
				}

				String policies = value(user, "passwordPolicies");
				if (policies.indexOf("DisableStrongPassword") > -1) {
					weakPwd++;
					addDD(passwordDDHash, "weakPassword", line);
				}
				if (policies.indexOf("DisablePasswordExpiration") > -1) {
					pwdNotExpired++;
					addDD(passwordDDHash, "passwordNotExpired", line);
				}

				if (value(user, "onPremisesSyncEnabled").equalsIgnoreCase("true")) {
					synced++;
					addDD(cloudUserHash, "syncedUser", line);
				} else {
					cloudOnly++;
					addDD(cloudUserHash, "cloudOnly", line);
				}

				JsonElement licenses = user.get("assignedLicenses");
				if (licenses != null && licenses.isJsonArray() && licenses.getAsJsonArray().size() > 0) {
					licensed++;
					addDD(licenseDDHash, "licensedUser", line);
				} else {
					unlicensed++;
					addDD(licenseDDHash, "unLicensedUser", line);
				}

				JsonElement memberOf = user.get("memberOf");
				if (memberOf != null && memberOf.isJsonArray() && memberOf.getAsJsonArray().size() > 0) {
					inGroup++;
					addDD(userMemberHash, "inMember", line);
				} else {
					notInGroup++;
					addDD(userMemberHash, "notInMember", line);
				}
			}

			ArrayList measureList = new ArrayList();
			measureList.add(new Double(total));
			measureList.add(new Double(enabled));
			measureList.add(new Double(disabled));
			measureList.add(new Double(member));
			measureList.add(new Double(guest));
			measureList.add(new Double(other));
			measureList.add(new Double(weakPwd));
			measureList.add(new Double(pwdNotExpired));
			measureList.add(new Double(cloudOnly));
			measureList.add(new Double(synced));
			measureList.add(new Double(licensed));
			measureList.add(new Double(unlicensed));
			measureList.add(new Double(inGroup));
			measureList.add(new Double(notInGroup));
			if (isDebugOn)
				System.out.println("[" + entity + "] measureList-->" + measureList);
			addNewMeasure(measureList);
		} catch (Exception exception) {
			String str = EgInstallInfo.getStackTraceAsString(exception);
			logToErrorFile("ERROR", entity, str);
		}
	}

	public static void main(String[] args) {
		AzrADUserTest test = new AzrADUserTest(args);
		test.computeMeasures(new Hashtable());
	}
}

package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Enumeration;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Status of each Azure Logic App (Microsoft.Logic/workflows) in the resource groups of the
 * subscription. One measure per workflow, keyed subscription:resourcegroup:workflow: 1 Enabled,
 * 2 Disabled, 3 Suspended, 4 Deleted, 0 any other state. ddHash holds the workflow details for the
 * same key: location, provisioning state, version, created and changed time.
 */
public class AzrLogicAppTest extends AzureARMTestBase {

	public Hashtable ddHash = new Hashtable();

	public AzrLogicAppTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void freeTest() {
		ddHash = new Hashtable();
	}

	private String value(JsonObject obj, String name) {
		if (obj == null || !obj.has(name) || obj.get(name).isJsonNull()) {
			return "-";
		}
		return replace(obj.get(name).toString(), "\"", "");
	}

	public void computeMeasures(Hashtable hashtable) {
		ddHash = new Hashtable();
		try {
			getAuthendication();
			if (resGrpTable == null || resGrpTable.size() == 0) {
				if (isDebugOn)
					System.out.println("[" + entity + "] resGrpTable is null or size is zero. So return!");
				return;
			}
			Enumeration e = resGrpTable.keys();
			while (e.hasMoreElements()) {
				String resGrpKey = (String) e.nextElement();
				if (resGrpKey == null || resGrpKey.indexOf(reportingName) < 0)
					continue;
				ArrayList resGrpList = (ArrayList) resGrpTable.get(resGrpKey);
				if (resGrpList == null || resGrpList.size() < 2)
					continue;
				String subscriptionId = (String) resGrpList.get(0);
				String resGrpName = (String) resGrpList.get(1);

				String cmd = "resourcegroups/" + resGrpName + "/providers/Microsoft.Logic/workflows?api-version=2016-06-01";
				String output = connectHttpClientAndExecuteCmd(cmd, subscriptionId);
				if (output == null || output.trim().length() == 0)
					continue;
				JsonObject jobject = getParsedJsonObject(output.trim());
				if (jobject == null || !jobject.has("value"))
					continue;
				JsonArray accounts = jobject.getAsJsonArray("value");
				for (int i = 0; i < accounts.size(); i++) {
					JsonObject account = accounts.get(i).getAsJsonObject();
					String name = value(account, "name");
					if (name.equals("-"))
						continue;
					JsonObject props = account.has("properties") ? account.getAsJsonObject("properties") : null;
					String state = value(props, "state");
					double stateValue = 0;
					if (state.equalsIgnoreCase("Enabled"))
						stateValue = 1;
					else if (state.equalsIgnoreCase("Disabled"))
						stateValue = 2;
					else if (state.equalsIgnoreCase("Suspended"))
						stateValue = 3;
					else if (state.equalsIgnoreCase("Deleted"))
						stateValue = 4;

					String key = subscriptionId + ":" + resGrpName + ":" + name;
					ddHash.put(key, value(account, "location") + "~!~" + value(props, "provisioningState") + "~!~" + value(props, "version") + "~!~"
							+ value(props, "createdTime") + "~!~" + value(props, "changedTime"));

					ArrayList measureList = new ArrayList();
					measureList.add(new Double(stateValue));
					if (isDebugOn)
						System.out.println("[" + entity + "] " + key + " state " + state + " measureList-->" + measureList);
					addNewMeasure(key, measureList);
				}
			}
		} catch (Exception exception) {
			String str = EgInstallInfo.getStackTraceAsString(exception);
			logToErrorFile("ERROR", entity, str);
		}
	}

	public static void main(String[] args) {
		AzrLogicAppTest test = new AzrLogicAppTest(args);
		test.computeMeasures(new Hashtable());
	}
}

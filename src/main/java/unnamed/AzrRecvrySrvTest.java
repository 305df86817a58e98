package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Enumeration;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Provisioning state of each Azure Recovery Services vault (Microsoft.RecoveryServices/vaults) in
 * the resource groups of the subscription. One measure per vault, keyed
 * subscription:resourcegroup:vault: 1 Succeeded, 2 Updating, 3 Failed/Error, 0 any other state.
 * ddHash holds the vault details for the same key: location, SKU name and resource type.
 */
public class AzrRecvrySrvTest extends AzureARMTestBase {

	public Hashtable ddHash = new Hashtable();

	public AzrRecvrySrvTest(String[] args) {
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

				String cmd = "resourcegroups/" + resGrpName + "/providers/Microsoft.RecoveryServices/vaults?api-version=2016-06-01";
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
					String state = value(props, "provisioningState");
					String skuName = "-";
					if (account.has("sku") && account.get("sku").isJsonObject()) {
						skuName = value(account.getAsJsonObject("sku"), "name");
					}
					double stateValue = 0;
					if (state.equalsIgnoreCase("Succeeded"))
						stateValue = 1;
					else if (state.equalsIgnoreCase("Updating"))
						stateValue = 2;
					else if (state.equalsIgnoreCase("Failed") || state.equalsIgnoreCase("Error"))
						stateValue = 3;

					String key = subscriptionId + ":" + resGrpName + ":" + name;
					ddHash.put(key, value(account, "location") + "~!~" + skuName + "~!~" + value(account, "type"));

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
		AzrRecvrySrvTest test = new AzrRecvrySrvTest(args);
		test.computeMeasures(new Hashtable());
	}
}

package unnamed;

import com.google.gson.JsonObject;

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

	public void computeMeasures(Hashtable hashtable) {
		ddHash = new Hashtable();
		try {
			getAuthendication();
			ArrayList resources = getResourcesOfType("Microsoft.RecoveryServices/vaults", "2016-06-01");
			for (int i = 0; i < resources.size(); i++) {
				Object[] resource = (Object[]) resources.get(i);
				String subscriptionId = (String) resource[0];
				String resGrpName = (String) resource[1];
				JsonObject account = (JsonObject) resource[2];
				String name = jsonValue(account, "name");
				if (name.equals("-"))
					continue;
				JsonObject props = account.has("properties") ? account.getAsJsonObject("properties") : null;
				String state = jsonValue(props, "provisioningState");
				String skuName = "-";
				if (account.has("sku") && account.get("sku").isJsonObject()) {
					skuName = jsonValue(account.getAsJsonObject("sku"), "name");
				}
				double stateValue = 0;
				if (state.equalsIgnoreCase("Succeeded"))
					stateValue = 1;
				else if (state.equalsIgnoreCase("Updating"))
					stateValue = 2;
				else if (state.equalsIgnoreCase("Failed") || state.equalsIgnoreCase("Error"))
					stateValue = 3;

				String key = subscriptionId + ":" + resGrpName + ":" + name;
				ddHash.put(key, jsonValue(account, "location") + "~!~" + skuName + "~!~" + jsonValue(account, "type"));

				ArrayList measureList = new ArrayList();
				measureList.add(new Double(stateValue));
				if (isDebugOn)
					System.out.println("[" + entity + "] " + key + " state " + state + " measureList-->" + measureList);
				addNewMeasure(key, measureList);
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

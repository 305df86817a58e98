package unnamed;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Status of each Azure IoT Hub (Microsoft.Devices/IotHubs) in the resource groups of the
 * subscription. One measure per hub, keyed subscription:resourcegroup:hub: 1 Active, 0 any other
 * state. ddHash holds the hub details for the same key: location, provisioning state, SKU name,
 * tier and capacity, and host name.
 */
public class AzrIoTHubTest extends AzureARMTestBase {

	public Hashtable ddHash = new Hashtable();

	public AzrIoTHubTest(String[] args) {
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
			ArrayList resources = getResourcesOfType("Microsoft.Devices/IotHubs", "2018-04-01");
			for (int i = 0; i < resources.size(); i++) {
				Object[] resource = (Object[]) resources.get(i);
				String subscriptionId = (String) resource[0];
				String resGrpName = (String) resource[1];
				JsonObject account = (JsonObject) resource[2];
				String name = jsonValue(account, "name");
				if (name.equals("-"))
					continue;
				JsonObject props = account.has("properties") ? account.getAsJsonObject("properties") : null;
				String state = jsonValue(props, "state");
				String skuName = "-", skuTier = "-", skuCapacity = "-";
				if (account.has("sku") && account.get("sku").isJsonObject()) {
					skuName = jsonValue(account.getAsJsonObject("sku"), "name");
					skuTier = jsonValue(account.getAsJsonObject("sku"), "tier");
					skuCapacity = jsonValue(account.getAsJsonObject("sku"), "capacity");
				}
				double stateValue = state.equalsIgnoreCase("Active") ? 1 : 0;

				String key = subscriptionId + ":" + resGrpName + ":" + name;
				ddHash.put(key, jsonValue(account, "location") + "~!~" + jsonValue(props, "provisioningState") + "~!~" + skuName + "~!~" + skuTier
						+ "~!~" + skuCapacity + "~!~" + jsonValue(props, "hostName"));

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
		AzrIoTHubTest test = new AzrIoTHubTest(args);
		test.computeMeasures(new Hashtable());
	}
}

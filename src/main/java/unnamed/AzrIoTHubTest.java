package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Enumeration;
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

				String cmd = "resourcegroups/" + resGrpName + "/providers/Microsoft.Devices/IotHubs?api-version=2018-04-01";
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
					String skuName = "-", skuTier = "-", skuCapacity = "-";
					if (account.has("sku") && account.get("sku").isJsonObject()) {
						skuName = value(account.getAsJsonObject("sku"), "name");
						skuTier = value(account.getAsJsonObject("sku"), "tier");
						skuCapacity = value(account.getAsJsonObject("sku"), "capacity");
					}
					double stateValue = state.equalsIgnoreCase("Active") ? 1 : 0;

					String key = subscriptionId + ":" + resGrpName + ":" + name;
					ddHash.put(key, value(account, "location") + "~!~" + value(props, "provisioningState") + "~!~" + skuName + "~!~" + skuTier
							+ "~!~" + skuCapacity + "~!~" + value(props, "hostName"));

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
		AzrIoTHubTest test = new AzrIoTHubTest(args);
		test.computeMeasures(new Hashtable());
	}
}

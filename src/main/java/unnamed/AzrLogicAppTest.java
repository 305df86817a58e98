package unnamed;

import com.google.gson.JsonObject;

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

	public void computeMeasures(Hashtable hashtable) {
		ddHash = new Hashtable();
		try {
			getAuthendication();
			ArrayList resources = getResourcesOfType("Microsoft.Logic/workflows", "2016-06-01");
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
				ddHash.put(key, jsonValue(account, "location") + "~!~" + jsonValue(props, "provisioningState") + "~!~" + jsonValue(props, "version") + "~!~"
						+ jsonValue(props, "createdTime") + "~!~" + jsonValue(props, "changedTime"));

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
		AzrLogicAppTest test = new AzrLogicAppTest(args);
		test.computeMeasures(new Hashtable());
	}
}

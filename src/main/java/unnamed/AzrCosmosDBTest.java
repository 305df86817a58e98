package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Enumeration;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Provisioning state of each Azure Cosmos DB account (Microsoft.DocumentDB/databaseAccounts) in
 * the resource groups of the subscription. One measure per account, keyed
 * subscription:resourcegroup:account: 1 Succeeded, 2 Updating, 3 Failed/Error, 0 any other state.
 * ddHash holds the account details for the same key: location, kind, offer type, default
 * consistency level and document endpoint.
 */
public class AzrCosmosDBTest extends AzureARMTestBase {

	public Hashtable ddHash = new Hashtable();

	public AzrCosmosDBTest(String[] args) {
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

				String cmd = "resourcegroups/" + resGrpName + "/providers/Microsoft.DocumentDB/databaseAccounts?api-version=2015-04-08";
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
					String consistency = "-";
					if (props != null && props.has("consistencyPolicy") && props.get("consistencyPolicy").isJsonObject()) {
						consistency = value(props.getAsJsonObject("consistencyPolicy"), "defaultConsistencyLevel");
					}
					double stateValue = 0;
					if (state.equalsIgnoreCase("Succeeded"))
						stateValue = 1;
					else if (state.equalsIgnoreCase("Updating"))
						stateValue = 2;
					else if (state.equalsIgnoreCase("Failed") || state.equalsIgnoreCase("Error"))
						stateValue = 3;

					String key = subscriptionId + ":" + resGrpName + ":" + name;
					ddHash.put(key, value(account, "location") + "~!~" + value(account, "kind") + "~!~"
							+ value(props, "databaseAccountOfferType") + "~!~" + consistency + "~!~" + value(props, "documentEndpoint"));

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
		AzrCosmosDBTest test = new AzrCosmosDBTest(args);
		test.computeMeasures(new Hashtable());
	}
}

package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/**
 * AzrSrvcBusTest for one namespace of a resource group whose metrics answer 12 incoming requests,
 * no data point for server errors, and 3 messages as a maximum only, the one aggregate the
 * service gives for a count of messages: the row reports 12 requests and 3 messages.
 */
public class AzrSrvcBusJobTest {

	@Test
	void requestsAndMessagesAreTheirMetricsValues() throws Exception {
		String group = AzrKeyVaultJobTest.resourceGroup();
		try {
			AzrSrvcBusTest test = new AzrSrvcBusTest(new String[] {"-host", "127.0.0.1"}) {
				public void getAuthendication() {
				}

				public String connectHttpClientAndExecuteCmd(String command, String subscription) {
					if (command.equals("resourcegroups/rg1/providers/Microsoft.ServiceBus/namespaces?api-version=2015-08-01")) {
						return "{\"value\": [{\"id\": \"/subscriptions/sub1/resourceGroups/rg1/providers/Microsoft.ServiceBus/namespaces/ns1\","
								+ " \"name\": \"ns1\", \"location\": \"westeurope\", \"sku\": {\"tier\": \"Standard\"},"
								+ " \"properties\": {\"provisioningState\": \"Succeeded\", \"status\": \"Active\"}}]}";
					}
					if (command.startsWith("resourcegroups/rg1/providers/Microsoft.ServiceBus/namespaces/ns1/providers/microsoft.insights/metrics?")) {
						return "{\"value\": [{\"name\": {\"value\": \"IncomingRequests\"}, \"data\": [{\"total\": 12}]},"
								+ " {\"name\": {\"value\": \"ServerErrors\"}, \"data\": []},"
								+ " {\"name\": {\"value\": \"Messages\"}, \"data\": [{\"maximum\": 3}]}]}";
					}
					return "";
				}
			};
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());

			ArrayList row = (ArrayList) test.descMeasures.get("sub1:rg1:ns1");
			assertEquals("12.0 3.0", row == null ? null : row.get(7) + " " + row.get(12), test.descMeasures.toString());
		} finally {
			AzureARMTestBase.resGrpTable.remove(group);
		}
	}
}

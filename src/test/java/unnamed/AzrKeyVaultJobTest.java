package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URLDecoder;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * AzrKeyVaultTest for one vault of a resource group, whose metrics service answers data only for a
 * window of the last minutes, as it holds no older data here: the API latency of the two data
 * points, 10.25 and 9.5 ms, is reported as the larger one.
 */
public class AzrKeyVaultJobTest {

	@Test
	void summaryLatencyIsTheLargestOfTheLastMinutes() throws Exception {
		String group = resourceGroup();
		try {
			AzrKeyVaultTest test = new AzrKeyVaultTest(new String[] {"-host", "127.0.0.1"}) {
				public void getAuthendication() {
				}

				public String connectHttpClientAndExecuteCmd(String command, String subscription) {
					if (command.equals("resourcegroups/rg1/providers/Microsoft.KeyVault/vaults?api-version=2016-10-01")) {
						return "{\"value\": [{\"id\": \"/subscriptions/sub1/resourceGroups/rg1/providers/Microsoft.KeyVault/vaults/vault1\","
								+ " \"name\": \"vault1\", \"location\": \"westeurope\", \"properties\": {\"sku\": {\"family\": \"A\","
								+ " \"name\": \"standard\"}, \"vaultUri\": \"https://vault1.vault.azure.net/\"}}]}";
					}
					Matcher window = Pattern.compile("startTime eq (\\S+) and endTime eq (\\S+)")
							.matcher(URLDecoder.decode(command, java.nio.charset.StandardCharsets.UTF_8));
					if (command.startsWith("resourcegroups/rg1/providers/Microsoft.KeyVault/vaults/vault1/providers/microsoft.insights/metrics?")
							&& window.find()) {
						Instant end = Instant.parse(window.group(2));
						boolean recent = Duration.between(end, Instant.now()).abs().toMinutes() < 10;
						return "{\"value\": [{\"name\": {\"value\": \"ServiceApiLatency\"}, \"data\": " + (recent
								? "[{\"count\": 2, \"average\": 10.25}, {\"count\": 2, \"average\": 9.5}]" : "[]") + "}]}";
					}
					return "";
				}
			};
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());

			ArrayList row = (ArrayList) test.descMeasures.get("sub1:rg1:vault1");
			assertEquals(10.25, row == null ? null : row.get(2), test.descMeasures.toString());
		} finally {
			AzureARMTestBase.resGrpTable.remove(group);
		}
	}

	/** Resource group rg1 of subscription sub1, as the job's discovery lists it for 127.0.0.1; its key. */
	static String resourceGroup() {
		ArrayList groupEntry = new ArrayList();
		groupEntry.add("sub1");
		groupEntry.add("rg1");
		groupEntry.add("true");
		AzureARMTestBase.resGrpTable.put("rg1:127.0.0.1", groupEntry);
		return "rg1:127.0.0.1";
	}
}

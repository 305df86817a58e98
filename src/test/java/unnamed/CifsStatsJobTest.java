package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import netapp.manage.NaElement;
import netapp.manage.NaServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CifsStatsTest over two polls, the filer's ONTAP API answered with the CIFS state and the cifs
 * performance counters of each poll.
 */
public class CifsStatsJobTest {

	@Test
	void theReadLatencyIsPerReadOperation(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable counters = new Hashtable();
		CifsStatsTest test = new CifsStatsTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-user", "root",
				"-password", "secret"}) {
			protected Object execONTAPIlog(NaServer server, NaElement request) {
				NaElement answer = new NaElement("results");
				if (request.getName().equals("cifs-status")) {
					answer.addNewChild("status", "started");
					return answer;
				}
				answer.addNewChild("timestamp", (String)counters.get("timestamp"));
				NaElement values = new NaElement("counters");
				for (Object counter : request.getChildByName("counters").getChildren()) {
					String name = ((NaElement)counter).getContent();
					NaElement value = new NaElement("counter-data");
					value.addNewChild("name", name);
					value.addNewChild("value", (String)counters.get(name));
					values.addChildElem(value);
				}
				NaElement instance = new NaElement("instance-data");
				instance.addNewChild("name", "cifs");
				instance.addChildElem(values);
				NaElement instances = new NaElement("instances");
				instances.addChildElem(instance);
				answer.addChildElem(instances);
				return answer;
			}
		};
		test.egPrint = false;
		String[] names = {"cifs_ops", "cifs_latency", "cifs_read_ops", "cifs_write_ops", "cifs_read_latency",
				"cifs_write_latency", "cifs_latency_base", "timestamp"};
		String[][] polls = {{"1000", "5000", "400", "600", "2000", "3000", "1000", "100"},
				{"2000", "10000", "600", "1400", "3000", "7000", "2000", "110"}};
		for (String[] poll : polls) {
			for (int i = 0; i < names.length; i++) {
				counters.put(names[i], poll[i]);
			}
			test.computeMeasures(new Hashtable());
		}
		assertEquals("[2.0, 5.0, 20.0, 0.8, 5.0, 5.0, 1.0]", String.valueOf(test.measures));
	}
}

package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.TreeSet;

import netapp.manage.NaElement;
import netapp.manage.NaServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * The cluster's LUN and volume performance tests over two polls, the ONTAP API answered in the
 * test with an instance list of two pages, one instance on each.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class NetCluPerfJobTest {

	private static final String[] ARGS = {"-host", "127.0.0.1", "-port", "NULL", "-user", "admin", "-password", "secret"};

	@Test
	void lunsOfTheSecondPageAreReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		int[] poll = {0};
		NetCluLunPerfTest test = new NetCluLunPerfTest(ARGS) {
			protected Object execONTAPIlog(NaServer server, NaElement request) {
				return answer(request, "/vol/v/lun", poll[0]);
			}
		};
		assertEquals("[/vol/v/lun1, /vol/v/lun2]", twoPolls(test, poll));
	}

	@Test
	void volumesOfTheSecondPageAreReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		int[] poll = {0};
		NetCluVolPerfTest test = new NetCluVolPerfTest(ARGS) {
			protected Object execONTAPIlog(NaServer server, NaElement request) {
				return answer(request, "vol", poll[0]);
			}
		};
		assertEquals("[vol1 [u1], vol2 [u2]]", twoPolls(test, poll));
	}

	/** The descriptors the test reports on its second poll. */
	static String twoPolls(GenericTest test, int[] poll) {
		Hashtable m = null;
		for (poll[0] = 1; poll[0] <= 2; poll[0]++) {
			m = JbJPAJobTest.poll(test);
		}
		return String.valueOf(new TreeSet(m.keySet()));
	}

	/** The cluster's answer to one call: instances name1 and name2, each counter at 100 per poll. */
	static NaElement answer(NaElement request, String name, int poll) {
		NaElement answer = new NaElement("results");
		NaElement list = new NaElement("attributes-list");
		if (request.getName().equals("lun-stats-get-iter")) {
			answer.addNewChild("num-records", "2");
			for (int i = 1; i <= 2; i++) {
				NaElement lun = new NaElement("lun-stats-info");
				lun.addNewChild("path", name + i);
				lun.addNewChild("scsi-errors", "0");
				list.addChildElem(lun);
			}
		} else if (request.getName().equals("perf-object-instance-list-info-iter")) {
			boolean second = request.getChildByName("tag") != null;
			NaElement info = new NaElement("instance-info");
			info.addNewChild("name", name + (second ? 2 : 1));
			list.addChildElem(info);
			if (!second)
				answer.addNewChild("next-tag", "page2");
		} else {
			answer.addNewChild("timestamp", String.valueOf(1000 + 10 * poll));
			list = new NaElement("instances");
			for (Object requested : request.getChildByName("instances").getChildren()) {
				String instance = ((NaElement)requested).getContent();
				NaElement data = new NaElement("instance-data");
				data.addNewChild("name", instance);
				data.addNewChild("uuid", "u" + instance.substring(instance.length() - 1));
				NaElement counters = new NaElement("counters");
				for (Object counter : request.getChildByName("counters").getChildren()) {
					NaElement value = new NaElement("counter-data");
					value.addNewChild("name", ((NaElement)counter).getContent());
					value.addNewChild("value", String.valueOf(100 * poll));
					counters.addChildElem(value);
				}
				data.addChildElem(counters);
				list.addChildElem(data);
			}
		}
		answer.addChildElem(list);
		return answer;
	}
}

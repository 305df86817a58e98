package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * KuberVolumeTest polling a Kubernetes API server of the test's own on 127.0.0.1 for its
 * persistent volumes.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class KuberVolumeJobTest {

	private static String volume(String name, String storage) {
		return "{\"metadata\":{\"name\":\"" + name + "\",\"creationTimestamp\":\"2024-01-01T00:00:00Z\"},"
				+ "\"spec\":{\"capacity\":{\"storage\":\"" + storage + "\"},\"accessModes\":[\"ReadWriteOnce\"],"
				+ "\"persistentVolumeReclaimPolicy\":\"Retain\",\"storageClassName\":\"standard\","
				+ "\"claimRef\":{\"namespace\":\"shop\",\"name\":\"data\"}},\"status\":{\"phase\":\"Bound\"}}";
	}

	@Test
	void volumesSizedInTebibytesAndGigabytesReportTheirSizeInGiB(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = KuberJobJobTest.api(Map.of("/api/v1/persistentvolumes",
				"{\"items\":[" + volume("pv-ti", "2Ti") + "," + volume("pv-g", "2G") + "]}"));
		try {
			Hashtable m = JbJPAJobTest.poll(new KuberVolumeTest(KuberJobJobTest.args(server, "kubeVolumes")));
			// phase Bound, then (after the creation time) access mode ReadWriteOnce and the size
			assertEquals(2048.0, ((java.util.List) m.get("pv-ti")).get(3), m.toString());
			assertEquals(2E9 / (1024 * 1024 * 1024), ((java.util.List) m.get("pv-g")).get(3), m.toString());
			assertEquals(3.0, ((java.util.List) m.get("pv-ti")).get(2), m.toString());
		} finally {
			server.stop(0);
		}
	}
}

package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DockContImgTest with "docker images" answered by a stand-in listing and the containers per image
 * as "docker ps" gives them (keyed by the image column, "repository:tag").
 */
public class DockContImgJobTest {

	static class Listed extends DockContImgTest {
		Listed(final Hashtable imagesWithContainers) {
			super(new String[] {"-host", "127.0.0.1", "-port", "2375"});
			egPrint = false;
			helper = new DockerHelper(info) {
				public Hashtable getImagesWithContainers() {
					return imagesWithContainers;
				}
			};
		}

		public ArrayList executeCommand(String command) {
			assertEquals("docker images", command);
			return new ArrayList(Arrays.asList(
				"REPOSITORY                TAG       IMAGE ID       CREATED       SIZE",
				"registry.local:5000/app   1.2       0123456789ab   2 weeks ago   10 MB",
				"busybox                   latest    feedfacecafe   3 weeks ago   1 MB"));
		}
	}

	@Test
	void anImageFromARegistryWithAPortIsMatchedToItsContainers(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable used = new Hashtable();
		used.put("registry.local:5000/app:1.2", new ArrayList(Arrays.asList("web")));
		Listed test = new Listed(used);
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(2.0, 1.0, 1.0, 10.0, 1.0), test.measures);
		assertEquals("0123456789ab#@#2 weeks ago#@#10.0#@#web",
			test.image_table.get("registry.local:5000/app:1.2:0123456789ab"));
	}
}

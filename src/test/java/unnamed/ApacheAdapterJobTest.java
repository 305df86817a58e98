package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ApacheAdapterTest over a config folder whose web adapter file goes away and comes back.
 */
public class ApacheAdapterJobTest {

	@Test
	void serverThatComesBackIsNew(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("webadapter.1");
		ApacheAdapterTest adapter = new ApacheAdapterTest(dir.toString() + "/");
		Files.writeString(file, "Listen=127.0.0.1:80\nShmId=11\n");
		assertTrue(adapter.populatePortIps());
		Files.delete(file);
		assertTrue(adapter.populatePortIps());
		Files.writeString(file, "Listen=127.0.0.1:80\nShmId=11\n");
		assertTrue(adapter.populatePortIps());
	}
}

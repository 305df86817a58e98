package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * MITKRMemoryTest (through MITKRSBaseTest) logs in over SSH: a host not yet in known_hosts gets the password, a host whose
 * listed key differs gets none.
 */
@ExtendWith(SshTestServer.KeepsHome.class)
public class MITKRMemoryJobTest {

	@Test
	void aHostNotYetListedIsLoggedInto(@TempDir Path dir) throws Exception {
		assertTrue(MITKRCPUJobTest.passwordsHanded(dir, "mitkrmem1", false, MITKRMemoryTest::new).contains("secret"));
	}

	@Test
	void aHostShowingAnotherKeyThanTheListedOneGetsNoPassword(@TempDir Path dir) throws Exception {
		assertEquals(List.of(), MITKRCPUJobTest.passwordsHanded(dir, "mitkrmem2", true, MITKRMemoryTest::new));
	}
}

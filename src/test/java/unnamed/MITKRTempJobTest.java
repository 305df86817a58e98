package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * MITKRTempTest (through MITKRHealthBaseTest) logs in over SSH: a host not yet in known_hosts gets the password, a host whose
 * listed key differs gets none.
 */
@ExtendWith(SshTestServer.KeepsHome.class)
public class MITKRTempJobTest {

	@Test
	void aHostNotYetListedIsLoggedInto(@TempDir Path dir) throws Exception {
		assertTrue(MITKRCPUJobTest.passwordsHanded(dir, "mitkrtemp1", false, MITKRTempTest::new).contains("secret"));
	}

	@Test
	void aHostShowingAnotherKeyThanTheListedOneGetsNoPassword(@TempDir Path dir) throws Exception {
		assertEquals(List.of(), MITKRCPUJobTest.passwordsHanded(dir, "mitkrtemp2", true, MITKRTempTest::new));
	}
}

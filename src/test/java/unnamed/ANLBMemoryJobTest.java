package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/** ANLBMemoryTest logging in over SSH (SshTestServer) to a load balancer with home as user.home. */
@ExtendWith(SshTestServer.KeepsHome.class)
public class ANLBMemoryJobTest {

	@Test
	void logsInToAHostNotYetListed(@TempDir Path home) throws Exception {
		assertEquals(List.of("secret"), ANLBComStatJobTest.passwordsHandedOver(home, false, ANLBMemoryTest::new));
	}

	@Test
	void handsNoPasswordToAHostShowingAnotherKeyThanListed(@TempDir Path home) throws Exception {
		assertEquals(List.of(), ANLBComStatJobTest.passwordsHandedOver(home, true, ANLBMemoryTest::new));
	}
}

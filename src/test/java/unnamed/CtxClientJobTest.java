package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * EgCtxClient as the terminal server tests use it (execute, then getLines), for two tests that run
 * their own commands within the refresh interval: here "echo" with a word of each test's own.
 */
public class CtxClientJobTest {

	@Test
	void eachCommandGivesItsOwnOutput() {
		EgCtxClient clientNames = new EgCtxClient("echo client-names");
		clientNames.execute();
		assertEquals(Arrays.asList("client-names"), clientNames.getLines());

		EgCtxClient sessions = new EgCtxClient("echo sessions");
		sessions.execute();
		assertEquals(Arrays.asList("sessions"), sessions.getLines());
	}
}

package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

/**
 * The syslog probes fill the TSL1T text of each entry from the entry's data part (and the previous
 * entry's) through AsAbapSysLogTestHelper.checkWhichRulesToApply.
 */
public class AsAbapSyslgJobTest {

	@Test
	void textsAreFilledWholeAndAnEntryWithoutDataDoesNotHang() {
		// the error number sits at offset 14 of the entry's data
		String filled = AsAbapSysLogTestHelper.checkWhichRulesToApply("recv          10054 nixxi.cpp",
				"Operating system call recv failed (error no. &>E5) - see trace", null);
		assertEquals("Operating system call recv failed (error no. 10054) - see trace", filled);

		String text = assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> AsAbapSysLogTestHelper.checkWhichRulesToApply("", "Database error &a at &b", "&a12 &bDB01"));
		assertEquals("Database error &a at &b", text);
	}
}

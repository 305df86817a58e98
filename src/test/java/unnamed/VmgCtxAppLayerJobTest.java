package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/**
 * VmgCtxAppLayerTest parsing the application layering log lines that a Windows guest returns.
 */
public class VmgCtxAppLayerJobTest {

	@Test
	void anEndLineWithoutItsStartLineGivesNoDuration() {
		VmgCtxAppLayerTest test = new VmgCtxAppLayerTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-rptName", "esx-a"});
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		VmGuest guest = new VmGuest("esx-a");
		guest.setVmName("desk1_on_host1");
		guest.setOs("Microsoft Windows 10");
		Hashtable h = new Hashtable();
		h.put("vmg", guest);
		// The start line of the request fell outside the log window.
		test.executeTest(new ArrayList(Arrays.asList(
				"2024-05-02 10:00:07,500 INFO 4 RequestService: Ending request for the layers of user"
				+ " one on machine desk1 req-7")), h);
		// duration, success
		assertEquals("[-5.0, 1.0]", String.valueOf(test.descMeasures.get("desk1_on_host1")));
	}
}

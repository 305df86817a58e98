package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * NutanixAHVInfo reading a page of the hosts list as the REST API returns it.
 */
public class NutanixAHVInfoJobTest {

	@Test
	void aWholeOplogPercentageKeepsTheHost() {
		NutanixAHVInfo info = new NutanixAHVInfo(null);
		info.parseHostData("{\"entities\":[{\"name\":\"ahv1\",\"hypervisorAddress\":\"127.0.0.1\","
				+ "\"oplogDiskPct\":3,\"numCpuCores\":8}]}");

		assertEquals(1, info.vec_Host.size());
		NutanixAHVServer host = (NutanixAHVServer) info.vec_Host.get(0);
		assertEquals("ahv1", host.getHostName());
		assertEquals(3.0, host.getOplogDiskPct());
	}
}

package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/**
 * DockUnixSocketConn reading the stats line a daemon on a host with unified cgroups streams: no
 * per-CPU array, and the block I/O arrays other than io_service_bytes_recursive are null.
 */
public class DockUnixSocketConnJobTest {

	private static final String STATS = "{\"read\":\"2024-01-01T00:00:10Z\",\"pids_stats\":{\"current\":3},"
		+ "\"blkio_stats\":{\"io_service_bytes_recursive\":[{\"major\":8,\"minor\":0,\"op\":\"read\",\"value\":4096}],"
		+ "\"io_serviced_recursive\":null,\"io_queue_recursive\":null,\"io_service_time_recursive\":null,"
		+ "\"io_wait_time_recursive\":null,\"io_merged_recursive\":null,\"io_time_recursive\":null,\"sectors_recursive\":null},"
		+ "\"cpu_stats\":{\"cpu_usage\":{\"total_usage\":1000,\"usage_in_kernelmode\":400,\"usage_in_usermode\":600},"
		+ "\"system_cpu_usage\":5000000,\"online_cpus\":2,\"throttling_data\":{\"periods\":0,\"throttled_periods\":0,\"throttled_time\":0}},"
		+ "\"memory_stats\":{\"usage\":1048576,\"stats\":{\"active_anon\":0,\"active_file\":0},\"limit\":2097152},"
		+ "\"networks\":{\"eth0\":{\"rx_bytes\":100,\"rx_packets\":1,\"rx_errors\":0,\"rx_dropped\":0,"
		+ "\"tx_bytes\":50,\"tx_packets\":1,\"tx_errors\":0,\"tx_dropped\":0}}}";

	@Test
	void statsFromAHostWithUnifiedCgroupsAreKept() {
		Hashtable stats = new DockUnixSocketConn(new DockerInfo("docker1")).getDataFromJson(STATS);
		assertNotNull(stats);
		assertEquals(new Double(1000), stats.get("total_usage"));
		assertEquals(new Double(100), stats.get("rx_bytes"));
		Hashtable ops = (Hashtable)((Hashtable)stats.get("blkio_stats")).get("major:8_minor:0#io_service_recursive");
		assertEquals(new Double(4096), ops.get("read"));
	}
}

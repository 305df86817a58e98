package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * OVMControlDomTest over the server data that its base shares between the tests of one server, as a
 * refresh from the manager leaves it (no manager answers here, so the refresh keeps it).
 */
public class OVMControlDomJobTest {

	@Test
	void aControlDomainWithDetailsIsReportedUnderItsName() {
		OVMControlDomTest test = new OVMControlDomTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-rptName", "ovs1", "-Oracle_vm_mgr", "127.0.0.1", "-Oracle_vm_mgr_user", "admin"});
		Hashtable details = new Hashtable();
		details.put("Cpu_count", 4.0);
		details.put("Cpu_utilized", 0.25);
		details.put("Memory", 2048.0);
		Hashtable domains = new Hashtable();
		domains.put("Domain-0", details);
		OVMServers server = new OVMServers();
		server.setOvmServerCtrDomainDetails(domains);
		OVMServerBase.ovmServeMetricsHash.put(test.reportingName, server);
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals(List.of(4.0, 25.0, 2048.0), m.get("Domain-0"), m.toString());
	}
}

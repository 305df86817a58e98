package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * OVMPoolTest over the pool data that its base shares between the tests of one manager, as a
 * collection from the manager leaves it (no manager answers here, so the collection keeps it).
 */
public class OVMPoolJobTest {

	@Test
	void theRegisteredServersDetailListsTheStoppedServerToo() {
		OVMPoolTest test = new OVMPoolTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", "ovmm1",
				"-Oracle_vm_mgr_user", "admin"});
		Hashtable servers = new Hashtable();
		servers.put("id1", server("ovs1", "RUNNING"));
		servers.put("id2", server("ovs2", "STOPPED"));
		Vector pool = new Vector(List.of(servers, new Hashtable(), new Hashtable()));
		Hashtable pools = new Hashtable();
		pools.put("pool1", pool);
		OVMManagerBase.ht_ServerPoolDtHash.put(test.reportingName, pools);
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals(List.of(2.0, 1.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0), m.get("pool1"), m.toString());
		String sep = test.fieldSep;
		assertEquals(Set.of(sep + "ovs1" + sep + "-", sep + "ovs2" + sep + "-"),
				new HashSet((List) test.ht_TotalServerDetails.get("pool1")));
	}

	private static Hashtable server(String name, String state) {
		Hashtable server = new Hashtable();
		server.put("Name", name);
		server.put("State", state);
		server.put("Ip", "-");
		return server;
	}
}

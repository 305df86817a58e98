package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CtxXcXDCBrMachTest run as its tester runs it, in a JVM of its own with a powershell of the
 * test's own on PATH that prints the sections of the controller script, two broker machines of
 * one catalog on this controller among them: one registered, one not.
 */
public class CtxXcXDCBrMachJobTest {

	private static final String[] SECTIONS = {"Site", "Hypervisor Details", "Controller Services", "Controllers",
			"Machine Catalogs", "Broker Machines", "AppDisks", "Delivery Groups", "Sessions", "Application Instances",
			"Published Applications", "Zones", "Broker Tag Usage", "Date Time Format"};

	/** Catalog, machine, address, hosted id, power state, registration state, ..., controller (8), ... */
	private static String machine(String name, String regState) {
		StringBuilder row = new StringBuilder("cat1;" + name + ";10.0.0.1;-;On;" + regState + ";-;-;ddc1.corp.local");
		for (int i = 9; i < 28; i++) {
			row.append(";-");
		}
		return row.toString();
	}

	@Test
	void unregisteredMachinesAreCounted(@TempDir Path dir) throws Exception {
		StringBuilder out = new StringBuilder("System Information\n----\nFQDN=ddc1.corp.local\n");
		for (String section : SECTIONS) {
			out.append(section).append("\n----\n");
			if (section.equals("Broker Machines")) {
				out.append(machine("m1", "Registered")).append("\n").append(machine("m2", "Unregistered")).append("\n");
			}
		}
		Files.writeString(dir.resolve("controller.txt"), out);
		Map<String, String> env = ExcRepHealthJobTest.onPath(dir, "powershell", "cat \"$(dirname \"$0\")/controller.txt\"\n");

		String printed = HttpTestJobTest.runFromMain(dir, env, "unnamed.EXOMailRndTripJobTest$Run",
				"unnamed.CtxXcXDCBrMachTest", "-host", "127.0.0.1", "-port", "NULL");
		// total, assigned, unassigned, registered, unregistered, agent error, ...
		assertTrue(printed.contains("DESCRIPTOR : cat1\nMEASURES   : [2.0, 0.0, 0.0, 1.0, 1.0, 0.0,"), printed);
	}
}

package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * The cluster manager tests polling a cluster manager client of the test's own (a script named mcm
 * in the folder given as mcmpath) that knows one site, mysite, with one cluster, mycluster.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MySQLCltJobTest {

	private static final String OPERATION = "Command\tStatus\tDescription\nrestart cluster\texecuting\t<none>\n";

	private static final String HOSTS = "Host\tStatus\tVersion\tCores\tMemory\tOS\nhost1\tAvailable\t1.4.8\t4\t2048Mb\tLinux\n";

	@Test
	void aFullyOperationalClusterReportsStatusOne(@TempDir Path dir) throws Exception {
		String[] args = mcm(dir, "Cluster\tStatus\tComment\nmycluster\tfully operational\t\n", OPERATION, "", HOSTS);
		Hashtable m = JbJPAJobTest.poll(new MySQLCltOperTest(args));
		assertEquals(Arrays.asList(1.0, 1.0, 0.0, 0.0, 0.0, 1.0), m.get("mysite/mycluster"), m.toString());
	}

	@Test
	void aBlankLineAfterTheClusterHeaderLosesNoMeasure(@TempDir Path dir) throws Exception {
		String[] args = mcm(dir, "Cluster\tStatus\tComment\nmycluster\toperational\t\n\n", OPERATION, "", HOSTS);
		Hashtable m = JbJPAJobTest.poll(new MySQLCltOperTest(args));
		assertEquals(Arrays.asList(2.0, 1.0, 0.0, 0.0, 0.0, 1.0), m.get("mysite/mycluster"), m.toString());
	}

	@Test
	void aFailedOperationWithoutBracketsIsCounted(@TempDir Path dir) throws Exception {
		String[] args = mcm(dir, "Cluster\tStatus\tComment\nmycluster\toperational\t\n",
				"Command\tStatus\tDescription\nstart cluster\tfailed\tnode 2 could not start\n", "", HOSTS);
		Hashtable m = JbJPAJobTest.poll(new MySQLCltOperTest(args));
		assertEquals(Arrays.asList(2.0, 0.0, 0.0, 1.0, 0.0, 1.0), m.get("mysite/mycluster"), m.toString());
	}

	@Test
	void aBlankLineAfterTheProcessRowsLosesNoProcess(@TempDir Path dir) throws Exception {
		String[] args = mcm(dir, "Cluster\tStatus\tComment\nmycluster\toperational\t\n", OPERATION,
				"NodeId\tProcess\tHost\tStatus\tNodegroup\tPackage\n49\tndb_mgmd\thost1\trunning\t\tpkg\n\n", HOSTS);
		Hashtable m = JbJPAJobTest.poll(new MySQLCltPrcsTest(args));
		assertEquals(Arrays.asList(1.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0), m.get("mysite/mycluster/ndb_mgmd"), m.toString());
	}

	@Test
	void theAvailableHostsDetailHoldsOnlyAvailableHosts(@TempDir Path dir) throws Exception {
		String[] args = mcm(dir, "Cluster\tStatus\tComment\nmycluster\toperational\t\n", OPERATION, "",
				HOSTS + "host2\tUnreachable\t1.4.8\t4\t2048Mb\tLinux\n");
		MySQLCltStsTest test = new MySQLCltStsTest(args);
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals(Arrays.asList(1.0, 0.0, 0.0, 1.0), m.get("mysite/mycluster"), m.toString());
		assertEquals(Arrays.asList("host1~!~1.4.8~!~4~!~2048Mb~!~Linux"), test.ddAvailableStatus.get("mysite/mycluster"));
	}

	@Test
	void aSecondTargetLeavesTheFirstItsOwnResults(@TempDir Path dir) throws Exception {
		Path one = Files.createDirectory(dir.resolve(dir.getFileName() + "a"));
		Path two = Files.createDirectory(dir.resolve(dir.getFileName() + "b"));
		MySQLCltOperTest first = new MySQLCltOperTest(mcm(one, "Cluster\tStatus\tComment\nmycluster\tfully operational\t\n", OPERATION, "", HOSTS));
		JbJPAJobTest.poll(first);
		JbJPAJobTest.poll(new MySQLCltOperTest(mcm(two, "Cluster\tStatus\tComment\nmycluster\toperational\t\n", OPERATION, "", HOSTS)));
		Hashtable m = JbJPAJobTest.poll(first);
		assertEquals(Arrays.asList(1.0, 1.0, 0.0, 0.0, 0.0, 1.0), m.get("mysite/mycluster"), m.toString());
	}

	/**
	 * Makes dir the install folder and dir/mcm a cluster manager client answering its commands:
	 * SHOW STATUS --cluster, --operation and --process with the texts given, list hosts --verbose
	 * with hosts. The arguments of a test of that cluster manager, its own reporting name each.
	 */
	static String[] mcm(Path dir, String cluster, String operation, String process, String hosts) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.writeString(dir.resolve("cluster.txt"), cluster);
		Files.writeString(dir.resolve("operation.txt"), operation);
		Files.writeString(dir.resolve("process.txt"), process);
		Files.writeString(dir.resolve("hosts.txt"), hosts);
		Path program = dir.resolve("mcm");
		Files.writeString(program, "#!/bin/sh\nd=$(dirname \"$0\")\nread cmd\ncase \"$cmd\" in\n"
				+ "\"list sites\") printf 'Site\\tHosts\\tHost\\tStatus\\nmysite\\t1\\thost1\\tAvailable\\n' ;;\n"
				+ "\"list hosts mysite\") printf 'Host\\tStatus\\tVersion\\nhost1\\tAvailable\\t1.4.8\\n' ;;\n"
				+ "\"list hosts --verbose mysite\") cat \"$d/hosts.txt\" ;;\n"
				+ "\"list clusters mysite\") printf 'Cluster\\tPackage\\nmycluster\\tpkg\\n' ;;\n"
				+ "\"SHOW STATUS --cluster mycluster\") cat \"$d/cluster.txt\" ;;\n"
				+ "\"SHOW STATUS --operation mycluster\") cat \"$d/operation.txt\" ;;\n"
				+ "\"SHOW STATUS --process mycluster\") cat \"$d/process.txt\" ;;\n"
				+ "esac\n");
		program.toFile().setExecutable(true);
		return new String[] {"-host", "127.0.0.1", "-port", "1862", "-rptName", dir.getFileName().toString(), "-mcmpath", dir.toString()};
	}
}

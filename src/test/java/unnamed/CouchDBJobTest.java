package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * The CouchDB tests against CouchDB's REST API answered on 127.0.0.1: the node's system, stats and
 * configuration (its database folder a temporary one), its active tasks and one database; and
 * CouchDBLogsTest reading a log file.
 */
public class CouchDBJobTest {

	private static HttpServer couchDB(Path dbDir, String system, String activeTasks) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		RabMQNodeStJobTest.serve(server, "/_node/_local/_system", system);
		RabMQNodeStJobTest.serve(server, "/_node/_local/_stats", "{}");
		RabMQNodeStJobTest.serve(server, "/_node/_local/_config",
				"{\"couchdb\":{\"max_dbs_open\":\"500\",\"database_dir\":\"" + dbDir + "\"}}");
		RabMQNodeStJobTest.serve(server, "/_active_tasks", activeTasks);
		RabMQNodeStJobTest.serve(server, "/_all_dbs", "[\"orders\"]");
		RabMQNodeStJobTest.serve(server, "/orders", "{\"sizes\":{\"active\":1073741824},\"compact_running\":false}");
		server.start();
		return server;
	}

	private static String[] args(HttpServer server) {
		return new String[] {"-host", "127.0.0.1", "-port", "" + server.getAddress().getPort(),
				"-username", "admin", "-password", "secret", "-ssl", "false"};
	}

	/** The free space of the database folder's file system, in GB, as df -k gives it. */
	private static double freeGB(Path dbDir) {
		return dbDir.toFile().getUsableSpace() / (1024.0 * 1024 * 1024);
	}

	private static ArrayList databaseRow(Path dir, String system) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path dbDir = Files.createDirectories(dir.resolve("data"));
		HttpServer server = couchDB(dbDir, system, "[]");
		try {
			CouchDBDbsTest test = new CouchDBDbsTest(args(server));
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			return (ArrayList)test.descMeasures.get("orders");
		} finally {
			server.stop(0);
		}
	}

	@Test
	void aRunningCompactionWithNumericFieldsIsCounted(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		long started = System.currentTimeMillis() / 1000 - 60;
		HttpServer server = couchDB(Files.createDirectories(dir.resolve("data")), "{\"uptime\":3600}",
				"[{\"type\":\"database_compaction\",\"changes_done\":120,\"database\":\"orders\",\"pid\":\"<0.301.0>\","
				+ "\"progress\":40,\"started_on\":" + started + ",\"total_changes\":300,\"updated_on\":" + (started + 50) + "}]");
		try {
			CouchDBCmpctTest test = new CouchDBCmpctTest(args(server));
			test.egPrint = false;
			test.computeMeasures(new Hashtable());
			// running, long running (over the 10 seconds default), its duration
			String measures = String.valueOf(test.measures);
			assertTrue(measures.startsWith("[1.0, 1.0, "), measures);
		} finally {
			server.stop(0);
		}
	}

	@Test
	void theDiskSpaceOfTheDatabaseFolderIsInGB(@TempDir Path dir) throws Exception {
		ArrayList row = databaseRow(dir, "{\"uptime\":3600}");
		double free = freeGB(dir.resolve("data"));
		assertEquals(1.0, ((Double)row.get(0)).doubleValue(), String.valueOf(row));
		assertEquals(free, ((Double)row.get(5)).doubleValue(), free * 0.02 + 0.01, String.valueOf(row));
	}

	@Test
	void aSystemAnswerWithoutUptimeKeepsTheConfiguration(@TempDir Path dir) throws Exception {
		ArrayList row = databaseRow(dir, "{\"memory\":{}}");
		File data = dir.resolve("data").toFile();
		double freePercent = 100.0 * data.getUsableSpace() / data.getTotalSpace();
		assertEquals(freePercent, ((Double)row.get(6)).doubleValue(), 1.0, String.valueOf(row));
	}

	@Test
	void aWarningLastInTheNewLinesKeepsItsMessage(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		File log = dir.resolve("couch.log").toFile();
		Files.writeString(log.toPath(), "");
		CouchDBLogsTest test = new CouchDBLogsTest(new String[] {"-host", "127.0.0.1", "-port", "5984",
				"-username", "admin", "-password", "secret", "-filePath", log.toString()});
		test.egPrint = false;
		test.computeMeasures(new Hashtable());
		Files.writeString(log.toPath(),
				"[notice] 2024-01-01T10:00:00.000000Z couchdb@127.0.0.1 <0.101.0> -------- compaction started\n"
				+ "[info] 2024-01-01T10:00:01.000000Z couchdb@127.0.0.1 <0.102.0> -------- index updated\n"
				+ "[warning] 2024-01-01T10:00:02.000000Z couchdb@127.0.0.1 <0.103.0> -------- disk almost full\n");
		test.computeMeasures(new Hashtable());
		assertEquals(1, test.warningMsgList.size(), String.valueOf(test.warningMsgList));
		String line = (String)test.warningMsgList.get(0);
		assertTrue(line.endsWith("-------- disk almost full"), line);
	}
}

package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bson.BSONObject;
import org.bson.BasicBSONDecoder;
import org.bson.BasicBSONEncoder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.BasicDBObject;

/**
 * The MongoDB uptime test, through the shared MongoDB base, and the network test against a local
 * stand-in for a MongoDB 3.0 server without access control: it answers the driver's handshake and
 * the commands it is given, refuses every login (as a server refuses a user it does not have) and
 * answers any other command with an empty success.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MongoJobTest {

	@Test
	void aServerWithoutUsersIsPolledWithoutLoggingIn(@TempDir Path dir) throws Exception {
		try (Mongod mongod = new Mongod(Map.of("serverstatus", "{'version': '3.0.15', 'uptime': 120.0, 'ok': 1.0}"))) {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			Files.createDirectories(dir.resolve("agent/logs"));
			// restarted: no, uptime change: not known on the first poll, uptime in minutes
			assertEquals(Arrays.asList(0.0, -5.0, 2.0), poll(new MongoUptimeTest(mongod.args("mongoNoUser"))));
		}
	}

	@Test
	void aRestartWhileTheAgentWasDownIsReportedOnItsFirstPoll(@TempDir Path dir) throws Exception {
		try (Mongod mongod = new Mongod(Map.of("serverstatus", "{'version': '3.0.15', 'uptime': 120.0, 'ok': 1.0}"))) {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			Files.createDirectories(dir.resolve("agent/logs"));
			// the uptime the agent stored at its last poll before it stopped
			try (DataOutputStream stored = new DataOutputStream(Files.newOutputStream(
					dir.resolve("agent/logs/mongodbuptime_127.0.0.1_" + mongod.port() + ".log")))) {
				stored.writeDouble(86400);
			}
			// restarted: yes, uptime in seconds, uptime in minutes
			assertEquals(Arrays.asList(1.0, 120.0, 2.0), poll(new MongoUptimeTest(mongod.args("mongoRestart"))));
		}
	}

	@Test
	void theNetworkTestReachesAServerWithoutUsers(@TempDir Path dir) throws Exception {
		try (Mongod mongod = new Mongod(Map.of())) {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			// connectivity and availability of the ping
			List measures = (List) poll(new MongoNetTest(mongod.args("mongoNet")));
			assertEquals(Arrays.asList(100.0, 100.0), Arrays.asList(measures.get(0), measures.get(2)));
		}
	}

	@Test
	void collectionTopTimesAddUpPerDatabaseWithADecimalComma(@TempDir Path dir) throws Throwable {
		Map<String, String> answers = new ConcurrentHashMap<>(Map.of("top", top(1)));
		try (Mongod mongod = new Mongod(answers)) {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			String[] args = Arrays.copyOf(mongod.args("mongoTop"), 14);
			args[12] = "-egMeasPeriod";
			args[13] = "1";
			MongoTopCollTest test = new MongoTopCollTest(args);
			ESIndexingJobTest.inGerman(() -> {
				poll(test);
				Thread.sleep(1100);
				answers.put("top", top(2));
				test.timeSinceLastTest = 60; // as the agent's initTest sets it
				poll(test);
				List measures = (List) test.descMeasures.get("shop");
				// read locks a second, their average time (ms), write locks a second, their
				// average time (ms): two collections with 3 reads of 3 ms and 2 writes of 6 ms
				assertEquals(Arrays.asList(0.1, 1.0, 0.0667, 3.0), measures == null ? null : measures.subList(2, 6),
						String.valueOf(test.descMeasures));
			});
		}
	}

	@Test
	void replicationIsReportedOnceTheReplicaSetIsInitiated(@TempDir Path dir) throws Exception {
		Map<String, String> answers = new ConcurrentHashMap<>(Map.of(
				"serverstatus", "{'version': '3.0.15', 'uptime': 120.0, 'opcountersRepl': {'insert': 0, 'query': 0,"
						+ " 'update': 0, 'delete': 0, 'getmore': 0, 'command': 0}, 'ok': 1.0}",
				"replsetgetstatus", "{'ok': 0.0, 'errmsg': 'not running with --replSet', 'code': 76}"));
		try (Mongod mongod = new Mongod(answers)) {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			MongoRepWorkldTest test = new MongoRepWorkldTest(mongod.args("mongoReplication"));
			poll(test);
			answers.put("replsetgetstatus", "{'set': 'rs0', 'members': [{'_id': 0, 'name': '127.0.0.1:27017',"
					+ " 'health': 1.0, 'state': 1, 'stateStr': 'PRIMARY', 'optimeDate': {'$date': 0}}], 'ok': 1.0}");
			// the first sample after the set is initiated: no rate or lag known yet
			assertEquals(Collections.nCopies(11, -5.0), poll(test));
		}
	}

	/** The answer to "top" after n equal intervals, for the collections shop.a and shop.b. */
	private static String top(int n) {
		String times = "{'total': {'time': %1$d, 'count': %2$d}, 'readLock': {'time': %3$d, 'count': %4$d},"
				+ " 'writeLock': {'time': %5$d, 'count': %6$d}, 'queries': {'time': %7$d, 'count': %8$d},"
				+ " 'getmore': {'time': 0, 'count': 0}, 'insert': {'time': 0, 'count': 0},"
				+ " 'update': {'time': 0, 'count': 0}, 'remove': {'time': 0, 'count': 0},"
				+ " 'commands': {'time': 0, 'count': 0}}";
		String collection = String.format(times, 9000 * n, 5 * n, 3000 * n, 3 * n, 6000 * n, 2 * n, 1000 * n, n);
		return "{'totals': {'note': 'all times in microseconds', 'shop.a': " + collection + ", 'shop.b': " + collection
				+ "}, 'ok': 1.0}";
	}

	/** The measures of one poll of test, started as the agent's executeTest starts it. */
	static Object poll(GenericTest test) {
		test.egPrint = false;
		test.measures = new ArrayList();
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		return test.measures;
	}

	/**
	 * A MongoDB 3.0 server on 127.0.0.1 as far as the driver sees it over the legacy wire
	 * protocol: OP_QUERY commands answered with OP_REPLY.
	 */
	static class Mongod implements AutoCloseable {
		private final ServerSocket server;
		private final Map<String, String> answers;

		/** answers: command name in lower case to the JSON document it is answered with. */
		Mongod(Map<String, String> answers) throws Exception {
			this.answers = answers;
			server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			Thread acceptor = new Thread(() -> {
				try {
					while (true) {
						Socket client = server.accept();
						Thread connection = new Thread(() -> serve(client));
						connection.setDaemon(true);
						connection.start();
					}
				} catch (Exception closed) {
				}
			});
			acceptor.setDaemon(true);
			acceptor.start();
		}

		int port() {
			return server.getLocalPort();
		}

		/** The arguments of a test of this server without a user, reported as rptName. */
		String[] args(String rptName) {
			return new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port()), "-rptName", rptName,
					"-username", "none", "-password", "none", "-Database_name", "admin"};
		}

		private void serve(Socket client) {
			try (Socket socket = client) {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				OutputStream out = socket.getOutputStream();
				while (true) {
					ByteBuffer header = ByteBuffer.wrap(in.readNBytes(16)).order(ByteOrder.LITTLE_ENDIAN);
					if (header.remaining() < 16) {
						return;
					}
					int length = header.getInt();
					int requestId = header.getInt();
					header.getInt();
					int opCode = header.getInt();
					ByteBuffer body = ByteBuffer.wrap(in.readNBytes(length - 16)).order(ByteOrder.LITTLE_ENDIAN);
					if (opCode != 2004) { // only OP_QUERY is answered
						continue;
					}
					body.getInt();
					while (body.get() != 0) {
						// the collection name, "db.$cmd"
					}
					body.getInt();
					body.getInt();
					byte[] query = new byte[body.getInt(body.position())];
					body.get(query);
					BSONObject command = new BasicBSONDecoder().readObject(query);
					if (command.containsField("$query")) {
						command = (BSONObject) command.get("$query");
					}
					String name = command.keySet().iterator().next().toLowerCase();
					reply(out, requestId, answer(name));
				}
			} catch (Exception gone) {
			}
		}

		private BasicDBObject answer(String name) {
			if (name.equals("ismaster")) {
				return BasicDBObject.parse("{'ismaster': true, 'maxBsonObjectSize': 16777216, 'maxMessageSizeBytes': 48000000,"
						+ " 'maxWriteBatchSize': 1000, 'minWireVersion': 0, 'maxWireVersion': 3, 'connectionId': 1, 'ok': 1.0}");
			}
			if (name.equals("buildinfo")) {
				return BasicDBObject.parse("{'version': '3.0.15', 'versionArray': [3, 0, 15, 0], 'ok': 1.0}");
			}
			if (name.equals("saslstart") || name.equals("authenticate") || name.equals("getnonce")) {
				return BasicDBObject.parse("{'ok': 0.0, 'errmsg': 'Authentication failed.', 'code': 18}");
			}
			if (name.equals("listdatabases")) {
				return BasicDBObject.parse("{'databases': [], 'totalSize': 0.0, 'ok': 1.0}");
			}
			String given = answers.get(name);
			return BasicDBObject.parse(given == null ? "{'ok': 1.0}" : given);
		}

		private static void reply(OutputStream out, int requestId, BasicDBObject document) throws Exception {
			byte[] bson = new BasicBSONEncoder().encode(document);
			ByteBuffer reply = ByteBuffer.allocate(36 + bson.length).order(ByteOrder.LITTLE_ENDIAN);
			reply.putInt(36 + bson.length).putInt(0).putInt(requestId).putInt(1); // OP_REPLY
			reply.putInt(0).putLong(0).putInt(0).putInt(1).put(bson);
			out.write(reply.array());
			out.flush();
		}

		public void close() throws Exception {
			server.close();
		}
	}
}

package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import redis.clients.jedis.Jedis;

/**
 * RedisCmdStatsTest run from its main, with the shipped eg_measures.ini, against a redis-server of
 * its own that has served three SETs and two GETs: each command's row holds the usec_per_call,
 * calls and usec that INFO commandstats reports for it. Then the slow log, replication and latency
 * tests, each against a redis-server of its own.
 */
public class RedisJobTest {

	@Test
	void commandStatsRowsAreTheServersInfo(@TempDir Path dir) throws Exception {
		int port = MySqlDbUsaTestTest.freePort();
		Process server = startRedis(dir, port);
		String[] args = args(dir, port, "3");
		PrintStream out = System.out;
		try (Jedis jedis = connect(port)) {
			jedis.set("a", "1");
			jedis.set("b", "2");
			jedis.set("c", "3");
			jedis.get("a");
			jedis.get("missing");

			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			System.setOut(new PrintStream(printed, true));
			RedisCmdStatsTest.main(args);
			System.setOut(out);
			System.out.println(printed);

			String info = jedis.info("commandstats");
			for (String command : new String[] {"set", "get"}) {
				Matcher row = Pattern.compile("DESCRIPTOR : " + command + "\\s+MEASURES\\s+: \\[([^\\]]+)\\]")
						.matcher(printed.toString());
				assertTrue(row.find(), printed.toString());
				String[] values = row.group(1).split(", ");
				Matcher stat = Pattern.compile("cmdstat_" + command + ":calls=(\\d+),usec=(\\d+),usec_per_call=([0-9.]+)")
						.matcher(info);
				assertTrue(stat.find(), info);
				assertEquals(command.equals("set") ? 3.0 : 2.0, Double.parseDouble(stat.group(1)));
				assertEquals(Double.parseDouble(stat.group(3)), Double.parseDouble(values[0]));
				assertEquals(Double.parseDouble(stat.group(1)), Double.parseDouble(values[1]));
				assertEquals(Double.parseDouble(stat.group(2)), Double.parseDouble(values[2]));
			}
		} finally {
			System.setOut(out);
			stop(server);
		}
	}

	@Test
	void slowLogCountsEachEntryUnderItsOwnCommandOnly(@TempDir Path dir) throws Exception {
		int port = MySqlDbUsaTestTest.freePort();
		Process server = startRedis(dir, port, "--slowlog-log-slower-than", "0");
		try (Jedis jedis = connect(port)) {
			// The test reads as many entries as were logged before it, newest first, after
			// its own four calls; ten ECHOs keep the SET and the HSET among them.
			for (int i = 0; i < 10; i++) {
				jedis.echo("x");
			}
			jedis.set("a", "1");
			jedis.hset("h", "f", "v");
			RedisSlowLogTest test = new RedisSlowLogTest(args(dir, port, "4"));
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			assertEquals(1.0, ((ArrayList) test.descMeasures.get("SET")).get(0), test.descMeasures.toString());
			assertEquals(1.0, ((ArrayList) test.descMeasures.get("HSET")).get(0), test.descMeasures.toString());
		} finally {
			stop(server);
		}
	}

	@Test
	void masterOffsetIsTheGrowthSinceTheLastRun(@TempDir Path dir) throws Exception {
		int port = MySqlDbUsaTestTest.freePort();
		Process master = startRedis(Files.createDirectories(dir.resolve("master")), port,
				"--repl-ping-replica-period", "3600");
		Process replica = startRedis(Files.createDirectories(dir.resolve("replica")), MySqlDbUsaTestTest.freePort(),
				"--replicaof", "127.0.0.1", String.valueOf(port));
		try (Jedis jedis = connect(port)) {
			for (long end = System.currentTimeMillis() + 20000; !jedis.info("replication").contains("state=online");
					Thread.sleep(100)) {
				assertTrue(System.currentTimeMillis() < end, jedis.info("replication"));
			}
			jedis.set("a", "1");
			RedisReplicaTest test = new RedisReplicaTest(args(dir, port, "15"));
			test.egPrint = false;
			test.computeMeasures(new Hashtable());
			long before = masterOffset(jedis);
			jedis.set("b", "2");
			jedis.set("c", "3");
			test.computeMeasures(new Hashtable());
			long after = masterOffset(jedis);
			assertTrue(before > 0 && after > before, before + " " + after);
			assertEquals((double) (after - before), test.measures.get(9), test.measures.toString());
		} finally {
			stop(replica);
			stop(master);
		}
	}

	@Test
	void latencyIsMeasuredWhereTheDecimalSeparatorIsAComma(@TempDir Path dir) throws Exception {
		int port = MySqlDbUsaTestTest.freePort();
		Process server = startRedis(dir, port);
		Locale locale = Locale.getDefault();
		try (Jedis jedis = connect(port)) {
			Locale.setDefault(Locale.GERMANY);
			RedisServerTest test = new RedisServerTest(args(dir, port, "2"));
			test.egPrint = false;
			test.computeMeasures(new Hashtable());
			assertTrue((Double) test.measures.get(1) >= 0, test.measures.toString());
		} finally {
			Locale.setDefault(locale);
			stop(server);
		}
	}

	/** A redis-server of its own on port of 127.0.0.1, its files in dir, with no password. */
	static Process startRedis(Path dir, int port, String... options) throws Exception {
		ArrayList command = new ArrayList(java.util.Arrays.asList("redis-server", "--port", String.valueOf(port),
				"--bind", "127.0.0.1", "--save", "", "--appendonly", "no", "--dir", dir.toString()));
		command.addAll(java.util.Arrays.asList(options));
		return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(dir.resolve("redis.out").toFile())
				.start();
	}

	/** A client of the server on port, once it answers, signed in with the password if one is given. */
	static Jedis connect(int port, String... password) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(100)) {
			// A client whose connect has failed stays unusable, so each try takes a new one.
			Jedis jedis = new Jedis("127.0.0.1", port);
			try {
				if (password.length > 0) {
					jedis.auth(password[0]);
				}
				jedis.ping();
				return jedis;
			} catch (Exception e) {
				jedis.close();
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
		}
	}

	/**
	 * The test's args, installed in dir with the shipped eg_measures.ini. RedisBase keeps the
	 * install folder that it saw first, so it is set there too.
	 */
	static String[] args(Path dir, int port, String measureCount) throws Exception {
		Files.copy(Path.of("install/agent/config/eg_measures.ini"),
				Files.createDirectories(dir.resolve("agent/config")).resolve("eg_measures.ini"));
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		RedisBase.installDir = dir.toString();
		EgMainAgent.me = null; // run alone, as from the command line
		return new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port), "-mCount", measureCount,
				"-Redis_password", "none"};
	}

	static long masterOffset(Jedis jedis) {
		Matcher offset = Pattern.compile("master_repl_offset:(\\d+)").matcher(jedis.info("replication"));
		assertTrue(offset.find(), jedis.info("replication"));
		return Long.parseLong(offset.group(1));
	}

	static void stop(Process server) throws Exception {
		server.destroy();
		server.waitFor();
	}
}

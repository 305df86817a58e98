package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import redis.clients.jedis.Jedis;

/**
 * RedisCmdStatsTest run from its main, with the shipped eg_measures.ini, against a redis-server of
 * its own that has served three SETs and two GETs: each command's row holds the usec_per_call,
 * calls and usec that INFO commandstats reports for it.
 */
public class RedisJobTest {

	@Test
	void commandStatsRowsAreTheServersInfo(@TempDir Path dir) throws Exception {
		int port = MySqlDbUsaTestTest.freePort();
		Process server = new ProcessBuilder("redis-server", "--port", String.valueOf(port), "--bind", "127.0.0.1",
				"--save", "", "--appendonly", "no", "--dir", dir.toString()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("redis.out").toFile()).start();
		Path config = Files.createDirectories(dir.resolve("agent/config"));
		Files.copy(Path.of("install/agent/config/eg_measures.ini"), config.resolve("eg_measures.ini"));
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		EgMainAgent.me = null; // run alone, as from the command line
		PrintStream out = System.out;
		try (Jedis jedis = new Jedis("127.0.0.1", port)) {
			for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(100)) {
				try {
					jedis.ping();
					break;
				} catch (Exception e) {
					if (System.currentTimeMillis() > end) {
						throw e;
					}
					jedis.disconnect();
				}
			}
			jedis.set("a", "1");
			jedis.set("b", "2");
			jedis.set("c", "3");
			jedis.get("a");
			jedis.get("missing");

			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			System.setOut(new PrintStream(printed, true));
			RedisCmdStatsTest.main(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port), "-mCount", "3",
					"-Redis_password", "none"});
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
			server.destroy();
			server.waitFor();
		}
	}
}

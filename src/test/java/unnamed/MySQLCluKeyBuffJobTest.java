package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * MySQLCluKeyBuffTest over two runs against a stand-in MySQL 8.0 InnoDB cluster of one node (a
 * JDBC driver answering each query from rows): the node's server-wide counters come from
 * "show global status" (the session's own ones are near zero) and its Com_ counters keep the
 * server's capital C.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MySQLCluKeyBuffJobTest {

	/** Db2DPFBackupJobTest's stand-in, for jdbc:mysql URLs of one port, reporting version 8.0.36. */
	static class MySql extends Db2DPFBackupJobTest.Db2 {
		int port;

		public boolean acceptsURL(String url) {
			return url.startsWith("jdbc:mysql://127.0.0.1:" + port + "/");
		}

		Object proxy(Class type, Object[][] rows, int[] at) {
			if (type != Connection.class) {
				return super.proxy(type, rows, at);
			}
			return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Connection.class}, (p, m, a) -> {
				if (m.getName().equals("createStatement")) {
					return proxy(java.sql.Statement.class, null, null);
				}
				if (m.getName().equals("getMetaData")) {
					return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {DatabaseMetaData.class},
							(p2, m2, a2) -> m2.getName().equals("getDatabaseProductVersion") ? "8.0.36" : null);
				}
				return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
			});
		}
	}

	@Test
	void aNodeReportsItsServerWideCounters(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		MySql mysql = new MySql();
		mysql.port = MySqlDbUsaTestTest.freePort();
		String node = "127.0.0.1:" + mysql.port;
		int[] run = {0};
		mysql.answer = sql -> {
			switch (sql) {
			case "select @@version": return new Object[][] {{}, {"8.0.36"}};
			case "select * from mysql_innodb_cluster_metadata.clusters": return new Object[][] {{}, {"1", "clu1"}};
			case "select * from  performance_schema.replication_group_members":
				return new Object[][] {{}, {"group_replication_applier", "m1", "127.0.0.1", String.valueOf(mysql.port), "ONLINE", "PRIMARY", "8.0.36"}};
			case "select * from mysql_innodb_cluster_metadata.instances": return new Object[][] {{}, {"1", "1", "m1", "m1", node}};
			case "show status":
				return new Object[][] {{}, {"Select_full_join", "0"}, {"Select_full_range_join", "0"},
						{"Com_set_option", "1"}, {"Com_change_db", "0"}, {"Com_show_fields", "0"}};
			case "show global status":
				return new Object[][] {{}, {"Select_full_join", String.valueOf(10 + 3 * run[0])},
						{"Select_full_range_join", String.valueOf(20 + run[0])}, {"Key_blocks_not_flushed", "0"},
						{"Com_set_option", "70"}, {"Com_change_db", "80"}, {"Com_show_fields", "90"}};
			case "show global variables like 'key_%'":
				return new Object[][] {{}, {"key_buffer_size", "8388608"}, {"key_cache_block_size", "1024"}};
			default: return null;
			}
		};
		DriverManager.registerDriver(mysql);
		try {
			MySQLCluKeyBuffTest test = new MySQLCluKeyBuffTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(mysql.port), "-db", "mysql", "-username", "u", "-password", "p"});
			test.egPrint = false;
			test.measurePeriod = 0;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());

			run[0] = 1;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			Hashtable m = test.descMeasures;
			assertEquals(Arrays.asList(-5.0, -5.0, -5.0, -5.0, 3.0, 1.0, 90.0, 80.0, 0.0), m.get("127.0.0.1"), m.toString());
		} finally {
			DriverManager.deregisterDriver(mysql);
		}
	}
}

package com.eg.jtm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.apm.APMLanguage;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The JDBC URL rules behind the SQL columns of the transaction tests (DataBaseUtils and the
 * per-database parsers), their error paths, and the discovery store of the transaction flow test.
 */
public class JdbcUrlParsingTest {

	private static final Logger logger = LoggerFactory.getLogger(JdbcUrlParsingTest.class);

	private static void assertDB(String url, APMLanguage language, String type, String server, String db, String port) {
		Hashtable info = DataBaseUtils.getDBInfo(url, null, null, logger, language);
		assertEquals(type, info.get("SERVERTYPE"), url);
		assertEquals(server, info.get("SERVERNAME"), url);
		assertEquals(db, info.get("DATABASENAME"), url);
		assertEquals(port, info.get("PORTNUMBER"), url);
	}

	@Test
	void javaUrls() {
		assertDB("jdbc:oracle:thin:@dbhost:1522:ORCL", APMLanguage.JAVA, "Oracle_server", "dbhost", "orcl", "1522");
		assertDB("jdbc:oracle:thin:@//dbhost/svc.example", APMLanguage.JAVA, "Oracle_server", "dbhost", "svc.example", "1521");
		assertDB("jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=h1)(PORT=1521))(ADDRESS=(PROTOCOL=TCP)(HOST=h2)(PORT=1522))(CONNECT_DATA=(SERVICE_NAME=REPORTER)))",
				APMLanguage.JAVA, "Oracle_cluster_service", "h1:1521,h2:1522", "REPORTER", "-");
		assertDB("jdbc:oracle:thin:u/p@(DESCRIPTION_LIST=(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=scan.example)(PORT=1580)))(CONNECT_DATA=(SID=db1))))",
				APMLanguage.JAVA, "Oracle_server", "scan.example", "db1", "1580");
		assertDB("jdbc:datadirect:oracle://server1:1521;ServiceName=ORCL;User=x", APMLanguage.JAVA, "Oracle_server", "server1", "orcl", "1521");
		assertDB("jdbc:informix-sqli://203.0.113.89:1533/testDB:INFORMIXSERVER=myserver;user=u", APMLanguage.JAVA, "Informix_server", "203.0.113.89", "testdb", "1533");
		assertDB("jdbc:weblogic:informix://ifx1:1526;informixServer=ol_ifx;user=u", APMLanguage.JAVA, "Informix_server", "ifx1", "ol_ifx", "1526");
		assertDB("jdbc:postgresql://myhost:2244/pSqlDb?ssl=true", APMLanguage.JAVA, "PostGres", "myhost", "psqldb", "2244");
		assertDB("jdbc:datadirect:postgresql://server1:5433;DatabaseName=TEST;AlternateServers=(server2:5432;DatabaseName=TEST2)",
				APMLanguage.JAVA, "PostGres", "server1", "test", "5433");
		assertDB("jdbc:sap://hanahost/?instanceNumber=02&databaseName=HDB", APMLanguage.JAVA, "SAP_HANA", "hanahost", "hdb", "30215");
		assertDB("jdbc:sap://hana1:30015,hana2:30015/?databaseName=HDB", APMLanguage.JAVA, "SAP_HANA", "hana1", "hdb", "30015");
		assertDB("jdbc:jtds:sybase://[::1]/SAMPLE;databaseName=other", APMLanguage.JAVA, "SybaseDb_Server", "[::1]", "other", "7100");
		assertDB("jdbc:datadirect:sybase://syb1:5001;DatabaseName=pubs", APMLanguage.JAVA, "SybaseDb_Server", "syb1", "pubs", "5001");
	}

	@Test
	void nodeUrls() {
		assertDB("jdbc:mysql://10.0.0.5:3306/orders", APMLanguage.NODEJS, "mysql", "10.0.0.5", "orders", "3306");
		assertDB("jdbc:postgres://pg:5432/undefined", APMLanguage.NODEJS, "postgres", "pg", "-", "5432");
	}

	@Test
	void unparsableUrlsAreReportedWhole() {
		// unbalanced descriptor
		String broken = "jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(HOST=h1)(PORT=1521)";
		assertDB(broken, APMLanguage.JAVA, "Oracle_server", broken, "-", "-");
		assertDB("jdbc:mysql://localhost:3306/shop", APMLanguage.JAVA, "mysql", "jdbc:mysql://localhost:3306/shop", "-", "-");
		assertDB("jdbc:sybase:Tds:syb:5000", APMLanguage.JAVA, "Sybase", "jdbc:sybase:Tds:syb:5000", "-", "-");
		assertDB("jdbc:mssql://null:null/x", APMLanguage.NODEJS, "mssql", "jdbc:mssql://null:null/x", "-", "-");
		assertDB("garbage", APMLanguage.NODEJS, "-", "garbage", "-", "-");
	}

	@Test
	void descriptorParser() {
		OracleKeyValue root = new OracleNetConnectionDescriptorParser("jdbc:oracle:thin:@( DESCRIPTION = (ADDRESS=(HOST = Db1)(PORT=1521)) (CONNECT_DATA=(SERVICE_NAME=Sales)))").parse();
		assertEquals("description", root.getKeyString());
		assertNull(root.getValueString());
		List<OracleKeyValue> address = root.getKeyValueList().get(0).getKeyValueList();
		assertEquals("host", address.get(0).getKeyString());
		assertEquals("Db1", address.get(0).getValueString());
		assertThrows(JDBCStringParsingException.class, () -> new OracleNetConnectionDescriptorParser("jdbc:oracle:thin:@h:1521:x").parse());
		assertThrows(JDBCStringParsingException.class, () -> new OracleNetConnectionDescriptorParser("jdbc:oracle:thin:@(DESCRIPTION=(HOST=h)").parse());
		assertThrows(JDBCStringParsingException.class, () -> new OracleNetConnectionDescriptorParser("jdbc:oracle:thin:@(HOST)").parse());
	}

	@Test
	void stringMakerWindows() {
		StringMaker maker = new StringMaker("jdbc:sap://h:30015/?a=b");
		assertEquals("h:30015/", maker.after("jdbc:sap://").before("?").value());
		assertEquals("?a=b", maker.next().value());
		StringMaker notFound = new StringMaker("host:7100/db");
		assertEquals("host:7100/db", notFound.after("//").value());
		assertEquals("host:7100/db", notFound.before(';').value());
		assertEquals("", notFound.next().value());
	}

	@Test
	void discoveryCopies() {
		BTMDiscovery discovery = new BTMDiscovery();
		HashMap tft = new HashMap();
		tft.put("HTTP#//h:80/x", new double[] { 1, 2, 3 });
		discovery.getWorkingCopy().add(tft);
		assertTrue(((Vector) discovery.cloneTransmitCopy().get("tftDetails")).isEmpty());
		discovery.updateTransmitCopy();
		assertEquals(1, ((Vector) discovery.cloneTransmitCopy().get("tftDetails")).size());
		assertTrue(discovery.getWorkingCopy().isEmpty());

		discovery.getDataBaseHT().put("TimeZone", "UTC");
		discovery.addUserSessionDetails("s1", "alice");
		Hashtable details = discovery.getGlobalDetails();
		discovery.removeSessionUserKey();
		assertEquals("alice", ((HashMap) details.get("SESSION_USER_KEY")).get("s1"));
		assertNull(discovery.getGlobalDetails().get("SESSION_USER_KEY"));
		assertEquals("UTC", discovery.getGlobalDetails().get("TimeZone"));
	}
}

package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * EgForms9iParseEngine as EgOraForms9iPerfCollector runs it at each poll: the sessions' trace XML
 * (Forms_PID.xml) in the agent's log folder, the per Oracle home list the collector keeps (0 the
 * sessions' logon lists, 1 the users, 2 the live pids, 9 to 16 the results).
 */
public class Forms9iParseJobTest {

	/** The collector's list for one Oracle home, with the sessions pid to user. */
	private static ArrayList homeList(String... pidsAndUsers) {
		Hashtable logons = new Hashtable();
		ArrayList pids = new ArrayList();
		for (int i = 0; i < pidsAndUsers.length; i += 2) {
			ArrayList logon = new ArrayList();
			logon.add("trace");
			logon.add(Double.valueOf(0));
			logon.add(Double.valueOf(0));
			logon.add(Long.valueOf(0));
			logon.add(Long.valueOf(0));
			logon.add(pidsAndUsers[i + 1]);
			// the last HTTP end seen at the previous poll
			logon.add(Long.valueOf(900));
			logons.put(pidsAndUsers[i], logon);
			pids.add(pidsAndUsers[i]);
		}
		ArrayList list = new ArrayList();
		list.add(logons);
		list.add(new Hashtable());
		list.add(pids);
		for (int i = 3; i <= 13; i++) {
			list.add(Long.valueOf(0));
		}
		list.add(new Hashtable());
		list.add(new Hashtable());
		list.add(new Hashtable());
		return list;
	}

	private static ArrayList parse(Path dir, ArrayList list) throws Exception {
		new EgForms9iParseEngine(dir.toString(), XMLReaderFactory.createXMLReader(), list);
		return list;
	}

	/** A 10g session of the main form ORDERS: one form start and one SQL statement of 30 ms. */
	private static String orders(String sql) {
		return "<Trace><Form.START><Form><FormID>1</FormID><Name>ORDERS</Name></Form><Timestamp>5000</Timestamp></Form.START>"
				+ "<SQL><Duration>30</Duration><Statement>" + sql + "</Statement></SQL></Trace>";
	}

	@Test
	void clientTimeCountsEachGapBetweenRequestsOnce(@TempDir Path dir) throws Exception {
		// 9i session: requests 1000-1100 and 1500-1600, the previous poll ended at 900
		Files.writeString(dir.resolve("Forms_4711.xml"), "<Trace>"
				+ "<HTTP.START><Timestamp>1000</Timestamp></HTTP.START><HTTP.END><Timestamp>1100</Timestamp><Duration>100</Duration></HTTP.END>"
				+ "<HTTP.START><Timestamp>1500</Timestamp></HTTP.START><HTTP.END><Timestamp>1600</Timestamp><Duration>100</Duration></HTTP.END>"
				+ "</Trace>");
		ArrayList list = parse(dir, homeList("4711", "scott"));

		// gaps 900-1000 and 1100-1500
		assertEquals(500L, ((Long)list.get(9)).longValue());
		assertEquals(500L, ((Long)((ArrayList)((Hashtable)list.get(1)).get("scott")).get(0)).longValue());
		assertEquals(200L, ((Long)list.get(10)).longValue());
	}

	@Test
	void eachSessionOfAFormAddsItsOwnCountsAndRows(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("Forms_4711.xml"), orders("select 1 from dual"));
		Files.writeString(dir.resolve("Forms_4712.xml"), orders("select 2 from dual"));
		ArrayList list = parse(dir, homeList("4711", "scott", "4712", "scott"));

		ArrayList form = (ArrayList)((Hashtable)list.get(14)).get("ORDERS");
		ArrayList user = (ArrayList)((Hashtable)list.get(16)).get("scott");
		for (ArrayList values : new ArrayList[] {form, user}) {
			assertEquals(2L, ((Long)values.get(0)).longValue(), "form starts " + values);
			assertEquals(2L, ((Long)values.get(4)).longValue(), "SQL requests " + values);
			assertEquals(60L, ((Long)values.get(5)).longValue(), "SQL time " + values);
			ArrayList rows = (ArrayList)values.get(11);
			assertEquals(2, rows.size(), rows.toString());
			ArrayList statements = new ArrayList();
			for (Object row : rows) {
				assertEquals(Long.valueOf(30), ((ArrayList)row).get(3), rows.toString());
				statements.add(((ArrayList)row).get(4));
			}
			Collections.sort(statements);
			assertEquals("[select 1 from dual, select 2 from dual]", statements.toString());
		}
	}

	@Test
	void aNineISessionAfterATenGSessionGetsItsClientTime(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("Forms_1.xml"), "<Trace>"
				+ "<HTTP.START><Timestamp>1000</Timestamp></HTTP.START><HTTP.END><Timestamp>1100</Timestamp><Duration>100</Duration></HTTP.END>"
				+ "</Trace>");
		Files.writeString(dir.resolve("Forms_2.xml"), orders("select 1 from dual"));
		ArrayList list = homeList("1", "scott", "2", "adams");
		// the 10g session is parsed first
		assertEquals("[2, 1]", Collections.list(((Hashtable)list.get(0)).keys()).toString());
		parse(dir, list);

		ArrayList nineI = (ArrayList)((Hashtable)list.get(0)).get("1");
		assertEquals(Long.valueOf(0), nineI.get(4));
		assertEquals(Long.valueOf(-5), ((ArrayList)((Hashtable)list.get(0)).get("2")).get(4));
		assertTrue(((Hashtable)list.get(16)).containsKey("adams"));
		assertTrue(!((Hashtable)list.get(16)).containsKey("scott"), list.get(16).toString());
	}
}

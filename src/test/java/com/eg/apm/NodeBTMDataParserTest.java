package com.eg.apm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;
import com.eg.jtm.NodeMethodInfo;
import com.eg.jtm.NodePropsManager;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules by which the agent reads the Node.js agent's JSON records (NodeBTMDataParser into the
 * Node* classes) and what it does with broken ones.
 */
public class NodeBTMDataParserTest {

	@BeforeAll
	static void install() throws Exception {
		if (ApmTestAgent.getInstallDir() == null) {
			EgInstallInfo.setInstallDir(Files.createTempDirectory("eg-node-parser-test").toFile().getAbsolutePath());
		}
	}

	@Test
	void requestRecord() throws Exception {
		ArrayList list = new NodeBTMDataParser().computeTestData("parser-site-1", ApmTestAgent.resource("node-btm.json"), "btm");
		assertEquals(1, list.size());
		NodeMethodInfo info = (NodeMethodInfo) list.get(0);
		Properties props = (Properties) info.getProperties();
		assertEquals("/orders", props.get("PS"));
		assertEquals("g-1#~#1", props.get("GUID"));
		assertEquals("/orders @ 02/05/24 10:00:06 AM", props.get("requestID"));
		assertEquals(Long.valueOf(3), props.get("cpuTime"));
		assertEquals("0#=#120#=#120#=#GET /orders#=#http~$~0%*%0.0#=#N/A#=#50#=#SELECT#=#mysql~$~10%*%", props.get("callTrace"));
		assertEquals(120, info.getExecutionTime());
		// the 404 outbound call is kept twice: as an exception and as an extra HTTP entry
		HashMap children = (HashMap) props.get("CHILD_MAP");
		assertEquals("EXCEPTION", ((NodeMethodInfo) children.get(1L)).getType());
		assertEquals("Not Found", ((NodeMethodInfo) children.get(1L)).getProperties().get("EXCEPTION"));
		assertEquals("HTTP", ((NodeMethodInfo) children.get(1002L)).getType());
		assertFalse((Boolean) props.get("isSlowURL"));
	}

	@Test
	void infraRecords() throws Exception {
		String site = "parser-site-2";
		NodeBTMDataParser parser = new NodeBTMDataParser();
		assertTrue(parser.computeTestData(site, ApmTestAgent.resource("node-infra.json"), "infra").isEmpty());
		NodeInfra master = NodeDataRepository.getInfraById(site).getMaster();
		assertEquals(1.5, master.getCpuUsage().getSystemPct());
		assertEquals(40.0, master.getEventloop().getNum());
		assertEquals("at fs.readFileSync (fs.js:1)", master.getEventloop().getBlockedAt()[0].getStack());

		String worker = "[{\"infra\":{\"processID\":\"77\",\"isMaster\":false,\"cpuUsage\":{\"userPct\":3.0}}}]";
		parser.computeTestData(site, worker, "infra");
		HashMap workers = NodeDataRepository.getInfraById(site).getWorkers();
		assertEquals(3.0, ((NodeInfra) workers.get("77")).getCpuUsage().getUserPct());

		assertNull(parser.computeTestData(site, ApmTestAgent.resource("node-error.json"), "infra"));
		NodeError error = (NodeError) NodeDataRepository.getErrorClusterById(site).getMaster().get(0);
		assertEquals("2024-05-02 10:00:05", error.getErrorTime());
		assertEquals("4242", error.getProcessID());
		assertTrue(error.isMaster());
	}

	@Test
	void brokenRecords() throws Exception {
		NodeBTMDataParser parser = new NodeBTMDataParser();
		// not JSON, not an array, or an element that is no object: nothing comes back
		assertTrue(parser.computeTestData("parser-site-3", "[{\"btm\": not json", "btm").isEmpty());
		assertTrue(parser.computeTestData("parser-site-3", "{\"btm\":{}}", "btm").isEmpty());
		assertTrue(parser.computeTestData("parser-site-3", "[42]", "btm").isEmpty());
		// a request whose threshold is not a number is dropped, the next one is kept
		String badThreshold = ApmTestAgent.resource("node-btm.json").replace("\"slowThreshOld\":\"4000\"", "\"slowThreshOld\":\"slow\"");
		String twoRequests = badThreshold.substring(0, badThreshold.length() - 1) + "," + ApmTestAgent.resource("node-btm.json").substring(1);
		assertEquals(1, parser.computeTestData("parser-site-3", twoRequests, "btm").size());
		// unknown properties are ignored
		String extra = ApmTestAgent.resource("node-btm.json").replace("\"uri\":", "\"newField\":1,\"uri\":");
		assertEquals(1, parser.computeTestData("parser-site-3", extra, "btm").size());
	}

	@Test
	void noonRequestTime() throws Exception {
		String noon = ApmTestAgent.resource("node-btm.json").replace("2024-05-02 10:00:06", "2024-05-02 12:00:06");
		NodeMethodInfo info = (NodeMethodInfo) new NodeBTMDataParser().computeTestData("parser-site-4", noon, "btm").get(0);
		assertEquals("/orders @ 02/05/24 12:00:06 PM", ((Properties) info.getProperties()).get("requestID"));
	}

	@Test
	void failedHttpSqlAndNoSqlKeepTheirOwnIds() throws Exception {
		String site = "parser-site-5";
		NodePropsManager propsManager = new NodePropsManager();
		propsManager.setSQLExecCutOff(10.0);
		APMNodeWorker.addNewEntryToPropsManagerTable(site, propsManager);
		String withNoSql = ApmTestAgent.resource("node-btm.json").replace("\"error\":\"\"}]}",
				"\"error\":\"\"}],\"nosql\":[{\"host\":\"127.0.0.1\",\"port\":\"27017\",\"dbName\":\"shop\",\"tableName\":\"carts\",\"methodName\":\"find\",\"query\":\"{}\",\"resTime\":4}]}");
		NodeMethodInfo info = (NodeMethodInfo) new NodeBTMDataParser().computeTestData(site, withNoSql, "btm").get(0);
		HashMap children = (HashMap) ((Properties) info.getProperties()).get("CHILD_MAP");
		// 404 call (id 1, extra 1002), then the slow SQL call and the NoSQL call
		assertEquals(4, children.size());
		assertEquals("SQL", ((NodeMethodInfo) children.get(3L)).getType());
		assertEquals("MONGODB", ((NodeMethodInfo) children.get(4L)).getType());
	}

	@Test
	void workerTotalGcCountsEveryGc() {
		NodeGC gc = new NodeGC();
		gc.setFullTime(500);
		gc.setMinorTime(1000);
		gc.setTime(1500);
		NodeInfra worker = new NodeInfra();
		worker.setGc(gc);
		HashMap workers = new HashMap();
		workers.put("77", worker);
		// 1500 ms of GC in a 10000 ms period
		assertEquals(15.0, NodeDataRepository.aggregateGC(workers, 10000, new HashMap()).getTotalPercentage());
	}
}

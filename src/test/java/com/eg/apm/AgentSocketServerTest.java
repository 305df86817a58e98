package com.eg.apm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.jtm.MethodInfo;
import com.eg.jtm.NodeUPDManager;

import java.io.EOFException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Java and Node.js transactions sent on 127.0.0.1 to the offload socket servers, read back the way
 * BusinessTransTest (UPDManager measures) and the Node.js tests (NodeDataRepository, NodeUPDManager)
 * read them.
 */
public class AgentSocketServerTest {

	@BeforeAll
	static void startAgent() throws Exception {
		ApmTestAgent.start();
	}

	private static MethodInfo transaction(String guid, String pattern) {
		MethodInfo methodInfo = new MethodInfo();
		HashMap props = new HashMap();
		props.put("JvmGUID", guid);
		props.put("NodeID", "tomcat1:8080");
		props.put("PS", pattern);
		props.put("requestID", pattern + " @ 02/05/24 10:00:06 AM");
		props.put("GUID", "g-1#~#1");
		props.put("firstNode", Boolean.TRUE);
		props.put("keyTransaction", Boolean.FALSE);
		props.put("requestType", "Web");
		props.put("cpuTime", Long.valueOf(2));
		props.put("blockedTime", Long.valueOf(0));
		props.put("waitedTime", Long.valueOf(0));
		props.put("isErrorURL", Boolean.FALSE);
		props.put("isSlowURL", Boolean.FALSE);
		props.put("isStalled", Boolean.FALSE);
		props.put("isSQLPresent", Boolean.FALSE);
		props.put("STATUS", Integer.valueOf(200));
		props.put("REDIRECTED_ERROR_PAGE", Boolean.FALSE);
		methodInfo.setProperties(props);
		return methodInfo;
	}

	@Test
	void javaTransactionsOverSocket() throws Exception {
		String guid = "JVM-GUID-TXN";
		APMComponentIDRepository.registerJavaComponent(guid, "BusinessTransTest");

		Socket socket = ApmTestAgent.connect(ApmTestAgent.getJavaPort());
		ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
		out.flush();
		ObjectInputStream in = new ObjectInputStream(socket.getInputStream());

		ApmTestAgent.sendJava(out, transaction(guid, "/cart"));
		assertEquals("OK", ApmTestAgent.readReply(in));
		ApmTestAgent.sendJava(out, transaction(guid, "/cart"));
		assertEquals("OK", ApmTestAgent.readReply(in));
		assertTrue(APMComponentIDRepository.isOffloadComponentID(guid));

		JavaAPMComponent component = APMComponentIDRepository.getJavaAPMComponent(guid);
		assertTrue(ApmTestAgent.waitFor(() -> component.getUPDManager().autoPatternTable.containsKey("/cart"), 5000));
		Thread.sleep(300);
		component.updateSnapShot();
		Hashtable measures = component.getUPDManager().getMeasures(false, "BusinessTransTest");
		Hashtable cart = (Hashtable) measures.get("/cart");
		assertNotNull(cart, "measures: " + measures);
		assertEquals(2.0, ((ArrayList) cart.get("patternData")).get(0));

		// a length prefix followed by bytes that are no serialized object: the agent drops the connection
		out.writeInt(6);
		out.write("abcdef".getBytes(StandardCharsets.US_ASCII));
		out.flush();
		assertThrows(EOFException.class, () -> ApmTestAgent.readReply(in));
		socket.close();

		// a GUID the agent does not monitor
		socket = ApmTestAgent.connect(ApmTestAgent.getJavaPort());
		ObjectOutputStream out2 = new ObjectOutputStream(socket.getOutputStream());
		out2.flush();
		ObjectInputStream in2 = new ObjectInputStream(socket.getInputStream());
		ApmTestAgent.sendJava(out2, transaction("UNKNOWN-GUID", "/cart"));
		assertEquals("UNMONITORED HOST", ApmTestAgent.readReply(in2));
		socket.close();
	}

	@Test
	void nodeTransactionsOverSocket() throws Exception {
		String site = "node-site-txn";
		Socket socket = ApmTestAgent.connect(ApmTestAgent.getNodePort());
		Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);

		out.write(ApmTestAgent.nodeRecord(site, "infra", ApmTestAgent.resource("node-infra.json")));
		out.write(ApmTestAgent.nodeRecord(site, "infra", ApmTestAgent.resource("node-error.json")));
		// a payload that is no JSON array is dropped, the connection stays open
		out.write(ApmTestAgent.nodeRecord(site, "btm", "[{\"btm\": not json"));
		out.write(ApmTestAgent.nodeRecord(site, "btm", ApmTestAgent.resource("node-btm.json")));
		out.flush();

		assertTrue(ApmTestAgent.waitFor(() -> NodeDataRepository.isInfraIdExists(site) && NodeDataRepository.getInfraById(site).getMaster() != null, 5000));
		NodeInfra master = NodeDataRepository.getInfraById(site).getMaster();
		assertEquals("4242", master.getProcessID());
		assertEquals(7.25, master.getCpuUsage().getUserPct());
		assertEquals(9.5, master.getEventloop().getMax());
		assertEquals(215.5, master.getEventloop().getBlockedAt()[0].getExecTime());

		assertTrue(ApmTestAgent.waitFor(() -> NodeDataRepository.isErrorClusterIdExists(site), 5000));
		NodeError error = (NodeError) NodeDataRepository.getErrorClusterById(site).getMaster().get(0);
		assertEquals("TypeError: x is undefined", error.getMessage());

		assertTrue(ApmTestAgent.waitFor(() -> APMNodeWorker.getValueFromUPDmanagerTable(site) != null, 5000));
		NodeUPDManager updManager = APMNodeWorker.getValueFromUPDmanagerTable(site);
		assertTrue(ApmTestAgent.waitFor(() -> updManager.autoPatternTable.containsKey("/orders"), 5000));
		Thread.sleep(300);
		APMNodeWorker.snapShotTaker();
		Hashtable orders = (Hashtable) updManager.getMeasures(false, "NodeTransTest").get("/orders");
		ArrayList patternData = (ArrayList) orders.get("patternData");
		assertEquals(1.0, patternData.get(0));
		assertEquals(120.0, patternData.get(1));
		assertEquals("UTC", APMNodeWorker.getValueFromDataBaseHT(site).getGlobalDetails().get("TimeZone"));

		// a first line without ":-:" ends the connection
		out.write("no separator\nb\nc\nd\ne\n");
		out.flush();
		InputStream in = socket.getInputStream();
		assertEquals(-1, in.read());
		socket.close();
	}
}

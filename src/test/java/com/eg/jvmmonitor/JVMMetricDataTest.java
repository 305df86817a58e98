package com.eg.jvmmonitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.apm.APMComponentIDRepository;
import com.eg.apm.ApmTestAgent;
import com.eg.apm.JVMDataRepository;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.commons.lang3.SerializationUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * JVM metric data as the BTM jar sends it (a JVMMetricData holding the JVM GUID and a table of
 * test name to measures) over the Java offload socket, read back from JVMDataRepository the way
 * the JVM tests read it.
 */
public class JVMMetricDataTest {

	@BeforeAll
	static void startAgent() throws Exception {
		ApmTestAgent.start();
	}

	private static JVMMetricData metrics(String guid, Hashtable jvm) {
		JVMMetricData data = new JVMMetricData();
		HashMap props = new HashMap();
		props.put("JvmGUID", guid);
		if (jvm != null) {
			props.put("JVM", jvm);
		}
		data.setProperties(props);
		return data;
	}

	private static Hashtable heap(double used) {
		ArrayList measures = new ArrayList();
		measures.add(Double.valueOf(used));
		measures.add(Double.valueOf(512));
		Hashtable jvm = new Hashtable();
		jvm.put("JvmMemoryTest", measures);
		return jvm;
	}

	@Test
	void metricDataReachesTheRepository() throws Exception {
		String guid = "JVM-GUID-METRICS";
		APMComponentIDRepository.registerJavaComponent(guid, "JvmMemoryTest");

		JVMMetricData copy = SerializationUtils.deserialize(SerializationUtils.serialize(metrics(guid, heap(128))));
		assertEquals(guid, copy.getProperties().get("JvmGUID"));

		Socket socket = ApmTestAgent.connect(ApmTestAgent.getJavaPort());
		ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
		out.flush();
		ObjectInputStream in = new ObjectInputStream(socket.getInputStream());

		ApmTestAgent.sendJava(out, metrics(guid, heap(128)));
		assertEquals("OK", ApmTestAgent.readReply(in));
		assertTrue(ApmTestAgent.waitFor(() -> JVMDataRepository.dataTable.containsKey(guid), 5000));
		ArrayList first = JVMDataRepository.getData(guid, "JvmMemoryTest");
		assertEquals(128.0, first.get(0));
		// a list is handed out once
		assertNull(JVMDataRepository.getData(guid, "JvmMemoryTest"));

		// data without the JVM table is taken but stores nothing
		ApmTestAgent.sendJava(out, metrics(guid, null));
		assertEquals("OK", ApmTestAgent.readReply(in));
		ApmTestAgent.sendJava(out, metrics(guid, heap(256)));
		assertEquals("OK", ApmTestAgent.readReply(in));
		assertTrue(ApmTestAgent.waitFor(() -> ((Hashtable) JVMDataRepository.dataTable.get(guid)).containsKey("JvmMemoryTest"), 5000));
		assertEquals(256.0, JVMDataRepository.getData(guid, "JvmMemoryTest").get(0));
		socket.close();
	}
}

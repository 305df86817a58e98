package com.eg.apm;

import com.eg.EgInstallInfo;
import org.apache.commons.lang3.SerializationUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Starts the agent's Java and Node.js offload socket servers once per JVM the way BTMBase and
 * NodeBase do: an install directory whose agent/config/eg_agentTests.ini holds the
 * [AGENT_SOCKET_SETTINGS] (two free ports on 127.0.0.1), then
 * BTMOffloadAPMSocketConfiguration.getBTMOffloadAPMSocketConfiguration("eg_agentTests.ini"),
 * AgentJavaSocketServer.startServer and AgentNodeSocketServer.startServer. Also writes records the
 * way the BTM jar and the Node.js agent do.
 */
public final class ApmTestAgent {

	private static File installDir;
	private static int javaPort;
	private static int nodePort;

	private ApmTestAgent() {
	}

	public static synchronized void start() throws Exception {
		if (installDir != null) {
			return;
		}
		File dir = Files.createTempDirectory("eg-apm-test").toFile();
		File configDir = new File(dir, "agent" + File.separator + "config");
		configDir.mkdirs();
		int jport = freePort();
		int nport = freePort();
		String ini = resource("eg_agentTests.ini").replace("${javaPort}", "" + jport).replace("${nodePort}", "" + nport);
		Files.write(new File(configDir, "eg_agentTests.ini").toPath(), ini.getBytes(StandardCharsets.UTF_8));
		EgInstallInfo.setInstallDir(dir.getAbsolutePath());

		BTMOffloadAPMSocketConfiguration configuration = BTMOffloadAPMSocketConfiguration.getBTMOffloadAPMSocketConfiguration("eg_agentTests.ini");
		if (!AgentJavaSocketServer.isSocketServerStarted()) {
			AgentJavaSocketServer.startServer(configuration, false);
		}
		if (!AgentNodeSocketServer.isServerSocketCreated()) {
			AgentNodeSocketServer.startServer(configuration);
		}
		installDir = dir;
		javaPort = configuration.getOffloadJavaServerSocketPort();
		nodePort = configuration.getOffloadNodeServerSocketPort();
	}

	public static File getInstallDir() {
		return installDir;
	}

	public static int getJavaPort() {
		return javaPort;
	}

	public static int getNodePort() {
		return nodePort;
	}

	/**
	 * The BTM jar's framing: an int length, then the serialized object.
	 */
	public static void sendJava(ObjectOutputStream out, Object record) throws IOException {
		byte[] bytes = SerializationUtils.serialize((java.io.Serializable) record);
		out.writeInt(bytes.length);
		out.write(bytes);
		out.flush();
	}

	public static Object readReply(ObjectInputStream in) throws Exception {
		return in.readObject();
	}

	/**
	 * One Node.js record: five lines, the component id on the first, the type on the second and
	 * "type:-:payload" on the last.
	 */
	public static String nodeRecord(String siteId, String type, String payload) {
		return "siteID:-:" + siteId + "\n" + "type:-:" + type + "\n" + "version:-:1.0\n" + "time:-:" + System.currentTimeMillis() + "\n"
				+ type + ":-:" + payload + "\n";
	}

	public static String resource(String name) throws IOException {
		InputStream in = ApmTestAgent.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("missing test resource " + name);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
		} finally {
			in.close();
		}
	}

	public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}

	public static Socket connect(int port) throws IOException {
		Socket socket = new Socket("127.0.0.1", port);
		socket.setSoTimeout(10000);
		return socket;
	}

	private static int freePort() throws IOException {
		ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		try {
			return s.getLocalPort();
		} finally {
			s.close();
		}
	}
}

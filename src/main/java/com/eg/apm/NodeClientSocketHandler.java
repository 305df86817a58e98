package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.jtm.BTMConstants;
import com.eg.jtm.NodeMethodInfo;
import com.eg.jtm.NodeThreadPoolManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.simple.JSONObject;

public final class NodeClientSocketHandler implements Runnable {

	private Socket clientSocket;

	/**
	 * Built from the runtime class name as " [name] " and prefixed to every log message of this
	 * instance.
	 */
	private String logPrefix = new StringBuilder(" [").append(this.getClass().getName()).append("] ").toString();

	/**
	 * Shared by all handler instances; incremented once in each run's finally block and logged at
	 * trace level, starting from 1.
	 */
	private static int threadCounter = 1;

	/**
	 * Shared by all instances and only ever set to false here, so only the first sendData call
	 * with non-empty data pushes the configuration list; later calls answer "OK".
	 */
	private static boolean sendConfig = true;

	private String clientSocketAddress;

	/**
	 * Lock used by sendData for its double-checked test of sendConfig.
	 */
	private Boolean ackSync = new Boolean(true);

	/**
	 * Checked before each line is processed; setRunThis(false) also closes the socket so a blocked
	 * readLine ends with an exception.
	 */
	private boolean runThis = true;

	private NodeThreadPoolManager threadPool = null;

	public NodeBTMDataParser dataParser = new NodeBTMDataParser();

	private APMFileOperations apm = new APMFileOperations();

	public NodeClientSocketHandler(Socket clientSocket) {

		try {
			// If this throws, the exception is logged and threadPool stays null.
			this.threadPool = NodeThreadPoolManager.getInstance();
			this.clientSocket = clientSocket;
			// Address text used only in log messages, built from InetAddress.toString() plus ":"
			// and the port.
			this.clientSocketAddress = clientSocket.getInetAddress() + ":" + clientSocket.getPort();
		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} Unable to initialize ClientSocketHandler object {}", logPrefix, e);
		}

	}

	public NodeClientSocketHandler(Socket clientSocket, APMNodeQueue<Object> myQueue) {

		try {
			this.clientSocket = clientSocket;

			// Starts a daemon worker that consumes myQueue independently of this handler's read
			// loop.
			Thread thread = new Thread(new APMNodeWorker(myQueue));
			thread.setContextClassLoader(null);
			thread.setDaemon(true);
			thread.setName("Agent_Worker");
			thread.start();

			this.clientSocketAddress = clientSocket.getInetAddress() + ":" + clientSocket.getPort();
		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} Unable to initialize ClientSocketHandler object {} ", logPrefix, e);
		}

	}

	public void run() {

		// Recomputed here because the constructors can leave it unset when they throw.
		this.clientSocketAddress = this.clientSocket.getInetAddress() + ":" + this.clientSocket.getPort();

		if (this.clientSocket == null) {
			return;
		}

		BufferedReader inputStream = null;
		ObjectOutputStream outputStream = null;

		AgentStartupLogger.logger.debug("{} ClientSocketHandler is started : {}", logPrefix, clientSocket);

		try {

			inputStream = getDataInputStream();
			String inputLine;
			String instr = "";
			int counter = 0;
			String componentID = "";
			String type = "";
			// readLine returns null when the client closes its side, which ends the loop normally.
			while ((inputLine = inputStream.readLine()) != null) {

				if (!runThis) {
					break;
				}

				// dump payloads are stored on disk and replaced by their file path
				if (counter == 4 && (type.equals("cpu_dump") || type.equals("memory_dump"))) {
					AgentStartupLogger.logger.debug("{} Going to write the file into the disk, type : {}", logPrefix, type);
					// Returns the path of the gzipped file, which replaces the raw payload in the
					// submitted record.
					String filePath = apm.GZipAndWriteFile(type, inputLine);

					// For type "cpu_dump" and path "p" the line becomes "cpu_dump:-:p".
					inputLine = type + ":-:" + filePath;
					AgentStartupLogger.logger.debug("{} File saved path : {}", logPrefix, filePath);
				}

				// Each line is kept with its newline, so a full group is five newline-terminated
				// lines.
				instr += inputLine + "\n";

				if (counter == 0) {
					componentID = inputLine.split(":-:")[1];
					AgentStartupLogger.logger.debug("{} component id : {}", logPrefix, componentID);
				}
				if (counter == 1) {
					type = inputLine.split(":-:")[1];
				}
				AgentStartupLogger.logger.debug("{} counter : {}  inputLine : {}", logPrefix, counter, inputLine);
				counter++;
				if (counter == 5) {

					threadPool.submitTask(instr);

					// Props from the three test keys are merged in order, so a key present in
					// several maps keeps the NodeMemoryTest value.
					HashMap changedParams = new HashMap();

					// Repository key is the component ID plus a test suffix, e.g. component "abc"
					// gives "abc-NodeELTest".
					if (APMNodeComponentIDRepository.isNewPropsAvailable(componentID + "-" + "NodeELTest")) {
						HashMap props = APMNodeComponentIDRepository.getNewProps(componentID + "-" + "NodeELTest");
						changedParams.putAll(props);
						AgentStartupLogger.logger.info("{} props.toString()=> {} ", logPrefix, props.toString());
					} else {
						AgentStartupLogger.logger.info("{} New props are not avilable for node {}", logPrefix, componentID);
					}

					if (APMNodeComponentIDRepository.isNewPropsAvailable(componentID + "-" + "NodeCPUTest")) {
						HashMap props = APMNodeComponentIDRepository.getNewProps(componentID + "-" + "NodeCPUTest");
						changedParams.putAll(props);
						AgentStartupLogger.logger.info("{} New props are   available for NodeCPUTest : {}", logPrefix, props.toString());
					} else {
						AgentStartupLogger.logger.debug("{} New props are not available for NodeCPUTest : {}", logPrefix, componentID);
					}

					if (APMNodeComponentIDRepository.isNewPropsAvailable(componentID + "-" + "NodeMemoryTest")) {
						HashMap props = APMNodeComponentIDRepository.getNewProps(componentID + "-" + "NodeMemoryTest");
						changedParams.putAll(props);
						AgentStartupLogger.logger.debug(" {} New props are available for NodeMemoryTest : {}", logPrefix, props.toString());
					} else {
						AgentStartupLogger.logger.debug("{} New props are not available for NodeMemoryTest : {}", logPrefix, componentID);
					}

					// Nothing is written when no test has pending props; the JSON has no line
					// terminator and uses the platform default charset.
					if (changedParams.size() > 0) {
						try {

							JSONObject propsJson = new JSONObject(changedParams);
							OutputStream out = clientSocket.getOutputStream();
							out.write(propsJson.toJSONString().getBytes());
							out.flush();
							AgentStartupLogger.logger.info("{} params send it to the Node server succesfully {}", logPrefix, propsJson.toJSONString());
						} catch (Exception err) {
							// A write failure is only logged; the read loop continues with the
							// next group.
							AgentStartupLogger.logger.error("{} Error while parse nodejs changed props json {} ", logPrefix, err);
						}
					}

					instr = "";
					counter = 0;
				}
			}
		} catch (Exception e) {

			// Any exception, including a malformed line or a closed socket, ends the loop and
			// falls into cleanup.
			AgentStartupLogger.logger.error("{} Unble to read BTM data  - clientSocketAddress  :- {}", logPrefix, e);
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}

				// Closes the client socket and clears the field, so a later setRunThis(false) does
				// nothing more.
				closeServerSocket();
			} catch (Exception e) {
				AgentStartupLogger.logger.error("{} Unable to close clientSocket Connection :- {} , {} ", logPrefix, clientSocketAddress, e);
			}
			threadCounter++;
			AgentStartupLogger.logger.trace(" Client Connection count : {}", threadCounter);
		}

	}

	/**
	 * For "ACK4BTM_!;-;!node1!;-;!BTM_PROPS_OK" the prefix is stripped, the rest splits into
	 * ["node1","BTM_PROPS_OK"], and unregisterProps("node1") runs; the K variants act on
	 * "K_node1".
	 */
	private void removeConfingsFromRepository(String ACKmsg) {

		String data = ACKmsg.replace("ACK4BTM_!;-;!", "");
		String[] ackMsgs = data.split("!;-;!");
		String nodeID = ackMsgs[0];

		// Element 0 is the node ID itself and is also tested, but matches an ack only if it equals
		// one of the tokens.
		for (int i = 0; i < ackMsgs.length; i++) {
			String ack = ackMsgs[i];

			if (ack.length() > 0) {

				if (ack.equalsIgnoreCase("BTM_PROPS_OK")) {
					APMNodeComponentIDRepository.unregisterProps(nodeID);
				} else if (ack.equalsIgnoreCase("KBTM_PROPS_OK")) {
					APMNodeComponentIDRepository.unregisterProps("K_" + nodeID);
				} else if (ack.equalsIgnoreCase("BTM_THRESH_OK")) {
					APMNodeComponentIDRepository.unregisterThreshold(nodeID);
				} else if (ack.equalsIgnoreCase("KBTM_THRESH_OK")) {
					APMNodeComponentIDRepository.unregisterThreshold("K_" + nodeID);
				} else if (ack.equalsIgnoreCase("OFFLOAD_CONFIG_OK")) {
					APMNodeComponentIDRepository.removeTestOffloadConfig(nodeID);
				}

			}
		}

	}

	private void updateAPMDiscoveryIniFile(String subject, String variable, String value) {
		IniFile inifile = null;
		try {
			// Obtains the shared INI instance, which must be handed back through releaseInstance.
			inifile = EgApmFilesSync.getInstance(EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH, true);
			inifile.setValue(subject, variable, value);
			AgentStartupLogger.logger.info("{} Adding Component {}  details under subject -> {} ", logPrefix, variable, subject);
		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} Unable to update {} , {}", logPrefix, BTMConstants.APM_DISCOVERY_FILEPATH, e);
		} finally {
			// Saves and releases even when setValue failed, so the instance is always returned
			// once acquired.
			if (inifile != null) {
				inifile.saveFile();
				EgApmFilesSync.releaseInstance(inifile);
			}
		}
	}

	private BufferedReader getDataInputStream() {
		BufferedReader bis = null;

		try {
			bis = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} Unable to get  ObjectInputStream ", logPrefix, e);
		}
		// Returns null on failure; run then fails on readLine and goes to cleanup.
		return bis;
	}

	/**
	 * Returns the object output stream
	 */

	private ObjectOutputStream getDataOutputStream() {
		ObjectOutputStream outputstream = null;
		try {
			// Creating an ObjectOutputStream writes the serialization stream header to the socket
			// at once; exceptions are swallowed and null is returned.
			outputstream = new ObjectOutputStream(clientSocket.getOutputStream());
		} catch (Exception e) {
		}
		return outputstream;
	}

	/**
	 * For a NodeMethodInfo, collects pending thresholds, props for the node and its "K_" twin, and
	 * offload config; any other object only collects offload config.
	 */
	private void IsAnyDataAvailableToSend(String nodeID, ObjectOutputStream outputStream, Object obj) {
		if (obj instanceof NodeMethodInfo) {
			NodeMethodInfo info = null;
			ArrayList dataToSend = new ArrayList();
			info = (NodeMethodInfo) obj;

			if (APMNodeComponentIDRepository.isNewThresholdAvailable(nodeID)) {
				dataToSend.add(APMNodeComponentIDRepository.getNewThreshold(nodeID));
			}

			if (APMNodeComponentIDRepository.isNewThresholdAvailable("K_" + nodeID)) {
				dataToSend.add(APMNodeComponentIDRepository.getNewThreshold("K_" + nodeID));
			}

			if (APMNodeComponentIDRepository.isNewPropsAvailable(nodeID)) {
				dataToSend.add(APMNodeComponentIDRepository.getNewProps(nodeID));
			}

			if (APMNodeComponentIDRepository.isNewPropsAvailable("K_" + nodeID)) {
				dataToSend.add(APMNodeComponentIDRepository.getNewProps("K_" + nodeID));
			}

			if (APMNodeComponentIDRepository.isTestOffloadConfigAvailable(nodeID)) {
				dataToSend.add(APMNodeComponentIDRepository.getComponentWithTestOffloadConfig(nodeID));
			}

			sendData(dataToSend, outputStream, nodeID);

			dataToSend = null;
		} else {
			ArrayList dataToSend = new ArrayList();

			if (APMNodeComponentIDRepository.isTestOffloadConfigAvailable(nodeID)) {
				dataToSend.add(APMNodeComponentIDRepository.getComponentWithTestOffloadConfig(nodeID));
			}

			sendData(dataToSend, outputStream, nodeID);
		}

	}

	/**
	 * An empty list gets a plain "OK"; otherwise "OK" is appended and the whole list is serialized
	 * as one object.
	 */
	private void sendData(ArrayList dataToSend, ObjectOutputStream outputStream, String nodeID) {

		AgentStartupLogger.logger.trace(logPrefix + " is ok to sendConfig : " + sendConfig);
		if (dataToSend.size() == 0) {
			sendResponseToBTMjar("OK", outputStream, nodeID);
			return;
		}
		if (sendConfig) {
			// Rechecked inside the lock so two handlers cannot both push the configuration.
			synchronized (ackSync) {
				if (sendConfig) {
					dataToSend.add("OK");
					sendResponseToBTMjar(dataToSend, outputStream, nodeID);
					sendConfig = false;
				}
			}
		} else {
			sendResponseToBTMjar("OK", outputStream, nodeID);
		}
	}

	private void sendResponseToBTMjar(Object message, ObjectOutputStream outputStream, String nodeID) {

		try {
			// A null message is ignored; write errors are logged, not thrown.
			if (message == null) {
				return;
			}

			outputStream.writeObject(message);
			outputStream.flush();
			AgentStartupLogger.logger.debug("{} Agent sent message {} to node id=> {}  - {} : {}", new Object[] { logPrefix, message.toString(), nodeID,
					clientSocket.getInetAddress(), clientSocket.getPort() });

		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} Exception in sendResponseToClientSocketConnection() while sending response to client socket  : {}",
					logPrefix, e);
		}

	}

	/**
	 * Checks run in order: "DISCOVER_ME" IDs are accepted, renamed IDs get the new name and a 1s
	 * pause, unknown IDs get "UNMONITORED HOST", a 3s pause and rejection.
	 */
	private boolean validateNodeID(String nodeID, ObjectOutputStream outputStream) {

		if (nodeID.startsWith("DISCOVER_ME")) {
			return true;
		}

		String newName = APMNodeComponentIDRepository.getNewComponentName(nodeID);
		if (newName != null) {
			sendResponseToBTMjar("COMPONENT_RENAMED!;-;!" + newName, outputStream, nodeID);
			sleep(1000L);
			return true;
		}

		if (!APMNodeComponentIDRepository.isSiteIdAvailable(nodeID)) {

			sendResponseToBTMjar("UNMONITORED HOST", outputStream, nodeID);
			AgentStartupLogger.logger.warn(
					"{} NodeID: {} not managed in eG Manager (or) [Key] Java Business Transaction Test(s) is not configured[included] in eG Manager",
					logPrefix, nodeID);
			sleep(3000L);
			return false;

		}

		// A known ID not yet in the offload table is moved into it and out of the non-offload
		// table.
		if (APMNodeComponentIDRepository.isSiteIdAvailable(nodeID) && !APMNodeComponentIDRepository.isOffloadComponentID(nodeID)) {
			AgentStartupLogger.logger.info("{} Registering new Offload NodeID:{} into Agent offload table", logPrefix, nodeID);
			APMNodeComponentIDRepository.registerIntoOffloadComponentIDTable(nodeID);
			APMNodeComponentIDRepository.unRegisterFromNonOffloadComponentIDTable(nodeID);
		}

		return true;
	}

	private void handlePingMsgWithNodeID(String lineData, ObjectOutputStream outputStream) {

		// Expects "OFFLOAD - PING!;-;!nodeID"; a line without the separator throws here.
		String[] data = lineData.split("!;-;!");
		String pingMsg = data[0];
		String offloadNodeID = data[1];
		// Only a valid ping, compared case-insensitively, gets the pong followed by a 2s pause.
		if (pingMsg.equalsIgnoreCase("OFFLOAD - PING")) {
			if (validateNodeID(offloadNodeID, outputStream)) {
				sendResponseToBTMjar("OFFLOAD - PONG!;-;!OK", outputStream, offloadNodeID);
				sleep(2000L);
			}
		}

	}

	private void sleep(Long time) {
		try {
			// An interrupt is logged and not re-raised, so the thread's interrupt status is
			// cleared.
			Thread.sleep(time.longValue());
		} catch (InterruptedException e) {
			AgentStartupLogger.logger.info("unable to put thread to sleep ", logPrefix);
		}
	}

	/**
	 * Closes the client socket and nulls the field, so repeated calls do nothing.
	 */
	private void closeServerSocket() {
		try {
			if (clientSocket != null) {
				clientSocket.close();
				AgentStartupLogger.logger.debug("{} , {} Connection closed", logPrefix, clientSocketAddress);
				clientSocket = null;
			}
		} catch (IOException e) {
			AgentStartupLogger.logger.error("{} , {} Unable to close connection", logPrefix, clientSocketAddress);
		}
	}

	/**
	 * Called from the listener thread; closing the socket makes this handler's blocked read fail
	 * and its loop exit.
	 */
	public void setRunThis(boolean runThis) {
		this.runThis = runThis;
		if (!this.runThis) {
			AgentStartupLogger.logger.trace("{}  closing {} ", logPrefix, clientSocketAddress);
			closeServerSocket();
		}
	}

}

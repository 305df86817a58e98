/*
 * Accepts Node client connections on the given server socket, sets TCP_NODELAY and keep-alive on
 * each, and starts a daemon thread running a new NodeClientSocketHandler for it. Each handler is
 * kept in a list. Any exception from accept, including one caused by the server socket being
 * closed, stops the loop. Every recorded handler is then told to stop, which closes its socket.
 */
package com.eg.apm;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * This class does not require explicit synchronization of code and variables
 * because it is a single threaded environment.
 * 
 */

public final class NodeClientSocketListener implements Runnable {

	/**
	 * Server socket accepting the Node client connections.
	 */
	private ServerSocket serverSocket;

	private static final String logPrefix = new StringBuilder(" [").append(NodeClientSocketListener.class.getName()).append("] ").toString();

	/**
	 * Grows by one handler per accepted connection and is only read and replaced from the thread
	 * running run().
	 */
	private ArrayList handlerList = new ArrayList();

	public NodeClientSocketListener(ServerSocket serverSocket) {
		try {

			this.serverSocket = serverSocket;

		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} Unable to initialize ClientSocketListener object ", logPrefix, e);
		}
	}

	/**
	 * The run() method to listen for the client connections.
	 */
	public void run() {

		Socket clientSocket = null;

		// Only the catch blocks and the closed-socket check set this to false, which is the only
		// way out of the loop.
		boolean acceptClientConnection = true;

		while (true) {
			if (!acceptClientConnection) {
				break;
			}

			try {

				// Setting the flag does not skip accept below; accept on a closed socket throws,
				// and that catch ends the loop.
				if (serverSocket.isClosed()) {
					AgentStartupLogger.logger.warn("{} NodeJS Server socket is closed :{} ", logPrefix, serverSocket.isClosed());
					acceptClientConnection = false;
				}

				// Blocks until a client connects; SocketTimeoutException can arise only if the
				// server socket has a timeout set.
				clientSocket = serverSocket.accept();

				if (clientSocket != null) {
					try {
						clientSocket.setTcpNoDelay(true);

						clientSocket.setKeepAlive(true);
					} catch (IOException soe) {
						// A connection whose options cannot be set is closed and skipped; the
						// listener keeps accepting.
						AgentStartupLogger.logger.warn("{} Unable to set options on client socket {} ", logPrefix, soe);
						closeClientSocket(clientSocket);
						continue;
					}

					NodeClientSocketHandler socketHandler = new NodeClientSocketHandler(clientSocket);

					// Spawn a new thread to handle client request for each
					// client in the list that attempts to connect to the
					// server.
					Thread socketHandlerThread = new Thread(socketHandler);
					socketHandlerThread.setName("ClientSocketHandler");
					socketHandlerThread.setDaemon(true);
					socketHandlerThread.start();

					// Recorded after its thread starts so shutdown can reach every running
					// handler.
					handlerList.add(socketHandler);
				}
			} catch (SocketTimeoutException ste) {
				System.err.println("Client socket connection has been timedout " + ste.getMessage());
				AgentStartupLogger.logger.error("{} Client socket connection has been timedout {} ", logPrefix, ste);
				closeClientSocket(clientSocket);
				// Every failure path stops accepting; handlers are then shut down after the loop.
				acceptClientConnection = false;
			} catch (IOException ioe) {
				System.err.println("IO Exception while waiting for client socket connection " + ioe.getMessage());
				AgentStartupLogger.logger.error("{} IO Exception while waiting for client socket connection {}", logPrefix, ioe);
				closeClientSocket(clientSocket);
				acceptClientConnection = false;
			} catch (SecurityException se) {
				System.err.println("Security Manager settings not allowing to accept client socket connection " + se.getMessage());
				AgentStartupLogger.logger.error("{} Security Manager settings not allowing to accept client socket connection {}", logPrefix, se);
				closeClientSocket(clientSocket);
				acceptClientConnection = false;
			} catch (Exception e) {
				System.err.println("Unable to get client socket connection ... " + e.getMessage());
				AgentStartupLogger.logger.error("{} Unable to get client socket connection ... {}", logPrefix, e);
				closeClientSocket(clientSocket);
				acceptClientConnection = false;
			}
		} // end of while LOOP
		if (!acceptClientConnection) {
			closeAllClientHandlers();
		}
	}

	private void closeAllClientHandlers() {

		// Calls setRunThis(false) on each stored handler, which closes that handler's socket.
		if (handlerList != null && handlerList.size() > 0) {
			AgentStartupLogger.logger.info("{}  Closing all Client Socket Handler ", logPrefix);
			int len = handlerList.size();
			AgentStartupLogger.logger.info("{} Current handlerList size : {} , {} ", new Object[] { logPrefix, len, handlerList });

			for (int i = 0; i < len; i++) {
				NodeClientSocketHandler handler = (NodeClientSocketHandler) handlerList.get(i);
				handler.setRunThis(false);
			}
		}
		// Replaced with an empty list so stopped handlers are not kept.
		handlerList = new ArrayList();
	}

	private void closeClientSocket(Socket clientSocket) {
		try {
			if (clientSocket != null && !clientSocket.isClosed()) {
				clientSocket.close();
				// Clears only the local parameter, not the caller's variable.
				clientSocket = null;
			}
		} catch (IOException ioe) {
			AgentStartupLogger.logger.error("{} Exception while closing the client socket {} , {}", new Object[] { logPrefix, clientSocket.toString(), ioe });
		}
	}

	private void sleepMethod(long sleeptime) {
		try {
			// Any failure while sleeping, including interruption, is only logged.
			Thread.sleep(sleeptime);
		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} Unable to sleep: {}", logPrefix, e);
		}
	}

}

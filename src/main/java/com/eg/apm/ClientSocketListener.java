package com.eg.apm;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Accept loop for the offload server socket: each accepted connection gets its own daemon handler
 * thread, and the loop ends for good on the first accept exception or once the server socket is closed.
 */
public final class ClientSocketListener implements Runnable{
	private ServerSocket serverSocket;
	private final String logPrefix = new StringBuilder(" [").append(getClass()
	.getName()).append("] ").toString();

	public ClientSocketListener(ServerSocket serverSocket){
		try{
			this.serverSocket = serverSocket;
		}catch(Exception e){
			AgentStartupLogger.logger.error(" {} Unable to initialize ClientSocketListener object {}", logPrefix, e);
		}
	}
	
	public void run() {
		Socket clientSocket = null ;
		boolean acceptClientConnection = true;
		while (acceptClientConnection) {
			// Forget the socket already handed over to a handler thread
			clientSocket = null;
			try{
				if(serverSocket.isClosed()){
					AgentStartupLogger.logger.warn("{} Server socket is closed :{} ", logPrefix, serverSocket.isClosed());
					acceptClientConnection =  false;
				}else{
					clientSocket = serverSocket.accept();
				}
				
				if(clientSocket != null){
					// Disables Nagle's algorithm and turns on TCP keepalive before the socket is
					// handed to the handler; a client that fails here is dropped alone.
					try{
						clientSocket.setTcpNoDelay(true);
						clientSocket.setKeepAlive(true);
					}catch(IOException soe){
						AgentStartupLogger.logger.warn("{} Unable to set options on client socket {} ", logPrefix, soe);
						closeClientSocket(clientSocket);
						continue;
					}
					ClientSocketHandler socketHandler = new ClientSocketHandler(clientSocket);
					Thread socketHandlerThread = new Thread(socketHandler);
					socketHandlerThread.setName("Client Socket Handler");
					// Daemon, so open handler threads do not keep the JVM from exiting.
					socketHandlerThread.setDaemon(true);
					socketHandlerThread.start();
					acceptClientConnection =  true;
				}else{
					acceptClientConnection = false;
				}
			}catch(SocketTimeoutException ste){
				System.err.println("Client socket connection has been timedout "+ste.getMessage());
				AgentStartupLogger.logger.error("{} Client socket connection has been timedout {} ", logPrefix, ste);
				// clientSocket is always null here, because it is cleared at the start of each
				// pass and the only assignment comes from accept, which threw, so nothing is
				// closed.
				closeClientSocket(clientSocket);
				acceptClientConnection = false;
			}catch(IOException ioe){
				System.err.println("IO Exception while waiting for client socket connection "+ioe.getMessage());
				AgentStartupLogger.logger.error("{} IO Exception while waiting for client socket connection {} ", logPrefix, ioe);
				closeClientSocket(clientSocket);
				acceptClientConnection = false;
			}catch(SecurityException se){
				System.err.println("Security Manager settings not allowing to accept client socket connection "+ se.getMessage());
				AgentStartupLogger.logger.error("{} Security Manager settings not allowing to accept client socket connection {} ", logPrefix, se);
				closeClientSocket(clientSocket);
				acceptClientConnection = false;
			}catch(Exception e){
				System.err.println("Unable to get client socket connection ... " + e.getMessage());
				AgentStartupLogger.logger.error("{} nable to get client socket connection ... {} ", logPrefix, e);
				closeClientSocket(clientSocket);
				acceptClientConnection = false;
			}
		}
				
	}
	

	/**
	 * Setting the parameter to null affects only this local copy, not the caller's variable.
	 */
	private void closeClientSocket(Socket clientSocket) {
		try{
		     if( clientSocket != null && !clientSocket.isClosed()){
		    	 clientSocket.close();
		    	 clientSocket = null;
		     }	
		}catch(IOException ioe){
			AgentStartupLogger.logger.error("{} Exception while closing the client socket {} {} ", logPrefix, clientSocket.toString(), ioe);
		}	
	}

}

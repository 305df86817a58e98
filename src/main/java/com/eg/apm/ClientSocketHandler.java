/*
 * Serves one accepted socket connection from a transaction-monitoring client. The run method reads
 * length-prefixed, Java-serialized frames, decodes each one through a package-prefix class filter
 * and dispatches it by type. String frames are control messages (ping, heartbeat, log path,
 * acknowledgement, discovery), handled by readData and its helpers, which may end the session.
 * MethodInfo, JVMMetricData and HashMap frames carry a JvmGUID that is checked against
 * APMComponentIDRepository before the object is queued on ThreadPoolManager. Replies, including
 * any pending configuration, are written back as serialized objects on the same socket, and the
 * shared configSync lock with the whileRunning flag decides which handler a component records as
 * its current one.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.jtm.BTMConstants;
import com.eg.jtm.MethodInfo;
import com.eg.jtm.ThreadPoolManager;
import com.eg.jvmmonitor.JVMMetricData;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each instance serves a single socket. Once run has closed the socket, clientSocket is normally
 * null, so a second call to run returns at once.
 */
public final class ClientSocketHandler implements Runnable {

	private Socket clientSocket;
	/**
	 * Built from the runtime class name and placed in front of every log line this handler writes.
	 */
	private final String logPrefix = " ["+ this.getClass().getName() + "] ";
	/**
	 * Holds "address:port", set at the start of run and used only in log messages. It is null if
	 * setRunThis logs before run has started.
	 */
	private String clientSocketAddress;
	/**
	 * This is the loop condition of run. setRunThis clears it and also closes the socket, so a
	 * read that is blocked fails and the loop ends.
	 */
	private boolean runThis = true;
	/**
	 * True while the read loop of run is active and reset in its finally block. Other handlers
	 * read it through the component's handler object to decide whether they may take this
	 * handler's place.
	 */
	private boolean whileRunning = false;
	/**
	 * Static, so one lock is shared by every handler instance. It guards the check-and-set of a
	 * component's handler object.
	 */
	private static final Object configSync = new Object();
	/**
	 * Holds the last NodeID and JvmGUID seen on this connection. They only label log messages and
	 * stay null until the first matching data frame.
	 */
	private String nick;
	private String guid;

	/**
	 * Sent by validatejvmGUID when an id is unknown, just before the session is closed.
	 */
	final private static String UNMONITORED_HOST_MSG = "UNMONITORED HOST";
	/**
	 * Reply to a LogPath message that was well formed and stored.
	 */
	final private static String LOG_PATH_SUCCESS_MSG = "LogPath_OK";
	/**
	 * A heartbeat ending in this suffix also asks for the component's configs to be prepared
	 * before they are sent.
	 */
	final private static String TEST_REQUEST_MSG = "eGTest_Config_Request";

	public ClientSocketHandler(Socket socket) {
		try {
			clientSocket = socket;
		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} Java BTM - Unable to initialize ClientSocketHandler object {}",logPrefix,e);
		}
	}

	/**
	 * Each frame is a 4-byte length followed by that many bytes holding one serialized object. For
	 * example, readInt returns 120, a 120-byte array is filled, and that array is decoded on its
	 * own stream. After each data frame, exactly one reply (config or "OK") is written, unless the
	 * frame is skipped or the session ends.
	 */
	public void run() {
		ObjectInputStream dIs = null;
		ObjectOutputStream clientWriter = null;
		int dSize;
		// With no socket there is nothing to serve, and the finally cleanup is not reached either.
		if (clientSocket == null) {
			return ;
		}
		clientSocketAddress = clientSocket.getInetAddress() + ":"
				+ clientSocket.getPort();
	
		JavaBTMOffloadLogger.btmOffLoadLogger
				.debug("{} Java BTM - Client Socket Handler thread started with  : {}",logPrefix, clientSocketAddress);
		try {
			// The ObjectInputStream constructor reads and checks the stream header that the client
			// sends, so this call waits for the client. If it fails, dIs is null and the loop
			// below is skipped.
			dIs = getDataInputStream();
			clientWriter = getDataOutputStream();
			JavaBTMOffloadLogger.btmOffLoadLogger
					.trace("{}  runThis : {} - {} ", logPrefix, runThis,
							clientSocketAddress);
			// The loop ends when runThis is cleared, or by a break on a closed or failed read,
			// rejected data, an unknown id, a session-ending control message or an exception.
			while (runThis && dIs != null) {
				whileRunning = true;
				// Reset on every pass so that a failed readInt leaves 0 and leads into the close
				// path below.
				dSize = 0;
				try {
					try {

						if (dIs.available() < 0)// Not yet received
						{
							continue;
						}

						// Failures of this read (EOF, timeout, socket error or anything else) are
						// caught right here and leave dSize at 0, so they end the session instead
						// of reaching the outer handlers.
						dSize = dIs.readInt(); // Length prefix of the serialized payload
					
					} catch (EOFException eof) {
						// handled below as a non-positive data size
					} catch (SocketTimeoutException ste) {
						JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Read Timed out while reading data from BTM clients. {} [{}-{}]",logPrefix,clientSocketAddress,nick,guid);
					} catch (SocketException se) {
						JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Connection closed by client:{} [{}-{}] : {}",logPrefix, clientSocketAddress,nick,guid,se.getMessage());
					}catch(Exception e){
						JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Exception occured while reading BTM data [{}-{}] {} ",logPrefix,nick,guid,e);
					}
					// A zero or negative length, including any failed read, closes the connection.
					// This is the usual way a client disconnect ends the loop.
					if (dSize <= 0) {
						JavaBTMOffloadLogger.btmOffLoadLogger.warn("{}  [{}-{}] DataSize is {}, Going to close the connection - {} ",logPrefix,nick,guid,dSize,clientSocketAddress);
						break;
					}
				
					JavaBTMOffloadLogger.btmOffLoadLogger.debug("{}  Data received from [{}-{}] btm client : {} ",logPrefix,nick,guid, clientSocketAddress);
					// The buffer is sized exactly by the prefix. If the stream ends first,
					// readFully throws EOFException, which the outer handler logs, and the next
					// readInt then ends the loop.
					byte[] b = new byte[dSize];
					dIs.readFully(b);

	                JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Received Byte[] from btm client {} [{}-{}] : {}",logPrefix,clientSocketAddress,nick,guid, b.length);
	                // Any class outside the allowed prefixes raises InvalidClassException. Being
	                // an IOException, it is caught below, which closes the socket and leaves the
	                // loop. A null object is skipped with no reply.
	                Object btmDataObject = deserializeAllowed(b);
					boolean isPingRequest = false;
	                if( btmDataObject == null){
	                    continue;
	                }

					// readData returning false means the handshake is over and the session ends.
					// true means the next frame is read, with no further reply sent here.
					if (btmDataObject instanceof String) {
						boolean stringData = readData(dIs, clientWriter, dSize,btmDataObject);
						if(!stringData){
							whileRunning = false;
							break; //break out of while loop.
						}
						continue;
					}
	            
					// The GUID is taken from whichever type arrived. A MethodInfo also sets nick
					// and marks the frame as a ping, so the owning handler replies with the full
					// threshold, property and config set.
					String btmObjectJVMGUID = null;
					if ( btmDataObject instanceof MethodInfo) {
	                    MethodInfo methodInfo = (MethodInfo) btmDataObject;
	                    btmObjectJVMGUID = (String) methodInfo.getProperties().get("JvmGUID");
	                    String btmObjectNick = (String) methodInfo.getProperties().get("NodeID");
	                    nick = btmObjectNick;
	                    guid = btmObjectJVMGUID;
	                    JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} Methodinfo from jvmGUID : {} Nick : {} - {} ",logPrefix,btmObjectJVMGUID,btmObjectNick,clientSocketAddress);
	                    isPingRequest = true;
	                    
	                } else {
	                    if ( btmDataObject instanceof JVMMetricData) {
	                        JVMMetricData btmObject = (JVMMetricData) btmDataObject;
	                        btmObjectJVMGUID = (String) btmObject.getProperties().get("JvmGUID");
	                        guid = btmObjectJVMGUID;
	                    } else {
	                    	if(btmDataObject instanceof HashMap){
	                    		  @SuppressWarnings("unchecked")
	                              HashMap<String, String> discoveryInfo = (HashMap<String, String>) btmDataObject;
	                    		  btmObjectJVMGUID = discoveryInfo.get("JvmGUID");
	                    		  guid = btmObjectJVMGUID;
	                    		  
	                    		  JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} DiscoveryInfo from jvmGUID : {} = {} - {} ",logPrefix,btmObjectJVMGUID,discoveryInfo,clientSocketAddress);
	                    	}
	                    }
	                    
	                }
	               
	                // An empty GUID skips the frame: nothing is queued and no reply is sent.
	                if(btmObjectJVMGUID.equalsIgnoreCase("")){
	                    continue;
	                }
	                // On failure, validatejvmGUID has already sent UNMONITORED HOST and paused, so
	                // this handler only has to stop.
	                boolean validated = validatejvmGUID(btmObjectJVMGUID,clientWriter);
	                JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Result of validatejvmGUID for the jvmGUID {} {}  ",logPrefix,btmObjectJVMGUID,validated);
	                if(!validated){
	                	whileRunning = false; //if validation fails break the while loop
	                	break;
	                }

	                JavaAPMComponent validBtmObject = APMComponentIDRepository.getJavaAPMComponent(btmObjectJVMGUID);
	                JavaBTMOffloadLogger.btmOffLoadLogger.debug("{}  JavaAPMComponent Object {}  for the jvmGUID  : {}",logPrefix,validBtmObject,btmObjectJVMGUID);
	                // If no component is found, a normal id ends the session. A DISCOVER_ME id is
	                // registered on the spot as "Discover_Me" and fetched again, so the rest of
	                // this pass continues.
	                if (validBtmObject == null) { //This may get null if the application is unmonitored
	                	if(!btmObjectJVMGUID.startsWith("DISCOVER_ME")){
		                    whileRunning = false;
		                    break;
	                	}else{
	                		APMComponentIDRepository.registerJavaComponent(btmObjectJVMGUID, "Discover_Me", true);
	                		validBtmObject = APMComponentIDRepository.getJavaAPMComponent(btmObjectJVMGUID);
	                	}
	                }
	                // The data is queued before any reply is written, and it is processed on
	                // ThreadPoolManager's workers. Queue failures are only logged.
	                submitDataToQueue(btmObjectJVMGUID, btmDataObject);
	                boolean skipResponseTobtm = false;
	          
	               // This is a double check: a quick test without the lock, then a second test
	               // under configSync, so two handlers for one component cannot both take it over.
	               // The frame that takes over gets a plain "OK"; later frames from the owning
	               // handler get config.
	               if(validBtmObject.getHandlerObject() == null || !validBtmObject.getHandlerObject().whileRunning) {
	            	   synchronized (configSync) {
	            		   if(validBtmObject.getHandlerObject() == null || !validBtmObject.getHandlerObject().whileRunning) {
	            			   validBtmObject.setHandlerObject(this);  
	            		   }
	            	   }
	               } else {
	            	   // Only the owning handler pushes pending config. A second live connection
	            	   // for the same component gets just "OK". Both overloads write their own
	            	   // reply and return true, so the "OK" below is skipped exactly when they
	            	   // run.
	            	   if(validBtmObject.getHandlerObject() == this) {
	                       if(isPingRequest) {
	                           skipResponseTobtm = isAnyDataAvailableToSend(validBtmObject,clientWriter,true);
	                       }
	                       else {
	                           skipResponseTobtm = isAnyDataAvailableToSend(validBtmObject, clientWriter);
	                       }
	            	   }
	               }
	               
	                //write response
	                if(!skipResponseTobtm){
	                	sendResponseToBTMjar("OK", clientWriter, btmObjectJVMGUID);
	                }
	                
	            } catch (EOFException eof) {
	                // The loop goes on after this. The next readInt hits the same end of stream,
	                // leaves dSize at 0 and breaks.
	                JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} EOFException while reading data from BTM clients. [{}-{}]:{} ",logPrefix,nick,guid,clientSocketAddress);
	            } catch (SocketTimeoutException ste) {
	                JavaBTMOffloadLogger.btmOffLoadLogger.debug("{}  Read Timed out while reading data from BTM clients. [{}-{}] {} ",logPrefix,nick,guid,clientSocketAddress);
	            } catch (IOException ioe) {
	                // Any other I/O failure, including a rejected class, closes the socket here
	                // and leaves the loop.
	                JavaBTMOffloadLogger.btmOffLoadLogger.debug("{}   IO error while reading data from BTM clients. [{}-{}] {} ",logPrefix,nick,guid,clientSocketAddress);
	                try {
	                    closeServerSocket();
	                } catch (Exception e) {
	                    JavaBTMOffloadLogger.btmOffLoadLogger.debug("{}   Unable to close clientSocket Connection [{}-{}]: {} {} ",logPrefix,nick,guid,clientSocketAddress,e);
	                }
	                break;
	            } catch (Exception e) {
	                JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Error while reading data from BTM clients [{}-{}]: {} {} ",logPrefix,nick,guid,clientSocketAddress,e);
	                break;
	            }
	        }
		}
		catch (Exception e) {
				JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Unble to read BTM data [{}-{}] {} {} ",logPrefix,nick,guid,clientSocketAddress,e);
		   
	        }finally{
			// Cleared first, so that a new connection for the same component can take over as its
			// handler.
			whileRunning = false;
               try{
                   if (dIs != null ) {
                       dIs.close();
                   }
                   if (clientWriter != null) {
                       clientWriter.close();
                   }
                   // The socket is closed after both streams. When the socket is already null, the
                   // call does nothing.
                   closeServerSocket();
               }catch(Exception e){
                   JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Unable to close clientSocket Connection  {} {} ",logPrefix,nick,guid,clientSocketAddress,e);
               }
           }
    
	}
	
    /**
     * Hands the object to the shared pool for processing. Exceptions are only logged, so a queue
     * failure does not end the connection.
     */
    private void submitDataToQueue(String btmObjectJVMGUID, Object btmObject){
    	ThreadPoolManager obj = ThreadPoolManager.getInstance();
    	try{
	            obj.submitTask(btmObject);
	            JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Object [{}] added into Queue for {} Queue Size is {}",logPrefix,btmObject,btmObjectJVMGUID,obj.getQueueSize());
	       
    	}catch(Exception e){
    		JavaBTMOffloadLogger.btmOffLoadLogger.warn("{}  Unable to add Object to the Queue for {} {} ",logPrefix,btmObjectJVMGUID,e);
    	}	
    }
    
    
    /**
     * Called from outside the reader thread. Closing the socket makes any read blocked in run
     * fail, so the loop ends even while it is waiting for data.
     */
    public void setRunThis(boolean runThis) {
        this.runThis = runThis;
        if(!this.runThis ){
            JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} closing {} ",logPrefix,clientSocketAddress);
            closeServerSocket();
        }
    }
    
    /**
     * Fields inside a message are separated by "!;-;!". The return value tells run whether to keep
     * reading: false after ping and discovery handshakes, true otherwise. For example,
     * "HeartBeatCheck!;-;!N1!;-;!eGTest_Config_Request" becomes "N1!;-;!eGTest_Config_Request"
     * after the first replace, then "N1" after the second.
     */
    private boolean readData(ObjectInputStream dIs,ObjectOutputStream clientWriter, int dSize,Object data){
		 boolean continueFlag = true;
		 	String str = data.toString();
		 	// An empty string is ignored and the connection stays open.
		 	if(str.length() == 0){		 			 	
		 		 return true;
		 	}
		 		 JavaBTMOffloadLogger.btmOffLoadLogger.debug("{}  Data received from btm client, Data : {} {} ",logPrefix, str,clientSocketAddress);
		 	// Must be checked before the startsWith branch, because that prefix also matches this
		 	// bare ping. A bare ping gets a PONG, a one-second pause and the end of the session.
		 	if(str.equalsIgnoreCase("OFFLOAD - PING")){
		    	sendResponseToBTMjar("OFFLOAD - PONG", clientWriter,"");
		    	sleep(1000L);
		    	 return false;
		    }else if(str.startsWith("OFFLOAD - PING")){//validate the nodeID
		    	handlePingMsgWithNodeID(str,clientWriter);
		    	return false;
		    }else if(str.startsWith("HeartBeatCheck")){
		    	String nodeID = str.replace("HeartBeatCheck!;-;!", "");
		    	boolean test_request = false;
		    	if(str.endsWith("!;-;!"+TEST_REQUEST_MSG))
	            {
		    		// Format: HeartBeatCheck!;-;!<nodeID>!;-;!eGTest_Config_Request
		    		nodeID = nodeID.replace("!;-;!"+TEST_REQUEST_MSG, "");
		    		test_request = true;
		    		JavaBTMOffloadLogger.btmOffLoadLogger.info("{} "+TEST_REQUEST_MSG+" received from {} on the {}",logPrefix,nodeID,clientSocketAddress);
	            }
		    	// For a known node, the heartbeat time is stored in the ini file and in the
		    	// component, and the node is marked HEART_BEATING. On a test request,
		    	// prepareConfigs runs before any pending JVM test config (or "OK") is sent, so the
		    	// same reply reflects it.
		    	if(APMComponentIDRepository.isSiteIdAvailable(nodeID)){
		    		JavaAPMComponent componentObj = APMComponentIDRepository.getJavaAPMComponent(nodeID);
		    		JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Heart beat received from {} on the {}",logPrefix,nodeID,clientSocketAddress);
			    	
			        long heartBeatTime = System.currentTimeMillis();
			    	updateAPMDiscoveryIniFile("LAST_HEART_BEAT_CHECK_TIME", nodeID, heartBeatTime+"");
			    	componentObj.setHeartBeatTime(heartBeatTime);
			    	componentObj.setHeartBeatStatus(Status.HEART_BEATING);
			    	
			    	if(test_request){
			    		componentObj.prepareConfigs();
			    	}
			    	isAnyDataAvailableToSend(nodeID, clientWriter);
			    	sleep(100l);
		    	}
		    	else
		    	{
		    		// An unknown DISCOVER_ME id gets a discovery status reply. Any other unknown
		    		// id gets no reply at all.
		    		if(nodeID.startsWith("DISCOVER_ME")){
		    			validateDiscoveredGuid(nodeID,clientWriter);
		    		}
		    	}
		    	 return continueFlag;
		    }else if(str.startsWith("LogPath")){//Recieving the LogPath
		    	// Expects exactly "LogPath!;-;!<node>!;-;!<path>!;-;!<type>". For example,
		    	// "LogPath!;-;!N1!;-;!/logs!;-;!X" stores "/logs^X" under key N1 in LOG_PATHS.
		    	// Malformed messages or unknown nodes get no reply, but the session continues.
		    	String[] tokens = str.split("!;-;!");
		    	if(tokens != null && tokens.length == 4){
			    	String nodeId = tokens[1];
			    	if(APMComponentIDRepository.isSiteIdAvailable(nodeId)){
				    	String logPath = tokens[2];
				    	String configType = tokens[3];
				    	updateAPMCleanUpIniFile("LOG_PATHS", nodeId, logPath+"^"+configType);
				    	sendResponseToBTMjar(LOG_PATH_SUCCESS_MSG, clientWriter,"");
		    		}
		    	}
		    	 return true;
		    }else if(str.startsWith("ACK4BTM_")){
		    	removeConfigFromRepository(str);
		    	sendResponseToBTMjar("OK", clientWriter,"");
		    	 return true;
		    }else if (str.startsWith("DISCOVER_ME")){
		    	//Discovery process starts
		    	validateDiscoveredGuid(str, clientWriter);
		    	// Discovery is a one-shot exchange, so the session ends after the reply.
		    	return false;
		    }
		    // Strings that match no known prefix are ignored and reading continues.
		    return continueFlag;
		 
	 }
	
	 /**
	  * A managed temporary id is told its assigned GUID as "COMPONENT_DISCOVERD_<guid>", or gets
	  * no reply if no GUID is mapped. A newly discovered component gets a message for its stage,
	  * and anything else gets "OK". Every path returns true, and the callers ignore the result.
	  */
	 private boolean validateDiscoveredGuid(String nodeId,ObjectOutputStream clientWriter) {

		 //Start - checking discovered nodes
		   if(APMComponentIDRepository.isThisManaged(nodeId)){
			   	String guid = APMComponentIDRepository.getJvmGuidFromTemp(nodeId);
			   	 if(guid != null && guid.length() > 0){
			   		sendResponseToBTMjar("COMPONENT_DISCOVERD_"+guid, clientWriter,nodeId);
			   	 }
	    		sleep(100l);
	    		return true;
	    	}else {
	    		JavaAPMComponent componentObj = APMComponentIDRepository.getJavaAPMComponent(nodeId);
	        	if(componentObj != null && componentObj.isNewlyDiscoverd()){
					// Finalized is tested before stored, so the later stage wins when both flags
					// are set.
					if(componentObj.isDiscoveredDetailsFinalaized()){
						sendResponseToBTMjar("DISCOVERY_DETAILS_FINALIZED", clientWriter,nodeId);
					}else if(componentObj.isDiscoveredDetailsStored()){
						//Detailed discovery
						sendResponseToBTMjar("DISCOVERY_DETAILS_RECEIVED", clientWriter,nodeId);
					}else{
						sendResponseToBTMjar("OK", clientWriter,nodeId);
					}
	    			return true;
	    		}else {
	    			sendResponseToBTMjar("OK", clientWriter,nodeId);
	    		}
	    	}
		  //End- checking discovered nodes
		   return true;
	}
	 
	 /**
	  * For example, "ACK4BTM_!;-;!N1!;-;!BTM_PROPS_OK!;-;!OFFLOAD_CONFIG_OK" splits into ["N1",
	  * "BTM_PROPS_OK", "OFFLOAD_CONFIG_OK"], which clears the BusinessTransTest properties and the
	  * JVM test config of N1. Tokens are compared without regard to case, and unknown ones are
	  * ignored.
	  */
	 private void removeConfigFromRepository(String str){
		 	String ackMsg = str.replace("ACK4BTM_!;-;!", "");
		 	String[] tokens = ackMsg.split("!;-;!");
		 	JavaAPMComponent componentObj = APMComponentIDRepository.getJavaAPMComponent(tokens[0]);
			// If the leading id is unknown, the whole acknowledgement is dropped.
			if(componentObj == null){
				return;
			}
			// The loop starts at index 0, so the id token is compared against the keywords too.
			for(int i=0;i<tokens.length;i++){
				String msg = tokens[i];
				if(msg.length() > 0){
					if(msg.equalsIgnoreCase("BTM_PROPS_OK")){
						componentObj.clearPropsDetails("BusinessTransTest");
					}else if(msg.equalsIgnoreCase("KBTM_PROPS_OK")){
						componentObj.clearPropsDetails("KBusinessTransTest");
					}else if(msg.equalsIgnoreCase("BTM_THRESH_OK")){
						componentObj.clearThresholdDetails("BusinessTransTest");
					}else if(msg.equalsIgnoreCase("KBTM_THRESH_OK")){
						componentObj.clearThresholdDetails("KBusinessTransTest");
					}else if(msg.equalsIgnoreCase("OFFLOAD_CONFIG_OK")){
						componentObj.clearJVMTestConfig();
					}else if(msg.equalsIgnoreCase("OFFLOAD_CPC_CONFIG_OK")){
						componentObj.clearCPCDataMap();
					}else if(msg.equalsIgnoreCase("New_JvmGuid_OK")){
						// A DISCOVER_ME id is unregistered directly. Any other id is first mapped
						// to its GUID through the temporary table, and that GUID is unregistered.
						if(tokens[0].startsWith("DISCOVER_ME")){
							APMComponentIDRepository.unRegisterJavaComponent(tokens[0], false,true);
						}else {
							APMComponentIDRepository.unRegisterJavaComponent(APMComponentIDRepository.getJvmGuidFromTemp(tokens[0]), false,true);
						}
					}
				} 
			}
	 }
	 
	 /**
	  * The inner catch swallows failures from storeToIni, so the info line is logged even when the
	  * store fails. The outer catch only covers the logging.
	  */
	 private void updateAPMDiscoveryIniFile(String subject,String key,String value){
	    	try{    	
	    		try{
	    			JavaTransactionFlowUtility.storeToIni(subject,key,value);
	    		}catch(Exception e){
	    		}
	    		JavaBTMOffloadLogger.btmOffLoadLogger.info("{}  Adding Component {}  details under subject {} ",logPrefix,key,subject);
	    	}
			catch(Exception e){
				JavaBTMOffloadLogger.btmOffLoadLogger.error("{}  Unable to update {} {} ",logPrefix,BTMConstants.APM_DISCOVERY_FILEPATH,e);
			} 
	    	
	    }
	 /**
	  * Writes to the cleanup file under the install directory. Store failures are swallowed the
	  * same way as in updateAPMDiscoveryIniFile.
	  */
	 private void updateAPMCleanUpIniFile(String subject,String key,String value){
	    	try{    	
	    		try{
	    			JavaTransactionFlowUtility.addToIniFile(EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_CLEANUP,subject,key,value);
	    		}catch(Exception e){
	    		}
	    		JavaBTMOffloadLogger.btmOffLoadLogger.info("{}  Adding log path {}={}  details under subject {} ",logPrefix,key,value,subject);
	    	}
			catch(Exception e){
				JavaBTMOffloadLogger.btmOffLoadLogger.error("{}  Unable to update {} {} ",logPrefix,BTMConstants.APM_DISCOVERY_CLEANUP,e);
			} 
	    	
	    }
	 
	/**
	 * Returns null on failure, in which case run skips its loop and goes straight to cleanup.
	 */
	private ObjectInputStream getDataInputStream() {
		ObjectInputStream dis = null;
		try {
			dis = new ObjectInputStream(clientSocket.getInputStream());
		} catch (Exception e) {
			JavaBTMOffloadLogger.btmOffLoadLogger.error("{}  Unable to get  ObjectInputStream {} ",logPrefix,e);
		}
		return dis;
	}

	/**
	 * Returns null on failure. Any later write then fails inside sendResponseToBTMjar, which only
	 * logs the error.
	 */
	private ObjectOutputStream getDataOutputStream() {
		ObjectOutputStream br = null;
		try {

			br = new ObjectOutputStream(clientSocket.getOutputStream());

		} catch (Exception e) {
			JavaBTMOffloadLogger.btmOffLoadLogger.error("{}  Unable to get Buffered Reader  : {} ",logPrefix,e);
			 
		}
		return br;
	}
	
	
	/**
	 * Used for heartbeats. An id with no component gets no reply.
	 */
	private void isAnyDataAvailableToSend(String nodeID,ObjectOutputStream br){
		JavaAPMComponent componentObj = APMComponentIDRepository.getJavaAPMComponent(nodeID);// check for any config changes for the id   
    	if(componentObj != null){
    		isAnyDataAvailableToSend(componentObj,br);
    	}
	}
	
	/**
	 * If JVM test config is pending, the reply is the list [config map, "OK"]; otherwise it is a
	 * plain "OK". Clearing happens only when the client acknowledges through an ACK4BTM_ message.
	 */
	private boolean isAnyDataAvailableToSend(JavaAPMComponent componentObj,ObjectOutputStream br){
    	HashMap<Object, Object> jvmTestMap = componentObj.getJVMTestConfig();
		if(jvmTestMap != null && jvmTestMap.size() > 0){
			ArrayList<Object> responseData = new ArrayList<Object>();
			responseData.add(jvmTestMap);
			responseData.add("OK");
			sendResponseToBTMjar(responseData, br,componentObj.getID());
		}else{
			sendResponseToBTMjar("OK", br,componentObj.getID());
		}
		return true;
    }
	
	/**
	 * Pieces are added in a fixed order. Threshold maps are added whenever they are non-null, even
	 * if empty; properties, JVM config and CPC patterns only when non-empty. For example, with
	 * only BusinessTransTest thresholds and CPC patterns, the reply is [thresholds, cpcMap, "OK"].
	 */
	private boolean isAnyDataAvailableToSend(JavaAPMComponent componentObj,ObjectOutputStream br, boolean includeHeartbeat){
    	
    	ArrayList<Object> responseData = new ArrayList<Object>();
    	HashMap<String, HashMap<String,String>> btmTestThresholds = componentObj.getThresholdDetails("BusinessTransTest");
    	if(btmTestThresholds != null){
    		responseData.add(btmTestThresholds);
    	}
    	HashMap<String, HashMap<String,String>> kbtmTestThresholds = componentObj.getThresholdDetails("KBusinessTransTest");
    	if(kbtmTestThresholds != null){
    		responseData.add(kbtmTestThresholds);
    	}
    	
    	HashMap<String, HashMap<String,String>> btmTestProps = componentObj.getPropsDetails("BusinessTransTest");
    	if(btmTestProps != null && btmTestProps.size() > 0){
    		responseData.add(btmTestProps);
    	}
    	
    	HashMap<String, HashMap<String,String>> kbtmPropDetails = componentObj.getPropsDetails("KBusinessTransTest");
    	if(kbtmPropDetails != null && kbtmPropDetails.size() > 0){
    		responseData.add(kbtmPropDetails);
    	}
    	
    	HashMap<Object,Object> jvmTestMap = componentObj.getJVMTestConfig();
    	if(jvmTestMap != null && jvmTestMap.size() > 0){
    		responseData.add(jvmTestMap);
    	}
			 
		HashMap<Long,String> cpcMap = componentObj.getCPCPatternMap();
		
		if (cpcMap != null && cpcMap.size() > 0) 
		{
			responseData.add(cpcMap);
		}
		
		String nodeID = componentObj.getID();
			if(responseData.size() > 0 ){
			
					JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} Sending config details for the Node : {} ",logPrefix,nodeID);
					// "OK" always comes last in a config list, after the maps.
					responseData.add("OK");
				
				sendResponseToBTMjar(responseData, br,nodeID);
				
			}else{
				sendResponseToBTMjar("OK", br,nodeID);
			}
    	
    	
		return true;
    }
	 
	
	/**
	 * Write errors are logged and swallowed, so callers cannot tell that a reply was lost. The
	 * next failed read then ends the session.
	 */
	private void sendResponseToBTMjar(Object data, ObjectOutputStream clientWriter,String nodeID) {
		try{
			clientWriter.writeObject(data);
			clientWriter.flush();
			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{}  Agent sent message {}  to  {} - {} : {} ",logPrefix,data.toString(),nodeID,clientSocket.getInetAddress(), clientSocket.getPort());
		}catch(Exception e){
			JavaBTMOffloadLogger.btmOffLoadLogger.error("{}  Exception in sendResponseToClientSocketConnection() while sending response to client socket  : ",logPrefix);
			
			
		}
	}
	
	 
	 /**
	  * DISCOVER_ME ids always pass. A known id is marked as a managed offload component the first
	  * time it is seen. An unknown id gets UNMONITORED HOST and a three-second pause before false
	  * is returned.
	  */
	 private boolean validatejvmGUID(String msg,ObjectOutputStream clientWriter){
		 	JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Validating message {}",logPrefix,msg);
		 	if(msg.startsWith("DISCOVER_ME")){
		 		return true;
		 	}else if(APMComponentIDRepository.isSiteIdAvailable(msg)){
	    		if(!APMComponentIDRepository.isOffloadComponentID(msg)) {
	    			APMComponentIDRepository.registerStatusAsManagedOffload(msg);
	    		}
	    		return true;
	    	}else{
	    		sendResponseToBTMjar(UNMONITORED_HOST_MSG, clientWriter,msg);
	    		JavaBTMOffloadLogger.btmOffLoadLogger.warn("{}  Either NodeID: {} is not managed (or) [Key] Java Business Transaction Test(s) is not configured in the eG Manager console",logPrefix,msg);
	    		sleep(3000L);
	    		return false;
	    	}
	    	
	 }
	 
	 /**
	  * For "OFFLOAD - PING!;-;!N1", the id is "N1". A valid id gets "OFFLOAD - PONG!;-;!OK"
	  * followed by a two-second pause.
	  */
	 private void handlePingMsgWithNodeID(String str,ObjectOutputStream clientWriter){
		 	String[] strings = str.split("!;-;!");
	    	String msg = strings[1];
	    	if(validatejvmGUID(msg,clientWriter)){
	    		StringBuffer buffer = new StringBuffer();
	    		buffer.append("OFFLOAD - PONG");
	    		buffer.append("!;-;!");
	    		buffer.append("OK");
	    		sendResponseToBTMjar(buffer.toString(), clientWriter,msg);
	    		sleep(2000L);
	    	}		
	    }

	/**
	 * An interruption cuts the pause short and is otherwise ignored.
	 */
	private void sleep(Long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception e) {

		}
	}

	/**
	 * The filter runs for every class descriptor in the object graph, nested ones included. Array
	 * names lose their leading '[' characters: "[I" becomes "I" and is allowed as a primitive
	 * array, while "[Ljava.lang.String;" becomes "java.lang.String" and then has to pass the
	 * prefix check.
	 */
	private static Object deserializeAllowed(byte[] data) throws IOException, ClassNotFoundException {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				if (name.startsWith("[")) {
					name = name.replaceFirst("^\\[+", "");
					if (name.length() == 1) {
						return super.resolveClass(desc);
					}
					name = name.substring(1, name.length() - 1);
				}
				if (!(name.startsWith("java.lang.") || name.startsWith("java.util.")
						|| name.startsWith("java.math.") || name.startsWith("javax.management.openmbean.")
						|| name.startsWith("com.eg."))) {
					// InvalidClassException is an IOException, so in run it reaches the
					// IOException handler.
					throw new InvalidClassException(name, "Class not allowed for deserialization");
				}
				return super.resolveClass(desc);
			}
		}) {
			return in.readObject();
		}
	}
	
	/**
	 * This closes the client socket. Setting the field to null makes repeated calls from
	 * setRunThis, the IOException handler and the finally block do nothing.
	 */
	private void closeServerSocket(){
		try{
			if(clientSocket != null){
				clientSocket.close();
				JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Connection closed {} ",logPrefix,clientSocketAddress);
				clientSocket = null;
			}
		}catch(IOException e){
			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Unable to close connection {} ",logPrefix,clientSocketAddress);
		}
		
	}
}

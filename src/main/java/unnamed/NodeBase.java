/*
 * Sets up state shared by all Node tests and detects changes to their configuration. The
 * constructor saves the measure period for "[reportingName:portNo]" in NodeDataRepository,
 * registers that site ID once, starts the JVM-wide agent socket server if it is not already
 * running, and fills NodeInfo with the target IP and port, falling back to defaults.
 * checkForPropsChanges is meant to be called repeatedly: it reads the named parameters through
 * getProps, diffs them with getModifiedProps against the copy saved from the previous call, and
 * registers any differences.
 */
package unnamed;

import com.eg.apm.APMNodeComponentIDRepository;
import com.eg.apm.AgentNodeSocketServer;
import com.eg.apm.BTMOffloadAPMSocketConfiguration;
import com.eg.apm.NodeBTMLogger;
import com.eg.apm.NodeDataRepository;
import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class NodeBase extends GenericTest {

  public NodeInfo NodeInfo=null;
  /**
   * NodeBTMBase declares its own propsList, which hides this one.
   */
  protected ArrayList propsList = new ArrayList();

  private static final int Node_DEFAULT_PORT = 3000;
  private static final String Node_DEFAULT_IP = "127.0.0.1";
  protected static final Logger logger = NodeBTMLogger.nodeLogger;
  /**
   * Built after GenericTest's constructor has set reportingName, portNo and entity.
   */
  protected  String logPrefix = " [" + reportingName + ":" + portNo + "] [" + entity + "] ";
  protected String siteID = null;
  private boolean isFirstTime = true;
  private HashMap props = new HashMap();


  /**
   * The two try blocks are independent: a repository failure is logged, and socket and NodeInfo
   * setup still run.
   */
  public NodeBase(String[] args) {
      super(args);
      siteID =  "[" + reportingName  + ":" + portNo + "]";   
      try{
          boolean isMeasureChanged = false;
          // The repository is written only when the site is new or its stored period differs; the
          // flag is true only in the second case. Example: stored 5 and measurePeriod 10 stores 10
          // with true; stored 10 writes nothing.
          if(NodeDataRepository.isMeasureTimeExists(siteID)){
              if(NodeDataRepository.getMeasureTimeByID(siteID) != measurePeriod){
                  isMeasureChanged = true;
                  NodeDataRepository.setMeasureTimeByID(siteID, measurePeriod,isMeasureChanged);
                  logger.info("{} Measure period changed ...{}",logPrefix,measurePeriod);
              }
          }else{
              NodeDataRepository.setMeasureTimeByID(siteID, measurePeriod,isMeasureChanged);
              logger.info("{} Measure period: {} initialized in NodeRepo period", logPrefix,measurePeriod);
          }
          // The check keeps a second construction for the same site from registering it again.
          if(!APMNodeComponentIDRepository.isSiteIdAvailable(siteID)){
              APMNodeComponentIDRepository.registerComponentID(siteID, entity);         
              APMNodeComponentIDRepository.registerIntoOffloadComponentIDTable(siteID);
              logger.trace("{} Component id is registered in to the repo id: {}", logPrefix,siteID);
          }
      }catch(Exception e){
          logger.error("{} Measure period initialize error in node base {}", logPrefix,e);
      }
      boolean btmSocketServerStarted = false;
      try {
          logger.info("{} Initializing NodeBase ...", logPrefix);
          NodeInfo = new NodeInfo(this.reportingName);
          // start the socket server only first time
		try {
			// If this check throws, the flag stays false and the code below tries to start the
			// server.
			btmSocketServerStarted = AgentNodeSocketServer.isServerSocketCreated();
			
			
		} catch (Exception e) {
			logger.error("{} Error while checking socket is opened {}",logPrefix,e);
		}
		// The configuration is read every time, even when the server is already running and it
		// goes unused.
		BTMOffloadAPMSocketConfiguration configuration = BTMOffloadAPMSocketConfiguration.getBTMOffloadAPMSocketConfiguration("eg_agentTests.ini");
          if(!btmSocketServerStarted) {
              logger.info("{} Opening the port for nodejs client...", logPrefix);
              AgentNodeSocketServer.startServer(configuration);
              btmSocketServerStarted =true;
          } else{
              logger.debug("{} Agent-offload socket port already in open",logPrefix);
          }    
          // A null, empty or "none" (any case) host falls back to 127.0.0.1.
          if(targetHost != null && targetHost.length() > 0 && !targetHost.equalsIgnoreCase("none")) {
              logger.info("{} Using Node IPAddress : {}", logPrefix, targetHost);
              NodeInfo.setNodeIp(targetHost);
          } else {
              logger.info("{} Node IPAddress is null or empty or none : {}",logPrefix, targetHost);
              logger.info("{} Using Default Node IPAddress : {}", logPrefix,Node_DEFAULT_IP);
              NodeInfo.setNodeIp(Node_DEFAULT_IP);
          }
          // Only a parse failure falls back to 3000 here; "abc" gives 3000, while any numeric
          // string, negative ones included, is used as is.
          if(portNo != null && portNo.length() > 0 && !portNo.equalsIgnoreCase("none")) {
              try {
                  int NodePort = Integer.parseInt(portNo);
                  logger.info("{} Using Node Port : {}", logPrefix, NodePort);
                  NodeInfo.setNodePort(NodePort);
              } catch (NumberFormatException numberFormatException) {
                  logger.info("{} Invalid Node port number : {}", logPrefix, portNo);
                  logger.info("{} Using Default Node port : {}", logPrefix,Node_DEFAULT_PORT);
                  NodeInfo.setNodePort(Node_DEFAULT_PORT);
              }
          } else {
              logger.info("{} Node Port is null or empty or none : {}", logPrefix,portNo);
              logger.info("{} Using Default Node port : {}", logPrefix,Node_DEFAULT_PORT);
              NodeInfo.setNodePort(Node_DEFAULT_PORT);
          }
          logger.info("{} NodeBase initialized successfully", logPrefix);
      } catch (Exception e) {
          logger.error("{} Exception while initializing NodeBase {}",logPrefix, e);
      }
  }

  /**
   * The first call registers every named parameter. Later calls register only the names whose
   * value differs from the table saved in props. Any exception is printed, and props is then left
   * unchanged.
   */
  void checkForPropsChanges(String propsOrder[]){
      try{
          HashMap currentPropsTable = new HashMap();
          HashMap modifiedPropsTable = new HashMap();
          HashMap previousPropsTable = new HashMap();
          ArrayList propsValuesByOrder = null;
          if(isFirstTime){
              modifiedPropsTable = getProps(propsOrder);
              isFirstTime = false;
          }else{
              previousPropsTable = props;
              currentPropsTable = getProps(propsOrder);
              modifiedPropsTable = getModifiedProps(currentPropsTable,previousPropsTable);//check current and prev props and get modifiedProps list
              NodeBTMLogger.nodeLogger.debug("{}  currentPropsTable: {}", logPrefix, currentPropsTable);
              NodeBTMLogger.nodeLogger.debug("{} previousPropsTable: {} ",logPrefix, previousPropsTable);
              NodeBTMLogger.nodeLogger.debug("{}  modifiedPropsTable: {}", logPrefix, modifiedPropsTable);
          }
          if(modifiedPropsTable != null && modifiedPropsTable.size()>0 ){
              // The key joins the site ID and entity, for example "[app:3000]-NodeTransTest".
              APMNodeComponentIDRepository.registerNewProps(siteID + "-" + entity, modifiedPropsTable);
          }else{
              NodeBTMLogger.nodeLogger.debug("{}  No difference in props table:",logPrefix);
          }
          props = currentPropsTable;
      }catch(Exception e){  
          e.printStackTrace();
      }
  }

  /**
   * Produces one entry per name in propsOrder and stores "-" for a missing parameter, so no value
   * is ever null.
   */
  private HashMap getProps(String propsOrder[]){
      HashMap propsdata = new HashMap();
      for(int i=0;i<propsOrder.length;i++){
          String testConfValue = getValueForParam(propsOrder[i]); 
          if(testConfValue != null){
              propsdata.put(propsOrder[i],testConfValue);
          }else{
              propsdata.put(propsOrder[i],"-");
          }
      }
      return propsdata;
  }

  /**
   * Reports the keys whose value is new or changed; keys present only in previousPropsTable are
   * ignored. Unlike the threshold version, it neither strips "+" nor writes to the previous table.
   * Example: current {"A":"1","B":"2"} against previous {"A":"1","B":"3"} gives {"B":"2"}.
   */
  protected HashMap getModifiedProps(HashMap currentPropsTable , HashMap previousPropsTable){
      HashMap resultTable = new HashMap();
      NodeBTMLogger.nodeLogger.debug("{} - getModifiedProps : currentTable: {}  \t  previousTable : {}" , new Object[]{logPrefix,currentPropsTable, previousPropsTable});
      if(currentPropsTable != null && currentPropsTable.size() > 0){
          Set currentKeySet = currentPropsTable.keySet();
          Iterator currentItr = currentKeySet.iterator();
          while(currentItr.hasNext()){
              String currentKey = (String)currentItr.next();
              String currentValue = (String)currentPropsTable.get(currentKey);
              if(previousPropsTable.containsKey(currentKey)){
                  String previousValue  = (String)previousPropsTable.get(currentKey);
                  if(!currentValue.equals(previousValue)){
                      resultTable.put(currentKey, currentValue);
                  }
              }else{ //new entry
                  resultTable.put(currentKey, currentValue);
              }
          }
          return resultTable;
      }
      return resultTable;
  }
}

/*
 * Runs one JMX collection on a daemon thread so the calling test can poll it and give up at its
 * own timeout. The constructor starts the thread at once. run connects through the test object's
 * connectToJVM, picks a query by the entity string, and stores the table it returns. It then sets
 * status, statusCode and done, which callers read through the getters after isDone returns true.
 * The finally block closes the connection in every case except JVMGCTest, which closes it only
 * when isGCNotificationJMXConnectionClose returns true; closeJVMconnectionWhenInterrupt gives a
 * timed-out caller the same close.
 */
package unnamed;

import java.util.Hashtable;

/*
 * Separate helper thread that connects to the remote JVM and collects stats,
 * so that the calling test can stop waiting once its timeout has passed.
 */

public class JvmHelperThread extends Thread {

	private  String entity;
	private java.util.Hashtable result;
	/**
	 * volatile, and written last on every path that finishes, so a poller that reads done as true
	 * also sees the result, status and code written before it.
	 */
	private volatile boolean done;
	private boolean status;
	/**
	 * 100 after a completed query, 50 when connectToJVM returns false, and -100 when an exception
	 * is thrown.
	 */
	private int statusCode;
	private String urlStr;
	private String userName;
	private String password;
	private Object testObject;
	/**
	 * Used only by the JvmMemoryLeakTest branch.
	 */
	private double leakPercentageLimit;
	private long startTime = -1l;
	private String jvmPID = null;
	private boolean isIBM;

	public JvmHelperThread(String testType,Object obj,String url,String user,String pass){
		this.done = false;
		this.status = false;
		this.statusCode = 0;
		this.isIBM = false;
		this.entity = testType;
		testObject = obj;
		urlStr = url;
		userName = user;
		password = pass;
		this.setName(new StringBuffer().append("JvmHelperThread-").append(entity).toString());
		this.setDaemon(true);
		// start() runs after every field is set, so run sees them; as a daemon the thread cannot
		// keep the process alive.
		start();
	}//End Method
	public JvmHelperThread(String testType,Object obj,String url,String user,String pass,double limit){
		this.done = false;
		this.status = false;
		this.statusCode = 0;
		this.isIBM = false;
		this.entity = testType;
		testObject = obj;
		urlStr = url;
		userName = user;
		password = pass;
		leakPercentageLimit = limit;
		this.setDaemon(true);
		this.setName(new StringBuffer().append("JvmHelperThread-").append(entity).toString());
		start();
	}//End Method
	public java.util.Hashtable getResult(){
		return result;
	}
	
	public boolean isDone(){
		return done;
	}
	
	public boolean isStatus(){
		return status;
	}
	
	public int getStatusCode(){
		return statusCode;
	}
	
	public void run(){
		
		// With a null entity, done stays false and a poller waits out its full timeout.
		if(this.entity==null)
			return;
		result = new java.util.Hashtable();
		JVMInstrumentation individual = (JVMInstrumentation)this.testObject;
		try{
			if(this.entity.equals("JmxConnectorTest")){
				// Taken before connecting, so BEGIN and END below bracket the connect time.
				this.startTime = System.currentTimeMillis(); //Starttime
			}
			if(individual.connectToJVM(this.urlStr,this.userName,this.password)){
				if(this.entity.equals("JvmUptimeTest")){
					result = individual.pullUptimeStatistics("jmx", 0L);
				} else if(this.entity.equals("JvmClassInfoTest")){
					result = individual.pullClassLoadingStatistics();
				} else if(this.entity.equals("JvmCpuTest")){
					result = individual.pullResourcesStatistics();
				} else if(this.entity.equals("JvmThreadTest")){
					result = individual.pullThreadStatistics();
				} else if(this.entity.equals("JvmGCDetailsTest")){
					result = individual.pullGCStatistics();
				} else if(this.entity.equals("JvmMemoryDetailsTest")){
					result = individual.pullMemoryStatistics();
					// jvmPID and isIBM are filled only in this branch; getPID and isIBMJVM return
					// null and false otherwise.
					this.jvmPID = individual.getPID();	 //JVM ProcessID
					this.isIBM = individual.isIBMJvmRunning(); //Check whether jvm is IBM
				} else if(this.entity.equals("JvmMemPoolGCTest")){
					result = individual.pullFullGCStatistics();
				} else if(this.entity.equals("JmxConnectorTest")){
					long endTime = System.currentTimeMillis();
					String pid = individual.getPID();
					// With no PID the table stays empty, yet the run still ends with code 100.
					if(pid!=null){
						result.put("PID", pid);
						result.put("BEGIN", new Long(startTime));
						result.put("END", new Long (endTime));
					}
				} else if(this.entity.equals("JiraEntityTest")){
					result = individual.getJiraJMXEntityMetrics("com.atlassian.jira:type=entity.*"); //Defining entity pattern
				} else if(this.entity.equals("JvmFileDescriptorTest")){
					result = individual.pullFileDescriptorStatistics();
				} else if(this.entity.equals("JVMGCTest")){
					result = individual.pullFullGCNotification();
				} else if (this.entity.equals("ConfluIndexTest")) {
					String query_str = "Confluence:name=IndexingStatistics";
					result = individual.confluenceContainerMetrics(query_str);
				}else if (this.entity.equals("ConfluMTTest")) {
					String query_str = "Confluence:name=MailTaskQueue";
					result = individual.confluenceContainerMetrics(query_str);
				}  else if (this.entity.equals("ConfluSJobsTest")) {
					String query_str = "Confluence:name=SchedulingStatistics";
					result = individual.confluenceContainerMetrics(query_str);
				}else if (this.entity.equals("ConfluMSTest")) {
					result = individual.confluenceMailServerMetrics();
				} else if (this.entity.equals("ConfluRStatsTest")) {
					String query_str = "Confluence:name=RequestMetrics";
					String info_query_str = "Confluence:name=SystemInformation";
					String latency = individual.confluenceDatabaseLatency(info_query_str);
					result = individual.confluenceContainerMetrics(query_str);
					
					//adding latency
					result.put("DatabaseExampleLatency", latency);
				}else if (this.entity.equals("JvmConfigInfo_cf")) {
					result = individual.pullJvmInfoStatistics();
				 }else if (this.entity.equals("JvmMemoryPools_cf")) {
					 result = individual.pullMemoryPoolStatistics(false);
				 }
				else if (this.entity.equals("ConfluSystemInfo_cf")) {
					String info_query_str = "Confluence:name=SystemInformation";
					result = individual.confluenceContainerMetrics(info_query_str);
				}
				else if (this.entity.equals("ConfluPluginsInfo_cf")) {
					String info_query_str = "Confluence:name=SystemInformation";
					result = individual.confluenceContainerMetrics(info_query_str);
				}
				else if(this.entity.equals("JvmMemoryLeakTest")){
					JvmMemoryLeakTest leakTest = (JvmMemoryLeakTest)this.testObject;
					long currTime = System.currentTimeMillis();
					String separator = "/";
					// Example: host h and port 9999 give "<install
					// dir>/agent/logs/h_9999_<millis>.hprof", with backslashes when the target OS
					// name starts with "win".
					if(individual.targetJVMOsName.startsWith("win")){
						separator = "\\";
					}
					String dumpLocation = EgInstallInfo.getInstallDir();
					dumpLocation += separator+"agent"+separator+"logs";
					dumpLocation += separator+individual.targetHost+"_"+individual.portNo+"_"+currTime+".hprof";
							
					result = leakTest.topObjectsByRetainedSize(dumpLocation, true, 20, leakPercentageLimit);
				}
				else{  //For ActiveMQ
					
					// Any other entity requires testObject to be an ActiveMQBase; otherwise the
					// cast throws and the run ends with code -100.
					ActiveMQBase amqb = (ActiveMQBase)(this.testObject);
					
					// An entity that does not start with "ActiveMQ" keeps the empty table, and the
					// run still ends with code 100.
					if(this.entity.startsWith("ActiveMQ")){
					if(this.entity.equals("ActiveMQQueueTest")){
						String query_str = "org.apache.activemq:type=Broker,destinationType=Queue,destinationName=*,*";
						this.result = amqb.serverMetricCollection(query_str, ActiveMQBase.queueOrTopicAttributeNames);
					} else if(this.entity.equals("ActiveMQTopicTest")){
						String query_str = "org.apache.activemq:type=Broker,destinationType=Topic,destinationName=*,*";
						this.result = amqb.serverMetricCollection(query_str, ActiveMQBase.queueOrTopicAttributeNames);
					} else if(this.entity.equals("ActiveMQStatusTest")){
						String query_str = "org.apache.activemq:type=Broker,service=Health,*";
						String query_str2 = "org.apache.activemq:type=Broker,brokerName=*";
						String query_str3 = "org.apache.activemq:type=Broker,brokerName=*,connector=clientConnectors,connectorName=*,*";
						String prefixes[] = {"health","broker","connector"}; 
						this.result = amqb.getActiveMQStatus(new String[]{query_str,query_str2,query_str3},prefixes);
					} else if(this.entity.equals("ActiveMQBrokerTest")){
						String query_str = "org.apache.activemq:type=Broker,brokerName=*";
						this.result = amqb.serverMetricCollection(query_str, ActiveMQBase.BrokerAttributeNames);
					}
				}
				}//end else
				this.status = true;
				this.statusCode = 100;
				this.done = true;
			} else{
				this.status = false;
				this.statusCode = 50;
				this.done = true;
			}
		}catch(Exception e){
			this.status = false;
			this.statusCode = -100;
			this.done = true;
			System.out.println(new StringBuffer().append(e.toString()).append(" in ").append(this.entity).append(" JMX mode...").toString());
			
		}finally{
			// The connection is closed after every outcome, including failure, except a JVMGCTest
			// whose connection isGCNotificationJMXConnectionClose says to keep open.
			if(this.entity.equals("JVMGCTest")){
				if(individual.isGCNotificationJMXConnectionClose()){
				individual.closeJVMConn();
			   }
			}else
			{
				individual.closeJVMConn();
			}
		}
	}
	
	/**
	 * This method will explicitly closed JMX connection
	 * when running time of method exceeded the timeout value.
	 */
	public void closeJVMconnectionWhenInterrupt(){
		// Called by a poller on timeout. It only closes the connection and swallows any exception.
		// The thread is not stopped, so run continues and its finally block may close the
		// connection again.
		if(this.testObject!=null){
			try{
			JVMInstrumentation individual = (JVMInstrumentation)this.testObject;
			if(!this.entity.equals("JVMGCTest")){
				individual.closeJVMConn();
			}else if(individual.isGCNotificationJMXConnectionClose()){
				individual.closeJVMConn();
			}
			}catch(Exception e){}
		}
	}
	
	/**
	 * This method returns boolean value indicating
	 * target JVM is IBM or not
	 * @return boolean
	 */
	public boolean isIBMJVM(){
		return this.isIBM;
	}
	
	
	/**
	 * This method returns JVM ProcessID
	 * @return String
	 */
	public String getPID(){
		return this.jvmPID;
	}
	
}//end class

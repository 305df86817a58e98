/*
 * Gathers runtime metrics from a Fiorano MQ server and prints them to standard output as key=value
 * lines grouped by test name. getMetrics builds a JNDI environment from host, port, mode and
 * version, then looks up an admin connection factory and a topic connection factory. It registers
 * four monitors and an event consumer using EgFmqEventListerner, then polls the static flags until
 * all four are set or the wait runs out. Readings found in the static ht_measures table, which
 * every instance shares, are merged with counts queried directly from the admin service. v_dd
 * gathers durable subscription records for the final DD section.
 */
package unnamed;

import fiorano.jms.md.QueueMetaData;
import fiorano.jms.md.TopicMetaData;
import fiorano.jms.runtime.admin.MQAdminConnection;
import fiorano.jms.runtime.admin.MQAdminConnectionFactory;
import fiorano.jms.runtime.admin.MQAdminService;
import fiorano.jms.runtime.admin.MQMonitoringService;
import fiorano.jms.runtime.pubsub.FioranoTopicSession;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;

public class EgFMQMetrics {
	/**
	 * Keyed by "pubsub", "ptp", "memory" and "thread"; each value is read as an ArrayList whose
	 * entries must be Double. It is recreated at the start of each getMetrics call and set to null
	 * before printing.
	 */
	protected static Hashtable ht_measures=null;

	/**
	 * All four must be true to end the wait loop early; getMetrics resets them to false and never
	 * sets them itself.
	 */
	protected static boolean b_ptp=false;
	protected static boolean b_pubsub=false;
	protected static boolean b_mem=false;
	protected static boolean b_thread=false;

	/**
	 * Holds one list per recorded durable subscription: client id, subscription id, topic name and
	 * deliverable count as text. It is never cleared, so a reused instance keeps entries from
	 * earlier calls and prints them again.
	 */
	private Vector v_dd=new Vector();
	
	public static void main ( String [] args)
	{
		// Exactly eight arguments are required; otherwise usage is printed and the JVM exits with
		// status 0.
		if(args.length!=8) {
			System.out.println("Usage: java EgFMQMetrics adminName adminPassword " +
			   "Tcf Acf targetHost serverPort serverMode serverVersion");
			System.exit(0);

		}
		String adminName = args[0];
		String adminPassword = EgCrypt.decrypt(args[1]); // EgFmqTest hands it over encrypted
		String tcfName = args[2];
		String acfName = args[3];
		String targetHost = args[4];
		String serverPort=args[5];
		String serverMode=args[6];
		String serverVersion=args[7];

		EgFMQMetrics obj=new EgFMQMetrics();
		// The boolean result is discarded, so a failure shows only as the printed ERROR line.
		obj.getMetrics(adminName,adminPassword,tcfName,acfName,targetHost,serverPort,serverMode,serverVersion);
	}

	/**
	 * Returns true once every section is printed and the connections are closed. Any exception
	 * prints an ERROR line, closes whatever was opened and returns false.
	 */
	public boolean getMetrics(String adminName, String adminPassword,String tcfName, String acfName,
			String targetHost,String serverPort,String serverMode,String serverVersion) {

		MQAdminConnection mqadminconn = null;
		TopicConnection topicconn = null;
		TopicSession topicsession = null;

		ht_measures=new Hashtable();

		b_ptp=false;
		b_pubsub=false;
		b_mem=false;
		b_thread=false;

		Hashtable measures=new Hashtable();

		try {
			Hashtable ht = new Hashtable();
			ht.put(Context.SECURITY_PRINCIPAL, adminName);
			ht.put(Context.SECURITY_CREDENTIALS, adminPassword);
			// The provider URL always uses http whatever serverMode says; the mode only adds
			// transport and security entries below.
			ht.put(Context.PROVIDER_URL, "http://" + targetHost + ":" + serverPort);

			ht.put(Context.INITIAL_CONTEXT_FACTORY,"fiorano.jms.runtime.naming.FioranoInitialContextFactory");

			// Only versions "6.0" and "7.0" add mode entries, and they use different property keys
			// for the same settings. Any other version connects with the four base entries alone.
			// Modes are compared case-insensitively, so at most one block applies.
			if (serverVersion.equalsIgnoreCase("6.0")) {
				if (serverMode.equalsIgnoreCase("http")) {
					ht.put("TRANSPORT_PROTOCOL", "HTTP");
				}
				if (serverMode.equalsIgnoreCase("httpjsse")) {
					ht.put("TRANSPORT_PROTOCOL", "HTTP");
					ht.put(Context.SECURITY_PROTOCOL,
							"SUN_SSL");
					ht.put("SSL_SECURITY_MANAGER",
							"JSSESecurityManager");
				}
				if (serverMode.equalsIgnoreCase("httpphaos")) {
					ht.put(Context.SECURITY_PROTOCOL,
							"PHAOS_SSL");
					ht.put("TRANSPORT_PROTOCOL", "HTTP");
					ht.put("SSL_SECURITY_MANAGER",
							"MyServerSecurityManager");
				}
				if (serverMode.equalsIgnoreCase("ssljsse")) {
					ht.put(Context.SECURITY_PROTOCOL,
							"SUN_SSL");
					ht.put("SSL_SECURITY_MANAGER",
							"JSSESecurityManager");
				}
				if (serverMode.equalsIgnoreCase("sslphaos")) {
					ht.put(Context.SECURITY_PROTOCOL,
							"PHAOS_SSL");
					ht.put("TRANSPORT_PROTOCOL", "TCP");
					ht.put("TRANSPORT_PROTOCOL", "TCP");
					ht.put("SSL_SECURITY_MANAGER",
							"MyServerSecurityManager");
				}
			}

			if (serverVersion.equalsIgnoreCase("7.0")) {
				if (serverMode.equalsIgnoreCase("http")) {
					ht.put("TransportProtocol", "HTTP");
				}
				if (serverMode.equalsIgnoreCase("httpjsse")) {
					ht.put("TransportProtocol", "HTTP");
					ht.put(Context.SECURITY_PROTOCOL,
							"SUN_SSL");
					ht.put("SecurityManager",
							"JSSESecurityManager");
				}
				if (serverMode.equalsIgnoreCase("httpphaos")) {
					ht.put(Context.SECURITY_PROTOCOL,
							"PHAOS_SSL");
					ht.put("TransportProtocol", "HTTP");
					ht.put("SecurityManager",
							"MyServerSecurityManager");
				}
				if (serverMode.equalsIgnoreCase("ssljsse")) {
					ht.put(Context.SECURITY_PROTOCOL,
							"SUN_SSL");
					ht.put("SecurityManager",
							"JSSESecurityManager");
				}
				if (serverMode.equalsIgnoreCase("sslphaos")) {
					ht.put(Context.SECURITY_PROTOCOL,
							"PHAOS_SSL");
					ht.put("TransportProtocol", "TCP");
					// This 7.0 branch sets TCP under both the 7.0 key and the 6.0-style key.
					ht.put("TRANSPORT_PROTOCOL", "TCP");
					ht.put("SecurityManager",
							"MyServerSecurityManager");
				}
			}

			InitialContext ic = new InitialContext(ht);

			MQAdminConnectionFactory factory = (MQAdminConnectionFactory) ic.lookup(acfName);

			// The same credentials serve the JNDI context, the admin connection and the topic
			// connection.
			mqadminconn=factory.createMQAdminConnection(adminName,adminPassword);

			MQAdminService mqadminservice=mqadminconn.getMQAdminService();
			MQMonitoringService monitoringservice =mqadminconn.getMQMonitoringService(); 

			monitoringservice.startSystemEvents();

			// These four monitor ids are removed again after collection, but only on the success
			// path.
			monitoringservice.addMonitor(8192,10000L);
			monitoringservice.addMonitor(4096,10000L);
			monitoringservice.addMonitor(1024,10000L);
			monitoringservice.addMonitor(2048,10000L);

			TopicConnectionFactory tcf=(TopicConnectionFactory)ic.lookup(tcfName);
			topicconn=tcf.createTopicConnection(adminName,adminPassword);
			// JMS delivers messages to listeners only on a started connection.
			topicconn.start();
			topicsession = topicconn.createTopicSession(false,Session.AUTO_ACKNOWLEDGE);

			((FioranoTopicSession)topicsession).createEventConsumer(15360).setEventListener(new EgFmqEventListerner());

			// The flags are checked before each 3000 ms sleep, and the loop stops after the tenth
			// sleep, so the wait lasts at most about 30 seconds. Timing out is not an error;
			// readings that never arrived are reported as -1 below.
			int l=0;

			// wait for the event listener to report all measures, at most 10 tries
			while(!(b_ptp&& b_pubsub && b_mem && b_thread)){
				Thread.currentThread().sleep(3000);
				l++;
				if(l==10)
					break;
			}

			//SERVER TEST
			ArrayList al_server=new ArrayList();

			// Counts are stored as double, so output reads like Active_conns=3.0.
			double d_noOfClientConnection = mqadminservice.getNoOfActiveClientConnections();
			al_server.add(new String("Active_conns="+d_noOfClientConnection));

			// TOPIC TEST

			Hashtable ht_subscription=new Hashtable();

			int noOfTopics=0;
			int noOfDurableSubscriptions=0;
			long noOfTopicMsgs=0;

			// Type 0 entries are cast to TopicMetaData. For each topic the _server counters
			// include every durable subscription, while the _test counters include only those
			// whose client id, subscription id and topic name are not yet in v_dd.
			for(Enumeration e = mqadminservice.elements((byte) 0); e.hasMoreElements();){
				noOfTopics++;
				TopicMetaData topicMetaData = (TopicMetaData) e.nextElement();

				int noOfDurableSubscriptions_server=0;
				long noOfDeliverableMsgs_server=0;

				int noOfDurableSubscriptions_test=0;
				long noOfDeliverableMsgs_test=0;

				for(Enumeration e1 = mqadminservice.getDurableSubscribersForTopic(topicMetaData.getName());e1.hasMoreElements();){
					noOfDurableSubscriptions_server++;

					String[] subscriberid_subscriptionid = (String[])e1.nextElement();

					// The deliverable count is fetched here for the per-topic sum and again below
					// for the record, so the two sums can differ if messages arrive between calls.
					noOfDeliverableMsgs_server+=mqadminservice.getNumberOfDeliverableMessages(subscriberid_subscriptionid[0],subscriberid_subscriptionid[1]);

					String cliendid=subscriberid_subscriptionid[0];
					String subsid=subscriberid_subscriptionid[1];
					String topicname=mqadminservice.getSubscriptionTopicName(subscriberid_subscriptionid[0],subscriberid_subscriptionid[1]);
					long deliverable_msgs=mqadminservice.getNumberOfDeliverableMessages(subscriberid_subscriptionid[0],subscriberid_subscriptionid[1]);                            
					String ss_deliverable_msgs = new Long(deliverable_msgs).toString(); 

					boolean found=false;
					for(int i=0;i<v_dd.size();i++) {
						ArrayList al=(ArrayList)v_dd.get(i);
						String cid=(String)al.get(0);
						String sid=(String)al.get(1);
						String tname=(String)al.get(2);
						if(cliendid.equals(cid) && subsid.equals(sid) && topicname.equals(tname)){
							found=true;
							break;
						}
					}
					// Example: a topic with three subscriptions, one already in v_dd, reports
					// Total_durable_subscribrs=3.0 in its own list but adds only 2 to the
					// server-wide total.
					if(!found){
					    noOfDurableSubscriptions_test++;
					    noOfDeliverableMsgs_test+=deliverable_msgs;

						ArrayList array = new ArrayList();
						array.add(cliendid);
						array.add(subsid);
						array.add(topicname);
						array.add(ss_deliverable_msgs);
						
						v_dd.add(array);
						array=null;
					}
				}

				double d_noOfDurableSubscriptions = noOfDurableSubscriptions_server;
				double d_noOfDeliverableMsgs = noOfDeliverableMsgs_server;

				ArrayList al = new ArrayList();
				al.add(new String("Total_durable_subscribrs="+d_noOfDurableSubscriptions));
				al.add(new String("Total_deliverable_msgs="+d_noOfDeliverableMsgs));

				ht_subscription.put(topicMetaData.getName(), al);

				al=null;

				// Server-wide totals accumulate only newly recorded subscriptions.
				noOfDurableSubscriptions+=noOfDurableSubscriptions_test;
				noOfTopicMsgs+=noOfDeliverableMsgs_test;
			}

			measures.put(new String("topictest"), ht_subscription);
			ht_subscription=null;

			double d_noOfTopics = noOfTopics;
			al_server.add(new String("Total_topics="+d_noOfTopics)); 
			
			// CONSUMED/PUBLISHED MSGS OF PUBSUB 
			ArrayList monitor=(ArrayList)ht_measures.get("pubsub");
			// With no pubsub reading, -1 placeholders are written. Otherwise index 0 is consumed
			// and index 1 is published; a non-Double entry throws ClassCastException and ends in
			// the catch.
			if(monitor==null){
				al_server.add(new String("Topic_msgs_consumed=-1"));
				al_server.add(new String("Topic_msgs_published=-1"));
			}else{	            
				double d_topic_msgs_consumed = (Double)monitor.get(0);
				double d_topic_msgs_published = (Double)monitor.get(1);
				al_server.add(new String("Topic_msgs_consumed="+d_topic_msgs_consumed));
				al_server.add(new String("Topic_msgs_published="+d_topic_msgs_published));
			} 
			
			double d_noOfDurableSubscriptions = noOfDurableSubscriptions;
			al_server.add(new String("Total_durable_subscribrs="+d_noOfDurableSubscriptions));

			double d_noOfTopicMsgs = noOfTopicMsgs;
			al_server.add(new String("Total_durable_msgs="+d_noOfTopicMsgs));

			// QUEUE COUNT
			int noOfQueues=0;
			// Type 1 entries are only counted here; the queue test below enumerates them again to
			// read per-queue counts.
			for(Enumeration e = mqadminservice.elements((byte) 1); e.hasMoreElements();){
				noOfQueues++;
				e.nextElement();
			}
			
			double d_noOfQueues = noOfQueues;
			
			al_server.add(new String("Total_queues="+d_noOfQueues));
	
			//  CONSUMED/PUSHED MSGS OF PTP 
			monitor=(ArrayList)ht_measures.get("ptp");
			if(monitor==null){
				al_server.add(new String("Queue_msgs_consumed=-1"));
				al_server.add(new String("Queue_msgs_pushed=-1"));
			}else{
				double d_queue_msgs_consumed = (Double)monitor.get(0);;
				double d_queue_msgs_pushed = (Double)monitor.get(1);
				al_server.add(new String("Queue_msgs_consumed="+d_queue_msgs_consumed));
				al_server.add(new String("Queue_msgs_pushed="+d_queue_msgs_pushed));
			} 
			
			int noOfTopicConnectionFactories = 0;
			// Types 2, 3 and 4 are only counted, and reported under the topic, queue and admin
			// connection factory labels.
			for(Enumeration e = mqadminservice.elements((byte) 2);
			e.hasMoreElements();){
				noOfTopicConnectionFactories++;
				e.nextElement();
			}
			
			double d_noOfTopicConnectionFactories = noOfTopicConnectionFactories;
			al_server.add(new String("Topic_conn_factories="+d_noOfTopicConnectionFactories));

			int noOfQueueConnectionFactories = 0;
			for(Enumeration e = mqadminservice.elements((byte) 3);
			e.hasMoreElements();){
				noOfQueueConnectionFactories++;
				e.nextElement();
			}
			
			double d_noOfQueueConnectionFactories = noOfQueueConnectionFactories;
			al_server.add(new String("Queue_conn_factories="+d_noOfQueueConnectionFactories));

			int noOfMQFactories = 0;
			for(Enumeration e = mqadminservice.elements((byte) 4);
			e.hasMoreElements();){
				noOfMQFactories++;
				e.nextElement();
			}
			
			double d_noOfMQFactories = noOfMQFactories;
			al_server.add(new String("Admin_conn_factories="+d_noOfMQFactories));
			
			measures.put(new String("servertest"), al_server);
			al_server=null;

			// queue test
			Hashtable ht_qtest = new Hashtable();

			// Entries are cast to QueueMetaData, and each queue's deliverable and undeleted counts
			// are stored under its name.
			for(Enumeration e = mqadminservice.elements((byte) 1); e.hasMoreElements();){

			QueueMetaData qmd = (QueueMetaData) e.nextElement();

			long d_noOfDeliverableMsgs = mqadminservice.getNumberOfDeliverableMessages(qmd.getName());
			long d_noOfUndeletedMsgs = mqadminservice.getNumberOfUndeletedMessages(qmd.getName());

			double data1 = d_noOfDeliverableMsgs;
			double data2 = d_noOfUndeletedMsgs;

			ArrayList al = new ArrayList();
			al.add(new String("Total_deliverable_msgs="+data1));
			al.add(new String("Total_undeleted_msgs="+data2));

			ht_qtest.put(qmd.getName(), al);
			al=null;
			}

			measures.put(new String("queuetest"), ht_qtest);
			ht_qtest=null;

			// Memory test

			ArrayList al_mem=new ArrayList();

			monitor=(ArrayList)ht_measures.get("memory");
			// Memory readings are expected as consumed, free and total at indexes 0 to 2.
			if(monitor==null){
				al_mem.add(new String("Memory_consumed=-1"));
				al_mem.add(new String("Free_memory=-1"));
				al_mem.add(new String("Total_memory=-1"));
			}else{	
				double d_memory_consumed = (Double)monitor.get(0);
				double d_free_memory = (Double)monitor.get(1);
				double d_total_memory = (Double)monitor.get(2);
				al_mem.add(new String("Memory_consumed="+d_memory_consumed));
				al_mem.add(new String("Free_memory="+d_free_memory));
				al_mem.add(new String("Total_memory="+d_total_memory));
			}

			measures.put(new String("memorytest"), al_mem);
			al_mem=null;

			// Thread test
			ArrayList al_thread=new ArrayList();

			monitor=(ArrayList)ht_measures.get("thread");
			// Thread readings are expected as active at index 0 and idle at index 1.
			if(monitor==null){
				al_thread.add(new String("Active_threads=-1"));
				al_thread.add(new String("Idle_threads=-1"));
			}else{
				double d_noOfActiveThreads=(Double)monitor.get(0);
				double d_noOfIdleThreads=(Double)monitor.get(1);
				al_thread.add(new String("Active_threads="+d_noOfActiveThreads));
				al_thread.add(new String("Idle_threads="+d_noOfIdleThreads));
			}
			measures.put(new String("threadtest"), al_thread);
			al_thread=null;

			// METRIC RECORD DATA
			
			monitoringservice.removeMonitor(8192);
			monitoringservice.removeMonitor(4096);
			monitoringservice.removeMonitor(1024);
			monitoringservice.removeMonitor(2048);

			// The next getMetrics call creates a fresh table at its start.
			ht_measures=null;

			// Fixes the section order. The list-valued server, memory and thread tests print their
			// lines in insertion order, while the queue and topic tables print in Hashtable key
			// order, which is unspecified.
			String[] test = {"servertest","memorytest","threadtest","queuetest","topictest"};
			
			for(int i=0;i<test.length;i++) {
				if(test[i].equalsIgnoreCase("servertest") ||
				test[i].equalsIgnoreCase("memorytest") || 
				test[i].equalsIgnoreCase("threadtest")) {
					// Each section starts with a header whose key and value are both the test
					// name, such as servertest=servertest.
					System.out.println(test[i]+"="+test[i]);
					ArrayList al=(ArrayList)measures.get(test[i]);
					if(al != null) {
					for(int j=0;j<al.size();j++) {
					System.out.println(al.get(j));
					}
					}
				}

				if(test[i].equalsIgnoreCase("queuetest") ||
				test[i].equalsIgnoreCase("topictest")) {
					// Each table entry prints a queue= or topic= line with its name, followed by
					// that name's two metric lines.
					System.out.println(test[i]+"="+test[i]);
					Hashtable ht_test=(Hashtable)measures.get(test[i]);
					if(ht_test != null ) {
					for (Enumeration e = ht_test.keys(); e.hasMoreElements();) {
						String path = (String)e.nextElement();
						ArrayList al=(ArrayList)ht_test.get(path);
						boolean do_print=false;
						if(test[i].equalsIgnoreCase("queuetest")) {
							System.out.println("queue="+path);
							do_print=true;
						}else if(test[i].equalsIgnoreCase("topictest")){
							System.out.println("topic="+path);
							do_print=true;
						}
						if(do_print) {
							if(al != null) {
							for(int j=0;j<al.size();j++) {
							System.out.println(al.get(j));
							}
							}
						}
					}
					}
				}				
			}

            // On success the session, the topic connection and the admin connection close in that
            // order before the DD section, which reads only v_dd.
            topicsession.close();
            topicconn.close();
            mqadminconn.close();

			System.out.println("DD=DD");
			
			// Records are numbered from 1, so the first prints CLIENTID-1, SUBSCRIBERID-1, TOPIC-1
			// and MSGS-1.
			for(int i=0;i<v_dd.size();i++) {
			ArrayList al=(ArrayList)v_dd.get(i);
			String cid=(String)al.get(0);
			String sid=(String)al.get(1);
			String tname=(String)al.get(2);
			String msgs=(String)al.get(3);
			System.out.println("CLIENTID-"+(i+1)+"="+cid);
			System.out.println("SUBSCRIBERID-"+(i+1)+"="+sid);
			System.out.println("TOPIC-"+(i+1)+"="+tname);
			System.out.println("MSGS-"+(i+1)+"="+msgs);
			al=null;
			}
			return true;
		}
		catch(Exception ex){
			String err="ERROR: " + ex.toString();
			System.out.println(err);  

			// Each close has its own try, so a failure in one still lets the others run; only
			// non-null resources are closed.
			try{ if(topicsession!=null) topicsession.close(); }catch(Exception e){ err="ERROR: " + e.toString();System.out.println(err);  }
			try{ if(topicconn!=null) topicconn.close(); }catch(Exception e){ err="ERROR: " + e.toString();System.out.println(err);  }
			try{ if(mqadminconn!=null) mqadminconn.close(); }catch(Exception e){ err="ERROR: " + e.toString();System.out.println(err);  }

			return false;
		}
	}

}

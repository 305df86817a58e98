/*
 * Shared JMX collection and unit logic for the ActiveMQ tests, working over the inherited
 * beanServerConn. getActiveMQStatus walks parallel arrays of bean patterns and kinds, sends each
 * one to serverMetricCollection or to the private health and connector collectors, and files the
 * result under a fixed key. Subclasses turn raw attribute values into doubles with
 * getAttributeDetails, into megabytes with changeUnit, and into per-interval deltas with
 * getCurrentMinusPrevious. The last readings for those deltas persist in prevMeasure for the life
 * of the instance.
 */
package unnamed;

import com.eg.EgUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.management.ObjectName;
import javax.management.openmbean.TabularData;

public abstract class ActiveMQBase extends JVMInstrumentation{
	//holds the current value for getting difference
	Hashtable prevMeasure=new Hashtable();
	public ActiveMQBase(String[] args){
		super(args);
	}
	
	 /**
	  * Subclasses select values by position in this array, so reordering it changes which
	  * attributes get megabyte conversion, deltas or scaling.
	  */
	 protected static final String[] queueOrTopicAttributeNames={	"ProducerCount",
	 		"ConsumerCount",
		 	"QueueSize",
		 	"DequeueCount",
		 	"EnqueueCount",
		 	"DispatchCount",
		 	"ExpiredCount",
		 	"InFlightCount",
		 	"Subscriptions",
		 	"DLQ",
		 	"AverageMessageSize",
		 	"MaxPageSize",
		 	"MaxEnqueueTime",
		 	"MinEnqueueTime",
		 	"AverageEnqueueTime",
		 	"MemoryLimit",
		 	"MemoryPercentUsage",
		 	"MemoryUsageByteCount"};
	 
	//attributes for broker statistc
	 protected static final String[] BrokerAttributeNames={	"TotalProducerCount",
	 		"TotalConsumerCount",
		 	"TotalMessageCount",
		 	"AverageMessageSize",
		 	"TotalEnqueueCount",
		 	"TotalDequeueCount",
		 	"QueueProducers",
		 	"QueueSubscribers",
		 	"TemporaryQueues",
		 	"TemporaryQueueProducers",
		 	"TemporaryQueueSubscribers",
		 	"TopicProducers",
		 	"TopicSubscribers",
		 	"TemporaryTopics",
		 	"TemporaryTopicProducers",
		 	"TemporaryTopicSubscribers",
		 	"DurableTopicSubscribers",
		 	"InactiveDurableTopicSubscribers",
		 	"MemoryLimit",
		 	"MemoryPercentUsage",
		 	"StoreLimit",
		 	"StorePercentUsage",
		 	"TempLimit",
		 	"TempPercentUsage",
		 	"BrokerVersion"
};
	 
		/**
		 * Maps each matching bean's connectorName key property to the Integer returned by the
		 * no-argument operation methName. Beans with a connectionViewType key, no connectorName, a
		 * null result or a failing call are left out, and duplicate connector names keep the later
		 * bean.
		 */
		private Hashtable connectionMetricCollection(ObjectName beanname,String methName){
			Hashtable connectionsList = new Hashtable();
			try{
				Set conn = beanServerConn.queryNames(beanname, null);	
				Iterator itr = conn.iterator();
				while(itr.hasNext()){
					try {
						ObjectName qon=(ObjectName)itr.next();
						Hashtable keypropList = qon.getKeyPropertyList();
						if(keypropList.containsKey("connectionViewType")) continue;
						String keyProp = (String)keypropList.get("connectorName");
						if(keyProp != null){
							Integer integerCurrent = (Integer)beanServerConn.invoke(qon, methName, new Object []{}, new String []{});
							if(integerCurrent != null){							
								connectionsList.put(keyProp,integerCurrent);
							}}
						} catch (Exception e) {
					e.printStackTrace();
				}

			}
				
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
			return connectionsList;
		}
		
		/**
		 * Calls methName on only the first matching bean. The result maps methName to a flat list
		 * of alternating status and message for each WARNING row, and "warningSize" to the status
		 * of every row whose index key has four parts, warning or not. No bean, a failed call or a
		 * null table gives an empty map.
		 */
		private Hashtable healthMetricCollection(ObjectName beanname,String methName){
			Hashtable healthDataList = new Hashtable();
			try{
				TabularData tabularData =null;
				try{
					Set conn = beanServerConn.queryNames(beanname, null);	
					Iterator itr = conn.iterator();
					while(itr.hasNext()){
						ObjectName qon=(ObjectName)itr.next();
						tabularData =	(TabularData)beanServerConn.invoke(qon, methName, new Object []{}, new String []{});
						break;
					}
				}
				catch(Exception ex ){
					System.out.println("Exception while getting ActiveMQ Health "+ex);	
					ex.printStackTrace();
				}
				if(tabularData==null){
					return healthDataList;
				}
				Iterator activeMQHealth = tabularData.keySet().iterator();
				ArrayList warningList = new ArrayList();
				ArrayList allValues = new ArrayList();
				while(activeMQHealth.hasNext()){
					// Each key is the row's index as a List of column values; position 1 is read
					// as the status and position 2 as the message.
					List data = (List)activeMQHealth.next();
					if(data !=null && data.size() == 4){
						String healthStatus = (String)data.get(1);						
						allValues.add(healthStatus);												
						String healthMsg = (String)data.get(2);
						if(healthStatus !=null && healthStatus.equals("WARNING")){
							warningList.add(healthStatus);
							warningList.add(healthMsg);
						}
					}
				}
				healthDataList.put(methName,warningList);
				healthDataList.put("warningSize",allValues);
}catch(Exception ex){
			ex.printStackTrace();
		}
		return healthDataList;
		}
		/**
		 * Maps each bean matching the pattern type to those attrNames values it could read that
		 * are non-null; unreadable attributes are simply absent. The map is empty when there is no
		 * connection and null when the pattern or the query fails, so callers must test for null.
		 */
		public Hashtable serverMetricCollection(String type,String [] attrNames){
			Hashtable activemqServerMetricCollection = new Hashtable();
			if(beanServerConn==null){
				return activemqServerMetricCollection;
			}
			try{
				ObjectName obname=new ObjectName(type);			
				Set qnamesSet=beanServerConn.queryNames(obname, null);
				Iterator itr=qnamesSet.iterator();
				while(itr.hasNext()){
					ObjectName qon=(ObjectName)itr.next();
					Hashtable activemqStats = new Hashtable();
					Hashtable keyValue = qon.getKeyPropertyList();
					if(keyValue.containsKey("clientId") || keyValue.containsKey("producerId") || keyValue.containsKey("remoteAddress") ){
						continue;
					}
					String nameToBeUsed = "";
					String consumerName = (String)keyValue.get("destinationName");
					String objectName = (String)keyValue.get("destinationType");
					if(consumerName !=null && consumerName.contains("Advisory") ){
						continue;
					}
					String brokerName = (String)keyValue.get("brokerName");

					//set conumer name
					if(consumerName != null && objectName != null){
						// A bean is named by destinationName only when destinationType is also
						// present, otherwise by brokerName, otherwise by the empty string; beans
						// that end up with the same name overwrite each other.
						nameToBeUsed = consumerName;
					}else if(brokerName != null){
						nameToBeUsed = brokerName;
					}
					for(int i=0;i< attrNames.length;i++){
						Object value = null;       			
						try{ 
							value = beanServerConn.getAttribute(qon,attrNames[i]);
						}catch(Exception e){	
							continue;      							
						}
						if(value !=null){
							activemqStats.put(attrNames[i],value);
						}
					}
					activemqServerMetricCollection.put(nameToBeUsed,activemqStats);
				}
			}catch(Exception ex){
				ex.printStackTrace();
				activemqServerMetricCollection=null;
			}

			return activemqServerMetricCollection;
		}

		/**
		 * objType[i] ("health", "broker" or "connector") decides how pattern objNames[i] is
		 * collected, so objType must be at least as long as objNames. A repeated kind overwrites
		 * the earlier result, and an exception ends the loop but keeps what was already collected.
		 */
		public Hashtable getActiveMQStatus(String[] objNames,String[] objType){
			Hashtable finalActiveMQ = new Hashtable();
			if(beanServerConn==null){
				return finalActiveMQ;
			}		
			try{
				String  connectionMethodName ="connectionCount";
				String healthMethodName="health";
				for(int i=0;i<objNames.length;i++){	
					ObjectName objname= new ObjectName(objNames[i]);
					String objTypeName = objType[i];					
					String objectName = objname.toString();	
					if(objTypeName.equals("health")){
						Hashtable healthValues = healthMetricCollection(objname,healthMethodName);						
						finalActiveMQ.put("ACTIVEMQ_HEALTH", healthValues);
					}else if(objTypeName.equals("broker")){
						try{
						Hashtable connMetrics = serverMetricCollection(objectName,new String []{"TotalConnectionsCount"});
						if(connMetrics !=null && connMetrics.size() > 0){
							Iterator  connIt = connMetrics.keySet().iterator();
							while(connIt.hasNext()){
								String name = (String)connIt.next();
								Hashtable connValue = (Hashtable)connMetrics.get(name);
								// All brokers share one key, so with several matching brokers the
								// last one iterated wins.
								finalActiveMQ.put("ACTIVEMQ_TOTAL_CONNECTION",connValue);;
							}
						}
					}catch(Exception ex){
						//ignore 
					}
					}else if(objTypeName.equals("connector")){
						Hashtable healthValues = connectionMetricCollection(objname,connectionMethodName);
						finalActiveMQ.put("ACTIVEMQ_CONNECTION", healthValues);
					}
				}			
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return finalActiveMQ;
		}
		/**
		 * Returns attribute details
		 */
		protected double getAttributeDetails(Hashtable consumerDetails,String parameter){
			// Returns -5 for a missing key or an unhandled type. Long and Integer pass through, a
			// Double is divided by 1000 (2500.0 gives 2.5), Boolean true gives 0 and false gives
			// 1, and an array gives its length.
			Object values=null;		
			double val=-5;
			try{
				values=consumerDetails.get(parameter);
				if(values!=null){
					if(values instanceof Long){
						val=((Long)values).longValue();
					}else if(values instanceof Double){
						val=((Double)values).doubleValue()/1000;
					}else if(values instanceof Integer){
						val=((Integer)values).longValue();
					}else if(values instanceof Boolean){
						if(((Boolean)values).booleanValue()){
							val=0;
						}else{
							val=1;
						}
					}else if(values instanceof Object[]){
						val=((Object [])values).length;
					}
				}

			}catch(Exception ex){
				ex.printStackTrace();
			}
			return val;
		}
		
		/**
		 * Get data in MB
		 *
		 */
		@Override
		protected String changeUnit(double val){
			// Treats val as bytes; callers parse the returned megabyte string back with
			// Double.parseDouble.
			String valueFormatted = EgUtils.convertMemoryValues(Double.toString(val),"B","MB");
			return valueFormatted;
		}
		/**
		 * Calculate difference
		 */
		protected double getCurrentMinusPrevious(String consumerName,double val){
			// The first call for a key records val and returns it. Later, with a non-negative
			// stored value, it returns the rise, or val itself when the value fell: stored 100 and
			// current 130 give 30, and stored 100 and current 40 give 40. A negative stored value
			// such as -5 yields val unchanged. Either way, val replaces the stored value.
			double value=val;
			if(prevMeasure!=null && prevMeasure.containsKey(consumerName)){
				Double prev=(Double)prevMeasure.get(consumerName);			
				if(prev!=null){
					double prevVal=Double.parseDouble(prev.toString());
					if(prevVal>=0){
						if(val>=prevVal){							
							value=val-prevVal;
						}
						else{							
							value=val;
						}
					}										
					prevMeasure.put(consumerName,new Double(val));		
				}
			}else{
				prevMeasure.put(consumerName,new Double(val));
			}
				return value;
		}
}

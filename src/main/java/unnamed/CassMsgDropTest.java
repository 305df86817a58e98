/*
 * Reads Cassandra's DroppedMessage metrics over JMX and reports three values per message type: the
 * dropped rate, and the rates of the two latency values divided by 1000. The Count attribute of
 * every matching MBean is grouped first by the scope part of its key and then by metric name. The
 * first pass with data has no earlier values, so it reports -5 for every type. Later passes turn
 * the change from the previous pass into a rate with getDiff. prevMsgHash keeps the last pass's
 * values between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.management.ObjectName;

public class CassMsgDropTest  extends CassandraBase
{
	private String username					= "";
	private String password					= "";
	private int jmxPort						= 7199;
	private boolean isFirstTime = true;
	/**
	 * Values from the last pass, keyed by message type; each is a three-slot list in the same
	 * order as measureList_temp.
	 */
	private Hashtable prevMsgHash = new Hashtable();
	
	public CassMsgDropTest(String args[])
	{
	
		super(args);
		
		 
		setMeasureCount(measureCount);

	}
	
	/**
	 * The connection is closed right after getData and again in finally; when no connection
	 * exists, the error is logged and no measures are reported.
	 */
	public void computeMeasures(Hashtable defaultInfo)
	{
		
		connect();
		if(beanServerConnection == null)
		{
			printOut("beanServerConnection  is null ,Connection to JMX Agent is not established ");
			putErrorMessageToLogfile("beanServerConnection  is null ,Connection to JMX Agent is not established ");
			disconnect();
			return;
		}
		try
		{
			printOut("beanServerConnection "+beanServerConnection);
			Hashtable measureHash = new Hashtable();
			  
			  
			String objectNameStr = "org.apache.cassandra.metrics:type=DroppedMessage,*";
			ObjectName cassandraObjectname = new ObjectName(objectNameStr);
			Hashtable mbeanDataHash = null;
			
			Hashtable finalHash = new Hashtable();
			
			ArrayList attList1 = new ArrayList();
			attList1.add("Count");
			
			ArrayList attNameList = new ArrayList();
			
			
			mbeanDataHash = getData(cassandraObjectname, attList1);
			disconnect();
			System.out.println("mbeanDataHash::"+mbeanDataHash);
			  
			// When no MBeans match, measureCount values of -5 are reported with no message-type
			// key, and prevMsgHash ends up empty, so the next pass with data reports -5 again.
			if(mbeanDataHash == null || mbeanDataHash.isEmpty() || mbeanDataHash.size() == 0)
			{
				printOut("Mbean Data hash is null. ObjectName : " + objectNameStr + " might not exists");
				putInfoMessageToLogfile("Mbean Data hash is null. ObjectName : " + objectNameStr + " might not exists");
				
				
				ArrayList measureList=new ArrayList();
				
				for(int mCount=0;mCount<measureCount; mCount++)
				{
					measureList.add(new Double(-5));
				}
				addNewMeasure(measureList);
			}
			else
			{
				if(mbeanDataHash!=null && !mbeanDataHash.isEmpty() && mbeanDataHash.size() >0)
				{
					  
					Enumeration ku = mbeanDataHash.keys();
					while(ku!=null && ku.hasMoreElements())
					{
						// key holds "scope=<message type>,name=<metric name>"
						String keyStr = (String)ku.nextElement();
						// Example: "scope=READ,name=Dropped" gives indOfScope 0+6=6 and indOfType
						// 10, so key is "READ" and name is substring(16), "Dropped".
						int indOfScope = keyStr.indexOf("scope=")+6;
						int indOfType = keyStr.indexOf(",name=");
						String key = keyStr.substring(indOfScope,indOfType);
						String name = keyStr.substring(indOfType + 6,keyStr.length());
						
						Hashtable tmpHash = (Hashtable)mbeanDataHash.get(keyStr);
						String val = "";
						val = (String)tmpHash.get("Count");
						  
						// Adds the metric to the existing table for this message type, or creates
						// one if none exists yet.
						if(finalHash != null && finalHash.size()  >0)
						{
				       		if(finalHash.containsKey(key))
				       		{
					       		Hashtable tmpHash1 = (Hashtable)finalHash.get(key);
						       	tmpHash1.put (name,val);
						       	finalHash.put(key, tmpHash1);
					       	}
					       	else
					       	{
					       		Hashtable tmpHash1 = new Hashtable();
					       		tmpHash1.put (name,val);
					       		  
					       		finalHash.put(key, tmpHash1);
					       	}
				       	}
				       	else
				       	{
				       		Hashtable tmpHash1 = new Hashtable();
				       		tmpHash1.put (name,val);
	
				       		finalHash.put(key, tmpHash1);
				       	}
					  
					}
					System.out.println("FINALHASH::"+finalHash);
				       
				    Enumeration fh = finalHash.keys();
				    while(fh.hasMoreElements())
				    {
				      	String key = (String)fh.nextElement();
				    		
				      	Hashtable dataHash = (Hashtable)finalHash.get(key);
				    		
				    	Enumeration e1 = dataHash.keys();
				    		
				    	ArrayList measureList_temp=new ArrayList();
				    	// Slots default to 0, so a metric that is missing for a type reports 0
				    	// rather than being left out.
				    	measureList_temp.add(new Double(0));
				    	measureList_temp.add(new Double(0));
				    	measureList_temp.add(new Double(0));
				    	
				    		
				    	while(e1!=null && e1.hasMoreElements())
				    	{
				    		String keyStr_new = (String)e1.nextElement();
				    			
				    		String flowVal = (String)dataHash.get(keyStr_new);
				    			
				    		double flowVal_dbl = getDoubleValue(flowVal);
				    			
				    		if(keyStr_new.equalsIgnoreCase("Dropped"))
				    		{
				    			measureList_temp.set(0, new Double(flowVal_dbl));
				    		}
				    		else
				    			if(keyStr_new.equalsIgnoreCase("InternalDroppedLatency"))
				    			{
				    				// Both latency values are divided by 1000; a raw 2500 becomes
				    				// 2.5.
				    				measureList_temp.set(1, new Double(flowVal_dbl/1000));
				    			}	
				    			else
				    				if(keyStr_new.equalsIgnoreCase("CrossNodeDroppedLatency"))
				    				{
				    					measureList_temp.set(2, new Double(flowVal_dbl/1000));
				    				}	
				    			
				    	}
				    measureHash.put(key, measureList_temp);
				    	
				}//end of while
				
				System.out.println("measureHash::"+measureHash);
				
			// Report measures from the values collected from the MBeans
			if(measureHash!=null && !measureHash.isEmpty() && measureHash.size() >0)
			{
				// No earlier values to compare against yet, so each type reports -5 for all three
				// measures.
				if(prevMsgHash==null || prevMsgHash.size() <=0)
				{
					
					Enumeration eM = measureHash.keys();
						
					while(eM.hasMoreElements())
					{
						double measure1 = -5;
						
						double measure2 = -5;
						
						double measure3 = -5;
						
						String key = (String)eM.nextElement();
						
						ArrayList measureList=new ArrayList();
						measureList.add(new Double(measure1));
						measureList.add(new Double(measure2));
						measureList.add(new Double(measure3));
						
						
						addNewMeasure(key,measureList);
						
					}
					
					
					
				}
				else
				{
					
						
					Enumeration eM = measureHash.keys();
						
					while(eM.hasMoreElements())
					{
						
						String key = (String)eM.nextElement();;	
						ArrayList newMeasureList = (ArrayList)measureHash.get(key);
						ArrayList oldMeasureList = (ArrayList)prevMsgHash.get(key);
						
						// A type seen for the first time this pass is skipped; it reports once the
						// next pass has a baseline.
						if(oldMeasureList  == null || oldMeasureList.size() ==0)
							continue;
						
						double measure1 = 0;
						
						double measure2 = 0;
						
						double measure3 = 0;
								
						measure1 = getDiff((Double)newMeasureList.get(0), (Double)oldMeasureList.get(0));
								
						measure2 = getDiff((Double)newMeasureList.get(1), (Double)oldMeasureList.get(1));
						
						measure3 = getDiff((Double)newMeasureList.get(2), (Double)oldMeasureList.get(2));
						
						ArrayList measureList=new ArrayList();
						
						// getDiff already divides by timeSinceLastTest; a rise of 600 over 60
						// gives 10.
						double temp_Val = measure1;
						measureList.add(new Double(temp_Val));
						
						measureList.add(new Double(measure2));
						measureList.add(new Double(measure3));
						
						
								
						addNewMeasure(key,measureList);
						System.out.println(entity+"INFO:"+ key +"  measureList::"+measureList);
						
					}
						
				}	
			}
			//Logic ends
					
				}
			}
			
			// The baseline is replaced with this pass's values, so types missing from this pass
			// lose their baseline.
			prevMsgHash=(Hashtable)measureHash.clone();	
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			disconnect();
		}
	}
	
	/**
	 * Returns the increase divided by timeSinceLastTest, for example (900 - 300) / 30 = 20. A
	 * negative old value or a drop in the value, for example after a counter reset, returns 0.
	 * When timeSinceLastTest is not positive, the raw difference is returned.
	 */
	private double getDiff(double newVal, double oldVal)
	{
		double diffVal = 0;
		
		if(oldVal >= 0 && newVal >= oldVal)
		{
			diffVal = newVal - oldVal;
			if(timeSinceLastTest > 0)
			{
				diffVal = diffVal / timeSinceLastTest;
			}
			
			if(diffVal <0)
				diffVal = -5;
		}
		return diffVal;
	}
	
	/**
	 * Standalone run: three passes 3 seconds apart; only the last two can report rates.
	 */
	public static void main(String args[])
	{

		CassMsgDropTest obj = new CassMsgDropTest(args);
		try
   		{
   			for(int count=0; count<3; count++)
   			{
   				obj.computeMeasures(new Hashtable());
   				Thread.sleep(3000);
   			}
   	   	}
   		catch(Exception e)
   		{
   			
   		}
	
	}	

}

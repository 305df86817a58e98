/*
 * Connects to a Cassandra node over JMX and reports, for each host that the node's failure
 * detector knows, whether it is up and how much data it holds. It reads SimpleStates from the
 * FailureDetector mbean and LoadMap from the StorageService mbean, and closes the connection
 * before parsing. It then turns each map-like string into a host-keyed table, one for state and
 * one for load in MB. Only hosts in the state table get a measure row, with the state value and
 * the load value. The inherited connect, getData, disconnect and addNewMeasure carry the
 * connection and the results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.management.ObjectName;

public class CassNodeStatTest extends CassandraBase
{

	private String username = "";
	private String password = "";
	private int jmxPort = 7199;
	private boolean isFirstTime = true;
	private Hashtable prevMsgHash = new Hashtable();

	
	
	public CassNodeStatTest(String [] testParameters){
		super(testParameters);
		setMeasureCount(measureCount);//pass no.of measures 
	}

	@Override
	public void computeMeasures(Hashtable prevMsgFields) {

		// A failed connection ends the run here, after logging, and no measure row is added for
		// any host.
		connect();
		if(beanServerConnection == null)
		{
			printOut("beanServerConnection  is null ,Connection to JMX Agent is not established ");
			putErrorMessageToLogfile("beanServerConnection  is null ,Connection to JMX Agent is not established ");
			disconnect();
			return ;	
		}


		try
		{
			//if  Connection is established getting data from JMX Server

			printOut("beanServerConnection " + beanServerConnection);

			Hashtable attrHash = new Hashtable();
			String failDetecName ="org.apache.cassandra.net:type=FailureDetector";
			String StrgeSrvcName ="org.apache.cassandra.db:type=StorageService";
			ObjectName objFailDetecName  = new ObjectName(failDetecName);
			ObjectName objStrgeSrvcName = new ObjectName(StrgeSrvcName);
			Hashtable  simpleStateTable = null;
			Hashtable mbeanHashResult = null;
			Hashtable storgeLoadHash = null;
			Hashtable strgeHash = new Hashtable();
			Hashtable statHash = new Hashtable();

			//get SimpleStates and LoadMap from the FailureDetector and StorageService mbeans
			ArrayList mbeanAttrList = new ArrayList();
			mbeanAttrList.add("SimpleStates");
			mbeanAttrList.add("LoadMap");

			// Both mbeans are asked for both attributes with the same list, and each one returns
			// only the attribute it holds.
			mbeanHashResult =  getData(objFailDetecName,mbeanAttrList);
			storgeLoadHash =  getData(objStrgeSrvcName,mbeanAttrList);
			// Parsing needs no live connection, so the connection is closed here; the finally
			// block calls disconnect again.
			disconnect();
			System.out.println("mbeanDataHash::" + mbeanHashResult );
			System.out.println("storgeLoadHash::" + storgeLoadHash );

			// Without failure-detector data, statHash stays empty, and the check before reporting
			// then skips every host.
			if(mbeanHashResult == null || mbeanHashResult.isEmpty() || mbeanHashResult.size() == 0)
			{
				printOut("Mbean Data hash is null. ObjectName : " +
						failDetecName + " might not exists");
				putInfoMessageToLogfile("Mbean Data hash is null. ObjectName : " +
						failDetecName + " might not exists");
			}
			else
			{
				Hashtable mbeanDataHash = null ;
				if (mbeanHashResult != null &&
						!mbeanHashResult.isEmpty() &&
						mbeanHashResult.size() > 0)
				{
					Enumeration mbeanAttr = mbeanHashResult.keys();
					String ss = null,str= null;

					while(mbeanAttr != null && mbeanAttr.hasMoreElements())
					{
						String mbeanAttri = (String)mbeanAttr.nextElement();
						System.out.println("mbeanAttri::" + mbeanAttri);
						// Each value in the result is itself a Hashtable keyed by attribute name.
						mbeanDataHash = (Hashtable)mbeanHashResult.get(mbeanAttri);
						ss = (String)mbeanDataHash.get("SimpleStates");
						System.out.println("ss::" + ss);
						
						// Keeps the text between the first '{' and the first '}'. A string without
						// braces makes substring throw, and the outer catch logs it and ends the
						// run.
						str =ss.substring(ss.indexOf("{")+1, ss.indexOf("}"));
						System.out.println("str::" + str);
						StringTokenizer st= new StringTokenizer (str,",");
						ArrayList nodeStatList = new ArrayList();
						
			            while(st.hasMoreTokens())
			            {
			               String s = st.nextToken();
			               if(s.indexOf('/') > -1)
			               {
			            	 s = s.substring(s.indexOf('/')+1);
			               }
			               nodeStatList.add(s);
			            
			            }
			            
			            System.out.println("nodeStatList::" + nodeStatList);
			            for(int i=0;i<nodeStatList.size();i++)
			            {
			            	 String temp =(String)nodeStatList.get(i);
			            	 StringTokenizer st1 = new StringTokenizer (temp,"=");
			            	 String hostname = "";
			            	 String hstNmeStateStr = "";
			            	 while(st1.hasMoreTokens())
			            	 {
			            		 hostname = st1.nextToken();
			            		 hstNmeStateStr = st1.nextToken();
			            	 }
			            	 
			            	 // Only the state UP, in any case, counts as 1. DOWN or any other text
			            	 // gives 0.
			            	 double stateVal = 0;
			            	 if(hstNmeStateStr!=null && hstNmeStateStr.length()>0
			            			 && hstNmeStateStr.equalsIgnoreCase("UP"))
			            		 stateVal = 1;
			            		 
			            	 // If a host appears twice, the later entry overwrites the earlier
			            	 // one.
			            	 if(hostname!=null && hostname.length()>0)
			            	 statHash.put(hostname, new Double(stateVal));
			            }
			            		
			        	
				
					}
				}
			}
			System.out.println("statHash::" + statHash );
			//		get mbean Storge details
			if(storgeLoadHash == null || storgeLoadHash.isEmpty() || storgeLoadHash.size() == 0)
			{
				printOut("Mbean Data hash is null. ObjectName : " +
						StrgeSrvcName + " might not exists");
				putInfoMessageToLogfile("Mbean Data hash is null. ObjectName : " +
						StrgeSrvcName + " might not exists");
			}
			else
			{
				Hashtable mbeanDataHash = null ;
				if (storgeLoadHash != null &&
						!storgeLoadHash.isEmpty() &&
						storgeLoadHash.size() > 0)
				{
					Enumeration mbeanAttr = storgeLoadHash.keys();
					String str = null;

					while(mbeanAttr != null && mbeanAttr.hasMoreElements())
					{
						String mbeanAttri = (String)mbeanAttr.nextElement();
						System.out.println("mbeanAttri::" + mbeanAttri);
						mbeanDataHash = (Hashtable)storgeLoadHash.get(mbeanAttri);
						System.out.println("strgeLdHash" + mbeanDataHash);
						String strgeStr = (String)mbeanDataHash.get("LoadMap");
						System.out.println("strgeStr" + strgeStr);
						// Uses the same brace extraction as the state string, with the same
						// failure if the braces are absent.
						str =strgeStr.substring(strgeStr.indexOf("{")+1, strgeStr.indexOf("}"));
						System.out.println("str::" + str);
						ArrayList stgeLoadList = new ArrayList();
						StringTokenizer st= new StringTokenizer (str,",");
						
			            while(st.hasMoreTokens())
			            {
			               String s = st.nextToken();
			               stgeLoadList.add(s);
			            }
			            
			            System.out.println("stgeLoadList::" + stgeLoadList);
			            
			            
			            for(int i=0;i<stgeLoadList.size();i++)
			            {
			            	 String temp =(String)stgeLoadList.get(i);
			            	 StringTokenizer st1 = new StringTokenizer (temp,"=");
			            	 String hostname = "";
			            	 String strgeFreeSpceStr = "";
			            	 // No '/' is stripped here, so a host key must match the state table's
			            	 // key exactly for its load to be joined.
			            	 while(st1.hasMoreTokens())
			            	 {
			            		 hostname = st1.nextToken().trim();
			            		 strgeFreeSpceStr = st1.nextToken().trim();
			            	 }
			            	 
			            	String size = "";
			            	 String units = "";
			            	 // Splits the load text at spaces into a number and a unit. For
			            	 // example, "1.5 GB" gives size 1.5 and unit GB.
			            	 StringTokenizer sizeTurn = new StringTokenizer (strgeFreeSpceStr," ");
			            	 while(sizeTurn.hasMoreTokens())
			            	 {
			            		 size = sizeTurn.nextToken().trim();
			            		 units = sizeTurn.nextToken().trim();
			            	 }
			            	 
			            	 double strgevalueInMB = 0;//load in MB
			            	 // A value with no unit stays 0, and a number that fails to parse also
			            	 // leaves 0.
			            	 if(units!=null && units.length()>0)
			            	 {
			            		 try
			            		 {
			            		 strgevalueInMB = Double.parseDouble(size);
			            		 }
			            		 catch(Exception  e)
			            		 {
			            		 }
			            		 
			            		 
			            		 // The size is converted to MB. A unit that matches none of these
			            		 // branches, such as "MB" or "MiB", is kept as parsed. For
			            		 // example, 2048 KiB becomes 2 MB and 1.5 GB becomes 1536 MB.
			            		 if(units.equalsIgnoreCase("KiB") || units.equalsIgnoreCase("KB"))
			            		 {
			            			 strgevalueInMB = strgevalueInMB/1024;
			            		 }
			            		 else if(units.equalsIgnoreCase("GB") || units.equalsIgnoreCase("GiB"))
			            		 {
			            			 strgevalueInMB = strgevalueInMB*1024;
			            		 }
			            		 else if(units.equalsIgnoreCase("TB") || units.equalsIgnoreCase("TiB"))
			            		 {
			            			 strgevalueInMB = strgevalueInMB*1024*1024;
			            		 }
			            	 }
			            	
			            	 // A host listed twice keeps its last load value.
			            	 if(hostname!=null && hostname.length()>0)
			            	 strgeHash.put(hostname, new Double(strgevalueInMB));
			            }
					}
				}
				System.out.println("strgeHash::" + strgeHash);

				// Rows are reported only when both tables have entries.
				if(strgeHash != null && 
						strgeHash.size() > 0 && 
						statHash !=null && 
						statHash.size() > 0)
				{
					
					// The loop runs over the state table, so a host found only in the load table
					// gets no row.
					Enumeration  enumrtn = statHash.keys();
					while(enumrtn.hasMoreElements())
					{
						String hostName = (String)enumrtn.nextElement();
						double stgevalue = 0;
						double stateVal = 0;
						stateVal = ((Double)statHash.get(hostName)).doubleValue();
						// A host with no load entry reports 0 MB.
						if(strgeHash.containsKey(hostName))
							stgevalue = ((Double)strgeHash.get(hostName)).doubleValue();
						
						// A down host reports -5 for load, whatever its load value was.
						if(stateVal == 0)
							stgevalue = -5;
						
						// The row order is state then load. A host that is UP with "1.5 GB" gives
						// [1.0, 1536.0], and a DOWN host gives [0.0, -5.0].
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(stateVal));
						measureList.add(new Double(stgevalue));
						
						
						System.out.println(entity+"INFO::" + hostName + " Measure::" + measureList);
						// Each row is keyed by host name, so each host is reported as its own
						// descriptor.
						addNewMeasure(hostName, measureList);	
					}
					
				}
			}
			
		}//Main try block ends
		catch(Exception e)
		{
			e.printStackTrace();
			
			// The return ends the run without a measure, while the finally block still
			// disconnects.
			logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+
					" reportingName :"+reportingName+" Port :"+portNo,
					e.toString());
			return;
		}
		finally
		{
			disconnect(); 
		}
	
	}//Method Ends
	
	/**
	 * Gives the rise from prevVal to currentVal per unit of timeSinceLastTest. For example, prev
	 * 100, current 160 and time 30 give 2. A negative prevVal, or a current value below prevVal,
	 * returns 0.
	 */
	private double getDiff(double currentVal , double prevVal )
	{
		double diff = 0;		
		
		if((prevVal >= 0) && ((currentVal >= prevVal) ))
		{
			diff = currentVal - prevVal;

			if(this.timeSinceLastTest > 0)
				diff = diff / this.timeSinceLastTest;
			
			if(diff < 0.0)
			diff = -5;
			
		}
		
		return diff;				
	}

	/**
	 * Runs a single cycle and then waits 3 seconds. Any exception is ignored.
	 */
	public static void main(String args[]) {
		CassNodeStatTest nodeSt = new CassNodeStatTest(args);
		try
		{
			for(int i = 0; i <1 ; i++)
			{
				nodeSt.computeMeasures(new Hashtable());
				Thread.sleep(3000);
			}
		}catch(Exception e)
		{

		}
	}

}//Calss ends

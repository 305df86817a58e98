/*
 * Reads two running flags from the Cassandra StorageService mbean over JMX, for gossip and for the
 * native transport. It reports each flag as 1 for "true" and 0 otherwise. The connection closes
 * right after the read. If no data comes back, it reports one row of -5 values, one per expected
 * measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.management.ObjectName;

public class CassNodeSvcTest extends CassandraBase
{


	
	
	public CassNodeSvcTest(String [] testParameters){
		super(testParameters);
		setMeasureCount(measureCount);//pass no.of measures 
	}

	@Override
	public void computeMeasures(Hashtable prevMsgFields) {

		// A failed connection logs and returns without adding any measure.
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

			Hashtable attrHash = new Hashtable();
			double gossplVal = 0.0;
			double nativePrtclVal = 0.0;
			String gsspl = "false";
			String ntvePrtcl = "false";
			String StrgeSrvcName ="org.apache.cassandra.db:type=StorageService";

			ObjectName objStrgeSrvcName = new ObjectName(StrgeSrvcName);
			Hashtable  mbeanHashResult = null;
			
			ArrayList mbeanAttrList = new ArrayList();
			mbeanAttrList.add("GossipRunning");
			mbeanAttrList.add("NativeTransportRunning");
			
			//get gossip and native transport status
			mbeanHashResult =  getData(objStrgeSrvcName,mbeanAttrList);
			disconnect();

			// Missing mbean data still yields a row, made of measureCount values of -5, so the
			// test reports that it could not measure.
			if(mbeanHashResult == null || mbeanHashResult.isEmpty() || mbeanHashResult.size() == 0)
			{
				printOut("Mbean Data hash is null. ObjectName : " +
						StrgeSrvcName + " might not exists");
				putInfoMessageToLogfile("Mbean Data hash is null. ObjectName : " +
						StrgeSrvcName + " might not exists");
				
				ArrayList measureList = new ArrayList();
				for(int i=0;i<measureCount;i++){
				measureList.add(new Double(-5));
				}
				addNewMeasure(measureList);
			}
			else
			{
				Hashtable mbeanDataHash = null ;
				if (mbeanHashResult != null &&
						!mbeanHashResult.isEmpty() &&
						mbeanHashResult.size() > 0)
				{
					Enumeration mbeanAttr = mbeanHashResult.keys();

					// Each key in the result adds its own measure row.
					while(mbeanAttr != null && mbeanAttr.hasMoreElements())
					{
						String mbeanAttri = (String)mbeanAttr.nextElement();
						System.out.println("mbeanAttri::" + mbeanAttri);
						mbeanDataHash = (Hashtable)mbeanHashResult.get(mbeanAttri);
						 gsspl = (String)mbeanDataHash.get("GossipRunning");
						 ntvePrtcl = (String)mbeanDataHash.get("NativeTransportRunning");
						
						// The comparison ignores case, so "TRUE" also counts as running. A null
						// attribute value throws here, and the outer catch logs it.
						if(gsspl.equalsIgnoreCase("true"))
							gossplVal = 1;
						
						if(ntvePrtcl.equalsIgnoreCase("true"))
							nativePrtclVal = 1;
						
						// The row order is gossip then native transport. For example, true and
						// false give [1.0, 0.0].
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(gossplVal));
						measureList.add(new Double(nativePrtclVal));
						
						System.out.println(entity+" measureList::" + measureList);
						addNewMeasure(measureList);
					}
					}
			}
			
		}//Main try block ends
		catch(Exception e)
		{
			e.printStackTrace();
			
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
	 * Runs one cycle and then waits 30 seconds. Exceptions are ignored.
	 */
	public static void main(String args[]) {
		CassNodeSvcTest nodeSvc = new CassNodeSvcTest(args);
		try
		{
			for(int i = 0; i <1 ; i++)
			{
				nodeSvc.computeMeasures(new Hashtable());
				Thread.sleep(30000);
			}
		}catch(Exception e)
		{

		}
	}

}//Calss ends

/*
 * Gathers Cassandra read-repair counters over JMX and reports them as one measure row. A wildcard
 * ObjectName pattern matches every ReadRepair metric mbean. The Count attribute of each match is
 * read, and its metric name is taken from the ",name=" part of the mbean key. The connection
 * closes before the results are sorted into three values. When nothing comes back, a row of -5
 * values is reported instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.management.ObjectName;

public class CassRdRprTest extends CassandraBase
{

	private String username = "";
	private String password = "";
	private int jmxPort = 7199;
	
	
	public CassRdRprTest(String [] testParameters){
		super(testParameters);
		setMeasureCount(measureCount);//pass no.of measures 
		
	}

	@Override
	public void computeMeasures(Hashtable prevMsgFields) {

		connect();
		// A failed connection logs and returns with no measure row.
		if(beanServerConnection == null)
		{
			printOut("beanServerConnection  is null ,Connection to JMX Agent is not established ");
			putErrorMessageToLogfile("beanServerConnection  is null ,Connection to JMX Agent is not established ");
			disconnect();
			return ;	
		}


		try
		{
			double attmptd = 0;//Attempted metric
			double rprdBlock = 0;//RepairedBlocking metric
			double rprdBackgrd = 0;//RepairedBackground metric
			// The "name=*" wildcard lets one query return every ReadRepair metric mbean, each
			// under its own key.
			String readPath ="org.apache.cassandra.metrics:type=ReadRepair,name=*";
			ObjectName objreadRprrPath = new ObjectName(readPath);
			Hashtable  readMetricHash = null;

			ArrayList mbeanAttrList = new ArrayList();
			mbeanAttrList.add("Count");

			ArrayList attrList = new ArrayList();
			attrList.add("Attempted");
			attrList.add("RepairedBackground");
			attrList.add("RepairedBlocking");
			//get read repair counts
			readMetricHash = getKeyspaceData(objreadRprrPath,mbeanAttrList,attrList);
			disconnect();
			
			// When no mbean matches, measureCount values of -5 are reported as a single row.
			if(readMetricHash == null || readMetricHash.isEmpty() || readMetricHash.size() == 0)
			{
				printOut("Mbean Data hash is null. ObjectName : " +
						readPath + " might not exists");
				putInfoMessageToLogfile("Mbean Data hash is null. ObjectName : " +
						readPath + " might not exists");
				ArrayList measureList = new ArrayList();
				for(int i=0;i<measureCount;i++){
				measureList.add(new Double(-5));
				}
				addNewMeasure(measureList);
			}
			else
			{
				if (readMetricHash != null &&
						!readMetricHash.isEmpty() &&
						readMetricHash.size() > 0)
				{
					Enumeration mbeanAttr = readMetricHash.keys();
					
					String mtrcCountStr = null;

					while(mbeanAttr != null && mbeanAttr.hasMoreElements())
					{
						String mbeanAttri = (String)mbeanAttr.nextElement();
						System.out.println("mbeanAttri::" + mbeanAttri);
						// Adding 6 skips the length of ",name=". For example,
						// "...type=ReadRepair,name=Attempted" yields "Attempted".
						int index = mbeanAttri.indexOf(",name=")+6;
						String mtrcName = mbeanAttri.substring(index,mbeanAttri.length());
						mtrcCountStr  = (String)((Hashtable)readMetricHash.get(mbeanAttri)).get("Count");
						// Metric names outside these three are ignored, and any of the three that
						// is missing keeps the value 0.
						if(mtrcName.equalsIgnoreCase("Attempted"))
						{
							attmptd = getDoubleValue(mtrcCountStr);
						}
						else if(mtrcName.equalsIgnoreCase("RepairedBackground"))
						{
							rprdBackgrd =getDoubleValue(mtrcCountStr);
						}
						else if(mtrcName.equalsIgnoreCase("RepairedBlocking"))
						{
							rprdBlock =getDoubleValue(mtrcCountStr);
						}
			        	
				
					}
					
					System.out.println(entity+"readRprAttemt:"+attmptd);
					System.out.println(entity+"readRprBlock:"+rprdBlock);
					System.out.println(entity+"readRprBackGrd:"+rprdBackgrd);
					
					// The row order is Attempted, RepairedBackground, RepairedBlocking, which
					// differs from the order in attrList. The values are raw counts as read.
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(attmptd));
					measureList.add(new Double(rprdBackgrd));
					measureList.add(new Double(rprdBlock));
					
					System.out.println(entity+": measureList::>>" + measureList);
					addNewMeasure(measureList);
					}
			}//else ends here
			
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
	 * Runs five cycles, 30 seconds apart. Exceptions are ignored.
	 */
	public static void main(String args[]) {
		CassRdRprTest rdrpr = new CassRdRprTest(args);
		try
		{
			for(int i = 0; i <5 ; i++)
			{
				rdrpr.computeMeasures(new Hashtable());
				Thread.sleep(30000);
			}
		}catch(Exception e)
		{

		}
	}

}//Calss ends

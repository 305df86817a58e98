/*
 * Collects per-key counters for every TaskExecutionJobs MBean in the diagnostics domain and
 * reports one four-value measure row per key. collectMbeanData queries the connected MBean server,
 * dumps each matching MBean to text and files its trimmed lines under each quoted key-property
 * value. computeMeasures connects, pulls invocation, failure and latest execution-time values out
 * of those lines, scales the time down by 1000 and passes each row to addNewMeasure. disconnect
 * runs in the finally block on every exit from the try.
 */
package unnamed;

import com.eg.JmxMBeanData;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.ObjectName;

public class vCldTaskExeJobTest extends EgJMXBase
{

	public vCldTaskExeJobTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
	}

	/**
	 * Returns null when no MBean matches the pattern. Otherwise it returns a table from each
	 * stripped quoted property value to the owning MBean's dump split into trimmed lines. On an
	 * exception the trace is printed and the partly filled table is returned. Duplicate stripped
	 * values across MBeans keep only the last MBean's lines.
	 */
	public Hashtable collectMbeanData(String patern)
	{

		Hashtable htResult=new Hashtable();

		try
		{
			// Uses beanServerConnection, so computeMeasures calls this only after connect()
			// succeeds.
			JmxMBeanData data=new JmxMBeanData(beanServerConnection,"agent");

			ObjectName queryName=new ObjectName(patern);

			if(queryName==null)
				return null;

			Set nameSet= beanServerConnection.queryNames(queryName,null) ;

			if((nameSet==null)||(nameSet.size()==0))
				return null;


			Iterator iterator =nameSet.iterator();


			while(iterator.hasNext())
			{

				//================
				// getting name
				//================

				ObjectName name=(ObjectName)iterator.next()	;

				if(name==null)
					continue;

				//========================
				// get the mbean data
				//========================


				String sOutput=data.toString(name);

				if((sOutput==null)||(sOutput.length()==0))
					continue;

				Hashtable htTemp=name.getKeyPropertyList();

				if((htTemp==null)||(htTemp.size()==0))
					continue;

				Enumeration enTemp=htTemp.keys();

				while(enTemp.hasMoreElements())
				{
					String keyKey=(String)enTemp.nextElement();
					if((keyKey==null)||(keyKey.length()==0))
						continue;

					String keyValue=(String)htTemp.get(keyKey.trim());
					if((keyValue==null)||(keyValue.length()==0))
						continue;

					keyValue=keyValue.trim();
					// only quoted key values are used; the quotes are stripped
					String strKey="";
					// Example: "Deploy" in quotes yields Deploy. A value without a leading quote
					// leaves strKey empty, and the property is skipped.
					if(keyValue.startsWith("\"")&&(keyValue.lastIndexOf("\"")!=-1))
						strKey=keyValue.substring(1,keyValue.lastIndexOf("\""));

					if((strKey==null)||(strKey.length()==0))
						continue;

					//===================================
					// parse the result and store them
					//===================================

					StringTokenizer sSt=new StringTokenizer(sOutput.trim(),"\n");

					ArrayList arrList=new ArrayList();
					while(sSt.hasMoreTokens())
					{

						String str=sSt.nextToken();
						if((str==null)||(str.length()<=0))
							continue;


						arrList.add(str.trim());
					}

					htResult.put(strKey.trim(),arrList);
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return htResult	;
	}


	public void computeMeasures(Hashtable ht)
	{
		try
		{
			if(connect()==false)
			{
				return ;
			}//end of if(connect()==false)

			Hashtable htBeanData=collectMbeanData("com.vmware.vcloud.diagnostics:type=TaskExecutionJobs,*");


			if((htBeanData==null)||(htBeanData.size()==0))
				return;

			Enumeration en=htBeanData.keys();
			while(en.hasMoreElements())
			{
				String strKey=(String)en.nextElement();

				if((strKey==null)||(strKey.length()==0))
					continue;

				ArrayList alValues=(ArrayList)htBeanData.get(strKey.trim());

				if((alValues==null)||(alValues.size()==0))
					continue;
				// Each value stays -5.0 if no line names it. It drops to 0 if the text after '='
				// on its line cannot be parsed.
				double totalInvocations=-5.0;
				double currentInvocations=-5.0;
				double totalFailed=-5.0;
				double executionTime=-5.0;

				int iSize=alValues.size();

				for(int cnt=0;cnt<iSize;cnt++)
				{
					String temp=((String)alValues.get(cnt)).trim();
					if((temp==null)||(temp.length()==0))
						continue;

					// Branches are tried in this order with substring matching, so a line that
					// names two counters is credited only to the earlier branch.
					if(temp.indexOf("currentInvocations")!=-1 )
					{
						if(temp.indexOf("=")<0)
							continue;

						String measureValue=temp.substring(temp.indexOf("=")+1);
						if((measureValue==null)||(measureValue.trim().length()==0))
							continue;
						try
						{
							currentInvocations=Double.parseDouble(measureValue.trim());
						}
						catch(Exception ea16)
						{
							currentInvocations=0;
						}
					}
					else if(temp.indexOf("totalFailed")!=-1)
					{
						if(temp.indexOf("=")<0)
							continue;

						String measureValue=temp.substring(temp.indexOf("=")+1);
						if((measureValue==null)||(measureValue.trim().length()==0))
							continue;
						try
						{
							totalFailed=Double.parseDouble(measureValue.trim());
						}
						catch(Exception ea17)
						{
							totalFailed=0;
						}
					}
					else if(temp.indexOf("totalInvocations")!=-1)
					{
						if(temp.indexOf("=")<0)
							continue;

						String measureValue=temp.substring(temp.indexOf("=")+1);
						if((measureValue==null)||(measureValue.trim().length()==0))
							continue;
						try
						{
							totalInvocations=Double.parseDouble(measureValue.trim());
						}
						catch(Exception ea18)
						{
							totalInvocations=0;
						}
					}
					else if((temp.indexOf("executionTime>latest")!=-1))
					{
						if(temp.indexOf("=")<0)
							continue;

						String measureValue=temp.substring(temp.indexOf("=")+1);
						if((measureValue==null)||(measureValue.trim().length()==0))
							continue;
						try
						{
							executionTime=Double.parseDouble(measureValue.trim());
						}
						catch(Exception eb)
						{
							executionTime=0;
						}
					}
				}

				// Divides a parsed time by 1000, e.g. 2500 becomes 2.5. The -5.0 default and any
				// other negative value pass through unscaled.
				if(executionTime>=0)
					executionTime/=1000;
				// The row is positional in the order totalInvocations, currentInvocations,
				// totalFailed, executionTime, so changing the add order changes which slot each
				// value fills.
				ArrayList alMeasure=new ArrayList();
				alMeasure.add(new Double(totalInvocations));
				alMeasure.add(new Double(currentInvocations));
				alMeasure.add(new Double(totalFailed));
				alMeasure.add(new Double(executionTime));
				addNewMeasure(strKey,alMeasure);

			}// end of while


		}
		catch(Exception e)
		{
			System.out.println(e);
		}
		finally
		{
			disconnect();
		}
	}


	public static void main(String m[]) throws Exception
	{
		new vCldTaskExeJobTest(m).computeMeasures(new Hashtable());
	}//end of main

}//end of class

/*
 * Queries the MBean server for every QueryService MBean in the diagnostics domain, splits each
 * one's text dump into trimmed lines keyed by its quoted key-property values, and reports three
 * invocation counters per key as one measure row. computeMeasures drives the flow: it connects,
 * calls collectMbeanData, scans each line list for the counter names and passes each row with its
 * key to addNewMeasure. disconnect sits in the finally block, so it runs on every exit from the
 * try, including when connect() returns false.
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

public class vCldQrySevTest extends EgJMXBase
{
	public vCldQrySevTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
	}

	/**
	 * Returns null when the pattern matches no MBean. Otherwise it returns a table from stripped
	 * property value to that MBean's dump split on newlines. An exception is printed and the
	 * entries gathered so far are returned. Every quoted key property of one MBean maps to the
	 * same line list, and a later MBean with the same stripped value overwrites the earlier entry.
	 */
	public Hashtable collectMbeanData(String patern)
	{
		Hashtable htResult=new Hashtable();
		try
		{
			// Reads through beanServerConnection, so connect() must have succeeded before this
			// method is called.
			JmxMBeanData data=new JmxMBeanData(beanServerConnection,"agent");

			ObjectName queryName=new ObjectName(patern);

			if(queryName==null)
				return null;

			Set nameSet= beanServerConnection.queryNames(queryName,null);

			if((nameSet==null)||(nameSet.size()==0))
				return null;

			Iterator iterator =nameSet.iterator();

			while(iterator.hasNext())
			{
				//================
				// getting name
				//================

				ObjectName name=(ObjectName)iterator.next();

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
					// Example: a trimmed value "Search" with its surrounding quotes becomes
					// Search. An unquoted value leaves strKey empty, and that property is skipped.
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

	public void computeMeasures(Hashtable iht)
	{
		try
		{
			if(connect()==false)
			{ 
				return ;
			}//end of if(connect()==false)

			Hashtable htBeanData=collectMbeanData("com.vmware.vcloud.diagnostics:type=QueryService,*");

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

				// Each counter keeps -5.0 when no line names it. It becomes 0 when its line is
				// found but the text after '=' does not parse.
				double currentInvocations=-5.0;
				double totalFailed=-5.0;
				double totalInvocations=-5.0;

				int iSize=alValues.size();

				for(int cnt=0;cnt<iSize;cnt++)
				{
					String temp=(String)alValues.get(cnt);

					if((temp==null)||(temp.length()==0))
						continue;

					// Lines are matched by substring and tested in this order, so a line naming
					// more than one counter feeds only the first. Example: "currentInvocations =
					// 7" leaves " 7" after the '=', which parses as 7.0.
					if(temp.indexOf("currentInvocations")!=-1)
					{
						int index=temp.indexOf("=");

						if(index<0)
							continue;

						String measureValue=temp.substring(index+1);

						if((measureValue==null)||(measureValue.trim().length()==0))
							continue;

						try
						{
							currentInvocations=Double.parseDouble(measureValue.trim());
						}
						catch(Exception e)
						{
							currentInvocations=0;
						}
					}
					else if(temp.indexOf("totalFailed")!=-1)
					{
						int index=temp.indexOf("=");

						if(index<0)
							continue;

						String measureValue=temp.substring(index+1);

						if((measureValue==null)||(measureValue.trim().length()==0))
							continue;

						try
						{
							totalFailed=Double.parseDouble(measureValue.trim())	;
						}
						catch(Exception e)
						{
							totalFailed=0;
						}
					}
					else if(temp.indexOf("totalInvocations")!=-1)
					{
						int index=temp.indexOf("=");

						if(index<0)
							continue;

						String measureValue=temp.substring(index+1);

						if((measureValue==null)||(measureValue.trim().length()==0))
							continue;

						try
						{
							totalInvocations=Double.parseDouble(measureValue.trim());
						}
						catch(Exception ea)
						{
							totalInvocations=0;
						}
					}
				}

				// Values go into the row in the fixed order currentInvocations, totalFailed,
				// totalInvocations. The row is positional, so reordering these adds changes which
				// slot each value lands in.
				ArrayList alMeasure=new ArrayList();
				alMeasure.add(new Double(currentInvocations));
				alMeasure.add(new Double(totalFailed));
				alMeasure.add(new Double(totalInvocations));

				addNewMeasure(strKey,alMeasure);
			}
		}
		catch(Exception ex)
		{			
			System.out.println(ex);
		}
		finally
		{
			disconnect();
		}
	}


	public static void main(String v[]) throws Exception
	{
		new vCldQrySevTest(v).computeMeasures(new Hashtable());
	}
}

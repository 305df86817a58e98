/*
 * Reads Jetty diagnostics MBeans over JMX and reports one Active figure per device.
 * collectMbeanData renders each matching MBean's attributes as text through mbd and stores the
 * trimmed lines under the name inside a quoted key-property value. computeMeasures connects and
 * takes the value after '=' on lines containing Active. It hands that value to addNewMeasure and
 * disconnects in finally.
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

public class vCldJettyReqTest extends EgJMXBase
{

	public vCldJettyReqTest(String[] context)
	{
		super(context);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Returns null when the pattern matches nothing. Otherwise it returns a table from device name
	 * to lines, which is partial if an exception was printed midway.
	 */
	public Hashtable collectMbeanData(String mbeanName)
	{

		Hashtable ht = new Hashtable();

		try
		{
			JmxMBeanData mbd = new JmxMBeanData(beanServerConnection, "agent");
			ObjectName objSearch = new ObjectName(mbeanName);

			if(objSearch == null)
			{
				return null;
			}

			Set mBeanSet = beanServerConnection.queryNames(objSearch, null);

			if((mBeanSet==null) || (mBeanSet.size() == 0))
			{
				return null;
			}

			for(Iterator it = mBeanSet.iterator(); it.hasNext();)
			{
				ObjectName objName = (ObjectName)it.next();
				if(objName == null)
				{
					continue;
				}

				String mBeanAttr = mbd.toString(objName);
				if((mBeanAttr == null) || (mBeanAttr.length() == 0))
				{
					continue;
				}

				/* Populate Key Properties */
				Hashtable htKeyProp = objName.getKeyPropertyList();
				if((htKeyProp == null) || (htKeyProp.size() == 0))
				{
					continue;
				}

				Enumeration enumKey = htKeyProp.keys();
				while(enumKey.hasMoreElements())
				{
					String key = (String)enumKey.nextElement();
					if((key == null) || (key.length() == 0))
					{
						continue;
					}

					String value = (String)htKeyProp.get(key.trim());
					if((value == null) || (value.length() == 0))
					{
						continue;
					}

					/* Get Device Name */
					String deviceName = "";
					value = value.trim();
					// "web1" becomes web1 by cutting from index 1 to the last quote. An unquoted
					// value leaves the name empty and the key is skipped.
					if(value.startsWith("\"") && (value.lastIndexOf("\"") != -1))
					{
						value = value.substring(1, value.lastIndexOf("\""));
						deviceName = value;
					}

					if((deviceName == null) || (deviceName.length() == 0))
					{
						continue;
					}

					StringTokenizer stAttr = new StringTokenizer(mBeanAttr.trim(),"\n");
					ArrayList mBeanAttrLst = new ArrayList();

					while(stAttr.hasMoreTokens())
					{
						String line = stAttr.nextToken();
						if((line != null) && (line.length() > 0))
						{
							mBeanAttrLst.add(line.trim());
						}
					}

					ht.put(deviceName.trim(), mBeanAttrLst);
				}

			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return ht;
	}

	public void computeMeasures(Hashtable queries)
	{

		try
		{
			// Returning here still runs finally, so disconnect follows a failed connect too.
			if(connect() == false)
			{
				return;
			}

			final String VC_CLD_Jetty_Pattern = "com.vmware.vcloud.diagnostics:type=Jetty,*";
			/* Return
				Key Device Name, Value ArrayList having Multiple Line of MBean Attributes
			 */

			Hashtable ht_Jetty = collectMbeanData(VC_CLD_Jetty_Pattern);
			if((ht_Jetty != null) && (ht_Jetty.size() != 0))
			{
				for(Enumeration enumJbKey = ht_Jetty.keys(); enumJbKey.hasMoreElements();)
				{
					String JetBrainInstance = (String)enumJbKey.nextElement();
					if((JetBrainInstance == null) || (JetBrainInstance.length() == 0))
					{
						continue;
					}

					// Stored keys were already trimmed, so this lookup finds the same entry as the
					// raw key later passed to addNewMeasure.
					ArrayList mbeanAttr = (ArrayList)ht_Jetty.get(JetBrainInstance.trim()); /* Each Token having multiple line */

					if((mbeanAttr == null) || (mbeanAttr.size() == 0))
					{
						continue;
					}

					/**
					 Active
					 */

					double JbPending = -5;

					int mBeanAttrSize = mbeanAttr.size();
					// Every line containing Active and an '=' overwrites the value, so the last
					// such line wins. Unparseable text gives 0, and no matching line leaves -5.
					for(int i = 0;i < mBeanAttrSize;i++)
					{
						String line = (String)mbeanAttr.get(i);
						if((line == null) || (line.trim().length() == 0))
						{
							continue;
						}

						line = line.trim();

						if(line.indexOf("Active") == -1)
						{
							continue;
						}

						if((line.indexOf("=")) < 0)
						{
							continue;
						}

						String attrValues = line.substring(line.indexOf("=")+1).trim();

						if((attrValues == null) || (attrValues.length() == 0))
						{
							continue;
						}

						try
						{ JbPending = Double.parseDouble(attrValues.trim()); }
						catch(Exception pe)
						{ JbPending = 0d; }
					}


					ArrayList alMeasure = new ArrayList();

					alMeasure.add(new Double(JbPending));

					addNewMeasure(JetBrainInstance,alMeasure);

				}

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

	/**
	 * Builds the test from the command-line arguments and runs one pass with an empty queries
	 * table.
	 */
	public static void main(String[] args) throws Exception
	{
		vCldJettyReqTest vCldJettyReqTest = new vCldJettyReqTest(args);
		vCldJettyReqTest.computeMeasures(new Hashtable());
	}

}

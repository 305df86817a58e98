/*
 * Reads global user session statistics MBeans over JMX and reports one measure per named entry:
 * the number that follows active= in the MBean's attribute text. collectMbeanData builds a table
 * from entry name to that number. computeMeasures connects, passes each entry to addNewMeasure and
 * disconnects in its finally block whether or not connect succeeded.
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

public class vCldGlobalUserTest extends EgJMXBase
{

	public vCldGlobalUserTest(String[] context)
	{
		super(context);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Returns null when nothing matches the pattern. An exception is printed and the entries
	 * collected so far are returned.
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

			if((mBeanSet == null) || (mBeanSet.size() == 0))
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

					/* Get Instance Name */
					String instanceName = value.trim();

					StringTokenizer stAttr = new StringTokenizer(mBeanAttr.trim(), "\n");
					ArrayList mBeanAttrLst = new ArrayList();

					while(stAttr.hasMoreTokens())
					{
						String line = stAttr.nextToken();
						if((line != null) && (line.length() > 0))
						{
							String needle = "active=";
							int pos = line.indexOf(needle);
							// A line qualifies only if active= appears after its first character
							// and some text follows it.
							if((pos > 0) && (line.length() > (pos + needle.length())))
							{
								/**
								 The second '>'-separated token is used as the key
								 **/
								StringTokenizer st_innerTk = new StringTokenizer(line,">");
								int tokenCount = st_innerTk.countTokens();
								String basketName = "";

								// The entry name is the second '>'-separated token. For a>b>c
								// active=7 the tokens are a, b and c active=7, so the name is b
								// and the value 7. A line with fewer than two tokens gives an
								// empty name and is dropped.
								if(tokenCount >= 2)
								{
									st_innerTk.nextToken();
									basketName = st_innerTk.nextToken();
								}

								String attrValue = line.substring(pos+needle.length(), line.length());

								double basketValue = -5;

								try
								{
									// Text after active= that fails to parse is stored as -5. A
									// repeated name overwrites the earlier value.
									basketValue = Double.parseDouble(attrValue.trim());
								}
								catch( Exception nme )
								{
									basketValue = -5;
								}

								if((basketName != null) && (basketName.length() > 0))
								{
									ht.put(basketName.trim(), new Double(basketValue));
								}
							}
						}
					}
				}
			}
		}
		catch( Exception e )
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

			final String GuPattern = "com.vmware.vcloud:name=GlobalUserSessionStatistics,*";
			Hashtable ht_GuData = collectMbeanData(GuPattern);

			if((ht_GuData == null) || (ht_GuData.size() == 0))
			{
				return;
			}

			for(Enumeration enumMbKey = ht_GuData.keys(); enumMbKey.hasMoreElements();)
			{
				String GUserAttrKey = (String)enumMbKey.nextElement();
				if((GUserAttrKey == null) || (GUserAttrKey.length() == 0))
				{
					continue;
				}

				// A stored -5 from unparseable text is reported unchanged as the single measure.
				Double dActive = (Double)ht_GuData.get(GUserAttrKey);
				if(dActive == null)
				{
					continue;
				}

				ArrayList alMeasure = new ArrayList();
				alMeasure.add(dActive);

				addNewMeasure(GUserAttrKey, alMeasure);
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
		vCldGlobalUserTest vCldGlobalUserTest = new vCldGlobalUserTest(args);
		vCldGlobalUserTest.computeMeasures(new Hashtable());
	}

}

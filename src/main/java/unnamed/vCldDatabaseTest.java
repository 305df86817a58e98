/*
 * Reads database diagnostics MBeans over a JMX connection and reports three values per device:
 * open transactions, open sessions, and a transactions figure divided by 1000. computeMeasures
 * connects, calls collectMbeanData with the Database type pattern, scans the attribute lines
 * returned for each device and hands the three values to addNewMeasure. It then disconnects in its
 * finally block. collectMbeanData renders each matching MBean's attributes as text through mbd and
 * stores the trimmed lines under the device name taken from a quoted key-property value.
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

public class vCldDatabaseTest extends EgJMXBase
{

	public vCldDatabaseTest(String[] context)
	{
		super(context);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Returns null when the query matches nothing, otherwise a table from device name to attribute
	 * lines. An exception midway is printed and the entries gathered so far are returned. Two
	 * MBeans that give the same device name leave only the later list.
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
					return null;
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
					// Only a value starting with a quote gives a device name: "db1" becomes db1 by
					// cutting from index 1 up to the last quote. An unquoted value leaves the name
					// empty, so the key is skipped.
					if(value.startsWith("\"") && (value.lastIndexOf("\"") != -1))
					{
						value = value.substring(1, value.lastIndexOf("\""));
						deviceName = value;
					}

					if((deviceName == null) || (deviceName.length() == 0))
					{
						continue;
					}

					// Every accepted key property of the same MBean stores the same list of
					// trimmed lines.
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
			return ht;
		}

		return ht;
	}

	public void computeMeasures(Hashtable queries)
	{

		Hashtable ht_Result = new Hashtable();

		try
		{
			// Returning here still runs the finally block, so disconnect is called even when
			// connect fails.
			if(connect() == false)
			{
				return;
			}

			final String VC_CLD_Db_Pattern = "com.vmware.vcloud.diagnostics:type=Database,*";
			/* Return
				Key Device Name, Value ArrayList having Multiple Line of MBean Attributes
			 */

			Hashtable ht_Db = collectMbeanData(VC_CLD_Db_Pattern);
			if((ht_Db != null) && (ht_Db.size() != 0))
			{
				for(Enumeration enumJbKey = ht_Db.keys(); enumJbKey.hasMoreElements();)
				{
					String JetBrainInstance = (String)enumJbKey.nextElement();
					JetBrainInstance = JetBrainInstance.trim();
					if((JetBrainInstance == null) || (JetBrainInstance.length() == 0))
					{
						continue;
					}

					ArrayList mbeanAttr = (ArrayList)ht_Db.get(JetBrainInstance); /* Each Token having multiple line */

					if((mbeanAttr == null) || (mbeanAttr.size() <= 0))
					{
						continue;
					}

					// -5 marks a value that no attribute line supplied, and it is reported as is.
					double openTransactions = -5;
					double openSession = -5;
					double transactions = -5;
					double transactionMillis = -5;

					/**
					 Open Transactions
					 Open Sessions
					 Transactions
					 Transaction Millis
					 */

					int mBeanAttrSize = mbeanAttr.size();

					// Lines are scanned in order and a later matching line overwrites an earlier
					// one. Text after the first '=' that fails to parse becomes 0.
					for(int i = 0; i < mBeanAttrSize; i++)
					{
						String line = (String)mbeanAttr.get(i);
						if((line == null) || (line.trim().length() == 0))
						{
							continue;
						}

						line = line.trim();

						// Open_Transaction is tested before the plain Transactions match because a
						// line such as Open_Transactions = 3 also contains Transactions. The
						// else-if chain sends that line to openTransactions only.
						if(line.indexOf("Open_Transaction") != -1)
						{
							int pos = line.indexOf("=");
							if(pos >= 0)
							{
								String attrValues = line.substring(pos + 1);
								if((attrValues == null) || (attrValues.length() == 0))
								{
									continue;
								}

								try
								{
									openTransactions = Double.parseDouble(attrValues.trim());
								}
								catch(Exception pe)
								{
									openTransactions = 0d;
								}
							}
						}
						else if(line.indexOf("Open_Session") != -1)
						{
							int pos = line.indexOf("=");
							if(pos >= 0)
							{
								String attrValues = line.substring(pos + 1);
								if((attrValues == null) || (attrValues.length() == 0))
								{
									continue;
								}

								try
								{
									openSession = Double.parseDouble(attrValues.trim());
								}
								catch(Exception pe)
								{
									openSession = 0d;
								}
							}
						}
						else if(line.indexOf("Transactions") != -1)
						{
							int pos = line.indexOf("=");
							if(pos >= 0)
							{
								String attrValues = line.substring(pos + 1);
								if((attrValues == null) || (attrValues.length() == 0))
								{
									continue;
								}

								try
								{
									transactionMillis = Double.parseDouble(attrValues.trim());
								}
								catch(Exception pe)
								{
									transactionMillis = 0d;
								}
							}
						}

					}


					// A found value is divided by 1000, so Transactions = 2500 gives 2.5. A
					// missing value stays -5 because the >= 0 check skips the division.
					transactions = transactionMillis;
					/* Transaction in Second */
					if(transactionMillis >= 0)
					{ transactions = (transactionMillis / 1000); }

					// This list order is the order addNewMeasure receives: open transactions, open
					// sessions, scaled transactions.
					ArrayList alMeasure = new ArrayList();
					alMeasure.add(new Double(openTransactions));
					alMeasure.add(new Double(openSession));
					alMeasure.add(new Double(transactions));

					addNewMeasure(JetBrainInstance, alMeasure);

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
		vCldDatabaseTest vCldDatabaseTest = new vCldDatabaseTest(args);
		vCldDatabaseTest.computeMeasures(new Hashtable());
	}

}

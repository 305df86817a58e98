/*
 * Reads diagnostic MBeans over a JMX connection and reports three measures per matched container:
 * a health flag and two cell counts. collectMbeanData queries the names matching a pattern, splits
 * each MBean's text dump into trimmed lines, and stores the lines under every quoted key value of
 * that name. computeMeasures connects, calls it with a fixed pattern, cuts each key at its last
 * underscore to get the reported name, parses the lines and adds the measures. The finally block
 * always disconnects.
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

public class vCldActivMQTest extends EgJMXBase
{
	public vCldActivMQTest(String[] args)
	{
		super(args);
		
		setMeasureCount(measureCount);
		
		isNewDynamicInfoTest = true;
	}
	/**
	 * Returns null when no name matches. Otherwise it returns a map from unquoted key value to the
	 * dump's lines, which may be only partly filled if an exception stops the walk.
	 */
	public Hashtable collectMbeanData(String objectNamePattern)
	{
		Hashtable pattern_Names = new Hashtable();
		try
		{
			JmxMBeanData jmxMBeanData = new JmxMBeanData(beanServerConnection, "agent");
			ObjectName objName = new ObjectName(objectNamePattern);
			if(objName == null)
			{
				return null;
			}
			Set objNames = beanServerConnection.queryNames(objName, null);
			if(objNames == null || objNames.size() == 0)
			{
				return null;
			}
			Iterator name_iterator = objNames.iterator();
			String patternName_with_qtr = "",
					qtr_ContainerName = "",
					mbeanData = "";
			while(name_iterator.hasNext())
			{
				ObjectName objNm = (ObjectName) (name_iterator.next());
				if(objNm == null)
				{
					continue;
				}
				// Names whose dump is null or empty are skipped, since the lines below come from
				// this text.
				mbeanData = jmxMBeanData.toString(objNm);
				if(mbeanData == null || mbeanData.length() == 0)
				{
					continue;
				}
				Hashtable keyPropsList = objNm.getKeyPropertyList();
				if(keyPropsList == null || keyPropsList.size() == 0)
				{
					continue;
				}
				Enumeration keys = keyPropsList.keys();
				while(keys.hasMoreElements())
				{
					patternName_with_qtr = (String)keys.nextElement();
					if(patternName_with_qtr == null || patternName_with_qtr.length() == 0)
					{
						continue;
					}
					// The value is looked up by the trimmed key, so a key with surrounding spaces
					// finds nothing and is skipped.
					patternName_with_qtr = (String)keyPropsList.get(patternName_with_qtr.trim());
					if(patternName_with_qtr == null || patternName_with_qtr.length() == 0)
					{
						continue;
					}
					patternName_with_qtr = patternName_with_qtr.trim();
					
					/**Strip the enclosing quotes from the key value*/
					qtr_ContainerName = "";
					// Takes the text from the second character up to the last double quote, on the
					// assumption that the value opens with a quote; for example, "\"cell_1\""
					// gives cell_1. A value with no quote leaves the name empty and is skipped.
					if(patternName_with_qtr.lastIndexOf("\"") != -1)
					{
						qtr_ContainerName = patternName_with_qtr.substring(1, patternName_with_qtr.lastIndexOf("\""));
					}
					if(qtr_ContainerName == null || qtr_ContainerName.length() == 0)
					{
						continue;
					}
					StringTokenizer sTokenizer = new StringTokenizer(mbeanData.trim(), "\n");
					/**To hold the attribute information*/
					ArrayList<String> arrList = new ArrayList<String>();
					String token = "";
					while(sTokenizer.hasMoreTokens())
					{
						token = sTokenizer.nextToken();
						if(token != null && token.length() > 0)
						{
							token = token.trim();
							arrList.add(token);
						}
					}
					// A later name with the same unquoted value replaces the earlier list.
					pattern_Names.put(qtr_ContainerName.trim(), arrList);
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return pattern_Names;
	}
	public void computeMeasures(Hashtable allInfo)
	{		
		try
		{
			// A return here still runs the finally block, so disconnect is called even when
			// connect fails.
			if(!connect())
				return;

			Hashtable testResult = collectMbeanData("com.vmware.vcloud.diagnostics:type=ActiveMQ,*");
			if(testResult == null || testResult.size() == 0)
			{
				return;
			}
			String patternName_with_qtr = "",
					patternName_without_qtr = "";
			Enumeration keys = testResult.keys();
			ArrayList<String> arrList = null;
			int lastIndexOf_underscore = 0;
			while(keys.hasMoreElements())
			{
				patternName_with_qtr = (String) (keys.nextElement());
				if(patternName_with_qtr == null || patternName_with_qtr.length() == 0)
				{
					continue;
				}
				patternName_with_qtr = patternName_with_qtr.trim();
				
				arrList = (ArrayList<String>) testResult.get(patternName_with_qtr);
				if(arrList == null || arrList.size() == 0)
				{
					continue;
				}
				patternName_without_qtr = patternName_with_qtr;
				// Cuts at the last underscore, so cell_1 becomes cell. A name with no underscore,
				// or with its only underscore at position 0, is left whole.
				lastIndexOf_underscore = patternName_with_qtr.lastIndexOf("_");
				if(lastIndexOf_underscore > 0)
				{
					patternName_without_qtr = patternName_with_qtr.substring(0, lastIndexOf_underscore);
				}

				// -5 stays for any attribute whose line is absent from the dump.
				double val01 = -5,
						val02 = -5,
						val03 = -5;
				String attributeData = "",
						data = "";
				int size = arrList.size();
				
				for(int j = 0; j < size; j++)
				{
					data = arrList.get(j);
					if(data == null || data.length() == 0)
					{
						continue;
					}

					attributeData = data.trim();
					data = "";
					// unreachableCells must be tested before reachableCells, because every line
					// containing the first also contains the second and would otherwise fill
					// val02.
					if(attributeData.indexOf("unreachableCells") != -1)
					{
						// The value is everything after the first "=", so "unreachableCells = 3"
						// gives 3.0. A value that does not parse gives 0 rather than -5.
						int index = attributeData.indexOf("=");
						data = "";
						if(index >= 0)
						{
							data = attributeData.substring(index + 1);
							if(data != null && data.length() != 0)
							{
								try
								{
									val03 = Double.parseDouble(data.trim());
								}
								catch(Exception exp)
								{
									val03 = 0;
								}	
							}
						}
					}
					else if(attributeData.indexOf("reachableCells") != -1)
					{
						int index = attributeData.indexOf("=");
						data = "";
						if(index >= 0)
						{
							data = attributeData.substring(index + 1);
							if(data != null && data.length() != 0)
							{
								try
								{
									val02 = Double.parseDouble(data.trim());
								}
								catch(Exception exp)
								{
									val02 = 0;
								}	
							}
						}
					}
					else if(attributeData.indexOf("isHealthy") != -1)
					{
						int index = attributeData.indexOf("=");
						data = "";
						if(index >= 0)
						{
							data = attributeData.substring(index + 1);
							if(data != null && data.length() != 0)
							{
								// Any value other than true, in any letter case, gives 0.
								if(data.trim().equalsIgnoreCase("true"))
								{
									val01 = 1;
								}
								else
								{
									val01 = 0;
								}
							}
						}
					}	
					
				}
					
				/*****
				* Measures: health, reachable cells, unreachable cells
				*****/
				ArrayList<Double> arrLtMsrData = new ArrayList<Double>();
	
				// The measures are added in the order health, reachable cells, unreachable cells.
				arrLtMsrData.add(new Double(val01));
				arrLtMsrData.add(new Double(val02));
				arrLtMsrData.add(new Double(val03));
				addNewMeasure(patternName_without_qtr, arrLtMsrData);				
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
	public static void main(String[] args) throws Exception
	{
		(new vCldActivMQTest(args)).computeMeasures(new Hashtable());
	}
}

/*
 * Builds one configuration row per JVM memory pool, taking its data from a source chosen by
 * mode_type: a polled helper thread for Jmx, getJarModeData for Jar, or three SNMP walks for Snmp.
 * Any other mode adds nothing. In the Jmx and Jar paths, each result key with single quotes
 * removed becomes the instance name, and its "#"-separated value becomes the row's fields. The
 * Snmp path joins pool names, pool types and manager names by pool index into a two-field row, and
 * empty results or exceptions set the inherited configError flag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class JvmMemoryPools_cf extends JVMInstrumentation
{	
	/** memory pool table oid */
	private static String memPoolIndexOID = ".1.3.6.1.4.1.42.2.145.3.163.1.1.2.110.1";

	/** memory manager pool relation oid */
	private static String memMgrPoolRlnOID = ".1.3.6.1.4.1.42.2.145.3.163.1.1.2.120.1.2";

	/** memory manager oid */
	private static String memMgrOID = ".1.3.6.1.4.1.42.2.145.3.163.1.1.2.100.1.2";

	public JvmMemoryPools_cf(String argsArray[])
	{
		super(argsArray);
		
		setConfigInfoTestFlag(true);
	}
	
	@Override
	public void computeMeasures(Hashtable hashTable)
	{
		ArrayList temp = null;
		Hashtable h = null;

		getJvmGuid();
				
		if(mode_type.equalsIgnoreCase("Jmx"))
		{
			Hashtable benchResult = null;	
			int benchStatusCode = 0;
			boolean benchStatus = false;	
			
			// access remote JVM and fetch the values using a thread
			JvmHelperThread helperThread =  new JvmHelperThread(entity, this,urlStr,userName,password);
			
			// Polls every 250 ms and stops at the inherited timeout. It resyncs elapsed time to
			// the wall clock every fifth wait and shortens the final wait to whatever time
			// remains.
			long timeTaken = 0;
			long jvmMaxTime = this.timeout;
			long sleepTime = 250;
			int cnt = 0;
			long sTime = System.currentTimeMillis();
			
			while(true)
			{
				suspendForPeriod(sleepTime);
				
				if(helperThread.isDone())
				{	
					benchStatusCode = helperThread.getStatusCode();
					benchStatus = helperThread.isStatus();
					benchResult = helperThread.getResult();					
					break;
				}
				
				
				cnt++;

				if (cnt >= 5)
				{
				  	timeTaken = System.currentTimeMillis() - sTime;
				  	cnt = 0;
				}
				else
					timeTaken = timeTaken + sleepTime;

				if (timeTaken >= jvmMaxTime || sleepTime <= 0)
				{
					helperThread.closeJVMconnectionWhenInterrupt();
					break;
				}

				if ((jvmMaxTime - timeTaken) < sleepTime)
				{
					sleepTime = jvmMaxTime - timeTaken;
				}
			}
			
			// Rows are added only for status code 100 with a true status. Anything else, a timeout
			// included, sets configError.
			if(benchStatusCode == 100 && benchStatus)
			{	
				try
				{	
					if(benchResult != null && benchResult.size() > 0)
					{
						Iterator itr = benchResult.keySet().iterator();
						
						while(itr.hasNext())
						{
							temp = new ArrayList();
							String key = (String)itr.next();
							String instance = key;
							if(instance.indexOf("'") > -1)
							{
								instance = instance.replace("'","");
							}							
							
							String benchValue = (String)benchResult.get(key);
							// A value needs a "#" after its first character: "a#b#c" gives the
							// fields a, b and c, while "abc" or "#a" is skipped without an error.
							if(benchValue != null && benchValue.indexOf("#") > 0)
							{
								StringTokenizer token = new StringTokenizer(benchValue,"#");
								while(token.hasMoreTokens())
								{
									temp.add(token.nextToken());
								}
								addNewMeasure(instance, temp);
							}							
						}
					}
					else
					{
						configError = true;						
						return;
					}
				}
				catch(Exception e)
				{
					System.out.println(e.toString() + " in " + entity + " JMX mode...");
				}			
			}
			else
			{
				configError = true;
				return;
			}
			
		}//end of JMX mode block
		else if(mode_type.equalsIgnoreCase("Jar"))
		{
			try
			{
				ArrayList benchmarkData =  getJarModeData();
							
				if(benchmarkData != null && benchmarkData.size() > 0)
				{
					// Only the first Hashtable in the Jar data is read. A null or empty list
					// leaves configError untouched, while an empty first table sets it.
					h = (Hashtable)benchmarkData.get(0);
					if(h != null && h.size() > 0)
					{
						Iterator itr = h.keySet().iterator();
						while(itr.hasNext())
						{
							temp = new ArrayList();
							String key = (String)itr.next();
							String instance = key;
							if(instance.indexOf("'") > -1)
							{
								instance = instance.replace("'","");
							}							
							
							String val = (String)h.get(key);
							if(val != null && val.indexOf("#") > 0)
							{
								StringTokenizer token = new StringTokenizer(val,"#");
								while(token.hasMoreTokens())
								{
									temp.add(token.nextToken());
								}
								addNewMeasure(instance, temp);
							}							
						}
					}
					else
					{
						configError = true;
					}
				}
			}//end of try block
			catch(Exception e)
			{
				System.out.println(e.toString() + " in " + entity + " JAR mode...");
				configError = true;
			}	
		}//end of JAR mode block
		else if(mode_type.equalsIgnoreCase("Snmp"))
		{
			Hashtable indexToNameMap = new Hashtable();;
			Hashtable mgrIDToMgrNameMap = new Hashtable();; 
			Hashtable indexToTypeMap = new Hashtable(); 
			Hashtable poolIDtoMgrIDListMap =  new Hashtable();

			try
			{			
				// runSnmpCmdForOid fills the inherited parallel arrays lhs and rhs, and each later
				// call overwrites them. Each walk must therefore be consumed before the next call.
				if(runSnmpCmdForOid(memPoolIndexOID))
				{
					if(lhs != null)
					{
						for(int i = 0; i < lhs.length; i++)
						{
							// The pool index is the text after the last ".", so "2.5" gives index
							// 5 a name and "3.5" gives it a type.
							if(lhs[i].startsWith("2."))
							{
								indexToNameMap.put(lhs[i].substring(lhs[i].lastIndexOf(".") + 1), rhs[i]);
							}							

							if(lhs[i].startsWith("3."))
							{
								// A value of "1" is recorded as Non-Heap Memory, and any other
								// value as Heap Memory.
								indexToTypeMap.put(lhs[i].substring(lhs[i].lastIndexOf(".") + 1), (rhs[i].equals("1"))?"Non-Heap Memory":"Heap Memory");
							}

							// Reading stops at the first "4." entry, so no name or type entries
							// after it are read.
							if(lhs[i].startsWith("4.")) break;
						}
					}//end of null check for lhs
				}//end of if loop for runSnmpCmdForOid
				
				if(runSnmpCmdForOid(memMgrOID))
				{
					if(lhs != null)
					{
						for(int i = 0; i < lhs.length; i++)
						{
							// Manager names are keyed by the whole lhs string, which must match
							// the manager part of the relation entries below.
							mgrIDToMgrNameMap.put(lhs[i], rhs[i]);
						}
					}//end of null check for lhs
				}//end of if loop for runSnmpCmdForOid
				
				
				if(runSnmpCmdForOid(memMgrPoolRlnOID))
				{
					for(int i = 0; i < lhs.length; i++)
					{
						String index = lhs[i];
						if(index != null && index.indexOf(".") > 0)
						{
							// Splits at the first ".", so "2.7" relates manager 2 to pool 7 and
							// "2.7.1" relates manager 2 to pool "7.1". A repeated pair is appended
							// again, not merged.
							String mgrID = index.substring(0,index.indexOf("."));
							String poolID = index.substring(index.indexOf(".") + 1);
							if(!poolIDtoMgrIDListMap.containsKey(poolID))
							{
								ArrayList mIDList = new ArrayList();
								mIDList.add(mgrID);
								poolIDtoMgrIDListMap.put(poolID, mIDList);
							}
							else
							{
								ArrayList mIDList = (ArrayList)poolIDtoMgrIDListMap.get(poolID);
								mIDList.add(mgrID);
								poolIDtoMgrIDListMap.put(poolID, mIDList);
							}
						}						
					}					
				}


				if(indexToNameMap != null && indexToNameMap.size() > 0)
				{	
					Set keySet = indexToNameMap.keySet();

					// Rows come only from pools in the name map. A pool with no relation entry
					// leaves mgrList null, and the resulting exception lands in the catch below,
					// which sets configError after the earlier pools have already been added.
					for(String indexKey : (Set<String>)keySet)
					{						
						String poolName = (String)indexToNameMap.get(indexKey);
						String poolType = (String)indexToTypeMap.get(indexKey);
						String mgrName = "";
						
						ArrayList mgrList = (ArrayList)poolIDtoMgrIDListMap.get(indexKey);
						for(int j = 0; j < mgrList.size(); j++)
						{
							String mgrID = (String)mgrList.get(j);
							String mgrNameVal = (String)mgrIDToMgrNameMap.get(mgrID);
							if(j == 0)
							{
								mgrName = mgrNameVal;
							}
							else
							{
								// Manager names are joined with ", " in relation order, so
								// managers A and B give "A, B".
								mgrName = mgrName + ", " + mgrNameVal;
							}
						}

						ArrayList dataList = new ArrayList();
						dataList.add(poolType);
						dataList.add(mgrName);
						// Each row holds the pool type and then the manager names, stored under
						// the pool name as its instance.
						addNewMeasure(poolName,dataList);
					}
				}
				else
				{
					configError = true;
				}			
					
			}
			catch(Exception e)
			{
				System.out.println(e.toString() + " in " + entity + " SNMP mode...");
				configError = true;
			}
		}//end of SNMP mode block
	}//end of method

}//end of class

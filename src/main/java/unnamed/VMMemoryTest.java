/*
 * Reports per-machine memory counters gathered by the VMWarePerfBase parent. After getData
 * succeeds, get_VM_Memory_Data gives a table of object name to a table of counter name to value
 * list. Each non-empty value list is reported under the descriptor "object:counter".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VMMemoryTest extends VMWarePerfBase
	{

	public VMMemoryTest(String args[])
		{
	 	super(args);
	 	setMeasureCount(2);
	 	isDynamicInfoTest = true;
				}
	 public void computeMeasures(Hashtable arg0)
		{
	 	String objName = null;
	 	String counterName = null;
	 	// A failed getData ends the run with no measures.
	 	if(!getData())
		{
			return;
		}

	 	Hashtable masterTable = get_VM_Memory_Data();

	 	if( masterTable == null || masterTable.size() == 0 )
		{
			return;
		}
		Enumeration e = masterTable.keys();
		while( e.hasMoreElements() )
			{
			objName = (String) e.nextElement();

			if( objName == null || objName.trim().length() == 0 )
				{
				continue;
				}

			Hashtable tHash = (Hashtable) masterTable.get(objName);
			if( tHash == null || tHash.size() == 0 )
				{
				continue;
				}
		
			Enumeration enumCounter = tHash.keys();
			while( enumCounter.hasMoreElements() )
				{
				counterName = (String) enumCounter.nextElement();

				ArrayList valueList = (ArrayList) tHash.get(counterName);

				if( valueList == null || valueList.size() == 0 )
					{
					continue;
					}

				addNewMeasure(objName+":"+counterName,valueList);
				}	

			}

		}
	
	 public static void main(String args[])
		{
		 VMMemoryTest obj = new VMMemoryTest(args);
		 // Standalone loop: collects every 10 seconds without end, ignoring any exception.
		 while (1 == 1)
			{
			try
				{
		 		Hashtable mytable = new Hashtable();
				obj.computeMeasures(mytable);
				Thread.sleep(10000);
				}
			catch (Exception e)
				{

				}
		
			}
		}
	}

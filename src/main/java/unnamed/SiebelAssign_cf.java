/*
 * Reports assignment-subsystem measures from data loaded by SiebelConfigBase: setData loads it,
 * getData returns it, and getMeasureData picks out the entries for Assignment_Subsystem. Each
 * entry is added as a measure list under its key. The printOnly flag lets main print every entry
 * without adding measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SiebelAssign_cf extends SiebelConfigBase {
	
	
	public SiebelAssign_cf(String args[]) {
		super(args);
	}
	
	@Override
	public void computeMeasures(Hashtable hProperty_Map) {
		debugComputeMeasures(hProperty_Map, false);
	}
	public void debugComputeMeasures(Hashtable hProperty_Map, boolean printOnly) {
		String id = methodNameTemplate("debugComputeMeasures");
		try 
		{
			setData();
			Hashtable MeasureData = getData();
			// Empty data is only printed and logged, and processing continues.
			if(MeasureData==null || MeasureData.isEmpty() || MeasureData.size()==0)
			{
				printOut(id+"Siebel measure data hash is empty or null "+MeasureData);
				putInfoMessageToLogfile(id+"Siebel measure data hash is empty or null "+MeasureData);
			}
			printOut(id+"Siebel MeasureHash "+MeasureData);
			Hashtable data = getMeasureData(MeasureData, Assignment_Subsystem);
		
			// If data is null, the data.keys() call below throws, and the catch prints the stack
			// trace.
			if(data==null || data.isEmpty() || data.size()==0)
			{
				printOut(id+"Siebel result data hash is empty or null "+data);
				putInfoMessageToLogfile(id+"Siebel result data hash is empty or null "+data);
			}

			Enumeration en = data.keys();
			while(en.hasMoreElements())
			{
				String key = (String)en.nextElement();
				ArrayList measureInfoArray = (ArrayList)data.get(key);
				printOut(id+"Adding measure info "+key+" measureList "+measureInfoArray);
				// With printOnly set, entries are printed but never added as measures.
				if(!printOnly)
					addNewMeasure(key, measureInfoArray);
				
			}
			
		} 
		catch (Exception e) {
			printOutStackTrace(id+"Error", e);
		}
	}//end of debugComputeMeasures
	
	public static void main (String args[])
	{
		// The null map is never read, and printOnly is true, so this run reports nothing.
		new SiebelAssign_cf(args).debugComputeMeasures(null, true);
	}
	
}

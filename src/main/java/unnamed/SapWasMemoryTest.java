/*
 * Reads five memory keys through storeMeasures and getMeasures from SapWasGenericTest, runs
 * procList over each descriptor's list, and registers the result. displayMeasures does the same
 * pass but only prints. main picks between the two by the "debug" parameter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SapWasMemoryTest
extends
	SapWasGenericTest {

	ArrayList keysList = null;

	public
	SapWasMemoryTest (String[] argv) {
		super(argv);
		setMeasureCount(5);
		isDynamicInfoTest = true;
		// The key order sets the measure order, and the five keys match setMeasureCount(5).
		if (keysList == null)
		{
			keysList = new ArrayList();
			keysList.add("UsedMemory");
			keysList.add("AllocatedMemory");
			keysList.add("AvailableMemory");
			keysList.add("AllocatedMemoryRate");
			keysList.add("UsedMemoryRate");
		}

	}

	public void computeMeasures(Hashtable conftbl) {
		// storeMeasures runs before getMeasures on both paths.
		storeMeasures();
		Hashtable hash = getMeasures(keysList,0);
		Enumeration KEYS = hash.keys();
		String absDesc = null;
		ArrayList values = null;
		while(KEYS.hasMoreElements())
		{
			absDesc = (String) KEYS.nextElement();
			values = (ArrayList) hash.get(absDesc);
			procList(values,false);
			addNewMeasure(absDesc, values);
			printOut("Added new measure for descriptor " + absDesc + " measures : " + values);

		}
	} //public void computeMeasures(

	public void
	displayMeasures()
	{
		storeMeasures();
		Hashtable hash = getMeasures(keysList,0);
		Enumeration KEYS = hash.keys();
		String absDesc = null;
		ArrayList values = null;
		while(KEYS.hasMoreElements())
		{
			absDesc = (String) KEYS.nextElement();
			values = (ArrayList) hash.get(absDesc);
			procList(values,false);
			printOut("Got new measure for descriptor " + absDesc + " measures : " + values);
		}
	} // displayMeasures


	public static void
	main(String[] argv)
	{
		int times=0;
		String test = "false";
		SapWasMemoryTest cp = new SapWasMemoryTest(argv);
		cp.decryptPassword();
		boolean isDebug = Boolean.valueOf(cp.getValueForParam("debug")).booleanValue();
		cp.printOut("debug value is "+ isDebug);
		// Debug mode only prints values and never registers measures.
		if (isDebug == true)
		{
			cp.displayMeasures();
			cp.printOut("Keys : " + cp.keysList);
		}
		else
			cp.computeMeasures(new Hashtable());
	}
}

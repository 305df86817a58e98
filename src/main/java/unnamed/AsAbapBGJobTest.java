/*
 * Delegates background-job measurement to a helper chosen by the Jco_version parameter: a null
 * value or one starting with "2" selects the Jco2 helper, and one starting with "3" selects the
 * Jco3 helper. Every method repeats this check and forwards to that helper, and computeMeasures
 * copies the helper's results into addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsAbapBGJobTest extends GenericTest 
{

	AsAbapBGJobJco2Test jco2Support = null;
	AsAbapBGJobJco3Test jco3Support = null;
	private Hashtable measureHashtable = new Hashtable();
	String jcoVersion = null;

	public AsAbapBGJobTest(String args[]) 
	{
		super(args);
		jcoVersion = getValueForParam("Jco_version");
		if(jcoVersion != null && !jcoVersion.startsWith("2")){
			if(jcoVersion.startsWith("3")){
				jco3Support = new AsAbapBGJobJco3Test(args);	
			}
		}else{
			jco2Support = new AsAbapBGJobJco2Test(args);
		}
	}

		/**
		 * The helper's measure table replaces measureHashtable; each key is a measure type whose
		 * ArrayList value goes to addNewMeasure.
		 */
		@Override
		public void computeMeasures(Hashtable data)
		{
			if(jcoVersion != null && !jcoVersion.startsWith("2")){
				if(jcoVersion.startsWith("3")){
					jco3Support.computeMeasures(data);
					measureHashtable=jco3Support.getMeasureHashtable();
				}
			}else{
				jco2Support.computeMeasures(data);
				measureHashtable=jco2Support.getMeasureHashtable();
			}



				// Save the new metric values.
				Enumeration hashenum = measureHashtable.keys();
				while (hashenum != null && hashenum.hasMoreElements()) 
				{
					String type = (String) hashenum.nextElement();
					ArrayList DummyClassList = (ArrayList) measureHashtable.get(type);
					System.out.println("Info  :" + type+ "  Measure ArrayList  :" + DummyClassList);
					addNewMeasure(type, DummyClassList);
				}

		}
	
	public void printOut(String mess)
	{
		if(jcoVersion != null && !jcoVersion.startsWith("2")){
			if(jcoVersion.startsWith("3")){
				jco3Support.printOut(mess);
			}
		}else{
			jco2Support.printOut(mess);
		}
	}

	/**
	 * Returns the helper's own table object, not a copy, so changes on either side are shared; the
	 * two getters below do the same.
	 */
	public Hashtable getAbortedTbl()
	{
		Hashtable abortedTbl = null;
		if(jcoVersion != null && !jcoVersion.startsWith("2")){
			if(jcoVersion.startsWith("3")){
				abortedTbl = jco3Support.abortedDDTbl;
			}
		}else{
			abortedTbl = jco2Support.abortedDDTbl;
		}
		return abortedTbl;
	}
	
	public Hashtable getLongRunningTbl()
	{
		Hashtable longRunningTbl = null;
		if(jcoVersion != null && !jcoVersion.startsWith("2")){
			if(jcoVersion.startsWith("3")){
				longRunningTbl = jco3Support.longRunningDDTbl;
			}
		}else{
			longRunningTbl = jco2Support.longRunningDDTbl;
		}
		return longRunningTbl;
	}


	public Hashtable getNewVeryDelayedTbl()
	{
		Hashtable newVeryDelayedTbl = null;
		if(jcoVersion != null && !jcoVersion.startsWith("2")){
			if(jcoVersion.startsWith("3")){
				newVeryDelayedTbl = jco3Support.newVeryDelayedDDTbl;
			}
		}else{
			newVeryDelayedTbl = jco2Support.newVeryDelayedDDTbl;
		}
		return newVeryDelayedTbl;
	}


	/**
	 * Creates an instance only to read Jco_version, then passes the arguments to the matching
	 * helper's static main.
	 */
	public static void main(String[] args) 
	{
		AsAbapBGJobTest myObj = new AsAbapBGJobTest(args);
		if(myObj.jcoVersion != null && !myObj.jcoVersion.startsWith("2")){
			if(myObj.jcoVersion.startsWith("3")){
				AsAbapBGJobJco3Test.main(args);	
			}
		}else{
			AsAbapBGJobJco2Test.main(args);
		}
	}
}

/*
 * Runs a measurement through one of two helper tests chosen by the "Jco_version" parameter. No
 * value, or a value starting with "2", selects the version-2 helper, and a value starting with "3"
 * selects the version-3 helper. Any other value builds neither helper. Every later method repeats
 * the same prefix test, so each call reaches the helper that the constructor built.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsSysWorkTest extends GenericTest {

	AsSysWorkJco2Test jco2Support = null;
	AsSysWorkJco3Test jco3Support = null;
	/**
	 * Replaced by the helper's table on each compute run. If neither helper was built, it keeps
	 * its last contents, which are empty at first.
	 */
	private Hashtable measureHashtable = new Hashtable();
	String jcoVersion = null;
	String isSapcontrol=null;

	public AsSysWorkTest(String args[]) {
		super(args);
		jcoVersion = getValueForParam("Jco_version");

		if (jcoVersion == null || jcoVersion.startsWith("2")) {
			jco2Support = new AsSysWorkJco2Test(args);
		} else if (jcoVersion.startsWith("3")) {
			jco3Support = new AsSysWorkJco3Test(args);
		}

	}

	public void computeMeasures(Hashtable table) {
		debugComputeMeasures(true);
	}

	/**
	 * Computes through the helper using the inherited params and prints every name with its list.
	 * Each entry becomes a measure only when flag is true; computeMeasures passes true and ignores
	 * its own table.
	 */
	public void debugComputeMeasures(boolean flag) {

		if (jcoVersion == null || jcoVersion.startsWith("2")) {
			jco2Support.computeMeasures(params);
			measureHashtable = jco2Support.getMeasureHashtable();
		} else if (jcoVersion.startsWith("3")) {
			jco3Support.computeMeasures(params);
			measureHashtable = jco3Support.getMeasureHashtable();
		}

		ArrayList arraylist = null;
		for (Enumeration enumeration = measureHashtable.keys(); enumeration != null
				&& enumeration.hasMoreElements();) {
			String s = (String) enumeration.nextElement();
			arraylist = (ArrayList) measureHashtable.get(s);
			System.out.println("Info  :" + s + "  Measure ArrayList  :"
					+ arraylist);
			if (flag)
				addNewMeasure(s, arraylist);
		}

	}

	public Hashtable getExtMemDDTable() {
		if (jcoVersion == null || jcoVersion.startsWith("2")) {
			return jco2Support.extMemDDTbl;
		} else if (jcoVersion.startsWith("3")) {
			return jco3Support.extMemDDTbl;
		}
		return null;
	}

	public Hashtable getPrivMemDDTable() {
		if (jcoVersion == null || jcoVersion.startsWith("2")) {
			return jco2Support.privMemDDTbl;
		} else if (jcoVersion.startsWith("3")) {
			return jco3Support.privMemDDTbl;
		}
		return null;
	}

	public void freeTest() {
		if (jcoVersion == null || jcoVersion.startsWith("2")) {
			jco2Support.freeTest();
		} else if (jcoVersion.startsWith("3")) {
			jco3Support.freeTest();
		}

		
		
	}

	public static void main(String args[]) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				// Replaces the value after "-password" in place with its decrypted form before the
				// test reads the arguments. Only the first such flag is handled.
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}
		AsSysWorkTest sapSysworkTest = new AsSysWorkTest(args);

		if (sapSysworkTest.jcoVersion == null
				|| sapSysworkTest.jcoVersion.startsWith("2")) {
			AsSysWorkJco2Test.main(args);
		} else if (sapSysworkTest.jcoVersion.startsWith("3")) {
			AsSysWorkJco3Test.main(args);
		}

	}

}

/*
 * Reports the per-type work process counts as one measure row. The constructor picks one
 * collector: the sapcontrol-based AsAbapGetWpConfigTest when use_sapcontrol is true, otherwise the
 * JCo 2 or JCo 3 collector chosen by the Jco_version parameter. debugComputeMeasures repeats the
 * same tests to call collectMeasures on whichever collector was built, so the two sets of
 * conditions must stay alike.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class AsAbapWPCnfTest_cf extends GenericTest {

	AsAbapWPCnfJco2Test_cf jco2Support = null;
	AsAbapWPCnfJco3Test_cf jco3Support = null;
	AsAbapGetWpConfigTest sapcontrolWPTableTest = null;

	/**
	 * 12-hour clock with an AM/PM marker, used for printOut's timestamp.
	 */
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	public final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	String jcoVersion = null;
	String isSapcontrol = null;

	public AsAbapWPCnfTest_cf(String[] args) {
		super(args);
		setMeasureCount(7);

		// 1. read the jco version and the sapcontrol flag
		jcoVersion = getValueForParam("Jco_version");
		isSapcontrol = getValueForParam("use_sapcontrol");

		// 2. decide and load under sapcontrol, jco2 or jco3
		if (isSapcontrol != null && isSapcontrol.equalsIgnoreCase("true")) {
			sapcontrolWPTableTest = new AsAbapGetWpConfigTest(args);
		} else if (jcoVersion == null || jcoVersion.startsWith("2")) {
			jco2Support = new AsAbapWPCnfJco2Test_cf(args);
		} else if (jcoVersion.startsWith("3")) {
			jco3Support = new AsAbapWPCnfJco3Test_cf(args);
		}

	}

	@Override
	public void computeMeasures(Hashtable rangeInfo) {
		debugComputeMeasures(rangeInfo, true);
	}

	public void debugComputeMeasures(Hashtable rangeInfo, boolean addMeasures) {
		ArrayList wpTableMsr = new ArrayList();

		if (isSapcontrol != null && isSapcontrol.equalsIgnoreCase("true")) {
			wpTableMsr = sapcontrolWPTableTest.collectMeasures();
		} else if (jcoVersion == null || jcoVersion.startsWith("2")) {
			wpTableMsr = jco2Support.collectMeasures();
		} else if (jcoVersion.startsWith("3")) {
			System.out.println("Compute measure Calling 3 support ");
			wpTableMsr = jco3Support.collectMeasures();
		}

		// Every collector returns an empty list on failure, so this check is how failures end the
		// cycle without a measure.
		if (wpTableMsr == null || wpTableMsr.size() == 0) {
			printOut("No config information found for this measure period......returning.......");
			return;
		}

		printOut("final work process measureList is : " + wpTableMsr);
		
		if(addMeasures){
			addNewMeasure(wpTableMsr);
		}
	}


	public static void main(String[] args) {
		AsAbapWPCnfTest_cf wpConf = new AsAbapWPCnfTest_cf(args);
		wpConf.debugComputeMeasures(new Hashtable(),false);
	}
	
	public void printOut(String msg) {
		System.out.println(" >> " + reportingName + " : " + entity + ": [ " + mySDF.format(new Date()) + " ] : >> " + msg);
	}

}

/*
 * Chooses one of two delegate implementations from the Jco_version parameter and forwards data
 * fetching, drill-down lists, measure computation and logging to it. A missing value or one
 * starting with "2" selects ODataStatJco2Base, and one starting with "3" selects
 * ODataStatJco3Base. Any other value creates neither delegate, so computeMeasures and printOut do
 * nothing and the three getters return null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ODataStatBase extends GenericTest {
	
	ODataStatJco2Base base2 = null;
	ODataStatJco3Base base3 = null;
	boolean useJco2 = false;
	
	/**
	 * Static, so the metric names, dummy row and missing-value marker from the most recently built
	 * delegate are shared by every instance and subclass.
	 */
	protected static ArrayList finalMetricsList = null;
	protected static ArrayList taskTypesList = new ArrayList();
	protected static ArrayList dummyMeasuresList = new ArrayList();
	
	protected static Double NaDbl = null;
	
	String jcoVersion = null;
	
	public ODataStatBase(String[] Args)
	{
		super(Args);
		jcoVersion = getValueForParam("Jco_version");
		if(jcoVersion == null || jcoVersion.startsWith("2")){
			base2 = new ODataStatJco2Base(Args);
			// Subclasses read these statics as soon as super returns, for example to size their
			// measure rows.
			finalMetricsList = base2.finalMetricsList;
			dummyMeasuresList = base2.dummyMeasuresList;
			NaDbl = base2.NaDbl;
			
		}else if(jcoVersion.startsWith("3")){
			base3 =  new ODataStatJco3Base(Args);
			finalMetricsList = base3.finalMetricsList;
			dummyMeasuresList = base3.dummyMeasuresList;
			NaDbl = base3.NaDbl;
		}
	}

	@Override
	public void computeMeasures(Hashtable dummy)
	{
		if (jcoVersion == null || jcoVersion.startsWith("2")) {
			base2.computeMeasures(dummy);
		} else if (jcoVersion.startsWith("3")) {
			base3.computeMeasures(dummy);
		}
	}

	public void printOut(String string) {
		if (jcoVersion == null || jcoVersion.startsWith("2")) {
			base2.printOut(string); 
		} else if (jcoVersion.startsWith("3")) {
			base3.printOut(string);
		}
	}
	
	public ArrayList getUserDDLists(String ddkey, String dbName){
		if (jcoVersion == null || jcoVersion.startsWith("2")) {
			return base2.getUserDDLists(ddkey, dbName);
		} else if (jcoVersion.startsWith("3")) {
			return base3.getUserDDLists(ddkey, dbName);
		}
		return null;
	}
	
	public ArrayList getServDDLists(String ddkey, String dbName){
		if (jcoVersion == null || jcoVersion.startsWith("2")) {
			return base2.getServDDLists(ddkey, dbName);
		} else if (jcoVersion.startsWith("3")) {
			return base3.getServDDLists(ddkey, dbName);
		}
		return null;
	}
	
	public Hashtable getData(String mode){
		if (jcoVersion == null || jcoVersion.startsWith("2")) {
			return base2.getData(mode);
		} else if (jcoVersion.startsWith("3")) {
			return base3.getData(mode);
		}
		return null;
	}

	/**
	 * Decrypts the value after -password in place, then only builds the object, which creates the
	 * chosen delegate.
	 */
	public static void main(String a[])
	{
		for (int i = 0; i < a.length; i++)
		{
			if (a[i].equalsIgnoreCase("-password"))
			{
				a[i+1] = EgCrypt.decrypt(a[i+1]);
				break;
			}
		}
		System.currentTimeMillis();
		new ODataStatBase(a);
	}
}

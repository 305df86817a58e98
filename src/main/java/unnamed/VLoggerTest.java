/*
 * Reads two counters of the VLOGGER object through EgJNIUtil on each run and reports them together
 * as one value list. The native helper is created lazily in computeMeasures and released by
 * stopTest, which computeMeasures also calls when no values come back, so the next run creates a
 * fresh helper.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class VLoggerTest extends GenericTest
{	
	private static final String objectName = "VLOGGER";
	private static final String[] counterNames = {"AuditLog entry named-pipe total bytes",
	"Size of the Pending Audit Records to Database"};
	private EgJNIUtil util = null;
	private static double mBytes = 1024 * 1024;
	/** Creates a new instance of VLoggerTest */
	public VLoggerTest(String[] args)
	{
		super(args);
		setMeasureCount(2);
		isDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable h)
	{	double[] counterValue = null;
		if(util == null)
			util = new EgJNIUtil();
		counterValue = util.getCounterValue(objectName,counterNames);
		if(counterValue == null) {//no counter values available
			stopTest();//release native resources
			return;
		}
		ArrayList listValue = new ArrayList();
		// Only a positive first value is divided by 1024*1024, so 2097152 becomes 2.0; zero or a
		// negative value passes through unchanged.
		if(counterValue[0] > 0) {
			counterValue[0] = counterValue[0] / mBytes;
		}
		listValue.add(new Double(counterValue[0]));
		listValue.add(new Double(counterValue[1]));
		addNewMeasure(listValue);	
	}
	
	public void stopTest()
	{
		//release the native resources used by this test
		if(util != null) {
			util.stop();
			util = null;
		}
	}
}

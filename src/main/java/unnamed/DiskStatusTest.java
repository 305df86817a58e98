package unnamed;

import java.util.Hashtable;

/*
* Diskstatus is an element of the CMDBResource: measurable. It provides a 
* test cases for each operating system that reports hardware failures
* for disks.
*/

public class DiskStatusTest extends RunPrtdiag
{
	public DiskStatusTest(String[] aCommand)
	{
		super(aCommand);
		// One measure is recorded for this test, and the result is marked as dynamic information.
		this.setMeasureCount(1);
		isDynamicInfoTest = true;
	}

	/*
	 * Disk status test does not need any operation with original result
	 */
	@Override
	public void computeMeasures(Hashtable result)
	{
	}
}

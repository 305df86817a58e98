/*
 * Turns the channel table for the current reportingName into measures, one per key. collectMetrics
 * runs first, and then each entry's outgoing bandwidth is scaled. The scaled byte count is added
 * only when more than one measure is configured. There is no ddHash, so this class keeps no
 * detail-diagnosis data.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsIsIcaChnlTest extends CtxNsIsTestBase {
	/* Constructor */
	public CtxNsIsIcaChnlTest(String[] args) 	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	/* Measure computation method */
	public void computeMeasures(Hashtable hash)	{
		try {
			collectMetrics();
			Hashtable icaChannelHashtable = null;
			if (icaChannelHash != null && icaChannelHash.containsKey(reportingName))
				icaChannelHashtable = (Hashtable) icaChannelHash.get(reportingName);
			
			if (icaChannelHashtable == null || icaChannelHashtable.size() == 0)	{
				return;
			}
			
			Enumeration enumKeys = icaChannelHashtable.keys();
			while (enumKeys.hasMoreElements()) {
				String key = (String) enumKeys.nextElement();
				ArrayList icaChannelList = (ArrayList) icaChannelHashtable.get(key);
				// Indexes 0 to 2 are read. Shorter lists are skipped, and the loop continues with
				// the next key.
				if (icaChannelList == null || icaChannelList.size() < 3)
					continue;
				
				Double inBandwidthDouble = (Double) icaChannelList.get(0);
				Double outBandwidthDouble = (Double) icaChannelList.get(1);
				Double byteCountDouble = (Double) icaChannelList.get(2);
				
				// A missing value stays at -5.
				double inBandwidth = -5;
				double outBandwidth = -5;
				double byteCount = -5;
				
				if (inBandwidthDouble != null)
					inBandwidth = inBandwidthDouble.doubleValue();
				
				if (outBandwidthDouble != null) {
					outBandwidth = outBandwidthDouble.doubleValue();
					// Positive values are divided by 1000000, so 2500000 becomes 2.5. Zero and
					// negative values are unchanged.
					if (outBandwidth > 0) 
						outBandwidth = outBandwidth / 1000000;
				}
				
				if (byteCountDouble != null) {
					byteCount = byteCountDouble.doubleValue();
					// Positive values are divided by 1048576, so 2097152 becomes 2.
					if (byteCount > 0) 
						byteCount = byteCount / 1048576;
				}
								
				ArrayList dataList = new ArrayList();
				dataList.add(new Double(outBandwidth));
				
				// With a measureCount of 1, only outBandwidth is sent. Otherwise byteCount goes
				// second.
				if (measureCount > 1) 
					dataList.add(new Double(byteCount));
				
				addNewMeasure(key, dataList);
			}
			
		} catch (Exception e) {
			System.out.println("[CtxNsIsIcaChnlTest] Exception occured while calling the computeMeasures method " + e);
			logToErrorFile("ERROR", "CtxNsIsIcaChnlTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}

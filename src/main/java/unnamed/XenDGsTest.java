package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *  DESCRIPTION
 *  This class is for Gathering Desktop Group Information which includes Desktop group name and its Enabled/Disabled status.
 *
 *  FIELDS
 *  None
 *
 *  NOTES
 *  None
 *  
 */

public class XenDGsTest extends XenDDCTestBase
{
	public XenDGsTest(String args[])
	{
		super(args);
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable groupArgs)   
	{
		ArrayList dgLines = null;
		// Runs the script at most once per measure period across all tests for this reportingName;
		// otherwise it reuses the stored output.
		collectMetrics(); // refreshes the shared script output
		if(XenDDCTestBase.totalOutputHash != null && XenDDCTestBase.totalOutputHash.containsKey(reportingName+":"+"DesktopGroups")){
			dgLines = (ArrayList)XenDDCTestBase.totalOutputHash.get(reportingName+":"+"DesktopGroups");
		}
		if(dgLines == null || dgLines.size() == 0){
			return;
		}
		int size = dgLines.size();
		for(int i=0;i<size;i++){
			// The -5 default is always overwritten below, since every non-blank line becomes 1 or
			// 0.
			double newVal = -5; // unknown 
			String buffer = (String)dgLines.get(i);
			// A null entry would throw here, before the null check.
			buffer = buffer.trim();//clean up
			if(buffer != null && buffer.length() > 0){// check to ensure that dgLine has a line to be parsed...no errors and empty lines!
				String dgName = "";
				String accessName = "";
				String isEnabled = "";
				StringTokenizer dTokens = new StringTokenizer(buffer, ";");
				int total = dTokens.countTokens();
				if(total >= 3){// there will be three tokens
					dgName = dTokens.nextToken();
					dgName = dgName.trim();
					accessName = dTokens.nextToken();
					accessName = accessName.trim();
					isEnabled = dTokens.nextToken();
					isEnabled = isEnabled.trim();
				}
				// Lines with fewer than three fields keep an empty isEnabled and are reported as 0
				// under an empty name.
				if(isEnabled.equalsIgnoreCase("true")){
					newVal = 1;
				}else{
					newVal = 0;
				}
				ArrayList dgResults = new ArrayList();
				dgResults.add(new Double(newVal));
				addNewMeasure(dgName, dgResults);
			}
		}
	}

	public static void main(String[] args)
	{
		XenDGsTest tResult = new XenDGsTest(args);
		Hashtable ht = new Hashtable();
		tResult.computeMeasures(ht);
	}
}

package unnamed;

import java.util.ArrayList;

public class TibScanTest_DD extends EgTest_DD {
	boolean uploadStatus 				= false;

	public TibScanTest_DD(String ss) {
		super(ss);
	}

	public void Full_table_scans_dd(String s0,String s1,String s2,String s3,String s4,String s5,
                                  String s6,String s7,String s8,String s9,EgTest t)
	{
		// The cast assumes the test passed in is a TibScanTest, whose detail list from its last
		// run becomes one line each.
		ArrayList fullScanDDList=((TibScanTest)t).fullScanDDList;
		if(fullScanDDList==null || fullScanDDList.size() == 0)
		{
			return;
		}
		else
		{
			for (int i=0; i<fullScanDDList.size();i++)
			{
				String fullStr = (String)fullScanDDList.get(i);
				addLine(fullStr);
			}
			try
			{
				// s2 is not passed on to the upload, and any exception during upload is logged and
				// ends the call.
				uploadStatus = uploadResults(s0,s1,s3,s4,s5,s6,s7,s8,s9);
				if(!uploadStatus)
				{
					return;
				}
			}
			catch(Exception e)
			{
				logToErrorFile("Error: " + "TibScanTest_ex_DD", "Exception while uploading" + e.toString());
				e.printStackTrace();
				return;
			}
		}
	}

}

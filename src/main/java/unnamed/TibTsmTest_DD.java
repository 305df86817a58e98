/*
 * Copies the detail lines gathered by a TibTsmTest into this object's output, then uploads them.
 * Used_size_dd casts the passed test, adds each non-empty string from its tibTsmDDList through
 * addLine, and then calls uploadResults. An exception in the copy stage is logged, and the upload
 * still runs.
 */
package unnamed;

import java.util.ArrayList;

public class TibTsmTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	private TibTsmTest obj = null;
	/** Creates a new instance of TibTsmTest_DD */
	public TibTsmTest_DD(String host)
	{
		super(host);
	}

	public void Used_size_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj)
	{
		try
		{
			// A ClassCastException here is caught below; the method then goes on to the upload
			// step.
			this.obj = (TibTsmTest)obj;
			ArrayList blockmodegroup = this.obj.tibTsmDDList;
			// This return leaves the method entirely, so a null or empty list means uploadResults
			// is never called.
			if(blockmodegroup == null || blockmodegroup.size()<1)
				return;
			int size = blockmodegroup.size();
			for(int k=0; k<size; k++)
			{
				String obj1 = (String)blockmodegroup.get(k);
				if (obj1 != null && obj1.length()>0)
				{
					addLine(obj1);
				}
			}

		}
		catch (Exception ee)
		{
			logToErrorFile("Error", " TibTsmTest_DD "+ee.toString());
			ee.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
    }
    
}

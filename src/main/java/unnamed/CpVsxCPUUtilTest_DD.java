package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detail handler that writes the rows stored by CpVsxCPUUtilTest for one parent id, then uploads
 * them.
 */
public class CpVsxCPUUtilTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private CpVsxCPUUtilTest obj = null;

	public CpVsxCPUUtilTest_DD(String s)
	{
		super(s);
	}

	public void CPU_core_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest test)
	{
		try
		{
			obj = (CpVsxCPUUtilTest) test;
			Hashtable ddHash = obj.ddHash;
			String dataKey = "";

			// detail rows are keyed by the parent id without its leading "+"
			if(info.startsWith("+"))
			dataKey = info.substring(1, info.length());

			if(ddHash != null && ddHash.size() > 0)
			{
				// When info has no leading "+", dataKey stays empty and only a row list stored
				// under "" would be written.
				ArrayList list = (ArrayList ) ddHash.get(dataKey);
			 
				if(list != null && list.size() > 0)
				{
					 for(int i=0;i<list.size();i++)
					 {
						 this.addLine((String)list.get(i));
					 }
				}
			 }
		}catch(Exception ex)
		{
			this.logToErrorFile("Error"," CpVsxCPUUtilTest_DD "+ex.toString());
			ex.printStackTrace();
 
		}

		
		// Upload runs even when reading the rows failed, so a failure above still sends whatever
		// lines were added.
		try
		{
		 uploadStatus =  uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
		 if(uploadStatus == true)
		 {
		 }
		 
		}catch(Exception ex)
		{
			ex.printStackTrace();
			this.logToErrorFile("Error", "Exception while uploading");
		}


	}
}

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

	public void CPU_core_dd(String uid, String sessionId, String resId,
			String profileId, String sampleTime, String measureBy,
			String parentId, String subType, String category, String entName,
			EgTest test)
	{
		try
		{
			obj = (CpVsxCPUUtilTest) test;
			Hashtable ddHash = obj.ddHash;
			String dataKey = "";

			// detail rows are keyed by the parent id without its leading "+"
			if(parentId.startsWith("+"))
			dataKey = parentId.substring(1, parentId.length());

			if(ddHash != null && ddHash.size() > 0)
			{
				// When parentId has no leading "+", dataKey stays empty and only a row list stored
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
		 uploadStatus =  uploadResults(uid, sessionId, profileId,sampleTime, measureBy, parentId, subType, category, entName);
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

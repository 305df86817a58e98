/*
 * Builds detail rows for an OraObjTest result and uploads them. Each method reads parallel lists
 * held on the OraObjTest it is given and keeps the entries whose owner matches the owner taken
 * from info. It adds one fieldSep-joined line per match through addLine and then calls
 * uploadResults. The lists are read by the same index, so the owner, name, type and time lists
 * must stay the same length and order. uploadStatus holds the result of the latest upload.
 */
package unnamed;

public class OraObjTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	public OraObjTest_DD(String sName)
	{
		super(sName);
	}

	/**
	 * Emits one "name, type" row per invalid object whose owner matches info, then uploads.
	 * Nothing is uploaded when the test found no invalid objects.
	 */
	public void Invalid_objects_dd(String methodName,String measureName, String targetHost,String reportingName,
							String portNo,String siteName,String info,String msmtHost,String msmtTime , String state , EgTest egObj)
	{
		OraObjTest tObj 		= (OraObjTest) egObj;

		if(tObj.invalidOwner==null || tObj.invalidOwner.size()==0)
			return;

		// The owner is the part of info after the first info field separator, or the whole of
		// info when there is no separator.
		String owner 			= info;
		int index 				= info.indexOf(EgConfigInfo.infoFieldSeparator);
		if(index >= 0)
		{
			owner = info.substring(index+1,info.length());
		}

		for(int i=0;i<tObj.invalidOwner.size();i++)
		{
			String towner = (String) tObj.invalidOwner.get(i);
			// The owner match ignores case, so "scott" in info matches an owner stored as "SCOTT".
			if(towner.equalsIgnoreCase(owner))
			{
				String invalidName = (String)tObj.invalidName.get(i);
				String invalidType = (String)tObj.invalidType.get(i);
				this.addLine(invalidName + fieldSep + invalidType);
			}
		}

		// uploadResults is still called when no owner matched, with no lines added.
		try
		{
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,msmtTime , state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile( "Error" ,"Exception while uploading");
		}

	}

	/**
	 * Follows the same flow as Invalid_objects_dd over the modified-object lists, with the
	 * modification time as a third field. It returns without uploading when modOwner is null or
	 * empty.
	 */
	public void Modified_objects_dd(String methodName,String measureName, String targetHost,String reportingName,
							String portNo,String siteName,String info,String msmtHost,String msmtTime , String state , EgTest egObj)
	{
		OraObjTest tObj 		= (OraObjTest) egObj;

		if(tObj.modOwner==null || tObj.modOwner.size()==0)
			return;

		String owner 			= info;
		int index 				= info.indexOf(EgConfigInfo.infoFieldSeparator);
		if(index >= 0)
		{
			owner = info.substring(index+1,info.length());
		}

		for(int i=0;i<tObj.modOwner.size();i++)
		{
			String towner = (String) tObj.modOwner.get(i);
			if(towner.equalsIgnoreCase(owner))
			{
				String modName = (String)tObj.modName.get(i);
				String modType = (String)tObj.modType.get(i);
				String modTime = (String)tObj.modTime.get(i);
				this.addLine(modName + fieldSep + modType + fieldSep + modTime);
			}
		}

		try
		{
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,msmtTime , state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile( "Error" ,"Exception while uploading");
		}

	}

}

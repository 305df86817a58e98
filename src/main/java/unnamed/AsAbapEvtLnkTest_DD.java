/*
 * Uploads detail lines for the inactive and error linkage measures of AsAbapEvtLnkTest. Each
 * method casts the given test, reads the matching public list, adds each non-empty line and then
 * calls uploadResults. A null or empty list returns before the upload. An exception while adding
 * lines is logged and the upload still runs, and a false upload result is only printed.
 */
package unnamed;

import java.util.ArrayList;

public class AsAbapEvtLnkTest_DD extends EgTest_DD {
	/**
	 * Result of the most recent uploadResults call from either method.
	 */
	boolean uploadStatus=false;
	private AsAbapEvtLnkTest obj = null;
	/**
	 * Constructor for AsAbapEvtLnkTest_DD.
	 * @param type
	 */
	public AsAbapEvtLnkTest_DD(String type)
	{
		super(type);
	}

	public void totalInActiveLinkagaes_dd(
										String methodName,
										String measureName,
										String targetHost,
										String reportingName,
										String portNo,
										String siteName,
										String info,
										String msmtHost,
										String msmtTime,
										String state,
										EgTest arg10) 
	{
		try
			{
				obj = (AsAbapEvtLnkTest) arg10;			
				// The list is the test's own object, so it holds every line appended since the
				// test's last freeTest.
				ArrayList totalInactiveLinksList = obj.asAbapEvtLnkInActiveLinkageDDArrayList;
				// Returning here leaves the method, so no upload is made for this measure.
				if (totalInactiveLinksList==null || totalInactiveLinksList.isEmpty() || totalInactiveLinksList.size()<1)
					return;
				
				int totalInactiveLinksCount = totalInactiveLinksList.size();
				for(int i=0;i<totalInactiveLinksCount;++i)
				{
					String ddline = (String)totalInactiveLinksList.get(i);
					// Null or empty entries are skipped rather than added as blank lines.
					if(ddline != null && ddline.length()>0){
						addLine(ddline);
					}
						
				}
			
			}
		 catch (Exception ex) 
	     {
		 	System.out.println("ERROR : AsAbapEvtLnkTest_DD : Error adding dd line : " + ex.toString());
		    logToErrorFile("Error", this.getClass().getName() + " ERROR : AsAbapEvtLnkTest_DD : Error adding dd line : " + ex.toString());
			ex.printStackTrace();
	 	}					

		try
		{
			// targetHost is received but not passed on to the upload.
			uploadStatus=uploadResults(methodName, measureName, reportingName,portNo, siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus)
			{
				return;
			}
			else
			{
				System.out.println(this.getClass().getName()+" upload failed  :");
			}
		}catch (Exception e)
		{
			e.printStackTrace();
			String tmperr = this.getClass().getName() + "    Exception while uploading";
			logToErrorFile("Error",tmperr);
		}
	}

	/**
	 * Same steps as totalInActiveLinkagaes_dd for the error list, but each added line is also
	 * echoed to standard output.
	 */
	public void totalErrorLinkages_dd(
										String methodName,
										String measureName,
										String targetHost,
										String reportingName,
										String portNo,
										String siteName,
										String info,
										String msmtHost,
										String msmtTime,
										String state,
										EgTest arg10)
									
	{
		try
		{
			obj = (AsAbapEvtLnkTest) arg10;
			ArrayList totalErrorLinksList = obj.asAbapEvtLnkErrorLinkageDDArrayList;
			if (totalErrorLinksList==null || totalErrorLinksList.isEmpty() || totalErrorLinksList.size()<1)
			return;

			int totalErrorLinksCount = totalErrorLinksList.size();
			for(int i=0;i<totalErrorLinksCount;++i)
			{
				String ddline = (String)totalErrorLinksList.get(i);
				if(ddline != null && ddline.length()>0)
					{
						addLine(ddline);
						System.out.println(this.getClass().getName()+" Executed getLines  :"+ddline);
					}
			}
		}
		catch (Exception ex)
		{
			logToErrorFile("Error", this.getClass().getName() + " "+ex.toString());
			ex.printStackTrace();
		}
		
		try
		{
			// An exception here is printed and logged, not rethrown, so the caller sees a normal
			// return.
			uploadStatus=uploadResults(methodName, measureName, reportingName,portNo, siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus)
			{
				return;
			}
			else
			{
				System.out.println(this.getClass().getName()+" upload failed  :");
			}
		}catch (Exception e)
		{
			e.printStackTrace();
			String tmperr = this.getClass().getName() + "    Exception while uploading";
			logToErrorFile("Error",tmperr);
		}
	
	}
}

package unnamed;

import java.util.ArrayList;

/**
 * Builds one diagnosis line for a certificate from the ddHash filled by
 * CtxNsSslCertTest.computeMeasures.
 */
public class CtxNsSslCertTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	CtxNsSslCertTest sslCertObj=null;
	
	//Constructor - Creates the data dump object by taking the name
	public CtxNsSslCertTest_DD(String name)
	{
		super(name);
	}
	
	
	//Builds the detailed diagnosis lines for the certificate and uploads them using uploadResults
	public void Days_to_expire_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject)
	{
		try
		{	
			//Retrieve the data from the test and add the DD entries	
			sslCertObj=(CtxNsSslCertTest)testObject;
			
			//urlkey is ldu name and it contains ldu label as prefix,so we have to remove it
			String ldu = info.substring(1,info.length());
			
			// Clears earlier lines so a previous certificate's line is not uploaded again.
			clear(); // Ensures fresh matrix
			if(sslCertObj!=null){
				if(sslCertObj.ddHash!=null){
					if(sslCertObj.ddHash.containsKey(ldu)){
						ArrayList innerList=(ArrayList)sslCertObj.ddHash.get(ldu);
						if(innerList!=null && innerList.size()>=7){
							String sCer=(String)innerList.get(3);
							String sIssuer=(String)innerList.get(4);
							String sQualifiedDomain=(String)innerList.get(5);
							// Position 6 must be a Long here, while position 0 is read as an
							// Integer by the test.
							Long lDTE=(Long)innerList.get(6);
							String sDTE="-";
							if(lDTE!=null){
								sDTE=lDTE.toString();
							}
							// Columns are joined with fieldSep in the order certificate, issuer,
							// domain, days.
							String ddLine=sCer+fieldSep+sIssuer+fieldSep+sQualifiedDomain+fieldSep+sDTE;
							System.out.println("[CtxNsSslCertTest_DD] ddLine: "+ddLine);
							addLine(ddLine);
						}
					}
				}
	
			}
			
		}
		catch(Exception e)
		{
			logToErrorFile("Error", " CtxNsSslCertTest_DD "+e.toString());
			e.printStackTrace();			
		}
	
		// Upload is in a separate try so it runs even when building the line failed, possibly with
		// no lines.
		try
		{
			//Upload the data dump results
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}						
	}						
}

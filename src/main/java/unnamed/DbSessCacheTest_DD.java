/*
 * Turns the rows that a DbSessCacheTest left in ddCacheResults into detail lines and uploads them.
 * Each four-entry row is joined with fieldSep and passed to addLine, and uploadResults then sends
 * whatever lines were added.
 */
package unnamed;

import java.util.ArrayList;

public class DbSessCacheTest_DD extends EgTest_DD
{

    boolean uploadStatus = false;

    public DbSessCacheTest_DD(String pEgName)
    {
        super(pEgName);
    }


	public void Cache_hit_rate_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{

    	DbSessCacheTest mtest = (DbSessCacheTest)test;
        ArrayList temp=null;
        try
        {
			ArrayList measures=mtest.ddCacheResults;
            // With no rows the method returns before uploadResults, so no upload is made for this
            // run.
            if((measures==null) || (measures.size()==0) )
            {
                return;
            }

			StringBuffer ddLine=null;
			ArrayList rdtmList=null;
			Object temp1=null;
			Object temp2=null;
			Object temp3=null;
			for(int k=0; k<measures.size(); k++)
            {
	            ddLine=new StringBuffer();
                rdtmList =(ArrayList)measures.get(k);
		        if(rdtmList != null)
					{
		            	int len = rdtmList.size();
				// Rows of any other length are skipped without producing a line.
				if(len == 4)
                {
						for(int i=0; i<len; i++)
                    {
							Object objAtPos=rdtmList.get(i);
							// A null entry drops both its value and its separator, so [a, null, c,
							// d] yields a, c and d joined by two separators, and later fields
							// shift left.
							if(objAtPos!=null)
				        	{
								ddLine.append(objAtPos.toString());
		                	    if(i<len-1)
                        	    {
							        ddLine.append(fieldSep);
					        }
				       }
			       }
			    	System.out.println(	"sesscacheline dd:" +ddLine);
			    	if (ddLine != null)
			    	{
                
				                            addLine(ddLine.toString());
			    	}
					
				}
			}
		}

		uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		if(uploadStatus==true)
        {
        }
		else
			{
			}
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			System.out.println(exp.getMessage());
			logToErrorFile("Error","Exception while uploading");
		}
	}

}

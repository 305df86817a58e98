/*
 * Builds detail lines from the session rows a DbSessionsTest stored in ddResults and uploads them.
 * Each eight-entry row is joined with fieldSep into one line for addLine, then uploadResults sends
 * the collected lines.
 */
package unnamed;

import java.util.ArrayList;

public class DbSessionsTest_DD extends EgTest_DD
{

    boolean uploadStatus = false;

    public DbSessionsTest_DD(String pEgName)
    {
        super(pEgName);
    }

    public void Num_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
    {

        DbSessionsTest mtest = (DbSessionsTest)test;
        ArrayList temp=null;
        try
        {
            ArrayList measures=mtest.ddResults;
            // Empty or missing rows end the method before uploadResults, so no upload is made for
            // that run.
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
                    // Only rows of exactly eight entries, the length parseOutput builds, produce a
                    // line.
                    if(len == 8)
                    {
                        for(int i=0; i<len; i++)
                        {
                            Object objAtPos=rdtmList.get(i);
                            // A null entry, such as the date when a session had no start time, is
                            // left out along with its separator, so that line has seven fields and
                            // later values shift left.
                            if(objAtPos!=null)
                            {
                                ddLine.append(objAtPos.toString());
                                if(i<len-1)
                                {
                                    ddLine.append(fieldSep);
                                }
                            }
                        }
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
            // An exception inside the loop skips the upload for this run.
            exp.printStackTrace();
            System.out.println(exp.getMessage());
            logToErrorFile("Error","Exception while uploading");
        }
    }
}

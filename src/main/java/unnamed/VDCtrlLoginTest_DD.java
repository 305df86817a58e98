/*
 * Writes one detail line per session that VDCtrlLoginTest found logged out in its last poll, then
 * uploads the lines. It reads that test's parallel lists user, timeduration and starttime by
 * index, so it writes nothing unless all three are non-empty and the same length. Each
 * "domain#user#entry" key is split on "#", and the line joins the user, the lower-cased third
 * part, the start time and the minutes passed through round with 4, separated by fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class VDCtrlLoginTest_DD extends EgTest_DD
{
    boolean uploadStatus = false ;
    
    public VDCtrlLoginTest_DD(String s)
    {
        super(s);
    }
    
    public void Sessions_logging_out_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg)
    {
        // Nothing is written when info is "+".
        if (info.equalsIgnoreCase("+"))
            return ;

        VDCtrlLoginTest ccd      = (VDCtrlLoginTest) eg ;

        if(ccd.user == null || ccd.user.size() == 0 || ccd.timeduration == null || ccd.timeduration.size() == 0 || ccd.starttime == null || ccd.starttime.size() == 0)
            return ;

        if(ccd.timeduration.size() != ccd.user.size() || ccd.user.size() != ccd.starttime.size() )
            return ;


        ArrayList userlist  = ccd.user;
        int       itemCount = userlist.size();

        for (int i = 0 ; i < itemCount ; i++)
        {
            String  userKey  = "" ;
            Double  duration = null ;

            userKey    = (String)userlist.get(i);
            duration   = (Double)ccd.timeduration.get(i);


                String starttime = (String) ccd.starttime.get(i) ;

                if(duration == null)
                    continue ;

                StringTokenizer st = new StringTokenizer(userKey,"#");
                int count = st.countTokens();
                // Keys with fewer than three "#" parts are skipped; the domain part is read but
                // not written.
                if(count < 3)
                    continue ;

                String domainAdded = st.nextToken().trim();
                String userid = st.nextToken().trim();
                String type = st.nextToken().trim().toLowerCase();

                String sessDuration = round(duration,4);

                StringBuffer TempString = new StringBuffer(userid);
                TempString.append(fieldSep);
                TempString.append(type);
                TempString.append(fieldSep);
                TempString.append(starttime);
                TempString.append(fieldSep);
                TempString.append(sessDuration);

                String tempString = TempString.toString() ;
                addLine(tempString);
            }


            try
            {
                // A single upload after all lines are added; a thrown exception is only logged.
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
                if(uploadStatus)
                    return ;
            }
            catch (Exception e)
            {
                logToErrorFile("Error", "Exception while uploading");
            }
        }


}

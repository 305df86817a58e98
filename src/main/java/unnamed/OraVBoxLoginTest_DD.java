/*
 * Turns the closed sessions that OraVBoxLoginTest recorded into detailed-diagnosis lines and
 * uploads them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class OraVBoxLoginTest_DD
    extends EgTest_DD {

    boolean uploadStatus = false;

    public OraVBoxLoginTest_DD(String mainclass) {
        super(mainclass);
    }


    public
    void Sessions_logging_out_dd(String methodName,
                                 String measureName,
                                 String targetHost,
                                 String reportingName,
                                 String portNo,
                                 String siteName,
                                 String info,
                                 String msmtHost,
                                 String msmtTime,
                                 String state,EgTest testObject){

        // The test object must be an OraVBoxLoginTest, because its three public lists are read
        // directly.
        OraVBoxLoginTest test=(OraVBoxLoginTest)testObject;

        // The lists are read by a shared index, so nothing is written or uploaded unless all three
        // are non-empty and the same length.
        if(test.user==null||test.user.size()==0||test.timeduration==null
            ||test.timeduration.size()==0||test.starttime==null||test.starttime.size()==0
            ||test.timeduration.size()!=test.user.size()||test.user.size()!=test.starttime.size())
        {
            return;
        }
        ArrayList u_details=test.user;
        int user_size=u_details.size();
        for(int index=0;index<user_size;index++)
        {
            String userwithsys=(String)u_details.get(index);
            Double time_dd=(Double)test.timeduration.get(index);
            String startTime=(String)test.starttime.get(index);
            if(time_dd!=null )
            {
                // It splits the composite key on '#'. The first token is written as the user and
                // the second, lowercased, as the system. Keys with fewer than two tokens are
                // skipped.
                StringTokenizer str_user_sys=new StringTokenizer(userwithsys,"#");
                if(str_user_sys.countTokens()>=2)
                {
                    String s_user=str_user_sys.nextToken().trim();
                    String s_sys=str_user_sys.nextToken().trim().toLowerCase();
                    // The duration in minutes is rounded by round with 4 as its precision
                    // argument.
                    String duration=round(time_dd,4);
                    s_user=EgTest.getValidValue(s_user,128);
                    s_sys=EgTest.getValidValue(s_sys,128);
		    // Each line holds the user index, system, start time and duration, separated by
		    // fieldSep.
		    addLine(EgTest.getValidIndex(s_user) + fieldSep + s_sys + fieldSep +
                                startTime + fieldSep + duration);
                }
            }
        }

        try {

            // Uploads the lines added above; any exception is logged with a generic message and
            // not rethrown.
            uploadStatus = uploadResults(methodName,
                                         measureName,
                                         reportingName,
                                         portNo,
                                         siteName,
                                         info,
                                         msmtHost,
                                         msmtTime,
                                         state);
            if (uploadStatus == true) {
            }
        }
        catch (Exception ex) {
            logToErrorFile("Error", "Exception while uploading");
        }

    }

}

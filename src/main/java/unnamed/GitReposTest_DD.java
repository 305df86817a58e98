/*
 * Writes the commit rows that GitReposTest gathered for one repository as detail lines and then
 * uploads them. Commits_dd casts the passed test object, looks up its ddHashtable by the
 * repository name taken from info, and emits one fieldSep-joined line per commit in the stored
 * field order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class GitReposTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
    private GitReposTest obj = null;
    /**
     * Static, so every instance shares it and the most recently constructed one sets it.
     */
    public static String entity = "";

    public GitReposTest_DD(String e)
    {
        super(e);
        entity = e;
    }

    public void Commits_dd(String methodName,String measureName,String targetHost,String reportingName, String portNo,String siteName, String info,
                                         String msmtHost,String msmtTime,String state,EgTest inObj)
    {
        try
        {
            obj = (GitReposTest)inObj;

            Hashtable ddHashtable = obj.ddHashtable;
            // An empty or null table returns before the upload step, so nothing is uploaded in
            // that case.
            if(ddHashtable == null || ddHashtable.size() == 0) return;

            String repo = "";
            // Only an info value beginning with "+" yields a name; otherwise the key is "", no
            // lines are added, and the upload still runs.
            if(info.startsWith("+")) repo = info.substring(1,info.length());
            ArrayList commitsList_al = (ArrayList)ddHashtable.get(repo);
            if(commitsList_al != null)
            {
                int iSize = commitsList_al.size();
                for(int iCount = 0; iCount < iSize; iCount++)
                {
                    ArrayList commits_al = (ArrayList)commitsList_al.get(iCount);
                    // Positions 0 to 7 follow the order in which getTotalNoOfCommitsDD adds the
                    // fields.
                    if(commits_al != null && commits_al.size() != 0)
                    {
                        String authorName = (String) commits_al.get(0);
                        String authorEmailId = (String) commits_al.get(1);
                        String committerName = (String) commits_al.get(2);
                        String committerEmailId = (String) commits_al.get(3);
                        String commitTime = (String) commits_al.get(4);
                        String message = (String) commits_al.get(5);
                        Boolean verified = (Boolean) commits_al.get(6);
                        String reason = (String) commits_al.get(7);
                        addLine(authorName + fieldSep + authorEmailId + fieldSep + committerName + fieldSep + committerEmailId + fieldSep + commitTime+ fieldSep + message+ fieldSep + verified+ fieldSep + reason);
                    }
                }
            }
        }
        catch(Exception exp)
        {
            exp.printStackTrace();
            String msg = EgInstallInfo.getStackTraceAsString(exp);
            logToErrorFile("ERROR", entity, msg);
        }

        //upload
        try
        {
            // Runs even when the line-building step failed, uploading whatever lines were added.
            uploadStatus = uploadResults(methodName,measureName,reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus)
            {
            }
        }
        catch(Exception exp)
        {
            exp.printStackTrace();
            logToErrorFile("Error",entity,"Exception while uploading");
        }
    }

    //commits_dd Over
}

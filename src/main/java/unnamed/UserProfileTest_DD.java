/*
 * Builds detailed diagnosis for the large-file measure. It takes the user's "path#bytes" list that
 * UserProfileTest left in ddHash and orders it largest first. Each entry becomes a line with the
 * path and the size in KB, and the lines are then uploaded. Because the list is read straight from
 * the test object, computeMeasures must have run for that user first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

public class UserProfileTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
    
    public UserProfileTest_DD(String testName)
    {
        super(testName);
    }
    
    public void Num_large_files_dd(String methodName, String measureName, String targetHost, String reportingName,
                                   String portNo, String siteName, String info, String msmtHost,
                                   String msmtTime, String state, EgTest test)
    {
        UserProfileTest uPrfTest = (UserProfileTest)test;
        // the descriptor carries a leading character that is not part of the user name
        String userStr = info.substring(1,info.length());
        clear();
        Vector ddVect = (Vector)uPrfTest.ddHash.get(userStr);
        if (ddVect == null || ddVect.size() == 0)
            return;
        String[] dirArr = new String[ddVect.size()];
        for (int i = 0; i < dirArr.length; i++)
            dirArr[i] = (String)ddVect.get(i);
        String[] sortedDirs = sort(dirArr);
        ArrayList ddList = new ArrayList();
        if(sortedDirs != null && sortedDirs.length >0)
        {
            for(int i = 0; i < sortedDirs.length; i++)
                ddList.add(sortedDirs[i]);
        }
        int ddSize = ddList.size();
        if (ddSize == 0)
            return;
        StringBuffer ddLine;
        String history;
        // Each entry is split on "#": the path, then the byte count in KB rounded to two places.
        // "c:/x.iso#3145728" gives "c:/x.iso", a field separator and 3072.0; an unparseable size
        // stays at -5.0.
        for (int i = 0; i < ddSize; i++)
        {
            history = (String)ddList.get(i);
            StringTokenizer stk = new StringTokenizer(history, "#");
            ddLine = new StringBuffer();
            String tstr = "";
            tstr = stk.nextToken();
            ddLine.append(tstr);
            ddLine.append(fieldSep);
            double size = -5.0D;
            tstr = stk.nextToken();
            try
            {
                size = Double.parseDouble(tstr);
                size = size/1024.0D;
            }catch(Exception e){}            
            ddLine.append(round(size,2));
            addLine(ddLine.toString());
        }
        // Upload exceptions are logged and not rethrown; a false status just ends the method.
        try
        {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (!uploadStatus)
                return;
        }
        catch(Exception _ex)
        {
            logToErrorFile("Error", "Exception while uploading");
        }
        return;
    }
    /**
     * Sorts a copy by the numeric size after "#", largest first. Each element is compared with
     * every earlier one and swapped when larger, so ["a#1","b#2","c#3"] becomes
     * ["c#3","b#2","a#1"]. A pair with an unparseable size is left unswapped.
     */
    public String[] sort(String allDirs[])
    {
        String arr[] = new String[allDirs.length];
        for(int i = 0; i < arr.length; i++)
            arr[i] = allDirs[i];
        String str = "";
        String str1 = "";
        for(int i = 0; i < arr.length; i++)
        {
            for(int j = 0; j < i; j++)
            {
                str = arr[i];
                str1 = arr[j];
                double dbVal = -2D;
                double dbVal1 = -2D;
                String tokens = (String)myTokenizer(str, "#").get(1);
                try
                {
                    dbVal = Double.parseDouble(tokens);
                }
                catch(Exception exception) { continue; }
                tokens = (String)myTokenizer(str1, "#").get(1);
                try
                {
                    dbVal1 = Double.parseDouble(tokens);
                }
                catch(Exception exception1) { continue; }
                if(dbVal > dbVal1)
                {
                    str1 = arr[i];
                    arr[i] = arr[j];
                    arr[j] = str1;
                }
            }
            
        }
        
        return arr;
    }
    
    /**
     * Unlike StringTokenizer, keeps empty fields and trims each one: "a##b" gives ["a","","b"]. A
     * null or empty string gives an empty list.
     */
    private ArrayList myTokenizer(String strg, String delim)
    {
        if(strg == null || strg.length() == 0)
        {
            return new ArrayList();
        }
        else
        {
            ArrayList vals = new ArrayList();
            String tmpStr = null;
            int inc = 0;
            int index = strg.indexOf(delim);
            while(index >= 0)
            {
                tmpStr = strg.substring(inc, index).trim();
                vals.add(tmpStr);
                inc = index + delim.length();
                index = strg.indexOf(delim, inc);
            }
            
            tmpStr = strg.substring(inc).trim();
            vals.add(tmpStr);
            return vals;
        }
    }    
}

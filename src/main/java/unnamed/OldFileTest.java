/*
 * Counts, for each configured directory, the files it holds and how many of them were last
 * modified at least a maximum age ago, and records each such old file's path and modification time
 * for drill-down. The constructor turns the targetDirs, maxAge, recursive and fileType parameters
 * into per-directory age limits and filename-suffix filters. computeMeasures then walks each
 * directory through checkDirectory and reports two values per directory. The counters,
 * seenAfterTime and fileNotUpdatedHash are instance fields that computeMeasures resets before each
 * directory, so directories are handled strictly one after another in its loop.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Collects information on files that do not change at all for at least a specified amount of time(minutes).
 * The default results specifies the total number of files for which lastseentime
 * is not updated in the last (seenAfterTime) mins
 */

public class OldFileTest extends GenericTest
{

    String dirs[] = null;
    boolean recurse = false;
    // time different in milli secs.
    // 1 hour 1 * 3600 * 1000 milli secs
    // 30 mins 1 * 1800 * 1000 milli secs
    long seenAfterTime = 1800 * 1000;
    /**
     * Per-directory counters, reset in computeMeasures and incremented in checkDirectory.
     */
    long numFiles = 0;
    long expiredFiles = 0;
    /**
     * The value "ALL" turns off suffix filtering entirely.
     */
    String fileType = "";
    /*Hashtable is used to store
    * filePath as a key and
    * maxage time as value
    */
    private Hashtable filePathWithTimeHash = new Hashtable();
    /**
     * Holds the data for the drill down.
     */
    public Hashtable ddHash = new Hashtable();
    /**
     * Maps the path of each old file to its last-modified time in milliseconds; a new map is made
     * for each directory and handed to ddHash.
     */
    private Hashtable fileNotUpdatedHash = null;
    /**
     * Suffixes that apply to any directory without its own entry in dirsLevelFileTypeHash.
     */
    private ArrayList commonFileTypeList = new ArrayList();
    /**
     * Keys are directory strings as written before '@' in fileType. They are matched against
     * dir.getPath() of the directory being listed, so a list covers only files directly inside
     * that exact path, not its subdirectories.
     */
    private Hashtable dirsLevelFileTypeHash = new Hashtable();

    public OldFileTest(String argString[])
    {
        super(argString);
        // Two measures per directory, matching the two values added in computeMeasures.
        setMeasureCount(2);
        filePathWithTimeHash = new Hashtable();

        String dirpaths= getValueForParam("targetDirs");
        if(dirpaths==null){
            dirpaths="";
        }
        String nival = getValueForParam("maxAge");
        if (nival != null)
        {
            try
            {
                // Minutes to milliseconds, e.g. "45" becomes 2,700,000. A non-numeric value leaves
                // the 30-minute default of 1,800,000.
                seenAfterTime = Integer.parseInt(nival);
                seenAfterTime *= 60 * 1000;
            }
            catch (Exception ex)
            {
            }
        }
        // Each token is either "path" or "path@minutes".
        StringTokenizer ss=new StringTokenizer(dirpaths, argsSeparator);
        dirs = new String[ss.countTokens()];
        for (int i = 0; i < dirs.length; i++)
        {
            // examples are
            // c:\@10 or  c:\
            String singleParam = ss.nextToken();
            // Starts from the global limit, so entries with no suffix or an unparsable one get
            // maxAge.
            long tempSeenAfterTime = seenAfterTime;
            /*In filePath we are splitting using '@' char
             * Dir path and minutes inputting the filePathWithTimeHash*/
            if (singleParam.indexOf("@") > -1)
            {
                // For "c:\logs@10" the path is "c:\logs" and the limit is 10 * 60,000 = 600,000
                // ms. Only this form has its path trimmed.
                int index = singleParam.indexOf('@');
                String parsedTime = singleParam.substring(index+1);
                singleParam = singleParam.substring(0,index).trim();
                //Minutes converted to milliseconds
                try{
                    tempSeenAfterTime = Long.parseLong(parsedTime);
                    tempSeenAfterTime = tempSeenAfterTime * 1000 * 60;

                }
                catch (Exception ex)
               {
                   tempSeenAfterTime = seenAfterTime;
               }
                // If the same path appears twice, the later limit replaces the earlier one, and
                // both entries in dirs use it.
                filePathWithTimeHash.put(singleParam,new Long(tempSeenAfterTime));
                    
            }
            else
            {                    
                filePathWithTimeHash.put(singleParam,new Long(tempSeenAfterTime));
            }
            dirs[i] = singleParam;
        }

        nival = getValueForParam("recursive");
        // Recursion is on unless the parameter is present with a value other than "true" or "yes"
        // (any case).
        if ((nival != null) && (!nival.equalsIgnoreCase("true") && !nival.equalsIgnoreCase("yes")))
        {

            recurse = false;
        }
        else
        {
            recurse = true;
        }
        fileType = this.getValueForParam("fileType");
        if (fileType == null || fileType.equalsIgnoreCase("ALL"))
        {fileType = "ALL";}
        else
        {
            /*Creating Seperate ArrayList do avoid the overhead in the compute method
             * Just to check the aggaint when fileType is All not requred to check for the specified fileType
             * */
            StringTokenizer st = new StringTokenizer(fileType, argsSeparator);
            // Plain tokens such as ".txt" go to the common list; tokens such as "dir@.txt:.pas" go
            // to that directory's own list.
            int size = st.countTokens();
            for (int i = 0; i < size; i++)
            {
                String fileTypes = st.nextToken().trim();
                
                if(fileTypes.length()==0){
                    continue;
                }
                // For Common File Type..
                //Format like .txt
                int indexof = fileTypes.indexOf("@");
                if(indexof<0){
                    commonFileTypeList.add(fileTypes);
                }
                else{
                    //Format like dirPaths@.txt:.pas
                    // (dirPath@.txt:.pas)

                    String dirPath=fileTypes.substring(0,indexof);
                    String typeString=fileTypes.substring(indexof+1);
                    // Tokens with nothing before or after '@' are ignored.
                    if(dirPath==null || typeString==null || dirPath.trim().length()==0 || typeString.trim().length()==0){
                        continue;
                    }
                    // Repeated tokens for the same directory add to one shared list.
                    ArrayList dirFilteTypes = (ArrayList) dirsLevelFileTypeHash.get(dirPath);
                    if(dirFilteTypes==null){
                        dirFilteTypes = new ArrayList();
                    }
                    
                    if(typeString.indexOf(":")<0){
                       dirFilteTypes.add(typeString);
                    }
                    else
                    {
                        // ".txt:.pas" yields [".txt", ".pas"]; empty pieces between colons are
                        // skipped.
                        StringTokenizer sst=new StringTokenizer(typeString,":");
                        int typeCount=sst.countTokens();
                        for (int j = 0; j < typeCount; j++) {
                            String tt = sst.nextToken().trim();
                            if(tt.length()==0){
                                continue;
                            }
                            dirFilteTypes.add(tt);
                        }
                    }
                    dirsLevelFileTypeHash.put(dirPath,dirFilteTypes);
                }
            }
        }
    }

    /**
     *	Clears the drill down data.
     */
    public void freeTest()
    {
        this.ddHash = new Hashtable();
    }

    public void computeMeasures(Hashtable measureValues)
    {
        // reset values.
        this.ddHash = new Hashtable();

        if (dirs == null || dirs.length == 0)
        {
            // nothing to measure.
            return;
        }

        for (int r = 0; r < dirs.length; r++)
        {
            numFiles = 0;
            expiredFiles = 0;
            fileNotUpdatedHash = new Hashtable();
            
            // The constructor put every entry of dirs into filePathWithTimeHash, so this lookup
            // never returns null.
            seenAfterTime = ((Long) filePathWithTimeHash.get(dirs[r])).longValue();
            // parentLevel is true only for this top call, so only the top directory re-reads its
            // limit.
            checkDirectory(new File(dirs[r]), recurse,true);
            ArrayList l = new ArrayList();
            l.add(new Double(numFiles));
            l.add(new Double(expiredFiles));
            // A directory with no old files still gets an empty map here.
            this.ddHash.put(dirs[r], fileNotUpdatedHash);
            addNewMeasure(dirs[r], l);
        }
    }

    private void checkDirectory(File dir, boolean recurse,boolean parentLevel)
    {
        File dirlist[] = null;
        // Taken once per listing, so all files in one directory are aged against the same instant.
        long currtime = System.currentTimeMillis();
        dirlist = dir.listFiles();

        // listFiles gives null when the path is not a readable directory. A missing or empty
        // directory therefore reports 0 and 0.
        if (dirlist == null || dirlist.length == 0)
        {
            // not even a files - a deadl dir.
            return;
        }
        // File normalizes its path, so this lookup can miss when the configured string differs,
        // e.g. by a trailing separator; the limit set in computeMeasures then stays.
        // Subdirectories inherit it.
        if(parentLevel){
            Long sec = (Long) filePathWithTimeHash.get(dir.getPath());
            if(sec!=null){
                seenAfterTime=sec.longValue();
            }
        }

        List l = Arrays.asList(dirlist);
        Iterator it = l.iterator();

        while (it.hasNext())
        {
            File dirEntry = (File) it.next();
            if (dirEntry.isFile())
            {
                if (!fileType.equals("ALL"))
                {
                    /*
                     * Checkf For Type if it is not match
                     * then CONTINUE
                     */
                    
                    boolean reqF = true;
                    // A directory's own list takes precedence over the common list. With neither,
                    // reqF stays true and the file is counted.
                    ArrayList aList = (ArrayList) dirsLevelFileTypeHash.get(dir.getPath());
                    if(aList!=null && aList.size()>0){
                        reqF = isRequiredFileType(aList,dirEntry.getName());
                    }
                    else if (commonFileTypeList.size() > 0)
                    {
                        reqF = isRequiredFileType(commonFileTypeList, dirEntry.getName());
                    }
                    
                    if (!reqF)
                    {
                        continue;

                    }
                }
                numFiles++;
                // With a 600,000 ms limit, a file modified 700,000 ms before currtime is old.
                // lastModified returns 0 for a file that vanished, so such a file counts as old.
                if ((currtime - dirEntry.lastModified() >= seenAfterTime))
                {
                    expiredFiles++;
                    fileNotUpdatedHash.put(dirEntry.getPath(), new Long(dirEntry.lastModified()));
                }
                
            }
            else
            {
                if (recurse)
                {
                    // false keeps the inherited limit for nested directories.
                    checkDirectory(dirEntry, recurse,false);
                }
            }
        }

    }

    
    /**
     * Case-sensitive suffix match; ".TXT" does not match ".txt". Returns true on the first
     * matching suffix and false for an empty list.
     */
    private boolean isRequiredFileType(ArrayList aList,String fileName){
        boolean status = false;
        if(aList == null || aList.size()==0){
            return status;
        }
        
         try
        {
            int size = aList.size();
            for (int k = 0; k < size; k++)
            {
                if (fileName.endsWith((String) aList.get(k)))
                {
                    status = true;
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            
        }
        
        
        return status;
        
    }
    
}

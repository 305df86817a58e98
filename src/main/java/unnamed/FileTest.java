/*
 * Monitors groups of files whose names match patterns under given root directories. On each call
 * it reports two numbers per group: how many files currently match, and how many of those are new
 * or have a newer modification time than at the previous call. Configuration is parsed once into
 * userPathFileName. Then, for each group, findFile fills the shared data table with file to
 * lastModified entries, and computeCoreCount compares data with that group's snapshot in prevData,
 * saves a copy of data as the new snapshot, and clears data.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

class FileTest extends GenericTest{
         /**
          * Read from the "recursive" group value and decides whether findFile descends into
          * subdirectories.
          */
         Boolean recursive;
         /**
          * Stays null until a "path" value is found, so the configuration is parsed only once.
          */
         String path;
         /**
          * Maps each group name to a Vector holding its pattern at index 0 and its root directory
          * at index 1.
          */
         Hashtable userPathFileName;
         /**
          * prevData maps group name to the file-to-lastModified table saved at the previous call;
          * data is scratch space for the current scan.
          */
         Hashtable prevData,data;

        public  FileTest(String[] args) { 
            
			super(args);
		try{
			setMeasureCount(2);
                        
                        userPathFileName = new Hashtable();
			prevData = new Hashtable();
                        data =  new Hashtable();
		}
		catch(Exception e)
		{ 
                    System.out.println("Error in the constructor");
		}
                
	}

    public void computeMeasures(Hashtable groups) {
        try{
            ArrayList measures=new ArrayList();
            if (path==null){
               path = (String)groups.get("path");
               recursive = new Boolean((String)groups.get("recursive"));
            
               if (path!=null && recursive!=null){
                   // Backslashes become forward slashes before splitting, because ':', '@' and '|'
                   // separate fields.
                   path=findAndReplaceString(path,"\\","/");
                   // The path value is read as repeated triples of name, pattern and root
                   // directory. For example, "app@core*@/var/tmp" gives name "app", pattern
                   // "core*" and root "/var/tmp".
                   StringTokenizer st = new StringTokenizer(path, ":@|");
                   while(st.hasMoreTokens()){
                       Vector sroot = new Vector();
                       String onerow = st.nextToken();
                       sroot.add(st.nextToken());
                       sroot.add(st.nextToken());
                       userPathFileName.put(onerow,sroot);
                   }
               }
               else{
                   // Without a path value a single -1,-1 measure is reported. Because path stays
                   // null, parsing is tried again on the next call.
                   measures.add(new Double(-1));
                   measures.add(new Double(-1));
                   addNewMeasure(measures);
                   return;
               }
            }
            
            for(Enumeration keys = userPathFileName.keys();keys.hasMoreElements();){
                    String name = (String) keys.nextElement();
                    Vector sroot = (Vector)userPathFileName.get(name);
                    String pattern = (String)sroot.get(0);
                    int d =  findFile((String) sroot.get(1),pattern);       // This will search for files and returns if it its found
                    // An empty or unreadable root directory reports 0 files and 0 changes for that
                    // group.
                    if (d != 0){
                            measures = computeCoreCount(name);
                            if(measures!=null && measures.size()!=0){
                                addNewMeasure(name,measures);
                            }else{
                                 measures.add(new Double(0));
                                 measures.add(new Double(0));
                                 addNewMeasure(name,measures);
                            }
                    }else{
                          measures=new ArrayList();
                          measures.add(new Double(0));
                          measures.add(new Double(0));
                          addNewMeasure(name,measures);
                    }    
            }

        } catch(Exception e){
            System.out.println("Err in Compute measures"+e.toString());
        }
    }

    /**
     * Returns 1 if rootDir lists at least one entry and 0 otherwise. Matching plain files are
     * added to data with their lastModified time.
     */
    public int findFile( String rootDir , String fileName ) {
        
        File dir = new File(rootDir);
        File[] files = dir.listFiles();
        if(files!=null && files.length!=0){
                if (!(recursive)){
                        // In non-recursive mode data is replaced with a new table before the scan.
                        data = new Hashtable();
                        for (int i = 0; i < files.length; i++) {
                                if (files[i].isDirectory()){
                                        // directories are skipped
                                }
                                else {
                                    try{
                                           String s = files[i].toString();
                                           int toBeChecked = isValidFileName(s,fileName);
                                           if ( toBeChecked==1){
                                               File f = new File(s);
                                               long ls = f.lastModified();
                                               data.put(s,new Long(ls));
                                           }

                                    }catch(Exception e){ setErrorMessage("Err while parsing the log file"); }
                                }

                        }
                }
                else{
                        for (int i = 0; i < files.length; i++) {
                                if (files[i].isDirectory()){
                                                // Recursive calls add to the same data table, so
                                                // matches from all subdirectories are gathered under
                                                // one group.
                                                findFile( files[i].toString() ,  fileName);
                                }
                                else {
                                          String s = files[i].toString();
                                          int toBeChecked = isValidFileName(s,fileName);
                                          if ( toBeChecked==1){
                                              File f = new File(s);
                                              long ls = f.lastModified();
                                              data.put(s,new Long(ls));
                                          }
                                }

                        }
                }
                return 1;
       }
       else return 0;
    } 

    /**
     * Returns [matching file count, new or modified count]. When the group has no earlier
     * snapshot, both values are the current count. For example, an earlier snapshot {a:100, b:200}
     * and current data {a:100, b:250, c:50} give [3, 2]: b is newer and c is new. Deleted files
     * are not counted.
     */
    public ArrayList computeCoreCount(String name) {

        Enumeration newdata;

        Object oldObj = null;
        ArrayList al;

        if(prevData != null && !prevData.isEmpty()){

                if(prevData.containsKey(name)){
                        int modCount=0;
                        al = new ArrayList();
                    Hashtable dataHT = new Hashtable();
                    Hashtable oldDataHT=(Hashtable)prevData.get(name);
                    // counts files that are new or modified since the previous run
                    for(newdata = data.keys();newdata.hasMoreElements();){
                               String str = (String) newdata.nextElement();
                               if(!oldDataHT.containsKey(str)){
                                   modCount++;
                               }
                               else{
                                  long oldDate = ((Long) oldDataHT.get(str)).longValue();
                                  long newDate = ((Long) data.get(str)).longValue();
                                  if ( newDate > oldDate){
                                      modCount++;
                                  }
                               }
                      }

                        al.add(new Double(data.size()));
                        al.add(new Double(modCount));
                        // A copy is stored so that clearing data does not empty the saved
                        // snapshot.
                        prevData.put(name ,new Hashtable(data));
                        data.clear();
                        return al;
                }
                else{
                       al = new ArrayList();
                       al.add(new Double(data.size()));
                       al.add(new Double(data.size()));
                       prevData.put(name ,new Hashtable(data));
                       data.clear();
                       return al;
                }

        }else{
               al = new ArrayList();
               al.add(new Double(data.size()));
               al.add(new Double(data.size()));
               prevData.put(name ,new Hashtable(data));
               data.clear();
               return al;
        }
    }

    /**
     * Splits the pattern on '*' and requires every piece to occur in the path, each later piece at
     * a greater first-occurrence index. For example, "core*.log" against "/var/core.1.log" finds
     * "core" at 5 and ".log" at 11, so it returns 1, while "*.log*core" fails because "core" comes
     * before ".log". A pattern with no pieces returns 1.
     */
    public int isValidFileName(String path,String pattern){
        int flag=0,flag1=0;
        StringTokenizer st = new StringTokenizer(pattern,"*");
        int length = st.countTokens();
        int i = 0;
        int ind1=0;
        for (i=0;i<length;i++){String str = st.nextToken();
            if(path.indexOf(str)>=0){
                    int ind = path.indexOf(str);
                    if ( ind1 == 0 ) { ind1=ind; }
                    else if (ind>ind1){
                        ind1=ind;
                    }
                    else{
                        flag=1;
                    }
            }
            else{
                    flag=1;
                    break;
            }
        }
        if(flag==0){
                return 1;
        }
        return 0;
    }

    /**
     * Replaces every occurrence of toSrc, working left to right. For example, "C:\a\b" with "\\"
     * replaced by "/" gives "C:/a/b".
     */
    public String findAndReplaceString(String str,String toSrc, String toRep) {
        int i;
        StringBuffer result = new StringBuffer();
        while ((i = str.indexOf(toSrc)) > - 1) {
            result.append(str.substring(0, i) + toRep);
            str = str.substring(i + toSrc.length(), str.length());
        }
        if (str.length() > 0) {
            result.append(str);
        }
        return result.toString();
    }

}

/*
 * Counts the files in the configured directory whose names begin with "log." and are exactly 14
 * characters long, and sums their sizes. It reports two measures, the file count and the total
 * size in megabytes, and reports nothing if the path is missing or is not a directory.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class IMSDbLogFileTest extends GenericTest{
  private String s_mboxlistPath=" ";

  public IMSDbLogFileTest(String[] params){
    super(params);
    setMeasureCount(2);
    s_mboxlistPath=getValueForParam("mboxlistPath");
  }
  public void computeMeasures(Hashtable hash){
    try{
      File mbfile=new File(s_mboxlistPath);
      if(!mbfile.exists()){
        System.out.println(s_mboxlistPath +"  : directory does not exist...");
        return;
      }
      if(!mbfile.isDirectory()){
        System.out.println(s_mboxlistPath + "  : is not a Directory...");
        return;
      }
      File list[]=mbfile.listFiles();
      int count=0;
      double size=0.0;
      for(int i=0;i<list.length;i++){
        String name=list[i].getName();
        if(name.indexOf("log.")==0){
          if(name.length()==14){
            // Bytes are divided by 1048576, so a 2097152-byte file adds 2.0 to the size.
            double size1=list[i].length()/(1024.0*1024.0);
            count+=1;
            size+=size1;
          }
        }
      }
      ArrayList al=new ArrayList();
      al.add(new Double(count));
      al.add(new Double(size));

      System.out.println(al);
      addNewMeasure(al);
      return;

    }
    catch(Exception ex){
      ex.printStackTrace();

    }

  }


}

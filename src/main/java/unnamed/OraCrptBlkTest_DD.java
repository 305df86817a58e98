/*
 * Uploads the per-file corrupt block detail lines collected by OraCrptBlkTest. The hook reads the
 * test's ht_DD, picks the list for the file named in the measure, adds each line and uploads them
 * through the parent class, keeping the outcome in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Deep dive class extending EgTest_DD; uploads the corrupt block details of a data file.
 */

public class OraCrptBlkTest_DD extends EgTest_DD {

   boolean uploadStatus = false;

   public OraCrptBlkTest_DD (String s){
           super(s);
    }

    public void Unique_file_count_dd (String start_time, String end_time, String entity, String reportingEntity, String moduleName,
                                 String measureName, String uploadName, String parentReportName, String group, String subgroup,  EgTest t){

      Hashtable ht_DD = ((OraCrptBlkTest) t).ht_DD;  // reading data from ht

      if (ht_DD == null || ht_DD.size()== 0) {
         return ;
      }

      // The file name is the text after the first plus sign, trimmed: abc + file1.dbf gives
      // file1.dbf. Without a plus sign, indexOf returns -1 and the whole name is used.
      ArrayList arr_lines = (ArrayList) ht_DD.get(measureName.substring(measureName.indexOf("+")+1,measureName.length()).trim());
      if (arr_lines == null || arr_lines.size() == 0) {
         return ;
      }

      // adding multiple lines of results..
      for (int ij=0; ij < arr_lines.size(); ij++){
          addLine ((String)arr_lines.get(ij));
      }
      try {
          uploadStatus  = super.uploadResults (  start_time,  end_time,  reportingEntity,  moduleName,
           measureName,  uploadName,  parentReportName,  group,  subgroup );
       } catch (Exception e) {
           e.printStackTrace();
           logToErrorFile("Error", "Exception while uploading");
       }
    }
}

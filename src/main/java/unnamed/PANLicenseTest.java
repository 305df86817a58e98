/*
 * Collects the license file list and the usage list from the measure table, and sums license
 * counts per type. It then adds one measure per type, holding the total, the used count and the
 * percent used. computeMeasures first fills measureHashTable through collectMeasures, then passes
 * both lists to getTotalLicenseDetials, which rebuilds the two public detail tables. These tables
 * are shared state that the detail routines read later, so they hold only the latest run's rows.
 * freeTest swaps both for empty tables.
 */
package unnamed;

import com.egenera.management.web.service.LicenseCountByType;
import com.egenera.management.web.service.LicenseFileData;
import com.egenera.management.web.service.LicenseUsageData;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class PANLicenseTest extends PANMgrTestBase {

   /**
    * Maps "type#fileName" to that file's Integer count, and only counts above zero are stored. For
    * example, type A with 5 in file f1 gives "A#f1" -> 5.
    */
   public Hashtable totalLicense_DD = new Hashtable();
   /**
    * Maps "type#holderDisplayName" to a two-element list of count, then socket count. A later
    * usage entry with the same type and holder replaces the earlier one.
    */
   public Hashtable totalLicenseUsed_DD = new Hashtable();


   public PANLicenseTest(String params[]) {
     super(params);
     setMeasureCount(measureCount);
   }


   /**
    * Replaces both detail tables with new empty ones, which drops the rows of the finished run.
    */
   public void freeTest() {
      totalLicense_DD = new Hashtable();
      totalLicenseUsed_DD = new Hashtable();
   }


   /**
    * Stops quietly when the measure table is empty or has no license-details entry for this
    * reportingName. Any exception goes to the error log with its stack trace rather than being
    * thrown.
    */
   public void computeMeasures(Hashtable elapsedTimes) {
     try {
        collectMeasures();
        if(measureHashTable == null || measureHashTable.size() == 0) {
          return;
        }
        if(!(measureHashTable.containsKey("PANLicenseDetails:"+reportingName))) {
           return;
        }
        if(!(measureHashTable.containsKey("PANLicenseDetails:"+reportingName))) {
           return;
        }
        List fileData = (List) measureHashTable.get("PANLicenseDetails:"+reportingName);
        // The usage entry may be absent, and then every type is reported with a used count of
        // zero.
        List usageData = (List) measureHashTable.get("PANLicenseUsageDetails:"+reportingName);
        // With no file data, no measure is added, and the detail tables keep whatever they held
        // before.
        if(fileData != null && fileData.size() > 0) {
           getTotalLicenseDetials(fileData,usageData);
        }
     }
     catch (Exception e) {
       String errtrace = EgInstallInfo.getStackTraceAsString(e);
       logToErrorFile("Error",entity,errtrace);
     }

   }


   /**
   * Sums license counts per type from the file and usage data, records the
   * per-file and per-holder details, and adds one measure per license type.
   */
   private void getTotalLicenseDetials(List fileData,List usageData) {
     // nrows sums file counts per trimmed type and nrowsUsed sums held counts per type. Both are
     // local and start empty on each call.
     Hashtable nrows = new Hashtable();
     Hashtable nrowsUsed = new Hashtable();
     // The detail tables are reset here so that the detail routines see only this run's rows.
     totalLicense_DD = new Hashtable();
     totalLicenseUsed_DD = new Hashtable();
     try {
       int rowlen = 0;
       rowlen = fileData.size();
       for(int hosts=0;hosts<rowlen;hosts++) {
          LicenseFileData fileDataObj = (LicenseFileData)fileData.get(hosts);
          if(fileDataObj == null) {
             continue;
          }
          String fileName = fileDataObj.getFileName();
          if(fileName == null || fileName.trim().length() == 0) {
             continue;
          }
          // Names are trimmed before they form keys, so " f1 " and "f1" give the same key.
          fileName = fileName.trim();
          List fileTypeList = fileDataObj.getLicenseTypes();
          if(fileTypeList == null || fileTypeList.size() == 0) {
             continue;
          }
          int fileTypeListLen = fileTypeList.size();
          for(int fileTypeCnt = 0;fileTypeCnt < fileTypeListLen;fileTypeCnt++) {
             LicenseCountByType   fileTypeCntObj = (LicenseCountByType) fileTypeList.get(fileTypeCnt);
             if(fileTypeCntObj == null) {
                continue;
             }
             String licenseType = fileTypeCntObj.getLicenseType();
             if(licenseType == null || licenseType.trim().length() == 0) {
                continue;
             }
             licenseType = licenseType.trim();
             int count = fileTypeCntObj.getCount();
             // A count of zero or below adds neither a detail row nor anything to the total. For
             // example, A:5 in f1 and A:3 in f2 give nrows A = 8.
             if(count > 0 ) {
                // If one file lists the same type twice, this key keeps only the last count, while
                // the total still gets both.
                totalLicense_DD.put(licenseType+"#"+fileName,new Integer(count));
                int totCnt = 0;
                if(!nrows.containsKey(licenseType)) {
                   if(nrows == null || nrows.size() == 0) {
                     nrows = new Hashtable();
                   }
                   nrows.put(licenseType,new Integer(count));
                }
                else {
                   totCnt = ((Integer)nrows.get(licenseType)).intValue()+count;
                   nrows.put(licenseType,new Integer(totCnt));
                }
             }
          }
          
       }
       // The usage pass mirrors the file pass, but it keys its detail rows by holder display name
       // and also keeps the socket count.
       if(usageData != null && usageData.size() > 0) {
          rowlen = usageData.size();
          LicenseUsageData usageDataObj = null;
          for(int hosts=0;hosts<rowlen;hosts++) {
             usageDataObj = (LicenseUsageData)usageData.get(hosts);
             if(usageDataObj == null) {
                continue;
             }
             String licenseHolderDisplayName = usageDataObj.getLicenseHolderDisplayName();
             if(licenseHolderDisplayName == null || licenseHolderDisplayName.trim().length() == 0) {
                continue;
             }
             licenseHolderDisplayName = licenseHolderDisplayName.trim();
             List licensesHeldList = usageDataObj.getLicensesHeld();
             if(licensesHeldList == null || licensesHeldList.size() == 0) {
                continue;
             }
             int licensesHeldListLen = licensesHeldList.size();
             for(int cnt=0;cnt<licensesHeldListLen;cnt++) {
                LicenseCountByType   cntUsedObj = (LicenseCountByType) licensesHeldList.get(cnt);
               if(cntUsedObj == null) {
                  continue;
               }
               String licenseType = cntUsedObj.getLicenseType();
               if(licenseType == null || licenseType.trim().length() == 0) {
                  continue;
               }
               licenseType = licenseType.trim();
               System.out.println("[PANLicense det-->"+licenseType);
               int count = cntUsedObj.getCount();
               int socketCount = cntUsedObj.getSocketCount();
               // For example, holder h1 holding A with count 2 and socket count 4 stores "A#h1" ->
               // [2, 4] and adds 2 to nrowsUsed for A.
               if(count > 0) {
                  ArrayList countList =  new ArrayList();
                  countList.add(new Integer(count));
                  countList.add(new Integer(socketCount));
                  totalLicenseUsed_DD.put(licenseType+"#"+licenseHolderDisplayName,countList);
                  int totUsedCnt = 0;
                  if(!nrowsUsed.containsKey(licenseType)) {
                     if(nrowsUsed == null || nrowsUsed.size() == 0) {
                       nrowsUsed = new Hashtable();
                     }
                     nrowsUsed.put(licenseType,new Integer(count));
                  }
                  else {
                     totUsedCnt = ((Integer)nrowsUsed.get(licenseType)).intValue()+count;
                     nrowsUsed.put(licenseType,new Integer(totUsedCnt));
                  }
               }
             }
          }
       }


       // Only types with a positive count in the file data get a measure. A type seen only in
       // usage data is never reported.
       if(nrows != null && nrows.size() > 0) {
         Enumeration keys = nrows.keys();
         while(keys.hasMoreElements()) {
            double totalCount =0.0,usedCount=0.0,percentUabe = 0.0;
            String licenseType = (String)keys.nextElement();
            if(licenseType == null || licenseType.trim().length() == 0) {
               continue;
            }
            licenseType = licenseType.trim();
            Integer cnt = (Integer)nrows.get(licenseType);
            if(cnt == null) {
               continue;
            }
            totalCount = (double)cnt.intValue();
           // usedCount stays 0.0 when no holder uses the type.
           if(totalCount > 0.0 && nrowsUsed != null && nrowsUsed.size() > 0) {
              Integer tmpUsedCnt = (Integer)nrowsUsed.get(licenseType);
              if(tmpUsedCnt != null) {
                 usedCount =  (double)tmpUsedCnt.intValue();
              }
           }
           if(totalCount > 0.0 && usedCount > 0.0) {
              // For example, a total of 8 with 2 used gives 25.0. If more is used than the files
              // grant, the result exceeds 100.
              percentUabe = (usedCount*100)/totalCount;
           }
           ArrayList countList =  new ArrayList();
           countList.add(new Double(totalCount));
           countList.add(new Double(usedCount));
           countList.add(new Double(percentUabe));
           // The measure is named by the license type and carries total, used and percent, in that
           // order.
           addNewMeasure(licenseType,countList);
         }
       }

     }
     catch (Exception e) {
       String errtrace = EgInstallInfo.getStackTraceAsString(e);
       logToErrorFile("Error",entity,errtrace);
     }
   }

  /**
   * Runs a single measurement from the command-line parameters with an empty elapsed-times table.
   */
  public static void main(String[]args) {
    PANLicenseTest hsp = new PANLicenseTest(args);
    hsp.computeMeasures(new Hashtable());
  }

}

package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**************************************************************************************************
 * Detailed diagnosis for ClariionRaidTest: lists the disks and LUNs of a raid group.
 *
 **************************************************************************************************/
public class ClariionRaidTest_DD extends EgTest_DD{

  boolean uploadStatus = false;
  private ClariionRaidTest disc = null;
  /**
   * Constructs a ClariionRaidTest_DD object.
   *
   *
   * @param args         Represent the argument
   */  
  public ClariionRaidTest_DD(String args){
    super(args);
  }
/**
   * Uploads the member disks of the raid group named by info (without its first character).
   *
   * @param disk       the ClariionRaidTest that collected the disk lists
   */ 
  public void Disk_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest disk ){
    try{

      ClariionRaidTest raidTest=(ClariionRaidTest)disk;
      // The first character of info is dropped to get the "<type> ID <id>" key that
      // ClariionRaidTest used.
      String raidgroupId	= info.substring(1,info.length());
          
      Hashtable listRaidgrp=raidTest.ddListOfDisks;
      ArrayList lisdisk=null;

      if(listRaidgrp!=null){
        // Lists come from the last computeMeasures run of that ClariionRaidTest; before a run the
        // tables are null and only the upload happens.
        lisdisk=(ArrayList)raidTest.ddListOfDisks.get(raidgroupId);
      }
      if(lisdisk!=null){
        for (String s1 : (ArrayList<String>)lisdisk)
        {
          this.addLine(s1);
        }
      }
      // targetHost is not passed to uploadResults.
      uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
      if(uploadStatus)
        return;
    }catch (Exception e){
      logToErrorFile("Error","[ClariionRaidTest_DD].Disk_count_dd()===>Exception while uploading "+e.toString());
    }	
  }

  /**
   * Uploads the LUNs of the raid group named by info (without its first character).
   *
   * @param disk       the ClariionRaidTest that collected the LUN lists
   */ 

  public void Lun_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest disk ){
    try{

      ClariionRaidTest raidTest=(ClariionRaidTest)disk;
      // The key is built as in Disk_count_dd; the lists hold LUN names and may hold null for
      // unknown LUNs.
      String raidgroupId	= info.substring(1,info.length());

      ArrayList lisdisk=null;

      if(raidTest.ddListOfLuns!=null){
        lisdisk=(ArrayList)raidTest.ddListOfLuns.get(raidgroupId);
      }
      if(lisdisk!=null){
        for (String s1 : (ArrayList<String>)lisdisk)
        {
          this.addLine(s1);
        }
      }
      uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
      if(uploadStatus)
        return;
    }catch (Exception e){
      logToErrorFile("Error","[ClariionRaidTest_DD].Luns_count_dd()===>Exception while uploading "+e.toString());
    }	
  }

}

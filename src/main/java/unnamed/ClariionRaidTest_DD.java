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
   * Uploads the member disks of the raid group named by string7 (without its first character).
   *
   * @param disk       the ClariionRaidTest that collected the disk lists
   */ 
  public void Disk_count_dd(String string1,String string2,String string3,String string4,String string5,String string6,String string7,String string8,String string9,String string10,EgTest disk ){
    try{

      ClariionRaidTest raidTest=(ClariionRaidTest)disk;
      // The first character of string7 is dropped to get the "<type> ID <id>" key that
      // ClariionRaidTest used.
      String raidgroupId	= string7.substring(1,string7.length());
          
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
      // string3 is not passed to uploadResults.
      uploadStatus = this.uploadResults(string1,string2,string4,string5,string6,string7,string8,string9,string10);
      if(uploadStatus)
        return;
    }catch (Exception e){
      logToErrorFile("Error","[ClariionRaidTest_DD].Disk_count_dd()===>Exception while uploading "+e.toString());
    }	
  }

  /**
   * Uploads the LUNs of the raid group named by string7 (without its first character).
   *
   * @param disk       the ClariionRaidTest that collected the LUN lists
   */ 

  public void Lun_count_dd(String string1,String string2,String string3,String string4,String string5,String string6,String string7,String string8,String string9,String string10,EgTest disk ){
    try{

      ClariionRaidTest raidTest=(ClariionRaidTest)disk;
      // The key is built as in Disk_count_dd; the lists hold LUN names and may hold null for
      // unknown LUNs.
      String raidgroupId	= string7.substring(1,string7.length());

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
      uploadStatus = this.uploadResults(string1,string2,string4,string5,string6,string7,string8,string9,string10);
      if(uploadStatus)
        return;
    }catch (Exception e){
      logToErrorFile("Error","[ClariionRaidTest_DD].Luns_count_dd()===>Exception while uploading "+e.toString());
    }	
  }

}

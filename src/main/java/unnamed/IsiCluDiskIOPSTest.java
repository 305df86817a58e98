/*
 * Turns the disk figures that IsiCluStatBase parses into rows of three measures, one row per group
 * of nine entries in the "Disk IOPS" list for this reporting name. computeMeasures first calls
 * collectMetrics, which refreshes the shared table, then reads that table, scales the two rate
 * values by their unit strings and adds each row. Numbers that cannot be parsed become -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IsiCluDiskIOPSTest extends IsiCluStatBase
{
    boolean isFirst = true ;

    public IsiCluDiskIOPSTest(String[] args){
        super(args) ;
        setMeasureCount(3) ;
        this.isNewDynamicInfoTest = true ;
    }

    public void computeMeasures(Hashtable params){
       try{
            super.collectMetrics();
            // If no collection has yet stored a table for this reporting name, nodeTable is null
            // and the next line throws; the catch below logs it.
            Hashtable nodeTable = (Hashtable)totalHash.get(reportingName);
            ArrayList diskIOPS = (ArrayList)nodeTable.get("Disk IOPS") ;
            if(diskIOPS != null && diskIOPS != null){
               double diskIO    = -5.0 ;
               double diskRead  = -5.0 ;
               double diskWrite = -5.0 ;
               // collectMeasures adds three entries for each of the three lines in a block, so
               // each block fills one group of nine.
               for(int i=0;i<diskIOPS.size();i=i+9) {
                   String disk_Read  = (String)diskIOPS.get(i+1) ;
                   String disk_NetIO = (String)diskIOPS.get(i+4) ;
                   String disk_Write = (String)diskIOPS.get(i+7) ;
                   String unitRead  = (String)diskIOPS.get(i+5) ;
                   String unitWrite = (String)diskIOPS.get(i+8) ;
                   diskRead  = getDouble(disk_NetIO);
                   diskWrite = getDouble(disk_Write);
                   diskIO    = getDouble(disk_Read);
                   // Rates in kB/s are divided by 1024 and rates in B/s by 1024*1024; e.g. 2048
                   // kB/s becomes 2.0. Any other unit leaves the number as parsed.
                   if(unitRead.equalsIgnoreCase("kB/s"))
                       diskRead = diskRead / 1024  ;
                   else if(unitRead.equalsIgnoreCase("B/s"))
                       diskRead = diskRead / (1024 * 1024)  ;   
                   if(unitWrite.equalsIgnoreCase("kB/s"))
                       diskWrite = diskWrite / 1024  ;
                   else if(unitWrite.equalsIgnoreCase("B/s"))
                       diskWrite = diskWrite / (1024 * 1024)  ;   
                   ArrayList arrList = new ArrayList() ;
                   arrList.add(new Double(diskRead)) ;
                   arrList.add(new Double(diskWrite)) ;
                   arrList.add(new Double(diskIO)) ;
                   System.out.println(entity + " IsiCluDiskIOPSTest : MeasureList ==> "+arrList);
                   addNewMeasure(arrList) ;
               }    
            }else{
              // isFirst limits this message to the first empty pass of this instance.
              if(isFirst){
               logToErrorFile("Info","IsiCluDiskIOPSTest : Error occured while getting measures from the targethost ", targetHost);
               isFirst = false ;
              }
            }
       }catch(Exception ex){
           logToErrorFile("Error","IsiCluDiskIOPSTest : Error occured while getting measures from the targethost ", targetHost);
           ex.printStackTrace();
       }
    }

    /**
     * Returns -5.0 for null or for text parseDouble rejects; the text is not trimmed here.
     */
    private double getDouble(String numbr){
       double num = -5.0 ;
       try{
          if(numbr != null)
             num = Double.parseDouble(numbr) ;
       }catch(Exception e){
           logToErrorFile("Exception :","IsiCluDiskIOPSTest Exception occured in getDouble() for", targetHost);
           num = -5.0 ;
       }
       return num ; 
    }

    public static void main(String[] args){
	IsiCluDiskIOPSTest xx = new IsiCluDiskIOPSTest(args);
        Hashtable ht = new Hashtable();
        xx.computeMeasures(ht);
    }
}

/*
 * Turns the file system figures that IsiCluStatBase parses into rows of three measures, one row
 * per group of nine entries in the "fileSystem Stat" list for this reporting name. computeMeasures
 * calls collectMetrics to refresh the shared table, then reads each group, parses three values and
 * scales each one by its own unit string before adding the row. Values that cannot be parsed are
 * reported as -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IsiCluFileSysTest extends IsiCluStatBase
{
    boolean isFirst = true ;
    public IsiCluFileSysTest(String[] args){
        super(args) ;
        setMeasureCount(3) ;
        this.isNewDynamicInfoTest = true ;
    }

    public void computeMeasures(Hashtable params){
       try{
            super.collectMetrics();
            Hashtable nodeTable = (Hashtable)totalHash.get(reportingName);
            ArrayList fileSysStat = (ArrayList)nodeTable.get("fileSystem Stat") ;
            if(fileSysStat != null && fileSysStat != null){
            // Nine entries per block: collectMeasures stores three tokens from each of the three
            // lines that follow a CPU header. One row is reported per block.
            for(int i=0;i<fileSysStat.size();i=i+9){
	       double fileOperation = -5.0 ;
               double lookup        = -5.0 ;
               double getAttr       = -5.0 ;

               // Values sit at offsets 1, 4 and 7 of each group, and their units at 2, 5 and 8.
               String strFileOperation = (String)fileSysStat.get(i+1) ;
               String strLookup        = (String)fileSysStat.get(i+4) ;
               String strGetAttr       = (String)fileSysStat.get(i+7) ;
               String unitFileOperation= (String)fileSysStat.get(i+2) ;
               String unitLookup       = (String)fileSysStat.get(i+5) ;
               String unitGetAttr      = (String)fileSysStat.get(i+8) ;
               fileOperation = getDouble(strFileOperation) ;
               lookup        = getDouble(strLookup) ;
               getAttr       = getDouble(strGetAttr) ;

               // Units compare ignoring case: KB/s divides by 1024, B/s by 1024*1024, GB/s
               // multiplies by 1024, and any other unit is kept. For example, 512 KB/s gives 0.5
               // and 2 GB/s gives 2048.0.
               if(unitFileOperation.equalsIgnoreCase("KB/s"))
                   fileOperation = fileOperation / (1024)  ;
               else if(unitFileOperation.equalsIgnoreCase("B/s"))
                   fileOperation = fileOperation / (1024 * 1024)  ;
               else if(unitFileOperation.equalsIgnoreCase("GB/s"))
                   fileOperation = fileOperation * 1024  ;

               if(unitLookup.equalsIgnoreCase("KB/s"))
                   lookup = lookup / (1024)  ;
               else if(unitLookup.equalsIgnoreCase("B/s"))
                   lookup = lookup / (1024 * 1024)  ;
               else if(unitLookup.equalsIgnoreCase("GB/s"))
                   lookup = lookup * 1024  ;

               if(unitGetAttr.equalsIgnoreCase("KB/s"))
                   getAttr = getAttr / (1024)  ;
               else if(unitGetAttr.equalsIgnoreCase("B/s"))
                   getAttr = getAttr / (1024 * 1024)  ;
               else if(unitGetAttr.equalsIgnoreCase("GB/s"))
                   getAttr = getAttr * 1024  ;



               ArrayList arrList = new ArrayList() ;
               arrList.add(new Double(fileOperation)) ;
               arrList.add(new Double(lookup)) ;
               arrList.add(new Double(getAttr)) ;
               System.out.println(entity + " IsiCluFileSysTest : MeasureList ==> "+arrList);
               addNewMeasure(arrList) ;
	    }
            }else{ 
             // isFirst limits this message to the first empty pass of this instance.
             if(isFirst){
             logToErrorFile("Info :","IsiCluFileSysTest : Error occured while getting measures from the targethost ", targetHost );
             isFirst = false ;
             }     
            }
       }catch(Exception ex){
           logToErrorFile("Exception :","IsiCluFileSysTest : Error occured while getting measures from the targethost ", targetHost);
           ex.printStackTrace();
       }
    }

    /**
     * Trims before parsing; null or unparsable text yields -5.0, and a parse failure prints its
     * stack trace rather than logging it.
     */
    private double getDouble(String numbr){
       double num = -5.0 ;
       try{
          if(numbr != null)
             num = Double.parseDouble(numbr.trim()) ;
       }catch(Exception e){
           e.printStackTrace();
           num = -5.0 ;
       }
       return num ;
    }

    public static void main(String[] args){
        IsiCluFileSysTest xx = new IsiCluFileSysTest(args);
        Hashtable ht = new Hashtable();
        xx.computeMeasures(ht);
    }
}

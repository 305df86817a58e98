/*
 * Reads two SNMP tables keyed by index, one with a total size and one with a free size. For each
 * index it computes total, used and free size in megabytes plus percent used, each rounded to two
 * decimals. Missing or unusable inputs give -5. A single index is reported without a descriptor;
 * with more than one, each index is named "Unit-<index>".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class DlkSWFlashMemTest extends EgSnmpGenericTest{
    private static final int DLKSWFLASHMEMTEST_MEASURECOUNT = 4;
     /**
      * Bytes in one megabyte (1024 × 1024), used to turn the raw byte counts into MB.
      */
     protected static final double bytomb=1048576.0;
    public DlkSWFlashMemTest(String[] args){
        super(args);
        snmpPortNo  = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpversion");
        community   = getValueForParam("snmpCommunity");
        setMeasureCount(DLKSWFLASHMEMTEST_MEASURECOUNT);
        isNewDynamicInfoTest  = true;
    }

    public void computeMeasures(Hashtable missedIntervals){
        try{
            String snmpOidString = ".1.3.6.1.4.1.171.10.94.89.89.96.4";
            Hashtable titleHt = getMeasure(snmpOidString);
            
            if((titleHt == null) || (titleHt.isEmpty()) || (titleHt.size() == 0)){
                logToErrorFile("Info:",entity+",Error occur for get info Value", targetHost);
                return;
            }

            snmpOidString = ".1.3.6.1.4.1.171.10.94.89.89.96.5";
            Hashtable freeSizeHT = getMeasure(snmpOidString);
            
            Enumeration e = titleHt.keys();
            while((e != null) && (e.hasMoreElements())){
                String slotNumber = "" ;
                   slotNumber = (String)e.nextElement();			
        	   if(slotNumber == null || slotNumber.trim().length() == 0){
        		continue;
        	   }
                String freeSizeValue="";
                String disMgmt = "";
                   disMgmt = (String)titleHt.get(slotNumber);
                   // get returns null when the free-size table lacks this index, and the check
                   // below turns that into -5.
                   freeSizeValue = (String)freeSizeHT.get(slotNumber);

		   if((freeSizeValue == null) || (freeSizeValue.trim().length() == 0)){
                        freeSizeValue = "-5";
                   }

                    if(disMgmt == null || disMgmt.trim().length() == 0){
                        disMgmt = "-5";
                    }

                    // changeToDouble also returns -5 for text it cannot parse, so any bad total
                    // fails the positive check below.
                    double dDiskMgmt = changeToDouble(disMgmt);
                    double dfreeSize = changeToDouble(freeSizeValue);

                    System.out.println(entity+"dTotalSize======>"+dDiskMgmt);
                    System.out.println(entity+"freeSizeHT======>"+freeSizeHT);

		double totalSize = -5.0;
		double usedSize  = -5.0;
		double freeSize  = -5.0;
		double perUseSize= -5.0;


                    // Example: total 2097152 and free 524288 give used 1572864. That is 75.0
                    // percent, with used 1.5 MB, total 2.0 MB and free 0.5 MB.
                    if(dDiskMgmt > 0 && dfreeSize >= 0){
                    	double iUseSize=dDiskMgmt-dfreeSize;

                        
                    	// If free exceeds total, used and percent stay -5, but total and free are
                    	// still reported in MB.
                    	if(iUseSize < 0){
                        	usedSize=-5.0;
                        	perUseSize=-5.0;
                    	}else{
                        	// Multiplying by 100, rounding and dividing by 100.0 keeps two decimal
                        	// places. The percent is scaled by 100 first, so 0.75 becomes 75.0.
                        	perUseSize=(Math.round(((iUseSize/dDiskMgmt)*100)*100)/100.0);
                        	usedSize=(Math.round((iUseSize/bytomb)*100)/100.0);
                        }

                        totalSize=(Math.round((dDiskMgmt/bytomb)*100)/100.0);
                        freeSize=(Math.round((dfreeSize/bytomb)*100)/100.0);
                    }else{
                        totalSize= -5.0 ;
                        freeSize = -5.0 ;
                    }

                   ArrayList<Double> measureList = new ArrayList<Double>();
                   measureList.add(new Double(totalSize));
                   measureList.add(new Double(usedSize));		
                   measureList.add(new Double(freeSize));
                   measureList.add(new Double(perUseSize));

                    if(titleHt.size() == 1){
                        addNewMeasure((ArrayList)measureList);
                        System.out.println("measureList_1======>"+measureList);
                    }else if(titleHt.size() > 1){
                        if(slotNumber == null || slotNumber.trim().indexOf(".") != -1){// skip indexes that contain a dot
                            continue;
                        }
                        String info ="Unit-"+slotNumber;
                        if(info == null || info.trim().length() <= 0){
                            continue;
                        }
                        System.out.println("measureList_2======>"+measureList+",UnitIndex===>"+info);
                        addNewMeasure(info,(ArrayList)measureList );
                    }
             }
        }catch(Exception e){
            logToErrorFile("Error:",entity+",Error occur in compute measure",e.toString());e.printStackTrace();
        }
    }

    /**
     * Returns -5 for null, blank or unparsable input and otherwise the parsed value, so callers
     * never see an exception.
     */
    private double changeToDouble(String input){
        double ret = -5.0;
        try{
            if(input == null || input.trim().length() <= 0){
                return -5.0;
            }
            ret = Double.parseDouble(input);
        }catch(Exception e){
            e.printStackTrace();
            return -5.0;
        }
        return ret;
    }

   /**
    * Same walk as in the other SNMP tests: lhs and rhs are paired by position, names beginning
    * with "." are skipped, and the result is never null.
    */
   public Hashtable getMeasure(String oid){
        boolean status = runSnmpCmdForOid(oid);
        Hashtable retHt= new Hashtable();
        String  ename = "";
        String  eval = "";
        try{
            if(status){
                for(int i=0;i<lhs.length ;i++){
                    ename = lhs[i];
                    if(ename.startsWith(".")){
                        continue;
                    }else{
                        eval = rhs[i];
                        retHt.put(ename,eval);
                    }
                }//end of for loop
            }
        }catch(Exception e){
            logToErrorFile("Error:",entity+",Error occur in getmeasures",e.toString());e.printStackTrace();
        }
        return retHt;
    }

    public static void main( String e[] ){
        DlkSWFlashMemTest run = new DlkSWFlashMemTest( e );
        Hashtable ht = new Hashtable();
        run.computeMeasures(ht);
    }
}

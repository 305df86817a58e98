/*
 * Turns the network figures that IsiCluStatBase parses into rows of six measures, one row per
 * group of twelve entries in the "Network Throughput" list for this reporting name.
 * computeMeasures calls collectMetrics to refresh the shared table, then parses six values from
 * each group and adds them as one row. Text that cannot be parsed is reported as -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IsiCluNwThruptTest extends IsiCluStatBase
{
    boolean isFirst = true ;
    public IsiCluNwThruptTest(String[] args){
        super(args) ;
        setMeasureCount(6) ;
        this.isNewDynamicInfoTest = true ;
    }

    public void computeMeasures(Hashtable params){
       try{
            super.collectMetrics();
            Hashtable nodeTable = (Hashtable)totalHash.get(reportingName);
            ArrayList nwThpt = (ArrayList)nodeTable.get("Network Throughput") ;
            if(nwThpt != null && nwThpt != null){
               // collectMeasures adds four entries for each of the three lines after a "Network
               // Input" header, giving twelve per block.
               for(int i=0;i<nwThpt.size();i=i+12 ) {

                   double nwIn  = -5.0 ;
                   double nwOut = -5.0 ;
                   double nwErrorIn  = -5.0 ;
                   double nwInOut = -5.0 ;
                   double nwDnsLookup = -5.0 ;
                   double nwErrorOut = -5.0 ;

                   // Values are taken at the odd offsets 1 through 11. No unit conversion is
                   // applied, so each value is reported as parsed.
                   String strNwIn       = (String)nwThpt.get(i+1) ;
                   String strNwOut      = (String)nwThpt.get(i+3) ;
                   String strNwErrorIn  = (String)nwThpt.get(i+5) ;
                   String strNwInOut    = (String)nwThpt.get(i+7) ;
                   String strNwDnsLookup= (String)nwThpt.get(i+9) ;
                   String strNwErrorOut = (String)nwThpt.get(i+11) ;
                   nwIn        = getDouble(strNwIn) ;
                   nwOut       = getDouble(strNwOut) ;
                   nwErrorIn   = getDouble(strNwErrorIn) ;
                   nwInOut     = getDouble(strNwInOut) ;
                   nwDnsLookup = getDouble(strNwDnsLookup) ;
                   nwErrorOut  = getDouble(strNwErrorOut) ;

                   ArrayList arrList = new ArrayList() ;
                   arrList.add(new Double(nwIn)) ;
                   arrList.add(new Double(nwOut)) ;
                   arrList.add(new Double(nwErrorIn)) ;
                   arrList.add(new Double(nwInOut)) ;
                   arrList.add(new Double(nwDnsLookup)) ;
                   arrList.add(new Double(nwErrorOut)) ;
                   System.out.println(entity + " IsiCluNwThruptTest : MeasureList ==> "+arrList);
                   addNewMeasure(arrList) ;
	       }
            }else{
             // isFirst limits this message to the first empty pass of this instance.
             if(isFirst){
             logToErrorFile("Info","IsiCluNwThruptTest No data available for ", targetHost);
             isFirst = false ;
             }
            }
       }catch(Exception ex){
           logToErrorFile("Exception :","IsiCluNwThruptTest Exception occured while getting measures from the targethost ", targetHost);
           ex.printStackTrace();
       }
    }

    /**
     * Trims before parsing; null or unparsable text yields -5.0, and a parse failure is logged.
     */
    private double getDouble(String numbr){
       double num = -5.0 ;
       try{
          if(numbr != null)
             num = Double.parseDouble(numbr.trim()) ;
       }catch(Exception e){
           logToErrorFile("Exception :","IsiCluNwThruptTest Exception occured in getDouble() for ", targetHost);
           num = -5.0 ;
       }
       return num ;
    }

    public static void main(String[] args){
       IsiCluNwThruptTest xx = new IsiCluNwThruptTest(args);
       Hashtable ht = new Hashtable();
       xx.computeMeasures(ht);
    }
}

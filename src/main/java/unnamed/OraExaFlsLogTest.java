/*
 * Parses flash log status text into six numbers per flash log and keeps each flash log's cell disk
 * text for drill-down. getFlashLogStatusMeasures reads lines from getFlashLogDiskDetails, groups
 * them into blocks that each begin with a "name:" line, and builds a name-to-list table through
 * arrangeFlashLogStatusMeasures. debugComputeMeasures then reports one measure row per name. As a
 * side effect the parse fills the public ddFlashLogHashtable, which OraExaFlsLogTest_DD reads, and
 * freeTest replaces it with an empty table. The drill-down therefore sees data only between a
 * computeMeasures run and the next freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraExaFlsLogTest extends OraExaBase
{
   // For DD Data
   public Hashtable ddFlashLogHashtable = new Hashtable();
   public OraExaFlsLogTest (String[] args)
   {
       super(args);
   }

   /*
    * freeTest()  - Resets the DD data.
    */
   @Override
   public void freeTest()
   {
       // A new table, rather than clearing the old one, leaves any holder of the old table with
       // its data; the next run starts from empty.
       ddFlashLogHashtable = new Hashtable();
   }

   @Override
   public void computeMeasures (Hashtable _dbTargetInfo)
   {
       debugComputeMeasures(_dbTargetInfo, false);
   }

   /**
    * Each key of the returned table is a flash log name and becomes the info passed to
    * addNewMeasure, giving one row per flash log. Hashtable enumeration order is unspecified, so
    * rows are not added in the order the blocks appeared.
    */
   public void debugComputeMeasures (Hashtable _dbTargetInfo, boolean dbgFlag)
   {
       String meth = methodNameTemplate("debugComputeMeasures");
       ArrayList<Double> _mesureArList = new ArrayList();

       Hashtable _mesureArListtemp = new Hashtable();

       Hashtable flsLogStatusHastable = getFlashLogStatusMeasures();

       // getFlashLogStatusMeasures returns null when there is no data, which lands in the "not
       // available" message below.
       if( ! isHashtableNull(flsLogStatusHastable) )
       {
           Enumeration hashEnum = flsLogStatusHastable.keys();
           if ((hashEnum != null) && (hashEnum.hasMoreElements()))
           {
                while( (hashEnum != null) && hashEnum.hasMoreElements() )
               {
                   String info = (String) hashEnum.nextElement();

                   ArrayList _mesureAr = (ArrayList)flsLogStatusHastable.get (info);
                   // Debug mode only prints each row.
                   if (! dbgFlag)
                   {
                      addNewMeasure( info, _mesureAr );
                   }

                   printOut(meth + ": info :" + info + " : MeasureArrayList :" + _mesureAr );
                }
            }
        }
        else
        {
            printOut(meth + " Measures for the Exadata Flash Log Status test is null or not available");
        }
    }

    /*
     * getFlashLogStatusMeasures() - Gets Flashlog Measures
     * @return Hashtable  Measures
    */
    protected Hashtable getFlashLogStatusMeasures ()
    {
        // A block's values are stored only when the next "name:" line or the end of the data is
        // reached, so the name line must come first in each block. Lines before the first name
        // line set values that carry into the first block.
        String meth = methodNameTemplate("getFlashLogStatusMeasures");
        String sMName               = "";
        String sMValue              = "";
        String sStatus		    = "";
        String sEffectiveSize	    = "";
        String sEfficiency	    = "";
        String sDegradedCelldisks   = "";
        String sCellDisk            = "";
        boolean bStatus             = false;
        // -5.0 stands for a value whose line was missing from the current block.
        double  dSize               = -5.0;
        double  dCelldiskCount      = -5.0;
        double  dEffectiveSize      = -5.0;
        double  dEfficiency         = -5.0;
        double  dDegradedCelldisks  = -5.0;
        double  cStatus             = -5.0;
        ArrayList alFLsResults      = new ArrayList();
        ArrayList alMessureArray    = new ArrayList();

        ArrayList tempOutarr        = new ArrayList ();
        Hashtable alFcReturn        = new Hashtable();


        // No data gives null here rather than an empty table.
        ArrayList alFLSData         = getFlashLogDiskDetails();

        if( isArrayListNull(alFLSData) )
        {
            this.printOut( meth + "Data for Exadata Flash Log Status is null, so returning ");
            return null;
        }
        else
        {
            this.printOut( meth + "ArrayList alCLIData :" + alFLSData);
            int fcsize = alFLSData.size();
            this.printOut( meth + "Size of CLI Data :" + fcsize);
            for( int i=0; i < fcsize; i++ )
            {
                String flsData = "";

                alMessureArray = new ArrayList();
                flsData = ((String)alFLSData.get(i)).trim();

                // check if the token is empty
                if( isStringNull(flsData) )
                {
                    // Blank lines are skipped.
                    continue;
                }
                else
                {
                    if(flsData.startsWith("name:"))
                    {
                        // A new name line with a previous name pending stores the previous block
                        // under that name before sMName changes. Size, cell disk count, effective
                        // size, efficiency and status then go back to -5.0 for the new block. A
                        // repeated name overwrites the entry stored for the earlier block.
                        if (!isStringNull(sMName))
                        {
                            alFLsResults = arrangeFlashLogStatusMeasures(sMName,cStatus,dCelldiskCount,dSize,dEffectiveSize,dEfficiency,dDegradedCelldisks);
                            alFcReturn.put(sMName,alFLsResults);

                            dSize               = -5.0;
                            dCelldiskCount      = -5.0;
                            dEffectiveSize      = -5.0;
                            dEfficiency         = -5.0;
                            cStatus             = -5.0;

                            // For DD data: each block's cell disk string goes into its own
                            // list in the drill-down table.
                            tempOutarr.add(sCellDisk);
                            ddFlashLogHashtable.put (sMName,tempOutarr);
                            // Without a fresh list, the next block would append to the list
                            // already stored under the previous name.
                            tempOutarr = new ArrayList();
                            printOut( meth + "DD HashTable :" + ddFlashLogHashtable);
                        }

                        sMName = getDataAndValue(flsData);
                    }
                    else if(flsData.startsWith("cellDisk:"))
                    {
                        sCellDisk = getDataAndValue(flsData);
                        // The count comes from getNumberOfTokens over the comma-separated cellDisk
                        // value, so a value listing three disks separated by commas is counted as
                        // 3.
                        dCelldiskCount = getNumberOfTokens(sCellDisk,",");
                    }
                    else if(flsData.startsWith("degradedCelldisks:"))
                    {
                        sDegradedCelldisks = getDataAndValue(flsData);
                        dDegradedCelldisks = getNumberOfTokens(sDegradedCelldisks,",");
                    }
                    else if(flsData.startsWith("effectiveSize:"))
                    {
                        String sEffectiveValue = "";
                        String sEffectiveSizeType = "";
                        sEffectiveValue = getDataAndValue(flsData);
                        // Size values carry a number and a unit together. These are split apart
                        // and passed to getCalculatedSize with "GB", so size and effective size
                        // are reported in one unit.
                        dEffectiveSize = getSizeFromString(sEffectiveValue);
                        sEffectiveSizeType = getSizeTypeFromString(sEffectiveValue);

                        dEffectiveSize = getCalculatedSize(dEffectiveSize,sEffectiveSizeType,"GB");


                    }
                    else if(flsData.startsWith("efficiency:"))
                    {
                        String sEfficiencyValue = "";
                        sEfficiencyValue = getDataAndValue(flsData);
                        // Efficiency goes through the same number extraction but is not rescaled.
                        dEfficiency = getSizeFromString(sEfficiencyValue);
                    }
                    else if(flsData.startsWith("size:"))
                    {
                        String sSize = "";
                        String sSizeType = "";
                        sSize = getDataAndValue(flsData);
                        dSize = getSizeFromString(sSize);
                        sSizeType = getSizeTypeFromString(sSize);

                        dSize = getCalculatedSize(dSize,sSizeType,"GB");

                    }
                    else if(flsData.startsWith("status:"))
                    {
                        String sStatusValue = "";

                        sStatusValue = getDataAndValue(flsData);
                        // getStatusValue turns the status text into the number reported first in
                        // the row.
                        cStatus = getStatusValue(sStatusValue);
                    }//end-if
                }
            }// end-for

            // The last block has no following name line, so it is stored here; without this step
            // the final flash log would be missing from both tables.
            if (!isStringNull(sMName))
            {
                alFLsResults = arrangeFlashLogStatusMeasures(sMName,cStatus,dCelldiskCount,dSize,dEffectiveSize,dEfficiency,dDegradedCelldisks);
                alFcReturn.put(sMName,alFLsResults);

                // For DD data
                tempOutarr.add(sCellDisk);
                ddFlashLogHashtable.put (sMName,tempOutarr);
                printOut( meth + "DD HashTable :" + ddFlashLogHashtable);
            }
        }
        // Empty when data lines existed but none was a name line.
        return alFcReturn;
    }

    /*
     * arrangeFlashLogStatusMeasures() - do final arrangment on the data collected for Flashlogs
     * @return tempFcOrder  ArrayList - in order of input
     */

   protected ArrayList arrangeFlashLogStatusMeasures(String sName, double cStatus, double dCellDiskCount, double dSize,
                                                     double dEffectiveSize, double dEfficiency, double dDegradedCelldiskCount )
   {
      // The name is only printed. The list holds the six numbers in parameter order, and that
      // position is all that ties each value to its measure.
      String meth = methodNameTemplate("arrangeFlashLogStatusMeasures");
      ArrayList tempFcOrder = new ArrayList ();

      this.printOut( meth + "Name              :" + sName );
      this.printOut( meth + "Status            :" + cStatus );
      this.printOut( meth + "CellDisk          :" + dCellDiskCount );
      this.printOut( meth + "Size              :" + dSize );
      this.printOut( meth + "Effective Size    :" + dEffectiveSize );
      this.printOut( meth + "Efficiency        :" + dEfficiency );
      this.printOut( meth + "Degraded Celldisk :" + dDegradedCelldiskCount );


      tempFcOrder.add( new Double(cStatus) );
      tempFcOrder.add( new Double(dCellDiskCount) );
      tempFcOrder.add( new Double(dSize) );
      tempFcOrder.add( new Double(dEffectiveSize) );
      tempFcOrder.add( new Double(dEfficiency) );
      tempFcOrder.add( new Double(dDegradedCelldiskCount) );
      return tempFcOrder;
    }

    public static void main(String args[])
    {


      // Only the first "-password" argument is handled, and the value after it is replaced with
      // its decrypted form. Only the "~EG~" cut is conditional; the trim and break run either way.
      for (int i = 0; i < args.length; i++)
      {
         if (args[i].equalsIgnoreCase("-password"))
         {
              String sDecryptedPassword = EgCrypt.decrypt(args[i+1]);
              if (sDecryptedPassword.indexOf("~EG~") != -1 )
                 sDecryptedPassword = sDecryptedPassword.substring(0,sDecryptedPassword.indexOf("~EG~"));
                 args[i + 1] = sDecryptedPassword.trim();
                 break;
            }
        }
	OraExaFlsLogTest fl = new OraExaFlsLogTest(args);
        Hashtable _dbTargetInfo = new Hashtable();

        // Debug run with an empty target table, so results are printed and never reported.
        fl.debugComputeMeasures(_dbTargetInfo, true);
    }
}

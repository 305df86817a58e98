/*
 * Collects per-LDEV performance values from a helper and reports nine numbers for each LDEV id.
 * computeMeasures refreshes the helper with setData, then fetches a table of named Hashtable
 * arrays. It walks the ids found in each element of the LDEV_IOPS array and looks each id up at
 * the same array position in the other eight arrays. Each value is parsed as a double, and any
 * missing, non-numeric or out-of-range entry becomes -5. Every id therefore gets a full list in
 * the fixed order that setMeasureCount(9) declares.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPLdevDetTest extends GenericTest
{

    /**
     * setData is called on the helper at the start of every computeMeasures, before its LDEV data
     * is read.
     */
    HitachiVSPHelper vsphelp = null;


    public HiVSPLdevDetTest(String sID[])
    {
        super(sID);
        vsphelp = new HitachiVSPHelper(sID);
        setMeasureCount(9);
    }


    @Override
    public void computeMeasures(Hashtable info)
    {
        vsphelp.setData();
        Hashtable vspLdevData = null;

        try
        {
            vspLdevData = vsphelp.getVSPLdevData();
            if (vspLdevData == null)
            {
                logToErrorFile("Error", "HiVSPLdevDetTest.computeMeasures", "Hitachi VSP LDEV Information not available");
                return;
            }
        }
        catch (NullPointerException ne)
        {
            logToErrorFile("Error", "HiVSPLdevDetTest.computeMeasures", ne.toString());
            return;
        }

        try
        {
            Hashtable[] vspLdev_Iops = (Hashtable[])vspLdevData.get("LDEV_IOPS");
            Hashtable[] vspLdev_Tansrate = (Hashtable[])vspLdevData.get("LDEV_TransRate");
            Hashtable[] vspLdev_ReadIops = (Hashtable[])vspLdevData.get("LDEV_Read_IOPS");
            Hashtable[] vspLdev_WriteIops = (Hashtable[])vspLdevData.get("LDEV_Write_IOPS");
            Hashtable[] vspLdev_ReadHit = (Hashtable[])vspLdevData.get("LDEV_Read_Hit");
            Hashtable[] vspLdev_WriteHit = (Hashtable[])vspLdevData.get("LDEV_Write_Hit");
            Hashtable[] vspLdev_C2DTrans = (Hashtable[])vspLdevData.get("LDEV_C2D_Trans");
            Hashtable[] vspLdev_Resp = (Hashtable[])vspLdevData.get("LDEV_Response");
            Hashtable[] vspLdev_BackTrans = (Hashtable[])vspLdevData.get("LDEV_BackTrans");

            // All nine arrays are required. If any one is absent, nothing is reported this run,
            // not even ids that have complete data.
            if (vspLdev_Resp == null || vspLdev_BackTrans == null || vspLdev_Iops == null || vspLdev_Tansrate == null || vspLdev_ReadIops == null || vspLdev_WriteIops == null || vspLdev_ReadHit == null || vspLdev_WriteHit == null || vspLdev_C2DTrans == null)
            {
                logToErrorFile("Error", "HiVSPLdevDetTest.computeMeasures", "Hitachi VSP ldev measures missing");
                return;
            }

            // Ids come only from the IOPS arrays, so an id present only in another array is not
            // reported. Position i is reused in every array, so a shorter array throws inside that
            // value's try and yields -5.
            for (int i = 0; i < vspLdev_Iops.length; i++)
            {
                double lastVal = 0.0;

                String ldevId = "";
                String l0 = "";
                String l1 = "";
                String l2 = "";
                String l3 = "";
                String l4 = "";
                String l5 = "";
                String l6 = "";
                String l7 = "";

                String iops = null;
                String trans = null;
                String readiops = null;
                String writeiops = null;
                String readhit = null;
                String writehit = null;
                String c2dtrans = null;
                String resp = null;
                String backtrans = null;

                Enumeration enLdevID = vspLdev_Iops[i].keys();
                while (enLdevID.hasMoreElements())
                {
                    // mvals is rebuilt for each id, and its order is the measure order: LDEV_IOPS,
                    // LDEV_TransRate, LDEV_Read_IOPS, LDEV_Write_IOPS, LDEV_Read_Hit,
                    // LDEV_Write_Hit, LDEV_C2D_Trans, LDEV_Response, LDEV_BackTrans.
                    ArrayList<Double> mvals = new ArrayList<Double>();
                    
                    ldevId = (String)enLdevID.nextElement();

                    // Worked case: "12.5" gives 12.5. A missing id yields null, on which new
                    // Double throws, and "n/a" throws NumberFormatException. Both add -5, so the
                    // later values keep their slots.
                    try
                    {
                        iops = (String)vspLdev_Iops[i].get(ldevId);
                        lastVal = new Double(iops).doubleValue();
                        mvals.add(new Double(lastVal));
                    }
                    catch (Exception eee)
                        {
                            mvals.add(new Double(-5));
                        }
                    try
                    {    
                        trans = (String)vspLdev_Tansrate[i].get(ldevId);
                        lastVal = new Double(trans).doubleValue();
                        mvals.add(new Double(lastVal));
                    }
                    catch (Exception eee)
                        {
                            mvals.add(new Double(-5));
                        }
                    try 
                    {    
                        readiops = (String)vspLdev_ReadIops[i].get(ldevId);
                        lastVal = new Double(readiops).doubleValue();
                        mvals.add(new Double(lastVal)); 
                    }
                    catch (Exception eee)
                        {
                            mvals.add(new Double(-5));
                        }
                    try
                    {    
                        writeiops = (String)vspLdev_WriteIops[i].get(ldevId);
                        lastVal = new Double(writeiops).doubleValue();
                        mvals.add(new Double(lastVal));
                    }
                    catch (Exception eee)
                        {
                            mvals.add(new Double(-5));
                        }
                    try 
                    {    
                        readhit = (String)vspLdev_ReadHit[i].get(ldevId);
                        lastVal = new Double(readhit).doubleValue();
                        mvals.add(new Double(lastVal));
                     }
                     catch (Exception eee)
                     {
                         mvals.add(new Double(-5));
                     }
                     try
                     {   
                         writehit = (String)vspLdev_WriteHit[i].get(ldevId);
                         lastVal = new Double(writehit).doubleValue();
                         mvals.add(new Double(lastVal));
                     }
                     catch (Exception eee)
                         {
                             mvals.add(new Double(-5));
                         }
                     try 
                     {   
                         c2dtrans = (String)vspLdev_C2DTrans[i].get(ldevId);
                         lastVal = new Double(c2dtrans).doubleValue();
                         mvals.add(new Double(lastVal));
                     }catch (Exception eee)
                     {
                         mvals.add(new Double(-5));
                     }
                     try
                     {   
                         resp = (String)vspLdev_Resp[i].get(ldevId);
                         lastVal = new Double(resp).doubleValue();
                         mvals.add(new Double(lastVal)); 
                     }
                     catch (Exception eee)
                         {
                             mvals.add(new Double(-5));
                         }
                     try
                     {   
                         backtrans = (String)vspLdev_BackTrans[i].get(ldevId);
                         lastVal = new Double(backtrans).doubleValue();
                         mvals.add(new Double(lastVal));
                     }
                     catch (Exception eee)
                     {
                         mvals.add(new Double(-5));
                     }
                     
                     // Logs the id and its list through the helper before the measure is added.
                     vsphelp.printOut("["+getClass().getName()+"]=Hitachi VSP LDEV FINAL=> "+ldevId +"==>"+mvals );
                     addNewMeasure(ldevId, mvals);
                    
                }


             }
        }
        catch (Exception e)
        {
            // Reached by a failed cast, such as a key mapped to something other than Hashtable[],
            // or by an exception from printOut or addNewMeasure. Either one stops the remaining
            // ids.
            logToErrorFile("Error", "HiVSPLdevDetTest.computeMeasures", e.toString());

        }

    }


    public static void main(String[] args)
    {
        HiVSPLdevDetTest obj = new HiVSPLdevDetTest(args);
        obj.computeMeasures(new Hashtable());

    }
}

/*
 * Collects per-LUN performance values from a helper and reports eight numbers for each LUN id.
 * computeMeasures refreshes the helper with setData, then fetches a table whose entries are keyed
 * by CSV file name, each mapping LUN id to value text. It walks the ids of the LU_IOPS.CSV table
 * and reads each id from all eight tables in a fixed order. Values are parsed as doubles, and a
 * missing or non-numeric one becomes -5, so every list has the eight entries declared by
 * setMeasureCount(8).
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPLunDetailTest extends GenericTest
{

    /**
     * setData is called on the helper at the start of every computeMeasures, before its LUN data
     * is read.
     */
    HitachiVSPHelper vsphelp = null;


    public HiVSPLunDetailTest(String sID[])
    {
        super(sID);
        vsphelp = new HitachiVSPHelper(sID);
        setMeasureCount(8);
    }


    @Override
    public void computeMeasures(Hashtable info)
    {
        vsphelp.setData();
        Hashtable vspLunData = null;

        try
        {
            vspLunData = vsphelp.getVSPLunData();
            if (vspLunData == null)
            {
                logToErrorFile("Error", "HiVSPLunDetailTest.computeMeasures", "Hitachi VSP LUN Information not available");
                return;
            }
        }
        catch (NullPointerException ne)
        {
            logToErrorFile("Error", "HiVSPLunDetailTest.computeMeasures", ne.toString());
            return;
        }

        try
        {
            Hashtable vsplun_Iops = (Hashtable)vspLunData.get("LU_IOPS.CSV");
            Hashtable vsplun_Tansrate = (Hashtable)vspLunData.get("LU_TRANSRATE.CSV");
            Hashtable vsplun_SeqReadHit = (Hashtable)vspLunData.get("LU_SEQ_READ_HIT.CSV");
            Hashtable vsplun_RndReadHit = (Hashtable)vspLunData.get("LU_RND_READ_HIT.CSV");
            Hashtable vsplun_SeqWriteIops = (Hashtable)vspLunData.get("LU_SEQ_WRITE_HIT.CSV");
            Hashtable vsplun_RndWriteIops = (Hashtable)vspLunData.get("LU_RND_WRITE_HIT.CSV");
            Hashtable vsplun_C2DTrans = (Hashtable)vspLunData.get("LU_C2D_TRANS.CSV");
            Hashtable vsplun_Resp = (Hashtable)vspLunData.get("LU_RESPONSE.CSV");
            

            // All eight tables are required. If any one is absent, the run reports nothing, not
            // even ids with complete data.
            if (vsplun_Iops == null || vsplun_Tansrate == null || vsplun_SeqReadHit == null || vsplun_RndReadHit == null || vsplun_SeqWriteIops == null || vsplun_RndWriteIops == null || vsplun_C2DTrans == null || vsplun_Resp == null)
            {
                logToErrorFile("Error", "HiVSPLunDetailTest.computeMeasures", "Hitachi VSP LUN measures missing");
                return;
            }

                double lastVal = 0.0;

                String LunId = "";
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
                String seqreadhit = null;
                String rndreadhit = null;
                String seqwriteiops = null;
                String rndwriteiops = null;
                String c2dtrans = null;
                String resp = null;

                // Ids come only from LU_IOPS.CSV, so an id found only in another table is not
                // reported.
                Enumeration enLunID = vsplun_Iops.keys();
                while (enLunID.hasMoreElements())
                {
                    // mvals is rebuilt for each id, and its order is the measure order: IOPS,
                    // TRANSRATE, SEQ_READ_HIT, RND_READ_HIT, SEQ_WRITE_HIT, RND_WRITE_HIT,
                    // C2D_TRANS, RESPONSE.
                    ArrayList<Double> mvals = new ArrayList<Double>();
                
                    LunId = (String)enLunID.nextElement();
                    // Worked case: "7" gives 7.0. A missing id yields null and new Double throws,
                    // and text such as "n/a" throws NumberFormatException. Both add -5, so each
                    // later value keeps its slot.
                    try
                    {
                        iops = (String)vsplun_Iops.get(LunId);
                        lastVal = new Double(iops).doubleValue();
                        mvals.add(new Double(lastVal));
                    }
                    catch (Exception eee)
                    {
                        mvals.add(new Double(-5));
                    }
                    
                    try
                    {
                        trans = (String)vsplun_Tansrate.get(LunId);
                        lastVal = new Double(trans).doubleValue();
                        mvals.add(new Double(lastVal));
                    }
                    catch (Exception eee)
                    {
                        mvals.add(new Double(-5));
                     }
                    try
                    {
                        seqreadhit = (String)vsplun_SeqReadHit.get(LunId);
                        lastVal = new Double(seqreadhit).doubleValue();
                        mvals.add(new Double(lastVal));
                    }
                    catch (Exception eee)
                    {
                        mvals.add(new Double(-5));
                    }
                    try
                    {
                        rndreadhit = (String)vsplun_RndReadHit.get(LunId);
                        lastVal = new Double(rndreadhit).doubleValue();
                        mvals.add(new Double(lastVal));
                    }
                    catch (Exception eee)
                    {
                        mvals.add(new Double(-5));
                    }
                    try
                    {
                        seqwriteiops = (String)vsplun_SeqWriteIops.get(LunId);
                        lastVal = new Double(seqwriteiops).doubleValue();
                        mvals.add(new Double(lastVal));
                    }
                    catch (Exception eee)
                    {
                        mvals.add(new Double(-5));
                    }
                    try
                    {
                        rndwriteiops = (String)vsplun_RndWriteIops.get(LunId);
                        lastVal = new Double(rndwriteiops).doubleValue();
                        mvals.add(new Double(lastVal));
                    }
                    catch (Exception eee)
                    {
                        mvals.add(new Double(-5));
                    }
                    try
                    {
                        c2dtrans = (String)vsplun_C2DTrans.get(LunId);
                        lastVal = new Double(c2dtrans).doubleValue();
                        mvals.add(new Double(lastVal));
                    }
                    catch (Exception eee)
                    {
                        mvals.add(new Double(-5));
                    }
                    try
                    {
                        resp = (String)vsplun_Resp.get(LunId);
                        lastVal = new Double(resp).doubleValue();
                        mvals.add(new Double(lastVal));
                    }
                    catch (Exception eee)
                    {
                        mvals.add(new Double(-5));
                    }
                    // The per-id list goes to standard output only when the inherited debug flag
                    // is set.
                    if (debug)
                    {
                        System.out.println("["+getClass().getName()+"]=Hitachi VSP LUN FINAL=> "+LunId +"==>"+mvals );
                    }   
                    addNewMeasure(LunId, mvals);
                    
                }
        }
        catch (Exception e)
        {
            logToErrorFile("Error", "HiVSPLunDetailTest.computeMeasures", e.toString());

        }

    }


    public static void main(String[] args)
    {
        HiVSPLunDetailTest obj = new HiVSPLunDetailTest(args);
        obj.computeMeasures(new Hashtable());

    }
}

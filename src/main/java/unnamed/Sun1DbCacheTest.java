/*
 * Samples five database-cache values from command output and reports them as differences from the
 * previous sample. computeMeasures runs each command from prepareCmd through createAndExecute and
 * expects a two-element result. The first list holds "name:value" lines; the second is inspected
 * for an error message when the first is empty. Parsed values go into the d_* fields and are
 * copied to the d_p* fields after each good sample. b_firstTime marks that no usable previous
 * sample exists, and every failure path sets it, so the next sample only lays a new baseline.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Sun1DbCacheTest extends Sun1Instrumentation
{
  private  String errorMsg = " ";
  private  EgUtilities egutil = EgUtilities.createInstance();

  /**
   * Latest parsed values. A name absent from the output keeps its value from an earlier run.
   */
  private double d_dbchehits = 0;
  private double d_dbcachetries = 0;
  private double d_dbcachehitratio = 0;
  private double d_dbcachepagein = 0;
  private double d_dbcachepageout = 0;

  /**
   * Previous sample; -1 means none, and a reported error resets them to -1.
   */
  private double d_pdbchehits = -1;
  private double d_pdbcachetries = -1;
  private double d_pdbcachehitratio = -1;
  private double d_pdbcachepagein = -1;
  private double d_pdbcachepageout = -1;

  /**
   * While true, the next good sample reports -1 for all five measures and only stores the
   * baseline.
   */
  private boolean b_firstTime = true;

  // Constructor
  public Sun1DbCacheTest(String[] params)
  {
    super(params);
    // Order: hits, tries, hit ratio, page-in rate, page-out rate.
    setMeasureCount(5);

    }


@Override
public void computeMeasures (Hashtable prevVals)
{
	try
	{

      ArrayList vtCmds = prepareCmd();

       if(null !=vtCmds && vtCmds.size()>0)
        {
          // Every command's sample is compared with the same shared previous fields and adds its
          // own measure row. An error in any command returns before later commands run.
          for(int i=0;i<vtCmds.size();i++)
          {
               String shellScrp = (String)vtCmds.get(i);

               ArrayList vtAll = createAndExecute(shellScrp,egutil);
               // A result without exactly two lists returns without adding a measure, but forces a
               // new baseline next time.
               if(vtAll.size() !=2)
               {
                   b_firstTime = true;
                   return;
               }
               ArrayList vt = (ArrayList) vtAll.get(0);
               ArrayList vt1 = (ArrayList)vtAll.get(1);

               if(vt == null || vt1 == null)
               {
                 b_firstTime = true;
                 return;
               }

               if(vt.size() !=0)
               {
               	boolean b_1 = false;
               	boolean b_2 = false;
               	boolean b_3 = false;
               	boolean b_4 = false;
               	boolean b_5 = false;
								for (int r =0;r<vt.size();r++)
								{
                   String s = (String)vt.get(r);
                   // Only lines with a colon are used. The second token is parsed as a long, so a
                   // decimal value throws and ends in the catch below with -1 for every measure.
                   StringTokenizer st3 = new StringTokenizer(s,":");
                   if(st3.countTokens( ) >1)
                   {	
                   	       String s_token0 = st3.nextToken();
                   	       s_token0 = s_token0.trim();
                       if(s_token0.equals("dbcachehits"))
                       {
                        d_dbchehits = Long.parseLong(st3.nextToken().trim());
                        b_1 = true;
                       
                       }else if(s_token0.equals("dbcachetries"))
                       {
                          d_dbcachetries = Long.parseLong(st3.nextToken().trim());
                          b_2 = true;
                         
                       }else if(s_token0.equals("dbcachehitratio"))
                       {
                          this.d_dbcachehitratio  = Long.parseLong(st3.nextToken().trim());
                          b_3 = true;
                          
                       }else if(s_token0.equals("dbcachepagein"))
                       {

                          this.d_dbcachepagein  = Long.parseLong(st3.nextToken().trim());
                          b_4 = true;
                         
                       }else if(s_token0.equals("dbcachepageout"))
                       {
                          this.d_dbcachepageout  = Long.parseLong(st3.nextToken().trim());
                          b_5 = true;
                          
                       }

                       // Stops scanning once all five names have been seen; the flags are not
                       // checked anywhere else.
                       if(b_1 == true && b_2 == true && b_3 == true && b_4 == true && b_5 == true)
                       {
                           break;
                       }
                       
                   }
                }

                 ArrayList result = new ArrayList();
                 if(b_firstTime == true)
                 {
                   b_firstTime = false;
                   result.add(new Double(-1));
                   result.add(new Double(-1));
                   result.add(new Double(-1));
                   result.add(new Double(-1));
                   result.add(new Double(-1));
                 }
                 else
                 {
                       System.out.println("Sun1DbCacheTest");
                       System.out.println("dbchehits: c: "+d_dbchehits+"  p: "+d_pdbchehits);
                       System.out.println("dbcachetries: c: "+d_dbcachetries+"  p: "+d_pdbcachetries);
                       System.out.println("dbcachehitratio: c: "+d_dbcachehitratio+"  p: "+d_pdbcachehitratio);
                       System.out.println("dbcachepagein: c: "+d_dbcachepagein+"  p: "+d_pdbcachepagein);
                       System.out.println("dbcachepageout: c: "+d_dbcachepageout+"  p: "+d_pdbcachepageout);

                       // These four values are subtracted from the previous sample, so hits of
                       // 1000 then 1500 give 500. The hit ratio is reported as read.
                       double d_1 = d_dbchehits - d_pdbchehits;
                       double d_2 = d_dbcachetries - d_pdbcachetries;
                       double d_3 = d_dbcachehitratio; // Ratio
                       double d_4 = d_dbcachepagein - d_pdbcachepagein;
                       double d_5 = d_dbcachepageout - d_pdbcachepageout;
                        // A negative difference makes all five values -1 for this run, while the
                        // new values still become the baseline below.
                        if(d_1 < 0 || d_2 < 0 || d_3 < 0 || d_4 < 0 || d_5 < 0)
                        {
											   		result.add(new Double(-1));
											   		result.add(new Double(-1));
											   		result.add(new Double(-1));//na for all the value
											   		result.add(new Double(-1));
											   		result.add(new Double(-1));
                        }else
                        {
												   		result.add(new Double(d_1));
												   		result.add(new Double(d_2));
												   		result.add(new Double(d_3));
								     
									               // Page-in and page-out differences become rates over
									               // timeSinceLastTest, so 60 page-ins over 30 gives
									               // 2.0. A non-positive interval reports -5 for these
									               // two.
									               if(timeSinceLastTest > 0)
									               {
									                 result.add(new Double(d_4/timeSinceLastTest));
									                 result.add(new Double(d_5/timeSinceLastTest));
									               }else
									               {
									                 result.add(new Double(-5));
									                 result.add(new Double(-5));
									               }
											    }
                       
                 }
                
                 // Stored after both the first-time and the difference path, so each run compares
                 // against the run before it.
                 d_pdbchehits = d_dbchehits;
                 d_pdbcachetries = d_dbcachetries;
                 d_pdbcachehitratio = d_dbcachehitratio;
                 d_pdbcachepagein = d_dbcachepagein;
                 d_pdbcachepageout = d_dbcachepageout;

                 addNewMeasure(result);
                 result = null;
               }else
               {

               	       // With no counter lines, the first entry of the second list chooses the
               	       // printed message. Both branches report -1 for every measure, reset the
               	       // previous sample and force a new baseline.
               	       String s = (String)vt1.get(0);
                       if(s != null)
                       {
                               if(s.indexOf("client connection failed!") >=0)
                               {
                                     errorMsg = new String("Connection to the server failed");
                                     System.out.println(errorMsg);
                                     b_firstTime = true;
                                     ArrayList result1 = new ArrayList();
                                     result1.add(new Double(-1));
                                     result1.add(new Double(-1));
                                     result1.add(new Double(-1));
                                     result1.add(new Double(-1));
                                     result1.add(new Double(-1));
                                     addNewMeasure(result1);
                                     result1 = null;

                                     d_pdbchehits = -1;
                                     d_pdbcachetries = -1;
                                     d_pdbcachehitratio = -1;
                                     d_pdbcachepagein = -1;
                                     d_pdbcachepageout = -1;
                                     return;
                                     
                               }else
                               {
                                     errorMsg = new String(targetHost+":"+portNo+": Object specified may be not existing in the directory");
                                     System.out.println(errorMsg);
                                     b_firstTime = true;
                                     ArrayList result1 = new ArrayList();
                                     result1.add(new Double(-1));
                                     result1.add(new Double(-1));
                                     result1.add(new Double(-1));
                                     result1.add(new Double(-1));
                                     result1.add(new Double(-1));
                                     addNewMeasure(result1);
                                     result1 = null;

                                     d_pdbchehits = -1;
                                     d_pdbcachetries = -1;
                                     d_pdbcachehitratio = -1;
                                     d_pdbcachepagein = -1;
                                     d_pdbcachepageout = -1;
                                     return;
                                     
                               }

                       }
               }
          }
     }
      vtCmds =null;

	}catch(Exception ex1)
  {
    // Any exception reports -1 for every measure and forces a new baseline. The previous-sample
    // fields are not reset here, but with b_firstTime set they are overwritten before the next
    // subtraction.
    errorMsg = new String("Exception while executing Sun1DbCacheTest for target: "+targetHost);
    System.out.println(errorMsg);
    b_firstTime = true;
    ArrayList result2 = new ArrayList();
    result2.add(new Double(-1));
    result2.add(new Double(-1));
    result2.add(new Double(-1));
    result2.add(new Double(-1));
    result2.add(new Double(-1));
    addNewMeasure(result2);
    result2 = null;

	  
  }


}

}

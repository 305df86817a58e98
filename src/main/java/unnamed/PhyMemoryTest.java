/*
 * Reports a single measure: the value returned by FindMemory.execute(false, "localhost"), wrapped
 * in a one-element list. main runs one collection from command-line arguments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PhyMemoryTest extends GenericTest
  {


  public PhyMemoryTest(String arr [] )
    {
      super(arr);
      setMeasureCount(1);
    }


  public void computeMeasures(Hashtable ht)
    {

      try
        {
          ArrayList <Double> list = new ArrayList<Double>();
          double cpuData = new FindMemory().execute(false, "localhost");
          list.add(new Double(cpuData));
          addNewMeasure(list);
        }
      catch (Exception ex)
        {
          // On any exception, the stack trace is printed and no measure is added for this run.
          ex.printStackTrace();
        }
    }





  public static void main(String []args)
    {
      PhyMemoryTest p = new PhyMemoryTest(args);
      Hashtable ht = new Hashtable();
      p.computeMeasures(ht);
    }
  }

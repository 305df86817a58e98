package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * TuxTQueueTest checks the availability of queue given by qname
 * and appqname.
 *
 *  need to find out how to filter out queue names
 */
public class TuxTQueueTest extends EgTux
{
  private String s_cmd="egtuxtqueuew";
  int i_measureCnt=4;

  public TuxTQueueTest(String[] argv)
  {
    super(argv,"TuxTQueueTest");
    setMeasureCount(i_measureCnt);
  }  

  /* The computeMeasures currently uses all instances for displaying
     data. Need to find out how to use specific instances
  */
  @Override
  public void computeMeasures(Hashtable classConstants )
  {
    int i_infocnt,i,j;
    String s_tok1,s_info,s_value;
    StringTokenizer t;
    ArrayList v1;
    double d_value;

    executeProgram(s_cmd,env);
    if(couldExec)
    {
      loadMeasures();
      i_infocnt=getNoOfInfos();
      j=0;
      sop("i_infocnt = "+i_infocnt);

      for(i=0;i<i_infocnt;i++)
      {
        s_tok1=(String)(v_measures.elementAt(j));
        t=new StringTokenizer(s_tok1,";;");
        s_tok1=t.nextToken();
        s_info=t.nextToken();
        sop("s_info = "+s_info);

        j++;
        v1=new ArrayList();

        // Assumes exactly i_measureCnt value lines per queue info line; a short block makes
        // elementAt throw.
        for(int k=0;k<i_measureCnt;k++)
        {
          s_tok1=(String)(v_measures.elementAt(j));
          t=new StringTokenizer(s_tok1,";;");
          t.nextToken();
          s_value=t.nextToken();
          try
          {
            d_value=Double.parseDouble(s_value);
          }
          catch(NumberFormatException e)
          {
            // Unparsable values become -1 so one bad field does not drop the queue.
            d_value=-1.0;
          }
          sop("d_value = "+d_value);
          v1.add(new Double(d_value));

          j++;
        }          
        addNewMeasure(s_info,v1);
      }
    }
  }


  public static void main(String argv[ ])
  {
    TuxTQueueTest test = new TuxTQueueTest (argv);
    test.executeTest();
  }
}

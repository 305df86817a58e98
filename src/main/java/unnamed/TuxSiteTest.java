/*
 * Runs the egtuxsitew program through the inherited EgTux helpers and turns its output lines into
 * twelve measures per info entry. computeMeasures moves one cursor j through v_measures: a header
 * line gives the info name, then name/value lines are read until the next line starting with
 * "INFO;" or the end of the list. Values are matched to twelve known names, so their order in the
 * output does not matter. They are then added in a fixed order before addNewMeasure is called.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * TuxSiteTest checks the availability of listener service on Groupname
 * It also returns the number of clients currently connected with the server and several
 * other useful information.
 *
 */
public class TuxSiteTest extends EgTux
{
  private String s_cmd="egtuxsitew";
  /**
   * Must match the twelve values appended for each entry in computeMeasures.
   */
  int i_measureCnt=12;

  public TuxSiteTest(String[] argv)
  {
    super(argv,"TuxSiteTest");
    setMeasureCount(i_measureCnt);
  }  

  /* The computeMeasures currently uses all instances for displaying
     data. Need to find out how to use specific instances
  */
  @Override
  public void computeMeasures(Hashtable classConstants )
  {
    int i_infocnt,i,j;
    String s_tok1,s_info,s_name,s_value;
    StringTokenizer t;
    ArrayList v1;
    double d_value,Site_state,Curr_clts,Cur_ws_clts,Curr_conv,Curr_gt,Curr_load_rate,Wk_completed_rate,Wk_init_rate,Tran_init_rate,Tran_abt_rate,Tran_cmt_rate,Tlisten_state;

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

        // Each entry starts from defaults, so a name missing from its lines is reported as -1.0,
        // except Tlisten_state, which defaults to 0.
        Site_state=Curr_clts=Cur_ws_clts=Curr_conv=Curr_gt=Curr_load_rate=Wk_completed_rate=Wk_init_rate=Tran_init_rate=Tran_abt_rate=Tran_cmt_rate=-1.0;
        Tlisten_state=0;

        // The loop stops on the next "INFO;" line without advancing j, so the outer loop reads
        // that line as its next header. For example, lines INFO;A, Curr_clts;5, INFO;B give entry
        // A a Curr_clts of 5 and leave j on INFO;B.
        while( j<v_measures.size()  )
        {
          s_tok1=(String)(v_measures.elementAt(j));

          if (s_tok1.startsWith("INFO;"))
          {
            break; // leave j on the next info line for the outer loop
          }
          t=new StringTokenizer(s_tok1,";;");

          // Lines with fewer than two fields carry no value and are skipped.
          if(t.countTokens() < 2)
          {
            j++;
            continue;
          }

          s_name=t.nextToken();
          s_value=t.nextToken();
          try
          {
            d_value=Double.parseDouble(s_value);
          }
          catch(NumberFormatException e)
          {
            d_value=-1.0;
          }

          // Names match case-insensitively. Unknown names are ignored, and a repeated name keeps
          // its last value.
          if(s_name.equalsIgnoreCase("Site_state"))
          {
            Site_state=d_value;
          }
          else if(s_name.equalsIgnoreCase("Curr_clts"))
          {
            Curr_clts=d_value;
          }
          else if(s_name.equalsIgnoreCase("Cur_ws_clts"))
          {
            Cur_ws_clts=d_value;
          }
          else if(s_name.equalsIgnoreCase("Curr_conv"))
          {
            Curr_conv=d_value;
          }
          else if(s_name.equalsIgnoreCase("Curr_gt"))
          {
            Curr_gt=d_value;
          }
          else if(s_name.equalsIgnoreCase("Curr_load_rate"))
          {
            Curr_load_rate=d_value;
          }
          else if(s_name.equalsIgnoreCase("Wk_completed_rate"))
          {
            Wk_completed_rate=d_value;
          }
          else if(s_name.equalsIgnoreCase("Wk_init_rate"))
          {
            Wk_init_rate=d_value;
          }
          else if(s_name.equalsIgnoreCase("Tran_init_rate"))
          {
            Tran_init_rate=d_value;
          }
          else if(s_name.equalsIgnoreCase("Tran_abt_rate"))
          {
            Tran_abt_rate=d_value;
          }
          else if(s_name.equalsIgnoreCase("Tran_cmt_rate"))
          {
            Tran_cmt_rate=d_value;
          }
          else if(s_name.equalsIgnoreCase("Tlisten_state"))
          {
            Tlisten_state=d_value;
          }
          j++; // can safely increment j here..
        }          

        // This order is the measure order; changing it changes which measure each value reports.
        v1.add(new Double(Site_state));
        v1.add(new Double(Tran_abt_rate));
        v1.add(new Double(Tran_cmt_rate));
        v1.add(new Double(Tlisten_state));

        v1.add(new Double(Curr_clts));
        v1.add(new Double(Cur_ws_clts));
        v1.add(new Double(Curr_conv));
        v1.add(new Double(Curr_gt));

        v1.add(new Double(Curr_load_rate));
        v1.add(new Double(Wk_completed_rate));
        v1.add(new Double(Wk_init_rate));
        v1.add(new Double(Tran_init_rate));

        addNewMeasure(s_info,v1);
      }
    }
  }


  public static void main(String argv[ ])
  {
    TuxSiteTest test = new TuxSiteTest (argv);
    test.executeTest();
  }
}

/*
 * Picks one of two session back ends from the Jco_version parameter and forwards measuring,
 * logging and data lookups to it. A null value or one starting with 2 selects AsAbapSessJco2Base,
 * and one starting with 3 selects AsAbapSessJco3Base. Any other value builds neither, and then
 * every forwarding method does nothing or returns null. The constructor copies the chosen back
 * end's metric, task type and dummy measure lists and NaDbl into static fields, which all
 * instances share, so the last instance built decides their contents.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsAbapSessBase extends GenericTest
{
    /**
     * At most one of base2 and base3 is set by the constructor; the other stays null.
     */
    AsAbapSessJco2Base base2 = null;
    AsAbapSessJco3Base base3 = null; 
    boolean useJco2 = false;               
    protected  static ArrayList finalMetricsList = null; 
    protected  static ArrayList taskTypesList = new ArrayList();
    protected  static ArrayList dummyMeasuresList = new ArrayList();
    protected static Double NaDbl = null;
    /**
     * Read once in the constructor; every method repeats the same version test on it, so it must
     * not change after construction.
     */
    String jcoVersion = null;
   
    public AsAbapSessBase(String args[]) 
    {
      super(args);    	
      jcoVersion = getValueForParam("Jco_version");

      // For example, "3.0" builds the Jco3 back end, "2.1" or a missing value builds the Jco2 one,
      // and "4" builds none.
      if (jcoVersion!=null && !jcoVersion.startsWith("2")) 
      {
	      if (jcoVersion.startsWith("3"))
	      {
		   base3 = new AsAbapSessJco3Base(args); 
                   finalMetricsList = base3.finalMetricsList;  
                   taskTypesList = base3.taskTypesList;  
                   dummyMeasuresList = base3.dummyMeasuresList;  
                   NaDbl = base3.NaDbl;
	      }
      } 
      else
      {
        base2 = new AsAbapSessJco2Base(args);     	
        finalMetricsList = base2.finalMetricsList;  
        taskTypesList = base2.taskTypesList;  
        dummyMeasuresList = base2.dummyMeasuresList;  
        NaDbl = base2.NaDbl;
      }	      
    }
      
    public void computeMeasures(Hashtable passedValues)
    {
      // With no back end built, nothing is measured and no error is raised.
      if (jcoVersion!=null && !jcoVersion.startsWith("2")) 
      {
	      if (jcoVersion.startsWith("3"))
	      {
		   base3.computeMeasures(passedValues); 
	      }
      } 
      else
      {
        base2.computeMeasures(passedValues);     	
      }
    }

    public void printOut(String txt)
    {
      // Logging goes through the chosen back end, so when neither back end was built the text is
      // dropped.
      if (jcoVersion!=null && !jcoVersion.startsWith("2")) 
      {
	      if (jcoVersion.startsWith("3"))
	      {
		   base3.printOut(txt); 
	      }
      } 
      else
      {
        base2.printOut(txt);     	
      }
   }


   /**
    * Each distribution lookup passes a name and a configuration name such as RESPTI_DD straight to
    * the back end and returns its list unchanged.
    */
   public ArrayList getUserDDLists(String srv, String cfgName)
   {
      if (jcoVersion!=null && !jcoVersion.startsWith("2")) 
      {
	      if (jcoVersion.startsWith("3"))
	      {
		 return base3.getUserDDLists(srv,cfgName); 
	      }
      } 
      else
      {
        return base2.getUserDDLists(srv,cfgName);     	
      }
      // Reached only when the version starts with neither 2 nor 3.
      return null;
    }

   public ArrayList getTransDDLists(String tran, String cfgName)
   {
      if (jcoVersion!=null && !jcoVersion.startsWith("2")) 
      {
	      if (jcoVersion.startsWith("3"))
	      {
		  return base3.getTransDDLists(tran,cfgName);
	      }
      } 
      else
      {
        return base2.getTransDDLists(tran,cfgName);     	
      }
      return null;
   }
   public ArrayList getTaskTypeDDLists(String taskType, String cfgName)
   {
      if (jcoVersion!=null && !jcoVersion.startsWith("2")) 
      {
	      if (jcoVersion.startsWith("3"))
	      {
		    return base3.getTaskTypeDDLists(taskType,cfgName);
	      }
      } 
      else
      {
      	return base2.getTaskTypeDDLists(taskType,cfgName);
      }
      return null;
   }

    /**
     * The key names a data set; main asks for USERS, TRANSACTIONS and TASKS.
     */
    public Hashtable getData(String which)
    {
        if (jcoVersion!=null && !jcoVersion.startsWith("2")) 
      {
	      if (jcoVersion.startsWith("3"))
	      {
		 return base3.getData(which);    
	      }
      } 
      else
      {
        return base2.getData(which);
      }
      return null;
    }
    
    public static void main(String args[])
    {
        // the password argument arrives encrypted
        for(int i=0; i<args.length; i++)
        {
          // The value after the flag is replaced in place by its decrypted form before the
          // constructor reads args; the match ignores case, and only the first -password flag is
          // handled.
          if (args[i].equalsIgnoreCase("-password"))
          {
            args[i+1] = EgCrypt.decrypt(args[i+1]);
            break;
          }
        }
	
        // The timing covers construction plus the three getData calls.
        long s = System.currentTimeMillis();
        AsAbapSessBase ab = new AsAbapSessBase(args);
        ab.printOut(ab.getData("USERS").toString());
        ab.printOut(ab.getData("TRANSACTIONS").toString());
        ab.printOut(ab.getData("TASKS").toString());
        ab.printOut("INFO : Total executing time in ms = " + (System.currentTimeMillis() - s));

        ab.printOut("DD:");
        ab.printOut("*****************************************************");
        ab.printOut("User DD:");
        ab.printOut("Response Time:");
        // Distribution lists are printed for user SAPSYS, transaction NA and task type AUTOABAP,
        // each for the same four configuration names.
        ab.printOut(ab.getUserDDLists("SAPSYS","RESPTI_DD").toString());
        ab.printOut("Memory :");
        ab.printOut(ab.getUserDDLists("SAPSYS","MEMORY_DD").toString());

        ab.printOut("DB Request Time:");
        ab.printOut(ab.getUserDDLists("SAPSYS","DBREQTIME_DD").toString());

        ab.printOut("Maximum step response Time:");
        ab.printOut(ab.getUserDDLists("SAPSYS","STEP_RESPTI_DD").toString());
        ab.printOut("*****************************************************");
        ab.printOut("Trans DD:");
        ab.printOut("Response Time:");
        ab.printOut(ab.getTransDDLists("NA","RESPTI_DD").toString());

        ab.printOut("Memory :");
        ab.printOut(ab.getTransDDLists("NA","MEMORY_DD").toString());

        ab.printOut("DB Request Time:");
        ab.printOut(ab.getTransDDLists("NA","DBREQTIME_DD").toString());

        ab.printOut("Maximum step response Time:");
        ab.printOut(ab.getTransDDLists("NA","STEP_RESPTI_DD").toString());

       ab.printOut("Task Types DD:");
        ab.printOut("Response Time:");
        ab.printOut(ab.getTaskTypeDDLists("AUTOABAP","RESPTI_DD").toString());

        ab.printOut("Memory :");
        ab.printOut(ab.getTaskTypeDDLists("AUTOABAP","MEMORY_DD").toString());

        ab.printOut("DB Request Time:");
        ab.printOut(ab.getTaskTypeDDLists("AUTOABAP","DBREQTIME_DD").toString());

        ab.printOut("Maximum step response Time:");
        ab.printOut(ab.getTaskTypeDDLists("AUTOABAP","STEP_RESPTI_DD").toString());     
    }
      
}

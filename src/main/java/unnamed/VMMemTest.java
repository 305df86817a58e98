/*
 * Reads six memory counters from the "VM Memory" performance object, either locally through
 * EgJNIUtil or from a remote host over perfmon when agentless. Seven values are reported: the six
 * readings, with a derived utilization percentage inserted third. The EgJNIUtil instance is kept
 * across calls and released by stopTest, which also runs on both failure paths so the next call
 * builds a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class VMMemTest extends GenericTest {

	private String memobj = "VM Memory";
	/**
	 * computeMeasures reads memval by these positions, so the order here fixes which value is
	 * which.
	 */
	private String[] memcntr = {"Memory Active in MB","Memory Target Size","Memory Ballooned in MB","Memory Limit in MB","Memory Mapped in MB","Memory Swapped in MB"};
	private EgJNIUtil egutil = null;
	double[] memval = null;

	public VMMemTest(String[] args)
	{
		super(args);
		isNewDynamicInfoTest = true;
		setMeasureCount(measureCount);


	}

	public void stopTest()
	{
		if ( egutil != null )
		     egutil.stop();
		egutil = null;
	}

	public void computeMeasures(Hashtable arg0)
	{
               ArrayList al = new ArrayList();
		// When agentless without perfmon, memval keeps the previous call's values, or stays null
		// on the first call.
		if( meAgentless != true )
		{
		  if( egutil == null )
		  {
		     egutil = new EgJNIUtil();
		  }

		  memval = egutil.getCounterValue(memobj,memcntr);
		}
		else if( isPerfmon == true )
		{
		   checkNbt();
		   if( nbtName == null )
		   {
		      errorMsg = reportingName + " Failed to get the NETBios name for  " + targetHost;
		      setErrorMessage(errorMsg);
		      stopTest();
		      return;
		   }
		
		   if( egutil == null )
		   {
		      EgJNIUtil.isHostAvailable(nbtName);
		      egutil = new EgJNIUtil();
		   }

		   memval = egutil.getCounterValue(memobj,memcntr,nbtName,"perfmon");
        }

		 if( memval == null || memval.length == 0 )
		 {
			setErrorMessage("No counter values are available in VMMemTest for " + targetHost);
			stopTest();
			return;
		 }

		 if( al.size() != 0 || al == null )
		 {
			al = new ArrayList();
		 }

		 int size = memval.length;

         double memActive = -5;
         double memtargetsize = -5;
         double memutilization = -5;
         double memballooned = -5;
         double memlimit = -5;
         double memmapped = -5;
         double memswapped = -5;

	  // Fewer than six values leaves every measure at -5.
	  if(size >= 6){
         memActive =  memval[0];
         memtargetsize =  memval[1];
         // For example, 512 active of a 2048 target gives 25.0; utilization stays -5 unless active
         // is non-negative and target is positive.
         if(memActive >=0 && memtargetsize >0 ){
         memutilization =  ( memActive / memtargetsize ) * 100 ;
         }
         memballooned =  memval[2];
         memlimit  =  memval[3];
         // Limits above 100000 are reported as -2.
         if(memlimit > 100000 ) {
                  memlimit = -2;
         }
         memmapped =  memval[4];
         memswapped  =  memval[5];
         }

		al.add(new Double(memActive));
		al.add(new Double(memtargetsize));
		al.add(new Double( memutilization ));
		al.add(new Double( memballooned ));
	 	al.add(new Double( memlimit ));
	 	al.add(new Double( memmapped ));
	 	al.add(new Double( memswapped ));

		addNewMeasure(al);

	}

   public static void main(String[] args) {
      VMMemTest cp1 = new VMMemTest(args);
      Hashtable rest = new Hashtable();
      cp1.computeMeasures(rest);
  }

}

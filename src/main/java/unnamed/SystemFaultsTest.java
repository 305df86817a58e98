/*
 * Sets up a dynamic-info test with one measure on top of RunPrtdiag; its computeMeasures adds
 * nothing itself.
 */
package unnamed;

import java.util.Hashtable;

public class SystemFaultsTest extends RunPrtdiag 
{

   public SystemFaultsTest(String[] args) {
      super(args);
      setMeasureCount(1);
      isDynamicInfoTest = true;
   }

   public void computeMeasures(Hashtable measures){
	
   } 
		
}

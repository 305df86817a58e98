package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmhIrqSettings_cf extends VmEsxConfigBase {

	public VmhIrqSettings_cf( String argList[] ) {

		super(argList);
		setMeasureCount( 2 );
          	setConfigInfoTestFlag(true);

	}//public VmhIrqSettings_cf( String argList[] ) {


	/**
	 * Emits one single-value row per non-empty Irq advanced setting, named by its trimmed key with
	 * the "##E##~M~" prefix.
	 */
	public void computeMeasures( Hashtable hash ) {

		Hashtable MmsValue;
		String    nme = null ;

		   if( isDataCollected() ) {

	          	MmsValue = getHostAdvSettings("Irq");
			if( MmsValue != null && MmsValue.size() > 0){
	
		                Enumeration enum1 = MmsValue.keys();
               		 	String key = "" ;
	
	                	while( enum1.hasMoreElements() ) {
       	              			
					key = (String) enum1.nextElement();
					if( key != null && key.length() > 0){
						ArrayList result_row = new ArrayList();
					    	nme = (String) MmsValue.get( key );
		
						if(nme != null && nme.length() > 0){
        		             			result_row.add( nme );
							addNewMeasure("##E##~M~"+key.trim(),result_row);
						}//end : if(nme != null && nme.length() > 0)
					}// end : if( key != null && key.length() > 0)
	               		}//end : while( enum1.hasMoreElements() ) 
	
			}else {
        	      		// An empty or missing result sets configError, as does uncollected data
        	      		// below.
        	      		configError = true ;
	
			}
		}else {
			configError = true ;
		}



	}//end : public void computeMeasures( Hashtable hash )



	public static void main( String args[] ) {

		Hashtable h_hash = new Hashtable();
        	VmhIrqSettings_cf obj = new VmhIrqSettings_cf( args ) ;
		obj.computeMeasures( h_hash ) ;

	}//end : public static void main( String args[] ) {


}//end : public class VmhIrqSettings_cf

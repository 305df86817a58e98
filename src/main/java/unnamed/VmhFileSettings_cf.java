/*
 * Reports the host's "FileSystem" advanced settings from getHostAdvSettings. Each setting becomes
 * one single-column measure, keyed by "##E##~M~" plus the trimmed setting name. Entries with an
 * empty name or an empty value are skipped. When collection failed, or the table is null or empty,
 * configError is set instead and nothing is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmhFileSettings_cf extends VmEsxConfigBase {

	public VmhFileSettings_cf( String argList[] ) {

		super(argList);
		setMeasureCount( 2 );
          	setConfigInfoTestFlag(true);

	}//public VmhFileSettings_cf( String argList[] ) {


	public void computeMeasures( Hashtable hash ) {

		Hashtable FsValue;
		String    nme = null ;

		  if( isDataCollected() ) {

          		FsValue = getHostAdvSettings("FileSystem");
			if( FsValue != null && FsValue.size() > 0){
 	
				Enumeration enum1 = FsValue.keys();
				String key = "" ;

				while( enum1.hasMoreElements() ) {
                     			
					key = (String) enum1.nextElement();
					// A blank key would leave a measure id that is only the prefix, so it is
					// skipped.
					if( key != null && key.length() > 0){
						ArrayList result_row = new ArrayList();
                     				nme = (String) FsValue.get( key );

						if(nme != null && nme.length() > 0){
                     					result_row.add( nme );
							addNewMeasure("##E##~M~"+key.trim(),result_row);
						}
					}// end : if( key != null && key.length() > 0)
                		}//end : while( enum1.hasMoreElements() ) 

			}else {
                
				configError = true ;

			}
		}else {
			configError = true ;
		}



	}//end : public void computeMeasures( Hashtable hash )



	public static void main( String args[] ) {

		Hashtable h_hash = new Hashtable();
        	VmhFileSettings_cf obj = new VmhFileSettings_cf( args ) ;
		obj.computeMeasures( h_hash ) ;

	}//end : public static void main( String args[] ) {


}//end : public class VmhFileSettings_cf

/*
 * Reports machine-catalog configuration. After collectMetrics, each ":MachineCatalogs" string is
 * split on "#~#"; the first trimmed token names the configuration and the remaining tokens become
 * its values, with null or blank tokens replaced by "-".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDCatalog_cf extends CtxXDConfigTestBase {
	public CtxXcXDCatalog_cf ( String [] EgParams ) { 
		super(EgParams) ;
		
		setMeasureCount(measureCount) ;
		setConfigInfoTestFlag(true) ;
	}
	
	
	public void computeMeasures(Hashtable h) { 
		try { 
			
			
			collectMetrics () ; 
			
			ArrayList content = (ArrayList ) outputHash
			.get ( reportingName + ":MachineCatalogs");
			
			if ( content == null || content.size() == 0) {
				return ;
			}
			
			int count = content.size() ; 
			
			String infoStr = null ; 
			for ( int i = 0; i< count; i++) {
				infoStr = (String ) content.get(i) ;
				
				if ( infoStr == null ) {
					// A null entry ends the whole run, so later entries go unreported; entries
					// with an empty name are only skipped.
					return ; 
				}
				
				ArrayList values = myTokenizer ( infoStr.trim() ,"#~#" );
				
				if ( values == null || values.size() == 0) 
					continue ;
				
				String name = (String ) values.get(0);
				
				if ( name == null || name.trim().length() == 0) 
					continue ;
				
				String config = name.trim() ;
				
				ArrayList valueList = new ArrayList () ;
				
				String value  = null ; 
				int size = values.size() ; 
				for ( int v = 1; v < size; v++) {
					value = (String ) values.get(v);
					if ( value == null || value.trim().length() == 0) {
						valueList.add("-") ;
					} else 
						valueList.add( value.trim());
				}
				addNewMeasure(config, valueList);
				}
		}
		catch(Exception ex) {
			// Failures are logged with the stack trace and not rethrown.
			String errData = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", entity, errData);
		}
}
}

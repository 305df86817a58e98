/*
 * For each profile returned by getData("PROFILES"), appends three text values to that profile's
 * list, namely its assigned users, its authorization associations and its modification details,
 * putting "-" where a value is missing, and reports the list as one measure named after the
 * profile. All lookups use the profile name as the key across the shared base-class tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*
 * Reports each SAP profile together with its assigned users,
 * its authorization associations and its modification details.
 */
public class AsAbapProfChTest_cf extends AsAbapAuthBase
{
	/*
		Constructor for pulling in the command line parameters.
		
		@param String args[]
			List of command line parameters.
	 */
	
		public AsAbapProfChTest_cf( String[] args )
		{
			super( args );
			setMeasureCount( 7 );
			setConfigInfoTestFlag(true);
		}
	
		public  void computeMeasures( Hashtable resultTbl )
		{
			debugComputeMeasures( resultTbl, true );		
		}	
		
		public void debugComputeMeasures( Hashtable resultTbl, boolean addMeasures )
		{
			try
			{
				Hashtable paramChangeTbl = getData("PROFILES");
						
				

				ArrayList paramList      = null;
				String    paramName      = "";

				// If this table or a profile's list is missing, the resulting exception is caught
				// below and ends the loop; measures already added stay.
				Hashtable  profToAuthTbl = (Hashtable) OVERALL_AUTH_ASSOCIAONS_TBL.get("PROFILES");

				for( Enumeration paramChangeKeys = paramChangeTbl.keys(); paramChangeKeys.hasMoreElements(); )
				{
					paramName           = (String) paramChangeKeys.nextElement();
					paramList           = (ArrayList) paramChangeTbl.get( paramName );
					
					String userNameStr  = getString( (ArrayList) (PROFILE_TO_USER_MAPPING_TBL.get( paramName )));
					String AuthAssocStr = getString( (ArrayList) (profToAuthTbl.get( paramName )));
					String ModDet		= getModDetails ("MODIFIED OBJECTS" , paramName);
					
					// getModDetails may give null or an empty string; both become "-".
					if(ModDet == null || ModDet.length() ==0)
						ModDet="-";

					if( userNameStr == null)
						userNameStr = "-";
					if( AuthAssocStr == null)
						AuthAssocStr = "-";
						
					// Appends to the list object held in paramChangeTbl itself rather than a copy.
					paramList.add(userNameStr);
					paramList.add(AuthAssocStr);
					paramList.add(ModDet);
					
					printOut( "Profile is : " + paramName + " MList is : " + paramList );				
					if( addMeasures )						    
						addNewMeasure( paramName , paramList );										
				}
				
			}
			catch( Exception e )
			{
				
				// Exceptions are only printed, not written to the error log.
				printOut( "Got Exception in " + reportingName + " " + e.toString() );
			}
		}
		
		public static void main( String[] args )
		{
			new AsAbapProfChTest_cf( args ).debugComputeMeasures( new Hashtable(), false );		
		}
}

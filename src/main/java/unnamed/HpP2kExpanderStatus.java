/*
 * Holds one expander object's properties as text; HpP2kExpanderHandler fills it and stores it
 * under controller, enclosure-id, type and phy joined by underscores.
 */
package unnamed;

class HpP2kExpanderStatus
{
	String enclosureID="";
	String controller="";
	String phy="";
	String type="";
	String status="-5.0";
	String elemStatus="-5.0";
	String elemReasonNumeric="";		

	boolean validData()
	{
		// elemReasonNumeric may be empty but not null, while the other six must be non-blank; the
		// "-5.0" defaults of status and elemStatus already pass.
		if(enclosureID == null || enclosureID.trim().length() == 0 ||
		   controller == null || controller.trim().length() == 0 ||
		   phy == null || phy.trim().length() == 0 ||
		   type == null || type.trim().length() == 0 ||
		   status == null || status.trim().length() == 0 ||
           elemStatus == null || elemStatus.trim().length() == 0 ||
		   elemReasonNumeric == null)
			return false;
		else
			return true;
	}
}

/*
 * Holds health and its reason as text; validData needs health non-blank and healthReason non-null.
 */
package unnamed;

class HpP2kNetworkStatus
{
	String health="-5.0";
	String healthReason="";

	boolean validData()
	{
		if(health == null || health.trim().length() == 0 ||
		   healthReason == null)
			return false;
		else
			return true;
	}
}

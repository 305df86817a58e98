/*
 * Holds one disk's status text. validData is false if any field is null or blank, except
 * healthReason, which may be empty but not null.
 */
package unnamed;

class HpP2kDiskStatus
{
	String status="-5.0";
	String health="-5.0";
	String healthReason="";
	String ledStatus="-5.0";

  boolean validData()
  {
    if (status==null || status.trim().length()==0 ||
        health==null || health.trim().length()==0 ||
        healthReason==null ||
        ledStatus==null || ledStatus.trim().length()==0)
      return false;

    return true;
  }
}

package unnamed;

/**
 * Status and health strings for one vdisk. "-5.0" is the default that stands until the XML
 * supplies a value.
 */
class HpP2kVDiskStatus {
	String status;
	String health;
	String healthReason;

	public HpP2kVDiskStatus() {
		super();
		status = "-5.0";
		health = "-5.0";
		healthReason = "";
	}// end HpP2kVDiskStatus

	/**
	 * False when status or health is null or blank, or healthReason is null; an empty healthReason
	 * passes.
	 */
	boolean validData() {
		if (status != null) {
			if (status.trim().length() == 0) {
				return false;
			}// end if status - empty checking
		} else {
			return false;
		}// end if status

		if (health != null) {
			if (health.trim().length() == 0) {
				return false;
			}// end if health - empty checking
		} else {
			return false;
		}// end if health

		if (healthReason == null) {
			return false;
		}// end if healthReason

		return true;
	}// end validData
}// end class HpP2kVDiskStatus

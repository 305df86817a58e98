/*
 * Text status, failover flag and reason, health and health reason for one controller; validData
 * needs a non-blank failover reason but accepts an empty health reason.
 */
package unnamed;

class HpP2kCtrlrStatus {

    String status = "-5.0";
    String failedOver = "-5.0";
    /**
     * Starts empty, so a fresh object fails validData until a failover reason is set.
     */
    String failOverReason = "";
    String health = "-5.0";
    String healthReason = "";

    boolean validData() {
        if (status == null || status.trim().length() == 0 || failedOver == null
                || failedOver.trim().length() == 0 || failOverReason == null
                || failOverReason.trim().length() == 0 || health == null || health.trim().length() == 0
                || healthReason == null) {
            return false;
        }
        return true;
    }
}

/*
 * Text status, health and reason for one expander port; validData needs non-blank status and
 * health and a non-null reason, so an empty reason passes.
 */
package unnamed;

class HpP2kCtrlrExpanderPortStatus {

    String status = "-5.0";
    String health = "-5.0";
    String healthReason = "";

    boolean validData() {
        if (status == null || status.trim().length() == 0 || health == null || health.trim().length() == 0
                || healthReason == null) {
            return false;
        }
        return true;
    }
}

package unnamed;

/**
 * A command run inside a guest VM (through the guest's inside view).
 */
public class VmgGuestCommand extends CommandInfo {
}

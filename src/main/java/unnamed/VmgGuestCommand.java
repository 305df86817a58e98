package unnamed;

public class VmgGuestCommand {
}

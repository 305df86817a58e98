package unnamed;

public class EgGenericSSHDetails {
}

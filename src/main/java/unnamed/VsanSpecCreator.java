package unnamed;

public class VsanSpecCreator {
}

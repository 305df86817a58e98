package unnamed;

public class VMWarePerfBase {
}

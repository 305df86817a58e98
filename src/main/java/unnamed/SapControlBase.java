package unnamed;

public class SapControlBase {
}

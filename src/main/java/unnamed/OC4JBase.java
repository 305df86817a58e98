package unnamed;

public class OC4JBase {
}

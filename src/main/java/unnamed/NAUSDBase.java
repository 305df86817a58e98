package unnamed;

public class NAUSDBase {
}

package unnamed;

public class ClariionLunHelper {
}

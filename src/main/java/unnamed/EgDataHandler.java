package unnamed;

public class EgDataHandler {
}

package unnamed;

public class SPOAPIContentBase {
}

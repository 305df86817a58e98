package unnamed;

/**
 * Handler of the detailed diagnosis data of a test (declared by the EUEM detailed diagnosis,
 * which uploads its rows itself).
 */
public class EgDataHandler {
}

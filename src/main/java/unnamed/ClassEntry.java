package unnamed;

/**
 * An entry for a class: its numeric id, its identifier and the class itself.
 */
public abstract class ClassEntry {
    /**
     * All three are set once in the constructor and never change.
     */
    public final int id;
    public final String identifier;
    public final Class<?> type;

    public ClassEntry(int id, String identifier, Class<?> type) {
        this.id = id;
        this.identifier = identifier;
        this.type = type;
    }
}

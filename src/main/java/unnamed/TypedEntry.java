/*
 * Abstract Named ClassEntry that passes id, identifier and type straight to ClassEntry.
 */
package unnamed;

public abstract class TypedEntry extends ClassEntry implements Named {
  public TypedEntry(int id, String identifier, Class type) {
    super(id, identifier, type);
  }
}

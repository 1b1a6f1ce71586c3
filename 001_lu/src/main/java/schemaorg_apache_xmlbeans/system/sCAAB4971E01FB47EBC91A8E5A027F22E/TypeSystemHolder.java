/*
 * Builds one schema type system at class initialization by passing this holder class to the
 * `SchemaTypeSystemImpl` constructor that takes a `Class`, then shares it as a constant. Class
 * lookups go through `loadClass` and are cached in two static fields, and any failure makes the
 * class unusable.
 */
package schemaorg_apache_xmlbeans.system.sCAAB4971E01FB47EBC91A8E5A027F22E;

import org.apache.xmlbeans.SchemaTypeSystem;

public class TypeSystemHolder {
    public static final SchemaTypeSystem typeSystem;

    /**
     * Lazy cache filled by the static initializer, so the second lookup of this holder reuses the
     * first result.
     */
    static Class typeSystemHolderClass;
    static Class classClass;

    private TypeSystemHolder() {
    }

    // Loads the schema type system reflectively through this class's loader.
    static {
        try {
            // The implementation must be visible to this holder's class loader, and `forName`
            // initializes it before construction.
            typeSystem = ((SchemaTypeSystem) Class.forName("org.apache.xmlbeans.impl.schema.SchemaTypeSystemImpl", true, (typeSystemHolderClass == null ? (typeSystemHolderClass = loadClass("schemaorg_apache_xmlbeans.system.sCAAB4971E01FB47EBC91A8E5A027F22E.TypeSystemHolder")) : typeSystemHolderClass).getClassLoader()).getConstructor((classClass == null ? (classClass = loadClass("java.lang.Class")) : classClass)).newInstance((typeSystemHolderClass == null ? (typeSystemHolderClass = loadClass("schemaorg_apache_xmlbeans.system.sCAAB4971E01FB47EBC91A8E5A027F22E.TypeSystemHolder")) : typeSystemHolderClass)));
        } catch (ClassNotFoundException e) {
            // Caught before the general handler, so a missing class gets its own message.
            throw new RuntimeException("Cannot load org.apache.xmlbeans.impl.SchemaTypeSystemImpl: make sure xbean.jar is on the classpath.", e);
        } catch (Exception e) {
            throw new RuntimeException(new StringBuffer().append("Could not instantiate SchemaTypeSystemImpl (").append(e.toString()).append("): is the version of xbean.jar correct?").toString(), e);
        }
    }

    /**
     * Rethrows as unchecked `NoClassDefFoundError` with the cause kept, so calls can sit inside
     * expressions.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError ncdf = new NoClassDefFoundError();
            ncdf.initCause(e);
            throw ncdf;
        }
    }
}

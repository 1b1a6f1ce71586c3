/*
 * Loads this package's XMLBeans schema type system once, during class initialization, by
 * reflectively constructing SchemaTypeSystemImpl with this holder class as its argument. The
 * class$ helper resolves Class objects by name and caches them in the two static fields on first
 * use. Checked failures while loading are rethrown as RuntimeException.
 */
package schemaorg_apache_xmlbeans.system.s05B49D5F8D8CEE02157B9A6252197DE3;

import java.lang.reflect.Constructor;
import org.apache.xmlbeans.SchemaTypeSystem;

public class TypeSystemHolder {
   /**
    * Because this is set during static initialization, an exception from loadTypeSystem makes the
    * holder class fail to initialize.
    */
   public static final SchemaTypeSystem typeSystem = loadTypeSystem();
   static Class class$schemaorg_apache_xmlbeans$system$s05B49D5F8D8CEE02157B9A6252197DE3$TypeSystemHolder;
   static Class class$java$lang$Class;

   private TypeSystemHolder() {
   }

   private static final SchemaTypeSystem loadTypeSystem() {
      try {
         // Resolves the implementation through this holder's class loader, and the true argument
         // forces that class to be initialized.
         Class stsiFactoryClass = Class.forName("org.apache.xmlbeans.impl.schema.SchemaTypeSystemImpl", true, (class$schemaorg_apache_xmlbeans$system$s05B49D5F8D8CEE02157B9A6252197DE3$TypeSystemHolder == null ? (class$schemaorg_apache_xmlbeans$system$s05B49D5F8D8CEE02157B9A6252197DE3$TypeSystemHolder = class$("schemaorg_apache_xmlbeans.system.s05B49D5F8D8CEE02157B9A6252197DE3.TypeSystemHolder")) : class$schemaorg_apache_xmlbeans$system$s05B49D5F8D8CEE02157B9A6252197DE3$TypeSystemHolder).getClassLoader());
         // Looks up the public constructor that takes a single Class parameter.
         Constructor stsiConstructor = stsiFactoryClass.getConstructor(class$java$lang$Class == null ? (class$java$lang$Class = class$("java.lang.Class")) : class$java$lang$Class);
         // Passes the holder class itself as that constructor's argument.
         SchemaTypeSystem result = (SchemaTypeSystem)stsiConstructor.newInstance(class$schemaorg_apache_xmlbeans$system$s05B49D5F8D8CEE02157B9A6252197DE3$TypeSystemHolder == null ? (class$schemaorg_apache_xmlbeans$system$s05B49D5F8D8CEE02157B9A6252197DE3$TypeSystemHolder = class$("schemaorg_apache_xmlbeans.system.s05B49D5F8D8CEE02157B9A6252197DE3.TypeSystemHolder")) : class$schemaorg_apache_xmlbeans$system$s05B49D5F8D8CEE02157B9A6252197DE3$TypeSystemHolder);
         return result;
      } catch (ClassNotFoundException e) {
         throw new RuntimeException("Cannot load org.apache.xmlbeans.impl.SchemaTypeSystemImpl: make sure xbean.jar is on the classpath.", e);
      } catch (Exception e) {
         throw new RuntimeException("Could not instantiate SchemaTypeSystemImpl (" + e.toString() + "): is the version of xbean.jar correct?", e);
      }
   }

   // Resolves a class by name, failing with NoClassDefFoundError if it is missing.
   static Class class$(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         // initCause returns Throwable, so the cast restores the NoClassDefFoundError type for the
         // throw.
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
   }
}

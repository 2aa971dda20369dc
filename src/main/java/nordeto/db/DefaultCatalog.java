/*
 * Provides the jOOQ catalog that holds DefaultSchema. The private constructor leaves
 * DEFAULT_CATALOG as the one instance made here, and getSchemas reports just that schema.
 */
package nordeto.db;

import java.util.Arrays;
import java.util.List;

import org.jooq.Schema;
import org.jooq.impl.CatalogImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class DefaultCatalog extends CatalogImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of the default catalog.
     */
    public static final DefaultCatalog DEFAULT_CATALOG = new DefaultCatalog();

    /**
     * The default schema.
     */
    public final DefaultSchema DEFAULT_SCHEMA = DefaultSchema.DEFAULT_SCHEMA;

    /**
     * No further instances allowed
     */
    private DefaultCatalog() {
        super("");
    }

    @Override
    public final List<Schema> getSchemas() {
        // Builds a new fixed-size list on each call, so callers cannot add schemas through it.
        return Arrays.asList(
            DefaultSchema.DEFAULT_SCHEMA);
    }
}

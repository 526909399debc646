/*
 * Lists the column names of a table holding attribute name and value pairs.
 */
package app.columns;

public final class AttributeColumns {
    public static final String[] attributeTableColumns = new String[]{"_id", "attribute_name", "attribute_value"};
}

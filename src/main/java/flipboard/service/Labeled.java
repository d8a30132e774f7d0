/*
 * A record that reports its row id and the name of the table that holds it.
 */
package flipboard.service;

public interface Labeled {
    public int getRecordId();
    
    public String getTableName();
}

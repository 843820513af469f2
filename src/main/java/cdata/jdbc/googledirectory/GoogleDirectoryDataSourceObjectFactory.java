/*
 * Rebuilds data source objects from a JNDI Reference. The reference's class-name address picks the
 * plain or the connection-pool data source, and its URL address supplies the connection string for
 * that constructor. Every other case ends in an SQLException.
 */
package cdata.jdbc.googledirectory;

import CaltaTix.DriverHelper;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class GoogleDirectoryDataSourceObjectFactory implements ObjectFactory {

    /**
     * Matched exactly against the class-name content, so a reference naming any other class, even
     * a subclass, is rejected.
     */
    public static final String DATA_SOURCE = GoogleDirectoryDataSource.class.getName();
    public static final String POOLED_DATA_SOURCE = GoogleDirectoryConnectionPoolDataSource.class.getName();

    @Override
    public Object getObjectInstance(Object obj, Name name, Context context, Hashtable<?, ?> environment) throws Exception {
        // The cast is unchecked, so a non-Reference object fails with ClassCastException, not
        // SQLException.
        Reference ref = (Reference) obj;
        RefAddr classNameRef = ref.get(GoogleDirectoryDataSource.REF_NAME_CLASS);
        if (null != classNameRef && null != classNameRef.getContent()) {
            RefAddr url = ref.get(GoogleDirectoryDataSource.REF_NAME_URL);
            // An empty URL is rejected like a missing one, and the URL is checked before the class
            // name's value, so an unknown class with no URL reports the URL error.
            if (null != url && null != url.getContent() && ((String) url.getContent()).length() != 0) {
                String className = (String) classNameRef.getContent();
                if (DATA_SOURCE.equals(className)) {
                    return new GoogleDirectoryDataSource((String) url.getContent());
                } else if (POOLED_DATA_SOURCE.equals(className)) {
                    return new GoogleDirectoryConnectionPoolDataSource((String) url.getContent());
                } else {
                    throw DriverHelper.createSQLException("Invalid GoogleDirectoryDataSource Reference.");
                }
            } else {
                throw DriverHelper.createSQLException("Invalid url connection string of DataSource Reference.");
            }
        } else {
            throw DriverHelper.createSQLException("Invalid class name of the DataSource Reference.");
        }
    }
}

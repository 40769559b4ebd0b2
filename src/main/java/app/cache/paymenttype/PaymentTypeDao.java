/*
 * Declares storage for payment types held as Location objects: lookup by id, listing, JSON export,
 * and a cursor over all rows for loaders.
 */
package app.cache.paymenttype;

import app.backup.JsonExportDao;
import app.cache.paymenttype.cursor.PaymentTypeCursor;
import app.model.Location;

import java.util.List;

public interface PaymentTypeDao extends JsonExportDao<Location> {

    public Location getById(long locationId);
    
    public List<Object> listAll();
    
    public PaymentTypeCursor getLoader();
}

/*
 * Declares lookup by id, a full list and a cursor over PaymentType records, plus JSON export.
 */
package app.db.location;

import app.backup.JsonExportDao;
import app.db.location.cursor.LocationCursor;
import app.model.PaymentType;

import java.util.List;

public interface LocationDao extends JsonExportDao<PaymentType> {

    PaymentType findById(long id);

    List<Object> getAll();

    LocationCursor getCursor();
}

/*
 * Contract for reading services, held as Station objects, by id, as a list or as a cursor, plus
 * JSON export.
 */
package app.cache.service;

import app.backup.JsonExportDao;
import app.cache.service.cursor.ServiceCursor;
import app.model.Station;

import java.util.List;

public interface ServiceDao extends JsonExportDao<Station> {

    Station findService(long id);

    List<Object> listServices();

    ServiceCursor getCursor();
}

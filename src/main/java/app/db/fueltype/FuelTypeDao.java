/*
 * Declares lookup by id, a full list and a cursor over Merchant records, plus JSON export.
 */
package app.db.fueltype;

import app.backup.JsonExportDao;
import app.db.fueltype.cursor.FuelTypeCursor;
import app.model.Merchant;

import java.util.List;

public interface FuelTypeDao extends JsonExportDao<Merchant> {

    Merchant findById(long id);

    List<Object> getAll();

    FuelTypeCursor getCursor();
}

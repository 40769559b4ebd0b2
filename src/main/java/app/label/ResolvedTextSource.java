package app.label;

import app.backup.JsonExportDao;
import app.model.DatabaseObject;

/**
 * Deletes the reference through the resolver on every call, giving back its error text or null.
 */
public class ResolvedTextSource implements TextSource {

	private JsonExportDao resolver;
	private DatabaseObject reference;
	
	public ResolvedTextSource(JsonExportDao resolver, DatabaseObject reference) {
		this.resolver = resolver;
		this.reference = reference;
	}
	
	@Override
	public String delete() {
		return resolver.delete(reference);
	}

}

package app.label;

import app.backup.JsonExportDao;
import app.model.DatabaseObject;

/**
 * The description is the JSON the resolver builds for the reference, rebuilt on every call.
 */
public class ResolvedTextSource implements TextSource {

	private JsonExportDao resolver;
	private DatabaseObject reference;
	
	public ResolvedTextSource(JsonExportDao resolver, DatabaseObject reference) {
		this.resolver = resolver;
		this.reference = reference;
	}
	
	@Override
	public String describe() {
		return resolver.toJson(reference);
	}

}

/*
 * Holds a StatProvider list in a Serializable wrapper; the constructor and getter share the
 * caller's list without copying it.
 */
package app.maintenance.stats;

import java.io.Serializable;
import java.util.List;

public class StatProviderList implements Serializable {
	private List<StatProvider> providers;
	public StatProviderList(List<StatProvider> providers) {
		this.providers = providers;
	}
	public List<StatProvider> getProviders() { return providers; }
}

package app.ui.base;

/**
 * Contract with a single no-argument method that an implementer runs when asked to refresh.
 */
public interface Refreshable {

    void refresh();
}

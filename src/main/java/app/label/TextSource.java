package app.label;

/**
 * Source of a text description.
 * 
 */
public interface TextSource {

	/**
	 * Delete the provided data.
	 * 
	 * @return error text, or null when the delete went through
	 */
	String delete();
	
}

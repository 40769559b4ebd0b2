package app.label;

/**
 * Source of a text description.
 * 
 */
public interface TextSource {

	/**
	 * Return description of the provided data.
	 * 
	 * @return data description
	 */
	String describe();
	
}

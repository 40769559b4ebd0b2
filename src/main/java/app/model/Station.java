/*
 * A DatabaseObject subtype that adds no fields or methods.
 */
package app.model;

public class Station extends DatabaseObject {
}

/*
 * A DatabaseObject adding no fields to the inherited id and name.
 */
package app.model;

public class PaymentType extends DatabaseObject {

}

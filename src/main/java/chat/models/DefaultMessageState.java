/*
 * A subclass of BaseEntity that adds no fields or methods.
 */
package chat.models;

public class DefaultMessageState extends BaseEntity {

}

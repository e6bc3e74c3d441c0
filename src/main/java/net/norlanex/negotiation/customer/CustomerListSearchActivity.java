/*
 * Declares an empty class with no members.
 */
package net.norlanex.negotiation.customer;

public class CustomerListSearchActivity {
}

package org.norverio.res;

/**
 * Anchor class: NorverioConnectionString looks up the encrypted user-conn.xml connection file and
 * its key next to this class. Neither resource ships; the program takes its connection from the norverio.jdbc setting.
 */
public class NorverioUserConnClassWeb {
}

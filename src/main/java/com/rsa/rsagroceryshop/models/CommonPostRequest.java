/*
 * An empty Serializable body, for service calls that post no fields.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

public class CommonPostRequest implements Serializable {
}

/*
 * Declares an empty class with no fields or methods.
 */
package com.zallelix.base.model;

public class Favorite {
}

/*
 * Declares an empty public class with no fields or methods.
 */
package com.zallelix.base.player;

public class PlayerPlaceholder {}

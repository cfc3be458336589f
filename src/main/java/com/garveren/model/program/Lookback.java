/*
 * Declares an empty class with no fields or methods.
 */
package com.garveren.model.program;

public class Lookback {
}

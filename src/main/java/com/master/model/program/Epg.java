/*
 * Declares a class with no fields or methods.
 */
package com.master.model.program;

public class Epg {

}

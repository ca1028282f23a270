/*
 * Declares an empty class with no fields or methods.
 */
package com.solrerix.boatanalyzer;

public class HtmlAnalyzerFactory {
}

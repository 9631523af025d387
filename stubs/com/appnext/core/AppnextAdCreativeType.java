/*
 * Ad stand-in for Appnext's creative type, the type of a loaded ad. The stand-in never loads one.
 */
package com.appnext.core;

public enum AppnextAdCreativeType {
}

/*
 * An empty final class that declares no fields or methods.
 */
package com.lorrinia.typeyourringtonelibrary;

public final class ResAttr {
}

/*
 * Four int constants whose values rise with declaration order, from 2131558400 to 2131558404.
 */
package com.lorrinia.typeyourringtonelibrary;

public final class MenuIds {
    public static final int common_menu = 2131558400;
    public static final int common_menu_more_lite = 2131558401;
    public static final int manage_tones = 2131558403;
    public static final int manage_tones_more = 2131558404;
}

/*
 * Seven named int constants, each a public static final with a constant initializer, so Java
 * copies their values into every class that reads them and changing one means rebuilding all such
 * readers.
 */
package com.lorrinia.typeyourringtonelibrary;

public final class IntegerIds {
    public static final int abc_config_activityDefaultDur = 2131361792;
    public static final int abc_config_activityShortDur = 2131361793;
    public static final int abc_max_action_buttons = 2131361794;
    public static final int cancel_button_image_alpha = 2131361795;
    public static final int google_play_services_version = 2131361796;
    public static final int status_bar_notification_info_maxnum = 2131361797;
    public static final int tts_max_characters = 2131361798;
}

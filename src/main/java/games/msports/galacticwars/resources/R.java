package games.msports.galacticwars.resources;

public final class R {
    public static final class string {
        public static final int com_appboy_api_key = 0x7f080063;
        public static final int com_appboy_push_gcm_sender_id = 0x7f080065;
        public static final int com_appboy_sdk_flavor = 0x7f080066;
    }

    public static final class bool {
        public static final int com_appboy_handle_push_deep_links_automatically = 0x7f0b0004;
        public static final int com_appboy_inapp_show_inapp_messages_automatically = 0x7f0b0005;
        public static final int com_appboy_push_adm_messaging_registration_enabled = 0x7f0b0006;
        public static final int com_appboy_push_gcm_messaging_registration_enabled = 0x7f0b0007;
    }
}

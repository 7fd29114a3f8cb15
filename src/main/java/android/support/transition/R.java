package android.support.transition;

public final class R {
    public static final class id {
        public static final int action_container = 2131361813;
        public static final int action_divider = 2131361815;
        public static final int action_image = 2131361817;
        public static final int action_text = 2131361825;
        public static final int actions = 2131361826;
        public static final int async = 2131361857;
        public static final int blocking = 2131361868;
        public static final int chronometer = 2131361909;
        public static final int forever = 2131362031;
        public static final int ghost_view = 2131362037;
        public static final int icon = 2131362048;
        public static final int icon_group = 2131362049;
        public static final int info = 2131362061;
        public static final int italic = 2131362066;
        public static final int line1 = 2131362083;
        public static final int line3 = 2131362084;
        public static final int normal = 2131362136;
        public static final int notification_background = 2131362138;
        public static final int notification_main_column = 2131362139;
        public static final int notification_main_column_container = 2131362140;
        public static final int parent_matrix = 2131362162;
        public static final int right_icon = 2131362200;
        public static final int right_side = 2131362201;
        public static final int save_image_matrix = 2131362213;
        public static final int save_non_transition_alpha = 2131362214;
        public static final int save_scale_type = 2131362215;
        public static final int tag_transition_group = 2131362297;
        public static final int text = 2131362299;
        public static final int text2 = 2131362301;
        public static final int time = 2131362315;
        public static final int title = 2131362316;
        public static final int transition_current_scene = 2131362326;
        public static final int transition_layout_save = 2131362327;
        public static final int transition_position = 2131362328;
        public static final int transition_scene_layoutid_cache = 2131362329;
        public static final int transition_transform = 2131362330;
    }
}

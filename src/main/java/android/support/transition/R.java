package android.support.transition;

public final class R {

  public static final class id {

    public static final int action_container = 2131230739;
    public static final int action_divider = 2131230741;
    public static final int action_image = 2131230742;
    public static final int action_text = 2131230748;
    public static final int actions = 2131230749;
    public static final int async = 2131230759;
    public static final int blocking = 2131230762;

    public static final int save_non_transition_alpha = 2131230874;

    public static final int chronometer = 2131230778;
    public static final int forever = 2131230810;
    public static final int ghost_view = 2131230811;
    public static final int icon = 2131230815;
    public static final int icon_group = 2131230816;
    public static final int info = 2131230824;
    public static final int italic = 2131230826;
    public static final int line1 = 2131230835;
    public static final int line3 = 2131230836;
    public static final int normal = 2131230853;
    public static final int notification_background = 2131230854;
    public static final int notification_main_column = 2131230855;
    public static final int notification_main_column_container = 2131230856;
    public static final int parent_matrix = 2131230859;
    public static final int right_icon = 2131230871;
    public static final int right_side = 2131230872;
    public static final int save_image_matrix = 2131230873;
    public static final int save_scale_type = 2131230875;
    public static final int tag_transition_group = 2131230914;
    public static final int transition_current_scene = 2131230932;

    public static final int transition_layout_save = 2131230933;

    public static final int text = 2131230915;
    public static final int text2 = 2131230916;
    public static final int time = 2131230923;
    public static final int title = 2131230925;
    public static final int transition_position = 2131230934;
    public static final int transition_scene_layoutid_cache = 2131230935;
    public static final int transition_transform = 2131230936;
  }
}

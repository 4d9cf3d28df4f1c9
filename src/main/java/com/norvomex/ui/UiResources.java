/*
 * Groups the module's resource ids into nested final classes by kind: layout, id, drawable,
 * string, color and styleable. Callers such as PermissionAdapter reference them as
 * UiResources.LayoutRes.permission_item and similar. Each field is a static final declared without
 * a value and assigned exactly once in its class's static block from the same-named field under R.
 * Because the values are set at class initialization and not in the declaration, they are not
 * compile-time constants. Callers read them at run time, and they cannot be used as switch case
 * labels. Each nested class is initialized on its first use.
 */
package com.norvomex.ui;

public final class UiResources {

    /**
     * Layout ids passed to a LayoutInflater. Adding a field here also requires an assignment in
     * the static block below, or the blank final fails to compile.
     */
    public static final class LayoutRes {

        public static final int ivy_module_ivyui_five_star_rating;

        public static final int ivy_module_ivyui_new_version;

        public static final int ivy_module_ivyui_nativa_ad;

        public static final int ivy_module_ivyui_cross_promotion;

        public static final int permission_center_activity;

        public static final int permission_click_activity;

        public static final int permission_footview;

        /**
         * Row layout inflated by PermissionAdapter. It must contain layout_num,
         * img_permission_granted (an ImageView), permission_num, permission_title and
         * permission_des (TextViews), and permission_card, because the adapter looks these up and
         * casts them.
         */
        public static final int permission_item;

        public static final int permission_switch_activity;

        public static final int ivy_module_ivyui_tab_item_view;




        static {
            ivy_module_ivyui_five_star_rating =  R.layout.ivy_module_ivyui_five_star_rating;

            ivy_module_ivyui_new_version =  R.layout.ivy_module_ivyui_new_version;

            ivy_module_ivyui_nativa_ad = R.layout.ivy_module_ivyui_nativa_ad;

            ivy_module_ivyui_cross_promotion = R.layout.ivy_module_ivyui_cross_promotion;

            permission_center_activity = R.layout.permission_center_activity;

            permission_click_activity = R.layout.permission_click_activity;

            permission_footview = R.layout.permission_footview;

            permission_item = R.layout.permission_item;

            permission_switch_activity = R.layout.permission_switch_activity;

            ivy_module_ivyui_tab_item_view = R.layout.ivy_module_ivyui_tab_item_view;



        }
    }

    /**
     * View ids for findViewById. Some names repeat in other nested classes, such as
     * promotion_app_icon and promotion_cancel in DrawableRes, and the enclosing class decides
     * which kind of id is returned.
     */
    public static final class IdRes {
        public static final int ivy_module_ivyui_content;

        public static final int ivy_module_ivyui_evaluationHeadImage;

        public static final int ivy_module_ivyui_five_star_rating_cancel;

        public static final int ivy_module_ivyui_five_star_rating_unlike;

        public static final int ivy_module_ivyui_five_star_rating_good;

        public static final int customerTypefaceTextView;

        public static final int ivy_module_ivyui_headImage;

        public static final int ivy_module_ivyui_customerTypefaceTextView2;

        public static final int ivy_module_ivyui_new_version_cancel;

        public static final int ivy_module_ivyui_new_version_update;

        public static final int ivy_module_ivyui_tab_content;

        public static final int ivy_module_ivyui_tab_image;

        public static final int ivy_module_ivyui_tab_text;

        public static final int ivy_module_ivyui_btnText;

        public static final int ivy_module_ivyui_btnImage;




        /**
         * These permission ids are used with the permission layouts. The row ids from layout_num
         * to permission_card must match the views PermissionAdapter casts.
         */
        public static final int permission;

        public static final int permission_num;

        public static final int permission_app_name;

        public static final int permission_ok;

        public static final int permission_skip;

        public static final int img_permission_granted;

        public static final int permission_title;

        public static final int permission_des;

        public static final int permission_card;

        public static final int listview;

        public static final int layout_num;

        public static final int ivy_permission;

        /**
         * These upper-case ids keep exactly the spelling they have under R, since each is copied
         * from the same-named field. Renaming one here does not rename the resource.
         */
        public static final int CIRCLE;

        public static final int ROUNDRECTANGLETOP;

        public static final int ROUNDRECTANGLE;

        public static final int TOP_RIGHT;

        public static final int TOP_LEFT;

        public static final int BOTTOM_RIGHT;

        public static final int BOTTOM_LEFT;

        public static final int RECTANGLE;

        /**
         * Ids for the promotion views. They are plain int ids and carry no layout or drawable
         * value.
         */
        public static final int promotion_bg;

        public static final int promotion_app_icon;

        public static final int promotion_app_name;

        public static final int promotion_app_content;

        public static final int promotion_app_install;

        public static final int promotion_cancel;

        public static final int promotion_layout_bg;

        public static final int rootview;

        static {
            ivy_module_ivyui_content = R.id.ivy_module_ivyui_content;

            ivy_module_ivyui_evaluationHeadImage = R.id.ivy_module_ivyui_evaluationHeadImage;

            ivy_module_ivyui_five_star_rating_cancel = R.id.ivy_module_ivyui_five_star_rating_cancel;

            ivy_module_ivyui_five_star_rating_unlike = R.id.ivy_module_ivyui_five_star_rating_unlike;

            ivy_module_ivyui_five_star_rating_good = R.id.ivy_module_ivyui_five_star_rating_good;

            customerTypefaceTextView = R.id.customerTypefaceTextView;

            ivy_module_ivyui_headImage = R.id.ivy_module_ivyui_headImage;

            ivy_module_ivyui_customerTypefaceTextView2 = R.id.ivy_module_ivyui_customerTypefaceTextView2;

            ivy_module_ivyui_new_version_cancel = R.id.ivy_module_ivyui_new_version_cancel;

            ivy_module_ivyui_new_version_update = R.id.ivy_module_ivyui_new_version_update;

            ivy_module_ivyui_tab_content=R.id.ivy_module_ivyui_tab_content;

            ivy_module_ivyui_tab_image=R.id.ivy_module_ivyui_tab_image;

            ivy_module_ivyui_tab_text=R.id.ivy_module_ivyui_tab_text;

            ivy_module_ivyui_btnText=R.id.ivy_module_ivyui_btnText;

            ivy_module_ivyui_btnImage=R.id.ivy_module_ivyui_btnImage;


            permission = R.id.permission;

            permission_num = R.id.permission_num;

            permission_app_name = R.id.permission_app_name;

            permission_ok = R.id.permission_ok;

            permission_skip = R.id.permission_skip;

            img_permission_granted = R.id.img_permission_granted;

            permission_title = R.id.permission_title;

            permission_des = R.id.permission_des;

            permission_card = R.id.permission_card;

            listview = R.id.listview;

            layout_num = R.id.layout_num;

            ivy_permission = R.id.ivy_permission;

            CIRCLE = R.id.CIRCLE;

            ROUNDRECTANGLETOP = R.id.ROUNDRECTANGLETOP;

            ROUNDRECTANGLE = R.id.ROUNDRECTANGLE;

            TOP_RIGHT = R.id.TOP_RIGHT;

            TOP_LEFT = R.id.TOP_LEFT;

            BOTTOM_RIGHT = R.id.BOTTOM_RIGHT;

            BOTTOM_LEFT = R.id.BOTTOM_LEFT;

            RECTANGLE = R.id.RECTANGLE;

            promotion_bg = R.id.promotion_bg;

            promotion_app_icon = R.id.promotion_app_icon;

            promotion_app_name = R.id.promotion_app_name;

            promotion_app_content = R.id.promotion_app_content;

            promotion_app_install = R.id.promotion_app_install;

            promotion_cancel = R.id.promotion_cancel;

            promotion_layout_bg = R.id.promotion_layout_bg;

            rootview = R.id.rootview;

        }
    }

    /**
     * Drawable ids for setImageResource or setBackgroundResource, never for setImageDrawable.
     */
    public static final class DrawableRes {

        public static final int ivy_module_ivyui_five_star_rating_praise;

        public static final int ivy_module_ivyui_comment;

        public static final int ivy_module_ivyui_five_star_cancel;

        public static final int ivy_module_ivyui_new_version_head;

        public static final int ivy_module_ivyui_new_version_btn;

        public static final int permission_bg;

        public static final int permission_circle;

        public static final int permission_finger;

        /**
         * In PermissionAdapter, permission_granted is shown with permission_num_bg and
         * permission_ungranted with permission_num_gray_bg. Change each pair together, or a row's
         * icon and number background stop agreeing.
         */
        public static final int permission_granted;

        public static final int permission_num_bg;

        public static final int permission_num_gray_bg;

        public static final int permission_switch_left;

        public static final int permission_switch_right;

        public static final int permission_ungranted;

        public static final int promotion_ad;

        /**
         * Same name as IdRes.promotion_app_icon but a drawable id, so the two are not
         * interchangeable.
         */
        public static final int promotion_app_icon;

        public static final int promotion_cancel;

        public static final int promotion_img;



        static {
            ivy_module_ivyui_five_star_rating_praise =  R.drawable.ivy_module_ivyui_five_star_rating_praise;

            ivy_module_ivyui_comment =  R.drawable.ivy_module_ivyui_comment;

            ivy_module_ivyui_five_star_cancel =  R.drawable.ivy_module_ivyui_five_star_cancel;

            ivy_module_ivyui_new_version_head =  R.drawable.ivy_module_ivyui_new_version_head;

            ivy_module_ivyui_new_version_btn =  R.drawable.ivy_module_ivyui_new_version_btn;

            permission_bg = R.drawable.permission_bg;

            permission_circle = R.drawable.permission_circle;

            permission_finger = R.drawable.permission_finger;

            permission_granted = R.drawable.permission_granted;

            permission_num_bg = R.drawable.permission_num_bg;

            permission_num_gray_bg = R.drawable.permission_num_gray_bg;

            permission_switch_left = R.drawable.permission_switch_left;

            permission_switch_right = R.drawable.permission_switch_right;

            permission_ungranted = R.drawable.permission_ungranted;

            promotion_ad = R.drawable.promotion_ad;

            promotion_app_icon = R.drawable.promotion_app_icon;

            promotion_cancel = R.drawable.promotion_cancel;

            promotion_img = R.drawable.promotion_img;



        }
    }

    /**
     * String ids. Most of the permission strings come in title and description pairs, one pair per
     * permission key handled by PermissionUtils. They must be resolved with getString before being
     * shown.
     */
    public static final class StringRes {

        public static final int ivy_module_ivyui_five_star_rating_explain;

        public static final int ivy_module_ivyui_five_star_rating_unlike;

        public static final int ivy_module_ivyui_new_version_have;

        public static final int ivy_module_ivyui_new_version_update_btn;

        public static final int ivy_module_ivyui_promotion_app_install;

        /**
         * Also exists in IdRes under the same name, with a separate value.
         */
        public static final int ivy_permission;

        public static final int ivy_permission_access_fine_location_des;

        public static final int ivy_permission_access_fine_location_title;

        public static final int ivy_permission_access_service_des;

        public static final int ivy_permission_access_service_title;

        public static final int ivy_permission_application;

        public static final int ivy_permission_bind_device_admin_des;

        public static final int ivy_permission_bind_device_admin_title;

        public static final int ivy_permission_camera_des;

        public static final int ivy_permission_camera_title;

        public static final int ivy_permission_desc;

        public static final int ivy_permission_ok;

        public static final int ivy_permission_read_contacts_des;

        public static final int ivy_permission_read_contacts_title;

        public static final int ivy_permission_record_audio_des;

        public static final int ivy_permission_record_audio_title;

        public static final int ivy_permission_skip;

        public static final int ivy_permission_switch_dialog_title;

        public static final int ivy_permission_system_alert_window_des;

        public static final int ivy_permission_system_alert_window_title;

        public static final int ivy_permission_usage_access_settings_des;

        public static final int ivy_permission_usage_access_settings_title;

        static {
            ivy_module_ivyui_five_star_rating_explain =  R.string.ivy_module_ivyui_five_star_rating_explain;

            ivy_module_ivyui_five_star_rating_unlike =  R.string.ivy_module_ivyui_five_star_rating_unlike;

            ivy_module_ivyui_new_version_have =  R.string.ivy_module_ivyui_new_version_have;

            ivy_module_ivyui_new_version_update_btn =  R.string.ivy_module_ivyui_new_version_update_btn;

            ivy_module_ivyui_promotion_app_install = R.string.ivy_module_ivyui_promotion_app_install;

            ivy_permission = R.string.ivy_permission;

            ivy_permission_access_fine_location_des = R.string.ivy_permission_access_fine_location_des;

            ivy_permission_access_fine_location_title = R.string.ivy_permission_access_fine_location_title;

            ivy_permission_access_service_des = R.string.ivy_permission_access_service_des;

            ivy_permission_access_service_title = R.string.ivy_permission_access_service_title;

            ivy_permission_application = R.string.ivy_permission_application;

            ivy_permission_bind_device_admin_des = R.string.ivy_permission_bind_device_admin_des;

            ivy_permission_bind_device_admin_title = R.string.ivy_permission_bind_device_admin_title;

            ivy_permission_camera_des = R.string.ivy_permission_camera_des;

            ivy_permission_camera_title = R.string.ivy_permission_camera_title;

            ivy_permission_desc = R.string.ivy_permission_desc;

            ivy_permission_ok = R.string.ivy_permission_ok;

            ivy_permission_read_contacts_des = R.string.ivy_permission_read_contacts_des;

            ivy_permission_read_contacts_title = R.string.ivy_permission_read_contacts_title;

            ivy_permission_record_audio_des = R.string.ivy_permission_record_audio_des;

            ivy_permission_record_audio_title = R.string.ivy_permission_record_audio_title;

            ivy_permission_skip = R.string.ivy_permission_skip;

            ivy_permission_switch_dialog_title = R.string.ivy_permission_switch_dialog_title;

            ivy_permission_system_alert_window_des = R.string.ivy_permission_system_alert_window_des;

            ivy_permission_system_alert_window_title = R.string.ivy_permission_system_alert_window_title;

            ivy_permission_usage_access_settings_des = R.string.ivy_permission_usage_access_settings_des;

            ivy_permission_usage_access_settings_title = R.string.ivy_permission_usage_access_settings_title;
        }
    }
    /**
     * Color resource ids, not ARGB values. They must be resolved through Resources or a compat
     * helper before being used as a color.
     */
    public static final class ColorRes {
        public static final int ivy_module_ivyui_five_star_rating;

        public static final int ivy_module_ivyui_tab_bg;

        public static final int ivy_module_ivyui_tab_item_color;

        public static final int ivy_module_ivyui_tab_item_selected_color;

        static{
            ivy_module_ivyui_five_star_rating = R.color.ivy_module_ivyui_five_star_rating;

            ivy_module_ivyui_tab_bg=R.color.ivy_module_ivyui_tab_bg;
            ivy_module_ivyui_tab_item_color=R.color.ivy_module_ivyui_tab_item_color;
            ivy_module_ivyui_tab_item_selected_color=R.color.ivy_module_ivyui_tab_item_selected_color;




        }

    }

    /**
     * Each int[] is an attribute set passed to obtainStyledAttributes. Each int field that follows
     * it is an index into the TypedArray returned for that set; for example, LabelView_lv_text is
     * valid only with LabelView.
     */
    public static final class Styleable{
        /**
         * Assigning an array field copies the reference, not the contents, so this array is the
         * same object as the one under R.
         */
        public static final int[] CustomTheme;

        public static final int CustomTheme_gifViewStyle;

        public static final int[] CustomerTypefaceTextView;

        public static final int CustomerTypefaceTextView_typeface;

        public static final int[] GifTextureView;

        public static final int GifTextureView_gifSource;

        public static final int GifTextureView_isOpaque;

        public static final int[] GifView;

        public static final int GifView_freezesAnimation;

        /**
         * The LabelView indexes that follow are valid only for a TypedArray obtained with this
         * array.
         */
        public static final int[] LabelView;

        public static final int LabelView_lv_background_color;

        public static final int LabelView_lv_fill_triangle;

        public static final int LabelView_lv_gravity;

        public static final int LabelView_lv_min_size;

        public static final int LabelView_lv_padding;

        public static final int LabelView_lv_text;

        public static final int LabelView_lv_text_all_caps;

        public static final int LabelView_lv_text_bold;

        public static final int LabelView_lv_text_color;

        public static final int LabelView_lv_text_size;

        /**
         * Pairs with the three RoundImageView indexes that follow.
         */
        public static final int[] RoundImageView;

        public static final int RoundImageView_borderColor_Ri;

        public static final int RoundImageView_borderWidth_Ri;

        public static final int RoundImageView_maskType;

        /**
         * Pairs with the three TabContainer indexes that follow.
         */
        public static final int[] TabContainer;

        public static final int TabContainer_default_index;

        public static final int TabContainer_selected_text_color;

        public static final int TabContainer_text_color;

        static {
            CustomTheme = R.styleable.CustomTheme;

            CustomTheme_gifViewStyle = R.styleable.CustomTheme_gifViewStyle;

            CustomerTypefaceTextView = R.styleable.CustomerTypefaceTextView;

            CustomerTypefaceTextView_typeface = R.styleable.CustomerTypefaceTextView_typeface;

            GifTextureView = R.styleable.GifTextureView;

            GifTextureView_gifSource = R.styleable.GifTextureView_gifSource;

            GifTextureView_isOpaque = R.styleable.GifTextureView_isOpaque;

            GifView = R.styleable.GifView;

            GifView_freezesAnimation = R.styleable.GifView_freezesAnimation;

            LabelView = R.styleable.LabelView;

            LabelView_lv_background_color = R.styleable.LabelView_lv_background_color;

            LabelView_lv_fill_triangle = R.styleable.LabelView_lv_fill_triangle;

            LabelView_lv_gravity = R.styleable.LabelView_lv_gravity;

            LabelView_lv_min_size = R.styleable.LabelView_lv_min_size;

            LabelView_lv_padding = R.styleable.LabelView_lv_padding;

            LabelView_lv_text = R.styleable.LabelView_lv_text;

            LabelView_lv_text_all_caps = R.styleable.LabelView_lv_text_all_caps;

            LabelView_lv_text_bold = R.styleable.LabelView_lv_text_bold;

            LabelView_lv_text_color = R.styleable.LabelView_lv_text_color;

            LabelView_lv_text_size = R.styleable.LabelView_lv_text_size;
            RoundImageView = R.styleable.RoundImageView;

            RoundImageView_borderColor_Ri = R.styleable.RoundImageView_borderColor_Ri;

            RoundImageView_borderWidth_Ri = R.styleable.RoundImageView_borderWidth_Ri;

            RoundImageView_maskType = R.styleable.RoundImageView_maskType;

            TabContainer = R.styleable.TabContainer;

            TabContainer_default_index = R.styleable.TabContainer_default_index;

            TabContainer_selected_text_color = R.styleable.TabContainer_selected_text_color;

            TabContainer_text_color = R.styleable.TabContainer_text_color;

        }
    }
}

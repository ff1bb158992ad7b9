/*
 * Gives each string used by the view's tools a constant named by its role, copying the id from R
 * so callers need not name R. Android still picks the text, and which translation to show, when
 * the id is resolved against the current configuration.
 */
package unnamed;

import io.renvenia.fax.R;

/** The string resources of the PDF view and its tools, under the names its translations use. */
public final class StringKeys {
    /**
     * Action labels. The _SECOND and _THIRD variants are separate resources with their own ids, so
     * each can carry different text even where the base words match.
     */
    public static final int ACTION_DELETE = R.string.action_delete;
    public static final int ACTION_DELETE_SECOND = R.string.action_delete_second;
    public static final int ACTION_DELETE_THIRD = R.string.action_delete_third;
    /**
     * Each constant is a plain int id; passed where text is expected, as to String.valueOf, it
     * gives the number. Use getString or getText with it to get the words.
     */
    public static final int ACTION_EDIT = R.string.action_edit;
    public static final int ACTION_EDIT_SECOND = R.string.action_edit_second;
    public static final int ACTION_COPY = R.string.action_copy;
    public static final int ACTION_COPY_SECOND = R.string.action_copy_second;
    public static final int ACTION_COPY_THIRD = R.string.action_copy_third;
    public static final int ACTION_PROPERTIES = R.string.action_properties;
    /**
     * Titles, one per property or tool named. The numbered variants are kept as distinct ids in
     * the same way as the action labels above.
     */
    public static final int TITLE_TEXT = R.string.title_text;
    public static final int TITLE_TEXT_SECOND = R.string.title_text_second;
    public static final int TITLE_COLOR = R.string.title_color;
    public static final int TITLE_COLOR_SECOND = R.string.title_color_second;
    /**
     * Four opacity titles, each its own resource id.
     */
    public static final int TITLE_OPACITY = R.string.title_opacity;
    public static final int TITLE_OPACITY_SECOND = R.string.title_opacity_second;
    public static final int TITLE_OPACITY_THIRD = R.string.title_opacity_third;
    public static final int TITLE_OPACITY_FOURTH = R.string.title_opacity_fourth;
    public static final int TITLE_FONT = R.string.title_font;
    public static final int TITLE_STYLE = R.string.title_style;
    public static final int TITLE_STYLE_SECOND = R.string.title_style_second;
    public static final int TITLE_ALIGNMENT = R.string.title_alignment;
    public static final int TITLE_SIZE = R.string.title_size;
    public static final int TITLE_DRAW = R.string.title_draw;
    public static final int TITLE_WIDTH = R.string.title_width;
    public static final int TITLE_BORDER = R.string.title_border;
    public static final int TITLE_FILL = R.string.title_fill;
    public static final int TITLE_SIGNATURE = R.string.title_signature;
    public static final int TITLE_NEW_SIGNATURE = R.string.title_new_signature;
    public static final int TITLE_WARNING = R.string.title_warning;
    public static final int TITLE_WARNING_SECOND = R.string.title_warning_second;
    public static final int TITLE_LINE = R.string.title_line;
    public static final int TITLE_ARROW = R.string.title_arrow;
    public static final int TITLE_RECTANGLE = R.string.title_rectangle;
    public static final int TITLE_ELLIPSE = R.string.title_ellipse;
    public static final int TITLE_START = R.string.title_start;
    public static final int TITLE_END = R.string.title_end;
    /**
     * Button labels; the two cancel ids are distinct resources, not aliases of one another.
     */
    public static final int BUTTON_CREATE = R.string.button_create;
    public static final int BUTTON_OK = R.string.button_ok;
    public static final int BUTTON_CANCEL = R.string.button_cancel;
    public static final int BUTTON_CANCEL_SECOND = R.string.button_cancel_second;
    /**
     * Body texts: a sample, prompts, a delete confirmation, and from TEXT_END_UNKNOWN on one label
     * for each end style named.
     */
    public static final int TEXT_SAMPLE = R.string.text_sample;
    public static final int TEXT_ENTER_SIGNATURE = R.string.text_enter_signature;
    public static final int TEXT_DELETE_CONFIRM = R.string.text_delete_confirm;
    public static final int TEXT_END_UNKNOWN = R.string.text_end_unknown;
    public static final int TEXT_END_NONE = R.string.text_end_none;
    public static final int TEXT_END_SQUARE_ARROW = R.string.text_end_square_arrow;
    public static final int TEXT_END_LINE_ARROW = R.string.text_end_line_arrow;
    public static final int TEXT_END_CIRCLE_ARROW = R.string.text_end_circle_arrow;
    public static final int TEXT_END_DIAMOND_ARROW = R.string.text_end_diamond_arrow;
    public static final int TEXT_END_TRIANGLE_ARROW = R.string.text_end_triangle_arrow;
}

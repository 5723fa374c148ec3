/*
 * Builds an ad's template view from its text parts: a LinearLayout with the title and body as text
 * views and the call to action as a button. Each part is added only when its text is non-empty and
 * takes the colour set beforehand. Subclasses call build from their createView, and the result
 * stays in contentView until destroy detaches it.
 */
package play.amusing.net.sdk.efinter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the ad template views: builds the template (title, body, call to action) in the colours
 * set before createView; -1 keeps a part's default. Banner template 10 lies in one row, the native
 * templates in a column.
 */
public abstract class AdColorizer {
    static final int BANNER_TEMPLATE = 10;
    public View contentView;
    protected final Context context;
    /**
     * -1 means "not set", and the part keeps its default. Opaque white is the int 0xFFFFFFFF,
     * which equals -1, so setting white also keeps the default.
     */
    private int titleColor = -1;
    private int bodyColor = -1;
    private int callToActionTextColor = -1;
    private int callToActionBgColor = -1;
    private int bgColor = -1;

    protected AdColorizer(Context context) {
        this.context = context;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    public void setBodyColor(int color) {
        bodyColor = color;
    }

    public void setCallToActionTextColor(int color) {
        callToActionTextColor = color;
    }

    public void setCallToActionBgColor(int color) {
        callToActionBgColor = color;
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    /**
     * Builds contentView; a click on it or on its button goes to onClick, if given.
     */
    protected View build(String title, String body, String callToAction, int templateType, View.OnClickListener onClick) {
        LinearLayout root = new LinearLayout(context);
        // Template 10 puts title, body and button side by side in one row. Any other template
        // number stacks them top to bottom.
        root.setOrientation(templateType == BANNER_TEMPLATE ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        if (bgColor != -1) {
            root.setBackgroundColor(bgColor);
        }
        addText(root, title, titleColor);
        addText(root, body, bodyColor);
        // A null or empty call to action adds no button at all, so the button's colours and
        // onClick are unused.
        if (!TextUtils.isEmpty(callToAction)) {
            Button button = new Button(context);
            button.setText(callToAction);
            if (callToActionTextColor != -1) {
                button.setTextColor(callToActionTextColor);
            }
            if (callToActionBgColor != -1) {
                button.setBackgroundColor(callToActionBgColor);
            }
            button.setOnClickListener(onClick);
            root.addView(button);
        }
        // Without a listener the root gets none, so a template with no onClick handles no clicks
        // on its background.
        if (onClick != null) {
            root.setOnClickListener(onClick);
        }
        contentView = root;
        return root;
    }

    /**
     * Null or empty text adds no view, and the next part takes its place in the layout.
     */
    private void addText(LinearLayout root, String text, int color) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView view = new TextView(context);
        view.setText(text);
        if (color != -1) {
            view.setTextColor(color);
        }
        root.addView(view);
    }

    /**
     * Detaches the built view from its parent and drops the reference, so a later build starts
     * fresh.
     */
    public void destroy() {
        ViewUtil.removeFromParent(contentView);
        contentView = null;
    }
}

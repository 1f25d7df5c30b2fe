// Stand-in for wuhenzhizao titlebar (com.wuhenzhizao.titlebar.widget.CommonTitleBar): left button, centre text, right text or button.
package com.wuhenzhizao.titlebar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CommonTitleBar extends RelativeLayout {
    public static final int ACTION_LEFT_BUTTON = 2;
    public static final int ACTION_RIGHT_TEXT = 3;
    public static final int ACTION_RIGHT_BUTTON = 4;
    private static final int TYPE_TEXT_VIEW = 1;
    private static final int TYPE_IMAGE_BUTTON = 2;

    private final TextView centerTextView;
    private final TextView rightTextView;
    private OnTitleBarListener listener;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        ImageButton leftButton = new ImageButton(context);
        // The back icon is fixed, and a text left type hides the left side here; the library reads
        // leftImageResource and shows left text.
        leftButton.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        leftButton.setBackgroundColor(0);
        leftButton.setVisibility(attr(attrs, "leftType").data == TYPE_IMAGE_BUTTON ? VISIBLE : GONE);
        leftButton.setOnClickListener(v -> click(v, ACTION_LEFT_BUTTON));
        addView(leftButton, rule(ALIGN_PARENT_START));

        centerTextView = new TextView(context);
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        centerTextView.setText(attr(attrs, "centerText").string);
        addView(centerTextView, rule(CENTER_IN_PARENT));

        int rightType = attr(attrs, "rightType").data;
        rightTextView = new TextView(context);
        rightTextView.setText(attr(attrs, "rightText").string);
        rightTextView.setPadding(24, 0, 24, 0);
        rightTextView.setVisibility(rightType == TYPE_TEXT_VIEW ? VISIBLE : GONE);
        rightTextView.setOnClickListener(v -> click(v, ACTION_RIGHT_TEXT));
        addView(rightTextView, rule(ALIGN_PARENT_END));

        ImageButton rightButton = new ImageButton(context);
        rightButton.setImageResource(attr(attrs, "rightImageResource").resourceId);
        rightButton.setBackgroundColor(0);
        rightButton.setVisibility(rightType == TYPE_IMAGE_BUTTON ? VISIBLE : GONE);
        rightButton.setOnClickListener(v -> click(v, ACTION_RIGHT_BUTTON));
        addView(rightButton, rule(ALIGN_PARENT_END));
    }

    /** Reads one of the bar's attributes (declared in stubs/res) from the layout. */
    private TypedValue attr(AttributeSet attrs, String name) {
        int id = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{id});
        TypedValue value = new TypedValue();
        a.getValue(0, value);
        a.recycle();
        return value;
    }

    private static LayoutParams rule(int verb) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(verb);
        params.addRule(CENTER_VERTICAL);
        return params;
    }

    private void click(View v, int action) {
        // Extra is always null here; the library passes the search text with its search actions.
        if (listener != null) listener.onClicked(v, action, null);
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }
}

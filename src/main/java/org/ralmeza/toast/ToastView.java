/*
 * Backs a custom toast: a FrameLayout holding one TextView over a GradientDrawable background that
 * starts as translucent white. Toaster builds it and puts text in through setText, while callers
 * style it through the public setters.
 */
package org.ralmeza.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ToastView extends FrameLayout {

    private static final int DEFAULT_BACKGROUND = Color.argb(0xaa, 0xff, 0xff, 0xff);
    private static final int ALERT_BACKGROUND = Color.argb(0xaa, 0xff, 0, 0);

    private TextView textView;
    private GradientDrawable background;

    protected ToastView(Context context) {
        super(context);
        textView = new TextView(context);
        addView(textView);
        background = new GradientDrawable();
        background.setColor(DEFAULT_BACKGROUND);
        setBackground(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        background.setColor(color);
    }

    public void setPadding(int p) {
        setPadding(p, p, p, p);
    }

    public void setRadius(float radius) {
        this.background.setCornerRadius(radius);
    }

    void setText(String text) {
        // A null text shows as empty.
        if (text != null) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(float sp) {
        textView.setTextSize(sp);
    }

}

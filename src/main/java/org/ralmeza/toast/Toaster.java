/*
 * Shows toasts through one shared static Toast, placed by the chosen Position and by offsets taken
 * from the screen size. attach must come first: it stores the context and computes the offsets,
 * and every show reads that context. The toast is built lazily on the first showText and then
 * reused, with only its text and duration updated; useCustomView drops it so the next show builds
 * one around the ToastView.
 */
package org.ralmeza.toast;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

public class Toaster {

    private static Context context;
    private static Toast toast;
    private static ToastView customView;

    private static int offsetX;
    private static int offsetY;

    private static Position position = Position.CENTER_BOTTOM;

    private static void initOffsets() {
        // Offsets are a twelfth of the screen size in pixels; for example, a 1080 by 1920 display
        // gives offsetX 90 and offsetY 160.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        setOffsets(dm.widthPixels / 12, dm.heightPixels / 12);
    }

    public static void showResource(int resId) {
        showResourceFor(resId, Toast.LENGTH_SHORT);
    }

    public static void showResourceFor(int resId, int duration) {
        String text;
        try {
            text = context.getResources().getString(resId);
        } catch (Exception ignored) {
            text = String.valueOf(resId);
        }
        showText(text, duration);
    }

    /**
     * 設定 Context, 此為方法呼叫之初始化必要步驟
     *
     * @param c 傳入你的Activity或Application類別或任意可以做為Context之類別物件
     */
    public static void attach(Context c) {
        // Kept in a static field and used by every later call; calling attach again replaces it
        // and recomputes the offsets for the new context.
        context = c;
        initOffsets();
    }

    /**
     * Builds a ToastView from the attached context and makes the following toasts use it. The
     * shared toast is built again by the next show. Style it through the returned view's setters.
     */
    public static ToastView useCustomView() {
        customView = new ToastView(context);
        toast = null;
        return customView;
    }

    public static void setPosition(Position p) {
        position = p;
    }

    public static void showText(String text, int duration) {
        // Reuses the single toast so repeated messages replace its content; with a custom view the
        // text goes to the ToastView, since that toast was not built by makeText.
        if (toast == null) {
            toast = createToast(text, duration);
        } else {
            toast.setDuration(duration);
            if (customView == null) {
                toast.setText(text);
            } else {
                customView.setText(text);
            }
        }

        int gravity, x = 0, y = 0;

        // Centred axes get no offset, and each edge the gravity touches is moved inward by the
        // matching offset; for example, CENTER_BOTTOM uses x 0 and y offsetY.
        switch (position) {
            case CENTER:
                gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                x = 0;
                y = 0;
                break;
            case CENTER_TOP://正上
                gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                x = 0;
                y = offsetY;
                break;
            case CENTER_BOTTOM://正下
                gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                x = 0;
                y = offsetY;
                break;
            case CENTER_LEFT://正左
                gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                x = offsetX;
                y = 0;
                break;
            case CENTER_RIGHT://正右
                gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                x = offsetX;
                y = 0;
                break;
            case LEFT_TOP://左上
                gravity = Gravity.LEFT | Gravity.TOP;
                x = offsetX;
                y = offsetY;
                break;
            case LEFT_BOTTOM://左下
                gravity = Gravity.LEFT | Gravity.BOTTOM;
                x = offsetX;
                y = offsetY;
                break;
            case RIGHT_TOP://右上
                gravity = Gravity.RIGHT | Gravity.TOP;
                x = offsetX;
                y = offsetY;
                break;
            case RIGHT_BOTTOM://右下
                gravity = Gravity.RIGHT | Gravity.BOTTOM;
                x = offsetX;
                y = offsetY;
                break;
            default:
                gravity = 0;
                x = 0;
                y = 0;
                break;

        }
        // Gravity and offsets are applied on every show, so a setPosition call takes effect at the
        // next message.
        toast.setGravity(gravity, x, y);
        toast.show();
    }

    private static Toast createToast(String text, int duration) {
        Toast inst;
        // A custom view needs a plain Toast with setView; otherwise makeText builds the standard
        // text toast.
        if (customView != null) {
            inst = new Toast(context);
            customView.setText(text);

            inst.setDuration(duration);
            inst.setView(customView);
        } else {
            inst = Toast.makeText(context, text, duration);
        }
        return inst;
    }

    /**
     * 設定位移校正, 校正將會影響絕大部分位置的提示訊息
     */
    private static void setOffsets(int posX, int posY) {
        // Only initOffsets calls this, so the offsets hold whatever the last attach computed.
        offsetX = posX;
        offsetY = posY;
    }

    public static enum Position {
        CENTER, CENTER_BOTTOM, CENTER_TOP,
        CENTER_LEFT, CENTER_RIGHT,
        LEFT_TOP, RIGHT_TOP,
        LEFT_BOTTOM, RIGHT_BOTTOM
    }
}

/*
 * Span that draws its text in a fixed colour and forwards clicks to clickListener, ignoring clicks
 * while none is set.
 */
package app.privacy;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class ClickableLinkSpan extends ClickableSpan {
    public final int linkColor;
    public View.OnClickListener clickListener;

    public ClickableLinkSpan(int color) {
        this.linkColor = color;
    }

    @Override
    public final void onClick(View widget) {
        if (this.clickListener != null) {
            this.clickListener.onClick(widget);
        }
    }

    @Override
    public final void updateDrawState(TextPaint p) {
        super.updateDrawState(p);
        // Runs after the default link styling, so the underline stays but the colour is replaced.
        p.setColor(this.linkColor);
    }
}

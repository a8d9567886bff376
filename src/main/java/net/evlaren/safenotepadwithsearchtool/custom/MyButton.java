/*
 * Button that dims to half opacity when disabled and returns to full opacity when enabled. Its
 * only constructor rejects null attributes, so it is built from layout XML.
 */
package net.evlaren.safenotepadwithsearchtool.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import kotlin.jvm.internal.Intrinsics;

public final class MyButton extends AppCompatButton {
    @Override
    public void setEnabled(boolean enabled) {
        setAlpha(enabled ? 1.0F : 0.5F);
        super.setEnabled(enabled);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
    }
}

/*
 * A button that styles itself on creation with the btn drawable and centred 19sp white text. It
 * wraps each click listener so that a metrics event is reported before the listener runs. The
 * event name is the activity's class name plus the button's text. setActivity supplies both the
 * activity and a manager taken from its application, so events are sent only after it is called.
 */
package com.jalleza.videodownloader.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.jalleza.videodownloader.R;
import com.se.triad.TriadApplication;
import com.se.triad.YandexMetrikaManager;

public class FancyButton extends AppCompatButton {

    private YandexMetrikaManager manager;
    private Activity activity;

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        // setBackground exists from API 16, so older releases use setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT < 16)
            setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.btn));
        else
            setBackground(ContextCompat.getDrawable(context, R.drawable.btn));
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        this.setTextColor(getResources().getColor(R.color.white));
    }

    public void setYMManager(YandexMetrikaManager manager) {
        this.manager = manager;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // Casts the activity's application to TriadApplication, so the activity must run under
        // that application class.
        setYMManager(((TriadApplication)activity.getApplication()).getYandexMetrika());
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // A null listener is passed through unchanged, which clears the click handler instead of
        // wrapping a listener that does not exist.
        super.setOnClickListener(l == null ? null : v -> {
            // Reports each press once setActivity has run, which also sets the activity used for
            // the event name, e.g. "MainActivity.PRESS_Download".
            if (manager != null) {
                String ref = activity.getLocalClassName() + ".PRESS_" + getText();
                manager.reportEvent(ref);
            }
            l.onClick(v);
        });
    }
}

/*
 * Shows three playback-quality options and reports a code to a registered listener when one is
 * tapped: 1 for the ultra-clear option, 2 for high and 3 for standard. The view remembers the last
 * code it reported and ignores a repeat tap on that same option, so the listener is called only
 * when the choice changes. Every click, whether handled or ignored, ends with one call to the
 * analytics click tracker.
 */
package io.vov.vitamio.caidao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlanex.android.player.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 清晰度
 */
public class DefinitionView extends LinearLayout implements View.OnClickListener {
    /**
     * 60 dp converted to pixels and rounded by adding 0.5 before truncating; for example, a
     * density of 2.0 gives 120.5, which becomes 120.
     */
    private final int itemHeight = (int) (getContext().getResources().getDisplayMetrics().density * 60 + 0.5f);
    private TextView ultraClearText;
    private TextView highText;
    private TextView standardText;

    private OnDefinitionClickListener listener;

    /**
     * Starts at 0, which matches none of the codes, so the first tap on any option always reaches
     * the listener.
     */
    private int currentDefinition;
    public interface OnDefinitionClickListener {
        void onDefinitionSelected(int definition);
    }

    public DefinitionView(Context context) {
        super(context);
        initView(context);
    }

    public DefinitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DefinitionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.player_definition_layout, this, true);
        ultraClearText = (TextView) findViewById(R.id.tv_definition_ultra_clear);
        highText = (TextView) findViewById(R.id.tv_definition_high);
        standardText = (TextView) findViewById(R.id.tv_definition_standard);
        ultraClearText.setOnClickListener(this);
        highText.setOnClickListener(this);
        standardText.setOnClickListener(this);
    }

    public void setOnDefinitionClickListener(OnDefinitionClickListener listener) {
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // With no listener the tap is only tracked and currentDefinition stays unchanged, so a
        // listener set later still receives the first real selection.
        if (listener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (id == R.id.tv_definition_ultra_clear) {
            // A repeat tap on the option already chosen returns early, but it is still tracked.
            if (currentDefinition == 1) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The listener runs before the state is updated, so if it throws, currentDefinition
            // keeps the old code.
            listener.onDefinitionSelected(1);
            currentDefinition = 1;
        } else if (id == R.id.tv_definition_high) {
            if (currentDefinition == 2) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            listener.onDefinitionSelected(2);
            currentDefinition = 2;
        } else if (id == R.id.tv_definition_standard) {
            if (currentDefinition == 3) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            listener.onDefinitionSelected(3);
            currentDefinition = 3;
        }

        // Reached for each handled selection and for views whose id matches none of the three
        // options.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

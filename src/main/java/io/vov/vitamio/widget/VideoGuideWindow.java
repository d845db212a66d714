/*
 * A guide popup with a button that closes it and two bold labels whose last two characters are
 * recolored. showAtAnchor centers the popup in the anchor's window and silently does nothing if
 * the anchor is null or not yet attached.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorlanex.android.player.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class VideoGuideWindow extends GuideWindow {

    private Button tryButton;
    private TextView leftTextView;
    private TextView rightTextView;

    public void showAtAnchor(View anchor) {
        // A view has no window token until it is attached to a window, and showing a popup needs
        // one.
        if(anchor == null || anchor.getWindowToken() == null){
            return ;
        }
        // CENTER with zero offsets centers the popup in the anchor's window, not over the anchor
        // view itself.
        showAtLocation(anchor,Gravity.CENTER,0,0);
    }

    public VideoGuideWindow(Context context) {
        super(context, R.layout.player_layout_video_guide_window);
        tryButton = (Button) getContentView().findViewById(R.id.try_button);
        tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        leftTextView = (TextView) getContentView().findViewById(R.id.left_text);
        // Fake bold is applied through the text paint, so it affects the whole label.
        leftTextView.getPaint().setFakeBoldText(true);
        rightTextView = (TextView) getContentView().findViewById(R.id.right_text);
        rightTextView.getPaint().setFakeBoldText(true);

        SpannableString spannableString= new SpannableString(leftTextView.getText());
        // Covers the last two characters; a 6-character label is colored from index 4 to 6. The
        // label needs at least two characters, because a shorter one gives a negative start and
        // setSpan throws. Text inserted later at either end of the span is not colored.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#19b8f2")), spannableString.length()-2,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        leftTextView.setText(spannableString);
        SpannableString spannableString2= new SpannableString(rightTextView.getText());
        // Same rule as the left label: the last two characters are recolored, and at least two
        // characters are required.
        spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#19b8f2")), spannableString2.length()-2,spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rightTextView.setText(spannableString2);
    }
}

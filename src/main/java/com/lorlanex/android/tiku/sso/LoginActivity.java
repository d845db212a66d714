/*
 * Opens through start or startWithIntent, which pack the follow-up intent and a home-below flag
 * into extras. The login button sends the name and password to the user api on the io scheduler
 * and handles the answer on the main thread. The subscription is added to the inherited
 * compositeSubscription. After a successful login, goOn reads the extras back to decide which
 * screens to open.
 */
package com.lorlanex.android.tiku.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.activity.HomeActivityV3;
import com.lorlanex.android.tiku.common.base.BaseActivity;
import com.lorlanex.android.tiku.model.User;
import com.lorlanex.android.tiku.push.HQPushClient;
import com.lorlanex.android.tiku.storage.sp.EduPrefStore;
import com.lorlanex.android.tiku.utils.ActUtils;
import com.lorlanex.android.tiku.utils.UserHelper;
import com.lorlanex.android.tiku.utils.helper.ReLoginHelper;
import com.tiku.user.UserDataApiFactory;
import com.tiku.user.response.UserResponseRes;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Login with name and password. On success the user (and the name and password, for the
 * background re-login, whose first alarm is set here) is stored, push is bound to the user, and
 * the screen goes on to the intent it was handed, or home;
 * a refused login shows the server's message.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Extra keys written in start and read back in goOn; both must use the same names.
     */
    private static final String EXTRA_NEXT = "next_intent";
    private static final String EXTRA_HOME_BELOW = "home_below";

    private EditText etUserName;
    private EditText etPassword;
    private TextView tvMessage;

    /**
     * @param next      where to go after login; home when null
     * @param homeBelow whether home is put below {@code next}
     */
    public static void start(Context context, Intent next, boolean homeBelow) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_NEXT, next);
        intent.putExtra(EXTRA_HOME_BELOW, homeBelow);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as start with homeBelow false, so next replaces this screen without home under it. A
     * null next still goes home.
     */
    public static void startWithIntent(Context context, Intent next) {
        start(context, next, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        etUserName = findViewById(R.id.et_user_name);
        etPassword = findViewById(R.id.et_password);
        tvMessage = findViewById(R.id.tv_message);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed but the password is sent as typed, so leading or trailing
                // spaces stay part of it.
                login(etUserName.getText().toString().trim(), etPassword.getText().toString());
            }
        });
    }

    private void login(final String userName, final String password) {
        compositeSubscription.add(UserDataApiFactory.getInstance().getDefaultApi().getLoginResponse(userName, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserResponseRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures of the call itself end here and show the exception message
                        // inside the login_error string. Nothing is stored.
                        tvMessage.setText(getString(R.string.login_error, e.getMessage()));
                    }

                    @Override
                    public void onNext(UserResponseRes res) {
                        // A null or unsuccessful answer stops here. The text falls back to empty
                        // when there is no status message to show.
                        if (res == null || !res.isSuccessful()) {
                            tvMessage.setText(res == null || res.status == null ? "" : res.status.msg);
                            return;
                        }
                        User user = UserHelper.convertUserResponseToUser(res.data);
                        // The same timestamp is saved with the user and is the starting point of
                        // the re-login alarm, which runs over EXPIRE_TIME.
                        user.lastLoginTime = System.currentTimeMillis();
                        UserHelper.saveUser(LoginActivity.this, user);
                        EduPrefStore.getInstance().setUserName(LoginActivity.this, userName);
                        EduPrefStore.getInstance().setPassword(LoginActivity.this, password);
                        // Push is bound with the id of the user just converted from the answer.
                        HQPushClient.start(getApplicationContext(), user.UserId);
                        new ReLoginHelper(LoginActivity.this).startLoginByAlarm(user.lastLoginTime, ReLoginHelper.EXPIRE_TIME);
                        goOn();
                    }
                }));
    }

    private void goOn() {
        // There are three cases. Without a next intent, home opens on its home tab. With
        // homeBelow, home and next start together, so back from next returns to home. Otherwise
        // only next starts.
        Intent next = getIntent().getParcelableExtra(EXTRA_NEXT);
        if (next == null) {
            startActivity(ActUtils.buildHomeIntent(this, HomeActivityV3.TAB_HOME));
        } else if (getIntent().getBooleanExtra(EXTRA_HOME_BELOW, false)) {
            startActivities(new Intent[]{ActUtils.buildHomeIntent(this, HomeActivityV3.TAB_HOME), next});
        } else {
            startActivity(next);
        }
        // The screen finishes in every case, so back never returns to the login form.
        finish();
    }
}

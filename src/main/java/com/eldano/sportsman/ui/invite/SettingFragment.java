/*
 * Builds the settings menu: user avatar and name at the top, rows that open the profile, invite,
 * notification, feedback, cache and about screens, and a logout button that asks for confirmation
 * before LogoutTask runs. The user is read from MyApplication once, when the views are built;
 * onResume redraws the avatar and name from that object each time the screen returns. Most rows
 * open DetailActivity and name the fragment to show in the "fragmentname" extra; the invite row
 * uses OpenActivity instead. Installs from a special source hide several rows.
 */
package com.eldano.sportsman.ui.invite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.user.GetUserBack;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.activity.DetailActivity;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.ui.dialog.MessageDialog;
import com.eldano.sportsman.util.image.ImageLoader;

public final class SettingFragment extends BaseFragment {

    /**
     * Captured once in initViews; if it is null, onResume draws neither avatar nor name.
     */
    private GetUserBack user;
    private ImageView avatarView;

    @Override
    protected String getPageName() {
        return "SettingFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        user = MyApplication.getInstance().getUserInfo();
        avatarView = (ImageView) view.findViewById(R.id.iv_avatar);

        query.v(R.id.title).text(R.string.title_settings);

        query.v(R.id.btn_back).clicked(this);
        query.v(R.id.ll_myinfo).clicked(this);
        query.v(R.id.ll_invite).clicked(this);
        query.v(R.id.ll_cache).clicked(this);
        query.v(R.id.ll_setting_notice).clicked(this);
        query.v(R.id.ll_suggestion).clicked(this);
        query.v(R.id.ll_about).clicked(this);
        query.v(R.id.btn_logout).clicked(this);
        // Hides logout, profile, notification settings and the separator before about; their click
        // listeners stay attached, but gone views receive no clicks.
        if (MyApplication.getInstance().isSpecialSource()) {
            query.v(R.id.btn_logout).gone();
            query.v(R.id.ll_myinfo).gone();
            query.v(R.id.ll_setting_notice).gone();
            query.v(R.id.ll_about_sep).gone();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (user != null) {
            // A missing or empty avatar falls back to the default icon.
            if (user.avatar != null && user.avatar.length() != 0) {
                String avatarUrl = OssClientBase.ossHttpUrlWithSuffix(user.avatar, "@!300x300", "avatars");
                // The image is reloaded on every resume, not only when the view is first built.
                ImageLoader.getInstance().displayImage(avatarUrl, avatarView);
            } else {
                avatarView.setImageResource(R.drawable.default_user_icon);
            }

            // The name is set whether or not an avatar exists.
            query.v(R.id.tv_user_name).text(user.name);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_myinfo: {
            // The intent is built with the application context but started from the fragment's
            // context.
            Intent intent = new Intent(context.getApplicationContext(), DetailActivity.class);
            intent.putExtra("fragmentname", MyInfoFragment.class.getName());
            context.startActivity(intent);
            break;
        }
        case R.id.btn_logout: {
            // Logout does not start here; only the dialog's listener queues LogoutTask.
            MessageDialog dialog = MessageDialog.newInstance(getString(R.string.msg_confirm_logout),
                    new LogoutConfirmListener(this), null, null);
            MessageDialog.showDialog(getActivity().getSupportFragmentManager(), dialog);
            break;
        }
        case R.id.ll_invite: {
            Intent intent = new Intent(context.getApplicationContext(), OpenActivity.class);
            intent.putExtra("fragmentname", InviteModeFragment.class.getName());
            context.startActivity(intent);
            break;
        }
        case R.id.ll_setting_notice: {
            Intent intent = new Intent(context.getApplicationContext(), DetailActivity.class);
            intent.putExtra("fragmentname", NoticeSettingFragment.class.getName());
            context.startActivity(intent);
            break;
        }
        case R.id.ll_suggestion: {
            Intent intent = new Intent(context.getApplicationContext(), DetailActivity.class);
            intent.putExtra("fragmentname", SuggestionFragment.class.getName());
            context.startActivity(intent);
            break;
        }
        case R.id.ll_cache:{
            Intent intent = new Intent(context.getApplicationContext(), DetailActivity.class);
            intent.putExtra("fragmentname", ClearCacheFragment.class.getName());
            context.startActivity(intent);
            break;
        }
        case R.id.ll_about: {
            Intent intent = new Intent(context.getApplicationContext(), DetailActivity.class);
            intent.putExtra("fragmentname", AboutFragment.class.getName());
            context.startActivity(intent);
            break;
        }
        case R.id.btn_back:
            getActivity().finish();
            break;
        }
    }
}

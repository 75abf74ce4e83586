/*
 * Dispatches a click by type code. Codes 0 to 4 send a back action to one of three activities or
 * two fragments, code 5 opens the privacy policy screen, and any other code backs out of the audio
 * output screen. The target is cast per branch, so each code needs the matching object.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prisario.mix.activity.ActivityAudioItemSelect;
import com.prisario.mix.activity.ActivityAudioSetSelect;
import com.prisario.mix.activity.MainActivity;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.ringtone.activity.AudioOutputActivity;

import app.fragment.AudioLibraryFragment2;
import app.fragment.AudioSearchFragment;
import app.fragment.SubscriptionPurchaseFragment;
import app.headset.util.ObjectCache;
import app.privacy.PrivacyPolicyConfig;

/**
 * 按 type 分派不同点击动作的 OnClickListener。
 */
public final class MultiClickListener implements View.OnClickListener {
    /**
     * Every value above 5 reaches the default branch.
     */
    public final int type;
    public final Object target;

    public MultiClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                ((ActivityAudioItemSelect) target).onBackPressed();
                break;
            case 1:
                ((ActivityAudioSetSelect) target).onBackPressed();
                break;
            case 2:
                ((MainActivity) target).onBackPressed();
                break;
            case 3:
                ((AudioLibraryFragment2) target).goBack();
                break;
            case 4:
                ((AudioSearchFragment) target).goBack();
                break;
            case 5: {
                // 打开隐私政策页面
                SubscriptionPurchaseFragment f = (SubscriptionPurchaseFragment) target;
                // Both the default and the Chinese policy page addresses are set on the config
                // before it is stored.
                PrivacyPolicyConfig cfg = new PrivacyPolicyConfig();
                cfg.url = "https://privacy.example/app/AppPrivacy.html";
                cfg.chineseUrl = "https://privacy.example/app/AppPrivacy_cn.html";
                // The fragment's activity field serves as the launching context.
                Context context = f.activity;
                Intent intent = new Intent(context, PrivacyPolicyActivity.class);
                // The config is put in ObjectCache under a fixed key before the activity starts;
                // the Intent itself carries no extras.
                ObjectCache.put(cfg, "PrivacyPolicyParams");
                context.startActivity(intent);
                break;
            }
            default:
                ((AudioOutputActivity) target).onBackPressed();
                break;
        }
    }
}

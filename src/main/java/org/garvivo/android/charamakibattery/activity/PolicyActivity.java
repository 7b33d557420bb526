/*
 * Gates use of the app behind the user-data policy. The agree button records consent in PrefStore
 * and replaces this screen with MainActivity, while the policy link opens the page in WebActivity.
 * Leaving for anything else finishes the screen without consent. linkOpened is set by the link
 * handler and read in onPause, so it exempts only that one trip to WebActivity, and onResume
 * clears it again.
 */
package org.garvivo.android.charamakibattery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.garvivo.android.charamakibattery.PrefStore;
import org.garvivo.android.charamakibattery.R;
import org.garvivo.android.charamakibattery.util.AppUtils;

public class PolicyActivity extends BaseActivity {
    /**
     * True only between a tap on the policy link and the next onResume.
     */
    private boolean linkOpened = false;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setupViews();
    }
    @Override
    protected void onPause() {
        super.onPause();
        //同意せずに他のアプリに行ったらとりあえず終了する
        if(!linkOpened){
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        linkOpened = false;
    }
    private void setupViews(){
        setContentView(R.layout.activity_policy);
        findViewById(R.id.TextPolicyLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                // A Japanese locale gets the Japanese page; any other locale gets the English one.
                intent.putExtra("extra_url", (AppUtils.isJapanese())?
                        "http://company.example/privacy/userdata_policy_ja.html"
                        :"http://company.example/privacy/userdata_policy_en.html");
                intent.putExtra("extra_url_title", getString(R.string.userdate_policy));
                startActivity(intent);
                // Setting this after startActivity is enough, because the resulting onPause runs
                // only after this handler returns.
                linkOpened = true;
            }
        });
        findViewById(R.id.LayoutButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //プリファレンスの同意ステータスを保存しておく
                PrefStore.getInstance().setAgreedPolicy(true);
                //メインアクティビティに移動
                Intent intent = new Intent(getApplicationContext(),MainActivity.class);
                startActivity(intent);
                // Finishing keeps Back from returning to the consent screen once consent is
                // stored.
                finish();
            }
        });
    }
}

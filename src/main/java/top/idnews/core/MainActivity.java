package top.idnews.core;

import android.os.Bundle;

import top.idnews.core.ui.main.BaseMainActivity;

/**
 * The launcher screen: the earn card, the native banner and the three promotion views.
 */
public class MainActivity extends BaseMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Ids of the earn card, the native banner and the icon, card and button promotion views,
        // in that order.
        setMainLayoutId(R.id.main_card, R.id.native_banner, R.id.cos_icon, R.id.cos_card, R.id.cos_button);
    }
}

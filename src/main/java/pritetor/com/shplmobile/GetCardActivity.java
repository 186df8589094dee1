package pritetor.com.shplmobile;

import android.os.Bundle;

/**
 * How to get a library card; its buttons call, email or text the library through BaseActivity.
 */
public class GetCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getcard);
    }
}

package pritetor.com.shplmobile;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the stored card barcode. AccountActivity opens it only for a configured account.
 */
public class DigitalCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digitalcard);

        TextView lblBarcode = (TextView)findViewById(R.id.lblBarcode);
        lblBarcode.setText(getUserBarcode());
    }
}

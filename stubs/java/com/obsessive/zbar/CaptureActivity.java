// A plain stand-in for the ZBar scanner's com.obsessive.zbar.CaptureActivity, not the real library: the camera is a device, so the code is typed in.
package com.obsessive.zbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zbar.R;

/**
 * The scanner screen (layout capture_activity) without a camera: the code is typed into the
 * scan result field and the button hands it back as the extra "result" with RESULT_OK, as a
 * scan does. Back leaves without a result.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity);
        final EditText scanResult = (EditText) findViewById(R.id.capture_scan_result);
        findViewById(R.id.capture_restart_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = scanResult.getText().toString().trim();
                // A scanner answers only once it has read a code.
                if (code.length() == 0) return;
                Intent result = new Intent();
                result.putExtra("result", code);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}

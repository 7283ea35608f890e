/*
 * Stand-in for the QR scanner screen of another module of the larger program (routes /scan/ScsnnerQrActivity and
 * /scan/CaptureActivity), which is not part of this project and needs a camera. The text typed here is what the
 * camera would have read: it answers result_type 1 and result_string, or result_type 0 when the text is empty.
 */
package com.example.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/scan/ScsnnerQrActivity")
public class ScannerActivity extends Activity {
    public EditText codeEt;
    public Button okBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tip = new TextView(this);
        tip.setText("扫一扫：输入二维码内容");
        codeEt = new EditText(this);
        okBtn = new Button(this);
        okBtn.setText("确定");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = codeEt.getText().toString().trim();
                Intent data = new Intent();
                data.putExtra("result_type", text.isEmpty() ? 0 : 1);
                data.putExtra("result_string", text);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(tip);
        layout.addView(codeEt);
        layout.addView(okBtn);
        setContentView(layout);
    }
}
